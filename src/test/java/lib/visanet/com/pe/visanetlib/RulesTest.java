/*
 * Exercises the library's helpers and widgets directly under Robolectric, without opening the
 * payment screen. It covers Luhn and expiry checks, channel and language parsing, a round trip of
 * the customization through a Parcel, the font-id table, the two input fields and the saved-card
 * adapter. Every test uses one set-up Activity as its Context, and the widgets are built in a
 * themed wrapper of it. Expiry cases are built from the current clock, so they hold in any month.
 * The channel test ends by storing null, after which the stored channel reads back as "mobile".
 */
package lib.visanet.com.pe.visanetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.support.v7.content.res.AppCompatResources;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lib.visanet.com.pe.visanetlib.data.custom.Channel;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.presentation.adapter.RetrieveListAdapter;
import lib.visanet.com.pe.visanetlib.presentation.custom.CustomFontsLoader;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom.VisaNetLanguage;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetAutoCompleteInputField;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetInputField;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Card and date rules, parsing, the parcel, fonts, input fields and the saved-card list. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * JUnit makes a new RulesTest for each test method, so each test gets its own Activity.
     * setup() drives it through create, start and resume so it can serve as a Context for
     * resources and preferences.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /** The fields live in the payment screen's AppCompat theme. */
    private final Context themed = new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_NoActionBar);

    @Test
    public void luhnAndExpiryChecks() {
        // A 15-digit number passes, so the check is not tied to the 16 digits of the next case.
        assertTrue(VisaNetUIHelper.luhnCheck("378282246310005"));
        // This is the well-known valid test number 4111111111111111 with its last digit raised by
        // one. That moves the digit sum by one, off a multiple of 10, so the check fails.
        assertFalse(VisaNetUIHelper.luhnCheck("4111111111111112"));
        // A letter among the digits makes the check return false rather than throw.
        assertFalse(VisaNetUIHelper.luhnCheck("4111a11111111111"));

        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January gives 1 here.
        int month = now.get(Calendar.MONTH) + 1;
        // The two-digit year is formatted as the field shows it: %02d keeps a leading zero, so a
        // year ending in 05 gives "05", not "5".
        String year = String.format("%02d", now.get(Calendar.YEAR) % 100);
        // The current month is accepted, so the comparison with today is inclusive.
        assertTrue(VisaNetUIHelper.isValidExpiration(String.format("%02d/%s", month, year)));
        // In January the previous month lies in last year, which month - 1 = 0 cannot express, so
        // the case is skipped.
        if (month > 1) {
            assertFalse(VisaNetUIHelper.isValidExpiration(String.format("%02d/%s", month - 1, year)));
        }
        // Year 99 is read as later than now and passes.
        assertTrue(VisaNetUIHelper.isValidExpiration("01/99"));
        // Month 13 fails even with a year that passes.
        assertFalse(VisaNetUIHelper.isValidExpiration("13/99"));
        // Without the slash the string is rejected, so isValidExpiration needs the MM/YY form.
        assertFalse(VisaNetUIHelper.isValidExpiration("0199"));
        // The month check bounds 01 to 12: 00 falls below the range and fails, and 12 at its top
        // passes.
        assertFalse(VisaNetUIHelper.isValidExpirationMount("00"));
        assertTrue(VisaNetUIHelper.isValidExpirationMount("12"));
        // The year check compares with the current two-digit year: this year passes and last year
        // fails.
        assertTrue(VisaNetUIHelper.isValidExpirationYear(year));
        assertFalse(VisaNetUIHelper.isValidExpirationYear(String.format("%02d", (now.get(Calendar.YEAR) - 1) % 100)));
    }

    @Test
    public void channelAndLanguageParsing() {
        // The channel is stored through the activity's context and read back as a string, which
        // Channel.parse maps to the same constant.
        VisaNetParameters.setChannel(activity, Channel.RECURRENT);
        assertSame(Channel.RECURRENT, Channel.parse(VisaNetParameters.getChannel(activity)));
        // A null channel is stored but read back as "mobile", the default.
        VisaNetParameters.setChannel(activity, null);
        assertEquals("mobile", VisaNetParameters.getChannel(activity));
        // The mixed-case name CallCenter still maps to CALLCENTER.
        assertSame(Channel.CALLCENTER, Channel.parse("CallCenter"));
        // An unknown name falls back to MOBILE instead of null.
        assertSame(Channel.MOBILE, Channel.parse("web"));

        // Surrounding spaces and case are ignored, so " En " gives ENGLISH.
        assertSame(VisaNetLanguage.ENGLISH, VisaNetLanguage.parse(" En "));
        // An unknown word falls back to SPANISH, yet null gives null, so null is handled before
        // the fallback.
        assertSame(VisaNetLanguage.SPANISH, VisaNetLanguage.parse("default"));
        assertNull(VisaNetLanguage.parse(null));
    }

    @Test
    public void customSurvivesTheParcelOfTheIntent() {
        VisaNetViewAuthorizationCustom custom = new VisaNetViewAuthorizationCustom();
        custom.setLocale(VisaNetLanguage.ENGLISH);
        // Distinct values (120, 7, 9) mean that a field read into another's slot fails its own
        // assert.
        custom.setLogoTextMerchantWidth(120);
        custom.setButtonColorMerchant(7);
        custom.setButtonNameMerchant("Pay now");
        custom.setInputDrawableLeft(false);
        custom.setColorBackgroundTokenization(9);
        // The write leaves the parcel's position at its end. Rewinding to 0 is needed because
        // CREATOR reads from the current position.
        Parcel parcel = Parcel.obtain();
        custom.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // CREATOR must read the fields in the order writeToParcel wrote them. A mismatch shifts
        // every later value, which these mixed enum, int, String and boolean checks would catch.
        VisaNetViewAuthorizationCustom copy = VisaNetViewAuthorizationCustom.CREATOR.createFromParcel(parcel);
        assertSame(VisaNetLanguage.ENGLISH, copy.getLocale());
        assertEquals(120, copy.getLogoTextMerchantWidth());
        assertEquals(7, copy.getButtonColorMerchant());
        assertEquals("Pay now", copy.getButtonNameMerchant());
        assertFalse(copy.isInputDrawableLeft());
        assertEquals(9, copy.getColorBackgroundTokenization());
    }

    @Test
    public void eachFontIdLoadsItsOwnFile() {
        // File names are listed in id order, so id n maps to files[n - 1]. This takes
        // FONT_FREESERIF to be 1 and the ten ids to run consecutively up to FONT_ROBOTO_REGULAR.
        String[] files = {"FreeSerif", "Dancing_Script", "Italianno-Regular", "&Matchmaker", "Graceland Personal Use",
                "Halimun", "Lovely Day Personal Use", "Roboto-Light", "Roboto-Medium", "Roboto-Regular"};
        for (int id = CustomFontsLoader.FONT_FREESERIF; id <= CustomFontsLoader.FONT_ROBOTO_REGULAR; id++) {
            Typeface typeface = CustomFontsLoader.getTypeface(activity, id);
            // Robolectric's shadow keeps the asset path the Typeface came from, so a wrong
            // id-to-file mapping shows as a wrong name. For example, id 8 must give
            // fonts/Roboto-Light.ttf.
            assertEquals("fonts/" + files[id - 1] + ".ttf", shadowOf(typeface).getFontDescription().getFamilyName());
        }
    }

    @Test
    public void inputFieldsForwardMenuActionsAndSwapBackgrounds() {
        // Drawables loaded from one resource share a constant state. assertSame on it therefore
        // tells which resource a view's background came from.
        Object error = AppCompatResources.getDrawable(activity, R.drawable.visanet_rounded_error_corners_bg_white).getConstantState();
        Object disabled = AppCompatResources.getDrawable(activity, R.drawable.visanet_rounded_corners_input_disable_gray).getConstantState();

        // Built in the themed context, because the fields need the AppCompat theme for their
        // resources.
        VisaNetInputField field = new VisaNetInputField(themed);
        List<String> heard = new ArrayList<>();
        // The listener has three callbacks only; selectAll has none and must add nothing to the
        // list.
        field.setOnTextListener(new VisaNetInputField.OnTextListener() {
            public void onCut() { heard.add("cut"); }
            public void onCopy() { heard.add("copy"); }
            public void onPaste() { heard.add("paste"); }
        });
        field.setText("4111");
        // Selecting all gives copy and cut something to act on.
        field.selectAll();
        // The order copy, cut, paste is checked as well as the calls. Cut empties the field and
        // paste puts "4111" back from the clipboard, which is why the text ends unchanged.
        field.onTextContextMenuItem(android.R.id.copy);
        field.onTextContextMenuItem(android.R.id.cut);
        field.onTextContextMenuItem(android.R.id.paste);
        // selectAll goes through the same menu handler but is not reported.
        field.onTextContextMenuItem(android.R.id.selectAll);
        assertEquals(Arrays.asList("copy", "cut", "paste"), heard);
        assertEquals("4111", field.getText().toString());

        VisaNetAutoCompleteInputField auto = new VisaNetAutoCompleteInputField(themed);
        // Both field types must swap backgrounds the same way, so one sequence runs on each.
        for (TextView view : new TextView[]{field, auto}) {
            boolean isInput = view == field;
            // enable and showError are called through field or auto, not view, because TextView
            // has neither method.
            if (isInput) field.enable(false); else auto.enable(false);
            assertSame(disabled, view.getBackground().getConstantState());
            // The error background replaces the disabled one, so an error shows even on a disabled
            // field.
            if (isInput) field.showError(true, null, 10); else auto.showError(true, null, 10);
            assertSame(error, view.getBackground().getConstantState());
            // One-argument showError(false) restores neither the error nor the disabled
            // background. The disabled look is not brought back by clearing the error.
            if (isInput) field.showError(false); else auto.showError(false);
            assertFalse(view.getBackground().getConstantState() == error || view.getBackground().getConstantState() == disabled);
        }
    }

    @Test
    public void savedCardListShowsTheSelectionAndForwardsTrash() {
        List<CardRetrieve> cards = new ArrayList<>();
        // Both cards ask for CVV2, so CVV visibility depends only on which row is selected.
        for (String number : new String[]{"411111******1111", "378282*****0005"}) {
            CardRetrieve card = new CardRetrieve();
            card.setCardNumber(number);
            card.setRequestCVV2(true);
            cards.add(card);
        }
        // The ListView is the parent passed to getView, and its item-click listener receives the
        // trash click.
        ListView list = new ListView(themed);
        RetrieveListAdapter adapter = new RetrieveListAdapter(themed, cards);
        list.setAdapter(adapter);
        // A one-element array lets the lambda write the position; -1 means no click was heard.
        int[] clicked = {-1};
        list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        // The selection is set before rendering, since getView reads it when it binds each row.
        adapter.setSelectedIndex(1);

        // A null convertView makes the adapter inflate a new row.
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertFalse(((RadioButton) first.findViewById(R.id.card_radio)).isChecked());
        // An unselected row hides its CVV input with GONE, so it takes no space.
        assertEquals(View.GONE, first.findViewById(R.id.card_cvv).getVisibility());
        assertTrue(((RadioButton) second.findViewById(R.id.card_radio)).isChecked());
        assertEquals(View.VISIBLE, second.findViewById(R.id.card_cvv).getVisibility());
        assertEquals("378282*****0005", ((TextView) second.findViewById(R.id.card_number)).getText().toString());

        // A recycled row takes the state of its new card.
        adapter.setSelectedIndex(0);
        // The old second row is passed back as convertView after the selection moved to 0. The
        // adapter must reset the radio and the CVV input, not keep what the row showed.
        View recycled = adapter.getView(1, second, list);
        assertFalse(((RadioButton) recycled.findViewById(R.id.card_radio)).isChecked());
        assertEquals(View.GONE, recycled.findViewById(R.id.card_cvv).getVisibility());
        // The adapter does not handle the trash icon itself. It forwards the click to the list's
        // item listener with the row's position, 1 here.
        recycled.findViewById(R.id.card_trash).performClick();
        assertEquals(1, clicked[0]);
    }
}
