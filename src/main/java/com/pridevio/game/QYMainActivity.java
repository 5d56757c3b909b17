/*
 * Hosts the Unity player and one SDK_Interface, the SDK_Vietnam built in onCreate, and forwards
 * each lifecycle, result, key and focus callback shown here to it. onCreate first publishes this
 * activity in static fields, so code without an activity reference can reach it and the SDK. Every
 * later forward goes through mSDK, which is set only once onCreate has run. Results travel the
 * other way, to the game, through DoCallBack.
 */
package com.pridevio.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * The game's activity: starts the Unity player and the publisher SDK bridge, hands it each
 * lifecycle call, lets the game reach it ({@link #mSDK}), and sends each result to the game
 * through UnitySendMessage: object "SDK", method "DoCallBack", a JSON of name, isSuccess, data.
 */
public class QYMainActivity extends Activity {

    public static Activity mActivity;
    public static Context mContext;
    public static QYMainActivity mQYMainActivity;
    /**
     * Set in onCreate, which Android runs before the other callbacks here, so the forwards below
     * can call it directly.
     */
    public static SDK_Interface mSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        mQYMainActivity = this;
        // Built before the SDK object and before its onCreate runs; the reference is not stored
        // here.
        new UnityPlayer(this);
        mSDK = new SDK_Vietnam();
        mSDK.onCreate(savedInstanceState);
    }

    /**
     * Packs the three values into one JSON object and sends its text to the game object "SDK".
     * Because data is put in as a string, DoCallBack("Login", true, "{\"uid\":\"7\"}") sends data
     * as an escaped string, not as a nested object.
     */
    public void DoCallBack(String name, boolean isSuccess, String data) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("isSuccess", isSuccess);
            json.put("data", data);
            UnityPlayer.UnitySendMessage("SDK", "DoCallBack", json.toString());
        } catch (Exception e) {
            ToolActivity.Logger(e.toString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy runs.
        mSDK.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSDK.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSDK.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSDK.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The SDK hears the back press before super.onBackPressed, whose default behaviour
        // finishes the activity.
        mSDK.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuits: when the SDK returns true the key counts as handled and super.onKeyDown
        // is not called.
        return mSDK.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mSDK.onWindowFocusChanged(hasFocus);
    }
}
