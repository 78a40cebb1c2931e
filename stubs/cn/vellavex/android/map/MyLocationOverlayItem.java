// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree. The my-location marker, with its own pair of icons for the rotated state.
package cn.vellavex.android.map;

import cn.rensaza.Icon;
import cn.rensaza.map.Position;
import cn.rensaza.support.OverlayItem;
import cn.vellavex.android.exception.VellavexException;

public class MyLocationOverlayItem extends OverlayItem {
	public final Icon rotateIcon, rotateIconFocused;

	public MyLocationOverlayItem(Position position, Icon icon, Icon iconFocused, Icon rotateIcon,
			Icon rotateIconFocused, String message, OverlayAnchor anchor) throws VellavexException {
		super(position, icon, iconFocused, message, anchor);
		this.rotateIcon = rotateIcon;
		this.rotateIconFocused = rotateIconFocused;
	}
}
