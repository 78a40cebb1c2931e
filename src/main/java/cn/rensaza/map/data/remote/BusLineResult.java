package cn.rensaza.map.data.remote;

import com.b.a.a.c_2;

import java.util.List;

/**
 * Bus route response. results hold lines, a line holds segments, and a segment holds its start
 * station, end station and line options.
 */
public class BusLineResult {
    /**
     * These are non-static inner classes, so each instance keeps a reference to an enclosing
     * BusLineResult.
     */
    public class StationStart {
        public String name;
        public String lonlat;
        public String uuid;
    }

    public class StationEnd {
        public String name;
        public String lonlat;
        public String uuid;
    }

    public class SegmentLine {
        /**
         * Station count and distance are kept as strings, while segment times are ints.
         */
        public String segmentStationCount;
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
        @c_2(a = "stationStart")
        public StationStart stationStart;
        @c_2(a = "stationEnd")
        public StationEnd stationEnd;
        @c_2(a = "segmentLine")
        public SegmentLine[] segmentLine;

    }

    public class Line {
        @c_2(a = "segments")
        public Segment[] segments;
        public String lineName;
    }

    public class Result {
        public int lineType;
        @c_2(a = "lines")
        public List<Line> lines;
    }

    @c_2(a = "results")
    public Result[] results;
    public boolean hasSubway;
    public int resultCode;
}
