/*
 * Creates a transaction over HTTP and reports the outcome through a NiubizObjectResponseHandler.
 * The constructor builds one Retrofit client for the stored endpoint, falling back to a built-in
 * test host. createTransaction authenticates with the stored session token rather than the general
 * token, then enqueues the call. Successful responses reach onSuccess, and any failure or non-2xx
 * status becomes a VisaNetError given to onError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateTransactionAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetCreateTransactionRestImpl implements VisaNetCreateTransactionAPI {

    private static final String TAG = "VisaNetCreateTransactio";

	/**
	 * Both are built once in the constructor and reused for every request made by this instance.
	 */
	private Retrofit mRetrofit;
	private NiubizAPI mNiubizAPI;

	public VisaNetCreateTransactionRestImpl(Context context) {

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
	public void createTransaction(final Context context, final TransactionRequest transactionRequest, final NiubizObjectResponseHandler handler) {

		// The session token goes in the VisaNet-Session-Key header. No merchant id is read,
		// because this endpoint's path has no merchant segment.
		Call<TransactionResponse> call = mNiubizAPI.callCreateTransaction(VisaNetStorage.getSessionToken(context),
				transactionRequest);

		// The request runs asynchronously, and the handler is called later from one of these
		// callbacks.
		call.enqueue(new Callback<TransactionResponse>() {
			@Override
			public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
				// A status from 200 to 299 passes the decoded TransactionResponse, which may be
				// null, to onSuccess.
				if(response.isSuccessful()){
					handler.onSuccess(response.body());
				}else{

					try{
						// For any other status, the error body text is paired with the status
						// code, for example 401 with the server's message.
						VisaNetError visaNetError = new VisaNetError(response.code(), response.errorBody().string());
						handler.onError(visaNetError);
					}catch (IOException ex){
						// If reading the error body fails, the exception message stands in and the
						// status code is kept.
						VisaNetError visaNetError = new VisaNetError(response.code(), ex.getMessage());
						handler.onError(visaNetError);
					}

				}
			}

			@Override
			public void onFailure(Call<TransactionResponse> call, Throwable t) {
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
