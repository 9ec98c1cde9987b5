/*
 * Mutable bean that nests data, order, alias, card and customer objects by reference beside four
 * strings. Setters store values unchecked, and a nested object left unset stays null.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.Alias;
import lib.visanet.com.pe.visanetlib.data.model.CardTransaction;
import lib.visanet.com.pe.visanetlib.data.model.Customer;
import lib.visanet.com.pe.visanetlib.data.model.OrderTransaction;

/**
 * Body of token/transaction/validate.
 */
public class TransactionRequest {

	private String channel;
	private String merchantId;
	/**
	 * clientIp is free text; no address format is checked.
	 */
	private String clientIp;
	/**
	 * data is built whole through TransactionData's constructor, since that class has no setter.
	 */
	private TransactionData data;
	private OrderTransaction order;
	/**
	 * alias and card are separate objects, and this class does not check that they describe the
	 * same card.
	 */
	private Alias alias;
	private CardTransaction card;
	private Customer customer;
	/**
	 * callbackUrl is a plain string, neither parsed nor checked.
	 */
	private String callbackUrl;

	public void setChannel(String channel){
		this.channel = channel;
	}

	public String getChannel(){
		return channel;
	}

	public void setMerchantId(String merchantId){
		this.merchantId = merchantId;
	}

	public String getMerchantId(){
		return merchantId;
	}

	public void setClientIp(String clientIp){
		this.clientIp = clientIp;
	}

	public String getClientIp(){
		return clientIp;
	}

	public void setData(TransactionData data){
		this.data = data;
	}

	public TransactionData getData(){
		return data;
	}

	public void setOrder(OrderTransaction order){
		this.order = order;
	}

	public OrderTransaction getOrder(){
		return order;
	}

	public void setAlias(Alias alias){
		this.alias = alias;
	}

	public Alias getAlias(){
		return alias;
	}

	public void setCard(CardTransaction card){
		this.card = card;
	}

	public CardTransaction getCard(){
		return card;
	}

	public void setCustomer(Customer customer){
		this.customer = customer;
	}

	public Customer getCustomer(){
		return customer;
	}

	public void setCallbackUrl(String callbackUrl){
		this.callbackUrl = callbackUrl;
	}

	public String getCallbackUrl(){
		return callbackUrl;
	}
}
