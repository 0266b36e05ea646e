/*
 * Abstract callback that openConversation calls with the conversation it found or created.
 */
package com.velnevan.velnevan.Util;

import com.avos.avoscloud.im.v2.AVIMConversation;

public abstract class OpenConversationCallback {
    /**
     * @param avimConversation 打开的会话
     */
    public abstract void done(AVIMConversation avimConversation);
}
