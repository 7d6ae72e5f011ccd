/*
 * Lets the user review and edit the configuration of the line's current plan and then saves it.
 * That configuration covers plan and carrier, billing day, quota, permanence date or prepaid
 * credit, and discount, plus counts of associated contacts, favorites and free apps. onCreate
 * reads the account's current plan and the line relation, fills the views, and then records
 * baseline values; save() builds a PlanUserConfig from the views and compares it with those
 * baselines. If plan, billing day, permanence, quota or discount changed, the config goes through
 * SendPlanInfoToSC behind a loading dialog and, when an OnSendPlanInfo event reports success, is
 * stored on a background task; otherwise it is stored directly. Either way finishSaving uses the
 * baselines and association flags to decide whether to rerun billing, comparison, both or neither.
 * Numeric rows switch between a label and an edit box, and a tag on each row's image button
 * records which mode is showing.
 */
package com.zalrobex.tutarifa.classic.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.contacts_association.ContactAssociationActivity;
import com.zalrobex.tutarifa.classic.activity.free_apps.FreeAppsActivity;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.ChoosePlanActivity;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity;
import com.zalrobex.tutarifa.classic.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.classic.controls.Ball;
import com.zalrobex.tutarifa.classic.controls.DatePickerDialogFragment;
import com.zalrobex.tutarifa.classic.dialogs.DialogLoading;
import com.zalrobex.tutarifa.classic.dialogs.DialogWarning;
import com.zalrobex.tutarifa.classic.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.CarrierTo;
import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.Discount;
import com.zalrobex.tutarifa.classic.models.Favorite;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.PlanUserConfig;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnPlansFiltered;
import com.zalrobex.tutarifa.classic.receivers.bus.OnSendPlanInfo;
import com.zalrobex.tutarifa.classic.service.ComparisonService;
import com.zalrobex.tutarifa.classic.task.BillingProcess;
import com.zalrobex.tutarifa.classic.task.SendPlanInfoToSC;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.LoadPlanLimits;
import com.zalrobex.tutarifa.classic.utils.NetworkUtils;
import com.zalrobex.tutarifa.classic.utils.TopUpUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.classic.widget.base.WidgetImplBase;

import de.greenrobot.event.EventBusException;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * The activity handles the toolbar image clicks, the IME Done action of the three numeric edit
 * boxes and warning dialog callbacks itself; it registers on the event bus from save() and
 * unregisters in onDestroy.
 */
public class MyPlanActivity extends BaseActivity 
implements View.OnClickListener, TextView.OnEditorActionListener, DialogLoading.OnDialogLoadingActions, DialogWarning.OnDialogWarningActions { 
	
	/**
	 * ButterKnife-bound views for the prepaid credit row and the permanence row; they stay null
	 * until ButterKnife.bind runs in onCreate, so initializeControls and everything after it
	 * depend on that call coming first.
	 */
	@BindView(R.id.lay_credit_left_container) LinearLayout layCreditLeftContainer;
	@BindView(R.id.edt_credit_left_my_plan) EditText edtCreditLeft;
	@BindView(R.id.txt_credit_left) TextView txtCreditLeftLabel;
	@BindView(R.id.txt_credit_left_currency) TextView txtCreditLeftCurrency;
	@BindView(R.id.txt_credit_left_value) TextView txtCreditLeftValue;
	@BindView(R.id.imb_credit_left) ImageButton imbCreditLeft;
	@BindView(R.id.lay_permanence_container_my_plan) LinearLayout layPermanenceContainer;

	/**
	 * Values stored as the tag of each edit image button: PENCIL means the value is shown as a
	 * label and a click opens the edit box; TICK means the box is open and a click commits it.
	 * openView switches on this tag.
	 */
	private static final int PENCIL = 1;
	private static final int TICK   = 2;

	private ImageView imgClose;
	private ImageView imgCenter;
	private ImageView imgShare;
	private InputMethodManager keyboardManager;
	private ImageButton imbPlan;
	private ImageButton imbCarrier;
	private ImageButton imbBillingDay;
	private ImageButton imbQuota;
	private ImageButton imbCarriersTo;
	private ImageButton imbFreeApps;
	private ImageButton imbFavorite;
	private ImageButton imbPermanence;
	private ImageButton imbDiscount;
	private Spinner spnBillingDay;
	private TextView txtPlan;
	private TextView txtCarrier;
	private TextView txtTitle;
	private EditText edtQuota;
	private TextView txtQuota;
	private TextView txtDiscountUnit;
	private LinearLayout layDetails;
	private RelativeLayout layQuota;
	private LinearLayout layFavorite;
	private LinearLayout layPermanence;
	private LinearLayout layDiscount;
	private LinearLayout layCallLimits;
	private LinearLayout layCallPrices;
	private LinearLayout layDataLimits;
	private LinearLayout layDataPrices;
	private LinearLayout laySmsLimits;
	private LinearLayout laySmsPrices;
	private TextView txtPermanence;
	private View viewSeparatorQuota;
	private View viewSeparatorPermanence;
	private EditText edtDiscount;
	private TextView txtDiscount;

	/**
	 * Plan being edited; it starts as the account's current plan and is replaced by
	 * setSelectedPlan when ChoosePlanActivity returns a new id. Most load and visibility methods
	 * dereference it without a null check.
	 */
	private BasePlan selectedPlan;
	private TextView txtCarriersToLabel;
	private TextView txtCarriersToValue;
	private TextView txtFreeAppsLabel;
	private TextView txtFreeAppsValue;
	private TextView txtFavoriteLabel;
	private TextView txtFavoriteValue;
	private RadioButton rbDiscountQuantity;
	private RadioButton rbDiscountPercentage;
	private RadioGroup rgDiscount;
	private NumberFormat numberFormat;
	private View actionBarCustom;
	private LinearLayout layCarriersToContainer;
	private LinearLayout layPlanContainer;
	private Button btnSave;
	
	/**
	 * Lets the billing-day spinner skip tracking its first selection callback, which follows the
	 * programmatic selection rather than a user pick.
	 */
	protected boolean wasBillingDayPressed = false;
	/**
	 * Baselines captured once by loadInitialValues after the first load; quota and discount
	 * quantity are kept without taxes so they compare directly with createPlanUserConfig's output.
	 * The -1 defaults hold until that capture.
	 */
	private int billingDayInitialValue = -1;
	private long permanenceInitialValue;
	private int planIdInitialValue = -1;
	private double quotaInitialValue = 0;
	private double discountQuantityInitialValue;
	private double discountPercentageInitialValue;
	/**
	 * Set when a contacts, favorites or free-apps screen returns RESULT_OK; either flag makes both
	 * billing and comparison necessary in finishSaving even if no plan value changed.
	 */
	private boolean contactsOrFavoritesAssociated = false;
	private boolean freeAppsAssociated = false;
	private double initialCreditLeft;


	/**
	 * Request codes that route onActivityResult; contacts and favorites open the same activity and
	 * are told apart only by these codes.
	 */
	private static final int REQUEST_FROM_CHOOSE_PLAN_ACTIVITY = 1;
	private static final int REQUEST_FROM_CONTACT_ASSOCIATION_ACTIVITY = 2;
	private static final int REQUEST_FROM_CONFIG_PLAN_ACTIVITY = 3;
	private static final int REQUEST_FROM_FAVORITE_ACTIVITY = 4;
	private static final int REQUEST_FROM_FREE_APPS_ACTIVITY = 5;

	private void activityTransitionUp() {
		Animations.activityTransitionUpInNoAlphaDownNoAnimation(this);
	}

	/**
	 * For a known plan, shows the detail, quota, permanence and discount rows; for an unknown plan
	 * hides them along with favorites and carriers-to. Carriers-to is shown only when the plan
	 * depends on destination carriers or is Portuguese. Runs from onResume, so it reflects
	 * selectedPlan each time the screen comes back, including after a plan is chosen.
	 */
	private void checkUnknownOrUndefinedPlan() {
		if (!this.isUnknownOrUndefinedPlan()) {
			layDetails.setVisibility(View.VISIBLE);
			layQuota.setVisibility(View.VISIBLE);
			layPermanence.setVisibility(View.VISIBLE);
			layDiscount.setVisibility(View.VISIBLE);
			if (selectedPlan.isDependingOnCarriersTo() || selectedPlan.isPortuguese()) {
				layCarriersToContainer.setVisibility(View.VISIBLE);
			} else {
				layCarriersToContainer.setVisibility(View.GONE);
			}
			viewSeparatorPermanence.setVisibility(View.VISIBLE);
			viewSeparatorQuota.setVisibility(View.VISIBLE);
		}
		else {
			layDetails.setVisibility(View.GONE);
			layQuota.setVisibility(View.GONE);
			layFavorite.setVisibility(View.GONE);
			layPermanence.setVisibility(View.GONE);
			layDiscount.setVisibility(View.GONE);
			layCarriersToContainer.setVisibility(View.GONE);
			viewSeparatorPermanence.setVisibility(View.GONE);
			viewSeparatorQuota.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets both the label and the edit box, so a later save reads a zero discount for an unknown
	 * plan.
	 */
	private void cleanDiscountToUnknownPlan() {
		txtDiscount.setText("0");
		edtDiscount.setText("0");
	}

	/**
	 * The tag carries the permanence end in milliseconds; zero means none. Readers parse it with
	 * toString, so a String here works as well as a number.
	 */
	private void cleanPermanenceToUnknownPlan() {
		final String noPermanence =  getResources().getString(R.string.general_no_permanence);
		txtPermanence.setTag("0");
		txtPermanence.setText(noPermanence);
	}

	/**
	 * Builds the config from the current views. It returns null for a prepaid plan with negative
	 * credit left, after flagging the credit label, and save() then stops there. Empty quota or
	 * discount boxes are first filled with "0".
	 */
	private PlanUserConfig createPlanUserConfig() {
		PlanUserConfig planUserConfig = null;
		double discountQuantity 	= 0;
		double discountPercentage 	= 0;
		boolean wasSaved = false;

		if (TextUtils.isEmpty(edtQuota.getText())) {
			edtQuota.setText(String.valueOf(0));
		}
		// Quota is typed including taxes and stored without them, matching the baseline in
		// loadInitialValues.
		final double fQuota = Utils.priceWithoutTaxes(Double.parseDouble(getValidNumeric(edtQuota)));
		// Spinner positions 0..30 map to billing days 1..31; position 14 gives day 15.
		final int billingDay = spnBillingDay.getSelectedItemPosition() + 1;
		final long permanence = Long.valueOf(txtPermanence.getTag().toString());

		// Only the checked radio's meaning is read: quantity mode strips taxes like the quota,
		// percentage mode takes the number as typed.
		if(rbDiscountQuantity.isChecked()){
			if (TextUtils.isEmpty(edtDiscount.getText())) {
				edtDiscount.setText("0");
			}
			discountQuantity = Utils.priceWithoutTaxes(Double.valueOf(getValidNumeric(edtDiscount)));
		}else{
			discountPercentage = Double.valueOf(getValidNumeric(edtDiscount));

		}

		// Credit left is read only for prepaid plans and stays 0 for others.
		double creditLeft = 0;
		if (selectedPlan.isPrepaidPlan()) {
			creditLeft = getCreditLeft();
			if (creditLeft < 0) {
				showErrorCreditLeft();
				wasSaved = true;
			}
		}
		if (!wasSaved) {
			planUserConfig = new PlanUserConfig();
			planUserConfig.setQuota(fQuota);
			planUserConfig.setBillingDay(billingDay);
			planUserConfig.setPermanence(permanence);
            planUserConfig.setCreditLeft(creditLeft);
            // Exactly one discount kind survives. A positive quantity wins and zeroes the
            // percentage; otherwise the percentage, possibly 0, is stored and the quantity zeroed.
            // Quantity mode with 0 typed stores 0 for both.
            if(discountQuantity > 0){
            	planUserConfig.setDiscountQuantity(discountQuantity);
            	planUserConfig.setDiscountPercentage(0);
			}else{
				planUserConfig.setDiscountPercentage(discountPercentage);
				planUserConfig.setDiscountQuantity(0);
			}
		}
		return planUserConfig;
	}

	/**
	 * Runs when a numeric box loses focus. It hides the box, writes the parsed value formatted
	 * into the label and normalised back into the box, and falls back to 0 when the entry is empty
	 * or unparsable.
	 */
	private void dataFromNumericEditTextToTextView(final EditText editText, final TextView textView){
		editText.setVisibility(View.GONE);

		if (editText.getText().length() == 0) {
			textView.setText(Utils.formatNumberToTextView(0));
		} else {
			try {
				double value = Double.parseDouble(getValidNumeric(editText));
				textView.setText(Utils.formatNumberToTextView(value));
				editText.setText(Utils.formatNumberToEditText(value));

			} catch (NumberFormatException e) {
				textView.setText(Utils.formatNumberToTextView(0));
				editText.setText(Utils.formatNumberToEditText(0.0));
			}
		}

		textView.setVisibility(View.VISIBLE);
	}

	/**
	 * Terminates the process after saving.
	 * 
	 * <p>
	 * Starts the billing or comparison process when required and finishes the activity.
	 * </p>
	 */
	private void finishSaving() {
		// The billing-period alarm is recreated only when the day differs from the baseline.
		if (wasBillingDayChanged(spnBillingDay.getSelectedItemPosition() + 1)) {
			AlarmsVarious.createAlarmBillingPeriod(this);
		}

		// Both checks reread the spinner and quota box rather than the saved config, and compare
		// them with the baselines from loadInitialValues.
		boolean startBillingProcess = isBillingNecessary(selectedPlan, spnBillingDay.getSelectedItemPosition() + 1);
		boolean startComparisonProcess = isComparisonNecessary(selectedPlan, 
				spnBillingDay.getSelectedItemPosition() + 1, 
				Utils.priceWithoutTaxes(Double.parseDouble(getValidNumeric(edtQuota))));
		

		// With nothing to recompute, widgets refresh and the screen closes. When billing is
		// needed, BillingProcess is told whether a comparison should follow. The comparison-only
		// path stops any running ComparisonService before starting a new one.
		if (!startComparisonProcess && !startBillingProcess) {
			WidgetImplBase.updateWidgets();
			finish();
		} else {
			if (startBillingProcess) {
				BillingProcess billingProcess = new BillingProcess(this, startComparisonProcess);
				billingProcess.executeTask();
			} else {
				WidgetImplBase.updateWidgets();
				stopPreviousComparisonProcess();
				launchComparisonProcess();
				finish();
			}
		}
	}
	/**
	 * An empty credit box is written back as "0" and read as 0; otherwise the raw text is parsed.
	 */
	private double getCreditLeft() {
		String sCreditLeft = "";
		if (TextUtils.isEmpty(edtCreditLeft.getText())) {
			sCreditLeft = String.valueOf(0);
			edtCreditLeft.setText(sCreditLeft);
		} else {
			sCreditLeft = edtCreditLeft.getText().toString();
		}
		return Double.valueOf(Double.parseDouble(sCreditLeft));
	}

	private RelationLinePlan getCurrentRelation() {
		return RelationLinePlan.getCurrent();
	}

	/**
	 * Returns "0" for an empty box, so Double parsing never receives an empty string.
	 */
	private String getValidNumeric(EditText v) {
		final String value = v.getText().toString();
		
		return (TextUtils.isEmpty(value) ? "0" : value);
	}

	/**
	 * Returns an edit row to display mode: pencil icon with PENCIL tag, label shown, box hidden,
	 * soft keyboard closed.
	 */
	private void hideEditTextShowTextView(final EditText editText, final TextView textView, final ImageButton imageButton) {
		imageButton.setImageResource(R.drawable.button_edit);
		imageButton.setTag(PENCIL);
		textView.setVisibility(View.VISIBLE);
		editText.setVisibility(View.GONE);
		editText.requestFocus();
		this.keyboardManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Takes the credit left from a consumption summary of the current line's billing period; if
	 * anything on that chain is null, the exception is logged and initialCreditLeft keeps 0.
	 */
	private void initCreditLeftInfo() {
		RelationLinePlan relationLinePlan = getCurrentRelation();
		try {
			initialCreditLeft = new ConsumptionSummary.Builder(relationLinePlan, relationLinePlan.getBillingPeriod()).build().getCreditLeft();
		} catch (NullPointerException e) {
			Timber.e(e, "initCreditLeftInfo: NullPointerException");
		}
	}

	/**
	 * Inflates the custom header into the toolbar. The left image closes and the right image
	 * shares, both routed through onClick by view id; the center image is hidden.
	 */
	private void initializeActionBar() {
		final Toolbar toolBar = (Toolbar) findViewById(R.id.include_toolbar);
		this.actionBarCustom = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
		imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
		imgClose.setImageResource(R.drawable.ico_header_close);
		imgClose.setOnClickListener(this);
		imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
		imgCenter.setVisibility(View.INVISIBLE);
		imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
		imgShare.setVisibility(View.VISIBLE);
		imgShare.setOnClickListener(this);
		txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
		toolBar.addView(actionBarCustom);
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(getString(R.string.general_navigation_drawer_my_plan));
	}

	private void initializeButtonSave() {
		btnSave = (Button)findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});		
	}

	/**
	 * Order matters: the plan, carrier and button initializers run first, the edit-box focus
	 * listeners use the labels and image buttons set earlier, and showCreditLeftOrPermanence needs
	 * selectedPlan, which onCreate sets before calling this.
	 */
	private void initializeControls() {
		this.keyboardManager    = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		txtQuota                = (TextView) findViewById(R.id.txt_quota_value);
		spnBillingDay           = (Spinner) findViewById(R.id.spn_billing_day_value);
		txtPermanence           = (TextView) findViewById(R.id.txt_permanence_value);
		// The permanence tag starts as Integer 0, meaning no end date; the permanence button tests
		// for this exact Integer to choose between opening the date picker and clearing.
		txtPermanence.setTag(Integer.valueOf(0));
		txtDiscount             = (TextView) findViewById(R.id.txt_discount_value);
		txtDiscountUnit			= (TextView) findViewById(R.id.txt_discount_unit);
		layCarriersToContainer	= (LinearLayout) findViewById(R.id.lay_carriers_to_container);
		txtCarriersToLabel		= (TextView) findViewById(R.id.txt_carriers_to);
		txtCarriersToValue 		= (TextView) findViewById(R.id.txt_carriers_to_value);
		txtFreeAppsLabel 		= (TextView) findViewById(R.id.txt_free_apps_label);
		txtFreeAppsValue 		= (TextView) findViewById(R.id.txt_free_apps_value);
		txtFavoriteLabel		= (TextView) findViewById(R.id.txt_favorite); 		
		txtFavoriteValue 		= (TextView) findViewById(R.id.txt_favorite_value);
	
		initializeImageButtonPlan();
		initializeImageButtonCarrier();
		initializeImageButtonQuota();
		initializeImageButtonBillingDay();
		initializeImageButtonPermanence();
		initializeImageButtonDiscount();
		initializeImageButtonCarriersTo();	
		initializeImageButtonFreeApps();
		initializeImageButtonFreeNumbers();
		initializeImageButtonCreditLeft();

		layPlanContainer    	= (LinearLayout) findViewById(R.id.lay_plan_container);
		layDetails              = (LinearLayout) findViewById(R.id.lay_details);
		layQuota                = (RelativeLayout) findViewById(R.id.lay_quota);
		layFavorite             = (LinearLayout) findViewById(R.id.lay_favorite_container);
		layPermanence           = (LinearLayout) findViewById(R.id.lay_permanence);
		layDiscount             = (LinearLayout) findViewById(R.id.lay_discount);
		layCallLimits           = (LinearLayout) findViewById(R.id.lay_call_limits);
		layCallPrices           = (LinearLayout) findViewById(R.id.lay_call_prices);
		laySmsLimits            = (LinearLayout) findViewById(R.id.lay_sms_limits);
		laySmsPrices            = (LinearLayout) findViewById(R.id.lay_sms_prices);
		layDataLimits           = (LinearLayout) findViewById(R.id.lay_data_limits);
		layDataPrices           = (LinearLayout) findViewById(R.id.lay_data_prices);
		viewSeparatorPermanence = (View) findViewById(R.id.view_separator_permanence);
		viewSeparatorQuota      = (View) findViewById(R.id.view_separator_quota);

		initializeEditTextQuota();
		initializeEditTextDiscount();
		initializeEditTextCreditLeft();

		// The three summary balls for SMS, calls and data are drawn opaque on this screen.
		Ball sms = (Ball) layDetails.findViewById(R.id.ball_sms);
		sms.setOpaqueBall(true);

		Ball call = (Ball) layDetails.findViewById(R.id.ball_call);
		call.setOpaqueBall(true);

		Ball data = (Ball) layDetails.findViewById(R.id.ball_data);
		data.setOpaqueBall(true);
		
		initializeRadioButtons();
		initializeButtonSave();

		showCreditLeftOrPermanence();
	}

	/**
	 * Prepaid plans show the credit-left row in place of the permanence row; onActivityResult
	 * calls this again after a plan change.
	 */
	private void showCreditLeftOrPermanence() {
		if (selectedPlan.isPrepaidPlan()) {
			layCreditLeftContainer.setVisibility(View.VISIBLE);
			layPermanenceContainer.setVisibility(View.GONE);
		} else {
			layCreditLeftContainer.setVisibility(View.GONE);
			layPermanenceContainer.setVisibility(View.VISIBLE);
		}
	}

	private void initializeEditTextCreditLeft() {
		edtCreditLeft.setOnEditorActionListener(this);
		// On focus loss, the typed credit is formatted into the label and the row returns to
		// display mode. Every focus change, gain or loss, also calls Utils.switchViewVisibility on
		// the plan container.
		edtCreditLeft.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				Timber.d("edtCreditLeft OnFocusChangeListener");
				if (!hasFocus) {
					final EditText editText = (EditText) v;
					dataFromNumericEditTextToTextView(editText, txtCreditLeftValue);
					hideEditTextShowTextView(edtCreditLeft, txtCreditLeftValue, imbCreditLeft);
				}
				Utils.switchViewVisibility(layPlanContainer);
			}
		});
	}

	private void initializeEditTextDiscount() {
		edtDiscount = (EditText) findViewById(R.id.edt_discount);
		edtDiscount.setOnEditorActionListener(this);
		// Same focus handling as the credit box, with the discount label and button.
		edtDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus){
				if (!hasFocus) {
					final EditText editText = (EditText) v;
					dataFromNumericEditTextToTextView(editText, txtDiscount);
					hideEditTextShowTextView(edtDiscount, txtDiscount, imbDiscount);
				}
				Utils.switchViewVisibility(layPlanContainer);
			}
		});
	}

	private void initializeEditTextQuota() {
		edtQuota = (EditText) findViewById(R.id.edt_quota);
		edtQuota.setOnEditorActionListener(this);
		// Same focus handling as the credit box, with the quota label and button.
		edtQuota.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					final EditText editText = (EditText) v;
					dataFromNumericEditTextToTextView(editText, txtQuota);
					hideEditTextShowTextView(edtQuota, txtQuota, imbQuota);
				}
				Utils.switchViewVisibility(layPlanContainer);
			}
		});
	}

	/**
	 * The billing-day image button is hidden, so the day is changed only through the spinner
	 * itself.
	 */
	private void initializeImageButtonBillingDay() {
		imbBillingDay = (ImageButton) findViewById(R.id.imb_billing_day);
		imbBillingDay.setVisibility(View.GONE);
	}

	private void initializeImageButtonCarrier() {
		txtCarrier = (TextView) findViewById(R.id.txt_carrier_value);
		imbCarrier = (ImageButton) findViewById(R.id.imb_carrier);

		// Both the carrier text and its button launch the setup assistant from its first step and
		// close this screen at once.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View view) {
				openPlanConfigActivity();
				trackEvent("myplan_change_carrier");
				finish();
			}
		};

		txtCarrier.setOnClickListener(listener);
		imbCarrier.setOnClickListener(listener);
	}

	private void initializeImageButtonCarriersTo() {
		imbCarriersTo = (ImageButton) findViewById(R.id.imb_carriers_to);
		imbCarriersTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openContactAssociationActivity();
			}
		});
	}

	/**
	 * Credit left uses the same pencil and tick toggle as quota and discount, through openView.
	 */
	private void initializeImageButtonCreditLeft() {
		View.OnClickListener imbCreditLeftOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				openView(edtCreditLeft, txtCreditLeftValue, imbCreditLeft);
				trackEvent("myplan_edit_credit_left");
			}
		};
		imbCreditLeft.setTag(Integer.valueOf(PENCIL));
		imbCreditLeft.setOnClickListener(imbCreditLeftOnClickListener);
	}

	private void initializeImageButtonDiscount() {
		imbDiscount = (ImageButton) findViewById(R.id.imb_discount);		
		imbDiscount.setTag(Integer.valueOf(PENCIL));
		imbDiscount.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				openView(edtDiscount, txtDiscount, imbDiscount);
				trackEvent("myplan_edit_discount");
			}
		});
	}

	private void initializeImageButtonFreeApps() {
		imbFreeApps = (ImageButton) findViewById(R.id.imb_free_apps);
		imbFreeApps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openFreeAppsActivity();
			}
		});
	}

	private void initializeImageButtonFreeNumbers() {
		imbFavorite = (ImageButton) findViewById(R.id.imb_favorite);
		imbFavorite.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				openFavoriteActivity();
			}
		});
	}

	/**
	 * The button toggles permanence. With no end date (tag Integer 0) it opens a date picker
	 * seeded with today; otherwise it clears the date back to "no permanence".
	 */
	private void initializeImageButtonPermanence() {
		imbPermanence = (ImageButton) findViewById(R.id.imb_permanence);
		imbPermanence.setTag(Integer.valueOf(PENCIL));
		imbPermanence.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (txtPermanence.getTag().equals(Integer.valueOf(0))) {
					final Calendar calendar  = Calendar.getInstance();
					final Bundle bPermanence = new Bundle();
					final int iYear  = calendar.get(Calendar.YEAR);
					final int iMonth = calendar.get(Calendar.MONTH);
					final int iDay   = calendar.get(Calendar.DAY_OF_MONTH);

					bPermanence.putInt("Year",  iYear);
					bPermanence.putInt("Month", iMonth);
					bPermanence.putInt("Day",   iDay);

					DatePickerDialogFragment datePickerDialog = new DatePickerDialogFragment();

					datePickerDialog.setArguments(bPermanence);
					datePickerDialog.setListener(new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker datePicker, int year, int month, int day) {
							// Only year, month and day are overwritten, so the picked calendar
							// keeps the time of day from when the button was pressed.
							calendar.set(Calendar.YEAR,year);  	
							calendar.set(Calendar.MONTH,month);   
							calendar.set(Calendar.DAY_OF_MONTH,day); 
							
							// Calendar.compareTo returns 1 when now is later than the pick, and
							// the date is rejected. Picking today also lands here, because the
							// kept time is earlier than the new now.
							if(Calendar.getInstance().compareTo(calendar) == 1){
								txtPermanence.setText("");
								txtPermanence.setTag(Integer.valueOf(0));
								txtPermanence.setError(getString(R.string.plan_conf_permanence_error_current_date));
								Toast.makeText(MyPlanActivity.this, R.string.plan_conf_permanence_error_current_date, Toast.LENGTH_LONG).show();
							}else{
								// A valid date stores its milliseconds as a Long tag, which
								// createPlanUserConfig reads back through toString.
								txtPermanence.setText(DateUtils.MsToDateFormat(calendar.getTimeInMillis(), txtPermanence.getContext().getString(R.string.format_date_ddmmyyyy)));
								txtPermanence.setTag(Long.valueOf(calendar.getTimeInMillis()));
								txtPermanence.setError(null);
							}
						}
					});
					datePickerDialog.show(getSupportFragmentManager(), null);
				} else {
					txtPermanence.setText(R.string.general_no_permanence);
					txtPermanence.setTag(Integer.valueOf(0));
				}
				MyPlanActivity.this.trackEvent("myplan_edit_permanence");
			}
		});
	}
	
	private void initializeImageButtonPlan() {
		txtPlan = (TextView) findViewById(R.id.txt_plan_value);
		imbPlan = (ImageButton) findViewById(R.id.imb_plan);

		// An unknown plan goes to the setup assistant and this screen closes; a known plan opens
		// the plan list for result and this screen stays open.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View view) {
				if (selectedPlan.isUnknownPlan()) {
					openPlanConfigActivity();
					finish();
				} else {
					openChoosePlanActivity();
				}
				MyPlanActivity.this.trackEvent("myplan_change_plan");
			}
		};

		txtPlan.setOnClickListener(listener);
		imbPlan.setOnClickListener(listener);
	}

	private void initializeImageButtonQuota() {
		imbQuota = (ImageButton) findViewById(R.id.imb_quota);
		imbQuota.setTag(Integer.valueOf(PENCIL));
		imbQuota.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openView(edtQuota, txtQuota, imbQuota);
				MyPlanActivity.this.trackEvent("myplan_edit_quota");
			}
		});
	}

	/**
	 * Default-locale formatter used for the contact, favorite and free-app counts.
	 */
	private void initializeNumberFormat() {
		this.numberFormat = NumberFormat.getInstance();
	}

	/**
	 * Zero placeholders that loadInfo later overwrites; credit left is filled only for prepaid
	 * plans, from the value read in initCreditLeftInfo.
	 */
	private void initializeNumberValues() {
		txtQuota.setText(Utils.formatNumberToTextView(0));
		edtQuota.setText(Utils.formatNumberToEditText(0.0));

		txtDiscount.setText(Utils.formatNumberToTextView(0));
		edtDiscount.setText(Utils.formatNumberToEditText(0.0));

		if (selectedPlan.isPrepaidPlan()) {
			showInitialCreditLeft();
		}
	}

	private void showInitialCreditLeft() {
		txtCreditLeftCurrency.setText(Country.getCurrent().getCurrency());
		txtCreditLeftValue.setText(Utils.formatNumberToTextView(initialCreditLeft));
		edtCreditLeft.setText(Utils.formatNumberToEditText(initialCreditLeft));
	}

	/**
	 * Falls back to the account's current plan if none is set yet, and labels the quantity radio
	 * with that plan country's currency.
	 */
	private void initializeRadioButtons() {
		rgDiscount = (RadioGroup) findViewById(R.id.rgDiscount);
		
		TextView txtDiscountQuantityLabel = (TextView) findViewById(R.id.tv_discount_quantity_label);
		
		if(selectedPlan == null){
			selectedPlan = WeplanAccount.getCurrentPlan();
		}
		
		final String currency = selectedPlan.getCountry().getCurrency();
		txtDiscountQuantityLabel.setText(currency);
		
		// Updates the unit next to the discount label whenever the checked radio changes,
		// including when loadDiscount checks one during loading.
		rgDiscount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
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
		
		rbDiscountQuantity = (RadioButton) findViewById(R.id.rb_discount_quantity);
		rbDiscountPercentage = (RadioButton) findViewById(R.id.rb_discount_percentage);
	}

	/**
	 * Checks if the new parameters requires to create a new information billing process.
	 * 
	 * @param newPlan - The new plan specified by the user.
	 * @param newBillingDay - The new billing day.
	 * @return True if there are any changes, otherwise false.
	 */
	private boolean isBillingNecessary(BasePlan newPlan, int newBillingDay) {
		// True when an association screen returned, the plan id changed, or the billing day
		// changed. For example, switching from day 1 to day 15 with the same plan gives true.
		return contactsOrFavoritesAssociated || freeAppsAssociated || (newPlan != null && newPlan.getId() != planIdInitialValue) || newBillingDay != billingDayInitialValue;
	}

	/**
	 * Checks if the new parameters requires to create a new comparison process.
	 * 
	 * @param newPlan - The new plan specified by the user.
	 * @param newBillingDay - The new billing day.
	 * @param newQuota - The new quota.
	 * @return True if there are any changes, otherwise false.
	 */
	private boolean isComparisonNecessary(BasePlan newPlan, int newBillingDay, double newQuota) {
		// Also true for an expired plan or a changed quota. A known, unexpired plan with the same
		// day, same quota and no associations gives false. An unknown plan gives true unless the
		// baseline plan id was -2 or -3.
		return contactsOrFavoritesAssociated || freeAppsAssociated || (newPlan != null && newPlan.getExpired() == 1) || newBillingDay != billingDayInitialValue || newQuota != quotaInitialValue || (newPlan != null && newPlan.isUnknownPlan() ? (planIdInitialValue == -2 || planIdInitialValue == -3 ? false : true) : false);
	}

	private boolean isSendingNewInfoToSCNecessary(BasePlan newSelectedPlan, PlanUserConfig newPlanUserConfig) {
		// True when plan id, billing day, permanence, quota or either discount value differs from
		// its baseline. For example, setting a future permanence where the baseline was 0 gives
		// true, which requires a network connection.
		return (newSelectedPlan != null && newSelectedPlan.getId() != planIdInitialValue) || newPlanUserConfig.getBillingDay() != billingDayInitialValue || newPlanUserConfig.getPermanence() != permanenceInitialValue || newPlanUserConfig.getQuota() != quotaInitialValue || newPlanUserConfig.getDiscountQuantity() != discountQuantityInitialValue || newPlanUserConfig.getDiscountPercentage() != discountPercentageInitialValue;
	}

	private boolean isUnknownOrUndefinedPlan() {
		// A null plan counts as known here.
		return (selectedPlan != null ? selectedPlan.isUnknownPlan() : false);
	}

	/**
	 * Launches the service to make the comparison between the new configuration and all available plans.
	 * 
	 */
	private void launchComparisonProcess() {
		final Intent intent = new Intent(this, ComparisonService.class);

		startService(intent);
	}

	private void loadBillingDay(RelationLinePlan rlp) {
		spnBillingDay.setSelection(rlp.getBillingDay() - 1);
	}

	/**
	 * Fills the spinner with 31 labels, "day 1" through "day 31", each built from the same format
	 * string.
	 */
	private void loadBillingDaySpinner() {
		ArrayAdapter<String> arrayBillingDay;
		final String[] sBillingDay = new String[31];

		for (int iDay = 0; iDay < 31; iDay++) {
			sBillingDay[iDay] = String.format(getString(R.string.general_day_x), String.valueOf(iDay + 1));
		}

		arrayBillingDay = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sBillingDay);
		arrayBillingDay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnBillingDay.setAdapter(arrayBillingDay);
		spnBillingDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The first callback, caused by the initial selection, is not tracked; later picks
				// are.
				if (wasBillingDayPressed) {
					trackEvent("myplan_edit_billing_day");
				}
				wasBillingDayPressed = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing to do here...
			}
		});
	}

	/**
	 * Reloads the carrier before reading it. A carrier back color of 0 or -1 falls back to black
	 * text; any other color is used as the text color.
	 */
	private void loadCarrierName() {
		selectedPlan.getCarrier().refresh();
		final Carrier carrier = selectedPlan.getCarrier();

		if (selectedPlan.isUnknownPlan()) {
			txtCarrier.setText(getString(R.string.general_undefined).toUpperCase());
		} else {
			txtCarrier.setText(carrier.getName());
		}

		int backColor = carrier.getBackColor();

		if (backColor == 0 || backColor == -1) {
			txtCarrier.setTextColor(Color.BLACK);
		} else {
			txtCarrier.setTextColor(backColor);
		}
	}

	private void loadContactsAssociation() {
		// Shows the stored count of destination-carrier rows, formatted for the locale.
		txtCarriersToValue.setText(this.numberFormat.format(CarrierTo.countRows()));
	}

	/**
	 * Loads the discount quantity with taxes. 
	 * 
	 * @param rlp - The Relation Line with the discount.
	 */
	private void loadDiscount(RelationLinePlan rlp) {
		// A positive stored quantity is shown with taxes and checks the quantity radio; otherwise
		// a positive percentage checks the percentage radio. With neither, the zero placeholders
		// and the current radio stay.
		Discount discount = Discount.getByRelation(rlp);
		if(discount != null){
			if(discount.getQuantity() > 0){
				txtDiscount.setText(Utils.formatPrice(Utils.priceWithTaxes(discount.getQuantity()), false));
				edtDiscount.setText(Utils.formatNumberToEditText(Utils.priceWithTaxes(discount.getQuantity())));
				rbDiscountQuantity.setChecked(true);
			}else if(discount.getPercentage() > 0){
				txtDiscount.setText(Utils.formatNumberToTextView(discount.getPercentage()));
				edtDiscount.setText(Utils.formatNumberToEditText(discount.getPercentage()));
				rbDiscountPercentage.setChecked(true);
			}
		}
	}

	private void loadFavoriteNumbers() {
		// Uppercasing the label's own text on each reload gives the same result every time.
		this.txtFavoriteLabel.setText(txtFavoriteLabel.getText().toString().toUpperCase());
		this.txtFavoriteValue.setText(this.numberFormat.format(Favorite.countRows()));
	}

	private void loadFreeApps() {
		this.txtFreeAppsLabel.setText(txtFreeAppsLabel.getText().toString().toUpperCase());
		// Counts the free apps tied to the current line relation.
		this.txtFreeAppsValue.setText(this.numberFormat.format(CustomFreeApp.countRows(RelationLinePlan.getCurrent())));
	}

	/**
	 * Used both on creation and after a new plan is chosen, so every step must overwrite what a
	 * previous run showed.
	 */
	private void loadInfo() {
		RelationLinePlan rlp = getCurrentRelation();
		
		loadPlanName();

		loadCarrierName();

		loadBillingDay(rlp);

        // The relation's stored quota is shown while the selected plan is still the line's active
        // plan; otherwise the newly chosen plan's default quota is shown.
        if(rlp.getActivePlan().getId() == selectedPlan.getId()){
            loadQuota(rlp);
        }else {
            loadQuota(selectedPlan);
        }

		// Limit and price layouts are emptied first, so reloading does not append rows a second
		// time.
		removeAllLimits();

		loadFreeApps();

		if (!isUnknownOrUndefinedPlan()) {
			loadPermanence(rlp);

			loadDiscount(rlp);
			
			loadContactsAssociation();

			loadFavoriteNumbers();

			// LoadPlanLimits fills the given layouts from the whole view hierarchy. Calls and SMS
			// each get two codes; data gets its pair only when the plan has data limits, and the
			// data title is hidden otherwise.
			LoadPlanLimits limits = new LoadPlanLimits(this.findViewById(android.R.id.content).getRootView(), selectedPlan);

			limits.loadLimitsOrPrices(1, R.id.lay_call_limits);

			limits.loadLimitsOrPrices(4, R.id.lay_call_limits);

			limits.loadLimitsOrPrices(2, R.id.lay_sms_limits);

			limits.loadLimitsOrPrices(5, R.id.lay_sms_limits);

			if (BaseLimit.hasDataLimits(selectedPlan)) {
				this.findViewById(R.id.txt_carrier_title_data).setVisibility(View.VISIBLE);
				limits.loadLimitsOrPrices(3, R.id.lay_data_limits);
				limits.loadLimitsOrPrices(6, R.id.lay_data_limits);
			} else {
				TextView txtNoDataTitle = (TextView) this.findViewById(R.id.txt_carrier_title_data);

				txtNoDataTitle.setVisibility(View.GONE);
			}

			limits.loadBalls();
		} else {
			// An unknown plan has no permanence or discount, so both are reset to none and zero.
			cleanPermanenceToUnknownPlan();
			cleanDiscountToUnknownPlan();
		}
	}

	/**
	 * Must run after loadInfo so the baselines equal what was loaded. Only the discount field for
	 * the checked radio is captured; the other keeps its default of 0.
	 */
	private void loadInitialValues() {
		this.billingDayInitialValue 	  = spnBillingDay.getSelectedItemPosition() + 1;
		this.planIdInitialValue     	  = selectedPlan.getId();
		this.quotaInitialValue      	  = Utils.priceWithoutTaxes(Double.parseDouble(getValidNumeric(edtQuota)));
		this.permanenceInitialValue 	  = Long.valueOf(txtPermanence.getTag().toString());

		
		if(rbDiscountQuantity.isChecked()){
			this.discountQuantityInitialValue = Utils.priceWithoutTaxes(Double.valueOf(getValidNumeric(edtDiscount)));
		}else{
			this.discountPercentageInitialValue = Double.valueOf(getValidNumeric(edtDiscount));
		}
	}
	
	/**
	 * With no stored permanence, only the text is set and the tag keeps its current value.
	 */
	private void loadPermanence(RelationLinePlan rlp) {
		String permanence = getResources().getString(R.string.general_no_permanence);
			
		if(rlp.getPermanence() > 0){
			permanence = DateUtils.MsToDateFormat(rlp.getPermanence(), getString(R.string.format_date_ddmmyyyy));
			txtPermanence.setTag(Long.valueOf(rlp.getPermanence()));
		}
		txtPermanence.setText(permanence);
	}

	private void loadPlanName() {
		if (selectedPlan.isUnknownPlan()) {
			txtPlan.setText(getString(R.string.general_undefined).toUpperCase());
		} else {
			txtPlan.setText(selectedPlan.getName());
		}
	}

	/**
	 * Loads the RelationLinePlan quota with taxes.
	 * 
	 * @param rlp - The Relation Line Plan with the quota.
	 */
	private void loadQuota(RelationLinePlan rlp) {
		// The relation stores quota without taxes; both views show it with taxes.
		txtQuota.setText(Utils.formatPrice(Utils.priceWithTaxes(rlp.getQuota()), true));
		edtQuota.setText(Utils.formatNumberToEditText(Utils.priceWithTaxes(rlp.getQuota())));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Opens the Choose Plan Activity.
	 * 
	 */
	private void openChoosePlanActivity() {
		// The plan list comes from the carrier of the account's current plan, not selectedPlan. It
		// is posted as a sticky event so ChoosePlanActivity can read it after it starts.
		int idCarrier = WeplanAccount.getCurrentPlan().getCarrier().getId();
		List<Plan> plans = Plan.doUtils().getPlansByCarrierId(idCarrier);
		BusProvider.getInstance().postSticky(new OnPlansFiltered(plans));
		openActivityForResult(ChoosePlanActivity.class, REQUEST_FROM_CHOOSE_PLAN_ACTIVITY);
		activityTransitionUp();
	}

	/**
	 * Opens the Contact Association Activity.
	 * 
	 */
	private void openContactAssociationActivity() {
		// view_type 0 opens ContactAssociationActivity for destination carriers;
		// openFavoriteActivity uses 1 for favorites.
		Bundle bundle = new Bundle();
		bundle.putInt("plan_id", selectedPlan.getId());
		bundle.putInt("view_type", 0);
		bundle.putBoolean("plan_type", selectedPlan.isCustomPlan());
		openActivityForResult(ContactAssociationActivity.class, bundle, REQUEST_FROM_CONTACT_ASSOCIATION_ACTIVITY);
		activityTransitionUp();
	}

	/**
	 * Opens the Favorite Activity.
	 * 
	 */
	private void openFavoriteActivity() {
		Bundle bundle = new Bundle();
		bundle.putInt("view_type", 1);
		bundle.putInt("plan_id", selectedPlan.getId());
		bundle.putBoolean("plan_type", selectedPlan.isCustomPlan());
		openActivityForResult(ContactAssociationActivity.class, bundle, REQUEST_FROM_FAVORITE_ACTIVITY);
		activityTransitionUp();
	}

	private void openFreeAppsActivity() {
		openActivityForResult(FreeAppsActivity.class, REQUEST_FROM_FREE_APPS_ACTIVITY);
		activityTransitionUp();
	}

	/**
	 * Opens the Plan Setup Assistant starting from its first step.
	 * 
	 */
	private void openPlanConfigActivity() {
		// Starts the assistant at its first fragment and passes the plan being replaced.
		Bundle bundle = new Bundle();
		bundle.putInt("first_fragment", 0);
		bundle.putInt("previous_plan_id", selectedPlan.getId());
		openActivityForResult(PlanSetupAssistantActivity.class, bundle, REQUEST_FROM_CONFIG_PLAN_ACTIVITY);
		activityTransitionUp();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored. A returned plan id of -10000 leaves the
		// current plan untouched.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case REQUEST_FROM_CHOOSE_PLAN_ACTIVITY:
					int idPlanNew = data.getIntExtra("id_plan", 0);
					if (idPlanNew != -10000) {
						setSelectedPlan(idPlanNew);
						loadInfo();
						showCreditLeftOrPermanence();
						// After switching to a prepaid plan, the credit box is filled only when
						// empty, so a typed value survives.
						if (selectedPlan.isPrepaidPlan() && TextUtils.isEmpty(edtCreditLeft.getText())) {
							showInitialCreditLeft();
						}
					}
					break;
				case REQUEST_FROM_CONTACT_ASSOCIATION_ACTIVITY:
					loadContactsAssociation();
					// Marks that associations changed, which forces billing and comparison in
					// finishSaving.
					contactsOrFavoritesAssociated = true;
					break;
				case REQUEST_FROM_FAVORITE_ACTIVITY:
					loadFavoriteNumbers();
					contactsOrFavoritesAssociated = true;
					break;
				case REQUEST_FROM_FREE_APPS_ACTIVITY:
					loadFreeApps();
					freeAppsAssociated = true;
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Handles only the two toolbar images, which were registered with this listener in
		// initializeActionBar.
		switch (view.getId()) {
			case R.id.img_left:
				finish();
				break;
			case R.id.img_right:
				this.shareButtonEvent();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_plan);

		// Binding comes first because initializeControls uses the ButterKnife fields. selectedPlan
		// and initialCreditLeft must be set before controls and number values are initialized. The
		// spinner needs its adapter before loadInfo selects a day, and baselines are taken last.
		ButterKnife.bind(this);

		trackScreen("my_plan", "s_my_plan");

		selectedPlan = WeplanAccount.getCurrentPlan();

		initCreditLeftInfo();

		initializeActionBar();

		// initializes the number format
		initializeNumberFormat();

		initializeControls();

		initializeNumberValues();

		loadBillingDaySpinner();

		loadInfo();

		loadInitialValues();

		putPlanType();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the bus registration made in save().
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onDialogWarningCancelClick(DialogFragment dialog, int which) {
		dialog.dismiss();
	}

	@Override
	public void onDialogWarningOKClick(DialogFragment dialog, int which) {
		dialog.dismiss();
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// Only the Done action is handled. It returns the matching row to display mode; returning
		// false leaves the event unconsumed.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			final int idTextView = ((EditText) findViewById(textView.getId())).getId();

			switch (idTextView) {
			case R.id.edt_credit_left_my_plan:
				hideEditTextShowTextView(edtCreditLeft, txtCreditLeftValue, imbCreditLeft);
				break;

			case R.id.edt_quota:
				hideEditTextShowTextView(edtQuota, txtQuota, imbQuota);
				break;
			case R.id.edt_discount:
				hideEditTextShowTextView(edtDiscount, txtDiscount, imbDiscount);
				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Reply to the send started in save(). On success, the config is rebuilt from the current
	 * views and stored on a background task. On failure, the loading dialog closes and a generic
	 * error is shown.
	 */
	public void onEvent(final OnSendPlanInfo event) {
		Timber.d("onSendPlanInfo");
		if (event.wereValuesSaved) {
			new saveKnownPlanInfoFromSC(createPlanUserConfig()).execute();
		} else {
			DialogsCenter.with(this).dismissLoading();
			DialogsCenter.with(this).warningMessage().setBody(R.string.error_message_unknown_error).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		checkUnknownOrUndefinedPlan();
	}

	/**
	 * A null tag is treated as -1 and does nothing. TICK commits by running the same path as the
	 * keyboard's Done action.
	 */
	protected void openView(final EditText edtValue, final TextView txtValue, final ImageButton imbEditView) {
		int iTag = -1;
		if (imbEditView.getTag() != null) {
			iTag = ((Integer) imbEditView.getTag()).intValue();
		}

		switch (iTag) {
		case PENCIL:// mode edit
			showEditTextHideTextView(edtValue, txtValue, imbEditView);
			break;
		case TICK:// mode save
			onEditorAction(edtValue, EditorInfo.IME_ACTION_DONE, null);
			break;
		default:
			// Nothing to do here...
			break;
		}
	}

	/**
	 * Simulates a click on the carrier button.
	 */
	@OnClick(R.id.imb_carrier)
	public void showCarrierActivity() {
		imbCarrier.performClick();
	}

	@OnClick(R.id.imb_carriers_to)
	public void showCarriersToActivity() {
		imbCarriersTo.performClick();
	}

	/**
	 * Simulates a click on the plan button.
	 */
	@OnClick(R.id.imb_plan)
	public void showChoosePlanActivity() {
		imbPlan.performClick();
	}

	@OnClick(R.id.imb_favorite)
	public void showFavoritesActivity() {
		imbFavorite.performClick();
	}

	@OnClick(R.id.imb_free_apps)
	public void showFreeAppsActivity() {
		imbFreeApps.performClick();
	}

	@OnClick(R.id.imb_permanence)
	public void showPermanenceDialog() {
		imbPermanence.performClick();
	}

	/**
	 * The separate edit buttons reuse the image buttons' own listeners through performClick, so
	 * the tag toggle and tracking stay in one place.
	 */
	@OnClick(R.id.btn_discount_edit)
	public void editDiscount(){
		imbDiscount.performClick();
	}

	@OnClick(R.id.imb_billing_day)
	public void expandBillingDaySpinner() {
		// Opens the spinner's drop-down directly.
		spnBillingDay.performClick();
	}

	@OnClick(R.id.btn_quota_edit)
	public void editQuota(){ imbQuota.performClick();}

	/**
	 * Saves the config made by the user.
	 * 
	 * <p>
	 * First of all it validates all the parameters specified, then saves the
	 * configuration and execute certain service if it is required.
	 * </p>
	 */
	private void save() {
		trackEvent("myplan_save");

		// A null config means negative prepaid credit; the error is already on screen and nothing
		// is saved.
		PlanUserConfig planUserConfig = createPlanUserConfig();
		if (planUserConfig != null) {
			if (isSendingNewInfoToSCNecessary(selectedPlan, planUserConfig)) {
				// Without internet, an error dialog is shown and the screen stays open with the
				// edits intact.
				if (!NetworkUtils.isInternetAvailable()) {
					Utils.showErrorDialog(this, getString(R.string.general_error), getString(R.string.error_message_internet_not_available));
				} else {
					try {
						// A second save attempt would register again; the resulting exception is
						// logged and ignored.
						BusProvider.getInstance().register(this);
					} catch (EventBusException | IllegalArgumentException e) {
						Timber.w("bus already registered");
					}
					// The loading dialog cannot be dismissed by the user; onEvent or the
					// background save's onPostExecute closes it.
					DialogsCenter.with(this).loading().setNotCancelable().show();
					new SendPlanInfoToSC(this, planUserConfig, selectedPlan).execute();
				}
			} else {
				// Nothing sent-worthy changed, so the config is stored locally and finishSaving
				// runs at once.
				TopUpUtils.saveTopUpFromPlanUserCofigAndPlan(planUserConfig, selectedPlan);
				finishSaving();
			}
		}
	}

	/**
	 * Sets the plan as selected plan.
	 * 
	 * @param idPlan - The plan id.
	 */
	private void setSelectedPlan(int idPlan) {
		// Replaces the plan being edited with the one looked up by id, cast to BasePlan.
		selectedPlan = (BasePlan) Plan.doQuery().byId(idPlan);
	}

	/**
	 * Opens a row for editing: tick icon with TICK tag, label hidden, box shown, focused, and the
	 * keyboard requested.
	 */
	private void showEditTextHideTextView(final EditText editText, final TextView textView, final ImageButton imageButton) {
		imageButton.setImageResource(R.drawable.ico_alert_checked);
		imageButton.setTag(TICK);
		textView.setVisibility(View.GONE);
		editText.setVisibility(View.VISIBLE);
		editText.requestFocus();
		this.keyboardManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	private void showErrorCreditLeft() {
		// The error is set on the label, which is shown once the credit box returns to display
		// mode.
		txtCreditLeftValue.setError(txtCreditLeftValue.getContext().getString(R.string.error_message_credit_left_must_be_zero_or_greater));

	}

	/**
	 * Stops the service that makes the comparison between the current
	 * configuration and all available plans.
	 * 
	 */
	private void stopPreviousComparisonProcess() {
		// Stops any running comparison so only the newly started one runs.
		stopService(new Intent(this, ComparisonService.class));
	}

	/**
	 * Checks if the billing day specified by the user is different than the
	 * previous time (when activity was opened).
	 * 
	 * @param newBillingDay
	 *            - The new billing day.
	 * @return True if the billing day was changed, otherwise false.
	 */
	private boolean wasBillingDayChanged(int newBillingDay) {
		return newBillingDay != billingDayInitialValue;
	}
	
	private void putPlanType() {
		TextView tipoPlan = (TextView) findViewById(R.id.txt_type_value);
		// Shows the plan type text from the string resource the plan selects.
		tipoPlan.setText(getString(selectedPlan.getStringResourceByType()));
	}

	/**
	 * Empties all six limit and price layouts before loadInfo refills them.
	 */
	private void removeAllLimits() {
		layCallLimits.removeAllViews();
		layCallPrices.removeAllViews();
		layDataLimits.removeAllViews();
		layDataPrices.removeAllViews();
		laySmsLimits.removeAllViews();
		laySmsPrices.removeAllViews();
	}

	/**
	 * An unknown plan shows a zero quota; a known plan shows its default quota with taxes.
	 */
	private void loadQuota(BasePlan plan) {
		double quota = 0;
		if (!plan.isUnknownPlan()) {
			quota = Utils.priceWithTaxes(plan.getQuota());
		}
		txtQuota.setText(Utils.formatNumberToTextView(quota));
		edtQuota.setText(Utils.formatNumberToEditText(quota));
	}

	/**
	 * Stores the config and top-up off the main thread, then finishes the save on the main thread.
	 * It reads selectedPlan from the activity when it runs.
	 */
	private class saveKnownPlanInfoFromSC extends AsyncTask {

		private PlanUserConfig planUserConfig;

		public saveKnownPlanInfoFromSC(PlanUserConfig planUserConfig) {
			this.planUserConfig = planUserConfig;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			TopUpUtils.saveTopUpFromPlanUserCofigAndPlan(planUserConfig, selectedPlan);
			return null;
		}

		public void execute() {
			// Runs on the thread-pool executor, so it does not wait behind other tasks on the
			// default serial executor.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			DialogsCenter.with(MyPlanActivity.this).dismissLoading();
			finishSaving();
		}
	}
}
