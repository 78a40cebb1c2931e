package cn.rensaza.map.data.remote;

import java.util.List;

/**
 * Bus line detail: its stations in running order.
 */
public class Bus {
    public List<Station> station;

    public static class Station {
        public String uuid;
        public String name;
    }
}
