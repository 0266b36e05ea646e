/*
 * Keeps the avatar, name, time and content views of one comment row, found once when the holder is
 * built so each bind of a recycled row reuses them.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CommentAdapterViewHolder extends RecyclerView.ViewHolder {

    ImageView avatar;
    TextView name;
    TextView time;
    TextView content;

    public CommentAdapterViewHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        name = (TextView) itemView.findViewById(R.id.nameTV);
        time = (TextView) itemView.findViewById(R.id.timeTV);
        content = (TextView) itemView.findViewById(R.id.contentTV);
    }
}
