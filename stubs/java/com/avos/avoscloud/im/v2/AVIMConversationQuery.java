package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// Stand-in for the LeanCloud SDK's AVIMConversationQuery: the client's conversations, newest first.
public class AVIMConversationQuery {
    private final AVIMClient client;
    private final List<Object> members = new ArrayList<>();

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    /** key is "m", the members: conversations holding every one of values. */
    public AVIMConversationQuery whereContainsAll(String key, Collection<?> values) {
        members.addAll(values);
        return this;
    }

    /** Results always come newest-updated first, the one order callers ask for ("updatedAt"). */
    public AVIMConversationQuery orderByDescending(String key) {
        return this;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final List<AVIMConversation> found = new ArrayList<>();
        synchronized (AVIMConversation.ALL) {
            for (AVIMConversation c : AVIMConversation.ALL) {
                if (c.getMembers().contains(client.getClientId()) && c.getMembers().containsAll(members)) {
                    found.add(c.viewOf(client));
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.updatedAt(), a.updatedAt()));
        AVOSCloud.post(() -> callback.done(found, null));
    }
}
