/*
 * GridView that asks for more data when scrolled to its end. It acts as its own scroll listener;
 * onScroll fires onLoadMore once the last item is visible, then waits for stopLoadMore before it
 * can fire again. Refresh settings are stored alongside, and setRefreshTime also exposes the time
 * as the content description.
 */
package com.prisavan.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 滑到底部时加载更多的 GridView
 */
public class XGridView extends GridView implements AbsListView.OnScrollListener {

    public interface LoadListener {
        void onLoadMore();
    }

    private LoadListener loadListener;
    private boolean loadMoreEnabled = false;
    private boolean refreshEnabled = false;
    /**
     * Set when a load starts and cleared only by stopLoadMore, so each pending load triggers one
     * callback even though onScroll runs on many frames.
     */
    private boolean loadingMore = false;
    private boolean refreshing = false;
    private String refreshTime;

    public XGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void bindAdapter(ListAdapter adapter, boolean enableLoadMore) {
        // Load-more is enabled after the adapter is set.
        setAdapter(adapter);
        setLoadMoreEnabled(enableLoadMore);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        setContentDescription("更新于 " + time);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible item 10 with 6 visible out of 16 reaches the end and fires. An
        // empty grid never triggers a load.
        if (loadMoreEnabled && !loadingMore && loadListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            loadListener.onLoadMore();
        }
    }
}
