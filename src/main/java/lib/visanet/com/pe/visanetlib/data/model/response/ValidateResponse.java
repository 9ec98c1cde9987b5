/*
 * Holds the decision text and numeric reason code of a validate answer; the tests expect decisions
 * such as ACCEPT and REJECT.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Answer of the validate calls.
 */
public class ValidateResponse {

	private String decision;
	/**
	 * Reads 0 until setReasonCode runs.
	 */
	private int reasonCode;

	public void setDecision(String decision){
		this.decision = decision;
	}

	public String getDecision(){
		return decision;
	}

	public void setReasonCode(int reasonCode){
		this.reasonCode = reasonCode;
	}

	public int getReasonCode(){
		return reasonCode;
	}
}
