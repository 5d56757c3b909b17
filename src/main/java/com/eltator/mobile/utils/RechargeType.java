package com.eltator.mobile.utils;

/**
 * Which ways of paying the game offers: every way (Google Play and the third-party page), or the
 * third-party page only. WelnoVik.init sets it from the game's OpenPayType.
 */
public class RechargeType {

    public static final int ALL_TYPE = 1;
    public static final int THIRD_TYPE = 2;

    /**
     * ALL_TYPE until setType is called; any int is stored, not only the two constants.
     */
    private static int type = ALL_TYPE;

    public static void setType(int rechargeType) {
        type = rechargeType;
    }

    public static int getType() {
        return type;
    }
}
