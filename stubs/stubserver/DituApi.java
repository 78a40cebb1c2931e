// Stand-in for the Zhejiang place-name service behind program B's DituAPI
// (services/divisionsearch?envelope=...): the province, city and county whose polygons in
// data/tdt/regions.json hold the envelope's centre.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DituApi implements StandInServer.Api {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private final JsonArray regions = StandInServer.readArray("tdt/regions.json");

    DituApi() throws IOException { }

    @Override
    public Object answer(String path, Map<String, String> q) {
        if (!path.equals("divisionsearch")) {
            return null;
        }
        // "x,y[,z]" is a point; four or more numbers are corners or a ring, whose vertices are averaged.
        List<Double> numbers = new ArrayList<>();
        Matcher m = NUMBER.matcher(q.get("envelope") == null ? "" : q.get("envelope"));
        while (m.find()) {
            numbers.add(Double.parseDouble(m.group()));
        }
        int pairs = numbers.size() <= 3 ? Math.min(1, numbers.size() / 2) : numbers.size() / 2;
        double x = 0, y = 0;
        for (int i = 0; i < pairs; i++) {
            x += numbers.get(2 * i) / pairs;
            y += numbers.get(2 * i + 1) / pairs;
        }
        Map<String, String> result = new LinkedHashMap<>();
        for (JsonElement element : regions) {
            JsonObject r = element.getAsJsonObject();
            String pac = r.get("pac").getAsString(), level = pac.endsWith("0000") ? "PROVINCE" : pac.endsWith("00") ? "CITY" : "COUNTY";
            if (pairs > 0 && !result.containsKey(level) && StandInServer.inside(x, y, StandInServer.ring(r.getAsJsonArray("polygon")))) {
                result.put(level, r.get("fname").getAsString());
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("message", result.isEmpty() ? "未找到行政区划" : "ok");
        answer.put("success", result.isEmpty() ? "false" : "true");
        answer.put("result", result);
        return answer;
    }
}
