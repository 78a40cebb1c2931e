/*
 * Keeps the array without copying or bounds checks, so readers must use only offset up to
 * offset+length.
 */
package cn.rensaza.net;

/**
 * A slice of a byte array.
 */
public class DataBuffer {
	private final byte[] bytes;
	private final int offset, length;

	public DataBuffer(byte[] bytes, int offset, int length) {
		this.bytes = bytes;
		this.offset = offset;
		this.length = length;
	}

	public byte[] getBytes() { return bytes; }
	public int getOffset() { return offset; }
	public int getLength() { return length; }
}
