/*
 * Runs an in-app payment page inside a Tencent X5 WebView and turns what the page reports into SDK
 * pay results. onCreate takes the pending TwPayParams from TwCallBack, then initWebView builds the
 * page URL through zuhecanshu and loads it. The page then calls the bridge registered as
 * "android". Bridge calls store state in mParams and returnMsg and post a what-code to mHandler,
 * which does the UI work on the main thread and finishes the activity. On the Google Play path, an
 * order ID and key are fetched from the server and handed to GooglePlay.
 */
package com.eltator.mobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.haiwai.GooglePlayControl;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK充值
 */
public class PayActivity extends Activity {

	private WebView mPayWebView;
	private String mUrl = "";
	private Context mContext;
	private ImageView mBackBtn;
	private ImageView mCloseBtn;
	private TwPayParams mParams;
	private String returnMsg;

	/**
	 * Message what-codes sent from the JavaScript bridge to mHandler; each one picks a case in
	 * handleMessage.
	 */
	private final int SUCCESS = 0;
	private final int FAIL = 1;
	private final int GOOGLEPLAY = 2;

	private PayActivity instance = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Layout and view IDs are looked up by resource name at run time, so these names must
		// match the resources shipped with the host app.
		setContentView(UtilCom.getIdByName(this, "layout", "activity_pay_layout"));

		mCloseBtn = findViewById(UtilCom.getIdByName(this, "id", "tw_iv_close_pay_way"));
		// Close only finishes the activity; no pay result is reported to the listener on this
		// path.
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "******onClick");
				finish();
			}
		});
		mCloseBtn.setVisibility(View.VISIBLE);
		mBackBtn = findViewById(UtilCom.getIdByName(this, "id", "tw_iv_back_pay_way"));
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back steps through the page history inside the WebView instead of closing the
				// activity.
				if (null != mPayWebView) {
					mPayWebView.goBack();
				}
			}

		});
		this.instance = this;
		// Read once here; zuhecanshu and every bridge method read or change this same object, so
		// it must be filled in before this activity starts.
		mParams = TwCallBack.getInstance().twPayParams;
		initWebView();
	}

	private void initWebView() {
		mPayWebView = findViewById(UtilCom.getIdByName(this, "id", "pay_web_view_id"));
		mPayWebView.getSettings().setJavaScriptEnabled(true);
		mPayWebView.requestFocus();
		mPayWebView.setVerticalScrollbarOverlay(true);
		mPayWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings setting = mPayWebView.getSettings();
		setting.setUseWideViewPort(true);
		// Saved passwords and saved form data are both turned off for the payment page.
		mPayWebView.getSettings().setSavePassword(false);
		mPayWebView.getSettings().setSaveFormData(false);
		// 不使用缓存
		mPayWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mPayWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				return super.shouldOverrideUrlLoading(webView, url);

			}

		});
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
				return super.onJsAlert(webView, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {

				return super.onJsConfirm(webView, url, message, result);

			}
		};
		mPayWebView.setWebChromeClient(wvcc);
		// Exposes the inner bridge to page scripts as window.android; only methods marked
		// @JavascriptInterface are reachable from the page.
		mPayWebView.addJavascriptInterface(new WebViewJsInterface(), "android");

		// mUrl has to be built before the load below, because loadUrl reads the field.
		zuhecanshu();
		// onCreate already runs on the main thread, so runOnUiThread runs this Runnable at once
		// rather than posting it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("murl", "mul");
				mPayWebView.loadUrl(mUrl);
			}
		});
	}

	/*
	* 参数组合
	 */
	public void zuhecanshu() {

		TwHttpRequestCenter tw = TwHttpRequestCenter.getInstance();
		String cp_data = tw.getCp_Data(mParams);
		String device_data = tw.getDevice_Data(mParams);

		// Only cp_data and device_data pass through Uri.encode; lang, username and uid are added
		// to the query as they are.
		String query = "lang=" + UtilCom.getSystemLang() + "&username="
				+ TwUserInfo.getInstance().getUserName() + "&uid="
				+ TwUserInfo.getInstance().getUid() + "&appid=" + TwBaseInfo.gAppId
				+ "&os=3&cp_data="+ Uri.encode(cp_data)
				+"&device_data=" + Uri.encode(device_data);
		// The query is appended with no separator, so any ? or & it needs must already end
		// URL_DSFPAY.
		mUrl = BaseService.URL_DSFPAY+  query;

	}


	/**
	 *Js与Java的交互 接口
	 */
	class WebViewJsInterface {
		/**
		 * Bridge methods run on a WebView background thread, not the main one, so each one only
		 * records data and posts to mHandler, which shows the Toasts and calls finish. money must
		 * parse as a float: "4.99" sets the price to 4.99, while text like "$4.99" throws
		 * NumberFormatException before anything is posted. content goes into returnMsg, although
		 * the SUCCESS case shows its own string.
		 */
		@JavascriptInterface
		public void success(String content, String money) {
			mParams.setPrice(Float.valueOf(money));
			returnMsg = content;
			Message msg = new Message();
			msg.what = SUCCESS;
			mHandler.sendMessage(msg);
		}

		/**
		 * The page's text is kept in returnMsg so the FAIL case can show it as the Toast.
		 */
		@JavascriptInterface
		public void fail(String s) {
			returnMsg = s;
			Message msg = new Message();
			msg.what = FAIL;
			mHandler.sendMessage(msg);
		}

		/**
		 * Both mExtraData branches build the same thirteen keys from mParams plus device IDs.
		 * money is the current float price, so an earlier googlePlay or success call changes what
		 * is returned. If a put throws JSONException, data stays null and the page receives null.
		 */
		@JavascriptInterface
		public String getData() {
			JSONObject jsonObject2 = null;
			String data = null;
			String gAid = GooglePlayControl.getInstance().getGAid();
			String android_id = UtilCom.getAndroidID(UtilCom.getInfo().getActivity());
			
			if (TwPlatform.getInstance().mExtraData == null) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("game_id", mParams.getGameId());
					jsonObject.put("server_id", mParams.getServerId());
					jsonObject.put("cp_orderid",mParams.getCpOrderId());
					jsonObject.put("user_name", mParams.getUserName());
					jsonObject.put("ext", mParams.getExt1());
					jsonObject.put("roleID", mParams.getRoleId());
					jsonObject.put("adid",AppsFlyerControl.getInstance().getTrack_appsflyerId());
					jsonObject.put("mac",UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity()));
					jsonObject.put("android_id",android_id);
					jsonObject.put("gps_adid",gAid);
					jsonObject.put("role_name",mParams.getRoleName());
					jsonObject.put("money",mParams.getPrice());
					jsonObject.put("productID",mParams.getPruductId());
					data = jsonObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					jsonObject2 = new JSONObject();
					jsonObject2.put("game_id",mParams.getGameId());
					jsonObject2.put("server_id", mParams.getServerId());
					jsonObject2.put("cp_orderid", mParams.getCpOrderId());
					jsonObject2.put("user_name", mParams.getUserName());
					jsonObject2.put("ext", mParams.getExt1());
					jsonObject2.put("roleID", mParams.getRoleId());
					jsonObject2.put("adid",AppsFlyerControl.getInstance().getTrack_appsflyerId());
					jsonObject2.put("mac",UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity()));
					jsonObject2.put("android_id",android_id);
					jsonObject2.put("gps_adid",gAid);
					jsonObject2.put("role_name",mParams.getRoleName());
					jsonObject2.put("money",mParams.getPrice());  
					jsonObject2.put("productID",mParams.getPruductId());
					data = jsonObject2.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			/**
			 * result: game_id:游戏id server_id:服务器id cp_orderid:订单id user_name:用户名
			 * ext:扩展字段 roleID:角色id role_name:角色name adid:AppsFlyer id
			 * mac:设备标识 android_id:Android ID gps_adid:谷歌广告标识符
			 * money:金额 productID:商品id
			 */
			return data;
		}
		
		
		/**
		 * Sets the price and product ID on mParams, so getOrderId sends them with the order
		 * request; non-numeric money fails the same way as in success.
		 */
		@JavascriptInterface
		public void googlePlay(String money , String productId) {
			mParams.setPrice(Float.parseFloat(money));
			mParams.setPruductId(productId);
			Message msg = new Message();
			msg.what = GOOGLEPLAY;
			mHandler.sendMessage(msg);
		}
	}


	// 通过消息线程机制，实现主线程更新UI
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the Looper of the thread that creates the activity,
			// the main thread, so these cases may show Toasts and call finish. SUCCESS passes -63
			// to onPayResult and FAIL passes -62.
			switch (msg.what) {
			case SUCCESS:
				TwCallBack.getInstance().getCallBackListener().onPayResult(-63);
				String string = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_pay_second"));
				Toast.makeText(mContext, string, Toast.LENGTH_LONG).show();
				finish();
				break;
			case FAIL:
				Toast.makeText(mContext, returnMsg, Toast.LENGTH_LONG).show();
				TwCallBack.getInstance().getCallBackListener().onPayResult(-62);
				finish();
				break;	
			case GOOGLEPLAY:
				//google支付获取订单号和密钥
				getOrderId();
				// finish does not wait for the order request. Its callback uses
				// UtilCom.getInfo().getActivity() and never this activity, so closing here does
				// not cut it off.
				finish();
				break;

			default:
				break;
			}

		}
	};
	private final String TAG = "PayActivity";
	/**
	 * Both are filled from the order reply and passed to GooglePlay.initGooglePay; they start
	 * empty each time the activity is created.
	 */
	private String order = "";
	private String pkey = "";
	private ProgressDialog loadingDialog = null;

	private void getOrderId() {
		TwHttpRequestCenter.getInstance().doGetOrderId(mParams,new HttpRequestCallBack() {
			@Override
			public void httpRequestCallBackListener(String result) {
				try {
					// A reply that is not valid JSON, or has no "ret", gets the same Toast as a
					// refused order, and no pay flow.
					JSONObject jo = new JSONObject(result);
					if (jo.getInt("ret") == 1) {
						// data is reparsed from its string form, so it works whether the server
						// sends an object or a JSON-encoded string. optString yields "" for a
						// missing orderID or pkey rather than throwing.
						JSONObject data = new JSONObject(jo.getString("data"));
						order = data.optString("orderID");
						pkey = data.optString("pkey");
						Log.i("eltator", "order : " + order);
						Log.i("eltator", "pkey : " + pkey);
						UtilCom.getInfo().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Pay mode and begin state are set before initGooglePay, all on
								// the host activity's main thread.
								TwPlatform.CTRL_TYPE = TwPlatform.CTRL_PAY;
								TwPlatform.PAY_STUTE = TwPlatform.PAY_BEGIN;
								GooglePlay.getInstance().initGooglePay(UtilCom.getInfo().getActivity(),pkey,order,mParams);
							}
						});
					} else {
						String str = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_get_orderfail"));
						Toast.makeText(UtilCom.getInfo().getActivity(),str,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException je) {
					je.printStackTrace();
					String str = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_get_orderfail"));
					Toast.makeText(UtilCom.getInfo().getActivity(),str,Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * 显示进度条
	 */
	private void showProgressDialog(Activity activity, String msg) {
		// A second show while a dialog exists is ignored, and hide clears the field so the next
		// show makes a new dialog. The dialog ignores back presses and outside taps, so only
		// hideProgressDialog removes it.
		if (loadingDialog != null) {
			return;
		}
		loadingDialog = new ProgressDialog(activity);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(msg);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		loadingDialog.show();
	}

	private void hideProgressDialog(Activity activity) {
		if (loadingDialog == null) {
			return;
		}
		loadingDialog.dismiss();
		loadingDialog = null;
	}
	
	

}
