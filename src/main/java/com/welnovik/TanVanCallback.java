package com.welnovik;

/**
 * Receives the wrapped platform events, each forwarded from the listener that WelnoVik.init
 * registers.
 */
public interface TanVanCallback {

    void onInitSuccess();

    void onLoginResult(TanVanUserInfo userInfo);

    void onLogoutResult();

    void onAccountUpgrade(TanVanUserInfo userInfo);

    void onSwitchAccount();

    void onPayResult(int resultCode);
}
