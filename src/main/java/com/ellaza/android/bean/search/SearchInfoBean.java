/*
 * Carries the inputs of one search, filled in by the caller and read by the search and result
 * pages. httpGroupName, pageSize, pageNum, suggest, needReturn and typeId have only getters here,
 * so nothing outside this class changes them from their starting values of null, -1 or false.
 */
package com.ellaza.android.bean.search;

import android.graphics.Point;

import java.util.HashMap;

/**
 * What a search asks for: keyword (or a picked suggestion), city, point, nearby type and range,
 * page, and the caller's parameters handed through to the result page.
 */
public class SearchInfoBean {
	private String city;
	private String visitorSrc;
	private String keyWords;
	private Point searchPoint;
	private String httpGroupName;
	/** -1: the default. */
	private int pageSize = -1;
	/**
	 * Starts at -1, as pageSize does.
	 */
	private int pageNum = -1;
	/**
	 * Created with the bean, so getCallerParam never returns null; callers add entries to this
	 * same map, since the getter hands out the bean's own instance.
	 */
	private HashMap<String, Object> callerParam = new HashMap<String, Object>();
	private boolean userNearby;
	private boolean useLocation;
	private boolean suggest;
	private boolean needReturn;
	private boolean history;
	/**
	 * Null unless set inside this class.
	 */
	private String typeId;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getVisitorSrc() {
		return visitorSrc;
	}

	public void setVisitorSrc(String visitorSrc) {
		this.visitorSrc = visitorSrc;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public Point getSearchPoint() {
		return searchPoint;
	}

	public void setSearchPoint(Point searchPoint) {
		this.searchPoint = searchPoint;
	}

	public String getHttpGroupName() {
		return httpGroupName;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageNum() {
		return pageNum;
	}

	public HashMap<String, Object> getCallerParam() {
		return callerParam;
	}

	public boolean isUserNearby() {
		return userNearby;
	}

	public void setUserNearby(boolean userNearby) {
		this.userNearby = userNearby;
	}

	public boolean isUseLocation() {
		return useLocation;
	}

	public void setUseLocation(boolean useLocation) {
		this.useLocation = useLocation;
	}

	public boolean isSuggest() {
		return suggest;
	}

	public boolean isNeedReturn() {
		return needReturn;
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	public String getTypeId() {
		return typeId;
	}
}
