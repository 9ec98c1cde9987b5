/*
 * Contract for querying details of a card token string. The result comes back through the handler,
 * not a return value.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;

public interface VisaNetQueryCardTokenAPI extends VisaNetBaseAPI {

	void queryCardToken(final Context context, final String token, final NiubizObjectResponseHandler handler);

}
