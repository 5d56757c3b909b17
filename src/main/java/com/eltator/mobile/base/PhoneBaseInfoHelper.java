package com.eltator.mobile.base;

import android.content.Context;

import com.eltator.mobile.utils.UtilCom;

/**
 * Facts about the phone.
 */
public class PhoneBaseInfoHelper {

    /** The id that tells this phone apart (its IMEI, or its Android id when that is missing). */
    public static String getPhoneId(Context context) {
        // The same value that UtilCom.getOnlyDevice gives; any change belongs there.
        return UtilCom.getOnlyDevice(context);
    }
}
