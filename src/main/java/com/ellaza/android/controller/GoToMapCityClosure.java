package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of SearchController.goToMapCity, as the aspect proceeds to it (state: the controller,
 * the arguments, the join point).
 */
public class GoToMapCityClosure extends AroundClosure {
	public GoToMapCityClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] s = state;
		SearchController.goToMapCityBody((SearchController) s[0], (Object) s[1], (JoinPoint) s[2]);
		return null;
	}
}
