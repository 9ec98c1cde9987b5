/*
 * Mutable answer bean of a Header and a string-to-string data map; both stay null until set.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

import java.util.Map;
import lib.visanet.com.pe.visanetlib.data.model.token.Header;

/**
 * Answer of the authorization call.
 */
public class AuthorizationResponse {

	private Header header;
	/**
	 * setDataMap keeps the given map itself, so the getter returns that same map.
	 */
	private Map<String, String> dataMap;

	public void setHeader(Header header){
		this.header = header;
	}

	public Header getHeader(){
		return header;
	}

	public void setDataMap(Map<String, String> dataMap){
		this.dataMap = dataMap;
	}

	public Map<String, String> getDataMap(){
		return dataMap;
	}
}
