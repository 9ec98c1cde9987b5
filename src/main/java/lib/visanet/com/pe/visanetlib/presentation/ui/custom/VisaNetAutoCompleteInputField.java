/*
 * An autocomplete text field whose background switches between its inflated original, an error
 * drawable and a gray disabled drawable, with an optional vibration when an error is shown. The
 * bgEnable flag records the last value passed to enable.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

public class VisaNetAutoCompleteInputField extends AppCompatAutoCompleteTextView {

    Drawable drawableOriginal;
    Drawable drawableError;
    Drawable drawableEnable;

    /**
     * Starts false even though the original background is showing, and setBgEnable changes only
     * the flag, not the background.
     */
    boolean bgEnable = false;

    public VisaNetAutoCompleteInputField(Context context) {
        super(context);
        init();
    }

    public VisaNetAutoCompleteInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisaNetAutoCompleteInputField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Keeps a copy of the inflated background so showError and enable can restore it after
     * swapping in the error or disabled drawable.
     */
    private void init() {
        drawableOriginal = getBackground().getConstantState().newDrawable();
        drawableError = AppCompatResources.getDrawable(getContext(), R.drawable.visanet_rounded_error_corners_bg_white);
        drawableEnable = AppCompatResources.getDrawable(getContext(), R.drawable.visanet_rounded_corners_input_disable_gray);
    }

    public void showError( boolean value ){

        if ( value ){
            setBackground(drawableError);
        }else{
            setBackground(drawableOriginal);
        }

    }

    /**
     * Vibrates only when showing the error; clearing it restores the original background without
     * vibrating.
     */
    public void showError( boolean value , Vibrator v, long millis ){

        if ( value ){
            VisaNetUIHelper.errorVibrate(v, millis);
            setBackground(drawableError);
        }else{
            setBackground(drawableOriginal);
        }

    }

    public boolean isBgEnable() {
        return bgEnable;
    }

    public void setBgEnable(boolean bgEnable) {
        this.bgEnable = bgEnable;
    }

    /**
     * true restores the original background and false shows the gray disabled one. Neither changes
     * whether the view accepts input.
     */
    public void enable( boolean value ){
        this.bgEnable = value;

        if ( value ){
            setBackground(drawableOriginal);
        }else{
            setBackground(drawableEnable);
        }
    }

}
