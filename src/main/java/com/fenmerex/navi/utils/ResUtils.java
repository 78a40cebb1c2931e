package com.fenmerex.navi.utils;

/**
 * ResourceUtils under the name RouteUtils uses.
 */
public class ResUtils extends ResourceUtils {
}
