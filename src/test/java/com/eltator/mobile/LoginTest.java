/*
 * Exercises the login dialog and related account flows end to end against the test server:
 * password login, remember-me, registration, guest play, logout and switching, and the float
 * button. Outcomes are read from the recorded SDK events, the fragments shown by tag, toasts, and
 * the server's accounts and sessions. A successful login is recorded as an event string
 * login:uid:name:session, which loginEvent finds by prefix and submit waits for. Before each test,
 * grant gives the phone-state permission; each test then initialises the SDK before any login
 * call.
 */
package com.eltator.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;
import com.welnovik.WelnoVik;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sdkportal.SdkPortal;

/** Login, remember-me and auto-login, register, guest play, logout, switch account, float button and welcome tip. */
public class LoginTest extends SdkTestBase {

    /**
     * Runs before every test, so login calls here are not held back by a phone-state permission
     * request.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void accountLogsInWithTipAndFloatButton() {
        SdkPortal.Account a = portal.newAccount("amy" + System.nanoTime(), "secret12", false);
        initSdk();
        loginThroughDialog(a.uname, "secret12", false);
        // The event fields are split by colon: index 1 is the uid, 2 the user name, and 3 a
        // session key that the server maps back to the same uid.
        String[] login = loginEvent().split(":");
        assertEquals(a.uid, login[1]);
        assertEquals(a.uname, login[2]);
        assertEquals(a.uid, portal.sessions.get(login[3]));
        // After a successful login the dialog is gone, the welcome tip names the user and the
        // float button is attached to the activity.
        assertNull(dialog("twLoginDialog"));
        TextView tip = activity.findViewById(id("tw_login_tip_text"));
        assertTrue(tip.getText().toString().contains(a.uname));
        assertNotNull(activity.findViewById(id("tw_float_button")));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        SdkPortal.Account a = portal.newAccount("bob" + System.nanoTime(), "secret12", false);
        initSdk();
        WelnoVik.login(activity, false);
        View v = dialog("twLoginDialog");
        type(v, "tw_login_account", a.uname);
        type(v, "tw_login_password", "wrong123");
        // A wrong password gives the server's message as a toast and records no login event. The
        // dialog stays open for another try.
        click(v, "tw_login_submit");
        settle();
        assertEquals("帳號或密碼錯誤", ShadowToast.getTextOfLatestToast());
        assertNull(loginEvent());
        assertNotNull(dialog("twLoginDialog"));
    }

    @Test
    public void emptyFieldSendsNothing() {
        initSdk();
        WelnoVik.login(activity, false);
        View v = dialog("twLoginDialog");
        type(v, "tw_login_account", "someone");
        type(v, "tw_login_password", "");
        // Login requests are counted before and after the tap, to show that the empty password is
        // rejected on the device with the tw_login_empty string and never sent.
        int before = count("/sdk/user.php#login");
        click(v, "tw_login_submit");
        settle();
        assertEquals(activity.getString(UtilCom.getIdByName(activity, "string", "tw_login_empty")), ShadowToast.getTextOfLatestToast());
        assertEquals(before, count("/sdk/user.php#login"));
    }

    @Test
    public void rememberedAccountLogsInAutomaticallyOnNextStart() throws Exception {
        SdkPortal.Account a = portal.newAccount("cat" + System.nanoTime(), "secret12", false);
        initSdk();
        // With nothing saved, auto-login falls back to the dialog. Ticking remember in submit
        // stores the account for the next start.
        WelnoVik.login(activity, true);
        assertNotNull("nothing saved: the dialog", dialog("twLoginDialog"));
        submit(a.uname, "secret12", true);

        // Resetting the singletons and clearing the events acts as a fresh app start. The second
        // auto-login call must then log in without showing the dialog.
        resetSingletons();
        events.clear();
        initSdk();
        Thread.sleep(350);
        WelnoVik.login(activity, true);
        waitFor(() -> loginEvent() != null);
        assertEquals(a.uid, loginEvent().split(":")[1]);
        assertNull(dialog("twLoginDialog"));
    }

    @Test
    public void registerFromLoginDialog() {
        List<Integer> codes = new ArrayList<>();
        // Collects every result code the SDK passes to the register listener; the end of the test
        // expects 0 and then 1.
        TwControlCenter.getInstance().setRegisterListener(new EltaTorCallBackListener.OnCallbackListener() {
            public void callback(int resultCode) { codes.add(resultCode); }
        });
        try {
            String taken = "dan" + System.nanoTime();
            portal.newAccount(taken, "secret12", false);
            initSdk();
            WelnoVik.login(activity, false);
            click(dialog("twLoginDialog"), "tw_login_register");
            View v = dialog("loginDialog");
            type(v, "tw_register_account", taken);
            type(v, "tw_register_password", "mypass99");
            // Registering an existing name shows the server's toast and logs nobody in.
            click(v, "tw_register_submit");
            settle();
            assertEquals("帳號已存在", ShadowToast.getTextOfLatestToast());
            assertNull(loginEvent());

            String name = "eve" + System.nanoTime();
            // Only the name changes; the password field still holds mypass99 from before.
            type(v, "tw_register_account", name);
            click(v, "tw_register_submit");
            waitFor(() -> loginEvent() != null);
            SdkPortal.Account a = portal.byName(name);
            // Cuts off everything after the last colon (the session key), leaving login:uid:name
            // to compare.
            assertEquals("login:" + a.uid + ":" + name, loginEvent().substring(0, loginEvent().lastIndexOf(':')));
            // The server stores the hash of the chosen password, not the password itself.
            assertEquals(SdkPortal.hash("mypass99"), a.pwdHash);
            assertNull(dialog("loginDialog"));
            assertNull(dialog("twLoginDialog"));
            settle();
            assertEquals(List.of(0, 1), codes);
        } finally {
            // Clears the static register listener even if an assertion failed, so it does not
            // outlive this test.
            EltaTorCallBackListener.mRegisterListener = null;
        }
    }

    @Test
    public void guestPlaysWithOneTap() {
        initSdk();
        WelnoVik.login(activity, false);
        // One tap creates a guest account on the server and logs it in.
        click(dialog("twLoginDialog"), "tw_login_guest");
        waitFor(() -> loginEvent() != null);
        SdkPortal.Account a = portal.accounts.get(loginEvent().split(":")[1]);
        assertTrue(a.guest);
        // The guest credentials are saved on the device: the saved name equals the account's name,
        // and hashing the saved password gives the server's stored hash.
        assertEquals(a.uname, ImageUtils.getStringKeyForValue(activity, "eltator_visitor_account"));
        assertEquals(a.pwdHash, SdkPortal.hash(ImageUtils.getStringKeyForValue(activity, "eltator_visitor_password")));
        assertEquals("2", ImageUtils.getStringKeyForValue(activity, "eltator_type"));
        assertNull(dialog("twLoginDialog"));
    }

    @Test
    public void logoutAndSwitchAccount() throws Exception {
        SdkPortal.Account a = portal.newAccount("fay" + System.nanoTime(), "secret12", false);
        initSdk();
        loginThroughDialog(a.uname, "secret12", false);
        // Events are cleared first, so after logout the list must hold exactly logout, the user
        // singleton has no uid, and the float button and tip are removed.
        events.clear();
        WelnoVik.logout(activity);
        settle();
        assertEquals(List.of("logout"), events);
        assertNull(TwUserInfo.getInstance().getUid());
        assertNull(activity.findViewById(id("tw_float_button")));
        assertNull(activity.findViewById(id("tw_login_tip_text")));

        // After a 350 ms pause, switching account records switch after the earlier logout.
        Thread.sleep(350);
        TwPlatform.getInstance().switchAccount(activity);
        settle();
        assertEquals(List.of("logout", "switch"), events);
    }

    @Test
    public void floatButtonOpensUserCenter() throws Exception {
        SdkPortal.Account a = portal.newAccount("gus" + System.nanoTime(), "secret12", false);
        initSdk();
        loginThroughDialog(a.uname, "secret12", false);
        Thread.sleep(350);
        activity.findViewById(id("tw_float_button")).performClick();
        settle();
        assertNotNull(dialog("twUserCenterDialog"));
    }

    @Test
    public void noFloatButtonWhenInitTurnsItOff() {
        // The server's init answer carries androidFloat 0 for this test. It is set back to 1 in
        // finally, so a failed assertion does not leave it off.
        portal.androidFloat = "0";
        try {
            SdkPortal.Account a = portal.newAccount("hal" + System.nanoTime(), "secret12", false);
            initSdk();
            loginThroughDialog(a.uname, "secret12", false);
            assertNull(activity.findViewById(id("tw_float_button")));
        } finally {
            portal.androidFloat = "1";
        }
    }

    @Test
    public void twLoginWithoutActivityOnlyLogs() {
        initSdk();
        // With a null activity the call shows no dialog.
        TwPlatform.getInstance().twLogin(null);
        assertNull(dialog("twLoginDialog"));
    }

    private void loginThroughDialog(String name, String password, boolean remember) {
        WelnoVik.login(activity, false);
        submit(name, password, remember);
    }

    private void submit(String name, String password, boolean remember) {
        View v = dialog("twLoginDialog");
        type(v, "tw_login_account", name);
        type(v, "tw_login_password", password);
        if (remember) click(v, "tw_login_remember");
        click(v, "tw_login_submit");
        waitFor(() -> loginEvent() != null);
    }

    /** The view of the shown dialog with that tag, or null. */
    private View dialog(String tag) {
        // Runs pending transactions so a dialog just opened or closed is seen by the lookup.
        activity.getFragmentManager().executePendingTransactions();
        Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    /**
     * Resolves a view id by name through UtilCom at run time.
     */
    private int id(String name) {
        return UtilCom.getIdByName(activity, "id", name);
    }

    private void type(View root, String id, String text) {
        ((EditText) root.findViewById(id(id))).setText(text);
    }

    private void click(View root, String id) {
        root.findViewById(id(id)).performClick();
    }

    /**
     * Returns the first login event recorded, or null when there is none yet.
     */
    private String loginEvent() {
        for (String e : events) {
            if (e.startsWith("login:")) return e;
        }
        return null;
    }

    /**
     * Counts entries in the server's request log that equal the given string exactly, such as
     * /sdk/user.php#login, holding the portal's lock while iterating.
     */
    private int count(String request) {
        synchronized (portal) {
            int n = 0;
            for (String r : portal.received) if (r.equals(request)) n++;
            return n;
        }
    }
}
