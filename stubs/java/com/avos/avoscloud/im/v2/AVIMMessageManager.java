package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVOSCloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the LeanCloud SDK's AVIMMessageManager: the handlers that messages are delivered to.
public class AVIMMessageManager {
    private static final Map<AVIMMessageHandler, Class<? extends AVIMMessage>> HANDLERS = new LinkedHashMap<>();

    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> clazz,
                                                           AVIMMessageHandler handler) {
        HANDLERS.put(handler, clazz);
    }

    public static synchronized void unregisterMessageHandler(Class<? extends AVIMMessage> clazz,
                                                             AVIMMessageHandler handler) {
        HANDLERS.remove(handler);
    }

    /** Hands message to the handlers registered for its type when the main looper runs. */
    static void deliver(final AVIMMessage message, final AVIMConversation conversation, final AVIMClient client) {
        // Only onMessage is called, so onMessageReceipt never runs, while the SDK calls it for
        // delivery receipts.
        AVOSCloud.post(() -> {
            ArrayList<Map.Entry<AVIMMessageHandler, Class<? extends AVIMMessage>>> handlers;
            synchronized (AVIMMessageManager.class) {
                handlers = new ArrayList<>(HANDLERS.entrySet());
            }
            for (Map.Entry<AVIMMessageHandler, Class<? extends AVIMMessage>> e : handlers) {
                if (e.getValue().isInstance(message)) {
                    e.getKey().onMessage(message, conversation, client);
                }
            }
        });
    }
}
