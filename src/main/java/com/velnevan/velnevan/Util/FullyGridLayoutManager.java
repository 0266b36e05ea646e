/*
 * Grid variant of FullyLinearLayoutManager. Turning auto-measure off makes RecyclerView call
 * onMeasure, which passes measuring to the shared measureAll with the span count as the number of
 * items per line.
 */
package com.velnevan.velnevan.Util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A GridLayoutManager that measures all its items, for grids nested in list rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // measureAll counts positions, so every item takes one cell of a line.
        FullyLinearLayoutManager.measureAll(this, recycler, state, widthSpec, heightSpec, getSpanCount());
    }
}
