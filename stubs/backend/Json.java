// Part of the backend stand-in (see BackendServer): the reply shapes the app's response classes read.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class Json {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A map from alternating keys and values. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Success: code 200, result 1, the message and the data. */
    public static Map<String, Object> ok(String msg, Object data) {
        return map("code", 200, "result", 1, "status", 1, "msg", msg, "data", data);
    }

    /** Failure: code 400, result 0, the reason under both error and msg. */
    public static Map<String, Object> fail(String reason) {
        return map("code", 400, "result", 0, "status", 0, "error", reason, "msg", reason, "data", null);
    }
}
