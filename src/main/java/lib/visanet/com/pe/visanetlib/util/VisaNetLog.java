/*
 * Writes debug and error lines to Logcat under one fixed tag; String.valueOf turns a null message
 * into the text "null", so Log always gets a string.
 */
package lib.visanet.com.pe.visanetlib.util;

import android.util.Log;

/**
 * Log lines of the library, under one tag.
 */
public class VisaNetLog {

    private static final String TAG = "VisaNetLib";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
