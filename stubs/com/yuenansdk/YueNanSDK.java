// Stand-in for the other publisher's SDK (not served here): it records each call, as
// "name(arg, ...)", and keeps the listener given to onCreate, through which a test or run plays
// the SDK's answers (login, logout, payment, errors).
package com.yuenansdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YueNanSDK {

    public static final List<String> calls = new ArrayList<>();
    public static YueNanSDK_Listener listener;

    private static void call(String name, Object... args) {
        String line = name + "(" + String.join(",", Arrays.stream(args).map(String::valueOf).toArray(String[]::new)) + ")";
        calls.add(line);
        System.out.println("YueNanSDK." + line);
    }

    public static void onCreate(Activity activity, String appId, YueNanSDK_Listener l) {
        listener = l;
        call("onCreate", appId);
    }

    public static void login() {
        call("login");
    }

    public static void logout() {
        call("logout");
    }

    public static void payment_with_state(String state) {
        call("payment_with_state", state);
    }

    public static void onDestroy() {
        call("onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        call("onActivityResult", requestCode, resultCode);
    }

    public static void onBackPressed() {
        call("onBackPressed");
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        call("onWindowFocusChanged", hasFocus);
    }

    public static void trackFinishTutorial(Activity activity) {
        call("trackFinishTutorial");
    }

    public static void trackDownloadResourceStarted(Activity activity) {
        call("trackDownloadResourceStarted");
    }

    public static void trackDownloadResourceFinished(Activity activity) {
        call("trackDownloadResourceFinished");
    }

    public static void shareToFaceBook() {
        call("shareToFaceBook");
    }

    public static void customUrl(String url) {
        call("customUrl", url);
    }

    public static void setUserConfig(String serverId, String serverName, String roleId, String roleName) {
        call("setUserConfig", serverId, serverName, roleId, roleName);
    }

    public static void trackReachALevel(Activity activity, String roleId, String serverId, String level) {
        call("trackReachALevel", roleId, serverId, level);
    }

    public static void trackCreateCharactor(Activity activity, String roleId, String serverId) {
        call("trackCreateCharactor", roleId, serverId);
    }

    public static void trackStartTutorial(Activity activity) {
        call("trackStartTutorial");
    }
}
