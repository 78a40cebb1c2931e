/*
 * Rebuilds JTS geometries with every coordinate passed through a Transformer, giving integer pixel
 * coordinates relative to one tile. The public transform overloads pick a transformer and hand it
 * to the private dispatcher. One transformer maps longitude/latitude to pixels; the other maps a
 * pixel in one tile to a pixel in another tile at another zoom and output size. The dispatcher
 * routes by geometry type to per-type rebuilders. Line and ring rebuilding drops repeated points
 * left by the integer truncation and empties parts too short to stay valid, and the polygon and
 * multi rebuilders then discard those emptied parts. All output comes from the shared
 * GEOMETRY_FACTORY, which createPoint and createPolygon also use.
 */
package cn.rensaza.map.tile.utils;

import cn.rensaza.map.tile.data.Tile;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.geom.impl.PackedCoordinateSequenceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标转换的帮助类
 */
public class GeoUtil {

	/**
	 * Shared by every geometry this class builds, so all output has one precision model and one
	 * coordinate storage.
	 */
	public static final GeometryFactory GEOMETRY_FACTORY = getGeometryFactory();

	private static GeometryFactory getGeometryFactory() {
		PrecisionModel precisionModel = new PrecisionModel(PrecisionModel.FLOATING_SINGLE);
		// Type 1 selects float-packed storage and 2 the dimension count, so only x and y are kept;
		// the factory's SRID is 0.
		PackedCoordinateSequenceFactory sequenceFactory = new PackedCoordinateSequenceFactory(
				1, 2);
		return new GeometryFactory(precisionModel, 0, sequenceFactory);
	}

	private static Coordinate transformCoordinate(Coordinate wgsCoord, Transformer transformer) {
		return transformer.transform(wgsCoord);
	}

	private static Point transformPoint(Point geom, Transformer transformer) {
		Coordinate coordinate = geom.getCoordinate();

		Coordinate webMCoord = transformCoordinate(coordinate, transformer);

		return GEOMETRY_FACTORY.createPoint(webMCoord);
	}

	private static LineString transformLineString(LineString geom, Transformer transformer) {
		int numPoints = geom.getNumPoints();

		List<Coordinate> coords = new ArrayList<Coordinate>();
		Coordinate preCoord = null;
		for (int i = 0; i < numPoints; i++) {
			Coordinate coordinate = geom.getCoordinateN(i);
			Coordinate wmsCoord = transformCoordinate(coordinate, transformer);
			// Transformers truncate to int, so neighbouring inputs often land on one pixel; a
			// point is added only if it differs from the last kept one, e.g. (3.2, 5) and (3.9, 5)
			// both become (3, 5) and yield one point.
			if (preCoord == null || preCoord.x != wmsCoord.x || preCoord.y != wmsCoord.y) {
				coords.add(wmsCoord);
				preCoord = wmsCoord;
			}
		}

		// A single remaining point cannot form a JTS line, so it becomes empty and the multi and
		// polygon rebuilders drop it.
		if (coords.size() == 1) {
			coords.clear();
		}

		if (geom instanceof LinearRing) {
			// A JTS ring needs at least four points (three distinct plus the closing one), so with
			// two or three left the ring is emptied instead.
			if (coords.size() == 2 || coords.size() == 3) {
				coords.clear();
			}

			return GEOMETRY_FACTORY.createLinearRing(
					coords.toArray(new Coordinate[coords.size()]));
		} else {
			return GEOMETRY_FACTORY.createLineString(
					coords.toArray(new Coordinate[coords.size()]));
		}
	}

	private static Polygon transformPolygon(Polygon geom, Transformer transformer) {
		// The cast holds because a LinearRing input makes transformLineString return a LinearRing.
		LinearRing shell = (LinearRing) transformLineString(geom.getExteriorRing(), transformer);
		// When the shell collapsed, holes are not processed and an empty polygon is returned,
		// which transformMultiPolygon then skips.
		if (shell.isEmpty()) {
			return GEOMETRY_FACTORY.createPolygon(shell);
		}

		int numHoles = geom.getNumInteriorRing();
		List<LinearRing> holes = new ArrayList<LinearRing>();
		for (int i = 0; i < numHoles; i++) {
			LinearRing lineRing =
					(LinearRing) transformLineString(geom.getInteriorRingN(i), transformer);
			if (!lineRing.isEmpty()) {
				holes.add(lineRing);
			}
		}

		return GEOMETRY_FACTORY.createPolygon(shell, holes.toArray(new LinearRing[holes.size()]));
	}

	private static MultiPolygon transformMultiPolygon(MultiPolygon geom, Transformer transformer) {
		List<Polygon> polygons = new ArrayList<Polygon>();

		int n = geom.getNumGeometries();
		for (int i = 0; i < n; i++) {
			Polygon polygon = transformPolygon((Polygon) geom.getGeometryN(i), transformer);
			if (!polygon.isEmpty()) {
				polygons.add(polygon);
			}
		}

		return GEOMETRY_FACTORY.createMultiPolygon(
				polygons.toArray(new Polygon[polygons.size()]));
	}

	private static MultiLineString transformMultiLineString(MultiLineString geom,
														Transformer transformer) {
		List<LineString> lineStrings = new ArrayList<LineString>();

		int n = geom.getNumGeometries();
		for (int i = 0; i < n; i++) {
			LineString lineString =
					transformLineString((LineString) geom.getGeometryN(i), transformer);
			if (!lineString.isEmpty()) {
				lineStrings.add(lineString);
			}
		}

		return GEOMETRY_FACTORY.createMultiLineString(
				lineStrings.toArray(new LineString[lineStrings.size()]));
	}

	/**
	 * Polygon is tested before LineString, and LinearRing falls under LineString; any other type,
	 * such as a geometry collection, is returned unchanged and untransformed.
	 */
	private static Geometry transform(Geometry geometry, Transformer transformer) {
		if (geometry instanceof Point) {
			return transformPoint((Point) geometry, transformer);
		} else if (geometry instanceof Polygon) {
			return transformPolygon((Polygon) geometry, transformer);
		} else if (geometry instanceof LineString) {
			return transformLineString((LineString) geometry, transformer);
		} else if (geometry instanceof MultiPolygon) {
			return transformMultiPolygon((MultiPolygon) geometry, transformer);
		} else if (geometry instanceof MultiLineString) {
			return transformMultiLineString((MultiLineString) geometry, transformer);
		}

		return geometry;
	}

	public static Geometry transform(Geometry geometry, Tile tile, int tileSize) {
		return transform(geometry, new LonLatToPixel(tile, tileSize));
	}

	public static Geometry transform(Geometry geometry,
									 Tile tileBase, Tile tile, int tileSize) {
		return transform(geometry, new PixelToPixel(tileBase, tile, tileSize, tileSize));
	}

	public static Geometry transform(Geometry geometry,
									 Tile tileBase, Tile tile, int tileSize, int scaleSize) {
		return transform(geometry, new PixelToPixel(tileBase, tile, tileSize, scaleSize));
	}

	public static Geometry createPoint(double x, double y) {
		Coordinate coordinate = new Coordinate(x, y);

		return GEOMETRY_FACTORY.createPoint(coordinate);
	}

	/**
	 * rect holds minX, minY, maxX, maxY; the ring runs through the four corners and repeats the
	 * first one to close.
	 */
	public static Geometry createPolygon(double[] rect) {
		Coordinate[] coordinates = new Coordinate[5];

		coordinates[0] = new Coordinate(rect[0], rect[1]);
		coordinates[1] = new Coordinate(rect[2], rect[1]);
		coordinates[2] = new Coordinate(rect[2], rect[3]);
		coordinates[3] = new Coordinate(rect[0], rect[3]);
		coordinates[4] = new Coordinate(rect[0], rect[1]);

		return GEOMETRY_FACTORY.createPolygon(coordinates);
	}

	/*********** 以下为坐标转换的相关类 ***********/

	interface Transformer {
		Coordinate transform(Coordinate coordinate);
	}

	private static class LonLatToPixel implements Transformer {
		private Tile tile;
		private int tileSize;

		public LonLatToPixel(Tile tile, int tileSize) {
			this.tile = tile;
			this.tileSize = tileSize;
		}

		@Override
		public Coordinate transform(Coordinate coordinate) {
			int z = tile.z;
			// x spans 2^z tiles over 360 degrees and y spans 2^(z-1) tiles over 180 degrees,
			// counted down from 90°N; e.g. z=1, lon 0, lat 0 gives (1, 0.5), and with tile x=1,
			// y=0, size 256 the pixel (0, 128).
			double x = (coordinate.x + 180.0) * Math.pow(2.0, z) / 360.0;
			double y = (90.0 - coordinate.y) * Math.pow(2.0, z - 1) / 180.0;
			// The int cast truncates toward zero and drops fractions; points left of or above the
			// tile get negative values.
			return new Coordinate((int) ((x - tile.x) * tileSize), (int) ((y - tile.y) * tileSize));
		}
	}

	private static class PixelToPixel implements Transformer {
		private Tile tileBase;
		private Tile tile;
		private int tileSize;
		private double scale;

		public PixelToPixel(Tile tileBase, Tile tile, int tileSize, int scaleSize) {
			this.tileBase = tileBase;
			this.tile = tile;
			this.tileSize = tileSize;
			// scale is tileSize/scaleSize, so dividing by it below multiplies tile offsets by
			// scaleSize.
			this.scale = this.tileSize * 1.0 / scaleSize;
		}

		@Override
		public Coordinate transform(Coordinate coordinate) {
			// Lifts a pixel of tileBase to fractional tile units at tile's zoom, then to pixels of
			// tile; e.g. base z=10 x=5, tile z=11 x=10, size 256, scaleSize 512: pixel x 128 gives
			// (0.5+5)·2 = 11, then (11−10)·512 = 512.
			double multiple = Math.pow(2, tile.z - tileBase.z);

			double x = (coordinate.x / tileSize + tileBase.x) * multiple;
			double y = (coordinate.y / tileSize + tileBase.y) * multiple;

			x = (x - tile.x) * tileSize / scale;
			y = (y - tile.y) * tileSize / scale;

			return new Coordinate((int) x, (int) y);
		}
	}
}
