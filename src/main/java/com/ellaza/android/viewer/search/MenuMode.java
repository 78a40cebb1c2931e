package com.ellaza.android.viewer.search;

/**
 * How a result list is used: to look at places, or to pick one and return it to the page that
 * asked.
 */
public enum MenuMode {
    NORMAL, RETURN
}
