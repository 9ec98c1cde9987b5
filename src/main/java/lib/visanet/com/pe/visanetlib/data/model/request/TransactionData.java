/*
 * Holds one flag string fixed at construction. There is no setter, and the constructor accepts any
 * text, not only "1" or "0".
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

/**
 * Data block of the transaction request. onTokenBase64 is "1" when the merchant wants the token
 * base64-encoded in the answer's tokenId, else "0".
 */
public class TransactionData {

	private String onTokenBase64;

	public TransactionData(String onTokenBase64){
		this.onTokenBase64 = onTokenBase64;
	}

	public String getOnTokenBase64(){
		return onTokenBase64;
	}
}
