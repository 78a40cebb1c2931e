// Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (com.github.Aspsine:SwipeToLoadLayout,
// JitPack only): a frame around its list (the swipe_target child) that asks for more when the list
// is scrolled to its last row, and for a refresh when it is flung down at its first row. No
// header/footer animation.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    private boolean refreshEnabled = true, loadMoreEnabled = true, refreshing, loadingMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView) {
                ((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int first, int visible, int total) {
                        // More is asked for as soon as the last row shows, with no pull-up on a
                        // footer as the library needs.
                        if (total > 0 && first + visible >= total) {
                            setLoadingMore(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * onRefresh runs at once on the caller's thread, where the library first scrolls its header
     * into place; no gesture here starts a refresh, so this is the only path to onRefresh.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && !this.refreshing && refreshEnabled && refreshListener != null) {
            this.refreshing = true;
            refreshListener.onRefresh();
        } else {
            this.refreshing = refreshing && refreshEnabled;
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore && !this.loadingMore && loadMoreEnabled && loadMoreListener != null) {
            this.loadingMore = true;
            loadMoreListener.onLoadMore();
        } else {
            this.loadingMore = loadingMore && loadMoreEnabled;
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshEnabled(boolean enable) {
        refreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        loadMoreEnabled = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }
}
