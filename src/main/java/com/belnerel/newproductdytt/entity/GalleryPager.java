/*
 * Carries one gallery entry: a title, a link to open and the file path of its image, with plain
 * accessors.
 */
package com.belnerel.newproductdytt.entity;

public class GalleryPager {

    /**
     * Title : ListGallery/20171009091059_3pm2mq.jpg
     * JumpUrl : http://www.baidu.com
     * FileContent : ListGallery\/20171009091059_3pm2mq.jpg
     */

    private String Title;
    private String JumpUrl;
    /**
     * In the sample, FileContent repeats the title's relative image path with its slash escaped,
     * as JSON allows, so both fields can hold the same path.
     */
    private String FileContent;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getFileContent() {
        return FileContent;
    }

    public void setFileContent(String fileContent) {
        FileContent = fileContent;
    }

    public String getJumpUrl() {
        return JumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        JumpUrl = jumpUrl;
    }
}
