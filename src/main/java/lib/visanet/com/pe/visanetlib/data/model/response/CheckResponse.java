/*
 * Mutable answer bean of a decision text, an int reason code and a nested Data block. The Data
 * block holds the enrollment reply's ACS URL, PaReq and authentication transaction id.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Answer of the MPI check; reason code 475 asks for a challenge, 100 needs none.
 */
public class CheckResponse {

	private String decision;
	/**
	 * reasonCode is an int, so it reads 0 when never set, a value distinct from both 475 and 100.
	 */
	private int reasonCode;
	/**
	 * data stays null until set, so callers reading getData().getPayerAuthEnrollReplyAcsURL() need
	 * the block to be present first.
	 */
	private Data data;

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

	public void setData(Data data){
		this.data = data;
	}

	public Data getData(){
		return data;
	}

	/**
	 * Enrollment reply of a card that needs the challenge.
	 */
	public static class Data {

		/**
		 * Data is a static nested class, so it is created without a CheckResponse instance and
		 * holds its three strings as given.
		 */
		private String payerAuthEnrollReplyAcsURL;
		private String payerAuthEnrollReplyPaReq;
		private String payerAuthEnrollReplyAuthenticationTransactionID;

		public void setPayerAuthEnrollReplyAcsURL(String payerAuthEnrollReplyAcsURL){
			this.payerAuthEnrollReplyAcsURL = payerAuthEnrollReplyAcsURL;
		}

		public String getPayerAuthEnrollReplyAcsURL(){
			return payerAuthEnrollReplyAcsURL;
		}

		public void setPayerAuthEnrollReplyPaReq(String payerAuthEnrollReplyPaReq){
			this.payerAuthEnrollReplyPaReq = payerAuthEnrollReplyPaReq;
		}

		public String getPayerAuthEnrollReplyPaReq(){
			return payerAuthEnrollReplyPaReq;
		}

		public void setPayerAuthEnrollReplyAuthenticationTransactionID(String payerAuthEnrollReplyAuthenticationTransactionID){
			this.payerAuthEnrollReplyAuthenticationTransactionID = payerAuthEnrollReplyAuthenticationTransactionID;
		}

		public String getPayerAuthEnrollReplyAuthenticationTransactionID(){
			return payerAuthEnrollReplyAuthenticationTransactionID;
		}
	}
}
