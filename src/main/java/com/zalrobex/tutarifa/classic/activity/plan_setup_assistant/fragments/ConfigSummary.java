/*
 * Summary screen that shows a plan's quota, discount, billing day, and either prepaid credit left
 * or a permanence end date, plus counts of carriers-to entries and favorites, and lets the user
 * edit each one in place. onCreateView binds the views, wires every listener, writes zeros into
 * the numeric fields and then fills them from planSelected, so setPlanSelected must run before the
 * view is created. Quota, discount and credit left each toggle between a read-only TextView and an
 * EditText through an ImageButton whose tag records which mode is showing. Public getters turn the
 * edited widgets back into numbers, and tracking events, focus changes and the start-button click
 * go to planSetupAssistantPresenter. onResume reloads both counts, which picks up changes made in
 * the ContactAssociationActivity screens this fragment opens.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.activity.contacts_association.ContactAssociationActivity;
import com.zalrobex.tutarifa.classic.controls.DatePickerDialogFragment;
import com.zalrobex.tutarifa.classic.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.CarrierTo;
import com.zalrobex.tutarifa.classic.models.Favorite;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.DecimalsInputFilter;
import com.zalrobex.tutarifa.classic.utils.Utils;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class ConfigSummary extends ConfigBaseFragment {

    public static final int ID = 6;

    /**
     * View tags on the edit image buttons: PENCIL means the value is shown as text and the next
     * tap opens the editor; TICK means the editor is open and the next tap closes it.
     */
    private static final int PENCIL = 1;
    private static final int TICK = 2;

    @BindView(R.id.edt_credit_left)
    EditText edtCreditLeft;
    @BindView(R.id.imb_credit_left)
    ImageButton imbCreditLeft;
    @BindView(R.id.imb_permanence)
    ImageButton imbPermanence;
    @BindView(R.id.lay_credit_left_container)
    LinearLayout layCreditLeftContainer;
    @BindView(R.id.lay_permanence_container)
    LinearLayout layPermanenceContainer;
    @BindView(R.id.txt_credit_left)
    TextView txtCreditLeftLabel;
    @BindView(R.id.txt_credit_left_currency)
    TextView txtCreditLeftCurrency;
    @BindView(R.id.txt_credit_left_value)
    TextView txtCreditLeftValue;

    private InputMethodManager keyboardManager;
    private TextView txtCarriersToLabel, txtCarriersToValue;
    private ImageButton imbCarriersTo;
    private LinearLayout layCarriersToContainer;
    private ImageButton imbFavorite;
    private TextView txtFavoriteLabel, txtFavoriteValue;
    private TextView txtQuota, txtPermanence, txtDiscount, txtDiscountUnit;
    private Spinner spnBillingDay;
    private EditText edtQuota, edtDiscount;
    private RadioButton rbDiscountQuantity;
    private ImageButton imbQuota, imbDiscount;
    private Plan planSelected;
    /**
     * Counts onItemSelected callbacks on the billing-day spinner so the first one, which the
     * initial layout fires, is not tracked as a user edit.
     */
    protected int timesPressedBillingDay = 0;

    private NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * One-shot guard for the carriers-to warning, kept for the life of this fragment instance, so
     * repeated loadContactsAssociation calls from onResume don't stack dialogs.
     */
    private boolean isAlreadyShowDialogDependingCarriersTo = false;

    /**
     * Parses the value of the edittext and shows it formatted on the textview,
     * falling back to zero when it is empty or not a number.
     * @param edt Edittext
     * @param txt TextView
     * **/
    private void dataFromNumericEditTextToTextView(EditText edt, TextView txt){
        // Hidden first so the text view takes its place whichever branch runs below.
        edt.setVisibility(View.GONE);
        if (edt.getText().length() == 0){
            txt.setText(Utils.formatNumberToTextView(0.0));
        }else {
            try{
                // Double.parseDouble takes only a dot as the decimal separator, so "12.5" becomes
                // 12.5, while "12,5" throws and falls into the catch, which shows and stores 0.
                double value = Double.parseDouble(edt.getText().toString());
                txt.setText(Utils.formatNumberToTextView(value));
                // Writes the value back in edit-text format, so the getters later parse the
                // normalized string rather than the raw typing.
                edt.setText(Utils.formatNumberToEditText(value));
            }catch (NumberFormatException ex){
                txt.setText(Utils.formatNumberToTextView(0.0));
                edt.setText(Utils.formatNumberToEditText(0.0));
            }
        }
        txt.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the editor: puts the pencil icon back, sets the PENCIL tag so the next tap reopens
     * it, and hides the soft keyboard.
     */
    private void hideEditTextShowTextView(EditText edt, TextView txt, ImageButton imb) {
        imb.setImageResource(R.drawable.button_edit);
        imb.setTag(PENCIL);
        txt.setVisibility(View.VISIBLE);
        edt.setVisibility(View.GONE);
        edt.requestFocus();
        keyboardManager.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    /**
     * Needs the ButterKnife fields bound first, because the credit-left and permanence buttons and
     * edit text used below are injected rather than looked up here.
     */
    private void initializeControls(View view){
        keyboardManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        layCarriersToContainer = (LinearLayout) view.findViewById(R.id.lay_carriers_to_container);
        imbCarriersTo = (ImageButton) view.findViewById(R.id.imb_carriers_to);
        txtCarriersToLabel = (TextView) view.findViewById(R.id.txt_carriers_to);
        txtCarriersToValue = (TextView) view.findViewById(R.id.txt_carriers_to_value);
        imbFavorite = (ImageButton) view.findViewById(R.id.imb_favorite);
        txtFavoriteLabel = (TextView) view.findViewById(R.id.txt_favorite);
        txtFavoriteValue = (TextView) view.findViewById(R.id.txt_favorite_value);
        txtQuota = (TextView) view.findViewById(R.id.txt_quota_value);
        spnBillingDay = (Spinner) view.findViewById(R.id.spn_billing_day_value);
        txtPermanence = (TextView) view.findViewById(R.id.txt_permanence_value);
        // Tag 0 marks "no permanence date chosen"; getPermanence returns this tag, so it must be
        // set before any read.
        txtPermanence.setTag(0);
        txtDiscount = (TextView) view.findViewById(R.id.txt_discount_value);
        txtDiscountUnit = (TextView) view.findViewById(R.id.txt_discount_unit);

        // Buttons are wired before their EditTexts are looked up; this works only because the
        // click handlers read edtQuota and edtDiscount when tapped, not when created.
        initializeImageButtonQuota(view);
        initializeImageButtonPermanence(view);
        initializeImageButtonDiscount(view);
        initializeImageButtonCarriersTo();
        initializeImageButtonFavorite();
        initializeImageButtonCreditLeft();

        initializeEditTextQuota(view);
        initializeEditTextDiscount(view);
        initializeEditTextCreditLeft();

        initializeRadioButtons(view);

        // The start button lives in the host activity's layout, not in this fragment's view, so it
        // is looked up through getActivity().
        final Button btnStartApp = getActivity().findViewById(R.id.btn_start);
        btnStartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                planSetupAssistantPresenter.userClickFinishAssistant();
            }
        });
    }

    private void initializeEditTextCreditLeft(){
        // Limits how many digits may come before and after the decimal separator, with both counts
        // taken from integer resources.
        edtCreditLeft.setFilters(new InputFilter[]{
                new DecimalsInputFilter(getResources().getInteger(R.integer.general_edt_before_decimals),
                        getResources().getInteger(R.integer.general_edt_after_decimals))});

        final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false below leaves the action unconsumed, so the keyboard's own DONE
                // handling still runs after the editor is closed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideEditTextShowTextView(edtCreditLeft, txtCreditLeftValue, imbCreditLeft);
                }
                return false;
            }
        };

        edtCreditLeft.setOnEditorActionListener(editorActionListener);
        edtCreditLeft.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only losing focus commits the typed value into the text view; the presenter is
                // told of every focus change, gained or lost.
                if (!hasFocus)
                    dataFromNumericEditTextToTextView((EditText)view, txtCreditLeftValue);
                planSetupAssistantPresenter.onSummaryEditTextFocusChanged();
            }
        });
    }

    /**
     * Same editor pattern as credit left, but without an input filter, so any text may be typed
     * and unparseable text becomes 0 when focus leaves.
     */
    private void initializeEditTextDiscount(View view) {
        edtDiscount = view.findViewById(R.id.edt_discount);

        final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideEditTextShowTextView(edtDiscount, txtDiscount, imbDiscount);
                }
                return false;
            }
        };

        edtDiscount.setOnEditorActionListener(editorActionListener);
        edtDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                    dataFromNumericEditTextToTextView((EditText)view, txtDiscount);
                planSetupAssistantPresenter.onSummaryEditTextFocusChanged();
            }
        });
    }

    /**
     * Quota editor: DONE closes it, and losing focus formats the value into txtQuota with the same
     * fallback to 0.
     */
    private void initializeEditTextQuota(View view){
        edtQuota = view.findViewById(R.id.edt_quota);

        final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideEditTextShowTextView(edtQuota, txtQuota, imbQuota);
                }
                return false;
            }
        };

        edtQuota.setOnEditorActionListener(editorActionListener);
        edtQuota.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                    dataFromNumericEditTextToTextView((EditText)view, txtQuota);
                planSetupAssistantPresenter.onSummaryEditTextFocusChanged();
            }
        });
    }

    /**
     * Opens the carriers-to association screen (view_type 0) and records the tap.
     */
    private void initializeImageButtonCarriersTo(){
        imbCarriersTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContactAssociationActivity();
                planSetupAssistantPresenter.trackEvent("click", "edit_associated_contacts");
            }
        });
    }

    private void initializeImageButtonCreditLeft() {
        // Starts in PENCIL mode, so the first tap in openView opens the editor.
        imbCreditLeft.setTag(PENCIL);
        imbCreditLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openView(edtCreditLeft, txtCreditLeftValue, imbCreditLeft);
                planSetupAssistantPresenter.trackEvent("click", "edit_credit_left");
            }
        });
    }

    private void initializeImageButtonDiscount(View view) {
        imbDiscount = view.findViewById(R.id.imb_discount);
        imbDiscount.setTag(PENCIL);
        imbDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openView(edtDiscount, txtDiscount, imbDiscount);
                planSetupAssistantPresenter.trackEvent("click", "edit_discount");
            }
        });
    }

    private void initializeImageButtonFavorite(){
        imbFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFavoriteActivity();
                planSetupAssistantPresenter.trackEvent("click", "edit_favorites");
            }
        });
    }

    private void initializeImageButtonPermanence(View view){
        imbPermanence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Seeds the picker with today's date; Calendar.MONTH is zero-based, so the "Month"
                // argument for March is 2.
                final Calendar mCalendar = Calendar.getInstance();
                Bundle bundle = new Bundle();
                final int year = mCalendar.get(Calendar.YEAR);
                final int month = mCalendar.get(Calendar.MONTH);
                final int day = mCalendar.get(Calendar.DAY_OF_MONTH);
                bundle.putInt("Year", year);
                bundle.putInt("Month", month);
                bundle.putInt("Day", day);
                DatePickerDialogFragment dpdf = new DatePickerDialogFragment();
                dpdf.setArguments(bundle);
                dpdf.setListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Only the date fields are overwritten, so mCalendar keeps the time of day
                        // from when the button was tapped.
                        mCalendar.set(Calendar.YEAR, year);
                        mCalendar.set(Calendar.MONTH, month);
                        mCalendar.set(Calendar.DAY_OF_MONTH, day);

                        Calendar nowCalendar = Calendar.getInstance();

                        // compareTo returns 1 when now is later than the chosen moment; because
                        // nowCalendar is read after the click, choosing today's date also gives a
                        // moment already past and goes down this rejection path, resetting the tag
                        // to 0.
                        if (nowCalendar.compareTo(mCalendar) == 1) {
                            txtPermanence.setText("");
                            txtPermanence.setTag(0);
                            txtPermanence.setError(getString(R.string.plan_conf_permanence_error_current_date));
                            Toast.makeText(getActivity(), R.string.plan_conf_permanence_error_current_date, Toast.LENGTH_LONG).show();
                        } else {
                            txtPermanence.setText(DateUtils.MsToDateFormat(mCalendar.getTimeInMillis(),txtPermanence.getContext().getString(R.string.format_date_ddmmyyyy)));
                            // Stores the chosen date in epoch milliseconds as a Long in the tag,
                            // which getPermanence parses back through toString.
                            txtPermanence.setTag(mCalendar.getTimeInMillis());
                            txtPermanence.setError(null);
                        }
                    }
                });
                dpdf.show(getActivity().getSupportFragmentManager(), null);
                planSetupAssistantPresenter.trackEvent("click", "edit_permanence");
            }
        });
    }

    private void initializeImageButtonQuota(View view){
        imbQuota = (ImageButton) view.findViewById(R.id.imb_quota);
        imbQuota.setTag(PENCIL);
        imbQuota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openView(edtQuota, txtQuota, imbQuota);
                planSetupAssistantPresenter.trackEvent("click", "edit_quota");
            }
        });
    }

    /**
     * Zero defaults so every text view and editor holds a formatted number even with no plan;
     * loadPlanInfo, called later in onCreateView, replaces the quota and credit-left text.
     */
    private void initializeNumberValues(){
        txtQuota.setText(Utils.formatNumberToTextView(0.0));
        edtQuota.setText(Utils.formatNumberToEditText(0.0));
        txtDiscount.setText(Utils.formatNumberToTextView(0.0));
        edtDiscount.setText(Utils.formatNumberToEditText(0.0));
        txtCreditLeftValue.setText(Utils.formatNumberToTextView(0.0));
        edtCreditLeft.setText(Utils.formatNumberToEditText(0.0));
    }

    private void initializeRadioButtons(View view){
        RadioGroup rgDiscount = (RadioGroup) view.findViewById(R.id.rgDiscount);
        RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
            // Only fires on a change, so the unit text shown before the first change comes from
            // the layout.
            public void onCheckedChanged(RadioGroup rg, int id) {
                switch (id){
                    case R.id.rb_discount_percentage: {
                        txtDiscountUnit.setText(R.string.general_percentage);
                        break;
                    }
                    case R.id.rb_discount_quantity: {
                        // With no plan yet the unit is left empty rather than a currency.
                        String currency = "";
                        if (planSelected != null)
                            currency = planSelected.getCountry().getCurrency();
                        txtDiscountUnit.setText(currency);
                        break;
                    }
                }
            }
        };

        rgDiscount.setOnCheckedChangeListener(listener);
        rbDiscountQuantity = (RadioButton) view.findViewById(R.id.rb_discount_quantity);
    }

    private void loadBillingDaySpinner(){
        // Entry i holds the label for day i+1, so position 0 is day 1 and position 30 is day 31;
        // getBillingDay depends on this offset.
        String days[] = new String[31];
        for (int i = 0; i < 31; i++)
            days[i]  = String.format(getString(R.string.general_day_x), String.valueOf(i+1));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, days);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBillingDay.setAdapter(adapter);

        spnBillingDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // The first selection comes from the initial layout, not from the user
                if (timesPressedBillingDay > 0)
                    planSetupAssistantPresenter.trackEvent("click", "edit_billing_day");
                timesPressedBillingDay++;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Does nothing when no plan is set. Prepaid plans show credit left and hide permanence; other
     * plans do the opposite, so only one of getCreditLeft or getPermanence carries user input.
     */
    private void loadPlanInfo(){
        if (planSelected != null){
            if (planSelected.isPrepaidPlan()){
                layCreditLeftContainer.setVisibility(View.VISIBLE);
                layPermanenceContainer.setVisibility(View.GONE);
                txtCreditLeftCurrency.setText(planSelected.getCountry().getCurrency());
                // Shows zero credit passed through the country's tax and price formatting, which
                // may differ from the plain zero written by initializeNumberValues.
                txtCreditLeftValue.setText(Utils.formatPrice(Utils.priceWithTaxes(0.0, planSelected.getCountry()), false, planSelected.getCountry()));
            }else{
                layCreditLeftContainer.setVisibility(View.GONE);
                layPermanenceContainer.setVisibility(View.VISIBLE);
            }
            // The plan's quota is shown with taxes already added, so getQuota returns a
            // tax-included figure unless the user changes it.
            String valueQuota = Utils.formatNumberToEditText(Utils.priceWithTaxes(planSelected.getQuota(), planSelected.getCountry()));
            txtQuota.setText(valueQuota);
            edtQuota.setText(valueQuota);
        }
    }

    /**
     * Requires planSelected to be set. Request code 2 and view_type 0 are what set this screen
     * apart from the favorites screen, which shares the same activity.
     */
    private void openContactAssociationActivity() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        Bundle bundle = new Bundle();
        bundle.putInt("plan_id",planSelected.getId());
        bundle.putInt("view_type", 0);
        bundle.putBoolean("plan_type", false);
        baseActivity.openActivityForResult(ContactAssociationActivity.class, bundle, 2);
        Animations.activityTransitionUpInNoAlphaDownNoAnimation(getActivity());
    }

    /**
     * Same activity as the carriers-to screen, but with view_type 1, request code 3, and plan_type
     * taken from whether the plan is custom.
     */
    private void openFavoriteActivity(){
        BaseActivity baseActivity = (BaseActivity) getActivity();
        Bundle bundle = new Bundle();
        bundle.putInt("view_type", 1);
        bundle.putInt("plan_id", planSelected.getId());
        bundle.putBoolean("plan_type", planSelected.isCustomPlan());
        baseActivity.openActivityForResult(ContactAssociationActivity.class, bundle, 3);
        Animations.activityTransitionUpInNoAlphaDownNoAnimation(getActivity());
    }

    private void showDialogIfDependingCarriersTo() {
        // The flag is set before the plan is checked, so a plan with no carriers-to dependence
        // also uses up the single check.
        if (isAlreadyShowDialogDependingCarriersTo)
            return;
        else
            isAlreadyShowDialogDependingCarriersTo = true;

        if (planSelected.isDependingOnCarriersTo()) {
            Timber.d("OnViewCreated is plan depending CarriersTo");
            // The body lists the carriers that the plan's limits depend on, joined with commas,
            // for example "A, B".
            String message = getString(R.string.plan_conf_carrier_to_found,
                    TextUtils.join(", ", Carrier.getListOfCarrierToDependence((List) planSelected.getLimits(false))));
            DialogsCenter.with(getActivity())
                    .warningMessage()
                    .setId(7)
                    .setBody(message)
                    .show();
        }
    }

    /**
     * Opens the editor: shows the tick icon, sets the TICK tag, swaps the text view for the
     * EditText and asks for the soft keyboard to appear on it.
     */
    private void showEditTextHideTextView(EditText edt, TextView txt, ImageButton imb) {
        imb.setImageResource(R.drawable.ico_alert_checked);
        imb.setTag(TICK);
        txt.setVisibility(View.GONE);
        edt.setVisibility(View.VISIBLE);
        edt.requestFocus();
        keyboardManager.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Tapping a label works like tapping its edit icon, so it also switches between editor and
     * text.
     */
    @OnClick(R.id.txt_credit_left)
    public void editCreditLeft() {
        imbCreditLeft.performClick();
    }

    @OnClick(R.id.txt_discount)
    public void editDiscount(){
        imbDiscount.performClick();
    }

    @OnClick(R.id.txt_quota)
    public void editQuota(){
        imbQuota.performClick();
    }

    @OnClick(R.id.spn_billing_day)
    public void expandBillingDaySpinner(){
        spnBillingDay.performClick();
    }

    /**
     * Turns the zero-based spinner position into a day of the month; position 14 gives 15.
     */
    public int getBillingDay(){
        return spnBillingDay.getSelectedItemPosition() + 1;
    }

    /**
     * An empty field is written back as "0" and read as 0.0; any other text is passed straight to
     * Double.parseDouble, so it must already be in dot-decimal form.
     */
    public double getCreditLeft() {
        String stringCreditLeft;
        if (TextUtils.isEmpty(edtCreditLeft.getText())) {
            stringCreditLeft = String.valueOf(0);
            edtCreditLeft.setText(stringCreditLeft);
        } else {
            stringCreditLeft = edtCreditLeft.getText().toString();
        }

        return Double.valueOf(Double.parseDouble(stringCreditLeft));
    }

    /**
     * Unlike quota and credit left, this value goes through a Utils helper rather than
     * Double.parseDouble, and empty text is not replaced with 0 here.
     */
    public double getDiscount(){
        return Utils.formatNumberWithoutThousandSeparator(edtDiscount.getText().toString());
    }

    /**
     * Returns 0 when no valid date is chosen or the last choice was rejected, and otherwise the
     * chosen date in milliseconds.
     */
    public long getPermanence(){
        return Long.valueOf(txtPermanence.getTag().toString());
    }

    /**
     * Same empty-to-zero rule as getCreditLeft, but returns a boxed Double.
     */
    public Double getQuota() {
        String stringQuota;
        if (TextUtils.isEmpty(edtQuota.getText())) {
            stringQuota = String.valueOf(0);
            edtQuota.setText(stringQuota);
        } else {
            stringQuota = edtQuota.getText().toString();
        }

        return Double.parseDouble(stringQuota);
    }

    /**
     * True means the discount is an amount in the plan's currency; false means it is read as a
     * percentage.
     */
    public boolean isDiscountByAmountChecked(){
        return rbDiscountQuantity.isChecked();
    }

    public void loadContactsAssociation() {
        // The section appears for plans that depend on carriers-to or are Portuguese; the warning
        // dialog itself only appears for the first kind.
        if (planSelected != null && (planSelected.isDependingOnCarriersTo() || planSelected.isPortuguese())) {
            showDialogIfDependingCarriersTo();
            layCarriersToContainer.setVisibility(View.VISIBLE);
            String label = txtCarriersToLabel.getText().toString();
            // Upper-casing is repeatable, so calling this again from onResume leaves the label
            // unchanged.
            if (!TextUtils.isEmpty(label)) {
                txtCarriersToLabel.setText(label.toUpperCase());
            }
            // The count comes from the stored CarrierTo rows, formatted with grouping separators
            // for the default locale.
            txtCarriersToValue.setText(
                    numberFormat.format(CarrierTo.countRows()));
        } else {
            layCarriersToContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Called from both onCreateView and onResume so the count reflects favorites edited in the
     * association screen.
     */
    public void loadFavorites() {
        txtFavoriteLabel.setText(txtFavoriteLabel.getText().toString().toUpperCase());
        txtFavoriteValue.setText(numberFormat.format(Favorite.countRows()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must happen before initializeControls, which uses the injected fields; the steps
        // after it then run in order, with zeros first and plan values written over them.
        View view = inflater.inflate(R.layout.fragment8_final, container, false);
        ButterKnife.bind(this, view);
        // Screen tracking is skipped when no presenter is attached yet.
        if (planSetupAssistantPresenter != null)
            planSetupAssistantPresenter.trackScreen("s_plan_assistant_summary");
        initializeControls(view);
        initializeNumberValues();
        loadBillingDaySpinner();
        loadPlanInfo();
        loadContactsAssociation();
        loadFavorites();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContactsAssociation();
        loadFavorites();
    }

    /**
     * A button with no tag, or a tag that is neither state, makes the tap do nothing; the
     * permanence, carriers-to and favorite buttons never go through here.
     */
    protected void openView(EditText edt, TextView txt, ImageButton imb) {
        int imbValue = -1;
        if (imb.getTag() != null)
            imbValue = (int) imb.getTag();
        switch (imbValue) {
            case PENCIL:
                showEditTextHideTextView(edt, txt, imb);
                break;
            case TICK:
                hideEditTextShowTextView(edt, txt, imb);
                break;
        }
    }

    /**
     * Must be called before onCreateView, since the view setup reads the plan once; the currency
     * label and the contact screens read it again later.
     */
    public void setPlanSelected(Plan planSelected){
        this.planSelected = planSelected;
    }

    @OnClick(R.id.imb_carriers_to)
    public void showCarriersToActivity(){
        imbCarriersTo.performClick();
    }

    /**
     * Marks the credit-left text with an error; nothing in this fragment clears the mark, so it
     * stays until the view is rebuilt.
     */
    public void showErrorCreditLeft() {
        txtCreditLeftValue.setError(txtCreditLeftValue.getContext()
                .getString(R.string.error_message_credit_left_must_be_zero_or_greater));
    }

    @OnClick(R.id.imb_favorite)
    public void showFavoritesActivity(){
        imbFavorite.performClick();
    }

    @OnClick(R.id.imb_permanence)
    public void showPermanenceDialog(){
        imbPermanence.performClick();
    }
}
