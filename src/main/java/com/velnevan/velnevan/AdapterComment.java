/*
 * Shows comments in a RecyclerView, one row per Comment with the author's avatar, nickname,
 * creation time and text. It only displays them: the rows have no click handling, and a null list
 * given to the constructor becomes an empty one.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnevan.velnevan.model.Comment;

import java.util.ArrayList;
import java.util.List;


public class AdapterComment extends RecyclerView.Adapter<CommentAdapterViewHolder> {

    public ArrayList<Comment> mDatas;
    public Context mContext;
    private LayoutInflater mInflater;

    public AdapterComment(Context context, ArrayList<Comment> datas) {
        mContext = context;
        if (datas == null) {
            mDatas = new ArrayList<Comment>();
        } else {
            mDatas = datas;
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public CommentAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_comment, viewGroup, false);
        CommentAdapterViewHolder vh = new CommentAdapterViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final CommentAdapterViewHolder viewHolder, int pos) {
        Comment comment = mDatas.get(pos);
        // The avatar goes through Global only when it is set. For a null avatar the image call is
        // skipped and the view is left untouched.
        if(comment.getUser().getAvatar() != null)
            Global.displayImage(comment.getUser().getAvatar(), viewHolder.avatar);
        viewHolder.name.setText(comment.getUser().getNickname());
        // The creation time is shown as the stored string, with no formatting.
        viewHolder.time.setText(comment.getCreate_at());
        viewHolder.content.setText(comment.getContent());
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(CommentAdapterViewHolder holder, int position, List<Object> payloads) {
        // Only hands off to super, which runs the two-argument bind. No listeners are added.
        super.onBindViewHolder(holder, position, payloads);
    }
}
