package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The body of SearchController.hitPoi, as the aspect proceeds to it (state: the controller,
 * the arguments, the join point).
 */
public class HitPoiClosure extends AroundClosure {
	public HitPoiClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] s = state;
		SearchController.hitPoiBody((SearchController) s[0], (Poi) s[1], (String) s[2], Conversions.intValue(s[3]), (JoinPoint) s[4]);
		return null;
	}
}
