/*
 * Holds one entry of the city table: its ids, Chinese and English names of the city and its
 * province, centre position and map id, and lets it travel as a Parcelable. Identity is the pair
 * (id, mid), since equals and hashCode read only those. writeToParcel and CREATOR must keep their
 * fields in the same order.
 */
package cn.rensaza;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rensaza.map.Position;

/**
 * One city (or province) of the city table: ids, names, province and centre.
 */
public class CityInfo implements Parcelable {
	private int id;
	private String cName, eName, provinceName, eProvinceName;
	private Position position;
	private int mid;
	private boolean availably = true;

	public CityInfo(int id, String cName, String eName, String provinceName, String eProvinceName,
			Position position, int mid) {
		this.id = id;
		this.cName = cName;
		this.eName = eName;
		this.provinceName = provinceName;
		this.eProvinceName = eProvinceName;
		this.position = position;
		this.mid = mid;
	}

	public int getId() {
		return id;
	}

	public String getCName() {
		return cName;
	}

	public String getEName() {
		return eName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getEProvinceName() {
		return eProvinceName;
	}

	public Position getPosition() {
		return position;
	}

	public int getMid() {
		return mid;
	}

	public boolean isAvailably() {
		return availably;
	}

	/**
	 * Gives the copy its own Position through Position.clone, keeping null as null, and copies
	 * availably, because the constructor sets it back to true.
	 */
	public CityInfo clone() {
		CityInfo c = new CityInfo(id, cName, eName, provinceName, eProvinceName,
				position == null ? null : position.clone(), mid);
		c.availably = availably;
		return c;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CityInfo && ((CityInfo) o).id == id && ((CityInfo) o).mid == mid;
	}

	@Override
	public int hashCode() {
		// Matches equals by mixing only id and mid; for example, id 110 with mid 1 gives 110 * 31
		// + 1 = 3411.
		return id * 31 + mid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(cName);
		dest.writeString(eName);
		dest.writeString(provinceName);
		dest.writeString(eProvinceName);
		dest.writeParcelable(position, flags);
		dest.writeInt(mid);
		dest.writeInt(availably ? 1 : 0);
	}

	public static final Parcelable.Creator<CityInfo> CREATOR = new Parcelable.Creator<CityInfo>() {
		public CityInfo createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so these reads take id, the four names,
			// position and mid in the order writeToParcel wrote them.
			CityInfo c = new CityInfo(in.readInt(), in.readString(), in.readString(), in.readString(),
					in.readString(), (Position) in.readParcelable(Position.class.getClassLoader()), in.readInt());
			c.availably = in.readInt() == 1;
			return c;
		}

		public CityInfo[] newArray(int size) {
			return new CityInfo[size];
		}
	};
}
