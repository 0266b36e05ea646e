/*
 * Shows pets in a RecyclerView, one row per Pet with its avatar and name, and lets a tap on a row
 * open that pet's detail screen. RecyclerView calls the three-argument onBindViewHolder. Its super
 * call runs the two-argument one to fill in the views, and the click listeners are set after that.
 * The Context must be a PetsActivity_, because row taps start the detail screen through it.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velnevan.velnevan.Util.Common;
import com.velnevan.velnevan.model.Pet;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdaptPets extends RecyclerView.Adapter<PetsAdapterViewHolder> {

    public ArrayList<Pet> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    public AdaptPets( Context context, ArrayList<Pet> datas ) {
        mContext = context;
        // A null list is replaced by an empty one, so getItemCount and both bind methods can use
        // mDatas without a null check.
        if (datas == null) {
            mDatas = new ArrayList<Pet>();
        } else {
            mDatas = datas;
        }
        mInflater = LayoutInflater.from( context );
    }

    @Override
    public PetsAdapterViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType ) {
        View view = mInflater.inflate(R.layout.pet_item, viewGroup,
                false);
        PetsAdapterViewHolder vh = new PetsAdapterViewHolder( view );
        return vh;
    }

    @Override
    public void onBindViewHolder( final PetsAdapterViewHolder viewHolder, final int pos ) {
        // Universal Image Loader loads the avatar in the background with the shared options from
        // Common, while the name is set at once.
        ImageLoader.getInstance().displayImage(mDatas.get(pos).getAvatar(), viewHolder.avatarIma, Common.getDisplayImageOptions());
        viewHolder.nameTV.setText(mDatas.get(pos).getName());
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder( final PetsAdapterViewHolder holder, final int position, final List<Object> payloads ) {
        super.onBindViewHolder( holder, position, payloads );
        // The pet is read once here and kept by the listener, so a tap sends the pet that was
        // bound at this position.
        final Pet pet = mDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PetDetailActivity_.class);
                Bundle bundle = new Bundle();
                // The detail screen gets the pet as a Parcelable under "pet", and request code 100
                // lets PetsActivity_ tell this result apart.
                bundle.putParcelable("pet", pet);
                intent.putExtras(bundle);
                ((PetsActivity_)mContext).startActivityForResult(intent, 100);
            }
        });
        holder.locationBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location button only shows this fixed short toast and does nothing else.
                Toast.makeText(mContext, "请输入正确的设备ID", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
