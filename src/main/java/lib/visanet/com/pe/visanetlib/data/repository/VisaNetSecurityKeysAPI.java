/*
 * Contract for the security keys request. It takes no Context, only a handler.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;

public interface VisaNetSecurityKeysAPI extends VisaNetBaseAPI {

	void securityKeys(final NiubizObjectResponseHandler handler);
}
