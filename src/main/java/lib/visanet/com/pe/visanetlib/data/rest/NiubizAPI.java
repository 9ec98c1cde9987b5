/*
 * Retrofit description of the remote HTTP endpoints. Retrofit.create turns it into a client whose
 * methods each return a Call to run or enqueue. Every path is relative, so it resolves against the
 * base URL of the Retrofit instance that created the client. Calls differ in the credential they
 * send: some use an Authorization header, others a VisaNet-Session-Key header, and the two mpi
 * calls send none. Bodies are encoded and decoded by the Retrofit instance's converters; the shown
 * implementations add Gson.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.PayloadEncrypted;
import lib.visanet.com.pe.visanetlib.data.model.request.AuthorizationRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidationRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.AuthorizationResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.CheckResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NiubizAPI {

	/**
	 * Both security calls send the token as the Authorization header and declare the response body
	 * as a plain String.
	 */
	@GET("api.security/v2/security/keys")
	Call<String> callSecurityKeys(@Header("Authorization") String token);

	@GET("api.security/v1/security")
	Call<String> callSecurity(@Header("Authorization") String token);

	/**
	 * The merchant id fills the {merchantID} path segment. This call authenticates with the
	 * session key header rather than Authorization.
	 */
	@GET("api.ecommerce/v2/configuration/merchant/{merchantID}")
	Call<Merchant> callConfiguration(@Header("VisaNet-Session-Key") String sessionKey,
									 @Path("merchantID") String merchantId);

	/**
	 * POSTs the request as a JSON body. The fixed Content-Type header is sent alongside the
	 * Authorization header, and the merchant id fills the path.
	 */
	@Headers("Content-Type: application/json")
	@POST("api.ecommerce/v2/ecommerce/token/session/{merchantID}")
	Call<SessionTokenResponse> callCreateSessionToken(@Header("Authorization") String token,
													  @Path("merchantID") String merchantId,
													  @Body SessionTokenRequest sessionTokenRequest);

	/**
	 * No merchant id appears in this path. The session key header carries the credential and the
	 * request goes as the JSON body.
	 */
	@Headers("Content-Type: application/json")
	@POST("api.ecommerce/v2/ecommerce/token/transaction/validate")
	Call<TransactionResponse> callCreateTransaction(@Header("VisaNet-Session-Key") String sessionKey,
													@Body TransactionRequest transactionRequest);

	/**
	 * GET with two path segments, the merchant id and the card token. The card token parameter is
	 * named token_card because the name token already belongs to the header parameter.
	 */
	@Headers("Content-Type: application/json")
	@GET("api.ecommerce/v2/ecommerce/token/card/{merchantID}/{token}")
	Call<TransactionTokenResponse> callCreateQueryCardToken(@Header("Authorization") String token,
													  @Path("merchantID") String merchantId,
													  @Path("token") String token_card);

	/**
	 * The mpi calls carry no credential header. Only the JSON body is sent.
	 */
	@Headers("Content-Type: application/json")
	@POST("api.mpi/api/v1/check")
	Call<CheckResponse> callMpiCheck(@Body CheckRequest checkRequest);

	@Headers("Content-Type: application/json")
	@POST("api.mpi/api/v1/validate")
	Call<ValidateResponse> callMpiValidate(@Body ValidateRequest validateRequest);

	/**
	 * The merchant id fills the path, and the ValidationRequest is sent as JSON with the
	 * Authorization header.
	 */
	@Headers("Content-Type: application/json")
	@POST("api.validate/v1/validate/oct/{merchantID}")
	Call<ValidateResponse> callValidate(@Header("Authorization") String token,
													  @Path("merchantID") String merchantId,
													  @Body ValidationRequest validateRequest);

	/**
	 * Same method and path as callValidate, but the body is a PayloadEncrypted. Both replies
	 * decode into ValidateResponse.
	 */
	@Headers("Content-Type: application/json")
	@POST("api.validate/v1/validate/oct/{merchantID}")
	Call<ValidateResponse> callValidateSecurity(@Header("Authorization") String token,
											@Path("merchantID") String merchantId,
											@Body PayloadEncrypted payloadEncrypted);

	@POST("api.authorization/v3/authorization/mobile/{merchantID}")
	Call<AuthorizationResponse> callAuthorization(@Header("Authorization") String authorization,
													@Path("merchantID") String merchantId,
													@Body AuthorizationRequest authorizationRequest);
}
