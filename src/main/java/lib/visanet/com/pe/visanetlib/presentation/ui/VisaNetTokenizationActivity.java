package lib.visanet.com.pe.visanetlib.presentation.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalProcessBinService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalValidateReceiver;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.data.custom.Channel;
import lib.visanet.com.pe.visanetlib.data.model.Address;
import lib.visanet.com.pe.visanetlib.data.model.Antifraud;
import lib.visanet.com.pe.visanetlib.data.model.CyberSource;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.CheckResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.MpiInitResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.QueryBinResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.presentation.custom.CustomFontsLoader;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetTokenizationActivityPresenter;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetInputField;
import lib.visanet.com.pe.visanetlib.util.VisaNetDialogBuilder;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;
import lib.visanet.com.pe.visanetlib.util.VisaNetUtil;
import lib.visanet.com.pe.visanetlib.util.custom.VisaNetCustomOnTouchListener;
import lib.visanet.com.pe.visanetlib.util.custom.VisaNetDateCardFormatWatcher;

public class VisaNetTokenizationActivity extends VisaNetBaseActivity implements VisaNetTokenizationActivityPresenter.View {
    /**
     * Pause, in milliseconds, taken inside the Cardinal processBin completion callback before the
     * check request is built.
     */
    private static final long SLEEP_CARDINAL = 1000;

    private static final String TAG = "VisaNetTokenization";
    /**
     * Passed to every showError and errorVibrate call so that invalid fields buzz for 200 ms; set
     * in onFindViews.
     */
    Vibrator vibrator;
    /**
     * Label views bound in onFindViews; refreshViewLanguage rewrites their text, and
     * customTextFont and customTextSize restyle them.
     */
    TextView labelCard, labelDate, labelCVV, labelName, labelLastName, labelEmail, labelPhone, labelInstallments, labelCountry, labelPaySuscribe;
    /**
     * Application context captured at the end of onFindViews; the card watcher uses it for
     * drawables, and the parameter and storage calls use it for session values.
     */
    Context context;
    /**
     * Localized pay/subscribe button captions copied from the Merchant in onActivityReady;
     * refreshViewLanguage picks between the two subscribe texts when no custom button name is set.
     */
    String payButtonEs, payButtonEn, subscribeButtonEs, subscribeButtonEn;
    //region Tokenization
    TableRow rowCardTokenization1, rowCardTokenization2, rowCardTokenization3, rowCardCVV1, rowCardCVV2, rowCardCVV3;
    /**
     * Controls for up to three stored-card rows: a radio button, delete icon, brand logo, masked
     * number and a CVV field each, indexed 1 to 3 to match the layout ids.
     */
    RadioButton cardRadio1, cardRadio2, cardRadio3;
    ImageView cardTrash1, cardTrash2, cardTrash3, cardLogo1, cardLogo2, cardLogo3;
    TextView cardNumber1, cardNumber2, cardNumber3;
    VisaNetInputField cvvInput1, cvvInput2, cvvInput3;
    /**
     * Created in onActivityCreated and used by nearly every method; onDestroy calls its cancel, so
     * it must exist before any lifecycle callback reaches it.
     */
    private VisaNetTokenizationActivityPresenter presenter;

    /**
     * Opens the screen for a result with a customization object; the caller receives the outcome
     * in onActivityResult under request code 58937.
     */
    public static void startVisaNet(Activity activity, double amount, VisaNetViewAuthorizationCustom custom) {
        Intent intent = buildIntent(activity, amount, custom);
        startActivityForResultWithAnimation(activity, intent, 58937);
    }

    /**
     * Same launch without customization, so the "custom" extra is absent and the presenter
     * receives whatever instanceOfVisaNetViewAuthorizationCustom returns for a missing extra.
     */
    public static void startVisaNet(Activity activity, double amount) {
        Intent intent = buildIntent(activity, amount);
        startActivityForResultWithAnimation(activity, intent, 58937);
    }

    /**
     * Builds the Intent from the fragment's host activity but starts it through the fragment, so
     * the result goes to the fragment's onActivityResult with the same request code.
     */
    public static void startVisaNet(Fragment fragment, double amount) {
        Intent intent = buildIntent(fragment.getActivity(), amount);
        startActivityForResultWithAnimation(fragment, intent, 58937);
    }

    @NonNull
    private static Intent buildIntent(Activity activity, double amount, VisaNetViewAuthorizationCustom custom) {
        // The "amount" and "custom" keys written here are the ones onActivityCreated reads back.
        Intent intent = new Intent(activity, VisaNetTokenizationActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("custom", custom);
        return intent;
    }

    @NonNull
    private static Intent buildIntent(Activity activity, double amount) {
        Intent intent = new Intent(activity, VisaNetTokenizationActivity.class);
        intent.putExtra("amount", amount);
        return intent;
    }

    //endregion

    @Override
    public int getLayoutResource() {
        // Layout shared with the authorization screen; every view id looked up in onFindViews must
        // exist in it.
        return R.layout.activity_visanet_authorization;
    }

    @Override
    public void onActivityCreated() {
        // Instance Presenter
        presenter = new VisaNetTokenizationActivityPresenter(this);
        // Set parameters
        presenter.setAmount(getIntent().getDoubleExtra("amount", 0.0));
        // Set custom
        presenter.setCustom(VisaNetUtil.instanceOfVisaNetViewAuthorizationCustom(getIntent().getParcelableExtra("custom")));

        presenter.initCardinal(this);
    }

    @Override
    public void onActivityReady(Merchant merchant) {
        // The button captions are copied first so that refreshViewLanguage, reached later through
        // customView, has them available.
        payButtonEs = merchant.getPayButtonEs();
        payButtonEn = merchant.getPayButtonEn();
        subscribeButtonEs = merchant.getSubscribeButtonEs();
        subscribeButtonEn = merchant.getSubscribeButtonEn();
        // Set the config the merchant
        presenter.setMerchant(merchant);
        // Validate error payments
        presenter.validateAmount();
        //  customization of the View or Activity
        presenter.customView();
    }

    @Override
    public void onFindViews() {
        // Binds every view the listeners and customizers use; this must run before any of them,
        // since each dereferences these fields without a null check.
        backgroundTokenization = findViewById(R.id.background_tokenization);
        logo = findViewById(R.id.logo);

        logoText = findViewById(R.id.logo_text);
        txtEsp = findViewById(R.id.txt_esp);
        txtEng = findViewById(R.id.txt_eng);
        txtClose = findViewById(R.id.txt_close);

        rowLogo = findViewById(R.id.row_logo);
        rowLabelCard = findViewById(R.id.row_label_card);
        rowCard = findViewById(R.id.row_card);
        rowLabelDateCVV = findViewById(R.id.row_label_date_cvv);
        rowDateCVV = findViewById(R.id.row_date_cvv);
        rowNameLastname = findViewById(R.id.row_name_lastname);

        // Tokenization
        rowTokenization = findViewById(R.id.row_tokenization1);
        rowMultimarcaOn = findViewById(R.id.row_multimarca_on);
        rowMultimarcaOff = findViewById(R.id.row_multimarca_off);
        formTokenization = findViewById(R.id.form_tokenization);
        rowCardTokenization1 = findViewById(R.id.row_card_tokenization1);
        rowCardTokenization2 = findViewById(R.id.row_card_tokenization2);
        rowCardTokenization3 = findViewById(R.id.row_card_tokenization3);
        rowCardCVV1 = findViewById(R.id.row_card_cvv1);
        rowCardCVV2 = findViewById(R.id.row_card_cvv2);
        rowCardCVV3 = findViewById(R.id.row_card_cvv3);
        cvvInput1 = findViewById(R.id.cvv_1);
        cvvInput2 = findViewById(R.id.cvv_2);
        cvvInput3 = findViewById(R.id.cvv_3);
        labelCard = findViewById(R.id.label_card);
        labelDate = findViewById(R.id.label_date);
        labelCVV = findViewById(R.id.label_cvv);
        labelPaySuscribe = findViewById(R.id.txt_label_pay);
        cardInput = findViewById(R.id.card);
        payButton = findViewById(R.id.pay);
        dateInput = findViewById(R.id.date);
        dateInputMM = findViewById(R.id.date_mm);
        dateInputYY = findViewById(R.id.date_yy);
        cvvInput = findViewById(R.id.cvv);
        nameInput = findViewById(R.id.name);
        lastNameInput = findViewById(R.id.last_name);

        // The name row is hidden when either the stored first name or the stored last name is
        // empty, so one missing value hides both inputs.
        if (!VisaNetParameters.getTokenizationName(getApplicationContext()).equals(""))
            nameInput.setText(VisaNetParameters.getTokenizationName(getApplicationContext()));
        else
            rowNameLastname.setVisibility(View.GONE);
        if (!VisaNetParameters.getTokenizationLastName(getApplicationContext()).equals(""))
            lastNameInput.setText(VisaNetParameters.getTokenizationLastName(getApplicationContext()));
        else
            rowNameLastname.setVisibility(View.GONE);
        addCard = findViewById(R.id.add_card);

        // Radio button
        cardRadio1 = findViewById(R.id.card_radio1);
        cardRadio2 = findViewById(R.id.card_radio2);
        cardRadio3 = findViewById(R.id.card_radio3);
        cardTrash1 = findViewById(R.id.card_trash1);
        cardTrash2 = findViewById(R.id.card_trash2);
        cardTrash3 = findViewById(R.id.card_trash3);
        cardLogo1 = findViewById(R.id.card_logo1);
        cardLogo2 = findViewById(R.id.card_logo2);
        cardLogo3 = findViewById(R.id.card_logo3);
        cardNumber1 = findViewById(R.id.card_number1);
        cardNumber2 = findViewById(R.id.card_number2);
        cardNumber3 = findViewById(R.id.card_number3);

        ivLogoPci = findViewById(R.id.iv_logo_pci);
        ivBrandVisa = findViewById(R.id.iv_brand_visa);
        ivBrandMastercard = findViewById(R.id.iv_brand_mastercard);
        ivBrandDinersclub = findViewById(R.id.iv_brand_dinersclub);
        ivBrandAmex = findViewById(R.id.iv_brand_amex);
        ivBrandUnionPay = findViewById(R.id.iv_brand_unionpay);

        // Formats the single MM/YY date field as the user types; validateDate then expects exactly
        // five characters.
        dateInput.addTextChangedListener(new VisaNetDateCardFormatWatcher());
        // Event
        payButton.setOnClickListener(onClickPayListener);
        addCard.setOnClickListener(onClickAddCardListener);
        txtEsp.setOnClickListener(onClickLanguageListener);
        txtEng.setOnClickListener(onClickLanguageListener);
        dateInputMM.setOnClickListener(onClickDateInputMM);
        dateInputYY.setOnClickListener(onClickDateInputYY);
        cardInput.addTextChangedListener(onChangeCardInputText);
        // Each CVV field gets a touch listener that reports taps on its compound drawables to
        // onClickCvvInfo, which opens the CVV help dialog.
        cvvInput.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput, onClickCvvInfo));
        cvvInput1.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput1, onClickCvvInfo));
        cvvInput2.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput2, onClickCvvInfo));
        cvvInput3.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput3, onClickCvvInfo));

        // Spanish starts out bold, matching the language toggle state that onClickLanguageListener
        // keeps when the user switches.
        txtEsp.setTypeface(txtEsp.getTypeface(), Typeface.BOLD);
        // Close
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Resolved through a VisaNetUtil helper so that the system service can be cast to Vibrator
        // in one place.
        vibrator = VisaNetUtil.instanceOfVibrator(this.getSystemService(VIBRATOR_SERVICE));
        context = getApplicationContext();
    }

    /**
     * Reapplies every language-dependent label and hint after presenter.changeLanguage, so the
     * text reflects the language now chosen.
     */
    private void refreshViewLanguage() {
        txtClose.setText(getString(R.string.cancel));
        labelCard.setText(getString(R.string.visanet_hint_card));
        labelDate.setText(getString(R.string.visanet_hint_date));
        labelCVV.setText(getString(R.string.visanet_hint_cvv));
        labelPaySuscribe.setText(getString(R.string.suscribe_to));

        cardInput.setHint(R.string.visanet_hint_card);
        dateInput.setHint(R.string.visanet_hint_mmyy);
        dateInputYY.setHint(R.string.visanet_hint_yy);
        cvvInput.setHint(R.string.visanet_hint_cvv);
        nameInput.setHint(R.string.visanet_hint_name);
        lastNameInput.setHint(R.string.visanet_hint_last_name);

        addCard.setText(R.string.visanet_text_new_card);
        // The pay caption is replaced only when customization exists and has no merchant button
        // name; otherwise the current caption stays.
        if (presenter.getCustom() != null && presenter.getCustom().getButtonNameMerchant().equals("")) {
            // Only a default locale string of exactly "en" or "en_EN" selects the English caption;
            // any other locale string selects the Spanish one.
            if (!Locale.getDefault().toString().equals("en_EN") && !Locale.getDefault().toString().equals("en")) {
                payButton.setText(subscribeButtonEs);
            } else {
                payButton.setText(subscribeButtonEn);
            }
        }
    }

    /**
     * Sets up the brand strip, the channel-specific CVV visibility and the optional customization
     * once the merchant is known. The single-brand row is shown by default and customMultimarca
     * swaps it for the multi-brand row.
     */
    private void configurationViewMerchant(Merchant merchant, VisaNetViewAuthorizationCustom custom) {
        rowMultimarcaOn.setVisibility(View.GONE);
        rowMultimarcaOff.setVisibility(View.VISIBLE);

        if (merchant.getMultimarca()) {
            customMultimarca(merchant);
        }

        // Ocultar cvv si es callcenter o recurrente
        if (Channel.parse(VisaNetParameters.getChannel(context)) == Channel.CALLCENTER || Channel.parse(VisaNetParameters.getChannel(context)) == Channel.RECURRENT) {
            labelCVV.setVisibility(View.GONE);
            cvvInput.setVisibility(View.GONE);
        }

        // Set up the view custom
        if (custom != null) {
            customView(custom, merchant);
        }
    }

    /**
     * Shows the multi-brand row and sizes the PCI logo against the number of brands. The Visa icon
     * is always shown, and each other icon appears only when its exact lowercase name is in
     * merchant.getBrands(); unknown names are ignored.
     */
    private void customMultimarca(Merchant merchant) {
        rowMultimarcaOn.setVisibility(View.VISIBLE);
        rowMultimarcaOff.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = VisaNetUtil.instanceOfLinearLayoutLayoutParams(ivLogoPci.getLayoutParams());

        Log.i(TAG, "merchant: " + merchant.getBrands().length);
        // The PCI logo gets less layout weight as brands are added. For example, a merchant with
        // two brands gets weight 8, and one with four or more gets 5.
        switch (merchant.getBrands().length) {
            case 1:
                params.weight = 10;
                break;
            case 2:
                params.weight = 8;
                break;
            case 3:
                params.weight = 6;
                break;
            default:
                params.weight = 5;
                break;
        }
        ivLogoPci.setLayoutParams(params);

        ivBrandVisa.setVisibility(View.VISIBLE);
        ivBrandMastercard.setVisibility(View.GONE);
        ivBrandDinersclub.setVisibility(View.GONE);
        ivBrandAmex.setVisibility(View.GONE);
        ivBrandUnionPay.setVisibility(View.GONE);

        for (String brand : merchant.getBrands()) {
            if (brand.equals("amex")) {
                ivBrandAmex.setVisibility(View.VISIBLE);
            } else if (brand.equals("dinersclub")) {
                ivBrandDinersclub.setVisibility(View.VISIBLE);
            } else if (brand.equals("mastercard")) {
                ivBrandMastercard.setVisibility(View.VISIBLE);
            } else if (brand.equals("unionpay")) {
                ivBrandUnionPay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the customization in a fixed order: background, input font, language and its labels,
     * logo, input styling, then button color and caption. The caption comes last so that
     * customButtonName overrides the text refreshViewLanguage may have set.
     */
    private void customView(VisaNetViewAuthorizationCustom custom, Merchant merchant) {
        if (custom != null) {
            // Background tokenization
            customColorBackgroundTokenization(custom);

            // Custom de tipo de fuente
            customFontMerchant(custom);

            // Set the language
            presenter.changeLanguage(custom.getLocale());

            // Set the language of the view
            refreshViewLanguage();

            // Logo text
            if (custom.isLogoTextMerchant()) {
                // Show logo text
                logoText.setVisibility(View.VISIBLE);
                logo.setVisibility(View.GONE);

                // Any failure while styling the text logo is logged and swallowed, so steps after
                // the failing one are skipped but the screen still loads.
                try {
                    // Texto logo text
                    String titulo = custom.getLogoTextMerchantText().trim();
                    logoText.setText(titulo);

                    // Estilo tipo de letra logo text
                    customtLogoTextMerchantTextFont(custom);
                    // Tamaño de letra logo text
                    customLogoTextMerchantTextSize(custom);
                    // Ancho de logo text
                    customLogoTextMerchantWidth(custom);
                    // Alto de logo text
                    customLogoTextMerchantHeight(custom);
                    // Color de borde logo text
                    customLogoTextMerchantBorderColor(custom);
                    // Estilo tipo de letra logo text
                    customLogoTextMerchantTextFont(custom);
                    // Color letra logo text
                    customLogoTextMerchantTextColor(custom);
                } catch (Exception e) {
                    VisaNetLog.logError(e.getMessage());
                }
            } else {
                // A positive drawable resource id in the customization takes precedence over the
                // merchant's own logo.
                if (custom.getLogoImage() > 0) {
                    // The image is loaded without the memory cache and centered inside the view,
                    // and the tulogo drawable is shown if loading fails.
                    RequestOptions options = new RequestOptions()
                            .skipMemoryCache(true)
                            .centerInside()
                            .error(R.drawable.tulogo);

                    Glide
                            .with(this)
                            .load(custom.getLogoImage())
                            .apply(options)
                            .into(logo);
                } else {
                    customLogoMerchant(merchant);
                }
            }

            // Input Personalizado activado
            if (custom.isInputCustom()) {
                // Mostrar Labels
                customLabel(custom);
                // Personalizar input con iconos en drawable left or right
                customDrawable(custom);
                // Personalizar tipo Font Input
                customTextFont(custom);
                // Personalizar tipo tamano Input
                customTextSize(custom);
                // Personalizar tipo fecha
                customDate(custom);
            }

            // Customizar color button
            customButtonColor(custom);
            // Set the custom name the merchant
            customButtonName(merchant);
        }
    }

    /**
     * A non-empty custom button name always wins. Otherwise the merchant's subscribe caption is
     * chosen using the same "en"/"en_EN" locale rule as refreshViewLanguage.
     */
    private void customButtonName(Merchant merchant) {
        if (!presenter.getCustom().getButtonNameMerchant().equals("")) {
            payButton.setText(presenter.getCustom().getButtonNameMerchant());
        } else if (!Locale.getDefault().toString().equals("en_EN") && !Locale.getDefault().toString().equals("en")) {
            payButton.setText(merchant.getSubscribeButtonEs());
        } else {
            payButton.setText(merchant.getSubscribeButtonEn());
        }
    }

    private void customLogoMerchant(Merchant merchant) {
        // A null commerce logo is replaced with a fixed URL so the Glide branch below always has
        // something to load.
        if (merchant.getCommerceLogo() == null)
            merchant.setCommerceLogo("http://logo.example");

        // Inline data URIs have their gif, jpeg or png base64 prefix removed. The rest is
        // Base64-decoded into a Bitmap and set directly, with no network request.
        if (merchant.getCommerceLogo().startsWith("data")) {
            String logoString = merchant.getCommerceLogo().replace("data:image/gif;base64,", "");
            logoString = logoString.replace("data:image/jpeg;base64,", "");
            logoString = logoString.replace("data:image/png;base64,", "");
            byte[] decodedString = Base64.decode(logoString, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            logo.setImageBitmap(decodedByte);
        } else {
            // Remote logos use the same Glide options as the custom logo image: no memory cache,
            // centerInside, and tulogo on error.
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .centerInside()
                    .error(R.drawable.tulogo);

            Glide
                    .with(this)
                    .load(merchant.getCommerceLogo())
                    .apply(options)
                    .into(logo);
        }
    }

    private void customLogoTextMerchantTextColor(VisaNetViewAuthorizationCustom custom) {
        // The value is a color resource id, so it is resolved through getResources() before it is
        // applied; zero or a negative value leaves the default color.
        if (custom.getLogoTextMerchantTextColor() > 0)
            logoText.setTextColor(getResources().getColor(custom.getLogoTextMerchantTextColor()));
    }

    private void customLogoTextMerchantTextFont(VisaNetViewAuthorizationCustom custom) {
        if (custom.getLogoTextMerchantTextFont() > 0) {
            Typeface type = CustomFontsLoader.getTypeface(this, custom.getLogoTextMerchantTextFont());
            logoText.setTypeface(type);
        }
    }

    private void customLogoTextMerchantBorderColor(VisaNetViewAuthorizationCustom custom) {
        // A new background is built when any of border color, background or border size is set.
        // The border color is resolved from its resource only when positive and is otherwise
        // passed as 0, while background and size are passed through unchanged.
        if (custom.getLogoTextMerchantBorderColor() > 0 ||
                custom.getLogoTextMerchantBackground() > 0 ||
                custom.getLogoTextMerchantBorderSize() > 0) {
            int border = custom.getLogoTextMerchantBorderColor() > 0 ? getResources().getColor(custom.getLogoTextMerchantBorderColor()) : 0;
            Drawable drawable = VisaNetUIHelper.customDrawable(this, border, custom.getLogoTextMerchantBackground(), custom.getLogoTextMerchantBorderSize(), R.drawable.visanet_rounded_corners_bg_logo_aut);
            logoText.setBackground(drawable);
        }
    }

    private void customLogoTextMerchantHeight(VisaNetViewAuthorizationCustom custom) {
        if (custom.getLogoTextMerchantHeight() > 0) {
            // The configured height is in dp and converted to pixels before it replaces the layout
            // height; the width step below works the same way.
            int height = VisaNetUIHelper.dpToPx(custom.getLogoTextMerchantHeight());
            ViewGroup.LayoutParams params = logoText.getLayoutParams();
            params.height = height;
            logoText.setLayoutParams(params);
        }
    }

    private void customLogoTextMerchantWidth(VisaNetViewAuthorizationCustom custom) {
        if (custom.getLogoTextMerchantWidth() > 0) {
            int width = VisaNetUIHelper.dpToPx(custom.getLogoTextMerchantWidth());
            ViewGroup.LayoutParams params = logoText.getLayoutParams();
            params.width = width;
            logoText.setLayoutParams(params);
        }
    }

    private void customLogoTextMerchantTextSize(VisaNetViewAuthorizationCustom custom) {
        if (custom.getLogoTextMerchantTextSize() > 0)
            logoText.setTextSize(custom.getLogoTextMerchantTextSize());
    }

    private void customtLogoTextMerchantTextFont(VisaNetViewAuthorizationCustom custom) {
        if (custom.getLogoTextMerchantTextFont() > 0) {
            Typeface type = CustomFontsLoader.getTypeface(this, custom.getLogoTextMerchantTextFont());
            logoText.setTypeface(type);
        }
    }

    private void customColorBackgroundTokenization(VisaNetViewAuthorizationCustom custom) {
        // The value is used as a background resource id; zero or a negative value keeps the
        // layout's background.
        if (custom.getColorBackgroundTokenization() > 0) {
            backgroundTokenization.setBackgroundResource(custom.getColorBackgroundTokenization());
        }
    }

    /**
     * Aplicando font a los inputs
     */
    private void customFontMerchant(VisaNetViewAuthorizationCustom custom) {
        if (custom.getFontMerchant() > 0) {
            // Uses a font resource id loaded through ResourcesCompat, unlike customTextFont, which
            // goes through CustomFontsLoader; the two apply to overlapping sets of inputs.
            Typeface typeface = ResourcesCompat.getFont(this, custom.getFontMerchant());
            cardInput.setTypeface(typeface);
            dateInput.setTypeface(typeface);
            cvvInput.setTypeface(typeface);
            nameInput.setTypeface(typeface);
            lastNameInput.setTypeface(typeface);
        }
    }

    private void customButtonColor(VisaNetViewAuthorizationCustom custom) {
        if (custom.getButtonColorMerchant() > 0) {
            // The same color is used for both border and fill, and the border size is 0, on the
            // rounded pay-button shape.
            Drawable drawable = VisaNetUIHelper.customDrawable(this, custom.getButtonColorMerchant(),
                    custom.getButtonColorMerchant(), 0, R.drawable.visanet_rounded_corners_bg_button_pay);
            payButton.setBackground(drawable);
        }
    }

    /**
     * Labels are toggled only for rows that are currently visible, so rows hidden while a stored
     * card is shown keep their labels hidden until onClickAddCardListener reveals the new-card
     * form.
     */
    private void customLabel(VisaNetViewAuthorizationCustom custom) {
        if (custom.isInputLabel()) {
            if (rowCard.getVisibility() == View.VISIBLE)
                rowLabelCard.setVisibility(View.VISIBLE);
            if (rowDateCVV.getVisibility() == View.VISIBLE)
                rowLabelDateCVV.setVisibility(View.VISIBLE);
        } else {
            if (rowCard.getVisibility() == View.VISIBLE)
                rowLabelCard.setVisibility(View.GONE);
            if (rowDateCVV.getVisibility() == View.VISIBLE)
                rowLabelDateCVV.setVisibility(View.GONE);
        }
    }

    private void customDrawable(VisaNetViewAuthorizationCustom custom) {
        // When icons are not meant to be on the left, the camera icon goes to the right of the
        // card field and the info icon to the right of the CVV field. All other inputs lose their
        // compound drawables.
        if (!custom.isInputDrawableLeft()) {
            // Iconos del inputs
            Drawable imgCam = getContext().getResources().getDrawable(R.drawable.visanet_ic_camera);
            Drawable imgInf = getContext().getResources().getDrawable(R.drawable.visanet_ic_info);
            Drawable imgDropDown = getContext().getResources().getDrawable(R.drawable.ic_up_and_down_arrows);

            cardInput.setCompoundDrawablesWithIntrinsicBounds(null, null, imgCam, null);
            dateInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            dateInputMM.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            dateInputYY.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            cvvInput.setCompoundDrawablesWithIntrinsicBounds(null, null, imgInf, null);
            nameInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            lastNameInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void customDate(VisaNetViewAuthorizationCustom custom) {
        // The combo mode hides the single MM/YY field in favor of separate month and year pickers;
        // onClickPayListener then joins them as "MM/YY".
        if (custom.isInputDateCombo()) {
            dateInput.setVisibility(View.GONE);
            dateInputMM.setVisibility(View.VISIBLE);
            dateInputYY.setVisibility(View.VISIBLE);
        }
    }

    private void customTextFont(VisaNetViewAuthorizationCustom custom) {
        if (custom.getInputTextFont() > 0) {
            Typeface type = CustomFontsLoader.getTypeface(this, custom.getInputTextFont());

            labelCard.setTypeface(type);
            labelDate.setTypeface(type);
            labelCVV.setTypeface(type);

            cardInput.setTypeface(type);
            dateInput.setTypeface(type);
            cvvInput.setTypeface(type);
            nameInput.setTypeface(type);
            lastNameInput.setTypeface(type);
        }
    }

    private void customTextSize(VisaNetViewAuthorizationCustom custom) {
        if (custom.getInputSize() > 0) {
            labelCard.setTextSize(custom.getInputSize());
            labelDate.setTextSize(custom.getInputSize());
            labelCVV.setTextSize(custom.getInputSize());

            cardInput.setTextSize(custom.getInputSize());
            dateInput.setTextSize(custom.getInputSize());
            dateInputMM.setTextSize(custom.getInputSize());
            dateInputYY.setTextSize(custom.getInputSize());
            cvvInput.setTextSize(custom.getInputSize());
            nameInput.setTextSize(custom.getInputSize());
            lastNameInput.setTextSize(custom.getInputSize());
        }
    }

    /**
     * Validar campos
     *
     * @return true si todos los campos estan completos
     */
    private boolean validation() {
        // The validators run in order and stop at the first failure, so only the first invalid
        // field shows its error and vibrates. Each validator passes when its field is not
        // displayed.
        if (validateCard() && validateDate()
                && validateDate2() && validateCVV()
                && validateCVV1() && validateCVV2()
                && validateCVV3()) {
            return true;
        }
        return false;
    }

    private boolean validateCard() {
        // Validar card number
        if (rowCard.getVisibility() == View.VISIBLE) {
            // Dashes from the formatter and any spaces are removed first. The card then needs at
            // least 14 digits and a passing Luhn check, so a 16-digit Visa with one wrong digit
            // fails.
            String card = cardInput.getText().toString().trim();
            card = card.replace("-", "").replace(" ", "");
            if (!card.isEmpty() && card.length() >= 14 && VisaNetUIHelper.luhnCheck(card)) {
                cardInput.showError(false);
            } else {
                cardInput.showError(true, vibrator, 200L);
                return false;
            }
        }
        return true;
    }

    private boolean validateDate() {
        // Validar date
        if (dateInput.isShown()) {
            String date = dateInput.getText().toString().trim();
            // The single date field must hold exactly five characters, such as "07/29", and pass
            // isValidExpiration.
            if (!date.isEmpty() && date.length() == 5 && VisaNetUIHelper.isValidExpiration(date)) {
                dateInput.showError(false);
            } else {
                dateInput.showError(true, vibrator, 200L);
                return false;
            }
        }

        // Validate Mounth
        if (dateInputMM.isShown()) {
            String mounth = dateInputMM.getText().toString().trim();
            if (!mounth.isEmpty() && mounth.length() == 2 && VisaNetUIHelper.isValidExpirationMount(mounth)) {
                dateInputMM.showError(false);
            } else {
                dateInputMM.showError(true, vibrator, 200L);
                VisaNetUIHelper.errorVibrate(vibrator, 200L);
                return false;
            }
        }
        return true;
    }

    private boolean validateDate2() {
        // Validar year
        if (dateInputYY.getVisibility() == View.VISIBLE) {
            String year = dateInputYY.getText().toString().trim();
            if (!year.isEmpty() && year.length() == 2 && VisaNetUIHelper.isValidExpirationYear(year)) {
                dateInputYY.showError(false);
            } else {
                dateInputYY.showError(true, vibrator, 200L);
                return false;
            }
        }
        return true;
    }

    private boolean validateCVV() {
        // Validar cvv
        if (cvvInput.isShown()) {
            String card = cardInput.getText().toString().trim();
            card = card.replace("-", "").replace(" ", "");
            // The required CVV length comes from the typed card: 15 digits after removing dashes
            // and spaces (Amex length) requires 4, and any other length requires 3.
            if (cvvInput.getVisibility() == View.VISIBLE) {
                if (card.length() == 15) {
                    if (cvvInput.getText().toString().isEmpty() || cvvInput.length() != 4) {
                        cvvInput.showError(true, vibrator, 200L);
                        return false;
                    } else {
                        cvvInput.showError(false);
                    }
                } else {
                    if (cvvInput.getText().toString().isEmpty() || cvvInput.length() != 3) {
                        cvvInput.showError(true, vibrator, 200L);
                        return false;
                    } else {
                        cvvInput.showError(false);
                    }
                }
            }
        }
        return true;
    }

    private boolean validateCVV1() {
        // Validar cvv
        if (cvvInput1.isShown()) {
            // For stored cards the required CVV length comes from the selected card's brand:
            // "amex" needs 4 digits and every other brand needs 3. validateCVV2 and validateCVV3
            // repeat this for the other two rows.
            String card = cardTokenizationSelected.getBrand();
            if (cvvInput1.getVisibility() == View.VISIBLE) {
                if (card.equals("amex")) {
                    if (cvvInput1.getText().toString().isEmpty() || cvvInput1.length() != 4) {
                        cvvInput1.showError(true, vibrator, 200L);
                        return false;
                    } else {
                        cvvInput1.showError(false);
                    }
                } else {
                    if (cvvInput1.getText().toString().isEmpty() || cvvInput1.length() != 3) {
                        cvvInput1.showError(true, vibrator, 200L);
                        return false;
                    } else {
                        cvvInput1.showError(false);
                    }
                }
            }
        }
        return true;
    }

    private boolean validateCVV2() {
        // Validar cvv
        if (cvvInput2.isShown()) {
            String card = cardTokenizationSelected.getBrand();
            if (cvvInput2.getVisibility() == View.VISIBLE) {
                if (card.equals("amex")) {
                    if (cvvInput2.getText().toString().isEmpty() || cvvInput2.length() != 4) {
                        cvvInput2.showError(true, vibrator, 200L);
                        return false;
                    } else {
                        cvvInput2.showError(false);
                    }
                } else {
                    if (cvvInput2.getText().toString().isEmpty() || cvvInput2.length() != 3) {
                        cvvInput2.showError(true, vibrator, 200L);
                        return false;
                    } else {
                        cvvInput2.showError(false);
                    }
                }
            }
        }
        return true;
    }

    private boolean validateCVV3() {
        // Validar cvv
        if (cvvInput3.isShown()) {
            String card = cardTokenizationSelected.getBrand();
            if (cvvInput3.getVisibility() == View.VISIBLE) {
                if (card.equals("amex")) {
                    if (cvvInput3.getText().toString().isEmpty() || cvvInput3.length() != 4) {
                        cvvInput3.showError(true, vibrator, 200L);
                        return false;
                    } else {
                        cvvInput3.showError(false);
                    }
                } else {
                    if (cvvInput3.getText().toString().isEmpty() || cvvInput3.length() != 3) {
                        cvvInput3.showError(true, vibrator, 200L);
                        return false;
                    } else {
                        cvvInput3.showError(false);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onCreateTransactionSuccess(TransactionRequest request, TransactionResponse response) {
        // MPI responses go through Cardinal authentication, using the stored session token as the
        // order id and a random UUID as the reference id; other responses finish here or through a
        // card-token query.
        if (response.isMpi()) {
            String orderIdRequest = VisaNetStorage.getSessionToken(this);
            String referenceIdRequest = UUID.randomUUID().toString();

            presenter.actionCardinalInit(request, response, orderIdRequest, referenceIdRequest);
        } else {
            if (presenter.getMerchant().getOnTokenBase64()) {
                // Obtenemos el objeto ya decodificado
                byte[] decodedString = Base64.decode(response.getTokenId(), Base64.DEFAULT);
                String jsonTemp = new String(decodedString);
                Log.i(TAG, "DECODE 64: " + jsonTemp.length() + " chars");
                TransactionTokenResponse tokenResponse = new Gson().fromJson(jsonTemp, TransactionTokenResponse.class);

                // Clear the data
                VisaNetParameters.clear(context);

                // Pass the data transantion
                Intent intent = new Intent();
                intent.putExtra("keySuccess", new Gson().toJson(tokenResponse));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                presenter.actionQueryCardToken(response);
            }
        }
    }

    /**
     * Only the categories "[N]" and "[R]" are acted on; they are passed to onError with the labels
     * "LISTA_NEGRA" and "RIESGOSO". Every other category leaves the flow untouched.
     */
    public void onQueryBinSuccess(QueryBinResponse response) {
        String LISTA_NEGRA = "[N]";
        String RIESGOSO = "[R]";

        VisaNetLog.log(response.toString());

        if (response.getCategory().equals(LISTA_NEGRA)) {
            onError("LISTA_NEGRA");
        } else if (response.getCategory().equals(RIESGOSO)) {
            onError("RIESGOSO");
        }
    }

    @Override
    public void onQueryCardTokenSucess(TransactionTokenResponse response) {
        // Clear the data
        VisaNetParameters.clear(context);

        // Pass the data transantion
        Intent intent = new Intent();
        intent.putExtra("keySuccess", new Gson().toJson(response));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCardinalInit(MpiInitResponse response, TransactionRequest transactionRequest, TransactionResponse transactionResponse, String orderIdRequest, String referenceIdRequest) {
        // Starts Cardinal with the JWT from the transaction response. After setup, processBin runs
        // on the card number, and its completion builds a CheckRequest that the presenter sends,
        // which calls back onCardinalCheck.
        presenter.getCardinal().init(transactionResponse.getDataMap().getJwt(), new CardinalInitService() {
            public void onSetupCompleted(final String consumerSessionId) {
                presenter.getCardinal().processBin(transactionRequest.getCard().getCardNumber(), new CardinalProcessBinService() {
                    public void onComplete() {
                        try {
                            // The wait happens on whichever thread runs the completion callback;
                            // an interruption is only logged, and the request is still built.
                            Thread.sleep(SLEEP_CARDINAL);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "onComplete: ", e);
                        }

                        // The check request combines the Cardinal consumer session id, merchant
                        // data, the customer and card from the original TransactionRequest, and
                        // the order id and transaction token from the response.
                        CheckRequest request = new CheckRequest();

                        request.setMobile(true);
                        request.setOsType("android");
                        request.setMobileSessionId(consumerSessionId);
                        request.setMerchantId(VisaNetParameters.getMerchantId(context));
                        request.setMerchantName(presenter.getMerchant().getName());
                        request.setMerchantURL("https://visanet.com.pe");
                        request.setMerchantMCC(presenter.getMerchant().getMcc());
                        request.setMerchantReferenceCode(transactionResponse.getDataMap().getOrderId());

                        // Purchase
                        request.setCustomerFirstName(transactionRequest.getCustomer().getFirstName());
                        request.setCustomerLastName(transactionRequest.getCustomer().getLastName());
                        request.setCustomerEmail(transactionRequest.getCustomer().getEmail());

                        // Card
                        request.setCardNumber(transactionRequest.getCard().getCardNumber());
                        // Expiration year and month are turned into strings by concatenating them
                        // with "".
                        request.setCardExpirationYear(transactionRequest.getCard().getExpirationYear() + "");
                        request.setCardExpirationMonth(transactionRequest.getCard().getExpirationMonth() + "");
                        request.setCardType(transactionResponse.getDataMap().getCardType());
                        // Order amount
                        request.setOrderCurrency(presenter.getMerchant().getCurrency());
                        // The amount comes from the stored session parameters, not from the
                        // presenter's own amount.
                        request.setOrderAmount(VisaNetParameters.getAmount(context) + "");
                        // External reference code
                        request.setExternalReferenceCode(transactionResponse.getDataMap().getTransactionToken());

                        presenter.actionCardinalCheck(request, transactionRequest, transactionResponse);
                    }
                });
            }

            // Validation reached through init is only logged; the actual outcome is handled by the
            // receiver in onCardinalCheck.
            public void onValidated(ValidateResponse validateResponse, String serverJwt) {
                Log.i(TAG, "init onValidated: " + validateResponse.getActionCode());
                Log.i(TAG, "init onValidated: " + validateResponse.getErrorDescription());
                Log.i(TAG, "init onValidated: " + (serverJwt != null ? "jwt received" : "no jwt"));
            }
        });
    }

    @Override
    public void onCardinalCheck(CheckResponse response, TransactionRequest transactionRequest, TransactionResponse transactionResponse) {
        Log.i(TAG, "Decision => " + response.getDecision());
        Log.i(TAG, "ReasonCode => " + response.getReasonCode());

        // Reason code 475 continues the Cardinal challenge using the PaReq and authentication
        // transaction id from the check response. Code 100 and every other code skip straight to
        // the card-token query.
        if (response.getReasonCode() == 475) {
            final String paReq = response.getData().getPayerAuthEnrollReplyPaReq();
            final String transactionID = response.getData().getPayerAuthEnrollReplyAuthenticationTransactionID();

            presenter.getCardinal().cca_continue(transactionID, paReq, this, new CardinalValidateReceiver() {
                @Override
                public void onValidated(Context context, ValidateResponse validateResponse, String serverJWT) {
                    // ERROR, FAILURE, NOACTION and SUCCESS all send the same ValidateRequest, so
                    // the backend decides the outcome. CANCEL does nothing, which leaves the
                    // activity open with no result set.
                    switch (validateResponse.getActionCode()) {
                        case ERROR:
                        case FAILURE:
                        case NOACTION:
                        case SUCCESS:
                            ValidateRequest request = new ValidateRequest();
                            // Here context is the receiver's Context parameter, which shadows the
                            // activity's field.
                            request.setMerchantId(VisaNetParameters.getMerchantId(context));

                            request.setMerchantReferenceCode(transactionResponse.getDataMap().getOrderId());

                            // Card
                            request.setCardNumber(transactionRequest.getCard().getCardNumber());
                            request.setCardExpirationYear(transactionRequest.getCard().getExpirationYear() + "");
                            request.setCardExpirationMonth(transactionRequest.getCard().getExpirationMonth() + "");
                            request.setCardType(transactionResponse.getDataMap().getCardType());

                            // Order amount
                            request.setOrderCurrency(presenter.getMerchant().getCurrency());
                            request.setOrderAmount(VisaNetParameters.getAmount(context) + "");
                            request.setTransactionId(transactionID);

                            request.setExternalReferenceCode(transactionResponse.getDataMap().getTransactionToken());
                            presenter.actionCardinalValidate(request, transactionRequest, transactionResponse, transactionID);
                            break;
                        case CANCEL:
                            break;
                        default:
                            VisaNetLog.log("undefined");
                            break;
                    }
                }
            });
        } else if (response.getReasonCode() == 100) {
            Log.i(TAG, "Successful authentication. Authorize on next step");
            // The antifraud object is only fetched and logged on this branch; the next step is the
            // same card-token query as the other branches.
            CyberSource antifraud = getAntifraud();
            Log.i(TAG, "onCreateTransactionSuccess: " + antifraud.toString());
            presenter.actionQueryCardToken(transactionResponse);
        } else {
            presenter.actionQueryCardToken(transactionResponse);
        }
    }

    @Override
    public void onCardinalValidate(lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse response, TransactionRequest transactionRequest, TransactionResponse transactionResponse, String transactionId) {
        // Whatever the validate response says, the flow continues to the card-token query with the
        // original transaction response.
        presenter.actionQueryCardToken(transactionResponse);
    }

    @Override
    public void onError(String message) {
        // While the new-card button is visible, an error switches the screen to the new-card form
        // instead of finishing. Only once it is hidden does the error clear the session and return
        // RESULT_CANCELED with the message under "keyError".
        if (addCard.isShown()) {
            addCard.performClick();
        } else {
            // Clear the data
            VisaNetParameters.clear(context);

            // Pass the data transantion
            Intent intent = new Intent();
            intent.putExtra("keyError", message);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onGetJWTSuccess() {
        // The session-token request is built here from stored parameters once the presenter has
        // obtained the JWT.
        presenter.actionGetSessionToken(getSessionTokenRequest());
    }

    @Override
    public void onActivityViewMerchant(Merchant merchant, Object custom) {
        // Set custom view
        VisaNetViewAuthorizationCustom authorizationCustom = VisaNetUtil.instanceOfVisaNetViewAuthorizationCustom(custom);
        configurationViewMerchant(merchant, authorizationCustom);
    }

    @Override
    protected SessionTokenRequest getSessionTokenRequest() {
        SessionTokenRequest request = new SessionTokenRequest();

        // Channel and amount come from the stored session parameters, and the recurrence maximum
        // is always 0.0.
        request.setChannel(VisaNetParameters.getChannel(context));
        request.setAmount(VisaNetParameters.getAmount(context));
        request.setRecurrenceMaxAmount(0.0);

        Antifraud antifraud = new Antifraud();
        antifraud.setClientIp(VisaNetUIHelper.getIPAddress());

        // Each merchant-defined entry is copied with its key prefixed by "MDD", so a key "4"
        // becomes "MDD4". When no map is stored, merchantDefineData is left unset.
        if (VisaNetParameters.getMdds(getContext()) != null) {
            HashMap<String, String> tempMDD = new HashMap<>();
            for (Map.Entry<String, String> entry : VisaNetParameters.getMdds(getContext()).entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                tempMDD.put("MDD" + key, value);
            }
            antifraud.setMerchantDefineData(tempMDD);
        }

        // The billing address is always sent with empty city and country.
        Address address = new Address();
        address.setCity("");
        address.setCountry("");
        antifraud.setBillingAddress(address);
        request.setAntifraud(antifraud);

        return request;
    }

    //region Listeners

    private VisaNetCustomOnTouchListener.DrawableClickListener onClickCvvInfo = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder
                    .get(VisaNetTokenizationActivity.this)
                    .setMessage("")
                    .setImageView(R.drawable.cvv_info)
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    };

    /**
     * Same drawable-tap pattern, showing the initial-amount explanation from
     * R.string.visanet_initial_amount.
     */
    private VisaNetCustomOnTouchListener.DrawableClickListener onClickInitialAmountInfo = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder
                    .get(VisaNetTokenizationActivity.this)
                    .setMessage(getString(R.string.visanet_initial_amount))
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    };

    /**
     * Same drawable-tap pattern, showing the initial recurrence amount text.
     */
    private VisaNetCustomOnTouchListener.DrawableClickListener onClickInitialRecurrenceAmountInfo = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder
                    .get(VisaNetTokenizationActivity.this)
                    .setMessage(getString(R.string.visanet_initial_recurrence_amount))
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    };

    /**
     * Same drawable-tap pattern, but the amount-limit hint is shown as the dialog title instead of
     * the message.
     */
    private VisaNetCustomOnTouchListener.DrawableClickListener onClickInfoAmountLimit = new VisaNetCustomOnTouchListener.DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder
                    .get(VisaNetTokenizationActivity.this)
                    .setTitle(getString(R.string.visanet_hint_amount_limit))
                    .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    };

    /**
     * Opens the month menu anchored to the tapped field and copies the chosen item's title into
     * dateInputMM, which validateDate later checks for two characters.
     */
    private View.OnClickListener onClickDateInputMM = new View.OnClickListener() {
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(VisaNetTokenizationActivity.this, v);
            popup.getMenuInflater().inflate(R.menu.menu_date_mm, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    dateInputMM.setText(item.getTitle());
                    return true;
                }
            });

            popup.show();
        }
    };

    /**
     * Same popup approach for the year, filling dateInputYY from menu_date_yy.
     */
    private View.OnClickListener onClickDateInputYY = new View.OnClickListener() {
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(VisaNetTokenizationActivity.this, v);
            popup.getMenuInflater().inflate(R.menu.menu_date_yy, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    dateInputYY.setText(item.getTitle());
                    return true;
                }
            });

            popup.show();
        }
    };

    private View.OnClickListener onClickLanguageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // DEFAULT is kept only if the click came from a view other than the two language
            // toggles.
            VisaNetViewAuthorizationCustom.VisaNetLanguage locale = VisaNetViewAuthorizationCustom.VisaNetLanguage.DEFAULT;
            int id = view.getId();
            String etiquetaPayButon = payButton.getText().toString().trim();
            VisaNetLog.log(etiquetaPayButon);

            // The chosen language is shown in bold and the other in normal weight, then the
            // presenter switches the language and the labels are refreshed in that order.
            if (id == R.id.txt_esp) {
                txtEsp.setTypeface(null, Typeface.BOLD);
                txtEng.setTypeface(null, Typeface.NORMAL);
                locale = VisaNetViewAuthorizationCustom.VisaNetLanguage.SPANISH;
            } else if (id == R.id.txt_eng) {
                txtEsp.setTypeface(null, Typeface.NORMAL);
                txtEng.setTypeface(null, Typeface.BOLD);
                locale = VisaNetViewAuthorizationCustom.VisaNetLanguage.ENGLISH;
            }

            presenter.changeLanguage(locale);
            refreshViewLanguage();
        }
    };

    /**
     * Runs after every edit of the card number. It resets limits, picks the brand icon and limits
     * from the prefix, checks Luhn at the brand's full length, and inserts a dash every four
     * digits.
     */
    TextWatcher onChangeCardInputText = new TextWatcher() {
        // Despite its name, this character is the dash used as the group separator.
        private static final char space = '-';

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Drawable imgCard = context.getResources().getDrawable(R.drawable.visanet_ic_card);
            Drawable imgVisa = context.getResources().getDrawable(R.drawable.ic_vector_visa);
            Drawable imgMastercard = context.getResources().getDrawable(R.drawable.ic_vector_mastercard);
            Drawable imgAmex = context.getResources().getDrawable(R.drawable.ic_vector_amex);
            Drawable imgDiners = context.getResources().getDrawable(R.drawable.ic_vector_diners);
            Drawable imgUnionPay = context.getResources().getDrawable(R.drawable.ic_vector_unionpay);

            // Every edit first resets the limits to 3 CVV digits and 19 card characters (16 digits
            // plus 3 dashes) with numeric keys; the brand branches below may then raise or lower
            // them.
            setMaxLengthInput(cvvInput, 3);
            setMaxLengthInput(cardInput, 19);
            setKeyDigits(cvvInput, getString(R.string.valid_numeric));

            // Remove dashes of input card
            String card = s.toString().replace("-", "");

            // Caso 1 VISA = inicia con 4
            if (s.length() > 0 && s.toString().startsWith("4")) {
                cardInput.setCompoundDrawablesWithIntrinsicBounds(imgCard, null, imgVisa, null);
                caseOne(card);
            } else if (presenter.getMerchant().getMultimarca() && s.length() > 0 && (s.toString().startsWith("2") || s.toString().startsWith("5"))) {
                // Caso 4 MasterCard = inicia con 2 o con 5
                cardInput.setCompoundDrawablesWithIntrinsicBounds(imgCard, null, imgMastercard, null);
                caseFour(card);
            } else if (presenter.getMerchant().getMultimarca() && s.length() > 0 && s.toString().startsWith("3")) {
                // Caso 2 Diners Club = inicia con 3, Caso 3 Amex = inicia con 34 o 37
                cardInput.setCompoundDrawablesWithIntrinsicBounds(imgCard, null, imgDiners, null);
                // Diners gets 17 characters (14 digits plus 3 dashes). caseThree then overrides
                // the icon and limits when the prefix is 34 or 37.
                setMaxLengthInput(cardInput, 17);
                caseTwo(card);
                caseThree(s, card, imgCard, imgAmex);
            } else if (presenter.getMerchant().getMultimarca() && s.length() > 0 && s.toString().startsWith("62")) {
                cardInput.setCompoundDrawablesWithIntrinsicBounds(imgCard, null, imgUnionPay, null);
            }

            // Format input card
            caseFormat(s);
            // Remove background drawable of brand credit card
            cleanInput(s, imgCard);
        }

        /**
         * Case One
         */
        private void caseOne(String card) {
            // Validar Hasta = 16
            if (card.length() == 16) {
                boolean luhnCheck = VisaNetUIHelper.luhnCheck(card);

                if (!luhnCheck) {
                    // Mostrar error
                    cardInput.showError(true, vibrator, 200L);
                    // Limpiar error si pulsa
                    cardInput.setError(null);
                }
            } else {
                cardInput.showError(false);
                cardInput.setError(null);
            }
        }

        /**
         * Case Two
         */
        private void caseTwo(String card) {
            // Validar Hasta = 14
            if (card.length() == 14) {
                boolean luhnCheck = VisaNetUIHelper.luhnCheck(card);

                if (!luhnCheck) {
                    // Mostrar error
                    cardInput.showError(true, vibrator, 200L);
                    // Limpiar error si pulsa
                    cardInput.setError(null);
                }
            } else {
                cardInput.showError(false);
                cardInput.setError(null);
            }
        }

        /**
         * Case Three
         */
        private void caseThree(Editable s, String card, Drawable imgCard, Drawable imgAmex) {
            // For 34 or 37 the card limit becomes 18 characters (15 digits plus 3 dashes) and the
            // CVV allows 4 characters. Luhn is checked at exactly 15 digits.
            if (s.length() > 0 && (s.toString().startsWith("34") || s.toString().startsWith("37"))) {
                cardInput.setCompoundDrawablesWithIntrinsicBounds(imgCard, null, imgAmex, null);
                setMaxLengthInput(cvvInput, 4);
                setMaxLengthInput(cardInput, 18);
                setKeyDigits(cvvInput, getString(R.string.valid_text_numeric));

                // Validar Hasta = 15
                if (card.length() == 15) {
                    boolean luhnCheck = VisaNetUIHelper.luhnCheck(card);

                    if (!luhnCheck) {
                        // Mostrar error
                        cardInput.showError(true, vibrator, 200L);
                        // Limpiar error si pulsa
                        cardInput.setError(null);
                    }
                } else {
                    cardInput.showError(false);
                    cardInput.setError(null);
                }
            }
        }

        /**
         * Case Four
         */
        private void caseFour(String card) {
            // Validar Hasta = 16
            if (card.length() == 16) {
                boolean luhnCheck = VisaNetUIHelper.luhnCheck(card);

                if (!luhnCheck) {
                    // Mostrar error
                    cardInput.showError(true, vibrator, 200L);
                    // Limpiar error si pulsa
                    cardInput.setError(null);
                }
            } else {
                cardInput.showError(false);
                cardInput.setError(null);
            }
        }

        /**
         * Clear input of card
         */
        private void cleanInput(Editable s, Drawable imgCard) {
            // An emptied field falls back to the generic card icon with no brand icon on the
            // right.
            if (s.toString().equals(""))
                cardInput.setCompoundDrawablesWithIntrinsicBounds(imgCard, null, null, null);
        }

        /**
         * format input of card
         */
        private void caseFormat(Editable s) {
            // Acts only when the length is a multiple of 5, the dash slots. A dash typed there is
            // removed, and a digit there gets a dash inserted before it while at most three groups
            // exist. For example, "41111" becomes "4111-1", and "4111-1111-11111" becomes
            // "4111-1111-1111-1". Editing the Editable here calls this watcher again, but the new
            // length is not a multiple of 5, so it stops.
            if (s.length() > 0 && (s.length() % 5) == 0) {
                final char c = s.charAt(s.length() - 1);
                if (space == c) {
                    s.delete(s.length() - 1, s.length());
                }
                if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= 3) {
                    s.insert(s.length() - 1, String.valueOf(space));
                }
            }
        }
    };

    private View.OnClickListener onClickAddCardListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Clearing the selected stored card and the stored user token id makes the next pay
            // press take the new-card branch.
            cardTokenizationSelected = null;
            VisaNetParameters.setUserTokenId(context, "");

            // The stored-card form slides down by the button's height and fades out over 300 ms,
            // and is set GONE only once the animation ends. The new-card rows are shown at once.
            formTokenization.animate().translationY(view.getHeight()).alpha(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            formTokenization.setVisibility(View.GONE);
                        }
                    });
            rowCard.setVisibility(View.VISIBLE);
            rowDateCVV.setVisibility(View.VISIBLE);
            rowNameLastname.setVisibility(View.VISIBLE);

            // Field labels are shown only when custom inputs with labels are enabled, mirroring
            // customLabel.
            if (presenter.getCustom() != null && presenter.getCustom().isInputCustom() && presenter.getCustom().isInputLabel()) {
                rowLabelCard.setVisibility(View.VISIBLE);
                rowLabelDateCVV.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener onClickPayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Name, last name, email and phone come from stored parameters rather than the inputs,
            // and the Base64 flag is sent as the string "1" or "0".
            String alias = "";
            String date = dateInput.getText().toString();
            String card = cardInput.getText().toString();
            String name = VisaNetParameters.getTokenizationName(context);
            String lastName = VisaNetParameters.getTokenizationLastName(context);
            String email = VisaNetParameters.getTokenizationEmail(context);
            String phone = VisaNetParameters.getTokenizationPhone(context);
            String onTokenBase64 = "0";

            if (presenter.getMerchant().getOnTokenBase64()) {
                onTokenBase64 = "1";
            }

            // Custom de inputs
            if (presenter.getCustom() != null && presenter.getCustom().isInputCustom()) {
                // In date-combo mode the date is rebuilt from the two pickers as "MM/YY",
                // replacing the single field's text.
                if (presenter.getCustom().isInputDateCombo()) {
                    // Cambiar visibilidad de inputs de fecha
                    dateInput.setVisibility(View.GONE);
                    dateInputMM.setVisibility(View.VISIBLE);
                    dateInputYY.setVisibility(View.VISIBLE);
                    date = dateInputMM.getText().toString() + "/" + dateInputYY.getText().toString();
                }
            }

            String cvvTemp = getCVVData();

            // A selected stored card is charged by its token with an empty date. If it is not
            // selected, or validation fails, control falls to the new-card branch, which runs
            // validation again before sending.
            if (cardTokenizationSelected != null && validation()) {
                // Realizar transaccion con token
                presenter.actionCreateTransaction(cardTokenizationSelected, card, "",
                        cvvTemp, name, lastName, email, alias, "", "",
                        phone, onTokenBase64);
            } else {
                cvvTemp = getCVVData();
                alias = "";
                if (validation()) {
                    // Creamos token
                    presenter.actionCreateTransaction(null, card, date, cvvTemp,
                            name, lastName, email, alias, "",
                            "", phone, onTokenBase64);
                }
            }
        }
    };

    /**
     * Takes the CVV from the first field on screen, in the order main input, then stored rows 1, 2
     * and 3. It returns "" when none is shown, as with the hidden CVV of the CALLCENTER and
     * RECURRENT channels.
     */
    private String getCVVData() {
        String cvvTemp = "";
        // Obtenemos el cvv
        if(cvvInput.isShown()){
            cvvTemp = cvvInput.getText().toString();
        } else if(cvvInput1.isShown()){
            cvvTemp = cvvInput1.getText().toString();
        } else if(cvvInput2.isShown()){
            cvvTemp = cvvInput2.getText().toString();
        } else if(cvvInput3.isShown()){
            cvvTemp = cvvInput3.getText().toString();
        }
        return cvvTemp;
    }

    //endregion

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is cancelled after the base class's teardown, so work it still has pending
        // is stopped when the screen goes away.
        presenter.cancel();
    }

    private void setMaxLengthInput(AppCompatEditText view, int maxLength) {
        // setFilters replaces the whole filter array, so each call leaves only this length limit
        // on the field.
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    private void setKeyDigits(AppCompatEditText view, String keys) {
        // Limits the keys the field accepts to the characters in the given string resource.
        view.setKeyListener(DigitsKeyListener.getInstance(keys));
    }
}
