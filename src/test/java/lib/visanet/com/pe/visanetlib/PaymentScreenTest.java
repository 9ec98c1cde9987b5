package lib.visanet.com.pe.visanetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;

import lib.visanet.com.pe.visanetlib.data.model.response.QueryBinResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetTokenizationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tokenizing a new card, the 3-D Secure path, errors and cancel. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest extends GatewayTest {

    /**
     * Asserts success first, so a cancelled screen fails here rather than as a parse of null. The
     * keySuccess extra holds the card-token answer as JSON.
     */
    private static TransactionTokenResponse token(Activity screen) {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return new Gson().fromJson(result(screen, "keySuccess"), TransactionTokenResponse.class);
    }

    @Test
    public void newCardEndsWithTheQueriedToken() throws Exception {
        merchant("100000001", 25.5);
        VisaNetTokenizationActivity screen = startScreen(25.5, null);
        // The card number passes the Luhn check, and the date is typed one character at a time, so
        // the expiry watcher finds the slash already in place.
        pay(screen, "4111111111111111", "12/30", "123");
        TransactionTokenResponse response = token(screen);
        assertEquals("ana@example.com", response.getToken().getOwnerId());
        // Expects expireOn to be the last day of the typed month and year, in ISO form.
        assertEquals("2030-12-31", response.getToken().getExpireOn());
        // Expects the stored merchant id to have been cleared to empty once the payment ends.
        assertEquals("", VisaNetParameters.getMerchantId(context));
    }

    @Test
    public void base64MerchantDecodesTheTokenOfTheTransactionAnswer() throws Exception {
        // The amount 8 widens to a double. Per the test name, this merchant's transaction answer
        // carries a token that the screen has to decode from base64.
        merchant("100000002", 8);
        VisaNetTokenizationActivity screen = startScreen(8, null);
        pay(screen, "5555555555554444", "01/31", "321");
        assertEquals("2031-01-31", token(screen).getToken().getExpireOn());
    }

    @Test
    public void fragmentStartsTheScreenWithTheAmount() {
        // setup brings the host to resumed, so the fragment can be added synchronously with
        // commitNow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "merchant").commitNow();
        // A fragment starts the activity through its host, which is why the shadow of host returns
        // the intent.
        VisaNetTokenizationActivity.startVisaNet(fragment, 12.5);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(VisaNetTokenizationActivity.class.getName(), intent.getComponent().getClassName());
        // 0 is the default when the extra is missing, and the last argument is the delta, so the
        // amount must match exactly.
        assertEquals(12.5, intent.getDoubleExtra("amount", 0), 0);
    }

    @Test
    public void threeDSecureEndsWithTheTokenForEnrolledAndOtherCards() throws Exception {
        // Both an enrolled card and an ordinary one must end with a token. merchant runs on every
        // pass because the previous payment clears the stored merchant id.
        for (String card : new String[]{"4000000000002503", "4111111111111111"}) {
            merchant("100000003", 40);
            VisaNetTokenizationActivity screen = startScreen(40, null);
            pay(screen, card, "06/29", "456");
            assertEquals("2029-06-30", token(screen).getToken().getExpireOn());
            // Once the 3-D Secure flow ends, the loading view must be hidden again.
            assertEquals(View.GONE, screen.findViewById(R.id.loading_view).getVisibility());
        }
    }

    @Test
    public void refusedTokenAndZeroAmountCancelWithTheError() throws Exception {
        merchant("100000001", 10);
        // Overwrites the issued token after merchant, so the server refuses the first call the
        // screen makes.
        VisaNetParameters.setSecurityToken(context, "not-issued");
        VisaNetTokenizationActivity screen = startScreen(10, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // The server's refusal message becomes the keyError extra unchanged.
        assertEquals("Unauthorized access", result(screen, "keyError"));

        // A zero amount makes the screen finish, with its own string resource as the error text.
        merchant("100000001", 0);
        screen = startScreen(0, null);
        // True already after startScreen, because its wait stops as soon as the screen is
        // finishing.
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.visanet_validation_error_amount), result(screen, "keyError"));
    }

    @Test
    public void closeLabelCancelsAndBackWaitsWhileLoading() throws Exception {
        merchant("100000001", 10);
        VisaNetTokenizationActivity screen = startScreen(10, null);
        // Shows the loading view by hand to simulate a request in flight; back must then leave the
        // screen open.
        screen.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.loading_view).setVisibility(View.GONE);
        // With loading hidden again, the close label finishes the screen with RESULT_CANCELED.
        screen.findViewById(R.id.txt_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void badCardDateOrCvvIsMarkedAndNothingIsSent() throws Exception {
        // Each row breaks one field: a card number whose last digit fails Luhn, month 13, and a
        // CVV of two digits. fields gives, for the same row, the field that must be marked.
        String[][] inputs = {{"4111111111111112", "12/30", "123"}, {"4111111111111111", "13/30", "123"},
                {"4111111111111111", "12/30", "12"}};
        int[] fields = {R.id.card, R.id.date, R.id.cvv};
        for (int i = 0; i < inputs.length; i++) {
            merchant("100000001", 10);
            VisaNetTokenizationActivity screen = startScreen(10, null);
            type(screen, R.id.card, inputs[i][0]);
            type(screen, R.id.date, inputs[i][1]);
            type(screen, R.id.cvv, inputs[i][2]);
            screen.findViewById(R.id.pay).performClick();
            // A condition that never holds makes waitFor run its full limit of about 8 seconds, so
            // any request the click might have started would have time to finish the screen.
            waitFor(() -> false);
            assertTrue(marked(screen, fields[i]));
            assertFalse(screen.isFinishing());
            assertEquals(View.GONE, screen.findViewById(R.id.loading_view).getVisibility());
            // Vibration is the screen's reaction to a rejected field.
            assertTrue(shadowOf(screen.getSystemService(android.os.Vibrator.class)).isVibrating());
        }
    }

    @Test
    public void blacklistedAndRiskyBinsCancel() throws Exception {
        // Each row holds a category and the keyError expected for it. For [A], null is expected,
        // since result gives null when there is no result intent or no such extra.
        String[][] cases = {{"[N]", "LISTA_NEGRA"}, {"[R]", "RIESGOSO"}, {"[A]", null}};
        for (String[] c : cases) {
            merchant("100000001", 10);
            VisaNetTokenizationActivity screen = startScreen(10, null);
            QueryBinResponse bin = new QueryBinResponse();
            bin.setCategory(c[0]);
            // Calls the screen's bin callback directly to feed each category without the server.
            screen.onQueryBinSuccess(bin);
            assertEquals(c[1], result(screen, "keyError"));
        }
    }
}
