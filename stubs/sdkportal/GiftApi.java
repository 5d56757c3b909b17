package sdkportal;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server part: the gift center's {@code gift.php}. The gifts and their codes are read
 * from {@link #DATA_FILE} (a path from the project root, where mvn runs). {@code typelist} lists
 * the app's gifts; {@code get} hands the requesting role the next code of a gift that nobody has
 * been given, once per role (app, server id, role id); {@code recordlist} lists what the role has
 * claimed, newest first. Each request's common sign is checked, and its session must be the
 * account named by {@code uname}.
 */
public class GiftApi {

    static final String PATH = "/sdk/gift.php";
    static final String DATA_FILE = "stubs/sdkportal/gifts.json";

    /** One gift of the data file. */
    static class Gift {
        String appid;
        String type_id;
        String name;
        String content;
        List<String> codes;
    }

    private Gift[] gifts;
    /** codes already handed out */
    private final Set<String> handedOut = ConcurrentHashMap.newKeySet();
    /** role key → what it claimed: type_id, name, code, oldest first */
    private final Map<String, List<Map<String, String>>> claims = new ConcurrentHashMap<>();

    public static void register(SdkPortal p) throws Exception {
        GiftApi api = new GiftApi();
        api.gifts = p.gson.fromJson(
                new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8), Gift[].class);

        p.onUser(PATH, "typelist", (r, a) -> {
            String refused = refuse(a, r);
            if (refused != null) return p.fail(refused);
            List<Map<String, String>> list = new ArrayList<>();
            for (Gift g : api.gifts) {
                if (!g.appid.equals(r.get("appid"))) continue;
                Map<String, String> m = new LinkedHashMap<>();
                m.put("type_id", g.type_id);
                m.put("name", g.name);
                m.put("content", g.content);
                list.add(m);
            }
            return p.ok(page(list, r));
        });

        p.onUser(PATH, "get", (r, a) -> {
            String refused = refuse(a, r);
            if (refused != null) return p.fail(refused);
            Gift gift = null;
            for (Gift g : api.gifts) {
                if (g.appid.equals(r.get("appid")) && g.type_id.equals(r.get("type_id"))) gift = g;
            }
            if (gift == null) return p.fail("禮包不存在");
            synchronized (api) {
                List<Map<String, String>> mine = api.claims.computeIfAbsent(roleKey(r), k -> new ArrayList<>());
                for (Map<String, String> c : mine) {
                    if (c.get("type_id").equals(gift.type_id)) return p.fail("此角色已領取過該禮包");
                }
                String code = null;
                for (String c : gift.codes) {
                    if (api.handedOut.add(c)) {
                        code = c;
                        break;
                    }
                }
                if (code == null) return p.fail("禮包已領完");
                Map<String, String> claim = new LinkedHashMap<>();
                claim.put("type_id", gift.type_id);
                claim.put("name", gift.name);
                claim.put("code", code);
                mine.add(claim);
                Map<String, String> data = new LinkedHashMap<>();
                data.put("code", code);
                return p.ok(data);
            }
        });

        p.onUser(PATH, "recordlist", (r, a) -> {
            String refused = refuse(a, r);
            if (refused != null) return p.fail(refused);
            List<Map<String, String>> list = new ArrayList<>();
            synchronized (api) {
                for (Map<String, String> c : api.claims.getOrDefault(roleKey(r), new ArrayList<>())) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("name", c.get("name"));
                    m.put("code", c.get("code"));
                    list.add(0, m);
                }
            }
            return p.ok(page(list, r));
        });
    }

    /** Why a request is refused: not of the session's account, or without a role; else null. */
    private static String refuse(SdkPortal.Account a, SdkPortal.Request r) {
        if (!a.uname.equalsIgnoreCase(r.get("uname"))) return "請先登錄";
        if (r.get("role_id").isEmpty()) return "請先進入遊戲選擇角色";
        return null;
    }

    private static String roleKey(SdkPortal.Request r) {
        return r.get("appid") + "|" + r.get("serverid") + "|" + r.get("role_id");
    }

    /** The request's page ({@code page} from 1, {@code pagesize} items) of the list. */
    private static <T> List<T> page(List<T> list, SdkPortal.Request r) {
        int page = Math.max(1, Integer.parseInt(r.get("page").isEmpty() ? "1" : r.get("page")));
        int size = Math.max(1, Integer.parseInt(r.get("pagesize").isEmpty() ? "10" : r.get("pagesize")));
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }
}
