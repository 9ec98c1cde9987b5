/*
 * Looks up a card token by its id for the configured merchant and reports the result through a
 * NiubizObjectResponseHandler. The constructor resolves the base URL from stored parameters, falls
 * back to the test environment when the stored endpoint is empty, and creates the Retrofit client
 * and NiubizAPI proxy. queryCardToken reads the authorization token from VisaNetStorage and the
 * merchant id from VisaNetParameters at call time, then enqueues the request. A 2xx reply delivers
 * the parsed TransactionTokenResponse to onSuccess, and error statuses or transport failures
 * arrive at onError as VisaNetError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.response.SecurityKeysResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetQueryCardTokenAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * VisaNetQueryCardTokenRestImpl class
 * This class implements the interface VisaNetQueryCardTokenAPI
 */

public class VisaNetQueryCardTokenRestImpl implements VisaNetQueryCardTokenAPI{

    /**
     * Constants
     */
    private static final String TAG = "VisaNetQueryCardToken";

    /**
     * Properties
     */
    private Retrofit mRetrofit;
    /**
     * Shared by all queries made with this instance; its base URL is fixed when the constructor
     * runs.
     */
    private NiubizAPI mNiubizAPI;
    private SecurityKeysResponse response;

    /**
     * Builds the Retrofit client for the configured endpoint, or the test environment if none is set
     * @param context Context of application
     */
    public VisaNetQueryCardTokenRestImpl(Context context) {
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
    }

    @Override
    public void cancel() {
        //Nothing to cancel...
    }

    /**
     * Returns right after enqueueing, and the handler is called later from the Retrofit callback.
     */
    @Override
    public void queryCardToken(Context context, String tokenId, final NiubizObjectResponseHandler responseHandler) {
        // The stored token goes into the authorization header exactly as stored, with no parsing
        // or prefix added here.
        String headerAuthorization = VisaNetStorage.getToken(context);

        // The merchant id is read on each call, so an update to stored parameters takes effect on
        // the next query without rebuilding the client.
        Call<TransactionTokenResponse> call = mNiubizAPI.callCreateQueryCardToken(headerAuthorization, VisaNetParameters.getMerchantId(context),tokenId);
        call.enqueue(new Callback<TransactionTokenResponse>() {
            @Override
            public void onResponse(Call<TransactionTokenResponse> call, Response<TransactionTokenResponse> response) {
                if (response.isSuccessful()) {
                    responseHandler.onSuccess(response.body());
                } else {
                    try {
                        // A rejected query becomes an error with the reply's code and body text,
                        // e.g. a 401 reply gives VisaNetError(401, error body text).
                        VisaNetError visaNetError = new VisaNetError(response.code(), response.errorBody().string());
                        responseHandler.onError(visaNetError);
                    } catch (IOException e) {
                        // When the error body cannot be read, the status code survives and the
                        // IOException message takes the place of the body.
                        VisaNetError visaNetError = new VisaNetError(response.code(), e.getMessage());
                        responseHandler.onError(visaNetError);
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionTokenResponse> call, Throwable throwable) {
                //A failure without an HTTP response is reported with code 0
                throwable.printStackTrace();
                VisaNetError visaNetError = new VisaNetError(0, throwable.getMessage());
                responseHandler.onError(visaNetError);
            }
        });
    }
}
