package com.eltator.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltator.mobile.TwPlatform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkportal.SdkPortal;

/**
 * Starts the sample under Robolectric: the server replacement on a free local port, the app from
 * the manifest (TwApplication), then ExampleGameActivity, and prints what the SDK reports.
 * Run: mvn -B test -Dtest=ExampleMain -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    private static SdkPortal portal;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any activity is built, so the SDK's init request
        // finds a server to answer it.
        portal = SdkPortal.start("1001", "tplaykey1001");
        System.out.println("server replacement at " + portal.baseUrl());
    }

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // Waits at most 10 seconds for the init answer. The main looper is idled each round
        // because Robolectric runs posted main-thread work only when told to.
        long end = System.currentTimeMillis() + 10000;
        while (!TwPlatform.getInstance().isAPPinit && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Prints false when the 10 seconds ran out before the answer came.
        System.out.println("SDK: server init answered: " + TwPlatform.getInstance().isAPPinit
                + ", float button: " + TwPlatform.getInstance().isOpenFloatView);
        System.out.println("server received: " + portal.received);
    }
}
