/*
 * Hit-tests each ACTION_UP against the left and right compound drawables of the given TextView. On
 * a hit it calls the matching listener method and returns true to consume the event. Every other
 * event returns false, so the field handles it as usual.
 */
package lib.visanet.com.pe.visanetlib.util.custom;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Reports a tap on a field's left or right compound drawable; other touches go on to the field.
 */
public class VisaNetCustomOnTouchListener implements View.OnTouchListener {

    /**
     * Indices into getCompoundDrawables, whose array is ordered left, top, right, bottom.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 2;

    private final TextView view;
    private final DrawableClickListener listener;

    public VisaNetCustomOnTouchListener(TextView view, DrawableClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release is tested, so the down and move events always reach the view.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        Drawable[] drawables = view.getCompoundDrawables();
        Drawable right = drawables[RIGHT];
        Drawable left = drawables[LEFT];
        // The right zone runs from the icon's left edge to the view's right edge. In a 300 px view
        // with 16 px right padding and a 48 px icon, x from 236 upward counts. Right is tested
        // first, so it wins where the zones overlap.
        if (right != null && event.getX() >= view.getWidth() - view.getPaddingRight() - right.getBounds().width()) {
            listener.onRightItemClickListener();
            return true;
        }
        // x is relative to the view, so the left zone is the left padding plus the icon width.
        if (left != null && event.getX() <= view.getPaddingLeft() + left.getBounds().width()) {
            listener.onLeftItemClickListener();
            return true;
        }
        return false;
    }

    public interface DrawableClickListener {
        void onLeftItemClickListener();

        void onRightItemClickListener();
    }
}
