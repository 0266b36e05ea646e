/*
 * Shows the users who liked a tweet as a grid of avatar images, one item_tweet_like row per user.
 * The plain bind loads each avatar from the user's "avatar" field. The payload bind runs it
 * through super and then adds a tap handler that opens UserinfoActivity_ for that user.
 * AdapterTweet builds a new instance for each row with a copy of the tweet's liking users.
 */
package com.velnevan.velnevan;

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

public class AdapterTweetLike extends RecyclerView.Adapter<TweetLikeAdapterViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * A null list given to the constructor becomes an empty one, so the null branch in
     * getItemCount is only a fallback.
     */
    public ArrayList<AVUser> mDatas;

    public AdapterTweetLike(Context context, ArrayList<AVUser> datas) {
        mContext = context;
        if (datas == null) {
            mDatas = new ArrayList<AVUser>();
        } else {
            mDatas = datas;
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public TweetLikeAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_tweet_like, viewGroup, false);
        TweetLikeAdapterViewHolder vh = new TweetLikeAdapterViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(TweetLikeAdapterViewHolder viewHolder, int pos) {
        AVUser user = mDatas.get(pos);
        // The raw "avatar" value tags the view; the load runs only when that value is non-null,
        // and it is cast to String for the image loader.
        viewHolder.avatarImg.setTag(user.get("avatar"));
        if (viewHolder.avatarImg.getTag() != null && viewHolder.avatarImg.getTag().equals(user.get("avatar"))) {
            ImageLoader.getInstance().displayImage((String) user.get("avatar"), viewHolder.avatarImg, Common.getDisplayImageOptions());
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(TweetLikeAdapterViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        // Captured as final so the tap opens the user bound at this position, who is passed as a
        // Parcelable under "user".
        final AVUser user = mDatas.get(position);
        holder.avatarImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserinfoActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("user", user);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
