/*
 * Contract for fetching merchant configuration. It takes no request object, and results arrive
 * through the handler.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;

public interface VisaNetConfigurationAPI extends VisaNetBaseAPI {

	void configurationMerchant(final Context context, final NiubizObjectResponseHandler handler);
}
