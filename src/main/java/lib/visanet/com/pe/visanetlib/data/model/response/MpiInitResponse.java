package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Answer of the 3-D Secure set-up; it carries nothing, and the presenter hands on null.
 */
public class MpiInitResponse {
}
