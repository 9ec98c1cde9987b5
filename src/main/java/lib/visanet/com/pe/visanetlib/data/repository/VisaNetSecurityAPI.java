/*
 * Contract for the security request. Unlike most calls here, it takes no Context.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;

public interface VisaNetSecurityAPI extends VisaNetBaseAPI {

	void security(final NiubizObjectResponseHandler handler);

}
