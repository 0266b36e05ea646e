/*
 * Backs a ListView of first-level filter items, painting the row at selectedPosition white and
 * every other row a light grey. Callers move the highlight with setSelectedPosition;
 * selectedPosition starts at 0, so the first row is highlighted until then.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnevan.velnevan.model.FirstClassItem;

import java.util.List;

/**
 * Left list of the store filter popup: first-level items, the selected one highlighted.
 */
public class FirstClassAdapter extends BaseAdapter {

    public List<FirstClassItem> list;
    private Context context;
    private int selectedPosition;

    public FirstClassAdapter(Context context, List<FirstClassItem> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = row(context, convertView, parent, list.get(position).getName());
        view.setBackgroundColor(position == selectedPosition ? 0xFFFFFFFF : 0xFFEEEEEE);
        return view;
    }

    /** One item_class row showing text; SecondClassAdapter uses it too. */
    static View row(Context context, View convertView, ViewGroup parent, String text) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_class, parent, false));
        view.setText(text);
        return view;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; rows repaint with the new highlight once the list redraws them,
        // such as after notifyDataSetChanged.
        this.selectedPosition = selectedPosition;
    }
}
