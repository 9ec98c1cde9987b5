/*
 * Wraps an AlertDialog.Builder in a fluent API. get creates an instance for an activity, each
 * setter forwards to the wrapped builder and returns this for chaining, and show builds and
 * displays the dialog. The activity is kept only so that setImageView can create its ImageView.
 */
package lib.visanet.com.pe.visanetlib.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

/**
 * Builds the screen's information dialogs: a title, a message, an image and one button.
 */
public class VisaNetDialogBuilder {

    private final Activity activity;
    private final AlertDialog.Builder builder;

    /**
     * Private, so instances come only from get.
     */
    private VisaNetDialogBuilder(Activity activity) {
        this.activity = activity;
        this.builder = new AlertDialog.Builder(activity);
    }

    public static VisaNetDialogBuilder get(Activity activity) {
        return new VisaNetDialogBuilder(activity);
    }

    public VisaNetDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public VisaNetDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * setView keeps only the last view given, so a second call replaces the first image.
     */
    public VisaNetDialogBuilder setImageView(int drawableRes) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(drawableRes);
        builder.setView(imageView);
        return this;
    }

    public VisaNetDialogBuilder setPositiveListener(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /**
     * Builds and shows the dialog in one step and returns it, so the caller can dismiss it later.
     */
    public AlertDialog show() {
        return builder.show();
    }
}
