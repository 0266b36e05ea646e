/*
 * Holds one comment row, looking up its single text view once in the constructor so binding code
 * can set it directly.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class TweetCommentAdapterViewHolder extends RecyclerView.ViewHolder {


    public TweetCommentAdapterViewHolder(View itemView) {
        super(itemView);
        commentTV = (TextView) itemView.findViewById(R.id.commentTV);
    }

    TextView commentTV;
}
