package sdkportal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server part: {@code user.php} {@code init}. Answers the session that the SDK keeps, whether
 * the float button is on, and an update prompt when the server's latest version is newer than the
 * app's {@code sdk_version_code}.
 */
public class InitApi {

    public static void register(SdkPortal p) {
        p.onSigned("/sdk/user.php", "init", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            boolean newer = compare(p.latestVersion, r.get("sdk_version_code")) > 0;
            data.put("is_update", newer ? 1 : 0);
            data.put("update_url", newer ? p.updateUrl : "");
            String token = SdkPortal.md5("init" + System.nanoTime() + Math.random());
            p.sessions.put(token, "");
            data.put("sessionid", token);
            data.put("android_float", p.androidFloat);
            return p.ok(data);
        });
    }

    /** Compares dotted version numbers; a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
