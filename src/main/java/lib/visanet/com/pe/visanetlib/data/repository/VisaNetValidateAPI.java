/*
 * Contract for sending a ValidationRequest for the current context. The outcome reaches the caller
 * only through the given handler.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidationRequest;

public interface VisaNetValidateAPI extends VisaNetBaseAPI {

	void validate(final Context context, final ValidationRequest request, final NiubizObjectResponseHandler handler);
}
