/*
 * Tests app start and SDK init against the portal. The install report is sent once: after the
 * saved flag shows it was accepted, a second onCreate sends none. Init reaches the game callback
 * and leaves a session token the portal knows. A newer server version brings up an update dialog
 * whose button opens the portal's update URL. Logging in before init has answered shows a wait tip
 * and runs init again without telling the game.
 */
package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;

import com.eltator.mobile.activity.TwApplication;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;
import com.welnovik.WelnoVik;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** App start, SDK init and its update prompt. */
public class StartTest extends SdkTestBase {

    private int installEvents() {
        int n = 0;
        // Counts only portal "firebase" records whose event_type is "install".
        for (java.util.Map<String, String> m : portal.recordsOf("firebase")) {
            if ("install".equals(m.get("event_type"))) n++;
        }
        return n;
    }

    @Test
    public void appStartSendsInstallOnceAccepted() {
        TwApplication app = (TwApplication) RuntimeEnvironment.getApplication();
        assertTrue(BaseService.BASE_URL.startsWith(portal.baseUrl()));
        // The saved "tp_install" flag turning "1" marks an accepted install report. settle() then
        // lets any other requests finish, so the count taken next is stable.
        waitFor(() -> "1".equals(ImageUtils.getStringKeyForValue(app, "tp_install")));
        settle();
        int before = installEvents();
        app.onCreate();
        settle();
        assertEquals(before, installEvents());
    }

    @Test
    public void initReachesGameAndKeepsSession() {
        initSdk();
        assertTrue(events.contains("init"));
        assertTrue(TwPlatform.getInstance().isOpenFloatView);
        String token = TwUserInfo.getInstance().getToken();
        assertTrue(portal.sessions.containsKey(token));
        assertNotNull(UtilCom.getInfo());
    }

    @Test
    public void newerServerVersionShowsUpdatePrompt() {
        // These portal fields are static and shared by every test. latestVersion is reset in
        // finally so that later inits see no update.
        portal.latestVersion = "9.0";
        portal.updateUrl = portal.baseUrl() + "/download";
        try {
            initSdk();
            waitFor(() -> activity.getFragmentManager().findFragmentByTag("appupdate") != null);
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("appupdate");
            dialog.getDialog().findViewById(UtilCom.getIdByName(activity, "id", "tw_update_btn")).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(portal.updateUrl, next.getDataString());
        } finally {
            portal.latestVersion = "";
        }
    }

    @Test
    public void loginBeforeInitAnsweredAsksToWaitAndInitsAgain() {
        startActivity();
        // The current size marks where this test's requests begin, so the later subList searches
        // only requests sent after login.
        int inits = portal.received.size();
        WelnoVik.login(activity, false);
        assertEquals(activity.getString(UtilCom.getIdByName(activity, "string", "tw_init_tip")),
                ShadowToast.getTextOfLatestToast());
        waitFor(() -> TwPlatform.getInstance().isAPPinit);
        assertTrue(portal.received.subList(inits, portal.received.size()).contains("/sdk/user.php#init"));
        // The init started because of login does not call onInitSuccess, so the game's callback
        // never hears "init".
        assertFalse(events.contains("init"));
    }
}
