/*
 * Result callback contract: success carries the parsed body typed only as Object, and failure
 * carries a VisaNetError.
 */
package lib.visanet.com.pe.visanetlib.data.config;

/**
 * Callback of every REST client: exactly one of the two methods is called per request.
 */
public interface NiubizObjectResponseHandler {

	void onSuccess(Object response);

	void onError(VisaNetError error);
}
