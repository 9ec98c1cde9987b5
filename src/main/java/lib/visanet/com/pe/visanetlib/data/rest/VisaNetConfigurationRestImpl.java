/*
 * Fetches the merchant's configuration over HTTP and reports it through a
 * NiubizObjectResponseHandler. The constructor builds a Retrofit client for the stored endpoint or
 * a built-in test host. configurationMerchant first picks a session key. Normally that is the
 * stored session token, but when security keys are enabled it parses the stored token as JSON and
 * uses its access token instead. The call's outcome then goes to onSuccess, or to onError as a
 * VisaNetError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.response.SecurityKeysResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetConfigurationAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetConfigurationRestImpl implements VisaNetConfigurationAPI {

    private static final String TAG = "VisaNetConfigurationRes";

	private Retrofit mRetrofit;
	private NiubizAPI mNiubizAPI;
	/**
	 * Holds the last parsed security keys payload and is overwritten on each call that takes that
	 * branch. Inside the callback, the response parameter shadows this field.
	 */
	private SecurityKeysResponse response;

	public VisaNetConfigurationRestImpl(Context context) {

		// The built-in test host is used only when the stored endpoint string is empty.
		String API_URL = "https://apitestenv.vnforapps.com/";
		if(!VisaNetParameters.getEndpoint(context).equals("")) {
			API_URL = VisaNetParameters.getEndpoint(context);
		}

		// Responses are decoded with Gson, and requests go through the HTTP client built by
		// VisaNetHttpConfiguration for this context.
		mRetrofit = new Retrofit.Builder()
			.baseUrl(API_URL)
			.addConverterFactory(GsonConverterFactory.create())
            .client(VisaNetHttpConfiguration.getInstance(context).buildCustomHttpClient())
			.build();

		mNiubizAPI = mRetrofit.create(NiubizAPI.class);

	}

	@Override
	public void configurationMerchant(final Context context, final NiubizObjectResponseHandler handler) {

		String sessionKey = VisaNetStorage.getSessionToken(context);
		// When this branch runs, it replaces the session token read just above, so that token is
		// not sent.
		if(VisaNetParameters.getSecurityKeys(context)){
			// With security keys enabled the stored token holds a JSON payload carrying the access token
			String jToken = VisaNetStorage.getToken(context);
			Gson g = new Gson();
			// If the stored text is not valid JSON for SecurityKeysResponse, Gson throws here
			// before any request is made.
			response = g.fromJson(jToken, SecurityKeysResponse.class);
			Log.i(TAG,"configurationMerchant");
			sessionKey = response.getAccessToken();
		}


		// The chosen key goes in the VisaNet-Session-Key header, and the stored merchant id fills
		// the path.
		Call<Merchant> call = mNiubizAPI.callConfiguration(sessionKey,
				VisaNetParameters.getMerchantId(context));

		call.enqueue(new Callback<Merchant>() {
			@Override
			public void onResponse(Call<Merchant> call, Response<Merchant> response) {
				// A status from 200 to 299 hands the decoded Merchant, possibly null, to
				// onSuccess.
				if(response.isSuccessful()){
					handler.onSuccess(response.body());
				}else{

					try{
						// For any other status, the error body text is paired with the status
						// code, for example 404 with the server's message.
						VisaNetError visaNetError = new VisaNetError(response.code(), response.errorBody().string());
						handler.onError(visaNetError);
					}catch (IOException ex){
						// If the error body cannot be read, the exception message stands in and
						// the status code is kept.
						VisaNetError visaNetError = new VisaNetError(response.code(), ex.getMessage());
						handler.onError(visaNetError);
					}

				}
			}

			@Override
			public void onFailure(Call<Merchant> call, Throwable t) {
				t.printStackTrace();
				// Code 0 marks a failure with no HTTP status, such as a network error or an
				// undecodable body.
				VisaNetError visaNetError = new VisaNetError(0,t.getMessage());
				handler.onError(visaNetError);
			}
		});
	}

	@Override
	public void cancel() {
	}
}
