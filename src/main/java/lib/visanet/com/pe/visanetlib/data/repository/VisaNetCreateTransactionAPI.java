/*
 * Contract for creating a transaction from a TransactionRequest. The method is void, so the
 * outcome is delivered only through the given handler.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;

public interface VisaNetCreateTransactionAPI extends VisaNetBaseAPI {

	void createTransaction(final Context context, final TransactionRequest request, final NiubizObjectResponseHandler handler);
}
