/*
 * Drives the card tokenization screen. actionCreateTransaction gathers card, customer and order
 * data into a TransactionRequest, sends it, and hands both the request and the response back to
 * the View. Later steps query the card token, create a session token, and run 3DS check and
 * validate calls, and each step forwards the original request and response so the view can chain
 * the next call. initCardinal configures the Cardinal SDK singleton and picks production or
 * staging from the stored endpoint. The amount and merchant fields must be set before
 * actionCreateTransaction runs, because the order's amount and currency are read from them.
 */
package lib.visanet.com.pe.visanetlib.presentation.presenter;

import android.content.Context;
import android.content.res.Configuration;

import com.cardinalcommerce.cardinalmobilesdk.Cardinal;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalEnvironment;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalRenderType;
import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalUiType;
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.cardinalcommerce.shared.userinterfaces.UiCustomization;

import java.util.Locale;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.model.Address;
import lib.visanet.com.pe.visanetlib.data.model.Alias;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.data.model.CardTransaction;
import lib.visanet.com.pe.visanetlib.data.model.Customer;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.OrderTransaction;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionData;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.CheckResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.MpiInitResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetAuthorizationAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateSessionTokenAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateTransactionAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetMpiCheckAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetMpiValidateAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetQueryCardTokenAPI;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetAuthorizationRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCreateSessionTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCreateTransactionRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetMpiCheckRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetMpiValidateRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetQueryCardTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;
import lib.visanet.com.pe.visanetlib.util.VisaNetUtil;

import org.json.JSONArray;

public class VisaNetTokenizationActivityPresenter {

    View mView;
    Context context;
    /**
     * Order amount sent with the transaction; validateAmount reports zero or negative values.
     */
    double amount;
    private Merchant merchant;
    private VisaNetViewAuthorizationCustom custom;
    private VisaNetAuthorizationAPI visaNetAuthorizationAPI;
    private VisaNetCreateTransactionAPI visaNetCreateTransactionAPI;
    private VisaNetCreateSessionTokenAPI visaNetCreateSessionTokenAPI;
    private VisaNetQueryCardTokenAPI visaNetQueryCardTokenAPI;
    private VisaNetMpiCheckAPI visaNetMpiCheckAPI;
    private VisaNetMpiValidateAPI visaNetMpiValidateAPI;
    /**
     * Cardinal SDK singleton; it stays null until initCardinal or setCardinal assigns it.
     */
    Cardinal cardinal;
    /**
     * Each 3DS callback receives the TransactionRequest and TransactionResponse from the create
     * step, so the view holds no extra state between steps.
     */
    public interface View extends VisaNetBaseView {
        void onCreateTransactionSuccess(TransactionRequest transactionRequest,TransactionResponse response);
        void onQueryCardTokenSucess(TransactionTokenResponse transactionTokenResponse);
        void onCardinalInit(MpiInitResponse mpiInitResponse, TransactionRequest transactionRequest, TransactionResponse transactionResponse, String moduleOrderId, String referenceId);
        void onCardinalCheck(CheckResponse checkResponse, TransactionRequest transactionRequest, TransactionResponse transactionResponse);
        void onCardinalValidate(ValidateResponse validateResponse, TransactionRequest transactionRequest, TransactionResponse transactionResponse, String transactionId);
    }

    /**
     * The environment is chosen from the stored endpoint through the field context, while
     * configure uses the view's context, so the constructor must have run first. For example, an
     * endpoint containing "apiprod" selects PRODUCTION, and any other endpoint keeps STAGING.
     */
    public void initCardinal(View view) {
        cardinal = Cardinal.getInstance();
        /**
         * PASO  3
         * Config parameters para Cardinal SDK
         * Se debe definir el medio de ejecución del
         * servicio según el ambiente que se requiera
         * DESARROLLO(STAGING), PRODUCCIÓN(PRODUCTION)
         */
        CardinalConfigurationParameters cardinalConfigurationParameters = new CardinalConfigurationParameters();
        // Staging is the default; only the substring check below switches it.
        CardinalEnvironment environment = CardinalEnvironment.STAGING;
        if(VisaNetParameters.getEndpoint(context).contains("apiprod")){
            environment = CardinalEnvironment.PRODUCTION;
        }
        cardinalConfigurationParameters.setEnvironment(environment);

        /**
         * PASO  4
         * Config de tiempo requerido para Cardinal SDK
         */
        cardinalConfigurationParameters.setRequestTimeout(8000);

        /**
         * PASO  5
         * Config de tipo de interface que seguridad de cardinal puede renderizar para validar en 3DS
         * Constraints
         *      OTP - One time password
         *      SINGLE_SELECT - Single select
         *      MULTI_SELECT - Multi select
         *      OOB - Out of band
         *      HTML - HTML response
         */
        JSONArray rType = new JSONArray();
        // All five render types are accepted, so the SDK may present any of the challenge forms
        // listed above.
        rType.put(CardinalRenderType.OTP);
        rType.put(CardinalRenderType.SINGLE_SELECT);
        rType.put(CardinalRenderType.MULTI_SELECT);
        rType.put(CardinalRenderType.OOB);
        rType.put(CardinalRenderType.HTML);
        cardinalConfigurationParameters.setRenderType(rType);

        /**
         * PASO  6
         * Config de tipo de interface que seguridad cardinal debe mostrar al usuario.
         * Constraints
         *      BOTH - Browser and Native UI
         *
         */
        cardinalConfigurationParameters.setUiType(CardinalUiType.BOTH);

        /**
         * PASO  7 (OPCIONAL)
         * Config customer elements para la interface que ofrece seguridad Cardinal.
         * Esto es opcional. De ser necesario personalizar la interface gráfica es necesario realizar lo siguiente:
         */
        UiCustomization yourUICustomizationObject = new UiCustomization();
        // The customization object is passed with its default settings; nothing on it is changed
        // here.
        cardinalConfigurationParameters.setUICustomization(yourUICustomizationObject);

        /** PASO  8
         * Finalmente, se debe hacer la llamada al configure() tomando los parámetros antes configurados.
         */
        cardinal.configure(view.getContext(), cardinalConfigurationParameters);
    }

    /**
     * The context is captured from the view once, and each of the six APIs is built with it.
     */
    public VisaNetTokenizationActivityPresenter(View view) {
        mView = view;
        context = mView.getContext();
        visaNetAuthorizationAPI = new VisaNetAuthorizationRestImpl(context);
        visaNetCreateTransactionAPI = new VisaNetCreateTransactionRestImpl(context);
        visaNetCreateSessionTokenAPI = new VisaNetCreateSessionTokenRestImpl(context);
        visaNetQueryCardTokenAPI = new VisaNetQueryCardTokenRestImpl(context);
        visaNetMpiCheckAPI = new VisaNetMpiCheckRestImpl(context);
        visaNetMpiValidateAPI = new VisaNetMpiValidateRestImpl(context);
    }

    public double getAmount() {
        return amount;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    /**
     * This only notifies the view and returns nothing, so the caller decides whether to continue.
     * For example, an amount of 0 or -5.0 sends the amount error string, while 0.01 sends nothing.
     */
    public void validateAmount() {
        if (this.amount <= 0) {
            this.mView.onError(this.mView.getContext().getString(R.string.visanet_validation_error_amount));
        }
    }

    public VisaNetViewAuthorizationCustom getCustom() {
        return custom;
    }

    public void setCustom(VisaNetViewAuthorizationCustom custom) {
        this.custom = custom;
    }

    public Cardinal getCardinal(){ return  cardinal; }

    public void setCardinal(Cardinal cardinal){ this.cardinal = cardinal;}

    /**
     * The data entries are positional and at least twelve are read: 0 saved CardRetrieve (null for
     * a new card), 1 card number, 2 expiry, 3 CVV, 4 first name, 5 last name, 6 email, 7 alias, 8
     * country, 9 city, 10 phone, 11 Base64 token. A saved card takes the alias branch, and a new
     * card takes the customer branch.
     */
    public void actionCreateTransaction(final Object... data) {
        final String date;
        final String cvv;
        final String email;
        final String name;
        final String country;
        final String lastName;
        final String phone;
        final String city;
        final String cardNumber;
        final CardRetrieve cardAlias;
        final String alias;
        final String onTokenBase64;

        cardAlias = VisaNetUtil.instanceOfCardRetrieve(data[0]);
        cardNumber = VisaNetUtil.instanceOfString(data[1]);
        date = VisaNetUtil.instanceOfString(data[2]);
        cvv = VisaNetUtil.instanceOfString(data[3]);
        name = VisaNetUtil.instanceOfString(data[4]);
        lastName = VisaNetUtil.instanceOfString(data[5]);
        email = VisaNetUtil.instanceOfString(data[6]);
        alias = VisaNetUtil.instanceOfString(data[7]);
        country = VisaNetUtil.instanceOfString(data[8]);
        city = VisaNetUtil.instanceOfString(data[9]);
        phone = VisaNetUtil.instanceOfString(data[10]);
        onTokenBase64 = VisaNetUtil.instanceOfString(data[11]);

        mView.showProgressIndicator();
        // The device IP from VisaNetUIHelper is sent as the client IP.
        String ip = VisaNetUIHelper.getIPAddress();

        final TransactionRequest request = new TransactionRequest();
        request.setChannel(VisaNetParameters.getChannel(context));
        request.setMerchantId(VisaNetParameters.getMerchantId(context));
        request.setClientIp(ip);

        // The Base64 token from entry 11 becomes the request's data payload.
        TransactionData transactionData = new TransactionData(onTokenBase64);

        request.setData(transactionData);

        OrderTransaction order = new OrderTransaction();
        order.setPurchaseNumber(VisaNetParameters.getCPurchaseNumber(context));
        order.setAmount(this.amount);
        // The merchant must have been set, since the currency is read from it.
        order.setCurrency(this.merchant.getCurrency());

        Address address = new Address();
        // Any casing of "ESPAÑA" is sent as "Espana", and every other country passes through
        // unchanged. For example, "españa" becomes "Espana" and "Peru" stays "Peru".
        if (country.equalsIgnoreCase("ESPAÑA")) {
            address.setCountry("Espana");
        } else {
            address.setCountry(country);
        }
        address.setCity(city);
        order.setBillingAddress(address);

        request.setOrder(order);

        // Saved card: the alias and the card both take the token id and alias name from the
        // CardRetrieve, and the user token comes from the stored parameters. The typed CVV goes
        // only on the card, not on the alias, and no customer is attached.
        if (cardAlias != null) {
            Alias cardA = new Alias();
            cardA.setAliasId(cardAlias.getTokenId());
            cardA.setAliasName(cardAlias.getAlias());
            cardA.setUserToken(VisaNetParameters.getUserTokenId(context));
            cardA.setCvv2("");
            cardA.setRequestCVV2(cardAlias.isRequestCVV2());
            request.setAlias(cardA);

            CardTransaction card = new CardTransaction();
            card.setTokenId(cardAlias.getTokenId());
            card.setAlias(cardAlias.getAlias());
            card.setCvv2(cvv);
            request.setCard(card);
        } else {
            // New card: an empty alias with CVV requests off is still attached, and the customer
            // is built from the typed name, email and phone.
            Alias cardA = new Alias();
            cardA.setAliasId("");
            cardA.setAliasName("");
            cardA.setCvv2("");
            cardA.setRequestCVV2(false);
            request.setAlias(cardA);

            Customer customer = new Customer();
            customer.setFirstName(name);
            customer.setLastName(lastName);
            customer.setEmail(email);
            customer.setPhoneNumber(phone);
            request.setCustomer(customer);

            CardTransaction card = new CardTransaction();
            card.setTokenId("");
            // Dashes from the formatted input are stripped, so "1234-5678-9012-3456" is sent as
            // "1234567890123456".
            card.setCardNumber(cardNumber.replace("-", ""));
            card.setCvv2(cvv);
            // The expiry is read as two digits, a separator, then two digits. For example, "05/31"
            // gives month 5 and year 31, and an empty string leaves both unset.
            if (!date.equals("")) {
                card.setExpirationMonth(Integer.parseInt(date.substring(0, 2)));
                card.setExpirationYear(Integer.parseInt(date.substring(3, 5)));
            }
            card.setVerify(false);
            card.setAlias(alias);

            request.setCard(card);
        }

        // The callback URL is fixed here rather than read from VisaNetParameters.
        request.setCallbackUrl("https://demo1.checkout.example/boton/");

        visaNetCreateTransactionAPI.createTransaction(context, request, new NiubizObjectResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                mView.hideProgressIndicator();
                // The built request is passed back with the response so later 3DS steps can reuse
                // it.
                mView.onCreateTransactionSuccess(request,VisaNetUtil.instanceOfTransactionResponse(response));
            }

            @Override
            public void onError(VisaNetError error) {
                mView.hideProgressIndicator();
                mView.onError(error.getMessage());
            }
        });
    }

    /**
     * The transaction token is read from the response's data map. No indicator is shown here, but
     * both callbacks hide it, which closes any indicator left open by an earlier step.
     */
    public void actionQueryCardToken(final TransactionResponse tokenResponse) {
        String token = tokenResponse.getDataMap().getTransactionToken();
        visaNetQueryCardTokenAPI.queryCardToken(context, token, new NiubizObjectResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                mView.hideProgressIndicator();
                mView.onQueryCardTokenSucess(VisaNetUtil.instanceOfTransactionTokenResponse(response));
            }

            @Override
            public void onError(VisaNetError error) {
                mView.hideProgressIndicator();
                mView.onError(error.getMessage());
            }
        });
    }

    public void actionGetSessionToken(SessionTokenRequest request) {
        mView.showProgressIndicator();
        visaNetCreateSessionTokenAPI.createSessionToken(context, request, new NiubizObjectResponseHandler() {
            @Override
            public void onError(VisaNetError error) {
                mView.hideProgressIndicator();
                mView.onError(error.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                SessionTokenResponse sessionTokenResponse = VisaNetUtil.instanceOfSessionTokenResponse(response);
                mView.hideProgressIndicator();
                // The session key is stored before the view is notified, so storage already holds
                // it inside onGetSessionTokenSuccess.
                VisaNetStorage.saveSessionToken(mView.getContext(),sessionTokenResponse.getSessionKey());
                mView.onGetSessionTokenSuccess(sessionTokenResponse);
            }
        });
    }

    /**
     * A null locale becomes DEFAULT, and only a value whose string is "EN" selects English. Every
     * other value, DEFAULT included, selects Spanish. Both the JVM default locale and the view's
     * resource configuration are changed, so only strings loaded after this call use the new
     * language.
     */
    public void changeLanguage(VisaNetViewAuthorizationCustom.VisaNetLanguage locale){

        VisaNetViewAuthorizationCustom.VisaNetLanguage localeTemp = locale != null ? locale : VisaNetViewAuthorizationCustom.VisaNetLanguage.DEFAULT;
        Locale language;

        switch (localeTemp.toString()) {
            case "EN":
                language = new Locale("en", "EN");
                Locale.setDefault(language);
                break;
            default:
                language = new Locale("es", "ES");
                Locale.setDefault(language);
                break;
        }

        Configuration config = mView.getContext().getResources().getConfiguration();
        config.locale = language;
        mView.getContext().getResources().updateConfiguration(config, mView.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Passes the current merchant and customization, either of which is null if never set.
     */
    public void customView() {
        mView.onActivityViewMerchant(merchant,custom);
    }

    /**
     * Only the authorization API is cancelled here.
     */
    public void cancel() {
        visaNetAuthorizationAPI.cancel();
    }

    /**
     * No request is made; the view receives a null MpiInitResponse along with the ids and the
     * transaction objects it supplied.
     */
    public void actionCardinalInit(final TransactionRequest transactionRequest, final TransactionResponse transactionResponse, String moduleOrderId, String referenceId) {
        mView.onCardinalInit(null, transactionRequest, transactionResponse, moduleOrderId, referenceId);
    }

    /**
     * No indicator is shown here, but both callbacks hide it. The request and response pass
     * through unchanged so the view can build the validate step.
     */
    public void actionCardinalCheck(CheckRequest request, final TransactionRequest transactionRequest, final TransactionResponse transactionResponse) {

        visaNetMpiCheckAPI.mpiCheck(context, request, new NiubizObjectResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                mView.hideProgressIndicator();
                mView.onCardinalCheck(VisaNetUtil.instanceOfCheckResponse(response), transactionRequest, transactionResponse);
            }

            @Override
            public void onError(VisaNetError error) {
                mView.hideProgressIndicator();
                mView.onError(error.getMessage());
            }
        });
    }
    /**
     * The transactionId is not sent to the API; it is handed back to the view with the validate
     * result.
     */
    public void actionCardinalValidate(ValidateRequest request, final TransactionRequest transactionRequest, final TransactionResponse transactionResponse, final String transactionId) {

        visaNetMpiValidateAPI.mpiValidate(context, request, new NiubizObjectResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                mView.hideProgressIndicator();
                mView.onCardinalValidate(VisaNetUtil.instanceOfValidateResponse(response), transactionRequest, transactionResponse, transactionId);
            }

            @Override
            public void onError(VisaNetError error) {
                mView.hideProgressIndicator();
                mView.onError(error.getMessage());
            }
        });
    }
}
