package sdkportal;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server part: the account requests of {@code user.php} that the user center and the
 * forgot-password screens send. Change password ({@code password}), bind email
 * ({@code bind_mail_code}, {@code bind_mail}), bind mobile ({@code bind_phone_code},
 * {@code bind_phone}), guest upgrade ({@code update_account}), and forgot password: the account's
 * bound email and mobile ({@code get_user_info_nologin}), a code sent to one of them
 * ({@code getpwd_code}) and checked ({@code getpwd_check}, answering a session of that account),
 * then the new password for that session ({@code getpwd_mail_reset}). Codes are "sent" into the
 * portal's outbox.
 */
public class AccountApi {

    private static final String PATH = "/sdk/user.php";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** uid → {email, code} waiting for bind_mail */
    private final Map<String, String[]> mailCodes = new ConcurrentHashMap<>();
    /** uid → {mobile, country, code} waiting for bind_phone */
    private final Map<String, String[]> phoneCodes = new ConcurrentHashMap<>();
    /** uid → code waiting for getpwd_check */
    private final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    /** sessions that passed getpwd_check and may set a new password once */
    private final Set<String> resetSessions = ConcurrentHashMap.newKeySet();

    public static void register(SdkPortal p) {
        AccountApi api = new AccountApi();

        p.onUser(PATH, "password", (r, a) -> {
            if (!a.uname.equalsIgnoreCase(r.get("uname"))) return p.fail("請先登錄");
            if (!a.pwdHash.equals(SdkPortal.hash(r.get("pwd")))) return p.fail("舊密碼錯誤");
            if (r.get("newpwd").isEmpty()) return p.fail("新密碼不能為空");
            a.pwdHash = SdkPortal.hash(r.get("newpwd"));
            return p.ok(user(a));
        });

        p.onUser(PATH, "bind_mail_code", (r, a) -> {
            if (!a.uname.equalsIgnoreCase(r.get("uname"))) return p.fail("請先登錄");
            String mail = r.get("mail").trim();
            if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return p.fail("郵箱格式錯誤");
            String code = code();
            api.mailCodes.put(a.uid, new String[]{mail, code});
            p.send(mail, "您的驗證碼是：" + code);
            return p.ok("");
        });

        p.onUser(PATH, "bind_mail", (r, a) -> {
            String[] pending = api.mailCodes.get(a.uid);
            if (pending == null || !pending[1].equals(r.get("code"))) return p.fail("驗證碼錯誤");
            api.mailCodes.remove(a.uid);
            a.email = pending[0];
            return p.ok(user(a));
        });

        p.onUser(PATH, "bind_phone_code", (r, a) -> {
            if (!a.uname.equalsIgnoreCase(r.get("uname"))) return p.fail("請先登錄");
            String phone = r.get("phone").trim();
            String country = r.get("country").trim();
            if (!phone.matches("\\d{6,15}") || !country.matches("\\d{1,4}")) return p.fail("手機號碼格式錯誤");
            String code = code();
            api.phoneCodes.put(a.uid, new String[]{phone, country, code});
            p.send(smsTo(country, phone), "您的驗證碼是：" + code);
            return p.ok("");
        });

        p.onUser(PATH, "bind_phone", (r, a) -> {
            String[] pending = api.phoneCodes.get(a.uid);
            if (pending == null || !pending[2].equals(r.get("code"))) return p.fail("驗證碼錯誤");
            api.phoneCodes.remove(a.uid);
            a.mobile = pending[0];
            a.extra.put("country", pending[1]);
            return p.ok(user(a));
        });

        p.onUser(PATH, "update_account", (r, a) -> {
            if (!a.uid.equals(r.get("uid"))) return p.fail("請先登錄");
            if (!a.guest) return p.fail("只有遊客帳號可以升級");
            String uname = r.get("uname").trim();
            if (uname.isEmpty() || r.get("pwd").isEmpty()) return p.fail("帳號和密碼不能為空");
            synchronized (p) {
                if (p.byName(uname) != null) return p.fail("帳號已存在");
                a.uname = uname;
                a.pwdHash = SdkPortal.hash(r.get("pwd"));
                a.guest = false;
            }
            return p.ok(user(a));
        });

        p.onSigned(PATH, "get_user_info_nologin", r -> {
            SdkPortal.Account a = p.byName(r.get("uname").trim());
            if (a == null) return p.fail("帳號不存在");
            if (a.email.isEmpty() && a.mobile.isEmpty()) return p.fail("此帳號未綁定郵箱或手機，無法找回密碼");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uname", a.uname);
            data.put("email", a.email);
            data.put("mobile", a.mobile);
            return p.ok(data);
        });

        p.onSigned(PATH, "getpwd_code", r -> {
            SdkPortal.Account a = p.byName(r.get("uname").trim());
            if (a == null) return p.fail("帳號不存在");
            String to;
            if ("mail".equals(r.get("type")) && !a.email.isEmpty()) {
                to = a.email;
            } else if ("phone".equals(r.get("type")) && !a.mobile.isEmpty()) {
                to = smsTo(a.extra.get("country"), a.mobile);
            } else {
                return p.fail("此帳號未綁定郵箱或手機，無法找回密碼");
            }
            String code = code();
            api.resetCodes.put(a.uid, code);
            p.send(to, "您的驗證碼是：" + code);
            return p.ok("");
        });

        p.onSigned(PATH, "getpwd_check", r -> {
            SdkPortal.Account a = p.byName(r.get("uname").trim());
            if (a == null) return p.fail("帳號不存在");
            String code = api.resetCodes.get(a.uid);
            if (code == null || !code.equals(r.get("code"))) return p.fail("驗證碼錯誤");
            api.resetCodes.remove(a.uid);
            String session = p.newSession(a);
            api.resetSessions.add(session);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sessionid", session);
            return p.ok(data);
        });

        p.onSigned(PATH, "getpwd_mail_reset", r -> {
            SdkPortal.Account a = p.sessionAccount(r);
            if (a == null || !api.resetSessions.contains(r.get("phpsessid"))) return p.fail("請先驗證驗證碼");
            if (r.get("newpwd").isEmpty()) return p.fail("新密碼不能為空");
            api.resetSessions.remove(r.get("phpsessid"));
            a.pwdHash = SdkPortal.hash(r.get("newpwd"));
            return p.ok(user(a));
        });
    }

    private static Map<String, Object> user(SdkPortal.Account a) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", a.uid);
        data.put("uname", a.uname);
        return data;
    }

    private static String code() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    /** The number a gateway sends an SMS to: the country calling code and the mobile. */
    private static String smsTo(String country, String mobile) {
        return "+" + country + mobile;
    }
}
