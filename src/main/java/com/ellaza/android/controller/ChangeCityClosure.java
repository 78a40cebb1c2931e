package com.ellaza.android.controller;

import com.ellaza.android.query.bean.DistrictSwapResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of SearchController.changeCity(DistrictSwapResult), as the aspect proceeds to it (state: the controller,
 * the arguments, the join point).
 */
public class ChangeCityClosure extends AroundClosure {
	public ChangeCityClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] s = state;
		SearchController.changeCityBody((SearchController) s[0], (DistrictSwapResult) s[1], (JoinPoint) s[2]);
		return null;
	}
}
