/*
 * Gson model of a bus route-planning response, nested as results, then lines, then segments, where
 * each segment has start and end stations and segment-line details. Fields without annotations
 * must match the JSON keys exactly.
 */
package cn.rensaza.map.data.remote;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusLineResult {
    public class StationStart {
        public String name;
        /**
         * Coordinates arrive as one unparsed string.
         */
        public String lonlat;
        public String uuid;
    }

    public class StationEnd {
        public String name;
        public String lonlat;
        public String uuid;
    }

    public class SegmentLine {
        public String segmentStationCount;
        /**
         * Time values are ints, while station count and distance stay strings as received.
         */
        public int segmentTime;
        public String segmentDistance;
        public int segmentTransferTime;
        public String lineName;
        public String byuuid;
        public String linePoint;
        public String direction;
        public String SEndTime;
    }

    public class Segment {
        public int segmentType;
        /**
         * The annotation pins the JSON key, so the Java field can be renamed without changing what
         * it reads.
         */
        @SerializedName("stationStart")
        public StationStart stationStart;
        @SerializedName("stationEnd")
        public StationEnd stationEnd;
        @SerializedName("segmentLine")
        public SegmentLine[] segmentLine;

    }

    public class Line {
        @SerializedName("segments")
        public Segment[] segments;
        public String lineName;
    }

    public class Result {
        /**
         * Each result carries a line type and its list of candidate lines.
         */
        public int lineType;
        @SerializedName("lines")
        public List<Line> lines;
    }

    @SerializedName("results")
    public Result[] results;
    public boolean hasSubway;
    public int resultCode;
}
