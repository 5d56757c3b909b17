/*
 * Bundles the pay-type code and event callback used by WelnoVik.init and its listener.
 */
package com.welnovik;

public class WelnoVikParams {

    public int OpenPayType;
    public TanVanCallback TanVanCallback;

    public WelnoVikParams(int openPayType,TanVanCallback callback){
        OpenPayType=openPayType;
        TanVanCallback=callback;
    }
}
