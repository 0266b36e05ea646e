/*
 * Caches one service row's name and price labels, looked up by id once per row view, for an
 * adapter to fill when binding.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class ServiceAdapterViewHolder extends RecyclerView.ViewHolder {

    TextView serviceName;
    TextView price;

    public ServiceAdapterViewHolder(View itemView) {
        super(itemView);
        serviceName=(TextView)itemView.findViewById(R.id.contactName);
        price=(TextView)itemView.findViewById(R.id.price);
    }
}
