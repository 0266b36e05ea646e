/*
 * Lists users with their avatar and nickname and reuses the conversation_item layout. What a tap
 * does depends on the operation given at construction: it opens the user's profile or starts a
 * chat with them. The two-argument bind fills in the views, and the three-argument one, which runs
 * it through super, then sets the click listener.
 */
package com.velnevan.velnevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVUser;
import com.velnevan.velnevan.Util.Common;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterAVUser extends RecyclerView.Adapter<AVUserAdapterViewHolder> {

    public List<AVUser> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * 0 opens the profile and 1 opens a chat. Any other value still binds rows, but taps on them
     * do nothing.
     */
    private int operation;
    /**
     * Holds the user chosen most recently in chat mode. It is set only by the click handler.
     */
    private AVUser selUser;

    public AdapterAVUser( Context context, List<AVUser> datas, int operation ) {
        mContext = context;
        mDatas = datas;
        this.operation = operation;
        mInflater = LayoutInflater.from( context );
    }

    @Override
    public AVUserAdapterViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType ) {
        View view = mInflater.inflate( R.layout.conversation_item, viewGroup, false );
        AVUserAdapterViewHolder vh = new AVUserAdapterViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder( final AVUserAdapterViewHolder viewHolder, int pos ) {
        if(mDatas != null) {
            final AVUser user = mDatas.get(pos);
            // Both fields are read raw and cast to String, so a field that holds another type
            // throws ClassCastException here.
            ImageLoader.getInstance().displayImage((String) user.get("avatar"), viewHolder.avatar, Common.getDisplayImageOptions());
            viewHolder.name.setText((String) user.get("nickname"));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder( AVUserAdapterViewHolder holder, final int position, List<Object> payloads ) {
        super.onBindViewHolder( holder, position, payloads );
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(operation == 0){
                    Intent intent = new Intent(mContext, UserinfoActivity_.class);
                    Bundle bundle = new Bundle();
                    // UserinfoActivity_ gets the tapped user as a Parcelable under "user".
                    bundle.putParcelable("user", mDatas.get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }else if(operation == 1){
                    final AVUser curUser = AVUser.getCurrentUser();
                    selUser = mDatas.get(position);
                    // Builds a two-member list with the current user's phone number first and the
                    // selected user's second. It goes under the same "members" key that
                    // AdapterAVIMConversation uses to open ChatActivity_.
                    ArrayList<String> members = new ArrayList<>();
                    members.add(curUser.getMobilePhoneNumber());
                    members.add(selUser.getMobilePhoneNumber());
                    Intent intent = new Intent(mContext, ChatActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("members", members);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    ((Activity)mContext).finish();
                }
            }
        });
    }
}
