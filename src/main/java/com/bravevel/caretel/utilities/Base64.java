package com.bravevel.caretel.utilities;

/**
 * Base64 decoding with the flags of android.util.Base64 (0 = DEFAULT; line breaks are allowed in
 * the input).
 */
public class Base64 {

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
