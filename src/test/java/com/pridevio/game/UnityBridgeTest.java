/*
 * Tests how QYMainActivity connects the Unity side to YueNanSDK through its SDK_Interface. Each
 * test starts a fresh activity, calls the interface as the Unity side would, and compares
 * YueNanSDK.calls, the SDK calls recorded as text, with UnityPlayer.messages, the
 * "SDK.DoCallBack(<json>)" replies. SDK callbacks are driven by calling YueNanSDK.listener
 * directly. The last two tests exercise ToolActivity's static helpers for config, files,
 * clipboard, browser and dates.
 */
package com.pridevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;
import android.view.KeyEvent;

import com.eltator.mobile.SdkTestBase;
import com.unity3d.player.UnityPlayer;
import com.yuenansdk.YueNanSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/** The Unity game's bridge to the publisher SDK, through QYMainActivity, and ToolActivity's helpers. */
public class UnityBridgeTest extends SdkTestBase {

    /**
     * Kept so that the lifecycle test can pause, stop and destroy the same activity.
     */
    private ActivityController<QYMainActivity> controller;
    private SDK_Interface sdk;

    /**
     * ToolActivity keeps the parsed config in the static _config; clearing it makes the next
     * GetAppConfig read the files again instead of reusing another test's values.
     */
    private static void dropConfig() throws Exception {
        Field config = ToolActivity.class.getDeclaredField("_config");
        config.setAccessible(true);
        config.set(null, null);
    }

    @Before
    public void startGame() throws Exception {
        dropConfig();
        // Both recordings are cleared before setup, so calls.get(0) is the activity's onCreate
        // call.
        YueNanSDK.calls.clear();
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(QYMainActivity.class).setup();
        sdk = QYMainActivity.mSDK;
    }

    private String lastMessage() {
        // The main looper is idled before the list is read, so messages posted there are delivered
        // first. The method throws if no message exists.
        shadowOf(Looper.getMainLooper()).idle();
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void startHandsAppIdAndInitAnswers() {
        // The app id passed to onCreate comes from the app's config. DoInit answers with isSuccess
        // true and empty data.
        assertEquals("onCreate(vn10001)", YueNanSDK.calls.get(0));
        assertTrue(UnityPlayer.currentActivity instanceof QYMainActivity);
        sdk.DoInit();
        assertEquals("SDK.DoCallBack({\"name\":\"DoInit\",\"isSuccess\":true,\"data\":\"\"})", lastMessage());
    }

    @Test
    public void loginIsCachedUntilLogout() {
        sdk.Login("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("login()", YueNanSDK.calls.get(YueNanSDK.calls.size() - 1));
        YueNanSDK.listener.onLoginSuccessful("acc1", "tok1");
        String login = lastMessage();
        assertTrue(login.contains("\"name\":\"Login\"") && login.contains("acc1") && login.contains("tok1"));
        int asked = YueNanSDK.calls.size();
        // While logged in, a second Login is answered from the cached result: the same message,
        // and no new SDK call.
        sdk.Login("{}");
        assertEquals(login, lastMessage());
        assertEquals(asked, YueNanSDK.calls.size());
        YueNanSDK.listener.onLogoutSucessful("r1");
        assertTrue(lastMessage().contains("\"name\":\"Logout\""));
        // After the logout message, the cache is gone and Login reaches the SDK again.
        sdk.Login("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("login()", YueNanSDK.calls.get(YueNanSDK.calls.size() - 1));
    }

    @Test
    public void payPassesStateAndReportsResult() {
        // CustomParam becomes the state of payment_with_state. A successful payment answers Pay
        // with "{}" as data, and a Pay with no CustomParam answers with an Error message.
        sdk.Pay("{\"CustomParam\":\"c1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("payment_with_state(c1)", YueNanSDK.calls.get(YueNanSDK.calls.size() - 1));
        YueNanSDK.listener.onPaySuccessful("u", "o", "p", "i", "t", "1", "1", "s", "r", "a", "0");
        assertEquals("SDK.DoCallBack({\"name\":\"Pay\",\"isSuccess\":true,\"data\":\"{}\"})", lastMessage());
        sdk.Pay("{}");
        assertTrue(lastMessage().contains("\"name\":\"Error\""));
    }

    @Test
    public void roleDataAndCommandsReachTheSdk() {
        // The role fields are shared by all three uploads. enterServer becomes setUserConfig(SID,
        // ServerName, ActorID, ActorName), levelUp becomes trackReachALevel(ActorID, SID,
        // ActorLevel), and createRole becomes trackCreateCharactor(ActorID, SID).
        String role = "\"ActorID\":\"r9\",\"SID\":\"3\",\"ActorLevel\":\"12\",\"ServerName\":\"S3\",\"ActorName\":\"Hero\"}";
        sdk.UploadUserData("{\"_id\":\"enterServer\"," + role);
        sdk.UploadUserData("{\"_id\":\"levelUp\"," + role);
        sdk.UploadUserData("{\"_id\":\"createRole\"," + role);
        shadowOf(Looper.getMainLooper()).idle();
        sdk.ExecCmd("eventCount", "{\"eventName\":\"Complete_tutoriol\"}");
        sdk.ExecCmd("customUrl", "https://game.example/page");
        sdk.ExecCmd("reqestFacebookFriends", "");
        int before = UnityPlayer.messages.size();
        // An unknown command must produce neither an SDK call nor a message; subList(1, ...) below
        // skips the onCreate call. The eventCount command shown produces two calls,
        // trackStartTutorial and trackFinishTutorial.
        sdk.ExecCmd("noSuchCommand", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("setUserConfig(3,S3,r9,Hero)", "trackReachALevel(r9,3,12)",
                "trackCreateCharactor(r9,3)", "trackStartTutorial()", "trackFinishTutorial()",
                "customUrl(https://game.example/page)", "shareToFaceBook()"),
                YueNanSDK.calls.subList(1, YueNanSDK.calls.size()));
        assertEquals(before, UnityPlayer.messages.size());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        QYMainActivity activity = controller.get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onWindowFocusChanged(true);
        Intent pick = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(pick, 5);
        shadowOf(activity).receiveResult(pick, 0, new Intent());
        // Destroying the activity must end with logout() followed by onDestroy(), which is why the
        // last two recorded calls are compared.
        controller.pause().stop().destroy();
        assertTrue(YueNanSDK.calls.contains("onBackPressed()"));
        assertTrue(YueNanSDK.calls.contains("onWindowFocusChanged(true)"));
        assertTrue(YueNanSDK.calls.stream().anyMatch(c -> c.startsWith("onActivityResult(")));
        assertEquals(java.util.Arrays.asList("logout()", "onDestroy()"),
                YueNanSDK.calls.subList(YueNanSDK.calls.size() - 2, YueNanSDK.calls.size()));
    }

    @Test
    public void appConfigCopyInAppFolderWinsAndSkipsComments() throws Exception {
        Context context = QYMainActivity.mContext;
        // Before any copy exists, no real path is found for AppConfig.json.
        assertNull(ToolActivity.GetLocalFileRealPath(context, "/AppConfig.json"));
        // The app folder is taken as the files folder's path with "/files" removed; the copy
        // placed there must win over the bundled asset.
        File dir = new File(context.getFilesDir().toString().replaceAll("/files", ""));
        File copy = new File(dir, "AppConfig.json");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            out.write("#vietnam_appid:commented\nvietnam_appid:local7\nurl:https://game.example:8443/\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(copy.getPath(), ToolActivity.GetLocalFileRealPath(context, "/AppConfig.json"));
        // The config may already have been parsed at start, so it is dropped before the copy can
        // be read.
        dropConfig();
        assertEquals("local7", ToolActivity.GetAppConfig(context, "vietnam_appid", "none"));
        // The line starting with "#" is skipped, and the key ends at the first colon, so a URL
        // value with a port keeps all its colons; a missing key gives the default.
        assertEquals("https://game.example:8443/", ToolActivity.GetAppConfig(context, "url", "none"));
        assertEquals("none", ToolActivity.GetAppConfig(context, "missing", "none"));
    }

    @Test
    public void toolHelpers() throws Exception {
        Context context = QYMainActivity.mContext;
        // A file's length in the assets must equal the number of bytes read from it. A missing
        // asset gives -1.
        int length = ToolActivity.GetAssetFileLength("AppConfig.json");
        assertEquals(length, ToolActivity.ReadAssetFile(context, "AppConfig.json").length);
        assertEquals(-1, ToolActivity.GetAssetFileLength("none.json"));
        ToolActivity.CopyTextToClipboard("player42");
        // The clipboard is checked after the main looper is idled, so the copy posted there has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ToolActivity.OpenUrlWithBroswer("https://game.example/");
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://game.example/", open.getDataString());
        Time t = new Time();
        // Time.set takes day, month and year with the month counted from zero, so month 3 appears
        // as 04 in the expected text.
        t.set(7, 3, 2024);
        assertEquals("2024-04-07", ToolActivity.FormatDate(t));
        assertFalse(ToolActivity.CheckOpenAssetFile("none.json"));
    }
}
