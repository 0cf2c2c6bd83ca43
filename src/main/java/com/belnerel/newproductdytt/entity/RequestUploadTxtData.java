/*
 * Wraps one string, ImgBase64Code, which is stored and returned as given; no encoding or decoding
 * happens in this class.
 */
package com.belnerel.newproductdytt.entity;

public class RequestUploadTxtData {


    private String ImgBase64Code;

    public String getImgBase64Code() {
        return ImgBase64Code;
    }

    public void setImgBase64Code(String ImgBase64Code) {
        this.ImgBase64Code = ImgBase64Code;
    }
}
