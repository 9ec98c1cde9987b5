/*
 * Persists payment-session parameters as key/value pairs in one SharedPreferences file, through
 * static setter and getter pairs that share only the file name and key constants. Setters that
 * take Object turn null into an empty string, false or the mobile channel before writing, and
 * convert other values through VisaNetUtil. Getters return a fixed default when a key was never
 * written. Every write uses apply(), so the next get in this process sees the new value at once
 * while the disk write happens later. clear() erases every key in the file at once.
 */
package lib.visanet.com.pe.visanetlib.data.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;

import lib.visanet.com.pe.visanetlib.data.custom.Channel;
import lib.visanet.com.pe.visanetlib.util.VisaNetUtil;

public class VisaNetParameters {

    /**
     * Name of the preferences file that every method here opens; renaming it leaves values already
     * saved under the old name unreachable.
     */
    private static final String STORAGE_NAME = "visanet_paramenters";
    /**
     * Key strings are part of the stored data, so changing one orphans whatever was saved under
     * the previous key.
     */
    private static final String PARAM_CHANNEL = "param_channel";
    private static final String PARAM_COUNTABLE = "param_countable";

    private static final String PARAM_MERCHANT = "param_merchant_id";
    private static final String PARAM_UTOKEN = "param_user_token_id";
    private static final String PARAM_SECURITY_TOKEN = "param_security_token";
    private static final String PARAM_CARD_NUMBER = "param_card_number";
    private static final String PARAM_PURCHASE_NUMBER = "param_purchase_number";
    private static final String PARAM_PRODUCT = "param_product_id";
    private static final String PARAM_UNAME = "param_username";
    private static final String PARAM_UPASSWORD = "param_password";
    private static final String PARAM_AMOUNT = "param_amount";
    private static final String PARAM_TOKENIZATION_NAME = "param_tokenization_name";
    private static final String PARAM_TOKENIZATION_LASTNAME = "param_tokenization_lastname";
    private static final String PARAM_TOKENIZATION_PHONE = "param_tokenization_phone";
    private static final String PARAM_TOKENIZATION_EMAIL = "param_tokenization_email";
    private static final String PARAM_CERTIFICATE_HOST = "param_certificate_host";
    private static final String PARAM_CERTIFICATE_PIN = "param_certificate_pin";
    private static final String PARAM_ENDPOINT = "param_endpoint";
    private static final String PARAM_SECURITY_KEYS = "param_security_keys";
    private static final String PARAM_MDDS = "param_mdds";

    /**
     * Stores the channel as the lowercase enum name, so Channel.MOBILE becomes "mobile", the same
     * text getChannel returns for a missing key. A null argument stores that MOBILE default rather
     * than removing the key.
     */
    public static void setChannel(Context context, Object channel) {

        Channel mChannel = Channel.MOBILE;
        if (channel != null) {
            // Whatever Channel instanceOfChannel returns for the given object is what gets stored;
            // this method does no further checking.
            mChannel = VisaNetUtil.instanceOfChannel(channel);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_CHANNEL, mChannel.name().toLowerCase());
        editor.apply();
    }

    public static String getChannel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_CHANNEL, "mobile");
    }

    public static void setCountable(Context context, Object isCountable) {
        boolean mIsCountable = false;
        if (isCountable != null) {
            // The cast unboxes a Boolean, so any other non-null type throws ClassCastException
            // before anything is written.
            mIsCountable = (boolean) isCountable;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean(PARAM_COUNTABLE, mIsCountable);
        editor.apply();
    }

    public static boolean getCountable(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        // An unwritten key reads as true, but setCountable(context, null) writes false, so a null
        // argument and never calling the setter give opposite results.
        return preferences.getBoolean(PARAM_COUNTABLE, true);
    }

    /**
     * Null is stored as "", which is also getMerchantId's default, so a null id and a missing key
     * read back the same.
     */
    public static void setMerchantId(Context context, Object merchantId) {

        String mMerchantId = "";
        if (merchantId != null) {
            mMerchantId = VisaNetUtil.instanceOfString(merchantId);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_MERCHANT, mMerchantId);
        editor.apply();
    }

    public static String getMerchantId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_MERCHANT, "");
    }

    /**
     * Unlike the Object setters, the String is written unchanged. Per SharedPreferences, putting
     * null removes the key, and getUserTokenId then falls back to "".
     */
    public static void setUserTokenId(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_UTOKEN, value);
        editor.apply();
    }

    public static String getUserTokenId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_UTOKEN, "");
    }

    /**
     * Same null-to-empty conversion as setMerchantId; non-null values are turned into text by
     * VisaNetUtil.instanceOfString.
     */
    public static void setSecurityToken(Context context, Object value) {
        String temp = "";
        if (value != null) {
            temp = VisaNetUtil.instanceOfString(value);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_SECURITY_TOKEN, temp);
        editor.apply();
    }

    public static String getSecurityToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_SECURITY_TOKEN, "");
    }

    /**
     * Written verbatim like setUserTokenId, with no null substitution; the getter defaults to "".
     */
    public static void setCardNumber(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_CARD_NUMBER, value);
        editor.apply();
    }

    public static String getCardNumber(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_CARD_NUMBER, "");
    }

    public static void setPurchaseNumber(Context context, Object value) {
        String temp = "";
        if (value != null) {
            temp = VisaNetUtil.instanceOfString(value);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_PURCHASE_NUMBER, temp);
        editor.apply();
    }

    /**
     * Reads the value that setPurchaseNumber writes under the same key, defaulting to "".
     */
    public static String getCPurchaseNumber(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_PURCHASE_NUMBER, "");
    }

    /**
     * Takes a String and writes it unchanged; the same holds for setUsername and setPassword
     * below.
     */
    public static void setProductId(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_PRODUCT, value);
        editor.apply();
    }

    public static String getProductId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_PRODUCT, "");
    }

    public static void setUsername(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_UNAME, value);
        editor.apply();
    }

    public static String getUsername(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_UNAME, "");
    }

    public static void setPassword(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_UPASSWORD, value);
        editor.apply();
    }

    public static String getPassword(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_UPASSWORD, "");
    }

    /**
     * SharedPreferences has no double type, so the 64 raw IEEE 754 bits are stored in a long. For
     * example, 12.5 goes in as its bit pattern, and getAmount turns those same bits back into
     * exactly 12.5, with none of the rounding that storing a float would bring.
     */
    public static void setAmount(Context context, double value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putLong(PARAM_AMOUNT, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    public static double getAmount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        // A missing key yields 1.0, because the default passed in is the bit pattern of 1.0, which
        // longBitsToDouble turns straight back into 1.0.
        return Double.longBitsToDouble(preferences.getLong(PARAM_AMOUNT, Double.doubleToLongBits(1)));
    }

    /**
     * The four tokenization setters share one pattern: null becomes "" and anything else goes
     * through instanceOfString. Their getters also default to "", so unset and null values read
     * the same.
     */
    public static void setTokenizationName(Context context, Object value) {
        String temp = "";
        if (value != null) {
            temp = VisaNetUtil.instanceOfString(value);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_TOKENIZATION_NAME, temp);
        editor.apply();
    }

    public static String getTokenizationName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_TOKENIZATION_NAME, "");
    }

    public static void setTokenizationLastName(Context context, Object value) {
        String temp = "";
        if (value != null) {
            temp = VisaNetUtil.instanceOfString(value);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_TOKENIZATION_LASTNAME, temp);
        editor.apply();
    }

    public static String getTokenizationLastName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_TOKENIZATION_LASTNAME, "");
    }

    public static void setTokenizationPhone(Context context, Object value) {
        String temp = "";
        if (value != null) {
            temp = VisaNetUtil.instanceOfString(value);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_TOKENIZATION_PHONE, temp);
        editor.apply();
    }

    public static String getTokenizationPhone(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_TOKENIZATION_PHONE, "");
    }

    public static void setTokenizationEmail(Context context, Object value) {
        String temp = "";
        if (value != null) {
            temp = VisaNetUtil.instanceOfString(value);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_TOKENIZATION_EMAIL, temp);
        editor.apply();
    }

    public static String getTokenizationEmail(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_TOKENIZATION_EMAIL, "");
    }

    /**
     * Host and pin are kept as independent strings; nothing here requires both to be set together.
     */
    public static void setCertificateHost(Context context, Object value) {
        String temp = "";
        if (value != null) {
            temp = VisaNetUtil.instanceOfString(value);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_CERTIFICATE_HOST, temp);
        editor.apply();
    }

    public static String getCertificateHost(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_CERTIFICATE_HOST, "");
    }

    public static void setCertificatePin(Context context, Object value) {
        String temp = "";
        if (value != null) {
            temp = VisaNetUtil.instanceOfString(value);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_CERTIFICATE_PIN, temp);
        editor.apply();
    }

    public static String getCertificatePin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_CERTIFICATE_PIN, "");
    }

    /**
     * The converted text is stored without any format check; getEndpoint returns "" when it was
     * never set.
     */
    public static void setEndpoint(Context context, Object value) {
        String temp = "";
        if (value != null) {
            temp = VisaNetUtil.instanceOfString(value);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_ENDPOINT, temp);
        editor.apply();
    }

    public static String getEndpoint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getString(PARAM_ENDPOINT, "");
    }

    public static void setSecurityKeys(Context context, Object value) {
        boolean temp = false;
        if (value != null) {
            // Same unboxing cast as setCountable: a non-Boolean value throws ClassCastException
            // and nothing is written.
            temp = (boolean) value;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean(PARAM_SECURITY_KEYS, temp);
        editor.apply();
    }

    /**
     * Defaults to false, which matches what a null setSecurityKeys argument writes, unlike the
     * countable flag.
     */
    public static boolean getSecurityKeys(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(PARAM_SECURITY_KEYS, false);
    }

    /**
     * The map is serialized to a JSON string because SharedPreferences holds only primitives,
     * strings and string sets. Gson writes a null map as the text null.
     */
    public static void setMdds(Context context, HashMap<String, String> value) {
        Gson gson = new Gson();
        String jsonFromMap = gson.toJson(value);

        SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(PARAM_MDDS, jsonFromMap);
        editor.apply();
    }

    public static HashMap<String, String> getMdds(Context context) {
        HashMap<String, String> mdds = new HashMap<>();
        Gson gson = new Gson();

        SharedPreferences preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        String storedMdds = preferences.getString(PARAM_MDDS, "");

        // The empty map only supplies its runtime class, so Gson builds a fresh HashMap from the
        // stored JSON; for example, {"a":"1"} becomes a map with key a and value "1". When the key
        // is missing, the "" default gives Gson no JSON, and the result is null rather than an
        // empty map.
        return gson.fromJson(storedMdds, mdds.getClass());
    }

    /**
     * Removes every key in this file, so all getters then return their defaults (for example,
     * getCountable gives true and getAmount gives 1.0). The separate file used by VisaNetStorage
     * is not touched.
     */
    public static void clear(Context context) {
        SharedPreferences settings = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        settings.edit().clear().apply();
    }

}
