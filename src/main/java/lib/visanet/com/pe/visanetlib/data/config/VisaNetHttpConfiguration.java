/*
 * Process-wide singleton. Each getInstance call replaces the stored context with the caller's
 * application context, and every buildCustomHttpClient call builds a fresh OkHttp client from the
 * settings stored at that moment.
 */
package lib.visanet.com.pe.visanetlib.data.config;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/**
 * One instance per process that builds the OkHttp client of every REST client. When a certificate
 * host and pin are stored, the client pins that host to the pin.
 */
public class VisaNetHttpConfiguration {

	private static VisaNetHttpConfiguration instance;
	private Context context;

	public static synchronized VisaNetHttpConfiguration getInstance(Context context){
		if (instance == null) {
			instance = new VisaNetHttpConfiguration();
		}
		// The caller's settings are read when it builds its client.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public OkHttpClient buildCustomHttpClient(){
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		String host = VisaNetParameters.getCertificateHost(context);
		String pin = VisaNetParameters.getCertificatePin(context);
		// Both values must be non-empty: a host with no pin gives an unpinned client.
		if (!host.equals("") && !pin.equals("")) {
			builder.certificatePinner(new CertificatePinner.Builder().add(host, pin).build());
		}
		return builder.build();
	}
}
