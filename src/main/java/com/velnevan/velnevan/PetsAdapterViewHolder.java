/*
 * Holds one pet row's avatar, name label and location button, each found once by view id so a
 * RecyclerView adapter can fill them without searching the row layout again.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class PetsAdapterViewHolder extends RecyclerView.ViewHolder {

    TextView nameTV;
    Button locationBt;
    CircleImageView avatarIma;

    public PetsAdapterViewHolder(View itemView) {
        super(itemView);
        avatarIma=(CircleImageView) itemView.findViewById(R.id.petAvatar);
        nameTV=(TextView) itemView.findViewById(R.id.petNameTV);
        locationBt=(Button) itemView.findViewById(R.id.locationBt);
    }
}
