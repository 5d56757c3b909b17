/*
 * Hosts the game side of the WelnoVik SDK. onCreate initializes it with a pay-type code and a
 * callback that prints every reported event to standard output. Each later lifecycle step,
 * activity result and permission result is then forwarded to the matching WelnoVik call. Init runs
 * in onCreate, so it comes before any of the forwarding steps that the activity lifecycle reaches.
 */
package com.eltator.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welnovik.TanVanCallback;
import com.welnovik.TanVanCode;
import com.welnovik.TanVanUserInfo;
import com.welnovik.WelnoVik;
import com.welnovik.WelnoVikParams;

/**
 * The game's part, and no more: init with a callback that prints what the SDK reports, and the
 * activity's lifecycle handed to WelnoVik.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ALL_TYPE is passed as the open-pay-type code; the callback receives the init, login,
        // logout, upgrade, account-switch and payment events.
        WelnoVik.init(this, new WelnoVikParams(TanVanCode.OpenPayTypeCode.ALL_TYPE, new TanVanCallback() {
            @Override
            public void onInitSuccess() {
                System.out.println("SDK: init success");
            }

            @Override
            public void onLoginResult(TanVanUserInfo userInfo) {
                // Prints the name and uid of the account that the SDK reports as logged in.
                System.out.println("SDK: login " + userInfo.getUserName() + " uid " + userInfo.getUid());
            }

            @Override
            public void onLogoutResult() {
                System.out.println("SDK: logout");
            }

            @Override
            public void onAccountUpgrade(TanVanUserInfo userInfo) {
                System.out.println("SDK: account upgraded to " + userInfo.getUserName());
            }

            @Override
            public void onSwitchAccount() {
                System.out.println("SDK: switch account");
            }

            @Override
            public void onPayResult(int resultCode) {
                System.out.println("SDK: pay result " + resultCode);
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume and pause call to the SDK follows the matching super call, so the platform's
        // own step finishes first.
        WelnoVik.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WelnoVik.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Here the SDK's teardown runs before super.onDestroy, the reverse of the resume and pause
        // order, so it sees the activity before the platform destroys it.
        WelnoVik.OnDestory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on unchanged, request code included, so the SDK can match
        // them to the screens it started.
        WelnoVik.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are forwarded the same way, after the platform's own handling.
        WelnoVik.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
