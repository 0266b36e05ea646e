/*
 * Lists chat conversations. Each row shows the other member's nickname and avatar, the time of the
 * last message and a short preview of it, and a tap opens the chat. Members are matched to users
 * by mobile phone number. The user lookup and the last-message fetch both answer in callbacks
 * after binding, and the row tag filters out answers that are out of date. A null list is allowed
 * and shows no rows.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class AdapterAVIMConversation extends RecyclerView.Adapter<AVIMConversationAdapterViewHolder> {

    public List<AVIMConversation> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    public AdapterAVIMConversation( Context context, List<AVIMConversation> datas ) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from( context );
    }

    @Override
    public AVIMConversationAdapterViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType ) {
        View view = mInflater.inflate( R.layout.conversation_item, viewGroup, false );
        AVIMConversationAdapterViewHolder vh = new AVIMConversationAdapterViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder( final AVIMConversationAdapterViewHolder viewHolder, int pos ) {
        if(mDatas != null) {
            final AVUser curUser = AVUser.getCurrentUser();
            final AVIMConversation conversation = mDatas.get(pos);
            // The row keeps the conversation it shows, so answers for one it showed before are
            // dropped.
            viewHolder.itemView.setTag(conversation);
            // The members are copied into a new list before the loop, so the loop does not walk
            // the conversation's own collection.
            ArrayList<String> members = new ArrayList<String>(conversation.getMembers());
            AVQuery<AVUser> query = AVUser.getQuery();
            // Only the first member whose phone number differs from the current user's is looked
            // up, and the break ends the loop after that one query. For example, with members [A,
            // B] and the current user A, only B is queried. A conversation whose only member is
            // the current user starts no query, and the row keeps the name and avatar it already
            // shows.
            for(String member:members){
                if(curUser.getMobilePhoneNumber().equals(member) == false){
                    // Asks for the users whose mobilePhoneNumber field equals this member id.
                    query.whereEqualTo("mobilePhoneNumber", member);
                    query.findInBackground(new FindCallback<AVUser>() {
                        @Override
                        public void done(List<AVUser> list, AVException e) {
                            if(e == null && !list.isEmpty() && viewHolder.itemView.getTag() == conversation){
                                // A number that matches no user leaves the name and avatar as
                                // they are. If several match, the last one is used.
                                AVUser toUser = list.get(list.size() - 1);
                                viewHolder.name.setText(toUser.getString("nickname"));
                                ImageLoader.getInstance().displayImage(toUser.getString("avatar"), viewHolder.avatar, Global.getOption());
                            }
                        }
                    });
                    break;
                }
            }
            // The last message is fetched apart from the user query. The two callbacks can arrive
            // in either order, and they set different views: name and avatar here, time and
            // preview there.
            conversation.getLastMessage(new AVIMSingleMessageQueryCallback() {
                @Override
                public void done(AVIMMessage avimMessage, AVIMException e) {
                    if (viewHolder.itemView.getTag() != conversation) {
                        return;
                    }
                    if (avimMessage != null && e == null) {
                        PrettyTime p = new PrettyTime();
                        // PrettyTime turns the message timestamp, in milliseconds, into a time
                        // relative to now.
                        viewHolder.update.setText(p.format(new Date(avimMessage.getTimestamp())));
                        // Message types other than text and image clear lastMessage.
                        if(avimMessage instanceof AVIMTextMessage) {
                            viewHolder.lastMessage.setText(((AVIMTextMessage)avimMessage).getText());
                        }else if(avimMessage instanceof AVIMImageMessage){
                            // An image message shows a fixed placeholder label in place of text.
                            viewHolder.lastMessage.setText("[图片]");
                        }else{
                            viewHolder.lastMessage.setText("");
                        }
                    }else{
                        // When there is an error or no message, both fields are cleared, so a
                        // reused row does not keep another conversation's time and preview.
                        viewHolder.lastMessage.setText("");
                        viewHolder.update.setText("");
                    }
                }});
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never binds a position against it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder( AVIMConversationAdapterViewHolder holder, int position, List<Object> payloads ) {
        super.onBindViewHolder( holder, position, payloads );
        // The members are read at bind time. The click sends a copy as an ArrayList under
        // "members", because putStringArrayList needs an ArrayList.
        final AVIMConversation conversation =  mDatas.get(position);
        final List<String> members = conversation.getMembers();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("members", new ArrayList<String>(members));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
