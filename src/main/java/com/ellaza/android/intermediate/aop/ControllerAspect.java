package com.ellaza.android.intermediate.aop;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The aspect woven around the controllers' methods: each method hands its join point here, and
 * the advice proceeds to the method's body.
 */
public class ControllerAspect {
    private static final ControllerAspect INSTANCE = new ControllerAspect();

    public static ControllerAspect aspectOf() {
        return INSTANCE;
    }

    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }
}
