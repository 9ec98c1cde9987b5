/*
 * An edit text that swaps its background between the inflated original, an error drawable and a
 * gray disabled drawable, like the autocomplete field. It also reports cut, copy and paste from
 * the text context menu to an optional OnTextListener.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

public class VisaNetInputField extends AppCompatEditText {

    Drawable drawableOriginal;
    Drawable drawableError;
    Drawable drawableEnable;

    /**
     * Starts false while the original background is showing; setEnable changes only this flag,
     * whereas enable also swaps the background.
     */
    boolean bgEnable = false;

    private OnTextListener mOnTextListener;


    public VisaNetInputField(Context context) {
        super(context);
        init();
    }

    public VisaNetInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisaNetInputField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The original background is copied from its constant state, so later background swaps can
     * restore the look from inflation.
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
     * Vibrates through VisaNetUIHelper only on the error branch; the false branch restores the
     * original background.
     */
    public void showError( boolean value , Vibrator v, long millis ){

        if ( value ){
            VisaNetUIHelper.errorVibrate(v, millis);
            setBackground(drawableError);
        }else{
            setBackground(drawableOriginal);
        }

    }

    public boolean isEnable() {
        return bgEnable;
    }

    public void setEnable(boolean bgEnable) {
        this.bgEnable = bgEnable;
    }

    /**
     * true shows the original background and false the gray disabled drawable; the field's own
     * enabled state is untouched.
     */
    public void enable( boolean value ){
        this.bgEnable = value;

        if ( value ){
            setBackground(drawableOriginal);
        }else{
            setBackground(drawableEnable);
        }
    }

    public void setOnTextListener (OnTextListener onTextListener) {
        this.mOnTextListener = onTextListener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The default action runs first, so the listener hears about a cut or paste after the text
        // has changed. The method still returns what the superclass reported. Other menu ids, such
        // as select all, are only logged.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id){
            case android.R.id.cut:
                onCut();
                break;
            case android.R.id.copy:
                onCopy();
                break;
            case android.R.id.paste:
                onPaste();
                break;
            default:
                VisaNetLog.log("UNDEFINED");
                break;
        }
        return consumed;
    }

    /**
     * The three forwarding methods do nothing while no listener is set.
     */
    public void onCut() {
        if (mOnTextListener != null) {
            mOnTextListener.onCut();
        }
    }

    public void onCopy() {
        if (mOnTextListener != null) {
            mOnTextListener.onCopy();
        }
    }

    public void onPaste() {
        if (mOnTextListener != null) {
            mOnTextListener.onPaste();
        }
    }

    /**
     * Receives context menu cut, copy and paste after the edit text has applied them.
     */
    public interface OnTextListener {
        void onCut();
        void onCopy();
        void onPaste();
    }

}
