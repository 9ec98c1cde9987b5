/*
 * Wraps a VisaNetBaseView and runs two asynchronous setup calls against REST-backed APIs that are
 * all built from the view's context. One call fetches a JWT and saves it to VisaNetStorage. The
 * other fetches the merchant configuration, passes it to the view and keeps it in the merchant
 * field. Each action shows the progress indicator before the request and hides it in both the
 * success and the error callback, and errors reach the view only as their message text. cancel
 * stops the security, configuration and session-token requests.
 */
package lib.visanet.com.pe.visanetlib.presentation.presenter;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetConfigurationAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateSessionTokenAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetQueryCardTokenAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityKeysAPI;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetConfigurationRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCreateSessionTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetQueryCardTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetSecurityRestImpl;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetUtil;

/**
 * Subclasses reach the API fields and the merchant field directly, since they are protected.
 */
public class VisaNetBaseActivityPresenter {
    private static final String TAG = "VisaNetBaseActivityPres";
    VisaNetBaseView mView;
    Context context;
    protected VisaNetSecurityAPI visaNetSecurityAPI;
    protected VisaNetSecurityKeysAPI visaNetSecurityKeysAPI;
    protected Merchant merchant;
    protected VisaNetConfigurationAPI visaNetConfigurationAPI;
    protected VisaNetCreateSessionTokenAPI visaNetCreateSessionTokenAPI;
    protected VisaNetQueryCardTokenAPI visaNetQueryCardTokenAPI;
    private int form = 0;

    /**
     * The context is read from the view once, here, and each of the four REST implementations
     * receives it. The view must therefore already be able to return a context when the presenter
     * is constructed.
     */
    public VisaNetBaseActivityPresenter(VisaNetBaseView view) {
        mView = view;
        context = mView.getContext();
        visaNetSecurityAPI = new VisaNetSecurityRestImpl(context);
        visaNetConfigurationAPI = new VisaNetConfigurationRestImpl(context);
        visaNetCreateSessionTokenAPI = new VisaNetCreateSessionTokenRestImpl(context);
        visaNetQueryCardTokenAPI = new VisaNetQueryCardTokenRestImpl(context);
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public void actionGetJWT() {
        mView.showProgressIndicator();
        visaNetSecurityAPI.security(new NiubizObjectResponseHandler() {
            @Override
            public void onError(VisaNetError error) {
                // Only the error's message reaches the view. The indicator is hidden after the
                // view is told, whereas on success it is hidden first.
                mView.onError(error.getMessage());
                mView.hideProgressIndicator();
            }

            @Override
            public void onSuccess(Object response) {
                mView.hideProgressIndicator();
                // The response is converted to a String by VisaNetUtil and stored before
                // onGetJWTSuccess fires, so the view's success handler can already read the saved
                // token.
                VisaNetStorage.saveToken(mView.getContext(),VisaNetUtil.instanceOfString(response));
                mView.onGetJWTSuccess();
            }
        });
    }
    public void actionGetMerchantData() {

        mView.showProgressIndicator();
        visaNetConfigurationAPI.configurationMerchant(mView.getContext(),new NiubizObjectResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                mView.hideProgressIndicator();
                // The response is converted twice, once for the view and once for the field.
                // Because the view is notified first, the merchant field still holds its previous
                // value while onGetMerchant runs.
                mView.onGetMerchant(VisaNetUtil.instanceOfMerchant(response));
                setMerchant(VisaNetUtil.instanceOfMerchant(response));
            }

            @Override
            public void onError(VisaNetError error) {
                mView.onError(error.getMessage());
                mView.hideProgressIndicator();
            }
        });
    }

    /**
     * The query-card-token API is not included in this cancel.
     */
    public void cancel() {
        visaNetSecurityAPI.cancel();
        visaNetConfigurationAPI.cancel();
        visaNetCreateSessionTokenAPI.cancel();
    }
}
