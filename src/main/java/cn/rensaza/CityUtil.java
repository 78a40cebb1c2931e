package cn.rensaza;

import cn.rensaza.map.MapDataManager;

import java.util.ArrayList;
import java.util.HashMap;

public class CityUtil {
	/**
	 * Return the name of the area according to the region id
	 * @param regionid region id
	 * @return region name, or an empty string if the region is unknown
	 */
	protected static String getRegionName(int regionid) {
		// An unknown region gives an empty string, never null.
		MapDataManager.Region region = MapDataManager.getRegion(regionid);
		if (region != null) {
			return region.getName();
		}
		return "";
	}

	public static HashMap getAllProvinceName() {
		return MapDataManager.getAllProvinces();
	}


	/**
	 *
	 * @param cityId 城市编号
	 * @return 根据指定的城市编号获取城市的英文名称
	 */
	public static String getCityEngName(int cityId) {
		CityInfo info = MapDataManager.getCityInfo(cityId);
		// Missing and unavailable cities both give an empty string, so callers cannot tell them
		// apart.
		if (info == null || !info.isAvailably()) {
			return "";
		}
		return info.getEName();
	}



	/**
	 *
	 * @param latlon 位置
	 * @return 根据经纬度获取城市的英文名称
	 */
	public static String getCityEngNameByLatlon(Latlon latlon) {
		// latlon must be non-null; an id matching no city yields an empty name.
		int cityId = getCityIdByLatlon(latlon);
		return getCityEngName(cityId);
	}

	/**
	 *
	 * @param latlon 经纬度
	 * @return 根据经纬度获取城市编号
	 */
	public static int getCityIdByLatlon(Latlon latlon) {
		// latlon is converted before the lookup, so it must be non-null.
		return MapDataManager.getCityIdByPosition(latlon.toPosition());
	}

	/**
	 * Skips the availability check that getCityName and getCityEngName apply.
	 */
	public static CityInfo getCityInfo(int cityId) {
		return MapDataManager.getCityInfo(cityId);
	}

	public static String getCityName(int cityId) {
		CityInfo info = MapDataManager.getCityInfo(cityId);
		// Same rule as getCityEngName: missing or unavailable cities give an empty string.
		if (info == null || !info.isAvailably()) {
			return "";
		}
		return info.getCName();
	}


	/**
	 * according Latlong get CityName
	 * @param latlon param
	 * @return 根据指定的经纬度获取所在城市的中文名称
	 */
	public static String getCityNameByLatlon(Latlon latlon) {
		int cityId = getCityIdByLatlon(latlon);
		return getCityName(cityId);
	}


	/**
	 *
	 * @param regionid param
	 * @return 根据区域id得到所在城市名称
	 */
	public static String getCityNameByRegionId(int regionid) {
		MapDataManager.Region region = MapDataManager.getRegion(regionid);
		// An unknown region gives an empty string rather than null.
		if (region == null) {
			return "";
		}
		return region.getCityName();
	}

	public static int getCityid(String cityname) {
		return MapDataManager.getCityId(cityname);
	}

	/**
	 *
	 * @param provincename 省份名称
	 * @return 根据省份名称得到城市列表
	 */

	public static ArrayList getCitylistByProvinceName(String provincename) {
		return MapDataManager.getCitiesByProvinceName(provincename);
	}

	public static LocalRegionDataInfo getLocalRegionDataInfo(int cityId,
			int term) {
		return MapDataManager.getLocalRegionData(cityId, term);
	}

	public static ArrayList getRegionIdListByCityname(String cityName) {
		return MapDataManager.getRegionIdListByCityName(cityName);
	}


}
