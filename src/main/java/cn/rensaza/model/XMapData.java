/*
 * Wraps a tag-keyed DataReader response. Each accessor checks contains(tag) and returns either the
 * stored value or a default supplied by the caller. Static helpers work on any reader, and the
 * instance methods pass them the held data. Lists and nested objects are built by XMapInitializer
 * callbacks, one per sub-reader. Instance accessors need data set first through the reader
 * constructor, init or setData, because the no-argument constructor leaves it null.
 */
package cn.rensaza.model;

import cn.vellavex.android.b.a_2;
import cn.rensaza.config.AppConfig;
import cn.rensaza.map.Position;
import cn.rensaza.model.data.DataReader;
import cn.rensaza.model.data.ResponseList;

import java.util.ArrayList;

public class XMapData {
	protected DataReader data;

	public XMapData() {

	}

	public XMapData(DataReader reader) throws a_2 {
		this.data = reader;

		if (this.data == null) {
			throw new a_2("response data is null");
		}
	}

	/**
	 * When the tag is present, a new list replaces the passed result; if getList returns null,
	 * that new list is returned empty. When the tag is absent, the caller's result, which may be
	 * null, comes back unchanged. Exceptions from initialize propagate out.
	 */
	public static ArrayList getListFromData(DataReader reader, byte tag,
			XMapInitializer initialize, ArrayList result)
			throws a_2 {
		if (reader.contains(tag)) {
			ResponseList list = reader.getList(tag);
			result = new ArrayList();

			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					// Each list element must be a DataReader; any other element fails this cast.
					DataReader listItemReader = (DataReader) list.get(i);
					Object resultItem = initialize.init(listItemReader);
					result.add(resultItem);
				}

				return result;
			}
		}

		return result;
	}

	public static long getLongFromData(DataReader reader, byte tag, long defaulT) {
		if (reader.contains(tag)) {
			return reader.getLong(tag);
		} else {
			return defaulT;
		}
	}

	/**
	 * Both tags must be present, otherwise pos is returned. Position takes latitude first, then
	 * longitude.
	 */
	public static Position getPositionFromData(DataReader reader, byte latTag,
			byte lonTag, Position pos) {
		if (reader.contains(latTag) && reader.contains(lonTag)) {
			long lat = reader.getLong(latTag);
			long lon = reader.getLong(lonTag);

			// Both coordinates are stored as scaled longs and each is unscaled separately.
			return new Position(long2doubleForLatLon(lat),
					long2doubleForLatLon(lon));

		} else {
			return pos;
		}

	}

	public static String getStringFromData(DataReader reader, byte tag,
			String defaulT) {

		if (reader.contains(tag)) {
			return reader.getString(tag);
		} else {
			return defaulT;
		}

	}

	/**
	 * Coordinates travel as integers multiplied by AppConfig.COORDINATE_SCALE; dividing as a
	 * double restores the fractional value.
	 */
	public static double long2doubleForLatLon(long val) {
		return ((double) val) / AppConfig.COORDINATE_SCALE;
	}

	double getDouble(byte tag, double defaulT) {

		if (data.contains(tag)) {
			return data.getDouble(tag);
		} else {
			return defaulT;
		}

	}

	protected long getLong(byte tag) {
		return getLong(tag, 0);
	}

	protected long getLong(byte tag, long defaulT) {
		return getLongFromData(data, tag, defaulT);
	}

	Position getPosition(byte latTag, byte lonTag) {
		// A missing latitude or longitude tag yields null here, since null is passed as the
		// default.
		return getPositionFromData(latTag, lonTag, null);
	}

	Object getObject(byte tag, XMapInitializer initialize)
			throws a_2 {
		return getObject(tag, initialize, null);
	}

	Object getObject(byte tag, XMapInitializer initialize, Object defaulT)
			throws a_2 {
		if (data.contains(tag)) {
			// The nested value is read as its own DataReader and converted by the callback.
			return initialize.init(data.getReader(tag));
		} else {
			return defaulT;
		}
	}

	protected String getString(byte tag) {
		return getString(tag, null);
	}

	protected String getString(byte tag, String defaulT) {
		return getStringFromData(data, tag, defaulT);
	}

	protected ArrayList getList(byte tag, XMapInitializer initialize)
			throws a_2 {
		return getList(tag, initialize, null);
	}

	protected ArrayList getList(byte tag, XMapInitializer initialize,
			ArrayList result) throws a_2 {
		return getListFromData(data, tag, initialize, result);
	}

	byte[] getBytes(byte tag) {
		return getBytes(tag, null);
	}

	byte[] getBytes(byte tag, byte[] defaulT) {
		if (data.contains(tag)) {
			return data.getBytes(tag);
		} else {
			return defaulT;
		}
	}

	double getDouble(byte tag) {
		return getDouble(tag, 0.0);
	}

	public DataReader getData() {
		return data;
	}

	/**
	 * Instance form of the static helper, reading from the held data.
	 */
	public Position getPositionFromData(byte latTag, byte lonTag, Position pos) {

		return getPositionFromData(data, latTag, lonTag, pos);
	}

	/**
	 * Runs the same null check as the reader constructor and throws on null, whereas setData
	 * stores null without complaint.
	 */
	public void init(DataReader data, boolean init) throws a_2 {
		this.data = data;

		if (this.data == null) {
			throw new a_2("response data is null");
		}
	}

	public void setData(DataReader data) {
		this.data = data;
	}

	/**
	 * Turns one sub-reader into a model object for getObject and the list helpers.
	 */
	public interface XMapInitializer {
		Object init(DataReader data) throws a_2;
	}
}
