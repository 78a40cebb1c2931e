// Stand-in for the native half of MaskDrawer in the navigation engine's library libsdk.so: a
// Robolectric shadow (listed in robolectric.properties) that serves none of its natives, so they
// do nothing and answer 0.
package com.ellaza.libsdk;

import com.ellaza.map.MaskDrawer;

import org.robolectric.annotation.Implements;

@Implements(MaskDrawer.class)
public class ShadowMaskDrawer {
}
