package com.fenmerex.sdk;

/**
 * The navigation's API as a host app gets it (FDNavimanager.getInstance()).
 */
public interface NaviApi extends NaviBaseApi {
}
