/*
 * Lists stores in a RecyclerView, each store_item row showing avatar, name, location, comment and
 * favorite counts, distance and a rating bar. RecyclerView calls the payload bind, and its super
 * call runs the plain bind to fill the row. It then attaches a tap handler that requests
 * "stores/<id>" and opens StoreActivity_ with the JSON response as the "storeString" extra. The
 * isLoading flag is shared by every row, so only one store request can be in flight at a time. The
 * flag is set before the request and cleared on success and in each failure callback.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnevan.velnevan.Util.Common;
import com.velnevan.velnevan.model.Store;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterStore extends RecyclerView.Adapter<StoreAdapterViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    public ArrayList<Store> mDatas;
    /**
     * True from the start of a store request until its reply or failure arrives; while it is true,
     * taps on any row are ignored.
     */
    private Boolean isLoading;

    public AdapterStore(Context context, ArrayList<Store> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        isLoading = false;
    }

    @Override
    public StoreAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.store_item, viewGroup, false);
        StoreAdapterViewHolder vh = new StoreAdapterViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(StoreAdapterViewHolder viewHolder, int pos) {
        // The tag records which avatar URL this recycled view should show. The placeholder is set
        // first so a reused row does not keep the previous store's picture while the new one
        // loads.
        viewHolder.avatar.setTag(mDatas.get(pos).getAvatar());
        viewHolder.avatar.setImageResource(R.drawable.nav_avatar_placehold);
        // The tag was just set to this same URL, so this check passes whenever the avatar URL is
        // non-null; a null avatar leaves the placeholder in place.
        if (viewHolder.avatar.getTag() != null && viewHolder.avatar.getTag().equals(mDatas.get(pos).getAvatar())){
            ImageLoader.getInstance().displayImage(mDatas.get(pos).getAvatar(), viewHolder.avatar, Common.getDisplayImageOptions());
        }

        viewHolder.name.setText(mDatas.get(pos).getName());
        viewHolder.address.setText(mDatas.get(pos).getLocation());

        // The counts are numbers, so "" + turns them into text before setText; a bare int passed
        // to setText would be read as a string resource id.
        viewHolder.comments.setText("" + mDatas.get(pos).getComments_count());
        viewHolder.likes.setText("" + mDatas.get(pos).getFavorites_count());
        viewHolder.distance.setText(mDatas.get(pos).getDistince());
        viewHolder.ratingbar.setRating(mDatas.get(pos).getRate());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(StoreAdapterViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        final Store store = mDatas.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {  // popup store detail window for this store
            @Override
            public void onClick(View v) {
                // A second tap, on this row or another, made before the reply arrives is dropped
                // here.
                if (!isLoading) {
                    isLoading = true;
                    String path = "stores/" + store.getId();
                    MyAsyncHttpClient.getClient().get(path, null, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Intent intent = new Intent(mContext, StoreActivity_.class);
                            intent.putExtra("storeString", response.toString());
                            mContext.startActivity(intent);
                            isLoading = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            isLoading = false;
                        }

                        // Every failure overload clears the flag as well; a failure path that
                        // skipped it would leave all rows ignoring taps for the life of the
                        // adapter.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            isLoading = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            isLoading = false;
                        }
                    }, true);
                }
            }
        });
    }

}
