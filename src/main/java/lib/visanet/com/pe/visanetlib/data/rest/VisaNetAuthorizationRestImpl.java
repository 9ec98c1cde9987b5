/*
 * Sends an authorization request over HTTP and reports the outcome through a
 * NiubizObjectResponseHandler. The constructor builds one Retrofit client against the stored
 * endpoint, falling back to a built-in test host. authorization then enqueues a call carrying the
 * stored token and merchant id. A successful response passes its decoded body to onSuccess, and
 * any other outcome becomes a VisaNetError handed to onError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.request.AuthorizationRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.AuthorizationResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetAuthorizationAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetAuthorizationRestImpl implements VisaNetAuthorizationAPI {

    private static final String TAG = "VisaNetAuthorizationRes";

	/**
	 * Both are built once in the constructor and reused for every request made by this instance.
	 */
	private Retrofit mRetrofit;
	private NiubizAPI mNiubizAPI;

	public VisaNetAuthorizationRestImpl(Context context) {

		// The built-in test host is used only when the stored endpoint string is empty.
		String API_URL = "https://apitestenv.vnforapps.com/";
		if(!VisaNetParameters.getEndpoint(context).equals("")) {
			API_URL = VisaNetParameters.getEndpoint(context);
		}

		// Responses are decoded with Gson, and requests go through the HTTP client that
		// VisaNetHttpConfiguration builds for this context.
		mRetrofit = new Retrofit.Builder()
			.baseUrl(API_URL)
			.addConverterFactory(GsonConverterFactory.create())
            .client(VisaNetHttpConfiguration.getInstance(context).buildCustomHttpClient())
			.build();

		mNiubizAPI = mRetrofit.create(NiubizAPI.class);

	}

	@Override
	public void authorization(final Context context, final AuthorizationRequest authorizationRequest, final NiubizObjectResponseHandler handler) {

		// The token and merchant id are read from storage on every call, so values changed there
		// apply to the next request.
		Call<AuthorizationResponse> call = mNiubizAPI.callAuthorization(VisaNetStorage.getToken(context),
				VisaNetParameters.getMerchantId(context), authorizationRequest);

		// enqueue returns at once and runs the request asynchronously. The handler is called later
		// from one of these callbacks.
		call.enqueue(new Callback<AuthorizationResponse>() {
			@Override
			public void onResponse(Call<AuthorizationResponse> call, Response<AuthorizationResponse> response) {

				// isSuccessful means a status from 200 to 299. The body may still be null, for
				// example on a 204, and it is passed on as is.
				if(response.isSuccessful()){
					handler.onSuccess(response.body());
				}else{

					try{
						// The error body text becomes the message alongside the HTTP status. For
						// example, a 401 reply yields code 401 with the server's error text.
						VisaNetError visaNetError = new VisaNetError(response.code(), response.errorBody().string());
						handler.onError(visaNetError);
					}catch (IOException ex){
						// If reading the error body fails, the exception message replaces it but
						// the status code is kept.
						VisaNetError visaNetError = new VisaNetError(response.code(), ex.getMessage());
						handler.onError(visaNetError);
					}

				}
			}

			@Override
			public void onFailure(Call<AuthorizationResponse> call, Throwable t) {
				t.printStackTrace();
				// Code 0 marks a failure with no HTTP status, such as a network error or a body
				// that could not be decoded.
				VisaNetError visaNetError = new VisaNetError(0,t.getMessage());
				handler.onError(visaNetError);
			}
		});
	}

	@Override
	public void cancel() {
	}
}
