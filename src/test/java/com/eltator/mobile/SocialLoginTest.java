/*
 * Tests Google and Facebook login through the SDK's login dialog, plus Facebook sharing. Before
 * init, each test scripts what the sign-in screen will answer. It then taps a dialog button,
 * builds the screen the game activity started for a result, and feeds that screen's result back
 * through GameActivity into the SDK. Server-side effects are read from the portal's accounts and
 * sessions. newStart drops the singletons and runs init again, imitating a relaunch, so that
 * logging in again by a saved id can be checked, both through the dialog and by auto-login.
 */
package com.eltator.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.utils.UtilCom;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.welnovik.WelnoVik;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import sdkportal.SdkPortal;

/** Google and Facebook login (through the stand-in sign-in screens and extlogin.php), Facebook share. */
public class SocialLoginTest extends SdkTestBase {

    /** The game's activity hands its activity results to the SDK, as a game does. */
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Without this forwarding, sign-in screen results would never reach the SDK and no
            // login would finish.
            WelnoVik.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected Activity startActivity() {
        // Overridden so that initSdk in the base class starts this forwarding activity instead of
        // a plain Activity.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        return activity;
    }

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void googleAccountIsOneServerUserAndLogsInAgainBySavedId() throws Exception {
        // The id is unique through nanoTime, so the static portal holds no account for it yet and
        // the first login must create one.
        String googleId = "g" + System.nanoTime();
        SignInHubActivity.signInAs(googleId);
        initSdk();
        String[] first = loginWith("tw_login_google");
        // The login event splits into "login", uid, user name and token, so first[1] is the uid
        // and first[3] is a session token the portal maps back to that uid.
        SdkPortal.Account a = portal.accounts.get(first[1]);
        assertEquals(googleId, a.extra.get("openid"));
        assertEquals("4", a.extra.get("channel"));
        assertEquals(a.uname, first[2]);
        assertEquals(a.uid, portal.sessions.get(first[3]));

        newStart();
        assertEquals(a.uid, loginWith("tw_login_google")[1]);

        newStart();
        // With true passed to login after a relaunch, the saved Google id logs in with no dialog
        // and with no sign-in screen started.
        WelnoVik.login(activity, true);
        waitFor(() -> loginEvent() != null);
        assertEquals(a.uid, loginEvent()[1]);
        assertNull(dialog("twLoginDialog"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void googleStatus8TriesOnceMoreOtherFailureShowsCode() throws Exception {
        SignInHubActivity.failWith(8);
        initSdk();
        WelnoVik.login(activity, false);
        tap("tw_login_google");
        // Status 8 makes the SDK start the sign-in screen exactly once more: two answered screens,
        // then none, and no error toast.
        assertTrue(answerScreen());
        assertTrue("one more try", answerScreen());
        assertFalse(answerScreen());
        assertNull(ShadowToast.getTextOfLatestToast());

        SignInHubActivity.failWith(12501);
        newStart();
        WelnoVik.login(activity, false);
        tap("tw_login_google");
        // Status 12501 gets no retry; the toast carries the code directly after the login-fail
        // text, with no space between them.
        assertTrue(answerScreen());
        assertFalse(answerScreen());
        assertEquals(string("tw_loginfail") + "code=12501", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(loginEvent());
    }

    @Test
    public void wrongSignIsRefused() {
        String googleId = "g" + System.nanoTime();
        SignInHubActivity.signInAs(googleId);
        initSdk();
        // The app key is replaced after init with one that differs from the key the portal was
        // started with, so the portal refuses the login request and never creates an account for
        // the Google id.
        TwBaseInfo.gAppKey = "not-the-app-key";
        WelnoVik.login(activity, false);
        tap("tw_login_google");
        answerScreen();
        settle();
        assertNull(loginEvent());
        assertEquals(string("tw_network_error"), ShadowToast.getTextOfLatestToast());
        for (SdkPortal.Account a : portal.accounts.values()) assertNotEquals(googleId, a.extra.get("openid"));
    }

    @Test
    public void facebookHasItsOwnUsersAndLogsInAgainBySavedId() throws Exception {
        String id = "p" + System.nanoTime();
        FacebookActivity.signInAs(id, "fb-token-1");
        // The same id is also signed into Google, so the later Google login shows that accounts
        // are kept apart by channel ("3" for Facebook, "4" for Google) and not by id alone.
        SignInHubActivity.signInAs(id);
        initSdk();
        String[] first = loginWith("tw_login_facebook");
        SdkPortal.Account a = portal.accounts.get(first[1]);
        assertEquals(id, a.extra.get("openid"));
        assertEquals("3", a.extra.get("channel"));
        assertEquals(a.uid, portal.sessions.get(first[3]));

        newStart();
        assertNotEquals("Google's user apart", a.uid, loginWith("tw_login_google")[1]);
        newStart();
        assertEquals(a.uid, loginWith("tw_login_facebook")[1]);

        newStart();
        WelnoVik.login(activity, true);
        waitFor(() -> loginEvent() != null);
        assertEquals(a.uid, loginEvent()[1]);
        assertNull(dialog("twLoginDialog"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void switchAccountLogsFacebookOut() throws Exception {
        FacebookActivity.signInAs("p" + System.nanoTime(), "fb-token-2");
        initSdk();
        loginWith("tw_login_facebook");
        // The pause keeps this call apart in time from the login just before it, as newStart also
        // does after init.
        Thread.sleep(350);
        TwPlatform.getInstance().switchAccount(activity);
        settle();
        assertTrue(events.contains("switch"));
        // The last call the Facebook login manager recorded must be logOut.
        assertEquals("logOut", LoginManager.getInstance().asked.get(LoginManager.getInstance().asked.size() - 1));

        events.clear();
        Thread.sleep(350);
        WelnoVik.login(activity, true);
        settle();
        // After the switch, auto-login must not reuse the Facebook account; the SDK starts the
        // Facebook screen again instead.
        assertNull("no auto-login with the logged-out account", loginEvent());
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void facebookErrorShowsLoginFail() {
        FacebookActivity.failWith("network down");
        initSdk();
        WelnoVik.login(activity, false);
        tap("tw_login_facebook");
        answerScreen();
        settle();
        assertNull(loginEvent());
        // Facebook errors are shown as the login-fail text, a space and the error message.
        assertEquals(string("tw_loginfail") + " network down", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsLinkTextAndPictureToFacebook() {
        initSdk();
        TwPlatform.getInstance().twFBsharelink(activity, "https://game.example/invite", "來玩吧", "https://game.example/pic.png");
        // The check reads the last content handed to ShareDialog and compares it field by field
        // with what twFBsharelink was given.
        ShareLinkContent c = ShareDialog.shown.get(ShareDialog.shown.size() - 1);
        assertEquals("https://game.example/invite", c.getContentUrl().toString());
        assertEquals("來玩吧", c.getQuote());
        assertEquals("https://game.example/pic.png", c.getImageUrl().toString());
    }

    /** Opens the login dialog, taps that button, the sign-in screen answers: the login event's parts. */
    private String[] loginWith(String button) {
        // Fails at once if tapping the button started no sign-in screen; after that it waits for
        // the login event and returns its parts.
        WelnoVik.login(activity, false);
        tap(button);
        assertTrue(answerScreen());
        waitFor(() -> loginEvent() != null);
        return loginEvent();
    }

    /** A new start of the game, as LoginTest does it. */
    private void newStart() throws Exception {
        // Called in the middle of a test besides running after it. Clearing events makes
        // loginEvent find only the login made after this start.
        resetSingletons();
        events.clear();
        initSdk();
        Thread.sleep(350);
    }

    private void tap(String button) {
        // The login dialog must be showing, since dialog returns null otherwise and the click
        // would throw.
        dialog("twLoginDialog").findViewById(UtilCom.getIdByName(activity, "id", button)).performClick();
    }

    /** The screen started for a result runs, and its result comes back to the game's activity; false if none. */
    private boolean answerScreen() {
        // Each call takes the next started-for-result entry, so repeated calls count how many
        // screens the SDK started, which is how the status-8 retry is counted.
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        if (r == null) return false;
        Class<? extends Activity> screenClass;
        try {
            screenClass = Class.forName(r.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity screen = Robolectric.buildActivity(screenClass, r.intent).setup().get();
        // The screen's recorded result code and intent are delivered to the game activity, whose
        // onActivityResult passes them on to the SDK.
        shadowOf(activity).receiveResult(r.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return true;
    }

    private android.view.View dialog(String tag) {
        // Pending fragment transactions are run first so that a dialog committed just before can
        // be found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    private String string(String name) {
        return activity.getString(UtilCom.getIdByName(activity, "string", name));
    }

    /**
     * Only the first login event counts; "login:7:ann:t1" gives ["login", "7", "ann", "t1"].
     * Returns null when no login has happened.
     */
    private String[] loginEvent() {
        for (String e : events) {
            if (e.startsWith("login:")) return e.split(":");
        }
        return null;
    }
}
