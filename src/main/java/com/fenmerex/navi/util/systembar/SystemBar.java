package com.fenmerex.navi.util.systembar;

/**
 * A system bar (status or navigation bar) of the window.
 */
public class SystemBar {
}
