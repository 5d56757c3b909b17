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
            if (!p.commonSignOk(r)) return p.fail("sign error");
            p.record(r);
            return p.ok("");
        };
        p.on("/sdk/log.php", "firebase", record);
        p.on("/sdk/log.php", "gamedata", record);
        p.on("/sdk/log.php", "adjust", record);

        p.on("/sdk/user.php", "updateAcctountByUuid", r -> {
            if (!p.commonSignOk(r)) return p.fail("sign error");
            SdkPortal.Account a = p.byName(r.get("uname"));
            if (a == null) return p.fail("account not found");
            a.extra.put("uuid", r.get("uuid"));
            p.record(r);
            return p.ok("");
        });
    }
}
