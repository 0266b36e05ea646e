package com.avos.avoscloud.im.v2;

// Stand-in for the LeanCloud SDK's AVIMMessageHandler: receives the messages sent to an open client.
public class AVIMMessageHandler {
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }

    public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
