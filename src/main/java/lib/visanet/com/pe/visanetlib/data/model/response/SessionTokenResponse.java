/*
 * Holds only the session key, which the view receives through onGetSessionTokenSuccess.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Answer of the session-token call.
 */
public class SessionTokenResponse {

	private String sessionKey;

	public void setSessionKey(String sessionKey){
		this.sessionKey = sessionKey;
	}

	public String getSessionKey(){
		return sessionKey;
	}
}
