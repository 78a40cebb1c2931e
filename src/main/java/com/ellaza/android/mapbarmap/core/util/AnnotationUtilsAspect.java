package com.ellaza.android.mapbarmap.core.util;

/**
 * Aspect that relates the modules at class-load time. The modules are registered in order by
 * MainActivity, so there is nothing left to relate when the application class loads.
 */
public class AnnotationUtilsAspect {
    private static final AnnotationUtilsAspect INSTANCE = new AnnotationUtilsAspect();

    public static AnnotationUtilsAspect aspectOf() {
        return INSTANCE;
    }

    public void moduleRelation() {
    }
}
