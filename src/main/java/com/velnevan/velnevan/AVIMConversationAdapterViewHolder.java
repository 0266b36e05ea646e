/*
 * Holds the name, avatar, last-message and time views of one conversation row, found once when the
 * holder is built so that each later bind reuses them.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AVIMConversationAdapterViewHolder extends RecyclerView.ViewHolder {

    TextView name;
    ImageView avatar;
    TextView lastMessage;
    TextView update;

    /**
     * Each id must name a view of the cast type in the inflated row layout.
     */
    public AVIMConversationAdapterViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.nameTV);
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        lastMessage = (TextView) itemView.findViewById(R.id.lastMessageTV);
        update = (TextView) itemView.findViewById(R.id.timeTV);
    }
}
