/*
 * Caches the views of one store list row: avatar, name, address, comment and like counts, distance
 * and rating bar. Each is found once by id when the row is created, so an adapter can bind store
 * data without repeated lookups.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class StoreAdapterViewHolder extends RecyclerView.ViewHolder {

    ImageView avatar;
    TextView name;
    TextView address;
    TextView comments;
    TextView likes;
    TextView distance;
    RatingBar ratingbar;

    public StoreAdapterViewHolder(View itemView) {
        super(itemView);
        avatar=(ImageView)itemView.findViewById(R.id.storeAvatar);
        name=(TextView)itemView.findViewById(R.id.storeName);
        address=(TextView)itemView.findViewById(R.id.storeAddress);
        comments=(TextView)itemView.findViewById(R.id.commentCount);
        likes=(TextView)itemView.findViewById(R.id.likeCount);
        distance=(TextView)itemView.findViewById(R.id.distanceTextView);
        ratingbar=(RatingBar)itemView.findViewById(R.id.ratingbar);


    }
}
