/*
 * Identifies one map tile by its XYZ coordinates and its MapLayer. Tiles sort by
 * distanceFromCenter, while equals and hashCode use only xyz and mapLayer. As a result, two tiles
 * can compare as 0 without being equal.
 */
package cn.vellavex.android.map;

import cn.vellavex.android.util.XYZ;
import cn.rensaza.map.MapLayer;

public class Tile implements Comparable {
	private MapLayer mapLayer = null;
	public XYZ xyz = new XYZ(0, 0, 0);
	public int distanceFromCenter = 0;

	public Tile(MapLayer mapLayer) {
		this.mapLayer = mapLayer;
	}

	public int compareTo(Tile tile) {
		// Nearer tiles sort first: distances 3 and 5 give -1.
		if (distanceFromCenter < tile.distanceFromCenter) {
			return -1;
		}
		if (distanceFromCenter > tile.distanceFromCenter) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compareTo(Object o) {
		return compareTo((Tile) o);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof Tile) {
			Tile objTile = (Tile) obj;
			return xyz.equals(objTile.xyz) && mapLayer.equals(objTile.mapLayer);
		}
		return false;
	}

	public MapLayer getMapLayer() {
		return mapLayer;
	}

	@Override
	public int hashCode() {
		// The hash combines the same two fields that equals uses, so equal tiles get equal hashes.
		return xyz.hashCode() * 29 + mapLayer.hashCode();
	}

	public void setMapLayer(MapLayer mapLayer) {
		this.mapLayer = mapLayer;
	}

	@Override
	public String toString() {
		// Produces x_y_z_key; for example, x=3, y=5, z=10 gives "3_5_10_" followed by the layer
		// key.
		return "" + xyz.x + "_" + xyz.y + "_" + xyz.z + "_" + mapLayer.getKey();
	}
}
