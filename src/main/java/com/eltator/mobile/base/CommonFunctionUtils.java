/*
 * Static helpers that read the app's own package details, device, display and network state, and
 * keep small text values in files so that they persist between runs. One file sits in the app's
 * private files directory and the rest sit at the root of external storage. The set methods write
 * those files and the matching get methods read them back as UTF-8, and isAfregister decides its
 * answer from which of the files exist and from the comma-separated package list. getAgentId,
 * getCorpsId and getCid prefer a value bundled in the app's assets, copy it onto external storage,
 * and otherwise fall back to the stored copy. The remaining helpers cover IP formatting, APK
 * install, dialog dismissal, directory deletion and leaving the app.
 */
package com.eltator.mobile.base;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.eltator.mobile.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 * 
 */
public class CommonFunctionUtils {

    private static final String TAG = "CommonFunctionUtils";

    /**
     * 获取Version号
     * 
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        // Stays 0 if looking up the app's own package throws, so 0 is what callers get on failure.
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            code = info.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * 获取应用程序的版本号
     * 
     * @param context
     *            Context
     * @return 版本号不带&quot;V&quot;,例如&quot;1.3.1&quot;
     */
    public static String getVersion(Context context) {
        // This literal is returned only when the package lookup throws; otherwise it is replaced
        // by versionName, which can be null if the manifest declares no version name.
        String name = "$Revision: df3d962eabe7 $";

        PackageManager manager = context.getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            name = info.versionName;
        }
        catch (NameNotFoundException e) {
            Log.e(TAG, "Can not find this application, really strange.", e);
        }

        return name;

    }

    /**
     * 检测SD卡是否存在
     * 
     * @return
     */
    public static boolean isSDCardExist() {
        // Only the exact MEDIA_MOUNTED state counts, so storage that is mounted read-only reports
        // false here.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取应用程序的名称
     * 
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        // Returned as the empty string when the lookup fails.
        String appName = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            appName = info.applicationInfo.loadLabel(
                    context.getPackageManager()).toString();
        }
        catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取应用程序的图标
     * 
     * @param context
     * @return
     */
    public static Drawable getAppIcon(Context context) {
        // Stays null when the package lookup throws, so callers must handle a null icon.
        Drawable defaultIcon = null;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            defaultIcon = info.applicationInfo.loadIcon(context
                    .getPackageManager());
        }
        catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultIcon;
    }

    /**
     * 判断网络是否可用
     * 
     * @param context
     * @return
     */
    public static boolean isNetWorkAvailable(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mInfo = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, and that case returns
        // false before isAvailable is called.
        return mInfo != null && mInfo.isAvailable();

    }
    /**
     * 获取用户IP
     * @param context
     * @return
     */
    public static long getIPAdress(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // The int from WifiInfo is widened to long, so an address whose top byte is 128 or more
        // becomes negative; getStringIPAdress masks each byte, so the text is unaffected.
        long ipAdd= info.getIpAddress();
        if (ipAdd == 0) {
           ipAdd= 1001l; 
        }
       
        return ipAdd;

    }
    public static String getStringIPAdress(Context context){
    	long ipAdress = getIPAdress(context);
    	return (ipAdress & 0xFF) + "." + ((ipAdress >> 8) & 0xFF) + "."
                + ((ipAdress >> 16) & 0xFF) + "."
                + (ipAdress >> 24 & 0xFF);
    }

    public static long ip2int(String ip) {
    	String[] client_ips = ip.split("\\.");
        long ips = 0L;
        ips = Long.valueOf(client_ips[0]) << 24;
        // The shift binds tighter than |, so each octet is shifted before it is merged in.
        ips = ips | Long.valueOf(client_ips[1]) << 16;
        ips = ips | Long.valueOf(client_ips[2]) << 8;
        ips = ips | Long.valueOf(client_ips[3]) ;
    	return ips;
    }

    /**
     * 安装应用程序
     * 
     * @param file
     * @param context
     */
    public static void install(File file, Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-Activity context such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static String getImei(Context context) {
        String string = "";
        // Same private-storage path that setImei writes; the result is the empty string if the
        // file is absent or the read fails.
        String withMe = context.getFilesDir()
                .getAbsolutePath() + "/eltatorAfImei.ini";
        File imei = new File(withMe);
        if (imei.exists()) {
            // 打开文件
            try (InputStream inputStream = new FileInputStream(imei)) {
                // 读取文件内容
                byte[] b = new byte[inputStream.available()];
                // For a FileInputStream, available() is the remaining byte count, so a single read
                // is expected to fill the buffer with the whole file.
                inputStream.read(b);
                string = new String(b, "UTF-8");
            }
            catch (IOException e) {
                Log.i(TAG, "getImei error.");
            }
        }
        return string;
    }

    /**
     * 将IMEI号写入应用私有目录的文件（文件已存在时不覆盖，取不到IMEI时不写）
     */
    public static void setImei(Context context) {
        String withMe = context.getFilesDir()
                .getAbsolutePath() + "/eltatorAfImei.ini";
        File imei = new File(withMe);
        // An existing file is never overwritten, so the first identifier written stays in place
        // for later runs.
        if (imei.exists()) {
            return;
        }
        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs phone-state permission and can return null, in which case nothing is
        // written and a later getImei returns the empty string.
        String imeiNum = telephonyManager.getDeviceId();
        if (imeiNum == null) {
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(withMe)) {
            // getBytes() uses the platform default charset, which on Android is UTF-8, matching
            // the decoding in getImei.
            fos.write(imeiNum.getBytes());
            fos.flush();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将安卓ID写入SD卡文件，用于判断是否注册（文件已存在时不覆盖）
     */
    public static void setAndroid(Context context) {
        // Unlike the IMEI file, this file is at the external storage root, so its path is the same
        // for every app that uses it.
        String withMe = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/eltatorAfAndroid.ini";
        File file = new File(withMe);
        if (file.exists()) {
            return;
        }
        String afandroid_str = "";
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Concatenating with "" turns a null ANDROID_ID into the literal text "null", which is
        // then written.
        String androidIdText = "" + androidId;

        afandroid_str += androidIdText;
        try (FileOutputStream fos = new FileOutputStream(withMe)) {
            fos.write(afandroid_str.getBytes());
            fos.flush();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置包名
     * 
     * @param context
     */
    public static void setPackageName(Context context) {

        // Maintains a comma-separated list of package names in a shared external file and adds the
        // calling app's package once.
        String eltatorPackageNameDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/eltatorPackageName.ini";
        File eltatorPackageNameFile = new File(eltatorPackageNameDir);
        String packageName;
        if (eltatorPackageNameFile.exists()) {
            // getPackageName reads this same file; for example "a.b,c.d" with own package "e.f"
            // becomes "a.b,c.d,e.f", and "c.d" leaves the list unchanged.
            packageName = getPackageName();
            String[] split = packageName.split(",");
            String ownPackageName = context.getPackageName();
            boolean ishave = false;
            for (int i = 0; i < split.length; i++) {
                if (ownPackageName.equals(split[i])) {
                    ishave = true;
                    break;
                }
            }
            if (!ishave) {
                // If the file exists but is empty, split yields one empty element, so the result
                // starts with a comma, as in ",e.f".
                packageName = packageName + "," + ownPackageName;
            }
        }
        else {
            packageName = context.getPackageName();
        }
        // The whole file is rewritten on every call, even when the list did not change.
        try (FileOutputStream fos = new FileOutputStream(eltatorPackageNameDir)) {
            fos.write(packageName.getBytes());
            fos.flush();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取包名
     */
    public static String getPackageName() {
        // Returns the raw list text, or the empty string if the file is absent or unreadable.
        String string = "";
        String packageName = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/eltatorPackageName.ini";
        File file = new File(packageName);
        if (file.exists()) {
            // 打开文件
            try (InputStream inputStream = new FileInputStream(file)) {
                // 读取文件内容
                byte[] b = new byte[inputStream.available()];
                inputStream.read(b);
                string = new String(b, "UTF-8");
            }
            catch (IOException e) {
                Log.i(TAG, "getPackageName error.");
            }
        }
        return string;
    }

    /**
     * 获取SD卡文件中保存的安卓ID
     * 
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // Reads back what setAndroid wrote, which may be the text "null" when no ANDROID_ID was
        // available.
        String withMe = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/eltatorAfAndroid.ini";
        File file = new File(withMe);
        String num = "";
        if (file.exists()) {
            // 打开文件
            try (InputStream inputStream = new FileInputStream(file)) {
                // 读取文件内容
                byte[] b = new byte[inputStream.available()];
                inputStream.read(b);
                num = new String(b, "UTF-8");
            }
            catch (IOException e) {
                Log.i(TAG, "getAndroidId error.");
            }
        }

        return num;
    }

    /**
     * 判断是否注册
     * 
     * @param context
     * @return
     */
    public static boolean isAfregister(Context context) {

        String androidName = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/eltatorAfAndroid.ini";
        File androidFile = new File(androidName);

        String imeiname = context.getFilesDir()
                .getAbsolutePath() + "/eltatorAfImei.ini";
        File imeiFile = new File(imeiname);

        String packageName = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/eltatorPackageName.ini";
        File eltatorPackageNameFile = new File(packageName);
        // Read even when the list file is absent; getPackageName then returns "", and split yields
        // a single empty element that never equals a real package name.
        String[] split = getPackageName().split(",");
        String ownPackageName = context.getPackageName();
        // False is returned only when an identifier file exists, the package list file exists, and
        // it already holds this app's package; every other path, including a device with none of
        // the files, returns true.
        if (androidFile.exists() || imeiFile.exists()) {
            if (eltatorPackageNameFile.exists()) {
                boolean ishave = false;
                for (int i = 0; i < split.length; i++) {
                    if (ownPackageName.equals(split[i])) {
                        ishave = true;
                        break;
                    }
                }
                if (ishave) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public static String getAgentId(Context context) {
        String string = "";
        String withMe = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/eltatorGameConfig.ini";
        File file = new File(withMe);
        // The stored external copy is read first and is used only if the bundled asset gives no
        // usable value.
        if (file.exists()) {
            // 打开文件
            try (InputStream inputStream = new FileInputStream(file)) {
                // 读取文件内容
                byte[] b = new byte[inputStream.available()];
                inputStream.read(b);
                string = new String(b, "UTF-8");
            }
            catch (IOException e) {
                Log.i(TAG, "getAgentId error.");
            }
        }
        String stringagent = "";
        AssetManager asset = context.getAssets();
        // A missing asset throws IOException, which is logged, leaving stringagent empty so the
        // stored copy is returned.
        try (InputStream inputStream = asset.open("eltatorGameConfig.ini")) {
            // 读取文件内容
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            stringagent = new String(b, "UTF-8");
        }
        catch (IOException e) {
            Log.i(TAG, "getAgentId error.");
        }
        if (!TextUtils.isEmpty(stringagent)){
        	// The match is exact, so an asset equal to "10002" is neither copied nor returned; for
        	// example asset "10002" with stored "12345" returns "12345". A trailing newline in the
        	// asset makes it unequal.
        	if(!"10002".equals(stringagent)){
                // A usable asset value overwrites the external copy, so the bundled value wins
                // over anything stored earlier.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(stringagent.getBytes());
                    fos.flush();
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return stringagent;
        	}
        }

        return string;
    }

    /**
     * 获取母公司公司
     * 
     * @param context
     * @return
     */
    public static String getCorpsId(Context context) {
        String string = "";
        // Same read-asset-then-copy pattern as getAgentId, using its own pair of files and the
        // same excluded asset value.
        String withMe = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/eltatorGameCorps.ini";
        File file = new File(withMe);
        if (file.exists()) {
            // 打开文件
            try (InputStream inputStream = new FileInputStream(file)) {
                // 读取文件内容
                byte[] b = new byte[inputStream.available()];
                inputStream.read(b);
                string = new String(b, "UTF-8");
            }
            catch (IOException e) {
                Log.i(TAG, "getAgentId error.");
            }
        }
        String stringagent = "";
        AssetManager asset = context.getAssets();
        try (InputStream inputStream = asset.open("eltatorGameCorps.ini")) {
            // 读取文件内容
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            stringagent = new String(b, "UTF-8");
        }
        catch (IOException e) {
            Log.i(TAG, "getAgentId error.");
        }
        if (!TextUtils.isEmpty(stringagent)){
        	// An asset equal to "10002" falls through to the stored copy, or to "" when there is
        	// none.
        	if(!"10002".equals(stringagent)){
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(stringagent.getBytes());
                    fos.flush();
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return stringagent;
        	}
        }

        return string;
    }

    /***
     * 获取大区id
     * 
     * @param context
     * @return
     */

    public static String getCid(Context context) {
        String string = "";
        // Same pattern again, except that the excluded asset value here is "10004".
        String withMe = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/eltatorGameCid.ini";
        File file = new File(withMe);
        if (file.exists()) {
            // 打开文件
            try (InputStream inputStream = new FileInputStream(file)) {
                // 读取文件内容
                byte[] b = new byte[inputStream.available()];
                inputStream.read(b);
                string = new String(b, "UTF-8");
            }
            catch (IOException e) {
                Log.i(TAG, "getAgentId error.");
            }
        }
        String stringagent = "";
        AssetManager asset = context.getAssets();
        try (InputStream inputStream = asset.open("eltatorGameCid.ini")) {
            // 读取文件内容
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            stringagent = new String(b, "UTF-8");
        }
        catch (IOException e) {
            Log.i(TAG, "getAgentId error.");
        }
        if (!TextUtils.isEmpty(stringagent)){
        	// Any other non-empty asset value is written to external storage and returned.
        	if(!"10004".equals(stringagent)){
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(stringagent.getBytes());
                    fos.flush();
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return stringagent;        		
        	}

        }

        return string;
    }

    public static String getPlaceId(Context context) {
        // Reads only the bundled asset and does no external copy, so the result is "" when the
        // asset is missing.
        String string = "";
        AssetManager asset = context.getAssets();
        try (InputStream inputStream = asset.open("eltatorGamePlace.ini")) {
            // 读取文件内容
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            string = new String(b, "UTF-8");
        }
        catch (IOException e) {
            Log.i(TAG, "getPlaceId error.");
        }
        return string;
    }

    /**
     * 获取设备信息
     * 
     * @param context
     * @return
     */
    public static String getPhoneDisplay(Context context) {
        String result = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;

            int heigth = dm.heightPixels;

            // Height comes first, so a 1080-wide, 1920-high screen gives "1920*1080".
            result = String.valueOf(heigth) + "*" + String.valueOf(width);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the display metrics yields the text "Unknown" instead of a
            // size.
            result = "Unknown";
        }
        return result;
    }

    /***
     * 获取AndriodMainfest.xml 下meta数据的值(Could not read meta-data from
     * AndroidManifest.xml)
     * 
     * @param context
     * @return
     */
    public static String getMetaData(Context context, String name) {
        String value = null;
        // An empty or null name returns null without touching the package manager.
        if (TextUtils.isEmpty(name)) {
            Log.i(TAG, "getMetaData name is empty");
            return value;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {

                // metaData is null when the manifest has no meta-data; the exception that follows
                // is caught below and null is returned. getString also gives null when the entry
                // is not a string, such as a numeric value.
                value = appInfo.metaData.getString(name);
                if (value != null) {
                    // Surrounding whitespace is removed from the manifest value.
                    value = value.trim();
                }
                else {
                    Log.i(TAG,
                            "Could not read  meta-data from AndroidManifest.xml.");
                }

            }
        }
        catch (Exception e) {
            Log.i(TAG, "Could not read  meta-data from AndroidManifest.xml.", e);
        }
        return value;

    }

    public static void cancelDialog(Dialog dialog) {
        try {
            Log.i(TAG, "TwUserCenterDialog 99");
            // Dismissing only a non-null, showing dialog makes repeated calls harmless.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                Log.i(TAG, "TwUserCenterDialog 100");
            }

        }
        catch (Throwable e) {
            Log.i(TAG, "TwUserCenterDialog 101");
        }

    }

    public static boolean isEmulator(Context context) {
        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imeiNum = telephonyManager.getDeviceId();
        // A null device id, or one of fifteen zeros, is taken to mean an emulator.
        return (imeiNum == null || imeiNum.equals("000000000000000"))
                ? true
                : false;
    }

    /***
     * 清空目录及文件下所有文件夹里的文件(包括目录)
     * 
     * @param path
     */
    public static void deleteDir(String path) {
        File file = new File(path);
        if (!file.exists())// 判断是否待删除目录是否存在
            return;

        // Only directories are handled; a path naming a plain file is left in place.
        if (!file.isDirectory()) {
            return;

        }
        if (file.listFiles().length == 0) {
            file.delete();
            return;
        }
        File[] files = file.listFiles(); // 取得当前目录下所有文件和文件夹
        File temp = null;
        int length = file.listFiles().length;
        // Subdirectories are emptied and removed by the recursive call, and files are removed by
        // the delete below; the later delete on an already removed subdirectory just returns
        // false.
        for (int i = 0; i < length; i++) {
            temp = files[i];
            if (temp.isDirectory()) { // 判断是否是目录
                deleteDir(temp.getAbsolutePath());// 递归调用，删除目录里的内容
            }
            temp.delete(); // 删除空目录
        }
        // Removes the now-empty directory itself, so after the call the given path no longer
        // exists.
        file.delete();
    }

    /***
     * 清空目录下所有文件及子目录(保留目录本身)
     * 
     * @param path
     */
    public static void deleteSubFile(String path) {
        // Unlike deleteDir, the given directory itself is kept and only its contents are removed.
        File directory = new File(path);
        if (directory.exists() && directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            for (File file : listFiles) {
                if (file.isDirectory()) {
                    deleteDir(file.getAbsolutePath());
                }
                else {
                    file.delete();
                }
            }
        }
    }

    // 退出游戏 //
    public static void exitApp(Context ctx) {
        // Above API 7 the home screen is launched before System.exit(0) ends the process, so the
        // user lands on the launcher rather than a blank screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
        	Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
            System.exit(0);

       }else {
            ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
            .restartPackage(ctx.getPackageName());
       }

        
    }

    // 判断是否安装
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        // Builds a list of every installed package name and checks for an exact match, so a null
        // or partial name returns false.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> pList = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                pList.add(packages.get(i).packageName);

            }
        }
        return pList.contains(packagename);
    }




}
