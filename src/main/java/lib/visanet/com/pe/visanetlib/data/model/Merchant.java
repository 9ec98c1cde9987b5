/*
 * Mutable bean of the merchant settings that the configuration call returns: display data, Spanish
 * and English button labels, accepted brands and two flags. Setters store values unchecked, and
 * unset fields stay null or false.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Merchant configuration returned by the configuration call.
 */
public class Merchant {

	private String name;
	private String currency;
	/**
	 * mcc is held as text, so a code with a leading zero keeps it.
	 */
	private String mcc;
	private String commerceLogo;
	/**
	 * Pay and subscribe labels come in es and en pairs; this class holds both and picks neither.
	 */
	private String payButtonEs;
	private String payButtonEn;
	private String subscribeButtonEs;
	private String subscribeButtonEn;
	/**
	 * Both booleans default to false when the configuration never sets them.
	 */
	private boolean multimarca;
	/**
	 * setBrands keeps the caller's array, and getBrands returns that same array, so edits through
	 * either reference show in both.
	 */
	private String[] brands;
	private boolean onTokenBase64;

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setCurrency(String currency){
		this.currency = currency;
	}

	public String getCurrency(){
		return currency;
	}

	public void setMcc(String mcc){
		this.mcc = mcc;
	}

	public String getMcc(){
		return mcc;
	}

	public void setCommerceLogo(String commerceLogo){
		this.commerceLogo = commerceLogo;
	}

	public String getCommerceLogo(){
		return commerceLogo;
	}

	public void setPayButtonEs(String payButtonEs){
		this.payButtonEs = payButtonEs;
	}

	public String getPayButtonEs(){
		return payButtonEs;
	}

	public void setPayButtonEn(String payButtonEn){
		this.payButtonEn = payButtonEn;
	}

	public String getPayButtonEn(){
		return payButtonEn;
	}

	public void setSubscribeButtonEs(String subscribeButtonEs){
		this.subscribeButtonEs = subscribeButtonEs;
	}

	public String getSubscribeButtonEs(){
		return subscribeButtonEs;
	}

	public void setSubscribeButtonEn(String subscribeButtonEn){
		this.subscribeButtonEn = subscribeButtonEn;
	}

	public String getSubscribeButtonEn(){
		return subscribeButtonEn;
	}

	public void setMultimarca(boolean multimarca){
		this.multimarca = multimarca;
	}

	public boolean getMultimarca(){
		return multimarca;
	}

	public void setBrands(String[] brands){
		this.brands = brands;
	}

	public String[] getBrands(){
		return brands;
	}

	public void setOnTokenBase64(boolean onTokenBase64){
		this.onTokenBase64 = onTokenBase64;
	}

	public boolean getOnTokenBase64(){
		return onTokenBase64;
	}
}
