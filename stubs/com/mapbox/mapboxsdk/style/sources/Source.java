// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
package com.mapbox.mapboxsdk.style.sources;

import android.view.View;

public abstract class Source {
    private final String id;
    private View view;

    protected Source(String id) { this.id = id; }

    public String getId() { return id; }

    /** Called by the style when the source is added (the map view) or removed (null). */
    public void attach(View view) { this.view = view; }

    protected void changed() {
        if (view != null) view.postInvalidate();
    }
}
