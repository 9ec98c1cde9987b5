/*
 * Contract for sending an authorization request for the current context. The method is void, so
 * the result or error reaches the caller only through the given handler.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.AuthorizationRequest;

public interface VisaNetAuthorizationAPI extends VisaNetBaseAPI {

	void authorization(final Context context, final AuthorizationRequest request, final NiubizObjectResponseHandler handler);
}
