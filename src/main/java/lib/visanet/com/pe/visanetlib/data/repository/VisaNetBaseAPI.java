/*
 * Gives every REST client interface one shared cancel method; each implementation defines what
 * cancel does.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

/**
 * Common part of every REST client interface.
 */
public interface VisaNetBaseAPI {

	void cancel();
}
