/*
 * Wraps the instant-messaging client of the logged-in user in one eagerly built singleton that
 * lists conversations, finds or creates a conversation for a set of phone numbers, and sends text
 * or image messages. Every public call first reopens the client through open, which re-reads the
 * current user, and then does its work inside the open callback. openConversation stores its
 * result in curConversation, and sendMessage, which the text and image senders build on, sends
 * only to that stored conversation. Results reach callers only through callbacks, and most
 * failures are dropped without calling them.
 */
package com.velnevan.velnevan.Util;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 1. 查询 conversation
 * 2. 创建 conversation（与某个用户或者与多个用户对话）
 */

public class LeanMessageManager {

    /**
     * Built when the class loads, so init runs then; if no user is logged in at that moment,
     * client stays null until a later open finds one.
     */
    private static LeanMessageManager ourInstance = new LeanMessageManager();

    /**
     * Public and mutable, so code outside this class can also replace the conversation that
     * sendMessage writes to.
     */
    public AVIMConversation curConversation;
    /**
     * Keyed by the current user's mobile phone number, not by object id; open calls open on this
     * field, so it needs init to have found a logged-in user at least once.
     */
    private AVIMClient client;

    public AVIMClient getClient() {
        return client;
    }

    private LeanMessageManager() {
        this.init();
    }

    public static LeanMessageManager getInstance() {
        return ourInstance;
    }

    /**
     * Does nothing when no user is logged in, which leaves any earlier client in place.
     */
    private void init() {
        AVUser curUser = AVUser.getCurrentUser();
        if (curUser != null) {
            client = AVIMClient.getInstance(curUser.getMobilePhoneNumber());
        }
    }

    /**
     * Takes the client of whoever is logged in now, since the singleton outlives a logout.
     */
    private void open(AVIMClientCallback openCallback) {
        init();
        client.open(openCallback);
    }

    /**
     * @param callback 查询自己的回话列表，降序排序
     */
    public void getConversations(final LMConversationsCallback callback) {
        open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                AVIMConversationQuery query = avimClient.getQuery();
                // Newest activity first: the most recently updated conversation comes at index 0.
                query.orderByDescending("updatedAt");
                query.findInBackground(new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> conversations, AVIMException e) {
                        // On a query error the callback is never called, so callers get no failure
                        // signal.
                        if (e == null) {
                            callback.done(conversations);
                        }
                    }
                });
            }
        });
    }

    /**
     * @param users    一区参与人的 list
     * @param name     回话名称，可空
     * @param attrs    关于回话的其它信息
     * @param callback
     */
    private void createConversation(final
                                    List users, final String name,
                                    final HashMap attrs, final AVIMConversationCreatedCallback callback) {
        // The conversation is created only after a successful open; callback then gets the created
        // conversation or the creation error. name may be null, and attrs becomes the
        // conversation's attributes.
        open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    avimClient.createConversation(users, name, attrs, callback);
                }
            }
        });
    }

    /**
     * @param user     用户的手机号，如果用户 id 和手机号码不同可能会有问题
     * @param callback
     */
    public void openConversation(final ArrayList<String> user, final OpenConversationCallback callback) {
        // Finds a conversation containing every number in user or creates one; the result also
        // becomes curConversation, which sendMessage targets. Until then there is none, so nothing
        // is sent to the conversation opened before.
        curConversation = null;
        open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {

                if (e == null) {
                    // 查询 conversation, 全匹配
                    AVIMConversationQuery query = avimClient.getQuery();
                    // Matches conversations whose m list contains every number in user, so a
                    // conversation with more members than requested also matches.
                    query.whereContainsAll("m", user);
                    query.findInBackground(new AVIMConversationQueryCallback() {
                        @Override
                        public void done(List<AVIMConversation> avimConversations, AVIMException e) {
                            // 如果查询出错或找不到则新建
                            if (e != null || avimConversations.size() <= 0) {
                                // The e check comes first, so the list is not read when the query
                                // failed. User profiles are fetched only to fill the new
                                // conversation's attributes.
                                AVQuery<AVUser> avUserQuery = AVUser.getQuery();

                                // Conversation attributes: users maps each phone number to a
                                // profile map, and type is set to 0.
                                final HashMap<String, Object> attr = new HashMap<>();

                                final HashMap<String, Object> users = new HashMap<>();

                                // Numbers with no matching user still become members of the new
                                // conversation but get no entry in users.
                                avUserQuery.whereContainedIn("mobilePhoneNumber", user);
                                avUserQuery.findInBackground(new FindCallback<AVUser>() {
                                    @Override
                                    public void done(List<AVUser> list, AVException e) {
                                        // A failed lookup creates nothing, and callback is not called.
                                        if (e != null) {
                                            return;
                                        }
                                        for (AVUser avUser : list) {
                                            // This attr shadows the outer attribute map; it is one
                                            // user's profile, four string fields copied from
                                            // user_id, the phone number, avatar and nickname.
                                            HashMap<String, String> attr = new HashMap<>();
                                            attr.put("user_id", (String) avUser.get("user_id"));
                                            attr.put("mobilePhoneNumber", avUser.getMobilePhoneNumber());
                                            attr.put("avatar", (String) avUser.get("avatar"));
                                            attr.put("nickname", (String) avUser.get("nickname"));
                                            // Keyed by phone number, so two users with the same
                                            // number leave only the last one read.
                                            users.put(avUser.getMobilePhoneNumber(), attr);
                                        }
                                        attr.put("users", users);
                                        attr.put("type", 0);
                                        // The members are the requested numbers, not the users
                                        // found, and the name is left null.
                                        createConversation(user, null, attr, new AVIMConversationCreatedCallback() {
                                            @Override
                                            public void done(AVIMConversation conversation, AVIMException e) {
                                                // Set before the callback, so a sendMessage made
                                                // from inside the callback goes to this
                                                // conversation. A failed creation leaves it null
                                                // and does not call callback.
                                                curConversation = conversation;
                                                if (e == null) {
                                                    callback.done(conversation);
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Several matches can exist; the last one in the result is taken,
                                // e.g. three matches give index 2.
                                AVIMConversation conversation = avimConversations.get(avimConversations.size() - 1);
                                curConversation = conversation;
                                callback.done(conversation);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * @param message  要发送的消息
     * @param callback
     */
    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        // Sends nothing, and does not call callback, until an openConversation has completed.
        open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null && curConversation != null) {
                    curConversation.sendMessage(message, callback);
                }
            }
        });
    }

    /**
     * @param message  要发送的文字消息
     * @param callback
     */
    public void sendTextMessage(String message, AVIMConversationCallback callback) {
        // Wraps the text in a text message and goes through sendMessage, so it also needs an
        // opened conversation.
        AVIMTextMessage msg = new AVIMTextMessage();
        msg.setText(message);
        sendMessage(msg, callback);
    }

    /**
     * @param File     图片的本地路径
     * @param callback
     */
    public void sendImageMessage(String File, AVIMConversationCallback callback) throws IOException {
        // The constructor takes the local path and declares IOException; if it throws, sendMessage
        // is never reached and nothing is sent.
        AVIMImageMessage msg = new AVIMImageMessage(File);
        sendMessage(msg, callback);
    }

}
