/*
 * Runs the settings screen for a home-screen app widget. It reads the widget id from the launching
 * intent and builds rows for data, calls, SMS, consumption, permanence and billing period. It
 * fills those rows either from the stored per-widget preferences or from the current user's plan,
 * and on save writes the choices to WidgetPreferences and SingletonWidgetInfo before asking the
 * subclass to redraw the widget. The subclass's getUriSchemaId picks basic, advanced or complete
 * mode, which decides which rows are looked up and wired; views of rows that are not used stay
 * null. Only one row is edited at a time, and setEditText, showEditTextHideTextView and save share
 * the active-row fields so the last typed value is not lost.
 */
package com.zalrobex.tutarifa.classic.widget.base;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.classic.models.InfoCurrentUser;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.StringUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.classic.widget.WidgetPreferences;
import com.zalrobex.tutarifa.classic.widget.models.SingletonWidgetInfo;
import com.zalrobex.tutarifa.clean.view.welcome.activity.WelcomeActivity;

import java.text.NumberFormat;
import java.text.ParseException;

import timber.log.Timber;

public abstract class WidgetConfigBase extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener{

    /**
     * Created in onCreate and used throughout for the login check, plan limits, billing day,
     * permanence and currency.
     */
    private InfoCurrentUser infoCurrentUser;
    /**
     * The call, call sub-row and SMS boxes are looked up only in advanced or complete mode, and
     * the consumption and permanence boxes only in complete mode; in other modes these fields stay
     * null.
     */
    private CheckBox chkBillingPeriod, chkCallMin, chkCallPrice, chkCallQuantity, chkData, chkSms, chkCall,chkActive,chkConsumption, chkPermanence;
    /**
     * The ...Value views hold the committed number or the infinity symbol, and save reads its
     * limits from them rather than from the EditTexts. Their text survives while a row is hidden,
     * because setInvisible changes visibility only.
     */
    private TextView txtDataValue, txtCallMinValue, txtCallPriceValue, txtCallQuantityValue, txtSmsValue, txtConsumptionValue, txtDataUnit, txtCallMinUnit, txtSizeNormal, txtSizeBig,
            txtsms, txtCall, txtCallMin, txtCallPrice, txtCallQuantity, txtActive,txtUnitActive, txtCallPriceUnit, txtConsumptionUnit, txtCallQuantityUnit, txtSmsUnit,
            txtConsumption, txtPermanece;
    /**
     * Each EditText stays invisible until setEditText opens its row, and is hidden again when the
     * row is committed.
     */
    private EditText edtData, edtCallMin, edtCallPrice, edtCallQuantity, edtSms, edtActive, edtConsumption;
    private Button btnSave;
    /**
     * Each row icon switches between the edit pencil and the tick image; its tag holds PENCIL or
     * TICK so that onClick knows whether a tap opens the row or commits it.
     */
    private ImageView icoData, icoCallMin, icoCallPrice, icoCallQuantity, icoSms, icoConsumption, icoActive;
    /**
     * Container of the three call sub-rows (minutes, price, quantity); it is collapsed when the
     * call box is unchecked.
     */
    private LinearLayout linearCallExpand;
    /**
     * Loaded from preferences. Any value above 0 means the billing period is shown, and save
     * stores either 1 or -1.
     */
    private int billingPeriod;
    public boolean isShowCall = false;
    /**
     * These loaded values follow the convention that save writes: -1 for a disabled row, -9 for an
     * unlimited one shown as the infinity symbol, and otherwise the limit itself.
     */
    public int callMin = 0; //Es entero
    public double callPrice = 0; //Es double
    public int callQuantity = 0; //Es entero
    public int sms = 0; //Es entero
    public int data = 0; //es entero
    public double consumption = 0; //Es double
    /**
     * 1 means permanence was stored as checked, and -1 means it was not.
     */
    public int showPermanenceCheck = 0; //Para saber si el check está activo o no
    /**
     * Plan currency, written to the call price and consumption unit views by
     * loadCurrencyCurrentPlan.
     */
    private String currency;
    private RadioButton radioTxtSizeNormal, radioTxtSizeBig;
    /**
     * Icon tag values. PENCIL means the row shows its committed value and a tap opens it for
     * editing; TICK means the row is being edited and a tap commits it.
     */
    private static final int PENCIL =1;
    private static final int TICK = 2;
    public static final int WIDGET_NOT_FOUND = -1;
    /**
     * Set in initViewForWidgetId and used as the key for every preference read and write.
     */
    private int widgetId = -1;
    /**
     * Either 14 or 17, the only sizes that changeTxtSize accepts; 14 stays in place when a stored
     * size is anything else.
     */
    private int txtSize = 14;
    /**
     * These flags mirror the checkbox states. onCheckedChanged keeps them in step, and save stores
     * limits according to the flags, not by asking the boxes.
     */
    private boolean showBillingPeriod = false;
    private boolean showCustomLimitData = false;
    private boolean showCustomLimitCall = false;
    private boolean showCustomLimitCallMin = false;
    private boolean showCustomLimitCallPrice = false;
    private boolean showCustomLimitCallQuantity = false;
    private boolean showCustomLimitSms = false;
    private boolean showCustomLimitConsumption = false;
    private boolean showCustomLimitPermanence = false;

    /**
     * True while the help screen is open, so that onPause does not close this screen; onResume
     * clears it again.
     */
    private boolean isShowingInfoView;

    /**
     * These accessors expose the row currently being edited, which setEditText replaces each time
     * a new row is opened.
     */
    public CheckBox getChkActive() {
        return chkActive;
    }

    public EditText getEdtActive() {
        return edtActive;
    }

    public ImageView getIcoActive() {
        return icoActive;
    }

    public TextView getTxtActive() {
        return txtActive;
    }

    public TextView getTxtUnitActive() {
        return txtUnitActive;
    }

    public void setChkActive(CheckBox chkActive) {
        this.chkActive = chkActive;
    }

    public void setEdtActive(EditText edtActive) {
        this.edtActive = edtActive;
    }

    public void setIcoActive(ImageView icoActive) {
        this.icoActive = icoActive;
    }

    public void setTxtActive(TextView txtActive) {
        this.txtActive = txtActive;
    }

    public void setTxtUnitActive(TextView txtUnitActive) {
        this.txtUnitActive = txtUnitActive;
    }

    /**
     * Users without a logged-in account and configured plan go to the welcome screen. Everyone
     * else gets the layout and a fixed setup order: toolbar, footer, widget id, views and
     * listeners, then stored or plan values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen("widget", "s_widget_config");

        this.infoCurrentUser = new InfoCurrentUser();

        if (!infoCurrentUser.isUserLoggedAndPlanConfigurated()) {
            goToWelcomeActivity();
        }else{
            setContentView(R.layout.widget_base_config);

            initToolbar();
            initFooterInfo();
            int intentWidgetId = getWidgetIdFromIntentExtras();
            initViewForWidgetId(intentWidgetId);
            // Must follow initViewForWidgetId, because loading writes into the views that
            // setupViews looks up and relies on the listeners already being attached.
            loadInfoForWidgetId(intentWidgetId);
        }
    }

    /**
     * Finishing here keeps the configuration screen out of the back stack for a user who has no
     * plan yet.
     */
    private void goToWelcomeActivity() {
        openActivity(WelcomeActivity.class);
        finish();
    }

    /**
     * The flag is set before the help screen opens because onPause runs as soon as the help screen
     * covers this one; without the flag, onPause would redraw the widget and close this screen.
     */
    private void initFooterInfo() {
        ImageView btnInfo = findViewById(R.id.img_footer_info);

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowingInfoView = true;
                Bundle bundle = new Bundle();
                // Passes option_image 0 and the widget info text to the help screen.
                bundle.putLong("option_image", 0);
                bundle.putString("text_share", getString(R.string.widget_info));
                openActivity(ShowInfoHelpActivity.class, bundle);
            }
        });
    }

    /**
     * Inflates the custom action bar into the toolbar. The left icon becomes a close button that
     * finishes the activity, and the center icon is hidden. The right icon is INVISIBLE, and
     * Android does not deliver taps to an invisible view, so its share listener runs only if the
     * icon is made visible.
     */
    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.include_toolbar);

        LayoutInflater inflater = LayoutInflater.from(this);
        View viewActionBar = inflater.inflate(R.layout.actionbar_custom, toolbar, false);

        toolbar.addView(viewActionBar);

        ImageView leftIcon = viewActionBar.findViewById(R.id.img_left);
        ImageView centerIcon = viewActionBar.findViewById(R.id.img_center);
        ImageView rightIcon = viewActionBar.findViewById(R.id.img_right);
        TextView titleTxt =  viewActionBar.findViewById(R.id.txt_title);

        leftIcon.setImageResource(R.drawable.ico_header_close);
        centerIcon.setVisibility(View.INVISIBLE);

        rightIcon.setVisibility(View.INVISIBLE);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText(getString(R.string.widget_header));

        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareButtonEvent();
            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns 0 when the intent or its extras are null, and INVALID_APPWIDGET_ID when the extras
     * lack the widget id key. Only the second case is caught by the check in initViewForWidgetId.
     */
    private int getWidgetIdFromIntentExtras() {
        int result = 0;
        Intent extras = getIntent();

        if (extras != null) {
            Bundle bundle = extras.getExtras();
            if (bundle != null) {
                result = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
        }

        return result;
    }

    /**
     * Stores the widget id, sets a cancelled result and then builds and wires the views; it is
     * called once from onCreate.
     */
    private void initViewForWidgetId(int widgetId) {
        Timber.d("initViewForWidgetId %s", widgetId);
        isShowingInfoView = false;
        this.widgetId = widgetId;

        // finish() does not return from this method, so the result, view setup and listeners below
        // still run for an invalid id.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // A cancelled result carrying the widget id is set first, as the app widget configuration
        // contract expects: if the screen closes without a later OK result, the host treats the
        // widget as not configured.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_CANCELED, resultValue);

        // setupViews must come first because the listener methods attach to the views it finds,
        // and they use the same mode checks so that views left null in a mode get no listener.
        setupViews();
        setOnCheckedChangeListener();
        setOnEditorActionListener();
        setOnClick();
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Dummy
    }

    /**
     * Fills the value texts with defaults from the plan. A plan limit of 0 is replaced by an
     * integer resource, and -9 is shown as the infinity symbol. For example, a plan data limit of
     * 0 shows the widget_data resource value, while -9 shows the infinity symbol.
     */
    private void putLimitTxtValues() {
        if (this.infoCurrentUser.hasPlan()) {
            int limitData = this.infoCurrentUser.getCurrentLimitData();

            if (limitData == 0) {
                limitData = getResources().getInteger(R.integer.widget_data);
            }

            if (limitData == -9) {
                txtDataValue.setText(getResources().getString(R.string.general_infinity_symbol));
            } else {
                txtDataValue.setText(String.valueOf(limitData));
            }

            // The call and SMS views exist only in advanced or complete mode, so they are filled
            // only there.
            if (isWidgetAdvancedMode() || isWidgetCompleteMode()) {
                int limitCall = this.infoCurrentUser.getTotalLimitCallsMin();

                if (limitCall == 0) {
                    limitCall = getResources().getInteger(R.integer.widget_call_minutes);
                }

                if (limitCall == -9) {
                    txtCallMinValue.setText(getResources().getString(R.string.general_infinity_symbol));
                } else {
                    txtCallMinValue.setText(String.valueOf(limitCall));
                }

                // Call price and call quantity ignore the plan and always take their integer
                // resource defaults, with the same -9 rule applied.
                limitCall = getResources().getInteger(R.integer.widget_call_price);
                if (limitCall == -9) {
                    txtCallPriceValue.setText(getResources().getString(R.string.general_infinity_symbol));
                } else {
                    txtCallPriceValue.setText(String.valueOf(limitCall));
                }

                limitCall = getResources().getInteger(R.integer.widget_call_quantity);
                if (limitCall == -9) {
                    txtCallQuantityValue.setText(getResources().getString(R.string.general_infinity_symbol));
                } else {
                    txtCallQuantityValue.setText(String.valueOf(limitCall));
                }

                limitCall = this.infoCurrentUser.getTotalLimitSms();
                if (limitCall == 0) {
                    limitCall = getResources().getInteger(R.integer.widget_sms);
                }

                if (limitCall == -9) {
                    txtSmsValue.setText(getResources().getString(R.string.general_infinity_symbol));
                } else {
                    txtSmsValue.setText(String.valueOf(limitCall));
                }
            }
        }else {
            // Without a plan every value text is blanked, and save later turns a blank text into
            // 0.
            txtDataValue.setText("");
            txtCallMinValue.setText("");
            txtCallPriceValue.setText("");
            txtCallQuantityValue.setText("");
            txtSmsValue.setText("");
        }

    }

    /**
     * Looks up the views for the current mode and copies each checkbox's layout state into its
     * show flag. Among the call sub-rows only minutes starts visible; the value, unit and icon
     * views of price and quantity start invisible. It ends by filling the limit texts.
     */
    private void setupViews() {
        btnSave = findViewById(R.id.btn_save);
        radioTxtSizeNormal = findViewById(R.id.radio_txt_size_normal);
        radioTxtSizeBig = findViewById(R.id.radio_txt_size_big);
        txtSizeNormal = findViewById(R.id.txt_size_normal);
        txtSizeBig = findViewById(R.id.txt_size_big);

        chkBillingPeriod = findViewById(R.id.chk_billing_period);
        showBillingPeriod = chkBillingPeriod.isChecked();

        chkData = findViewById(R.id.chk_data);
        showCustomLimitData = chkData.isChecked();

        edtData = findViewById(R.id.edt_data);
        txtDataValue = findViewById(R.id.txt_data_number);
        txtDataUnit = findViewById(R.id.txt_data_unit);
        icoData = findViewById(R.id.ico_data);

        if (isWidgetAdvancedMode() || isWidgetCompleteMode()) {
            //Call
            chkCall = findViewById(R.id.chk_call);
            chkCall.setVisibility(View.VISIBLE);
            showCustomLimitCall = chkCall.isChecked();

            //Min
            chkCallMin = findViewById(R.id.chk_call_min);
            chkCallMin.setVisibility(View.VISIBLE);
            showCustomLimitCallMin = chkCallMin.isChecked();

            //Price
            chkCallPrice = findViewById(R.id.chk_call_price);
            chkCallPrice.setVisibility(View.VISIBLE);
            showCustomLimitCallPrice = chkCallPrice.isChecked();

            //Quantity
            chkCallQuantity = findViewById(R.id.chk_call_quantity);
            chkCallQuantity.setVisibility(View.VISIBLE);
            showCustomLimitCallQuantity = chkCallQuantity.isChecked();

            txtCall = findViewById(R.id.txt_call);
            txtCall.setVisibility(View.VISIBLE);

            txtCallMin = findViewById(R.id.txt_call_min);
            txtCallMin.setVisibility(View.VISIBLE);
            txtCallPrice = findViewById(R.id.txt_call_price);
            txtCallPrice.setVisibility(View.VISIBLE);
            txtCallQuantity = findViewById(R.id.txt_call_quantity);
            txtCallQuantity.setVisibility(View.VISIBLE);

            edtCallMin = findViewById(R.id.edt_call_min);
            // The EditTexts start invisible; setEditText is what reveals one row at a time.
            edtCallMin.setVisibility(View.INVISIBLE);
            edtCallPrice = findViewById(R.id.edt_call_price);
            edtCallPrice.setVisibility(View.INVISIBLE);
            edtCallQuantity = findViewById(R.id.edt_call_quantity);
            edtCallQuantity.setVisibility(View.INVISIBLE);

            txtCallMinValue = findViewById(R.id.txt_call_min_number);
            txtCallMinValue.setVisibility(View.VISIBLE);
            txtCallPriceValue = findViewById(R.id.txt_call_price_number);
            txtCallPriceValue.setVisibility(View.INVISIBLE);
            txtCallQuantityValue = findViewById(R.id.txt_call_quantity_number);
            txtCallQuantityValue.setVisibility(View.INVISIBLE);

            txtCallMinUnit = findViewById(R.id.txt_call_min_unit);
            txtCallMinUnit.setVisibility(View.VISIBLE);
            txtCallPriceUnit = findViewById(R.id.txt_call_price_unit);
            txtCallPriceUnit.setVisibility(View.INVISIBLE);
            txtCallQuantityUnit = findViewById(R.id.txt_call_quantity_unit);
            txtCallQuantityUnit.setVisibility(View.INVISIBLE);

            icoCallMin = findViewById(R.id.ico_call_min);
            icoCallMin.setVisibility(View.VISIBLE);
            icoCallPrice = findViewById(R.id.ico_call_price);
            icoCallPrice.setVisibility(View.INVISIBLE);
            icoCallQuantity = findViewById(R.id.ico_call_quantity);
            icoCallQuantity.setVisibility(View.INVISIBLE);

            linearCallExpand = findViewById(R.id.linear_call_expand);
            linearCallExpand.setVisibility(View.VISIBLE);

            chkSms = findViewById(R.id.chk_sms);
            chkSms.setVisibility(View.VISIBLE);
            showCustomLimitSms = chkSms.isChecked();

            txtsms = findViewById(R.id.txt_sms);
            txtsms.setVisibility(View.VISIBLE);
            edtSms = findViewById(R.id.edt_sms);
            edtSms.setVisibility(View.INVISIBLE);
            txtSmsValue = findViewById(R.id.txt_sms_number);
            txtSmsValue.setVisibility(View.VISIBLE);
            txtSmsUnit = findViewById(R.id.txt_sms_unit);
            txtSmsUnit.setVisibility(View.VISIBLE);

            icoSms = findViewById(R.id.ico_sms);
            icoSms.setVisibility(View.VISIBLE);

            if (isWidgetCompleteMode()) {
                chkConsumption = findViewById(R.id.chk_consumption);
                chkConsumption.setVisibility(View.VISIBLE);
                showCustomLimitConsumption = chkConsumption.isChecked();

                txtConsumption = findViewById(R.id.txt_consumption);
                txtConsumption.setVisibility(View.VISIBLE);

                // Prepaid plans label this row with the credit string, and all other plans use the
                // consumption string.
                if (WeplanAccount.getCurrentPlan().isPrepaidPlan()) {
                    txtConsumption.setText(getString(R.string.plan_credit));
                } else {
                    txtConsumption.setText(getString(R.string.general_consumption));
                }

                edtConsumption = findViewById(R.id.edt_consumption);
                edtConsumption.setVisibility(View.INVISIBLE);

                txtConsumptionValue = findViewById(R.id.txt_consumption_number);
                txtConsumptionValue.setVisibility(View.VISIBLE);

                txtConsumptionUnit = findViewById(R.id.txt_consumption_unit);
                txtConsumptionUnit.setVisibility(View.VISIBLE);

                icoConsumption = findViewById(R.id.ico_consumption);
                icoConsumption.setVisibility(View.VISIBLE);

                txtPermanece = findViewById(R.id.txt_permanence);

                chkPermanence = findViewById(R.id.chk_permanence);
                // The permanence row is shown only when the user has permanence. Its label is
                // lowercased and passed through StringUtils.capitalize; otherwise the row takes no
                // space (GONE).
                if (this.infoCurrentUser.hasPermanence()) {
                    txtPermanece.setText(StringUtils.capitalize(txtPermanece.getText().toString().toLowerCase()));
                    txtPermanece.setVisibility(View.VISIBLE);
                    chkPermanence.setVisibility(View.VISIBLE);
                    showCustomLimitPermanence = chkPermanence.isChecked();
                } else {
                    txtPermanece.setVisibility(View.GONE);
                    chkPermanence.setVisibility(View.GONE);
                }
            }
        }
        // Must run last, because it writes into value views that are only found above.
        putLimitTxtValues();
    }

    /**
     * Registers this activity as the click handler for save, the two size labels and each row
     * icon, guarded by mode so that null icons are skipped.
     */
    private void setOnClick() {
        btnSave.setOnClickListener(this);
        txtSizeNormal.setOnClickListener(this);
        txtSizeBig.setOnClickListener(this);
        icoData.setOnClickListener(this);
        if (isWidgetAdvancedMode() || isWidgetCompleteMode()) {
            icoCallMin.setOnClickListener(this);
            icoCallPrice.setOnClickListener(this);
            icoCallQuantity.setOnClickListener(this);
            icoSms.setOnClickListener(this);
            if (isWidgetCompleteMode())
                icoConsumption.setOnClickListener(this);
        }

    }

    /**
     * Hides a whole row but leaves its checkbox and text untouched, so the committed value can be
     * shown again and is still read by save.
     */
    private void setInvisible(EditText edittext, TextView number, TextView unit, ImageView imageView) {
        edittext.setVisibility(View.INVISIBLE);
        number.setVisibility(View.INVISIBLE);
        unit.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Done-key handling for each EditText that exists in the current mode.
     */
    private void setOnEditorActionListener(){
        edtData.setOnEditorActionListener(this);
        if (isWidgetAdvancedMode() || isWidgetCompleteMode()) {
            edtCallMin.setOnEditorActionListener(this);
            edtCallPrice.setOnEditorActionListener(this);
            edtCallQuantity.setOnEditorActionListener(this);
            edtSms.setOnEditorActionListener(this);
            if (isWidgetCompleteMode())
                edtConsumption.setOnEditorActionListener(this);
        }
    }

    /**
     * Permanence gets a listener only when the user has permanence, matching when its row is
     * visible.
     */
    private void setOnCheckedChangeListener(){
        chkBillingPeriod.setOnCheckedChangeListener(this);
        chkData.setOnCheckedChangeListener(this);
        if (isWidgetAdvancedMode() || isWidgetCompleteMode()) {
            chkCall.setOnCheckedChangeListener(this);
            chkCallMin.setOnCheckedChangeListener(this);
            chkCallPrice.setOnCheckedChangeListener(this);
            chkCallQuantity.setOnCheckedChangeListener(this);
            chkSms.setOnCheckedChangeListener(this);
            if (isWidgetCompleteMode()) {
                chkConsumption.setOnCheckedChangeListener(this);
                if (this.infoCurrentUser.hasPermanence()) {
                    chkPermanence.setOnCheckedChangeListener(this);
                }
            }
        }
    }

    /**
     * Sets the text size and currency first, then takes one of two paths. A widget already
     * configured reloads its stored limits; a first-time widget takes its limits from the user's
     * plan.
     */
    private void loadInfoForWidgetId(int widgetId) {

        Timber.d("load widgetId %s", widgetId);

        WidgetPreferences widgetPreferences = WidgetPreferences.getInstance(this);
        changeTxtSize(widgetPreferences.getSizeText(widgetId));
        loadCurrencyCurrentPlan();

        // The configured path restores every stored value into the fields and then into the rows.
        if (!widgetPreferences.isFirstTimeUse(widgetId)) {
            Timber.i("The widget %s, is already configurated, load from preferences", widgetId);

            billingPeriod = widgetPreferences.getBillingPeriod(widgetId);
            isShowCall = widgetPreferences.isShowCall(widgetId);
            callMin = widgetPreferences.getCallMinutes(widgetId);
            callPrice = widgetPreferences.getCallMaxPrice(widgetId);
            callQuantity = widgetPreferences.getCallQuantity(widgetId);
            sms = widgetPreferences.getSMS(widgetId);
            data = widgetPreferences.getMaxData(widgetId);
            consumption = widgetPreferences.getConsumption(widgetId);
            showPermanenceCheck = widgetPreferences.getPermanence(widgetId);

            showBillingPeriod = billingPeriod > 0;
            chkBillingPeriod.setChecked(showBillingPeriod);

            // The three checks run in order, and each row they show hides the other two, so if
            // several stored values are usable the last one wins. For example, minutes -1, price
            // 2.5 and quantity -1 leave only the price row visible and checked.
            if (isShowCall) {
                if (callMin >= 0 || callMin == -9) {
                    loadData(chkCallMin, edtCallMin, txtCallMinValue, txtCallMinUnit, icoCallMin, callMin);

                    setInvisible(edtCallPrice, txtCallPriceValue, txtCallPriceUnit, icoCallPrice);
                    setInvisible(edtCallQuantity, txtCallQuantityValue, txtCallQuantityUnit, icoCallQuantity);
                    // Listeners are already attached, so loadData's setChecked(true) can run
                    // onCheckedChanged, which opens the row's EditText through setEditText; it is
                    // hidden again here.
                    edtCallMin.setVisibility(View.INVISIBLE);
                }

                if (callPrice >= 0) {
                    loadDataDouble(chkCallPrice, edtCallPrice, txtCallPriceValue, txtCallPriceUnit, icoCallPrice, callPrice);

                    setInvisible(edtCallMin, txtCallMinValue, txtCallMinUnit, icoCallMin);
                    setInvisible(edtCallQuantity, txtCallQuantityValue, txtCallQuantityUnit, icoCallQuantity);

                    edtCallPrice.setVisibility(View.INVISIBLE);
                }

                if (callQuantity >= 0 || callQuantity == -9) {
                    loadData(chkCallQuantity, edtCallQuantity, txtCallQuantityValue, txtCallQuantityUnit, icoCallQuantity, callQuantity);

                    setInvisible(edtCallMin, txtCallMinValue, txtCallMinUnit, icoCallMin);
                    setInvisible(edtCallPrice, txtCallPriceValue, txtCallPriceUnit, icoCallPrice);
                    edtCallQuantity.setVisibility(View.INVISIBLE);
                }
            }

            // A stored -1 skips the row, so its checkbox keeps the state taken from the layout.
            if (data >= 0 || data == -9) {
                loadData(chkData, edtData, txtDataValue, txtDataUnit, icoData, data);
            }

            if (sms >= 0 || sms == -9) {
                loadData(chkSms, edtSms, txtSmsValue, txtSmsUnit, icoSms, sms);
            }

            // The null check covers modes where the consumption row was never looked up.
            if (consumption >= 0 && chkConsumption != null) {
                loadDataDouble(chkConsumption, edtConsumption, txtConsumptionValue, txtConsumptionUnit, icoConsumption, consumption);
            }
            // The permanence box is checked only when 1 was stored for it.
            if (isWidgetCompleteMode()) {
                if (!this.infoCurrentUser.hasPermanence()) {
                    chkPermanence.setVisibility(View.GONE);
                } else {
                    chkPermanence.setVisibility(View.VISIBLE);
                    chkPermanence.setChecked(showPermanenceCheck == 1);
                }
            }


        } else {
            // The first-use path takes limits from the current user and plan instead of
            // preferences.
            Timber.i("is First time use the widget %s, Load data from current plan/user/carrier", widgetId);
            // A billing day above 0 turns on the billing period.
            showBillingPeriod = this.infoCurrentUser.getBillindDay() > 0;
            chkBillingPeriod.setChecked(showBillingPeriod);

            // On first use loadData skips a value of 0, so the text set by putLimitTxtValues stays
            // in place while the box is checked.
            loadData(this.chkData, this.edtData, this.txtDataValue, this.txtDataUnit, this.icoData, this.infoCurrentUser.getCurrentLimitData());

            if (isWidgetAdvancedMode() || isWidgetCompleteMode()) {
                loadData(this.chkCallMin, this.edtCallMin, this.txtCallMinValue, this.txtCallMinUnit,
                        this.icoCallMin, this.infoCurrentUser.getTotalLimitCallsMin());

                loadData(this.chkSms, this.edtSms, this.txtSmsValue, this.txtSmsUnit, this.icoSms, this.infoCurrentUser.getTotalLimitSms());
            }

            if (isWidgetCompleteMode()) {
                // The consumption field still holds its initial 0 here, so loadDataDouble only
                // checks the box and shows the row, leaving the value text as the layout gives it.
                loadDataDouble(this.chkConsumption, this.edtConsumption, this.txtConsumptionValue, this.txtConsumptionUnit, this.icoConsumption, this.consumption);
                if (this.infoCurrentUser.hasPermanence()) {
                    chkPermanence.setVisibility(View.VISIBLE);
                    // hasPermanence is true inside this branch, so the box is always checked on
                    // first use. Through the listener this also sets showCustomLimitPermanence.
                    chkPermanence.setChecked(infoCurrentUser.hasPermanence());
                } else {
                    chkPermanence.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The call price unit exists in advanced and complete mode and the consumption unit only in
     * complete mode, so currency is written to each unit view that exists. A null currency leaves
     * the layout text.
     */
    private void loadCurrencyCurrentPlan(){
        currency = this.infoCurrentUser.getCurrentPlanCurrency();
        if (currency != null) {
            if (txtCallPriceUnit != null) {
                txtCallPriceUnit.setText(currency);
            }
            if (txtConsumptionUnit != null) {
                txtConsumptionUnit.setText(currency);
            }
        }
    }

    /**
     * Checks the box and shows the row in pencil state. The text is written when the value is at
     * least 0 for a configured widget, above 0 on first use, or -9 as the infinity symbol. For
     * example, 0 on a configured widget shows "0", but on first use leaves the text as it was.
     * Checking the box can run onCheckedChanged, which updates the row's show flag.
     */
    private void loadData(CheckBox chk, EditText edt, TextView txt, TextView unit, ImageView ico, long value) {
        chk.setChecked(true);

        if (txt != null) {
            WidgetPreferences widgetPreferences = WidgetPreferences.getInstance(this);
            if (value >= 0 && !widgetPreferences.isFirstTimeUse(widgetId) || value > 0) {
                txt.setText(String.valueOf(value));
                edt.setText(txt.getText());// Fill the editText with the shown value

            } else if (value == -9) {
                txt.setText(getResources().getString(R.string.general_infinity_symbol));
                edt.setText(txt.getText());
            }

            // The row is always left showing its value, unit and pencil icon, whichever branch
            // ran.
            txt.setVisibility(View.VISIBLE);
            unit.setVisibility(View.VISIBLE);
            ico.setVisibility(View.VISIBLE);
            ico.setImageResource(R.drawable.button_edit);
            ico.setTag(PENCIL);
        }
    }

    /**
     * Same as loadData but for decimal limits, with no -9 case; String.valueOf on a double gives
     * text such as "2.5" or "3.0".
     */
    private void loadDataDouble(CheckBox chk, EditText edt, TextView txt, TextView unit, ImageView ico, double value) {
        chk.setChecked(true);

        if (txt != null) {
            WidgetPreferences widgetPreferences = WidgetPreferences.getInstance(this);
            if (value >= 0 && !widgetPreferences.isFirstTimeUse(widgetId) || value > 0) {
                txt.setText(String.valueOf(value));
                edt.setText(txt.getText());// Fill the editText with the shown value
            }
            txt.setVisibility(View.VISIBLE);

            unit.setVisibility(View.VISIBLE);
            ico.setVisibility(View.VISIBLE);
            ico.setImageResource(R.drawable.button_edit);
            ico.setTag(PENCIL);
        }
    }

    /**
     * Focus is requested first because showSoftInput acts on the focused view.
     */
    private void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Takes a window token rather than a view, so callers pass the token of any view in the
     * window.
     */
    private void hideKeyboard(IBinder view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view, 0);
    }

    /**
     * Keeps row visibility and show flags in step with each box. Within the call group, checking
     * minutes, price or quantity unchecks the other two, and those setChecked calls re-enter this
     * method for them, which hides their rows.
     */
    @Override
    public void onCheckedChanged(CompoundButton chk, boolean bChecked) {
        chk = (CheckBox) chk;
        boolean checked = chk.isChecked();
        chk.setChecked(checked);

        switch (chk.getId()) {
            case R.id.chk_data:
                if (checked) {
                    setEditText(chkData, edtData, txtDataValue, txtDataUnit, icoData);
                } else {
                    setInvisible(edtData, txtDataValue, txtDataUnit, icoData);
                }
                showCustomLimitData = checked;
                break;
            case R.id.chk_sms:
                if (checked) {
                    setEditText(chkSms, edtSms, txtSmsValue, txtSmsUnit, icoSms);
                } else {
                    setInvisible(edtSms, txtSmsValue, txtSmsUnit, icoSms);
                }
                showCustomLimitSms = checked;
                break;
            case R.id.chk_call:
                if (checked) {
                    linearCallExpand.setVisibility(View.VISIBLE);
                } else {
                    // The keyboard is hidden because a call sub-row may still be open for editing.
                    // Unchecking all three sub-boxes re-enters this method, hiding their rows and
                    // clearing their flags.
                    hideKeyboard(chkCall.getWindowToken());
                    linearCallExpand.setVisibility(View.GONE);
                    chkCallMin.setChecked(!checked);
                    chkCallPrice.setChecked(!checked);
                    chkCallQuantity.setChecked(!checked);
                }
                showCustomLimitCall = checked;
                break;
            case R.id.chk_call_min:
                if (checked) {
                    // The flags are read back from the boxes after the sibling boxes are
                    // unchecked, keeping them equal to what the re-entrant calls left.
                    chkCallPrice.setChecked(!checked);
                    chkCallQuantity.setChecked(!checked);
                    showCustomLimitCallPrice = chkCallPrice.isChecked();
                    showCustomLimitCallQuantity = chkCallQuantity.isChecked();
                    setEditText(chkCallMin, edtCallMin, txtCallMinValue, txtCallMinUnit, icoCallMin);
                    setInvisible(edtCallPrice, txtCallPriceValue, txtCallPriceUnit, icoCallPrice);
                    setInvisible(edtCallQuantity, txtCallQuantityValue, txtCallQuantityUnit, icoCallQuantity);
                } else {
                    setInvisible(edtCallMin, txtCallMinValue, txtCallMinUnit, icoCallMin);
                }
                showCustomLimitCallMin = checked;
                break;
            case R.id.chk_call_price:
                if (checked) {
                    chkCallMin.setChecked(!checked);
                    chkCallQuantity.setChecked(!checked);
                    showCustomLimitCallMin = chkCallMin.isChecked();
                    showCustomLimitCallQuantity = chkCallQuantity.isChecked();
                    setEditText(chkCallPrice, edtCallPrice, txtCallPriceValue, txtCallPriceUnit, icoCallPrice);
                    setInvisible(edtCallMin, txtCallMinValue, txtCallMinUnit, icoCallMin);
                    setInvisible(edtCallQuantity, txtCallQuantityValue, txtCallQuantityUnit, icoCallQuantity);
                } else {
                    setInvisible(edtCallPrice, txtCallPriceValue, txtCallPriceUnit, icoCallPrice);
                }
                showCustomLimitCallPrice = checked;
                break;
            case R.id.chk_call_quantity:
                if (checked) {
                    chkCallMin.setChecked(!checked);
                    chkCallPrice.setChecked(!checked);
                    showCustomLimitCallMin = chkCallMin.isChecked();
                    showCustomLimitCallPrice = chkCallPrice.isChecked();
                    setEditText(chkCallQuantity, edtCallQuantity, txtCallQuantityValue, txtCallQuantityUnit, icoCallQuantity);
                    setInvisible(edtCallMin, txtCallMinValue, txtCallMinUnit, icoCallMin);
                    setInvisible(edtCallPrice, txtCallPriceValue, txtCallPriceUnit, icoCallPrice);
                } else {
                    setInvisible(edtCallQuantity, txtCallQuantityValue, txtCallQuantityUnit, icoCallQuantity);
                }
                showCustomLimitCallQuantity = checked;
                break;
            case R.id.chk_consumption:
                if (checked) {
                    setEditText(chkConsumption, edtConsumption, txtConsumptionValue, txtConsumptionUnit, icoConsumption);
                } else {
                    setInvisible(edtConsumption, txtConsumptionValue, txtConsumptionUnit, icoConsumption);
                }
                showCustomLimitConsumption = checked;
                break;
            // Permanence and billing period have no editable value, so only their flags change.
            case R.id.chk_permanence:
                showCustomLimitPermanence = checked;
                break;
            case R.id.chk_billing_period:
                showBillingPeriod = checked;
                break;
        }
    }

    /**
     * Commits the row that was being edited, then opens the given row and makes it the active one.
     * If the previous row's text is empty, its box is unchecked, which runs onCheckedChanged and
     * hides the row; otherwise the text moves to the value view and the row returns to pencil
     * state.
     */
    private void setEditText(CheckBox chk, EditText edt, TextView txt, TextView unit, ImageView ico) {
        // Check if the user write in the last EditText and save it correctly without losing data
        if (chkActive != null && edtActive != null) {
            edtActive.setVisibility(View.GONE);
            if (edtActive.getText().toString().length()<1){
                chkActive.setChecked(false);
                txtActive.setVisibility(View.INVISIBLE);
                txtActive.setText("");
                txtUnitActive.setVisibility(View.INVISIBLE);
            } else {
                if (edtActive.getText().toString().contains(".")) {
                    txtActive.setText(Utils.formatNumberFromEditText(edtActive.getText().toString()));
                } else {
                    txtActive.setText(edtActive.getText().toString());
                }
                txtActive.setVisibility(View.VISIBLE);
                icoActive.setVisibility(View.VISIBLE);
                txtUnitActive.setVisibility(View.VISIBLE);
                icoActive.setImageResource(R.drawable.button_edit);
                icoActive.setTag(PENCIL);
            }
        }
        // A null view means the row does not exist in this mode; it is not opened, but it still
        // becomes the active row below.
        if (edt != null){
            if (txt != null) {
                edt.setVisibility(View.VISIBLE);
                showKeyboard(edt);
                txt.setVisibility(View.INVISIBLE);
                unit.setVisibility(View.VISIBLE);
                ico.setImageResource(R.drawable.ico_alert_checked);
                ico.setTag(TICK);
            }
        }
        // The opened row becomes active, so the next setEditText, Done key or save commits its
        // text.
        edtActive = edt;
        chkActive = chk;
        txtActive = txt;
        txtUnitActive = unit;
        icoActive = ico;
    }

    /**
     * Untagged views give -1, which matches neither PENCIL nor TICK. Save stores everything and
     * then lets the subclass redraw the widget.
     */
    @Override
    public void onClick(View view) {
        int tag = view.getTag() != null ? (int) view.getTag() : -1;
        switch (view.getId()) {
            case R.id.btn_save:
                trackEvent("widget_config_save");
                save();
                updateWidget(widgetId);
                break;
            case R.id.txt_size_normal:
                changeTxtSize(14);
                break;
            case R.id.txt_size_big:
                changeTxtSize(17);
                break;
            case R.id.ico_data:
                switch (tag) {
                    case PENCIL:
                        setEditText(chkData, edtData, txtDataValue, txtDataUnit, icoData);;
                        break;
                    case TICK:
                        // A tick tap goes through onEditorAction with 6, the same path as the
                        // keyboard Done action; the null key event is never read there.
                        onEditorAction(edtData, 6, null);
                }
                break;

            case R.id.ico_call_min:
                switch (tag) {
                    case PENCIL:
                        setEditText(chkCallMin, edtCallMin, txtCallMinValue, txtCallMinUnit, icoCallMin);
                        break;
                    case TICK:
                        onEditorAction(edtCallMin, 6, null);
                }
                break;
            case R.id.ico_call_price:
                switch (tag) {
                    case PENCIL:
                        setEditText(chkCallPrice, edtCallPrice, txtCallPriceValue, txtCallPriceUnit, icoCallPrice);
                        break;
                    case TICK:
                        onEditorAction(edtCallPrice, 6, null);
                }
                break;

            case R.id.ico_call_quantity:
                switch (tag) {
                    case PENCIL:
                        setEditText(chkCallQuantity, edtCallQuantity, txtCallQuantityValue, txtCallQuantityUnit, icoCallQuantity);
                        break;
                    case TICK:
                        onEditorAction(edtCallQuantity, 6, null);
                }
                break;

            case R.id.ico_sms:
                switch (tag) {
                    case PENCIL:
                        setEditText(chkSms, edtSms, txtSmsValue, txtSmsUnit, icoSms);
                        break;
                    case TICK:
                        onEditorAction(edtSms, 6, null);
                }
                break;
            case R.id.ico_consumption:
                switch (tag) {
                    case PENCIL:
                        setEditText(chkConsumption, edtConsumption, txtConsumptionValue, txtConsumptionUnit, icoConsumption);
                        break;
                    case TICK:
                        onEditorAction(edtConsumption, 6, null);
                }
                break;
        }
    }

    /**
     * Only 14 and 17 are handled: the chosen size gets the visible checked radio button and the
     * highlight colour. Any other value changes nothing.
     */
    private void changeTxtSize(int textSize) {
        switch (textSize) {
            case 14:
                this.txtSize = 14;
                radioTxtSizeNormal.setVisibility(View.VISIBLE);
                radioTxtSizeBig.setVisibility(View.INVISIBLE);
                txtSizeNormal.setTextColor(getResources().getColor(R.color.blue_shiny));
                txtSizeBig.setTextColor(getResources().getColor(R.color.dark_grey));
                radioTxtSizeNormal.setChecked(true);
                radioTxtSizeBig.setChecked(false);
                break;
            case 17:
                this.txtSize = 17;
                radioTxtSizeNormal.setVisibility(View.INVISIBLE);
                radioTxtSizeBig.setVisibility(View.VISIBLE);
                txtSizeNormal.setTextColor(getResources().getColor(R.color.dark_grey));
                txtSizeBig.setTextColor(getResources().getColor(R.color.blue_shiny));
                radioTxtSizeNormal.setChecked(false);
                radioTxtSizeBig.setChecked(true);
                break;
        }
    }

    /**
     * Commits the active row's text so that the value views hold the latest typing, then stores
     * every row. A blank active EditText is not committed, and its value view keeps its old text.
     */
    private void save(){

        // Check if the user write in the last EditText and save it correctly without losing data
        if (edtActive != null && !StringUtils.isBlank(edtActive.getText().toString())) {
            if (chkActive != null) {
                edtActive.setVisibility(View.GONE);
                if (edtActive.getText().toString().contains(".")) {
                    txtActive.setText(Utils.formatNumberFromEditText(edtActive.getText().toString()));
                } else {
                    txtActive.setText(edtActive.getText().toString());
                }
                txtActive.setVisibility(View.VISIBLE);
                icoActive.setVisibility(View.VISIBLE);
                txtUnitActive.setVisibility(View.VISIBLE);
                icoActive.setImageResource(R.drawable.button_edit);
                icoActive.setTag(PENCIL);
            }
        }
        // The shared widget info gets the size and every show flag; permanence is set there only
        // for users who have permanence.
        SingletonWidgetInfo.getInstance().setSizeText(txtSize);
        SingletonWidgetInfo.getInstance().setShowBillingPeriod(showBillingPeriod);
        SingletonWidgetInfo.getInstance().setShowCustomLimitCall(showCustomLimitCall);
        SingletonWidgetInfo.getInstance().setShowCustomLimitCallMin(showCustomLimitCallMin);
        SingletonWidgetInfo.getInstance().setShowCustomLimitCallPrice(showCustomLimitCallPrice);
        SingletonWidgetInfo.getInstance().setShowCustomLimitCallQuantity(showCustomLimitCallQuantity);
        SingletonWidgetInfo.getInstance().setShowCustomLimitSms(showCustomLimitSms);
        SingletonWidgetInfo.getInstance().setShowCustomLimitData(showCustomLimitData);
        SingletonWidgetInfo.getInstance().setShowCustomLimitConsumption(showCustomLimitConsumption);
        if (this.infoCurrentUser.hasPermanence())
            SingletonWidgetInfo.getInstance().setShowCustomLimitPermanence(showCustomLimitPermanence);

        WidgetPreferences widgetPreferences = WidgetPreferences.getInstance(this);

        // Preferences store -1 for a disabled row and -9 for unlimited, the convention that
        // loadInfoForWidgetId reads back.
        widgetPreferences.setSizeText(this.widgetId, txtSize);

        // The billing period is stored as 1 when shown and -1 when not.
        if (showBillingPeriod) {
            widgetPreferences.setBillingPeriod(this.widgetId, 1);
        } else {
            widgetPreferences.setBillingPeriod(this.widgetId, -1);
        }

        // The value text becomes an int: the infinity symbol gives -9, empty text gives 0, and
        // otherwise the digits are parsed. An unchecked data row stores -1 and leaves the shared
        // limit unchanged.
        if (showCustomLimitData) {
            String value = txtDataValue.getText().toString();
            if (value.equals(getResources().getString(R.string.general_infinity_symbol))) {
                value = String.valueOf(-9);
            } else if (TextUtils.isEmpty(value)) {
                value = String.valueOf(0);
            }

            widgetPreferences.setMaxData(this.widgetId, Integer.parseInt(value));
            SingletonWidgetInfo.getInstance().setCustomLimitData(Integer.parseInt(value));
        } else {
            widgetPreferences.setMaxData(this.widgetId, -1);
        }

        // Call and SMS rows exist only in advanced or complete mode.
        if (isWidgetCompleteMode() || isWidgetAdvancedMode()) {
            if (showCustomLimitCall) {
                widgetPreferences.setIsShowCall(this.widgetId, true);
                if (showCustomLimitCallMin) {
                    String value = txtCallMinValue.getText().toString();
                    if (value.equals(getResources().getString(R.string.general_infinity_symbol))) {
                        value = String.valueOf(-9);
                    } else if (TextUtils.isEmpty(txtCallMinValue.getText())) {
                        // Empty text is also written back to the view as "0".
                        txtCallMinValue.setText(String.valueOf(0));
                        value = String.valueOf(0);
                    }
                    widgetPreferences.setCallMinutes(this.widgetId, Integer.parseInt(value));
                    SingletonWidgetInfo.getInstance().setCustomLimitCallMin(Integer.parseInt(value));
                } else {
                    widgetPreferences.setCallMinutes(this.widgetId, -1);
                }
                if (showCustomLimitCallPrice) {
                    String value = txtCallPriceValue.getText().toString();
                    if (value.equals(getResources().getString(R.string.general_infinity_symbol))) {
                        value = String.valueOf(-9);
                    } else if (TextUtils.isEmpty(txtCallPriceValue.getText())) {
                        txtCallPriceValue.setText(String.valueOf(0));
                        value = String.valueOf(0);
                    }

                    // Call price is stored as a double, for example "2.5" gives 2.5.
                    widgetPreferences.setCallMaxPrice(this.widgetId, Double.parseDouble(value));
                    SingletonWidgetInfo.getInstance().setCustomLimitCallPrice(Double.parseDouble(value));
                } else {
                    widgetPreferences.setCallMaxPrice(this.widgetId, -1.0);
                }
                if (showCustomLimitCallQuantity) {
                    String value = txtCallQuantityValue.getText().toString();
                    if (value.equals(getResources().getString(R.string.general_infinity_symbol))) {
                        value = String.valueOf(-9);
                    } else if (TextUtils.isEmpty(txtCallQuantityValue.getText())) {
                        txtCallQuantityValue.setText(String.valueOf(0));
                        value = String.valueOf(0);
                    }
                    widgetPreferences.setCallQuantity(this.widgetId, Integer.parseInt(value));
                    SingletonWidgetInfo.getInstance().setCustomLimitCallQuantity(Integer.parseInt(value));
                } else {
                    widgetPreferences.setCallQuantity(this.widgetId, -1);
                }

            } else {
                // With the call box unchecked only the flag is stored; the sub-limits keep
                // whatever was stored before, and loading ignores them while the flag is false.
                widgetPreferences.setIsShowCall(this.widgetId, false);
            }
            if (showCustomLimitSms) {
                String value = txtSmsValue.getText().toString();
                if (value.equals(getResources().getString(R.string.general_infinity_symbol))) {
                    value = String.valueOf(-9);
                } else if (TextUtils.isEmpty(value)) {
                    value = String.valueOf(0);
                }
                widgetPreferences.setSMS(this.widgetId, Integer.parseInt(value));
                SingletonWidgetInfo.getInstance().setCustomLimitSms(Integer.parseInt(value));
            } else {
                widgetPreferences.setSMS(this.widgetId, -1);
            }
        }

        // Consumption exists only in complete mode and is stored as a double, or -1 when
        // unchecked.
        if (isWidgetCompleteMode()) {
            if (showCustomLimitConsumption) {
                String value = txtConsumptionValue.getText().toString();
                Double d = 0D;
                try {
                    // Text still showing the loaded value keeps that value; otherwise the
                    // default-locale NumberFormat decides the grouping and decimal separators.
                    // Example: in an English locale "1,234.5" gives 1234.5. Empty or unparsable
                    // text is logged and stores 0.
                    d = value.equals(String.valueOf(consumption)) ? consumption
                            : NumberFormat.getNumberInstance().parse(value).doubleValue();
                } catch (ParseException e) {
                    Timber.e(e, "Error to parse number");
                }

                widgetPreferences.setConsumption(this.widgetId, d);
                SingletonWidgetInfo.getInstance().setCustomLimitConsumption(d);
            } else {
                widgetPreferences.setConsumption(this.widgetId, -1D);
            }
        }

        // Stored as 1 when the permanence box was checked, and -1 otherwise.
        if (showCustomLimitPermanence) {
            widgetPreferences.setPermanence(this.widgetId, 1);
        } else {
            widgetPreferences.setPermanence(this.widgetId, -1);
        }
        // Marks the widget as configured, so the next opening takes the stored-values path and
        // loadData then shows stored zeros too.
        widgetPreferences.setAlreadyUse(widgetId);
    }

    /**
     * Action 6 is the Done action. The row is chosen from the view id, and the method returns
     * false so the platform's default Done handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == 6) { // done action pressed on the keyboard
            final EditText edittext = (EditText) findViewById(textView.getId());
            switch (edittext.getId()){

                case R.id.edt_data:
                    showEditTextHideTextView(chkData, txtDataValue, edittext, icoData,txtDataUnit);
                    break;
                case R.id.edt_call_min:
                    showEditTextHideTextView(chkCallMin, txtCallMinValue, edittext, icoCallMin, txtCallMinUnit);
                    break;
                case R.id.edt_call_price:
                    showEditTextHideTextView(chkCallPrice, txtCallPriceValue, edittext, icoCallPrice,txtCallPriceUnit);
                    break;
                case R.id.edt_call_quantity:
                    showEditTextHideTextView(chkCallQuantity, txtCallQuantityValue, edittext, icoCallQuantity,txtCallQuantityUnit);
                    break;
                case R.id.edt_sms:
                    showEditTextHideTextView(chkSms, txtSmsValue, edittext, icoSms,txtSmsUnit);
                    break;
                case R.id.edt_consumption:
                    showEditTextHideTextView(chkConsumption, txtConsumptionValue,edittext, icoConsumption,txtConsumptionUnit);
                    break;
            }
        }
        return false;
    }

    /**
     * Commits the active row, which is usually this same EditText, and then, if text was typed,
     * hides the keyboard and shows the text in pencil state. Empty text leaves the row as the
     * first block set it: when it was the active row, its box is unchecked and the row hidden.
     */
    private void showEditTextHideTextView(CheckBox chk, TextView txt, EditText edt, ImageView ico,TextView unit){
        String charSequenceText = edt.getText().toString();

        // Check if the user write in the last EditText and save it correctly without losing data

        if (edtActive != null && chkActive != null) {
            edtActive.setVisibility(View.GONE);
            if (edtActive.getText().toString().length()<1){
                chkActive.setChecked(false);
                txtActive.setVisibility(View.INVISIBLE);
                txtActive.setText("");
                txtUnitActive.setVisibility(View.INVISIBLE);
            } else {
                if (edtActive.getText().toString().contains(".")) {
                    txtActive.setText(Utils.formatNumberFromEditText(edtActive.getText().toString()));
                } else {
                    txtActive.setText(edtActive.getText().toString());
                }
                txtActive.setVisibility(View.VISIBLE);
                txtUnitActive.setVisibility(View.VISIBLE);
                icoActive.setVisibility(View.VISIBLE);
                icoActive.setImageResource(R.drawable.button_edit);
                icoActive.setTag(PENCIL);
            }
        }
        if (!charSequenceText.equals("")) {
            hideKeyboard(edt.getWindowToken());
            ico.setImageResource(R.drawable.button_edit);
            ico.setTag(PENCIL);
            edt.setVisibility(View.INVISIBLE);
            // Text containing a dot is passed through Utils.formatNumberFromEditText before
            // display; other text is copied as typed.
            if (charSequenceText.contains(".")) {
                txt.setText(Utils.formatNumberFromEditText(charSequenceText));
            } else {
                txt.setText(charSequenceText);
            }
            txt.setVisibility(View.VISIBLE);
            unit.setVisibility(View.VISIBLE);
            ico.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Complete mode is checked first, then advanced, and everything else falls to the last suffix.
     */
    private String identifyWidgetType() {
        if (isWidgetCompleteMode()) {
            return "_4x2Completo";
        } else if (isWidgetAdvancedMode()) {
            return "_4x2";
        } else {
            return "_4x1";
        }
    }

    /**
     * Case-insensitive match on two ids. getUriSchemaId must not return null, since
     * equalsIgnoreCase is called on its result every time a mode is checked.
     */
    private boolean isWidgetCompleteMode() {
        String id = getUriSchemaId();

        return id.equalsIgnoreCase("WidgetImplComplete") ||
                id.equalsIgnoreCase("WidgetImplCompleteCallLimit");
    }

    private boolean isWidgetAdvancedMode() {
        String id = getUriSchemaId();

        return  id.equalsIgnoreCase("WidgetImplAdvanced") ||
                id.equalsIgnoreCase("WidgetImplAdvancedCallLimit");
    }

    /**
     * Returning from the help screen clears the flag, so the next pause closes this screen again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isShowingInfoView) {
            isShowingInfoView = false;
        }
    }

    /**
     * Leaving the screen for anything other than the help screen redraws the widget and closes the
     * activity, without saving the current edits.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isShowingInfoView) {
            updateWidget(widgetId);
            finish();
        }
    }

    /**
     * The widget is redrawn on back only when it has been configured before; either way the screen
     * closes.
     */
    @Override
    public void onBackPressed() {
        WidgetPreferences widgetPreferences = WidgetPreferences.getInstance(this);
        if (!widgetPreferences.isFirstTimeUse(widgetId)) {
            updateWidget(widgetId);
        }
        finish();
    }

    /**
     * Called after save, on pause and on back for configured widgets.
     */
    public abstract void updateWidget(int widgetId);

    /**
     * Its value selects the mode through isWidgetCompleteMode and isWidgetAdvancedMode.
     */
    public abstract String getUriSchemaId();
}
