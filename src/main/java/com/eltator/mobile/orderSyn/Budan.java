/*
 * Keeps Google Play purchases awaiting server confirmation in a private SharedPreferences file,
 * one entry per order id holding a JSON object with the purchase data and signature. addOrder
 * stores an entry, hasOrder and removeOrder check or drop it, and startSynOrder hands every stored
 * entry to GooglePlay.confirmPurchase again. Each method needs TwBaseInfo.gContext; while it is
 * null they do nothing and hasOrder returns false.
 */
package com.eltator.mobile.orderSyn;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.status.TwBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 补单: the Google Play purchases that the SDK server has not confirmed yet, kept on the device
 * (order id → purchase data and signature) until the server answers, and sent again.
 */
public class Budan {

    private static final String TAG = "Budan";
    private static final String PREFS = "tw_budan";
    private static Budan mInstance;

    private Budan() {
    }

    public static Budan getInstance() {
        if (mInstance == null) {
            mInstance = new Budan();
        }
        return mInstance;
    }

    public void addOrder(String order, String purchaseData, String signature) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("data", purchaseData);
            json.put("signature", signature);
            // commit writes synchronously, so the order is on disk before the method returns;
            // adding the same order id again overwrites its earlier data.
            prefs.edit().putString(order, json.toString()).commit();
        } catch (JSONException e) {
            Log.e(TAG, "addOrder: " + e.getMessage());
        }
    }

    public boolean hasOrder(String order) {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.contains(order);
    }

    public void removeOrder(String order) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(order).commit();
        }
    }

    /**
     * 补单: sends every kept purchase to the server again.
     *
     * @param from 1 the game's role data, 2 the store's owned purchases
     */
    public void startSynOrder(int from) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        Map<String, ?> orders = prefs.getAll();
        Log.i(TAG, "startSynOrder from " + from + ": " + orders.size() + " orders");
        for (Map.Entry<String, ?> e : orders.entrySet()) {
            try {
                // A value that is not valid JSON, or lacks data or signature, throws
                // JSONException, which is only logged so the loop moves on to the next order.
                JSONObject json = new JSONObject((String) e.getValue());
                // Entries are not removed here, so an order stays kept until removeOrder is called
                // for it.
                GooglePlay.getInstance().confirmPurchase(e.getKey(), json.getString("data"),
                        json.getString("signature"), false);
            } catch (JSONException ex) {
                Log.e(TAG, "order " + e.getKey() + ": " + ex.getMessage());
            }
        }
    }

    private SharedPreferences prefs() {
        if (TwBaseInfo.gContext == null) {
            return null;
        }
        return TwBaseInfo.gContext.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
