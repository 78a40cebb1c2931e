package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of SearchController.clearPoiSearch, as the aspect proceeds to it (state: the controller,
 * the arguments, the join point).
 */
public class ClearPoiSearchClosure extends AroundClosure {
	public ClearPoiSearchClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] s = state;
		SearchController.clearPoiSearchBody((SearchController) s[0], (JoinPoint) s[1]);
		return null;
	}
}
