package sdkportal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server part: {@code extlogin.php}, login with a third-party account (channel "4" Google,
 * "3" Facebook). Checks the sign that TwHttpRequestCenter.doThirdLogin computes, keeps one account
 * per channel and openid (created on its first login), and answers a new session for it.
 */
public class ExtLoginApi {

    public static void register(SdkPortal p) {
        p.on("/sdk/extlogin.php", null, r -> {
            String key = p.apps.get(r.get("appID"));
            String sign = SdkPortal.md5("appID=" + r.get("appID") + "channelID=" + r.get("channelID")
                    + "extension=" + r.get("extension") + key);
            if (key == null || !sign.equals(r.get("sign"))) return p.fail("簽名錯誤");
            String openid;
            try {
                JsonObject ext = JsonParser.parseString(r.get("extension")).getAsJsonObject();
                openid = ext.has("openid") ? ext.get("openid").getAsString() : "";
            } catch (RuntimeException e) {
                return p.fail("帳號資料有誤");
            }
            String channel = r.get("channelID");
            if (openid.isEmpty() || channel.isEmpty()) return p.fail("帳號資料有誤");
            SdkPortal.Account a;
            synchronized (p) {
                a = find(p, channel, openid);
                if (a == null) {
                    a = p.newAccount("", SdkPortal.md5(openid + System.nanoTime() + Math.random()), false);
                    a.uname = prefix(channel) + a.uid;
                    a.extra.put("channel", channel);
                    a.extra.put("openid", openid);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sdkUserID", a.uid);
            data.put("username", a.uname);
            data.put("token", p.newSession(a));
            data.put("type", channel);
            return p.ok(data);
        });
    }

    private static SdkPortal.Account find(SdkPortal p, String channel, String openid) {
        for (SdkPortal.Account a : p.accounts.values()) {
            if (channel.equals(a.extra.get("channel")) && openid.equals(a.extra.get("openid"))) return a;
        }
        return null;
    }

    private static String prefix(String channel) {
        switch (channel) {
            case "3":
                return "fb";
            case "4":
                return "google";
            default:
                return "ext" + channel + "_";
        }
    }
}
