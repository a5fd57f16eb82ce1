/*
 * A service message with a title, content and display time. Title and content have no setter or
 * constructor, so only reflection-based parsing can fill them.
 */
package com.example.lanct_unicom_health.bean;

//服务消息，title 和 content 来自推送的 data
public class IMMessageBean {
    private String title;
    private String content;
    private String messageTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }
}
