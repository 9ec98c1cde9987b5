/*
 * Requests a session token for the stored merchant over HTTP and reports the outcome through a
 * NiubizObjectResponseHandler. The constructor builds one Retrofit client against the stored
 * endpoint, or a built-in test host when that endpoint is empty. createSessionToken sends the
 * stored token as Authorization, with the merchant id in the path and the request as a JSON body.
 * A successful response goes to onSuccess, and every other outcome becomes a VisaNetError passed
 * to onError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateSessionTokenAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetCreateSessionTokenRestImpl implements VisaNetCreateSessionTokenAPI {

    private static final String TAG = "VisaNetCreateSessionTok";

	/**
	 * Both are built once in the constructor and reused for every request made by this instance.
	 */
	private Retrofit mRetrofit;
	private NiubizAPI mNiubizAPI;

	public VisaNetCreateSessionTokenRestImpl(Context context) {

		// The built-in test host is used only when the stored endpoint string is empty.
		String API_URL = "https://apitestenv.vnforapps.com/";
		if(!VisaNetParameters.getEndpoint(context).equals("")) {
			API_URL = VisaNetParameters.getEndpoint(context);
		}

		// Gson decodes responses, and the HTTP client comes from VisaNetHttpConfiguration for this
		// context.
		mRetrofit = new Retrofit.Builder()
			.baseUrl(API_URL)
			.addConverterFactory(GsonConverterFactory.create())
            .client(VisaNetHttpConfiguration.getInstance(context).buildCustomHttpClient())
			.build();

		mNiubizAPI = mRetrofit.create(NiubizAPI.class);
	}

	@Override
	public void createSessionToken(final Context context, final SessionTokenRequest sessionTokenRequest, final NiubizObjectResponseHandler handler) {

		// The token and merchant id are read from storage at call time, so later changes affect
		// only later requests.
		Call<SessionTokenResponse> call = mNiubizAPI.callCreateSessionToken(VisaNetStorage.getToken(context),
				VisaNetParameters.getMerchantId(context), sessionTokenRequest);

		// The request runs asynchronously, and this method returns before either callback fires.
		call.enqueue(new Callback<SessionTokenResponse>() {
			@Override
			public void onResponse(Call<SessionTokenResponse> call, Response<SessionTokenResponse> response) {
				// A status from 200 to 299 passes the decoded SessionTokenResponse, which may be
				// null, to onSuccess.
				if(response.isSuccessful()){
					handler.onSuccess(response.body());
				}else{

					try{
						// For any other status, the error body text is paired with the status
						// code, for example 400 with the server's message.
						VisaNetError visaNetError = new VisaNetError(response.code(), response.errorBody().string());
						handler.onError(visaNetError);
					}catch (IOException ex){
						// If reading the error body fails, the exception message replaces it and
						// the status code is kept.
						VisaNetError visaNetError = new VisaNetError(response.code(), ex.getMessage());
						handler.onError(visaNetError);
					}

				}
			}

			@Override
			public void onFailure(Call<SessionTokenResponse> call, Throwable t) {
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
