/*
 * Lists the callbacks a presenter uses to drive a payment screen: progress display, error text,
 * JWT and session-token results, and merchant data. The presenter also reads the context and the
 * antifraud data back through it.
 */
package lib.visanet.com.pe.visanetlib.presentation.presenter;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.model.CyberSource;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;

/**
 * What the presenters ask of a payment screen.
 */
public interface VisaNetBaseView {

    Context getContext();

    void showProgressIndicator();

    void hideProgressIndicator();

    void onError(String message);

    void onGetJWTSuccess();

    void onGetSessionTokenSuccess(SessionTokenResponse data);

    void onGetMerchant(Merchant merchant);

    /**
     * custom is typed Object, so the receiving view has to test its type, which
     * VisaNetUtil.instanceOfVisaNetViewAuthorizationCustom does.
     */
    void onActivityViewMerchant(Merchant merchant, Object custom);

    CyberSource getAntifraud();
}
