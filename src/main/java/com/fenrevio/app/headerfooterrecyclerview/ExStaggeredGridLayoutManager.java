package com.fenrevio.app.headerfooterrecyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * A StaggeredGridLayoutManager that asks a SpanSizeLookup how wide each item is: an item whose
 * span size is the span count stretches across every column, any other takes one column.
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    /**
     * Every child passes here on its way into the layout, before it is measured, so the full span
     * is set while its position is known.
     */
    @Override
    public void addView(View child, int index) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.setFullSpan(spanSizeLookup != null
                && spanSizeLookup.getSpanSize(lp.getViewLayoutPosition()) == getSpanCount());
        super.addView(child, index);
    }
}
