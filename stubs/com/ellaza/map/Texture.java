// Stand-in for the navigation engine's GL texture (native library libsdk.so): a handle only.
package com.ellaza.map;

public class Texture {
    /** No GL textures are made: 0. */
    public long getHandle() {
        return 0;
    }
}
