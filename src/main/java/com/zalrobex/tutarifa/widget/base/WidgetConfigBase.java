/*
 * Runs the configuration screen of a home-screen app widget. It reads the widget id from the
 * launching intent and shows rows for data, call, SMS, consumption and permanence limits,
 * depending on the mode a subclass reports through getUriSchemaId. It then stores the chosen
 * limits in WidgetPreferences and SingletonWidgetInfo. onCreate binds the views in setupViews and
 * registers listeners, then fills the rows either from the widget's saved preferences or, on first
 * use, from the current user's plan. Each limit row pairs a checkbox, an EditText, a value
 * TextView, a unit TextView and an icon whose Integer tag decides whether a tap opens or commits
 * editing. One row at a time is remembered as the active one, so the next edit, editor action or
 * save can commit its text first, and the subclass's updateWidget is called from the save click,
 * onPause and onBackPressed.
 */
package com.zalrobex.tutarifa.widget.base;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.activity.welcome.WelcomeActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.InfoCurrentUser;
import com.zalrobex.tutarifa.utils.Utils;
import com.zalrobex.tutarifa.widget.WidgetPreferences;
import com.zalrobex.tutarifa.widget.models.SingletonWidgetInfo;

import timber.log.Timber;

/**
 * Acts as its own listener for clicks, checkbox changes and editor actions, and picks the row to
 * work on by switching on view ids. Subclasses supply the mode key and the widget refresh.
 */
public abstract class WidgetConfigBase extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

    /**
     * Tag values stored on each row's icon: PENCIL means the value is displayed and a tap starts
     * editing; TICK means the EditText is open and a tap commits it through onEditorAction.
     */
    private static final int PENCIL = 1;
    private static final int TICK = 2;


    //-------------------------------------------------------------------------------------------
    //    VARIABLES
    //-------------------------------------------------------------------------------------------

    public static final int WIDGET_NOT_FOUND = -1;

    /**
     * Assigned in onCreate; the login check, the plan limits, the billing day, the currency and
     * the permanence checks all read it afterwards.
     */
    private InfoCurrentUser infoCurrentUser;
    /**
     * Currency of the current plan, used as the unit text of the call price and consumption rows.
     */
    private String currency;

    /**
     * Values read back from WidgetPreferences for a widget saved before; save writes -1 for a
     * switched-off limit, so only zero or more, or -9, makes a row load.
     */
    public boolean isShowCall = false;
    public int callMin = 0;
    public double callPrice = 0;
    public int callQuantity = 0;
    public int sms = 0;
    public int data = 0;
    public double consumption = 0;
    public int showPermanenceCheck = 0;


    /**
     * Id of the widget being configured, set in initViewForWidgetId; every WidgetPreferences read
     * and write in this class is keyed by it.
     */
    private int widgetId = WIDGET_NOT_FOUND;
    /**
     * Chosen text size; changeTxtSize only ever sets 14 (normal) or 17 (big), and save persists
     * it.
     */
    private int txtSize = 14;
    /**
     * Billing period flag as read back from the preferences.
     */
    private int billingPeriod;
    /**
     * Flags mirroring the checkboxes, started from the layout state in setupViews, kept in step by
     * onCheckedChanged and copied into SingletonWidgetInfo and WidgetPreferences by save.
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
     * True while the help screen opened from the footer is on top, so the onPause caused by
     * opening it does not close this activity.
     */
    private boolean isShowingInfoView;


    //--------------------------------------------------------------------------
    // Find Views by ID
    //--------------------------------------------------------------------------
    private Button btnSave;
    /**
     * Views of the limit rows; those for calls and SMS are bound only in advanced or complete
     * mode, those for consumption and permanence only in complete mode, and they stay null in the
     * other modes.
     */
    private CheckBox chkData;
    private CheckBox chkCall;
    private CheckBox chkCallMin;
    private CheckBox chkCallPrice;
    private CheckBox chkCallQuantity;
    private CheckBox chkSms;
    private CheckBox chkConsumption;
    private EditText edtData;
    private EditText edtCallMin;
    private EditText edtCallPrice;
    private EditText edtCallQuantity;
    private EditText edtSms;
    private EditText edtConsumption;

    /**
     * Unit view of the row currently being edited; with edtActive, chkActive, txtActive and
     * icoActive it describes that single row.
     */
    private TextView txtUnitActive;
    private TextView txtCall;
    private TextView txtPermanece;
    /**
     * Container of the three call sub-options, shown or hidden together with the chk_call box.
     */
    private LinearLayout linearCallExpand;

    /**
     * Size selector: tapping a label calls changeTxtSize, which shows only the radio button of the
     * chosen size.
     */
    private TextView txtSizeNormal;
    private TextView txtSizeBig;
    private RadioButton radioTxtSizeNormal;
    private RadioButton radioTxtSizeBig;

    //INFO CONSUMPTION
    private TextView txtConsumption;
    private TextView txtConsumptionValue;
    private TextView txtConsumptionUnit;
    private ImageView icoConsumption;
    private CheckBox chkPermanence;


    //INFO DATA
    private TextView txtDataValue;
    private TextView txtDataUnit;
    private ImageView icoData;

    //INFO CALL MIN
    private TextView txtCallMin;
    private TextView txtCallMinValue;
    private TextView txtCallMinUnit;
    private ImageView icoCallMin;

    //INFO CALL PRICE
    private TextView txtCallPrice;
    private TextView txtCallPriceValue;
    private TextView txtCallPriceUnit;
    private ImageView icoCallPrice;

    //INFO CALL QUANTITY
    private TextView txtCallQuantity;
    private TextView txtCallQuantityValue;
    private TextView txtCallQuantityUnit;
    private ImageView icoCallQuantity;

    //INFO SMS
    private TextView txtsms;
    private TextView txtSmsValue;
    private TextView txtSmsUnit;
    private ImageView icoSms;

    /**
     * Row currently open for editing, replaced at the end of setEditText. setEditText,
     * showEditTextHideTextView and save read it to commit its typed text before anything else
     * changes.
     */
    private EditText edtActive;
    private CheckBox chkActive;
    private TextView txtActive;
    private ImageView icoActive;
    private CheckBox chkBillingPeriod;

    /**
     * Without a logged-in user whose plan is configured, the screen hands over to the welcome
     * flow. Otherwise the order matters: the layout must be set before the toolbar and footer look
     * up views, and initViewForWidgetId binds the views and the widget id that loadInfoForWidgetId
     * then fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen view is recorded before the login check, so it is counted even when the user
        // is sent to the welcome screen.
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_Widget");

        // Built first because the login check below and all later plan lookups read it.
        infoCurrentUser = new InfoCurrentUser();
        if (infoCurrentUser.isUserLoggedAndPlanConfigurated()) {
            setContentView(R.layout.widget_base_config);
            initToolbar();
            initFooterInfo();
            int widgetId = getWidgetIdFromIntentExtras();
            initViewForWidgetId(widgetId);
            loadInfoForWidgetId(widgetId);
        } else {
            goToWelcomeActivity();
        }
    }

    /**
     * Returns the value of the standard EXTRA_APPWIDGET_ID extra. With no intent or no extras it
     * returns 0, and with extras that lack the key it returns INVALID_APPWIDGET_ID.
     */
    private int getWidgetIdFromIntentExtras() {
        int widgetId = 0;
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            Bundle extras = launchIntent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

        }
        return widgetId;
    }

    /**
     * Opens the welcome screen and finishes this one, so the configuration is not shown to a user
     * without a configured plan.
     */
    private void goToWelcomeActivity() {
        openActivity(WelcomeActivity.class);
        finish();
    }

    int check_image_number = 0;

    /**
     * Stores the id and sets a canceled result carrying it before any view work, so leaving
     * without another result reports the configuration as canceled to the widget host. It then
     * binds the views and registers the checkbox, editor and click listeners, which all use the
     * fields setupViews assigns.
     */
    private void initViewForWidgetId(int widgetId) {
        Timber.d("initViewForWidgetId %s", widgetId);
        isShowingInfoView = false;
        WidgetConfigBase.this.widgetId = widgetId;
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        Intent cancelResultValue = new Intent();
        cancelResultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_CANCELED, cancelResultValue);
        setupViews();
        setOnCheckedChangeListener();
        setOnEditorActionListener();
        setOnClick();
    }

    /**
     * Requests focus first, because showSoftInput acts on the view that holds input focus.
     */
    private void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the soft keyboard of the window that owns the token; callers pass the token of a view
     * inside the row being closed.
     */
    private void hideKeyboard(IBinder viewToken) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewToken, 0);
    }

    /**
     * Applies the stored text size and the plan currency, then takes one of two paths. A widget
     * saved before has its limits read from WidgetPreferences, and only rows with a usable stored
     * value are checked and filled. On first use the rows are filled from the user's plan instead.
     * It needs the views from setupViews, since it checks boxes and sets texts directly.
     */
    private void loadInfoForWidgetId(int widgetId) {
        Timber.d("load widgetId %s", widgetId);
        WidgetPreferences widgetPreferences = WidgetPreferences.getInstance(this);
        changeTxtSize(widgetPreferences.getSizeText(widgetId));
        loadCurrencyCurrentPlan();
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
            // save stores 1 or -1, so only a positive value turns the billing period on.
            showBillingPeriod = billingPeriod > 0;
            chkBillingPeriod.setChecked(showBillingPeriod);
            // Because the checkbox listeners are already registered, loadData's setChecked(true)
            // on a box that was unchecked runs onCheckedChanged, which opens that row's EditText
            // and unchecks the other call options; the explicit INVISIBLE on the EditText closes
            // it again. If several stored values qualify, the later block wins: callMin 30 with
            // callQuantity 5 leaves only the quantity row visible.
            if (isShowCall) {
                // -9 marks an unlimited quantity
                if (callMin >= 0 || callMin == -9) {
                    loadData(chkCallMin, edtCallMin, txtCallMinValue, txtCallMinUnit, icoCallMin, callMin);
                    setInvisible(edtCallPrice, txtCallPriceValue, txtCallPriceUnit, icoCallPrice);
                    setInvisible(edtCallQuantity, txtCallQuantityValue, txtCallQuantityUnit, icoCallQuantity);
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
            // Data and SMS use the same rule as the call rows; a stored -1 leaves the row
            // untouched.
            if (data >= 0 || data == -9) {
                loadData(chkData, edtData, txtDataValue, txtDataUnit, icoData, data);
            }
            if (sms >= 0 || sms == -9) {
                loadData(chkSms, edtSms, txtSmsValue, txtSmsUnit, icoSms, sms);
            }
            // Consumption is filled only for a stored value of zero or more, and only when its
            // complete-mode checkbox was bound.
            if (consumption >= 0 && chkConsumption != null) {
                loadDataDouble(chkConsumption, edtConsumption, txtConsumptionValue, txtConsumptionUnit, icoConsumption, consumption);
            }

            // The permanence box is shown only when the plan has permanence; its checked state
            // comes from the saved 1 or -1 flag.
            if (isWidgetCompleteMode()) {
                if (!infoCurrentUser.hasPermanence()) {
                    chkPermanence.setVisibility(View.GONE);

                } else {
                    chkPermanence.setVisibility(View.VISIBLE);
                    chkPermanence.setChecked(showPermanenceCheck == 1);
                }
            }
        } else {
            // First use: the billing period follows whether the user has a billing day, and the
            // rows take the plan's limits. A zero limit keeps the default text putLimitTxtValues
            // already wrote, because loadData writes only positive values on this path.
            Timber.i("is First time use the widget %s, Load data from current plan/user/carrier", widgetId);
            showBillingPeriod = infoCurrentUser.getBillindDay() > 0;
            chkBillingPeriod.setChecked(showBillingPeriod);
            // Data is loaded in every mode; call minutes and SMS only where their views were
            // bound, and call price and quantity not at all on this path.
            loadData(chkData, edtData, txtDataValue, txtDataUnit, icoData, infoCurrentUser.getCurrentLimitData());
            if (isWidgetAdvancedMode() || isWidgetCompleteMode()) {
                loadData(chkCallMin, edtCallMin, txtCallMinValue, txtCallMinUnit, icoCallMin, infoCurrentUser.getTotalLimitCallsMin());
                loadData(chkSms, edtSms, txtSmsValue, txtSmsUnit, icoSms, infoCurrentUser.getTotalLimitSms());
            }

            if (isWidgetCompleteMode()) {
                // consumption is not read from the preferences on this path; with its initial 0,
                // loadDataDouble only checks the box and keeps the text already in the view.
                loadDataDouble(chkConsumption, edtConsumption, txtConsumptionValue, txtConsumptionUnit, icoConsumption, consumption);
                if (infoCurrentUser.hasPermanence()) {
                    chkPermanence.setVisibility(View.VISIBLE);
                    chkPermanence.setChecked(infoCurrentUser.hasPermanence());
                } else {
                    chkPermanence.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses the plan currency as the unit of both money rows. Both unit views exist only in
     * complete mode, so nothing is written in the other modes or when the plan has no currency.
     */
    private void loadCurrencyCurrentPlan() {
        currency = infoCurrentUser.getCurrentPlanCurrency();
        if (currency != null && txtCallPriceUnit != null && txtConsumptionUnit != null) {
            txtCallPriceUnit.setText(currency);
            txtConsumptionUnit.setText(currency);
        }
    }

    /**
     * The mode comes from the string each subclass returns from getUriSchemaId:
     * "WidgetImplAdvanced" here, "WidgetImplComplete" in the next method. Any other value counts
     * as the basic widget, which has only the size, billing period and data rows.
     */
    private boolean isWidgetAdvancedMode() {
        boolean isWidgetAdvancedMode = false;
        if (getUriSchemaId().compareTo("WidgetImplAdvanced") == 0) {
            isWidgetAdvancedMode = true;
        }
        return isWidgetAdvancedMode;
    }

    private boolean isWidgetCompleteMode() {
        boolean isWidgetAdvancedMode = false;
        if (getUriSchemaId().compareTo("WidgetImplComplete") == 0) {
            isWidgetAdvancedMode = true;
        }
        return isWidgetAdvancedMode;
    }

    /**
     * Checks the row's box and, when the value view exists, shows the row with a pencil icon. A
     * number is written to the value view and the EditText when it is positive, or when it is zero
     * or more on a widget saved before; -9 is written as the infinity symbol. For example, first
     * use with quantity 0 keeps the default text, while a saved 0 shows "0"; other negative values
     * leave the text unchanged.
     */
    private void loadData(CheckBox chk, TextView edt, TextView txtValue, TextView txtUnit, ImageView ico, long quantity) {
        chk.setChecked(true);
        if (txtValue != null) {
            WidgetPreferences widgetPreferences = WidgetPreferences.getInstance(this);
            if ((quantity >= 0 && !widgetPreferences.isFirstTimeUse(widgetId)) || quantity > 0) {
                txtValue.setText(String.valueOf(quantity));
                edt.setText(txtValue.getText());
            } else if (quantity == -9) {
                txtValue.setText(getResources().getString(R.string.general_infinity_symbol));
                edt.setText(txtValue.getText());
            }
            txtValue.setVisibility(View.VISIBLE);
            txtUnit.setVisibility(View.VISIBLE);
            ico.setVisibility(View.VISIBLE);
            // The icon goes back to the pencil, so the next tap opens the editor instead of
            // committing it.
            ico.setImageResource(R.drawable.ico_edit);
            ico.setTag(PENCIL);
        }
    }

    /**
     * Works like loadData for decimal values but has no -9 case; String.valueOf prints a double
     * with a decimal point, so 20 shows as "20.0".
     */
    @SuppressWarnings("all")
    private void loadDataDouble(CheckBox chk, TextView edt, TextView txtValue, TextView txtUnit, ImageView ico, double quantity) {
        chk.setChecked(true);
        if (txtValue != null) {
            WidgetPreferences widgetPreferences = WidgetPreferences.getInstance(this);
            if ((quantity >= 0 && !widgetPreferences.isFirstTimeUse(widgetId)) || quantity > 0) {
                txtValue.setText(String.valueOf(quantity));
                edt.setText(txtValue.getText());
            }
            txtValue.setVisibility(View.VISIBLE);
            txtUnit.setVisibility(View.VISIBLE);
            ico.setVisibility(View.VISIBLE);
            ico.setImageResource(R.drawable.ico_edit);
            ico.setTag(PENCIL);
        }
    }

    /**
     * Places the custom action bar inside the toolbar: the left icon closes the screen, the title
     * shows the widgets label, and the centre and right icons are hidden. The right icon still
     * gets a listener that opens ActivityShared with TYPE_SHARE set to 1.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);
        // Inflated with the toolbar as parent only for layout parameters; addView then attaches it
        // explicitly.
        View actionBarCustom = LayoutInflater.from(this).inflate(R.layout.actionbar_custom, toolbar, false);
        toolbar.addView(actionBarCustom);
        ImageView imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
        ImageView imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
        ImageView imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
        TextView txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
        imgClose.setImageResource(R.drawable.ico_header_close);
        imgCenter.setVisibility(View.INVISIBLE);
        imgShare.setVisibility(View.INVISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.general_my_widgets));

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE_SHARE", 1);
                Intent intent = new Intent(getBaseContext(), ActivityShared.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticUtils.trackEventInGoogleAnalytics("Widget", "Click", "Boton_Retroceder");
                finish();
            }
        });
    }

    /**
     * Opening the help screen sets isShowingInfoView first, so the onPause that follows keeps this
     * activity alive, and onResume clears the flag on return.
     */
    private void initFooterInfo() {
        final ImageView imgFooterInfo = (ImageView) findViewById(R.id.img_footer_info);
        imgFooterInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowingInfoView = true;
                Bundle bundle = new Bundle();
                bundle.putLong("option_image", 0L);
                bundle.putString("text_share", getString(R.string.widget_info));
                openActivity(ShowInfoHelpActivity.class, bundle);
            }
        });
    }

    //--------------------------------------------------------------------------
    // FIND VIEW BY ID
    //--------------------------------------------------------------------------
    private void setupViews() {
        // Binds the views used by the current mode and copies each checkbox's layout state into
        // its flag; views of modes that are not active are never looked up and stay null. Of the
        // call rows only the minutes value, unit and icon start visible, and every row EditText
        // starts hidden. putLimitTxtValues runs last to write the default texts.
        btnSave = (Button) findViewById(R.id.btn_save);
        Utils.upperCaseStrings(btnSave);
        radioTxtSizeNormal = (RadioButton) findViewById(R.id.radio_txt_size_normal);
        radioTxtSizeBig = (RadioButton) findViewById(R.id.radio_txt_size_big);
        txtSizeNormal = (TextView) findViewById(R.id.txt_size_normal);
        txtSizeBig = (TextView) findViewById(R.id.txt_size_big);
        chkBillingPeriod = (CheckBox) findViewById(R.id.chk_billing_period);
        showBillingPeriod = chkBillingPeriod.isChecked();
        chkData = (CheckBox) findViewById(R.id.chk_data);
        showCustomLimitData = chkData.isChecked();
        edtData = (EditText) findViewById(R.id.edt_data);
        txtDataValue = (TextView) findViewById(R.id.txt_data_number);
        txtDataUnit = (TextView) findViewById(R.id.txt_data_unit);
        icoData = (ImageView) findViewById(R.id.ico_data);
        // Everything inside this block exists only in advanced and complete mode, which is why
        // later code repeats the same mode check before touching these fields.
        if (isWidgetAdvancedMode() || isWidgetCompleteMode()) {
            chkCall = (CheckBox) findViewById(R.id.chk_call);
            chkCall.setVisibility(View.VISIBLE);
            showCustomLimitCall = chkCall.isChecked();
            chkCallMin = (CheckBox) findViewById(R.id.chk_call_min);
            chkCallMin.setVisibility(View.VISIBLE);
            showCustomLimitCallMin = chkCallMin.isChecked();
            chkCallPrice = (CheckBox) findViewById(R.id.chk_call_price);
            chkCallPrice.setVisibility(View.VISIBLE);
            showCustomLimitCallPrice = chkCallPrice.isChecked();
            chkCallQuantity = (CheckBox) findViewById(R.id.chk_call_quantity);
            chkCallQuantity.setVisibility(View.VISIBLE);
            showCustomLimitCallQuantity = chkCallQuantity.isChecked();
            txtCall = (TextView) findViewById(R.id.txt_call);
            txtCall.setVisibility(View.VISIBLE);
            txtCallMin = (TextView) findViewById(R.id.txt_call_min);
            txtCallMin.setVisibility(View.VISIBLE);
            txtCallPrice = (TextView) findViewById(R.id.txt_call_price);
            txtCallPrice.setVisibility(View.VISIBLE);
            txtCallQuantity = (TextView) findViewById(R.id.txt_call_quantity);
            txtCallQuantity.setVisibility(View.VISIBLE);
            edtCallMin = (EditText) findViewById(R.id.edt_call_min);
            edtCallMin.setVisibility(View.INVISIBLE);
            edtCallPrice = (EditText) findViewById(R.id.edt_call_price);
            edtCallPrice.setVisibility(View.INVISIBLE);
            edtCallQuantity = (EditText) findViewById(R.id.edt_call_quantity);
            edtCallQuantity.setVisibility(View.INVISIBLE);
            txtCallMinValue = (TextView) findViewById(R.id.txt_call_min_number);
            txtCallMinValue.setVisibility(View.VISIBLE);
            txtCallPriceValue = (TextView) findViewById(R.id.txt_call_price_number);
            txtCallPriceValue.setVisibility(View.INVISIBLE);
            txtCallQuantityValue = (TextView) findViewById(R.id.txt_call_quantity_number);
            txtCallQuantityValue.setVisibility(View.INVISIBLE);
            txtCallMinUnit = (TextView) findViewById(R.id.txt_call_min_unit);
            txtCallMinUnit.setVisibility(View.VISIBLE);
            txtCallPriceUnit = (TextView) findViewById(R.id.txt_call_price_unit);
            txtCallPriceUnit.setVisibility(View.INVISIBLE);
            txtCallQuantityUnit = (TextView) findViewById(R.id.txt_call_quantity_unit);
            txtCallQuantityUnit.setVisibility(View.INVISIBLE);
            icoCallMin = (ImageView) findViewById(R.id.ico_call_min);
            icoCallMin.setVisibility(View.VISIBLE);
            icoCallPrice = (ImageView) findViewById(R.id.ico_call_price);
            icoCallPrice.setVisibility(View.INVISIBLE);
            icoCallQuantity = (ImageView) findViewById(R.id.ico_call_quantity);
            icoCallQuantity.setVisibility(View.INVISIBLE);
            linearCallExpand = (LinearLayout) findViewById(R.id.linear_call_expand);
            linearCallExpand.setVisibility(View.VISIBLE);
            chkSms = (CheckBox) findViewById(R.id.chk_sms);
            chkSms.setVisibility(View.VISIBLE);
            showCustomLimitSms = chkSms.isChecked();
            txtsms = (TextView) findViewById(R.id.txt_sms);
            txtsms.setVisibility(View.VISIBLE);
            edtSms = (EditText) findViewById(R.id.edt_sms);
            edtSms.setVisibility(View.INVISIBLE);
            txtSmsValue = (TextView) findViewById(R.id.txt_sms_number);
            txtSmsValue.setVisibility(View.VISIBLE);
            txtSmsUnit = (TextView) findViewById(R.id.txt_sms_unit);
            txtSmsUnit.setVisibility(View.VISIBLE);
            icoSms = (ImageView) findViewById(R.id.ico_sms);
            icoSms.setVisibility(View.VISIBLE);

            if (isWidgetCompleteMode()) {
                chkConsumption = (CheckBox) findViewById(R.id.chk_consumption);
                chkConsumption.setVisibility(View.VISIBLE);
                showCustomLimitConsumption = chkConsumption.isChecked();
                txtConsumption = (TextView) findViewById(R.id.txt_consumption);
                txtConsumption.setVisibility(View.VISIBLE);
                edtConsumption = (EditText) findViewById(R.id.edt_consumption);
                edtConsumption.setVisibility(View.INVISIBLE);
                txtConsumptionValue = (TextView) findViewById(R.id.txt_consumption_number);
                txtConsumptionValue.setVisibility(View.VISIBLE);
                txtConsumptionUnit = (TextView) findViewById(R.id.txt_consumption_unit);
                txtConsumptionUnit.setVisibility(View.VISIBLE);
                icoConsumption = (ImageView) findViewById(R.id.ico_consumption);
                icoConsumption.setVisibility(View.VISIBLE);

                txtPermanece = (TextView) findViewById(R.id.txt_permanence);
                chkPermanence = (CheckBox) findViewById(R.id.chk_permanence);

                // The permanence controls are shown only when the plan has permanence; the label
                // is lowercased and then passed to Utils.capitalize.
                if (infoCurrentUser.hasPermanence()) {
                    txtPermanece.setText(Utils.capitalize(txtPermanece.getText().toString().toLowerCase()));
                    txtPermanece.setVisibility(View.VISIBLE);
                    chkPermanence.setVisibility(View.VISIBLE);
                    showCustomLimitPermanence = chkPermanence.isChecked();
                } else {
                    txtPermanece.setVisibility(View.GONE);
                    chkPermanence.setVisibility(View.GONE);
                }


            }
        }
        putLimitTxtValues();
    }

    /**
     * Writes the plan's limits into the value views as default texts: a zero limit is replaced by
     * the integer resource for that row, and -9 by the infinity symbol. For example, a plan with 0
     * data shows R.integer.widget_data, and one with -9 shows the symbol. Call price and quantity
     * start from 0 here, so they always take their resource values.
     */
    private void putLimitTxtValues() {
        if (infoCurrentUser.hasPlan()) {
            int maxData = infoCurrentUser.getCurrentLimitData();
            if (maxData == 0) {
                maxData = getResources().getInteger(R.integer.widget_data);
            }
            if (maxData == -9) {
                txtDataValue.setText(getResources().getString(R.string.general_infinity_symbol));
            } else {
                txtDataValue.setText(String.valueOf(maxData));
            }
            if (getUriSchemaId().compareTo("WidgetImplAdvanced") == 0 ||
                getUriSchemaId().compareTo("WidgetImplComplete") == 0) {

                int maxCallMin = infoCurrentUser.getTotalLimitCallsMin();
                if (maxCallMin == 0) {
                    maxCallMin = getResources().getInteger(R.integer.widget_call_minutes);
                }
                if (maxCallMin == -9) {
                    txtCallMinValue.setText(getResources().getString(R.string.general_infinity_symbol));
                } else {
                    txtCallMinValue.setText(String.valueOf(maxCallMin));
                }

                int maxCallPrice = 0;
                if (maxCallPrice == 0) {
                    maxCallPrice = getResources().getInteger(R.integer.widget_call_price);
                }
                if (maxCallPrice == -9) {
                    txtCallPriceValue.setText(getResources().getString(R.string.general_infinity_symbol));
                } else {
                    txtCallPriceValue.setText(String.valueOf(maxCallPrice));
                }

                int maxCallQuantity = 0;
                if (maxCallQuantity == 0) {
                    maxCallQuantity = getResources().getInteger(R.integer.widget_call_quantity);
                }
                if (maxCallQuantity == -9) {
                    txtCallQuantityValue.setText(getResources().getString(R.string.general_infinity_symbol));
                } else {
                    txtCallQuantityValue.setText(String.valueOf(maxCallQuantity));
                }

                int maxSms = infoCurrentUser.getTotalLimitSms();
                if (maxSms == 0) {
                    maxSms = getResources().getInteger(R.integer.widget_sms);
                }
                if (maxSms == -9) {
                    txtSmsValue.setText(getResources().getString(R.string.general_infinity_symbol));
                } else {
                    txtSmsValue.setText(String.valueOf(maxSms));
                }
            }
        } else {
            // Without a plan every value text is cleared, and later loads write only values above
            // zero or values saved before.
            txtDataValue.setText("");
            txtCallMinValue.setText("");
            txtCallPriceValue.setText("");
            txtCallQuantityValue.setText("");
            txtSmsValue.setText("");
        }
    }


    /**
     * Registers this activity only on the checkboxes setupViews bound for the current mode, and on
     * permanence only when the plan has one, matching when that box is shown.
     */
    private void setOnCheckedChangeListener() {
        chkBillingPeriod.setOnCheckedChangeListener(this);
        chkData.setOnCheckedChangeListener(this);
        if (getUriSchemaId().compareTo("WidgetImplAdvanced") == 0
                || getUriSchemaId().compareTo("WidgetImplComplete") == 0) {
            chkCall.setOnCheckedChangeListener(this);
            chkCallMin.setOnCheckedChangeListener(this);
            chkCallPrice.setOnCheckedChangeListener(this);
            chkCallQuantity.setOnCheckedChangeListener(this);
            chkSms.setOnCheckedChangeListener(this);
            if (getUriSchemaId().compareTo("WidgetImplComplete") == 0) {
                chkConsumption.setOnCheckedChangeListener(this);
                if (infoCurrentUser.hasPermanence())
                    chkPermanence.setOnCheckedChangeListener(this);
            }
        }
    }


    /**
     * Keeps each limit flag in step with its box and shows or hides the row. The three call
     * options exclude each other: checking one unchecks the other two. Because setChecked on a
     * changed box calls this listener again, those nested calls run their unchecked branches and
     * hide their rows. Checking a row opens its editor through setEditText; unchecking only hides
     * it.
     */
    @Override
    public void onCheckedChanged(CompoundButton chk, boolean isChecked) {
        // The state is read back from the box itself; setting a box to the value it already has
        // does not fire the listener again.
        boolean checked = ((CheckBox) chk).isChecked();
        chk.setChecked(checked);
        switch (chk.getId()) {
            case R.id.chk_consumption:
                if (checked) {
                    setEditText(chkConsumption, edtConsumption, txtConsumptionValue, txtConsumptionUnit, icoConsumption);
                } else {
                    setInvisible(edtConsumption, txtConsumptionValue, txtConsumptionUnit, icoConsumption);
                }
                showCustomLimitConsumption = checked;
                break;
            case R.id.chk_call_quantity:
                if (checked) {
                    // The flags are re-read after setChecked(false), so they record the state the
                    // nested listener calls left behind.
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
            case R.id.chk_call_min:
                if (checked) {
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
            case R.id.chk_permanence:
                showCustomLimitPermanence = checked;
                break;
            case R.id.chk_billing_period:
                showBillingPeriod = checked;
                break;
            // Unchecking the call group hides the sub-options and unchecks all three, which clears
            // their flags too through the nested calls.
            case R.id.chk_call:
                if (checked) {
                    linearCallExpand.setVisibility(View.VISIBLE);
                } else {
                    // The keyboard is hidden before the container goes, since one of the
                    // sub-option editors inside it may be holding focus.
                    hideKeyboard(chkCall.getWindowToken());
                    linearCallExpand.setVisibility(View.GONE);
                    chkCallMin.setChecked(!checked);
                    chkCallPrice.setChecked(!checked);
                    chkCallQuantity.setChecked(!checked);
                }
                showCustomLimitCall = checked;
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
        }
    }

    /**
     * Closes the previously active row before opening this one, then shows the new row's EditText
     * with the keyboard, hides its value view, turns its icon into a tick and makes it the active
     * row. Calling it again for the row that is already open commits and reopens that same row.
     */
    private void setEditText(CheckBox chk, EditText edt, TextView txtValue, TextView txtUnit, ImageView ico) {
        if (getEdtActive() != null && getChkActive() != null) {
            getEdtActive().setVisibility(View.GONE);
            // An empty EditText means the row was left blank: its box is unchecked, which through
            // onCheckedChanged also hides the row, and its value text is cleared.
            if (getEdtActive().getText().toString().length() < 1) {
                getChkActive().setChecked(false);
                txtActive.setVisibility(View.INVISIBLE);
                txtActive.setText("");
                txtUnitActive.setVisibility(View.INVISIBLE);
            } else {
                // Text containing a '.' is passed through Utils.formatNumberFromEditText and
                // printed with String.valueOf; other text is copied as typed.
                if (edtActive.getText().toString().contains(".")) {
                    getTxtActive().setText(String.valueOf(
                            Utils.formatNumberFromEditText(edtActive.getText().toString())));
                } else {
                    getTxtActive().setText(edtActive.getText().toString());
                }
                getTxtActive().setVisibility(View.VISIBLE);
                getIcoActive().setVisibility(View.VISIBLE);
                getTxtUnitActive().setVisibility(View.VISIBLE);
                getIcoActive().setImageResource(R.drawable.ico_edit);
                getIcoActive().setTag(PENCIL);
            }
        }
        // A row whose views were not bound skips this step but still becomes the active row below.
        if (edt != null && txtValue != null) {
            edt.setVisibility(View.VISIBLE);
            showKeyboard(edt);
            txtValue.setVisibility(View.INVISIBLE);
            txtUnit.setVisibility(View.VISIBLE);
            ico.setImageResource(R.drawable.ico_alert_checked);
            ico.setTag(TICK);
        }

        // These five setters always run together, so the active fields describe one row.
        setEdtActive(edt);
        setChkActive(chk);
        setTxtActive(txtValue);
        setTxtUnitActive(txtUnit);
        setIcoActive(ico);
    }

    /**
     * Hides all four views of a row but keeps their text, so the old value is still there when the
     * row is checked again.
     */
    private void setInvisible(EditText et, TextView tv, TextView tvUnit, ImageView ico) {
        et.setVisibility(View.INVISIBLE);
        tv.setVisibility(View.INVISIBLE);
        tvUnit.setVisibility(View.INVISIBLE);
        ico.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the same mode checks as setOnCheckedChangeListener, so only EditTexts that were bound
     * get the listener.
     */
    private void setOnEditorActionListener() {
        edtData.setOnEditorActionListener(this);
        if (getUriSchemaId().compareTo("WidgetImplAdvanced") == 0 ||
            getUriSchemaId().compareTo("WidgetImplComplete") == 0) {
            edtCallMin.setOnEditorActionListener(this);
            edtCallPrice.setOnEditorActionListener(this);
            edtCallQuantity.setOnEditorActionListener(this);
            edtSms.setOnEditorActionListener(this);
            if (getUriSchemaId().compareTo("WidgetImplComplete") == 0) {
                edtConsumption.setOnEditorActionListener(this);
            }
        }
    }

    /**
     * Handles only the Done action: the view that fired is looked up again by its id, and its row
     * is committed through showEditTextHideTextView. handled is never set, so the method returns
     * false and the action is not reported as consumed. A tick icon tap calls this method directly
     * with a null event.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            EditText edt = (EditText) findViewById(v.getId());
            switch (edt.getId()) {
                case R.id.edt_call_min:
                    showEditTextHideTextView(chkCallMin, txtCallMinValue, edt, icoCallMin, txtCallMinUnit);
                    break;
                case R.id.edt_call_price:
                    showEditTextHideTextView(chkCallPrice, txtCallPriceValue, edt, icoCallPrice, txtCallPriceUnit);
                    break;
                case R.id.edt_call_quantity:
                    showEditTextHideTextView(chkCallQuantity, txtCallQuantityValue, edt, icoCallQuantity, txtCallQuantityUnit);
                    break;
                case R.id.edt_data:
                    showEditTextHideTextView(chkData, txtDataValue, edt, icoData, txtDataUnit);
                    break;
                case R.id.edt_sms:
                    showEditTextHideTextView(chkSms, txtSmsValue, edt, icoSms, txtSmsUnit);
                    break;
                case R.id.edt_consumption:
                    showEditTextHideTextView(chkConsumption, txtConsumptionValue, edt, icoConsumption, txtConsumptionUnit);
                    break;
            }
        }
        return handled;
    }

    /**
     * Commits the active row the same way setEditText does. Then, if the given EditText holds
     * text, it hides the keyboard and the EditText and shows the text in the value view with a
     * pencil icon. It does not change which row is active.
     */
    private void showEditTextHideTextView(CheckBox chk, TextView txtValue, EditText edt, ImageView ico, TextView txtUnit) {
        String txtEdt = edt.getText().toString();
        if (getEdtActive() != null && getChkActive() != null) {
            getEdtActive().setVisibility(View.GONE);
            if (getEdtActive().getText().toString().length() < 1) {
                getChkActive().setChecked(false);
                txtActive.setVisibility(View.INVISIBLE);
                txtActive.setText("");
                txtUnitActive.setVisibility(View.INVISIBLE);
            } else {
                if (edtActive.getText().toString().contains(".")) {
                    getTxtActive().setText(String.valueOf(
                            Utils.formatNumberFromEditText(edtActive.getText().toString())));
                } else {
                    getTxtActive().setText(edtActive.getText().toString());
                }
                getTxtActive().setVisibility(View.VISIBLE);
                getTxtUnitActive().setVisibility(View.VISIBLE);
                getIcoActive().setVisibility(View.VISIBLE);
                getIcoActive().setImageResource(R.drawable.ico_edit);
                getIcoActive().setTag(PENCIL);
            }
        }
        // Only non-empty text is copied into the value view; an empty editor keeps the state the
        // block above left.
        if (!txtEdt.equals("")) {
            hideKeyboard(edt.getWindowToken());
            ico.setImageResource(R.drawable.ico_edit);
            ico.setTag(PENCIL);
            edt.setVisibility(View.INVISIBLE);
            if (txtEdt.contains(".")) {
                txtValue.setText(String.valueOf(Utils.formatNumberFromEditText(txtEdt)));
            } else {
                txtValue.setText(txtEdt);
            }
            txtValue.setVisibility(View.VISIBLE);
            txtUnit.setVisibility(View.VISIBLE);
            ico.setVisibility(View.VISIBLE);
        }
    }

    //--------------------------------------------------------------------------
    // Setup method
    //--------------------------------------------------------------------------
    private void setOnClick() {
        // The save button, the two size labels and each row icon all report to onClick; icons are
        // registered only for rows bound in the current mode.
        btnSave.setOnClickListener(this);
        txtSizeNormal.setOnClickListener(this);
        txtSizeBig.setOnClickListener(this);
        icoData.setOnClickListener(this);
        if (getUriSchemaId().compareTo("WidgetImplAdvanced") == 0 ||
            getUriSchemaId().compareTo("WidgetImplComplete") == 0) {
            icoCallMin.setOnClickListener(this);
            icoCallPrice.setOnClickListener(this);
            icoCallQuantity.setOnClickListener(this);
            icoSms.setOnClickListener(this);
            if (getUriSchemaId().compareTo("WidgetImplComplete") == 0) {
                icoConsumption.setOnClickListener(this);
            }
        }
    }

    /**
     * Reads an icon's tag to tell a pencil from a tick: a pencil opens the row's editor, and a
     * tick commits it as if Done were pressed. Any other tag, including the -1 used when no tag is
     * set, does nothing. Save writes the preferences before updateWidget is called. The size
     * labels pass 14 for normal and 17 for big.
     */
    @Override
    public void onClick(View v) {
        int clickedView = v.getId();
        int typeTag = -1;
        if (v.getTag() != null) {
            // Every tag this class sets is an Integer (PENCIL or TICK), which the cast relies on.
            typeTag = (Integer) v.getTag();
        }
        switch (clickedView) {
            case R.id.btn_save:
                AnalyticUtils.trackEventInGoogleAnalytics("Widget", "Click", "Boton_Widget_Guardar");
                save();
                updateWidget(widgetId);
                break;
            case R.id.txt_size_normal:
                changeTxtSize(14);
                break;
            case R.id.txt_size_big:
                changeTxtSize(17);
                break;
            case R.id.ico_call_min:
                switch (typeTag) {
                    case PENCIL:
                        setEditText(chkCallMin, edtCallMin, txtCallMinValue, txtCallMinUnit, icoCallMin);
                        break;
                    case TICK:
                        onEditorAction(edtCallMin, EditorInfo.IME_ACTION_DONE, null);
                        break;
                }
                break;
            case R.id.ico_call_price:
                switch (typeTag) {
                    case PENCIL:
                        setEditText(chkCallPrice, edtCallPrice, txtCallPriceValue, txtCallPriceUnit, icoCallPrice);
                        break;
                    case TICK:
                        onEditorAction(edtCallPrice, EditorInfo.IME_ACTION_DONE, null);
                        break;
                }
                break;
            case R.id.ico_call_quantity:
                switch (typeTag) {
                    case PENCIL:
                        setEditText(chkCallQuantity, edtCallQuantity, txtCallQuantityValue, txtCallQuantityUnit, icoCallQuantity);
                        break;
                    case TICK:
                        onEditorAction(edtCallQuantity, EditorInfo.IME_ACTION_DONE, null);
                        break;
                }
                break;
            case R.id.ico_data:
                switch (typeTag) {
                    case PENCIL:
                        setEditText(chkData, edtData, txtDataValue, txtDataUnit, icoData);
                        break;
                    case TICK:
                        onEditorAction(edtData, EditorInfo.IME_ACTION_DONE, null);
                        break;
                }
                break;
            case R.id.ico_sms:
                switch (typeTag) {
                    case PENCIL:
                        setEditText(chkSms, edtSms, txtSmsValue, txtSmsUnit, icoSms);
                        break;
                    case TICK:
                        onEditorAction(edtSms, EditorInfo.IME_ACTION_DONE, null);
                        break;
                }
                break;
            case R.id.ico_consumption:
                switch (typeTag) {
                    case PENCIL:
                        setEditText(chkConsumption, edtConsumption, txtConsumptionValue, txtConsumptionUnit, icoConsumption);
                        break;
                    case TICK:
                        onEditorAction(edtConsumption, EditorInfo.IME_ACTION_DONE, null);
                        break;
                }
                break;
        }
    }

    /**
     * Coming back from the help screen clears the flag, so the next onPause closes the screen
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isShowingInfoView){
            isShowingInfoView = false;
        }
    }

    /**
     * Any departure other than opening the help screen, such as switching apps, refreshes the
     * widget and finishes the activity instead of leaving it paused.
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
     * Back refreshes the widget only if it was saved before; on first use the canceled result set
     * in initViewForWidgetId is left in place.
     */
    @Override
    public void onBackPressed() {
        AnalyticUtils.trackEventInGoogleAnalytics("Widget",
                "Click",
                "Boton_Retroceder");
        WidgetPreferences widgetPreferences = WidgetPreferences.getInstance(this);
        if (!widgetPreferences.isFirstTimeUse(widgetId)) {
            updateWidget(widgetId);
        }
        finish();
    }

    //-------------------------------------------------------------------------
    // SAVE THE NEW USER CONFIGURATION IN THE WIDGET
    //-------------------------------------------------------------------------
    private void save() {

        // A non-blank active EditText is committed into its value view first, because the stored
        // values are parsed from the value views, not from the EditTexts.
        if (getEdtActive() != null
                && !Utils.isBlank(getEdtActive().getText().toString())
                && getChkActive() != null) {
            getEdtActive().setVisibility(View.GONE);
            if (edtActive.getText().toString().contains(".")) {
                getTxtActive().setText(
                        String.valueOf(Utils.formatNumberFromEditText(edtActive.getText().toString())));
            } else {
                getTxtActive().setText(edtActive.getText().toString());
            }
            getTxtActive().setVisibility(View.VISIBLE);
            getIcoActive().setVisibility(View.VISIBLE);
            getTxtUnitActive().setVisibility(View.VISIBLE);
            getIcoActive().setImageResource(R.drawable.ico_edit);
            getIcoActive().setTag(PENCIL);
        }
        // The flags go to SingletonWidgetInfo here; the values of enabled limits are added to it
        // below, next to their WidgetPreferences writes.
        SingletonWidgetInfo.getInstance().setSizeText(txtSize);
        SingletonWidgetInfo.getInstance().setShowVillingPeriod(showBillingPeriod);
        SingletonWidgetInfo.getInstance().setShowCustomLimitCall(showCustomLimitCall);
        SingletonWidgetInfo.getInstance().setShowCustomLimitCallMin(showCustomLimitCallMin);
        SingletonWidgetInfo.getInstance().setShowCustomLimitCallPrice(showCustomLimitCallPrice);
        SingletonWidgetInfo.getInstance().setShowCustomLimitCallQuantity(showCustomLimitCallQuantity);
        SingletonWidgetInfo.getInstance().setShowCustomLimitSms(showCustomLimitSms);
        SingletonWidgetInfo.getInstance().setShowCustomLimitData(showCustomLimitData);
        SingletonWidgetInfo.getInstance().setShowCustomLimitConsumption(showCustomLimitConsumption);
        // The permanence flag reaches the singleton only when the plan has permanence.
        if (infoCurrentUser.hasPermanence())
            SingletonWidgetInfo.getInstance().setShowCustomLimitPermanence(showCustomLimitPermanence);

        WidgetPreferences widgetPreferences = WidgetPreferences.getInstance(this);
        widgetPreferences.setSizeText(widgetId, txtSize);

        // Only the on or off state is kept, as 1 or -1, which loadInfoForWidgetId reads back as
        // greater than zero.
        if (showBillingPeriod) {
            widgetPreferences.setBillingPeriod(widgetId, 1);
        } else {
            widgetPreferences.setBillingPeriod(widgetId, -1);
        }
        // Data is stored in every mode. A switched-off limit is stored as -1; otherwise the value
        // text must be a whole number or the infinity symbol for Integer.parseInt.
        if (showCustomLimitData) {
            String mb = txtDataValue.getText().toString();
            // The infinity symbol shown for an unlimited limit becomes -9 again before parsing.
            if (mb.equals(getResources().getString(R.string.general_infinity_symbol))) {
                mb = String.valueOf(-9);
            }
            widgetPreferences.setMaxData(widgetId, Integer.parseInt(mb));
            SingletonWidgetInfo.getInstance().setCustomLimitData(Integer.parseInt(mb));
        } else {
            widgetPreferences.setMaxData(widgetId, -1);
        }

        if (isWidgetCompleteMode() || isWidgetAdvancedMode()) {

            // The call sub-options are written only while the call group is checked. Otherwise
            // only the show-call flag is cleared, and the stored sub-values stay as they were.
            if (showCustomLimitCall) {
                widgetPreferences.setIsShowCall(widgetId, true);

                if (showCustomLimitCallMin) {
                    String callMin = txtCallMinValue.getText().toString();
                    if (callMin.equals(getResources().getString(R.string.general_infinity_symbol))) {
                        callMin = String.valueOf(-9);
                    } else if (TextUtils.isEmpty(txtCallMinValue.getText())) {
                        txtCallMinValue.setText(String.valueOf(0));
                        callMin = String.valueOf(0);
                    }
                    widgetPreferences.setCallMinutes(widgetId, Integer.parseInt(callMin));
                    SingletonWidgetInfo.getInstance().setCustomLimitCallMin(Integer.parseInt(callMin));
                } else {
                    widgetPreferences.setCallMinutes(widgetId, -1);
                }

                if (showCustomLimitCallPrice) {
                    String callPrice = txtCallPriceValue.getText().toString();
                    if (callPrice.equals(getResources().getString(R.string.general_infinity_symbol))) {
                        callPrice = String.valueOf(-9);
                    } else if (TextUtils.isEmpty(txtCallPriceValue.getText())) {
                        txtCallPriceValue.setText(String.valueOf(0));
                        callPrice = String.valueOf(0);
                    }
                    // The price is parsed as a double, so a decimal value such as 1.5 is kept.
                    widgetPreferences.setCallMaxPrice(widgetId, Double.parseDouble(callPrice));
                    SingletonWidgetInfo.getInstance().setCustomLimitCallPrice(Double.parseDouble(callPrice));
                } else {
                    widgetPreferences.setCallMaxPrice(widgetId, -1.0);
                }

                if (showCustomLimitCallQuantity) {
                    String callQuantity = txtCallQuantityValue.getText().toString();
                    if (callQuantity.equals(getResources().getString(R.string.general_infinity_symbol))) {
                        callQuantity = String.valueOf(-9);
                    } else if (TextUtils.isEmpty(txtCallQuantityValue.getText())) {
                        txtCallQuantityValue.setText(String.valueOf(0));
                        callQuantity = String.valueOf(0);
                    }
                    widgetPreferences.setCallQuantity(widgetId, Integer.parseInt(callQuantity));
                    SingletonWidgetInfo.getInstance().setCustomLimitCallQuantity(Integer.parseInt(callQuantity));
                } else {
                    widgetPreferences.setCallQuantity(widgetId, -1);
                }


            } else {
                widgetPreferences.setIsShowCall(widgetId, false);
            }
            // SMS follows the same rules as the call values: the symbol becomes -9, empty text
            // becomes 0, and an unchecked box stores -1.
            if (showCustomLimitSms) {
                String sms = txtSmsValue.getText().toString();
                if (sms.equals(getResources().getString(R.string.general_infinity_symbol))) {
                    sms = String.valueOf(-9);
                } else if (TextUtils.isEmpty(txtSmsValue.getText())) {
                    txtSmsValue.setText(String.valueOf(0));
                    sms = String.valueOf(0);
                }
                widgetPreferences.setSMS(widgetId, Integer.parseInt(sms));
                SingletonWidgetInfo.getInstance().setCustomLimitSms(Integer.parseInt(sms));
            } else {
                widgetPreferences.setSMS(widgetId, -1);
            }

        }

        if (isWidgetCompleteMode()) {

            // Consumption has no infinity or empty-text handling: its value text must hold a
            // number for Double.parseDouble.
            if (showCustomLimitConsumption) {
                String customConsumption = txtConsumptionValue.getText().toString();
                Double consumption = Double.parseDouble(customConsumption);
                widgetPreferences.setConsumption(widgetId, consumption);
                SingletonWidgetInfo.getInstance().setCustomLimitConsumption(consumption);
            } else {
                widgetPreferences.setConsumption(widgetId, -1.0);
            }
        }

        // Written in every mode as 1 or -1; outside complete mode, or without permanence in the
        // plan, the flag keeps its initial false, so -1 is stored.
        if (showCustomLimitPermanence) {
            widgetPreferences.setPermanence(widgetId, 1);

        } else {
            widgetPreferences.setPermanence(widgetId, -1);
        }


        // Marks the widget as configured, so later openings take the saved-values path of
        // loadInfoForWidgetId and onBackPressed refreshes the widget.
        widgetPreferences.setAlreadyUse(widgetId);
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    }

    /**
     * Returns the mode key compared against "WidgetImplAdvanced" and "WidgetImplComplete". Setup
     * calls it many times, so it has to return the same value on every call.
     */
    public abstract String getUriSchemaId();

    public abstract void listeners();

    /**
     * Called after save, from onPause and from onBackPressed, with the id this screen configures.
     */
    public abstract void updateWidget(int widgetId);

    /**
     * Recognises only 14 and 17. Any other value leaves txtSize and the selector unchanged, so
     * txtSize keeps its 14 default. The chosen label is coloured blue_shiny and the other
     * dark_grey, and only the chosen radio button is visible and checked.
     */
    @SuppressWarnings("all")
    private void changeTxtSize(int size) {
        switch (size) {
            case 14: // Normal
                txtSize = 14;
                radioTxtSizeNormal.setVisibility(View.VISIBLE);
                radioTxtSizeBig.setVisibility(View.INVISIBLE);
                txtSizeNormal.setTextColor(getResources().getColor(R.color.blue_shiny));
                txtSizeBig.setTextColor(getResources().getColor(R.color.dark_grey));
                radioTxtSizeNormal.setChecked(true);
                radioTxtSizeBig.setChecked(false);
                break;
            case 17: // Big
                txtSize = 17;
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
     * Accessors for the active-row fields; setEditText sets all five together at its end.
     */
    public EditText getEdtActive() {
        return edtActive;
    }

    public void setEdtActive(EditText etActive) {
        this.edtActive = etActive;
    }

    public CheckBox getChkActive() {
        return chkActive;
    }

    public void setChkActive(CheckBox cbActive) {
        this.chkActive = cbActive;
    }

    public TextView getTxtActive() {
        return txtActive;
    }

    public void setTxtActive(TextView tvActive) {
        this.txtActive = tvActive;
    }

    public TextView getTxtUnitActive() {
        return txtUnitActive;
    }

    public void setTxtUnitActive(TextView tvUnitActive) {
        this.txtUnitActive = tvUnitActive;
    }

    public ImageView getIcoActive() {
        return icoActive;
    }

    public void setIcoActive(ImageView icoActive) {
        this.icoActive = icoActive;
    }

}
