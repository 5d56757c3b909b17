/*
 * Sends the SDK's account, binding, payment, gift and support requests to the server as form POSTs
 * and hands each raw response body back through a HttpRequestCallBack. Most methods build a
 * HttpParamsCommon, seed it with an action name through createCommonParams or createRegistParams,
 * add the fields for that action, and post it to a BaseService URL. Some methods instead sign
 * their own parameters with a digest of the app id and other values. In every request callback a
 * null body is dropped, a failure shows the network toast from TwControlCenter, and most flows
 * also dismiss the loading dialog in onFinish. Parsing the body is left to the caller's listener.
 */
package com.eltator.mobile;


import com.eltator.http.OkHttpUtils;
import com.eltator.http.callback.StringCallback;
import com.eltator.http.model.Response;
import com.eltator.http.request.PostRequest;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.haiwai.GooglePlayControl;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.net.utilss.TWEncryptUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *        功能描述：  TTW_SDK 网络请求中心
 */

public class TwHttpRequestCenter {
    /**
     * Lazily created shared instance; every request is tagged with this object, so all requests
     * from this class carry the same tag.
     */
    private  static  TwHttpRequestCenter instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TwHttpRequestCenter getInstance() {
        if (instance==null){
            instance = new TwHttpRequestCenter();
        }
        return instance;
    }

    /**
     * 注册
     * @param meName
     * @param mePwd
     * @param type
     * @param httpRequestCallBack
     */
    public void doRegister(String meName,String mePwd,String type, final HttpRequestCallBack httpRequestCallBack){

        // Registration with a chosen user name and password; type is passed through unchanged as a
        // form field.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        // Registration and fast registration seed their parameters with createRegistParams, while
        // the other account actions use createCommonParams.
        httpParamsCommon.createRegistParams("reg");
        httpParamsCommon.addParam("uname", meName);
        httpParamsCommon.addParam("pwd", mePwd);
        httpParamsCommon.addParam("type", type);
        // The POST goes to BaseService.BASE_URL; the action name seeded above is what
        // distinguishes this call from the other BASE_URL requests in this class.
        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.BASE_URL)
                .tag(this);


        // execute is asynchronous, so this method returns at once and the result arrives later
        // through the anonymous callback wrapped in StringCallBackWrap.
        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("doRegister",response.body());
                String body = response.body();
                // With a null body the listener is never told; onFinish still runs and dismisses
                // the dialog, so the caller gets no result for that request.
                if (body==null){
                    return;
                }
                // The listener receives the body string exactly as the server sent it; any status
                // or JSON handling happens in the caller.
                httpRequestCallBack.httpRequestCallBackListener(body);
            }
            @Override
            public void onFinish() {
                // onFinish is the step that closes the loading dialog, so it must keep calling
                // cancelDialog or the dialog stays up after both success and failure.
                super.onFinish();
                TwControlCenter.getInstance().cancelDialog();
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On failure only the toast is shown and the listener is not invoked, so a caller
                // waiting on this callback gets no notification of the error.
                TwControlCenter.getInstance().toastNewWork();
            }
        }));

    }


    /**
     *
     * @param userName
     * @param psd
     * @param httpRequestCallBack
     */
    public void doLogin(final String  userName,String psd, final HttpRequestCallBack httpRequestCallBack){
        // Login posts the user name and password together with a type flag, the app id and the
        // phone model.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams("login");
        httpParamsCommon.addParam("uname", userName);
        httpParamsCommon.addParam("pwd", psd);

        // 32 位长度的密码视为已加密
        int flag ;
        // psd must be non-null because its length is read here; for example, a 32-character value
        // sends type "2" and an 8-character value sends type "1".
        if (psd.length()==32){
            flag = 2;
        }else {
            flag = 1;
        }
        httpParamsCommon.addParam("type", flag+"");
        // The app id comes from the static TwBaseInfo.gAppId, so it must already be set before
        // login is called.
        httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);
        httpParamsCommon.addParam("model", UtilCom.getPhoneModel());

        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.BASE_URL)
                .tag(this);
        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Logged through UtilCom.tptwLog instead of Log.e, unlike the other requests in
                // this class.
                UtilCom.tptwLog("doLogin= "+response.body());
                String body = response.body();
                if (body == null) {
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                TwControlCenter.getInstance().cancelDialog();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();

            }
        }));
    }

    /**
     * 快速注册
     * @param httpRequestCallBack
     */
    public void doFastreg( final HttpRequestCallBack httpRequestCallBack){

        // Fast registration sends no user-supplied fields; only what createRegistParams builds for
        // the "fastreg" action is posted.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createRegistParams("fastreg");
        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.BASE_URL)
                .tag(this);


        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("doFastreg",response.body());
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                TwControlCenter.getInstance().cancelDialog();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();

            }
        }));
    }

    /**
     * 忘记密码根据账号
     * @param account
     * @param httpRequestCallBack
     */

    public void doForgetPwAccount(String account, final HttpRequestCallBack httpRequestCallBack) {

        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        // Password recovery by account looks the account up under the "get_user_info_nologin"
        // action, sending only the user name beyond the seeded parameters.
        httpParamsCommon.createCommonParams("get_user_info_nologin");
        httpParamsCommon.addParam("uname", account);
        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.BASE_URL)
                .tag(this);


        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("doLogin",response.body());
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                TwControlCenter.getInstance().cancelDialog();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();

            }
        }));
    }

    /**
     * 第三方登录
     */
    public void doThirdLogin(String channelName,String channelId,final HttpRequestCallBack httpRequestCallBack){

        // The signed string joins the fields with no separators and appends the app key; for appId
        // "100", channelId "7" and channelName "abc" it becomes
        // "appID=100channelID=7extension=abc" followed by the key.
        String signSource="appID="+ TwBaseInfo.gAppId+"channelID="+channelId+"extension="+channelName+TwBaseInfo.gAppKey ;

        // The digest is lowercased before it is sent, so the server must compare against a
        // lowercase value.
        String md5ED = TWEncryptUtils.md5(signSource).toLowerCase();
        // No createCommonParams or createRegistParams call here; every field in this request is
        // added explicitly below.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.addParam("os", "android");
        httpParamsCommon.addParam("appID", TwBaseInfo.gAppId);
        httpParamsCommon.addParam("channelID", channelId);
        // The channel name is sent under "extension", the same name used for it inside the signed
        // string, so both must change together.
        httpParamsCommon.addParam("extension", channelName);
        httpParamsCommon.addParam("sign", md5ED);
        httpParamsCommon.addParam("model", UtilCom.getPhoneModel());

        // Device details (IMEI, manufacturer, OS version, SDK version) are read from UtilCom and
        // TwBaseInfo at the moment of the call.
        httpParamsCommon.addParam("imei", UtilCom.getIMEI());
        httpParamsCommon.addParam("devicebrand", UtilCom.getPhoneMANUFACTURER());
        httpParamsCommon.addParam("systemversion", UtilCom.getOSVersion());
        httpParamsCommon.addParam("mnos", UtilCom.getOSVersion());
        httpParamsCommon.addParam("sdk_version_code", TwBaseInfo.gsdkVersion);
        // The tracking id comes from the AppsFlyerControl singleton and is whatever value it holds
        // when this request is built.
        httpParamsCommon.addParam("track_appsflyer",   AppsFlyerControl.getInstance().getTrack_appsflyerId());
        httpParamsCommon.addParam("lang",   UtilCom.getSystemLang());
        // Third-party login posts to BaseService.URL_GETTOKEN instead of BASE_URL.
        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.URL_GETTOKEN)
                .tag(this);
        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("doFacebooikLogin",response.body());
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);
            }

            @Override
            public void onFinish() {
                // Unlike the account requests, this onFinish does not call cancelDialog, so any
                // loading dialog must be closed elsewhere.
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();

            }
        }));

    }

    /**
     * 邮箱找回 密码
     * @param newPwd
     * @param httpRequestCallBack
     */
    public void doForgetPwMailReset(String newPwd, final HttpRequestCallBack httpRequestCallBack){

        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        // The mail reset sends only the new password beyond the fields seeded for
        // "getpwd_mail_reset".
        httpParamsCommon.createCommonParams("getpwd_mail_reset");
        httpParamsCommon.addParam("newpwd", newPwd);
        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.BASE_URL)
                .tag(this);
        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("doForgetPwPhoneCheck",response.body());
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                TwControlCenter.getInstance().cancelDialog();
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();
            }
        }));
    }


    /**
     * 更改密码 (输入旧密码改新密码)
     * @param account
     * @param oldPwd
     * @param newPwd
     */
    public void doChangePsdPwd(String account, String oldPwd, String newPwd,final HttpRequestCallBack httpRequestCallBack){

        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        // A password change sends the account, the current password and the new one together under
        // the "password" action.
        httpParamsCommon.createCommonParams("password");
        httpParamsCommon.addParam("uname", account);
        httpParamsCommon.addParam("pwd", oldPwd);
        httpParamsCommon.addParam("newpwd", newPwd);
        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.BASE_URL)
                .tag(this);
        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);

            }
            @Override
            public void onFinish() {
                super.onFinish();
                TwControlCenter.getInstance().cancelDialog();
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();
            }
        }));

    }


    /**
     * 绑定邮箱 请求验证码
     */
    public void doBindEmailCode(String meName,String meEmail,final HttpRequestCallBack httpRequestCallBack){

        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        // Requests a code for binding a mail address; the account and address are sent here, while
        // doBindEmail later sends only the code.
        httpParamsCommon.createCommonParams("bind_mail_code");
        httpParamsCommon.addParam("uname", meName);
        httpParamsCommon.addParam("mail", meEmail);

        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.BASE_URL)
                .tag(this);
        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);

            }
            @Override
            public void onFinish() {
                super.onFinish();
                TwControlCenter.getInstance().cancelDialog();
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();
            }
        }));

    }

    /**
     * 绑定邮箱
     * @param code
     */
    public void doBindEmail(String code, final HttpRequestCallBack httpRequestCallBack){

        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams("bind_mail");
        // Only the code is sent with "bind_mail", so which account and address it applies to is
        // not part of this request.
        httpParamsCommon.addParam("code", code);

        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.BASE_URL)
                .tag(this);
        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                TwControlCenter.getInstance().cancelDialog();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();
            }
        }));
    }


    /**
     * 绑定手机 请求验证码
     * @param meMobile
     * @param country
     */
    public void doBindMobileCode(String  account,String meMobile,String country,final HttpRequestCallBack httpRequestCallBack){

        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        // The phone code request sends the account, the number and a separate country value.
        httpParamsCommon.createCommonParams("bind_phone_code");
        httpParamsCommon.addParam("uname", account);
        httpParamsCommon.addParam("phone", meMobile);
        httpParamsCommon.addParam("country", country);
        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.BASE_URL)
                .tag(this);
        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                TwControlCenter.getInstance().cancelDialog();
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();
            }
        }));

    }

    /**
     * 绑定手机
     * @param mobileCode
     * @param httpRequestCallBack
     */
    public void doBindMobile(String mobileCode, final HttpRequestCallBack httpRequestCallBack){

        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams("bind_phone");
        // Like doBindEmail, the phone binding sends only the code under "bind_phone".
        httpParamsCommon.addParam("code", mobileCode);
        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.BASE_URL)
                .tag(this);

        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                TwControlCenter.getInstance().cancelDialog();
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();
            }
        }));

    }

    /**
     * 通用请求接口
     * @param params
     * @param url
     */
    public void doRequestCommon(HttpParamsCommon params, final String url, final HttpRequestCallBack httpRequestCallBack){

        // Generic sender: the caller supplies both the built HttpParamsCommon and the target URL,
        // and the callback handling matches the other requests.
        PostRequest<String> post = OkHttpUtils.<String>post(url)
                .tag(this);
        post.params(params.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);

            }
            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog is dismissed for every URL, including event tracking, even though
                // errors for that URL stay silent.
                TwControlCenter.getInstance().cancelDialog();

            }
            @Override
            public void onError(Response<String> response) {
                // url must be non-null here because it is compared with equals after the base
                // error handling has already run.
                super.onError(response);
                // 统计事件请求失败时不提示
                if(url.equals(BaseService.EVENT_TRACK_URL)){
                    return;
                }
                // Reached for every URL except BaseService.EVENT_TRACK_URL.
                TwControlCenter.getInstance().toastNewWork();
            }
        }));

	}

    /**
     * 游客账号转正
     *
     */
    public void doAccountUpgrade(String account, String password, String uid, final HttpRequestCallBack httpRequestCallBack){

        // Upgrading a guest account sends the new user name and password along with the existing
        // uid, under "update_account".
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams("update_account");
        httpParamsCommon.addParam("uname", account);
        httpParamsCommon.addParam("pwd", password);
        httpParamsCommon.addParam("uid", uid);
        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.BASE_URL)
                .tag(this);

        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("doRegister",response.body());
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                TwControlCenter.getInstance().cancelDialog();

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();
            }
        }));

    }

    /**
     * 获取游戏支付标记
     *
     */
    public  void  doChargePlatformFlag(final  HttpRequestCallBack httpRequestCallBack){
        // The current time is cut to whole seconds by integer division; for example, 5999
        // milliseconds gives "5".
        long timeMillis = (System.currentTimeMillis());
        final String timeSecond = timeMillis/1000+"";
        // The signed string is the app id, then the seconds, then "3", with no separators; for
        // appId "100" and time "5" it is "10053".
        String signSource = TwBaseInfo.gAppId + timeSecond + "3";
        final String md5Ed = MD5.getMD5String(signSource);
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.addParam("do","pay");
        httpParamsCommon.addParam("sign", md5Ed);
        httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);


        // The "3" sent as platform must stay the same as the "3" appended to the signed string, or
        // the sign will not match.
        httpParamsCommon.addParam("platform", "3");
        httpParamsCommon.addParam("time", timeSecond);
        httpParamsCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
        // The agent and site ids are read from the activity that UtilCom.getInfo() holds, so it
        // must be available when this runs.
        httpParamsCommon.addParam("agent_id", CommonFunctionUtils.getAgentId(UtilCom.getInfo().getActivity()));
        httpParamsCommon.addParam("site_id", CommonFunctionUtils.getPlaceId(UtilCom.getInfo().getActivity()));
        // The role level is read from TwPlatform's mExtraData at call time, so the game's role
        // data must be set before this request.
        httpParamsCommon.addParam("level", ""+TwPlatform.getInstance().mExtraData.getRoleLevel());
        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.PAY_STATUE)
                .tag(this);

        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("doChargePlatformFlag",response.body());
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);
            }
            @Override
            public void onFinish() {
                // No cancelDialog here, unlike the account requests.
                super.onFinish();

            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();
            }
        }));
    }

    /**
     * 组装 CP 订单数据
     * @param params
     */
    public String getCp_Data(TwPayParams params){
        // Packs the game-side order details into one JSON object string for the order request's
        // cp_data field.
        String cpData;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serverID", params.getServerId());
            jsonObject.put("serverName", params.getServerName());
            jsonObject.put("roleID", params.getRoleId());
            jsonObject.put("roleName", params.getRoleName());
            jsonObject.put("roleLevel", params.getRoleLevel());
            jsonObject.put("cp_orderid", params.getCpOrderId());
            jsonObject.put("productID", params.getPruductId());
            jsonObject.put("ext1", params.getExt1());
            jsonObject.put("ext2", params.getExt2());
            jsonObject.put("ext3", params.getExt3());
            cpData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the order data becomes an empty string, and that empty string is
            // still sent by doGetOrderId.
            cpData = "";
        }
        return cpData;
    }

    /**
     * 组装设备数据
     * @param params
     */
    public String getDevice_Data(TwPayParams params){
        // Starts as an empty string so a JSONException leaves "" as the result.
        String deviceData = "";
        try {
            String gaid = GooglePlayControl.getInstance().getGAid();
            String androidId = UtilCom.getAndroidID(UtilCom.getInfo().getActivity());
            JSONObject jsonObject = new JSONObject();
            // adjust_id is always sent as an empty string.
            jsonObject.put("adjust_id", "");
            jsonObject.put("appsflyer_id", AppsFlyerControl.getInstance().getTrack_appsflyerId());
            // The value under "mac" is whatever UtilCom.getOnlyDevice returns, turned into a
            // string by the "" prefix, so a null becomes "null".
            jsonObject.put("mac", "" + UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity()));
            jsonObject.put("gps_adid", gaid);
            // The uuid is the value returned by BaseService.encryptUDID.
            jsonObject.put("uuid", BaseService.encryptUDID());
            jsonObject.put("android_id", androidId);
            deviceData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceData;
    }

    /**
     * 获取订单号
     * @param params
     * @param httpRequestCallBack
     */
    public void doGetOrderId(TwPayParams params, final HttpRequestCallBack httpRequestCallBack){
        // Both JSON strings are built before any parameter is added, and each falls back to "" if
        // JSON building fails.
        String cpData = getCp_Data(params);
        String deviceData = getDevice_Data(params);
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.addParam("lang", UtilCom.getSystemLang());
        httpParamsCommon.addParam("username", TwUserInfo.getInstance().getUserName());
        // The user name and uid are read from the TwUserInfo singleton, so a user must be logged
        // in for them to carry values.
        httpParamsCommon.addParam("uid", TwUserInfo.getInstance().getUid());
        httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);
        // os and channelID are both sent as the fixed value "3".
        httpParamsCommon.addParam("os", "3");
        httpParamsCommon.addParam("channelID", "3");
        // cp_data and device_data carry whole JSON documents as single form-field strings.
        httpParamsCommon.addParam("cp_data", cpData);
        httpParamsCommon.addParam("device_data", deviceData);
        httpParamsCommon.addParam("lang", UtilCom.getSystemLang());
        // The order request posts to BaseService.PAY_GETORDER_URL.
        PostRequest<String> post = OkHttpUtils.<String>post(BaseService.PAY_GETORDER_URL)
                .tag(this);

        post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("doRegister",response.body());
                String body = response.body();
                if (body==null){
                    return;
                }
                httpRequestCallBack.httpRequestCallBackListener(body);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TwControlCenter.getInstance().toastNewWork();
            }
        }));
    }

    /**
     * 礼包中心 礼包列表
     * @param httpRequestCallBack
     */
    public void doGiftCenter(final HttpRequestCallBack httpRequestCallBack){
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        // Building and sending are inside a try that catches any Throwable with an empty handler;
        // if anything throws before execute, no request is sent and the listener is never called.
        try {
            httpParamsCommon.createCommonParams("typelist");
            // The gift list always asks for the first page with ten entries; no paging is offered
            // to the caller.
            httpParamsCommon.addParam("page", "1");
            httpParamsCommon.addParam("pagesize", "10");
            httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);
            // serverid is turned into a string by concatenation, so a null server id is sent as
            // "null".
            httpParamsCommon.addParam("serverid", "" + TwPlatform.getInstance().mExtraData.getServerId());
            if (TwUserInfo.getInstance().getUserName() != null) {
                httpParamsCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
            } else {
                httpParamsCommon.addParam("uname", null);
            }
            // role_id and role_name fall back to an empty string when the role data or the value
            // is null.
            if (TwPlatform.getInstance().mExtraData != null && TwPlatform.getInstance().mExtraData.getRoleId() != null) {
                httpParamsCommon.addParam("role_id", TwPlatform.getInstance().mExtraData.getRoleId());
            } else {
                httpParamsCommon.addParam("role_id", "");
            }
            if (TwPlatform.getInstance().mExtraData != null && TwPlatform.getInstance().mExtraData.getRoleName() != null) {
                httpParamsCommon.addParam("role_name", TwPlatform.getInstance().mExtraData.getRoleName());
            } else {
                httpParamsCommon.addParam("role_name", "");
            }
            httpParamsCommon.addParam("os", "android");
            PostRequest<String> post = OkHttpUtils.<String>post(BaseService.GIFT_CENTER)
                    .tag(this);

            // The gift list, gift claim and gift record requests all post to
            // BaseService.GIFT_CENTER and differ only in the action name and fields.
            post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.e("doGiftCenter",response.body());
                    String body = response.body();
                    if (body==null){
                        return;
                    }
                    httpRequestCallBack.httpRequestCallBackListener(body);
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                }
                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    TwControlCenter.getInstance().toastNewWork();
                }
            }));
        } catch (Throwable e) {
        }
    }

    /**
     * 领取礼包
     * @param typeId
     * @param httpRequestCallBack
     */
    public void dogetGiftItem(String typeId, final HttpRequestCallBack httpRequestCallBack){
        // Claims the gift type given by typeId for the current user and role on the current
        // server.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        try {
            httpParamsCommon.createCommonParams("get");
            httpParamsCommon.addParam("type_id", typeId);
            httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);
            httpParamsCommon.addParam("serverid", "" + TwPlatform.getInstance().mExtraData.getServerId());
            if (TwUserInfo.getInstance().getUserName() != null) {
                httpParamsCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
            } else {
                httpParamsCommon.addParam("uname", null);
            }
            if (TwPlatform.getInstance().mExtraData != null && TwPlatform.getInstance().mExtraData.getRoleId() != null) {
                httpParamsCommon.addParam("role_id", TwPlatform.getInstance().mExtraData.getRoleId());
            } else {
                httpParamsCommon.addParam("role_id", "");
            }
            if (TwPlatform.getInstance().mExtraData != null && TwPlatform.getInstance().mExtraData.getRoleName() != null) {
                httpParamsCommon.addParam("role_name", TwPlatform.getInstance().mExtraData.getRoleName());
            } else {
                httpParamsCommon.addParam("role_name", "");
            }
            httpParamsCommon.addParam("os", "android");
            // This claim request is the only gift call here that also sends the system language.
            httpParamsCommon.addParam("lang", UtilCom.getSystemLang());
            PostRequest<String> post = OkHttpUtils.<String>post(BaseService.GIFT_CENTER)
                    .tag(this);

            post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.e("doGiftCenter",response.body());
                    String body = response.body();
                    if (body==null){
                        return;
                    }
                    httpRequestCallBack.httpRequestCallBackListener(body);
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                }
                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    TwControlCenter.getInstance().toastNewWork();
                }
            }));
        } catch (Throwable e) {
        }
    }

    /**
     * 礼包领取记录
     * @param httpRequestCallBack
     */
    public void dogetGiftRecord(final HttpRequestCallBack httpRequestCallBack){
        // The claim history uses the same fixed first page of ten as the gift list, under the
        // "recordlist" action.
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        try {
            httpParamsCommon.createCommonParams("recordlist");
            httpParamsCommon.addParam("appid", TwBaseInfo.gAppId);
            httpParamsCommon.addParam("page", "1");
            httpParamsCommon.addParam("pagesize", "10");
            httpParamsCommon.addParam("serverid", "" + TwPlatform.getInstance().mExtraData.getServerId());
            if (TwUserInfo.getInstance().getUserName() != null) {
                httpParamsCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
            } else {
                httpParamsCommon.addParam("uname", null);
            }
            if (TwPlatform.getInstance().mExtraData != null && TwPlatform.getInstance().mExtraData.getRoleId() != null) {
                httpParamsCommon.addParam("role_id", TwPlatform.getInstance().mExtraData.getRoleId());
            } else {
                httpParamsCommon.addParam("role_id", "");
            }
            if (TwPlatform.getInstance().mExtraData != null && TwPlatform.getInstance().mExtraData.getRoleName() != null) {
                httpParamsCommon.addParam("role_name", TwPlatform.getInstance().mExtraData.getRoleName());
            } else {
                httpParamsCommon.addParam("role_name", "");
            }
            // os is the string "android" here, whereas the payment requests send "3".
            httpParamsCommon.addParam("os", "android");
            PostRequest<String> post = OkHttpUtils.<String>post(BaseService.GIFT_CENTER)
                    .tag(this);

            post.params(httpParamsCommon.getParams()).execute(new StringCallBackWrap(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.e("doGiftCenter",response.body());
                    String body = response.body();
                    if (body==null){
                        return;
                    }
                    httpRequestCallBack.httpRequestCallBackListener(body);
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                }
                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    TwControlCenter.getInstance().toastNewWork();
                }
            }));
        } catch (Throwable e) {
        }
    }

    /**
     * 客服问题提交
     * @param params
     * @param httpRequestCallBack
     */
    public void doHelp(HttpParamsCommon params, final HttpRequestCallBack httpRequestCallBack){
        // Support questions use caller-built parameters posted to BaseService.ISSUE_URL, with the
        // same try and empty catch as the gift requests.
        try {
            PostRequest<String> post = OkHttpUtils.<String>post(BaseService.ISSUE_URL)
                    .tag(this);

            post.params(params.getParams()).execute(new StringCallBackWrap(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    if (body==null){
                        return;
                    }
                    httpRequestCallBack.httpRequestCallBackListener(body);
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    // This is the only request inside a catch-all try that also dismisses the
                    // loading dialog when it finishes.
                    TwControlCenter.getInstance().cancelDialog();
                }
                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    TwControlCenter.getInstance().toastNewWork();
                }
            }));
        } catch (Throwable e) {
        }
    }


    /**
     * 获取历史账号
     *
     */
    public void  getHistoryAccount(){
    }
}
