package com.eltator.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.welnovik.TanVanCallback;
import com.welnovik.TanVanUserInfo;
import com.welnovik.WelnoVik;
import com.welnovik.WelnoVikParams;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkportal.SdkPortal;

/**
 * Shared by the tests: the server replacement on a local port (started before the application, so
 * TwApplication points the SDK at it), fresh SDK singletons for each test, a game activity, and
 * waiting for the server's replies by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static SdkPortal portal;
    protected Activity activity;
    /** what the game's callback received, in order: "init", "login:<uid>:<name>:<token>", "logout", "upgrade:<name>", "switch", "pay:<code>" */
    protected final List<String> events = new ArrayList<>();

    /**
     * Names are given as strings so a class missing from the build is skipped, not a compile
     * error.
     */
    private static final String[] SINGLETONS = {
            "com.eltator.mobile.TwPlatform", "com.eltator.mobile.TwControlCenter",
            "com.eltator.mobile.TwHttpRequestCenter", "com.eltator.mobile.TwLoginControl",
            "com.eltator.mobile.haiwai.TwCallBack", "com.eltator.mobile.haiwai.GooglePlayControl",
            "com.eltator.mobile.net.status.TwUserInfo", "com.eltator.mobile.net.model.InitInfo",
            "com.eltator.mobile.googlebase.GooglePlay", "com.eltator.mobile.floatView.TwFloatView",
            "com.eltator.mobile.haiwai.FaceBookControl", "com.eltator.mobile.permission.PermissionApply",
    };

    @BeforeClass
    public static void startPortal() throws Exception {
        // Static and null-checked, so one portal serves every test class in the run; accounts and
        // records pile up across tests.
        if (portal == null) {
            portal = SdkPortal.start("1001", "tplaykey1001");
        }
    }

    /**
     * After each test every SDK singleton is dropped, so that the next test's application starts
     * them afresh, as in a new process.
     */
    @After
    public void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c;
            try {
                c = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                // Only static non-final fields of the class's own type are the singleton holders;
                // other static state is reset below.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field lastClick = com.eltator.mobile.utils.IsFastClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The stored click time is cleared so one test's clicks cannot affect the next test's
        // clicks.
        lastClick.setLong(null, 0L);
        com.google.android.gms.ads.identifier.AdvertisingIdClient.id = null;
        Field adId = com.eltator.mobile.haiwai.AdvertisingIdClient.class.getDeclaredField("adId");
        adId.setAccessible(true);
        adId.set(null, "");
        // Static flags go back to the values a new process starts with.
        TwPlatform.GETORDER_STATU = 0;
        TwPlatform.CTRL_TYPE = -1;
    }

    /** A started game activity. */
    protected Activity startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return activity;
    }

    /** Starts the activity and WelnoVik.init, and waits until the server's init reply is handled. */
    protected Activity initSdk() {
        startActivity();
        WelnoVik.init(activity, new WelnoVikParams(0, new TanVanCallback() {
            public void onInitSuccess() { events.add("init"); }
            public void onLoginResult(TanVanUserInfo u) {
                events.add("login:" + u.getUid() + ":" + u.getUserName() + ":" + u.getToken());
            }
            public void onLogoutResult() { events.add("logout"); }
            public void onAccountUpgrade(TanVanUserInfo u) { events.add("upgrade:" + u.getUserName()); }
            public void onSwitchAccount() { events.add("switch"); }
            public void onPayResult(int code) { events.add("pay:" + code); }
        }));
        // isAPPinit becomes true only after the server's init reply is handled.
        waitFor(() -> TwPlatform.getInstance().isAPPinit);
        return activity;
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // 10000 ms deadline; each round idles the main looper, then sleeps 20 ms so replies from
        // the portal can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs callbacks posted for handled replies before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper until the server has answered everything and the replies are handled. */
    protected static void settle() {
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        // Stops after 10 quiet rounds in a row (about 200 ms) or after 10 seconds; unlike waitFor,
        // it never throws.
        while (quiet < 10 && System.currentTimeMillis() < end) {
            int before = portal.received.size();
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // A new request or a pending main-looper message resets the quiet count to zero.
            quiet = portal.received.size() == before && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }
}
