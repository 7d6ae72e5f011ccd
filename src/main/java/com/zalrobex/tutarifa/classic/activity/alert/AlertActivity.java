/*
 * Lets the user switch usage alerts on or off and set their thresholds, reading and writing Alert
 * records tied to the current line's plan. On create it builds a custom toolbar, finds every row,
 * describes the plan's call, SMS and data limits and creates their limit alerts when missing, then
 * checks in each stored alert whose status is 1. Each value row switches between a value label
 * with a pencil icon and an EditText with a tick icon. Five active-row fields track the single row
 * being edited, so opening another row first closes the current one. Saving runs every row through
 * saveData and finishes, and leaving with unsaved changes asks first.
 */
package com.zalrobex.tutarifa.classic.activity.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.classic.activity.share.ActivityShared;
import com.zalrobex.tutarifa.classic.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.notifications.ToastController;
import com.zalrobex.tutarifa.classic.utils.AlertUtils;
import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Alert's class <br>
 * 
 */
public class AlertActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		TextView.OnEditorActionListener {

	/**
	 * Values stored in an icon's view tag: PENCIL means a click opens that row for editing, TICK
	 * means a click commits the typed value as if the keyboard's done key had been pressed.
	 */
	private final static int PENCIL = 1, TICK = 2;

	/**
	 * Edit icons of each row; icoActive is not looked up from the layout but points at the icon of
	 * the row being edited, or is null.
	 */
	private ImageView imgShare, imgClose, imgCenter, icoPermBodyNumber,
			icoConsumptionNumber, icoCallLimitANumber, icoCallLimitBNumber,
			icoCallQuantityNumber, icoCallMinNumber, icoCallConsumptionNumber,
			imgFooterInfo, icoActive, icoSmsLimitNumber, icoSmsTotalNumber,
			icoSmsConsumptionNumber, icoDataLimitNumber, icoDataTotalNumber,
			icoDataBodyCNumber;
	/**
	 * Value and unit labels of each row; the value labels of limit rows also carry a Limit id in
	 * their tag, which saveData uses to find that limit's alert. txtActive and txtUnitActive point
	 * at the labels of the row being edited.
	 */
	private TextView txtTitle, txtPermanceNumber, txtConsumptionNumber,
			txtCallLimitANumber, txtCallLimitBNumber, txtCallQuantityNumber,
			txtCallMinNumber, txtCallConsumptionNumber, txtPermanceUnit,
			txtActive, txtUnitActive, txtSmsLimitNumber, txtSmsTotalNumber,
			txtSmsConsumptionValue, txtDataLimitNumber, txtDataTotalNumber,
			txtDataConsumptionNumber, txtConsumptionUnit, txtCallBodyBUnit,
			txtCallLimitAUnit, txtCallQuantityUnit, txtCallMinUnit,
			txtCallConsumptionUnit, txtSmsLimitUnit, txtSmsTotalUnit,
			txtSmsConsumptionUnit, txtDataLimitUnit, txtDataTotalUnit,
			txtDataConsumptionUnit, tvCallBodyB, tvCallBodyC, tvSmsBodyA,
			tvDataBodyA;
	/**
	 * Inputs shown only while a row is edited; edtActive is the input of the row being edited, and
	 * null means there is no input to close.
	 */
	private EditText edtPermance, edtConsumption, edtCallLimitA,
			edtCallLimitB, edtCallQuantity, edtCallMin, edtCallConsumption,
			edtActive, edtSmsLimit, edtSmsTotal, edtSmsConsumption,
			edtDataLimit, edtDataTotal, edtDataConsumption;
	/**
	 * Assigned only at the end of initializeValues, after load(); because load keeps controlLoad
	 * false, no checkbox change can reach setEditText, which calls showSoftInput on this field,
	 * before it is set.
	 */
	private InputMethodManager keyboardManager;
	/**
	 * On/off box of each row; its string tag is the analytics label that saveData sends when the
	 * alert is re-armed. chkActive is the box of the row being edited.
	 */
	private CheckBox chkPermanence, chkConsumption, chkBillingPeriod,
			chkAfterCall, chkCallLimitA, chkCallLimitB, chkCallQuantity,
			chkCallMin, chkCallConsumption, chkActive, chkSmsLimit,
			chkSmsTotal, chkSmsConsumption, chkDataLimit, chkDataTotal,
			chkDataConsumption;
	private Button btnAlerts;
	private View actionBarCustom;
	/**
	 * flagPermanence is fixed at creation and decides whether the permanence views are looked up
	 * and wired; limitNotShared becomes true when a type 7 call limit is described and then stops
	 * the SMS limit row from loading.
	 */
	private boolean flagPermanence, limitNotShared;
	/**
	 * Plan of the current line; its id is passed when limit alerts are looked up or created.
	 */
	private Plan currentPlan;
	/**
	 * Collects the call, SMS and data limits that loadLimitsOrPrices takes from the plan.
	 */
	private ArrayList<Limit> listLimits;
	private LinearLayout linearPerm;
	/**
	 * Currency of the current country, written into the four money unit labels.
	 */
	private String currency;
	/**
	 * Limit rows made visible by loadLimitsOrPrices when the plan has a limited entry of that
	 * kind; rlDataBodyB and rlDataBodyC are hidden by load() when an active data limit alert
	 * exists.
	 */
	private RelativeLayout rlCallC, rlCallB, rlSmsBodyA, rlDataBodyA,
			rlDataBodyB, rlDataBodyC;
	/**
	 * Only isSave is initialised to true here; controlLoad starts false and turns true only when
	 * load() ends, so programmatic checking while stored alerts are restored is ignored. isSave
	 * turns false on any later box change or committed edit, which makes onBackPressed ask before
	 * leaving.
	 */
	private boolean controlLoad,isSave = true;
	/**
	 * Alert types used to save the two call limit rows, set by putLimitCall: 10 for minute limits,
	 * 16 for destination limits and 17 once a type 7 limit has been seen; they stay 0 when no call
	 * limit sets them.
	 */
	private int typeCallLimitB, typeCallLimitC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert);

		// Analytics
		AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_MisAvisos");

		// Both steps look views up, so they must come after setContentView; the toolbar goes first
		// because initializeValues does not depend on it.
		initializeActionBar();
		initializeValues();
	}

	/**
	 * Method that is initialized the custom action bar
	 */
	private void initializeActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);
		// The custom bar is inflated with no parent and then appended to the Toolbar; its left
		// image becomes the close button and its right image the share button, and onClick tells
		// them apart by the ids img_left and img_right.
		actionBarCustom = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
		imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
		imgClose.setImageResource(R.drawable.ico_header_close);
		imgClose.setOnClickListener(this);
		imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
		// INVISIBLE hides the centre image but keeps the space it takes in the bar.
		imgCenter.setVisibility(View.INVISIBLE);
		imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
		imgShare.setVisibility(View.VISIBLE);
		imgShare.setOnClickListener(this);
		txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
		// Add the custom view to the action bar
		toolbar.addView(actionBarCustom);
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(getString(R.string.general_my_alerts));
	}

	/**
	 * Method that is initialized the views
	 */
	private void initializeValues() {
		// Computed first because setupViews and the three listener setups look up and wire the
		// permanence views only when this is true.
		flagPermanence = havePermanence();
		// Clears the five active-row references, so the first setEditText finds no previous row to
		// close.
		setNull();
		setupViews();
		setOnCheckedChangeListener();
		setOnEditorActionListener();
		setOnClickListener();

		// The plan must be known before any limit is loaded, since each limit description looks up
		// or creates its alert by the plan id.
		RelationLinePlan relation = getCurrentRelation();
		currentPlan = getCurrentPlan(relation);
		listLimits = new ArrayList<Limit>();
		// Reset before the loads because order matters: describing a type 7 call limit in the call
		// pass sets this flag, and the SMS pass that follows is skipped when it is set.
		limitNotShared = false;

		loadLimitsOrPrices(currentPlan, 1); // desde aqui se cargan los limites
											// de llamadas, maximo 2; los
											// ilimitados no se muestran
		loadLimitsOrPrices(currentPlan, 2); // desde aqui se cargan los limites
											// de
											// sms maximo 1
		loadLimitsOrPrices(currentPlan, 3); // desde aqui se cargan los limites
											// de
											// datos maximo 1

		load();
		// Currency labels are filled after the rows are restored, and the keyboard manager is
		// assigned last, so nothing in load() may open a row for editing.
		loadCurerncyCurrentPlan();
		keyboardManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Writes the current country's currency into the money unit labels of the general, call, SMS
	 * and data consumption rows, skipping any label that was not found.
	 */
	private void loadCurerncyCurrentPlan() {
		Country country = Country.getCurrent();
		currency = country.getCurrency();
		if (txtSmsConsumptionUnit != null)
			txtSmsConsumptionUnit.setText(currency);

		if (txtCallConsumptionUnit != null)
			txtCallConsumptionUnit.setText(currency);

		if (txtConsumptionUnit != null)
			txtConsumptionUnit.setText(currency);

		if (txtDataConsumptionUnit != null)
			txtDataConsumptionUnit.setText(currency);

	}

	/**
	 * Method that is validated that the user has permanence
	 * 
	 * @return true if have permanence
	 */
	private boolean havePermanence() {
		// True only when a current line-plan relation exists and its permanence is above zero; a
		// missing relation counts as no permanence.
		boolean haveP = false;
		RelationLinePlan relation = RelationLinePlan.getCurrent();
		if (relation != null)
			if (relation.getPermanence() > 0)
				haveP = true;

		return haveP;
	}

	/**
	 * Method that is set null the views
	 */
	private void setNull() {
		setEdtActive(null);
		setChkActive(null);
		setTxtActive(null);
		setTxtUnitActive(null);
		setIcoActive(null);

	}

	/**
	 * Method to assign the views to the variables
	 */
	private void setupViews() {
		rlCallB = (RelativeLayout) findViewById(R.id.rlCallB);
		rlCallC = (RelativeLayout) findViewById(R.id.rlCallC);
		rlSmsBodyA = (RelativeLayout) findViewById(R.id.rlSmsBodyA);
		rlDataBodyA = (RelativeLayout) findViewById(R.id.rlDataBodyA);
		rlDataBodyB = (RelativeLayout) findViewById(R.id.rlDataBodyB);
		rlDataBodyC = (RelativeLayout) findViewById(R.id.rlDataBodyC);

		tvCallBodyB = (TextView) findViewById(R.id.tvCallBodyB);
		tvCallBodyC = (TextView) findViewById(R.id.tvCallBodyC);
		tvSmsBodyA = (TextView) findViewById(R.id.tvSmsBodyA);
		tvDataBodyA = (TextView) findViewById(R.id.tvDataBodyA);

		txtConsumptionUnit = (TextView) findViewById(R.id.tvConsumBodyUnit);
		// Of the two call limit rows, txtCallBodyBUnit is the unit label used with the first row
		// and txtCallLimitAUnit the one used with the second; every call site below pairs them
		// that way.
		txtCallBodyBUnit = (TextView) findViewById(R.id.tvCallBodyBUnit);
		txtCallLimitAUnit = (TextView) findViewById(R.id.tvCallBodyCUnit);
		txtCallQuantityUnit = (TextView) findViewById(R.id.tvCallBodyDUnit);
		txtCallMinUnit = (TextView) findViewById(R.id.tvCallBodyEUnit);
		txtCallConsumptionUnit = (TextView) findViewById(R.id.tvCallBodyFUnit);
		txtSmsLimitUnit = (TextView) findViewById(R.id.tvSmsBodyAUnit);
		txtSmsTotalUnit = (TextView) findViewById(R.id.tvSmsBodyBUnit);
		txtSmsConsumptionUnit = (TextView) findViewById(R.id.tvSmsBodyCUnit);
		txtDataLimitUnit = (TextView) findViewById(R.id.tvDataBodyAUnit);
		txtDataTotalUnit = (TextView) findViewById(R.id.tvDataBodyBUnit);
		txtDataConsumptionUnit = (TextView) findViewById(R.id.tvDataBodyCUnit);

		// Permanence views are fetched only when the line has permanence; otherwise these fields
		// stay null, and every later use of them sits behind a flagPermanence check or a listener
		// that was never set.
		if (flagPermanence) {
			txtPermanceUnit = (TextView) findViewById(R.id.txt_permanence_unit);
		}
		linearPerm = (LinearLayout) findViewById(R.id.linearPerm);

		// Each box tag is the analytics label saveData sends when that alert is turned on or its
		// value changes; the SMS and data limit boxes share the label of the first call limit box.
		chkConsumption = (CheckBox) findViewById(R.id.chk_consumption);
		chkConsumption.setTag("Boton_MenuLateralMisAvisos_Consumo");
		chkBillingPeriod = (CheckBox) findViewById(R.id.chk_billing_period);
		chkBillingPeriod.setTag("Boton_MenuLateralMisAvisos_Facturacion");
		chkAfterCall = (CheckBox) findViewById(R.id.chk_after_call);
		chkAfterCall.setTag("Boton_MenuLateralMisAvisos_Despues_Llamada");
		chkCallLimitA = (CheckBox) findViewById(R.id.chk_call_limit_a);
		chkCallLimitA.setTag("Boton_MenuLateralMisAvisos_Limite_1");
		chkCallLimitB = (CheckBox) findViewById(R.id.chk_call_limit_b);
		chkCallLimitB.setTag("Boton_MenuLateralMisAvisos_Limite_2");
		chkCallQuantity = (CheckBox) findViewById(R.id.chk_call_quantity);
		chkCallQuantity.setTag("Boton_MenuLateralMisAvisos_Num_Calls");
		chkCallMin = (CheckBox) findViewById(R.id.chk_call_min);
		chkCallMin.setTag("Boton_MenuLateralMisAvisos_Num_Min");
		chkCallConsumption = (CheckBox) findViewById(R.id.chk_call_consumption);
		chkCallConsumption
				.setTag("Boton_MenuLateralMisAvisos_Expense_Calls");
		chkSmsLimit = (CheckBox) findViewById(R.id.chk_sms_limit);
		chkSmsLimit.setTag("Boton_MenuLateralMisAvisos_Limite_1");
		chkSmsTotal = (CheckBox) findViewById(R.id.chk_sms_total);
		chkSmsTotal.setTag("Boton_MenuLateralMisAvisos_Num_Sms");
		chkSmsConsumption = (CheckBox) findViewById(R.id.chk_sms_consumption);
		chkSmsConsumption
				.setTag("Boton_MenuLateralMisAvisos_Expense_Sms");
		chkDataLimit = (CheckBox) findViewById(R.id.chk_data_limit);
		chkDataLimit.setTag("Boton_MenuLateralMisAvisos_Limite_1");
		chkDataTotal = (CheckBox) findViewById(R.id.chk_data_total);
		chkDataTotal.setTag("Boton_MenuLateralMisAvisos_Num_MB");
		chkDataConsumption = (CheckBox) findViewById(R.id.chk_data_consumption);
		chkDataConsumption
				.setTag("Boton_MenuLateralMisAvisos_Expense_MB");

		if (flagPermanence) {
			chkPermanence = (CheckBox) findViewById(R.id.chk_permanence);
			chkPermanence
					.setTag("Boton_MenuLateralMisAvisos_FinDePermanencia");
		}

		edtConsumption = (EditText) findViewById(R.id.etConsumBody);
		edtCallLimitA = (EditText) findViewById(R.id.etCallBodyB);
		edtCallLimitB = (EditText) findViewById(R.id.etCallBodyC);
		edtCallQuantity = (EditText) findViewById(R.id.etCallBodyD);
		edtCallMin = (EditText) findViewById(R.id.etCallBodyE);
		edtCallConsumption = (EditText) findViewById(R.id.etCallBodyF);
		edtSmsLimit = (EditText) findViewById(R.id.etSmsBodyA);
		edtSmsTotal = (EditText) findViewById(R.id.etSmsBodyB);
		edtSmsConsumption = (EditText) findViewById(R.id.etSmsBodyC);
		edtDataLimit = (EditText) findViewById(R.id.etDataBodyA);
		edtDataTotal = (EditText) findViewById(R.id.etDataBodyB);
		edtDataConsumption = (EditText) findViewById(R.id.etDataBodyC);

		if (flagPermanence) {
			edtPermance = (EditText) findViewById(R.id.edt_permanence);
		}

		txtConsumptionNumber = (TextView) findViewById(R.id.tvConsumBodyNumber);
		txtCallLimitANumber = (TextView) findViewById(R.id.tvCallBodyBNumber);
		txtCallLimitBNumber = (TextView) findViewById(R.id.tvCallBodyCNumber);
		txtCallQuantityNumber = (TextView) findViewById(R.id.tvCallBodyDNumber);
		txtCallMinNumber = (TextView) findViewById(R.id.tvCallBodyENumber);
		txtCallConsumptionNumber = (TextView) findViewById(R.id.tvCallBodyFNumber);
		txtSmsLimitNumber = (TextView) findViewById(R.id.tvSmsBodyANumber);
		txtSmsTotalNumber = (TextView) findViewById(R.id.tvSmsBodyBNumber);
		txtSmsConsumptionValue = (TextView) findViewById(R.id.tvSmsBodyCNumber);
		txtDataLimitNumber = (TextView) findViewById(R.id.tvDataBodyANumber);
		txtDataTotalNumber = (TextView) findViewById(R.id.tvDataBodyBNumber);
		txtDataConsumptionNumber = (TextView) findViewById(R.id.tvDataBodyCNumber);

		if (flagPermanence)
			txtPermanceNumber = (TextView) findViewById(R.id.txt_permanence_value);

		icoConsumptionNumber = (ImageView) findViewById(R.id.icoConsumNumber);
		icoCallLimitANumber = (ImageView) findViewById(R.id.icoCallBodyBNumber);
		icoCallLimitBNumber = (ImageView) findViewById(R.id.icoCallBodyCNumber);
		icoCallQuantityNumber = (ImageView) findViewById(R.id.icoCallBodyDNumber);
		icoCallMinNumber = (ImageView) findViewById(R.id.icoCallBodyENumber);
		icoCallConsumptionNumber = (ImageView) findViewById(R.id.icoCallBodyFNumber);
		icoSmsLimitNumber = (ImageView) findViewById(R.id.icoSmsLimit);
		icoSmsTotalNumber = (ImageView) findViewById(R.id.icoSmsTotal);
		icoSmsConsumptionNumber = (ImageView) findViewById(R.id.icoSmsConsumption);
		icoDataLimitNumber = (ImageView) findViewById(R.id.icoDataBodyANumber);
		icoDataTotalNumber = (ImageView) findViewById(R.id.icoDataBodyBNumber);
		icoDataBodyCNumber = (ImageView) findViewById(R.id.icoDataBodyCNumber);

		if (flagPermanence)
			icoPermBodyNumber = (ImageView) findViewById(R.id.ico_permanence);

		// The save button is found here and its caption is upper-cased through Utils before the
		// listeners are attached.
		btnAlerts = (Button) findViewById(R.id.btnSaveAlert);
		Utils.upperCaseStrings(btnAlerts);

		imgFooterInfo = (ImageView) findViewById(R.id.img_footer_info);

	}

	/**
	 * Method that is validated checkBox selected
	 */
	private void setOnCheckedChangeListener() {
		// Every box shares onCheckedChanged, which tells them apart by view id.
		chkConsumption.setOnCheckedChangeListener(this);
		chkBillingPeriod.setOnCheckedChangeListener(this);
		chkAfterCall.setOnCheckedChangeListener(this);
		chkCallLimitA.setOnCheckedChangeListener(this);
		chkCallLimitB.setOnCheckedChangeListener(this);
		chkCallQuantity.setOnCheckedChangeListener(this);
		chkCallMin.setOnCheckedChangeListener(this);
		chkCallConsumption.setOnCheckedChangeListener(this);
		chkSmsLimit.setOnCheckedChangeListener(this);
		chkSmsTotal.setOnCheckedChangeListener(this);
		chkSmsConsumption.setOnCheckedChangeListener(this);
		chkDataLimit.setOnCheckedChangeListener(this);
		chkDataTotal.setOnCheckedChangeListener(this);
		chkDataConsumption.setOnCheckedChangeListener(this);
		if (flagPermanence)
			chkPermanence.setOnCheckedChangeListener(this);
	}

	/**
	 * Method that is exercised when the keyboard is clicked on the done button
	 */
	private void setOnEditorActionListener() {
		// Every input shares onEditorAction, which reacts only to the done action.
		edtConsumption.setOnEditorActionListener(this);
		edtCallLimitA.setOnEditorActionListener(this);
		edtCallLimitB.setOnEditorActionListener(this);
		edtCallQuantity.setOnEditorActionListener(this);
		edtCallMin.setOnEditorActionListener(this);
		edtCallConsumption.setOnEditorActionListener(this);
		edtSmsLimit.setOnEditorActionListener(this);
		edtSmsTotal.setOnEditorActionListener(this);
		edtSmsConsumption.setOnEditorActionListener(this);
		edtDataLimit.setOnEditorActionListener(this);
		edtDataTotal.setOnEditorActionListener(this);
		edtDataConsumption.setOnEditorActionListener(this);
		if (flagPermanence)
			edtPermance.setOnEditorActionListener(this);
	}

	/**
	 * Method that is detected when the user selects a button
	 */
	private void setOnClickListener() {
		// Icons, the save button and the footer info image share onClick; for the icons, the view
		// tag decides whether a click opens or commits an edit.
		icoConsumptionNumber.setOnClickListener(this);
		icoCallLimitANumber.setOnClickListener(this);
		icoCallLimitBNumber.setOnClickListener(this);
		icoCallQuantityNumber.setOnClickListener(this);
		icoCallMinNumber.setOnClickListener(this);
		icoCallConsumptionNumber.setOnClickListener(this);
		icoSmsLimitNumber.setOnClickListener(this);
		icoSmsTotalNumber.setOnClickListener(this);
		icoSmsConsumptionNumber.setOnClickListener(this);
		icoDataLimitNumber.setOnClickListener(this);
		icoDataTotalNumber.setOnClickListener(this);
		icoDataBodyCNumber.setOnClickListener(this);
		if (flagPermanence)
			icoPermBodyNumber.setOnClickListener(this);
		btnAlerts.setOnClickListener(this);

		imgFooterInfo.setOnClickListener(this);
	}

	/**
	 * Method that is exercised when the user selects a button from the screen
	 */
	@Override
	public void onClick(View v) {

		// The id picks the action; for icons the tag then picks between opening and committing.
		int id = v.getId();

		// A view with no tag leaves this at -1, which matches neither PENCIL nor TICK, so an icon
		// clicked before load() or setEditText tagged it does nothing; every tag set on an icon in
		// this class is an Integer.
		int tag = -1;
		if (v.getTag() != null)
			tag = (Integer) v.getTag();

		switch (id) {
		// Close button: records the back event and finishes at once, without the unsaved-changes
		// dialog that onBackPressed shows.
		case R.id.img_left:
			// Analytics
			trackAlertEvent("Boton_Retroceder");
			this.finish();
			break;
		// Share opens ActivityShared with TYPE_SHARE set to 1 in its extras.
		case R.id.img_right:
			// Analytics
			AnalyticUtils.trackEventInGoogleAnalytics(
					"BotonCompartir", "Click",
					"Boton_MenuSuperior_Compartir");
			Bundle bn = new Bundle();
			bn.putInt("TYPE_SHARE", 1);
			openActivity(ActivityShared.class, bn);
			break;
		// Saves every row and then finishes the screen.
		case R.id.btnSaveAlert:
			save();
			break;
		// Every icon case follows one pattern: PENCIL opens the row through setEditText, TICK
		// commits it by calling onEditorAction directly with IME_ACTION_DONE and no key event.
		case R.id.icoConsumNumber:
			switch (tag) {
			case PENCIL:
				setEditText(chkConsumption, edtConsumption, txtConsumptionNumber,
						txtConsumptionUnit, icoConsumptionNumber);
				break;
			case TICK:
				onEditorAction(edtConsumption,
						EditorInfo.IME_ACTION_DONE, null);
				break;
			}
			break;
		case R.id.icoCallBodyBNumber:
			switch (tag) {
			case PENCIL:
				setEditText(chkCallLimitA, edtCallLimitA,
						txtCallLimitANumber, txtCallBodyBUnit, icoCallLimitANumber);
				break;
			case TICK:
				onEditorAction(edtCallLimitA,
						EditorInfo.IME_ACTION_DONE, null);
				break;
			}
			break;
		case R.id.icoCallBodyCNumber:
			switch (tag) {
			case PENCIL:
				setEditText(chkCallLimitB, edtCallLimitB,
						txtCallLimitBNumber, txtCallLimitAUnit, icoCallLimitBNumber);
				break;
			case TICK:
				onEditorAction(edtCallLimitB,
						EditorInfo.IME_ACTION_DONE, null);
				break;
			}
			break;
		case R.id.icoCallBodyDNumber:
			switch (tag) {
			case PENCIL:
				setEditText(chkCallQuantity, edtCallQuantity,
						txtCallQuantityNumber, txtCallQuantityUnit,
						icoCallQuantityNumber);
				break;
			case TICK:
				onEditorAction(edtCallQuantity,
						EditorInfo.IME_ACTION_DONE, null);
				break;
			}
			break;
		case R.id.icoCallBodyENumber:
			switch (tag) {
			case PENCIL:
				setEditText(chkCallMin, edtCallMin, txtCallMinNumber,
						txtCallMinUnit, icoCallMinNumber);
				break;
			case TICK:
				onEditorAction(edtCallMin,
						EditorInfo.IME_ACTION_DONE, null);
				break;
			}
			break;
		case R.id.icoCallBodyFNumber:
			switch (tag) {
			case PENCIL:
				setEditText(chkCallConsumption, edtCallConsumption,
						txtCallConsumptionNumber, txtCallConsumptionUnit,
						icoCallConsumptionNumber);
				break;
			case TICK:
				onEditorAction(edtCallConsumption,
						EditorInfo.IME_ACTION_DONE, null);
				break;
			}
			break;
		case R.id.icoDataBodyANumber:
			switch (tag) {
			case PENCIL:
				setEditText(chkDataLimit, edtDataLimit, txtDataLimitNumber,
						txtDataLimitUnit, icoDataLimitNumber);
				break;
			case TICK:
				onEditorAction(edtDataLimit, EditorInfo.IME_ACTION_DONE,
						null);
				break;
			}
			break;
		case R.id.icoDataBodyBNumber:
			switch (tag) {
			case PENCIL:
				setEditText(chkDataTotal, edtDataTotal, txtDataTotalNumber,
						txtDataTotalUnit, icoDataTotalNumber);
				break;
			case TICK:
				onEditorAction(edtDataTotal, EditorInfo.IME_ACTION_DONE,
						null);
				break;
			}
			break;
		case R.id.icoDataBodyCNumber:
			switch (tag) {
			case PENCIL:
				setEditText(chkDataConsumption, edtDataConsumption,
						txtDataConsumptionNumber, txtDataConsumptionUnit,
						icoDataBodyCNumber);
				break;
			case TICK:
				onEditorAction(edtDataConsumption,
						EditorInfo.IME_ACTION_DONE, null);
				break;
			}
			break;
		case R.id.icoSmsLimit:
			switch (tag) {
			case PENCIL:
				setEditText(chkSmsLimit, edtSmsLimit, txtSmsLimitNumber,
						txtSmsLimitUnit, icoSmsLimitNumber);
				break;
			case TICK:
				onEditorAction(edtSmsLimit, EditorInfo.IME_ACTION_DONE,
						null);
				break;
			}
			break;
		case R.id.icoSmsTotal:
			switch (tag) {
			case PENCIL:
				setEditText(chkSmsTotal, edtSmsTotal, txtSmsTotalNumber,
						txtSmsTotalUnit, icoSmsTotalNumber);
				break;
			case TICK:
				onEditorAction(edtSmsTotal, EditorInfo.IME_ACTION_DONE,
						null);
				break;
			}
			break;
		case R.id.icoSmsConsumption:
			switch (tag) {
			case PENCIL:
				setEditText(chkSmsConsumption, edtSmsConsumption,
						txtSmsConsumptionValue, txtSmsConsumptionUnit,
						icoSmsConsumptionNumber);
				break;
			case TICK:
				onEditorAction(edtSmsConsumption,
						EditorInfo.IME_ACTION_DONE, null);
				break;
			}
			break;
		case R.id.ico_permanence:
			switch (tag) {
			case PENCIL:
				setEditText(chkPermanence, edtPermance, txtPermanceNumber,
						txtPermanceUnit, icoPermBodyNumber);
				break;
			case TICK:
				onEditorAction(edtPermance, EditorInfo.IME_ACTION_DONE,
						null);
				break;
			}
			break;
		// Info opens the help screen with image option 0 and the alert help text passed as
		// text_share.
		case R.id.img_footer_info:
			Bundle bundleInfo = new Bundle();
			bundleInfo.putLong("option_image", 0L);
			bundleInfo.putString("text_share", getString(R.string.alert_info));
			openActivity(ShowInfoHelpActivity.class, bundleInfo);
			AnalyticUtils.trackEventInGoogleAnalytics(
					"MenuLateral_MisAvisos", "Click",
					"Boton_MenuLateralMisAvisos_Info");
			break;
		}
	}

	/**
	 * Method that is exercised when CheckBox is validated when it
	 * is checked and when it is not selected
	 * 
	 * @param chk
	 *            action that is evaluated
	 * @param isChecked
	 *            action validated
	 */
	@Override
	public void onCheckedChanged(CompoundButton chk, boolean isChecked) {
		// Ignored while load() checks in stored alerts; afterwards any change marks the screen
		// unsaved. Checking a value row opens it for editing, and unchecking hides its input,
		// value, unit and icon.
		if (controlLoad) {
			isSave = false;
			CheckBox chkbox = (CheckBox) chk;
			boolean estado = chkbox.isChecked();
			switch (chk.getId()) {
			case R.id.chk_consumption:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkConsumption, edtConsumption, txtConsumptionNumber,
							txtConsumptionUnit, icoConsumptionNumber);
				} else {
					chk.setChecked(false);
					setGone(edtConsumption, txtConsumptionNumber, txtConsumptionUnit,
							icoConsumptionNumber);
				}
				break;
			// After-call and billing period have no value, so setEditText gets only the box: it
			// closes the row being edited and makes this box active with null views, leaving
			// nothing to close on the next call.
			case R.id.chk_after_call:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkAfterCall, null, null, null, null);
				} else
					chk.setChecked(false);
				break;
			case R.id.chk_call_limit_a:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkCallLimitA, edtCallLimitA, txtCallLimitANumber,
							txtCallBodyBUnit, icoCallLimitANumber);
				} else {
					chk.setChecked(false);
					setGone(edtCallLimitA, txtCallLimitANumber, txtCallBodyBUnit,
							icoCallLimitANumber);
				}
				break;
			case R.id.chk_call_limit_b:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkCallLimitB, edtCallLimitB, txtCallLimitBNumber,
							txtCallLimitAUnit, icoCallLimitBNumber);
				} else {
					chk.setChecked(false);
					setGone(edtCallLimitB, txtCallLimitBNumber, txtCallLimitAUnit,
							icoCallLimitBNumber);
				}
				break;
			case R.id.chk_call_quantity:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkCallQuantity, edtCallQuantity,
							txtCallQuantityNumber, txtCallQuantityUnit,
							icoCallQuantityNumber);
				} else {
					chk.setChecked(false);
					setGone(edtCallQuantity, txtCallQuantityNumber,
							txtCallQuantityUnit, icoCallQuantityNumber);
				}
				break;
			case R.id.chk_call_min:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkCallMin, edtCallMin, txtCallMinNumber,
							txtCallMinUnit, icoCallMinNumber);
				} else {
					chk.setChecked(false);
					setGone(edtCallMin, txtCallMinNumber, txtCallMinUnit,
							icoCallMinNumber);
				}
				break;
			case R.id.chk_call_consumption:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkCallConsumption, edtCallConsumption,
							txtCallConsumptionNumber, txtCallConsumptionUnit,
							icoCallConsumptionNumber);
				} else {
					chk.setChecked(false);
					setGone(edtCallConsumption, txtCallConsumptionNumber,
							txtCallConsumptionUnit, icoCallConsumptionNumber);
				}
				break;
			case R.id.chk_data_limit:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkDataLimit, edtDataLimit, txtDataLimitNumber,
							txtDataLimitUnit, icoDataLimitNumber);
				} else {
					chk.setChecked(false);
					setGone(edtDataLimit, txtDataLimitNumber, txtDataLimitUnit,
							icoDataLimitNumber);
				}
				break;
			case R.id.chk_data_total:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkDataTotal, edtDataTotal, txtDataTotalNumber,
							txtDataTotalUnit, icoDataTotalNumber);
				} else {
					chk.setChecked(false);
					setGone(edtDataTotal, txtDataTotalNumber, txtDataTotalUnit,
							icoDataTotalNumber);
				}
				break;
			case R.id.chk_data_consumption:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkDataConsumption, edtDataConsumption,
							txtDataConsumptionNumber, txtDataConsumptionUnit,
							icoDataBodyCNumber);
				} else {
					chk.setChecked(false);
					setGone(edtDataConsumption, txtDataConsumptionNumber,
							txtDataConsumptionUnit, icoDataBodyCNumber);
				}
				break;
			case R.id.chk_sms_limit:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkSmsLimit, edtSmsLimit, txtSmsLimitNumber,
							txtSmsLimitUnit, icoSmsLimitNumber);
				} else {
					chk.setChecked(false);
					setGone(edtSmsLimit, txtSmsLimitNumber, txtSmsLimitUnit,
							icoSmsLimitNumber);
				}
				break;
			case R.id.chk_sms_total:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkSmsTotal, edtSmsTotal, txtSmsTotalNumber,
							txtSmsTotalUnit, icoSmsTotalNumber);
				} else {
					chk.setChecked(false);
					setGone(edtSmsTotal, txtSmsTotalNumber, txtSmsTotalUnit,
							icoSmsTotalNumber);
				}
				break;
			case R.id.chk_sms_consumption:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkSmsConsumption, edtSmsConsumption,
							txtSmsConsumptionValue, txtSmsConsumptionUnit,
							icoSmsConsumptionNumber);
				} else {
					chk.setChecked(false);
					setGone(edtSmsConsumption, txtSmsConsumptionValue,
							txtSmsConsumptionUnit, icoSmsConsumptionNumber);
				}
				break;
			case R.id.chk_permanence:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkPermanence, edtPermance, txtPermanceNumber,
							txtPermanceUnit, icoPermBodyNumber);
				} else {
					chk.setChecked(false);
					setGone(edtPermance, txtPermanceNumber, txtPermanceUnit,
							icoPermBodyNumber);
				}
				break;
			case R.id.chk_billing_period:
				if (estado) {
					chk.setChecked(true);
					setEditText(chkBillingPeriod, null, null, null, null);
				} else
					chk.setChecked(false);
				break;

			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Always returned false, so the text view's own handling of the action still runs after
		// the row is committed.
		boolean handled = false;

		// Only the done action commits a row; it marks the screen unsaved and maps the input id to
		// its row's box, value label, icon and unit label.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			isSave = false;
			// The view is looked up again by its id in the activity's content and treated as an
			// EditText.
			EditText edt = (EditText) findViewById(v.getId());
			switch (edt.getId()) {
			case R.id.etConsumBody:
				showEditTextHideTextView(chkConsumption, txtConsumptionNumber,
						edt, icoConsumptionNumber, txtConsumptionUnit);
				break;
			case R.id.etCallBodyB:
				showEditTextHideTextView(chkCallLimitA, txtCallLimitANumber,
						edt, icoCallLimitANumber, txtCallBodyBUnit);
				break;
			case R.id.etCallBodyC:
				showEditTextHideTextView(chkCallLimitB, txtCallLimitBNumber,
						edt, icoCallLimitBNumber, txtCallLimitAUnit);
				break;
			case R.id.etCallBodyD:
				showEditTextHideTextView(chkCallQuantity, txtCallQuantityNumber,
						edt, icoCallQuantityNumber, txtCallQuantityUnit);
				break;
			case R.id.etCallBodyE:
				showEditTextHideTextView(chkCallMin, txtCallMinNumber, edt,
						icoCallMinNumber, txtCallMinUnit);
				break;
			case R.id.etCallBodyF:
				showEditTextHideTextView(chkCallConsumption,
						txtCallConsumptionNumber, edt, icoCallConsumptionNumber,
						txtCallConsumptionUnit);
				break;
			case R.id.etDataBodyA:
				showEditTextHideTextView(chkDataLimit, txtDataLimitNumber,
						edt, icoDataLimitNumber, txtDataLimitNumber);
				break;
			case R.id.etDataBodyB:
				showEditTextHideTextView(chkDataTotal, txtDataTotalNumber,
						edt, icoDataTotalNumber, txtDataTotalNumber);
				break;
			case R.id.etDataBodyC:
				showEditTextHideTextView(chkDataConsumption,
						txtDataConsumptionNumber, edt, icoDataBodyCNumber,
						txtDataConsumptionNumber);
				break;
			case R.id.etSmsBodyA:
				showEditTextHideTextView(chkSmsLimit, txtSmsLimitNumber, edt,
						icoSmsLimitNumber, txtSmsLimitUnit);
				break;
			case R.id.etSmsBodyB:
				showEditTextHideTextView(chkSmsTotal, txtSmsTotalNumber, edt,
						icoSmsTotalNumber, txtSmsTotalUnit);
				break;
			case R.id.etSmsBodyC:
				showEditTextHideTextView(chkSmsConsumption,
						txtSmsConsumptionValue, edt, icoSmsConsumptionNumber,
						txtSmsConsumptionUnit);
				break;
			case R.id.edt_permanence:
				showEditTextHideTextView(chkPermanence, txtPermanceNumber,
						edt, icoPermBodyNumber, txtPermanceUnit);
				break;
			}
		}
		return handled;

	}

	/**
	 * Commits an edited row: the input's text becomes the value label, the icon returns to the
	 * pencil and the keyboard is closed. The active row is closed the same way setEditText does
	 * it, and only then is the committed row's input hidden and its label, unit and icon shown, so
	 * these last steps take effect even when both are the same row.
	 */
	private void showEditTextHideTextView(CheckBox chk, TextView txtValue,
			EditText edt, ImageView ico, TextView txtUnit) {

		String txtEdt = edt.getText().toString();
		// Text that Utils.isNumericLong rejects gets a leading 0 before it is shown; saveData
		// later reads this label with BigDecimal.
		if (!Utils.isNumericLong(txtEdt))
			txtEdt = "0" + txtEdt;
		ico.setBackgroundResource(R.drawable.ico_edit);
		ico.setTag(PENCIL);
		// Hidden through the window of the input being committed, which is the view that holds
		// focus when a row is edited.
		keyboardManager.hideSoftInputFromWindow(edt.getWindowToken(), 0);

		// Closing the active row: an empty input unchecks its box, which through onCheckedChanged
		// hides that row, and blanks its label; otherwise the typed text becomes the label and the
		// pencil icon returns.
		if (getEdtActive() != null && getChkActive() != null) {
			getEdtActive().setVisibility(View.GONE);
			if(getEdtActive().getText().toString().length() < 1){
				getChkActive().setChecked(false);
				txtActive.setVisibility(View.INVISIBLE);
				txtActive.setText("");
				txtUnitActive.setVisibility(View.INVISIBLE);
			}else{
				getTxtActive().setText(edtActive.getText().toString());
				getTxtActive().setVisibility(View.VISIBLE);
				getTxtUnitActive().setVisibility(View.VISIBLE);
				getIcoActive().setVisibility(View.VISIBLE);
				getIcoActive().setBackgroundResource(R.drawable.ico_edit);
				getIcoActive().setTag(PENCIL);
			}
		}
		
		edt.setVisibility(View.INVISIBLE);
		txtValue.setText(txtEdt);
		txtValue.setVisibility(View.VISIBLE);
		txtUnit.setVisibility(View.VISIBLE);
		ico.setVisibility(View.VISIBLE);

	}

	/**
	 * Opens a row for editing after closing the previously active one. When an input and value
	 * label are given, the input is shown, focused and given the keyboard, the value label is
	 * hidden and the icon becomes a tick tagged TICK. The new row always becomes the active one,
	 * even when its views are null.
	 */
	private void setEditText(CheckBox chk, EditText edt, TextView txtValue,
			TextView txtUnit, ImageView ico) {

		if (getEdtActive() != null && getChkActive() != null) {
			getEdtActive().setVisibility(View.GONE);
			if(getEdtActive().getText().toString().length() < 1){
				// Unchecking here fires onCheckedChanged, since controlLoad is already true, and
				// that hides the old row's input, label, unit and icon through setGone.
				getChkActive().setChecked(false);
				txtActive.setVisibility(View.INVISIBLE);
				txtActive.setText("");
				txtUnitActive.setVisibility(View.INVISIBLE);
			}else{
				getTxtActive().setText(edtActive.getText().toString());
				getTxtActive().setVisibility(View.VISIBLE);
				getIcoActive().setVisibility(View.VISIBLE);
				getTxtUnitActive().setVisibility(View.VISIBLE);
				getIcoActive().setBackgroundResource(R.drawable.ico_edit);
				getIcoActive().setTag(PENCIL);
			}
			
		}
		if (edt != null && txtValue != null) {
			edt.setVisibility(View.VISIBLE);
			edt.requestFocus();
	
			// Flag 1 is InputMethodManager.SHOW_IMPLICIT.
			keyboardManager.showSoftInput(edt, 1);
			txtValue.setVisibility(View.INVISIBLE);
			txtUnit.setVisibility(View.VISIBLE);
			ico.setVisibility(View.VISIBLE);
			ico.setBackgroundResource(R.drawable.ico_alert_checked);
			ico.setTag(TICK);
		}
		// Recorded after the close step, so the next call to this method or to
		// showEditTextHideTextView closes this row.
		setEdtActive(edt);
		setChkActive(chk);
		setTxtActive(txtValue);
		setTxtUnitActive(txtUnit);
		setIcoActive(ico);

	}

	/**
	 * Method that is exercised without visibility
	 * 
	 * @param edt
	 *            EditText that is become invisible
	 * @param txt
	 *            TextView that is become invisible
	 * @param txtUnit
	 *            unit TextView that is become invisible
	 * @param ico
	 *            ImageView that is become invisible
	 */
	private void setGone(EditText edt, TextView txt, TextView txtUnit,
			ImageView ico) {
		// INVISIBLE rather than GONE, so the row keeps its height while its parts are hidden.
		edt.setVisibility(View.INVISIBLE);
		txt.setVisibility(View.INVISIBLE);
		txtUnit.setVisibility(View.INVISIBLE);
		ico.setVisibility(View.INVISIBLE);
	}

	/**
	 * Method that loads the saved alerts and represents them on the screen
	 */
	private void load() {
		// Silences onCheckedChanged while stored alerts are checked in, so restoring neither opens
		// rows nor marks the screen unsaved.
		controlLoad = false;
		List<Alert> list;
		boolean _firstLimitCallActive = false;

		if (havePermanence()) { // Se obtiene la info de la permanencia
			linearPerm.setVisibility(View.VISIBLE);

		}

		// Reads every stored alert; only those with status 1 are shown, each sent by its type to
		// one row.
		list = Alert.getDao().queryForAll(); // obtener todos las alertas

		if (list != null) {

			for (Alert alert : list) {
				if (alert.getStatus() == 1) {
					switch (alert.getType()) {
					// Billing period has no amount, so only its box is checked.
					case 1:
						loadData(null, chkBillingPeriod, null, null, null, -1,
								1);
						break;
					case 2:
						loadData(edtCallQuantity, chkCallQuantity,
								txtCallQuantityNumber, txtCallQuantityUnit,
								icoCallQuantityNumber, alert.getQuantity(),
								2);
						break;
					case 3:
						loadData(edtCallMin, chkCallMin, txtCallMinNumber,
								txtCallMinUnit, icoCallMinNumber,
								alert.getQuantity(),
								3);
						break;
					case 4:
						loadData(edtCallConsumption, chkCallConsumption,
								txtCallConsumptionNumber,
								txtCallConsumptionUnit,
								icoCallConsumptionNumber, alert.getQuantity(),
								4);
						break;
					case 5:
						loadData(edtSmsTotal, chkSmsTotal, txtSmsTotalNumber,
								txtSmsTotalUnit, icoSmsTotalNumber,
								alert.getQuantity(),
								5);
						break;
					case 6:
						loadData(edtSmsConsumption, chkSmsConsumption,
								txtSmsConsumptionValue, txtSmsConsumptionUnit,
								icoSmsConsumptionNumber, alert.getQuantity(),
								6);
						break;
					case 7:
						loadData(edtDataTotal, chkDataTotal,
								txtDataTotalNumber, txtDataTotalUnit,
								icoDataTotalNumber, alert.getQuantity(),
								7);
						break;
					case 8:
						loadData(edtDataConsumption, chkDataConsumption,
								txtDataConsumptionNumber,
								txtDataConsumptionUnit, icoDataBodyCNumber,
								alert.getQuantity(),
								8);
						break;
					// el primer limite de llamadas va a la fila A, los demas
					// a la fila B
					case 9:
					case 10:
					case 16:
					case 17:
						// Call limit alerts are shown only with a linked limit. The first such
						// alert fills the first call row, and each later one fills the second row,
						// so with three active call limits the second row ends with the last. The
						// limit id put into the value label's tag replaces the one
						// loadLimitsOrPrices set, so saveData finds this alert's limit.
						if (alert.getLimit() != null) {
							if (!_firstLimitCallActive) {
								txtCallLimitANumber.setTag(alert.getLimit()
										.getId());
								loadData(edtCallLimitA, chkCallLimitA,
										txtCallLimitANumber, txtCallBodyBUnit,
										icoCallLimitANumber, alert
												.getQuantity(), alert.getType());
								_firstLimitCallActive = true;
							} else {
								txtCallLimitBNumber.setTag(alert.getLimit()
										.getId());
								loadData(
										edtCallLimitB,
										chkCallLimitB,
										txtCallLimitBNumber,
										txtCallLimitAUnit,
										icoCallLimitBNumber,
										alert.getQuantity(),
										16);
							}

						}
						break;
					// An SMS limit alert is shown only with a linked limit, whose id goes into the
					// label tag for saveData.
					case 11:
						if (alert.getLimit() != null) {
							txtSmsLimitNumber.setTag(alert.getLimit().getId());
							loadData(
									edtSmsLimit,
									chkSmsLimit,
									txtSmsLimitNumber,
									txtSmsLimitUnit,
									icoSmsLimitNumber,
									alert.getQuantity(),
									11);

						}
						break;
					// con limite de datos se ocultan las alertas de total y
					// gasto de datos
					case 12:
						if (alert.getLimit() != null) {
							txtDataLimitNumber.setTag(alert.getLimit().getId());
							loadData(
									edtDataLimit,
									chkDataLimit,
									txtDataLimitNumber,
									txtDataLimitUnit,
									icoDataLimitNumber,
									alert.getQuantity(),
									12);

							// The data total (7) and data consumption (8) alerts get notified
							// reset to 0 and are saved, and their rows are hidden; their status is
							// left as it is.
							putGoneAndNotNotified(rlDataBodyB, Alert
									.getAlert(7));
							putGoneAndNotNotified(
									rlDataBodyC,
									Alert.getAlert(8));
						}
						break;
					case 13:

						// A stored permanence alert is shown only while the line still has
						// permanence, since the permanence views are null otherwise.
						if (flagPermanence) {
							loadData(edtPermance, chkPermanence,
									txtPermanceNumber, txtPermanceUnit,
									icoPermBodyNumber, alert.getQuantity(),
									13);
						}
						break;
					// General consumption alert, shown with its amount in the currency unit.
					case 14:
						loadData(edtConsumption, chkConsumption,
								txtConsumptionNumber, txtConsumptionUnit,
								icoConsumptionNumber, alert.getQuantity(),
								14);
						break;
					// After-call has no amount, only the box.
					case 15:
						loadData(null, chkAfterCall, null, null, null, -1,
								15);
						break;
					}
				}
			}
		}
		// From here on, box changes made by the user are handled.
		controlLoad = true;
	}

	/**
	 * Method to track the analytics
	 * 
	 * @param event
	 *            Event to track
	 */
	private void trackAlertEvent(String event) {
		// Every screen event goes under the MenuLateral_MisAvisos category with the Click action;
		// only the label varies.
		AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_MisAvisos",
				"Click", event);
	}

	/**
	 * Method that is exercised without visibility and avoid the user be
	 * notified
	 * 
	 * @param rlDataBody
	 *            RelativeLayout that is become invisible
	 * @param alert
	 *            The alert
	 */
	private void putGoneAndNotNotified(RelativeLayout rlDataBody, Alert alert) {
		// A missing alert is skipped, and then the row also stays visible.
		if (alert != null) {
			rlDataBody.setVisibility(View.GONE);
			alert.setNotified(0);
			alert.save();
		}
	}

	/**
	 * Method that is loaded the data to represent in the user's screen
	 * 
	 * @param edt
	 *            EditText action
	 * @param chk
	 *            CheckBox action
	 * @param txtValue
	 *            TextView action
	 * @param txtUnit
	 *            TextView action
	 * @param ico
	 *            ImageView action
	 * @param quantity
	 *            Quantity to represent
	 * @param type
	 *            Alert type
	 */
	private void loadData(EditText edt, CheckBox chk, TextView txtValue,
			TextView txtUnit, ImageView ico, double quantity, int type) {

		// Checking the box here does not open the row, because load() keeps controlLoad false
		// while this runs.
		chk.setChecked(true);
		if (txtValue != null) {
			// The quantity is truncated to a long for display, so 150.7 shows as 150. A quantity
			// of 0 or less leaves the label and input text unchanged, yet the label, unit and icon
			// are still made visible.
			if (quantity > 0) {
				txtValue.setText(String.valueOf((long) quantity));
				edt.setText(txtValue.getText());
			}
			txtValue.setVisibility(View.VISIBLE);
			txtUnit.setVisibility(View.VISIBLE);
			ico.setVisibility(View.VISIBLE);
			// Tag PENCIL makes the next click on this icon open the row.
			ico.setTag(PENCIL);
		}
	}

	/**
	 * Method that is exercised when it is the pressed Save button
	 */
	private void save() {
		// Analytics
		AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_MisAvisos",
				"Click", "Boton_MenuLateralMisAvisos_GuardarAvisos");
		
		// Closes the row being edited without the empty check of setEditText, so an empty input
		// leaves an empty label, which saveData then reads as keep the stored quantity.
		if (getEdtActive() != null && getChkActive() != null) {
			getEdtActive().setVisibility(View.GONE);
			getTxtActive().setText(edtActive.getText().toString());
			getTxtActive().setVisibility(View.VISIBLE);
			getIcoActive().setVisibility(View.VISIBLE);
			getTxtUnitActive().setVisibility(View.VISIBLE);
			getIcoActive().setBackgroundResource(R.drawable.ico_edit);
			getIcoActive().setTag(PENCIL);
		}

		// Each row is saved under its alert type; the two call limit rows use the types chosen in
		// putLimitCall, and the permanence row is saved only when its views exist.
		saveData(chkBillingPeriod, null, 1);
		saveData(chkConsumption, txtConsumptionNumber,
				14);
		saveData(chkAfterCall, null, 15);
		saveData(chkCallLimitA, txtCallLimitANumber, typeCallLimitB);
		saveData(chkCallLimitB, txtCallLimitBNumber, typeCallLimitC);
		saveData(chkCallQuantity, txtCallQuantityNumber,
				2);
		saveData(chkCallMin, txtCallMinNumber,
				3);
		saveData(chkCallConsumption, txtCallConsumptionNumber,
				4);
		saveData(chkSmsLimit, txtSmsLimitNumber,
				11);
		saveData(chkSmsTotal, txtSmsTotalNumber,
				5);
		saveData(chkSmsConsumption, txtSmsConsumptionValue,
				6);
		saveData(chkDataLimit, txtDataLimitNumber,
				12);
		saveData(chkDataTotal, txtDataTotalNumber,
				7);
		saveData(chkDataConsumption, txtDataConsumptionNumber,
				8);
		if (flagPermanence)
			saveData(chkPermanence, txtPermanceNumber,
					13);

		// The toast is shown once after all rows are written.
		ToastController.showToastShort(getBaseContext().getString(
				R.string.alert_saved));

		keyboardManager.hideSoftInputFromWindow(new View(this).getWindowToken(), 0);
		// Marked saved before finishing, so onBackPressed will not ask again.
		isSave = true;
		this.finish();
	}

	/**
	 * Method that is saved the data to represent in the user's screen
	 * 
	 * @param chk
	 *            CheckBox action
	 * @param txtValue
	 *            TextView view action
	 * @param typeAlert
	 *            Integer action
	 */
	private void saveData(CheckBox chk, TextView txtValue, int typeAlert) {
		// Finds one row's alert and stores its on/off state and quantity. A value label tagged
		// with a Limit id selects the alert by type and that limit; otherwise by type alone, with
		// -1 for both the limit and the plan id. Nothing is written when no alert matches.
		Alert alert;
		boolean keepOldValue = false;
		if (txtValue != null && txtValue.getTag() != null) {
			// The tag is parsed back from its text form; it holds the Limit id set by
			// loadLimitsOrPrices or load().
			Limit lim = Limit.doQuery().byId(Integer.parseInt(txtValue.getTag()
					.toString()));
			lim.refresh();
			alert = Alert.getAlertLimit(typeAlert, lim.getId(), -1);
		} else {
			alert = Alert.getAlertLimit(typeAlert, -1, -1);
		}

		if (alert != null) {
			long value = 0L;
			// The label is parsed with BigDecimal and longValue drops any fraction, so 12.9 gives
			// 12; text BigDecimal cannot parse throws NumberFormatException. A null or empty label
			// sets keepOldValue, which re-arms a checked alert and keeps its stored quantity.
			if(txtValue != null && txtValue.getText().length() > 0){
			BigDecimal qty = new BigDecimal(txtValue.getText().toString());
			value = qty.longValue();
			}else
				keepOldValue = true;
			if (chk.isChecked()) {
				// The alert is re-armed (status 1, notified 0) only when the box is checked and
				// the number changed, the label is empty or the alert was off. An unchanged alert
				// that is on keeps its notified flag. An unchecked box always sets status 0.
				if(keepOldValue || alert.getQuantity() != value || alert.getStatus() == 0){
					Timber.d("kiwi alert alert.getQuantity() %s", alert.getQuantity());
					Timber.d("kiwi alert value %s", value);
					alert.setStatus(1);
					alert.setNotified(0); // para que pueda ser notificado de nuevo
					// Type 13 is the permanence alert; re-arming it also sets up its alarm through
					// AlertUtils.
					if (typeAlert == 13)
						AlertUtils.createAlarmPermanenceIfAlertActivated(getBaseContext());
					// The box's tag string is the analytics label.
					this.trackAlertEvent(chk.getTag().toString());
				}
			} else {
				// Unchecked always means status 0; the quantity below is still replaced when the
				// label has text.
				alert.setStatus(0);
			}
			if(txtValue != null && txtValue.getText().length() > 0){
			alert.setQuantity(value);
			}
			alert.save();
		}
	}
	/**
	 * Method that is click the device's backward action button
	 * 
	 */
	@Override
	public void onBackPressed() {
		// With unsaved changes the dialog decides what happens; otherwise the normal back handling
		// runs and the back event is tracked.
		if (!isSave) {
			this.dataNotSaved();
		}else{
			super.onBackPressed();
			// Analytics
			AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_MisAvisos",
					"Click", "Boton_Retroceder");
			this.finish();
		}
	}

	/**
	 * This method loads the limits if they exist.
	 * 
	 * @param currentPlan
	 *            Actual plan.
	 * @param limitType
	 *            Type limit (Call, SMS, etc...)
	 */
	private void loadLimitsOrPrices(Plan currentPlan, int limitType) {
		
		// Fetches the plan's limits of one kind, with 1 for calls, 2 for SMS and 3 for data,
		// passing true as the first argument of getLimitsByType.
		List<Limit> listLimitsByType = (List<Limit>) currentPlan.getLimitsByType(true, limitType);
		String limitDesc = "";
		switch (limitType) {
		case 1:
			// Only the first two entries are considered. An unlimited entry is skipped but still
			// uses its index, so when the first entry is unlimited the first call row is not shown
			// here and only the second row is filled, from index 1.
			int size = listLimitsByType.size();
			if (size > 2)
				size = 2;
			for (int i = 0; i < size; i++) {
				if (!listLimitsByType.get(i).isUnlimited()) {// no guardo los ilimitados
					Limit limit = listLimitsByType.get(i);
					limit.refresh();
					listLimits.add(limit);
					switch (i) {
					case 0:
						if (!limit.isUnlimited()) {
							rlCallB.setVisibility(View.VISIBLE);
							// putLimitCall also creates the limit's alert when it is missing and
							// sets the save type of this row.
							limitDesc = putLimitCall(limit, i);
							tvCallBodyB.setText(limitDesc);
							txtCallLimitANumber.setTag(limit.getId());
						}
						break;
					case 1:
						if (!limit.isUnlimited()) {
							rlCallC.setVisibility(View.VISIBLE);
							limitDesc = putLimitCall(limit, i);
							tvCallBodyC.setText(limitDesc);
							txtCallLimitBNumber.setTag(limit.getId());
						}
						break;
					}
				}

			}

			break;
		case 2:
			// Skipped when a type 7 call limit was described, which is why the call pass must run
			// first. Only the first SMS limit counts; it is added and refreshed even when
			// unlimited, but its row appears only when it is limited.
			if (!limitNotShared && listLimitsByType.size() > 0) {
				Limit lim = listLimitsByType.get(0);
				listLimits.add(lim);
				lim.refresh();
				if (!lim.isUnlimited()) {// no muestro los ilimitados
					rlSmsBodyA.setVisibility(View.VISIBLE);
					limitDesc = putLimitSms(lim);
					tvSmsBodyA.setText(limitDesc);
					txtSmsLimitNumber.setTag(lim.getId());
				}
			}
			break;
		case 3:
			// Same handling as SMS for the first data limit, without the limitNotShared check.
			if (listLimitsByType.size() > 0) {
				Limit lim = listLimitsByType.get(0);
				listLimits.add(lim);
				lim.refresh();
				if (!lim.isUnlimited()) {// no muestro los ilimitados
					rlDataBodyA.setVisibility(View.VISIBLE);
					limitDesc = putLimitData(lim);
					tvDataBodyA.setText(limitDesc);
					txtDataLimitNumber.setTag(lim.getId());
				}
			}
			break;
		}

	}

	/**
	 * Method to put the limit of the view
	 * 
	 * @param limit
	 *            limit to put
	 * @param i
	 *            value of the call's limit
	 */
	private String putLimitCall(Limit limit, int i) {
		// Builds the text of a call limit row and makes sure a matching alert exists for this
		// limit and plan. With minutes above zero the alert type is 10; otherwise a destination
		// count above zero gives type 16, or 17 once limitNotShared is set. A carrier suffix is
		// appended in every case.
		String limitDesc = getBaseContext().getResources().getString(
				R.string.general_limit);

		if (limit.getMinutes() > 0) {
			limitDesc += " ";
			// Minutes are cast to int, so for 100 minutes with periodicity 2 the text reads the
			// limit word, 100, the minutes word, then the to and month words, lower-cased where
			// shown.
			limitDesc += String.valueOf((int) limit.getMinutes());
			limitDesc += " ";
			limitDesc += getString(R.string.general_minutes).toLowerCase();
			limitDesc += " ";

			// Periodicity 1 appends to plus day, 2 appends to plus month, 3 appends for plus call;
			// any other value adds nothing after the trailing space.
			switch (limit.getPeriodicity()) {
			case 1:
				limitDesc += getString(R.string.general_to);
				limitDesc += " ";
				limitDesc += getString(R.string.general_day).toLowerCase();
				break;
			case 2:
				limitDesc += getString(R.string.general_to);
				limitDesc += " ";
				limitDesc += getString(R.string.general_month).toLowerCase();
				break;
			case 3:
				limitDesc += getString(R.string.general_for);
				limitDesc += " ";
				limitDesc += getString(R.string.general_call).toLowerCase();
				break;
			}

			// i is the row index: 0 sets the save type of the first call row, 1 that of the
			// second. The alert is created only when none exists yet for this limit and plan.
			switch (i) {
			case 0:

				typeCallLimitB = 10;
				Alert alert = Alert.getAlertLimit(
						10,
						limit.getId(), currentPlan.getId());
				if (alert == null) {
					Alert.createAlertLimit(
							10,
							limit, currentPlan);// creo la alerta para que sea
												// marcada por defecto
				}

				break;
			case 1:

				typeCallLimitC = 10;
				Alert alertC = Alert.getAlertLimit(
						10,
						limit.getId(), currentPlan.getId());
				if (alertC == null) {
					Alert.createAlertLimit(
							10,
							limit, currentPlan);// creo la alerta para que sea
												// marcada por defecto
				}

				break;
			}// ./ fin of switch

		} else {
			// When minutes are 0 or less and destinations are 0 or less, no text beyond the label
			// and carrier is added, no alert is created and the row's save type keeps its earlier
			// value.
			if (limit.getDestinations() > 0) {// si es de limite llamada es por
												// destino
				limitDesc += " ";
				limitDesc += String.valueOf(limit.getDestinations());
				limitDesc += " ";

				// Type 1 appends the destinations word, type 7 sets limitNotShared and appends
				// min/sms, and any other type shows only the count.
				if (limit.getType() == 1) {

					limitDesc += getString(R.string.general_destinations);
					limitDesc += " ";

				}
				// si es el amigo por categoria de limite de sms se discrimina
				// podria ser x min o x sms lo que sea yo solo muestro(min/sms)
				else if (limit.getType() == 7) {
					// Nothing after this point resets the flag, so a call limit described later in
					// the same pass also uses type 17, and the SMS limit pass is skipped.
					limitNotShared = true;
					limitDesc += getString(R.string.general_min);
					limitDesc += "/";
					limitDesc += getString(R.string.general_sms);
				}

				switch (i) {
				case 0:

					if (!limitNotShared)
						typeCallLimitB = 16;
					else
						typeCallLimitB = 17;

					if (!limitNotShared) {
						Alert alert = Alert
								.getAlertLimit(
										16,
										limit.getId(), currentPlan.getId());
						if (alert == null) {
							Alert.createAlertLimit(
									16,
									limit, currentPlan);// creo la alerta para
														// que sea marcada por
														// defecto
						}
					} else {
						Alert alert = Alert.getAlertLimit(
								17,
								limit.getId(), currentPlan.getId());
						if (alert == null) {
							Alert.createAlertLimit(
									17,
									limit, currentPlan);// creo la alerta para
														// que sea marcada por
														// defecto
						}
					}

					break;
				case 1:

					if (!limitNotShared)
						typeCallLimitC = 16;
					else
						typeCallLimitC = 17;

					if (!limitNotShared) {
						Alert alert = Alert
								.getAlertLimit(
										16,
										limit.getId(), currentPlan.getId());
						if (alert == null) {
							Alert.createAlertLimit(
									16,
									limit, currentPlan);// creo la alerta para
														// que sea marcada por
														// defecto
						}
					} else {
						Alert alert = Alert.getAlertLimit(
								17,
								limit.getId(), currentPlan.getId());
						if (alert == null) {
							Alert.createAlertLimit(
									17,
									limit, currentPlan);// creo la alerta para
														// que sea marcada por
														// defecto
						}
					}

					break;
				}// ./ fin of switch
			}// ./ fin of if
		}// ./ fin of else

		// Carrier id -1 adds nothing, -4 appends to plus the rest word, and any other id refreshes
		// the carrier and appends to plus its name.
		switch (limit.getCarrierTo().getId()) {
		case -1:// no se añade operador
			break;
		case -4:// para los otros
			limitDesc += " ";
			limitDesc += getBaseContext().getResources().getString(
					R.string.general_to);
			limitDesc += " ";
			limitDesc += getBaseContext().getResources()
					.getString(R.string.general_rest).toLowerCase();
			break;
		default:
			limit.getCarrierTo().refresh();
			limitDesc += " ";
			limitDesc += getBaseContext().getString(R.string.general_to);
			limitDesc += " ";
			limitDesc += limit.getCarrierTo().getName();
			break;
		}

		return limitDesc;
	}

	/**
	 * Method to put the limit of the view
	 * 
	 * @param limit
	 *            limit to put
	 */
	private String putLimitSms(Limit limit) {
		// Text is the limit word, the SMS count and the sms word, each followed by a space; a type
		// 11 alert for this limit and the current plan is created when none exists.
		String limitDesc;
		limitDesc = getBaseContext().getResources().getString(
				R.string.general_limit);
		limitDesc += " ";
		limitDesc += String.valueOf(limit.getSms());
		limitDesc += " ";
		limitDesc += getString(R.string.general_sms);
		limitDesc += " ";

		Alert alert = Alert.getAlertLimit(
				11, limit.getId(),
				currentPlan.getId());
		if (alert == null) {
			Alert.createAlertLimit(
					11, limit,
					currentPlan);// creo la alerta para que sea marcada por
									// defecto
		}
		return limitDesc;
	}

	/**
	 * Method to put the limit of the view
	 * 
	 * @param limit
	 *            limit to put
	 */
	private String putLimitData(Limit limit) {
		// Builds the data limit text in GB or MB and creates a type 12 alert for this limit and
		// the current plan when none exists.
		String limitDesc;
		limitDesc = getBaseContext().getResources().getString(
				R.string.general_limit);
		limitDesc += " ";

		// For an amount Utils.isGB accepts, the figure is divided by 1024 before it is shown with
		// the GB word, so 2048 would show as 2048 / 1024 = 2; other amounts show as is with the MB
		// word.
		if (Utils.isGB(limit.getMb())) {
			limitDesc += (limit.getMb() / 1024);
			limitDesc += " ";
			limitDesc += getString(R.string.general_gb);
			limitDesc += " ";
		} else {
			limitDesc += limit.getMb();
			limitDesc += " ";
			limitDesc += getString(R.string.general_mb);
			limitDesc += " ";
		}
		Alert alert = Alert.getAlertLimit(
				12,
				limit.getId(), currentPlan.getId());
		if (alert == null) {
			Alert.createAlertLimit(
					12,
					limit, currentPlan);// creo la alerta para que sea marcada
										// por defecto
		}
		return limitDesc;
	}

	/**
	 * Method to get the plan
	 * 
	 * @return The plan
	 */
	private Plan getCurrentPlan(RelationLinePlan relationLinePlan) {
		// The plan is refreshed through the relation before it is returned and used for its limits
		// and id.
		relationLinePlan.getPlan().refresh();
		return relationLinePlan.getPlan();
	}

	/**
	 * Method to get the current relation between line and plan
	 * 
	 * @return current relation
	 */
	private RelationLinePlan getCurrentRelation() {
		// Reads the current relation again rather than reusing the one havePermanence looked at.
		return RelationLinePlan.getCurrent();
	}

	/**
	 * Gets EditText active.
	 * 
	 * @return EditText active.
	 */
	public EditText getEdtActive() {
		// The five active-row accessors are set together by setEditText and setNull; a null
		// EditText or CheckBox here means there is no open row to close.
		return edtActive;
	}

	/**
	 * Sets EditText active.
	 * 
	 * @param edt
	 *            EditText active.
	 */
	public void setEdtActive(EditText edt) {
		this.edtActive = edt;
	}

	/**
	 * Gets CheckBox active.
	 * 
	 * @return CheckBox active.
	 */
	public CheckBox getChkActive() {
		return chkActive;
	}

	/**
	 * Sets CheckBox active.
	 * 
	 * @param chk
	 *            CheckBox active.
	 */
	public void setChkActive(CheckBox chk) {
		this.chkActive = chk;
	}

	/**
	 * Gets TextView active.
	 * 
	 * @return TextView active.
	 */
	public TextView getTxtActive() {
		return txtActive;
	}

	/**
	 * Sets TextView active.
	 * 
	 * @param txt
	 *            TextView active.
	 */
	public void setTxtActive(TextView txt) {
		this.txtActive = txt;
	}

	/**
	 * Gets TextView active.
	 * 
	 * @return TextView Unit active.
	 */
	public TextView getTxtUnitActive() {
		return txtUnitActive;
	}

	/**
	 * Sets TextView active.
	 * 
	 * @param txt
	 *            TextView Unit active.
	 */
	public void setTxtUnitActive(TextView txt) {
		this.txtUnitActive = txt;
	}

	/**
	 * Gets ImageView active.
	 * 
	 * @return ImageView active.
	 */
	public ImageView getIcoActive() {
		return icoActive;
	}

	/**
	 * Sets ImageView active.
	 * 
	 * @param icoActive
	 *            ImageView active.
	 */
	public void setIcoActive(ImageView icoActive) {
		this.icoActive = icoActive;
	}
	
	public void dataNotSaved(){
        // The dialog cannot be dismissed without an answer; yes saves every row and finishes, no
        // finishes without writing anything.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.alert_dialog_alerts_not_saved))
               .setCancelable(false)
               .setPositiveButton(getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                       AlertActivity.this.save();
                       AlertActivity.this.finish();
                   }
               })
               .setNegativeButton(getString(R.string.general_no), new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                       AlertActivity.this.finish();

                   }
               });
        AlertDialog alert = builder.create();
        alert.show();	    
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flushes the Mixpanel tracker held by the app singleton as the screen is destroyed, so
        // queued events are sent.
        AppWePlan.getInstance().getMixpanelTracker().flush();
    }
}
