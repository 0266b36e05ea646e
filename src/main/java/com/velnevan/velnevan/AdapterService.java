/*
 * Shows a list of store services in a RecyclerView, one service_item row per entry, with name and
 * price text. RecyclerView calls the payload bind, and its super call runs the plain bind to fill
 * the text. After that, a click listener is attached that fetches "services/<id>" through the
 * app's shared HTTP client. On a JSON success it opens ServiceDetailActivity_ and passes the
 * response as the "serviceString" extra. The adapter keeps the caller's list rather than a copy,
 * so changes to that list show after a notify call.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnevan.velnevan.model.StoreService;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AdapterService extends RecyclerView.Adapter<ServiceAdapterViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<StoreService> mDatas;

    public AdapterService(Context context, ArrayList<StoreService> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ServiceAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.service_item, viewGroup, false);
        ServiceAdapterViewHolder vh = new ServiceAdapterViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ServiceAdapterViewHolder viewHolder, int pos) {
        // Concatenating with "" makes the argument a String, so a null name shows as the text
        // "null".
        viewHolder.serviceName.setText("" + mDatas.get(pos).getName());
        // The price follows a currency sign, so a price of 30 reads as "￥30".
        viewHolder.price.setText("￥" + mDatas.get(pos).getPrice());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(ServiceAdapterViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        // Captured as final so the click listener requests the id of the service bound at this
        // position, even though the tap comes later.
        final StoreService service = mDatas.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {  // open service detail for this service
            @Override
            public void onClick(View v) {
                String path = "services/" + service.getId();
                MyAsyncHttpClient.getClient().get(path, null, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Intent intent = new Intent(mContext, ServiceDetailActivity_.class);
                        intent.putExtra("serviceString", response.toString());
                        mContext.startActivity(intent);
                    }

                    // A failure only defers to the base handler: no activity is started and the
                    // row is left as it is.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);

                    }
                }, false);
            }
        });
    }
}
