// Stand-in for the NotchFit library (com.wcl.notchfit, not served by any registry here).
package com.wcl.notchfit.args;

public enum NotchScreenType {
    FULL_SCREEN
}
