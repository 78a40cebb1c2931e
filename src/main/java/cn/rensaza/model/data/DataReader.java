/*
 * Holds a record's fields in a map keyed by tag; put returns this for chaining, and a repeated tag
 * replaces the earlier value.
 */
package cn.rensaza.model.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A decoded server record: values by one-byte tag.
 */
public class DataReader {
	private final Map<Byte, Object> values = new HashMap<Byte, Object>();

	public DataReader put(byte tag, Object value) {
		values.put(tag, value);
		return this;
	}

	public boolean contains(byte tag) { return values.containsKey(tag); }
	/**
	 * For a missing tag, the numeric getters throw NullPointerException and the others return
	 * null; a value of another type throws ClassCastException.
	 */
	public long getLong(byte tag) { return ((Number) values.get(tag)).longValue(); }
	public double getDouble(byte tag) { return ((Number) values.get(tag)).doubleValue(); }
	public String getString(byte tag) { return (String) values.get(tag); }
	public byte[] getBytes(byte tag) { return (byte[]) values.get(tag); }
	public ResponseList getList(byte tag) { return (ResponseList) values.get(tag); }
	public DataReader getReader(byte tag) { return (DataReader) values.get(tag); }
}
