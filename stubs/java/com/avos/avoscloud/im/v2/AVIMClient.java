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
    private static boolean offline;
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

    /** Cuts the IM service off (true) or brings it back: open clients stay open; creating and sending fail. */
    public static synchronized void setOffline(boolean offline) {
        AVIMClient.offline = offline;
    }

    /** The error a call to the IM service ends with now: null while it can be reached. */
    static synchronized AVIMException offlineError() {
        return offline ? new AVIMException(100, "The connection to the IM service failed.") : null;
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
        final AVIMException e = offlineError();
        final AVIMConversation conversation = e == null ? AVIMConversation.create(this, all) : null;
        AVOSCloud.post(() -> callback.done(conversation, e));
    }
}
