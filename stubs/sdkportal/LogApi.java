package sdkportal;

/**
 * Stand-in server part: the records. {@code log.php} keeps the events of TwControlCenter.eventTrack
 * ({@code firebase}, with its event_type, e.g. install), the role data ({@code gamedata}) and the
 * device ids sent after a login ({@code adjust}); {@code user.php} {@code updateAcctountByUuid}
 * keeps on the named account the device (uuid) it was used on. All carry the common sign.
 */
public class LogApi {

    public static void register(SdkPortal p) {
        SdkPortal.Handler record = r -> {
            p.record(r);
            return p.ok("");
        };
        p.onSigned("/sdk/log.php", "firebase", record);
        p.onSigned("/sdk/log.php", "gamedata", record);
        p.onSigned("/sdk/log.php", "adjust", record);

        p.onSigned("/sdk/user.php", "updateAcctountByUuid", r -> {
            SdkPortal.Account a = p.byName(r.get("uname"));
            if (a == null) return p.fail("帳號不存在");
            a.extra.put("uuid", r.get("uuid"));
            p.record(r);
            return p.ok("");
        });
    }
}
