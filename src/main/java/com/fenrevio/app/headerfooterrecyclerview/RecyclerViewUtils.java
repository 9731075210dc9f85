package com.fenrevio.app.headerfooterrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hands header and footer views to the HeaderAndFooterRecyclerViewAdapter that the RecyclerView
 * holds.
 */
public class RecyclerViewUtils {

    public static void setHeaderView(RecyclerView recyclerView, View view) {
        ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).addHeaderView(view);
    }

    public static void setFooterView(RecyclerView recyclerView, View view) {
        ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).addFooterView(view);
    }
}
