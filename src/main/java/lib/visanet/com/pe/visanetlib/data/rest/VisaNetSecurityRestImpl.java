/*
 * Answers security requests from stored parameters instead of the network. The constructor still
 * builds a Retrofit client and NiubizAPI proxy the same way as the other REST implementations, and
 * it keeps the context. security passes the stored security token to onSuccess when it is
 * non-empty, and onError is never called.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetSecurityRestImpl implements VisaNetSecurityAPI {

    /**
     * Constants
     */
    private static final String TAG = VisaNetSecurityRestImpl.class.getSimpleName();

    /**
     * Properties
     */
    private Retrofit mRetrofit;
    private NiubizAPI mNiubizAPI;
    /**
     * Kept because security takes no context argument and must read stored parameters later.
     */
    private Context context;


    public VisaNetSecurityRestImpl(Context context){
        String API_URL = "https://apitestenv.vnforapps.com/";
        if (!VisaNetParameters.getEndpoint(context).equals("")) {
            API_URL = VisaNetParameters.getEndpoint(context);
        }

        mRetrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(VisaNetHttpConfiguration.getInstance(context).buildCustomHttpClient())
                .build();

        mNiubizAPI = mRetrofit.create(NiubizAPI.class);

        this.context = context;
    }


    @Override
    public void security(NiubizObjectResponseHandler responseHandler) {
        // Only a stored security token is reported; otherwise the handler is not called
        if (!VisaNetParameters.getSecurityToken(context).equals("")) {
            responseHandler.onSuccess(VisaNetParameters.getSecurityToken(context));
        }
    }

    /**
     * security completes synchronously, so no pending work exists to cancel.
     */
    @Override
    public void cancel() {

    }
}
