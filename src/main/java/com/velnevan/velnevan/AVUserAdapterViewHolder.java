/*
 * Holds the name and avatar views of one user row, looked up once in the constructor so recycled
 * rows skip the search on each bind.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AVUserAdapterViewHolder extends RecyclerView.ViewHolder {

    TextView name;
    ImageView avatar;

    public AVUserAdapterViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.nameTV);
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
    }
}
