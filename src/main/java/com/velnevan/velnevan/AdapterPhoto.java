/*
 * Shows up to six local image paths as thumbnails, plus a trailing add tile while there are fewer
 * than six. The add tile opens the photo picker, a thumbnail opens a full-screen pager, and the
 * delete button removes that path. The Context must be a WriteTweetActivity, and both screens it
 * opens report back with request code 100. Deletes change the very list passed to the constructor,
 * so the caller sees them.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

public class AdapterPhoto extends RecyclerView.Adapter<PhotoAdapterViewHolder> {

    public ArrayList<String> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    public AdapterPhoto( Context context, ArrayList<String> datas ) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from( context );
    }

    @Override
    public PhotoAdapterViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType ) {
        View view = mInflater.inflate(R.layout.item_photopick, viewGroup,
                false);
        PhotoAdapterViewHolder vh = new PhotoAdapterViewHolder( view );
        // Holders are never recycled, so the add tile's hidden delete button and its listener
        // never carry over to a photo row.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder( final PhotoAdapterViewHolder viewHolder, final int pos ) {
        // The position just past the last path is the add tile: it gets no image, and its delete
        // button is hidden.
        if(pos < mDatas.size()) {
            String path = mDatas.get(pos);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 2 decodes the image at half its width and height. For example,
            // 4000x3000 becomes 2000x1500, about a quarter of the memory.
            opts.inSampleSize = 2;
            File imgFile = new  File(path);
            // If the file is missing, the image view keeps what the layout gave it.
            if(imgFile.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),opts);
                viewHolder.imageView.setImageBitmap(myBitmap);
            }
        }else{
            viewHolder.deleteBt.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        // For example, 3 paths give 4 rows with the add tile at position 3, and 6 paths give 6
        // rows with no add tile.
        return mDatas.size() < 6 ? mDatas.size() + 1 : mDatas.size();
    }

    @Override
    public void onBindViewHolder( final PhotoAdapterViewHolder holder, final int position, final List<Object> payloads ) {
        super.onBindViewHolder( holder, position, payloads );
        // A position equal to the path count is the add tile.
        if(position == mDatas.size()){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
                    // The picker allows six photos, with no camera and no GIFs. Its result reaches
                    // WriteTweetActivity's onActivityResult with code 100.
                    intent.setPhotoCount(6);
                    intent.setShowCamera(false);
                    intent.setShowGif(false);
                    ((WriteTweetActivity)mContext).startActivityForResult(intent, 100);
                }
            });
        }else{
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    // The pager opens at the tapped photo and gets the whole list of paths.
                    intent.putExtra("current_item", position);
                    intent.putExtra("photos", mDatas);
                    ((WriteTweetActivity) mContext).startActivityForResult(intent, 100);
                }
            });
            holder.deleteBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the path at the bound position. The full refresh then rebinds every
                    // row, so each listener picks up its new position, and the add tile comes back
                    // once the count drops below six.
                    mDatas.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
