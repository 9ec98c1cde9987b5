/*
 * Holds the parsed transaction answer: a 3-D Secure flag, a token id and a DataMap whose values
 * later calls carry forward.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Answer of token/transaction/validate.
 */
public class TransactionResponse {

	/**
	 * isMpi returns false until setMpi(true) runs, because boolean fields start false.
	 */
	private boolean mpi;
	private String tokenId;
	private DataMap dataMap;

	public void setMpi(boolean mpi){
		this.mpi = mpi;
	}

	public boolean isMpi(){
		return mpi;
	}

	public void setTokenId(String tokenId){
		this.tokenId = tokenId;
	}

	public String getTokenId(){
		return tokenId;
	}

	public void setDataMap(DataMap dataMap){
		this.dataMap = dataMap;
	}

	public DataMap getDataMap(){
		return dataMap;
	}

	/**
	 * Values of the transaction that the next calls carry on.
	 */
	public static class DataMap {

		/**
		 * All four DataMap fields start null; each getter returns null until its setter has run.
		 */
		private String transactionToken;
		private String orderId;
		private String cardType;
		private String jwt;

		public void setTransactionToken(String transactionToken){
			this.transactionToken = transactionToken;
		}

		public String getTransactionToken(){
			return transactionToken;
		}

		public void setOrderId(String orderId){
			this.orderId = orderId;
		}

		public String getOrderId(){
			return orderId;
		}

		public void setCardType(String cardType){
			this.cardType = cardType;
		}

		public String getCardType(){
			return cardType;
		}

		public void setJwt(String jwt){
			this.jwt = jwt;
		}

		public String getJwt(){
			return jwt;
		}
	}
}
