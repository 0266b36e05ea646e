/*
 * Caches the image view and delete button of one photo row, found by id when the row view is
 * created, for an adapter to bind.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

class PhotoAdapterViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    Button deleteBt;
    public PhotoAdapterViewHolder(View itemView) {
        super(itemView);
        imageView=(ImageView)itemView.findViewById(R.id.imageView);
        deleteBt=(Button) itemView.findViewById(R.id.deleteBt);
    }
}
