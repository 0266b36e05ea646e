/*
 * Binds favourite stores to rows showing avatar and name, and on a tap fetches the store's full
 * record before opening StoreActivity_ with it. The list lives in mDatas, which a caller may swap
 * for a new list and then notify, since every bind and count reads the field afresh. The isLoading
 * flag belongs to the adapter, not to a row, so only one store request runs at a time for the
 * whole list.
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
import org.json.JSONObject;

/**
 * Favourite store rows. A tap loads the full store and opens it, as AdapterStore does.
 */
public class AdapterFavStore extends RecyclerView.Adapter<FavStoreAdapterViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Public so the owning screen can replace it wholesale after a reload; the adapter keeps no
     * copy of its own.
     */
    public ArrayList<Store> mDatas;
    /** While a store request is in flight, taps are ignored. */
    private boolean isLoading = false;

    public AdapterFavStore(Context context, ArrayList<Store> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public FavStoreAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_fav_store, viewGroup, false);
        return new FavStoreAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavStoreAdapterViewHolder viewHolder, int pos) {
        ImageLoader.getInstance().displayImage(mDatas.get(pos).getAvatar(), viewHolder.avatar, Common.getDisplayImageOptions());
        viewHolder.name.setText(mDatas.get(pos).getName());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * RecyclerView calls this overload; the super call falls through to the two-argument bind,
     * which fills the views, and the listener set afterwards captures this position's store.
     */
    @Override
    public void onBindViewHolder(FavStoreAdapterViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        final Store store = mDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading) {
                    isLoading = true;
                    // Requests stores/<id>; a successful answer becomes the storeString extra of
                    // the next screen, unparsed.
                    MyAsyncHttpClient.getClient().get("stores/" + store.getId(), null, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Intent intent = new Intent(mContext, StoreActivity_.class);
                            intent.putExtra("storeString", response.toString());
                            mContext.startActivity(intent);
                        }

                        // Runs after success and after every kind of failure.
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Clearing the flag here rather than in onSuccess lets a later tap
                            // retry after a failed request.
                            isLoading = false;
                        }
                    }, true);
                }
            }
        });
    }
}
