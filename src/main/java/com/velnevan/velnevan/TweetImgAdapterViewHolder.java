package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bm.library.PhotoView;

// 文章内图片
class TweetImgAdapterViewHolder extends RecyclerView.ViewHolder {

    public TweetImgAdapterViewHolder(View itemView) {
        super(itemView);
        imageView = (PhotoView) itemView.findViewById(R.id.tweetImageView);
    }

    PhotoView imageView;
}
