/*
 * Mutable bean of a transaction card. Nothing here enforces that only one of token id or card
 * number is filled, so the caller makes that choice.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Card of a transaction: a token id for a saved card, or number and expiry for a new one.
 */
public class CardTransaction {

	private String tokenId;
	private String alias;
	private String cardNumber;
	/**
	 * cvv2 is a string, so leading zeros survive.
	 */
	private String cvv2;
	/**
	 * Expiry month and year are ints that default to 0 when unset, so a missing expiry reads as 0
	 * rather than null.
	 */
	private int expirationMonth;
	private int expirationYear;
	/**
	 * verify defaults to false when never set.
	 */
	private boolean verify;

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

	public void setCvv2(String cvv2){
		this.cvv2 = cvv2;
	}

	public String getCvv2(){
		return cvv2;
	}

	public void setExpirationMonth(int expirationMonth){
		this.expirationMonth = expirationMonth;
	}

	public int getExpirationMonth(){
		return expirationMonth;
	}

	public void setExpirationYear(int expirationYear){
		this.expirationYear = expirationYear;
	}

	public int getExpirationYear(){
		return expirationYear;
	}

	public void setVerify(boolean verify){
		this.verify = verify;
	}

	public boolean getVerify(){
		return verify;
	}
}
