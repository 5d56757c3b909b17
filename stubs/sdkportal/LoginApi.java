package sdkportal;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server part: {@code user.php} {@code login}, {@code reg} (register) and {@code fastreg}
 * (guest play). Each answers, on success, the account and a new session as the client's login
 * handling reads them: {@code uid}, {@code uname}, {@code sessionid} and {@code type} ("1" an
 * account of its own, "2" a guest); {@code fastreg} also answers the guest's generated password.
 */
public class LoginApi {

    private static final String PATH = "/sdk/user.php";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyz23456789";

    public static void register(SdkPortal p) {
        p.onSigned(PATH, "login", r -> {
            SdkPortal.Account a = p.byName(r.get("uname").trim());
            if (a == null || !a.pwdHash.equals(SdkPortal.hash(r.get("pwd")))) return p.fail("帳號或密碼錯誤");
            return p.ok(login(p, a));
        });

        p.onSigned(PATH, "reg", r -> {
            String uname = r.get("uname").trim();
            if (uname.isEmpty() || r.get("pwd").isEmpty()) return p.fail("帳號和密碼不能為空");
            SdkPortal.Account a;
            synchronized (p) {
                if (p.byName(uname) != null) return p.fail("帳號已存在");
                a = p.newAccount(uname, r.get("pwd"), false);
            }
            return p.ok(login(p, a));
        });

        p.onSigned(PATH, "fastreg", r -> {
            String pwd = random(8);
            SdkPortal.Account a;
            synchronized (p) {
                a = p.newAccount("", pwd, true);
                a.uname = "guest" + a.uid;
            }
            Map<String, Object> data = login(p, a);
            data.put("pwd", pwd);
            return p.ok(data);
        });
    }

    private static Map<String, Object> login(SdkPortal p, SdkPortal.Account a) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", a.uid);
        data.put("uname", a.uname);
        data.put("sessionid", p.newSession(a));
        data.put("type", a.guest ? "2" : "1");
        return data;
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }
}
