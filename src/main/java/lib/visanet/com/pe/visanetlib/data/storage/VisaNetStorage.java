/*
 * Keeps two strings, a session token and a token, in a private SharedPreferences file kept apart
 * from the parameters file, so VisaNetParameters.clear leaves them in place. Each value has a save
 * and a get method. Reads return null when nothing was saved, and saves use apply().
 */
package lib.visanet.com.pe.visanetlib.data.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class VisaNetStorage {

    private static final String STORAGE_NAME = "visanet_storage";
    /**
     * PARAM_TOKEN backs saveToken and getToken, while PARAM_SESSION_KEY backs the session token
     * methods.
     */
    private static final String PARAM_TOKEN = "param_token";
    private static final String PARAM_SESSION_KEY = "param_session_key";

    public static void saveSessionToken(Context context, String sessionToken) {
        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PARAM_SESSION_KEY, sessionToken);
        editor.apply();
    }

    public static String getSessionToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PARAM_SESSION_KEY, null);
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PARAM_TOKEN, token);
        editor.apply();
    }

    public static String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PARAM_TOKEN, null);
    }
}
