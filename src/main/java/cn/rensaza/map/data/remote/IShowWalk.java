/*
 * Gson model of a walking-route response, nested as result, then routes, then steps. Each route
 * has origin and destination locations.
 */
package cn.rensaza.map.data.remote;

import java.util.List;

/**
 * iShow步行返回对象
 */

public class IShowWalk {
    public class Location {
        public String lat;
        public String lng;
    }

    public class Step {
        public String turn;
        public String instruction;
        public String distance;
        public String area;
        public String path;
        public String direction;
        public String type;
        public String duration;
    }

    public class Route {
        public Location originLocation;
        public String tactics;
        public Location destinationLocation;
        /**
         * Route totals arrive as strings, like the per-step values.
         */
        public String duration;
        public String distance;
        public List<Step> steps;
    }

    public class Result {
        public List<Route> routes;
    }

    public String status;
    public String info;
    public String message;
    public String type;
    public Result result;
}
