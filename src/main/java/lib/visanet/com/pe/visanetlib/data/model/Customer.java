/*
 * Mutable bean of four card-holder strings. Setters store values unchecked, so email and phone
 * format are the caller's concern, and unset fields stay null.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Card holder data sent with a new card.
 */
public class Customer {

	private String firstName;
	private String lastName;
	private String email;
	/**
	 * phoneNumber is text, so it keeps any leading zero or plus sign.
	 */
	private String phoneNumber;

	public void setFirstName(String firstName){
		this.firstName = firstName;
	}

	public String getFirstName(){
		return firstName;
	}

	public void setLastName(String lastName){
		this.lastName = lastName;
	}

	public String getLastName(){
		return lastName;
	}

	public void setEmail(String email){
		this.email = email;
	}

	public String getEmail(){
		return email;
	}

	public void setPhoneNumber(String phoneNumber){
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber(){
		return phoneNumber;
	}
}
