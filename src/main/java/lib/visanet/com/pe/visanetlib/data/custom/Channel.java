/*
 * Three fixed sales channels, and a parser that never fails.
 */
package lib.visanet.com.pe.visanetlib.data.custom;

/**
 * Sales channel of the payment; VisaNetParameters stores its lower-case name.
 */
public enum Channel {
	MOBILE,
	CALLCENTER,
	RECURRENT;

	/**
	 * Reads a stored name in any letter case; anything else gives MOBILE.
	 */
	public static Channel parse(String value){
		for (Channel channel : values()) {
			if (channel.name().equalsIgnoreCase(value)) {
				return channel;
			}
		}
		// "recurrent" gives RECURRENT, while null or an unknown name such as "web" gives MOBILE.
		return MOBILE;
	}
}
