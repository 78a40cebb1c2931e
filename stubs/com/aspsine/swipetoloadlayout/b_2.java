// Stand-in for SwipeToLoadLayout's OnRefreshListener (com.github.Aspsine:SwipeToLoadLayout, not on
// Maven Central), under the obfuscated name the app calls.
package com.aspsine.swipetoloadlayout;

public interface b_2 {
    void onRefresh();
}
