package com.ellaza.android.bean.search;

/**
 * One category of a "more categories" list; nothing in the tree reads a field of it.
 */
public class SearchMoreCategoryContentBean {
}
