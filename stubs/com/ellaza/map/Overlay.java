// Stand-in for the navigation engine's map overlay (native library libsdk.so): something drawn on
// the map that a tap can hit, carrying the app's data.
package com.ellaza.map;

public class Overlay {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
