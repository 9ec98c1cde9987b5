/*
 * Each method tests the object's type and casts it, returning the object as the named type or
 * null. Callers never get a ClassCastException but must check for null. A null argument also
 * yields null, because instanceof is false for null. The methods share no state and differ only in
 * their target type.
 */
package lib.visanet.com.pe.visanetlib.util;

import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import lib.visanet.com.pe.visanetlib.data.custom.Channel;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.response.CheckResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;

/**
 * Checked casts: each returns null for an object of another type.
 */
public class VisaNetUtil {

    public static String instanceOfString(Object object) {
        // No conversion takes place: a StringBuilder holding text gives null, not its text.
        return object instanceof String ? (String) object : null;
    }

    public static Channel instanceOfChannel(Object object) {
        return object instanceof Channel ? (Channel) object : null;
    }

    public static CardRetrieve instanceOfCardRetrieve(Object object) {
        return object instanceof CardRetrieve ? (CardRetrieve) object : null;
    }

    public static Merchant instanceOfMerchant(Object object) {
        return object instanceof Merchant ? (Merchant) object : null;
    }

    public static CheckResponse instanceOfCheckResponse(Object object) {
        return object instanceof CheckResponse ? (CheckResponse) object : null;
    }

    public static SessionTokenResponse instanceOfSessionTokenResponse(Object object) {
        return object instanceof SessionTokenResponse ? (SessionTokenResponse) object : null;
    }

    public static TransactionResponse instanceOfTransactionResponse(Object object) {
        return object instanceof TransactionResponse ? (TransactionResponse) object : null;
    }

    public static TransactionTokenResponse instanceOfTransactionTokenResponse(Object object) {
        return object instanceof TransactionTokenResponse ? (TransactionTokenResponse) object : null;
    }

    public static ValidateResponse instanceOfValidateResponse(Object object) {
        return object instanceof ValidateResponse ? (ValidateResponse) object : null;
    }

    public static VisaNetViewAuthorizationCustom instanceOfVisaNetViewAuthorizationCustom(Object object) {
        return object instanceof VisaNetViewAuthorizationCustom ? (VisaNetViewAuthorizationCustom) object : null;
    }

    /**
     * Fits a getSystemService result, which is typed Object. A null passes through as null, and
     * VisaNetUIHelper.errorVibrate then returns without vibrating.
     */
    public static Vibrator instanceOfVibrator(Object object) {
        return object instanceof Vibrator ? (Vibrator) object : null;
    }

    /**
     * Takes ViewGroup.LayoutParams rather than Object. Params of any other class, including a
     * plain MarginLayoutParams, give null.
     */
    public static LinearLayout.LayoutParams instanceOfLinearLayoutLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) params : null;
    }

    public static ListView instanceOfListView(Object object) {
        return object instanceof ListView ? (ListView) object : null;
    }
}
