/*
 * Loads the OpenSLL native library when the class is first used, printing the error if loading
 * fails, and declares one native method.
 */
package com.belnotra.blurimage.nativeutils;

import android.content.Context;

public class EncryptUtil {

    static {
        try {
            System.loadLibrary("OpenSLL");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public native byte[] getPostData(Context context, String postString);

    public static void writeTestData(Context context) {
    }
}
