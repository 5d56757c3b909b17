// Stand-in for the Play Store's in-app billing service (com.android.vending, billing API 3), which
// no registry here serves. It keeps the calls of the service (isBillingSupported, getBuyIntent,
// getPurchases, consumePurchase) and records what it is asked. A buy is unpaid unless a test (or the
// person running the example) has called setPaid(true); a paid buy makes a purchase that the store
// signs with its private key (SHA1withRSA, as the store does) and hands back in the buy screen's
// activity result: RESPONSE_CODE, INAPP_PURCHASE_DATA (JSON) and INAPP_DATA_SIGNATURE (base64).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IInAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** The store's key for this app; the app has the public half (base64publickey). */
    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDcp4ago1bzMfrmgOT3tUDSQFNovUN6tu9WpWO1ui6Fg/61E5aHsWH5iJnOYemp2LpBX8oqOcEfCCDqbdCcwWHJtsXSI5EfdgMXDlvdLjAsgq7px5mVah21nKRnDrRfBjWBBlaHMoMfTzFFOPjmyGVXeyituxUQtW+JH4Pts04lxDCmNTmx46zRnHPtgMGY6zksoeTq7VEQpv0E7kKfeWknPMyD2GZojKobGLCFboaEpBOuAYDwjHcb9losUEbX2TW8q2VLCsaj/EYuGbj27z2QgvvLp3u80oTL3n5CbdaVcVgy5Hx8tQ7lNCw5hR1Z5H1cmVH9hDKzeOGCbifNuuWDObWDEVRLkfVZAOMXqcxO+l2tjc1l6pr+mDXI7pqmDn3OOy1I8DAPZmC255Gjviz6MzUdAkJ0JMjT8CgS8Ef5hUU5CCrrqgtDsfqTB8Y4SixilK0GxhkAVvLuQmge7MoPZrtQnktn76aHRwqqbrYqdXWGdhR5iAbELlUws/MCstiZsTTp/0404b1aG7EeQyCwLCwgI5aS1o3sQxg3ZJ5JBNwmxQAsUdaLiParXToQl/jLF/xJTa8EBoZJuTLYi/0Fxr+ecL1u9pdzX0920TuqC0CRshlduQ/vcBBHXS8m9uPYbSFs20Mr6JXqZTfWnmLVc8M1uks59ooZo2VOeS2zjau8pKWO5VIQ5NYOnDX5p19r4oyuCJ5t4sTfeN1AirZKP2EENk75jO+E5cLkzJDFqNuO3WWz9ZMJsGJg0Q1/CCC7hM/tE2XIb8ZhWibv1k9npwYC1S1SOTlLEqxmTPKATUKUeiBcFt0TPHwj/t9tQEVS2PukaY+VoalaZ/EqXGPl5H6Q4Z0uHqoJfni0SjNAmDAt14xUaaUGnT76ifOLrOJ1UNwkM/sqb1PWDPOpsHdFrUoZLwANGlmutY2+UigxGc+CgC96b3X6UVbo0OO2/bcD7WTa5gLqAiH0g5gGGWWAT21512xqNdfBBro17VoHJAAmT01PS8TEyxg12IhwP8N754T05+ZEaQpn3jAsmkvhtMYKtU9BRCt0i50gRKme/aBruMQp6ZrXr/rwkb6FUuDsdd8RRnCV2qtvH+notujx/GC7txXvJEpuCcjij/MaQaYsNNMDiq/lr1GrWQvu8rATzOep7rwC24NQB+M0teY2JpYafqvOmjttQ8eqaZGD5EM4+ZYzaYFyGMTV3hGN1G62NHgnTfDMYgUvYIdNsJtKkb1UG6CyFT5PDYmiq6twgZ+NVFaFO6ekJxJQcVzRJuVzA2PPp7th2FndeYBnliKaoyJt4zZ77Cd6/5pRiD7sk54Jc8bLFpW5bL4tOzkuTc6siEb9SbouE5HEfWfoE08VULOI5L2yEePb7ncikkBoDxvP//02ZJLSpBAYl+GmIX2UIuDct8CohXNNS7DsJVggnOJnfMxOCU/+nyemGJJTFxBjfdxHCYufOFM6+M3ZvY9rLHvXn3oS6M6YRv7gmDrhPrIeAsHIVrxFGCANjPMxLQ4EUY0IiF1n9UWarqV3mU6O6iQ4OldpRlp2TNN4KKaBFPTTnDRf6Cd0Hpf=";

    private static IInAppBillingService store;

    /** what the store was asked, in order, e.g. "buy:sku:payload", "consume:token", "query" */
    public final List<String> asked = new ArrayList<>();
    /** owned purchases that are not consumed yet: purchase token → {data, signature, sku} */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private Context context;
    private boolean paid;
    private Intent buyResult;
    private int nextOrder = 1;

    /** The device's Play Store, as a test (or the person running the example) reaches it. */
    public static synchronized IInAppBillingService store() {
        if (store == null) {
            store = new IInAppBillingService();
        }
        return store;
    }

    /** Binds an app to the billing service. */
    public static IInAppBillingService connect(Context context) {
        IInAppBillingService s = store();
        s.context = context.getApplicationContext();
        s.asked.add("connect");
        return s;
    }

    public void disconnect() {
        asked.add("disconnect");
        context = null;
    }

    /** Whether the buys from now on are paid (set only by a test's own call). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** What the buy screen of the last buy hands back to the app's onActivityResult. */
    public Intent buyResult() {
        return buyResult;
    }

    /** The purchases owned and not consumed: their purchase data. */
    public synchronized List<String> ownedPurchases() {
        List<String> list = new ArrayList<>();
        for (String[] p : owned.values()) list.add(p[0]);
        return list;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        asked.add("supported:" + type);
        // Only inapp answers RESULT_OK here; the Play Store also answers 0 for subs where it
        // supports subscriptions.
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_ERROR;
    }

    /**
     * The purchase is recorded and signed at once, before any screen runs; the store records it
     * only after the person pays on its buy screen.
     */
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        asked.add("buy:" + sku + ":" + developerPayload);
        Bundle bundle = new Bundle();
        for (String[] p : owned.values()) {
            if (p[2].equals(sku)) {
                bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return bundle;
            }
        }
        buyResult = new Intent();
        if (paid) {
            try {
                JSONObject purchase = new JSONObject();
                purchase.put("orderId", "GPA.0000-" + nextOrder++);
                purchase.put("packageName", packageName);
                purchase.put("productId", sku);
                purchase.put("purchaseTime", System.currentTimeMillis());
                purchase.put("purchaseState", 0);
                purchase.put("developerPayload", developerPayload);
                String token = "token-" + System.nanoTime();
                purchase.put("purchaseToken", token);
                String data = purchase.toString();
                String signature = sign(data);
                owned.put(token, new String[]{data, signature, sku});
                buyResult.putExtra("RESPONSE_CODE", RESULT_OK);
                buyResult.putExtra("INAPP_PURCHASE_DATA", data);
                buyResult.putExtra("INAPP_DATA_SIGNATURE", signature);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            buyResult.putExtra("RESPONSE_CODE", RESULT_ERROR);
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /**
     * type and continuationToken are ignored: every owned purchase comes in one bundle with no
     * continuation token, while the store pages long lists.
     */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        asked.add("query");
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] p : owned.values()) {
            items.add(p[2]);
            data.add(p[0]);
            signatures.add(p[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        asked.add("consume:" + purchaseToken);
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    private static String sign(String data) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT)));
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key);
        s.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }
}
