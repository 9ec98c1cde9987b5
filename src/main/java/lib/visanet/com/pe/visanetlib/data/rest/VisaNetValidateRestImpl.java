/*
 * Sends a validation request for the configured merchant, either in plain form or encrypted, and
 * reports the outcome through a NiubizObjectResponseHandler. The constructor resolves the base URL
 * from stored parameters, using the test environment when the stored endpoint is empty, and builds
 * the Retrofit client and NiubizAPI proxy. In validate, the stored security-keys flag selects the
 * path. With the flag set, the stored token is parsed as a SecurityKeysResponse whose access token
 * becomes the authorization header and whose first key encrypts the request JSON. Without it, the
 * request goes out as is with the stored token as header. Both paths handle replies the same way:
 * 2xx bodies go to onSuccess, and everything else becomes a VisaNetError for onError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.PayloadEncrypted;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidationRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.SecurityKeysResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetValidateAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetEncryp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * VisaNetValidateRestImpl class
 * This class implements the interface VisaNetValidateAPI
 */

public class VisaNetValidateRestImpl implements VisaNetValidateAPI {

    /**
     * Constants
     */
    private static final String TAG = VisaNetValidateRestImpl.class.getSimpleName();


    /**
     * Properties
     */
    private Retrofit mRetrofit;
    private NiubizAPI mNiubizAPI;
    /**
     * One Gson instance does both jobs on the encrypted path: writing the request to JSON and
     * reading the stored keys JSON.
     */
    private Gson GSON = new Gson();
    /**
     * This field and encryptedRequest are reassigned on each encrypted validate call, so they hold
     * only the values of the latest call.
     */
    private SecurityKeysResponse response;
    private PayloadEncrypted encryptedRequest;
    /**
     * Builds the Retrofit client for the configured endpoint, or the test environment if none is set
     * @param context Context of application
     */
    public VisaNetValidateRestImpl(Context context) {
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
    public void validate(Context context, ValidationRequest validateRequest, final NiubizObjectResponseHandler responseHandler) {
        // Used as is on the plain path; the encrypted path replaces it with the access token
        // parsed from the same stored value.
        String headerAuthorization = VisaNetStorage.getToken(context);

        if (VisaNetParameters.getSecurityKeys(context)) {
            // With security keys the stored token holds the keys; the request is sent encrypted
            String requestJson = GSON.toJson(validateRequest);
            // The same stored value is read again, this time as the JSON text of the security
            // keys.
            String jsonKeys = VisaNetStorage.getToken(context);

            response = GSON.fromJson(jsonKeys, SecurityKeysResponse.class);
            headerAuthorization = response.getAccessToken();

            // Only the first key is used, so the stored JSON must hold at least one key; its base
            // key and iv are passed with the request JSON to VisaNetEncryp.encrypt.
            String encryptPayload = VisaNetEncryp.encrypt(context, response.getKeys().get(0).getBaseKey(),response.getKeys().get(0).getIv(), requestJson);

            encryptedRequest = new PayloadEncrypted();
            // The first key's token travels in the key field beside the encrypted payload, which
            // takes the place of the plain request body.
            encryptedRequest.setKey(response.getKeys().get(0).getToken());
            encryptedRequest.setPayload(encryptPayload);

            // Uses the same merchant id as the plain path, but the body is the PayloadEncrypted
            // object rather than the ValidationRequest.
            Call<ValidateResponse> call = mNiubizAPI.callValidateSecurity(headerAuthorization, VisaNetParameters.getMerchantId(context), encryptedRequest);
            call.enqueue(new Callback<ValidateResponse>() {
                @Override
                public void onResponse(Call<ValidateResponse> call, Response<ValidateResponse> response) {
                    if (response.isSuccessful()) {
                        responseHandler.onSuccess(response.body());
                    } else {
                        try {
                            // Error handling matches the plain path: the status code plus the
                            // error body text, or the IOException message if the body cannot be
                            // read.
                            VisaNetError visaNetError = new VisaNetError(response.code(), response.errorBody().string());
                            responseHandler.onError(visaNetError);
                        } catch (IOException e) {
                            VisaNetError visaNetError = new VisaNetError(response.code(), e.getMessage());
                            responseHandler.onError(visaNetError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ValidateResponse> call, Throwable throwable) {
                    //A failure without an HTTP response is reported with code 0
                    throwable.printStackTrace();
                    VisaNetError visaNetError = new VisaNetError(0, throwable.getMessage());
                    responseHandler.onError(visaNetError);
                }
            });
        } else {
            // On the plain path the ValidationRequest is sent unencrypted, with the stored token
            // as the authorization header.
            Call<ValidateResponse> call = mNiubizAPI.callValidate(headerAuthorization, VisaNetParameters.getMerchantId(context), validateRequest);
            call.enqueue(new Callback<ValidateResponse>() {
                @Override
                public void onResponse(Call<ValidateResponse> call, Response<ValidateResponse> response) {
                    if (response.isSuccessful()) {
                        responseHandler.onSuccess(response.body());
                    } else {
                        try {
                            VisaNetError visaNetError = new VisaNetError(response.code(), response.errorBody().string());
                            responseHandler.onError(visaNetError);
                        } catch (IOException e) {
                            VisaNetError visaNetError = new VisaNetError(response.code(), e.getMessage());
                            responseHandler.onError(visaNetError);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ValidateResponse> call, Throwable throwable) {
                    //A failure without an HTTP response is reported with code 0
                    throwable.printStackTrace();
                    // getMessage can be null, and in that case onError gets a VisaNetError with
                    // code 0 and a null message.
                    VisaNetError visaNetError = new VisaNetError(0, throwable.getMessage());
                    responseHandler.onError(visaNetError);
                }
            });
        }
    }

    /**
     * Calls are enqueued without being kept, so none of them can be cancelled here.
     */
    @Override
    public void cancel() {
        //Nothing to cancel...
    }
}
