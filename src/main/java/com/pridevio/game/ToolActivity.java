/*
 * Static helpers shared by the SDK bridges and the Unity side: device and memory queries, asset
 * and file reads, app-config lookup, date formatting, clipboard and intent launching. Most helpers
 * find their Activity through UnityPlayer.currentActivity via GetActivity, while a few use
 * QYMainActivity's mContext or mActivity instead. GetAppConfig parses AppConfig.json once into the
 * static _config map, preferring a copy in the app's external or internal data directory, as
 * resolved by GetLocalFileRealPath, over the bundled asset; getCpuName likewise caches its first
 * result.
 */
package com.pridevio.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class ToolActivity {

	/**
	 * True when the target SDK is API 23 (VERSION_CODES.M) or newer, the level that introduced
	 * runtime permissions.
	 */
	public static boolean CheckHasGreater22(Activity activity){
		return activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
	}

	//获取手机IMEI
	public static String GetIMEI() {
		Activity act = GetActivity();
		act.getBaseContext();
		TelephonyManager telephonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		return imei;
	}

	public static String GetPlatformVersion() {
		return Build.MODEL;
	}

	public static String GetAndroidVersion() {
		// Build.VERSION.SDK is the API level as a string, e.g. "23", whereas GetAndroidVersion2
		// returns the release name such as "6.0".
		return Build.VERSION.SDK;
	}

	public static String GetAndroidVersion2() {
		return Build.VERSION.RELEASE;
	}

	public static Activity GetActivity() {
		return UnityPlayer.currentActivity;
	}

	public static long GetROMFreeSpace() {
		// Bytes on the data partition, not on external storage.
		return Environment.getDataDirectory().getFreeSpace();
	}

	public static long GetROMTotalSpace() {
		return Environment.getDataDirectory().getTotalSpace();
	}

	public static long GetRAMFreeSpace() {
		ActivityManager m = (ActivityManager) GetActivity().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		m.getMemoryInfo(info);
		// Both RAM helpers report bytes taken from ActivityManager.MemoryInfo.
		return info.availMem;
	}

	public static long GetRAMTotalSpace() {
		ActivityManager m = (ActivityManager) GetActivity().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		m.getMemoryInfo(info);
		return info.totalMem;
	}

	/**
	 * True only if the asset opens; the stream is closed straight away without reading.
	 */
	public static boolean CheckOpenAssetFile(String path) {
		boolean result = false;
		try {
			InputStream i = UnityPlayer.currentActivity.getAssets().open(
					path);
			i.close();
			result = true;
		} catch (IOException e) {
		}

		return result;
	}

	/**
	 * Gets the length by reading one byte at a time until read() returns -1, so a 3-byte asset
	 * yields 3 after four reads; any open or read failure returns -1.
	 */
	public static int GetAssetFileLength(String path) {
		int i;
		int result;
		InputStream is;
		try {
			is = UnityPlayer.currentActivity.getAssets().open(path);
		} catch (IOException e) {
			result = -1;
			return result;
		}

		i = 0;
		while (true) {

			try {
				if (!(is.read() >= 0)) {
					break;
				}
			} catch (IOException e) {
				result = -1;
				return result;
			}

			i = i + 1;
		}

		try {
			is.close();
			result = i;
		} catch (IOException f) {
			result = -1;
		}

		return result;
	}

	/**
	 * Same byte counting as the overload above, but through the given Context's assets instead of
	 * UnityPlayer.currentActivity.
	 */
	public static int GetAssetFileLength(Context context, String path) {
		int i;
		int result;
		InputStream is;
		try {
			is = context.getAssets().open(path);
		} catch (IOException e) {
			result = -1;
			return result;
		}

		i = 0;
		while (true) {

			try {
				if (!(is.read() >= 0)) {
					break;
				}
			} catch (IOException e) {
				result = -1;
				return result;
			}

			i = i + 1;
		}

		try {
			is.close();
			result = i;
		} catch (IOException f) {
			result = -1;
		}

		return result;
	}

	public static void Logger(String message) {
		// Every log line uses the tag com.pridevio.game at info level.
		Log.i("com.pridevio.game",message);
	}

	private static String GetExternalPath(Context context)
	{
		// Removing "/files" turns the app's external files directory into its parent, e.g.
		// .../Android/data/<pkg>/files becomes .../Android/data/<pkg>; replaceAll removes every
		// occurrence in the path.
		return context.getExternalFilesDir("").toString().replaceAll("/files", "");
	}

	private static String GetInternalPath(Context context)
	{
		return context.getFilesDir().toString().replaceAll("/files", "");
	}

	/**
	 * fileName is appended directly, so it should begin with a slash; the external directory is
	 * tried first, then the internal one, and null is returned when neither holds the file.
	 */
	public static String GetLocalFileRealPath(Context context, String fileName)
	{
		String externalPath = ToolActivity.GetExternalPath(context);
		externalPath += fileName;
		File externalFile = new File(externalPath);
		if( !externalFile.exists() )
		{
			String internalPath = ToolActivity.GetInternalPath(context);
			internalPath += fileName;

			File internalFile = new File(internalPath);
			if( internalFile.exists() )
			{
				externalPath = internalPath;
			}
			else
			{
				externalPath = null;
			}
		}

		return externalPath;
	}

	/**
	 * Filled on the first GetAppConfig call and never reloaded, so edits to AppConfig.json take
	 * effect only in a new process.
	 */
	static private HashMap<String, String> _config = null;
	static public String GetAppConfig(Context context, String key, String defaultVal){
		String val = defaultVal;
		try {
			if (_config == null) {
				_config = new HashMap<String, String>();

				InputStream is;
				int len;
				byte[] buffer;

				// A copy in the app's data directories overrides the bundled asset.
				String assetRealPath = ToolActivity.GetLocalFileRealPath(context, "/AppConfig.json");
				if( assetRealPath != null )
				{
					ToolActivity.Logger("Appconfig 读取外部文件");
					File assfile = new File(assetRealPath);
					is = new FileInputStream(assfile);
					buffer = new byte[(int)assfile.length()];
					is.read(buffer);
					is.close();
					String text = new String(buffer);

					String _line = System.getProperty("line.separator");
					String[] tArray = text.split(_line);
					for(int i=0; i<tArray.length; i++) {
						String tem = tArray[i].trim();
						// Despite the .json name, each trimmed line is read as key:value split at
						// the first colon; lines starting with # are skipped and lines without a
						// colon ignored, so "vietnam_appid:123" stores 123 and "a:b:c" stores key
						// a with value b:c.
						if( !tem.startsWith("#") ) {
							String[] tmp = tem.split(":", 2);
							if( tmp.length >= 2 ) {
								_config.put(tmp[0], tmp[1]);
							}
						}
					}
				}
				else
				{
					ToolActivity.Logger("Appconfig 读取内部文件");
					is = context.getAssets().open("AppConfig.json");
					// The length comes from a second, byte-counting open of the same asset.
					len = ToolActivity.GetAssetFileLength(
							context, "AppConfig.json");
					buffer = new byte[len];
					is.read(buffer, 0, len);
					is.close();

					String text = new String(buffer);
					String _line = System.getProperty("line.separator");
					String[] tArray = text.split(_line);
					for(int i=0; i<tArray.length; i++) {
						String tem = tArray[i].trim();
						if( !tem.startsWith("#") ) {

							String[] tmp = tem.split(":", 2);
							if( tmp.length >= 2 ) {
								_config.put(tmp[0], tmp[1]);
							}
						}
					}
				}
			}

			// If loading throws partway, _config is already non-null, so this and later calls use
			// whatever entries were read and return defaultVal for the rest.
			if( _config.containsKey(key) ) {
				val = _config.get(key);
			}

		} catch (Exception e) {
			Logger(e.toString());
		}

		return val;
	}

	public static byte[] ReadAssetFile(Context context, String fileName)
	{
		// Null is returned when the asset can't be opened or read; otherwise the buffer is sized
		// by GetAssetFileLength.
		byte[] buffer = null;
		try
		{
			InputStream is = context.getAssets().open(fileName);
			int len = ToolActivity.GetAssetFileLength(context, fileName);
			buffer = new byte[len];
			is.read(buffer, 0, len);
			is.close();
		}
		catch (Exception e)
		{
			Logger(e.toString());
			buffer = null;
		}

		return buffer;
	}

	public static int GetVersionCode(){

		// Stays 0 if the package lookup fails.
		int version = 0;
		Activity context = ToolActivity.GetActivity();
		PackageManager packageManager = context.getPackageManager();
		try {
			version = packageManager.getPackageInfo(context.getPackageName(), 0)
					.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}


	/**
	 * 获取屏幕宽度
	 */
	public static int GetScreenSizeWidth(Activity act) {
		DisplayMetrics m = new DisplayMetrics();
		// Width and height come from the default display's metrics, in pixels.
		act.getWindowManager().getDefaultDisplay().getMetrics(m);
		return m.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int GetScreenSizeHight(Activity act) {

		DisplayMetrics m = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(m);
		return m.heightPixels;
	}

	/**
	 * 获取手机品牌
	 */
	public static String GetCompany() {
		return Build.BRAND;
	}

	/**
	 * cpu型号
	 */
	private static String cpuName;

	/**
	 * 获取cpu型号
	 *
	 * @return cpu型号
	 */
	public static String getCpuName() {
		if (cpuName != null) {
			return cpuName;
		}
		// Keeps the text after the first colon and its spaces on the first line of /proc/cpuinfo,
		// e.g. "Processor\t: AArch64 Processor" gives "AArch64 Processor"; any failure, including
		// a first line with no colon, caches the fallback text for good.
		try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			cpuName = br.readLine().split(":\\s+", 2)[1];
			return cpuName;
		} catch (Exception e) {
			return cpuName = "未知cpu型号";
		}
	}

	/**
	 * 格式化Date类，得到yyyy-MM-dd字符串
	 */
	public static String FormatDate(Time t) {

		// Pads single digits to two, e.g. April 7th 2024 gives "2024-04-07"; Time counts months
		// from 0, so one is added.
		return t.year + "-" + (t.month + 1 < 10 ? "0" + (t.month + 1) : t.month + 1) + "-"
				+ (t.monthDay < 10 ? "0" + t.monthDay : t.monthDay);
	}

	/**
	 * 格式化Date类，得到HH:mm:ss字符串
	 */
	public static String FormaTime(Time t) {

		// Pads each field to two digits, e.g. 9:05:03 gives "09:05:03".
		return (t.hour < 10 ? "0" + t.hour : t.hour) + ":" +
				(t.minute < 10 ? "0" + t.minute : t.minute) + ":" +
				(t.second < 10 ? "0" + t.second : t.second);
	}

	/**
	 * 判断设备是否安装QQ相应的apk
	 */
	public static boolean isQQClientAvailable() {
		// Scans every installed package for either of the two names below, case-insensitively,
		// stopping at the first match.
		Activity act = GetActivity();
		final PackageManager packageManager = act.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.qqlite")
						|| pn.equalsIgnoreCase("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断设备是否安装QQ相应的apk，以字符串返回结果
	 */
	public static String isQQClientAvailableForLua() {
		// Same scan as isQQClientAvailable, returning "true" or "false" as text.
		Activity act = GetActivity();
		final PackageManager packageManager = act.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.qqlite")
						|| pn.equalsIgnoreCase("com.tencent.mobileqq")) {
					return "true";
				}
			}
		}

		return "false";
	}

	/**
	 * 用于判断Url、Intent是否有效
	 */
	public static boolean isValidIntent(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		// Valid means at least one activity can handle the intent.
		return !activities.isEmpty();
	}

	/**
	 * QQ加好友
	 */
	public static void AddQQFriend(String qq) {
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
		Activity act = GetActivity();

		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		// The number is appended to the URL unencoded; the intent starts only if something can
		// handle it, otherwise the URL is logged.
		if (isValidIntent(act, intent)) {
			act.startActivity(intent);
		} else {
			Logger("URI无效：" + url);
		}
	}

	/**
	 * QQ加入群
	 */
	public static void AddQQQun(String key) {
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		Activity act = GetActivity();
		act.startActivity(intent);
	}

	/**
	 * 复制内容到剪切板
	 */
	public static void CopyTextToClipboard(final String text) {
		Activity act = GetActivity();

		// The clipboard write is posted to the UI thread, with the clip labelled playerId.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboardManager = (ClipboardManager) act
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("playerId", text);
				clipboardManager.setPrimaryClip(clipData);
			}
		});
	}

	public static void OpenUrlWithBroswer(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Starts from QYMainActivity.mActivity rather than GetActivity.
		QYMainActivity.mActivity.startActivity(intent);
	}

	/**
	 * Truncates any existing file and writes content encoded as GBK; any failure is only logged.
	 */
	public static void WriteFile(String filePath, String content) {
		try {
			File f = new File(filePath);
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream outStream = new FileOutputStream(f, false);
			outStream.write(content.getBytes("gbk"));
			outStream.flush();
			outStream.close();
		} catch (Exception e) {
			Logger(e.toString());
		}
	}

	public static String GetPackageName() {
		// Stays an empty string if the lookup fails.
		String packName = "";
		try {
			Context context = QYMainActivity.mContext;
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			packName = info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packName;
	}

	public static void OpenSysSetting(){
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		// Opens the system Settings screen from QYMainActivity.mContext.
		QYMainActivity.mContext.startActivity(intent);
	}
}
