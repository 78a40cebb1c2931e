package cn.rensaza.map;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer the map draws: vector data, raster tiles or WKT shapes. Layers are the same layer when
 * their keys agree.
 */
public abstract class MapLayer {
    public enum LayerType { NORMAL, RASTER, WKT }

    protected String name;
    protected LayerType mapType;
    public boolean visible = true;
    protected List featrueFilterList = new ArrayList();

    public MapLayer(String name, LayerType type) {
        this.name = name;
        this.mapType = type;
    }

    public abstract String getKey();

    public abstract MapLayer clone();

    public void update(MapLayer layer) {
        visible = layer.visible;
        featrueFilterList.clear();
        featrueFilterList.addAll(layer.featrueFilterList);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MapLayer && getKey().equals(((MapLayer) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
