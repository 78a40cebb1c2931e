package com.ellaza.android.controller;

import com.ellaza.android.query.bean.PoiCity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of SearchController.setLastCity, as the aspect proceeds to it (state: the controller,
 * the arguments, the join point).
 */
public class SetLastCityClosure extends AroundClosure {
	public SetLastCityClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] s = state;
		SearchController.setLastCityBody((SearchController) s[0], (PoiCity) s[1], (JoinPoint) s[2]);
		return null;
	}
}
