/*
 * Runs a step-by-step wizard in which the user answers country, carrier, contract type, plan type,
 * ADSL, minutes and data questions, and the plan list narrows after each answer until one plan is
 * chosen and configured. Each answer goes into two PlanQuestions objects. planQuestions filters
 * the plans shown, while planQuestionsAux probes whether a later question has only one possible
 * answer; if it does, that step is answered automatically. Steps are fragments replaced on a back
 * stack, and currentFragment, the chips row and the answers in planQuestions move together forward
 * and back. A chosen plan leads to a summary step whose accepted inputs are saved as a new
 * line-plan relation, while an unknown plan or unsupported country saves plan -2 instead.
 */
package com.zalrobex.tutarifa.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.plan_config_fragments.ChoosePlanActivity;
import com.zalrobex.tutarifa.activity.plan_config_fragments.ConfigADSL;
import com.zalrobex.tutarifa.activity.plan_config_fragments.ConfigCarrier;
import com.zalrobex.tutarifa.activity.plan_config_fragments.ConfigContractType;
import com.zalrobex.tutarifa.activity.plan_config_fragments.ConfigCountry;
import com.zalrobex.tutarifa.activity.plan_config_fragments.ConfigMegas;
import com.zalrobex.tutarifa.activity.plan_config_fragments.ConfigMinutes;
import com.zalrobex.tutarifa.activity.plan_config_fragments.ConfigPlanType;
import com.zalrobex.tutarifa.activity.plan_config_fragments.ConfigSummary;
import com.zalrobex.tutarifa.activity.plan_config_fragments.LoadPlansAdapterAsynctask;
import com.zalrobex.tutarifa.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.activity.weplan.adapters.PlanConfigAdapter;
import com.zalrobex.tutarifa.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.controls.ProgressBarIndicator;
import com.zalrobex.tutarifa.dialogs.DialogWarning;
import com.zalrobex.tutarifa.models.Alert;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.CountryCode;
import com.zalrobex.tutarifa.models.Discount;
import com.zalrobex.tutarifa.models.InternetData;
import com.zalrobex.tutarifa.models.Line;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.PlanQuestions;
import com.zalrobex.tutarifa.models.PlanUserConfig;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.notifications.ToastController;
import com.zalrobex.tutarifa.service.ComparisonService;
import com.zalrobex.tutarifa.service.SendDataToSC;
import com.zalrobex.tutarifa.task.BillingProcess;
import com.zalrobex.tutarifa.utils.AlertUtils;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Each step's answer arrives through the fragment listener callbacks implemented here, and the
 * sliding search panel reports its state through the panel callbacks at the end.
 */
public class PlanConfigActivity extends BaseActivity implements ConfigCountry.OnCountrySelectedListener,
		ConfigCountry.OnNoWeplanCountrySelectedListener, ConfigCarrier.OnCarrierSelectedListener,
		ConfigContractType.OnContractTypeSelectedListener, ConfigPlanType.OnPlanTypeSelectedListener,
		ConfigADSL.OnADSLTypeSelectedListener, ConfigMinutes.OnMinutesSelectedListener,
		ConfigMegas.OnDataSelectedListener, ConfigSummary.OnInputsAcceptedListener,
		DialogWarning.OnDialogWarningActions, ConfigSummary.OnEditTextFocusChanged,
		SlidingUpPanelLayout.PanelSlideListener {

	/**
	 * Intent extra giving the step index to open at; getParams_2 walks forward to it, and a
	 * missing value reads as 0, the country step.
	 */
	public static final String EXTRA_FIRST_FRAGMENT = "first_fragment";
	/**
	 * Intent extra with the plan id the user had before; -1 and -2 make the close button ask about
	 * an unknown plan instead of returning home.
	 */
	public static final String EXTRA_PREVIOUS_PLAN_ID = "previous_plan_id";
	
    /**
     * Step indices in wizard order; nextFragment adds one and updateProgress divides by
     * MAX_FRAGMENTS_CONFIG - 1, so the values must stay consecutive from 0 to 7.
     */
    public static final int FRAGMENT_COUNTRY = 0;
    public static final int FRAGMENT_CARRIER = 1;
    public static final int FRAGMENT_CONTRACT = 2;
    public static final int FRAGMENT_PLAN = 3;
    public static final int FRAGMENT_ADSL = 4;
    public static final int FRAGMENT_MINUTES = 5;
    public static final int FRAGMENT_MEGAS = 6;
    public static final int FRAGMENT_FINAL = 7;

    /**
     * Request code for ChoosePlanActivity; onActivityResult reads the chosen id from the id_plan
     * extra.
     */
    private final static int REQUEST_FROM_CHOOSE_PLAN_ACTIVITY = 1;
    /**
     * An OK result with either of these public request codes makes onActivityResult reload
     * favorites or contact associations in the summary fragment, if one exists.
     */
    public final static int REQUEST_FROM_FAVORITE_ACTIVITY = 3;
    public final static int REQUEST_FROM_CONTACT_ASSOCIATION_ACTIVITY = 2;
    /**
     * Number of steps, one more than FRAGMENT_FINAL.
     */
    private static final int MAX_FRAGMENTS_CONFIG = 8;

    private LinearLayout layChips;
    private ProgressBarIndicator linePageIndicator;
    private TextView txtProgressCompleted;
    private TextView txtInfo;
    private RelativeLayout rlayStatus;
    private View separatorChips;

    private LinearLayout laySearchPlans;

    private ListView lvPlans;

    private EditText edtSearchPlan;

    private PlanConfigAdapter planAdapter;

    private SlidingUpPanelLayout searchPlanSlidingUpPanel;
    /**
     * Height of txtInfo once it has been laid out, recorded by getTextViewInfoHeight and used to
     * expand it again when the user returns to the country step.
     */
    private int infoTextViewHeight = 0;

    /**
     * Index of the step on screen; goToFragment and goBack update it together with the progress
     * indicator.
     */
    private int currentFragment = FRAGMENT_COUNTRY;
    /**
     * Stays -1 until getParams_2 reads the starting step from the intent, so the skip ahead runs
     * only once.
     */
    private int firstFragment = -1;

    /**
     * Set when a plan is picked in the search list; onPanelCollapsed then moves to the summary
     * step and clears it.
     */
    private boolean mustCollapseAndHide = false;

    /**
     * Step to return to on the next goBack past the contract step; set when a plan is picked, and
     * FRAGMENT_COUNTRY (0) means step back one at a time.
     */
    private int lastFragment = FRAGMENT_COUNTRY;

    private Button btnStart;
    /**
     * Carrier used to build the search adapter; goBack clears it, and it is filled from the first
     * filtered plan when a search starts without one.
     */
    private Carrier selectedCarrier;
    /**
     * Plan chosen in this wizard; once set, updatePlans shows its name instead of a plan count.
     */
    private Plan selectedPlan;

	private LinearLayout layPlanContainer;

    /**
     * Answers that filter the plan list; every chip corresponds to one input here, and
     * removeLastChip removes both together.
     */
    private PlanQuestions planQuestions = new PlanQuestions();
    /**
     * Copy of the answers used for probing: the check methods set a candidate value, query plans,
     * then undo it with removeLastInput.
     */
    private PlanQuestions planQuestionsAux = new PlanQuestions();

    /**
     * Text of each chip, in the order the answers were given.
     */
    private List<String> chips = new ArrayList<String>();

	private InputMethodManager keyboardManager;

	/**
	 * Plans from the last updatePlans query that found any; handed to the search adapter and
	 * ChoosePlanActivity, and searched by setSelectedPlan.
	 */
	private ArrayList<Plan> plansFiltered = new ArrayList<Plan>();

	/**
	 * Stays -1 until read from the intent; if the extra is absent, getInt gives 0.
	 */
	private int previousPlanId = -1;

	private TextView txtPlans;

	private TextView txtCarrier;

	private ImageButton imbCarrier;

    private TextView txtTitle;

    private ImageView imgShare;

    private ImageView imgClose;

    private View actionBarCustom;

    private Button btnUnknownPlan;

    /**
     * Country of the device identity when the activity started, written back by restoreCountry.
     */
    private Country countryAux;

	/**
	 * Summary fragment from the latest loadCurrentFragment call for FRAGMENT_FINAL; null until the
	 * summary has been built.
	 */
	private ConfigSummary configSummaryFragment;

	/**
	 * True until the carrier label's next click is tracked; each carrier pick sets it again, so
	 * each visit is tracked once.
	 */
	private boolean 
	haveTrackEvent = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_config);
		
		// Captured before any step can call saveCountrySelection, so restoreCountry has the
		// starting country.
		if(RelationWeplanDeviceIdentity.getCurrent() != null) {
			
			countryAux = Country.getCountryByISO(RelationWeplanDeviceIdentity.getCurrent().getCountryIso());
		}
		
		// Views must exist before updateProgress and goToFragment touch them.
		initializeControls();
		initializeActionBar();
		initializeProgressIndicator();

		// The country step is always shown first; getParams_2 may then advance past it.
		goToFragment(currentFragment);
		getTextViewInfoHeight();

		// Runs after the first fragment is committed, so the skip loop puts later steps on top of
		// it in the back stack.
		getParams_2();
		checkCurrentPlanCustomized();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The newly picked country is kept only when the user reached the summary with a known
		// plan; in every other case, including plan -2, the device identity gets countryAux back.
		if ((currentFragment != FRAGMENT_FINAL)
				|| (selectedPlan != null && selectedPlan.isUnknownPlan())) {
			restoreCountry();
		}
	}

	private void checkCurrentPlanCustomized() {
		if (isCurrentPlanCustomized()) {
			showAdviceToUser();
		}
	}

	private boolean isCurrentPlanCustomized() {
		boolean haveCurrentPlanCustomized = false;
		RelationLinePlan currentRelation = RelationLinePlan.getCurrent();
		// Only a custom plan id above zero counts; with no current relation the answer is false.
		if ((currentRelation != null) && (currentRelation.getIdCustomPlan() > 0)) {
			haveCurrentPlanCustomized = true;
		}
		return haveCurrentPlanCustomized;
	}
	
	/**
	 * Plain informational dialog; its only button dismisses it and the wizard carries on.
	 */
	private void showAdviceToUser() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PlanConfigActivity.this);
		builder.setNeutralButton(R.string.general_accept, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).setTitle(R.string.general_new_version).setMessage(R.string.plan_conf_custom_plan);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Reads the starting step and the previous plan id from the intent extras once each, guarded
	 * by their -1 initial values.
	 */
	private void getParams_2() {

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (firstFragment == -1) {
			if (extras != null) {
				firstFragment = extras.getInt(EXTRA_FIRST_FRAGMENT);

				boolean isWeplanCountry = true;

				// Skip ahead to the requested step; stop when the device country is not supported
				while ((currentFragment < firstFragment) && isWeplanCountry) {

					// Entering the carrier step needs a country, because loadCurrentFragment
					// passes planQuestions' ISO code to ConfigCarrier, so it is taken from the
					// device identity here. Example: firstFragment 3 with a supported country
					// steps from 0 to 1 here, then to 2 and 3 below. If the country is not known,
					// the loop stops on the country step so the user picks one.
					if ((currentFragment + 1) < MAX_FRAGMENTS_CONFIG
							&& (currentFragment + 1) == FRAGMENT_CARRIER) {

						RelationWeplanDeviceIdentity currentRelation = RelationWeplanDeviceIdentity.getCurrent();

						CountryCode countryCode = new CountryCode();
						countryCode.setIsoCode(currentRelation.getCountryIso());

						planQuestions.setCountryCode(countryCode);
						planQuestionsAux.setCountryCode(countryCode);

						if (currentRelation.getCountryIso() != null
								&& Country.getCountryByISO(currentRelation
										.getCountryIso()) != null) {

							nextFragment();
							continue;
						} else {
							isWeplanCountry = false;
							continue;
						}
					}
					nextFragment();
				}
			}
		}
		if (previousPlanId == -1) {
			if (extras != null) {
				previousPlanId = extras.getInt(EXTRA_PREVIOUS_PLAN_ID);
			}
		}
	}

	private void initializeControls() {
		keyboardManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		layPlanContainer = (LinearLayout) findViewById(R.id.lay_plan_container);
		laySearchPlans = (LinearLayout) findViewById(R.id.lay_search_plans);
		btnStart = (Button) findViewById(R.id.btn_start);
		linePageIndicator = (ProgressBarIndicator) findViewById(R.id.indicator);
		txtProgressCompleted = (TextView) findViewById(R.id.txt_completion);
		txtInfo = (TextView) findViewById(R.id.txt_info);
		txtCarrier = (TextView) findViewById(R.id.txt_plan_config_carrier);
		imbCarrier = (ImageButton) findViewById(R.id.imb_carrier);
		txtPlans = (TextView) findViewById(R.id.txt_plan_config_plans);
		rlayStatus = (RelativeLayout) findViewById(R.id.rlay_status);
		layChips = (LinearLayout) findViewById(R.id.lay_chips);
		separatorChips = findViewById(R.id.separatorChips);
		edtSearchPlan = (EditText) findViewById(R.id.edt_search_plan);
		lvPlans = (ListView) findViewById(R.id.list);

        TextView txtCarr = (TextView) findViewById(R.id.txt_carrier);
        TextView txtPlan = (TextView) findViewById(R.id.txt_plan);

        Utils.upperCaseStrings(txtCarr);
        Utils.upperCaseStrings(txtPlan);

		// Clicking the carrier label or button steps back until the carrier step is on screen, so
		// a new carrier can be picked; each goBack undoes answers as it goes, and the click is
		// tracked once per carrier pick.
		View.OnClickListener carrierListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				while (currentFragment > FRAGMENT_CARRIER) {

					boolean fromChip = false;
					if (haveTrackEvent) {
						AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa_BotonesComunes",
								"Click", "Boton_AsistenteDeTarifa_Comunes_Operardor");
						haveTrackEvent = false;
					}
					goBack(fromChip);
				}
			}
		};
		txtCarrier.setOnClickListener(carrierListener);
		imbCarrier.setOnClickListener(carrierListener);
		
		// Opens the plan chooser with the cached filtered list, or shows a toast when none is
		// cached.
		txtPlans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa_BotonesComunes",
						"Click", "Boton_AsistenteDeTarifa_Comunes_Tarifa");
				
				showChoosePlanActivityIfNecessary();
			}
		});

		initializeSlidingUpPanel();
	}

	/**
	 * Builds a custom toolbar view with a close image on the left, a hidden image on the right and
	 * the wizard title.
	 */
	private void initializeActionBar() {
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.include_toolbar);
		
		actionBarCustom = getLayoutInflater().inflate(R.layout.actionbar_custom, null);

		imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
		imgClose.setImageResource(R.drawable.ico_header_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A previous plan id of -1 or -2 means there is no known plan to return to, so the
				// user is asked whether to keep an unknown plan; otherwise the wizard closes back
				// to WeplanActivity.
				if (previousPlanId == -2
						|| previousPlanId == -1) {
					showUnknownPlanDialog();
				} else {
					openWeplanActivity();
					finish();
				}
				trackEventBackWithAnalytics();
			}
		});
        
        imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
        imgShare.setVisibility(View.INVISIBLE);
        
        txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
        txtTitle.setText(R.string.plan_conf_title);
		
		toolbar.addView(actionBarCustom);
	}

	/**
	 * Sends the back event under a category for each step; the country step sends nothing.
	 */
	private void trackEventBackWithAnalytics() {
		switch (currentFragment) {
		case FRAGMENT_CARRIER:
			AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa2",
					"Click", "Boton_Retroceder");
			break;
			
		case FRAGMENT_CONTRACT:
			AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa3",
					"Click", "Boton_Retroceder");
			break;
			
		case FRAGMENT_PLAN:
			AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa4",
					"Click", "Boton_Retroceder");
			break;
			
		case FRAGMENT_ADSL:
			AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa5",
					"Click", "Boton_Retroceder");
			break;
			
		case FRAGMENT_MINUTES:
			AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa6",
					"Click", "Boton_Retroceder");
			break;
			
		case FRAGMENT_MEGAS:
			AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa7",
					"Click", "Boton_Retroceder");
			break;
			
		case FRAGMENT_FINAL:
			AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa8",
					"Click", "Boton_Retroceder");
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a new fragment for currentFragment on each call; the carrier and summary steps get
	 * the chosen country and plan before they are shown. It returns null only for an index outside
	 * 0 to 7.
	 */
	private Fragment loadCurrentFragment() {
    	Fragment fragment = null;
        switch (currentFragment) {
		case FRAGMENT_COUNTRY:
			fragment = new ConfigCountry();
			break;
		case FRAGMENT_CARRIER:
			fragment = new ConfigCarrier();
			((ConfigCarrier) fragment).setCountryIso(planQuestions.getCountryCode().getIsoCode());
			break;
		case FRAGMENT_CONTRACT:
			fragment = new ConfigContractType();
			break;
		case FRAGMENT_PLAN:
			fragment = new ConfigPlanType();
			break;
		case FRAGMENT_ADSL:
			fragment = new ConfigADSL();
			break;
		case FRAGMENT_MINUTES:
			fragment = new ConfigMinutes();
			break;
		case FRAGMENT_MEGAS:
			fragment = new ConfigMegas();
			break;
		case FRAGMENT_FINAL:
			configSummaryFragment = new ConfigSummary();
			configSummaryFragment.setPlanSelected(selectedPlan);
			fragment = configSummaryFragment;
			break;
		default:
			break;
		}
		return fragment;
    }

    /**
     * Eight pages, one per step, matching MAX_FRAGMENTS_CONFIG.
     */
    private void initializeProgressIndicator() {
        linePageIndicator.setCountPages(8);
        updateProgress();
    }

	private void initializeSlidingUpPanel() {
		searchPlanSlidingUpPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		searchPlanSlidingUpPanel.setPanelSlideListener(this);

		edtSearchPlan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the search field expands the panel, and tracks the tap, only when the
				// panel is not already open.
				if (!searchPlanSlidingUpPanel.isPanelExpanded()) {
					
					AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa_BotonesComunes",
							"Click", "Boton_AsistenteDeTarifa_Comunes_buscador");

					searchPlanSlidingUpPanel.expandPanel();
				}
			}
		});

		edtSearchPlan.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// A deletion, where fewer characters are added than removed, resets the adapter to
				// its full data, so a wider query can find plans that the narrower one dropped.
				if (planAdapter != null && (count < before)) {
					planAdapter.resetData();
				}
				if (s != null) {
					// Without a chosen carrier, the adapter is built for the carrier of the first
					// filtered plan.
					if (selectedCarrier == null && plansFiltered != null && !plansFiltered.isEmpty()) {
						selectedCarrier = plansFiltered.get(0).getCarrier();
						selectedCarrier.refresh();
					}
					// A new adapter is built off the main thread for each change; onLoaded applies
					// the text typed at that moment as the filter.
					new LoadPlansAdapterAsynctask(getApplicationContext(), plansFiltered,
							selectedCarrier, new LoadPlansAdapterAsynctask.OnLoadPlansAdapterActions() {

								@Override
								public void onLoaded(PlanConfigAdapter planAdapter) {
									if (planAdapter != null) {
										loadPlansListView(planAdapter, s.toString());
									} else {
										Timber.w("OnLoaded Planadapter Received is null");
									}
								}
							}).execute();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable editable) {}
		});
	}

	/**
	 * Replaces the list's adapter with the newly built one and filters it by the current search
	 * text.
	 */
	private void loadPlansListView(PlanConfigAdapter planConfigAdapter, String filter) {
		planAdapter = planConfigAdapter;
		planAdapter.getFilter().filter(filter);
		lvPlans.setAdapter(planAdapter);
		lvPlans.setTextFilterEnabled(true);

		lvPlans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Remembers the step the plan was picked from, so going back from the summary
				// returns to it.
				lastFragment = currentFragment;

				// The row with id -2 is the unknown plan: it is saved at once and the wizard
				// closes. Any other id is looked up in plansFiltered, and the move to the summary
				// waits for onPanelCollapsed.
				if (id == -2L) {
					selectedPlan = Plan.getById(-2);
					saveUnknownPlan();
					finish();
				} else {
					setSelectedPlan((int) id);
					searchPlanSlidingUpPanel.collapsePanel();
					mustCollapseAndHide = true;
				}
			}
		});

		// The footer is added only when the first adapter is set, because this method runs on
		// every change to the search text.
		if (lvPlans.getFooterViewsCount() == 0) {
			addUnkownPlanFooterToPlanListview();
		}
	}

	/**
	 * Footer button under the plan list that opens the unknown-plan dialog.
	 */
	private void addUnkownPlanFooterToPlanListview() {
		View footer = getLayoutInflater().inflate(R.layout.footer_choose_plan_layout,
				null);
		footer.setClickable(false);

		btnUnknownPlan = (Button) footer.findViewById(R.id.btn_unkown_plan);
		btnUnknownPlan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showUnknownPlanDialog();
			}
		});
		
		lvPlans.addFooterView(footer);
	}

	/**
	 * Later stores plan -2 and leaves for WeplanActivity; Select only closes the dialog, so the
	 * user can keep searching.
	 */
	private void showUnknownPlanDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				PlanConfigActivity.this);

		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.plan_conf_unknown_plan_title);
		builder.setMessage(getString(R.string.plan_conf_unknown_plan_message))
				.setNegativeButton(getString(R.string.general_later),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								selectedPlan = Plan
										.getById(-2);
								saveUnknownPlan();
								dialog.dismiss();
								openWeplanActivity();
								finish();
							}
						})
				.setPositiveButton(getString(R.string.general_select),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * CLEAR_TOP returns to an existing WeplanActivity in the task instead of stacking a new one
	 * above this wizard.
	 */
	private void openWeplanActivity() {
		Intent intent = new Intent(this, WeplanActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Ends the current line-plan relation and starts a new one for selectedPlan, which every
	 * caller first sets to plan -2. Both use one timestamp, so the old relation's end equals the
	 * new one's start. The billing day defaults to 1, and a line is attached only when the
	 * account's signup type is not 0.
	 */
	private void saveUnknownPlan() {
		long currentDateTime = DateTime.now().getMillis();

		RelationLinePlan lastRelation = RelationLinePlan.getCurrent();

		RelationLinePlan relationLinePlan = new RelationLinePlan();

		if (WeplanAccount.getCurrent().getSignupType() != 0) {
			Line line = Line.getCurrent();
			if (line != null) {
				relationLinePlan.setLine(line);
			}
		}

		relationLinePlan.setBillingDay(1);
		relationLinePlan.setPlan(selectedPlan);

		RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity
				.getCurrent();

		relationLinePlan
				.setRelationWeplanDevice(relationWeplanDeviceIdentity);

		if (lastRelation != null) {
			lastRelation.setEndDatetime(currentDateTime);
			lastRelation.save();
		}
		relationLinePlan.setCreationDatetime(currentDateTime);
		relationLinePlan.save();

		// After saving, it marks the account as logged in, calls
		// SendDataToSC.canISendOnlyCommonData and starts ComparisonService.
		Preferences.getInstance(this).setAccountLogged();

		SendDataToSC.canISendOnlyCommonData(this);

		launchComparisonProcess();
	}

	private void launchComparisonProcess() {
		Intent i = new Intent(this, ComparisonService.class);
		startService(i);
	}

	/**
	 * Plan chooser results carry id_plan, which is 0 if missing. Id -2 is the unknown plan. Any
	 * other id is looked up in plansFiltered, then the panel and keyboard are hidden and the
	 * summary step opens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_FROM_CHOOSE_PLAN_ACTIVITY) {
			int id = data.getIntExtra("id_plan", 0);

			lastFragment = currentFragment;

			if (id == -2) {
				selectedPlan = Plan.getById(-2);
				saveUnknownPlan();
				openWeplanActivity();
				finish();
			} else {
				keyboardManager.hideSoftInputFromWindow(
						edtSearchPlan.getWindowToken(), 0);
				searchPlanSlidingUpPanel.hidePanel();
				setSelectedPlan(id);
				// With selectedPlan now set, updatePlans shows the plan's name.
				updatePlans();
				goToFragment(FRAGMENT_FINAL);
			}
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_FROM_CONTACT_ASSOCIATION_ACTIVITY) {
			if (configSummaryFragment != null) {
				configSummaryFragment.loadContactsAssociation();
			}
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_FROM_FAVORITE_ACTIVITY) {
			if (configSummaryFragment != null) {
				configSummaryFragment.loadFavorites();
			}
		} else {
			// A cancelled or unmatched result clears the remembered step, so back steps one at a
			// time.
			lastFragment = FRAGMENT_COUNTRY;
		}
	}

	/**
	 * Linear search of plansFiltered by id; if nothing matches, selectedPlan keeps its previous
	 * value.
	 */
	private void setSelectedPlan(int idPlan) {
		boolean planFound = false;
		int total = plansFiltered.size();
		int index = 0;
		while (index < total && !planFound) {
			if (plansFiltered.get(index).getId() == idPlan) {
				selectedPlan = plansFiltered.get(index);
				planFound = true;
			}
			index++;
		}
	}

    /**
     * Integer percentage over seven intervals: step 3 gives 300 / 7 = 42, and step 7 gives 100.
     */
    protected void updateProgress() {
        int percentage = (int) ((100 * currentFragment) / (MAX_FRAGMENTS_CONFIG - 1));

        String cadena = percentage + "% " + getString(R.string.general_completed);

        txtProgressCompleted.setText(cadena);
    }

	private void nextFragment() {
		goToFragment(currentFragment + 1);
	}

	/**
	 * Moving to a lower index pops the back stack; any other move, including to the same index,
	 * commits a new fragment.
	 */
	private void goToFragment(int nextFragmentPosition) {
		boolean gotoPrevious = false;
		if (nextFragmentPosition < currentFragment) {
			gotoPrevious = true;
		}
		
		currentFragment = nextFragmentPosition;
		
		linePageIndicator.setCurrentItem(currentFragment);
		updateProgress();
		
		if (gotoPrevious) {
			getSupportFragmentManager().popBackStack();
		} else {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.setCustomAnimations(R.anim.fragment_up, R.anim.fragment_down,
					R.anim.fragment_up, R.anim.fragment_down);

			// loadCurrentFragment runs twice here. The instance passed to replace is the second
			// one, so for the summary step configSummaryFragment points at the attached instance.
			if (loadCurrentFragment() != null) {
				ft.replace(R.id.flay_container, loadCurrentFragment());
			}
			// The country step is never added to the back stack, so popping the carrier entry
			// reveals it again.
			if (currentFragment > FRAGMENT_COUNTRY) {
				ft.addToBackStack(null);
			}
			// commitAllowingStateLoss lets this run from onActivityResult and the panel callbacks
			// even if the activity state has already been saved.
			ft.commitAllowingStateLoss();
		}
		updateViewsVisibility(false);
	}

    /**
     * On the first and last steps the left image cannot be clicked and shows a notification icon;
     * every other step shows the close icon.
     */
    private void setImgLeftProperty(int currentFragment) {
        switch (currentFragment) {
			case FRAGMENT_COUNTRY:
			case FRAGMENT_FINAL:
				imgClose.setClickable(false);
				imgClose.setImageResource(R.drawable.ic_stat_notify);
				break;
			default:
				imgClose.setClickable(true);
				imgClose.setImageResource(R.drawable.ico_header_close);
				break;
		}
    }

	/**
	 * Animates the header areas for the current step. fromBackStack says whether the step was
	 * reached by going back, which decides whether views are restored or hidden. For example,
	 * returning to the country step expands txtInfo to its recorded height, while moving forward
	 * to the carrier step collapses it.
	 */
	private void updateViewsVisibility(boolean fromBackStack) {
		
		switch (currentFragment) {
		case FRAGMENT_COUNTRY:
			if(fromBackStack) {
				expandView(txtInfo, infoTextViewHeight);
			} else {
				txtInfo.setVisibility(View.VISIBLE);
				rlayStatus.setVisibility(View.GONE);
			}
			searchPlanSlidingUpPanel.hidePanel();
			setImgLeftProperty(currentFragment);
			btnStart.setVisibility(View.GONE);
			break;
		case FRAGMENT_CARRIER:
			if(fromBackStack){
				collapseView(rlayStatus);
			} else {
				collapseView(txtInfo);
			}
			searchPlanSlidingUpPanel.hidePanel();
			setImgLeftProperty(currentFragment);
			btnStart.setVisibility(View.GONE);
			break;
		case FRAGMENT_CONTRACT:
			// The status bar is measured with unspecified size (0, 0) to get its natural height
			// before it is expanded.
			if (rlayStatus.getVisibility() != View.VISIBLE) {
				rlayStatus.measure(0, 0);
				expandView(rlayStatus, rlayStatus.getMeasuredHeight());
			}
			
			separatorChips.setVisibility(View.GONE);
			searchPlanSlidingUpPanel.showPanel();
			setImgLeftProperty(currentFragment);
			btnStart.setVisibility(View.GONE);
			break;
		case FRAGMENT_PLAN:
		case FRAGMENT_ADSL:
		case FRAGMENT_MINUTES:
			separatorChips.setVisibility(View.VISIBLE);
			// The chips row is expanded only when it is currently gone, and the search panel is
			// shown along with it.
			if(layChips.getVisibility() == View.GONE) {
				layChips.measure(0, 0);
				expandView(layChips, layChips.getMeasuredHeight());
				searchPlanSlidingUpPanel.showPanel();
			}
			setImgLeftProperty(currentFragment);
			btnStart.setVisibility(View.GONE);
			break;
		case FRAGMENT_MEGAS:
			separatorChips.setVisibility(View.VISIBLE);
			// Moving forward to this step leaves the chips row as it is; coming back expands it
			// again.
			if(fromBackStack) {
				layChips.measure(0, 0);
				expandView(layChips, layChips.getMeasuredHeight());
				searchPlanSlidingUpPanel.showPanel();
			}
			setImgLeftProperty(currentFragment);
			btnStart.setVisibility(View.GONE);
			break;
		// The summary hides the chips and closes the search panel, and it is the only step that
		// shows the start button.
		case FRAGMENT_FINAL:
			separatorChips.setVisibility(View.GONE);
			collapseView(layChips);
			
			searchPlanSlidingUpPanel.collapsePanel();
			
			setImgLeftProperty(currentFragment);
			btnStart.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Animates the view open to viewHeight over the shared fragment animation duration; the
	 * constructor's last argument is 0 here and 1 in collapseView.
	 */
	private void expandView(View viewToExpand, int viewHeight) {
		Animations.ExpandCollapseAnimation expandCollapseAnimation = new Animations.ExpandCollapseAnimation(viewToExpand,
				getResources().getInteger(R.integer.fragment_animation_duration), 0);
		expandCollapseAnimation.setHeight(viewHeight);
		viewToExpand.startAnimation(expandCollapseAnimation);
	}

	/**
	 * Collapsing needs no target height.
	 */
	private void collapseView(View viewToCollapse) {
		Animations.ExpandCollapseAnimation expandCollapseAnimation = new Animations.ExpandCollapseAnimation(viewToCollapse,
				getResources().getInteger(R.integer.fragment_animation_duration), 1);
		viewToCollapse.startAnimation(expandCollapseAnimation);
	}

	/**
	 * Records txtInfo's height after layout. The listener stays until it sees a non-zero height,
	 * then removes itself with the method name for the running API level.
	 */
	private void getTextViewInfoHeight() {
		txtInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @SuppressLint("NewApi")
			@Override
		    public void onGlobalLayout() {
		    	infoTextViewHeight = txtInfo.getHeight();
		    	if (infoTextViewHeight > 0) {
			    	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			    		txtInfo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			    	} else {
			    		txtInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			    	}
		    	}
		    }
		});
	}

	/**
	 * Refreshes the plans label and reports whether any plan applies. With a plan chosen it shows
	 * the plan's name. Otherwise it queries plans for planQuestions, shows the plural count and
	 * caches the list in plansFiltered. An empty result leaves the label and plansFiltered
	 * unchanged and returns false, which the answer callbacks turn into a toast without advancing.
	 */
	private boolean updatePlans() {
		Timber.d("updatePlans start");
		long time = System.currentTimeMillis();
		
		boolean havePlans = false;
		if (selectedPlan != null) {
			havePlans = true;
			txtPlans.setText(selectedPlan.getName());
			txtPlans.setSingleLine(true);
			txtPlans.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			ArrayList<Plan> plans = (ArrayList<Plan>) Plan.getPlans(planQuestions);
			if (plans != null && !plans.isEmpty()) {
				havePlans = true;
				int numberOfPlans = plans.size();
				txtPlans.setText(getResources().getQuantityString(
						R.plurals.choose_plan_plans, numberOfPlans,
						numberOfPlans));
				txtPlans.setSingleLine(false);
				txtPlans.setMaxLines(2);
				txtPlans.setEllipsize(TextUtils.TruncateAt.END);
				plansFiltered = plans;
			}
		}
		// Elapsed query time, logged for debugging.
		time = System.currentTimeMillis() - time;
		Timber.d("updatePlans finish in %s ms", time);
		return havePlans;
	}

	/**
	 * The back press is tracked first, then routed through checkGoBack.
	 */
	@Override
	public void onBackPressed() {
		trackEventBackWithAnalytics();
		
		boolean fromChip = false;
		checkGoBack(fromChip);
	}

	/**
	 * On the plan-type, ADSL and minutes steps, going back reruns the probe for the previous
	 * question in back mode, so a question that was answered automatically is stepped over instead
	 * of showing a step with a single option.
	 */
	private void checkGoBack(boolean fromChip) {

		boolean isBack = true;

		switch (currentFragment) {
		
		case FRAGMENT_PLAN:
			checkContractType(isBack);
			break;
			
		case FRAGMENT_ADSL:
			checkPlanType(isBack);
			break;
			
		case FRAGMENT_MINUTES:
			checkAdslType(isBack);
			break;
			
		default:
			goBack(fromChip);
			break;
		}
	}

	/**
	 * Steps back one wizard step, or only closes the search panel when it is expanded or anchored.
	 * Past the contract step it pops the fragment, clears selectedPlan, and either jumps to
	 * lastFragment or undoes the last chip and its answer and decrements. Example: at the summary
	 * with lastFragment 5, one back returns to step 5 and resets lastFragment to 0.
	 */
	private void goBack(boolean fromChip) {
		selectedCarrier = null;
		if ((searchPlanSlidingUpPanel != null && searchPlanSlidingUpPanel.isPanelExpanded())
				|| (searchPlanSlidingUpPanel.isPanelAnchored())) {
			searchPlanSlidingUpPanel.collapsePanel();
		} else {
			if (currentFragment > FRAGMENT_CONTRACT) {
				super.onBackPressed();
				selectedPlan = null;
				if (lastFragment > 0) {
					currentFragment = lastFragment;
					lastFragment = FRAGMENT_COUNTRY;
				} else {
					// When fromChip is true, the chip list and answers are left as they are.
					if (!fromChip) {
						removeLastChip(true);
					}
					currentFragment--;
				}

				linePageIndicator.setCurrentItem(currentFragment);
				updateProgress();

				updateViewsVisibility(true);
				// Recounts plans for the remaining answers, now that selectedPlan is null.
				updatePlans();
			} else {
				super.onBackPressed();
				currentFragment--;
				if (currentFragment >= FRAGMENT_COUNTRY) {
					linePageIndicator.setCurrentItem(currentFragment);
					updateProgress();
					updateViewsVisibility(true);
				} else {
					// Falling below the country step means the pop has nothing left to show, so
					// the starting country is written back.
					restoreCountry();
				}
			}
		}
	}
	
	/**
	 * Writes countryAux back into the device identity together with that country's default taxes;
	 * it does nothing if no country was captured at start.
	 */
	private void restoreCountry() {
		
		if (countryAux != null) {
			
			RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
			if (relationWeplanDeviceIdentity != null) {
				
				relationWeplanDeviceIdentity.setCountryIso(countryAux.getIso());
				
				Country currentCountry = Country.getCountryByISO(countryAux.getIso());
				if(currentCountry != null) {
					relationWeplanDeviceIdentity.setTaxes(currentCountry.getDefaultTaxes());
				}
				relationWeplanDeviceIdentity.save();
			}
		}
	}

	/**
	 * Appends a chip and redraws the row as a forward change.
	 */
	private void addChip(String value) {
		chips.add(value);
		drawChips(false);
	}

	/**
	 * The chip and the latest planQuestions input are removed together, which keeps them aligned;
	 * with no chips, only the redraw happens.
	 */
	private void removeLastChip(boolean fromBackStack) {

		if (chips.size() > 0) {
			chips.remove(chips.size() - 1);
			planQuestions.removeLastInput();
		}

		drawChips(fromBackStack);
	}

    /**
     * Builds one view per chip. Only the last one uses the layout with a close control and a click
     * handler that goes back one answer. arrayViews[i] is still null when it is passed as parent,
     * so each chip is inflated without a parent and placed later by populateViews.
     */
    private void drawChips(boolean fromBackStack) {
    	TextView textView;
    	LinearLayout lnrChipFin;
        LinearLayout[] arrayViews;

        int totalChips = chips.size();
        arrayViews = new LinearLayout[totalChips];
        for (int i = 0; i < totalChips; i++) {
            if (i == totalChips - 1) {
                lnrChipFin = (LinearLayout)getLayoutInflater().inflate(R.layout.control_chip, arrayViews[i], false);
                lnrChipFin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa_BotonesComunes",
								"Click", "Boton_AsistenteDeTarifa_Comunes_Chips_X");

						checkGoBack(true);
					}
				});
            }
            else {
                lnrChipFin = (LinearLayout)getLayoutInflater().inflate(R.layout.control_chip_no_x, arrayViews[i], false);
            }

            textView = (TextView)lnrChipFin.getChildAt(0);
            textView.setText(chips.get(i));

            arrayViews[i] = lnrChipFin;
        }
        populateViews(arrayViews, fromBackStack);
    }

    /**
     * Lays the chip views into rows inside layChips, starting a new horizontal row when the
     * running width reaches the display width minus 36 px.
     */
    private void populateViews(View[] views, boolean fromBackStack) {
        LinearLayout.LayoutParams params;
        LinearLayout newLL;
        int widthSoFar;
        int maxWidth;
        Display display = getWindowManager().getDefaultDisplay();

        // The condition reduces to fromBackStack on the plan-type step: in that case the old rows
        // are only collapsed, and in every other case they are removed before rebuilding.
        if(fromBackStack && (!fromBackStack || currentFragment == FRAGMENT_PLAN)) {
        	collapseView(layChips);
        }
        else {
        	layChips.removeAllViews();
        }
        
        maxWidth = display.getWidth() - 36;

        layChips.setOrientation(LinearLayout.VERTICAL);
        newLL = new LinearLayout(this);
        newLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        newLL.setGravity(Gravity.LEFT);
        newLL.setOrientation(LinearLayout.HORIZONTAL);

        widthSoFar = 0;

        // Wrap chips into a new row when the current one runs out of width
        for (int i = 0; i < views.length; i++)
        {
            // Each chip is measured unconstrained and counted with 10 px of spacing. Example on a
            // 720 px wide display, where the limit is 684: chips of 300 and 300 reach 620 and
            // share a row, while a third chip of 100 reaches 730, so that row is added and a new
            // one starts at width 100.
            views[i].measure(0, 0);
            params = new LinearLayout.LayoutParams(views[i].getMeasuredWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 5, 12);

            widthSoFar += views[i].getMeasuredWidth() + 10;
            if (widthSoFar >= maxWidth)
            {
                layChips.addView(newLL, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                newLL = new LinearLayout(this);
                newLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                newLL.setOrientation(LinearLayout.HORIZONTAL);
                newLL.setGravity(Gravity.LEFT);

                params = new LinearLayout.LayoutParams(views[i].getMeasuredWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 5, 12);

                newLL.addView(views[i], params);
                widthSoFar = views[i].getMeasuredWidth();
            }
            else
            {
                newLL.addView(views[i], params);
            }
        }
        // The row being filled is added after the loop, so layChips always gets at least one row,
        // which may be empty.
        layChips.addView(newLL);
        
        // A single chip in a single row means the row has just appeared, so it expands to 60 px
        // unless coming back; an empty single row means no chips remain, so the area collapses.
        if ((layChips.getChildCount() == 1) && (newLL.getChildCount() == 1)) {
        	if (!fromBackStack) {
        		expandView(layChips, 60);
        	}
        } else if ((layChips.getChildCount() == 1) && (newLL.getChildCount() == 0)) {
        	collapseView(layChips);
        }
    }

	/**
	 * A supported country: both question sets get it, the device identity is updated and the
	 * carrier step follows.
	 */
	@Override
	public void onCountryItemPicked(CountryCode countryCode) {
		planQuestions.setCountryCode(countryCode);
		planQuestionsAux.setCountryCode(countryCode);
		
		saveCountrySelection(countryCode);
		
		nextFragment();
	}

	/**
	 * An unsupported country cannot go through the wizard, so plan -2 is stored for it and the
	 * activity returns to WeplanActivity.
	 */
	@Override
	public void onNoWeplanCountryItemPicked(CountryCode countryCode) {
		selectedPlan = Plan.getById(-2);
		
		saveCountrySelection(countryCode);
		
		saveUnknownPlan();
		openWeplanActivity();
		finish();
	}

	/**
	 * Stores the picked ISO code and that country's default taxes on the device identity; the
	 * taxes stay unchanged if the code matches no known country. A null code or a missing identity
	 * does nothing.
	 */
	private void saveCountrySelection(CountryCode countryCode) {
		if (countryCode != null) {
			RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
			if (relationWeplanDeviceIdentity != null) {
				
				relationWeplanDeviceIdentity.setCountryIso(countryCode.getIsoCode());
				
				/**
				 * Update default taxes
				 */
				Country currentCountry = Country.getCountryByISO(countryCode.getIsoCode());
				if(currentCountry != null) {
					relationWeplanDeviceIdentity.setTaxes(currentCountry.getDefaultTaxes());
				}
				relationWeplanDeviceIdentity.save();
			}
		}
	}

	/**
	 * Keeps the carrier in both question sets, then advances only when updatePlans finds plans;
	 * the label takes the carrier's name and, when set, its colour.
	 */
	@Override
	public void onCarrierItemPicked(Carrier carrier) {
		
		Timber.d("onCarrierItemPicked carrier %s", carrier.getName());
		planQuestions.setCarrier(carrier);
		planQuestionsAux.setCarrier(carrier);

		if (updatePlans()) {
			txtCarrier.setText(carrier.getName().toUpperCase());
            if (carrier.getBackColor() != null) {
                txtCarrier.setTextColor(Color.parseColor(carrier.getBackColor()));
            }
			haveTrackEvent = true;
			boolean isBack = false;
			checkContractType(isBack);
		} else {
			ToastController.showToastShort(R.string.plan_conf_no_plans_found);
		}
	}

	/**
	 * Probes contract types 0 and 1 on planQuestionsAux, undoing each with removeLastInput. If
	 * only type 0 has plans, it is chosen automatically. If type 0 has none, type 1 is chosen,
	 * even when type 1 has none either. If both have plans, the user is asked. Going forward, each
	 * automatic answer advances one step, and the final nextFragment shows the first question that
	 * still needs the user. Going back, the extra goBack also steps over the automatic answer.
	 */
	private void checkContractType(boolean isBack) {

		Timber.d("CHECKING PARTICULAR PLANS...");
		planQuestionsAux.setContractType(0);
		Timber.d("planQuestionsAux: %s", planQuestionsAux);
		List<Plan> particularPlanList = Plan.getPlans(planQuestionsAux);
		if (particularPlanList != null) {
			Timber.d("NUMBER OF PARTICULAR PLANS %s", particularPlanList.size());
		}
		planQuestionsAux.removeLastInput();
		
		Timber.d("CHECKING COMPANY PLANS...");
		planQuestionsAux.setContractType(1);
		Timber.d("planQuestionsAux: %s", planQuestionsAux);
		List<Plan> companyPlanList = Plan.getPlans(planQuestionsAux);
		if (companyPlanList != null) {
			Timber.d("NUMBER OF COMPANY PLANS %s", companyPlanList.size());
		}
		planQuestionsAux.removeLastInput();

		boolean thereAreParticularPlans = particularPlanList != null && !particularPlanList.isEmpty();
		boolean thereAreCompanyPlans = companyPlanList != null && !companyPlanList.isEmpty();
		
		if (thereAreParticularPlans && !thereAreCompanyPlans) {
			Integer contractType = 0;
			manageContractType(contractType, isBack);
		} else if (!thereAreParticularPlans) {
			Integer contractType = 1;
			manageContractType(contractType, isBack);
		}
	    
	    if (isBack) {
	        boolean fromChip = false;
	        goBack(fromChip);
	    } else {
	    	nextFragment();
	    }
	}

	/**
	 * Going forward, it records the automatic contract type, moves past its step, adds its chip
	 * and goes on to probe the plan type; going back, it only steps back once.
	 */
	private void manageContractType(Integer contractType, boolean isBack) {
		Timber.d("onContractTypePicked contractType %s", contractType);
		
	    if (isBack) {
	        boolean fromChip = false;
			goBack(fromChip);
	    } else {
	    	planQuestions.setContractType(contractType);
			planQuestionsAux.setContractType(contractType);
			
			nextFragment();
			addChip(getChipTextByContractType(contractType));
	    	checkPlanType(isBack);
	    }
	}
	
	/**
	 * Same probe for plan types 0 and 1. When both have plans it advances nothing forward, because
	 * the caller has already moved to the plan-type step; going back, it steps back once.
	 */
	private void checkPlanType(boolean isBack) {

		Timber.d("CHECKING CONTRACT PLANS...");
		planQuestionsAux.setPlanType(0);
		Timber.d("planQuestionsAux: %s", planQuestionsAux);
		List<Plan> contractPlanList = Plan.getPlans(planQuestionsAux);
		if (contractPlanList != null) {
			Timber.d("NUMBER OF CONTRACT PLANS %s", contractPlanList.size());
		}
		planQuestionsAux.removeLastInput();
		
		Timber.d("CHECKING PREPAYMENT PLANS...");
		planQuestionsAux.setPlanType(1);
		Timber.d("planQuestionsAux: %s", planQuestionsAux);
		List<Plan> prepaymentPlanList = Plan.getPlans(planQuestionsAux);
		if (prepaymentPlanList != null) {
			Timber.d("NUMBER OF PREPAYMENT PLANS %s", prepaymentPlanList.size());
		}
		planQuestionsAux.removeLastInput();
		
		boolean thereAreContractPlans = contractPlanList != null && !contractPlanList.isEmpty();
		boolean thereArePrepaymentPlans = prepaymentPlanList != null && !prepaymentPlanList.isEmpty();
		
		if (thereAreContractPlans && !thereArePrepaymentPlans) {
			Integer planType = 0;
			managePlanType(planType, isBack);
		} else if (!thereAreContractPlans) {
			Integer planType = 1;
			managePlanType(planType, isBack);
		} else {
			if (isBack) {
		        boolean fromChip = false;
				goBack(fromChip);
		    }
		}

	}
	

	/**
	 * Going back, it steps over this automatic step, then checks whether the contract type before
	 * it was automatic too, so one back press can cross several automatic steps.
	 */
	private void managePlanType(Integer planType, boolean isBack) {
		Timber.d("onPlanTypePicked planType %s", planType);
		
	    if (isBack) {
	        boolean fromChip = false;
			goBack(fromChip);
	    	
	        checkContractType(isBack);
	    } else {
	    	planQuestions.setPlanType(planType);
			planQuestionsAux.setPlanType(planType);
			
			nextFragment();
			addChip(getChipTextByPlanType(planType));
	    	checkAdslType(isBack);
	    }
	}
	
	/**
	 * Same probe for ADSL: if only 1 has plans it picks 1, if 1 has none it picks 0, and if both
	 * have plans the user is asked.
	 */
	private void checkAdslType(boolean isBack) {

		Timber.d("CHECKING PLANS WITH ADSL...");
		planQuestionsAux.setAdsl(1);
		Timber.d("planQuestionsAux: %s", planQuestionsAux);
		List<Plan> plansWithAdslList = Plan.getPlans(planQuestionsAux);
		if (plansWithAdslList != null) {
			Timber.d("NUMBER OF PLANS WITH ADSL %s", plansWithAdslList.size());
		}
		planQuestionsAux.removeLastInput();
		
		Timber.d("CHECKING PLANS WITHOUT ADSL...");
		planQuestionsAux.setAdsl(0);
		Timber.d("planQuestionsAux: %s", planQuestionsAux);
		List<Plan> plansWithoutAdslList = Plan.getPlans(planQuestionsAux);
		if (plansWithoutAdslList != null) {
			Timber.d("NUMBER OF PLANS WITHOUT ADSL %s", plansWithoutAdslList.size());
		}
		planQuestionsAux.removeLastInput();
		
		boolean thereArePlansWithAdsl = plansWithAdslList != null && !plansWithAdslList.isEmpty();
		boolean thereArePlansWithoutAdsl = plansWithoutAdslList != null && !plansWithoutAdslList.isEmpty();
		
		if (thereArePlansWithAdsl && !thereArePlansWithoutAdsl) {
			Integer adslType = 1;
			manageAdslType(adslType, isBack);
		} else if (!thereArePlansWithAdsl) {
			Integer adslType = 0;
			manageAdslType(adslType, isBack);
		} else {
			if (isBack) {
				boolean fromChip = false;
				goBack(fromChip);
			}
		}
	}

	/**
	 * Going forward, the ADSL answer ends the automatic chain, since the minutes question has no
	 * probe.
	 */
	private void manageAdslType(Integer adslType, boolean isBack) {
		Timber.d("onADSLTypePicked adslType %s", adslType);
		
		if (isBack) {
		    boolean fromChip = false;
			goBack(fromChip);
		    
		    // Going back, the plan type before this step is checked in turn.
		    checkPlanType(isBack);
		} else {
			planQuestions.setAdsl(adslType);
			planQuestionsAux.setAdsl(adslType);
			
		    nextFragment();
		    addChip(getChipTextByADSLType(adslType));
		}
	}

	/**
	 * Contract type picked by the user; the step advances only if plans remain, and the plan-type
	 * probe may then skip ahead.
	 */
	@Override
	public void onContractTypePicked(Integer contractType) {
		Timber.d("onContractTypePicked contractType %s", contractType);
        planQuestions.setContractType(contractType);
        planQuestionsAux.setContractType(contractType);

        if (updatePlans()) {
        	nextFragment();
        	addChip(getChipTextByContractType(contractType));
        	boolean isBack = false;
        	checkPlanType(isBack);
        } else {
			ToastController.showToastShort(R.string.plan_conf_no_plans_found);
		}
	}
	
	/**
	 * Contract type codes -1, 0 and 1 map to chip labels; any other value gives null.
	 */
	private String getChipTextByContractType(Integer contractType) {
		
		String chipText = null;
		
		switch (contractType) {
		case -1:
			chipText = getString(R.string.general_unknown);
			break;
		case 0:
			chipText = getString(R.string.general_particular);
			break;
		case 1:
			chipText = getString(R.string.general_company_freelance);
			break;
		}
		return chipText;
	}
	
	/**
	 * Plan type codes -1, 0 and 1 map to chip labels; any other value gives null.
	 */
	private String getChipTextByPlanType(Integer planType) {
		Timber.d("getChipTextByPlanType planType %s", planType);
		String chipText = null;
		
		switch (planType) {
		case -1:
			chipText = getString(R.string.general_unknown);
			break;
		case 0:
			chipText = getString(R.string.general_contract);
			break;
		case 1:
			chipText = getString(R.string.general_prepayment);
			break;
		}
		return chipText;
	}
	
	/**
	 * ADSL codes -1, 0 and 1 map to chip labels; any other value gives null.
	 */
	private String getChipTextByADSLType(Integer adslType) {
		Timber.d("getChipTextByADSLType adslType %s", adslType);
		String chipText = null;
		
		switch (adslType) {
		case -1:
			chipText = getString(R.string.general_unknown);
			break;
		case 0:
			chipText = getString(R.string.general_without_adsl);
			break;
		case 1:
			chipText = getString(R.string.general_with_adsl);
			break;
		}
		return chipText;
	}
	
	/**
	 * Minutes range codes -1 to 3 map to their string resources; any other value gives null.
	 */
	private String getChipTextByMinutesRange(Integer minutesRange) {
		Timber.d("getChipTextByMinutesRange minutesRange %s", minutesRange);
		String chipText = null;
		
		switch (minutesRange) {
		case -1:
			chipText = getString(R.string.general_unknown);
			break;
		case 0:
			chipText = getString(R.string.general_minutes_zero);
			break;
		case 1:
			chipText = getString(R.string.general_minutes_1_200);
			break;
		case 2:
			chipText = getString(R.string.general_minutes_m200);
			break;
		case 3:
			chipText = getString(R.string.general_unlimited);
			break;
		}
		return chipText;
	}

	/**
	 * Plan type picked by the user; if plans remain, the ADSL probe may answer the next step.
	 */
	@Override
	public void onPlanTypePicked(Integer planType) {
		Timber.d("onPlanTypePicked planType %s", planType);
        planQuestions.setPlanType(planType);
        planQuestionsAux.setPlanType(planType);

        if (updatePlans()) {
        	nextFragment();
        	addChip(getChipTextByPlanType(planType));
        	boolean isBack = false;
        	checkAdslType(isBack);
        } else {
			ToastController.showToastShort(R.string.plan_conf_no_plans_found);
		}
	}

	/**
	 * ADSL picked by the user; no probe follows, so the minutes step is shown next.
	 */
	@Override
	public void onADSLTypePicked(Integer adslType) {
		Timber.d("onADSLTypePicked adslType %s", adslType);
        planQuestions.setAdsl(adslType);
        planQuestionsAux.setAdsl(adslType);

        if (updatePlans()) {
	        nextFragment();
	        addChip(getChipTextByADSLType(adslType));
        } else {
			ToastController.showToastShort(R.string.plan_conf_no_plans_found);
		}
	}

	/**
	 * Minutes go only into planQuestions, because the probes never reach this question.
	 */
	@Override
	public void onMinutesPicked(Integer minutesRange) {
		Timber.d("onMinutesPicked minutesRange %s", minutesRange);
        planQuestions.setMinutes(minutesRange);

        if (updatePlans()) {
	        nextFragment();
	        addChip(getChipTextByMinutesRange(minutesRange));
        } else {
			ToastController.showToastShort(R.string.plan_conf_no_plans_found);
		}
	}

	/**
	 * Data is the last question; if plans remain, the chooser opens with plansFiltered.
	 */
	@Override
	public void onDataPicked(Integer megas) {
		Timber.d("onDataPicked megas %s", megas);
        planQuestions.setMegas(megas);

        if (updatePlans()) {
        	showChoosePlanActivityIfNecessary();
        } else {
			ToastController.showToastShort(R.string.plan_conf_no_plans_found);
		}
	}

	@Override
	public void onInputsAccepted(PlanUserConfig planUserConfig) {
		save(planUserConfig);
	}

	/**
	 * Ends the current line-plan relation and saves a new one for selectedPlan with the summary's
	 * quota, billing day and permanence, using one timestamp for both. The discount table is
	 * emptied before a single discount of type 2 is saved for the new relation.
	 */
	private void save(PlanUserConfig planUserConfig) {
		long currentDateTime = DateTime.now().getMillis();

		RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();

		RelationLinePlan lastRelation = RelationLinePlan.getCurrent();
		
		if (lastRelation != null) {
			lastRelation.setEndDatetime(currentDateTime);
			lastRelation.save();
		}
		
		RelationLinePlan relationLinePlan = new RelationLinePlan();
		if (WeplanAccount.getCurrent() != null) {
			if (WeplanAccount.getCurrent().getSignupType() != 0) {
				Line line = Line.getCurrent();
				if (line != null) {
					relationLinePlan.setLine(line);
				}
			}
		}
		
		relationLinePlan.setPlan(selectedPlan);
		relationLinePlan.setRelationWeplanDevice(relationWeplanDeviceIdentity);
		relationLinePlan.setQuota(planUserConfig.getQuota());
		relationLinePlan.setBillingDay(planUserConfig.getBillingDay());
		relationLinePlan.setPermanence(planUserConfig.getPermanence());
		relationLinePlan.setCreationDatetime(currentDateTime);

		relationLinePlan.save();

		Discount.emptyTable();

		Discount discount = new Discount.Builder().idRelLinePlan(relationLinePlan)
				.discountType(2).
				quantity(planUserConfig.getDiscountQuantity())
				.percentage(planUserConfig.getDiscountPercentage())
				.build();
		discount.save();

		// Data already used is multiplied by 1024 * 1024 before storing, so 5 becomes 5,242,880.
		if (planUserConfig.getDataSpent() > 0) {
			InternetData.saveAcumulatedMBData(relationLinePlan, planUserConfig.getDataSpent() * 1024 * 1024);
		}
		
		// Stores the wizard's country on the device identity; onDestroy does not restore
		// countryAux once the summary has been reached with a known plan.
		saveCountrySelection(planQuestions.getCountryCode());

		Preferences.getInstance(this).setAccountLogged();

		SendDataToSC.canISendOnlyCommonData(this);

		// Alarms are reset for the new plan before BillingProcess runs.
		PlanConfigActivity.checkWhenChangePlan(this, planUserConfig.getPermanence());
		new BillingProcess(this, true).executeTask();
	}

	/**
	 * Passes plansFiltered as a parcelable list under plans_filtered and waits for the choice in
	 * onActivityResult.
	 */
	private void showChoosePlanActivityIfNecessary() {
		if (plansFiltered != null && !plansFiltered.isEmpty()) {
			Bundle params = new Bundle();
			params.putParcelableArrayList("plans_filtered", plansFiltered);
			openActivityForResult(ChoosePlanActivity.class, params, REQUEST_FROM_CHOOSE_PLAN_ACTIVITY);
			Animations.activityTransitionUpInNoAlphaDownNoAnimation(PlanConfigActivity.this);
		} else {
			ToastController.showToastShort(R.string.plan_conf_no_plans_found);
		}
	}
	
	/**
	 * Sets all limit alerts inactive, recreates the billing-period alarm when alert 1 is active,
	 * and turns the permanence alert on only when permanence is above zero.
	 */
	public static void checkWhenChangePlan(Context context, long permanence) {
		Timber.i("weplan_alarms -> go in billing period and permanence");
		
		AlertUtils.putNotActiveAllLimits();
		if (AlertUtils.isAlertActivated(1)) {
			AlarmsVarious.createAlarmBillingPeriod(context);
		}
		if (permanence > 0) {		
			Alert.activePermanence(context);
			Timber.i("weplan_alarms -> go in permanence because permanence > 0");
		} else {
			Alert.desactivePermanence();
		}
	}

	@Override
	public void onDialogWarningOKClick(DialogFragment dialog) {
		// In this case it does no change anything
	}

	@Override
	public void onDialogWarningCancelClick(DialogFragment dialog) {
		// In this case it does no change anything
	}

	/**
	 * Called by the summary when an edit text's focus changes; passes the plan container to
	 * Utils.investViewVisibility.
	 */
	@Override
	public void onFocusChanged() {
		Utils.investViewVisibility(layPlanContainer);
	}

	/**
	 * On the summary step, any partial drag snaps the panel closed, which keeps the search list
	 * out of reach there.
	 */
	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		if (currentFragment == FRAGMENT_FINAL) {
			if (slideOffset > 0 && slideOffset < 1) {
				searchPlanSlidingUpPanel.collapsePanel();
			}
		}
	}

	/**
	 * After a plan is picked in the search list, the collapse hides the search area, shows the
	 * plan name and opens the summary, and the flag makes this happen once. The keyboard is hidden
	 * on every collapse.
	 */
	@Override
	public void onPanelCollapsed(View panel) {
		if (mustCollapseAndHide) {
			laySearchPlans.setVisibility(View.GONE);
			updatePlans();
			goToFragment(FRAGMENT_FINAL);
			mustCollapseAndHide = false;
		}
		keyboardManager.hideSoftInputFromWindow(edtSearchPlan.getWindowToken(), 0);
	}

	@Override
	public void onPanelExpanded(View panel) {
	}

	/**
	 * Anchoring is undone at once, so the panel rests only collapsed or expanded.
	 */
	@Override
	public void onPanelAnchored(View panel) {
		searchPlanSlidingUpPanel.collapsePanel();
	}

	@Override
	public void onPanelHidden(View panel) {
		
	}
	
	/**
	 * Tells whether the next carrier-label click will be tracked.
	 */
	public boolean isTrackEvent() {
		return haveTrackEvent;
	}
	
}
