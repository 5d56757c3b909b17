package sdkportal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server part: payment. {@code state.php} {@code pay} answers, as plain text, the pay
 * channel flag of the account ("0" Google Play at once, anything else the choice with the web pay;
 * the account's extra "pay_channel", "0" when unset; "-1" for a bad sign). {@code getOrderID.php}
 * creates an order for the product of its cp_data ({@code pkey} is the store's product id).
 * {@code notify/3.php} checks PayService.getGoogleResult's sign, the order and the Play purchase
 * (signed by the store's key for the app, its payload the order, its product the order's) and marks
 * the order paid. {@code pay_select_channel.php} is the web pay page, whose script calls the
 * app's interface {@code android}. {@code point.php} {@code pay} keeps the pay statistics.
 */
public class PayApi {

    /** The app's Play licence key (base64 X.509), as the Play Console gives it to the server too. */
    static final String PLAY_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3KeGoKNW8zH65oDk97VA0kBTaL1DerZuz3kl/aKNmLv/PUeYmZBy9IzMQV47HelHxUOnpS80rxwGbInQrsVRl4rjBCNDr3cCgRbbIVm15Y4+8c9JUMcddnSSMg2wphIwkFrZyGayHD6DkSQa4p0V0rZMXqLxFIQvkjOxX6ueKp1w4k0Jb9/HU3jjcmgCCenMMsoxqd0QkXZei+KSmqQ28his2NSiraxYqjDQwXqnjrEj50gVHaQMKurqYmAm0OFA+Zujijaqm/0F7Br4PeG/WKHJQLdLdPcyRNn+mcqsUnxcoODodbVvLDCpdm1+Rdze3YQQ93jGL8WSzHsbg47QjwIDAQAB";

    private static final Map<SdkPortal, PayApi> PARTS = new ConcurrentHashMap<>();

    /** An order of the server. */
    public static class Order {
        public String orderId;
        public String appid;
        public String uid;
        public String pkey;
        public String cpData;
        public boolean paid;
        public String purchaseToken;
    }

    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    private int nextOrder = 1;

    /** The pay part of that server. */
    public static PayApi of(SdkPortal p) {
        return PARTS.get(p);
    }

    public static void register(SdkPortal p) {
        PayApi pay = new PayApi();
        PARTS.put(p, pay);

        p.on("/user/state.php", "pay", r -> {
            String appid = r.get("appid");
            if (!p.apps.containsKey(appid)
                    || !SdkPortal.md5(appid + r.get("time") + r.get("platform")).equals(r.get("sign"))) {
                return "-1";
            }
            SdkPortal.Account a = p.byName(r.get("uname"));
            return a == null ? "-1" : a.extra.getOrDefault("pay_channel", "0");
        });

        p.on("/sdk/getOrderID.php", null, r -> {
            SdkPortal.Account a = p.accounts.get(r.get("uid"));
            if (!p.apps.containsKey(r.get("appid")) || a == null || !a.uname.equals(r.get("username"))) {
                return p.fail("用戶不存在");
            }
            String product;
            try {
                product = JsonParser.parseString(r.get("cp_data")).getAsJsonObject().get("productID").getAsString();
            } catch (RuntimeException e) {
                product = "";
            }
            if (product.isEmpty()) return p.fail("缺少商品");
            Order o = new Order();
            synchronized (pay) {
                o.orderId = "TW" + r.get("appid") + System.currentTimeMillis() + pay.nextOrder++;
            }
            o.appid = r.get("appid");
            o.uid = a.uid;
            o.pkey = product;
            o.cpData = r.get("cp_data");
            pay.orders.put(o.orderId, o);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("orderID", o.orderId);
            data.put("pkey", o.pkey);
            return p.ok(p.gson.toJson(data));
        });

        p.on("/api/notify/3.php", null, r -> {
            String key = p.apps.get(r.get("appid"));
            String data = r.get("inapp_purchase_data");
            // the client signs the raw signature and sends it URL-encoded (once more by the form)
            String signature = URLDecoder.decode(r.get("inapp_data_signature"), "UTF-8");
            if (key == null || !SdkPortal.md5(r.get("time") + r.get("orderid") + key + data + signature)
                    .equals(r.get("sign"))) {
                return p.fail("簽名錯誤");
            }
            Order o = pay.orders.get(r.get("orderid"));
            if (o == null || !o.appid.equals(r.get("appid"))) return p.fail("訂單不存在");
            if (!verify(data, signature)) return p.fail("購買憑證無效");
            JsonObject purchase = JsonParser.parseString(data).getAsJsonObject();
            String token = purchase.get("purchaseToken").getAsString();
            if (!o.orderId.equals(purchase.get("developerPayload").getAsString())
                    || !o.pkey.equals(purchase.get("productId").getAsString())
                    || purchase.get("purchaseState").getAsInt() != 0) {
                return p.fail("購買與訂單不符");
            }
            synchronized (o) {
                if (o.paid && !token.equals(o.purchaseToken)) return p.fail("訂單已支付");
                o.paid = true;
                o.purchaseToken = token;
            }
            Map<String, String> reply = new LinkedHashMap<>();
            reply.put("orderid", o.orderId);
            return p.ok(reply);
        });

        p.context("/sdk/pay_select_channel.php", ex -> {
            Map<String, String> q = new LinkedHashMap<>();
            try {
                SdkPortal.parseForm(ex.getRequestURI().getRawQuery(), q);
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            synchronized (p) {
                p.received.add("/sdk/pay_select_channel.php#");
            }
            SdkPortal.Account a = p.accounts.get(q.getOrDefault("uid", ""));
            boolean known = p.apps.containsKey(q.getOrDefault("appid", "")) && a != null
                    && a.uname.equals(q.get("username"));
            byte[] out = page(known ? a.uname : null).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });

        p.onSigned("/user/point.php", "pay", r -> {
            try {
                Double.parseDouble(r.get("money"));
            } catch (NumberFormatException e) {
                return p.fail("金額有誤");
            }
            p.record(r);
            return p.ok("");
        });
    }

    /** The web pay page: the order (from the app's getData), Google Play, or leaving it. */
    static String page(String uname) {
        if (uname == null) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                    + "<p>用戶不存在</p><button onclick=\"android.fail('用戶不存在')\">關閉</button></body></html>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>儲值</title></head><body>"
                + "<p>帳號：" + uname.replace("&", "&amp;").replace("<", "&lt;") + "</p>"
                + "<p id=\"order\"></p>"
                + "<button onclick=\"android.googlePlay(String(order.money), order.productID)\">Google Play</button>"
                + "<button onclick=\"android.fail('已取消支付')\">取消</button>"
                + "<script>"
                + "var order = JSON.parse(android.getData());"
                + "document.getElementById('order').textContent = order.productID + '  ' + order.money;"
                + "</script></body></html>";
    }

    static boolean verify(String data, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PLAY_PUBLIC_KEY)));
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(key);
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }
}
