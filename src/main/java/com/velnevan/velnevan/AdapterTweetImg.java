/*
 * Shows a tweet's photos as thumbnails and opens a tapped one in a shared PhotoView, animating
 * between the thumbnail and the viewer. The plain bind calls disenable() on each thumbnail and
 * tags it with its URL. The payload bind, which runs the plain bind through super, loads the image
 * and sets the open and close handlers. mInfo and mOpened carry state between the two taps:
 * opening records the thumbnail and its Info, and closing reads that thumbnail's Info again to
 * animate back. mPhotoBrowser, mBg and mParent must be assigned before any row binds.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.avos.avoscloud.AVFile;
import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.velnevan.velnevan.Util.Common;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterTweetImg extends RecyclerView.Adapter<TweetImgAdapterViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    public ArrayList<AVFile> mDatas;
    public PhotoView mPhotoBrowser;
    public View mBg;
    public View mParent;
    /**
     * Fade-in and fade-out applied to the background view when the browser opens and closes.
     */
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
    /**
     * Written when a thumbnail opens and read again when the browser closes.
     */
    Info mInfo;
    PhotoView mOpened;

    public AdapterTweetImg(Context context, ArrayList<AVFile> datas) {
        mContext = context;
        if (datas == null) {
            mDatas = new ArrayList<AVFile>();
        } else {
            mDatas = datas;
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public TweetImgAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_tweet_img, viewGroup, false);
        TweetImgAdapterViewHolder vh = new TweetImgAdapterViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final TweetImgAdapterViewHolder holder, int position) {
        final AVFile img = mDatas.get(position);
        holder.imageView.disenable();
        holder.imageView.setTag(img.getUrl());
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }


    @Override
    public void onBindViewHolder(final TweetImgAdapterViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        final AVFile img = mDatas.get(position);
        // The tag was set to this same URL in the plain bind just before, so the image loads
        // whenever the URL is non-null.
        if (holder.imageView.getTag() != null && holder.imageView.getTag().equals(img.getUrl())) {
            ImageLoader.getInstance().displayImage(img.getUrl(), holder.imageView, Common.getDisplayImageOptions());
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The thumbnail's Info is taken at tap time, so the browser grows from where the
                // thumbnail is shown at that moment.
                mInfo = holder.imageView.getInfo();
                mOpened = holder.imageView;
                final AVFile img = mDatas.get(position);
                mPhotoBrowser.setTag(img.getUrl());
                // The tag was set to this URL one line above, so the full image loads into the
                // browser whenever the URL is non-null.
                if (mPhotoBrowser.getTag() != null && mPhotoBrowser.getTag().equals(img.getUrl())) {
                    ImageLoader.getInstance().displayImage(img.getUrl(), mPhotoBrowser, Common.getDisplayImageOptions());
                }
                mBg.startAnimation(in);
                mParent.setVisibility(View.VISIBLE);
                mPhotoBrowser.animaFrom(mInfo);
            }
        });
        mPhotoBrowser.enable();
        // The browser is shared by all images, so its click listener is replaced on every bind; it
        // closes toward the thumbnail that was opened.
        mPhotoBrowser.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Info is read from the opened thumbnail again at close time instead of
                        // reusing the value taken when it opened.
                        mInfo = mOpened.getInfo();
                        mBg.startAnimation(out);
                        mPhotoBrowser.animaTo(mInfo, new Runnable() {
                            @Override
                            public void run() {
                                // The parent becomes GONE only after the closing animation
                                // finishes, so the viewer stays on screen while it shrinks back.
                                mParent.setVisibility(View.GONE);
                            }
                        });
                    }
                });
    }
}
