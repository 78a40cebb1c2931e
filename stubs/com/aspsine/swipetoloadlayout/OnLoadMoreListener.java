// Stand-in for SwipeToLoadLayout's OnLoadMoreListener (com.github.Aspsine:SwipeToLoadLayout, not on
// Maven Central).
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
