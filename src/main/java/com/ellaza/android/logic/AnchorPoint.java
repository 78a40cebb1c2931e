package com.ellaza.android.logic;

/**
 * An anchor of a vector overlay, as the engine returns it.
 */
public class AnchorPoint {
}
