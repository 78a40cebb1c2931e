/*
 * Map layer built from WKT text, one geometry per line, plus stroke and fill styling.
 * getGeometries parses the text with JTS on first use and caches the result. When
 * FeatureFlags.enabled is set, getShapes triangulates those geometries with Poly2triUtil and
 * caches one MapShape per Delaunay triangle. update copies only the styling and the text is fixed
 * at construction, so neither cache is rebuilt once filled.
 */
package cn.rensaza.map;

import cn.vellavex.FeatureFlags;
import cn.vellavex.android.exception.VellavexException;
import cn.vellavex.android.map.MapShape;
import cn.rensaza.Poly2triUtil;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.poly2tri.triangulation.delaunay.DelaunayTriangle;

public class WKTMapLayer extends MapLayer {

    private boolean overlayShapes2Engine = false;
    private String wkt = null;
    private int color = 0x88776655;
    private float opacity = 0.5f;
    private int width = 2;
    private int fillColor = 0x88776655;
    private int fillPattern = 0x88776655;
    private int patternColor = 0x88776655;

    /**
     * Lazy caches; null means not yet built.
     */
    private Collection geometries = null;
    private List shapes = null;

    public WKTMapLayer(String name, String wkt, int color, float opacity, int width,
                       int fillColor, int fillPattern, int patternColor) {
        super(name, LayerType.WKT);
        this.wkt = wkt;
        this.color = color;
        this.opacity = opacity;
        this.width = width;
        this.fillColor = fillColor;
        this.fillPattern = fillPattern;
        this.patternColor = patternColor;
    }

    public WKTMapLayer clone() {
        WKTMapLayer layer = new WKTMapLayer(name, wkt, color, opacity, width, fillColor, fillPattern, patternColor);
        layer.visible = visible;
        layer.featrueFilterList.addAll(featrueFilterList);
        return layer;
    }

    public int getColor() {
        return color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFillPattern() {
        return fillPattern;
    }

    public Collection getGeometries() {
        // Each line of wkt is read as its own geometry. If any line fails, the list is cleared and
        // kept empty, so later calls do not parse again. A null wkt returns null.
        if (this.geometries == null && wkt != null) {
            String[] poiWkt = wkt.split("\n");
            geometries = new ArrayList();
            WKTReader wktReader = new WKTReader();
            for (String t : poiWkt) {
                try {
                    Geometry geometry = wktReader.read(t);
                    this.geometries.add(geometry);
                } catch (Exception e) {
                    e.printStackTrace();
                    geometries.clear(); // 解析不成功则清空
                    break;
                }
            }
        }
        return this.geometries;
    }

    public String getKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append("_");
        builder.append(mapType);
        // Only the text's hash is included, and the style values follow with no separators, so the
        // key changes whenever update changes the style.
        builder.append(this.wkt.hashCode());
        builder.append(color);
        builder.append(opacity);
        builder.append(width);
        builder.append(fillColor);
        builder.append(fillPattern);
        builder.append(patternColor);
        return builder.toString();
    }

    public String getName() {
        return name;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getPatternColor() {
        return patternColor;
    }

    public List getShapes() {
        // With the flag off, nothing is parsed and null is returned.
        if (!FeatureFlags.enabled) {
            return null;
        }
        Collection geometries = getGeometries();
        if (this.shapes == null && geometries != null) {
            List<DelaunayTriangle> triangles = Poly2triUtil.delaunay(geometries);
            // When triangulation returns null, shapes stays null and the next call tries again.
            if (triangles != null) {
                List list1 = new ArrayList<MapShape>();
                int index = 0;
                for (DelaunayTriangle delaunayTriangle : triangles) {
                    List<Position> list = new ArrayList<Position>();
                    // Vertices go in as 2, 1, 0, with each point's X used as latitude and Y as
                    // longitude, then wrapped by the Position constructor.
                    list.add(new Position(delaunayTriangle.points[2].getX(),
                            delaunayTriangle.points[2].getY()));
                    list.add(new Position(delaunayTriangle.points[1].getX(),
                            delaunayTriangle.points[1].getY()));
                    list.add(new Position(delaunayTriangle.points[0].getX(),
                            delaunayTriangle.points[0].getY()));
                    try {
                        // index++ runs before the MapShape constructor, so a shape that throws
                        // still uses its number. If triangle 1 fails, the ids end in _0 and _2.
                        list1.add(new MapShape(list, getKey() + "_" + index++));
                    } catch (VellavexException exp) {
                        exp.printStackTrace();
                    }
                }
                shapes = list1;
            }
        }
        return this.shapes;
    }

    public String getWKT() {
        return wkt;
    }

    public int getWidth() {
        return width;
    }

    public boolean isOverlayShapes2Engine() {
        return overlayShapes2Engine;
    }

    public void setOverlayShapes2Engine(boolean overlayShapes2Engine) {
        this.overlayShapes2Engine = overlayShapes2Engine;
    }

    public void update(MapLayer layer) {
        super.update(layer);
        if (layer instanceof WKTMapLayer) {
            WKTMapLayer kLayer = (WKTMapLayer) layer;
            this.color = kLayer.color;
            this.opacity = kLayer.opacity;
            this.width = kLayer.width;
            this.fillColor = kLayer.fillColor;
            this.fillPattern = kLayer.fillPattern;
            this.patternColor = kLayer.patternColor;
        }
    }

}
