package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.hdodenhof.circleimageview.CircleImageView;

class TweetLikeAdapterViewHolder extends RecyclerView.ViewHolder {
    public TweetLikeAdapterViewHolder(View itemView) {
        super(itemView);

        avatarImg = (CircleImageView) itemView.findViewById(R.id.avatarImg);
    }

    CircleImageView avatarImg;
}
