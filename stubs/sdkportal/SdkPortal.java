package sdkportal;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's own server ("sdkportal"): a small HTTP server on a free local port that
 * answers the requests the SDK sends. Each endpoint is a path and, where the client sends one, a
 * {@code do} value; the handlers for each part live in their own classes and register here.
 * Replies are {"ret":1,"data":...} (some with a "msg" too) or {"ret":0,"msg":"..."}. The SDK reads its base URL from the
 * system property {@link #URL_PROPERTY}, which {@link #start} sets.
 */
public class SdkPortal {

    public static final String URL_PROPERTY = "sdkportal.url";

    /** Answers one request with the body to send back. */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    /** Answers one request of a signed-in user (the account of its session). */
    public interface UserHandler {
        String handle(Request request, Account account) throws Exception;
    }

    /** One request: its form or query values and its uploaded files. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** An account of the server. */
    public static class Account {
        public String uid;
        public String uname;
        public String pwdHash;
        public String email = "";
        public String mobile = "";
        public boolean guest;
        public final Map<String, String> extra = new ConcurrentHashMap<>();
    }

    /** A message that the server "sent" by mail or SMS, as a gateway would deliver it. */
    public static class Mail {
        public final String to;
        public final String text;

        Mail(String to, String text) {
            this.to = to;
            this.text = text;
        }
    }

    public final Gson gson = new Gson();
    /** appid → app key, the secret that every request's sign is made with. */
    public final Map<String, String> apps = new ConcurrentHashMap<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** session token (phpsessid) → uid */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final List<Mail> outbox = new ArrayList<>();
    /** every request received, in order: path and do */
    public final List<String> received = new ArrayList<>();
    /** what the records endpoints keep (events, role data, statistics), each a copy of the request's values */
    public final List<Map<String, String>> records = new ArrayList<>();
    /** latest version of each app and its download page, for init's update check */
    public String latestVersion = "";
    public String updateUrl = "";
    public String androidFloat = "1";

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private HttpServer server;
    private int nextUid = 100000;

    /** Starts a server on a free local port, sets the SDK's base URL to it and registers every part. */
    public static SdkPortal start(String appId, String appKey) throws Exception {
        SdkPortal portal = new SdkPortal();
        portal.apps.put(appId, appKey);
        portal.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.server.createContext("/", portal::serve);
        portal.server.start();
        System.setProperty(URL_PROPERTY, portal.baseUrl());
        InitApi.register(portal);
        LogApi.register(portal);
        HelpApi.register(portal);
        PayApi.register(portal);
        LoginApi.register(portal);
        AccountApi.register(portal);
        ExtLoginApi.register(portal);
        GiftApi.register(portal);
        return portal;
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Registers a handler for a path and a {@code do} value (null: any request on that path). */
    public void on(String path, String doValue, Handler handler) {
        handlers.put(path + "#" + (doValue == null ? "" : doValue), handler);
    }

    /** Registers a handler for requests that carry the common sign; the others are refused. */
    public void onSigned(String path, String doValue, Handler handler) {
        on(path, doValue, r -> commonSignOk(r) ? handler.handle(r) : fail("簽名錯誤"));
    }

    /** Registers a handler for signed requests of a signed-in session; the others are refused. */
    public void onUser(String path, String doValue, UserHandler handler) {
        onSigned(path, doValue, r -> {
            Account a = sessionAccount(r);
            return a == null ? fail("請先登錄") : handler.handle(r, a);
        });
    }

    public synchronized Account newAccount(String uname, String password, boolean guest) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.uname = uname;
        a.pwdHash = hash(password);
        a.guest = guest;
        accounts.put(a.uid, a);
        return a;
    }

    public Account byName(String uname) {
        for (Account a : accounts.values()) {
            if (a.uname.equalsIgnoreCase(uname)) return a;
        }
        return null;
    }

    /** The account of the request's session, or null. */
    public Account sessionAccount(Request r) {
        String uid = sessions.get(r.get("phpsessid"));
        return uid == null ? null : accounts.get(uid);
    }

    public String newSession(Account a) {
        String token = md5(a.uid + System.nanoTime() + Math.random());
        sessions.put(token, a.uid);
        return token;
    }

    public synchronized void send(String to, String text) {
        outbox.add(new Mail(to, text));
    }

    /** The last message sent to that address or number, or null. */
    public synchronized String lastSentTo(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).to.equals(to)) return outbox.get(i).text;
        }
        return null;
    }

    public synchronized void record(Request r) {
        Map<String, String> copy = new LinkedHashMap<>(r.params);
        copy.put("path", r.path);
        records.add(copy);
    }

    public synchronized List<Map<String, String>> recordsOf(String doValue) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : records) {
            if (doValue.equals(m.get("do"))) list.add(m);
        }
        return list;
    }

    /** Passwords are kept as a salted hash of the MD5 that the client sends or that its plain text gives. */
    public static String hash(String password) {
        String md5 = password.length() == 32 ? password.toLowerCase() : md5(password);
        return md5("sdkportal:" + md5);
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The common sign: MD5 of the app key and the request's time. */
    public boolean commonSignOk(Request r) {
        String key = apps.get(r.get("appid"));
        return key != null && md5(key + r.get("time")).equals(r.get("sign"));
    }

    public String ok(Object data) {
        return ok(null, data);
    }

    /** A success that also tells the user something (msg); a null msg or data is left out. */
    public String ok(String msg, Object data) {
        return reply(1, msg, data);
    }

    public String fail(String msg) {
        return reply(0, msg, null);
    }

    private String reply(int ret, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", ret);
        m.put("msg", msg);
        m.put("data", data);
        return gson.toJson(m);
    }

    private void serve(HttpExchange ex) {
        try {
            Request r = new Request(ex.getRequestURI().getPath());
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            synchronized (this) {
                received.add(r.path + "#" + r.get("do"));
            }
            Handler h = handlers.get(r.path + "#" + r.get("do"));
            if (h == null) h = handlers.get(r.path + "#");
            String reply;
            int status = 200;
            if (h == null) {
                status = 404;
                reply = fail("未知的請求 " + r.path + " " + r.get("do"));
            } else {
                reply = h.handle(r);
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Lets a part serve something other than a JSON reply (a file) under its own path. */
    public void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    static void parseForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary.replace("\"", "");
        for (String part : text.split(sep)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(head, "filename") != null) {
                r.files.put(name, bytes);
            } else {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        String key = " " + name + "=\"";
        int i = head.indexOf(key);
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int start = head.indexOf('"', i) + 1;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
