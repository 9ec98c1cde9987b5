/*
 * Plain data holder for three header values: a transaction date kept as a long, a millisecond
 * count and a transaction UUID string. Setters store values as given, with no checks. toString
 * prints each field in quotes.
 */
package lib.visanet.com.pe.visanetlib.data.model.token;

public class Header {

	private long ecoreTransactionDate;
	private int millis;
	private String ecoreTransactionUUID;

	public void setEcoreTransactionDate(long ecoreTransactionDate){
		this.ecoreTransactionDate = ecoreTransactionDate;
	}

	public long getEcoreTransactionDate(){
		return ecoreTransactionDate;
	}

	public void setMillis(int millis){
		this.millis = millis;
	}

	public int getMillis(){
		return millis;
	}

	public void setEcoreTransactionUUID(String ecoreTransactionUUID){
		this.ecoreTransactionUUID = ecoreTransactionUUID;
	}

	public String getEcoreTransactionUUID(){
		return ecoreTransactionUUID;
	}

	@Override
 	public String toString(){
		return 
			"Header{" + 
			"ecoreTransactionDate = '" + ecoreTransactionDate + '\'' + 
			",millis = '" + millis + '\'' + 
			",ecoreTransactionUUID = '" + ecoreTransactionUUID + '\'' + 
			"}";
		}
}
