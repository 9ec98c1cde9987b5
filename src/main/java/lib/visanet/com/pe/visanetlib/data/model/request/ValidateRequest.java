/*
 * Mutable bean of ten strings. Every card, order and reference value is text, so the caller
 * decides formats such as two-digit months or decimal places. The first nine fields share names
 * and types with CheckRequest, so their values can be copied one to one; transactionId is the only
 * field CheckRequest lacks.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

/**
 * Body of the MPI validate call after the 3-D Secure challenge.
 */
public class ValidateRequest {

	private String merchantId;
	private String merchantReferenceCode;
	/**
	 * cardNumber is the full text given; nothing here masks it.
	 */
	private String cardNumber;
	private String cardExpirationYear;
	private String cardExpirationMonth;
	private String cardType;
	private String orderCurrency;
	/**
	 * orderAmount is a string, so a double must be formatted first, for example 25.5 to "25.50" if
	 * two decimals are wanted.
	 */
	private String orderAmount;
	private String externalReferenceCode;
	/**
	 * transactionId defaults to null, and no check in this class ties it to any other field.
	 */
	private String transactionId;

	public void setMerchantId(String merchantId){
		this.merchantId = merchantId;
	}

	public String getMerchantId(){
		return merchantId;
	}

	public void setMerchantReferenceCode(String merchantReferenceCode){
		this.merchantReferenceCode = merchantReferenceCode;
	}

	public String getMerchantReferenceCode(){
		return merchantReferenceCode;
	}

	public void setCardNumber(String cardNumber){
		this.cardNumber = cardNumber;
	}

	public String getCardNumber(){
		return cardNumber;
	}

	public void setCardExpirationYear(String cardExpirationYear){
		this.cardExpirationYear = cardExpirationYear;
	}

	public String getCardExpirationYear(){
		return cardExpirationYear;
	}

	public void setCardExpirationMonth(String cardExpirationMonth){
		this.cardExpirationMonth = cardExpirationMonth;
	}

	public String getCardExpirationMonth(){
		return cardExpirationMonth;
	}

	public void setCardType(String cardType){
		this.cardType = cardType;
	}

	public String getCardType(){
		return cardType;
	}

	public void setOrderCurrency(String orderCurrency){
		this.orderCurrency = orderCurrency;
	}

	public String getOrderCurrency(){
		return orderCurrency;
	}

	public void setOrderAmount(String orderAmount){
		this.orderAmount = orderAmount;
	}

	public String getOrderAmount(){
		return orderAmount;
	}

	public void setExternalReferenceCode(String externalReferenceCode){
		this.externalReferenceCode = externalReferenceCode;
	}

	public String getExternalReferenceCode(){
		return externalReferenceCode;
	}

	public void setTransactionId(String transactionId){
		this.transactionId = transactionId;
	}

	public String getTransactionId(){
		return transactionId;
	}
}
