/*
 * Holds one category string that the screen's onQueryBinSuccess reads; in the tests [N] and [R]
 * each end the screen with an error, while [A] leaves no error extra.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Category of a card bin; [N] is blacklisted, [R] risky.
 */
public class QueryBinResponse {

	private String category;

	public void setCategory(String category){
		this.category = category;
	}

	public String getCategory(){
		return category;
	}

	@Override
	public String toString(){
		return "QueryBinResponse{category='" + category + "'}";
	}
}
