/*
 * Gson model of a transit-planning response. The data nests as result, then routes, then schemes,
 * then steps, with a vehicle for each riding step. Field names such as start_time must match the
 * JSON keys exactly because none are annotated.
 */
package cn.rensaza.map.data.remote;

import java.util.List;

/**
 * iShow公交结果对象
 */
public class IShowBus {
    public class Location {
        /**
         * Latitude and longitude are kept as strings, not numbers.
         */
        public String lat;
        public String lng;
    }

    public class Vehicle {
        public String uid;
        public String name;
        public String start_time;
        public String end_time;
        public String start_name;
        public String stop_num;
        public String end_uid;
        public String end_name;
        public String start_uid;
        public String type;
        public String zoon_price;
        public String total_price;
    }

    public class Step {
        /**
         * A step carries its own origin and destination, its instruction text and an encoded path
         * string.
         */
        public Location stepDestinationLocation;
        public String stepInstruction;
        public String type;
        public String distance;
        public String path;
        public String duration;
        public Location stepOriginLocation;
        public Vehicle vehicle;
    }

    public class Scheme {
        /**
         * In a scheme, duration and distance are ints, while price and the locations stay strings.
         */
        public int duration;
        public String price;
        public String originLocation;
        public String traffic_type;
        public int distance;
        public String destinationLocation;
        public List<Step> steps;
        public String line_price;
    }

    /**
     * A route groups alternative schemes, and the result also carries a taxi string.
     */
    public class Route {
        public List<Scheme> scheme;
    }

    public class Result {
        public List<Route> routes;
        public String taxi;
    }

    public String status;
    public String info;
    public String message;
    public String type;
    public Result result;
}
