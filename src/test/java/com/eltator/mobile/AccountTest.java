/*
 * Drives the account dialogs under Robolectric against the test portal that SdkTestBase provides.
 * Each test creates an account on the portal, logs in through userAutologin and opens a dialog
 * through its entry method. It then finds views by fragment tag and resource id name, types into
 * them and clicks, calling settle after each click so that replies and toasts arrive before the
 * asserts. Outcomes are read from the latest toast, from which dialogs are still shown, from the
 * events list, from saved preferences and from the codes the portal recorded as sent.
 */
package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.mobile.utils.ImageUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdkportal.SdkPortal;

/** User center, change password, bind email and mobile, guest upgrade, forgot password. */
public class AccountTest extends SdkTestBase {

    /**
     * Grows by one on each call, so names built in the same run get different counters.
     */
    private static int names = 0;

    /** A new name of the server, so that tests don't meet each other's accounts. */
    private static String name(String prefix) {
        // Joins prefix, counter, then nanoTime modulo 100000. For example, the first call
        // name("uc") at a nanoTime ending in 12345 gives "uc012345".
        return prefix + (names++) + System.nanoTime() % 100000;
    }

    /** Logs in with the SDK's account login; true when the game was told of that account. */
    private boolean login(String uname, String pwd) {
        // Counted before the call, so an earlier login event cannot satisfy the check.
        int before = events.size();
        TwControlCenter.getInstance().userAutologin(activity, uname, pwd, true);
        settle();
        // Passes only if a new event arrived and the latest one has the form
        // login:<digits>:<uname>:<something>, for example "login:42:uc012345:abc".
        return events.size() > before && events.get(events.size() - 1).matches("login:\\d+:" + uname + ":.+");
    }

    private SdkPortal.Account loggedIn(String prefix, boolean guest) {
        initSdk();
        // Every test account uses the password pw123456, and the login and password tests rely on
        // it.
        SdkPortal.Account a = portal.newAccount(name(prefix), "pw123456", guest);
        assertTrue(login(a.uname, "pw123456"));
        return a;
    }

    private Fragment shown(String tag) {
        FragmentManager fm = activity.getFragmentManager();
        // Runs pending fragment transactions first, so a dialog that was just opened is found and
        // one that was just dismissed returns null.
        fm.executePendingTransactions();
        return fm.findFragmentByTag(tag);
    }

    private View view(String tag, String id) {
        Fragment f = shown(tag);
        assertNotNull(tag, f);
        // Ids are resolved by name at run time. The fragment must be showing, or the assert above
        // fails with the tag as its message.
        return f.getView().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private void type(String tag, String id, String text) {
        ((EditText) view(tag, id)).setText(text);
    }

    private void click(String tag, String id) {
        view(tag, id).performClick();
        // settle after every click lets the request and its toast or new dialog complete before
        // the caller asserts.
        settle();
    }

    private static String code(String to) {
        String mail = portal.lastSentTo(to);
        assertNotNull(to, mail);
        // Takes the first run of six digits in the last message sent to that address. It fails if
        // nothing was sent or if no such run exists.
        Matcher m = Pattern.compile("\\d{6}").matcher(mail);
        assertTrue(m.find());
        return m.group();
    }

    private static String wrong(String code) {
        // Returns a six-digit code other than the real one; the 111111 case is checked so the
        // wrong code can never equal the right one.
        return code.equals("111111") ? "222222" : "111111";
    }

    private static String toast() {
        // Returns only the latest toast, so each assert must come right after the action that
        // shows it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void userCenterShowsNameAndOpensEachEntry() throws Exception {
        initSdk();
        Thread.sleep(350);
        TwPlatform.getInstance().showUserCenter(activity);
        settle();
        // Before any login, the user center refuses with a toast and opens no dialog.
        assertEquals("請先登錄", toast());
        assertNull(shown("twUserCenterDialog"));

        SdkPortal.Account a = portal.newAccount(name("uc"), "pw123456", false);
        assertTrue(login(a.uname, "pw123456"));
        Thread.sleep(350);
        TwPlatform.getInstance().showUserCenter(activity);
        settle();
        assertEquals(a.uname, ((TextView) view("twUserCenterDialog", "tw_account_tv")).getText().toString());
        // Pairs of a button id and the tag of the dialog it opens. All clicks go to the same user
        // center, so it must remain findable after each entry opens.
        String[][] entries = {{"tw_changepwd_btn", "changepsddialog"}, {"tw_bindemail_btn", "bindemail"},
                {"tw_bindmobile_btn", "bindmobile"}, {"tw_upgrade_btn", "accountupgrade"},
                {"tw_gift_btn", "twgiftCenterDialog"}, {"tw_kf_btn", "enterKFChooseCenter"}};
        for (String[] e : entries) {
            click("twUserCenterDialog", e[0]);
            assertNotNull(e[1], shown(e[1]));
        }
    }

    @Test
    public void changePasswordNeedsTheOldOneAndTheNextLoginTakesTheNewOne() {
        SdkPortal.Account a = loggedIn("cp", false);
        int[] told = {0};
        // The listener is static, so it is set back to null in finally to keep it from reaching
        // later tests.
        EltaTorCallBackListener.mChangePasswordListener = new EltaTorCallBackListener.OnCallbackListener() {
            public void callback(int resultCode) { told[0] = resultCode; }
        };
        try {
            TwControlCenter.getInstance().enterChangePsdCenter(activity);
            type("changepsddialog", "tw_oldpwd_et", "not-the-old");
            type("changepsddialog", "tw_newpwd_et", "newpass99");
            click("changepsddialog", "tw_submit_btn");
            assertEquals("舊密碼錯誤", toast());
            // A refused change leaves the listener uncalled.
            assertEquals(0, told[0]);

            type("changepsddialog", "tw_oldpwd_et", "pw123456");
            click("changepsddialog", "tw_submit_btn");
            assertEquals("密碼修改成功", toast());
            assertNull(shown("changepsddialog"));
            assertEquals(1, told[0]);
            // After success, the saved password is the MD5 of the new password, not the plain
            // text.
            assertEquals(SdkPortal.md5("newpass99"), ImageUtils.getStringKeyForValue(activity, "eltator_password"));
        } finally {
            EltaTorCallBackListener.mChangePasswordListener = null;
        }
        // Runs after the listener reset: the old password now fails and the new one logs in.
        assertFalse(login(a.uname, "pw123456"));
        assertTrue(login(a.uname, "newpass99"));
        assertEquals(SdkPortal.md5("newpass99"), ImageUtils.getStringKeyForValue(activity, "eltator_password"));
    }

    @Test
    public void bindEmailAndMobileWithTheSentCodes() {
        SdkPortal.Account a = loggedIn("bind", false);
        TwControlCenter.getInstance().enterBindEmailCenter(activity);
        type("bindemail", "tw_email_et", a.uname + "@example.com");
        click("bindemail", "tw_getcode_btn");
        String code = code(a.uname + "@example.com");
        type("bindemail", "tw_code_et", wrong(code));
        click("bindemail", "tw_submit_btn");
        assertEquals("驗證碼錯誤", toast());
        type("bindemail", "tw_code_et", code);
        click("bindemail", "tw_submit_btn");
        assertEquals("綁定成功", toast());
        assertNull(shown("bindemail"));

        TwControlCenter.getInstance().enterBindMobileCenter(activity);
        type("bindmobile", "tw_country_et", "886");
        type("bindmobile", "tw_mobile_et", "912345678");
        click("bindmobile", "tw_getcode_btn");
        // The code for country 886 and number 912345678 is looked up under "+886912345678": a plus
        // sign, then the country, then the number.
        type("bindmobile", "tw_code_et", code("+886912345678"));
        click("bindmobile", "tw_submit_btn");
        assertEquals("綁定成功", toast());

        TwPlatform.getInstance().twEnterForgetPwdCenter(activity);
        type("forgetpwaccountDialog", "tw_account_et", a.uname);
        click("forgetpwaccountDialog", "tw_next_btn");
        assertTrue(((TextView) view("forgetpwchooseDialog", "tw_email_btn")).getText().toString()
                .contains(a.uname + "@example.com"));
        assertTrue(((TextView) view("forgetpwchooseDialog", "tw_mobile_btn")).getText().toString()
                .contains("912345678"));
    }

    @Test
    public void guestUpgradesToItsOwnNameAndPassword() {
        SdkPortal.Account guest = loggedIn("guest", true);
        // as guest play keeps them
        ImageUtils.setSharePreferences(activity, "eltator_visitor_account", guest.uname);
        ImageUtils.setSharePreferences(activity, "eltator_visitor_password", SdkPortal.md5("pw123456"));
        String uname = name("up");
        TwControlCenter.getInstance().enterAccountUpgrade(activity);
        type("accountupgrade", "tw_account_et", uname);
        type("accountupgrade", "tw_pwd_et", "mypass77");
        click("accountupgrade", "tw_submit_btn");
        // The game is told of the upgrade, with the new name, as the last event.
        assertEquals("upgrade:" + uname, events.get(events.size() - 1));
        assertEquals(uname, ImageUtils.getStringKeyForValue(activity, "eltator_visitor_account"));
        assertEquals(SdkPortal.md5("mypass77"), ImageUtils.getStringKeyForValue(activity, "eltator_visitor_password"));
        // The new name also becomes the first saved login.
        assertEquals(uname, TwControlCenter.getInstance().getLoginInfos().get(0).getU());
        assertTrue(login(uname, "mypass77"));
    }

    @Test
    public void forgotPasswordByEmailCodeThenLoginWithTheNewOne() {
        initSdk();
        SdkPortal.Account a = portal.newAccount(name("fp"), "pw123456", false);
        // Set directly on the portal's record, so the account has an email without going through
        // the bind dialog.
        a.email = a.uname + "@example.com";
        TwPlatform.getInstance().twEnterForgetPwdCenter(activity);
        type("forgetpwaccountDialog", "tw_account_et", a.uname);
        click("forgetpwaccountDialog", "tw_next_btn");
        // With only an email bound, the mobile choice is hidden.
        assertEquals(View.GONE, view("forgetpwchooseDialog", "tw_mobile_btn").getVisibility());
        click("forgetpwchooseDialog", "tw_email_btn");
        click("forgetpwcodeDialog", "tw_getcode_btn");
        type("forgetpwcodeDialog", "tw_code_et", code(a.email));
        click("forgetpwcodeDialog", "tw_next_btn");
        type("TwResetPasswordDialog", "tw_newpwd_et", "fresh321");
        click("TwResetPasswordDialog", "tw_submit_btn");
        assertEquals("密碼已重設，請用新密碼登錄", toast());
        assertFalse(login(a.uname, "pw123456"));
        assertTrue(login(a.uname, "fresh321"));
    }

    @Test
    public void forgotPasswordRefusesUnknownAndUnboundAccounts() {
        initSdk();
        TwPlatform.getInstance().twEnterForgetPwdCenter(activity);
        type("forgetpwaccountDialog", "tw_account_et", name("nobody"));
        click("forgetpwaccountDialog", "tw_next_btn");
        assertEquals("帳號不存在", toast());

        type("forgetpwaccountDialog", "tw_account_et", portal.newAccount(name("bare"), "pw123456", false).uname);
        click("forgetpwaccountDialog", "tw_next_btn");
        // An existing account with neither email nor mobile bound gets its own toast and no choice
        // dialog.
        assertEquals("此帳號未綁定郵箱或手機，無法找回密碼", toast());
        assertNull(shown("forgetpwchooseDialog"));
    }
}
