// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
// Holds the style's sources, layers (bottom to top) and images. The style document at the uri
// is not fetched: a style starts empty and the app adds what it draws.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    private final String uri;
    private final MapView view;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    /**
     * Starts true because nothing is fetched; the SDK reports a style as fully loaded only after
     * its document has loaded.
     */
    private boolean fullyLoaded = true;

    Style(String uri, MapView view) {
        this.uri = uri;
        this.view = view;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }

    public static class Builder {
        private String uri;

        public Builder fromUri(String uri) { this.uri = uri; return this; }

        public String getUri() { return uri; }
    }

    public String getUri() { return uri; }

    public boolean isFullyLoaded() { return fullyLoaded; }

    void clear() {
        fullyLoaded = false;
        sources.clear();
        layers.clear();
        images.clear();
    }

    private void changed() {
        if (view != null) view.invalidate();
    }

    // ---- sources ----

    public void addSource(@NonNull Source source) {
        // A duplicate id throws IllegalStateException here, where the SDK throws
        // CannotAddSourceException; insert likewise throws IllegalStateException for duplicate
        // layers, missing anchors and bad indexes instead of CannotAddLayerException.
        if (sources.containsKey(source.getId()))
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        sources.put(source.getId(), source);
        source.attach(view);
        changed();
    }

    public Source getSource(String id) { return sources.get(id); }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) { return (T) sources.get(id); }

    public List<Source> getSources() { return new ArrayList<>(sources.values()); }

    /** A source in use by a layer stays (false), as in the SDK. */
    public boolean removeSource(String id) {
        for (Layer l : layers) if (id.equals(l.getSourceId())) return false;
        Source s = sources.remove(id);
        if (s != null) s.attach(null);
        changed();
        return s != null;
    }

    public boolean removeSource(@NonNull Source source) { return removeSource(source.getId()); }

    // ---- layers ----

    private int indexOf(String id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).getId().equals(id)) return i;
        return -1;
    }

    private void insert(Layer layer, int index) {
        if (indexOf(layer.getId()) >= 0) throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        if (index < 0 || index > layers.size()) throw new IllegalStateException("Layer index " + index + " out of range");
        layers.add(index, layer);
        layer.attach(view);
        changed();
    }

    public void addLayer(@NonNull Layer layer) { insert(layer, layers.size()); }

    public void addLayerBelow(@NonNull Layer layer, @NonNull String below) {
        int i = indexOf(below);
        if (i < 0) throw new IllegalStateException("Could not find layer " + below);
        insert(layer, i);
    }

    public void addLayerAbove(@NonNull Layer layer, @NonNull String above) {
        int i = indexOf(above);
        if (i < 0) throw new IllegalStateException("Could not find layer " + above);
        insert(layer, i + 1);
    }

    public void addLayerAt(@NonNull Layer layer, int index) { insert(layer, index); }

    public Layer getLayer(String id) {
        int i = indexOf(id);
        return i < 0 ? null : layers.get(i);
    }

    @SuppressWarnings("unchecked")
    public <T extends Layer> T getLayerAs(String id) { return (T) getLayer(id); }

    public List<Layer> getLayers() { return new ArrayList<>(layers); }

    public boolean removeLayer(String id) {
        int i = indexOf(id);
        if (i < 0) return false;
        layers.remove(i).attach(null);
        changed();
        return true;
    }

    public boolean removeLayer(@NonNull Layer layer) { return removeLayer(layer.getId()); }

    public boolean removeLayerAt(int index) {
        if (index < 0 || index >= layers.size()) return false;
        return removeLayer(layers.get(index).getId());
    }

    // ---- images ----

    public void addImage(@NonNull String name, @NonNull Bitmap image) {
        images.put(name, image);
        changed();
    }

    public void addImages(@NonNull HashMap<String, Bitmap> images) {
        this.images.putAll(images);
        changed();
    }

    public Bitmap getImage(@NonNull String id) { return images.get(id); }

    public void removeImage(@NonNull String name) {
        images.remove(name);
        changed();
    }
}
