/*
 * Holds the card-token answer's header and token; the tests read the owner id and the expiry date
 * from the token part.
 */
package lib.visanet.com.pe.visanetlib.data.model.token;

/**
 * Answer of the card-token query: header and token.
 */
public class TransactionTokenResponse {

	private Header header;
	private Token token;

	public void setHeader(Header header){
		this.header = header;
	}

	public Header getHeader(){
		return header;
	}

	public void setToken(Token token){
		this.token = token;
	}

	public Token getToken(){
		return token;
	}
}
