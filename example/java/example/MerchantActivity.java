/*
 * Turns each returned result into one printed line: the result code as text, then the success or
 * error extra of the returned intent.
 */
package example;

import android.app.Activity;
import android.content.Intent;

/**
 * The merchant app's screen: it starts the payment screen and prints what comes back.
 */
public class MerchantActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code other than RESULT_OK, RESULT_FIRST_USER included, prints as RESULT_CANCELED.
        String result = resultCode == RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED";
        // A null intent, or one without keySuccess, falls to keyError, so a null intent prints
        // keyError=null.
        String key = data != null && data.hasExtra("keySuccess") ? "keySuccess" : "keyError";
        System.out.println("merchant: " + result + " " + key + "=" + (data == null ? null : data.getStringExtra(key)));
    }
}
