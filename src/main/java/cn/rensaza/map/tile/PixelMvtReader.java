/*
 * Cuts requested map tiles out of stored, compressed pixel-space vector tiles and re-encodes them.
 * `split` finds the stored base tile for a request with `getBaseTile` and fetches its bytes with
 * `getMvt`, then inflates and decodes them. It then filters the features by their "z" attribute
 * and by a size tolerance that grows with zoom, simplifies or clips them as needed, and rescales
 * them into the requested tile's pixel space. Data files are picked by a one-byte file id through
 * the map that `setDataFiles` fills, with the project's own file as the fallback. `unionIndex`
 * merges other index files into the project index so that their tiles become readable here.
 */
package cn.rensaza.map.tile;

import cn.rensaza.map.tile.data.Tile;
import cn.rensaza.map.tile.data.ZFeature;
import cn.rensaza.map.tile.data.ZFeatures;
import cn.rensaza.map.tile.no.ecc.vectortile.BaseTileDecoder;
import cn.rensaza.map.tile.no.ecc.vectortile.PixelTileDecoder;
import cn.rensaza.map.tile.no.ecc.vectortile.PixelTileEncoder;
import cn.rensaza.map.tile.utils.GeoUtil;
import cn.rensaza.map.tile.utils.MvtHelp;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.simplify.DouglasPeuckerSimplifier;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PixelMvtReader extends BaseMvtReader {
    /**
     * Pixel size of a stored tile for one zoom step; the sizes derived below are this value times
     * a power of two.
     */
    public static final int baseTileSize = 1024;
    public static final int baseTolerance = 2;
    /**
     * File id to data path, already prefixed with the workspace but without the data suffix, which
     * `getDataFilePath` appends.
     */
    private Map<Integer, String> dataFiles = new HashMap<>();


    public PixelMvtReader(String workSpace, String projectName) {
        super(workSpace, projectName);
    }

    /**
     * Returns null when there are no bytes, when inflation fails, or when decoding throws; callers
     * treat null as "no tile". A null layer decodes every layer, and any other name is lowercased
     * first.
     */
    private BaseTileDecoder.FeatureIterable decode(byte[] data, String layerName) {
        if (data == null) {
            return null;
        }
        byte[] bs = MvtHelp.Inflater(data);
        if (bs == null) {
            return null;
        }
        BaseTileDecoder m_Decoder = new PixelTileDecoder();
        ((PixelTileDecoder)m_Decoder).setAutoScale(false);
        try {
            if (layerName == null) {
                return m_Decoder.decode(bs);
            } else {
                return m_Decoder.decode(bs, layerName.toLowerCase());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // tile bounds in the pixel space of the base tile
    private Geometry getBbox(Tile tile, Tile baseTile, int tileSize) {
        // Builds the tile's polygon from its longitude/latitude corners and maps it into the pixel
        // space of the base tile at the given size, so it can be compared with decoded geometries.
        return GeoUtil.transform(GeoUtil.createPolygon(translator.tileColRowToLngLat(tile.x, tile.y, tile.z, 512, 7.99)),
                baseTile, tileSize);
    }

    /**
     * Worked example: with a next stored zoom of 12 and a floor stored zoom of 10, the size is
     * 2^(12-1-10) * 1024 = 2048. The floor zoom is capped at 18 and the upper zoom at 19.
     */
    public int getCurTileSize(int z) {
        int maxZoom = MvtHelp.getUpZoom(zooms, z);
        int baseScale = MvtHelp.getFloorZoom(zooms, z);
        if (baseScale > 18) {
            baseScale = 18;
        }
        if (maxZoom > 19) {
            maxZoom = 19;
        }
        return (int) Math.pow(2, maxZoom - 1 - baseScale) * baseTileSize;
    }


    /**
     * Adds to the existing entries rather than replacing them, and a repeated id overwrites its
     * earlier path. No separator is inserted between the workspace and the file name.
     */
    public void setDataFiles(Map<Integer, String> dataFiles) {
        for (Integer key : dataFiles.keySet()) {
            String fileName = dataFiles.get(key);
            this.dataFiles.put(key, this.workSpace + fileName);
        }
    }

    @Override
    public String getDataFilePath(byte info) {
        // Negative ids, which means any byte above 127, and ids with no registered file both fall
        // back to the project's own data file.
        if (info >= 0 && dataFiles.containsKey((int) info)) {
            return dataFiles.get((int) info) + suff_data;
        } else {
            return this.workSpace + projectName + suff_data;
        }
    }

    /**
     * Only reports whether the base tile's bytes were found and decoded; the features are not
     * checked, so an empty result still counts.
     */
    public boolean exist(Tile tile, String layer) {
        Tile baseTile = getBaseTile(tile);
        byte[] data = getMvt(baseTile);
        BaseTileDecoder.FeatureIterable mvtTile = decode(data, layer);
        return mvtTile != null;
    }

    /**
     * Each index entry is a 4-byte data offset followed by a 1-byte file id. Entries are written
     * at the position computed from the other file's extents, so both index files must share the
     * same layout for each zoom.
     */
    public void unionIndex(String index) {
        RandomAccessFile indexRf = null, otherRf = null;
        int offset;
        byte[] temp = new byte[4];
        try {
            indexRf = new RandomAccessFile(this.workSpace + projectName + suff_index, "rw");
            otherRf = new RandomAccessFile(this.workSpace + index + suff_index, "r");

            for (int zoom : zooms) {
                int[] indexInfo = MvtHelp.getIndexInfo(otherRf, zoom);
                for (int cy = indexInfo[1]; cy <= indexInfo[3]; cy++) {
                    for (int cx = indexInfo[0]; cx <= indexInfo[2]; cx++) {
                        offset = indexInfo[4] + MvtHelp.getIndexOffset(indexInfo[0], indexInfo[1], indexInfo[2], indexInfo[3], cx, cy);
                        otherRf.seek(offset);
                        otherRf.read(temp, 0, temp.length);

                        int dataOffset = MvtHelp.ByteArrayToInt(temp);
                        // An offset of zero or less means that tile is absent, and the project's
                        // existing entry is left as it is.
                        if (dataOffset > 0) {
                            indexRf.seek(offset);
                            indexRf.write(MvtHelp.IntToByteArray(dataOffset));

                            indexRf.seek(offset + 4);
                            otherRf.seek(offset + 4);
                            byte fileId = otherRf.readByte();
                            indexRf.writeByte(fileId);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (otherRf != null) {
                    otherRf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (indexRf != null) {
                    indexRf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Merges oldest files first, so where two files hold the same tile, the most recently modified
     * one wins.
     */
    public void unionIndex() {
        File f = new File(workSpace);
        File[] files = f.listFiles((dir, name) -> {
            return name.endsWith(".index") && !name.equalsIgnoreCase(projectName + ".index");
        });
        if (files != null && files.length > 0) {
            List<File> fileList = Arrays.asList(files);
            Collections.sort(fileList, (o1, o2) -> {
                return Long.compare(o1.lastModified(), o2.lastModified());
            });
            for (File file : fileList) {
                unionIndex(file.getName().replace(".index", ""));
            }
        }
    }

    @Override
    public ZFeatures split(Tile tile, int baseZoom, String layer, boolean multiDb) {
        ZFeatures features = new ZFeatures();
        Tile baseTile = getBaseTile(tile);
        BaseTileDecoder.FeatureIterable featureIterable = decode(getMvt(baseTile), layer);
        if (featureIterable == null) {
            return features;
        }

        // Worked example: with tile.z 10 and a next stored zoom of 12, maxZoom is 11. For a base
        // tile at zoom 10, baseScale is 2^(11-10) = 2 and baseSize is 2048.
        int maxZoom = MvtHelp.getUpZoom(zooms, tile.z) - 1;
        int baseScale = (int) Math.pow(2, Math.min(maxZoom, 18) - Math.min(baseTile.z, 18));
        int baseSize = baseScale * baseTileSize;

        Geometry orgTile = getBbox(tile, baseTile, baseSize);
        int tileSize;
        // With multiDb the output extent is fixed at 4096. Otherwise, for example, baseZoom 12 and
        // tile.z 10 give 4 * 1024 = 4096.
        if (multiDb) {
            tileSize = 4096;
        } else {
            int scale = (int) Math.pow(2, Math.min(baseZoom, 18) - Math.min(tile.z, 18));
            tileSize = scale * baseTileSize;
        }

        // Worked example: maxZoom 11 and baseZoom 10 give 2 * 2 = 4 pixels. Polygons with an area
        // under 16 and lines shorter than 4 are dropped.
        int tolerance = (int) Math.pow(2, Math.min(maxZoom, 18) - Math.min(baseZoom, 18)) * baseTolerance;

        for (BaseTileDecoder.Feature f : featureIterable) {
            Map<String, Object> attributes = f.getAttributes();

            // Every feature needs a "z" attribute that parses as a long; a missing one becomes
            // "null" and throws NumberFormatException, which aborts the whole split.
            Long z = Long.parseLong(String.valueOf(attributes.get("z")));
            if (z > (baseZoom + 1)) {
                continue;
            }

            Geometry geometry = f.getGeometry();
            if (geometry instanceof Polygon && geometry.getArea() < tolerance * tolerance) {
                continue;
            } else if ((geometry instanceof LineString) && geometry.getLength() < tolerance) {
                continue;
            }

            if (geometry.intersects(orgTile)) {
                // Simplification runs only at baseZoom when a finer stored zoom exists, and it
                // uses half the size tolerance.
                if (tile.z == baseZoom && tile.z < maxZoom) {
                    DouglasPeuckerSimplifier simplifier = new DouglasPeuckerSimplifier(geometry);
                    double typeTolerance = tolerance * 0.5;
                    simplifier.setDistanceTolerance(typeTolerance);
                    simplifier.setEnsureValid(false);
                    geometry = simplifier.getResultGeometry();
                }

                // Clipping is done only for tiles deeper than their base tile. Polygons are grown
                // by a quarter pixel before intersecting. A JTS failure skips just that feature
                // after logging it.
                if (tile.z > baseTile.z) {
                    //clip boundary tile
                    try {
                        if (geometry instanceof Polygon) {
                            geometry = geometry.buffer(0.25);
                        }
                        geometry = geometry.intersection(orgTile);
                        if (geometry == null || geometry.isEmpty()) {
                            continue;
                        }
                    } catch (Exception e) {
                        System.out.println("tile: " + tile + "; layer: " + f.getLayerName());
                        e.printStackTrace();
                        continue;
                    }
                }

                // Rescales from the base tile's pixel space of size baseSize into this tile's
                // space of size tileSize.
                geometry = GeoUtil.transform(geometry, baseTile, tile, baseSize, tileSize);

                ZFeature feature = new ZFeature(geometry, f.getLayerName());
                // Every source attribute is copied, including "z".
                feature.attributes.putAll(attributes);

                features.add(feature);
            }
        }

        return features;
    }


    public byte[] encode(ZFeatures features, int tileSize) {
        // The encoder's extent equals tileSize, so callers must pass the same size used when
        // splitting.
        PixelTileEncoder encoder = new PixelTileEncoder(tileSize, 8, false);
        for (ZFeature feature : features) {
            encoder.addFeature(feature.layer, feature.attributes, feature.geometry);
        }
        return encoder.encode();
    }

    @Override
    public byte[] encode(ZFeatures features) {
        return encode(features, 4096);
    }


}
