/*
 * Lets a RecyclerView size itself to its whole content. With auto-measure off, RecyclerView passes
 * measuring to onMeasure, which calls the static measureAll with one item per line; the grid
 * manager reuses measureAll with its span count. Every adapter position is measured once per pass,
 * so the cost grows with the item count.
 */
package com.velnevan.velnevan.Util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * A LinearLayoutManager that measures all its items, so a list nested in a list row shows them
 * all instead of scrolling.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        measureAll(this, recycler, state, widthSpec, heightSpec, 1);
    }

    /**
     * Measures every item, span of them side by side per line, and takes the size that holds
     * all lines (within what the parent allows).
     */
    static void measureAll(LinearLayoutManager lm, RecyclerView.Recycler recycler, RecyclerView.State state,
                           int widthSpec, int heightSpec, int span) {
        int padW = lm.getPaddingLeft() + lm.getPaddingRight();
        int padH = lm.getPaddingTop() + lm.getPaddingBottom();
        // When the parent fixes both sizes, content cannot change the result, so items are not
        // measured.
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
            lm.setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
            return;
        }
        boolean vertical = lm.getOrientation() == VERTICAL;
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Across the scrolling axis, each item gets an equal share of the parent's size minus
        // padding, in the parent's mode. Along the scrolling axis it is unconstrained, so it
        // reports its full size. With width 720, padding 20 and span 2, each item gets 350.
        int itemW = vertical ? MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthSpec) - padW) / span,
                MeasureSpec.getMode(widthSpec)) : free;
        int itemH = vertical ? free : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightSpec) - padH) / span,
                MeasureSpec.getMode(heightSpec));
        int main = 0, cross = 0, lineMain = 0, lineCross = 0;
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            // Each view is fetched, measured with its margins taken off the spec, and then handed
            // back to the recycler for layout to reuse.
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
            child.measure(ViewGroup.getChildMeasureSpec(itemW, p.leftMargin + p.rightMargin, p.width),
                    ViewGroup.getChildMeasureSpec(itemH, p.topMargin + p.bottomMargin, p.height));
            int w = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            int h = child.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            recycler.recycleView(child);
            lineMain = Math.max(lineMain, vertical ? h : w);
            lineCross += vertical ? w : h;
            // A line closes after span items or at the last item. Its tallest item adds to the
            // main total, and its summed widths compete for the cross size. Vertical, span 2,
            // heights 40, 60 and 50 with widths of 100 each give main 110 and cross 200.
            if ((i + 1) % span == 0 || i == count - 1) {
                main += lineMain;
                cross = Math.max(cross, lineCross);
                lineMain = 0;
                lineCross = 0;
            }
        }
        int width = (vertical ? cross : main) + padW;
        int height = (vertical ? main : cross) + padH;
        // chooseSize keeps the parent's size under EXACTLY and caps the content size at it under
        // AT_MOST. Otherwise it takes the content size or the minimum, whichever is larger.
        lm.setMeasuredDimension(chooseSize(widthSpec, width, lm.getMinimumWidth()),
                chooseSize(heightSpec, height, lm.getMinimumHeight()));
    }
}
