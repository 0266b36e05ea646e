package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// Stand-in for the LeanCloud SDK's AVIMConversation: a conversation as one client sees it; every client's view
// shares the members and the messages kept for it.
public class AVIMConversation {
    static final List<AVIMConversation> ALL = new ArrayList<>();
    private final AVIMClient client;
    private String conversationId = UUID.randomUUID().toString();
    private List<String> members;
    private List<AVIMMessage> messages = new ArrayList<>();
    private long createdAt = AVOSCloud.now();

    private AVIMConversation(AVIMClient client, List<String> members) {
        this.client = client;
        this.members = members;
    }

    static AVIMConversation create(AVIMClient client, List<String> members) {
        AVIMConversation conversation = new AVIMConversation(client, members);
        synchronized (ALL) {
            ALL.add(conversation);
        }
        return conversation;
    }

    /** The same conversation as client sees it. */
    AVIMConversation viewOf(AVIMClient client) {
        AVIMConversation view = new AVIMConversation(client, members);
        view.conversationId = conversationId;
        view.messages = messages;
        view.createdAt = createdAt;
        return view;
    }

    long updatedAt() {
        return messages.isEmpty() ? createdAt : messages.get(messages.size() - 1).timestamp;
    }

    public String getConversationId() {
        return conversationId;
    }

    public List<String> getMembers() {
        return members;
    }

    public void getLastMessage(final AVIMSingleMessageQueryCallback callback) {
        final AVIMMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        AVOSCloud.post(() -> callback.done(last, null));
    }

    /** The latest 20 messages, oldest first. */
    public void queryMessages(AVIMMessagesQueryCallback callback) {
        queryMessages(null, Long.MAX_VALUE, 20, callback);
    }

    /** The last limit messages before the one of that id (or, if it is not found, not later than timestamp). */
    public void queryMessages(String msgId, long timestamp, int limit, final AVIMMessagesQueryCallback callback) {
        int end = 0;
        while (end < messages.size() && !messages.get(end).messageId.equals(msgId)
                && messages.get(end).timestamp <= timestamp) {
            end++;
        }
        final List<AVIMMessage> list = new ArrayList<>(messages.subList(Math.max(0, end - limit), end));
        AVOSCloud.post(() -> callback.done(list, null));
    }

    /** Keeps the message and delivers it to the other members' open clients; fails while the service is cut off. */
    public void sendMessage(AVIMMessage message, final AVIMConversationCallback callback) {
        final AVIMException e = AVIMClient.offlineError();
        if (e != null) {
            AVOSCloud.post(() -> callback.done(e));
            return;
        }
        message.messageId = UUID.randomUUID().toString();
        message.from = client.getClientId();
        message.timestamp = AVOSCloud.now();
        messages.add(message);
        AVOSCloud.post(() -> callback.done(null));
        for (String member : members) {
            AVIMClient receiver = AVIMClient.opened(member);
            if (receiver != null && !member.equals(message.from)) {
                AVIMMessageManager.deliver(message, viewOf(receiver), receiver);
            }
        }
    }
}
