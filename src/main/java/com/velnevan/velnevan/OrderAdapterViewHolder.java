/*
 * Holds one order row's views: the store name, status, service and price text views, looked up
 * once by id when the holder is created so binding can reuse them.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class OrderAdapterViewHolder extends RecyclerView.ViewHolder {
    TextView storeName;
    TextView statusTV;
    TextView serviceTV;
    TextView priceTV;

    public OrderAdapterViewHolder(View itemView) {
        super(itemView);

        storeName = (TextView) itemView.findViewById(R.id.storeNameTV);
        statusTV = (TextView) itemView.findViewById(R.id.statusTV);
        serviceTV = (TextView) itemView.findViewById(R.id.serviceTV);
        priceTV = (TextView) itemView.findViewById(R.id.priceTV);

    }

}
