/*
 * Holds a merchant's look-and-feel settings for the authorization screen: a logo text box, input
 * field styling, language, button name and colour, a background colour and a date string. These
 * are plain fields with getters and setters, and the object is passed between Android components
 * as a Parcelable. Before any setter runs, logoTextMerchant, logoTextMerchantFull and inputCustom
 * are false, inputDrawableLeft is true, the three strings are empty, the other numbers and flags
 * are 0 or false, and locale is null. writeToParcel and the Parcel constructor must read and write
 * the fields in the same order, and that order is not the order in which the fields are declared.
 */
package lib.visanet.com.pe.visanetlib.presentation.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class VisaNetViewAuthorizationCustom implements Parcelable {

    /**
     * Enables the merchant logo text box; the fields after it describe that box's size, text and
     * border.
     */
    private boolean logoTextMerchant = false;

    private int logoTextMerchantWidth;

    private int logoTextMerchantHeight;

    private boolean logoTextMerchantFull = false;

    private String logoTextMerchantText = "";

    private int logoTextMerchantTextFont;

    private int logoTextMerchantTextColor;

    private int logoTextMerchantTextSize;

    private int logoTextMerchantBorderSize;

    private int logoTextMerchantBorderColor;

    private int logoTextMerchantBackground;

    private int logoImage;

    private boolean inputCustom = false;

    private boolean inputLabel;

    private int inputSize;

    private int inputTextFont;

    /**
     * The only input flag that starts out true.
     */
    private boolean inputDrawableLeft = true;

    private boolean inputDateCombo;

    /**
     * Stays null until set; both parcelling and parse can yield null here.
     */
    private VisaNetLanguage locale;

    private String buttonNameMerchant = "";

    private String inputDate = "";

    private int fontMerchant;

    private int buttonColorMerchant;

    private int colorBackgroundTokenization;

    /**
     * Leaves every field at its declared default.
     */
    public VisaNetViewAuthorizationCustom() {
    }

    public int getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(int logoImage) {
        this.logoImage = logoImage;
    }

    public boolean isLogoTextMerchant() {
        return logoTextMerchant;
    }

    public void setLogoTextMerchant(boolean logoTextMerchant) {
        this.logoTextMerchant = logoTextMerchant;
    }

    public int getLogoTextMerchantWidth() {
        return logoTextMerchantWidth;
    }

    public void setLogoTextMerchantWidth(int logoTextMerchantWidth) {
        this.logoTextMerchantWidth = logoTextMerchantWidth;
    }


    public int getLogoTextMerchantHeight() {
        return logoTextMerchantHeight;
    }

    public void setLogoTextMerchantHeight(int logoTextMerchantHeight) {
        this.logoTextMerchantHeight = logoTextMerchantHeight;
    }

    public boolean isLogoTextMerchantFull() {
        return logoTextMerchantFull;
    }

    public void setLogoTextMerchantFull(boolean logoTextMerchantFull) {
        this.logoTextMerchantFull = logoTextMerchantFull;
    }

    public String getLogoTextMerchantText() {
        return logoTextMerchantText;
    }

    public void setLogoTextMerchantText(String logoTextMerchantText) {
        this.logoTextMerchantText = logoTextMerchantText;
    }

    public int getLogoTextMerchantTextFont() {
        return logoTextMerchantTextFont;
    }

    public void setLogoTextMerchantTextFont(int logoTextMerchantTextFont) {
        this.logoTextMerchantTextFont = logoTextMerchantTextFont;
    }

    public int getLogoTextMerchantTextColor() {
        return logoTextMerchantTextColor;
    }

    public void setLogoTextMerchantTextColor(int logoTextMerchantTextColor) {
        this.logoTextMerchantTextColor = logoTextMerchantTextColor;
    }

    public int getLogoTextMerchantTextSize() {
        return logoTextMerchantTextSize;
    }

    public void setLogoTextMerchantTextSize(int logoTextMerchantTextSize) {
        this.logoTextMerchantTextSize = logoTextMerchantTextSize;
    }

    public int getLogoTextMerchantBorderSize() {
        return logoTextMerchantBorderSize;
    }

    public void setLogoTextMerchantBorderSize(int logoTextMerchantBorderSize) {
        this.logoTextMerchantBorderSize = logoTextMerchantBorderSize;
    }

    public int getLogoTextMerchantBorderColor() {
        return logoTextMerchantBorderColor;
    }

    public void setLogoTextMerchantBorderColor(int logoTextMerchantBorderColor) {
        this.logoTextMerchantBorderColor = logoTextMerchantBorderColor;
    }

    public int getLogoTextMerchantBackground() {
        return logoTextMerchantBackground;
    }

    public void setLogoTextMerchantBackground(int logoTextMerchantBackground) {
        this.logoTextMerchantBackground = logoTextMerchantBackground;
    }

    public boolean isInputCustom() {
        return inputCustom;
    }

    public void setInputCustom(boolean inputCustom) {
        this.inputCustom = inputCustom;
    }

    public boolean isInputLabel() {
        return inputLabel;
    }

    public void setInputLabel(boolean inputLabel) {
        this.inputLabel = inputLabel;
    }

    public int getInputSize() {
        return inputSize;
    }

    public void setInputSize(int inputSize) {
        this.inputSize = inputSize;
    }

    public int getInputTextFont() {
        return inputTextFont;
    }

    public void setInputTextFont(int inputTextFont) {
        this.inputTextFont = inputTextFont;
    }

    public boolean isInputDrawableLeft() {
        return inputDrawableLeft;
    }

    public void setInputDrawableLeft(boolean inputDrawableLeft) {
        this.inputDrawableLeft = inputDrawableLeft;
    }

    public boolean isInputDateCombo() {
        return inputDateCombo;
    }

    public void setInputDateCombo(boolean inputDateCombo) {
        this.inputDateCombo = inputDateCombo;
    }

    /**
     * May return null when no language was set or when null was parcelled.
     */
    public VisaNetLanguage getLocale() {
        return locale;
    }

    public void setLocale(VisaNetLanguage locale) {
        this.locale = locale;
    }

    public String getButtonNameMerchant() {
        return buttonNameMerchant;
    }

    /**
     * No check is made, so null may be stored; it is then parcelled and read back as null.
     */
    public void setButtonNameMerchant(String buttonNameMerchant) {
        this.buttonNameMerchant = buttonNameMerchant;
    }

    public String getInputDate() {
        return inputDate;
    }

    /**
     * Stored as given with no format check.
     */
    public void setInputDate(String inputDate) {
        this.inputDate = inputDate;
    }

    public int getFontMerchant() {
        return fontMerchant;
    }

    public void setFontMerchant(int fontMerchant) {
        this.fontMerchant = fontMerchant;
    }

    public int getButtonColorMerchant() {
        return buttonColorMerchant;
    }

    public void setButtonColorMerchant(int buttonColorMerchant) {
        this.buttonColorMerchant = buttonColorMerchant;
    }

    public int getColorBackgroundTokenization() {
        return colorBackgroundTokenization;
    }

    public void setColorBackgroundTokenization(int colorBackgroundTokenization) {
        this.colorBackgroundTokenization = colorBackgroundTokenization;
    }

    /**
     * Each constant carries a short code returned by toString; parcelling uses name() instead, so
     * the two spellings must not be mixed.
     */
    public enum VisaNetLanguage {
        DEFAULT("DEFAULT"),
        SPANISH("ES"),
        ENGLISH("EN");

        private final String value;

        VisaNetLanguage(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // The constants all pass non-null codes, so the empty-string fallback only matters if
            // a null code is ever added.
            return value != null ? value : "";
        }

        /**
         * The input is trimmed and lowercased, then compared with the lowercased codes. For
         * example, " EN " becomes "en" and returns ENGLISH, while "fr", "" or "default" fall
         * through to SPANISH. DEFAULT is never returned.
         */
        public static VisaNetLanguage parse(String str) {
            if (str != null) {
                str = str.trim().toLowerCase();

                if (str.equals(SPANISH.toString().toLowerCase()))
                    return SPANISH;

                else if (str.equals(ENGLISH.toString().toLowerCase()))
                    return ENGLISH;

                else
                    return SPANISH;
            }
            // Reached only for null input.
            return null;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each boolean comes back from a
     * byte, where any non-zero value means true.
     */
    protected VisaNetViewAuthorizationCustom(Parcel in) {
        logoTextMerchant = in.readByte() != 0;
        logoTextMerchantWidth = in.readInt();
        logoTextMerchantHeight = in.readInt();
        logoTextMerchantFull = in.readByte() != 0;
        logoTextMerchantText = in.readString();
        logoTextMerchantTextFont = in.readInt();
        logoTextMerchantTextColor = in.readInt();
        logoTextMerchantTextSize = in.readInt();
        logoTextMerchantBorderSize = in.readInt();
        logoTextMerchantBorderColor = in.readInt();
        logoTextMerchantBackground = in.readInt();
        logoImage = in.readInt();
        inputCustom = in.readByte() != 0;
        inputLabel = in.readByte() != 0;
        inputSize = in.readInt();
        inputTextFont = in.readInt();
        inputDrawableLeft = in.readByte() != 0;
        inputDateCombo = in.readByte() != 0;
        // buttonColorMerchant comes before buttonNameMerchant here, unlike their declaration
        // order, and it matches the write order; reordering one side alone would shift every later
        // value.
        buttonColorMerchant = in.readInt();
        buttonNameMerchant = in.readString();
        fontMerchant = in.readInt();
        inputDate = in.readString();
        colorBackgroundTokenization = in.readInt();
        // Reads the enum name written last by writeToParcel, or null.
        String language = in.readString();
        // valueOf expects the constant name such as "SPANISH", not the code "ES", and throws
        // IllegalArgumentException for an unknown name.
        locale = language != null ? VisaNetLanguage.valueOf(language) : null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes, 1 or 0, because the constructor reads them back
        // with readByte.
        dest.writeByte((byte) (logoTextMerchant ? 1 : 0));
        dest.writeInt(logoTextMerchantWidth);
        dest.writeInt(logoTextMerchantHeight);
        dest.writeByte((byte) (logoTextMerchantFull ? 1 : 0));
        dest.writeString(logoTextMerchantText);
        dest.writeInt(logoTextMerchantTextFont);
        dest.writeInt(logoTextMerchantTextColor);
        dest.writeInt(logoTextMerchantTextSize);
        dest.writeInt(logoTextMerchantBorderSize);
        dest.writeInt(logoTextMerchantBorderColor);
        dest.writeInt(logoTextMerchantBackground);
        dest.writeInt(logoImage);
        dest.writeByte((byte) (inputCustom ? 1 : 0));
        dest.writeByte((byte) (inputLabel ? 1 : 0));
        dest.writeInt(inputSize);
        dest.writeInt(inputTextFont);
        dest.writeByte((byte) (inputDrawableLeft ? 1 : 0));
        dest.writeByte((byte) (inputDateCombo ? 1 : 0));
        dest.writeInt(buttonColorMerchant);
        dest.writeString(buttonNameMerchant);
        dest.writeInt(fontMerchant);
        dest.writeString(inputDate);
        dest.writeInt(colorBackgroundTokenization);
        // Writes name() rather than the toString code so that valueOf in the constructor can
        // restore it; a null locale is written as a null string.
        dest.writeString(locale != null ? locale.name() : null);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<VisaNetViewAuthorizationCustom> CREATOR = new Parcelable.Creator<VisaNetViewAuthorizationCustom>() {
        @Override
        public VisaNetViewAuthorizationCustom createFromParcel(Parcel in) {
            return new VisaNetViewAuthorizationCustom(in);
        }

        @Override
        public VisaNetViewAuthorizationCustom[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new VisaNetViewAuthorizationCustom[size];
        }
    };
}
