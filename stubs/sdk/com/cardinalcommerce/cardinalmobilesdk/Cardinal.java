/*
 * Stand-in for the Cardinal 3-D Secure SDK, which no registry here serves: only the members that
 * the payment screen calls. It runs no challenge; each step answers at once.
 */
package com.cardinalcommerce.cardinalmobilesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalActionCode;
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalProcessBinService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalValidateReceiver;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Cardinal {

    private static Cardinal instance;
    private CardinalConfigurationParameters parameters;
    private String consumerSessionId;

    public static synchronized Cardinal getInstance() {
        if (instance == null) {
            instance = new Cardinal();
        }
        return instance;
    }

    public void configure(Context context, CardinalConfigurationParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Starts a session for the merchant's JWT and hands on its new id.
     */
    public void init(String jwt, CardinalInitService service) {
        if (parameters == null || jwt == null || jwt.isEmpty()) {
            service.onValidated(new ValidateResponse(CardinalActionCode.ERROR, "Not configured or no JWT"), null);
            return;
        }
        consumerSessionId = UUID.randomUUID().toString();
        service.onSetupCompleted(consumerSessionId);
    }

    public void processBin(String bin, CardinalProcessBinService service) {
        // The bin is ignored here and onComplete is called at once on the caller's thread. The
        // Cardinal SDK first looks the BIN up with Cardinal's service.
        service.onComplete();
    }

    /**
     * Takes the issuer's challenge as passed: SUCCESS, with a server JWT naming the transaction.
     */
    public void cca_continue(String transactionId, String payload, Activity activity, CardinalValidateReceiver receiver) {
        if (consumerSessionId == null) {
            receiver.onValidated(activity, new ValidateResponse(CardinalActionCode.ERROR, "No session"), null);
            return;
        }
        String claims = "{\"ConsumerSessionId\":\"" + consumerSessionId + "\",\"TransactionId\":\"" + transactionId + "\"}";
        // The token here is unsigned, with alg none and an empty third part. The Cardinal SDK
        // hands on a JWT signed by Cardinal's server.
        String jwt = encode("{\"alg\":\"none\"}") + "." + encode(claims) + ".";
        receiver.onValidated(activity, new ValidateResponse(CardinalActionCode.SUCCESS, ""), jwt);
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
