/*
 * Holds map settings as public mutable fields with defaults, including resource paths, service
 * hosts and zoom bounds of 5 and 18.
 */
package cn.rensaza;

public class MapOption {
	public boolean labelAutoSplitLine = true;
	public String mapRelativePath="ExampleMapTest";
	public String locationHost = "position.mapservice.example/locate_me";

	
	public boolean isBianKanBianXiaZai = false;
	public boolean isMapHidden = false;

	public String queryHost = "";


	public String viewMapHost="";
	
	
	public int zoomLowerBound = 5;
	public int zoomUpperBound = 18;
	
	public String mapDrawablePath="drawable/";
}
