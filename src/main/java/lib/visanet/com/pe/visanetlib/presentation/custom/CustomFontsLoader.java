package lib.visanet.com.pe.visanetlib.presentation.custom;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Helper class that loads and caches the custom fonts bundled in the assets.
 */
public class CustomFontsLoader {

    public static final int FONT_FREESERIF = 1;

    public static final int FONT_DANCING_SCRIPT = 2;

    public static final int FONT_ITALIANNO_REGULAR = 3;

    public static final int FONT_MATCHMAKER = 4;

    public static final int FONT_GRACELAND_PERSONAL_USE = 5;

    public static final int FONT_HALIMUN= 6;

    public static final int FONT_LOVELY_DAY_PERSONAL_USE = 7;

    public static final int FONT_ROBOTO_LIGHT= 8;

    public static final int FONT_ROBOTO_MEDIUM = 9;

    public static final int FONT_ROBOTO_REGULAR = 10;

    private static final int NUM_OF_CUSTOM_FONTS = 10;

    /**
     * Set only after all ten fonts are created. From then on, the same Typeface objects serve
     * every caller for the life of the process.
     */
    private static boolean fontsLoaded = false;
    private static final Typeface fonts[] = new Typeface[NUM_OF_CUSTOM_FONTS];

    // Asset paths of the custom fonts, in the order of the identifier constants
    private static final String fontPath[] =
    {
        "fonts/FreeSerif.ttf",

        "fonts/Dancing_Script.ttf",

        "fonts/Italianno-Regular.ttf",

        "fonts/&Matchmaker.ttf",

        "fonts/Graceland Personal Use.ttf",

        "fonts/Halimun.ttf",

        "fonts/Lovely Day Personal Use.ttf",

        "fonts/Roboto-Light.ttf",

        "fonts/Roboto-Medium.ttf",

        "fonts/Roboto-Regular.ttf"
    };



    /**
     * Returns a loaded custom font based on it's identifier.
     *
     * @param context - the current context
     * @param fontIdentifier = the identifier of the requested font
     *
     * @return Typeface object of the requested font.
     */
    public static Typeface getTypeface(Context context, int fontIdentifier) {
        // The first call loads every font from this context's assets. Later calls ignore the
        // context.
        if (!fontsLoaded) {
            loadFonts(context);
        }
        // The identifiers start at 1, the array at 0.
        return fonts[ fontIdentifier - 1 ];
    }

    private static void loadFonts(Context context) {
        for (int i = 0; i < NUM_OF_CUSTOM_FONTS; i++) {
            fonts[i] = Typeface.createFromAsset(context.getAssets(), fontPath[i]);
        }
        // Set after the loop, so an exception part way through leaves this false and the next call
        // loads all fonts again.
        fontsLoaded = true;
    }

}
