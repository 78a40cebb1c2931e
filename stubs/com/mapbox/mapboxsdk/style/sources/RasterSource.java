// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
// Tiles are not fetched.
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource extends Source {
    public static final int DEFAULT_TILE_SIZE = 512;
    private final TileSet tileSet;
    private final String uri;
    private final int tileSize;

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        super(id);
        this.tileSet = tileSet;
        this.uri = null;
        this.tileSize = tileSize;
    }

    public RasterSource(String id, TileSet tileSet) { this(id, tileSet, DEFAULT_TILE_SIZE); }

    public RasterSource(String id, String uri, int tileSize) {
        super(id);
        this.tileSet = null;
        this.uri = uri;
        this.tileSize = tileSize;
    }

    public TileSet getTileSet() { return tileSet; }

    public String getUri() { return uri; }

    public int getTileSize() { return tileSize; }
}
