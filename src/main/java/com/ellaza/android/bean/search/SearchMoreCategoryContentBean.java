package com.ellaza.android.bean.search;

/**
 * One category of the search page's "more categories" list (its fields come with the search
 * page, issue 20).
 */
public class SearchMoreCategoryContentBean {
}
