/*
 * Immutable error value: code and message are fixed by the constructor, with getters only and no
 * setters.
 */
package lib.visanet.com.pe.visanetlib.data.config;

/**
 * Error of a REST call: the HTTP code with the body's text, or code 0 when no answer came.
 */
public class VisaNetError {

	private int code;
	private String message;

	public VisaNetError(int code, String message){
		this.code = code;
		this.message = message;
	}

	public int getCode(){
		return code;
	}

	public String getMessage(){
		return message;
	}
}
