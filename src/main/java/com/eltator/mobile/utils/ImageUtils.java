package com.eltator.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.eltator.mobile.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * What the SDK keeps on the device: its settings (shared preferences), the list of saved accounts
 * (a JSON file) and the picture picked for a support question (an image file).
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";
    private static final String PREFS_NAME = "eltator_sdk";
    private static final String ACCOUNT_FILE = "eltator_accounts.json";
    private static final String KF_IMG_FILE = "tw_kf_img.jpg";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The saved text, or "" when nothing is saved under the key. */
    public static String getStringKeyForValue(Context context, String key) {
        String value = prefs(context).getString(key, "");
        // Leaves "" in place of a null value, so callers can test the result without a null check.
        return value == null ? "" : value;
    }

    /** The saved flag, false when nothing is saved under the key. */
    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /** The saved accounts as JSON (a list of LoginInfo), or "" when none are saved. */
    public static String readAccount() {
        // In the app's private files directory; UtilCom.getContext is null until one of its
        // setters has been called.
        File file = new File(UtilCom.getContext().getFilesDir(), ACCOUNT_FILE);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file, and the loop goes on past short reads until it is
            // full.
            byte[] b = new byte[(int) file.length()];
            int off = 0;
            while (off < b.length) {
                int n = in.read(b, off, b.length - off);
                // If the file gets shorter while it is read, only the bytes actually read are
                // decoded.
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(b, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "readAccount: " + e.getMessage());
            return "";
        }
    }

    public static void writeAccount(String json) {
        File file = new File(UtilCom.getContext().getFilesDir(), ACCOUNT_FILE);
        // FileOutputStream empties the file first, so the new list replaces the old one
        // completely.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "writeAccount: " + e.getMessage());
        }
    }

    private static File kfImgFile() {
        // The cache directory can be cleared by the system, so readTWKFImg may later return null.
        return new File(UtilCom.getContext().getCacheDir(), KF_IMG_FILE);
    }

    /** Keeps the picture for the support question as a JPEG file, replacing the one before. */
    public static void writeTWKFImg(Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(kfImgFile())) {
            // JPEG at quality 80 of 100, which keeps the file smaller than a lossless copy.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Log.e(TAG, "writeTWKFImg: " + e.getMessage());
        }
    }

    /** The kept picture's file, or null when none is kept. */
    public static File readTWKFImg() {
        File file = kfImgFile();
        return file.exists() ? file : null;
    }

    public static void delTWKFImg() {
        File file = kfImgFile();
        if (file.exists()) {
            file.delete();
        }
    }
}
