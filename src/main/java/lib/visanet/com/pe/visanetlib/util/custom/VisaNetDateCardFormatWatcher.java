/*
 * Only afterTextChanged acts; the slash is placed after the editable text changes.
 */
package lib.visanet.com.pe.visanetlib.util.custom;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Puts the slash of an expiry date: typing "MMYY" gives "MM/YY".
 */
public class VisaNetDateCardFormatWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The insert fires this watcher again, but the third character is then '/', so it stops
        // there. Typing "1230" becomes "12/30". If the slash is deleted while more than two
        // characters remain, it is put back at once.
        if (s.length() > 2 && s.charAt(2) != '/') {
            s.insert(2, "/");
        }
    }
}
