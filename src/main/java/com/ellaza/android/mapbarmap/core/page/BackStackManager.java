/*
 * Holds the page stack as a linked list through each page's prev field; current is the top page
 * and is null when the stack is empty.
 */
package com.ellaza.android.mapbarmap.core.page;

/**
 * The page stack; each page links to the one below.
 */
public class BackStackManager {
    private static final BackStackManager INSTANCE = new BackStackManager();
    private BasePage current;

    public static BackStackManager getInstance() {
        return INSTANCE;
    }

    public BasePage getCurrent() {
        return current;
    }

    void push(BasePage page) {
        page.prev = current;
        current = page;
    }

    BasePage pop() {
        BasePage top = current;
        if (top != null) {
            current = top.prev;
            // Unlinks the popped page so it no longer holds the page below.
            top.prev = null;
        }
        return top;
    }
}
