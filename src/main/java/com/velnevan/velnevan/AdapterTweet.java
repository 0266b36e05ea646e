/*
 * Binds a feed of tweets, each item_tweet row showing the creator's avatar and nickname, a
 * relative post time, text, a photo grid, a grid of liking users and a comment list. Each grid and
 * list gets a new nested adapter on every bind. The payload bind runs the plain bind through
 * super, then wires the row's comment, like, delete and avatar buttons to LeanTweetManager calls
 * or activities. One input bar, send button and text field, plus the photo browser views, come
 * from the host through public fields and are shared by all rows. Commenting takes two taps: the
 * comment button stores the tweet in curTweet, and the send button posts to it.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.bm.library.PhotoView;
import com.velnevan.velnevan.Util.FullyGridLayoutManager;
import com.velnevan.velnevan.Util.FullyLinearLayoutManager;
import com.velnevan.velnevan.Util.LeanTweetManager;
import com.velnevan.velnevan.model.Tweet;
import com.velnevan.velnevan.model.TweetComment;

import java.util.ArrayList;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class AdapterTweet extends RecyclerView.Adapter<TweetAdapterViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * A null list passed to the constructor is replaced by an empty one, so this list is not null
     * after construction.
     */
    public ArrayList<Tweet> mDatas;
    /**
     * These nested adapter fields hold whatever adapters the most recent bind created, because
     * each bind replaces them with new ones for the row being bound.
     */
    public AdapterTweetImg adapterTweetImg;
    public AdapterTweetLike adapterTweetLike;
    private AdapterTweetComment adapterTweetComment;
    /**
     * The host must assign inputBar, sendBt and commentET before rows are bound, because the
     * payload bind attaches a listener to sendBt directly.
     */
    public LinearLayout inputBar;
    public Button sendBt;
    public EditText commentET;
    /**
     * Set by a row's comment button and read by the send button, which links the two taps to one
     * tweet.
     */
    private Tweet curTweet;
    /**
     * The photo browser, its background and its parent are handed to every image adapter, so any
     * thumbnail opens in this one shared viewer.
     */
    public PhotoView mPhotoBrowser;
    public View mbg;
    public View mParent;

    public AdapterTweet(Context context, ArrayList<Tweet> datas) {
        mContext = context;
        if (datas == null) {
            mDatas = new ArrayList<Tweet>();
        } else {
            mDatas = datas;
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public TweetAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_tweet, viewGroup, false);
        TweetAdapterViewHolder vh = new TweetAdapterViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(TweetAdapterViewHolder viewHolder, int pos) {
        Tweet tweet = mDatas.get(pos);
        AVUser creator = tweet.getCreator();
        Log.e("hlt", "onbindviewholder mdatas " + mDatas.size() + "  pos  " + pos + "  creator " + creator);
        // The avatar is loaded only when the creator has one; otherwise the image view is left as
        // it was.
        if (creator.getString("avatar") != null)
            Global.displayImage(creator.getString("avatar"), viewHolder.avatar);
        viewHolder.usernameTV.setText(creator.getString("nickname"));
        PrettyTime p = new PrettyTime();
        viewHolder.timeTV.setText(p.format(tweet.getCreatedAt()));
        viewHolder.contentTV.setText(tweet.getAlbumContent());
        ArrayList<AVFile> photos;
        // Photos are copied into a new list, and a null album gives an empty list, so the image
        // adapter never holds the tweet's own list.
        if (tweet.getAlbumPhotos() == null)
            photos = new ArrayList<>();
        else photos = new ArrayList<>(tweet.getAlbumPhotos());
        adapterTweetImg = new AdapterTweetImg(mContext, photos);
        adapterTweetImg.mBg = mbg;
        adapterTweetImg.mPhotoBrowser = mPhotoBrowser;
        adapterTweetImg.mParent = mParent;
        viewHolder.imgRecycleView.setAdapter(adapterTweetImg);
        viewHolder.imgRecycleView.setLayoutManager(new FullyGridLayoutManager(mContext, 3));

        AVUser curUser = AVUser.getCurrentUser();
        // The delete button is visible and enabled only when a user is signed in and their object
        // id equals the creator's. INVISIBLE still reserves the button's space in the layout.
        if (curUser == null || !curUser.getObjectId().equals(creator.getObjectId())) {
            viewHolder.deleteBt.setVisibility(View.INVISIBLE);
            viewHolder.deleteBt.setEnabled(false);
        } else {
            viewHolder.deleteBt.setVisibility(View.VISIBLE);
            viewHolder.deleteBt.setEnabled(true);
        }

        ArrayList<AVUser> likes = new ArrayList<>(tweet.getDigUsers());
        adapterTweetLike = new AdapterTweetLike(mContext, likes);
        viewHolder.likeRecycleView.setAdapter(adapterTweetLike);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Like-avatar columns are the screen width in dp minus 64, divided by 28 with integer
        // division. For example, 1080 px at density 3.0 gives 360 dp, and (360 - 64) / 28 = 10
        // columns.
        int w_screen = (int) Math.floor(dm.widthPixels / dm.density);
        int num = (w_screen - 64) / 28;
        viewHolder.likeRecycleView.setLayoutManager(new FullyGridLayoutManager(mContext, num));
        // With no likes the section is hidden and its padding dropped to 0; otherwise it is shown
        // with 6 px of padding on each side, and the comment section below follows the same rule.
        if (likes.size() == 0) {
            viewHolder.likeRecycleViewLayout.setVisibility(View.INVISIBLE);
            viewHolder.likeRecycleViewLayout.setPadding(0, 0, 0, 0);
        } else {
            viewHolder.likeRecycleViewLayout.setVisibility(View.VISIBLE);
            viewHolder.likeRecycleViewLayout.setPadding(6, 6, 6, 6);
        }

        ArrayList<TweetComment> comments = new ArrayList<>(tweet.getComments());
        adapterTweetComment = new AdapterTweetComment(mContext, comments);
        adapterTweetComment.sendBt = sendBt;
        adapterTweetComment.commentET = commentET;
        adapterTweetComment.inputBar = inputBar;
        viewHolder.commentRecycleView.setAdapter(adapterTweetComment);
        viewHolder.commentRecycleView.setLayoutManager(new FullyLinearLayoutManager(mContext, FullyLinearLayoutManager.VERTICAL, false));
        if (comments.size() == 0) {
            viewHolder.commentRecycleViewLayout.setVisibility(View.INVISIBLE);
            viewHolder.commentRecycleViewLayout.setPadding(0, 0, 0, 0);
        } else {
            viewHolder.commentRecycleViewLayout.setVisibility(View.VISIBLE);
            viewHolder.commentRecycleViewLayout.setPadding(6, 6, 6, 6);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(TweetAdapterViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        final Tweet tweet = mDatas.get(position);
        // A signed-out user is sent to LoginActivity_ instead. Otherwise the input bar appears,
        // the keyboard is requested for commentET, and this row's tweet becomes the target of the
        // next send.
        holder.commentBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AVUser.getCurrentUser() == null) {
                    Intent intent = new Intent(mContext, LoginActivity_.class);
                    mContext.startActivity(intent);
                } else {
                    inputBar.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(commentET, 0);
                    curTweet = tweet;
                }
            }
        });

        // sendBt is one button for all rows, so this listener is replaced on every bind; the tweet
        // it posts to comes from curTweet, not from this row.
        sendBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 取回评论
                String comment = commentET.getText().toString();
                // Empty text is ignored. Otherwise the field is cleared and the keyboard and bar
                // are hidden before the send starts, so the UI does not wait on the network.
                if (comment.length() > 0) {
                    commentET.setText("");
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentET.getWindowToken(), 0);
                    inputBar.setVisibility(View.INVISIBLE);
                    // On a successful save, notifyDataSetChanged rebinds every row, which rebuilds
                    // each comment list from tweet.getComments().
                    LeanTweetManager.getInstance().sendComment(adapterTweetComment, curTweet.getCreator(), curTweet, null, comment, new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });

        holder.likeBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AVUser.getCurrentUser() == null) {
                    Intent intent = new Intent(mContext, LoginActivity_.class);
                    mContext.startActivity(intent);
                } else {
                    // On success every row is rebound, rebuilding each like grid from the tweet's
                    // dig users.
                    LeanTweetManager.getInstance().digOrCancelDigOfAlbum(tweet, new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });

        holder.deleteBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The button is enabled only for the creator, so this runs only for their own
                // tweets; on success the tweet is removed from mDatas by equals and the whole list
                // is redrawn.
                LeanTweetManager.getInstance().deleteAlbum(tweet, new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            mDatas.remove(tweet);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AVUser creator = tweet.getCreator();
                // The creator goes into the intent as a Parcelable under the key "user".
                Intent intent = new Intent(mContext, UserinfoActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("user", creator);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
