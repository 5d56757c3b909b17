/*
 * Runs the SDK's payment flows against the local portal and checks their results. Each test starts
 * from an empty store and usually logs in a fresh account first. A pay request goes through the
 * server and then reaches the store's buy screen. The screen's result is handed back through
 * WelnoVik.onActivityResult. Tests then check the portal's order record, the store's owned
 * purchases and the "pay:<code>" events the game callback received. Further tests cover the login
 * and open-order guards, resending an unconfirmed purchase on role data, the web pay page and pay
 * statistics.
 */
package com.eltator.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.eltator.mobile.activity.PayActivity;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;
import com.welnovik.TanVanCode;
import com.welnovik.TanVanPayParams;
import com.welnovik.TanVanUploadUserInfo;
import com.welnovik.WelnoVik;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import sdkportal.PayApi;
import sdkportal.SdkPortal;

/** Pay by Google Play, order sync, web pay and pay statistics. */
public class PayTest extends SdkTestBase {

    /**
     * The event strings the base class's callback records for a successful or failed pay, built
     * the same way so that events.contains can match them.
     */
    private static final String PAID = "pay:" + TanVanCode.PayResultCode.PaySuccess;
    private static final String FAILED = "pay:" + TanVanCode.PayResultCode.PayFail;
    /**
     * Set by login(); order() matches orders by its uid, so tests that call order() must log in
     * first.
     */
    private SdkPortal.Account account;
    private IInAppBillingService store;

    /** a new device: its Play Store owns nothing */
    @Before
    public void newStore() throws Exception {
        // The store sits in a static field that survives across tests, so it is cleared by
        // reflection before store() is called; otherwise a purchase owned in one test would still
        // be owned in the next.
        Field f = IInAppBillingService.class.getDeclaredField("store");
        f.setAccessible(true);
        f.set(null, null);
        store = IInAppBillingService.store();
        // the singletons start afresh after TwApplication has set the key: set it again as it does
        android.app.Application app = RuntimeEnvironment.getApplication();
        GooglePlay.getInstance().mBase64PublicKey = app.getString(UtilCom.getIdByName(app, "string", "base64publickey"));
    }

    /**
     * Each account name is unique through nanoTime, because the portal is static and keeps
     * accounts from earlier tests. The wait ends only when the SDK's user info holds the uid the
     * portal gave this account, so later pay calls see a logged-in user.
     */
    private void login() {
        initSdk();
        account = portal.newAccount("payer" + System.nanoTime(), "secret12", false);
        TwControlCenter.getInstance().userAutologin(activity, account.uname, "secret12", true);
        waitFor(() -> account.uid.equals(TwUserInfo.getInstance().getUid()));
    }

    /**
     * Every pay uses the same price, product, role id and server; only the role name varies, so
     * tests can find it again in the order's cpData. The cp order id is made unique with nanoTime.
     * WelnoVik.pay returns before the server answers, so callers wait afterwards.
     */
    private void pay(String roleName) {
        TanVanPayParams p = new TanVanPayParams();
        p.setPrice(6.99f);
        p.setPruductId("gem60");
        p.setRoleId("r1");
        p.setRoleName(roleName);
        p.setServerId("1");
        p.setServerName("S1");
        p.setCpOrderId("cp" + System.nanoTime());
        p.setExt("x");
        WelnoVik.pay(activity, p);
    }

    /** Pays by Google Play up to the store's buy screen; answers what the screen hands back. */
    private Intent buy() {
        pay("hero");
        // Pay first goes through the server, so the buy screen's intent-sender request appears
        // only later; reading buyResult before that point would be too early.
        waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        return store.buyResult();
    }

    /** The game's activity hands the buy screen's result to the SDK. */
    private void deliver(Intent result) {
        // The request code is taken from the SDK's own intent-sender request so that the SDK
        // recognises the result. The result code is always RESULT_OK, so paid, unpaid or forged
        // outcomes are carried only by the intent's data.
        WelnoVik.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, result);
    }

    /**
     * Returns the first order in the map's iteration order whose uid is this test's account, or
     * null when the portal holds none. A test calling order().paid without any order would
     * therefore throw a NullPointerException.
     */
    private PayApi.Order order() {
        for (PayApi.Order o : PayApi.of(portal).orders.values()) {
            if (o.uid.equals(account.uid)) return o;
        }
        return null;
    }

    private int notifies() {
        // The portal's monitor is held while the received list is streamed, so the count is not
        // taken while the portal is adding to it. Only the exact entry "/api/notify/3.php#" is
        // counted.
        synchronized (portal) {
            return (int) portal.received.stream().filter("/api/notify/3.php#"::equals).count();
        }
    }

    /**
     * Expected toast texts are looked up by resource name, so the checks follow the app's own
     * wording instead of copying it.
     */
    private String string(String name) {
        return activity.getString(UtilCom.getIdByName(activity, "string", name));
    }

    @Test
    public void paidPurchaseIsConfirmedByServerAndConsumed() throws Exception {
        login();
        // A paid store makes buyResult report a paid purchase. The last assertion shows that the
        // SDK consumed the purchase after the server confirmed it.
        store.setPaid(true);
        deliver(buy());
        waitFor(() -> events.contains(PAID));
        assertTrue(order().paid);
        assertEquals("gem60", order().pkey);
        assertEquals("hero", new JSONObject(order().cpData).getString("roleName"));
        assertTrue(store.ownedPurchases().isEmpty());
    }

    @Test
    public void unpaidPurchaseFails() {
        login();
        // The fresh store is not set paid, so the buy result is unpaid; the order still exists on
        // the portal but stays unpaid.
        deliver(buy());
        waitFor(() -> events.contains(FAILED));
        assertFalse(order().paid);
    }

    @Test
    public void forgedSignatureIsRefused() {
        login();
        store.setPaid(true);
        Intent result = buy();
        result.putExtra("INAPP_DATA_SIGNATURE", "Zm9yZ2VkIHNpZ25hdHVyZQ==");
        // The notify count is taken before delivery. An equal count after settle shows that the
        // SDK never forwarded the purchase with the replaced signature to the notify endpoint.
        int sent = notifies();
        deliver(result);
        waitFor(() -> events.contains(FAILED));
        settle();
        assertFalse(order().paid);
        assertEquals(sent, notifies());
    }

    @Test
    public void payNeedsLogin() {
        initSdk();
        pay("hero");
        // No wait is done between pay and the assertion, so the login toast must be shown within
        // the pay call itself.
        assertEquals(string("tw_please_login"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondPayWhileOrderIsOpenIsRefused() {
        login();
        pay("hero");
        // The first order has not been answered yet, so the second pay, made right away, meets an
        // open order and is refused.
        pay("hero");
        assertEquals(string("tw_donot_order"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseNotConfirmedIsSentAgainOnRoleData() {
        login();
        store.setPaid(true);
        String url = BaseService.GOOGLE_PAY_URL;
        // BaseService.GOOGLE_PAY_URL is static, so it is pointed at an unreachable path only for
        // this delivery and restored in finally. Otherwise every later test in the run would
        // notify a wrong address.
        BaseService.GOOGLE_PAY_URL = portal.baseUrl() + "/api/notify/unreachable.php";
        try {
            deliver(buy());
            settle();
        } finally {
            BaseService.GOOGLE_PAY_URL = url;
        }
        // Since the server never confirmed the purchase, the order is unpaid and the purchase is
        // still owned, that is, not consumed.
        assertFalse(order().paid);
        assertEquals(1, store.ownedPurchases().size());

        TanVanUploadUserInfo info = new TanVanUploadUserInfo();
        info.setDataType(TanVanCode.UploadUserInfo_DataTypeCode.EnterGame);
        info.setServerId("1");
        info.setServerName("S1");
        info.setRoleId("r1");
        info.setRoleName("hero");
        info.setRoleLevel("3");
        // Uploading role data on entering the game is what makes the SDK send the owned purchase
        // again; the wait ends once the portal has marked it paid and the store no longer owns it.
        WelnoVik.uploadUserInfo(info);
        waitFor(() -> order().paid && store.ownedPurchases().isEmpty());
    }

    @Test
    public void webPayCarriesOrderAndReportsThePageResult() throws Exception {
        login();
        // With pay_channel "1" on the account, the test expects the recharge chooser dialog
        // instead of the store. The role name holds non-ASCII letters, a space, "#" and "&", so
        // openPage can check that it survives the URL query intact.
        account.extra.put("pay_channel", "1");
        pay("勇者 #1&2");
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("chooserecharge") != null);
        View dialog = activity.getFragmentManager().findFragmentByTag("chooserecharge").getView();
        dialog.findViewById(UtilCom.getIdByName("id", "tw_recharge_web_btn")).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());

        // PayActivity is built from the intent that the chooser's web button started. It is built
        // twice from that intent, once for a failing page and once for a succeeding one. The fail
        // message must come back both as the toast and as a finishing page.
        Activity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        Object jsFail = openPage(page, true);
        call(jsFail, "fail", "餘額不足");
        waitFor(() -> events.contains(FAILED));
        assertEquals("餘額不足", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        Object js = openPage(Robolectric.buildActivity(PayActivity.class, intent).setup().get(), false);
        call(js, "success", "ok", "6.99");
        waitFor(() -> events.contains(PAID));
    }

    /** The page PayActivity loads: checks its order data and returns the interface its script calls. */
    private Object openPage(Activity page, boolean check) throws Exception {
        // The layout's web view wrapper is unwrapped to the platform WebView, whose shadow records
        // the last loaded URL and the registered JavaScript interfaces.
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(UtilCom.getIdByName("id", "pay_web_view_id"));
        android.webkit.WebView web = (android.webkit.WebView) x5.getView();
        String url = shadowOf(web).getLastLoadedUrl();
        if (check) {
            Uri uri = Uri.parse(url);
            assertEquals("勇者 #1&2", new JSONObject(uri.getQueryParameter("cp_data")).getString("roleName"));
            // device_data must equal what the SDK computes now from the pay params it is still
            // holding, so this check must run before those params change.
            assertEquals(TwHttpRequestCenter.getInstance().getDevice_Data(TwCallBack.getInstance().twPayParams),
                    uri.getQueryParameter("device_data"));
            try (InputStream in = new URL(url).openStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html.contains("android.getData()"));
            }
        }
        return shadowOf(web).getJavascriptInterface("android");
    }

    /** The page's script calls the interface. */
    private static void call(Object js, String name, Object... args) throws Exception {
        // Every declared method with that name is invoked through reflection, including non-public
        // ones. The arguments must fit its parameters, for example success gets the two strings
        // "ok" and "6.99".
        for (Method m : js.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(js, args);
            }
        }
    }

    @Test
    public void payStatisticsReachServerAndBadMoneyIsRefused() {
        initSdk();
        // A numeric money string reaches the portal as a "pay" record keyed by orderid. The second
        // call, with "abc", must be refused on the device. The absence of a record cannot be
        // waited for, so settle() lets every request finish before the noneMatch check.
        EltatorManage.getInstance().statisticsPay(activity, "6.99", "ord-stat-1", "1", "2024-05-01");
        waitFor(() -> portal.recordsOf("pay").stream().anyMatch(m -> "ord-stat-1".equals(m.get("orderid"))));
        EltatorManage.getInstance().statisticsPay(activity, "abc", "ord-stat-2", "1", "2024-05-01");
        settle();
        assertEquals("金額請輸入類型有誤", ShadowToast.getTextOfLatestToast());
        assertTrue(portal.recordsOf("pay").stream().noneMatch(m -> "ord-stat-2".equals(m.get("orderid"))));
    }

    /** A refused channel flag ("-1") leaves no order open: the next pay goes on. */
    @Test
    public void payAfterRefusedFlagIsNotBlocked() {
        login();
        // The account is renamed on the portal while the SDK keeps the old name, so the next pay
        // is refused and the network-error toast appears. After the name is restored, buy() must
        // reach the buy screen; its waitFor fails with a timeout if the refusal had left an order
        // open.
        String name = account.uname;
        account.uname = "renamed" + System.nanoTime();
        pay("hero");
        settle();
        assertEquals(string("tw_net_error"), ShadowToast.getTextOfLatestToast());
        account.uname = name;
        buy();
    }
}
