/*
 * Normal map layer identified by a map name, view name and numeric id, with drawing settings for
 * alpha, a bold feature and a mask. clone copies everything. update takes only the drawing
 * settings from another TKMapLayer and leaves the identifying fields as they are.
 */
package cn.rensaza.map;

import cn.rensaza.support.BoldFeature;

public class TKMapLayer extends MapLayer {

    private String mapName;
    private String viewName;
    private int mid;
    private float alpha = 1f;

    private BoldFeature boldFeature = null;

    private int mask = 7;

    public TKMapLayer(String name, String mapName, String viewName, int mid) {
        super(name, LayerType.NORMAL);
        this.mapName = mapName;
        this.viewName = viewName;
        this.mid = mid;
    }

    public TKMapLayer clone() {
        TKMapLayer layer = new TKMapLayer(name, mapName, viewName, mid);
        layer.visible = visible;
        // Filter entries go into the new layer's own list, while boldFeature is shared by
        // reference.
        layer.featrueFilterList.addAll(featrueFilterList);
        layer.boldFeature = boldFeature;
        layer.alpha = alpha;
        layer.mask = mask;
        return layer;
    }

    public float getAlpha() {
        return alpha;
    }

    public BoldFeature getBoldFeature() {
        return boldFeature;
    }

    /**
     * Joins name, type, mapName, viewName and mid with underscores. Alpha, mask and boldFeature
     * are left out, so update never changes the key.
     */
    public String getKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append("_");
        builder.append(mapType);
        builder.append("_");
        builder.append(mapName);
        builder.append("_");
        builder.append(viewName);
        builder.append("_");
        builder.append(mid);
        return builder.toString();
    }

    public String getMapName() {
        return mapName;
    }

    public int getMask() {
        return mask;
    }

    public int getMid() {
        return mid;
    }

    public String getViewName() {
        return viewName;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBoldFeature(BoldFeature boldFeature) {
        this.boldFeature = boldFeature;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public void update(MapLayer layer) {
        super.update(layer);
        // A layer of another subclass goes through the base update only.
        if (layer instanceof TKMapLayer) {
            TKMapLayer kLayer = (TKMapLayer) layer;
            this.boldFeature = kLayer.boldFeature;
            this.alpha = kLayer.alpha;
            this.mask = kLayer.mask;
        }
    }

}
