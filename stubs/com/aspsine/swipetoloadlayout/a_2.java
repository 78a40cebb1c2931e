// Stand-in for SwipeToLoadLayout's OnLoadMoreListener (com.github.Aspsine:SwipeToLoadLayout, not on
// Maven Central), under the obfuscated name the app calls.
package com.aspsine.swipetoloadlayout;

public interface a_2 {
    void onLoadMore();
}
