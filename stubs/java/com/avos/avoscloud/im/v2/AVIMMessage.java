package com.avos.avoscloud.im.v2;

// Stand-in for the LeanCloud SDK's AVIMMessage: set by the conversation when it is sent.
public class AVIMMessage {
    String messageId;
    String from;
    long timestamp;

    public String getMessageId() {
        return messageId;
    }

    /** The sender's client id. */
    public String getFrom() {
        return from;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
