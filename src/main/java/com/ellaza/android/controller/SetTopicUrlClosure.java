package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of SearchController.setTopicUrl, as the aspect proceeds to it (state: the controller,
 * the arguments, the join point).
 */
public class SetTopicUrlClosure extends AroundClosure {
	public SetTopicUrlClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] s = state;
		SearchController.setTopicUrlBody((SearchController) s[0], (String) s[1], (JoinPoint) s[2]);
		return null;
	}
}
