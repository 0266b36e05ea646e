/*
 * BaseAdapter over a list of SecondClassItem that draws each row from the item's name, using the
 * row builder shared with FirstClassAdapter.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnevan.velnevan.model.SecondClassItem;

import java.util.List;

/**
 * Right list of the store filter popup: the children of the chosen first-level item.
 */
public class SecondClassAdapter extends BaseAdapter {

    /**
     * Public, and read again on every adapter call, so changes to it show once
     * notifyDataSetChanged is called.
     */
    public List<SecondClassItem> list;
    private Context context;

    public SecondClassAdapter(Context context, List<SecondClassItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id points at a different item once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return FirstClassAdapter.row(context, convertView, parent, list.get(position).getName());
    }
}
