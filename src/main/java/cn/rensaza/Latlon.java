/*
 * Holds a latitude/longitude pair, converts it to the map's Position type and delegates distance
 * to Position. Equality treats coordinates that each differ by less than 1E-5 as the same point.
 */
package cn.rensaza;

import cn.rensaza.map.Position;

public class Latlon {
	public double lat;
	public double lon;
	
	public Latlon(double mLat, double mLon) {
		this.lat=mLat;
		this.lon=mLon;
	}
	public static double distanceBetween(Latlon p1,Latlon p2){
		return Position.distanceBetween(p1.lat,p1.lon, p2.lat, p2.lon);
	}
	Position toPosition(){
		return new Position(lat, lon);
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof Latlon){
			Latlon p2=(Latlon)o;
			if(Math.abs(lat-p2.lat)<1E-5&&Math.abs(lon-p2.lon)<1E-5){
				return true;
			}
		}
		return false;
	}
	@Override
	public int hashCode() {
		// equals uses a tolerance, so only a constant hash stays consistent with it.
		return 0;
	}
	/**
	 * Bounds are inclusive: (90, -180) is valid, but (90.1, 0) is not.
	 */
	public boolean isValid(){
		return Math.abs(lat)<=90&&Math.abs(lon)<=180;
	}
	@Override
	public String toString() {
		return "Lat:"+String.valueOf(this.lat)+"Lon:"+String.valueOf(this.lon);
	}
}
