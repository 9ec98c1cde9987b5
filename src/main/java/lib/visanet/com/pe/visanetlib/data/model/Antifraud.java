/*
 * Mutable bean grouping a fingerprint id, a client IP, merchant-defined data and a billing
 * address; fields stay null until set.
 */
package lib.visanet.com.pe.visanetlib.data.model;

import java.util.HashMap;

/**
 * Antifraud block of the session-token request.
 */
public class Antifraud {

	private String deviceFingerprintId;
	private String clientIp;
	private HashMap<String, String> merchantDefineData;
	private Address billingAddress;

	public void setDeviceFingerprintId(String deviceFingerprintId){
		this.deviceFingerprintId = deviceFingerprintId;
	}

	public String getDeviceFingerprintId(){
		return deviceFingerprintId;
	}

	public void setClientIp(String clientIp){
		this.clientIp = clientIp;
	}

	public String getClientIp(){
		return clientIp;
	}

	/**
	 * Keeps the caller's map itself, not a copy. Later changes to that map show in this object,
	 * and the getter hands out the same map.
	 */
	public void setMerchantDefineData(HashMap<String, String> merchantDefineData){
		this.merchantDefineData = merchantDefineData;
	}

	public HashMap<String, String> getMerchantDefineData(){
		return merchantDefineData;
	}

	public void setBillingAddress(Address billingAddress){
		this.billingAddress = billingAddress;
	}

	public Address getBillingAddress(){
		return billingAddress;
	}
}
