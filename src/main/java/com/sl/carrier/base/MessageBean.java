/*
 * Serializable message record in which every field is read-only except readStatus, so marking a
 * message read is the only change made in place.
 */
package com.sl.carrier.base;

import java.io.Serializable;

/**
 * 消息, 存储在"message"列表中
 */
public class MessageBean implements Serializable {
    /**
     * id has no setter and keeps whatever value deserialization wrote.
     */
    private int id;
    //0未读, 1已读
    private int readStatus;
    private String title;
    private String time;
    private String content;
    //"1"表单列表, "2"通知
    private String type;

    public int getId() {
        return id;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }
}
