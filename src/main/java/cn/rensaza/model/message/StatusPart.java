/*
 * Message part of type 21, holding the first int of its payload.
 */
package cn.rensaza.model.message;

public class StatusPart extends MessagePart {
	private final int statusCode;

	public StatusPart(int statusCode) { this.statusCode = statusCode; }

	public int getStatusCode() { return statusCode; }
}
