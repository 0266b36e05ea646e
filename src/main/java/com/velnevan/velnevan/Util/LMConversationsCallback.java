/*
 * Abstract callback that getConversations calls with the list of conversations found.
 */
package com.velnevan.velnevan.Util;

import java.util.List;

public abstract class LMConversationsCallback {
    /**
     * @param avimConversations 会话列表
     */
    public abstract void done(List avimConversations);
}
