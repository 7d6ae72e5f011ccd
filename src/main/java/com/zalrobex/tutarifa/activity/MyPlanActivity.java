/*
 * Shows the user's current line plan (plan, carrier, quota, billing day, permanence date,
 * discount, mobile data used this period, carriers-to contacts and favourite numbers), lets each
 * value be edited, and saves them as a new plan relation. onCreate loads the current relation's
 * plan into selectedPlan, fills the views and then records baseline values. Each numeric field
 * switches between a read-only text view and an edit text through a PENCIL/TICK tag on its button.
 * Plan, contact and favourite screens are opened for a result, and their replies reload the
 * matching sections. save() writes the relation, alarms and discount, then compares the edited
 * values with the baselines to choose between the billing process, the comparison service or
 * simply closing.
 */
package com.zalrobex.tutarifa.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.contacts_association.ContactAssociationActivity;
import com.zalrobex.tutarifa.activity.favorite_number_phone.FavoriteActivity;
import com.zalrobex.tutarifa.activity.plan_config_fragments.ChoosePlanActivity;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.controls.Ball;
import com.zalrobex.tutarifa.controls.DatePickerDialogFragment;
import com.zalrobex.tutarifa.models.Alert;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.CarrierTo;
import com.zalrobex.tutarifa.models.Discount;
import com.zalrobex.tutarifa.models.Favorite;
import com.zalrobex.tutarifa.models.InternetData;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.Line;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.service.ComparisonService;
import com.zalrobex.tutarifa.service.SendDataToSC;
import com.zalrobex.tutarifa.task.BillingProcess;
import com.zalrobex.tutarifa.utils.AlertUtils;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.DecimalsInputFilter;
import com.zalrobex.tutarifa.utils.LoadPlanLimits;
import com.zalrobex.tutarifa.utils.Utils;
import com.zalrobex.tutarifa.widget.base.WidgetImplBase;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import timber.log.Timber;

/**
 * Handles the toolbar image clicks through onClick and the keyboard Done action of the three
 * numeric edit texts through onEditorAction.
 */
public class MyPlanActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Tag values kept on the edit buttons. PENCIL means the field shows its text view and a press
     * opens the edit text. TICK means the edit text is open and a press closes it (see openView).
     */
    private static final int PENCIL = 1;
    private static final int TICK = 2;
    /**
     * Request codes passed to openActivityForResult. onActivityResult switches on them to decide
     * what to reload.
     */
    private static final int REQUEST_FROM_CHOOSE_PLAN_ACTIVITY = 1;
    private static final int REQUEST_FROM_CONTACT_ASSOCIATION_ACTIVITY = 2;
    private static final int REQUEST_FROM_FAVORITE_ACTIVITY = 3;
    /**
     * Text of edtDataSpent exactly as loadDataSpent wrote it. save compares the current text with
     * this string to detect a manual edit. It stays empty when there is no current billing period.
     */
    private String initialDataSpent = "";
    // toolbar
    private View actionBarCustom;
    /**
     * Views inside the inflated custom action bar. The left image closes the screen and the right
     * one opens sharing, both through onClick. The centre image is hidden.
     */
    private ImageView imgShare;
    private ImageView imgClose;
    private ImageView imgCenter;
    private TextView txtTitle;
    // controls
    private InputMethodManager keyboardManager;
    // MyPlanActivity controls
    private LinearLayout layPlanContainer;
    /**
     * Sections that checkUnknownPlan hides or shows as a group. The six limit and price layouts
     * are emptied and refilled by loadInfo.
     */
    private LinearLayout layDetails;
    private LinearLayout layCarriersToContainer;
    private RelativeLayout layQuota;
    private LinearLayout layPermanence;
    private LinearLayout layDiscount;
    private LinearLayout layCallLimits;
    private LinearLayout layCallPrices;
    private LinearLayout laySmsLimits;
    private LinearLayout laySmsPrices;
    private LinearLayout layDataLimits;
    private LinearLayout layDataPrices;
    /**
     * Read-only values. Quota, discount and data spent each pair with an edit text that takes the
     * text view's place while editing.
     */
    private TextView txtPlan;
    private TextView txtCarrier;
    private TextView txtCarriersToLabel;
    private TextView txtCarriersToValue;
    private TextView txtFavoriteLabel;
    private TextView txtFavoriteValue;
    private TextView txtDiscountUnit;
    private TextView txtDataSpent;
    private TextView txtQuota;
    private TextView txtDiscount;
    private TextView txtPermanence;
    private EditText edtDiscount;
    private EditText edtDataSpent;
    private EditText edtQuota;
    private RadioGroup rgDiscount;
    private RadioButton rbDiscountQuantity;
    private RadioButton rbDiscountPercentage;
    /**
     * Edit buttons. Quota, permanence, discount and data spent carry a PENCIL/TICK tag. Billing
     * day is hidden, and carriers-to and favourite open other screens.
     */
    private ImageButton imbPlan;
    private ImageButton imbCarrier;
    private ImageButton imbQuota;
    private ImageButton imbBillingDay;
    private ImageButton imbPermanence;
    private ImageButton imbDiscount;
    private ImageButton imbDataSpent;
    private ImageButton imbCarriersTo;
    private ImageButton imbFavorite;
    private View viewSeparatorQuota;
    private View viewSeparatorPermanence;
    private Spinner spnBillingDay;
    private Button btnSave;
    /**
     * Guards the billing-day spinner listener. It is false until the first onItemSelected
     * callback, so that first callback is not tracked and every later one is.
     */
    protected boolean wasBillingDayPressed = false;
    /**
     * Locale-default NumberFormat used to show the carriers-to and favourite row counts.
     */
    private NumberFormat numberFormat;
    // Initialize value
    private int billingDayInitialValue = -1;
    private int planIdInitialValue = -1;
    private double dataSpentInitialValue = 0;
    private double quotaInitialValue = 0;
    /**
     * Plan being edited. It starts as the current relation's plan and is replaced by the plan
     * chosen in ChoosePlanActivity. An id of -2 marks the unknown plan throughout this class.
     */
    private Plan selectedPlan;
    /**
     * Set when the contact-association or favourites screen returns RESULT_OK. It makes both
     * isBillingNecessary and isComparisonNecessary true on save.
     */
    private boolean contactsAssociated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_plan);
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_ConfiguracionMiTarifa");
        initializeActionBar();
        initializeNumberFormat();
        // Must run before the load steps because they write into the views it looks up.
        // initializeRadioButtons, called inside it, already needs selectedPlan and loads it
        // itself.
        initializeControls();
        // Zero defaults let loadInitialValues parse edtQuota and edtDataSpent even when loadInfo
        // leaves them untouched, for an unknown plan or when there is no billing period.
        initializeNumberValues();
        loadSelectedPlan();
        loadBillingDaySpinner();
        // Needs selectedPlan, so it runs after loadSelectedPlan.
        checkUnknownPlan();
        loadInfo();
        // Runs after loadInfo so the baselines hold the loaded values rather than the zero
        // defaults.
        loadInitialValues();

        putPlanType();
    }

    private void initializeActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);
        // Inflated without a parent and then added to the toolbar. The left and right images use
        // this activity as their click listener.
        actionBarCustom = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
        imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
        imgClose.setImageResource(R.drawable.ico_header_close);
        imgClose.setOnClickListener(this);
        imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
        imgCenter.setVisibility(View.INVISIBLE);
        imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
        imgShare.setVisibility(View.VISIBLE);
        imgShare.setOnClickListener(this);
        txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
        toolbar.addView(actionBarCustom);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.general_navigation_drawer_my_plan));
    }

    private void initializeNumberFormat() {
        numberFormat = NumberFormat.getInstance();
    }

    private void initializeControls() {
        keyboardManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        TextView textCarrier = (TextView) findViewById(R.id.txt_carrier);
        Utils.upperCaseStrings(textCarrier);

        txtQuota = (TextView) findViewById(R.id.txt_quota_value);
        TextView textQuota = (TextView) findViewById(R.id.txt_quota);
        Utils.upperCaseStrings(textQuota);

        spnBillingDay = (Spinner) findViewById(R.id.spn_billing_day_value);
        TextView textBillingDay = (TextView) findViewById(R.id.txt_billing_day);
        Utils.upperCaseStrings(textBillingDay);

        txtPermanence = (TextView) findViewById(R.id.txt_permanence_value);
        // Tag 0 means no permanence date. The permanence button also uses 1 while a picker is
        // pending, and a date in milliseconds once one is chosen.
        txtPermanence.setTag(0);
        TextView textPermanence = (TextView) findViewById(R.id.txt_permanence);
        Utils.upperCaseStrings(textPermanence);

        txtDiscount = (TextView) findViewById(R.id.txt_discount_value);
        txtDiscountUnit = (TextView) findViewById(R.id.txt_discount_unit);
        TextView textDiscount = (TextView) findViewById(R.id.txt_discount);
        Utils.upperCaseStrings(textDiscount);

        TextView textDataSpent = (TextView) findViewById(R.id.txt_data_spent);
        Utils.upperCaseStrings(textDataSpent);
        txtDataSpent = (TextView) findViewById(R.id.txt_data_spent_value);

        layCarriersToContainer = (LinearLayout) findViewById(R.id.lay_carriers_to_container);
        txtCarriersToLabel = (TextView) findViewById(R.id.txt_carriers_to);
        txtCarriersToValue = (TextView) findViewById(R.id.txt_carriers_to_value);
        txtFavoriteLabel = (TextView) findViewById(R.id.txt_favorite);
        txtFavoriteValue = (TextView) findViewById(R.id.txt_favorite_value);

        // These set the button tags and listeners. The listeners use the edit texts and layouts
        // looked up below only when they are pressed, after initialization has finished.
        initializeImageButtonPlan();
        initializeImageButtonCarrier();
        initializeImageButtonQuota();
        initializeImageButtonBillingDay();
        initializeImageButtonPermanence();
        initializeImageButtonDiscount();
        initializeImageButtonDataSpent();
        initializeImageButtonCarriersTo();
        initializeImageButtonFreeNumbers();
        layPlanContainer = (LinearLayout) findViewById(R.id.lay_plan_container);
        layDetails = (LinearLayout) findViewById(R.id.lay_details);
        layQuota = (RelativeLayout) findViewById(R.id.lay_quota);
        layPermanence = (LinearLayout) findViewById(R.id.lay_permanence);
        layDiscount = (LinearLayout) findViewById(R.id.lay_discount);
        layCallLimits = (LinearLayout) findViewById(R.id.lay_call_limits);
        layCallPrices = (LinearLayout) findViewById(R.id.lay_call_prices);
        laySmsLimits = (LinearLayout) findViewById(R.id.lay_sms_limits);
        laySmsPrices = (LinearLayout) findViewById(R.id.lay_sms_prices);
        layDataLimits = (LinearLayout) findViewById(R.id.lay_data_limits);
        layDataPrices = (LinearLayout) findViewById(R.id.lay_data_prices);

        viewSeparatorPermanence = findViewById(R.id.view_separator_permanence);
        viewSeparatorQuota = findViewById(R.id.view_separator_quota);
        initializeEditTextQuota();
        initializeEditTextDiscount();
        initializeEditTextDataSpent();
        Ball ballSms = (Ball) layDetails.findViewById(R.id.ball_sms);
        ballSms.setMyPlanactivity(true);
        Ball ballCall = (Ball) layDetails.findViewById(R.id.ball_call);
        ballCall.setMyPlanactivity(true);
        Ball ballData = (Ball) layDetails.findViewById(R.id.ball_data);
        ballData.setMyPlanactivity(true);
        // Reads the currency of selectedPlan's country. onCreate has not yet called
        // loadSelectedPlan at this point, so the method loads the plan itself when the field is
        // null.
        initializeRadioButtons();
        initializeButtonSave();
    }

    /**
     * Starts quota, discount and data spent at zero in both their display and edit forms, so every
     * later read of the edit texts finds a number.
     */
    private void initializeNumberValues() {
        txtQuota.setText(Utils.formatNumberToTextView(0.0));
        edtQuota.setText(Utils.formatNumberToEditText(0.0));
        txtDiscount.setText(Utils.formatNumberToTextView(0.0));
        edtDiscount.setText(Utils.formatNumberToEditText(0.0));
        txtDataSpent.setText(Utils.formatNumberToTextView(0.0));
        edtDataSpent.setText(Utils.formatNumberToEditText(0.0));
    }

    /**
     * Charge plan selected
     */
    private void loadSelectedPlan() {
        RelationLinePlan currentRelation = getCurrentRelation();
        // getCurrentPlan dereferences the relation directly, so this expects
        // RelationLinePlan.getCurrent() to return a relation. The plan's refresh() runs before it
        // is stored.
        selectedPlan = getCurrentPlan(currentRelation);
    }

    private void initializeImageButtonPlan() {
        txtPlan = (TextView) findViewById(R.id.txt_plan_value);
        imbPlan = (ImageButton) findViewById(R.id.imb_plan);

        View.OnClickListener planListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the unknown plan (id -2), the plan configuration screen opens and this
                // activity finishes without waiting for a result. For a known plan,
                // ChoosePlanActivity returns the chosen id to onActivityResult.
                if (selectedPlan.getId() == -2) {
                    openPlanConfigActivity();
                    finish();
                } else {
                    openChoosePlanActivity();
                }
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiTarifa", "Click", "Boton_MenuLateralConfiguracionMiTarifa_Nombre");
            }
        };
        txtPlan.setOnClickListener(planListener);
        imbPlan.setOnClickListener(planListener);
    }

    private void initializeImageButtonCarrier() {

        txtCarrier = (TextView) findViewById(R.id.txt_carrier_value);
        imbCarrier = (ImageButton) findViewById(R.id.imb_carrier);

        View.OnClickListener carrierListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the carrier always goes through the plan configuration screen. This
                // activity then finishes, so edits not yet saved here are dropped.
                openPlanConfigActivity();
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiTarifa", "Click", "Boton_MenuLateralConfiguracionMiTarifa_Operador");
                finish();
            }
        };
        txtCarrier.setOnClickListener(carrierListener);
        imbCarrier.setOnClickListener(carrierListener);
    }

    private void initializeImageButtonQuota() {
        imbQuota = (ImageButton) findViewById(R.id.imb_quota);
        imbQuota.setTag(PENCIL);
        imbQuota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first press opens the quota edit text (tag PENCIL), and the next press
                // closes it (tag TICK).
                openView(edtQuota, txtQuota, imbQuota);
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiTarifa", "Click", "Boton_MenuLateralConfiguracionMiTarifa_Cuota");
            }
        });

    }

    /**
     * The billing day is chosen with the spinner, so this button is hidden
     */
    private void initializeImageButtonBillingDay() {
        imbBillingDay = (ImageButton) findViewById(R.id.imb_billing_day);
        imbBillingDay.setVisibility(View.GONE);
    }

    private void initializeImageButtonPermanence() {
        imbPermanence = (ImageButton) findViewById(R.id.imb_permanence);
        imbPermanence.setTag(PENCIL);
        imbPermanence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 0 means no date is set, so a picker opens on today's date. Any other tag (1
                // while a picker is pending, or a stored date in milliseconds) resets the field to
                // no permanence instead.
                if (txtPermanence.getTag().equals(0)) {
                    final Calendar mCalendar;

                    mCalendar = Calendar.getInstance();
                    Bundle datePickerArguments = new Bundle();
                    int year = mCalendar.get(Calendar.YEAR);
                    int month = mCalendar.get(Calendar.MONTH);
                    int day = mCalendar.get(Calendar.DAY_OF_MONTH);
                    datePickerArguments.putInt("Year", year);
                    datePickerArguments.putInt("Month", month);
                    datePickerArguments.putInt("Day", day);
                    DatePickerDialogFragment picker = new DatePickerDialogFragment();
                    picker.setArguments(datePickerArguments);
                    picker.setListener(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                            // mCalendar keeps the time of day from when the button was pressed.
                            // Only year, month and day are replaced with the picked values.
                            mCalendar.set(Calendar.YEAR, year);
                            mCalendar.set(Calendar.MONTH, monthOfYear);
                            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            Calendar calToday = Calendar.getInstance();
                            // Calendar.compareTo returns 1 when today is later than the picked
                            // moment. calToday is taken after mCalendar with a later time of day,
                            // so picking today's date also lands here. For example, pressing at
                            // 10:00 and picking that same day gives mCalendar 10:00, which is
                            // earlier than now, so the error shows. Only later days are accepted.
                            if (calToday.compareTo(mCalendar) == 1) {
                                txtPermanence.setText("");
                                txtPermanence.setTag(0);
                                txtPermanence.setError(getString(R.string.plan_conf_permanence_error_current_date));
                                Toast.makeText(MyPlanActivity.this, R.string.plan_conf_permanence_error_current_date, Toast.LENGTH_LONG).show();
                            } else {
                                txtPermanence.setText(DateUtils.MsToDateFormat(mCalendar.getTimeInMillis(), DateUtils.DATE_FORMAT_DDMMYYYY));
                                // The tag now holds the chosen date in milliseconds. save stores
                                // it as the permanence and activates the permanence alert because
                                // it is above 0.
                                txtPermanence.setTag(mCalendar.getTimeInMillis());
                                txtPermanence.setError(null);
                            }
                        }
                    });
                    // Marks the picker as open before it shows. If the dialog is dismissed without
                    // a date, the tag stays 1: save turns it into 0, and a second press takes the
                    // else branch.
                    txtPermanence.setTag(1);
                    picker.show(getSupportFragmentManager(), null);
                } else {

                    txtPermanence.setText(R.string.general_no_permanence);
                    txtPermanence.setTag(0);
                }
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiTarifa", "Click", "Boton_MenuLateralConfiguracionMiTarifa_Permanencia");

            }
        });

    }

    private void initializeImageButtonDiscount() {
        imbDiscount = (ImageButton) findViewById(R.id.imb_discount);
        imbDiscount.setTag(PENCIL);
        imbDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press opens the discount edit text, and the next press closes it
                // through onEditorAction.
                openView(edtDiscount, txtDiscount, imbDiscount);
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiTarifa", "Click", "Boton_MenuLateralConfiguracionMiTarifa_Descuento");

            }
        });
    }

    private void initializeImageButtonDataSpent() {
        imbDataSpent = (ImageButton) findViewById(R.id.imb_data_spent);
        imbDataSpent.setTag(PENCIL);
        imbDataSpent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first press opens the data-spent edit text, and the next press closes it
                // through onEditorAction.
                openView(edtDataSpent, txtDataSpent, imbDataSpent);
                AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiTarifa", "Click", "Boton_MenuLateralConfiguracionMiTarifa_DatosAsociados");
            }
        });

    }

    /**
     * Toggles a numeric field according to its button's tag. A missing tag leaves typeTag at -1,
     * and the default branch does nothing.
     */
    protected void openView(EditText edt, TextView txt, ImageButton imb) {
        int typeTag = -1;
        if (imb.getTag() != null) {
            typeTag = (int) imb.getTag();
        }

        switch (typeTag) {
            case PENCIL:
                showEditTextHideTextView(edt, txt, imb);
                break;
            case TICK:
                // TICK goes through onEditorAction as if the keyboard's Done key were pressed, so
                // the button and the keyboard close the field the same way.
                onEditorAction(edt, EditorInfo.IME_ACTION_DONE, null);
                break;

            default:
                break;
        }
    }

    private void initializeEditTextQuota() {
        edtQuota = (EditText) findViewById(R.id.edt_quota);
        edtQuota.setOnEditorActionListener(this);
        edtQuota.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, the typed number is normalised into the text view and the field
                // returns to display mode. investViewVisibility on layPlanContainer runs on every
                // focus change, both gaining and losing.
                if (!hasFocus) {
                    dataFromNumericEditTextToTextView((EditText) v, txtQuota);
                    hideEditTextShowTextView(edtQuota, txtQuota, imbQuota);
                }
                Utils.investViewVisibility(layPlanContainer);
            }
        });
    }

    private void initializeEditTextDiscount() {
        edtDiscount = (EditText) findViewById(R.id.edt_discount);
        edtDiscount.setOnEditorActionListener(this);
        edtDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same flow as quota: when focus leaves the edit text, its value is copied and
                // formatted into txtDiscount.
                if (!hasFocus) {
                    dataFromNumericEditTextToTextView((EditText) v, txtDiscount);
                    hideEditTextShowTextView(edtDiscount, txtDiscount, imbDiscount);
                }
                Utils.investViewVisibility(layPlanContainer);
            }
        });
    }

    private void initializeEditTextDataSpent() {
        edtDataSpent = (EditText) findViewById(R.id.edt_data_spent);
        edtDataSpent.setOnEditorActionListener(this);

        // Only data spent gets a DecimalsInputFilter. It is built from the before- and
        // after-decimal integer resources.
        edtDataSpent.setFilters(new DecimalsInputFilter[]{new DecimalsInputFilter(getResources().getInteger(R.integer.general_edt_before_decimals),
                getResources().getInteger(R.integer.general_edt_after_decimals))});
        edtDataSpent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Timber.d("edtDataSpent OnFocusChangeListener");
                // Same flow as quota: when focus leaves the edit text, its value is copied and
                // formatted into txtDataSpent.
                if (!hasFocus) {
                    dataFromNumericEditTextToTextView((EditText) v, txtDataSpent);
                    hideEditTextShowTextView(edtDataSpent, txtDataSpent, imbDataSpent);
                }
                Utils.investViewVisibility(layPlanContainer);
            }
        });
    }

    private void initializeRadioButtons() {
        rgDiscount = (RadioGroup) findViewById(R.id.rgDiscount);
        TextView tvDisconuntQuantityLabel = (TextView) findViewById(R.id.tv_discount_quantity_label);
        if (selectedPlan == null) {
            loadSelectedPlan();
        }
        // The currency labels the quantity option. The checked-change listener switches
        // txtDiscountUnit between that currency and the percentage string.
        final String currency = selectedPlan.getCountry().getCurrency();
        tvDisconuntQuantityLabel.setText(currency);
        rgDiscount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_discount_quantity:
                        txtDiscountUnit.setText(currency);
                        break;
                    case R.id.rb_discount_percentage:
                        txtDiscountUnit.setText(R.string.general_percentage);
                        break;
                }
            }
        });
        // Looked up after the listener is attached. loadDiscount checks one of them later, and
        // save reads rbDiscountQuantity to pick the discount unit.
        rbDiscountQuantity = (RadioButton) findViewById(R.id.rb_discount_quantity);
        rbDiscountPercentage = (RadioButton) findViewById(R.id.rb_discount_percentage);
    }

    private void initializeImageButtonCarriersTo() {
        imbCarriersTo = (ImageButton) findViewById(R.id.imb_carriers_to);
        imbCarriersTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactAssociationActivity();
            }
        });
    }

    private void initializeImageButtonFreeNumbers() {
        imbFavorite = (ImageButton) findViewById(R.id.imb_favorite);
        imbFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFavoriteActivity();
            }
        });
    }

    private void initializeButtonSave() {
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Starts ComparisonService with no extras. save uses it when a comparison is needed but the
     * billing process is not.
     */
    private void launchComparisonProcess() {
        Intent i;
        i = new Intent(this, ComparisonService.class);
        startService(i);
    }

    /**
     * Copies a numeric edit text into its text view and hides the edit text. Empty text shows 0.
     * Text that Double.parseDouble rejects resets both views to 0. A valid number is written back
     * through formatNumberToEditText, so the edit text keeps the normalised form; for example, "7"
     * parses to 7.0 and the text view gets formatNumberToTextView(7.0).
     */
    private void dataFromNumericEditTextToTextView(EditText edtFrom, TextView txtTo) {
        edtFrom.setVisibility(View.GONE);
        //if edittext is empty
        if (edtFrom.getText().length() == 0) {
            txtTo.setText(Utils.formatNumberToTextView(0.0));
        } else {
            try {
                double numero = Double.parseDouble(edtFrom.getText().toString());
                txtTo.setText(Utils.formatNumberToTextView(numero));
                edtFrom.setText(Utils.formatNumberToEditText(numero));
            } catch (NumberFormatException e) {
                txtTo.setText(Utils.formatNumberToTextView(0.0));
                edtFrom.setText(Utils.formatNumberToEditText(0.0));
            }
        }
        txtTo.setVisibility(View.VISIBLE);
    }

    /**
     * Puts a field into edit mode: the tick icon and TICK tag make the next button press close it,
     * and focus and the soft keyboard move to the edit text.
     */
    private void showEditTextHideTextView(EditText edtToShow, TextView txtToHide, ImageButton ico) {
        ico.setImageResource(R.drawable.ico_alert_checked);
        ico.setTag(TICK);
        txtToHide.setVisibility(View.GONE);
        edtToShow.setVisibility(View.VISIBLE);
        edtToShow.requestFocus();
        keyboardManager.showSoftInput(edtToShow, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns a field to display mode: pencil icon, PENCIL tag and text view shown. Despite the
     * parameter names, edtToShow is the edit text being hidden and txtToHide the text view being
     * shown. The keyboard is hidden using the edit text's window token.
     */
    private void hideEditTextShowTextView(EditText edtToShow, TextView txtToHide, ImageButton ico) {
        ico.setImageResource(R.drawable.ico_edit);
        ico.setTag(PENCIL);
        txtToHide.setVisibility(View.VISIBLE);
        edtToShow.setVisibility(View.GONE);
        edtToShow.requestFocus();
        keyboardManager.hideSoftInputFromWindow(edtToShow.getWindowToken(), 0);
    }

    private void loadBillingDaySpinner() {
        // List position i stands for day i + 1, the same mapping used by loadBillingDay,
        // loadInitialValues and save. For example, position 4 is day 5.
        String[] arrayDays = new String[31];
        for (int i = 0; i < 31; i++) {
            arrayDays[i] = String.format(getString(R.string.general_day_x), (i + 1));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayDays);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBillingDay.setAdapter(adapter);
        spnBillingDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Skips the first callback, then tracks each later selection.
                if (wasBillingDayPressed) {
                    AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiTarifa", "Click", "Boton_MenuLateralConfiguracionMiTarifa_Fecha");

                }
                wasBillingDayPressed = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * if plan is unknown, cannot change anything
     */
    private void checkUnknownPlan() {
        // Known plans get every section shown again, so the same views serve both cases.
        if (isUnknownPlan()) {
            layDetails.setVisibility(View.GONE);
            layQuota.setVisibility(View.GONE);
            layPermanence.setVisibility(View.GONE);
            layDiscount.setVisibility(View.GONE);
            layCarriersToContainer.setVisibility(View.GONE);
            viewSeparatorPermanence.setVisibility(View.GONE);
            viewSeparatorQuota.setVisibility(View.GONE);
        } else {
            layDetails.setVisibility(View.VISIBLE);
            layQuota.setVisibility(View.VISIBLE);
            layPermanence.setVisibility(View.VISIBLE);
            layDiscount.setVisibility(View.VISIBLE);
            layCarriersToContainer.setVisibility(View.VISIBLE);
            viewSeparatorPermanence.setVisibility(View.VISIBLE);
            viewSeparatorQuota.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Check unknown plan
     *
     * @return true if is unknown plan
     */
    private boolean isUnknownPlan() {
        // A null selectedPlan counts as known. Only id -2 is unknown.
        boolean isUnknownPlan = false;
        if (selectedPlan != null) {
            if (selectedPlan.getId() == -2) {
                isUnknownPlan = true;
            }
        }
        return isUnknownPlan;
    }


    /**
     * Fills the plan-dependent sections from the current relation and selectedPlan. It runs from
     * onCreate and again after a plan is chosen, so each step overwrites what an earlier call
     * wrote.
     */
    private void loadInfo() {

        RelationLinePlan currentRelation = getCurrentRelation();
        loadPlanName();
        loadCarrierName();
        loadBillingDay(currentRelation);
        loadDataSpent();
        if (!isUnknownPlan()) {
            // While selectedPlan is still the relation's plan, the quota saved on the relation is
            // shown. After a different plan is chosen, that plan's own quota is shown. Both add
            // taxes for display.
            if (currentRelation.getPlan().getId() == selectedPlan.getId()) {
                loadQuota(currentRelation);
            } else {
                loadQuota(selectedPlan);
            }

            loadPermanence(currentRelation);
            loadDiscount(currentRelation);

            loadContactsAssociation();
            loadFavoriteNumbers();

            // Cleared first because loadInfo runs again after each plan change, and rows from
            // LoadPlanLimits would otherwise accumulate.
            removeAllLimits();
            LoadPlanLimits loadPlanLimits = new LoadPlanLimits(findViewById(android.R.id.content).getRootView(), selectedPlan);
            // Codes 1 and 4 fill the call layout, and 2 and 5 the SMS layout. Codes 3 and 6 fill
            // the data layout only when Limit.hasDataLimits is true, and the data title is hidden
            // otherwise.
            loadPlanLimits.loadLimitsOrPrices(1, R.id.lay_call_limits);
            loadPlanLimits.loadLimitsOrPrices(4, R.id.lay_call_limits);
            loadPlanLimits.loadLimitsOrPrices(2, R.id.lay_sms_limits);
            loadPlanLimits.loadLimitsOrPrices(5, R.id.lay_sms_limits);
            if(Limit.hasDataLimits(selectedPlan)){
                ((TextView)findViewById(R.id.txt_carrier_title_data)).setVisibility(View.VISIBLE);
                loadPlanLimits.loadLimitsOrPrices(3, R.id.lay_data_limits);
                loadPlanLimits.loadLimitsOrPrices(6, R.id.lay_data_limits);
            }
            else {
                TextView txtCarrierTitleData = ((TextView)findViewById(R.id.txt_carrier_title_data));
                txtCarrierTitleData.setVisibility(View.GONE);
            }
            loadPlanLimits.loadBalls();
        }

    }

    /**
     * Load if plan was or not changed
     */
    private void loadInitialValues(){
        // Spinner position 0–30 maps to days 1–31. The quota baseline is parsed from the edit
        // text, so it is in the same with-taxes form that save compares.
        billingDayInitialValue = spnBillingDay.getSelectedItemPosition() + 1;
        planIdInitialValue = selectedPlan.getId();
        dataSpentInitialValue = Utils.formatNumberWithoutThousandSeparator(edtDataSpent.getText().toString());
        // edtQuota holds the value written by initializeNumberValues or loadQuota, which
        // Double.parseDouble reads here.
        quotaInitialValue = Double.parseDouble(edtQuota.getText().toString());
        Utils.upperCaseStrings((TextView) findViewById(R.id.txt_type));
    }

    /**
     * Current plan config by the user
     *
     * @param currentRelation current Relation Line Plan
     * @return plan
     */
    private Plan getCurrentPlan(RelationLinePlan currentRelation) {
        currentRelation.getPlan().refresh();
        return currentRelation.getPlan();
    }


    private RelationLinePlan getCurrentRelation() {
        return RelationLinePlan.getCurrent();
    }

    private void loadPlanName() {

        // The unknown plan shows the upper-cased "undefined" string instead of its name.
        if (selectedPlan.getId() == -2) {
            txtPlan.setText(getString(R.string.general_undefined).toUpperCase());
        } else {
            txtPlan.setText(selectedPlan.getName());
        }
    }

    private void loadCarrierName() {
        // The carrier is refreshed before use. Its colour is applied for every plan, including the
        // unknown one.
        selectedPlan.getCarrier().refresh();
        Carrier currentCarrier = selectedPlan.getCarrier();

        if (selectedPlan.getId() == -2) {
            txtCarrier.setText(getString(R.string.general_undefined).toUpperCase());
        } else {
            txtCarrier.setText(currentCarrier.getName());
        }
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
        txtCarrier.setTextColor(Color.parseColor(currentCarrier.getBackColor()));
    }

    private void loadQuota(RelationLinePlan currentRelation) {

        // save stores the quota through priceWithoutTaxes, so priceWithTaxes converts it back here
        // for display and editing. The text view also shows the currency.
        txtQuota.setText(Utils.formatPrice(Utils.priceWithTaxes(currentRelation.getQuota()), true));
        edtQuota.setText(Utils.formatNumberToEditText(Utils.priceWithTaxes(currentRelation.getQuota())));
    }

    private void loadQuota(Plan plan) {
        txtQuota.setText(Utils.formatNumberToTextView(Utils.priceWithTaxes(plan.getQuota())));
        edtQuota.setText(Utils.formatNumberToEditText(Utils.priceWithTaxes(plan.getQuota())));
    }

    private void loadBillingDay(RelationLinePlan currentRelation) {

        // Billing day 1–31 maps to spinner position day − 1. For example, day 15 selects position
        // 14.
        spnBillingDay.setSelection(currentRelation.getBillingDay() - 1);
    }

    private void loadPermanence(RelationLinePlan currentRelation) {

        String permanenceDate = getResources().getString(R.string.general_no_permanence);

        // A value of 0 or below means no permanence: the text stays general_no_permanence and the
        // tag keeps its 0. A positive value is a date in milliseconds and becomes the tag that
        // save reads.
        if (currentRelation.getPermanence() > 0) {
            permanenceDate = DateUtils.MsToDateFormat(currentRelation.getPermanence(), DateUtils.DATE_FORMAT_DDMMYYYY);
            txtPermanence.setTag(currentRelation.getPermanence());
        }
        txtPermanence.setText(permanenceDate);
    }

    private void loadDiscount(RelationLinePlan currentRelation) {
        // Quantity takes precedence over percentage. A quantity is stored without taxes and shown
        // with them, while a percentage is shown as stored. With no discount row, or both values
        // at 0, the zero defaults stay and neither radio button is checked, which save treats as a
        // percentage.
        Discount discount = Discount.getByRelation(currentRelation);

        boolean showCurrency = false;
        if (discount != null) {
            if (discount.getQuantity() > 0) {
                txtDiscount.setText(Utils.formatPrice(Utils.priceWithTaxes(discount.getQuantity()), showCurrency));
                edtDiscount.setText(Utils.formatNumberToEditText(Utils.priceWithTaxes(discount.getQuantity())));
                rbDiscountQuantity.setChecked(true);
            } else if (discount.getPercentage() > 0) {
                txtDiscount.setText(Utils.formatNumberToTextView(discount.getPercentage()));
                edtDiscount.setText(Utils.formatNumberToEditText(discount.getPercentage()));
                rbDiscountPercentage.setChecked(true);
            }
        }
    }

    /**
     * Only if we take data
     */
    private void loadDataSpent() {
        // Sums mobile bytes sent and received in the current billing period and divides by
        // 1,048,576 to get megabytes, rounded to two decimals. For example, 3,145,728 bytes gives
        // 3.0. Without a current period, the zero defaults and an empty initialDataSpent remain.
        Interval currentBillingPeriod = RelationLinePlan.getCurrentBillingPeriod();
        if (currentBillingPeriod != null) {
            double mobileDataSent = InternetData.sumBytes("mobile_sent", currentBillingPeriod);
            double mobileDataReceived = InternetData.sumBytes("mobile_received", currentBillingPeriod);
            txtDataSpent.setText(Utils.formatNumberToTextView(Utils.round((mobileDataSent + mobileDataReceived)/1.048576E06, 2)));
            String st_Data = Utils.formatNumberToEditText(Utils.round((mobileDataSent + mobileDataReceived)/1.048576E06, 2));
            edtDataSpent.setText(st_Data);
            initialDataSpent = edtDataSpent.getText().toString();
        }
    }

    private void loadContactsAssociation() {
        // The carriers-to row appears only for plans that depend on the destination carrier or are
        // Portuguese, and shows the number of CarrierTo rows.
        if (selectedPlan.isDependingOnCarriersTo() || selectedPlan.isPortuguese()) {
            layCarriersToContainer.setVisibility(View.VISIBLE);
            txtCarriersToLabel.setText(txtCarriersToLabel.getText().toString().toUpperCase());
            txtCarriersToValue.setText(numberFormat.format(CarrierTo.countRows()));
        } else {
            layCarriersToContainer.setVisibility(View.GONE);
        }
    }

    private void loadFavoriteNumbers() {
        // The label is upper-cased from its current text, and the value shows the number of
        // Favorite rows.
        txtFavoriteLabel.setText(txtFavoriteLabel.getText().toString().toUpperCase());
        txtFavoriteValue.setText(numberFormat.format(Favorite.countRows()));
    }

    private void removeAllLimits() {
        layCallLimits.removeAllViews();
        layCallPrices.removeAllViews();
        layDataLimits.removeAllViews();
        layDataPrices.removeAllViews();
        laySmsLimits.removeAllViews();
        laySmsPrices.removeAllViews();
    }


    /**
     * Go to {@link ChoosePlanActivity} to choose a plan of the current carrier
     */
    private void openChoosePlanActivity() {
        Bundle params = new Bundle();
        RelationLinePlan currentRelation = getCurrentRelation();
        // Offers the plans of the current relation's carrier. The chosen plan id comes back as
        // id_plan to onActivityResult.
        ArrayList<Plan> plans = (ArrayList<Plan>) Plan.getPlansByCarrierId(getCurrentPlan(currentRelation).getCarrier().getId());
        params.putParcelableArrayList("plans_filtered", plans);
        openActivityForResult(ChoosePlanActivity.class, params, REQUEST_FROM_CHOOSE_PLAN_ACTIVITY);
        Animations.activityTransitionUpInNoAlphaDownNoAnimation(this);
    }

    /**
     * Go to {@link PlanConfigActivity} to change your carrier and plan for user carrier unknown
     */
    private void openPlanConfigActivity() {
        Bundle params = new Bundle();
        // Passes the first fragment to open and the plan in use, so that screen knows where to
        // start and which plan it replaces.
        params.putInt("first_fragment", 1);
        params.putInt("previous_plan_id", selectedPlan.getId());
        openActivityForResult(PlanConfigActivity.class, params, REQUEST_FROM_CONTACT_ASSOCIATION_ACTIVITY);
        Animations.activityTransitionUpInNoAlphaDownNoAnimation(this);
    }

    private void openContactAssociationActivity() {
        // Prefers the first carrier found among the plan's carrier-to dependent limits and falls
        // back to the plan's own carrier. Its id is sent as carrierId.
        Carrier carrier = getFirstCarrierToDependence();
        if (carrier == null) {
            carrier = selectedPlan.getCarrier();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("carrierId", carrier.getId());
        openActivityForResult(ContactAssociationActivity.class, bundle, REQUEST_FROM_CONTACT_ASSOCIATION_ACTIVITY);
        Animations.activityTransitionUpInNoAlphaDownNoAnimation(this);
    }

    private void openFavoriteActivity() {
        Bundle extras = new Bundle();
        // The whole selected plan is passed as a Parcelable so the favourites screen can work from
        // it.
        extras.putParcelable("plan", selectedPlan);
        openActivityForResult(FavoriteActivity.class, extras, REQUEST_FROM_FAVORITE_ACTIVITY);
        Animations.activityTransitionUpInNoAlphaDownNoAnimation(this);
    }

    /**
     * Returns the first carrier,  the highest limit of carrier to carrier dependence
     *
     * @return first carrier to in dependence for user account
     */
    private Carrier getFirstCarrierToDependence() {
        // Sorts the plan's limits from getLimits(false), maps them to dependent carriers and takes
        // the first one. It returns null for a null or empty list.
        Carrier firstCarrierTo = null;
        List<Limit> sortedLimits = Limit.sortLimitsForCarrierToDependence(selectedPlan.getLimits(false));
        List<Carrier> carrierList = Carrier.getListOfCarrierToDependence(sortedLimits);
        if (carrierList != null && carrierList.size() > 0) {
            firstCarrierTo = carrierList.get(0);
        }
        return firstCarrierTo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other result code leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            int id;
            switch (requestCode) {
                case REQUEST_FROM_CHOOSE_PLAN_ACTIVITY:
                    // id_plan defaults to 0 when missing. The baselines are kept, so save later
                    // sees the new id differ from planIdInitialValue.
                    id = data.getIntExtra("id_plan", 0);
                    setSelectedPlan(id);
                    loadInfo();
                    break;
                case REQUEST_FROM_CONTACT_ASSOCIATION_ACTIVITY:
                    loadContactsAssociation();
                    // The carriers-to count is redrawn, and the flag makes both the billing
                    // process and the comparison run on save.
                    contactsAssociated = true;
                    break;
                case REQUEST_FROM_FAVORITE_ACTIVITY:
                    loadFavoriteNumbers();
                    contactsAssociated = true;
                    break;
            }
        }
    }

    private void setSelectedPlan(int planId) {
        // Looks up the plan by id. The unknown-plan sections and the plan type label are not
        // recomputed afterwards.
        selectedPlan = Plan.getPlanById(planId);
    }

    /**
     * True when contacts were associated, the plan id differs from its baseline, the billing day
     * changed, or data spent differs from its baseline. For example, editing data spent from 120.5
     * to 200 with nothing else changed gives true.
     */
    private boolean isBillingNecessary(Plan planCurrent, int billingDayCurrent, double dataSpentCurrent){
        boolean isNecessary = false;
        if (contactsAssociated || (planCurrent != null && planCurrent.getId() != planIdInitialValue) ||
                billingDayCurrent != billingDayInitialValue || dataSpentCurrent != dataSpentInitialValue)
            isNecessary = true;
        return isNecessary;
    }

    /**
     * True when contacts were associated, the plan is expired (getExpired() == 1) or unknown, or
     * the billing day or quota changed. For example, changing only the quota from 20 to 25 makes
     * this true while isBillingNecessary stays false, so save starts only the comparison service.
     */
    private boolean isComparisonNecessary(Plan planCurrent, int billingDayCurrent, double quotaCurrent){
        boolean isNecessary = false;
        if (contactsAssociated || (planCurrent != null && planCurrent.getExpired() == 1) ||
                billingDayCurrent != billingDayInitialValue || quotaCurrent != quotaInitialValue ||
                (planCurrent != null && planCurrent.isUnknownPlan()) )
            isNecessary = true;
        return isNecessary;
    }

    /**
     * Returns true if the dayCurrent was changed
     * @param billingDayCurrent the current value
     * @return true if this changed
     */
    private boolean wasBillingDayChanged(int billingDayCurrent) {
        // Compares the 1–31 day with billingDayInitialValue.
        boolean wasChanged = false;

        if (billingDayCurrent != billingDayInitialValue)
            wasChanged = true;

        return wasChanged;
    }

    /**
     * Save and compare plans
     */
    private void save() {

        // One timestamp both ends the previous relation and starts the new one, so the two periods
        // meet exactly.
        long currentDateTime = DateTime.now().getMillis();
        RelationLinePlan lastRelation = null;
        RelationLinePlan relationLinePlan;
        // With a plan, every save creates a new relation even if nothing changed. Without one, the
        // current relation is edited in place.
        if (selectedPlan != null) {
            lastRelation = RelationLinePlan.getCurrent();
            relationLinePlan = new RelationLinePlan();
            relationLinePlan.setCreationDatetime(currentDateTime);
            relationLinePlan.setPlan(selectedPlan);
        } else {
            relationLinePlan = RelationLinePlan.getCurrent();
        }

        // A line is attached only for a non-zero signup type and when a current line exists.
        if (WeplanAccount.getCurrent().getSignupType() != 0) {
            Line line = Line.getCurrent();
            if (line != null) {
                relationLinePlan.setLine(line);
            }
        }

        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
        relationLinePlan.setRelationWeplanDevice(relationWeplanDeviceIdentity);
        // An empty quota becomes "0" before parsing. The typed value includes taxes, and
        // priceWithoutTaxes removes them before storage, matching what loadQuota adds back.
        if (TextUtils.isEmpty(edtQuota.getText()))
            edtQuota.setText(String.valueOf(0));
        relationLinePlan.setQuota(Utils.priceWithoutTaxes(Double.parseDouble(edtQuota.getText().toString())));
        relationLinePlan.setBillingDay(spnBillingDay.getSelectedItemPosition() + 1);
        // Tag 1 means a picker was opened without a date being set, so it is stored as no
        // permanence. Long.valueOf of toString reads both the Integer 0 and the Long millisecond
        // tags.
        if (txtPermanence.getTag().equals(1))
            txtPermanence.setTag(0);
        relationLinePlan.setPermanence(Long.valueOf(txtPermanence.getTag().toString()));

        Context context = AppWePlan.getInstance().getBaseContext();
        // The billing-period alarm is recreated here, again after all limit alerts are set
        // inactive if alert 1 is active, and once more below when the billing day changed.
        AlarmsVarious.createAlarmBillingPeriod(context);

        AlertUtils.putNotActiveAllLimits();
        if (AlertUtils.isAlertActivated(1)) {
            AlarmsVarious.createAlarmBillingPeriod(context);
        }

        // A positive tag is a permanence date in milliseconds, which turns the permanence alert
        // on. Anything else turns it off.
        if (Long.parseLong(txtPermanence.getTag().toString()) > 0) {
            Alert.activePermanence(context);
            Timber.i("weplan_alarms -> go in permanence because permanence > 0");
        } else {
            Alert.desactivePermanence();
        }

        // The previous relation is closed and saved before the new one is saved.
        if (lastRelation != null) {
            lastRelation.setEndDatetime(currentDateTime);
            lastRelation.save();
        }
        relationLinePlan.save();
        double distountQuantity = 0;
        double discountPercentage = 0;
        // The radio group picks the unit. A quantity is stored without taxes, a percentage as
        // typed, and an empty field as 0. The discount table is emptied first, so this type-2 row
        // is the only one.
        if (rbDiscountQuantity.isChecked()) {
            if (TextUtils.isEmpty(edtDiscount.getText()))
                edtDiscount.setText("0");
            distountQuantity = Utils.priceWithoutTaxes(Double.valueOf(edtDiscount.getText().toString()));
        } else {
            if (TextUtils.isEmpty(edtDiscount.getText()))
                edtDiscount.setText("0");
            discountPercentage = Double.valueOf(edtDiscount.getText().toString());
        }
        Discount.emptyTable();
        Discount discount = new Discount.Builder()
                .idRelLinePlan(relationLinePlan)
                .discountType(2)
                .quantity(distountQuantity)
                .percentage(discountPercentage)
                .build();
        discount.save();
        double dataSpent = dataSpentInitialValue;
        // Data spent is stored only when the edit text differs, as a string, from what
        // loadDataSpent wrote. If it is left untouched, dataSpent keeps its loaded value and
        // nothing is saved.
        if (!initialDataSpent.equals(edtDataSpent.getText().toString())) {
            dataSpent = Utils.formatNumberWithoutThousandSeparator(edtDataSpent.getText().toString());
            // Only a positive amount is stored, converted back to bytes with the same 1,048,576
            // factor; for example, 2.5 becomes 2,621,440. Even when nothing is stored, dataSpent
            // still feeds isBillingNecessary.
            if (dataSpent > 0) {
                InternetData.saveAcumulatedMBData(relationLinePlan, 1.048576E06 * dataSpent);
            }
        }

        AnalyticUtils.trackEventInGoogleAnalytics(
                "MenuLateral_Configuracion_MiTarifa", "Click", "Boton_MenuLateralConfiguracionMiTarifa_Guardar");
        SendDataToSC.canISendOnlyCommonData(context);
        boolean isBillingNecessary;
        // The alarms are recreated before the comparison process, as the billing day affects them
        if (wasBillingDayChanged(spnBillingDay.getSelectedItemPosition() + 1))
            AlarmsVarious.createAlarmBillingPeriod(this);

        isBillingNecessary = isBillingNecessary(selectedPlan,
                spnBillingDay.getSelectedItemPosition() + 1, dataSpent);

        // The quota is compared in its with-taxes edit-text form, the same form as
        // quotaInitialValue.
        boolean isComparisonNecessary = isComparisonNecessary(selectedPlan, spnBillingDay.getSelectedItemPosition() + 1, Double.parseDouble(edtQuota.getText().toString()));
        // If nothing relevant changed, the widgets refresh and the screen closes. If billing is
        // needed, BillingProcess runs with the comparison flag and this method does not finish the
        // activity. Otherwise the widgets refresh, ComparisonService starts and the screen closes.
        if (!isComparisonNecessary && !isBillingNecessary) {
            WidgetImplBase.updateWidgets();
            finish();
        } else if (isBillingNecessary) {
            new BillingProcess(this, isComparisonNecessary).executeTask();
        } else {
            WidgetImplBase.updateWidgets();
            launchComparisonProcess();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The left toolbar image closes the screen without saving.
            case R.id.img_left:
                AnalyticUtils.trackEventInGoogleAnalytics(
                        "MenuLateral_Configuracion_MiTarifa", "Click", "Boton_Retroceder");
                finish();
                break;
            case R.id.img_right:
                AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click", "Boton_MenuSuperior_Compartir");
                Bundle extras = new Bundle();
                // TYPE_SHARE 1 is sent to the share screen, and this screen stays open.
                extras.putInt("TYPE_SHARE", 1);
                openActivity(ActivityShared.class, extras);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Tracked the same way as the toolbar close button. Nothing is saved.
        super.onBackPressed();
        AnalyticUtils.trackEventInGoogleAnalytics(
                "MenuLateral_Configuracion_MiTarifa", "Click", "Boton_Retroceder");
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The view is looked up by the source's id. Ids other than the three edit texts change
            // nothing, and the method returns false in every case.
            EditText et = (EditText) findViewById(v.getId());
            switch (et.getId()) {
                case R.id.edt_data_spent:
                    hideEditTextShowTextView(edtDataSpent, txtDataSpent, imbDataSpent);
                    break;
                case R.id.edt_quota:
                    hideEditTextShowTextView(edtQuota, txtQuota, imbQuota);
                    break;
                case R.id.edt_discount:
                    hideEditTextShowTextView(edtDiscount, txtDiscount, imbDiscount);
                    break;
            }
        }
        return handled;
    }


    /**
     * Sets the type label from selectedPlan's string resource. This runs once in onCreate, after
     * the plan is loaded.
     */
    private void putPlanType(){
        TextView txtTypePlan = (TextView) findViewById(R.id.txt_type_value);
        String textType = getString(selectedPlan.getStringResourceByType());
        txtTypePlan.setText(textType);
    }
}
