package com.ellaza.android.bean.search;

import com.ellaza.android.query.bean.Poi;

import java.io.Serializable;

/**
 * A place searched for or routed to.
 */
public class SearchHistoryBean implements Serializable {
	private Poi poi;

	public Poi getPoi() {
		return poi;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
	}
}
