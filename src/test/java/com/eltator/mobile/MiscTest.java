/*
 * Tests SDK features outside login and support: notice, web and long-text dialogs, opening the
 * system browser, role data sent to the server and to the analytics object, event tracking, the
 * permission request before login, shutdown, and the crash log. Dialog helpers run pending
 * transactions and look fragments up by tag, then read views by resource name. The login helper
 * grants the required permissions and auto-logs in a new account, then waits until the user
 * singleton holds its uid. The records helper filters what the test server stored per request
 * type, and firebaseEvents counts events recorded on the analytics object.
 */
package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.eltator.mobile.base.PhoneBaseInfoHelper;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.TwSPUtils;
import com.eltator.mobile.utils.UtilCom;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.smtt.sdk.WebView;
import com.welnovik.TanVanUploadUserInfo;
import com.welnovik.WelnoVik;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sdkportal.SdkPortal;

/** Notice, web and text dialogs; role data; event tracking; permissions; shutdown; crash log. */
public class MiscTest extends SdkTestBase {

    /**
     * The two permissions these tests grant or deny together.
     */
    private static final String[] MUST = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Read by the tests for the events, user id and user properties the SDK has set on it.
     */
    private final FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(null);

    private int id(String type, String name) {
        return UtilCom.getIdByName(activity, type, name);
    }

    /** The dialog of that tag, shown. */
    private View dialog(String tag) {
        FragmentManager fm = activity.getFragmentManager();
        fm.executePendingTransactions();
        // Casts the lookup result, so a tag that is not shown fails with a NullPointerException
        // instead of returning null.
        return ((DialogFragment) fm.findFragmentByTag(tag)).getView();
    }

    /**
     * Taps the dialog's close button and asserts that the fragment with that tag is gone.
     */
    private void close(String tag, String button) {
        dialog(tag).findViewById(id("id", button)).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertNull(activity.getFragmentManager().findFragmentByTag(tag));
    }

    private String text(View root, String name) {
        return ((TextView) root.findViewById(id("id", name))).getText().toString();
    }

    /** An initialised SDK logged in (through the server) to a new account. */
    private SdkPortal.Account login() {
        // Grants the required permissions first, then waits until the user singleton reports the
        // new uid, showing the auto-login has completed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MUST);
        initSdk();
        SdkPortal.Account a = portal.newAccount("misc" + System.nanoTime(), "pw123456", false);
        TwControlCenter.getInstance().userAutologin(activity, a.uname, "pw123456", false);
        waitFor(() -> a.uid.equals(TwUserInfo.getInstance().getUid()));
        return a;
    }

    /**
     * Keeps only the server records of that request type whose key equals value. Records without
     * the key are skipped, because value.equals(null) is false.
     */
    private List<Map<String, String>> records(String doValue, String key, String value) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : portal.recordsOf(doValue)) {
            if (value.equals(m.get(key))) list.add(m);
        }
        return list;
    }

    private int firebaseEvents(String name) {
        int n = 0;
        // Counts under the analytics object's lock while walking its event list.
        synchronized (firebase) {
            for (FirebaseAnalytics.Event e : firebase.events) if (e.name.equals(name)) n++;
        }
        return n;
    }

    /**
     * Builds role data with a server name of S followed by the id and a fixed level of 12;
     * role("7", ...) gives S7, which is checked later.
     */
    private TanVanUploadUserInfo role(String serverId, String roleId, String roleName) {
        TanVanUploadUserInfo u = new TanVanUploadUserInfo();
        u.setServerId(serverId);
        u.setServerName("S" + serverId);
        u.setRoleId(roleId);
        u.setRoleName(roleName);
        u.setRoleLevel("12");
        return u;
    }

    @Test
    public void noticeWebAndTextDialogsShowAndClose() {
        initSdk();
        // The notice dialog shows the given title and content, and its close button removes it.
        TwControlCenter.getInstance().showNotice(activity, "維護公告", "今晚十點維護一小時");
        View notice = dialog("showNotice");
        assertEquals("維護公告", text(notice, "tw_notice_title"));
        assertEquals("今晚十點維護一小時", text(notice, "tw_notice_content"));
        close("showNotice", "tw_notice_close");

        String url = portal.baseUrl() + "/news/1.html";
        // The web dialog loads the given URL into its WebView.
        TwControlCenter.getInstance().showWebCommon(url);
        WebView web = dialog("twwebcommon").findViewById(id("id", "tw_web_view"));
        assertEquals(url, web.getUrl());
        close("twwebcommon", "tw_web_close");

        // The key privacy selects the title and content strings ending in _privacy.
        TwControlCenter.getInstance().showBigTextCommon("privacy");
        View big = dialog("twbigtext");
        assertEquals(activity.getString(id("string", "tw_bigtext_title_privacy")), text(big, "tw_bigtext_title"));
        assertEquals(activity.getString(id("string", "tw_bigtext_privacy")), text(big, "tw_bigtext_content"));
        close("twbigtext", "tw_bigtext_close");
    }

    @Test
    public void browserGetsTheUrl() {
        initSdk();
        // Opening the system browser starts an ACTION_VIEW intent carrying the exact URL.
        TwControlCenter.getInstance().jumpSysBrowser(activity, portal.baseUrl() + "/fanpage");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(portal.baseUrl() + "/fanpage", next.getDataString());
    }

    @Test
    public void roleDataIsKeptRecordedAndGivenToFirebase() {
        SdkPortal.Account a = login();
        WelnoVik.uploadUserInfo(role("7", "r-" + a.uid, "勇者"));
        // Waits for exactly one gamedata record for this role, then checks that it carries the
        // uid, server id, name and level.
        waitFor(() -> records("gamedata", "roleID", "r-" + a.uid).size() == 1);
        Map<String, String> r = records("gamedata", "roleID", "r-" + a.uid).get(0);
        assertEquals(a.uid, r.get("userid"));
        assertEquals("7", r.get("serverID"));
        assertEquals("勇者", r.get("roleName"));
        assertEquals("12", r.get("roleLevel"));
        // The role id and server name are also kept in preferences, and the analytics object gets
        // the uid and role name and level.
        assertEquals("r-" + a.uid, TwSPUtils.get(activity, "roleId", ""));
        assertEquals("S7", TwSPUtils.get(activity, "serverName", ""));
        assertEquals(a.uid, firebase.userId);
        assertEquals("勇者", firebase.userProperties.get("rolename"));
        assertEquals("12", firebase.userProperties.get("rolelevel"));

        // After an upload with server id 0 and no role name, reads of roleName and serverId with
        // the default none return none.
        WelnoVik.uploadUserInfo(role("0", "r-" + a.uid, null));
        assertEquals("none", TwSPUtils.get(activity, "roleName", "none"));
        assertEquals("none", TwSPUtils.get(activity, "serverId", "none"));
    }

    @Test
    public void roleDataWhileLoggedOutSendsNothing() {
        initSdk();
        // While logged out nothing reaches the server and no role id is saved.
        WelnoVik.uploadUserInfo(role("3", "r-out", "無名"));
        settle();
        assertTrue(records("gamedata", "roleID", "r-out").isEmpty());
        assertEquals("none", TwSPUtils.get(activity, "roleId", "none"));
    }

    @Test
    public void nonNumericServerIdThrows() {
        SdkPortal.Account a = login();
        // A server id that is not a number throws NumberFormatException straight to the caller,
        // and no record is sent.
        assertThrows(NumberFormatException.class, () -> WelnoVik.uploadUserInfo(role("s1", "r-" + a.uid, "x")));
        settle();
        assertTrue(records("gamedata", "roleID", "r-" + a.uid).isEmpty());
    }

    @Test
    public void eventsReachServerAndFirebasePlatSuccessOncePerRun() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MUST);
        // Counts are taken after init has settled, so any events from init itself are already part
        // of the baseline.
        initSdk();
        settle();
        int sent = records("firebase", "event_type", "page_plat_success").size();
        int firebaseBefore = firebaseEvents("page_plat_success");
        // Two login calls raise page_plat_success only once: the server's count and the analytics
        // count each rise by exactly one.
        WelnoVik.login(activity, false);
        WelnoVik.login(activity, false);
        settle();
        assertEquals(sent + 1, records("firebase", "event_type", "page_plat_success").size());
        assertEquals(firebaseBefore + 1, firebaseEvents("page_plat_success"));
    }

    @Test
    public void loginSendsDeviceIdsAndAccountUpdateReachesServer() {
        SdkPortal.Account a = login();
        // Login sends one adjust record with track_type 2 and UtilCom's Android id. gps_adid is
        // empty when no advertising id is available.
        waitFor(() -> records("adjust", "uid", a.uid).size() == 1);
        Map<String, String> r = records("adjust", "uid", a.uid).get(0);
        assertEquals("2", r.get("track_type"));
        assertEquals(UtilCom.getAndroidID(activity), r.get("android_id"));
        assertEquals("", r.get("gps_adid"));

        // Updating the account by name makes the server store the value of BaseService.encryptUDID
        // under uuid.
        TwControlCenter.getInstance().updateAcctountByUuid(a.uname);
        waitFor(() -> a.extra.containsKey("uuid"));
        assertEquals(BaseService.encryptUDID(), a.extra.get("uuid"));
    }

    @Test
    public void advertisingIdFromPlayServicesReachesServerAfterLogin() {
        // A fixed advertising id set before login must reach the adjust record unchanged.
        com.google.android.gms.ads.identifier.AdvertisingIdClient.id = "38400000-8cf0-11bd-b23e-10b96e40000d";
        SdkPortal.Account a = login();
        waitFor(() -> records("adjust", "uid", a.uid).size() == 1);
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", records("adjust", "uid", a.uid).get(0).get("gps_adid"));
    }

    @Test
    public void loginAsksForMissingPermissionsAndGoesOnOnceGranted() {
        // With the permissions denied, a login call asks for them, phone state included, and shows
        // no dialog yet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(MUST);
        initSdk();
        WelnoVik.login(activity, false);
        settle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        assertNull(activity.getFragmentManager().findFragmentByTag("twLoginDialog"));

        // After granting, the results are forwarded through WelnoVik with the same request code
        // and one granted value per requested permission, and the dialog then appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MUST);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        WelnoVik.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        settle();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("twLoginDialog") != null);
    }

    @Test
    public void shutdownRemovesFloatDisconnectsBillingAndClearsInit() {
        login();
        assertTrue(activity.findViewById(id("id", "tw_float_button")) != null);
        // Shutdown removes the float button, sends disconnect as the last billing call and clears
        // the init flag, so a later login call only shows the init tip.
        WelnoVik.OnDestory();
        assertNull(activity.findViewById(id("id", "tw_float_button")));
        List<String> asked = IInAppBillingService.store().asked;
        assertEquals("disconnect", asked.get(asked.size() - 1));
        assertFalse(TwPlatform.getInstance().isAPPinit);
        WelnoVik.login(activity, false);
        assertEquals(activity.getString(id("string", "tw_init_tip")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uncaughtExceptionLeavesCrashLogAndReachesPreviousHandler() throws Exception {
        initSdk();
        List<Throwable> previous = new ArrayList<>();
        // The test's handler must be in place before the app is rebuilt: the static app field is
        // cleared by reflection and getApp is called, and the crash is expected to reach both a
        // log file and this earlier handler.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        try {
            Field app = MobilePlatformApplication.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, null);
            MobilePlatformApplication.getApp();
            // The exception is thrown on its own thread, and join makes sure handling has finished
            // before the assertions run.
            Thread t = new Thread(() -> {
                throw new IllegalStateException("misc-crash-marker");
            });
            t.start();
            t.join();
        } finally {
            // Restores the handler even if the setup failed, so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertEquals("misc-crash-marker", previous.get(0).getMessage());
        // Exactly one log file named crash_, then the phone id, then _, ending in .html, must be
        // in the com.eltator.mobile folder of external storage and contain the exception.
        String prefix = "crash_" + PhoneBaseInfoHelper.getPhoneId(TwBaseInfo.gContext) + "_";
        File[] logs = new File(Environment.getExternalStorageDirectory(), "com.eltator.mobile")
                .listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".html"));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("IllegalStateException: misc-crash-marker"));
    }
}
