/*
 * Turns the next road's name and the navigation state into a guidance type and a display string
 * for guidance viewers. resolveNaviType first checks the state's road type code, then compares the
 * name with the current road and with the current route's end POI. appendDirection adds the
 * direction suffix for the types that need it, and each type's key gives the leading verb. The two
 * number helpers split a house number from a street name.
 */
package com.fenmerex.navi.viewer.base;

import com.ellaza.android.controller.RouteResultController;
import com.ellaza.android.listener.NaviStatus;
import com.ellaza.android.manager.bean.RouteInfo;
import com.ellaza.android.mapbarmap.util.StringUtil;

public abstract class GuideBaseViewer extends NaviBaseViewer {

	private String tag = "GuideBaseViewer";

	/**去掉字符串中的所有数字,获取街道的名字*/
	protected String stripNumbers(String str) {
		// str must be non-null. The digits are removed only when they appear as one contiguous
		// run. For example, "191号" extracts "191" and leaves "号", while "1号2" extracts "12", which
		// is not in the string, so it comes back unchanged. An empty extract also leaves the
		// string as it is.
		return str.replace(extractNumbers(str), "");
	}

	/**从字符串中获取所有数字组成的字符串 191号--->191 */
	protected String extractNumbers(String str) {

		String value = "";

		// Null or blank input yields an empty string. Dots are kept, so "12.5km" gives "12.5".
		if (str == null || "".equals(str.trim())) {
			return value;
		}
		str = str.trim();
		for (int i = 0; i < str.length(); i++) {
			if ((str.charAt(i) >= '0' && str.charAt(i) <= '9')
					|| str.charAt(i) == '.') {
				value += str.charAt(i);
			}
		}

		return value;
	}

	/**
	 * 下一条路去不同的类型
	 * 
	 * @param state
	 * @param nextRoadName
	 * @return
	 */
	protected NaviType resolveNaviType(NaviStatus state, String nextRoadName) {
		RouteInfo info = RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute();

		NaviType type = NaviType.NO_NEXT_ROAD; // 沿路行驶

		if (info == null) {
			return type;
		}

		// The road type code from the state decides first, before any check on the name.
		int roadType = state.getNextRoadType();
		if (roadType == 2) {
			return NaviType.NEXT_HAS_DIRECTION;
		} else if (roadType == 1) {
			return NaviType.NEXT_HAS_EXIT;
		} else {
			String curRoadName = state.getCurrentRoadName();
			String destinaName = info.getEndPoi().getFitName();

			// The name checks run in this order, so a name containing a comma counts as a
			// direction even when it equals the current road's name.
			if (StringUtil.isEmpty(nextRoadName)) {
				type = NaviType.NO_NEXT_ROAD;
			} else if (nextRoadName.contains(",") || nextRoadName.contains("方向")) {
				type = NaviType.NEXT_HAS_DIRECTION;
			} else if (nextRoadName.equals(curRoadName)) {
				type = NaviType.NEXT_EQUALS_CURRENT;
			} else if (nextRoadName.equals(destinaName)) {
				type = NaviType.NEXT_EQUALS_END;
			} else if (nextRoadName.contains("出口")) { // 高速
				type = NaviType.NEXT_HAS_EXIT;
			} else {
				type = NaviType.FORMAL_NEXT;
			}
		}
		return type;
	}

	/**
	 * 按下一条路的类型给路名拼接后缀，如：str方向
	 * 
	 * @param type
	 * @param destStr
	 * @return
	 */
	protected  String appendDirection(NaviType type,String destStr) {
		if (type == NaviType.NO_NEXT_ROAD) { // 沿路行驶
//			这里沿路行驶什么也不拼接，
		}else if(type == NaviType.NEXT_HAS_DIRECTION){ // 有方向
			destStr = destStr +"方向";
		}else if (type == NaviType.NEXT_EQUALS_CURRENT) { // 路名和当前路相同
//			这里什么也不拼接
		}else if (type == NaviType.NEXT_EQUALS_END) { // 路名和终点名相同
//			这里什么也不拼接
		} else if (type == NaviType.NEXT_HAS_EXIT) { // 高速
			destStr = destStr +"方向";
		}else if (type == NaviType.FORMAL_NEXT) { // 正常路名
//			这里什么也不拼接
		}
		return destStr;

	}

	public enum NaviType {
		
		NO_NEXT_ROAD("沿路行驶"), NEXT_HAS_DIRECTION("前往"), NEXT_EQUALS_CURRENT("行驶"), NEXT_EQUALS_END("到达"), NEXT_HAS_EXIT("前往"),FORMAL_NEXT("进入");

		private String key;

		private NaviType(String key) {
			this.key = key;
		}
		public String getKey() {
			return key;
		}
	}
}
