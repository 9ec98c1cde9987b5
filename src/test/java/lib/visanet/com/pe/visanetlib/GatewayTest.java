/*
 * Shared base for the Robolectric tests. Each test gets a fresh GatewayServer and the application
 * context, stores parameters in VisaNetParameters (usually through merchant), opens
 * VisaNetTokenizationActivity with startScreen, drives it with type and pay, and reads the outcome
 * with result and marked. REST answers arrive on the main looper, so every wait goes through
 * waitFor, which idles that looper between checks.
 */
package lib.visanet.com.pe.visanetlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import java.util.function.BooleanSupplier;

import gateway.GatewayServer;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetTokenizationActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the gateway stand-in and drives the payment screen as a merchant app and a user would.
 */
public abstract class GatewayTest {

    protected GatewayServer gateway;
    protected Context context;

    /**
     * Runs before every test, so each test has its own server and base URL; stopGateway shuts it
     * down afterwards.
     */
    @Before
    public void startGateway() throws Exception {
        gateway = GatewayServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /**
     * Sends a GET with the given Authorization header and parses the body as a JSON string, which
     * strips the quotes of a quoted token. A status of 400 or above makes getInputStream throw an
     * IOException.
     */
    protected String fetch(String path, String authorization) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(gateway.baseUrl() + path).openConnection();
        connection.setRequestProperty("Authorization", authorization);
        try (InputStream in = connection.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), String.class);
        }
    }

    protected static String basic() {
        return "Basic " + Base64.getEncoder().encodeToString("merchant.backend@example.com:backend-secret".getBytes(StandardCharsets.UTF_8));
    }

    /** Stores a merchant's parameters with a security token that the stand-in issued. */
    protected void merchant(String merchantId, double amount) throws Exception {
        // Points the library at this test's server.
        VisaNetParameters.setEndpoint(context, gateway.baseUrl());
        // A token the server actually issued, so later calls pass its check. Tests that want a
        // refusal overwrite it afterwards with "not-issued".
        VisaNetParameters.setSecurityToken(context, fetch("api.security/v1/security", basic()));
        VisaNetParameters.setMerchantId(context, merchantId);
        VisaNetParameters.setPurchaseNumber(context, "2024001");
        VisaNetParameters.setAmount(context, amount);
        VisaNetParameters.setTokenizationName(context, "Ana");
        VisaNetParameters.setTokenizationLastName(context, "Quispe");
        VisaNetParameters.setTokenizationEmail(context, "ana@example.com");
    }

    /** startVisaNet from a merchant activity, then the screen from the intent it started. */
    protected VisaNetTokenizationActivity startScreen(double amount, VisaNetViewAuthorizationCustom custom) throws Exception {
        // A bare Activity plays the merchant app; setup takes it to resumed so that it can start
        // an activity for result.
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        if (custom == null) {
            VisaNetTokenizationActivity.startVisaNet(merchant, amount);
        } else {
            VisaNetTokenizationActivity.startVisaNet(merchant, amount, custom);
        }
        // Under Robolectric, startVisaNet only records the intent. The shadow hands that intent
        // back so the screen is built with the same extras.
        Intent intent = shadowOf(merchant).getNextStartedActivityForResult().intent;
        VisaNetTokenizationActivity screen = Robolectric.buildActivity(VisaNetTokenizationActivity.class, intent).setup().get();
        View loading = screen.findViewById(R.id.loading_view);
        // The screen may finish during set-up, as on a refused token or a zero amount. Stopping on
        // either a finishing screen or a hidden loading view avoids waiting out the full limit.
        waitFor(() -> screen.isFinishing() || loading.getVisibility() == View.GONE);
        return screen;
    }

    protected static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        // Appends one character at a time so text watchers see each keystroke, as the expiry
        // watcher needs in order to check its slash position.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    protected static void pay(Activity screen, String card, String date, String cvv) throws InterruptedException {
        type(screen, R.id.card, card);
        type(screen, R.id.date, date);
        type(screen, R.id.cvv, cvv);
        screen.findViewById(R.id.pay).performClick();
        // If the screen never finishes, waitFor gives up silently after its limit, and the
        // caller's asserts then report the failure.
        waitFor(screen::isFinishing);
    }

    protected static String result(Activity screen, String key) {
        Intent data = shadowOf(screen).getResultIntent();
        // Returns null when the screen set no result intent, which tests compare directly against
        // an expected null.
        return data == null ? null : data.getStringExtra(key);
    }

    protected static boolean marked(Activity screen, int id) {
        // Compares constant states because each load returns a new Drawable object. A background
        // loaded unmutated from the error resource shares that resource's state.
        Object error = AppCompatResources.getDrawable(screen, R.drawable.visanet_rounded_error_corners_bg_white).getConstantState();
        return screen.findViewById(id).getBackground().getConstantState() == error;
    }

    /** Runs the main looper, where the REST answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 400 rounds of 20 ms, about 8 seconds, and returns without failing on
        // timeout. Each round idles the main looper first, so queued callbacks can change the
        // condition before it is checked again.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
