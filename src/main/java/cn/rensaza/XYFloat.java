package cn.rensaza;

/**
 * A screen point in pixels.
 */
public class XYFloat {
	public float x, y;

	public XYFloat(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
