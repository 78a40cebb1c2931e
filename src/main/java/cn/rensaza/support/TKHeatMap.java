/*
 * Clusters weighted Mercator points for each zoom level and renders them as 256-pixel heatmap
 * tiles. Points come in through add and are indexed lazily: buildIndex groups them into clusters
 * by grid cell and distance for one zoom, caches the result in gridMaps, and raises the shared
 * intensity maxima. getTile uses collectPoints to gather clusters from the requested tile and its
 * eight neighbours. It keeps those whose first point lies within the padded tile and passes them
 * to HeatmapRenderer, then flips and crops the bitmap. add and collectPoints guard the point list
 * and the index with lock.
 */
package cn.rensaza.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.vellavex.MapConfig;
import cn.vellavex.android.map.Tile;
import cn.vellavex.android.util.XYZ;
import cn.vellavex.android.util.MapUtil;
import cn.rensaza.XYDouble;
import cn.rensaza.map.heatmap.HeatmapRenderer;
import cn.rensaza.map.heatmap.WeightedLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TKHeatMap {
	/**
	 * A group of nearby points. position stays at the first point's position and is the centre for
	 * the radius test, while weight is set to the first intensity and then sums the intensities of
	 * the later points.
	 */
	static class Cluster {
		XYDouble position;
		ArrayList points;
		int weight = 1;

		Cluster(XYDouble position, ArrayList points) {
			this.position = position;
			this.points = points;
		}
	}

	/**
	 * Clustering radius and tile margin, in pixels at the rendered zoom.
	 */
	private static int padding = 32;
	/**
	 * Indexed by zoom 0 to 19, so any zoom outside that range fails with an index exception in
	 * buildIndex and getTile.
	 */
	static double[] scales = new double[20];
	static double[] squaredRadii = new double[20];

	public final static int MAX_ZOOM = 13;
	private String name;
	// Per-zoom scale relative to MAX_ZOOM and the squared clustering radius in base coordinates
	static {
		for (int i = 0; i < 20; i++) {
			// For zoom 12 the scale is 0.5 and the squared radius is 1024 / 0.25 = 4096, a 64-unit
			// radius in zoom-13 coordinates that is 32 pixels at zoom 12.
			scales[i] = Math.pow(2, i - MAX_ZOOM);
			squaredRadii[i] = padding * padding / (scales[i] * scales[i]);
		}
	}
	private ArrayList weightedPoints = new ArrayList();
	private HashMap gridMaps[] = null;
	private Object lock = new Object();
	/**
	 * Largest cluster weight seen by any buildIndex call, shared across zooms. It only grows, and
	 * each time it grows mMaxIntensity and mDrawCircleIntensity are recomputed from it as a tenth
	 * and a hundredth with integer division. All three stay -1 until a point is indexed.
	 */
	public int mRealMaxIntensity = -1;
	public int mMaxIntensity = -1;
	public int mDrawCircleIntensity = -1;
	private static Paint circlePaint;

	static {
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2);
		circlePaint.setColor(0x11888888);
	}

	public TKHeatMap(String name) {
		this.name = name;
	}

	/**
	 * Returns one list per cluster cached for zoom whose grid cell is covered by the given tiles;
	 * each entry is the cluster's own point list, not a copy made here.
	 */
	private ArrayList collectPoints(int zoom, ArrayList tiles) {
		ArrayList res = new ArrayList();
		ArrayList xys = new ArrayList();
		for (int i = 0; i < tiles.size(); i++) {
			List xyTmpList = MapUtil.tileToGridCells(
					((Tile) tiles.get(i)).xyz, zoom);
			// Tiles are deduplicated by their first cell only, so a tile whose first cell is
			// already listed adds none of its cells.
			if (!xys.contains(xyTmpList.get(0))) {
				xys.addAll(xyTmpList);
			}
		}
		// Building and reading the index under the same lock as add keeps the point list from
		// changing while clustering.
		synchronized (this.lock) {
			buildIndex(zoom);
			HashMap gridMap = this.gridMaps[zoom];
			for (int k = 0; k < xys.size(); k++) {
				XYInteger xy = (XYInteger) xys.get(k);
				if (gridMap.containsKey(xy)) {
					ArrayList clusters = (ArrayList) gridMap.get(xy);
					for (int i = 0; i < clusters.size(); i++) {
						res.add(((Cluster) clusters.get(i)).points);
					}
				}
			}

		}
		return res;
	}

	/**
	 * Once a zoom's grid map is cached this returns at once, so points added later do not appear
	 * at that zoom.
	 */
	private void buildIndex(int zoom) {
		if ((this.gridMaps != null) && (this.gridMaps[zoom] != null)) {
			return;
		}
		if (this.gridMaps == null) {
			this.gridMaps = new HashMap[20];
			for (int i = 0; i < 20; i++) {
				this.gridMaps[i] = null;
			}
		}
		double scale = scales[zoom];
		double radius = squaredRadii[zoom];
		HashMap gridMap = new HashMap();
		ArrayList cellEntries = new ArrayList();
		ArrayList points;
		XYDouble clusterPos;
		for (int i = 0; i < this.weightedPoints.size(); i++) {
			TKWeightedLatLng weightedPoint = (TKWeightedLatLng) this.weightedPoints
					.get(i);
			boolean added = false;
			if (weightedPoint.getPosition() == null) {
				continue;
			}
			// The cell key uses the position scaled to this zoom, but the distance test uses
			// unscaled zoom-13 coordinates, which is why squaredRadii divides by the scale
			// squared.
			XYInteger xy = MapUtil.pixelToGridCell(new XYDouble(
					weightedPoint.getPosition().x * scale,
					weightedPoint.getPosition().y * scale));
			// Linear scan over the clusters built so far. Only a cluster in the same cell and
			// within the radius of its first point can take the point, and the first such cluster
			// wins.
			for (int j = 0; j < cellEntries.size(); j++) {
				int weight = ((Cluster) ((CellEntry) cellEntries.get(j)).cluster).points
						.size();
				if (!xy.equals(((CellEntry) cellEntries.get(j)).key)) {
					continue;
				}
				clusterPos = ((CellEntry) cellEntries.get(j)).cluster.position;

				// At zoom 13 the squared radius is 1024, so a point 20 right and 20 down (800)
				// joins the cluster, while one 30 and 30 away (1800) does not.
				if ((weightedPoint.getPosition().x - clusterPos.x)
						* (weightedPoint.getPosition().x - clusterPos.x)
						+ (weightedPoint.getPosition().y - clusterPos.y)
						* (weightedPoint.getPosition().y - clusterPos.y) < radius) {
					((CellEntry) cellEntries.get(j)).cluster.weight += weightedPoint.intensity;
					((CellEntry) cellEntries.get(j)).cluster.points
							.add(weightedPoint);
					if (this.mRealMaxIntensity < ((CellEntry) cellEntries
							.get(j)).cluster.weight) {
						this.mRealMaxIntensity = ((CellEntry) cellEntries
								.get(j)).cluster.weight;
						this.mMaxIntensity = this.mRealMaxIntensity / 10;
						this.mDrawCircleIntensity = this.mRealMaxIntensity / 100;
					}
					added = true;
					break;
				}
			}
			if (added) {
				continue;
			}
			// With no match, the point starts a new cluster centred on a copy of its own position,
			// with its intensity as the weight.
			points = new ArrayList();
			points.add(weightedPoint);
			clusterPos = new XYDouble(weightedPoint.getPosition().x,
					weightedPoint.getPosition().y);

			Cluster cluster = new Cluster(clusterPos, points);
			cluster.weight = weightedPoint.intensity;
			cellEntries.add(new CellEntry(cluster, xy));
			if (this.mRealMaxIntensity < weightedPoint.intensity) {
				this.mRealMaxIntensity = weightedPoint.intensity;
				this.mMaxIntensity = weightedPoint.intensity / 10;
				this.mDrawCircleIntensity = weightedPoint.intensity / 100;
			}
		}
		// Groups the clusters by cell key so collectPoints can fetch all clusters of a cell with
		// one lookup.
		for (int j = 0; j < cellEntries.size(); j++) {
			if (!gridMap.containsKey(((CellEntry) cellEntries.get(j)).key)) {
				gridMap.put(((CellEntry) cellEntries.get(j)).key,
						new ArrayList());
			}
			((ArrayList) gridMap.get(((CellEntry) cellEntries.get(j)).key))
					.add(((CellEntry) cellEntries.get(j)).cluster);
		}
		this.gridMaps[zoom] = gridMap;
	}

	/**
	 * ArrayList.add always returns true, so this does too.
	 */
	public boolean add(TKWeightedLatLng point) {
		synchronized (this.lock) {
			if (this.weightedPoints.add(point)) {
				return true;
			}
			return false;
		}
	}

	public double getDrawCircleIntensities() {
		return this.mDrawCircleIntensity;
	}

	public double getMaxIntensities() {
		return this.mMaxIntensity;
	}

	public String getName() {
		return this.name;
	}

	public double getRealMaxIntensities() {
		return this.mRealMaxIntensity;
	}

	/**
	 * Clusters come from the 3-by-3 block of tiles around tile, so clusters just outside it,
	 * within padding, still blur into it.
	 */
	public Bitmap getTile(int zoom, Tile tile) {
		ArrayList tiles = new ArrayList();
		tiles.add(tile);

		Tile tile2 = new Tile(tile.getMapLayer());
		tile2.xyz = new XYZ(tile.xyz.x - 1, tile.xyz.y - 1,
				tile.xyz.z);
		tiles.add(tile2);

		XYDouble swPoint = new XYDouble(
				(tile.xyz.x - 1) * MapConfig.TILE_SIZE,
				(tile.xyz.y - 1) * MapConfig.TILE_SIZE);
		Tile tile3 = new Tile(tile.getMapLayer());
		tile3.xyz = new XYZ(tile.xyz.x, tile.xyz.y - 1,
				tile.xyz.z);
		tiles.add(tile3);

		Tile tile4 = new Tile(tile.getMapLayer());
		tile4.xyz = new XYZ(tile.xyz.x + 1, tile.xyz.y - 1,
				tile.xyz.z);
		tiles.add(tile4);

		Tile tile5 = new Tile(tile.getMapLayer());
		tile5.xyz = new XYZ(tile.xyz.x - 1, tile.xyz.y,
				tile.xyz.z);
		tiles.add(tile5);

		Tile tile6 = new Tile(tile.getMapLayer());
		tile6.xyz = new XYZ(tile.xyz.x + 1, tile.xyz.y,
				tile.xyz.z);
		tiles.add(tile6);

		Tile tile7 = new Tile(tile.getMapLayer());
		tile7.xyz = new XYZ(tile.xyz.x - 1, tile.xyz.y + 1,
				tile.xyz.z);
		tiles.add(tile7);

		Tile tile8 = new Tile(tile.getMapLayer());
		tile8.xyz = new XYZ(tile.xyz.x, tile.xyz.y + 1,
				tile.xyz.z);
		tiles.add(tile8);

		Tile tile9 = new Tile(tile.getMapLayer());
		tile9.xyz = new XYZ(tile.xyz.x + 1, tile.xyz.y + 1,
				tile.xyz.z);
		tiles.add(tile9);

		XYDouble neTmpPoint = new XYDouble(
				(tile.xyz.x + 1) * MapConfig.TILE_SIZE,
				(tile.xyz.y + 1) * MapConfig.TILE_SIZE);

		// Bounds of the tile extended by the padding on every side
		double dx1 = swPoint.x + MapConfig.TILE_SIZE
				- padding * 1;
		// dx1 = x*TILE_SIZE - 32 and dx2 = (x+1)*TILE_SIZE + 32, so for tile x = 3 the scaled x is
		// accepted from 3*TILE_SIZE - 32 to 4*TILE_SIZE + 32.
		double dy1 = swPoint.y + MapConfig.TILE_SIZE
				- padding * 1;

		double dx2 = neTmpPoint.x + padding * 1;
		double dy2 = neTmpPoint.y + padding * 1;

		// Converts map pixel units to the 256-pixel bitmap; it is 1 when TILE_SIZE is 256.
		double sPixel = 256D / MapConfig.TILE_SIZE;

		ArrayList clusteredPointLists = this.collectPoints(zoom, tiles);
		ArrayList clusteredInTilePointList = new ArrayList();

		for (ArrayList weights : (ArrayList<ArrayList>) clusteredPointLists) {
			if (weights.size() > 0) {
				// Only the first point places its cluster. Its offset from the padded tile corner
				// is stored on that shared point object, and each getTile call that draws it
				// overwrites the offset.
				double x = ((TKWeightedLatLng) weights.get(0)).getPosition().x
						* scales[zoom];
				double y = ((TKWeightedLatLng) weights.get(0)).getPosition().y
						* scales[zoom];

				XYDouble clusteredCvtPoint = new XYDouble(x, y);
				if ((clusteredCvtPoint.x >= dx1)
						&& (clusteredCvtPoint.x <= dx2)
						&& (clusteredCvtPoint.y >= dy1)
						&& (clusteredCvtPoint.y <= dy2)) {
					((TKWeightedLatLng) weights.get(0)).offset.x = (clusteredCvtPoint.x - dx1);
					((TKWeightedLatLng) weights.get(0)).offset.y = (clusteredCvtPoint.y - dy1);
					clusteredInTilePointList.add(weights);
				}
			}
		}
		// When nothing is in range, an empty 256-pixel bitmap is returned without rendering.
		if (clusteredInTilePointList.size() == 0) {
			return Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		}
		List heatPoints = new ArrayList();

		for (ArrayList weightedPointList : (ArrayList<ArrayList>) clusteredInTilePointList) {
			// The heat weight is the cluster's point count, not its summed intensity, times
			// 2^(zoom - 7). For 3 points that gives 3 * 4 = 12 at zoom 9 and 3 * 0.25 = 0.75 at
			// zoom 5.
			int mWeight = weightedPointList.size();
			heatPoints.add(new WeightedLatLng(
					(int) (((TKWeightedLatLng) weightedPointList.get(0)).offset.x * sPixel),
					(int) (((TKWeightedLatLng) weightedPointList.get(0)).offset.y * sPixel),
					mWeight * Math.pow(2, zoom - 7D)));
		}
		// The bitmap is 288 square, which is 256 plus twice the 16-pixel radius. Colours are
		// scaled against mMaxIntensity, which comes from the heaviest cluster seen at any zoom.
		HeatmapRenderer heatMapper = new HeatmapRenderer.Builder()
				.data(heatPoints)
				.radius(16)
				.width(288).height(288).build();
		heatMapper.setMaxIntensity(this.mMaxIntensity);
		Bitmap bitmap = heatMapper.render();
		Canvas canvas = new Canvas(bitmap);
		for (WeightedLatLng wPoint : (List<WeightedLatLng>) heatPoints) {
			// Clusters at or below the circle threshold get a 2-pixel ring, shifted back by the
			// radius. With a real max of 250 the threshold is 2.
			if (wPoint.intensity <= this.mDrawCircleIntensity) {
				canvas.drawCircle((float) (wPoint.x - 16),
						(float) (wPoint.y - 16), 2, circlePaint);
			}
		}
		// Flip vertically and crop the padded bitmap to the tile size
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, 256, 256, matrix,
				false);
		// The rendered bitmap is recycled only after bitmap2 has been copied from it.
		bitmap.recycle();
		return bitmap2;
	}

	/**
	 * Prebuilds the index for MapConfig.ZOOM_LEVEL outside lock, unlike collectPoints.
	 */
	public void init() {
		buildIndex(MapConfig.ZOOM_LEVEL);
	}

	/**
	 * These override the derived values until buildIndex next raises mRealMaxIntensity, which
	 * recomputes both.
	 */
	public void setDrawCircleIntensities(int drawCircleIntensities) {
		this.mDrawCircleIntensity = drawCircleIntensities;
	}

	public void setMaxIntensities(int maxIntensities) {
		this.mMaxIntensity = maxIntensities;
	}

	/**
	 * Pairs a cluster with its grid cell during buildIndex, before the clusters are grouped into
	 * the grid map.
	 */
	private class CellEntry {
		TKHeatMap.Cluster cluster;
		XYInteger key;

		CellEntry(TKHeatMap.Cluster cluster, XYInteger key) {
			this.cluster = cluster;
			this.key = key;
		}
	}
}
