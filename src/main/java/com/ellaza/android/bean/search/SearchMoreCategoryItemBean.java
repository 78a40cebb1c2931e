/*
 * A list row for the search category section list, either a header row built from a header string
 * or a content row that wraps one SearchMoreCategoryContentBean.
 */
package com.ellaza.android.bean.search;

import com.welvivik.chad.library.adapter.base.entity.SectionEntity;

/**
 * 重要搜索栏目 的列表结构数据（Section的列表二级数据 的 数据结构）
 */
public class SearchMoreCategoryItemBean extends SectionEntity<SearchMoreCategoryContentBean> {

	/**
	 * Header-row form, where all three arguments go to the superclass unchanged.
	 */
	public SearchMoreCategoryItemBean(boolean isHeader, String header, int isTrue) {
		super(isHeader, header, isTrue);
	}

	public SearchMoreCategoryItemBean(SearchMoreCategoryContentBean t) {
		super(t);
	}
}
