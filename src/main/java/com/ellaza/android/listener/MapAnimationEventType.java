/*
 * The two phases a camera animation event reports.
 */
package com.ellaza.android.listener;

public enum MapAnimationEventType {
    START, END
}
