package com.belnerel.newproductdytt.db;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * A message for the user; tag "0" unread, "1" read.
 */
public class NoticeDb extends DataSupport implements Serializable {
    /**
     * Serializable, so a notice can be passed to NoticeDetailsActivity as intent extra
     * "noticeDbList".
     */
    private long id;
    /**
     * Kept as the strings "0" and "1", not a boolean.
     */
    private String tag;
    private String title;
    private String content;
    /**
     * Kept as text. NoticeDetailsActivity parses it with LinUtils.ParseDateTime and reformats it
     * for display.
     */
    private String time;
    private String phone;
    private int msgID;
    private int pushType;
    private String msgReceiverCode;

    public long getId() {
        return id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMsgID() {
        return msgID;
    }

    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setMsgReceiverCode(String msgReceiverCode) {
        this.msgReceiverCode = msgReceiverCode;
    }
}
