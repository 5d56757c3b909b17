/*
 * Base class for one-shot requests whose JSON reply is parsed into T, using the type passed to the
 * constructor. Subclasses implement onNext and may override onError. postIssue fills the caller's
 * map with app, user and role fields, form-encodes it and posts it to ISSUE_URL on an AsyncTask,
 * showing a progress dialog if asked to. The gift methods hand the request to TwHttpRequestCenter
 * instead. Every path handles the reply the same way: ret 1 goes to onNext, any other value shows
 * a toast and calls onError with the message, and a parse exception calls onError with the
 * exception message.
 */
package com.eltator.mobile.net.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.BaseData;
import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.json.JsonUtility;
import com.eltator.mobile.net.utilss.reflection.ReflectionUtils;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.TwSPUtils;
import com.eltator.mobile.utils.UtilCom;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

public abstract class CommService<T extends BaseData> extends BaseService {
	/**
	 * Belongs to the caller and is filled in place by commomData, so the added keys stay in the
	 * caller's map afterwards.
	 */
	private Map<String, Object> map;
	private Context mContext;
	private Type mType;
	private String mParameters;
	/**
	 * Stays false when the three-argument constructor is used, so no dialog is shown.
	 */
	private Boolean isShowDia = false;
	private String TAG = "CommService";
	private T responseData;
	private ProgressDialog loadingDialog;

	public CommService(Context context, Type type, Boolean isShowDia,
			Map<String, Object> map) {
		this.mContext = context;
		this.mType = type;
		this.isShowDia = isShowDia;
		this.map = map;
	}

	public CommService(Context context, Type type, Map<String, Object> map) {
		this.mContext = context;
		this.mType = type;
		this.map = map;
	}

	private AsyncTask<String, Integer, String> issuePostAsyncTask;

	/**
	 * The order matters: commomData must build mParameters before doGetData posts it.
	 */
	public void postIssue() {
		commomData();
		doGetData(ISSUE_URL);
	}
	
	public void postGift() {
		requestGiftCenter(GIFT_CENTER);
	}

	private void commomData() {
		try {
			map.put("appid", TwBaseInfo.gAppId);
			map.put("serverid", TwPlatform.getInstance().mExtraData
					.getServerId() + "");

			// A missing user name is stored as null, which String.valueOf later sends as the text
			// "null".
			if (TwUserInfo.getInstance().getUserName() != null) {
				map.put("uname", TwUserInfo.getInstance().getUserName());
			} else {
				map.put("uname", null);
			}

			if (TwPlatform.getInstance().mExtraData != null
					&& TwPlatform.getInstance().mExtraData.getRoleId() != null) {
				map.put("role_id", TwPlatform.getInstance().mExtraData
						.getRoleId());

			} else {

				// Without a live role id, the value saved in preferences is used, or "0" if
				// nothing was saved.
				map.put("role_id", TwSPUtils.get(mContext, "roleId", "0"));
			}
			if (TwPlatform.getInstance().mExtraData != null
					&& TwPlatform.getInstance().mExtraData.getRoleName() != null) {
				map.put("role_name", TwPlatform.getInstance().mExtraData
						.getRoleName());

			} else {

				map.put("role_name", TwSPUtils.get(mContext, "roleName", "0"));
			}
			map.put("os", "android");
			StringBuilder sb = new StringBuilder();
			// Pairs are joined in the map's iteration order with the values URL-encoded, and null
			// values appear as "null", e.g. {os=android, appid=5} gives "os=android&appid=5".
			for (String key : map.keySet()) {
				sb.append(key);
				sb.append("=");
				sb.append(URLEncoder.encode(String.valueOf(map.get(key)), "UTF-8"));
				sb.append("&");
			}
			if (sb.length() > 0) {
				// Drops the trailing "&" left by the loop.
				sb.delete(sb.length() - 1, sb.length());
				com.eltator.mobile.log.Log.i(sb.toString());
			} else {
				com.eltator.mobile.log.Log.i("issuePost 参数为空");
			}
			mParameters = sb.toString();
		} catch (Exception e) {
			android.util.Log.e(TAG, "CommService---" + e.getMessage());
			e.printStackTrace();
		}
	}

	private void doGetData(final String url) {
		issuePostAsyncTask = new AsyncTask<String, Integer, String>() {

			protected void onPreExecute() {
				// 需要时显示等待框
				if (isShowDia) {
					String msg = UtilCom.getInfo()
							.getActivity()
							.getString(
									UtilCom.getIdByName("string",
											"tw_progress_wait"));
					showProgressDialog(msg);
				}
			};

			// A missing result or body is turned into "", which is then handed to the JSON parser
			// in onPostExecute.
			protected String doInBackground(String... params) {
				HttpCallResult result = callHttpRequestAndResponse(url, "utf8",
						mParameters, HttpUtility.HttpMethod.POST);
				if (result != null && result.result != null) {
					return result.result;
				} else {
					return "";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is dismissed before dispatch, so onNext and onError run with it
				// already closed.
				hideProgressDialog();
				if (null != result) {
					try {
						T data = (T) JsonUtility.createStrongObjectFromJSON(
								ReflectionUtils.discoverType(mType), result);
						// Only ret == 1 counts as success. The server message is both toasted and
						// passed to onError.
						if (data.getRet() == 1) {
							onNext(data);
						} else {
							ToastUtils.toastShow(mContext, data.getMsg());
							onError(data.getMsg());
						}
					} catch (Exception e) {
						android.util.Log.e(TAG, "CommService.onPostExecute类解析异常"
								+ e.getMessage());
						onError(e.getMessage() + "");
						e.printStackTrace();
					}

				} else {
					onError(result);
				}

			}

		};
		// The argument is a placeholder; doInBackground ignores its params.
		issuePostAsyncTask.execute("");
	}
	
	
	/**
	 * Parses the reply from the gift-centre request in the same way as onPostExecute, but with no
	 * dialog and no extra parameters.
	 */
	private void requestGiftCenter(final String url) {
		TwHttpRequestCenter.getInstance().doGiftCenter(new HttpRequestCallBack() {

			@Override
			public void httpRequestCallBackListener(String result) {
				Log.i("Twgiftcenter",result);
				try {
					T data = (T) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(mType), result);
					if (data.getRet() == 1) {
						onNext(data);
					} else {
						ToastUtils.toastShow(mContext, data.getMsg());
						onError(data.getMsg());
					}
				} catch (Exception e) {
					onError(e.getMessage() + "");
					e.printStackTrace();
				}
			}
		});
	}

	
	
	
	/**
	 * Requests the gift items for the given id through the request centre and parses the reply
	 * into T with the same success rule.
	 */
	public void doGetGiftData(String vgmAppId) {
		TwHttpRequestCenter.getInstance().dogetGiftItem(vgmAppId,
				new HttpRequestCallBack() {

					@Override
					public void httpRequestCallBackListener(String result) {
						Log.i("Twgiftcenter", result);
						try {
							T data = (T) JsonUtility.createStrongObjectFromJSON(
									ReflectionUtils.discoverType(mType), result);
							if (data.getRet() == 1) {
								onNext(data);
							} else {
								ToastUtils.toastShow(mContext, data.getMsg());
								onError(data.getMsg());
							}
						} catch (Exception e) {
							onError(e.getMessage() + "");
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Fetches the gift record with no arguments; the reply is logged, then parsed and dispatched
	 * like the other gift calls.
	 */
	public void dogetGiftRecord() {
		TwHttpRequestCenter.getInstance().dogetGiftRecord(
				new HttpRequestCallBack() {

					@Override
					public void httpRequestCallBackListener(String result) {
						Log.i("dogetGiftRecord", result);
						try {
							T data = (T) JsonUtility.createStrongObjectFromJSON(
									ReflectionUtils.discoverType(mType), result);
							if (data.getRet() == 1) {
								onNext(data);
							} else {
								ToastUtils.toastShow(mContext, data.getMsg());
								onError(data.getMsg());
							}
						} catch (Exception e) {
							onError(e.getMessage() + "");
							e.printStackTrace();
						}
					}
				});
	}
	

	/**
	 * No-op by default, so errors are silent unless a subclass overrides this.
	 */
	protected void onError(String e) {

	}

	protected abstract void onNext(T success);

	/**
	 * 显示进度加载框
	 * 
	 * @param msg
	 */
	private void showProgressDialog(String msg) {
		// Reuses an existing dialog. Because hideProgressDialog clears the field, each request
		// after a hide creates a new one.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(mContext);
		}
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(msg);
		// Cancelling only dismisses the dialog; the request keeps running and its callbacks still
		// fire.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		loadingDialog.show();

	}

	private void hideProgressDialog() {
		if (loadingDialog == null)
			return;
		loadingDialog.dismiss();
		loadingDialog = null;
	}
}
