package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of SearchController.setSearchUrl, as the aspect proceeds to it (state: the controller,
 * the arguments, the join point).
 */
public class SetSearchUrlClosure extends AroundClosure {
	public SetSearchUrlClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] s = state;
		SearchController.setSearchUrlBody((SearchController) s[0], (String) s[1], (JoinPoint) s[2]);
		return null;
	}
}
