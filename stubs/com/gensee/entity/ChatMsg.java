// Stand-in for the Gensee live/VOD SDK (native, not served here): a chat message, as sent and as the room relays it.
package com.gensee.entity;

/**
 * The sender fields and the time stamp (ms) are filled by the room when it relays the message.
 */
public class ChatMsg {
    private String id;
    private String content;
    private String richText;
    private String sender;
    private long senderId;
    private int senderRole;
    private long timeStamp;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public String getSender() {
        return sender;
    }

    public long getSenderId() {
        return senderId;
    }

    public int getSenderRole() {
        return senderRole;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
