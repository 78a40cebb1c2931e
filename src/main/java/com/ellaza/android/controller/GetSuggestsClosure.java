package com.ellaza.android.controller;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of SearchController.getSuggests, as the aspect proceeds to it (state: the controller,
 * the arguments, the join point).
 */
public class GetSuggestsClosure extends AroundClosure {
	public GetSuggestsClosure(Object[] state) {
		super(state);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object run(Object[] args) {
		Object[] s = state;
		SearchController.getSuggestsBody((SearchController) s[0], (SearchController.SuggestType) s[1], (SearchInfoBean) s[2], (Listener.GenericListener) s[3], (JoinPoint) s[4]);
		return null;
	}
}
