/*
 * Builds the HttpParams sent with an API request: a route under "do", the app id, device facts,
 * the session token and a time-based signature. Both create methods write into one HttpParams held
 * by the instance and return that same object. Keys from an earlier call therefore stay, and a
 * repeated key gets the later put. createRegistParams adds channel and tracking fields on top of
 * the common set. Typical order: call a create method, add extras with addParam, then read the
 * result with getParams.
 */
package com.eltator.mobile;

import android.text.TextUtils;

import com.eltator.http.model.HttpParams;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.utils.UtilCom;

public class HttpParamsCommon {
    /**
     * A single HttpParams per HttpParamsCommon. Every method below writes into or returns this
     * same object.
     */
    private HttpParams paramsComon = new HttpParams();
  
    public HttpParamsCommon() {

    }

    public HttpParams createCommonParams(String webPath) {
        // Whole seconds since the epoch, e.g. 12345678 ms gives 12345.
        long time = System.currentTimeMillis() / 1000;
        // The MD5 of the app key followed by the decimal seconds, e.g. key + "12345". Only time
        // and sign go into the params; the key itself is not added.
        String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);
        paramsComon.put("do", webPath);
        paramsComon.put("os", "android");
        paramsComon.put("appid", TwBaseInfo.gAppId);
        paramsComon.put("uuid", BaseService.encryptUDID());
        paramsComon.put("time", time);
        paramsComon.put("sign", sign);
        paramsComon.put("lang", UtilCom.getSystemLang());
        // TextUtils.isEmpty is true for null as well as "". In both cases the phpsessid key is
        // still sent, holding an empty string.
        if(TextUtils.isEmpty(TwUserInfo.getInstance().getToken())){
            paramsComon.put("phpsessid", "");
        }else {
            paramsComon.put("phpsessid", TwUserInfo.getInstance().getToken());
        }
        paramsComon.put("model", UtilCom.getPhoneModel());
        paramsComon.put("imei",UtilCom.getIMEI());//imei
        paramsComon.put("devicebrand",UtilCom.getPhoneMANUFACTURER());
        paramsComon.put("systemversion",UtilCom.getOSVersion());
        paramsComon.put("sdk_version_code",TwBaseInfo.gsdkVersion);
        return paramsComon;
    }
    /**
     * Sends the same fields as createCommonParams, then adds the registration channel fields
     * below.
     */
    public HttpParams createRegistParams(String webPath) {
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);
        paramsComon.put("do", webPath);
        paramsComon.put("os", "android");
        paramsComon.put("appid", TwBaseInfo.gAppId);
        paramsComon.put("uuid", BaseService.encryptUDID());
        paramsComon.put("time", time);
        paramsComon.put("sign", sign);
        paramsComon.put("lang", UtilCom.getSystemLang());
        if(TextUtils.isEmpty(TwUserInfo.getInstance().getToken())){
            paramsComon.put("phpsessid", "");
        }else {
            paramsComon.put("phpsessid", TwUserInfo.getInstance().getToken());
        }
        paramsComon.put("model", UtilCom.getPhoneModel());
        paramsComon.put("imei",UtilCom.getIMEI());//imei
        paramsComon.put("devicebrand",UtilCom.getPhoneMANUFACTURER());
        paramsComon.put("systemversion",UtilCom.getOSVersion());
        paramsComon.put("sdk_version_code",TwBaseInfo.gsdkVersion);
        //注册时的渠道参数
        paramsComon.put("agent_id", CommonFunctionUtils.getAgentId(UtilCom.getInfo().getActivity()));
        // agent_id, placeid and cplaceid all come from the activity returned by UtilCom.getInfo().
        paramsComon.put("placeid", CommonFunctionUtils.getPlaceId(UtilCom.getInfo().getActivity()));
        paramsComon.put("cplaceid", CommonFunctionUtils.getCorpsId(UtilCom.getInfo().getActivity()));//公会id
        // The ad id key is always sent empty.
        paramsComon.put("adid", "");//设备广告id
        paramsComon.put("track_appsflyer", AppsFlyerControl.getInstance().getTrack_appsflyerId());

        return paramsComon;
    }
    /**
     * 增加参数
     *
     * @param key
     * @param value
     */
    public void addParam(String key, String value) {
        // paramsComon is assigned when the object is built and is not reassigned in this class, so
        // this put always runs.
        if (paramsComon != null) {
            paramsComon.put(key, value);
        }
    }
    /**
     * 获取参数
     *
     * @return HttpParams
     */
    public HttpParams getParams() {
        // Returns the live object the create methods filled, so later changes made through it
        // affect the same params.
        return paramsComon;
    }

}
