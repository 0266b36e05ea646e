/*
 * Lists contacts with their name, address and phone. A tap either returns the chosen contact to
 * the calling screen or opens its details, depending on isSelect. Selection mode is the default,
 * and in it the Context must be a ContactSelectActivity, since the result is set and the screen
 * closed through that cast.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnevan.velnevan.model.Contact;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class AdapterContact extends RecyclerView.Adapter<ContactAdapterViewHolder> {

    public ArrayList<Contact> mDatas;
    /**
     * Set to true by the constructor. It is public so a caller can switch to detail mode before
     * any row is tapped.
     */
    public boolean isSelect;
    private Context mContext;
    private LayoutInflater mInflater;

    public AdapterContact(Context context, ArrayList<Contact> datas) {
        mContext = context;
        if (datas == null) {
            mDatas = new ArrayList<Contact>();
        } else {
            mDatas = datas;
        }
        mInflater = LayoutInflater.from(context);
        isSelect = true;
    }

    @Override
    public ContactAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.contact_item, viewGroup,
                false);
        ContactAdapterViewHolder vh = new ContactAdapterViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ContactAdapterViewHolder viewHolder, int pos) {
        viewHolder.name.setText(mDatas.get(pos).getName());
        viewHolder.address.setText(mDatas.get(pos).getAddress());
        viewHolder.phone.setText(mDatas.get(pos).getPhone());
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final ContactAdapterViewHolder holder, final int position, final List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        final Contact contact = mDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelect){
                    // In selection mode Jackson turns the contact into a JSON string. It is
                    // returned under "contact" with result code 0, and then the picker screen
                    // closes.
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        String contactString = mapper.writeValueAsString(contact);
                        Intent data = new Intent();
                        data.putExtra( "contact", contactString);
                        ((ContactSelectActivity)mContext).setResult(0, data);
                        ((ContactSelectActivity)mContext).finish();
                    } catch (JsonProcessingException e) {
                        // If serialization fails, only the stack trace is printed: no result is
                        // set and the screen stays open.
                        e.printStackTrace();
                    }
                }else {
                    Intent intent = new Intent(mContext,
                            ContactDetailActivity_.class);
                    // Detail mode passes the Contact object itself as an extra, so Contact must be
                    // Parcelable or Serializable for this putExtra overload to apply.
                    intent.putExtra("contact", contact);
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
