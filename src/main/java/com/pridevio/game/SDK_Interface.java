package com.pridevio.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * What the game's activity and the game reach a publisher SDK through: the game's calls (Login,
 * DoInit, Pay, Logout, SetUserListener, UploadUserData, ExecCmd) and the activity's lifecycle.
 */
public interface SDK_Interface {
    void Login(String jsonStr);
    void DoInit();
    void Pay(String jsonStr);
    void Logout(String jsonStr);
    void SetUserListener();
    /**
     * These two answer the caller directly with a string. The void calls have no return value, so
     * their results go through QYMainActivity.DoCallBack.
     */
    String UploadUserData(String jsonStr);
    String ExecCmd(String funcName, String jsonStr);
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onRestart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onConfigurationChanged(Configuration newConfig);
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onSaveInstanceState(Bundle outState);
    void onBackPressed();
    /**
     * Returning true consumes the key, and QYMainActivity then skips the activity's own key
     * handling.
     */
    boolean onKeyDown(int keycode, KeyEvent event);
    void onWindowFocusChanged(boolean hasFocus);
}
