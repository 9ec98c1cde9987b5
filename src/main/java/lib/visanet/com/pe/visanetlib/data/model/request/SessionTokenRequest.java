/*
 * Mutable bean of channel text, two double amounts and an Antifraud block kept by reference.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.Antifraud;

/**
 * Body of the session-token call.
 */
public class SessionTokenRequest {

	private String channel;
	private double amount;
	/**
	 * Defaults to 0.0 when unset, so a request built without it holds zero rather than a missing
	 * value.
	 */
	private double recurrenceMaxAmount;
	private Antifraud antifraud;

	public void setChannel(String channel){
		this.channel = channel;
	}

	public String getChannel(){
		return channel;
	}

	public void setAmount(double amount){
		this.amount = amount;
	}

	public double getAmount(){
		return amount;
	}

	public void setRecurrenceMaxAmount(double recurrenceMaxAmount){
		this.recurrenceMaxAmount = recurrenceMaxAmount;
	}

	public double getRecurrenceMaxAmount(){
		return recurrenceMaxAmount;
	}

	public void setAntifraud(Antifraud antifraud){
		this.antifraud = antifraud;
	}

	public Antifraud getAntifraud(){
		return antifraud;
	}
}
