/*
 * RecyclerView that shows an optional empty view instead of itself whenever there is no adapter or
 * the adapter has no items. setAdapter moves a shared data observer from the old adapter to the
 * new one, and both it and setEmptyView re-run updateEmptyView.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 没有数据时显示 emptyView 的 RecyclerView
 */
public class MyRecycleView extends RecyclerView {

    private View emptyView;
    /**
     * Only onChanged is overridden, so visibility is rechecked on full data-set notifications, not
     * on item-range notifications.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }
    };

    public MyRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaching the observer first stops the old adapter from toggling this view after it is
        // replaced.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
        // The list hides itself when empty even if no empty view was set.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
