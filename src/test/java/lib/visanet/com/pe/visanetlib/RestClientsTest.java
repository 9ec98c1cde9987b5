package lib.visanet.com.pe.visanetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;

import javax.net.ssl.SSLPeerUnverifiedException;
import java.util.function.Consumer;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.CardTransaction;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.OrderTransaction;
import lib.visanet.com.pe.visanetlib.data.model.request.AuthorizationRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidationRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.AuthorizationResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetAuthorizationRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetConfigurationRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCreateSessionTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCreateTransactionRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetMpiCheckRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetMpiValidateRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetQueryCardTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetValidateRestImpl;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetTokenizationActivity;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The REST clients as public calls, built from their constructors. */
@RunWith(RobolectricTestRunner.class)
public class RestClientsTest extends GatewayTest {

    /** Runs a call and returns its one outcome: the parsed body or the VisaNetError. */
    private static Object call(Consumer<NiubizObjectResponseHandler> request) throws InterruptedException {
        // Slot 0 takes the first callback and slot 1 any later one, so a handler that reports
        // twice is caught by the assert below.
        Object[] outcome = new Object[2];
        request.accept(new NiubizObjectResponseHandler() {
            public void onSuccess(Object response) {
                outcome[outcome[0] == null ? 0 : 1] = response;
            }

            public void onError(VisaNetError error) {
                outcome[outcome[0] == null ? 0 : 1] = error;
            }
        });
        // Waits for a first outcome, then idles the looper once more so that a second callback
        // already queued lands in slot 1.
        waitFor(() -> outcome[0] != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Passes only when exactly one callback fired.
        assertEquals(null, outcome[1]);
        // If no callback arrives within waitFor's limit, this returns null and the caller's cast
        // or assert fails.
        return outcome[0];
    }

    private static CardTransaction card(String number) {
        // Month 11 and year 31 are fixed; only the card number varies between cases.
        CardTransaction card = new CardTransaction();
        card.setCardNumber(number);
        card.setExpirationMonth(11);
        card.setExpirationYear(31);
        return card;
    }

    private static void assertError(int code, String message, Object outcome) {
        // Throws ClassCastException when the call succeeded instead of reporting an error.
        VisaNetError error = (VisaNetError) outcome;
        assertEquals(code, error.getCode());
        assertEquals(message, error.getMessage());
    }

    @Test
    public void authorizationAnswersFromTheRequestAndRefusesAnUnknownToken() throws Exception {
        merchant("100000001", 10);
        // The later switch to "not-issued" turns the answer into a 401, so the authorization
        // client uses the token in VisaNetStorage; the issued security token is copied there
        // first.
        VisaNetStorage.saveToken(context, VisaNetParameters.getSecurityToken(context));
        VisaNetAuthorizationRestImpl client = new VisaNetAuthorizationRestImpl(context);
        // Each row holds the card number, the amount text, the masked card expected back (first
        // six and last four digits kept) and the amount with two decimals, so 7.5 gives 7.50.
        String[][] cases = {{"4111111111111111", "10", "411111******1111", "10.00"}, {"5555555555554444", "7.5", "555555******4444", "7.50"}};
        for (String[] c : cases) {
            AuthorizationRequest request = new AuthorizationRequest();
            OrderTransaction order = new OrderTransaction();
            // The purchase number is P plus the amount text, for example P10, and must come back
            // unchanged.
            order.setPurchaseNumber("P" + c[1]);
            order.setAmount(Double.parseDouble(c[1]));
            request.setOrder(order);
            request.setCard(card(c[0]));
            AuthorizationResponse response = (AuthorizationResponse) call(h -> client.authorization(context, request, h));
            assertEquals(c[2], response.getDataMap().get("CARD"));
            assertEquals(c[3], response.getDataMap().get("AMOUNT"));
            assertEquals("P" + c[1], response.getDataMap().get("PURCHASE_NUMBER"));
        }
        // A token the server never issued gives 401 with its message, even for an empty request.
        VisaNetStorage.saveToken(context, "not-issued");
        assertError(401, "Unauthorized access", call(h -> client.authorization(context, new AuthorizationRequest(), h)));
    }

    @Test
    public void validatePlainAndEncryptedWithTheIssuedKey() throws Exception {
        merchant("100000001", 10);
        // The first pass sends plain bodies with the security token. The second pass stores the
        // security-keys answer as the token with the keys flag set, and the body is then encrypted
        // with an issued key.
        for (boolean keys : new boolean[]{false, true}) {
            VisaNetParameters.setSecurityKeys(context, keys);
            VisaNetStorage.saveToken(context, keys ? fetch("api.security/v2/security/keys", basic()) : VisaNetParameters.getSecurityToken(context));
            // Rebuilt on every pass, after that pass's flag and token are stored.
            VisaNetValidateRestImpl client = new VisaNetValidateRestImpl(context);
            // A Luhn-valid card is accepted; the same number with a changed last digit is
            // rejected.
            for (String[] c : new String[][]{{"4111111111111111", "ACCEPT"}, {"4111111111111112", "REJECT"}}) {
                ValidationRequest request = new ValidationRequest();
                request.setCard(card(c[0]));
                assertEquals(c[1], ((ValidateResponse) call(h -> client.validate(context, request, h))).getDecision());
            }
        }
    }

    @Test
    public void configurationTakesTheAccessTokenOfTheStoredKeys() throws Exception {
        merchant("100000001", 10);
        VisaNetParameters.setSecurityKeys(context, true);
        // Stores the whole keys answer as the token; with the keys flag set, the configuration
        // client is expected to use the access token inside it.
        VisaNetStorage.saveToken(context, fetch("api.security/v2/security/keys", basic()));
        // Each merchant id maps to a store name on the server, and a new client is built after
        // each id change.
        for (String[] c : new String[][]{{"100000001", "Tienda Uno"}, {"100000002", "Tienda Dos"}}) {
            VisaNetParameters.setMerchantId(context, c[0]);
            VisaNetConfigurationRestImpl client = new VisaNetConfigurationRestImpl(context);
            assertEquals(c[1], ((Merchant) call(h -> client.configurationMerchant(context, h))).getName());
        }
        VisaNetParameters.setMerchantId(context, "999");
        VisaNetConfigurationRestImpl client = new VisaNetConfigurationRestImpl(context);
        // An unknown merchant gives 404, with the server's message naming the id.
        assertError(404, "Unknown merchant 999", call(h -> client.configurationMerchant(context, h)));
    }

    @Test
    public void everyClientReportsARefusalWithItsCodeAndBody() throws Exception {
        merchant("100000001", 10);
        // Neither token is known to the server, so every client below meets a refusal.
        VisaNetStorage.saveToken(context, "not-issued");
        VisaNetStorage.saveSessionToken(context, "not-issued");
        // Empty requests still draw the 401 and its body.
        assertError(401, "Unauthorized access", call(h -> new VisaNetCreateSessionTokenRestImpl(context).createSessionToken(context, new SessionTokenRequest(), h)));
        assertError(401, "Unauthorized access", call(h -> new VisaNetCreateTransactionRestImpl(context).createTransaction(context, new TransactionRequest(), h)));
        assertError(401, "Unauthorized access", call(h -> new VisaNetQueryCardTokenRestImpl(context).queryCardToken(context, "ABC", h)));
        CheckRequest check = new CheckRequest();
        check.setCardNumber("4111111111111111");
        check.setExternalReferenceCode("ABC");
        // The 3-D Secure check and validate calls answer 400 for reference ABC, each with its own
        // message, not the 401 the other clients get.
        assertError(400, "Unknown external reference code", call(h -> new VisaNetMpiCheckRestImpl(context).mpiCheck(context, check, h)));
        ValidateRequest validate = new ValidateRequest();
        validate.setTransactionId("ABC");
        assertError(400, "Unknown authentication transaction", call(h -> new VisaNetMpiValidateRestImpl(context).mpiValidate(context, validate, h)));
    }

    @Test
    public void serverErrorAndDroppedConnection() throws Exception {
        MockWebServer server = new MockWebServer();
        // Answers are served in order: the first call gets a 500 with a plain body, and the second
        // a connection closed before any answer.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("gateway down"));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.start();
        try {
            // Points the clients at the mock server, which does not check the token.
            VisaNetParameters.setEndpoint(context, server.url("/").toString());
            VisaNetStorage.saveToken(context, "token");
            VisaNetQueryCardTokenRestImpl client = new VisaNetQueryCardTokenRestImpl(context);
            // An HTTP error status becomes a VisaNetError with that code and the raw body as its
            // message.
            assertError(500, "gateway down", call(h -> client.queryCardToken(context, "ABC", h)));
            // A dropped connection has no status, so the error code is 0.
            assertEquals(0, ((VisaNetError) call(h -> client.queryCardToken(context, "ABC", h))).getCode());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void storedHostAndPinArePinned() throws Exception {
        // A self-signed certificate for localhost. The client trusts it directly, so only the pin
        // decides whether the connection is accepted.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates client = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        MockWebServer server = new MockWebServer();
        // false means no proxy tunnel: the server speaks TLS directly.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.enqueue(new MockResponse().setBody("pinned"));
        server.start();
        try {
            VisaNetParameters.setCertificateHost(context, "localhost");
            // The first pass pins an unrelated certificate and must be refused; the second pins
            // the server's own certificate and must succeed.
            for (HeldCertificate pinned : new HeldCertificate[]{new HeldCertificate.Builder().build(), certificate}) {
                // CertificatePinner.pin gives the sha256/ hash of the certificate's public key,
                // the form the stored pin takes.
                VisaNetParameters.setCertificatePin(context, CertificatePinner.pin(pinned.certificate()));
                // The library's client brings a pinner built from the stored host and pin. Only
                // the trust is replaced, so that the self-signed server is accepted.
                OkHttpClient pinning = VisaNetHttpConfiguration.getInstance(context).buildCustomHttpClient()
                        .newBuilder().sslSocketFactory(client.sslSocketFactory(), client.trustManager()).build();
                // Forces the URL host to localhost so it matches the pinned host name.
                Request request = new Request.Builder().url(server.url("/").newBuilder().host("localhost").build()).build();
                try (Response response = pinning.newCall(request).execute()) {
                    // Reaching here means the pin matched, which may only happen for the server's
                    // own certificate.
                    assertSame(certificate, pinned);
                    assertEquals("pinned", response.body().string());
                } catch (SSLPeerUnverifiedException refused) {
                    // A refusal is accepted only for the unrelated pin, and OkHttp's message must
                    // say Certificate pinning failure.
                    assertTrue(pinned != certificate && refused.getMessage().contains("Certificate pinning failure"));
                }
            }
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void sessionTokenRequestPrefixesTheMerchantDefineData() throws Exception {
        MockWebServer server = new MockWebServer();
        // A single 401 answer. The screen's first request is captured and then refused, which ends
        // the screen with that body as the error.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("stop"));
        server.start();
        try {
            VisaNetParameters.setEndpoint(context, server.url("/").toString());
            VisaNetParameters.setSecurityToken(context, "token");
            HashMap<String, String> mdds = new HashMap<>();
            // The MDD keys are bare numbers here; the body must carry them prefixed as MDD4 and
            // MDD21 inside merchantDefineData.
            mdds.put("4", "ana@example.com");
            mdds.put("21", "0");
            VisaNetParameters.setMdds(context, mdds);
            VisaNetTokenizationActivity screen = startScreen(10, null);
            // takeRequest returns the first request the screen sent, which per the test name is
            // the session-token call.
            String body = server.takeRequest().getBody().readUtf8();
            assertTrue(body, body.contains("\"merchantDefineData\":{") && body.contains("\"MDD4\":\"ana@example.com\"") && body.contains("\"MDD21\":\"0\""));
            // The 401 body becomes the keyError extra.
            assertEquals("stop", result(screen, "keyError"));
        } finally {
            server.shutdown();
        }
    }
}
