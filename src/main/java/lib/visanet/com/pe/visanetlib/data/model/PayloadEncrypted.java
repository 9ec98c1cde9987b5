/*
 * Mutable pair of strings: key and payload are stored as given, and this class neither encrypts
 * nor decrypts anything.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Validate body sent with security keys: the key token and the encrypted request.
 */
public class PayloadEncrypted {

	private String key;
	private String payload;

	public void setKey(String key){
		this.key = key;
	}

	public String getKey(){
		return key;
	}

	public void setPayload(String payload){
		this.payload = payload;
	}

	public String getPayload(){
		return payload;
	}
}
