// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree.
package cn.vellavex.android.map;

import cn.rensaza.XYDouble;
import cn.vellavex.android.exception.VellavexException;
import javax.microedition.khronos.opengles.GL10;

public abstract class Shape extends Overlay {
	public Shape(String id) throws VellavexException {
		super(id);
		if (id == null) throw new VellavexException("shape id is null");
	}

	public void renderGL(GL10 gl, XYDouble centerMercPix, float zoom) {
	}

	public boolean isValid() { return true; }
}
