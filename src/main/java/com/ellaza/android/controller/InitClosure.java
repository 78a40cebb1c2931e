package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of SearchController.init, as the aspect proceeds to it (state: the controller,
 * the arguments, the join point).
 */
public class InitClosure extends AroundClosure {
	public InitClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] s = state;
		SearchController.initBody((SearchController) s[0], (JoinPoint) s[1]);
		return null;
	}
}
