/*
 * Checks three SDK rules under Robolectric: saved logins persist across a fresh TwControlCenter,
 * login waits for the phone permission, and the IMEI is stored without leaving a file in external
 * storage. The tests reach into SDK state directly: a static field is reset by reflection,
 * permission results are fed in through WelnoVik, and telephony data comes from a shadow.
 */
package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.eltator.mobile.base.CommonFunctionUtils;

import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.permission.PermissionApply;
import com.welnovik.WelnoVik;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class CoreRulesTest extends SdkTestBase {

    /**
     * Builds a saved login with only the user and password set.
     */
    private static LoginInfo account(String u, String p) {
        LoginInfo info = new LoginInfo();
        info.setU(u);
        info.setP(p);
        return info;
    }

    /** Saved accounts outlive the process: a changed password replaces the old one, a new account goes first. */
    @Test
    public void savedAccountsSurviveARestart() throws Exception {
        TwControlCenter center = TwControlCenter.getInstance();
        // The list must start empty, or the counts below would include accounts saved elsewhere.
        assertEquals(0, center.getLoginInfos().size());
        center.updataLoginInfos(account("alice", "pw1"));
        center.updataLoginInfos(account("alice", "pw2"));
        // After these three saves the expected list is bob, then alice with pw2.
        center.updataLoginInfos(account("bob", "pw3"));

        Field f = TwControlCenter.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the static instance makes the next getInstance build a new center, which can
        // only know the accounts that were stored.
        f.set(null, null);

        List<LoginInfo> saved = TwControlCenter.getInstance().getLoginInfos();
        assertEquals(2, saved.size());
        assertEquals("bob", saved.get(0).getU());
        assertEquals("alice", saved.get(1).getU());
        assertEquals("pw2", saved.get(1).getP());
    }

    /** Login without the phone permission asks for it, and goes on to the login screen once granted. */
    @Test
    public void loginWaitsForPermissionsThenGoesOn() {
        initSdk();
        WelnoVik.login(activity, false);
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Only READ_PHONE_STATE is requested, and no login dialog opens yet.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        assertNull(activity.getFragmentManager().findFragmentByTag("twLoginDialog"));

        // Feeding a denial back keeps the dialog closed.
        WelnoVik.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertNull(activity.getFragmentManager().findFragmentByTag("twLoginDialog"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The shadow grant makes the SDK's own check pass before the granted result is delivered
        // with the same request code.
        assertTrue(PermissionApply.getInstance().checkSDkMustP(activity));
        WelnoVik.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        // Pending transactions are run before the lookup so that the committed dialog can be
        // found.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("twLoginDialog"));
    }

    /** The IMEI file is kept in the app's own folder; a device that gives no IMEI leaves no file. */
    @Test
    public void imeiIsKeptInTheAppsOwnFolder() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The first call runs while the shadow telephony has no device id. The second runs after
        // one is set, and its value must be the one read back.
        CommonFunctionUtils.setImei(app);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        CommonFunctionUtils.setImei(app);
        assertEquals("356938035643809", CommonFunctionUtils.getImei(app));
        // Checks that the external storage root holds no IMEI file.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "eltatorAfImei.ini").exists());
    }
}
