/*
 * Holds one store row for a RecyclerView adapter. It looks up the avatar image and name text once,
 * so each binding reuses them.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FavStoreAdapterViewHolder extends RecyclerView.ViewHolder{

    ImageView avatar;
    TextView name;

    public FavStoreAdapterViewHolder(View itemView) {
        super(itemView);
        this.avatar = (ImageView) itemView.findViewById(R.id.storeAvatar);
        this.name = (TextView) itemView.findViewById(R.id.storeName);
    }
}
