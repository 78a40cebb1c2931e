// Stand-in for the native half of Mark in the navigation engine's library libsdk.so: a Robolectric
// shadow (listed in robolectric.properties) that serves none of its natives, so they do nothing
// and answer 0/null/false.
package com.ellaza.libsdk;

import com.ellaza.map.Mark;

import org.robolectric.annotation.Implements;

@Implements(Mark.class)
public class ShadowMark {
}
