/*
 * Lazily created singleton that sends a Google in-app purchase result for server verification. The
 * request is signed with an MD5 of the time, order id, app key, purchase data and raw signature,
 * then sent as form parameters through TwHttpRequestCenter to the given URL.
 */
package com.eltator.mobile.net.service;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.utils.UtilCom;

import java.net.URLEncoder;

public class PayService extends BaseService {

	private static PayService mInstance;

	private PayService() {

	}
	/**
	 * 单例模式
	 */
	public static PayService getInstance() {
		if (mInstance == null) {
			mInstance = new PayService();
		}
		return mInstance;
	}

	public void getGoogleResult(String appId, String appKey, String OrderId, String purchaseData, String inapp_data_signature, String url, HttpRequestCallBack httpCallBack) throws Exception{
		// Unix time in seconds; it is both sent as "time" and included in the signed string.
		long current = System.currentTimeMillis()/1000;
		String encodedSignature = URLEncoder.encode(inapp_data_signature, "utf-8");
		// The sign uses the raw signature, not the encoded one. For example, time 100, order "A",
		// key "k", data "d" and signature "s" hash "100Akds".
		String md5Value = current + OrderId + appKey + purchaseData + inapp_data_signature;
		String md5=MD5.getMD5String(md5Value);
		// Built only for the log line below; the request itself uses paramsCommon.
		String parameter = "sign="+md5+"&appid="+appId+"&time="+current+"&orderid="+OrderId+"&inapp_purchase_data="+purchaseData+"&inapp_data_signature="+encodedSignature;
		Log.i("eltator","getGoogleResult parameter : "+parameter);
		HttpParamsCommon paramsCommon = new HttpParamsCommon();
		paramsCommon.addParam("appid", appId);
		paramsCommon.addParam("orderid", "" + OrderId);
		paramsCommon.addParam("inapp_purchase_data", purchaseData);
		paramsCommon.addParam("inapp_data_signature", encodedSignature);
		paramsCommon.addParam("time", "" + current);
		paramsCommon.addParam("sign", md5);
		// The language is sent but is not part of the signed string.
		paramsCommon.addParam("lang", UtilCom.getSystemLang());
		TwHttpRequestCenter.getInstance().doRequestCommon(paramsCommon,url,httpCallBack);
	}
}
