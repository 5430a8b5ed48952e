/*
 * Decides from the device's build strings alone whether it is an emulator, returning true when any
 * one fingerprint, model, hardware or product test matches.
 */
package com.galrarex.main;

import android.content.Context;
import android.os.Build;

/**
 * Device check run by the notice screen before the game starts.
 */
public class YdCheckUtils {

    /**
     * Returns true for an abnormal device: an emulator, judged from its build values.
     */
    public static boolean Check(Context context) {
        // The tests are case-sensitive and stop at the first match.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }
}
