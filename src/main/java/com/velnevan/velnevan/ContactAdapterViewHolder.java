/*
 * Keeps the name, address and phone text views of one contact row, looked up once in the
 * constructor for reuse on every bind.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class ContactAdapterViewHolder extends RecyclerView.ViewHolder {

    TextView name;
    TextView address;
    TextView phone;

    public ContactAdapterViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.nameTV);
        address = (TextView) itemView.findViewById(R.id.addressTV);
        phone = (TextView) itemView.findViewById(R.id.phoneTV);
    }
}
