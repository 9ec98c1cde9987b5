/*
 * Mutable bean of one saved card: token id, alias, card number, brand and a CVV2 flag, all stored
 * as given.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * A saved card of the user, as listed by RetrieveListAdapter.
 */
public class CardRetrieve {

	private String tokenId;
	private String alias;
	/**
	 * cardNumber is text stored as given; this class neither masks nor checks it.
	 */
	private String cardNumber;
	private String brand;
	/**
	 * Defaults to false when never set.
	 */
	private boolean requestCVV2;

	public void setTokenId(String tokenId){
		this.tokenId = tokenId;
	}

	public String getTokenId(){
		return tokenId;
	}

	public void setAlias(String alias){
		this.alias = alias;
	}

	public String getAlias(){
		return alias;
	}

	public void setCardNumber(String cardNumber){
		this.cardNumber = cardNumber;
	}

	public String getCardNumber(){
		return cardNumber;
	}

	public void setBrand(String brand){
		this.brand = brand;
	}

	public String getBrand(){
		return brand;
	}

	public void setRequestCVV2(boolean requestCVV2){
		this.requestCVV2 = requestCVV2;
	}

	public boolean isRequestCVV2(){
		return requestCVV2;
	}
}
