/*
 * Runs one payment end to end inside a Robolectric test. The library's endpoint points at a local
 * GatewayServer. The test fetches a security token from it over plain HTTP, stores every parameter
 * through VisaNetParameters, and builds the payment screen from the intent the merchant activity
 * recorded. The screen is driven by polling the main looper, and its result reaches the merchant
 * only once the screen is finishing. System properties override each default.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import gateway.GatewayServer;
import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetTokenizationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Does a merchant app's part under Robolectric, the library's host here: starts the gateway
 * stand-in, gets a security token from it as the merchant's backend would, stores the parameters,
 * starts the payment screen, types the card from -Dcard, -Dexpiry (MM/YY) and -Dcvv, taps Pay and
 * hands the screen's result back to the merchant activity, which prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantExample {

    @Test
    public void pay() throws Exception {
        GatewayServer gateway = GatewayServer.start();
        try {
            MerchantActivity merchant = Robolectric.buildActivity(MerchantActivity.class).setup().get();
            // The default argument is evaluated before getProperty runs, so the gateway is always
            // asked for a token; -DsecurityToken only replaces the value that is used.
            String securityToken = System.getProperty("securityToken", securityToken(gateway));
            VisaNetParameters.setEndpoint(merchant, gateway.baseUrl());
            VisaNetParameters.setSecurityToken(merchant, securityToken);
            VisaNetParameters.setMerchantId(merchant, System.getProperty("merchant", "100000001"));
            // Keeps at most nine digits of the clock, without leading zeros: 5000123456789 ms
            // gives "123456789", and 5000000000042 gives "42".
            VisaNetParameters.setPurchaseNumber(merchant, String.valueOf(System.currentTimeMillis() % 1000000000));
            double amount = Double.parseDouble(System.getProperty("amount", "25.50"));
            VisaNetParameters.setAmount(merchant, amount);
            VisaNetParameters.setTokenizationName(merchant, "Ana");
            VisaNetParameters.setTokenizationLastName(merchant, "Quispe");
            VisaNetParameters.setTokenizationEmail(merchant, "ana.quispe@example.com");
            VisaNetParameters.setTokenizationPhone(merchant, "987654321");
            HashMap<String, String> mdds = new HashMap<>();
            mdds.put("4", "ana.quispe@example.com");
            VisaNetParameters.setMdds(merchant, mdds);

            VisaNetTokenizationActivity.startVisaNet(merchant, amount);
            // Robolectric records the launch instead of running it. The recorded intent builds the
            // screen below and later lets receiveResult route the answer back to this request.
            ShadowActivity.IntentForResult started = shadowOf(merchant).getNextStartedActivityForResult();
            VisaNetTokenizationActivity screen = Robolectric.buildActivity(VisaNetTokenizationActivity.class, started.intent).setup().get();

            View loading = screen.findViewById(R.id.loading_view);
            // Stops waiting as soon as the screen closes itself, or once loading is hidden and Pay
            // is visible.
            waitFor(() -> screen.isFinishing() || (loading.getVisibility() == View.GONE && payShown(screen)));
            if (!screen.isFinishing()) {
                type(screen, R.id.card, System.getProperty("card", "4111111111111111"));
                type(screen, R.id.date, System.getProperty("expiry", "12/30"));
                type(screen, R.id.cvv, System.getProperty("cvv", "123"));
                screen.findViewById(R.id.pay).performClick();
                waitFor(screen::isFinishing);
            }
            if (screen.isFinishing()) {
                // receiveResult calls the merchant's onActivityResult with the screen's result
                // code and intent, matched through the intent recorded at launch.
                shadowOf(merchant).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            } else {
                System.out.println("merchant: the screen is still open; nothing was sent. Fields marked in error: " + marked(screen));
            }
        } finally {
            // Runs even when a step throws, so a failing step does not leave the server running.
            gateway.stop();
        }
    }

    /** The merchant's backend asks the gateway for a security token with its credentials. */
    private static String securityToken(GatewayServer gateway) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(gateway.baseUrl() + "api.security/v1/security").openConnection();
        String credentials = System.getProperty("credentials", "merchant.backend@example.com:backend-secret");
        // Basic authentication sends the user:password pair, UTF-8 encoded and turned into Base64
        // text, after the word Basic; -Dcredentials replaces the default pair.
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = connection.getInputStream()) {
            // The body is a JSON string, so Gson strips its quotes: a body of "abc" with its
            // quotes gives abc.
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), String.class);
        }
    }

    private static boolean payShown(VisaNetTokenizationActivity screen) {
        return screen.findViewById(R.id.pay).isShown();
    }

    /** Types one character at a time, as a keyboard would. */
    private static void type(VisaNetTokenizationActivity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        for (char c : text.toCharArray()) {
            // Each append fires the field's text watchers once, so "12/30" goes through five
            // separate edits, as typing would.
            field.append(String.valueOf(c));
        }
    }

    private static String marked(VisaNetTokenizationActivity screen) {
        // Drawables loaded from the same resource share one ConstantState, so the identity
        // comparison below finds the fields currently showing this background.
        Object error = AppCompatResources.getDrawable(screen, R.drawable.visanet_rounded_error_corners_bg_white).getConstantState();
        StringBuilder fields = new StringBuilder();
        for (int id : new int[]{R.id.card, R.id.date, R.id.cvv}) {
            View field = screen.findViewById(id);
            if (field.getBackground().getConstantState() == error) {
                fields.append(screen.getResources().getResourceEntryName(id)).append(' ');
            }
        }
        return fields.toString().trim();
    }

    /** Runs the main looper, where the REST answers arrive, until the condition holds. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about ten seconds of sleep. A condition that is already
        // true returns at once, and a timeout returns silently, so callers check the state again.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
