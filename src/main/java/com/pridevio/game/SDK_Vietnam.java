/*
 * Bridges the game's SDK_Interface calls to YueNanSDK: onCreate registers a listener whose
 * callbacks report login, logout, payment and errors back through QYMainActivity.DoCallBack, then
 * marks initialization done so DoInit can report it. Login and Logout run on the UI thread, while
 * Pay and UploadUserData wrap their JSON in a Message for the handler field, which unpacks it and
 * calls _Pay or _UploadUserData. The hasLogin and loginJsonStr fields, set by the listener, let
 * Login answer from the cached result instead of prompting again. ExecCmd dispatches string
 * commands to the event, share and URL helpers.
 */
package com.pridevio.game;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.yuenansdk.YueNanSDK;
import com.yuenansdk.YueNanSDK_Listener;

import org.json.JSONObject;

public class SDK_Vietnam implements SDK_Interface {

	/**
	 * Stays 0 until onCreate finishes; DoInit replies only once it is nonzero, so a DoInit call
	 * made before onCreate gets no callback at all.
	 */
	private int m_initFlag = 0;
	private boolean m_isSDKInitSuccess = false;
	boolean m_isGameQuitWindowHidden = true;
	/**
	 * Set true by onLoginSuccessful and false by onLogoutSucessful; while true, Login replays
	 * loginJsonStr instead of calling YueNanSDK.login.
	 */
	private boolean hasLogin = false;
	/**
	 * JSON with accountID and accessToken from the last successful login; empty until the first
	 * one.
	 */
	private String loginJsonStr = "";

	@Override
	public void Login(String jsonStr) {
		// Both branches run on the UI thread, so the SDK login form is started there and the
		// cached reply is sent from there too.
		QYMainActivity.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (hasLogin) {
					ToolActivity.Logger("sdk已经自动登陆了") ;
					QYMainActivity.mQYMainActivity.DoCallBack("Login", true, loginJsonStr);
				} else {
					ToolActivity.Logger("向sdk发起登陆") ;
					YueNanSDK.login();
				}
			}
		});
	}

	@Override
	public void DoInit() {
		if (m_initFlag != 0) {
			QYMainActivity.mQYMainActivity.DoCallBack("DoInit", m_isSDKInitSuccess, "");
		}
	}

	// Handler 消息类型
	private static final int HANDLER_UPLOADUSERINFO = 2;
	private static final int HANDLER_PAY = 3;

	// 调用支付API
	@Override
	public void Pay(String jsonStr) {
		// The JSON travels in a Bundle under key jsonStr, which handleMessage reads back before
		// calling _Pay, so the payment starts on the handler's thread rather than the caller's.
		Message payMsg = Message.obtain();
		payMsg.what = HANDLER_PAY;
		Bundle b = new Bundle();
		b.putString("jsonStr", jsonStr);
		payMsg.setData(b);
		handler.sendMessage(payMsg);
	}

	private void _Pay(String jsonStr) {
		try {
			// Only CustomParam is read; a missing key or bad JSON throws and is reported as an
			// Error callback, not as a failed Pay.
			JSONObject json = new JSONObject(jsonStr);
			String customParam = json.getString("CustomParam");
			// 记录操作
			ToolActivity.Logger("CustomParam:" + customParam);
			YueNanSDK.payment_with_state(customParam);
		} catch (Exception ex) {
			QYMainActivity.mQYMainActivity.DoCallBack("Error", false, ex.toString());
		}
	}

	@Override
	public void Logout(String jsonStr) {
		QYMainActivity.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YueNanSDK.logout();
			}
		});
	}

	@Override
	public void SetUserListener() {
	}
	
	@Override
	public String UploadUserData(String jsonStr) {
		// Queued the same way as Pay under key uploadStr; the method returns null at once, so the
		// caller learns nothing about the upload's outcome.
		Message uploadUserMsg = Message.obtain();
		uploadUserMsg.what = HANDLER_UPLOADUSERINFO;
		Bundle b = new Bundle();
		b.putString("uploadStr", jsonStr);
		uploadUserMsg.setData(b);
		handler.sendMessage(uploadUserMsg);
		return null;
	}

	@Override
	public String ExecCmd(String funcName, String jsonStr) {
		// Unknown names are only logged; Destory and Exit are accepted and do nothing.
		switch (funcName) {
			case "Destory":
				break;
			case "Exit":
				break;
			case "reqestFacebookFriends":
				this.reqestFacebookFriends();
				break;
			case "eventCount":
				this.eventCount(jsonStr);
				break;
			case "customUrl":
				this.customUrl(jsonStr);
				break;
            case "SetGameQuitWindowHidden":
				m_isGameQuitWindowHidden = true;
				break;
			default:
				ToolActivity.Logger("找不到ExecCmd：" + funcName);
		}
		return null;
	}


	/**
	 * Maps entries of PermissionUtil.m_deniedPermissions to at most three event names, passing
	 * each matched group to _log once no matter how many of its permissions appear.
	 */
	private void uploadPoint_Permission(){
		if ( (PermissionUtil.m_deniedPermissions==null) || (PermissionUtil.m_deniedPermissions.length==0) ){ return; }

		boolean isPhoneState = false;
		boolean isLocation = false;
		boolean isStore = false;

		for (String permission : PermissionUtil.m_deniedPermissions){
			if (permission == Manifest.permission.READ_PHONE_STATE) { isPhoneState = true; }
			if ((permission == Manifest.permission.READ_EXTERNAL_STORAGE) || (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE)) {isStore = true; }
			if ((permission == Manifest.permission.ACCESS_FINE_LOCATION) || (permission == Manifest.permission.ACCESS_COARSE_LOCATION)) { isLocation = true; }
		}

		if (isPhoneState == true) { _log("Call_rights"); }
		if (isLocation == true) { _log("Location_permission"); }
		if (isStore == true) { _log("Storage_permission"); }
	}

	private void _log(String name){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The app id comes from AppConfig via ToolActivity.GetAppConfig; an absent key yields an
		// empty id, which is passed to the SDK unchanged.
		String vietnam_appid = ToolActivity.GetAppConfig(QYMainActivity.mContext, "vietnam_appid", "");
		ToolActivity.Logger("vietnam_appid:" + vietnam_appid);

		YueNanSDK_Listener listener =new YueNanSDK_Listener() {
			public void onError(int errorCode, String message) {
				String logStr = "YueNanSDK_Listener onError errorCode:" + errorCode + "  message:" + message;
				ToolActivity.Logger(logStr);
				QYMainActivity.mQYMainActivity.DoCallBack("Error", false, logStr);
			}

			public void onLoginFormClose() {
				String logStr = "YueNanSDK_Listener onLoginFormClose";
				ToolActivity.Logger(logStr);
			}

			// Caches the login JSON before replying; hasLogin is set even when building the JSON
			// throws, in which case loginJsonStr keeps its previous value.
			public void onLoginSuccessful(String accountID, String accessToken) {
				String logStr = "YueNanSDK_Listener onLoginSuccessful accountID:" + accountID;
				ToolActivity.Logger(logStr);
				try {
					JSONObject json = new JSONObject();
					json.put("accountID", accountID);
					json.put("accessToken", accessToken);

					loginJsonStr = json.toString();
					QYMainActivity.mQYMainActivity.DoCallBack("Login", true, loginJsonStr);
				} catch (Exception e) {
					ToolActivity.Logger(e.toString());
					QYMainActivity.mQYMainActivity.DoCallBack("Error", false, e.toString());
				}
				hasLogin = true;
			}

			// Clearing hasLogin makes the next Login call go to the SDK again.
			public void onLogoutSucessful(String roleID) {
				String logStr = "YueNanSDK_Listener onLogoutSucessful roleID:" + roleID;
				ToolActivity.Logger(logStr);
				QYMainActivity.mQYMainActivity.DoCallBack("Logout", true, "{}");
				hasLogin = false;
			}

			public void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo, String orderTime, String platformPrice, String gamePrice,
										String state, String game_role_id, String game_area_id, String is_sandbox) {
				// The order fields are gathered only for the log line; the game itself receives an
				// empty JSON object as the Pay result.
				try {
					JSONObject j = new JSONObject();
					j.put("userId", userId);
					j.put("orderId", orderId);
					j.put("orderProduct", orderProduct);
					j.put("orderInfo", orderInfo);
					j.put("orderTime", orderTime);
					j.put("platformPrice", gamePrice);
					j.put("game_role_id", game_role_id);
					j.put("game_area_id", game_area_id);
					j.put("is_sandbox", is_sandbox);

					String logStr = "YueNanSDK_Listener onPaySuccessful 参数:" + j.toString();
					ToolActivity.Logger(logStr);
					QYMainActivity.mQYMainActivity.DoCallBack("Pay", true, "{}");
				} catch (Exception e) {
					ToolActivity.Logger(e.toString());
					QYMainActivity.mQYMainActivity.DoCallBack("Error", false, e.toString());
				}
			}
		};

		// Initialization counts as successful as soon as YueNanSDK.onCreate returns; if it throws,
		// m_initFlag stays 0 and DoInit stays silent.
		YueNanSDK.onCreate(QYMainActivity.mActivity, vietnam_appid, listener);
		m_isSDKInitSuccess = true;
		m_initFlag = 1;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		YueNanSDK.logout();
		YueNanSDK.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to the SDK unfiltered.
		YueNanSDK.onActivityResult(requestCode, resultCode,data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// 仅仅监听物理返回按键
		if (KeyEvent.KEYCODE_BACK == keycode) {
            YueNanSDK.onBackPressed();
		}
		// Returning false leaves the key unconsumed, so the caller's default back handling still
		// applies after the SDK sees it.
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		YueNanSDK.onWindowFocusChanged(hasFocus);
	}

	private void exitGame() {
		QYMainActivity.mActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	/**
	 * Maps eventName to one SDK tracking call; names other than the three cases are only logged,
	 * and a missing eventName or bad JSON becomes an Error callback.
	 */
	public void eventCount(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);

			String eventName = json.getString("eventName");
			switch (eventName) {
				case "Complete_tutoriol":
					ToolActivity.Logger("eventCount:新手引导完成");
					YueNanSDK.trackFinishTutorial(QYMainActivity.mActivity);
					break;
				case "Update_loading":
					ToolActivity.Logger("eventCount:开始热更");
					YueNanSDK.trackDownloadResourceStarted(QYMainActivity.mActivity);
					break;
				case "Finish_update":
					ToolActivity.Logger("eventCount:热更完成");
					YueNanSDK.trackDownloadResourceFinished(QYMainActivity.mActivity);
					break;
			}

			ToolActivity.Logger("eventCount:" + jsonStr);
		} catch (Exception e) {
			QYMainActivity.mQYMainActivity.DoCallBack("Error", false, e.toString());
		}
	}

	public void reqestFacebookFriends() {
		YueNanSDK.shareToFaceBook();
	}

	public void customUrl(String url) {
		ToolActivity.Logger("customUrl:" + url);
		YueNanSDK.customUrl(url);
	}

	// 上报用户数据
	public void _UploadUserData(String uploadStr) {
		// All six keys must be present even when the _id case doesn't use them, since getString
		// throws on any missing one and the whole report is dropped with an Error callback; for
		// example an enterServer report without ActorLevel fails before setUserConfig runs.
		try {
			JSONObject json = new JSONObject(uploadStr);

			String _id = json.getString("_id");
			String roleId = json.getString("ActorID");
			String sid = json.getString("SID");
			String level = json.getString("ActorLevel");
			String serverName = json.getString("ServerName");
			String roleName = json.getString("ActorName");

			// _id values other than enterServer, levelUp and createRole are parsed and then
			// ignored.
			switch (_id) {
				case "enterServer":
					// 进入服务器时设置角色信息
					YueNanSDK.setUserConfig(sid, serverName, roleId, roleName);
					break;
				case "levelUp":
					// 当角色达到等级更新的时候，调用此方法记录下角色等级更新事件
					YueNanSDK.trackReachALevel(QYMainActivity.mActivity, roleId, sid, level);
					break;
				case "createRole":
					// 报告创建角色，并记录新手引导开始
					YueNanSDK.trackCreateCharactor(QYMainActivity.mActivity, roleId, sid);
					YueNanSDK.trackStartTutorial(QYMainActivity.mActivity);
					break;
			}
		} catch (Exception e) {
			QYMainActivity.mQYMainActivity.DoCallBack("Error", false, e.toString());
		}
	}

	// 上报用户数据接收
	private Handler handler = new Handler() {
		// The Handler is built with the no-argument constructor, so it binds to the Looper of the
		// thread that constructs SDK_Vietnam, and that is where _Pay and _UploadUserData run.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 上报用户数据
				case HANDLER_UPLOADUSERINFO:
					Bundle bundle = msg.getData();
					String uploadStr = bundle.getString("uploadStr");
					_UploadUserData(uploadStr);
					break;
				case HANDLER_PAY:
					Bundle payBundle = msg.getData();
					String jsonStr = payBundle.getString("jsonStr");
					_Pay(jsonStr);
					break;
			}
			super.handleMessage(msg);
		}
	};
}
