/*
 * Carries the parsed security-keys answer: one access token plus a list of key entries, each
 * pairing a base64 AES key and IV with the token that names it. The key and IV strings are the two
 * that VisaNetEncryp.encrypt decodes.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

import java.util.List;

/**
 * Security keys: the access token and the AES keys that encrypt the validate body.
 */
public class SecurityKeysResponse {

	private String accessToken;
	/**
	 * Starts as null and stays null until setKeys runs; nothing here gives an empty list.
	 */
	private List<Key> keys;

	public void setAccessToken(String accessToken){
		this.accessToken = accessToken;
	}

	public String getAccessToken(){
		return accessToken;
	}

	public void setKeys(List<Key> keys){
		this.keys = keys;
	}

	public List<Key> getKeys(){
		return keys;
	}

	/**
	 * One key entry: base64 AES key and IV, and the token that names it.
	 */
	public static class Key {

		private String baseKey;
		private String iv;
		private String token;

		public void setBaseKey(String baseKey){
			this.baseKey = baseKey;
		}

		public String getBaseKey(){
			return baseKey;
		}

		public void setIv(String iv){
			this.iv = iv;
		}

		public String getIv(){
			return iv;
		}

		public void setToken(String token){
			this.token = token;
		}

		public String getToken(){
			return token;
		}
	}
}
