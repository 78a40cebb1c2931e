// Stand-in for the NotchFit library (com.wcl.notchfit, not served by any registry here): the
// window's display cut-out.
package com.wcl.notchfit.args;

public class NotchProperty {
    private final boolean notch;
    private final int notchHeight;

    public NotchProperty(boolean notch, int notchHeight) {
        this.notch = notch;
        this.notchHeight = notchHeight;
    }
}
