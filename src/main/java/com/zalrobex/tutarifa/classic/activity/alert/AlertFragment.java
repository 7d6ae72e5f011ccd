package com.zalrobex.tutarifa.classic.activity.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.notifications.ToastController;
import com.zalrobex.tutarifa.classic.utils.AlertUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for turning usage alerts on or off and editing their thresholds. Rows for calls, SMS,
 * data, permanence and prepaid are shown depending on the current plan and its limits. Each row
 * has a check box, an edit field, a value label, a unit label and an edit or confirm icon.
 */
public class AlertFragment extends Fragment implements View.OnClickListener,
        TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Icon tags read in onClick. PENCIL means the icon opens the row for editing, TICK means it
     * confirms the typed value.
     */
    private static final int PENCIL = 1;
    private static final int TICK = 2;

    // Checkbox
    private CheckBox chkConsumption;
    private CheckBox chkBillingPeriod;
    private CheckBox chkAfterCall;
    private CheckBox chkCallLimitA;
    private CheckBox chkCallLimitB;
    private CheckBox chkCallQuantity;
    private CheckBox chkCallMin;
    private CheckBox chkCallConsumption;
    private CheckBox chkSmsLimit;
    private CheckBox chkSmsTotal;
    private CheckBox chkSmsConsumption;
    private CheckBox chkDataLimit;
    private CheckBox chkDataTotal;
    private CheckBox chkDataConsumption;
    private CheckBox chkPermanence;
    private CheckBox chkPrepaid;

    // EditText
    private EditText edtConsumption;
    private EditText edtCallLimitA;
    private EditText edtCallLimitB;
    private EditText edtCallQuantity;
    private EditText edtCallMin;
    private EditText edtCallConsumption;
    private EditText edtSmsLimit;
    private EditText edtSmsTotal;
    private EditText edtSmsConsumption;
    private EditText edtDataLimit;
    private EditText edtDataTotal;
    private EditText edtDataConsumption;
    private EditText edtPermance;
    private EditText edtPrepaid;

    // TextView with number
    private TextView txtConsumptionNumber;
    private TextView txtCallLimitANumber;
    private TextView txtCallLimitBNumber;
    private TextView txtCallQuantityNumber;
    private TextView txtCallMinNumber;
    private TextView txtCallConsumptionNumber;
    private TextView txtSmsLimitNumber;
    private TextView txtSmsTotalNumber;
    private TextView txtSmsConsumptionValue;
    private TextView txtDataLimitNumber;
    private TextView txtDataTotalNumber;
    private TextView txtDataConsumptionNumber;
    private TextView txtPermanceNumber;
    private TextView txtPrepaidValue;

    // TextView with unit
    private TextView txtConsumptionUnit;
    private TextView txtCallLimitAUnit;
    private TextView txtCallBodyBUnit;
    private TextView txtCallQuantityUnit;
    private TextView txtCallMinUnit;
    private TextView txtCallConsumptionUnit;
    private TextView txtSmsLimitUnit;
    private TextView txtSmsTotalUnit;
    private TextView txtSmsConsumptionUnit;
    private TextView txtDataLimitUnit;
    private TextView txtDataTotalUnit;
    private TextView txtDataConsumptionUnit;
    private TextView txtPermanceUnit;
    private TextView txtPrepaidUnit;

    // Layout Call B and C
    private RelativeLayout rlCallB;
    private RelativeLayout rlCallC;

    // Textview Text Inside Call B andd C
    private TextView tvCallBodyB;
    private TextView tvCallBodyC;

    // Layout Sms Body A
    private RelativeLayout rlSmsBodyA;

    // Textview Text Inside Sms Body A
    private TextView tvSmsBodyA;

    // Layout Data Body A, B and C
    private RelativeLayout rlDataBodyA;
    private RelativeLayout rlDataBodyB;
    private RelativeLayout rlDataBodyC;

    // Textview Text Inside Data Body A
    private TextView tvDataBodyA;

    // Layout Prepaid
    private RelativeLayout relativePrepaid;

    // Layout Permanence
    private LinearLayout linearPerm;

    // CheckBox, EditText, TextView and ImageView active
    private EditText edtActive;
    private CheckBox chkActive;
    private TextView txtActive;
    private TextView txtUnitActive;
    private ImageView icoActive;

    // ImageView
    private ImageView icoConsumptionNumber;
    private ImageView icoCallLimitANumber;
    private ImageView icoCallLimitBNumber;
    private ImageView icoCallQuantityNumber;
    private ImageView icoCallMinNumber;
    private ImageView icoCallConsumptionNumber;
    private ImageView icoSmsLimitNumber;
    private ImageView icoSmsTotalNumber;
    private ImageView icoSmsConsumptionNumber;
    private ImageView icoDataLimitNumber;
    private ImageView icoDataTotalNumber;
    private ImageView icoDataBodyCNumber;
    private ImageView icoPermBodyNumber;
    private ImageView icoPrepaid;

    //Button with icon inside
    private Button btnAlerts;

    // ImageView
    private ImageView imgFooterInfo;

    // Tracker
    private TrackerManager trackerManager;

    // Manager
    private InputMethodManager keyboardManager;

    // Plans
    private RelationLinePlan currentRelationLinePlan;
    private BasePlan currentPlan;
    private ArrayList<BaseLimit> listLimits;
    /**
     * True once a call destinations limit of type 7 (min/sms) is shown. It hides the separate SMS
     * limit row and makes destination alerts use type 17.
     */
    private boolean limitNotShared;

    private boolean controlLoad; // Ignores check changes while the saved alerts are being loaded
    /**
     * Cleared by any check box change or confirmed edit after load, and read by
     * continueOnBackPressed to decide whether to ask before leaving.
     */
    private boolean isSave = true;
    private boolean flagPermanence;

    /**
     * Alert types used to save call limit rows A and B, set by putLimitCall while the limits are
     * loaded.
     */
    private int typeCallLimitB;
    private int typeCallLimitC;
    private String currency;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alert, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Lets the host ask this fragment whether back may proceed.
        BackListener backListener = new BackListener() {
            @Override
            public boolean shouldContinueOnBackPressed() {
                return continueOnBackPressed();
            }
        };

        // The host must implement OnBackPressedListener; the cast failure is rethrown with a
        // clearer message.
        try {
            ((OnBackPressedListener) context).newBack(backListener);
        } catch (ClassCastException e) {
            throw new ClassCastException("Context must implements " + OnBackPressedListener.class.getName());
        }
    }

    // Returns false and asks the user when there are unsaved changes
    private boolean continueOnBackPressed() {
        // Verify if it has been modified a value
        if (!isSave) {
            // Show alert if false
            dataNotSaved();
            // Back is held here; the dialog then finishes the activity whichever answer is chosen.
            return false;
        }
        // Retrieve the value true and finish activity
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reads the plan, limits and saved alerts
        // again.
        initializeValues();
        // Created after initializeValues; trackEvent is only reached from save(), which needs user
        // action.
        initTracker();
    }

    // Initialize current plan
    private BasePlan getCurrentPlan(RelationLinePlan relationLinePlan) {
        // Initialize current plan
        BasePlan currentPlan = relationLinePlan.getActivePlan();
        // Reloads the plan from storage before its limits and flags are read.
        currentPlan.refresh();

        // Returns current plan
        return currentPlan;
    }

    // Check if it have permanence
    private boolean havePermanence() {
        // Initialize variable and equals current relation plan
        RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();

        if (currentRelationLinePlan != null) {
            return currentRelationLinePlan.getPermanence() > 0;
        } else {
            return false;
        }
    }

    // Initialization of all values
    private void initializeValues() {
        // Initialize current relation plan and current plan
        currentRelationLinePlan = RelationLinePlan.getCurrent();
        currentPlan = getCurrentPlan(currentRelationLinePlan);

        // Check if current relation plan got permanence
        flagPermanence = havePermanence();

        // Call all necessary initialization methods
        setNull();
        // Views are looked up before the listeners, limits and alerts use them.
        setupViews();
        setOnCheckedChangeListener();
        setOnEditorActionListener();
        setOnClickListener();

        // Initialize list of limits
        listLimits = new ArrayList<>();
        limitNotShared = false;

        // Check if plan is not custom, then load each limit (1: calls, 2: sms, 3: data)
        if (!currentPlan.isCustomPlan()) {
            // Calls must load before SMS. putLimitCall sets limitNotShared for a type 7 (min/sms)
            // destination limit, and the SMS branch reads that flag to skip the separate SMS limit
            // row.
            loadLimitsOrPrices(currentPlan, 1);
            loadLimitsOrPrices(currentPlan, 2);
            loadLimitsOrPrices(currentPlan, 3);
        }
        // Load all information
        load();

        // Load the corresponding currency to the current plan
        loadCurrencyCurrentPlan();

        // Initialize and equals Manager
        keyboardManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * this method is responsible that you load the appropriate data
     * correlates with the different alerts
     */
    private void load() {
        // Kept false while saved alerts are applied. Otherwise each setChecked(true) in loadData
        // would fire onCheckedChanged, mark the screen unsaved, and for billing period and after
        // call run save(), which closes the activity.
        controlLoad = false;

        // Check if plan has permanence then showing linearPermanence
        if (havePermanence()) {
            // The permanence block is only shown, never hidden, here.
            linearPerm.setVisibility(LinearLayout.VISIBLE);
        }

        // Load all alerts from BD
        List<Alert> listAlerts = Alert.getAll();

        // Checking if there are alerts
        if (listAlerts != null) {
            // Start a limit space number in 0
            int limitCounter = 0;

            // Iterate list of alerts to determine type and do the correspond action
            for (Alert alert : listAlerts) {
                // Determine if it is active
                if (alert.getStatus() == 1) {
                    // Determine the type
                    switch (alert.getType()) {
                        case 1:
                            // Billing period and after call have no value; only their check box is
                            // set.
                            loadData(null, chkBillingPeriod, null, null, null, -1, 1);
                            break;
                        case 2:
                            loadData(edtCallQuantity, chkCallQuantity, txtCallQuantityNumber, txtCallQuantityUnit, icoCallQuantityNumber, alert.getQuantity(), 2);
                            break;
                        case 3:
                            loadData(edtCallMin, chkCallMin, txtCallMinNumber, txtCallMinUnit, icoCallMinNumber, alert.getQuantity(), 3);
                            break;
                        case 4:
                            loadData(edtCallConsumption, chkCallConsumption, txtCallConsumptionNumber, txtCallConsumptionUnit, icoCallConsumptionNumber, alert.getQuantity(), 4);
                            break;
                        case 5:
                            loadData(edtSmsTotal, chkSmsTotal, txtSmsTotalNumber, txtSmsTotalUnit, icoSmsTotalNumber, alert.getQuantity(), 5);
                            break;
                        case 6:
                            loadData(edtSmsConsumption, chkSmsConsumption, txtSmsConsumptionValue, txtSmsConsumptionUnit, icoSmsConsumptionNumber, alert.getQuantity(), 6);
                            break;
                        case 7:
                            loadData(edtDataTotal, chkDataTotal, txtDataTotalNumber, txtDataTotalUnit, icoDataTotalNumber, alert.getQuantity(), 7);
                            break;
                        case 8:
                            loadData(edtDataConsumption, chkDataConsumption, txtDataConsumptionNumber, txtDataConsumptionUnit, icoDataBodyCNumber, alert.getQuantity(), 8);
                            break;
                        case 9:
                        case 10:
                        case 16:
                        case 17:
                            // IF getLimit is not null load the correspond value
                            if(alert.getLimit() != null){
                                // The first active limit-linked call alert fills row A; every
                                // later one fills row B and is displayed as type 16.
                                if (limitCounter == 0) {
                                    txtCallLimitANumber.setTag(alert.getLimit().getId());
                                    loadData(edtCallLimitA, chkCallLimitA, txtCallLimitANumber, txtCallBodyBUnit, icoCallLimitANumber, alert.getQuantity(), alert.getType());
                                    limitCounter++;
                                } else {
                                    txtCallLimitBNumber.setTag(alert.getLimit().getId());
                                    loadData(edtCallLimitB, chkCallLimitB, txtCallLimitBNumber, txtCallLimitAUnit, icoCallLimitBNumber, alert.getQuantity(), 16);
                                }
                            }
                            break;
                        case 11:
                            // IF getLimit is not null load the correspond sms limit value
                            if(alert.getLimit() != null){
                                txtSmsLimitNumber.setTag(alert.getLimit().getId());
                                loadData(edtSmsLimit, chkSmsLimit, txtSmsLimitNumber, txtSmsLimitUnit, icoSmsLimitNumber, alert.getQuantity(), 11);
                            }
                            break;
                        case 12:
                            // IF getLimit is not null load the correspond data limit value
                            if(alert.getLimit() != null){
                                txtDataLimitNumber.setTag(alert.getLimit().getId());
                                loadData(edtDataLimit, chkDataLimit, txtDataLimitNumber, txtDataLimitUnit, icoDataLimitNumber, alert.getQuantity(), 12);
                                // Not shown Data Body B and C
                                putGoneAndNotNotified(rlDataBodyB, Alert.getAlert(7));
                                putGoneAndNotNotified(rlDataBodyC, Alert.getAlert(8));
                            }
                            break;
                        case 13:
                            // Permanence views are only looked up when the plan has permanence, so
                            // they are null otherwise and must not be touched.
                            if (flagPermanence) {
                                loadData(edtPermance, chkPermanence, txtPermanceNumber, txtPermanceUnit, icoPermBodyNumber, alert.getQuantity(), 13);
                            }
                            break;
                        case 14:
                            loadData(edtConsumption, chkConsumption, txtConsumptionNumber, txtConsumptionUnit, icoConsumptionNumber, alert.getQuantity(), 14);
                            break;
                        case 15:
                            loadData(null, chkAfterCall, null, null, null, -1, 15);
                            break;
                        case 18:
                            // Prepaid views are only looked up for prepaid plans, so they are null
                            // otherwise.
                            if (currentPlan.isPrepaidPlan()) {
                                loadData(edtPrepaid, chkPrepaid, txtPrepaidValue, txtPrepaidUnit, icoPrepaid, alert.getQuantity(), 18);
                            }
                            break;
                    }
                }
            }
        }
        // Only from here on do check box changes count as user edits.
        controlLoad = true;
    }

    // Search and show de currency by country
    private void loadCurrencyCurrentPlan() {
        // Get the current country and his own currency.
        currency = Country.getCurrent().getCurrency();

        // Show the currency beside each values if not null
        if (txtSmsConsumptionUnit != null) {
            txtSmsConsumptionUnit.setText(currency);
        }
        if (txtCallConsumptionUnit != null) {
            txtCallConsumptionUnit.setText(currency);
        }
        if (txtConsumptionUnit != null) {
            txtConsumptionUnit.setText(currency);
        }
        if (currentPlan.isPrepaidPlan()) {
            if (txtPrepaidUnit != null) {
                txtPrepaidUnit.setText(currency);
            }
        }
        if (txtDataConsumptionUnit != null) {
            txtDataConsumptionUnit.setText(currency);
        }
    }

    /**
     * This method loads the information corresponding
     */
    private void loadData(EditText edtTextActive, CheckBox chkActive, TextView txtActiveNumber, TextView txtActiveUnit, ImageView icoActiveNumber, double quantity, int type) {
        // Set checked box
        chkActive.setChecked(true);

        // Set the visibility of the corresponding views and the value of the limit to txtActiveNumber if not null
        if (txtActiveNumber != null) {
            // If quantity is not empty
            if (quantity > 0) {
                // Change value of txtActiveNumber depending of type in (double)quantity
                switch (type) {
                    case 2:
                    case 3:
                    case 5:
                    case 7:
                    case 16:
                        // Count-like types are truncated to whole numbers, so 12.7 shows as "12".
                        // Other types show the double as is, so 20.0 shows as "20.0".
                        txtActiveNumber.setText(String.valueOf((int) quantity));
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        txtActiveNumber.setText(String.valueOf((int) quantity));
                        break;
                    default:
                        txtActiveNumber.setText(String.valueOf(quantity));
                        break;
                }

                // The edit field starts from the same text the label shows.
                edtTextActive.setText(txtActiveNumber.getText());

            }
            txtActiveNumber.setVisibility(TextView.VISIBLE);
            txtActiveUnit.setVisibility(TextView.VISIBLE);
            icoActiveNumber.setVisibility(TextView.VISIBLE);
            // PENCIL makes the next icon click open this row for editing.
            icoActiveNumber.setTag(PENCIL);
        }
    }

    /**
     * load limits or prices
     */
    private void loadLimitsOrPrices(BasePlan currentPlan, int typeUsed) {
        // Initialize and loadAll by type used an boolean getCurrent
        List<?> listLimits = currentPlan.getLimitsByType(true, typeUsed);

        // Determine the type of use
        switch (typeUsed) {
            case 2:
                if (!limitNotShared) {
                    // Only the first SMS limit is used, and the row stays hidden when a call limit
                    // already covers min/sms.
                    if (listLimits.size() > 0) {
                        // Initialize BaseLimit and equals the list in index 0
                        BaseLimit baseLimit = (BaseLimit) listLimits.get(0);
                        // Add BaseLimit to the list
                        this.listLimits.add(baseLimit);
                        // Refresh information of the baseLimit
                        baseLimit.refresh();
                        // Dont enter if baseLimit is unlimited
                        if (!baseLimit.isUnlimited()) {
                            // Show rlSmsBodyA and put limit value
                            rlSmsBodyA.setVisibility(View.VISIBLE);
                            String callA = putLimitSms(baseLimit);
                            tvSmsBodyA.setText(callA);
                            txtSmsLimitNumber.setTag(baseLimit.getId());
                        }
                    }
                }
                break;
            case 1:
                // Get the size of listLimits, otherwise it is limited to read only the first two
                int totalLimit = listLimits.size();
                // IF the list is only one insert only that, otherwise peject only two
                if (totalLimit <= 2) {
                    totalLimit = listLimits.size();
                } else {
                    totalLimit = 2;
                }

                // Iterate every position of list limit
                for (int i = 0; i < totalLimit; i++) {
                    // IF is unlimited dont enter if
                    if (!((BaseLimit) listLimits.get(i)).isUnlimited()) {
                        // Initialize BaseLimit and equals the list correspond to i
                        BaseLimit baseLimit = (BaseLimit) listLimits.get(i);
                        // Refresh information of the baseLimit
                        baseLimit.refresh();
                        // Add BaseLimit to the list
                        this.listLimits.add(baseLimit);

                        // Determine if it is the first iteration an show rlCallB or on the contrary is the second iteration and show rlCallC
                        switch (i) {
                            case 0:
                                // IF is not unlimited show rlCallB and put limit value
                                if (!baseLimit.isUnlimited()) {
                                    rlCallB.setVisibility(View.VISIBLE);
                                    String callB = putLimitCall(baseLimit, i);
                                    tvCallBodyB.setText(callB);
                                    txtCallLimitANumber.setTag(baseLimit.getId());
                                }
                                break;
                            case 1:
                                // IF is not unlimited show rlCallC and put limit value
                                if (!baseLimit.isUnlimited()) {
                                    rlCallC.setVisibility(View.VISIBLE);
                                    String callC = putLimitCall(baseLimit, i);
                                    tvCallBodyC.setText(callC);
                                    txtCallLimitBNumber.setTag(baseLimit.getId());
                                }
                                break;
                        }
                    }
                }
                break;
            case 3:
                // Only the first data limit is used.
                if (listLimits.size() > 0) {
                    // Initialize BaseLimit and equals the list
                    BaseLimit baseLimit = (BaseLimit) listLimits.get(0);
                    // Add BaseLimit to the list
                    this.listLimits.add(baseLimit);
                    // Refresh information of the baseLimit
                    baseLimit.refresh();
                    // Dont enter if baseLimit is unlimited
                    if (!baseLimit.isUnlimited()) {
                        // Show rlDataBodyA and put limit value
                        rlDataBodyA.setVisibility(View.VISIBLE);
                        String dataA = putLimitData(baseLimit);
                        tvDataBodyA.setText(dataA);
                        txtDataLimitNumber.setTag(baseLimit.getId());
                    }
                }
                break;
        }
    }

    /**
     * @param baseLimit method to set the name of the limit call
     */
    private String putLimitCall(BaseLimit baseLimit, int counterLimitCall) {
        // Initialize string montAux and equals it to getString(R.string.general_limit)
        String montAux = getActivity().getResources().getString(R.string.general_limit);

        // Get the number of minutes, if it is not 0 enter the IF
        if (baseLimit.getMinutes() > 0) {
            // Show the value of the limit and the type of time
            montAux += " " + String.valueOf((int) baseLimit.getMinutes()) + " ";
            montAux += getString(R.string.general_minutes).toLowerCase() + " ";

            //Show the periodicity to which the limit applies (1: day, 2: month, 3: per call)
            switch (baseLimit.getPeriodicity()) {
                case 1:
                    montAux += getString(R.string.general_to) + " " + getString(R.string.general_day).toLowerCase();
                    break;
                case 2:
                    montAux += getString(R.string.general_to) + " " + getString(R.string.general_month).toLowerCase();
                    break;
                case 3:
                    montAux += getString(R.string.general_for) + " " + getString(R.string.general_call).toLowerCase();
                    break;
            }

            // Assignment of the position on the list to each limit
            switch (counterLimitCall) {
                case 0:
                    typeCallLimitB = 10;
                    // IF getAlertLimit is null do createAlertLimit
                    if (Alert.getAlertLimit(10, baseLimit.getId(), currentPlan.getId()) == null) {
                        Alert.createAlertLimit(10, baseLimit, currentPlan);
                    }
                    break;
                case 1:
                    typeCallLimitC = 10;
                    // IF getAlertLimit is null do createAlertLimit
                    if (Alert.getAlertLimit(10, baseLimit.getId(), currentPlan.getId()) == null) {
                        Alert.createAlertLimit(10, baseLimit, currentPlan);
                    }
                    break;
            }
        } else {
            // Get the number of destinations, if it is not 0 enter the IF
            if (baseLimit.getDestinations() > 0) {
                // Show the value of the limit and the type of time (if the type is 7, show min/sms
                montAux += " " + String.valueOf(baseLimit.getDestinations()) + " ";
                if (baseLimit.getType() == 1) {
                    montAux += getString(R.string.general_destinations) + " ";
                } else if (baseLimit.getType() == 7) {
                    // Set before putLimitDestinations runs, so this same limit gets alert type 17.
                    // The flag is not reset between rows, so a later row also gets 17.
                    limitNotShared = true;
                    montAux += getString(R.string.general_min) + "/" + getString(R.string.general_sms);
                }
                // Assignment of the position on the list to each limit
                switch (counterLimitCall) {
                    case 0:
                        typeCallLimitB = putLimitDestinations(baseLimit);
                        break;
                    case 1:
                        typeCallLimitC = putLimitDestinations(baseLimit);
                        break;
                }
            }
        }

        // Verify for the second part of the string if it contains a carrier to put
        switch ((int) baseLimit.getCarrierTo().getId()) {
            case -4:
                montAux += " " + getActivity().getResources().getString(R.string.general_to) + " " +

                        getActivity().getResources().getString(R.string.general_rest).toLowerCase();
                break;
            case -1:
                break;
            default:
                baseLimit.getCarrierTo().refresh();
                montAux += " " + getActivity().getString(R.string.general_to) + " " + baseLimit.getCarrierTo().getName();
                break;
        }
        return montAux;
    }

    /**
     * This method creates the destinations alert limit if it does not exist yet
     *
     * @param baseLimit, the limit to be created
     * @return the alert type, 16 for a shared limit or 17 for a limit not shared
     */
    private int putLimitDestinations(BaseLimit baseLimit) {
        // The type depends on limitNotShared at call time, which the caller may have just set for
        // a type 7 limit.
        int type;
        // Change value of type for limitB or limitC if is not limitNotShared
        if (!limitNotShared) {
            type = 16;
        } else {
            type = 17;
        }

        // IF the limit is shared AND getAlertLimit in type 16 is null make createAlertLimit
        // ELSE IF the limit is not shared AND getAlertLimit in type 17 is null make createAlertLimit
        if (!limitNotShared && Alert.getAlertLimit(16, baseLimit.getId(), currentPlan.getId()) == null) {
            Alert.createAlertLimit(16, baseLimit, currentPlan);
        } else if (limitNotShared && Alert.getAlertLimit(17, baseLimit.getId(), currentPlan.getId()) == null) {
            Alert.createAlertLimit(17, baseLimit, currentPlan);
        }

        // Return the alert type
        return type;
    }

    // Method to return the corresponding name of the data limit
    private String putLimitData(BaseLimit baseLimit) {
        // Initialize string montAux and equals it to getString(R.string.general_limit)
        String montAux = getActivity().getResources().getString(R.string.general_limit) + " ";

        // Verify if getMb is GB or MB and concatenate to the string
        if (Utils.isGB(baseLimit.getMb())) {
            // Values that Utils.isGB accepts are divided by 1024; for example, 2048 MB gives a
            // value of 2 in GB.
            montAux += baseLimit.getMb() / 1024 + " " + getString(R.string.general_gb) + " ";
        } else {
            montAux += baseLimit.getMb() + " " + getString(R.string.general_mb) + " ";
        }

        // Verify if getAlertLimit is null for type 12, if it is make createAlertLimit
        if (Alert.getAlertLimit(12, baseLimit.getId(), currentPlan.getId()) == null) {
            Alert.createAlertLimit(12, baseLimit, currentPlan);
        }

        //Return the string montAux
        return montAux;
    }

    // Method to return the corresponding name of the sms limit
    private String putLimitSms(BaseLimit baseLimit) {
        // Initialize string montAux and equals it to getString(R.string.general_limit)
        String strMontAux = getActivity().getResources().getString(R.string.general_limit) + " ";

        //Show the quantity of sms
        strMontAux += String.valueOf(baseLimit.getSms()) + " ";
        strMontAux += getString(R.string.general_sms) + " ";

        // Verify if getAlertLimit is null for type 11, if it is make createAlertLimit
        if (Alert.getAlertLimit(11, baseLimit.getId(), currentPlan.getId()) == null) {
            Alert.createAlertLimit(11, baseLimit, currentPlan);
        }

        //Return the string strMontAux
        return strMontAux;
    }

    // Save values for each active alarm
    private void save() {
        // save() writes every alert and then always finishes the activity.
        trackEvent("alerts_save");

        // Verify if edtActive or chkActive are null
        if (getEdtActive() != null && getChkActive() != null) {
            // Hide edtActive, add in txtActive the same value as edtActive, show all alarm layout
            getEdtActive().setVisibility(EditText.GONE);
            getTxtActive().setText(edtActive.getText().toString());
            getTxtActive().setVisibility(TextView.VISIBLE);
            getIcoActive().setVisibility(ImageView.VISIBLE);
            getTxtUnitActive().setVisibility(TextView.VISIBLE);
            getIcoActive().setBackgroundResource(R.drawable.button_edit);
            getIcoActive().setTag(PENCIL);
        }

        // Save all values
        saveData(chkBillingPeriod, null, 1);
        // saveData reads each value from the label TextView, not the EditText. The open row's text
        // is therefore copied into its label above before any row is saved.
        saveData(chkConsumption, txtConsumptionNumber, 14);
        // For non-prepaid plans these views are null, which saveData treats as unchecked with no
        // value.
        saveData(chkPrepaid, txtPrepaidValue, 18);
        saveData(chkAfterCall, null, 15);
        // The two call limit rows save under the alert type chosen by putLimitCall: 10 for a
        // minutes limit, 16 or 17 for a destinations limit. If no such limit was shown, the type
        // stays at the field default 0.
        saveData(chkCallLimitA, txtCallLimitANumber, typeCallLimitB);
        saveData(chkCallLimitB, txtCallLimitBNumber, typeCallLimitC);
        saveData(chkCallQuantity, txtCallQuantityNumber, 2);
        saveData(chkCallMin, txtCallMinNumber, 3);
        saveData(chkCallConsumption, txtCallConsumptionNumber, 4);
        saveData(chkSmsLimit, txtSmsLimitNumber, 11);
        saveData(chkSmsTotal, txtSmsTotalNumber, 5);
        saveData(chkSmsConsumption, txtSmsConsumptionValue, 6);
        saveData(chkDataLimit, txtDataLimitNumber, 12);
        saveData(chkDataTotal, txtDataTotalNumber, 7);
        saveData(chkDataConsumption, txtDataConsumptionNumber, 8);
        // Permanence views exist only when the plan has permanence.
        if (flagPermanence) {
            saveData(chkPermanence, txtPermanceNumber, 13);
        }

        // Show message of saved
        ToastController.showToastShort(getActivity().getString(R.string.alert_saved));
        keyboardManager.hideSoftInputFromWindow(new View(getActivity()).getWindowToken(), 0);

        // Change value of isSave to true and close this page
        isSave = true;
        getActivity().finish();
    }

    // Respective Load and Save function for each CheckBox
    private void saveData(CheckBox chkActive, TextView txtactive, int type) {
        // Alert to update
        Alert alert = null;

        // Determine if txtactive is null or his tag is null too
        if (txtactive != null && txtactive.getTag() != null) {
            // Set BaseLimit to initialize the variable and equals the value of tag
            BaseLimit newBaseLimit = (BaseLimit) Limit.doQuery().byId(Integer.parseInt(txtactive.getTag().toString()));
            // Get all information saved in BD
            newBaseLimit.refresh();
            // Equals alert to the information of current alerts
            alert = Alert.getAlertLimit(type, newBaseLimit.getId(), -1);
        } else {
            // Equals alert to the information of current alerts
            alert = Alert.getAlertLimit(type, -1, -1);
        }

        // If alert is not null
        if (alert != null) {
            double quantity = 0;
            boolean quantityVoid = false;

            // Read the quantity when there is one, otherwise mark it as void
            if (txtactive != null && txtactive.length() > 0) {
                // The label must hold a number; any other text makes Double.valueOf throw.
                quantity = Double.valueOf(txtactive.getText().toString());
            } else {
                quantityVoid = true;
            }

            // IF chkActive is not null and is checked to enable status.
            if (chkActive != null && chkActive.isChecked()) {
                // An unchanged quantity leaves an alert that is on as stored. For example, with 50
                // stored, a label of "50" changes nothing, while "60" turns the alert on and
                // clears notified. An empty label or an alert that was off always re-arms it.
                if (quantityVoid || alert.getQuantity() != quantity || alert.getStatus() == 0) {
                    // Change status alert to on and notified to off
                    alert.setStatus(1);
                    alert.setNotified(0);

                    switch (type) {
                        case 13:
                            // Scheduled only when the permanence alert is turned on or its value
                            // changes.
                            AlertUtils.createAlarmPermanenceIfAlertActivated(getActivity());
                            break;
                    }

                }
            } else {
                // Change status alert to off
                alert.setStatus(0);
            }

            // If there is a quantity then set the Quantity of the alert
            if (txtactive != null && txtactive.length() > 0) {
                // An empty label keeps the stored quantity, so unchecking a row keeps its last
                // value and only switches the status off.
                alert.setQuantity(quantity);
            }

            // Save all changes in BD
            alert.save();
        }
    }

    // Set the views to edit value
    private void setEditText(CheckBox chkActive, EditText edtActive, TextView txtActive, TextView txtUnitActive, ImageView icoActive) {
        // If during this process EditText or CheckBox is empty, and will be hidden, in this case.
        if (getEdtActive() != null && getChkActive() != null) {
            // Hide edtActive and determine which method to make
            getEdtActive().setVisibility(EditText.GONE);
            if (getEdtActive().getText().toString().length() < 1) {
                // This fires onCheckedChanged for the old row, which hides its views through
                // setGone.
                getChkActive().setChecked(false);
                this.txtActive.setVisibility(TextView.INVISIBLE);
                this.txtActive.setText("");
                this.txtUnitActive.setVisibility(TextView.INVISIBLE);
            } else {
                // Get txtActive and edtActive value and show txtActive as visible and save the correct values
                getTxtActive().setText(this.edtActive.getText().toString());
                getTxtActive().setVisibility(TextView.VISIBLE);
                getIcoActive().setVisibility(ImageView.VISIBLE);
                getTxtUnitActive().setVisibility(TextView.VISIBLE);
                getIcoActive().setBackgroundResource(R.drawable.button_edit);
                getIcoActive().setTag(PENCIL);
            }
        }

        // Verify if edtActive and txtActive are null
        if (edtActive != null && txtActive != null) {
            // Show the edtActive, focus it and through a method make that the keyboard appears
            edtActive.setVisibility(EditText.VISIBLE);
            edtActive.requestFocus();
            keyboardManager.showSoftInput(edtActive, InputMethodManager.SHOW_IMPLICIT);

            // Hide the txtActive and show txtUnitActive and ImageView
            txtActive.setVisibility(TextView.INVISIBLE);
            txtUnitActive.setVisibility(TextView.VISIBLE);
            icoActive.setVisibility(ImageView.VISIBLE);

            // Set the new background for the ImageView and set his tag to TICK
            icoActive.setBackgroundResource(R.drawable.ico_alert_checked);
            // TICK makes the next icon click confirm the value through onEditorAction.
            icoActive.setTag(TICK);

        }

        // Set the value of all variables
        setEdtActive(edtActive);
        setChkActive(chkActive);
        setTxtActive(txtActive);
        setTxtUnitActive(txtUnitActive);
        setIcoActive(icoActive);
    }

    // Hide the views of an unchecked alert
    private void setGone(EditText edtActive, TextView txtActive, TextView txtUnitActive, ImageView icoActive) {
        // INVISIBLE rather than GONE keeps the row's space in the layout, and the label keeps its
        // text for saving.
        edtActive.setVisibility(EditText.INVISIBLE);
        txtActive.setVisibility(TextView.INVISIBLE);
        txtUnitActive.setVisibility(TextView.INVISIBLE);
        icoActive.setVisibility(ImageView.INVISIBLE);
    }

    /**
     * set null in current edtText, checBox, TextView and ImageView active
     */
    private void setNull() {
        setEdtActive(null);
        setChkActive(null);
        setTxtActive(null);
        setTxtUnitActive(null);
        setIcoActive(null);
    }

    /**
     * some methods for Checked
     */
    private void setOnCheckedChangeListener() {
        this.chkConsumption.setOnCheckedChangeListener(this);
        this.chkBillingPeriod.setOnCheckedChangeListener(this);
        this.chkAfterCall.setOnCheckedChangeListener(this);
        this.chkCallLimitA.setOnCheckedChangeListener(this);
        this.chkCallLimitB.setOnCheckedChangeListener(this);
        this.chkCallQuantity.setOnCheckedChangeListener(this);
        this.chkCallMin.setOnCheckedChangeListener(this);
        this.chkCallConsumption.setOnCheckedChangeListener(this);
        this.chkSmsLimit.setOnCheckedChangeListener(this);
        this.chkSmsTotal.setOnCheckedChangeListener(this);
        this.chkSmsConsumption.setOnCheckedChangeListener(this);
        this.chkDataLimit.setOnCheckedChangeListener(this);
        this.chkDataTotal.setOnCheckedChangeListener(this);
        this.chkDataConsumption.setOnCheckedChangeListener(this);
        // Permanence and prepaid views are null unless the plan has them, so they get listeners
        // only then.
        if (flagPermanence) {
            this.chkPermanence.setOnCheckedChangeListener(this);
        }
        if (currentPlan.isPrepaidPlan()) {
            this.chkPrepaid.setOnCheckedChangeListener(this);
        }
    }

    /**
     * some methods for clicks
     */
    private void setOnClickListener() {
        // this methods return the button for each alert to edit the value
        this.icoConsumptionNumber.setOnClickListener(this);
        this.icoCallLimitANumber.setOnClickListener(this);
        this.icoCallLimitBNumber.setOnClickListener(this);
        this.icoCallQuantityNumber.setOnClickListener(this);
        this.icoCallMinNumber.setOnClickListener(this);
        this.icoCallConsumptionNumber.setOnClickListener(this);
        this.icoSmsLimitNumber.setOnClickListener(this);
        this.icoSmsTotalNumber.setOnClickListener(this);
        this.icoSmsConsumptionNumber.setOnClickListener(this);
        this.icoDataLimitNumber.setOnClickListener(this);
        this.icoDataTotalNumber.setOnClickListener(this);
        this.icoDataBodyCNumber.setOnClickListener(this);
        if (flagPermanence) {
            this.icoPermBodyNumber.setOnClickListener(this);
        }
        if (currentPlan.isPrepaidPlan()) {
            this.icoPrepaid.setOnClickListener(this);
        }
        this.btnAlerts.setOnClickListener(this);
        this.imgFooterInfo.setOnClickListener(this);
    }

    /**
     * some methods for text change
     */
    private void setOnEditorActionListener() {
        this.edtConsumption.setOnEditorActionListener(this);
        this.edtCallLimitA.setOnEditorActionListener(this);
        this.edtCallLimitB.setOnEditorActionListener(this);
        this.edtCallQuantity.setOnEditorActionListener(this);
        this.edtCallMin.setOnEditorActionListener(this);
        this.edtCallConsumption.setOnEditorActionListener(this);
        this.edtSmsLimit.setOnEditorActionListener(this);
        this.edtSmsTotal.setOnEditorActionListener(this);
        this.edtSmsConsumption.setOnEditorActionListener(this);
        this.edtDataLimit.setOnEditorActionListener(this);
        this.edtDataTotal.setOnEditorActionListener(this);
        this.edtDataConsumption.setOnEditorActionListener(this);
        if (flagPermanence) {
            this.edtPermance.setOnEditorActionListener(this);
        }
        if (currentPlan.isPrepaidPlan()) {
            this.edtPrepaid.setOnEditorActionListener(this);
        }
    }

    /**
     * add all views to the activity
     */
    private void setupViews() {

        // Only show Prepaid alarm if plan is prepaid
        if (currentPlan.isPrepaidPlan()) {
            // Initialize relativePrepaid and set visibility visible
            relativePrepaid = getView().findViewById(R.id.relative_prepaid);
            relativePrepaid.setVisibility(RelativeLayout.VISIBLE);
            // Initialize CheckBox, TextView and ImageView for prepaid
            chkPrepaid = getView().findViewById(R.id.chk_consumption_prepaid);
            txtPrepaidValue = getView().findViewById(R.id.txt_consumption_prepaid_value);
            txtPrepaidUnit = getView().findViewById(R.id.txt_consumption_prepaid_unit);
            edtPrepaid = getView().findViewById(R.id.edt_consumption_prepaid);
            icoPrepaid = getView().findViewById(R.id.ico_consumption_prepaid_number);
        }

        // Initialize layout CallB, CallC, SmsBodyA, DataBodyA, DataBodyB and DataBodyC
        rlCallB = getView().findViewById(R.id.rlCallB);
        rlCallC = getView().findViewById(R.id.rlCallC);
        rlSmsBodyA = getView().findViewById(R.id.rlSmsBodyA);
        rlDataBodyA = getView().findViewById(R.id.rlDataBodyA);
        rlDataBodyB = getView().findViewById(R.id.rlDataBodyB);
        rlDataBodyC = getView().findViewById(R.id.rlDataBodyC);

        // Textview Text Inside Call B and C, Sms Body A and Data Body A.
        tvCallBodyB = getView().findViewById(R.id.tvCallBodyB);
        tvCallBodyC = getView().findViewById(R.id.tvCallBodyC);
        tvSmsBodyA = getView().findViewById(R.id.tvSmsBodyA);
        tvDataBodyA = getView().findViewById(R.id.tvDataBodyA);

        // Initialize all textView with ID
        txtConsumptionUnit = getView().findViewById(R.id.tvConsumBodyUnit);
        txtCallBodyBUnit = getView().findViewById(R.id.tvCallBodyBUnit);
        txtCallLimitAUnit = getView().findViewById(R.id.tvCallBodyCUnit);
        txtCallQuantityUnit = getView().findViewById(R.id.tvCallBodyDUnit);
        txtCallMinUnit = getView().findViewById(R.id.tvCallBodyEUnit);
        txtCallConsumptionUnit = getView().findViewById(R.id.tvCallBodyFUnit);
        txtSmsLimitUnit = getView().findViewById(R.id.tvSmsBodyAUnit);
        txtSmsTotalUnit = getView().findViewById(R.id.tvSmsBodyBUnit);
        txtSmsConsumptionUnit = getView().findViewById(R.id.tvSmsBodyCUnit);
        txtDataLimitUnit = getView().findViewById(R.id.tvDataBodyAUnit);
        txtDataTotalUnit = getView().findViewById(R.id.tvDataBodyBUnit);
        txtDataConsumptionUnit = getView().findViewById(R.id.tvDataBodyCUnit);

        // Permanence views are looked up only when the plan has permanence; linearPerm below is
        // always looked up because load() shows it.
        if (flagPermanence) {
            txtPermanceUnit = getView().findViewById(R.id.txt_permanence_unit);
        }

        // Initialize layout linearPermanence with ID
        linearPerm = getView().findViewById(R.id.linearPerm);

        // this set the name in the corresponding CheckBox
        chkConsumption = getView().findViewById(R.id.chk_consumption);
        chkBillingPeriod = getView().findViewById(R.id.chk_billing_period);
        chkAfterCall = getView().findViewById(R.id.chk_after_call);
        chkCallLimitA = getView().findViewById(R.id.chk_call_limit_a);
        chkCallLimitB = getView().findViewById(R.id.chk_call_limit_b);
        chkCallQuantity = getView().findViewById(R.id.chk_call_quantity);
        chkCallMin = getView().findViewById(R.id.chk_call_min);
        chkCallConsumption = getView().findViewById(R.id.chk_call_consumption);
        chkSmsLimit = getView().findViewById(R.id.chk_sms_limit);
        chkSmsTotal = getView().findViewById(R.id.chk_sms_total);
        chkSmsConsumption = getView().findViewById(R.id.chk_sms_consumption);
        chkDataLimit = getView().findViewById(R.id.chk_data_limit);
        chkDataTotal = getView().findViewById(R.id.chk_data_total);
        chkDataConsumption = getView().findViewById(R.id.chk_data_consumption);
        if (flagPermanence) {
            this.chkPermanence = getView().findViewById(R.id.chk_permanence);
        }

        // this set the name of the edit text correspond to the alarm
        edtConsumption = getView().findViewById(R.id.etConsumBody);
        edtCallLimitA = getView().findViewById(R.id.etCallBodyB);
        edtCallLimitB = getView().findViewById(R.id.etCallBodyC);
        edtCallQuantity = getView().findViewById(R.id.etCallBodyD);
        edtCallMin = getView().findViewById(R.id.etCallBodyE);
        edtCallConsumption = getView().findViewById(R.id.etCallBodyF);
        edtSmsLimit = getView().findViewById(R.id.etSmsBodyA);
        edtSmsTotal = getView().findViewById(R.id.etSmsBodyB);
        edtSmsConsumption = getView().findViewById(R.id.etSmsBodyC);
        edtDataLimit = getView().findViewById(R.id.etDataBodyA);
        edtDataTotal = getView().findViewById(R.id.etDataBodyB);
        edtDataConsumption = getView().findViewById(R.id.etDataBodyC);
        if (flagPermanence) {
            this.edtPermance = getView().findViewById(R.id.edt_permanence);
        }

        // this set the name in the corresponding TextView
        txtConsumptionNumber = getView().findViewById(R.id.tvConsumBodyNumber);
        txtCallLimitANumber = getView().findViewById(R.id.tvCallBodyBNumber);
        txtCallLimitBNumber = getView().findViewById(R.id.tvCallBodyCNumber);
        txtCallQuantityNumber = getView().findViewById(R.id.tvCallBodyDNumber);
        txtCallMinNumber = getView().findViewById(R.id.tvCallBodyENumber);
        txtCallConsumptionNumber = getView().findViewById(R.id.tvCallBodyFNumber);
        txtSmsLimitNumber = getView().findViewById(R.id.tvSmsBodyANumber);
        txtSmsTotalNumber = getView().findViewById(R.id.tvSmsBodyBNumber);
        txtSmsConsumptionValue = getView().findViewById(R.id.tvSmsBodyCNumber);
        txtDataLimitNumber = getView().findViewById(R.id.tvDataBodyANumber);
        txtDataTotalNumber = getView().findViewById(R.id.tvDataBodyBNumber);
        txtDataConsumptionNumber = getView().findViewById(R.id.tvDataBodyCNumber);
        if (flagPermanence) {
            txtPermanceNumber = getView().findViewById(R.id.txt_permanence_value);
        }

        // this set the name in the corresponding ImageView
        icoConsumptionNumber = getView().findViewById(R.id.icoConsumNumber);
        icoCallLimitANumber = getView().findViewById(R.id.icoCallBodyBNumber);
        icoCallLimitBNumber = getView().findViewById(R.id.icoCallBodyCNumber);
        icoCallQuantityNumber = getView().findViewById(R.id.icoCallBodyDNumber);
        icoCallMinNumber = getView().findViewById(R.id.icoCallBodyENumber);
        icoCallConsumptionNumber = getView().findViewById(R.id.icoCallBodyFNumber);
        icoSmsLimitNumber = getView().findViewById(R.id.icoSmsLimit);
        icoSmsTotalNumber = getView().findViewById(R.id.icoSmsTotal);
        icoSmsConsumptionNumber = getView().findViewById(R.id.icoSmsConsumption);
        icoDataLimitNumber = getView().findViewById(R.id.icoDataBodyANumber);
        icoDataTotalNumber = getView().findViewById(R.id.icoDataBodyBNumber);
        icoDataBodyCNumber = getView().findViewById(R.id.icoDataBodyCNumber);
        if (flagPermanence) {
            icoPermBodyNumber = getView().findViewById(R.id.ico_permanence);
        }

        // this set the name in Button
        btnAlerts = getView().findViewById(R.id.btnSaveAlert);

        // ImageView
        imgFooterInfo = getView().findViewById(R.id.img_footer_info);
    }

    // Hide the EditText and show the TextView with the new value.
    private void showEditTextHideTextView(CheckBox checkbox, TextView tv, EditText editText,
                                          ImageView ico, TextView txtUnit) {
        // Read before the active row is closed.
        String str = editText.getText().toString();
        ico.setBackgroundResource(R.drawable.button_edit);
        ico.setTag(PENCIL);
        keyboardManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        // Closes the previously active row the same way setEditText does before showing the new
        // value.
        if (getEdtActive() != null && getChkActive() != null) {
            getEdtActive().setVisibility(EditText.GONE);

            if (getEdtActive().getText().toString().length() < 1) {
                // Empty value: uncheck the alert and clear its text
                getChkActive().setChecked(false);
                txtActive.setVisibility(TextView.INVISIBLE);
                txtActive.setText("");
                txtUnitActive.setVisibility(TextView.INVISIBLE);
            } else {
                getTxtActive().setText(edtActive.getText().toString());
                getTxtActive().setVisibility(TextView.VISIBLE);
                getTxtUnitActive().setVisibility(TextView.VISIBLE);
                getIcoActive().setVisibility(ImageView.VISIBLE);
                getIcoActive().setBackgroundResource(R.drawable.button_edit);
                getIcoActive().setTag(PENCIL);
            }
        }

        // Hide edtActive, show txtCurrentTextView and CurrentIco
        editText.setVisibility(EditText.INVISIBLE);
        // The label takes the edit text even when it is empty.
        tv.setText(str);
        tv.setVisibility(TextView.VISIBLE);
        txtUnit.setVisibility(TextView.VISIBLE);
        ico.setVisibility(ImageView.VISIBLE);
    }

    /**
     * track event
     *
     * @param action action user for track
     */
    private void trackEvent(String action) {
        this.trackerManager.sendEvent("s_alert", action);
    }

    // Asks the user whether to save the changes before closing
    public void dataNotSaved() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        // Not cancelable, so the user must choose. Yes saves all rows, and save() already finishes
        // the activity. No discards the changes and closes.
        alert.setMessage(getString(R.string.alert_dialog_alerts_not_saved))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.general_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                save();
                                getActivity().finish();
                            }
                        })
                .setNegativeButton(getString(R.string.general_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getActivity().finish();
                            }
                        });

        alert.create().show();
    }

    /**
     * init track
     */
    private void initTracker() {
        this.trackerManager = new TrackerManager(getActivity());
    }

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
     * Shows or hides the views of an alert when its check box changes
     *
     * @param isChecked, is current check box.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ignored while load() restores saved alerts.
        if (controlLoad) {
            isSave = false;
            isChecked = ((CheckBox) compoundButton).isChecked();
            switch (compoundButton.getId()) {
                case R.id.chk_after_call:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkAfterCall, null, null, null, null);
                    } else {
                        compoundButton.setChecked(false);
                    }
                    save();
                    break;

                case R.id.chk_billing_period:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkBillingPeriod, null, null, null, null);
                    } else {
                        compoundButton.setChecked(false);
                    }
                    // These alerts have no value, so a change is saved at once. save() also
                    // finishes the activity, so toggling either closes the screen.
                    save();
                    break;

                case R.id.chk_call_consumption:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkCallConsumption, edtCallConsumption, txtCallConsumptionNumber, txtCallConsumptionUnit, icoCallConsumptionNumber);
                    } else {
                        compoundButton.setChecked(false);
                        // Other rows only switch between editing and hidden here; values are
                        // stored when save() runs.
                        setGone(edtCallConsumption, txtCallConsumptionNumber, txtCallConsumptionUnit, icoCallConsumptionNumber);
                    }
                    break;

                case R.id.chk_call_limit_a:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkCallLimitA, edtCallLimitA, txtCallLimitANumber, txtCallBodyBUnit, icoCallLimitANumber);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtCallLimitA, txtCallLimitANumber, txtCallBodyBUnit, icoCallLimitANumber);
                    }
                    break;

                case R.id.chk_call_limit_b:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkCallLimitB, edtCallLimitB, txtCallLimitBNumber, txtCallLimitAUnit, icoCallLimitBNumber);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtCallLimitB, txtCallLimitBNumber, txtCallLimitAUnit, icoCallLimitBNumber);
                    }
                    break;

                case R.id.chk_call_min:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkCallMin, edtCallMin, txtCallMinNumber, txtCallMinUnit, icoCallMinNumber);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtCallMin, txtCallMinNumber, txtCallMinUnit, icoCallMinNumber);
                    }
                    break;

                case R.id.chk_call_quantity:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkCallQuantity, edtCallQuantity, txtCallQuantityNumber, txtCallQuantityUnit, icoCallQuantityNumber);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtCallQuantity, txtCallQuantityNumber, txtCallQuantityUnit, icoCallQuantityNumber);
                    }
                    break;

                case R.id.chk_consumption:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkConsumption, edtConsumption, txtConsumptionNumber, txtConsumptionUnit, icoConsumptionNumber);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtConsumption, txtConsumptionNumber, txtConsumptionUnit, icoConsumptionNumber);
                    }
                    break;

                case R.id.chk_consumption_prepaid:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkPrepaid, edtPrepaid, txtPrepaidValue, txtPrepaidUnit, icoPrepaid);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtPrepaid, txtPrepaidValue, txtPrepaidUnit, icoPrepaid);
                    }
                    break;

                case R.id.chk_data_consumption:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkDataConsumption, edtDataConsumption, txtDataConsumptionNumber, txtDataConsumptionUnit, icoDataBodyCNumber);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtDataConsumption, txtDataConsumptionNumber, txtDataConsumptionUnit, icoDataBodyCNumber);
                    }
                    break;

                case R.id.chk_data_limit:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkDataLimit, edtDataLimit, txtDataLimitNumber, txtDataLimitUnit, icoDataLimitNumber);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtDataLimit, txtDataLimitNumber, txtDataLimitUnit, icoDataLimitNumber);
                    }
                    break;

                case R.id.chk_data_total:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkDataTotal, edtDataTotal, txtDataTotalNumber, txtDataTotalUnit, icoDataTotalNumber);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtDataTotal, txtDataTotalNumber, txtDataTotalUnit, icoDataTotalNumber);
                    }
                    break;

                case R.id.chk_permanence:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkPermanence, edtPermance, txtPermanceNumber, txtPermanceUnit, icoPermBodyNumber);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtPermance, txtPermanceNumber, txtPermanceUnit, icoPermBodyNumber);
                    }
                    break;

                case R.id.chk_sms_consumption:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkSmsConsumption, edtSmsConsumption, txtSmsConsumptionValue, txtSmsConsumptionUnit, icoSmsConsumptionNumber);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtSmsConsumption, txtSmsConsumptionValue, txtSmsConsumptionUnit, icoSmsConsumptionNumber);
                    }
                    break;

                case R.id.chk_sms_limit:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkSmsLimit, edtSmsLimit, txtSmsLimitNumber, txtSmsLimitUnit, icoSmsLimitNumber);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtSmsLimit, txtSmsLimitNumber, txtSmsLimitUnit, icoSmsLimitNumber);
                    }
                    break;

                case R.id.chk_sms_total:
                    // When is clicked call the methods for store a value or delete it
                    if (isChecked) {
                        compoundButton.setChecked(true);
                        setEditText(chkSmsTotal, edtSmsTotal, txtSmsTotalNumber, txtSmsTotalUnit, icoSmsTotalNumber);
                    } else {
                        compoundButton.setChecked(false);
                        setGone(edtSmsTotal, txtSmsTotalNumber, txtSmsTotalUnit, icoSmsTotalNumber);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

        // 6 is the "done" editor action
        if (actionId == 6) {
            isSave = false;
            // The edit field is looked up again by the id of the view that sent the action.
            EditText edtActive = getView().findViewById(view.getId());
            // Change this edit text to tvInformation (textview) when the button is pressed
            switch (edtActive.getId()) {

                case R.id.edt_consumption_prepaid:
                    this.showEditTextHideTextView(chkPrepaid, txtPrepaidValue, edtActive, icoPrepaid, txtPrepaidUnit);
                    break;

                case R.id.edt_permanence:
                    this.showEditTextHideTextView(chkPermanence, txtPermanceNumber, edtActive, icoPermBodyNumber, txtPermanceUnit);
                    break;

                case R.id.etCallBodyB:
                    this.showEditTextHideTextView(chkCallLimitA, txtCallLimitANumber, edtActive, icoCallLimitANumber, txtCallBodyBUnit);
                    break;

                case R.id.etCallBodyC:
                    this.showEditTextHideTextView(chkCallLimitB, txtCallLimitBNumber, edtActive, icoCallLimitBNumber, txtCallLimitAUnit);
                    break;

                case R.id.etCallBodyD:
                    this.showEditTextHideTextView(chkCallQuantity, txtCallQuantityNumber, edtActive, icoCallQuantityNumber, txtCallQuantityUnit);
                    break;

                case R.id.etCallBodyE:
                    this.showEditTextHideTextView(chkCallMin, txtCallMinNumber, edtActive, icoCallMinNumber, txtCallMinUnit);
                    break;

                case R.id.etCallBodyF:
                    this.showEditTextHideTextView(chkCallConsumption, txtCallConsumptionNumber, edtActive, icoCallConsumptionNumber, txtCallConsumptionUnit);
                    break;

                case R.id.etConsumBody:
                    this.showEditTextHideTextView(chkConsumption, txtConsumptionNumber, edtActive, icoConsumptionNumber, txtConsumptionUnit);
                    break;

                case R.id.etDataBodyA:
                    this.showEditTextHideTextView(chkDataLimit, txtDataLimitNumber, edtActive, icoDataLimitNumber, txtDataLimitNumber);
                    break;

                case R.id.etDataBodyB:
                    this.showEditTextHideTextView(chkDataTotal, txtDataTotalNumber, edtActive, icoDataTotalNumber, txtDataTotalNumber);
                    break;

                case R.id.etDataBodyC:
                    this.showEditTextHideTextView(chkDataConsumption, txtDataConsumptionNumber, edtActive, icoDataBodyCNumber, txtDataConsumptionNumber);
                    break;

                case R.id.etSmsBodyA:
                    this.showEditTextHideTextView(chkSmsLimit, txtSmsLimitNumber, edtActive, icoSmsLimitNumber, txtSmsLimitUnit);
                    break;

                case R.id.etSmsBodyB:
                    this.showEditTextHideTextView(chkSmsTotal, txtSmsTotalNumber, edtActive, icoSmsTotalNumber, txtSmsTotalUnit);
                    break;

                case R.id.etSmsBodyC:
                    this.showEditTextHideTextView(chkSmsConsumption, txtSmsConsumptionValue, edtActive, icoSmsConsumptionNumber, txtSmsConsumptionUnit);
                    break;
            }
        }
        // Returning false leaves the IME action unconsumed, so the default handling still runs.
        return false;
    }


    @Override
    public void onClick(View view) {
        int idView = view.getId();

        int idTag;
        if (view.getTag() != null) {
            // Icon tags are Integer PENCIL or TICK. Views without a tag, such as the save button,
            // the footer image and rows never opened, get -1 and do no icon action.
            idTag = (int) view.getTag();
        } else {
            idTag = -1;
        }
        switch (idView) {

            case R.id.ico_consumption_prepaid_number:
                switch (idTag) {
                    case PENCIL:
                        //Get prepaid value in all layout when the button edit is pressed ()
                        setEditText(chkPrepaid, edtPrepaid, txtPrepaidValue, txtPrepaidUnit, icoPrepaid);
                        break;
                    case TICK:
                        //Takes the value of the EditText (prepaid) when check button is active.
                        this.onEditorAction(edtPrepaid, 6, null);
                        break;
                }
                break;

            case R.id.ico_permanence:
                switch (idTag) {
                    case PENCIL:
                        //Get PERMANENCE value in all layout when the button edit is pressed ()
                        setEditText(chkPermanence, edtPermance, txtPermanceNumber, txtPermanceUnit, icoPermBodyNumber);
                        break;
                    case TICK:
                        //Takes the value of the EditText (PERMANENCE) when check button is active.
                        this.onEditorAction(edtPermance, 6, null);
                        break;
                }
                break;

            case R.id.icoCallBodyBNumber:
                switch (idTag) {
                    case PENCIL:
                        //Get CallA value in all layout when the button edit is pressed ()
                        setEditText(chkCallLimitA, edtCallLimitA, txtCallLimitANumber, txtCallBodyBUnit, icoCallLimitANumber);
                        break;
                    case TICK:
                        //Takes the value of the EditText (CallA) when check button is active.
                        this.onEditorAction(edtCallLimitA, 6, null);
                        break;
                }
                break;

            case R.id.icoCallBodyCNumber:
                switch (idTag) {
                    case PENCIL:
                        //Get CallB value in all layout when the button edit is pressed ()
                        setEditText(chkCallLimitB, edtCallLimitB, txtCallLimitBNumber, txtCallLimitAUnit, icoCallLimitBNumber);
                        break;
                    case TICK:
                        //Takes the value of the EditText (CallB) when check button is active.
                        this.onEditorAction(edtCallLimitB, 6, null);
                        break;
                }
                break;

            case R.id.icoCallBodyDNumber:
                switch (idTag) {
                    case PENCIL:
                        //Get CALL QUANTITY value in all layout when the button edit is pressed ()
                        setEditText(chkCallQuantity, edtCallQuantity, txtCallQuantityNumber, txtCallQuantityUnit, icoCallQuantityNumber);
                        break;
                    case TICK:
                        //Takes the value of the EditText (CALL QUANTITY) when check button is active.
                        this.onEditorAction(edtCallQuantity, 6, null);
                        break;
                }
                break;

            case R.id.icoCallBodyENumber:
                switch (idTag) {
                    case PENCIL:
                        //Get CALL MIN value in all layout when the button edit is pressed ()
                        setEditText(chkCallMin, edtCallMin, txtCallMinNumber, txtCallMinUnit, icoCallMinNumber);
                        break;
                    case TICK:
                        //Takes the value of the EditText (CALL MIN) when check button is active.
                        this.onEditorAction(edtCallMin, 6, null);
                        break;
                }
                break;

            case R.id.icoCallBodyFNumber:
                switch (idTag) {
                    case PENCIL:
                        //Get CALL CONSUMPTION value in all layout when the button edit is pressed ()
                        setEditText(chkCallConsumption, edtCallConsumption, txtCallConsumptionNumber, txtCallConsumptionUnit, icoCallConsumptionNumber);
                        break;

                    case TICK:
                        //Takes the value of the EditText (CALL CONSUMPTION) when check button is active.
                        this.onEditorAction(edtCallConsumption, 6, null);
                        break;
                }
                break;

            case R.id.icoConsumNumber:
                switch (idTag) {
                    case PENCIL:
                        //Get CONSUMPTION value in all layout when the button edit is pressed ()
                        setEditText(chkConsumption, edtConsumption, txtConsumptionNumber, txtConsumptionUnit, icoConsumptionNumber);
                        break;

                    case TICK:
                        //Takes the value of the EditText (CONSUMPTION) when check button is active.
                        this.onEditorAction(edtConsumption, 6, null);
                        break;
                }
                break;

            case R.id.icoSmsLimit:
                switch (idTag) {
                    case PENCIL:
                        //Get SMS LIMIT value in all layout when the button edit is pressed ()
                        setEditText(chkSmsLimit, edtSmsLimit, txtSmsLimitNumber, txtSmsLimitUnit, icoSmsLimitNumber);
                        break;

                    case TICK:
                        //Takes the value of the EditText (SMS LIMIT) when check button is active.
                        this.onEditorAction(edtSmsLimit, 6, null);
                        break;
                }
                break;

            case R.id.icoSmsTotal:
                switch (idTag) {
                    case PENCIL:
                        //Get SMS TOTAL value in all layout when the button edit is pressed ()
                        setEditText(chkSmsTotal, edtSmsTotal, txtSmsTotalNumber, txtSmsTotalUnit, icoSmsTotalNumber);
                        break;

                    case TICK:
                        //Takes the value of the EditText (SMS TOTAL) when check button is active.
                        this.onEditorAction(edtSmsTotal, 6, null);
                        break;
                }
                break;

            case R.id.icoSmsConsumption:
                switch (idTag) {
                    case PENCIL:
                        //Get SMS CONSUMPTION value in all layout when the button edit is pressed ()
                        setEditText(chkSmsConsumption, edtSmsConsumption, txtSmsConsumptionValue, txtSmsConsumptionUnit, icoSmsConsumptionNumber);
                        break;

                    case TICK:
                        //Takes the value of the EditText (SMS CONSUMPTION) when check button is active.
                        this.onEditorAction(edtSmsConsumption, 6, null);
                        break;
                }
                break;

            case R.id.icoDataBodyANumber:
                switch (idTag) {
                    case PENCIL:
                        //Get DATA LIMIT value in all layout when the button edit is pressed ()
                        setEditText(chkDataLimit, edtDataLimit, txtDataLimitNumber, txtDataLimitUnit, icoDataLimitNumber);
                        break;

                    case TICK:
                        //Takes the value of the EditText (DATA LIMIT) when check button is active.
                        this.onEditorAction(edtDataLimit, 6, null);
                        break;
                }
                break;

            case R.id.icoDataBodyBNumber:
                switch (idTag) {
                    case PENCIL:
                        //Get DATA QUANTITY value in all layout when the button edit is pressed ()
                        setEditText(chkDataTotal, edtDataTotal, txtDataTotalNumber, txtDataTotalUnit, icoDataTotalNumber);
                        break;

                    case TICK:
                        //Takes the value of the EditText (DATA QUANTITY) when check button is active.
                        this.onEditorAction(edtDataTotal, 6, null);
                        break;
                }
                break;

            case R.id.icoDataBodyCNumber:
                switch (idTag) {
                    case PENCIL:
                        //Get DATA CONSUMPTION value in all layout when the button edit is pressed ()
                        setEditText(chkDataConsumption, edtDataConsumption, txtDataConsumptionNumber, txtDataConsumptionUnit, icoDataBodyCNumber);
                        break;

                    case TICK:
                        //Takes the value of the EditText (DATA CONSUMPTION) when check button is active.
                        this.onEditorAction(edtDataConsumption, 6, null);
                        break;
                }
                break;

            case R.id.btnSaveAlert:
                // Save data in this activity with method save() when the button "Save" is pressed.
                this.save();
                break;

            case R.id.img_footer_info:
                Bundle bundle = new Bundle();
                // Keys read by ShowInfoHelpActivity: the image option and the help text to show.
                bundle.putLong("option_image", 0L);
                bundle.putString("text_share", getString(R.string.alert_info));
                openActivity(ShowInfoHelpActivity.class, bundle);
                break;
        }
    }

    private void openActivity(Class<?> cls, Bundle bundle) {
        // The help screen opens only when the host is a BaseActivity; otherwise the click does
        // nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openActivity(cls, bundle);
        }
    }

    private void putGoneAndNotNotified(RelativeLayout rl, Alert alert) {
        // A missing alert leaves the row visible and saves nothing.
        if (alert != null) {
            rl.setVisibility(View.GONE);
            alert.setNotified(0);
            alert.save();
        }
    }

    /**
     * Implemented by the host activity to receive the back callback of this fragment.
     */
    public interface OnBackPressedListener {
        void newBack(AlertFragment.BackListener backListener);
    }

    /**
     * Returns true when back may close the screen, false when the fragment shows its own prompt
     * first.
     */
    public interface BackListener {
        boolean shouldContinueOnBackPressed();
    }
}
