/*
 * Contract for looking up a card BIN from a tokenBin string. The result comes back through the
 * handler.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;

public interface VisaNetQueryBinAPI extends VisaNetBaseAPI {

	void queryBin(final Context context, String tokenBin, final NiubizObjectResponseHandler handler);
}
