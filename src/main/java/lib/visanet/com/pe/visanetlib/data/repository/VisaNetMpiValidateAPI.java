/*
 * Contract for sending a ValidateRequest to the mpi validate service. The result or error arrives
 * through the handler, since nothing is returned.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;

public interface VisaNetMpiValidateAPI extends VisaNetBaseAPI {

	void mpiValidate(final Context context, final ValidateRequest request, final NiubizObjectResponseHandler handler);
}
