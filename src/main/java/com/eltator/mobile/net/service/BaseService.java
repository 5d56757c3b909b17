/*
 * Holds the endpoint URLs that every service reads as shared static strings, plus two helpers for
 * subclasses. setUrl builds all the endpoints from one host. transformsException turns a non-200
 * HTTP result into an exception. encryptUDID returns the device UDID kept in the application
 * context.
 */
package com.eltator.mobile.net.service;

import android.text.TextUtils;

import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.context.ApplicationContext;
import com.eltator.mobile.net.exception.NetworkException;
import com.eltator.mobile.net.exception.TimeoutException;
import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.utils.UtilCom;

public class BaseService extends HttpUtility {

	public static final String URLTYPE_TPLAY = "TYPE_TPLAY";
	public static final String URLTYPE_SHENHE = "TYPE_SHENHE";
	public static final String URLTYPE_HIHI = "TYPE_HIHI";

	public static final String HEADHTTP = "http://";
	public static final String HEADHTTPS = "https://";

	public static String COMMON_URL = "";
	public static String URLTYPE = "";
	public static String BASE_URL = "";
	public static String PAY_STATUE = "";

	public static String PAY_GETORDER_URL = "";

	public static String URL_DSFPAY = "";

	public static String GOOGLE_PAY_URL = "";
	// 意见反馈
	public static String ISSUE_URL = "";

	public static String UPLOAD_LOG_URL = "";

	public static String EVENT_TRACK_URL = "";

	public static String URL_GETTOKEN = "";

	public static String GIFT_CENTER = "";

	/**
	 * Only records the type; unlike setUrl it leaves every URL field untouched.
	 */
	public static void setUrlType(String urlType) {
		URLTYPE = urlType;
	}

	/**
	 * The argument is only stored; every endpoint is built from the same host, the system property
	 * "sdkportal.url" when set, so this must run before any of the URL fields are read, which stay
	 * empty until then.
	 */
	public static void setUrl(String urlType) {
		URLTYPE = urlType;
		
		// The host comes from the system property when it is set, and falls back to the built-in
		// default otherwise.
		COMMON_URL = System.getProperty("sdkportal.url", "https://www.sdkportal.example");

		GIFT_CENTER = COMMON_URL + "/sdk/gift.php";
		Log.i("COMMON_", "COMMON_=" + COMMON_URL);
		/** 登陆接口 */
		BASE_URL = COMMON_URL + "/sdk/user.php";
		PAY_STATUE = COMMON_URL + "/user/state.php";
		PAY_GETORDER_URL = COMMON_URL + "/sdk/getOrderID.php";

		GOOGLE_PAY_URL = COMMON_URL + "/api/notify/3.php";
		/** 意见反馈 */
		ISSUE_URL = COMMON_URL + "/sdk/help.php";
		/** 上报日志 */
		UPLOAD_LOG_URL = COMMON_URL + "/user/point.php?";
		/** 事件统计 */
		EVENT_TRACK_URL = COMMON_URL + "/sdk/log.php?";
		/** 获取token */
		URL_GETTOKEN = COMMON_URL + "/sdk/extlogin.php";
		
		// This one, like the log and event URLs, ends in "?", so callers append their query string
		// directly.
		URL_DSFPAY = COMMON_URL + "/sdk/pay_select_channel.php?";
	}

	protected void transformsException(HttpCallResult result) throws Exception {
		// A 408 becomes a TimeoutException. Any other non-200 status, such as 500, becomes a
		// NetworkException whose message carries the status and the body.
		if (result.state != 200) {
			if (result.state == 408) {
				throw new TimeoutException();
			}
			throw new NetworkException(
					"服务器异常::" + result.state + "|0result:" + result.result);
		}
	}

	/** 获取UDID，为空时先初始化登录控制 */
	public static String encryptUDID() {
			// Login control is initialised only when the UDID is empty and an activity is
			// available. The UDID is then read again from the context, so it can still come back
			// empty.
			if (TextUtils.isEmpty(ApplicationContext.shareContext().UDID)
					&& UtilCom.getInfo() != null
					&& UtilCom.getInfo().getActivity() != null)
				TwLoginControl.getInstance().init(UtilCom.getInfo().getActivity());

			return ApplicationContext.shareContext().UDID;
	}

}
