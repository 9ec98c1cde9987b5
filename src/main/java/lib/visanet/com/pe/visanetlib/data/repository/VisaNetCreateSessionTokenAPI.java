/*
 * Contract for requesting a session token with a SessionTokenRequest. The method is void, so the
 * outcome is delivered only through the given handler.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;

public interface VisaNetCreateSessionTokenAPI extends VisaNetBaseAPI {

	void createSessionToken(final Context context, final SessionTokenRequest request, final NiubizObjectResponseHandler handler);

}
