package cn.rensaza;

import cn.vellavex.android.exception.VellavexException;
import cn.vellavex.android.units.Distance;
import cn.vellavex.android.map.CircleOverlay;
import cn.rensaza.map.Position;

public class CircleShape extends TKShape {
	/**
	 * 圆形覆盖物，包含位置、半径等成员变量和方法
	 * @param circleoverlay 圆形覆盖物
	 */
	protected CircleShape(CircleOverlay circleoverlay) {
		overlay = circleoverlay;
	}

	/**
	 * 构造方法
	 * @param latlon 圆心
	 * @param radius 半径
	 * @param shapeName shape name, used by deleteShapeByName
	 */
	public CircleShape(Latlon latlon, double radius, String shapeName) {
		// A null centre returns without assigning overlay; a failed CircleOverlay creation is only
		// printed and also leaves it unassigned.
		if (latlon == null)
			return;
		Position position = latlon.toPosition();
		try {
			// The radius is taken in metres, as in setRadius.
			overlay = new CircleOverlay(position, new Distance(radius,
					Distance.DistanceUnit.M), shapeName);
		} catch (VellavexException decartaexception) {
			decartaexception.printStackTrace();
		}
	}

	/**
	 *
	 * @return 得到圆心坐标
	 */
	public Latlon getLatlon() {
		Position position = ((CircleOverlay) overlay).getPosition();
        return new Latlon(position.lat, position.lon); //后面参数是经度
	}

	/**
	 * 设置圆形，椭圆形覆盖物填充颜色
	 * @param color 颜色
	 */
	public void setFillColor(int color) {
		((CircleOverlay) overlay).setFillColor(color);
	}

	/**
	 * 设置圆心坐标
	 * @param latlon 坐标
	 */
	public void setLatlon(Latlon latlon) {
		// latlon must be non-null; a failed move is only printed and the overlay keeps its old
		// centre.
		try {
			((CircleOverlay) overlay).setPosition(latlon.toPosition());
		} catch (VellavexException decartaexception) {
			decartaexception.printStackTrace();
		}
	}

	/**
	 * 设置半径
	 * @param f 半径
	 */
	public void setRadius(double f) {
		((CircleOverlay) overlay).setRadius(new Distance(f,
				Distance.DistanceUnit.M));
	}
}
