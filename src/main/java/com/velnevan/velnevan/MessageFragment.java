/*
 * Lists the current user's chat conversations and logs incoming text messages. `afterViews`
 * installs an empty adapter and, only when a LeanCloud user is logged in, fills it from
 * `LeanMessageManager`'s asynchronous callback. A message handler is registered in `onResume` and
 * removed in `onPause`, so it is active only while the fragment is resumed. The options-menu add
 * action opens the followee picker, or the login screen when nobody is logged in.
 */
package com.velnevan.velnevan;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.velnevan.velnevan.Util.LMConversationsCallback;
import com.velnevan.velnevan.Util.LeanMessageManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_message)
@OptionsMenu(R.menu.menu_pets)
public class MessageFragment extends Fragment {

    /**
     * Holds the exact instance registered in `onResume`, since unregistering in `onPause` needs
     * the same object.
     */
    CustomMessageHandler handler;
    @ViewById(R.id.recycleView)
    RecyclerView recycleView;
    @ViewById(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @AfterViews
    public void afterViews() {

        // The adapter starts with no data and is filled later by the conversation callback.
        final AdapterAVIMConversation adapter= new AdapterAVIMConversation(getActivity(),null);
        recycleView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(linearLayoutManager);
        // With no logged-in user, no request is made and the list stays empty.
        if (AVUser.getCurrentUser() != null) {
            LeanMessageManager.getInstance().getConversations(new LMConversationsCallback() {
                @Override
                public void done(List conversations) {
                    // Replaces the adapter's list wholesale with the callback's result and then
                    // redraws.
                    adapter.mDatas = conversations;
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @OptionsItem(R.id.action_add)
    public void add(){

        AVUser user = AVUser.getCurrentUser();
        if(user == null){
            Intent intent = new Intent(getActivity(),LoginActivity_.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(),FansActivity_.class);
            // `operation` 1 is the value used from the message tab (the profile tab uses 0); it
            // opens the followee list.
            intent.putExtra("operation",1);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("user", user);
            intent.putExtras(mBundle);
            intent.putExtra("follow","followee");
            startActivity(intent);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // A fresh handler is created on each resume and paired with the unregister in `onPause`,
        // so handlers do not pile up.
        handler = new CustomMessageHandler();
        AVIMMessageManager.registerMessageHandler(AVIMMessage.class, handler);
    }
    @Override
    public void onPause(){
        super.onPause();
        AVIMMessageManager.unregisterMessageHandler(AVIMMessage.class, handler);
    }

    /**
     * Both callbacks only log the text of plain text messages; every other message type is
     * ignored.
     */
    public static class CustomMessageHandler  extends AVIMMessageHandler{
        @Override
        public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client){
            if(message instanceof AVIMTextMessage){
                Log.d("Tom & Jerry", ((AVIMTextMessage) message).getText());
            }
        }

        @Override
        public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation, AVIMClient client){
            if(message instanceof AVIMTextMessage){
                Log.d("Tom & Jerry", ((AVIMTextMessage) message).getText());
            }
        }
    }
}
