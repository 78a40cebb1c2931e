/*
 * Wraps a mutable list in a paged RecyclerView adapter whose last row is always a footer. A scroll
 * listener requests a load when that footer is the last visible row, and the loading flag it sets
 * blocks further requests until updateList or reset clears it. The footer shows either the loading
 * state or the no-more state, chosen from isNoMore and whether the data is empty.
 */
package cn.rensaza.map.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List with a footer row after the data: when the footer scrolls into view and more pages may
 * follow, the scroll listener is asked (once per page) to load the next one.
 */
public abstract class ScrollLoadAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnScrollListener {
        /** @param index number of rows loaded so far */
        void onLoadMore(int index);
    }

    protected List<T> data;
    private boolean isNoMore;
    private boolean loading;
    private OnScrollListener onScrollListener;

    public ScrollLoadAdapter(RecyclerView recyclerView, List<T> data, boolean isNoMore) {
        this.data = data;
        this.isNoMore = isNoMore;
        // The RecyclerView's layout manager must be a LinearLayoutManager, because onScrolled
        // casts it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                if (canLoadMore() && manager.findLastVisibleItemPosition() == getItemCount() - 1) {
                    // Set before the callback so that scroll events during the request do not ask
                    // again; e.g. with 20 rows the footer sits at position 20, getItemCount() - 1
                    // = 20, and onLoadMore(20) is called.
                    loading = true;
                    onScrollListener.onLoadMore(ScrollLoadAdapter.this.data.size());
                }
            }
        });
    }

    private boolean canLoadMore() {
        // An empty list never loads more, so the first page must arrive through updateList.
        return !isNoMore && !loading && onScrollListener != null && !data.isEmpty();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public List<T> getData() {
        return data;
    }

    /** Appends a page; hasMore tells whether another page may follow. */
    public void updateList(List<T> page, boolean hasMore) {
        data.addAll(page);
        isNoMore = !hasMore;
        // Clearing loading here lets the next sighting of the footer request another page.
        loading = false;
        notifyDataSetChanged();
    }

    public void reset() {
        data.clear();
        isNoMore = false;
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < data.size()) {
            onBindNormalViewHolder(holder, position);
        } else if (isNoMore || data.isEmpty()) {
            onLoadNoMore(holder);
        } else {
            onLoadingMore(holder);
        }
    }

    protected abstract void onBindNormalViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    protected abstract void onLoadingMore(@NonNull RecyclerView.ViewHolder holder);

    protected abstract void onLoadNoMore(@NonNull RecyclerView.ViewHolder holder);
}
