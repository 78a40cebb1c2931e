/*
 * Body part of a message; its DataBuffer points into the whole message array.
 */
package cn.rensaza.model.message;

import cn.rensaza.net.DataBuffer;

public class BodyPart extends MessagePart {
	private final DataBuffer data;

	public BodyPart(DataBuffer data) { this.data = data; }

	public DataBuffer getData() { return data; }
}
