/*
 * Map layer whose tiles come from a supplied TKMapView.ITileProvider, keyed by layer name, type
 * and provider.
 */
package cn.rensaza.map;

import cn.rensaza.TKMapView;

public class RasterMapLayer extends MapLayer {

    private TKMapView.ITileProvider tileProvider = null;

    public RasterMapLayer(String name, TKMapView.ITileProvider tileProvider) {
        super(name, LayerType.RASTER);
        this.tileProvider = tileProvider;
    }

    public RasterMapLayer clone() {
        // The copy shares the same provider object and keeps visibility.
        RasterMapLayer layer = new RasterMapLayer(name, tileProvider);
        layer.visible = visible;
        return layer;
    }

    public TKMapView.ITileProvider getITileProvider() {
        return tileProvider;
    }

    @Override
    public String getKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append("_");
        builder.append(mapType);
        builder.append("_");
        // Uses the provider's string form, so the key follows whatever that returns.
        builder.append(tileProvider);
        return builder.toString();
    }

}
