// Stand-in for program C's sign-in service (service URL type 4 of serviceurl.json,
// "${host}/navi/login"): "?token=T" answers the user the host app's token stands for
// ({"status": 0, "userId": ...}, one user per token, made on first ask); without a token
// {"status": 1, "message": ...}.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class NaviLoginApi implements StandInServer.Api {
    private final Map<String, String> users = new ConcurrentHashMap<>();

    @Override
    public Object answer(String path, Map<String, String> q) {
        Map<String, Object> answer = new LinkedHashMap<>();
        String token = q.get("token");
        if (token == null || token.isEmpty()) {
            answer.put("status", 1);
            answer.put("message", "token无效");
        } else {
            answer.put("status", 0);
            answer.put("userId", users.computeIfAbsent(token, t -> "user" + (users.size() + 1)));
        }
        return answer;
    }
}
