package sdkportal;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server part: {@code help.php}, customer service. Keeps the support mail address, each
 * user's questions with their replies and uploaded pictures, whether a question is closed and its
 * rating. Pictures are given back by URL under {@link #IMAGE_PATH}. Every call checks the common
 * sign and needs a signed-in session; a question is only seen and changed by its owner.
 */
public class HelpApi {

    public static final String PATH = "/sdk/help.php";
    public static final String IMAGE_PATH = "/sdk/help_img/";

    /** One question. */
    public static class Issue {
        public String id;
        public String uid;
        public String content;
        public boolean closed;
        /** 1 to 5, 0 before rating */
        public int score;
        public String time;
        /** the question itself first, then the replies */
        public final List<Entry> entries = new ArrayList<>();
    }

    /** One message of a question: text and/or the name of a stored picture. */
    public static class Entry {
        public String content;
        public String image = "";
        public String time;
    }

    private static final Map<SdkPortal, HelpApi> PARTS = new ConcurrentHashMap<>();

    /** the support address that the "email" call gives out */
    public volatile String email = "service@sdkportal.example";
    public final Map<String, Issue> issues = new LinkedHashMap<>();
    /** picture name → bytes as uploaded */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final SdkPortal p;
    private int nextId = 1;

    private HelpApi(SdkPortal p) {
        this.p = p;
    }

    public static HelpApi of(SdkPortal p) {
        return PARTS.get(p);
    }

    public static void register(SdkPortal p) {
        HelpApi h = new HelpApi(p);
        PARTS.put(p, h);
        p.onSigned(PATH, "email", r -> {
            List<String> list = new ArrayList<>();
            list.add(h.email);
            return p.ok(list);
        });
        p.onUser(PATH, "issueList", (r, a) -> h.issueList(a));
        p.onUser(PATH, "addIssue", (r, a) -> h.addIssue(a, r));
        p.onUser(PATH, "issueResponse", (r, a) -> h.issueResponse(a, r));
        p.onUser(PATH, "response", (r, a) -> h.response(a, r));
        p.onUser(PATH, "close", (r, a) -> h.close(a, r));
        p.onUser(PATH, "rate", (r, a) -> h.rate(a, r));
        p.context(IMAGE_PATH, h::serveImage);
    }

    private synchronized String issueList(SdkPortal.Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Issue i : issues.values()) {
            if (!i.uid.equals(a.uid)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("issue_id", i.id);
            m.put("content", i.content);
            m.put("status", i.closed ? 1 : 0);
            m.put("time", i.time);
            list.add(0, m);
        }
        return p.ok(list);
    }

    private synchronized String addIssue(SdkPortal.Account a, SdkPortal.Request r) {
        String content = r.get("content").trim();
        if (content.isEmpty()) return p.fail("請輸入問題內容");
        Issue i = new Issue();
        i.id = String.valueOf(nextId++);
        i.uid = a.uid;
        i.content = content;
        i.time = now();
        Entry e = new Entry();
        e.content = content;
        e.time = i.time;
        i.entries.add(e);
        issues.put(i.id, i);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("issue_id", i.id);
        return p.ok("提交成功", data);
    }

    private synchronized String issueResponse(SdkPortal.Account a, SdkPortal.Request r) {
        Issue i = owned(a, r);
        if (i == null) return p.fail("問題不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Entry e : i.entries) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("content", e.content);
            m.put("image", e.image.isEmpty() ? "" : p.baseUrl() + IMAGE_PATH + e.image);
            m.put("time", e.time);
            list.add(m);
        }
        return p.ok(list);
    }

    private synchronized String response(SdkPortal.Account a, SdkPortal.Request r) {
        Issue i = owned(a, r);
        if (i == null) return p.fail("問題不存在");
        if (i.closed) return p.fail("問題已關閉");
        byte[] picture = r.files.get("image");
        String content = r.get("content").trim();
        if (content.isEmpty() && (picture == null || picture.length == 0)) return p.fail("請輸入回覆內容");
        Entry e = new Entry();
        e.content = content;
        e.time = now();
        if (picture != null && picture.length > 0) {
            e.image = i.id + "_" + (i.entries.size() + 1) + (isPng(picture) ? ".png" : ".jpg");
            images.put(e.image, picture);
        }
        i.entries.add(e);
        return p.ok("發送成功", null);
    }

    private synchronized String close(SdkPortal.Account a, SdkPortal.Request r) {
        Issue i = owned(a, r);
        if (i == null) return p.fail("問題不存在");
        i.closed = true;
        return p.ok("問題已關閉", null);
    }

    private synchronized String rate(SdkPortal.Account a, SdkPortal.Request r) {
        Issue i = owned(a, r);
        if (i == null) return p.fail("問題不存在");
        if (!i.closed) return p.fail("問題尚未解決");
        int score;
        try {
            score = Integer.parseInt(r.get("score").trim());
        } catch (NumberFormatException e) {
            score = 0;
        }
        if (score < 1 || score > 5) return p.fail("請選擇評分");
        i.score = score;
        return p.ok("感謝您的評分", null);
    }

    private Issue owned(SdkPortal.Account a, SdkPortal.Request r) {
        Issue i = issues.get(r.get("issue_id"));
        return i != null && i.uid.equals(a.uid) ? i : null;
    }

    private void serveImage(HttpExchange ex) {
        try {
            String name = ex.getRequestURI().getPath().substring(IMAGE_PATH.length());
            byte[] bytes = images.get(name);
            if (bytes == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", isPng(bytes) ? "image/png" : "image/jpeg");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static boolean isPng(byte[] b) {
        return b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
