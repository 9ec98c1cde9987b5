/*
 * Contract for sending a CheckRequest to the mpi check service. The result or error arrives
 * through the handler, since nothing is returned.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;

public interface VisaNetMpiCheckAPI extends VisaNetBaseAPI {

	void mpiCheck(final Context context, final CheckRequest request, final NiubizObjectResponseHandler handler);
}
