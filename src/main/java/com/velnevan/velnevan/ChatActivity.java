/*
 * Runs a chat screen over the project's LeanMessageManager and the AVIM instant messaging classes.
 * afterViews opens a conversation with the members passed as an extra, loads its history into
 * AdapterMessage, and wires pull-to-refresh to put older pages in front. Typed text and one picked
 * photo are sent through the manager and appended only after the send callback reports no error.
 * Between onResume and onPause a ChatMessageHandler is registered, so live messages for the open
 * conversation are appended. Every path works on adapter.mDatas, replacing or extending it and
 * then calling notifyDataSetChanged.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.velnevan.velnevan.Util.LeanMessageManager;
import com.velnevan.velnevan.Util.OpenConversationCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chat)
public class ChatActivity extends AppCompatActivity {

    /**
     * Its mDatas is the single message list that every callback below reads, replaces or appends
     * to, with the oldest message at index 0.
     */
    private AdapterMessage adapter;

    @ViewById(R.id.recycleView)
    RecyclerView recyclerView;


    @ViewById(R.id.messageET)
    EditText messageET;

    @ViewById(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Member identifiers handed to openConversation, read from the launching Intent under
     * "members".
     */
    @Extra("members")
    ArrayList<String> members;

    /**
     * Stays null until openConversation's callback runs; the refresh listener and the message
     * handler both check it for null before use.
     */
    AVIMConversation conversation;
    @Click(R.id.photoBt)
    public void photoBt(View view){
        // Request code 100 ties this pick to the check in onActivityResult. A count of one matches
        // onActivityResult reading only the first selected path.
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setPhotoCount(1);
        intent.setShowCamera(false);
        intent.setShowGif(false);
        startActivityForResult(intent, 100);
    }

    @Click(R.id.sendBt)
    public void sendBt(View view){
        // Trimming means input of only spaces sends nothing. The field is cleared only after a
        // successful send, so text that failed to send stays for another try.
        String content = messageET.getText().toString().trim();

        if(!content.isEmpty()){
            final AVIMTextMessage message = new AVIMTextMessage();
            message.setText(content);
            LeanMessageManager.getInstance().sendMessage(message, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    if(e == null){
                        //添加到列表里面
                        adapter.mDatas.add(message);
                        adapter.notifyDataSetChanged();
                        // The message was appended at the end, so scrolling to the last index
                        // brings it into view.
                        recyclerView.scrollToPosition(adapter.mDatas.size()-1);
                        messageET.setText("");
                    }
                }
            });
        }
    }

    @AfterViews
    public void afterViews(){
        // Starts empty; the history query below replaces this list instead of filling it.
        final ArrayList<AVIMMessage> datas = new ArrayList<AVIMMessage>();

        adapter = new AdapterMessage(this, datas);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        //打开会话并拉取历史消息
        LeanMessageManager.getInstance().openConversation(members,new OpenConversationCallback() {
            @Override
            public void done(AVIMConversation conversation) {
                ChatActivity.this.conversation = conversation;
                conversation.queryMessages(new AVIMMessagesQueryCallback() {
                    @Override
                    public void done(List<AVIMMessage> list, AVIMException e) {
                        // Copying into a new ArrayList gives a list that the later add calls and
                        // the prepend in onRefresh can grow, whatever list type the query
                        // returned.
                        adapter.mDatas = new ArrayList<AVIMMessage>(list);
                        // The scroll happens only when something arrived, since with an empty
                        // history size()-1 would be -1.
                        if(list.size()>0) {
                            recyclerView.scrollToPosition(adapter.mDatas.size() - 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        //下拉加载更早的消息
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The oldest loaded message is the anchor. The query asks for up to 20 messages
                // before its id and timestamp. With no conversation open or no message loaded
                // there is nothing older to ask for.
                if (conversation == null || adapter.mDatas.isEmpty()) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                AVIMMessage message = adapter.mDatas.get(0);
                conversation.queryMessages(message.getMessageId(),
                        message.getTimestamp(), 20, new AVIMMessagesQueryCallback() {
                    @Override
                    public void done(List<AVIMMessage> list, AVIMException e) {
                        // Older messages go in front. For example, with 20 loaded and 20 returned,
                        // the new list holds the returned ones at indexes 0–19 and the old ones at
                        // 20–39. Scrolling to 19 then shows the newest of the fetched page,
                        // directly above the previously oldest message.
                        if(list.size()>0){
                            ArrayList<AVIMMessage> messageList = new ArrayList<AVIMMessage>();
                            messageList.addAll(list);
                            messageList.addAll(adapter.mDatas);
                            adapter.mDatas = messageList;
                            adapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(list.size()-1);
                        }
                        // Runs whether or not anything came back, so the spinner stops after every
                        // query that returns.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * A new instance is made on each onResume, and onPause unregisters that same instance, so
     * register and unregister stay paired.
     */
    private ChatMessageHandler handler;

    @Override
    public void onResume() {
        super.onResume();
        //加入消息监听
        this.handler = new ChatMessageHandler();
        // Registered against the base AVIMMessage class, so the handler is not limited to one
        // message subclass.
        AVIMMessageManager.registerMessageHandler(AVIMMessage.class, this.handler);
    }

    @Override
    public void onPause() {
        super.onPause();
        //离开页面时取消注册
        AVIMMessageManager.unregisterMessageHandler(AVIMMessage.class, this.handler);
    }


    public class ChatMessageHandler extends AVIMMessageHandler {

        //接收到消息后的处理逻辑
        @Override
        public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
            //只处理当前会话且属于本机客户端的消息
            AVIMClient ownClient = LeanMessageManager.getInstance().getClient();

            // Only messages for the open conversation that arrive on this app's own client id are
            // shown; none before it has opened, as the history it then loads holds them.
            if (ChatActivity.this.conversation != null
                    && conversation.getConversationId().equals(ChatActivity.this.conversation.getConversationId())
                    && ownClient.getClientId().equals(client.getClientId())) {
                // Incoming messages go to the end, after the loaded history, and the list scrolls
                // to them.
                adapter.mDatas.add(message);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(adapter.mDatas.size()-1);
            }
        }

        @Override
        public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
            // Receipts only log the text of text messages under a fixed tag; no receipt changes
            // the UI.
            if (message instanceof AVIMTextMessage) {
                AVIMTextMessage textMessage = (AVIMTextMessage) message;
                Log.d("Tom & Jerry", textMessage.getText());
            }
        }


    }

    //接收图片结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These three checks drop cancelled picks, results for other request codes and a missing
        // data Intent before any extra is read.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode != 100) {
            return;
        }
        if (data == null){
            return;
        }
        // The picker returns its paths under "SELECTED_PHOTOS"; only the first is used, matching
        // the count of one set in photoBt.
        ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

        try {
            // Building an image message from a local path can throw IOException; the catch below
            // only prints it, and nothing is added to the list.
            final AVIMImageMessage message = new AVIMImageMessage(photos.get(0));
            LeanMessageManager.getInstance().sendMessage(message, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    if(e == null){
                        //发送成功，添加到列表里面
                        adapter.mDatas.add(message);
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(adapter.mDatas.size()-1);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
