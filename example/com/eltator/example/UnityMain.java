package com.eltator.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridevio.game.QYMainActivity;
import com.yuenansdk.YueNanSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkportal.SdkPortal;

/**
 * Starts the Unity game's activity under Robolectric, makes the game's calls, plays the publisher
 * SDK's answers through its stand-in, and prints what the game receives (UnitySendMessage lines).
 * Run: mvn -B test -Dtest=UnityMain -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityMain {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkPortal.start("1001", "tplaykey1001");
    }

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(QYMainActivity.class).setup();
        // Init, then login. Idling the main looper runs the work these calls posted before the
        // listener is used below.
        QYMainActivity.mSDK.DoInit();
        QYMainActivity.mSDK.Login("{}");
        shadowOf(Looper.getMainLooper()).idle();
        // This plays the login answer back to the game through the listener that the login call
        // set up.
        YueNanSDK.listener.onLoginSuccessful("player-1", "token-1");
        QYMainActivity.mSDK.Pay("{\"CustomParam\":\"order-1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // "order-1" matches the CustomParam given to Pay above, so the game can pair the answer
        // with its order.
        YueNanSDK.listener.onPaySuccessful("player-1", "order-1", "gems", "", "", "1", "1", "order-1", "r1", "1", "0");
    }
}
