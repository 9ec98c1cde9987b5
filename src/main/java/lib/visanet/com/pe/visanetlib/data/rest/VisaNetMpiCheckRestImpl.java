/*
 * Sends an MPI check request to the payment API and reports the outcome through a
 * NiubizObjectResponseHandler. The constructor picks the base URL from stored parameters and keeps
 * the test environment when the stored endpoint is empty. It then builds a Retrofit client with a
 * Gson converter and the shared custom HTTP client. mpiCheck enqueues an asynchronous call through
 * the NiubizAPI proxy. A 2xx reply goes to onSuccess with its parsed body, while any other status
 * or a transport failure is wrapped in a VisaNetError and sent to onError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.CheckResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetMpiCheckAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * VisaNetMpiCheckRestImpl class
 * This class implements the interface VisaNetMpiCheckAPI
 */

public class VisaNetMpiCheckRestImpl implements VisaNetMpiCheckAPI{

    /**
     * Constants
     */
    private static final String TAG = "VisaNetMpiCheckRestImpl";

    /**
     * Properties
     */
    private Retrofit mRetrofit;
    /**
     * Proxy created once in the constructor and reused by every mpiCheck call made on this
     * instance.
     */
    private NiubizAPI mNiubizAPI;

    /**
     * Builds the Retrofit client for the configured endpoint, or the test environment if none is set
     * @param context Context of application
     */
    public VisaNetMpiCheckRestImpl(Context context) {
        String API_URL = "https://apitestenv.vnforapps.com/";
        // An empty stored endpoint means none was configured, so the default URL is kept.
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

    /**
     * Calls are enqueued without keeping their Call objects, so this instance holds nothing it
     * could cancel.
     */
    @Override
    public void cancel() {
        //Nothing to cancel...
    }

    @Override
    public void mpiCheck(Context context, CheckRequest checkRequest, final NiubizObjectResponseHandler responseHandler) {
        Call<CheckResponse> call = mNiubizAPI.callMpiCheck(checkRequest);
        call.enqueue(new Callback<CheckResponse>() {
            @Override
            public void onResponse(Call<CheckResponse> call, Response<CheckResponse> response) {
                // isSuccessful covers codes 200 to 299 and the body is handed over as parsed, so a
                // 204 reply reaches onSuccess with a null body.
                if (response.isSuccessful()) {
                    responseHandler.onSuccess(response.body());
                } else {
                    try {
                        // For a non-2xx reply the raw error body text becomes the message, e.g. a
                        // 400 reply yields VisaNetError(400, body text).
                        VisaNetError visaNetError = new VisaNetError(response.code(), response.errorBody().string());
                        responseHandler.onError(visaNetError);
                    } catch (IOException e) {
                        // If the error body cannot be read, the status code is kept and the read
                        // failure's message replaces the body.
                        VisaNetError visaNetError = new VisaNetError(response.code(), e.getMessage());
                        responseHandler.onError(visaNetError);
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckResponse> call, Throwable throwable) {
                //A failure without an HTTP response is reported with code 0
                throwable.printStackTrace();
                VisaNetError visaNetError = new VisaNetError(0, throwable.getMessage());
                responseHandler.onError(visaNetError);
            }
        });
    }
}
