/*
 * Base screen for the payment flow. On creation it clears the stored tokens, installs the subclass
 * layout and views, and asks its presenter for a JWT. Through the VisaNetBaseView callbacks, a
 * session token reply starts ThreatMetrix device profiling and then requests merchant data, and
 * the merchant reply is handed to onActivityReady. The profiling result arrives later in
 * CompletionNotifier, which stores it in fields that checkProfile and getAntifraud read. Any
 * reported error ends the screen with RESULT_CANCELED and the message under "keyError".
 */
package lib.visanet.com.pe.visanetlib.presentation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.threatmetrix.TrustDefender.TMXConfig;
import com.threatmetrix.TrustDefender.TMXEndNotifier;
import com.threatmetrix.TrustDefender.TMXProfiling;
import com.threatmetrix.TrustDefender.TMXProfilingHandle;
import com.threatmetrix.TrustDefender.TMXProfilingOptions;
import com.threatmetrix.TrustDefender.TMXStatusCode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.data.model.Address;
import lib.visanet.com.pe.visanetlib.data.model.Antifraud;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.data.model.CyberSource;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetBaseActivityPresenter;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetBaseView;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetAutoCompleteInputField;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetInputField;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

/**
 * Subclasses supply the layout through getLayoutResource and receive three hooks:
 * onActivityCreated and onFindViews during onCreate, and onActivityReady once merchant data
 * arrives.
 */
abstract class VisaNetBaseActivity extends AppCompatActivity implements VisaNetBaseView {

    private static final String TAG = "VisaNetLib";
    private static final String CYBERSOURCE_ORGID_TEST = "YOUR_TEST_ORG_ID";
    private static final String CYBERSOURCE_ORGID_PROD = "YOUR_PROD_ORG_ID";
    private static final String CYBERSOURCE_FP_SERVER = "fp.payments.example";
    /**
     * Seconds, because setProfileTimeout is called with TimeUnit.SECONDS.
     */
    private static final int CYBERSOURCE_TIMEOUT = 10;

    /**
     * Null when the layout has no view with id loading_view, which is why the progress methods and
     * onBackPressed test it first.
     */
    @Nullable
    View loadingView;

    private VisaNetBaseActivityPresenter presenter;

    ImageView imageLoader;

    VisaNetInputField cardInput;
    VisaNetInputField dateInputMM;
    VisaNetInputField dateInputYY;
    VisaNetInputField dateInput;
    VisaNetInputField cvvInput;
    VisaNetInputField nameInput;
    VisaNetInputField lastNameInput;
    VisaNetInputField emailInput;
    VisaNetInputField phoneInput;
    VisaNetInputField installmentInput;
    VisaNetAutoCompleteInputField countryInput;
    VisaNetInputField cityInput;
    VisaNetInputField rememberInput;

    Button payButton;
    Button addCard;

    ImageView logo;
    TextView logoText;

    TextView txtClose;
    TextView txtEng;
    TextView txtEsp;

    TableRow rowLogo;
    TableRow rowLabelCard;
    TableRow rowCard;
    TableRow rowLabelDateCVV;
    TableRow rowDateCVV;
    TableRow rowNameLastname;
    TableRow rowMultimarcaOn;
    TableRow rowMultimarcaOff;

    TableLayout formTokenization;
    TableRow rowTokenization;

    ImageView ivLogoPci;
    ImageView ivBrandVisa;
    ImageView ivBrandMastercard;
    ImageView ivBrandDinersclub;
    ImageView ivBrandAmex;
    ImageView ivBrandUnionPay;

    CardRetrieve cardTokenizationSelected;

    FrameLayout backgroundTokenization;

    /**
     * Written by initProfiling, by CompletionNotifier with the profiled session ID, and by
     * getAntifraud from storage, so whichever ran last wins.
     */
    private String cyberSourceSessionId;
    /**
     * Set only in CompletionNotifier.complete, and stays null until profiling reports back.
     */
    private TMXProfilingHandle.Result profileResult;
    private TMXProfiling profile;

    /**
     * The three starters open a screen and apply the same grow-in and grow-out transition that
     * finish plays on the way out.
     */
    protected static void startActivityForResultWithAnimation(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }

    protected static void startActivityForResultWithAnimation(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
        // A fragment has no transition method of its own, so the host activity applies the
        // animation.
        fragment.getActivity().overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }

    protected static void startActivityWithAnimation(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both stored tokens are blanked before any request, so getSessionTokenRequest reads an
        // empty session token until something stores a new one.
        VisaNetStorage.saveToken(this, "");
        VisaNetStorage.saveSessionToken(this, "");

        int layout = getLayoutResource();
        setContentView(layout);

        // Empty hook that runs after the content view is set and before the presenter exists.
        initializeNetWorkLibrary();

        presenter = new VisaNetBaseActivityPresenter(this);
        imageLoader = findViewById(R.id.imageCard);
        loadingView = findViewById(R.id.loading_view);

        // The subclass hooks run after the presenter and loading view exist but before the JWT
        // request, so their views are found before any presenter callback can touch them.
        onActivityCreated();
        onFindViews();
        presenter.actionGetJWT();
    }

    protected void initializeNetWorkLibrary() {

    }

    @Override
    public void showProgressIndicator() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideProgressIndicator() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public abstract int getLayoutResource();

    public abstract void onActivityCreated();

    public abstract void onFindViews();

    public abstract void onActivityReady(Merchant merchant);

    @Override
    public void onError(String message) {
        // Stored parameters are cleared before the result goes back to the caller.
        VisaNetParameters.clear(getContext());
        Intent intent = new Intent();
        intent.putExtra("keyError", message);

        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onGetSessionTokenSuccess(SessionTokenResponse data) {
        // The server's session key becomes the profiling session ID, and merchant data is
        // requested straight away without waiting for profiling to finish.
        initProfiling(data.getSessionKey());
        presenter.actionGetMerchantData();
    }

    /**
     * Assembles the session token request from the stored channel and amount, with a recurrence
     * maximum of zero and antifraud data holding the device fingerprint ID and client IP.
     */
    protected SessionTokenRequest getSessionTokenRequest() {


        final String CUSTOMER_IP = VisaNetUIHelper.getIPAddress();
        // This local shadows the field of the same name and comes from storage, not from the
        // profiler.
        String cyberSourceSessionId = VisaNetStorage.getSessionToken(this);


        SessionTokenRequest request = new SessionTokenRequest();
        request.setChannel(VisaNetParameters.getChannel(getContext()));
        request.setAmount(VisaNetParameters.getAmount(getContext()));
        request.setRecurrenceMaxAmount(0.0);



        Antifraud antifraud = new Antifraud();
        antifraud.setDeviceFingerprintId(cyberSourceSessionId);

        antifraud.setClientIp(CUSTOMER_IP);

        // Each merchant-defined entry gets an "MDD" prefix on its key, so an entry keyed "4" is
        // sent as "MDD4" with the same value. With no map stored, the field is left unset.
        if (VisaNetParameters.getMdds(getContext()) != null) {
            HashMap<String, String> tempMDD = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : VisaNetParameters.getMdds(getContext()).entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                tempMDD.put("MDD" + key, value);
            }

            antifraud.setMerchantDefineData(tempMDD);
        }
        // The billing address is always sent with an empty city and country.
        Address address = new Address();
        address.setCity("");
        address.setCountry("");

        antifraud.setBillingAddress(address);
        request.setAntifraud(antifraud);

        return request;
    }


    @Override
    public void onGetMerchant(Merchant merchant) {
        onActivityReady(merchant);
    }


    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while loading: it only works when there is no loading view or that view
        // is GONE, so an INVISIBLE loader also blocks it.
        if (loadingView == null || loadingView.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending work after the activity is torn down.
        presenter.cancel();
    }

    /**
     * Configures the ThreatMetrix singleton with the timeout, org ID and fingerprint server, with
     * location services off, and then starts a profile run under the given session ID.
     */
    public void initProfiling(String cyberSourceSessionId) {

        this.cyberSourceSessionId = cyberSourceSessionId;

        Log.i(TAG, "initProfiling: initial");
        Log.i(TAG, "initProfiling: " + "6.0-138");

        VisaNetLog.log("VisaNet Version 10.0");
        VisaNetLog.log("CyberSource Version " + "6.0-138" );
        VisaNetLog.log("Starting CyberSource profiling - Timeout " + CYBERSOURCE_TIMEOUT);

        // Always false here, so the production org ID is the one passed to setOrgId.
        boolean isTesting = false;

        profile = TMXProfiling.getInstance();
        TMXConfig config = new TMXConfig().
                setProfileTimeout(CYBERSOURCE_TIMEOUT, TimeUnit.SECONDS).
                setRegisterForLocationServices(false).
                setContext(getApplicationContext()).
                setOrgId(isTesting ? CYBERSOURCE_ORGID_TEST : CYBERSOURCE_ORGID_PROD).
                setFPServer(CYBERSOURCE_FP_SERVER);

        // init must come before doProfile, which profiles on the same singleton instance.
        profile.init(config);

        doProfile(cyberSourceSessionId);
    }

    /**
     * Reports whether the last profiling result has status TMX_OK. Both outcomes are logged, but
     * only TMX_OK returns true.
     */
    private boolean checkProfile() {

        TMXProfilingHandle.Result r = this.profileResult;

        // check for errors during profiling
        if (r.getStatus() == TMXStatusCode.TMX_OK) {
            // get the session ID

            VisaNetLog.log("Profile sessionId: " + r.getSessionID());
            VisaNetLog.log("CyberSource sessionId: " + cyberSourceSessionId);

            VisaNetLog.log("6.0-138");
            return true;
        }
        else {
            // handle the error case
            VisaNetLog.logError("CyberSource Profiling failed:" + profileResult.getStatus().getDesc());
            VisaNetLog.log("Forcing package scan");
        }

        return false;
    }

    /**
     * The run is asynchronous: profile returns a handle at once and the result arrives later in
     * CompletionNotifier. The handle is only used for logging.
     */
    private void doProfile(final String sessionId) {

        VisaNetLog.log("Using: " + "6.0-138");

        TMXProfilingOptions options = new TMXProfilingOptions().setSessionID(sessionId);

        TMXProfilingHandle handle = TMXProfiling.getInstance().profile(options, new CompletionNotifier());

        VisaNetLog.log("Session Id: " + handle.getSessionID());


    }

    /**
     * Rereads the session token from storage into cyberSourceSessionId. If profiling succeeded, it
     * returns a CyberSource with that ID as fingerprint and fixed bill-to fields; otherwise it
     * returns an empty CyberSource.
     */
    @Override
    public CyberSource getAntifraud() {

        cyberSourceSessionId = VisaNetStorage.getSessionToken(this);
        if (checkProfile()) {
            CyberSource cyberSource = new CyberSource();
            cyberSource.setDeviceFingerprintId(cyberSourceSessionId);
            cyberSource.setBillTo_city("Mountain View");
            cyberSource.setBillTo_street1("1295 Charleston Road");
            cyberSource.setBillTo_country("US");
            cyberSource.setBillTo_state("CA");
            cyberSource.setBillTo_postalCode("94043");

            return cyberSource;
        }
        else {
            return new CyberSource();
        }
    }

    /**
     * Class for catching completion notification from CyberSource
     */
    private class CompletionNotifier implements TMXEndNotifier {
        @Override
        public void complete(TMXProfilingHandle.Result r) {

            // Storing the result here is what lets checkProfile, and so getAntifraud, see the
            // profiling outcome.
            cyberSourceSessionId = r.getSessionID();
            profileResult = r;

        }
    }
}
