/*
 * Stand-in for the request-encryption library (proprietary, can't be had). The app never switches
 * encryption on (GsonRequest.enableEncrypt has no caller), so this passes the text through.
 */
package com.encry.util;

public class EnDecrypt {
    public static String encrypt(String text) {
        return text;
    }
}
