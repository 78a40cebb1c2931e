package com.ellaza.android.mapbarmap.core.page;

import android.os.Bundle;

/**
 * What a page is opened with.
 */
public class PageData {
    private final Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }
}
