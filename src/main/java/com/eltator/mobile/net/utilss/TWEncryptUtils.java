package com.eltator.mobile.net.utilss;

/**
 * Digests for the third-party login sign.
 */
public class TWEncryptUtils {

    /** MD5 of the UTF-8 text as hex. */
    public static String md5(String s) {
        // The same result as MD5.getMD5String: 32 lowercase hex characters.
        return MD5.getMD5String(s);
    }
}
