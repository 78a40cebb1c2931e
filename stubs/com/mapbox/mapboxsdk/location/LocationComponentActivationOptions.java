// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.mapboxsdk.maps.Style;

/**
 * Keeps only the context, style, engine, request and default-engine flag; the SDK builder also
 * takes component options and a style resource, and its build checks more, such as a null style.
 */
public class LocationComponentActivationOptions {
    private final Builder b;

    private LocationComponentActivationOptions(Builder b) { this.b = b; }

    public static Builder builder(@NonNull Context context, @NonNull Style style) { return new Builder(context, style); }

    public Context context() { return b.context; }

    public Style style() { return b.style; }

    public LocationEngine locationEngine() { return b.locationEngine; }

    public LocationEngineRequest locationEngineRequest() { return b.request; }

    public boolean useDefaultLocationEngine() { return b.useDefault; }

    public static class Builder {
        private final Context context;
        private final Style style;
        private LocationEngine locationEngine;
        private LocationEngineRequest request;
        private boolean useDefault = true;

        Builder(Context context, Style style) {
            this.context = context;
            this.style = style;
        }

        public Builder locationEngine(LocationEngine engine) { locationEngine = engine; return this; }

        public Builder locationEngineRequest(LocationEngineRequest request) { this.request = request; return this; }

        public Builder useDefaultLocationEngine(boolean use) { useDefault = use; return this; }

        public LocationComponentActivationOptions build() {
            if (!style.isFullyLoaded()) throw new IllegalArgumentException("Style in LocationComponentActivationOptions isn't fully loaded.");
            return new LocationComponentActivationOptions(this);
        }
    }
}
