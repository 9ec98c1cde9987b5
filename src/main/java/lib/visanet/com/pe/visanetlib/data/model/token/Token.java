/*
 * Plain data holder for a token's id, owner id and expiry, all kept as Strings with no parsing or
 * checks. The expiry is stored as text, not converted to a date. toString quotes each field.
 */
package lib.visanet.com.pe.visanetlib.data.model.token;

public class Token{

	private String expireOn;

	private String tokenId;

	private String ownerId;

	public void setExpireOn(String expireOn){
		this.expireOn = expireOn;
	}

	public String getExpireOn(){
		return expireOn;
	}

	public void setTokenId(String tokenId){
		this.tokenId = tokenId;
	}

	public String getTokenId(){
		return tokenId;
	}

	public void setOwnerId(String ownerId){
		this.ownerId = ownerId;
	}

	public String getOwnerId(){
		return ownerId;
	}

	@Override
 	public String toString(){
		return 
			"Token{" + 
			"expireOn = '" + expireOn + '\'' + 
			",tokenId = '" + tokenId + '\'' + 
			",ownerId = '" + ownerId + '\'' + 
			"}";
		}
}
