/*
 * Mutable bean of eighteen fields. Every value but the mobile flag is a string, so amount, expiry
 * and ids must arrive already formatted by the caller. Nine fields, merchantId through
 * externalReferenceCode, share name and type with ValidateRequest. Setters store values unchecked,
 * and unset strings stay null.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

/**
 * Body of the MPI check: merchant, customer, card and order of the 3-D Secure path.
 */
public class CheckRequest {

	/**
	 * mobile defaults to false when never set; osType and mobileSessionId are free text.
	 */
	private boolean mobile;
	private String osType;
	private String mobileSessionId;
	private String merchantName;
	/**
	 * merchantURL is a plain string, neither parsed nor checked as a URL.
	 */
	private String merchantURL;
	/**
	 * merchantMCC is text, the same type as Merchant.getMcc, so it can be copied across with no
	 * conversion.
	 */
	private String merchantMCC;
	private String customerFirstName;
	private String customerLastName;
	private String customerEmail;
	private String merchantId;
	/**
	 * merchantReferenceCode and externalReferenceCode are independent strings; nothing here ties
	 * them to each other or to a purchase number.
	 */
	private String merchantReferenceCode;
	/**
	 * cardNumber keeps the full text given, with no masking or Luhn check here.
	 */
	private String cardNumber;
	/**
	 * Expiry year and month are strings here, unlike the int fields of CardTransaction, so a
	 * converting caller chooses the width, for example month 7 as "7" or "07".
	 */
	private String cardExpirationYear;
	private String cardExpirationMonth;
	private String cardType;
	private String orderCurrency;
	/**
	 * orderAmount is text, unlike the double in OrderTransaction: String.valueOf(25.5) gives
	 * "25.5", while the two-decimal form "25.50" needs explicit formatting.
	 */
	private String orderAmount;
	private String externalReferenceCode;

	public void setMobile(boolean mobile){
		this.mobile = mobile;
	}

	public boolean getMobile(){
		return mobile;
	}

	public void setOsType(String osType){
		this.osType = osType;
	}

	public String getOsType(){
		return osType;
	}

	public void setMobileSessionId(String mobileSessionId){
		this.mobileSessionId = mobileSessionId;
	}

	public String getMobileSessionId(){
		return mobileSessionId;
	}

	public void setMerchantName(String merchantName){
		this.merchantName = merchantName;
	}

	public String getMerchantName(){
		return merchantName;
	}

	public void setMerchantURL(String merchantURL){
		this.merchantURL = merchantURL;
	}

	public String getMerchantURL(){
		return merchantURL;
	}

	public void setMerchantMCC(String merchantMCC){
		this.merchantMCC = merchantMCC;
	}

	public String getMerchantMCC(){
		return merchantMCC;
	}

	public void setCustomerFirstName(String customerFirstName){
		this.customerFirstName = customerFirstName;
	}

	public String getCustomerFirstName(){
		return customerFirstName;
	}

	public void setCustomerLastName(String customerLastName){
		this.customerLastName = customerLastName;
	}

	public String getCustomerLastName(){
		return customerLastName;
	}

	public void setCustomerEmail(String customerEmail){
		this.customerEmail = customerEmail;
	}

	public String getCustomerEmail(){
		return customerEmail;
	}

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
}
