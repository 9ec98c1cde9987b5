/*
 * Mutable bean of one order. The amount is a double, and the billing address is an Address object
 * kept by reference.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Order of a transaction: purchase number, amount, currency and billing address.
 */
public class OrderTransaction {

	private String purchaseNumber;
	/**
	 * A double amount such as 25.50 is held as 25.5, and amounts with many decimals may not be
	 * exact in binary.
	 */
	private double amount;
	private String currency;
	private Address billingAddress;

	public void setPurchaseNumber(String purchaseNumber){
		this.purchaseNumber = purchaseNumber;
	}

	public String getPurchaseNumber(){
		return purchaseNumber;
	}

	public void setAmount(double amount){
		this.amount = amount;
	}

	public double getAmount(){
		return amount;
	}

	public void setCurrency(String currency){
		this.currency = currency;
	}

	public String getCurrency(){
		return currency;
	}

	public void setBillingAddress(Address billingAddress){
		this.billingAddress = billingAddress;
	}

	public Address getBillingAddress(){
		return billingAddress;
	}
}
