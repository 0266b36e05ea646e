/*
 * Binds orders to rows showing store, first service, price and status, and on a tap serializes the
 * tapped order with Jackson into the orderString extra for OrderDetailActivity_, which parses it
 * back. Only the first entry of the service list is read, so each order needs at least one
 * service.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnevan.velnevan.model.Order;
import com.velnevan.velnevan.model.OrderStatus;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Order rows; a tap opens the order's detail screen with the order as JSON.
 */
public class AdapterOrder extends RecyclerView.Adapter<OrderAdapterViewHolder> {

    public ArrayList<Order> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * mDatas is public and may be replaced after construction; the adapter reads the field afresh
     * on each call.
     */
    public AdapterOrder(Context context, ArrayList<Order> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public OrderAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_order, viewGroup, false);
        return new OrderAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderAdapterViewHolder viewHolder, int pos) {
        Order order = mDatas.get(pos);
        viewHolder.storeName.setText(order.getDetail().getStore_info().getName());
        viewHolder.serviceTV.setText(order.getDetail().getService_info().get(0).getName());
        // The price follows a yuan sign, so a price of 25 reads as ￥25.
        viewHolder.priceTV.setText("￥" + order.getPrice());
        // OrderStatus.getName turns the numeric status into its display name.
        viewHolder.statusTV.setText(OrderStatus.getName(order.getStatus()));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(OrderAdapterViewHolder holder, int position, List<Object> payloads) {
        // The super call runs the two-argument bind; the listener set afterwards captures this
        // row's order.
        super.onBindViewHolder(holder, position, payloads);
        final Order order = mDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, OrderDetailActivity_.class);
                    intent.putExtra("orderString", new ObjectMapper().writeValueAsString(order));
                    mContext.startActivity(intent);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
