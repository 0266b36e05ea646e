/*
 * Lists a tweet's comments, one item_tweet_comment row per entry, each showing the commenter's
 * username and text. AdapterTweet builds a new instance for each row it binds and assigns the
 * shared input bar, send button and text field to it, and the code here only stores them.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnevan.velnevan.model.TweetComment;

import java.util.ArrayList;
import java.util.List;

public class AdapterTweetComment extends RecyclerView.Adapter<TweetCommentAdapterViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * A null list given to the constructor becomes an empty one, so the null branch in
     * getItemCount is only a fallback.
     */
    public ArrayList<TweetComment> mDatas;

    // These should be put into TweetAdapterView, and set by TweetAdapter, or use Event Bus to notify when tweetcomment changes
    public LinearLayout inputBar;
    public Button sendBt;
    public EditText commentET;

    public AdapterTweetComment(Context context, ArrayList<TweetComment> datas) {
        mContext = context;
        if (datas == null) {
            mDatas = new ArrayList<TweetComment>();
        } else {
            mDatas = datas;
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public TweetCommentAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_tweet_comment, viewGroup, false);
        TweetCommentAdapterViewHolder vh = new TweetCommentAdapterViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(TweetCommentAdapterViewHolder viewHolder, int pos) {
        TweetComment comment = mDatas.get(pos);
        // Text is formatted as "username: content", so a comment "nice" by user1 shows as "user1:
        // nice".
        viewHolder.commentTV.setText(comment.getCommentUsername() + ": " + comment.getCommentContent());
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(TweetCommentAdapterViewHolder holder, int position, List<Object> payloads) {
        // This only delegates; the super call runs the plain bind above, so comment rows get no
        // click handling.
        super.onBindViewHolder(holder, position, payloads);
    }
}
