/*
 * Download record for one city: byte counts, a STATE_ code and nested child records, passed
 * between Android components as a Parcelable. writeToParcel writes city info, total, downloaded,
 * state and the children array, and the private Parcel constructor reads them back in that order;
 * addOrder and isStatsed are neither parcelled nor cloned. Percent helpers turn the byte counts
 * into display strings, and isInDownloadCityList checks a saved preference string.
 */
package cn.rensaza;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rensaza.config.AppConfig;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DownloadCity implements Parcelable {

	public int totalSize = 0;
	public int downloadedSize = 0;
	public int state = STATE_STOPPED;
	public CityInfo cityInfo;
	public static final float PERCENT_COMPLETE = 0.98f;
	public boolean isStatsed = false;
	public static final int STATE_WAITING = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_STOPPED = 2;
	public static final int STATE_COMPLETED = 3;
	public static final int STATE_CAN_BE_UPGRADE = 4;
	public ArrayList childList = new ArrayList();
	public int addOrder = 1;

	/**
	 * Reads must follow the exact write order of writeToParcel; children are rebuilt recursively
	 * through CREATOR.
	 */
	private DownloadCity(Parcel in) {
		cityInfo = (CityInfo) in.readParcelable(CityInfo.class.getClassLoader());
		this.totalSize = in.readInt();
		this.downloadedSize = in.readInt();
		this.state = in.readInt();
		Parcelable[] temp = in.readParcelableArray(DownloadCity.class.getClassLoader());
		for (int i = 0, len = temp.length; i < len; i++) {
			childList.add((DownloadCity) temp[i]);
		}
	}

	/**
	 * New records start in STATE_STOPPED.
	 */
	public DownloadCity(CityInfo city) {
		this(city, STATE_STOPPED);
	}

	public DownloadCity(CityInfo city, int state) {
		cityInfo = city;
		this.state = state;
	}

	public static class Token {
		public String key;
		public String name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DownloadCity createFromParcel(Parcel in) {
			return new DownloadCity(in);
		}

		public DownloadCity[] newArray(int size) {
			return new DownloadCity[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(cityInfo, flags);
		dest.writeInt(this.totalSize);
		dest.writeInt(this.downloadedSize);
		dest.writeInt(this.state);
		// The list is copied into a typed DownloadCity array because writeParcelableArray takes an
		// array.
		DownloadCity[] temp = (DownloadCity[]) CREATOR.newArray(childList.size());
		childList.toArray(temp);
		dest.writeParcelableArray(temp, flags);
	}

	@Override
	/**
	 * to compare two DownloadCity
	 */
	public boolean equals(Object e) {
		if (e == null)
			return false;
		if (e instanceof DownloadCity) {
			CityInfo city3 = ((DownloadCity) e).cityInfo;
			if (cityInfo != null && cityInfo.equals(city3)) {
				return true;
			} else if (cityInfo == null && city3 == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deep copy: cityInfo and each child are cloned recursively, while addOrder and isStatsed
	 * return to their defaults.
	 */
	public DownloadCity clone() {
		DownloadCity city = new DownloadCity(cityInfo.clone());
		city.totalSize = this.totalSize;
		city.downloadedSize = this.downloadedSize;
		city.state = this.state;
		if (childList != null) {
			ArrayList list = new ArrayList();
			for (int i = 0, len = childList.size(); i < len; i++) {
				list.add(((DownloadCity) childList.get(i)).clone());
			}
			city.childList = list;
		}
		return city;
	}

	/**
	 * Fraction from 0 to 1, or 0 when either count is zero or negative; 512 of 2048 bytes gives
	 * 0.25.
	 */
	public float getPercent() {
		if (downloadedSize > 0 && totalSize > 0) {
			return downloadedSize / (float) totalSize;
		} else {
			return 0f;
		}
	}

	/**
	 * Percentage cut, not rounded, to one decimal: 1 of 3 bytes gives 33.333332 and then "33.3".
	 * Once downloadedSize reaches totalSize the result is "100".
	 */
	public String getDownloadPercent() {
		if (downloadedSize <= 0 || totalSize <= 0) {
			return "0";
		} else {
			float value = (float) downloadedSize * 100 / totalSize;
			if (downloadedSize < totalSize && value <= 100 && value >= 0) {
				if (value > 0 && value < 100.1) {
					// toPlainString keeps very small values out of exponent notation before the
					// text is cut after the first decimal.
					String temp = new BigDecimal(Float.toString(value)).toPlainString();
					return temp.substring(0, temp.indexOf(".") + 2);
				} else {
					return "0";
				}
			} else {
				return "100";
			}
		}
	}

	/**
	 * Total bytes shown in megabytes with one decimal, cut not rounded, and at least "0.1":
	 * 3,670,016 bytes gives "3.5", and 1000 bytes gives "0.1".
	 */
	public String getTotalSizeTip() {
		float value = (float) totalSize * 1 / (1024 * 1024);
		if (value < 0.1f)
			value = 0.1f;
		String temp = Float.toString(value);
		return temp.substring(0, temp.indexOf(".") + 2);
	}

	/**
	 * Built from cityInfo alone, matching equals.
	 */
	public int hashCode() {
		return cityInfo.hashCode();
	}

	/**
	 * Substring search in the stored value under "map_download_citys_v2", so a name contained in a
	 * longer stored name also matches.
	 */
	public boolean isInDownloadCityList(Context context) {
		if (cityInfo == null || TextUtils.isEmpty(cityInfo.getCName())) {
			return false;
		}
		String host = AppConfig.getString(context, "map_download_citys_v2", "");
		if (!TextUtils.isEmpty(host) && host.indexOf(cityInfo.getCName()) >= 0) {
			return true;
		}
		return false;
	}
}
