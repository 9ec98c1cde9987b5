/*
 * Stand-in for the Cardinal 3-D Secure SDK, which no registry here serves: only the members that
 * the payment screen calls. It runs no challenge; each step answers at once.
 */
package com.cardinalcommerce.cardinalmobilesdk.services;

import android.content.Context;

import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;

public interface CardinalValidateReceiver {
    void onValidated(Context context, ValidateResponse validateResponse, String serverJwt);
}
