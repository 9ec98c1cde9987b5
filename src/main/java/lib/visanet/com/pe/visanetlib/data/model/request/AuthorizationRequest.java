/*
 * Mutable bean that ties a channel name, a countable flag, an order and a card into one request;
 * the nested objects are kept by reference.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.CardTransaction;
import lib.visanet.com.pe.visanetlib.data.model.OrderTransaction;

/**
 * Body of the authorization call.
 */
public class AuthorizationRequest {

	/**
	 * channel is a string, not a Channel, so any text is accepted here; only Channel.parse maps
	 * unknown names to MOBILE.
	 */
	private String channel;
	private boolean countable;
	private OrderTransaction order;
	private CardTransaction card;

	public void setChannel(String channel){
		this.channel = channel;
	}

	public String getChannel(){
		return channel;
	}

	public void setCountable(boolean countable){
		this.countable = countable;
	}

	public boolean getCountable(){
		return countable;
	}

	public void setOrder(OrderTransaction order){
		this.order = order;
	}

	public OrderTransaction getOrder(){
		return order;
	}

	public void setCard(CardTransaction card){
		this.card = card;
	}

	public CardTransaction getCard(){
		return card;
	}
}
