package cn.rensaza.model.message;

import cn.rensaza.net.DataBuffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One part of a server message. A message is a run of parts, each a big-endian int type, an int
 * length and that many bytes: type 21 is a status (an int code), type 8193 a body.
 */
public class MessagePart {
	public int type;

	public static List<MessagePart> parse(DataBuffer message) throws IOException {
		List<MessagePart> parts = new ArrayList<MessagePart>();
		ByteBuffer b = ByteBuffer.wrap(message.getBytes(), message.getOffset(), message.getLength());
		while (b.remaining() >= 8) {
			int type = b.getInt(), len = b.getInt();
			if (len < 0 || len > b.remaining()) throw new IOException("bad message part");
			MessagePart part = type == 21 ? new StatusPart(b.getInt(b.position()))
					: type == 8193 ? new BodyPart(new DataBuffer(b.array(), b.position(), len)) : new MessagePart();
			part.type = type;
			parts.add(part);
			b.position(b.position() + len);
		}
		return parts;
	}
}
