/*
 * Drives the whole tokenization screen through helpers inherited from GatewayTest. Each test sets
 * a merchant with merchant, opens VisaNetTokenizationActivity with startScreen and an optional
 * customization, then clicks, types and reads views by id. The static helpers read a hint, a text,
 * the right-hand compound drawable or a resource's constant state, so asserts compare icons by
 * resource rather than by object. Two tests go as far as Pay, wait until the activity is finishing
 * and then expect a "keySuccess" result.
 */
package lib.visanet.com.pe.visanetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import lib.visanet.com.pe.visanetlib.data.custom.Channel;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.presentation.custom.CustomFontsLoader;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetTokenizationActivity;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Language, customization, card input rules. */
@RunWith(RobolectricTestRunner.class)
public class ScreenViewTest extends GatewayTest {

    /**
     * Reads the hint, not the text, because the inputs are checked while still empty.
     */
    private static String hint(VisaNetTokenizationActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getHint().toString();
    }

    private static String text(VisaNetTokenizationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom, so index 2 is the right icon. It
     * is null when none is set, as after the card is cleared.
     */
    private static Drawable rightIcon(VisaNetTokenizationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCompoundDrawables()[2];
    }

    /**
     * Drawables from one resource share this constant state, so assertSame against a view's
     * drawable tells which resource it shows.
     */
    private static Object state(VisaNetTokenizationActivity screen, int drawable) {
        return screen.getResources().getDrawable(drawable).getConstantState();
    }

    @Test
    public void languageLabelsSwitchTheTextsWithAndWithoutCustom() throws Exception {
        VisaNetViewAuthorizationCustom english = new VisaNetViewAuthorizationCustom();
        english.setLocale(VisaNetViewAuthorizationCustom.VisaNetLanguage.ENGLISH);
        // Runs once with no customization and once with English set, so the switch must work both
        // with and without a custom object.
        for (VisaNetViewAuthorizationCustom custom : new VisaNetViewAuthorizationCustom[]{null, english}) {
            merchant("100000001", 10);
            VisaNetTokenizationActivity screen = startScreen(10, custom);
            // Spanish is clicked first even for the English customization, so a click overrides
            // the locale that the custom object set.
            screen.findViewById(R.id.txt_esp).performClick();
            assertEquals("Número de tarjeta", hint(screen, R.id.card));
            assertEquals("Cancelar", text(screen, R.id.txt_close));
            screen.findViewById(R.id.txt_eng).performClick();
            assertEquals("Card number", hint(screen, R.id.card));
            assertEquals("YY", hint(screen, R.id.date_yy));
            // Only the custom round checks the pay button's label; without a customization its
            // text is left unchecked.
            if (custom != null) {
                assertEquals("Subscribe", text(screen, R.id.pay));
            }
        }
    }

    @Test
    public void customizationShowsLogoTextInputsButtonAndBackground() throws Exception {
        VisaNetViewAuthorizationCustom custom = new VisaNetViewAuthorizationCustom();
        custom.setLocale(VisaNetViewAuthorizationCustom.VisaNetLanguage.SPANISH);
        custom.setLogoTextMerchant(true);
        // The text is padded with spaces to show it is trimmed before display, as "Tienda Uno".
        custom.setLogoTextMerchantText("  Tienda Uno ");
        // Width and height are given in dp; the screen converts them with dpToPx before setting
        // the layout params.
        custom.setLogoTextMerchantWidth(120);
        custom.setLogoTextMerchantHeight(40);
        custom.setLogoTextMerchantTextSize(18);
        custom.setLogoTextMerchantTextFont(CustomFontsLoader.FONT_HALIMUN);
        // Colors are passed as color resource ids, such as android.R.color.black.
        custom.setLogoTextMerchantBorderColor(android.R.color.black);
        custom.setLogoTextMerchantBorderSize(2);
        custom.setInputCustom(true);
        custom.setInputLabel(true);
        // With the combo on, the single date input is GONE and month and year are chosen from two
        // popup menus.
        custom.setInputDateCombo(true);
        // With the left drawable off, the card input still shows the camera icon on its right.
        custom.setInputDrawableLeft(false);
        custom.setInputTextFont(CustomFontsLoader.FONT_ROBOTO_REGULAR);
        custom.setInputSize(16);
        custom.setButtonNameMerchant("Pagar ahora");
        custom.setButtonColorMerchant(android.R.color.holo_blue_dark);
        custom.setColorBackgroundTokenization(android.R.color.holo_orange_light);
        merchant("100000001", 10);
        VisaNetTokenizationActivity screen = startScreen(10, custom);

        TextView logoText = screen.findViewById(R.id.logo_text);
        assertEquals(View.VISIBLE, logoText.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.logo).getVisibility());
        assertEquals("Tienda Uno", logoText.getText().toString());
        assertEquals(VisaNetUIHelper.dpToPx(120), logoText.getLayoutParams().width);
        assertEquals(VisaNetUIHelper.dpToPx(40), logoText.getLayoutParams().height);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.row_label_card).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.date).getVisibility());
        assertSame(state(screen, R.drawable.visanet_ic_camera), rightIcon(screen, R.id.card).getConstantState());
        // Input size is in sp: the expected pixel size is 16 × scaledDensity, e.g. 32 at a density
        // of 2, with 0.01 allowed for float rounding.
        assertEquals(16f * screen.getResources().getDisplayMetrics().scaledDensity, ((TextView) screen.findViewById(R.id.cvv)).getTextSize(), 0.01);
        assertEquals("Pagar ahora", text(screen, R.id.pay));

        // The date as two popup menus: 12 and 30 from the menus, then Pay sends 12/30.
        for (int[] pick : new int[][]{{R.id.date_mm, 11}, {R.id.date_yy, 4}}) {
            screen.findViewById(pick[0]).performClick();
            // Idling the main looper lets the popup posted by the click appear before it is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
            ListView items = (ListView) popup.getContentView().findViewById(android.R.id.list);
            // The list is either inside the popup's content or is the content itself, so both
            // cases are handled.
            if (items == null) {
                items = (ListView) popup.getContentView();
            }
            // The pick is passed as both position and id. Index 11 in a month list starting at 01
            // is 12.
            items.performItemClick(null, pick[1], pick[1]);
        }
        assertEquals("12", text(screen, R.id.date_mm));
        assertEquals("30", text(screen, R.id.date_yy));
        // Card and CVV are typed after the date so every field is filled when Pay is pressed.
        type(screen, R.id.card, "4111111111111111");
        type(screen, R.id.cvv, "123");
        screen.findViewById(R.id.pay).performClick();
        // The result is read only once the activity is finishing, after Pay's work has completed.
        waitFor(screen::isFinishing);
        assertNotNull(result(screen, "keySuccess"));
    }

    /**
     * Width-to-height ratio rounded to one decimal: 160 × 100 gives round(16.0) / 10 = 1.6. A
     * missing drawable gives 0, so the wait keeps going until the image arrives.
     */
    private static double ratio(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable == null ? 0 : Math.round(10.0 * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight()) / 10.0;
    }

    @Test
    public void logoImageIsLoadedIntoTheLogo() throws Exception {
        VisaNetViewAuthorizationCustom custom = new VisaNetViewAuthorizationCustom();
        custom.setLogoImage(R.drawable.cvv_info);
        merchant("100000001", 10);
        VisaNetTokenizationActivity screen = startScreen(10, custom);
        ImageView logo = screen.findViewById(R.id.logo);
        // cvv_info is 160x100, the layout's tulogo 120x48: Glide keeps the shape it loaded.
        waitFor(() -> ratio(logo) == 1.6);
        assertEquals(1.6, ratio(logo), 0.05);
    }

    @Test
    public void brandsChannelAndCvvInfo() throws Exception {
        // Merchant 100000001 shows the multi-brand row with Amex but not UnionPay, and has a CVV
        // input.
        merchant("100000001", 10);
        VisaNetTokenizationActivity screen = startScreen(10, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.row_multimarca_on).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_brand_amex).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_brand_unionpay).getVisibility());
        EditText cvv = screen.findViewById(R.id.cvv);
        // An ACTION_UP 2 px inside the right edge lands on the CVV input's right-hand icon, which
        // opens the CVV info dialog.
        cvv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cvv.getWidth() - 2, 5, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        merchant("100000002", 10);
        // The channel is stored before startScreen so the new screen reads it when it starts.
        // Under CALLCENTER the CVV input is hidden.
        VisaNetParameters.setChannel(context, Channel.CALLCENTER);
        screen = startScreen(10, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.row_multimarca_off).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cvv).getVisibility());
    }

    @Test
    public void cardInputRules() throws Exception {
        merchant("100000001", 10);
        VisaNetTokenizationActivity screen = startScreen(10, null);
        EditText card = screen.findViewById(R.id.card);
        // Pairs of prefix and icon; the drawable id is held as a string so both fit one String[][]
        // and is parsed back below. One digit picks Visa (4) and Mastercard (5); Diners and Amex
        // need two (30, 37).
        String[][] prefixes = {{"4", "" + R.drawable.ic_vector_visa}, {"5", "" + R.drawable.ic_vector_mastercard},
                {"30", "" + R.drawable.ic_vector_diners}, {"37", "" + R.drawable.ic_vector_amex}};
        for (String[] prefix : prefixes) {
            // Cleared before each prefix so the icon reflects that prefix alone.
            card.setText("");
            type(screen, R.id.card, prefix[0]);
            assertSame(state(screen, Integer.parseInt(prefix[1])), rightIcon(screen, R.id.card).getConstantState());
        }
        // An empty card field drops the brand icon, so the right drawable is null.
        card.setText("");
        assertNull(rightIcon(screen, R.id.card));

        // Twenty digits are typed but only 16 are kept: the trailing 9999 is dropped and the rest
        // is grouped in fours with dashes.
        type(screen, R.id.card, "41111111111111119999");
        assertEquals("4111-1111-1111-1111", card.getText().toString());
        // Four typed digits get the slash inserted: 1230 becomes 12/30.
        type(screen, R.id.date, "1230");
        assertEquals("12/30", text(screen, R.id.date));
        // A Visa card caps the CVV at 3 digits, so the fourth digit is dropped.
        type(screen, R.id.cvv, "1234");
        assertEquals("123", text(screen, R.id.cvv));

        // Amex: 15 digits and a CVV of 4 are accepted.
        card.setText("");
        ((EditText) screen.findViewById(R.id.cvv)).setText("");
        // The Amex number is grouped in fours as well: 15 digits give 3782-8224-6310-005, with a
        // last group of three.
        type(screen, R.id.card, "378282246310005");
        type(screen, R.id.cvv, "1234");
        assertEquals("3782-8224-6310-005", card.getText().toString());
        screen.findViewById(R.id.pay).performClick();
        waitFor(screen::isFinishing);
        assertNotNull(result(screen, "keySuccess"));
    }
}
