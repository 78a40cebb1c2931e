package com.fenmerex.sdk;

/**
 * The page a host app opened the navigation with.
 */
public enum FDNaviEnterType {
    FDNaviEnterType_Map, FDNaviEnterType_RouteManager, FDNaviEnterType_Method, FDNaviEnterType_Favorite,
    FDNaviEnterType_Search, FDNaviEnterType_SettingMain, FDNaviEnterType_SettingChild
}
