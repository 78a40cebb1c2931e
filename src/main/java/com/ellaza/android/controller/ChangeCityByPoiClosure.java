package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of SearchController.changeCityByPoi, as the aspect proceeds to it (state: the controller,
 * the arguments, the join point).
 */
public class ChangeCityByPoiClosure extends AroundClosure {
	public ChangeCityByPoiClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] s = state;
		SearchController.changeCityPoiBody((SearchController) s[0], (Poi) s[1], (JoinPoint) s[2]);
		return null;
	}
}
