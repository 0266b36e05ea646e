package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the LeanCloud SDK's AVIMClient: one client per id; an open client receives its messages.
public class AVIMClient {
    private static final Map<String, AVIMClient> CLIENTS = new HashMap<>();
    private final String clientId;
    private boolean opened;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        return CLIENTS.computeIfAbsent(clientId, AVIMClient::new);
    }

    /** The client of that id if it is open, else null. */
    static synchronized AVIMClient opened(String clientId) {
        AVIMClient client = CLIENTS.get(clientId);
        return client != null && client.opened ? client : null;
    }

    public String getClientId() {
        return clientId;
    }

    public void open(final AVIMClientCallback callback) {
        synchronized (AVIMClient.class) {
            opened = true;
        }
        AVOSCloud.post(() -> callback.done(this, null));
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /** The client itself is always a member, as in the SDK; name and attributes are not kept (no caller reads them). */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   final AVIMConversationCreatedCallback callback) {
        List<String> all = new ArrayList<>(members);
        if (!all.contains(clientId)) {
            all.add(0, clientId);
        }
        final AVIMConversation conversation = AVIMConversation.create(this, all);
        AVOSCloud.post(() -> callback.done(conversation, null));
    }
}
