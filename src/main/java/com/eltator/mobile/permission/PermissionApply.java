package com.eltator.mobile.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions login needs: the phone state (the device id the SDK sends) and, on
 * the Android versions that still grant it, writing to storage. Login asks for the missing ones
 * and goes on once the player has granted them all.
 */
public class PermissionApply {

    private static final String TAG = "PermissionApply";
    /**
     * Only answers carrying this code are handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 0x7101;

    private static PermissionApply instance;
    /** the activity whose login waits for the player's answer */
    private Activity waitingActivity;

    public static PermissionApply getInstance() {
        if (instance == null) {
            instance = new PermissionApply();
        }
        return instance;
    }

    private PermissionApply() {
    }

    /** Storage is only asked for below Android 11, which never grants it to apps targeting it. */
    private static String[] sdkPermissions() {
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return list.toArray(new String[0]);
    }

    private static List<String> missing(Activity activity) {
        List<String> list = new ArrayList<>();
        for (String p : sdkPermissions()) {
            // Checks this app's own process and uid.
            if (activity.checkPermission(p, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list;
    }

    /** True when every permission the SDK must have is granted. */
    public boolean checkSDkMustP(Activity activity) {
        return missing(activity).isEmpty();
    }

    /** Asks the player for the permissions still missing; login goes on when all are granted. */
    public void checkAll(Activity activity) {
        List<String> need = missing(activity);
        // Below Android 6 permissions are granted at install, so there is nothing to ask and login
        // is not restarted from here.
        if (need.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Remembered so the answer knows whose login to resume; a later call replaces it.
        waitingActivity = activity;
        activity.requestPermissions(need.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The player's answer, handed on by the game. When everything asked for is granted the login
     * that waited starts again, showing the login screen; otherwise it stays stopped until the
     * game calls login again.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers to other requests, or arriving while no login waits, are ignored.
        if (requestCode != REQUEST_CODE || waitingActivity == null) {
            return;
        }
        // An empty result means the request was interrupted; the activity stays waiting for a
        // later answer.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "permissions denied, login stays stopped");
                // On a denial waitingActivity is kept, so a later granted answer still resumes the
                // same login.
                return;
            }
        }
        // Cleared before chooselogin, so a repeated answer cannot start the login twice.
        Activity activity = waitingActivity;
        waitingActivity = null;
        TwPlatform.getInstance().chooselogin(activity, false);
    }
}
