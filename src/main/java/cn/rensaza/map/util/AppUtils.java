/*
 * Turns AMap bus route results into short Chinese strings for a route list, and also reads an
 * asset file, formats seconds and picks a turn icon. The route methods walk BusPath.getSteps(),
 * where a step may carry bus lines, a railway or both, and each returns an empty string or list
 * when the path or its steps are null. Lengths and durations go through getFriendlyLength and
 * getFriendlyTime, which hold the unit thresholds, while getSimpleBusLineName strips bracketed
 * text from line names before they are shown.
 */
package cn.rensaza.map.util;

import android.content.Context;

import cn.rensaza.map.R;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    public static final String Kilometer = "公里";
    public static final String Meter = "米";

    /**
     * Reads the asset one char at a time until read() returns -1 and returns everything read; the
     * reader is built without a charset, so bytes are decoded with the platform default.
     */
    public static String readAssets2String(Context context, String fileName) throws IOException {
        InputStream is = context.getAssets().open(fileName);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        do {
            int ch = br.read();
            if (ch != -1) {
                sb.append((char) ch);
            } else {
                br.close();
                return sb.toString();
            }
        } while (true);

    }

    /**
     * Splits seconds into whole hours and leftover minutes, dropping leftover seconds and omitting
     * zero parts, e.g. 3725 gives "1小时2分", 7200 gives "2小时", and anything under 60 gives an empty
     * string; a null argument throws on unboxing.
     */
    public static String formatTime(Long second) {
        Integer hourPerSecond = 60 * 60;//每小时秒数
        Integer minutePerSecond = 60;//每分钟秒数
        long hour = second / hourPerSecond;
        long minute = (second - hour * hourPerSecond) / minutePerSecond;

        StringBuilder times = new StringBuilder();
        if (hour > 0) {
            times.append(hour).append("小时");
        }
        if (minute > 0) {
            times.append(minute).append("分");
        }
        return times.toString();
    }

    /**
     * Maps a Chinese turn instruction to a drawable id; null, empty, "直行" and any unrecognised
     * text all end at driver_action9.
     */
    public static int getWalkActionID(String turnType) {
        if (null == turnType || turnType.equals("")) {
            return R.drawable.driver_action9;
        }
        if ("左转".equals(turnType)) {
            return R.drawable.driver_action2;
        } else if ("右转".equals(turnType)) {
            return R.drawable.driver_action3;
        } else if ("向左前方".equals(turnType) || "靠左".equals(turnType)) {
            return R.drawable.driver_action4;
        } else if ("向右前方".equals(turnType) || "靠右".equals(turnType)) {
            return R.drawable.driver_action5;
        } else if ("向左后方".equals(turnType)) {
            return R.drawable.driver_action6;
        } else if ("向右后方".equals(turnType)) {
            return R.drawable.driver_action7;
        } else if ("直行".equals(turnType)) {
            return R.drawable.driver_action9;
        } else {
            return R.drawable.driver_action9;
        }
    }

    /**
     * 获取路线名称的描述信息，从固定大小的集合中再重新取一组新的数据集合
     *
     * @param buspath
     * @return
     */
    public static List<String> getBuslines(BusPath buspath) {
        // An empty list, never null, comes back when the path or its steps are missing.
        List<String> result = new ArrayList<>();
        if (buspath == null) {
            return result;
        }
        List<BusStep> stepsList = buspath.getSteps();
        if (stepsList == null) {
            return result;
        }
        // One step can add two entries: its first bus line's simplified name, then its railway as
        // "trip(departure - arrival)"; of several alternative bus lines only the first is listed.
        for (BusStep step : stepsList) {
            if (!step.getBusLines().isEmpty())
                result.add(getSimpleBusLineName(step.getBusLines().get(0).getBusLineName()));
            if (step.getRailway() != null) {
                RouteRailwayItem railwayItem = step.getRailway();
                result.add(railwayItem.getTrip() + "(" + railwayItem.getDeparturestop().getName() + " - " + railwayItem.getArrivalstop().getName() + ")");
            }

        }
        return result;
    }

    /**
     * 获取路径描述信息
     * 149站 · 3元 · 定远路上车
     *
     * @param busPath
     * @return
     */
    public static String getBusCostStep(BusPath busPath) {
        if (null == busPath) {
            return "";
        }
        List<BusStep> busSteps = busPath.getSteps();
        if (null == busSteps) {
            return "";
        }
        String startStation = "";
        int passStationNum = 0;//经过的站
        // When a step has a railway, its stop count is used and its bus lines are ignored. The
        // start station is the first transit step's departure stop, where the rider boards.
        for (BusStep step : busSteps) {
            if (step.getRailway() != null) {
                RouteRailwayItem railwayItem = step.getRailway();
                passStationNum += railwayItem.getViastops().size();
                if (startStation.isEmpty()) startStation = step.getRailway().getDeparturestop().getName();
            } else if (!step.getBusLines().isEmpty()) {
                passStationNum += (step.getBusLines().get(0)).getPassStationNum();
                if (startStation.isEmpty()) startStation = step.getBusLines().get(0).getDepartureBusStation().getBusStationName();
            }
        }
        // The cost is truncated, not rounded, so 3.5 yields "3元".
        String cost = (int) busPath.getCost() + "元";
        // With no bus or railway step, startStation stays empty and the text reads like "0站 · 2元 ·
        // 上车".
        return passStationNum + "站" + " \u00b7 " + cost + " \u00b7 " + startStation + "上车";
    }

    /**
     * 获取路径描述信息
     * 53分钟 · 步行980米 · 4元 · 共248站
     * @param busPath
     * @return
     */
    public static String getBusInfo(BusPath busPath) {
        if (null == busPath) {
            return "";
        }
        List<BusStep> busSteps = busPath.getSteps();
        if (null == busSteps) {
            return "";
        }
        int passStationNum = 0;//经过的站
        // Duration and walk distance are narrowed to int seconds and metres before formatting.
        String duration =  getFriendlyTime((int) busPath.getDuration());
        String walk = getFriendlyLength((int) busPath.getWalkDistance());
        // Stations are counted as in getBusCostStep: a railway step's via stops take precedence
        // over its bus lines, and for a bus step only the first line's pass count is added.
        for (BusStep step : busSteps) {
            if (step.getRailway() != null) {
                passStationNum += step.getRailway().getViastops().size();
            } else if (!step.getBusLines().isEmpty()) {
                passStationNum += (step.getBusLines().get(0)).getPassStationNum();
            }
        }
        int cost = (int) busPath.getCost();
        return duration + " \u00b7 " + "步行"+walk + " \u00b7 " + cost + "元" + " \u00b7 " + "共"+passStationNum + "站";
    }


    /**
     * 获取路径标题
     * 地铁4号线-->地铁3号线
     *
     * @param busPath
     * @return
     */
    public static String getBusPathTitle(BusPath busPath) {
        if (null == busPath) {
            return "";
        }
        List<BusStep> busSteps = busPath.getSteps();
        if (null == busSteps) {
            return "";
        }
        StringBuilder title = new StringBuilder();
        StringBuilder sb = null;
        // Each step's alternative lines are joined with " / " into sb, the trailing separator is
        // cut off and the group ends with " > "; a railway step then adds "trip(departure -
        // arrival) > ".
        for (BusStep busStep : busSteps) {
           sb = new StringBuilder();
            if (busStep.getBusLines().size() > 0) {
                for (RouteBusLineItem busline : busStep.getBusLines()) {
                    if (busline == null) {
                        continue;
                    }
                    String buslineName = getSimpleBusLineName(busline
                            .getBusLineName());
                    sb.append(buslineName);
                    sb.append(" / ");
                }
                // sb stays empty when every line in the step is null, and then the bus part of the
                // step adds nothing.
                if (sb.length() > 0) {
                    title.append(sb.substring(0,sb.length()-3));
                    title.append(" > ");
                }
            }

            if (busStep.getRailway() != null) {
                RouteRailwayItem railway = busStep.getRailway();
                title.append(railway.getTrip());
                title.append("(")
                        .append(railway.getDeparturestop().getName())
                        .append(" - ")
                        .append(railway.getArrivalstop().getName())
                        .append(")");
                title.append(" > ");
            }
        }
        // Both separators are three characters, so cutting three drops exactly the last " > ";
        // e.g. steps "地铁4号线(x--y)" and "地铁3号线" give "地铁4号线 > 地铁3号线". An empty title returns "".
        return title.length() < 3 ? "" : title.substring(0,title.length()-3);
    }

    /**
     * 获取路径概述
     * 60分钟 |15.9公里 | 步行500米
     *
     * @param busPath
     * @return
     */
    public static String getBusPathDes(BusPath busPath) {
        if (null == busPath) {
            return "";
        }
        // The three fields are duration, total distance and walk distance, each narrowed to int
        // before formatting.
        String firstTime = getFriendlyTime((int) busPath.getDuration());
        String totalTime = getFriendlyLength((int) busPath.getDistance());
        String totalWalk = getFriendlyLength((int) busPath.getWalkDistance());
        StringBuilder des = new StringBuilder();
        des.append(firstTime).append(" | ");
        des.append(totalTime).append(" | ");
        des.append("步行");
        des.append(totalWalk);
        return des.toString();
    }

    /**
     * 去掉公交路名中括号内的部分.
     */
    private static String getSimpleBusLineName(String busLineName) {
        if (busLineName == null) {
            return "";
        }
        // The lazy pattern removes each ASCII-parenthesised part on its own, so "A(x)B(y)" becomes
        // "AB"; full-width brackets are kept.
        return busLineName.replaceAll("\\(.*?\\)", "");
    }

    /**
     * 有数据获取有关的长度描述
     *
     * @param dis
     * @return
     */
    public static String getFriendlyLength(int dis) {
        // Thresholds are strict, so exactly 10000 falls to the next branch and shows "10.0公里", and
        // exactly 1000 shows "1000米".
        if (dis > 10000) {  //10公里以上的，显示单位为公里，保留整数
            int dis1 = dis / 1000;
            return dis1 + Kilometer;
        }
        if (dis > 1000) {  //1公里-10公里的，显示单位为公里，保留一位小数
            // e.g. 2345 becomes 2.345 and is formatted with one decimal as "2.3公里".
            float dis1 = (float) dis / 1000;
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String dstr = fnum.format(dis1);
            return dstr + Kilometer;
        }
        if (dis > 100) {  //100米-1公里的，显示单位为米，保留整数
            // Rounds down to a multiple of 50, so 980 shows "950米".
            int dis1 = dis / 50;
            int dis2 = dis1 * 50;
            return dis2 + Meter;
        }
        //100米以下的，显示单位为米，保留整数
        int dis1 = dis / 10;
        // Up to 100 metres the value rounds down to a multiple of 10, and a result of 0, e.g. from
        // 7, is shown as "10米" so a short walk never reads as zero.
        int dis2 = dis1 * 10;
        if (dis2 == 0) {
            dis2 = 10;
        }
        return dis2 + Meter;
    }

    /***
     * 有数据获取有关的时间描述
     *
     * @param dur
     * @return
     */
    public static String getFriendlyTime(int dur) {
        // Exactly 3600 is not over one hour and shows "60分钟"; 3725 shows "1小时2分".
        if (dur > 3600) {  //大于1小时
            int hour = dur / 3600;
            int min = dur % 3600 / 60;
            return hour + "小时" + min + "分";
        }
        // Seconds left after whole minutes are dropped, so 119 shows "1分钟".
        if (dur >= 60) {  //不少于1分钟
            int min = dur / 60;
            return min + "分钟";
        }
        return dur + "秒"; //秒
    }
}
