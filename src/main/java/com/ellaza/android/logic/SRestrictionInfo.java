package com.ellaza.android.logic;

/**
 * A restriction annotation on a route, as the engine returns it. Type 9 shows the panel.
 */
public class SRestrictionInfo {
    public int restrictionItemType;
    public int x;
    public int y;
    public int index;
}
