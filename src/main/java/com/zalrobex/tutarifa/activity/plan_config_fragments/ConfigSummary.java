/*
 * A fragment that forms the last step of a plan setup wizard. It shows the plan's quota, billing
 * day, commitment end date, discount, data used so far and contact and favourite counts, and lets
 * the user edit some of them inline. A start button in the host activity's layout builds a
 * PlanUserConfig from these views and passes it to the host activity. The host must implement
 * OnEditTextFocusChanged, and setPlanSelected must run before the view is created for the plan
 * values to load. State is shared through view tags: the pencil and tick tags on the image buttons
 * switch each field between display and edit mode, and the commitment text view's tag carries the
 * chosen date in milliseconds.
 */
package com.zalrobex.tutarifa.activity.plan_config_fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.crashlytics.android.Crashlytics;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.contacts_association.ContactAssociationActivity;
import com.zalrobex.tutarifa.activity.favorite_number_phone.FavoriteActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.controls.DatePickerDialogFragment;
import com.zalrobex.tutarifa.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.CarrierTo;
import com.zalrobex.tutarifa.models.Favorite;
import com.zalrobex.tutarifa.models.InternetData;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.PlanUserConfig;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.DecimalsInputFilter;
import com.zalrobex.tutarifa.utils.Utils;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

import org.joda.time.Interval;

import timber.log.Timber;

public class ConfigSummary extends Fragment {

	//Controls
	private Spinner spnBillingDay;
	/**
	 * Holds the quota as a formatted price including taxes, or zero when no plan was set.
	 */
	private TextView txtQuota;
	/**
	 * Its tag, not its text, is the commitment value read on start: Integer 0 when no valid date
	 * is chosen, otherwise a Long in epoch milliseconds.
	 */
	private TextView txtPermanence;
	private TextView txtDiscount;
	private TextView txtDiscountUnit;
	private TextView txtDataSpent;
	/**
	 * Tagged PENCIL or TICK so that openView knows whether a click should open or close the
	 * matching edit text.
	 */
	private ImageButton imbQuota;
	private ImageButton imbBillingDay;
	private ImageButton imbPermanence;
	private ImageButton imbDiscount;
	private ImageButton imbDataSpent;
	private EditText edtQuota;
	private RadioGroup rgDiscount;
	private RadioButton rbDiscountQuantity;
	private EditText edtDiscount;
	private EditText edtDataSpent;
	private Button btnStart;
	private TextView txtCarriersToLabel;
	private TextView txtCarriersToValue;
	private LinearLayout layCarriersToContainer;
	private ImageButton imbCarriersTo;
	/**
	 * Shows the soft keyboard when an edit text opens and hides it when the edit text closes.
	 */
	private InputMethodManager keyboardManager;
	private TextView txtFavoriteLabel;
	private ImageButton imbFavorite;
	private TextView txtFavoriteValue;
	
	//Constants
	private static final int PENCIL = 1;
	/**
	 * PENCIL marks a field in display mode, where a click opens its editor. TICK marks a field
	 * being edited, where a click closes it.
	 */
	private static final int TICK = 2;
	/**
	 * Stays null until setPlanSelected is called. Every plan-dependent step checks it, except the
	 * carrier and favourite screens, which are reachable only through views shown for a plan.
	 */
	private Plan planSelected;
	/**
	 * Set in onAttach and cast to OnInputsAcceptedListener when start is pressed.
	 */
	private Activity activity;
	
	/**
	 * Edit-text text right after the measured usage is loaded. It stays empty when there is no
	 * current plan or billing period, so in that case any text in the field counts as a user
	 * change.
	 */
	private String initialDataSpent = "";
	/**
	 * Counts spinner selection callbacks so the first one, raised by the spinner itself when first
	 * laid out, is not tracked as a user click.
	 */
	protected int timesPressedBillingDay = 0;
	/**
	 * Uses the default locale, so the contact and favourite counts get that locale's grouping
	 * separators.
	 */
	private NumberFormat numberFormat = NumberFormat.getInstance();
	
	
	/**
	 * Implemented by the host activity to receive the finished configuration. If the host does not
	 * implement it, the start button silently does nothing further.
	 */
	public interface OnInputsAcceptedListener{
		void onInputsAccepted(PlanUserConfig planConfigued);
	}
	
	/**
	 * Required of the host. onAttach casts to it without a check, so a host without it fails with
	 * ClassCastException when the fragment attaches.
	 */
	public interface OnEditTextFocusChanged{
		void onFocusChanged();
	}
	
	private OnEditTextFocusChanged onEditTextFocusChanged;
	
	/**
	 * Must be called before onCreateView. The quota, the carriers-to section and the discount
	 * currency are read from the plan only at that time.
	 */
	public void setPlanSelected(Plan selectedPlan) {
		planSelected = selectedPlan;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment8_final, container, false);
		AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AsistenteTarifa8");
		
		// initializeControls must come first because every later step uses the fields it assigns.
		// Zeros are written before the plan and usage loaders, which overwrite them only when they
		// find data.
		initializeControls(view);
		initializeNumberValues();
		loadBillingDaySpinner();
		loadPlanInfo();
		loadDataSpent();
		loadContactsAssociation();
		loadFavorites();
		
		return view;
	}

	/**
	 * Gives every numeric pair a zero baseline, so fields with no plan or usage data still show a
	 * parseable number.
	 */
	private void initializeNumberValues() {
		txtQuota.setText(Utils.formatNumberToTextView(0));
		edtQuota.setText(Utils.formatNumberToEditText(0));
		txtDiscount.setText(Utils.formatNumberToTextView(0));
		edtDiscount.setText(Utils.formatNumberToEditText(0));
		txtDataSpent.setText(Utils.formatNumberToTextView(0));
		edtDataSpent.setText(Utils.formatNumberToEditText(0));
	}

	private void initializeControls(View view) {
		// getActivity() is already valid here because onCreateView runs after onAttach.
		keyboardManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		layCarriersToContainer = (LinearLayout) view.findViewById(R.id.lay_carriers_to_container);
		imbCarriersTo = (ImageButton) view.findViewById(R.id.imb_carriers_to);
		txtCarriersToLabel = (TextView) view.findViewById(R.id.txt_carriers_to);
		txtCarriersToValue = (TextView) view.findViewById(R.id.txt_carriers_to_value);
		imbFavorite = (ImageButton) view.findViewById(R.id.imb_favorite);
		txtFavoriteLabel = (TextView) view.findViewById(R.id.txt_favorite);
		txtFavoriteValue = (TextView) view.findViewById(R.id.txt_favorite_value);
		
		//Quota Section
		txtQuota = (TextView) view.findViewById(R.id.txt_quota_value);
		TextView txtQuota_label = (TextView) view.findViewById(R.id.txt_quota);
		Utils.upperCaseStrings(txtQuota_label);
		
		//Billing Day Section
		spnBillingDay = (Spinner) view.findViewById(R.id.spn_billing_day_value);
		TextView txtBillingDay_label = (TextView) view.findViewById(R.id.txt_billing_day);
		Utils.upperCaseStrings(txtBillingDay_label);
		
		//Permanence Section
		txtPermanence = (TextView) view.findViewById(R.id.txt_permanence_value);
		TextView txtPermanence_label = (TextView) view.findViewById(R.id.txt_permanence);
		Utils.upperCaseStrings(txtPermanence_label);
		// Integer 0 means no commitment. The start button converts the tag to a long through
		// toString, which works for both Integer and Long.
		txtPermanence.setTag(Integer.valueOf(0));
		
		//Discount Section
		txtDiscount = (TextView) view.findViewById(R.id.txt_discount_value);
		TextView txtDiscount_label = (TextView) view.findViewById(R.id.txt_discount);
		Utils.upperCaseStrings(txtDiscount_label);
		txtDiscountUnit = (TextView) view.findViewById(R.id.txt_discount_unit);
		
		//Data Spent Section
		txtDataSpent = (TextView) view.findViewById(R.id.txt_data_spent_value);
		TextView txtDataSpende_label = (TextView) view.findViewById(R.id.txt_data_spent);
		Utils.upperCaseStrings(txtDataSpende_label);
		
		// The click handlers wired here refer to edit texts that are assigned only a few lines
		// below. This works because a click can only arrive after this method returns.
		initializeImageButtonQuota(view);
		initializeImageButtonBillingDay(view);
		initializeImageButtonPermanence(view);
		initializeImageButtonDiscount(view);
		initializeImageButtonDataSpent(view);
		initializeImageButtonCarriersTo();
		initializeImageButtonFavorite();
		initializeEditTextQuota(view);
		initializeEditTextDiscount(view);
		initializeEditTextDataSpent(view);
		initializeRadioButtons(view);
		// The start button is looked up in the activity's view tree, not in this fragment's
		// layout.
		initializeButtonStart(view);	
	}
	

	
	private void initializeImageButtonQuota(View view) {
		imbQuota = (ImageButton) view.findViewById(R.id.imb_quota);
		imbQuota.setTag(PENCIL);
		imbQuota.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openView(edtQuota, txtQuota, imbQuota);
				AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa8", "Click", "Boton_AsistenteDeTarifa8_Cuota");
			}
		});
	}
	
	/**
	 * Reads the tag to decide the direction: PENCIL opens the editor and TICK closes it. A missing
	 * or unknown tag leaves the field unchanged.
	 */
	protected void openView(EditText edt, TextView txt, ImageButton imb){
		int typeTag = -1;
        if (imb.getTag()!=null) {
            typeTag = (Integer) imb.getTag();
        }
        switch (typeTag) {
            case PENCIL:
                showEditTextHideTextView(edt, txt, imb);
                break;
            case TICK:
                hideEditTextShowTextView(edt, txt, imb);
                break;
            default:;
        }
	}
	
	/**
	 * Hidden because the billing day is edited directly through the spinner.
	 */
	private void initializeImageButtonBillingDay(View view) {
		imbBillingDay = (ImageButton) view.findViewById(R.id.imb_billing_day);
		imbBillingDay.setVisibility(View.GONE);
	}
	
	/**
	 * Opens a date picker seeded with today's date. The chosen date is validated and stored in
	 * txtPermanence's text, tag and error state.
	 */
	private void initializeImageButtonPermanence(View view) {
		imbPermanence = (ImageButton) view.findViewById(R.id.imb_permanence);
		imbPermanence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captured by the listener below, so it keeps the time of day from when the button
				// was clicked and only its year, month and day are replaced.
				final Calendar mCalendar = Calendar.getInstance();
                Bundle args = new Bundle();
                int year = mCalendar.get(Calendar.YEAR);
                int month = mCalendar.get(Calendar.MONTH);
                int day = mCalendar.get(Calendar.DAY_OF_MONTH);
                args.putInt("Year", year);
                args.putInt("Month", month);
                args.putInt("Day", day);
                DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
                datePickerDialogFragment.setArguments(args);
				datePickerDialogFragment.setListener(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						
						mCalendar.set(Calendar.YEAR, year);
						mCalendar.set(Calendar.MONTH, monthOfYear);
						mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	                    Calendar calToday = Calendar.getInstance();
	                    // The chosen date is rejected when the current instant is later than it.
	                    // Because calToday is read after mCalendar, picking today's date also
	                    // lands here, so only future days pass.
	                    if(calToday.compareTo(mCalendar) == 1){
	                    	txtPermanence.setText("");
	        				// Resetting the tag to 0 ensures a rejected date is never sent as the
	        				// commitment.
	        				txtPermanence.setTag(Integer.valueOf(0));
	        				txtPermanence.setError(getString(R.string.plan_conf_permanence_error_current_date));
	        				Toast.makeText(getActivity(), R.string.plan_conf_permanence_error_current_date, Toast.LENGTH_LONG).show();
	                    }
	                    else{
	                    	txtPermanence.setText(DateUtils.MsToDateFormat(mCalendar.getTimeInMillis(), DateUtils.DATE_FORMAT_DDMMYYYY));
							// Stores the epoch milliseconds that the start button later reads as
							// the commitment.
							txtPermanence.setTag(mCalendar.getTimeInMillis());
							txtPermanence.setError(null);
	                    }
						
						
					}
				});
				datePickerDialogFragment.show(getActivity().getSupportFragmentManager(), null);
				AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa8", "Click", "Boton_AsistenteDeTarifa8_Permanencia");
				
				
			}
		});
	}
	
	private void initializeImageButtonDiscount(View view) {
		imbDiscount = (ImageButton) view.findViewById(R.id.imb_discount);
		imbDiscount.setTag(PENCIL);
		imbDiscount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openView(edtDiscount, txtDiscount, imbDiscount);
				AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa8", "Click", "Boton_AsistenteDeTarifa8_Descuento");
			}
		});
	}
	
	private void initializeImageButtonDataSpent(View view) {
		imbDataSpent = (ImageButton) view.findViewById(R.id.imb_data_spent);
		imbDataSpent.setTag(PENCIL);
		imbDataSpent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openView(edtDataSpent, txtDataSpent, imbDataSpent);
				AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa8", "Click", "Boton_AsistenteDeTarifa8_Datos");
			}
		});
	}
	
	private void initializeEditTextQuota(final View view) {
		edtQuota = (EditText) view.findViewById(R.id.edt_quota);
		edtQuota.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
	        public boolean onEditorAction(TextView v, int actionId,
	                KeyEvent event) {
	            // Done closes the editor. Returning false lets the input method still apply its
	            // default Done handling.
	            if(actionId == EditorInfo.IME_ACTION_DONE){
	            	hideEditTextShowTextView(edtQuota, txtQuota, imbQuota);
	            }
	            
	            return false;
	        }
		});
		edtQuota.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The typed value is normalised when the field loses focus. The host is told about
				// every focus change, whether focus was gained or lost.
				if(!hasFocus){
					dataFromNumericEditTextToTextView((EditText) v, txtQuota);
				}
				onEditTextFocusChanged.onFocusChanged();
			}
		});
	}
	
	/**
	 * Hides the edit text and shows the value in the text view. Empty input shows zero and leaves
	 * the edit text empty. Parseable input such as "12.5" is reformatted into both views. Input
	 * that Double.parseDouble rejects, such as "1,5", resets both views to zero.
	 */
	private void dataFromNumericEditTextToTextView(EditText edtFrom, TextView txtTo){
		edtFrom.setVisibility(View.GONE);
		if(edtFrom.getText().length()==0){
			txtTo.setText(Utils.formatNumberToTextView(0));
		}else{
			try {
				double numero = Double.parseDouble(edtFrom.getText().toString());
				txtTo.setText(Utils.formatNumberToTextView(numero));
				edtFrom.setText(Utils.formatNumberToEditText(numero));
			} catch (NumberFormatException e) {
				txtTo.setText(Utils.formatNumberToTextView(0));
				edtFrom.setText(Utils.formatNumberToEditText(0));
			}
		}
		txtTo.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Switches the icon and tag to TICK so the next click on the same button closes the editor.
	 */
	private void showEditTextHideTextView(EditText edtToShow, TextView txtToHide, ImageButton ico){
		ico.setImageResource(R.drawable.ico_alert_checked);
		ico.setTag(TICK);
		txtToHide.setVisibility(View.GONE);
		edtToShow.setVisibility(View.VISIBLE);
		edtToShow.requestFocus();
		keyboardManager.showSoftInput(edtToShow, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Despite the parameter names, this hides edtToShow and shows txtToHide. It restores the
	 * pencil icon and tag and closes the keyboard using the edit text's window token.
	 */
	private void hideEditTextShowTextView(EditText edtToShow, TextView txtToHide, ImageButton ico){
		ico.setImageResource(R.drawable.ico_edit);
		ico.setTag(PENCIL);
		txtToHide.setVisibility(View.VISIBLE);
		edtToShow.setVisibility(View.GONE);
		edtToShow.requestFocus();
		keyboardManager.hideSoftInputFromWindow(edtToShow.getWindowToken(), 0);
	}

	private void initializeEditTextDiscount(final View view) {
		edtDiscount = (EditText) view.findViewById(R.id.edt_discount);
		edtDiscount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
	        public boolean onEditorAction(TextView v, int actionId,
	                KeyEvent event) {
	            if(actionId == EditorInfo.IME_ACTION_DONE){
	            	hideEditTextShowTextView(edtDiscount, txtDiscount, imbDiscount);
	            }
	            
	            return false;
	        }
		});
		// Same flow as the quota field: Done closes the editor, and losing focus normalises the
		// number.
		edtDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					dataFromNumericEditTextToTextView((EditText) v, txtDiscount);
				}
				onEditTextFocusChanged.onFocusChanged();
			}
		});
	}
	
	private void initializeEditTextDataSpent(final View view) {
		edtDataSpent = (EditText) view.findViewById(R.id.edt_data_spent);
		// Limits how many digits may be typed before and after the decimal point, using counts
		// from integer resources.
		edtDataSpent.setFilters(new DecimalsInputFilter[] { new DecimalsInputFilter(getResources().getInteger(R.integer.general_edt_before_decimals),
				getResources().getInteger(R.integer.general_edt_after_decimals)) });
		edtDataSpent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
	        public boolean onEditorAction(TextView v, int actionId,
	                KeyEvent event) {
	            if(actionId == EditorInfo.IME_ACTION_DONE){
	            	hideEditTextShowTextView(edtDataSpent, txtDataSpent, imbDataSpent);
	            }
	            
	            return false;
	        }
		});
		edtDataSpent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					dataFromNumericEditTextToTextView((EditText) v, txtDataSpent);
				}
				onEditTextFocusChanged.onFocusChanged();
			}
		});
	}
	
	/**
	 * Switches the discount unit label between the percentage string and the plan country's
	 * currency. Without a plan the currency label is left empty.
	 */
	private void initializeRadioButtons(View view) {
		rgDiscount = (RadioGroup) view.findViewById(R.id.rgDiscount);
		rgDiscount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_discount_percentage:
						txtDiscountUnit.setText(R.string.general_percentage);
						break;
					case R.id.rb_discount_quantity:
						String currency = "";
						if(planSelected != null){
							currency = planSelected.getCountry().getCurrency();
						}
						txtDiscountUnit.setText(currency);
						break;
					default:
						break;
				}
			}
		});
		// Only this button is read on start. Any other state of the group is treated as a
		// percentage discount.
		rbDiscountQuantity = (RadioButton) view.findViewById(R.id.rb_discount_quantity);
	}
	
	private void initializeButtonStart(View view) {
		btnStart = (Button) getActivity().findViewById(R.id.btn_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlanUserConfig planConfigued = new PlanUserConfig();
				if(planSelected != null){
					// An empty quota is replaced by "0" so that parseDouble receives a number.
					if(TextUtils.isEmpty(edtQuota.getText())){
						edtQuota.setText(String.valueOf(0));
					}
					// The quota is shown with taxes (see loadPlanInfo), so taxes are removed again
					// before storing.
					planConfigued.setQuota(Utils.priceWithoutTaxes(Double.parseDouble(edtQuota.getText().toString()), planSelected.getCountry()));
					// Spinner positions are zero-based and days start at 1: position 0 stores day
					// 1 and position 30 stores day 31.
					planConfigued.setBillingDay(spnBillingDay.getSelectedItemPosition()+1);
					planConfigued.setPermanence(Long.valueOf(txtPermanence.getTag().toString()));
					//Si el descuento en cantidad esta seleccionado
					if(rbDiscountQuantity.isChecked()){
						planConfigued.setDiscountQuantity(Utils.priceWithoutTaxes(Utils.formatNumberWithoutThousandSeparator(edtDiscount.getText().toString()), planSelected.getCountry()));
						planConfigued.setDiscountPercentage(0);
					}else{
						planConfigued.setDiscountPercentage(Utils.formatNumberWithoutThousandSeparator(edtDiscount.getText().toString()));
						planConfigued.setDiscountQuantity(0);
					}

					// Data spent is set only when the user changed the measured value. Otherwise
					// PlanUserConfig keeps its default.
					if(!initialDataSpent.equals(edtDataSpent.getText().toString())){
						planConfigued.setDataSpent(Utils.formatNumberWithoutThousandSeparator(edtDataSpent.getText().toString()));
					}
					
					AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa8", "Click", "Boton_AsistenteDeTarifa8_Iniciar_Weplan");
					MixpanelTrack.Builder mixPanelBuilder = new MixpanelTrack.Builder()
							.event(MixpanelTrack.Events.START_WEPLAN)
							.addImei()
							.addCurrentWeplanGender()
							.addCurrentWeplanBirthday()
							.addCurrentCountry()
							.addCurrentCarrier()
							.addCurrentPlan()
							.addCurrentWeplanEmail();
					AnalyticUtils.trackEventInMixpanel(mixPanelBuilder.build());
					// A host that does not implement the listener causes a ClassCastException,
					// which is swallowed, so nothing happens.
					try{
						((OnInputsAcceptedListener) activity).onInputsAccepted(planConfigued);
					}catch (ClassCastException e) { }
				}else{
					// Without a plan no configuration is sent. The problem is logged, and it is
					// reported to Crashlytics only when the app is not in debug mode.
					Timber.e("planSelected is not defined here!!");
					if(!AppWePlan.debug){
						Crashlytics.log("planSelected is not defined here, something is wrong...");
					}
				}
			}
		});
	}
	
	/**
	 * Fills the spinner with 31 labels, one for each day from 1 to 31, formatted with
	 * general_day_x.
	 */
	private void loadBillingDaySpinner() {
		String[] arrayDays = new String[31];
		for (int i = 0; i < 31; i++) {
			arrayDays[i] = String.format(getString(R.string.general_day_x), i+1);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrayDays);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnBillingDay.setAdapter(adapter);
		spnBillingDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	// The first callback comes from the spinner's initial selection, not the user, so
		    	// analytics tracking starts with the second callback.
		    	if(timesPressedBillingDay>0){
		    		AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa8", "Click", "Boton_AsistenteDeTarifa8_Fecha");
		    	}
		    	timesPressedBillingDay++;
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
	}
	
	/**
	 * Shows the plan quota with taxes added, both formatted as a price in the text view and as a
	 * bare number in the edit text.
	 */
	private void loadPlanInfo() {
		if(planSelected != null){
			txtQuota.setText(Utils.formatPrice(Utils.priceWithTaxes(planSelected.getQuota(),
					planSelected.getCountry()), true, planSelected.getCountry()));
			edtQuota.setText(Utils.formatNumberToEditText(Utils.priceWithTaxes(planSelected.getQuota(),
					planSelected.getCountry())));
		}
	}
	
	/**
	 * Sums mobile bytes sent and received over the current billing period and shows the total in
	 * megabytes. For example, 3145728 bytes in total becomes 3.0. Nothing changes when there is no
	 * current plan or billing period.
	 */
	private void loadDataSpent() {
		Plan planFound = WeplanAccount.getCurrentPlan();
		if (planFound != null) {
			Interval billingInterval = RelationLinePlan.getCurrentBillingPeriod();
			if (billingInterval != null) {
				double sum_mbytes_sent = InternetData.sumBytes("mobile_sent", billingInterval);
				double sum_mbytes_received = InternetData.sumBytes("mobile_received", billingInterval);
				// Bytes to megabytes, rounded to two decimals
				txtDataSpent.setText(Utils.formatNumberToTextView(Utils.round(((sum_mbytes_sent + sum_mbytes_received) / 1048576.0),
						2)));
				edtDataSpent.setText(Utils.formatNumberToEditText(Utils.round(((sum_mbytes_sent + sum_mbytes_received) / 1048576.0),
						2)));
				// Saved as the baseline that start compares against to detect a user edit.
				initialDataSpent = edtDataSpent.getText().toString();
			}
		}
	}
	
	/**
	 * Runs before onCreateView, so the keyboard lookup and focus callbacks can rely on this
	 * activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		onEditTextFocusChanged = (OnEditTextFocusChanged) activity;
	}
	
	/**
	 * The carriers-to section is shown only for plans that depend on carriers-to or are
	 * Portuguese. It shows how many CarrierTo rows exist. Calling this again refreshes the count,
	 * but the warning dialog is shown at most once per fragment instance.
	 */
	public void loadContactsAssociation(){
		if(planSelected != null &&
				(planSelected.isDependingOnCarriersTo()
					|| planSelected.isPortuguese())){
			showDialogIfDependingCarriersTo();
			layCarriersToContainer.setVisibility(View.VISIBLE);
			String textCarriersToLabel = txtCarriersToLabel.getText().toString();
			if(!TextUtils.isEmpty(textCarriersToLabel)){
				txtCarriersToLabel.setText(textCarriersToLabel.toUpperCase());
			}
			// Counts rows across all carriers-to, not only those of the selected plan.
			txtCarriersToValue.setText(numberFormat.format(CarrierTo.countRows()));
		}else{
			layCarriersToContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Upper-cases the label and shows the current number of Favorite rows. Calling this again
	 * re-reads the count.
	 */
	public void loadFavorites(){
		txtFavoriteLabel.setText(txtFavoriteLabel.getText().toString().toUpperCase());
		txtFavoriteValue.setText(numberFormat.format(Favorite.countRows()));
	}
	
	private void initializeImageButtonCarriersTo() {
		imbCarriersTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContactAssociationActivity();
			}
		});
	}
	
	private void initializeImageButtonFavorite() {
		imbFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFavoriteActivity();
				AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa8", "Click", "Boton_AsistenteDeTarifa8_NumerosFavoritos");
			}
		});
	}
	
	/**
	 * Opens the contact association screen for the first carrier the plan's limits depend on. If
	 * there is none, it falls back to the plan's own carrier. The result arrives with request code
	 * 2.
	 */
	private void openContactAssociationActivity(){
		BaseActivity baseActivity = (BaseActivity) getActivity();
		Carrier carrierToDependence = getFirstCarrierToDependence();
		if(carrierToDependence == null){
			carrierToDependence = planSelected.getCarrier();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("carrierId", carrierToDependence.getId());
		baseActivity.openActivityForResult(ContactAssociationActivity.class, bundle, 2);
		Animations.activityTransitionUpInNoAlphaDownNoAnimation(getActivity());
	}
	
	/**
	 * Passes the plan as a parcelable. The result arrives with request code 3.
	 */
	private void openFavoriteActivity(){
		Bundle bundle = new Bundle();
		bundle.putParcelable("plan", planSelected);
		BaseActivity baseActivity = (BaseActivity) getActivity();
		baseActivity.openActivityForResult(FavoriteActivity.class, bundle, 3);
		Animations.activityTransitionUpInNoAlphaDownNoAnimation(getActivity());
	}
	
	/**
	 * Sorts the plan's limits before collecting their carriers, so the sort order decides which
	 * carrier comes first. Returns null when the carrier list is null or empty.
	 */
	private Carrier getFirstCarrierToDependence() {
		Carrier carrierToDependence = null;
		List<Limit> listLimits = planSelected.getLimits(false);
		listLimits = Limit.sortLimitsForCarrierToDependence(listLimits);
		List<Carrier> listCarriers = Carrier.getListOfCarrierToDependence(listLimits);
		if(listCarriers != null && listCarriers.size() > 0){
			carrierToDependence = listCarriers.get(0);
		}
		return carrierToDependence;
	}
	
	/**
	 * Ensures the warning dialog appears at most once per fragment instance, even if
	 * loadContactsAssociation runs again.
	 */
	private boolean isAlreadyShowDialogDependingCarriersTo = false;
	private void showDialogIfDependingCarriersTo() {
		if(!isAlreadyShowDialogDependingCarriersTo){
			isAlreadyShowDialogDependingCarriersTo = true;
			//Mostrar el diálogo que informa que es necesario indicar las correspondencias del plan seleccionado
			if (planSelected.isDependingOnCarriersTo()) {
				Timber.d("OnViewCreated is plan depending CarriersTo");
				List<Carrier> listCarriers = Carrier.getListOfCarrierToDependence(planSelected.getLimits(false));
				//En el texto se mostrarán todas las empresas a las que se tienen que asociar ejemplo: Movistar, Orange, xfera y Vodafone
				String carriers = TextUtils.join(", ", listCarriers);
				String dialogBody = getString(R.string.plan_conf_carrier_to_found, carriers);
				//Mostramos el diálogo con el texto
				DialogsCenter.with(getActivity())
					.warningMessage()
					.setBody(dialogBody)
					.show();
			}
		}
	}

}
