/*
 * Sends an MPI validate request to the payment API and delivers the result to a
 * NiubizObjectResponseHandler. Construction resolves the base URL, using the stored endpoint or
 * the test environment when that is empty, and creates one Retrofit client and NiubizAPI proxy.
 * mpiValidate only enqueues the call and returns, so results arrive later on Retrofit's callback
 * executor. Successful replies pass the parsed ValidateResponse to onSuccess, and error statuses
 * and network failures both become VisaNetError objects for onError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetMpiValidateAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * VisaNetMpiValidateRestImpl class
 * This class implements the interface VisaNetMpiValidateAPI
 */

public class VisaNetMpiValidateRestImpl implements VisaNetMpiValidateAPI{

    /**
     * Constants
     */
    private static final String TAG = "VisaNetMpiInitRestImpl";

    /**
     * Properties
     */
    private Retrofit mRetrofit;
    /**
     * Built in the constructor, so the endpoint is fixed for the life of this instance and a
     * changed stored endpoint needs a new instance.
     */
    private NiubizAPI mNiubizAPI;

    /**
     * Builds the Retrofit client for the configured endpoint, or the test environment if none is set
     * @param context Context of application
     */
    public VisaNetMpiValidateRestImpl(Context context) {
        String API_URL = "https://apitestenv.vnforapps.com/";
        if (!VisaNetParameters.getEndpoint(context).equals("")) {
            API_URL = VisaNetParameters.getEndpoint(context);
        }

        // The Gson converter writes the ValidateRequest as the JSON body and reads the reply into
        // a ValidateResponse.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(VisaNetHttpConfiguration.getInstance(context).buildCustomHttpClient())
                .build();

        mNiubizAPI = mRetrofit.create(NiubizAPI.class);
    }

    /**
     * No call is tracked between requests, so there is nothing here to cancel.
     */
    @Override
    public void cancel() {
        //Nothing to cancel...
    }

    @Override
    public void mpiValidate(Context context, ValidateRequest validateRequest, final NiubizObjectResponseHandler responseHandler) {
        Call<ValidateResponse> call = mNiubizAPI.callMpiValidate(validateRequest);
        call.enqueue(new Callback<ValidateResponse>() {
            @Override
            public void onResponse(Call<ValidateResponse> call, Response<ValidateResponse> response) {
                if (response.isSuccessful()) {
                    responseHandler.onSuccess(response.body());
                } else {
                    try {
                        // The status code and error body text together form the error, e.g. a 500
                        // reply gives VisaNetError(500, body text).
                        VisaNetError visaNetError = new VisaNetError(response.code(), response.errorBody().string());
                        responseHandler.onError(visaNetError);
                    } catch (IOException e) {
                        // Reading the error body can fail with IOException, and the status code is
                        // still reported with the exception message in place of the body.
                        VisaNetError visaNetError = new VisaNetError(response.code(), e.getMessage());
                        responseHandler.onError(visaNetError);
                    }
                }
            }

            @Override
            public void onFailure(Call<ValidateResponse> call, Throwable throwable) {
                //A failure without an HTTP response is reported with code 0
                throwable.printStackTrace();
                // getMessage may be null for exceptions created without a message, so onError can
                // receive a null message.
                VisaNetError visaNetError = new VisaNetError(0, throwable.getMessage());
                responseHandler.onError(visaNetError);
            }
        });
    }
}
