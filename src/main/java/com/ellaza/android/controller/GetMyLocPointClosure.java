package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of SearchController.getMyLocPoint, as the aspect proceeds to it (state: the controller,
 * the arguments, the join point).
 */
public class GetMyLocPointClosure extends AroundClosure {
	public GetMyLocPointClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] s = state;
		SearchController.getMyLocPointBody((SearchController) s[0], (JoinPoint) s[1]);
		return null;
	}
}
