/*
 * Mutable bean holding country and city strings; neither setter validates, and unset fields stay
 * null.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Billing address of an order or an antifraud block.
 */
public class Address {

	private String country;
	private String city;

	public void setCountry(String country){
		this.country = country;
	}

	public String getCountry(){
		return country;
	}

	public void setCity(String city){
		this.city = city;
	}

	public String getCity(){
		return city;
	}
}
