/*
 * Lets the user edit the shared comparison filter held in SingletonFilterComparison. onCreate
 * builds the toolbar and the contract, coverage and feature checkboxes, then loadDefaults copies
 * the singleton's values into them. The minimum-data row switches between a read-only value with a
 * pencil icon and an EditText with a tick icon, driven by the icon tag, the checkbox listener and
 * the IME Done action. The save button writes the fields back only after validateData passes,
 * while back writes them without validation or analytics. Carriers are picked in a fragment, and
 * its callback stores them in the singleton right away as an id list.
 */
package com.zalrobex.tutarifa.activity.weplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.activity.weplan.fragments.ComparisonChooseCarrierFilterFragment;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.SingletonFilterComparison;
import com.zalrobex.tutarifa.notifications.ToastController;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The activity is its own click, check-change, editor-action and carrier listener, so every view
 * registered with this goes through the same onClick, onCheckedChanged and onEditorAction, which
 * branch on the view id.
 */
public class WeplanComparisonFilterActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener,
        ComparisonChooseCarrierFilterFragment.OnCarrierSelectedListener {

    /* TYPE CONTRACT */
    private static final int CONTRACT_PARTICUL = 0;
    /**
     * The CONTRACT_ and FEATURES_ values are the view ids that putContract and putFeatures give
     * their checkboxes. getTypeContractSelect also reuses 1, 4 and 3 as the stored codes for
     * particular, freelance and company.
     */
    private static final int CONTRACT_FREELANCE = 1;
    private static final int CONTRACT_COMPANY = 2;
    /* FEATURES */
    private static final int FEATURES_WITHOUTPERMANENCE = 3;
    private static final int FEATURES_PREPAID = 4;
    /* VALUES ICONS EDIT */
    private static final int PENCIL = 1;
    /**
     * Tag values kept on the data-min icon. With PENCIL the value is shown read-only and a click
     * opens the editor. With TICK the EditText is open and a click confirms it, as the IME Done
     * key would.
     */
    private static final int TICK = 2;
    /* UI */
    private TextView txtDataMinValue, txtDataMinUnit;
    private CheckBox chkCallUnlimited, chkDataMin, chkAddRemoveCarriers, chkParticular, chkFreelance, chkCompany,
            chkPrepaid, chkWithoutPermanence;
    private Button btnSave;
    /**
     * loadDefaults clears this flag. While it is false, onCheckedChanged skips one callback and
     * then sets it, so a box changed during the restore does not open the data-min editor.
     */
    private boolean controlLoad;
    private LinearLayout linearCoverages, linearFeatures, linearContract;

    /* FRAGMENTS */
    private ComparisonChooseCarrierFilterFragment comparisonChooseCarrierFilterFragment;
    /**
     * Assigned at the end of initializeValues. setTextView and setEditText use it, so it must be
     * set before loadDefaults runs.
     */
    private InputMethodManager keyboardManager;
    private EditText edtDataMin, edtActive;
    private CheckBox chkActive;
    private TextView txtActive, txtUnitActive;
    private ImageView icoDataMin, icoActive, toolbarImageActionLeft;
    private TextView toolbarText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById in the setup below reads from
        // it.
        setContentView(R.layout.slide_page_comparison_filter);
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_MiComparativa_Filtro");
        // Must run before loadDefaults, which writes into the views and checkboxes created here
        // and uses the keyboard manager.
        this.initializeValues();
        this.loadDefaults();
    }

    /**
     * Initialize the toolbar, views, checkboxes and listeners
     */
    private void initializeValues() {
        // The order matters. setupViews looks up the three LinearLayouts that putContract,
        // putCoverages and putFeatures add to. setOnCheckedChangeListener registers on checkboxes
        // those methods create, so calling it earlier would dereference null fields.
        this.initializeActionBar();
        this.setupViews();
        this.putContract();
        this.putCoverages();
        this.putFeatures();
        this.setOnCheckedChangeListener();
        this.setOnEditorActionListener();
        this.setOnClickListeners();
        this.keyboardManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * It's possible to do any sort of action when the input is made via an IME's text navigation key (enter).
     */
    private void setOnEditorActionListener() {
        // Only the data-min field is registered, so onEditorAction only ever sees this EditText.
        this.edtDataMin.setOnEditorActionListener(this);
    }

    /**
     * Set onClickListeners to buttons.
     */
    private void setOnClickListeners() {
        this.btnSave.setOnClickListener(this);
        // The icon's click meaning depends on its PENCIL or TICK tag, which onClick reads.
        this.icoDataMin.setOnClickListener(this);
    }

    /**
     * Load the current filter values into the views
     */
    private void loadDefaults() {

        // Arms the one-callback skip in onCheckedChanged before the setChecked calls below.
        this.controlLoad = false;
        SingletonFilterComparison defaultFilter = SingletonFilterComparison.getInstance();

        // Puts the data-min row into display mode with the pencil icon. The value text is
        // overwritten just below.
        this.setTextView(this.txtDataMinValue, this.edtDataMin, this.icoDataMin);
        this.txtDataMinUnit.setVisibility(View.VISIBLE);

        boolean endless = false;
        // A stored value that is not a whole number is replaced by "0" in the singleton itself.
        // Any whole number other than -9 is shown as it is, for example "500" fills both the label
        // and the EditText.
        if (Utils.isNumericLong(defaultFilter.getMinUserData())) {
            // -9 stands for unlimited data
            if (Long.parseLong(defaultFilter.getMinUserData()) == -9) {
                this.txtDataMinValue.setText(this.getString(R.string.general_infinity_symbol));
                this.edtDataMin.setText(this.getString(R.string.general_infinity_symbol));
                endless = true;
            }
        } else {
            defaultFilter.setMinUserData(String.valueOf(0));
        }

        if (!endless) {
            this.txtDataMinValue.setText(defaultFilter.getMinUserData());
            this.edtDataMin.setText(defaultFilter.getMinUserData());
        }
        // The row always starts checked. If this changes the box's state, the resulting callback
        // is the one skipped while controlLoad is false.
        this.chkDataMin.setChecked(true);

        this.setTypeContract(defaultFilter.getTypeContract());
        // The stored coverages are passed but not applied, so every coverage box ends up checked.
        this.markAllCoverages(defaultFilter.getCoverages());
        this.chkCallUnlimited.setChecked(defaultFilter.isUnLimitedCalls());
        this.chkPrepaid.setChecked(defaultFilter.getOnlyPrepaid());
        this.chkWithoutPermanence.setChecked(defaultFilter.isWithoutPermanence());
    }

    private void initializeActionBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);

        // Inflated without attaching (false) so that it can be added to the toolbar explicitly at
        // the end of this method.
        View actionBarCustom = LayoutInflater.from(this).inflate(R.layout.actionbar_custom,
                toolbar, false);
        this.toolbarImageActionLeft = (ImageView) actionBarCustom.findViewById(R.id.img_left);
        ImageView imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
        ImageView imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
        this.toolbarText = (TextView) actionBarCustom.findViewById(R.id.txt_title);

        imgCenter.setVisibility(View.INVISIBLE);
        imgShare.setVisibility(View.VISIBLE);

        this.toolbarImageActionLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close/back icon goes through onBackPressed, so the filter is saved or the
                // carrier fragment is popped exactly as with the hardware back key.
                onBackPressed();
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click",
                        "Boton_MenuSuperior_Compartir");

                Bundle extras = new Bundle();
                extras.putInt("TYPE_SHARE", 2);

                openActivity(ActivityShared.class, extras);
            }
        });

        // setToolbarComparison runs after the custom bar is in place, because it sets the left
        // icon and title fields assigned above.
        toolbar.addView(actionBarCustom);
        this.setToolbarComparison();
    }

    private void setToolbarComparison() {
        // Close icon and filter title. onBackPressed calls this too, to undo the back icon set
        // while the carrier fragment is shown.
        this.toolbarImageActionLeft.setImageResource(R.drawable.ico_header_close);
        this.toolbarText.setVisibility(View.VISIBLE);
        this.toolbarText.setText(this.getString(R.string.my_comparision_filter_my_comparison));
    }

    /**
     * Links all Views with variables
     */
    private void setupViews() {
        this.btnSave = (Button) this.findViewById(R.id.btn_save);
        Utils.upperCaseStrings(this.btnSave);
        this.chkCallUnlimited = (CheckBox) this.findViewById(R.id.chk_calls_unlimited);
        this.chkDataMin = (CheckBox) this.findViewById(R.id.chk_data_min);
        this.txtDataMinValue = (TextView) this.findViewById(R.id.txt_data_min_value);
        this.edtDataMin = (EditText) this.findViewById(R.id.edt_data_min);
        this.txtDataMinUnit = (TextView) this.findViewById(R.id.txt_data_min_unit);
        this.icoDataMin = (ImageView) this.findViewById(R.id.ico_data_min);
        // Starts in pencil mode, matching setTextView in loadDefaults.
        this.icoDataMin.setTag(PENCIL);

        this.chkAddRemoveCarriers = (CheckBox) this.findViewById(R.id.chk_add_remove_carriers);
        // A click unchecks the box immediately and opens the carrier picker.
        // onFinishSelectCarriers then checks it again only if at least one carrier was picked.
        this.chkAddRemoveCarriers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeplanComparisonFilterActivity.this.chkAddRemoveCarriers.setChecked(false);
                WeplanComparisonFilterActivity.this.showComparisonChooseCarrierFilterFragment();
            }
        });

        final ImageView iconInfo = (ImageView) this.findViewById(R.id.img_footer_info);
        iconInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Help screen for the filter, given an image option and the explanatory text to
                // show.
                Intent i = new Intent(v.getContext(), ShowInfoHelpActivity.class);
                i.putExtra("option_image", 0);
                i.putExtra("text_share", v.getContext().getString(R.string.comparison_filter_info));
                v.getContext().startActivity(i);
            }
        });

        this.linearContract = (LinearLayout) this.findViewById(R.id.lyl_contract);
        this.linearFeatures = (LinearLayout) this.findViewById(R.id.lyl_others_features);
        this.linearCoverages = (LinearLayout) this.findViewById(R.id.lyl_coverages);

    }

    /**
     * Checkbox listeners
     */
    private void setOnCheckedChangeListener() {
        this.chkCallUnlimited.setOnCheckedChangeListener(this);
        this.chkDataMin.setOnCheckedChangeListener(this);
        this.chkAddRemoveCarriers.setOnCheckedChangeListener(this);
        this.chkParticular.setOnCheckedChangeListener(this);
        this.chkFreelance.setOnCheckedChangeListener(this);
        this.chkCompany.setOnCheckedChangeListener(this);
        this.chkWithoutPermanence.setOnCheckedChangeListener(this);
        this.chkPrepaid.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton chk, boolean isChecked) {
        // Each callback after the first one while controlLoad is false is handled. Only the
        // data-min box has behaviour, and every other id falls to default.
        if (this.controlLoad == true) {
            // Re-reads the box's current state. Setting the same state again does not raise a
            // further callback.
            isChecked = ((CheckBox) chk).isChecked();
            chk.setChecked(isChecked);
            switch (chk.getId()) {
                case R.id.chk_data_min:
                    if (isChecked) {
                        this.setEditText(this.chkDataMin, this.edtDataMin, this.txtDataMinValue, this.txtDataMinUnit, this.icoDataMin);
                    } else {
                        // Unchecking clears the typed value, so getMinUserData later returns an
                        // empty string for it.
                        this.edtDataMin.setText("");
                        this.setGone(this.edtDataMin, this.txtDataMinValue, this.txtDataMinUnit, this.icoDataMin);
                    }
                    break;
                default:
                    break;
            }
        }

        // Set at the end so that the single callback arriving while the flag is false is skipped,
        // and every later one is handled.
        this.controlLoad = true;
    }

    @Override
    public void onClick(View v) {
        int clickedView = v.getId();
        // Views without a tag keep -1, which matches neither PENCIL nor TICK.
        int typeTag = -1;

        if (v.getTag() != null) {
            typeTag = (Integer) v.getTag();
        }

        switch (clickedView) {
            case R.id.btn_save:
                // Nothing is saved and the screen stays open when validation fails. validateData
                // has already shown the toasts.
                if (this.validateData()) {

                    Preferences.getInstance(this).setFilterChange();

                    // false lets the getters send their analytics events, unlike the back-press
                    // path.
                    this.saveEditTextsInfo(false);
                    AnalyticUtils.trackEventInGoogleAnalytics("Comparativa_Filtro", "Click",
                            "Boton_Comparativa_Filtro_Filtrar");
                    // finish also applies its own exit transition before the Animations call runs.
                    this.finish();
                    Animations.activityTransitionDownInDownOut(this);
                }
                break;
            case R.id.ico_data_min:

                switch (typeTag) {
                    case PENCIL:
                        this.setEditText(this.chkDataMin, this.edtDataMin, this.txtDataMinValue, this.txtDataMinUnit, this.icoDataMin);
                        break;
                    case TICK:
                        // The tick behaves exactly like the IME Done key. The null event is fine
                        // because onEditorAction only looks at the action id.
                        this.onEditorAction(this.edtDataMin, EditorInfo.IME_ACTION_DONE, null);
                        break;
                }

                break;

            default:
                break;
        }

    }

    /**
     * Opens edit mode: the EditText is shown, focused and given the soft keyboard, the read-only
     * value is hidden, and the icon becomes the tick with tag TICK so the next click confirms.
     */
    private void setEditText(CheckBox cb, EditText et, TextView tv, TextView tvUnit, ImageView ico) {
        et.setVisibility(View.VISIBLE);
        et.requestFocus();
        this.keyboardManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        tv.setVisibility(View.INVISIBLE);
        tvUnit.setVisibility(View.VISIBLE);
        ico.setVisibility(View.VISIBLE);
        ico.setBackgroundResource(R.drawable.ico_alert_checked);
        ico.setTag(TICK);
    }

    /**
     * Hides the whole value row, including the icon, so no pencil or tick can be clicked while the
     * data-min box is unchecked.
     */
    private void setGone(EditText et, TextView tv, TextView tvUnit, ImageView ico) {
        et.setVisibility(View.INVISIBLE);
        tv.setVisibility(View.INVISIBLE);
        tvUnit.setVisibility(View.INVISIBLE);
        ico.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a checked CheckBox for every network provider of the current country
     */
    private void putCoverages() {

        // One box per network provider. Box i gets view id i, and validateData, markAllCoverages
        // and getCoverages find each box again with findViewById(i) on linearCoverages.
        ArrayList<String> covegares = Carrier.getAllNetworkProvidersFromCurrentCountry();
        int totalSize = covegares.size();

        for (int i = 0; i < totalSize; i++) {

            CheckBox checkBox = new CheckBox(this);
            checkBox.setTextColor(this.getResources().getColor(R.color.dark_grey));

            int pxLeft = checkBox.getPaddingLeft();
            int checkboxPadding;
            // A box reporting zero left padding gets 14 as its left padding. Otherwise its own
            // value is reused, and both go through convertDpToPx.
            if (pxLeft == 0) {
                checkboxPadding = 14;
            } else {
                checkboxPadding = pxLeft;
            }
            checkBox.setPadding(Utils.convertDpToPx(checkboxPadding), 0, 0, Utils.convertDpToPx(14));
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            // Ids start at 0 and overlap the contract and feature ids. The lookups search only
            // inside linearCoverages, so they never reach those other boxes.
            checkBox.setId(i);
            checkBox.setText(covegares.get(i));
            checkBox.setGravity(Gravity.TOP);

            // Every coverage starts selected, so the filter covers all providers until the user
            // unchecks some.
            checkBox.setChecked(true);
            this.linearCoverages.addView(checkBox);
        }
    }

    /**
     * Builds the contract type CheckBoxes
     */
    private void putContract() {

        // Same styling and padding rule as in putCoverages, applied to each contract box.
        this.chkParticular = new CheckBox(this);
        this.chkFreelance = new CheckBox(this);
        this.chkCompany = new CheckBox(this);
        this.chkParticular.setTextColor(this.getResources().getColor(R.color.dark_grey));
        this.chkFreelance.setTextColor(this.getResources().getColor(R.color.dark_grey));
        this.chkCompany.setTextColor(this.getResources().getColor(R.color.dark_grey));

        int pxLeftParticular = this.chkParticular.getPaddingLeft();
        int pxLeftFreelance = this.chkFreelance.getPaddingLeft();
        int pxLeftCompany = this.chkCompany.getPaddingLeft();
        int checkboxPaddingParticular;
        int checkboxPaddingFreelace;
        int checkboxPaddingCompany;

        if (pxLeftParticular == 0) {
            checkboxPaddingParticular = 14;
        } else {
            checkboxPaddingParticular = pxLeftParticular;
        }
        if (pxLeftFreelance == 0) {
            checkboxPaddingFreelace = 14;
        } else {
            checkboxPaddingFreelace = pxLeftFreelance;
        }
        if (pxLeftCompany == 0) {
            checkboxPaddingCompany = 14;
        } else {
            checkboxPaddingCompany = pxLeftCompany;
        }
        this.chkParticular.setPadding(Utils.convertDpToPx(checkboxPaddingParticular), 0, 0, Utils.convertDpToPx(14));
        this.chkFreelance.setPadding(Utils.convertDpToPx(checkboxPaddingFreelace), 0, 0, Utils.convertDpToPx(14));
        this.chkCompany.setPadding(Utils.convertDpToPx(checkboxPaddingCompany), 0, 0, Utils.convertDpToPx(14));

        this.chkParticular.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        this.chkFreelance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        this.chkCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        this.chkParticular.setText(R.string.general_particular);
        this.chkFreelance.setText(R.string.general_freelance);
        this.chkCompany.setText(R.string.general_companies);
        this.chkParticular.setGravity(Gravity.TOP);
        this.chkFreelance.setGravity(Gravity.TOP);
        this.chkCompany.setGravity(Gravity.TOP);
        // Particular starts checked. setTypeContract sets each box from the stored codes.
        this.chkParticular.setChecked(true);

        // These ids are what getTypeContractSelect switches on to choose the stored code.
        this.chkParticular.setId(CONTRACT_PARTICUL);
        this.chkFreelance.setId(CONTRACT_FREELANCE);
        this.chkCompany.setId(CONTRACT_COMPANY);

        this.linearContract.addView(this.chkParticular);
        this.linearContract.addView(this.chkFreelance);
        this.linearContract.addView(this.chkCompany);
    }

    /**
     * Builds the other features CheckBoxes
     */
    private void putFeatures() {

        // Feature boxes are built like the contract boxes. loadDefaults sets their checked state.
        this.chkWithoutPermanence = new CheckBox(this);
        this.chkPrepaid = new CheckBox(this);
        this.chkWithoutPermanence.setTextColor(this.getResources().getColor(R.color.dark_grey));
        this.chkPrepaid.setTextColor(this.getResources().getColor(R.color.dark_grey));

        int pxLeftWithoutPermanence = this.chkWithoutPermanence.getPaddingLeft();
        int pxLeftPrepaid = this.chkPrepaid.getPaddingLeft();
        int checkboxPaddingWithoutPermanence;
        int checkboxPaddingPrepaid;

        if (pxLeftWithoutPermanence == 0) {
            checkboxPaddingWithoutPermanence = 14;
        } else {
            checkboxPaddingWithoutPermanence = pxLeftWithoutPermanence;
        }
        if (pxLeftPrepaid == 0) {
            checkboxPaddingPrepaid = 14;
        } else {
            checkboxPaddingPrepaid = pxLeftPrepaid;
        }

        this.chkWithoutPermanence.setPadding(Utils.convertDpToPx(checkboxPaddingWithoutPermanence), 0, 0, Utils.convertDpToPx(14));
        this.chkPrepaid.setPadding(Utils.convertDpToPx(checkboxPaddingPrepaid), 0, 0, Utils.convertDpToPx(14));

        this.chkWithoutPermanence.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        this.chkPrepaid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        this.chkWithoutPermanence.setText(R.string.general_no_permanence);
        this.chkPrepaid.setText(R.string.comparison_filter_prepaid);
        this.chkWithoutPermanence.setGravity(Gravity.TOP);
        this.chkPrepaid.setGravity(Gravity.TOP);

        // These ids sit in linearFeatures, separate from the coverage ids that also use 3 and 4.
        this.chkWithoutPermanence.setId(FEATURES_WITHOUTPERMANENCE);
        this.chkPrepaid.setId(FEATURES_PREPAID);

        this.linearFeatures.addView(this.chkWithoutPermanence);
        this.linearFeatures.addView(this.chkPrepaid);
    }

    /**
     * Validate data before saving
     *
     * @return true -if All data is correctly
     */
    private boolean validateData() {

        boolean validate = true;

        // Passes when at least one of the three contract boxes is checked.
        if (this.chkParticular.isChecked() || this.chkFreelance.isChecked() || this.chkCompany.isChecked()) {
            /* At least one type of contract */
        } else {
            validate = false;
            ToastController.showToastShort(
                    this.getString(R.string.my_comparision_filter_at_least_one_type_contract));
        }

        boolean validateCoverage = false;

        int childcount = this.linearCoverages.getChildCount();
        // Stops at the first checked coverage. With no providers the loop never runs and
        // validation fails.
        for (int i = 0; !validateCoverage && i < childcount; i++) {
            CheckBox c = (CheckBox) this.linearCoverages.findViewById(i);

            if (c.isChecked()) {
                validateCoverage = true;
            }
        }

        if (!validateCoverage) {
            /* At least one coverage */
            ToastController.showToastShort(
                    this.getString(R.string.my_comparision_filter_at_least_one_coverage));
            // Both checks always run, so with no contract type and no coverage both toasts are
            // shown and false is returned.
            validate = validateCoverage;
        }

        return validate;
    }

    /**
     * Save fields
     */
    public void saveEditTextsInfo(boolean fromBackPressed) {

        // Writes six filter fields into the shared singleton. Carriers are not among them, because
        // onFinishSelectCarriers stores those as soon as they are picked.
        SingletonFilterComparison.getInstance().setCoverages(this.getCoverages());
        SingletonFilterComparison.getInstance().setMinUserData(this.getMinUserData(fromBackPressed));
        SingletonFilterComparison.getInstance().setOnlyPrepaid(this.isPrepaid(fromBackPressed));
        SingletonFilterComparison.getInstance().setTypeContract(this.getTypeContractSelect(fromBackPressed));
        SingletonFilterComparison.getInstance().setUnLimitedCalls(this.isCallUnlimited(fromBackPressed));
        SingletonFilterComparison.getInstance().setWithoutPermanence(this.isWithoutPermanence(fromBackPressed));
    }

    /**
     * isCallUnlimited, isWithoutPermanence and isPrepaid each return their box state. They send an
     * analytics event only when the box is checked and the save did not come from back.
     */
    private boolean isCallUnlimited(boolean fromBackPressed) {
        boolean isCallUnlimited = this.chkCallUnlimited.isChecked();

        if (isCallUnlimited && !fromBackPressed) {
            AnalyticUtils.trackEventInGoogleAnalytics("Comparativa_Filtro", "Click",
                    "Boton_Comparativa_Filtro_LlamadasIlimitadas");
        }

        return isCallUnlimited;
    }

    private boolean isWithoutPermanence(boolean fromBackPressed) {
        boolean isWithoutPermanence = this.chkWithoutPermanence.isChecked();

        if (isWithoutPermanence && !fromBackPressed) {
            AnalyticUtils.trackEventInGoogleAnalytics("Comparativa_Filtro", "Click",
                    "Boton_Comparativa_Filtro_Permanencia");
        }

        return isWithoutPermanence;
    }

    private boolean isPrepaid(boolean fromBackPressed) {
        boolean isPrepaid = this.chkPrepaid.isChecked();

        if (isPrepaid && !fromBackPressed) {
            AnalyticUtils.trackEventInGoogleAnalytics("Comparativa_Filtro", "Click",
                    "Boton_Comparativa_Filtro_Prepago");
        }

        return isPrepaid;
    }

    private String getMinUserData(boolean fromBackPressed) {
        String minUserData = "";

        // For example, "∞" in the field becomes "-9", "250" stays "250" and an empty field gives
        // "". loadDefaults later turns an empty or non-numeric value into "0".
        if(this.edtDataMin.getText().toString() != null) {

            if (this.edtDataMin.getText().toString().equals(this
                    .getString(R.string.general_infinity_symbol))) {
                minUserData = String.valueOf(-9);
            } else if (this.edtDataMin.getText().toString().compareTo("") != 0) {
                minUserData = this.edtDataMin.getText().toString();
            }

        } else {
            minUserData =  SingletonFilterComparison.getInstance().getMinUserData();
        }

        // The analytics label carries the stored value, such as Boton_Comparativa_Filtro_-9 for
        // unlimited.
        if (!fromBackPressed) {
            AnalyticUtils.trackEventInGoogleAnalytics("Comparativa_Filtro", "Click",
                    "Boton_Comparativa_Filtro_" + minUserData);
        }

        return minUserData;
    }

    /**
     * Reads the codes written by getTypeContractSelect by substring match. Each box is checked
     * when its code is present and unchecked otherwise. With "4,3" Freelance and Company are
     * checked. An empty value keeps Particular checked, as putContract set it.
     */
    private void setTypeContract(String type) {
        // Particular is stored as 1, freelance as 4 and company as 3, the codes written by
        // getTypeContractSelect.
        this.chkParticular.setChecked(TextUtils.isEmpty(type) || type.contains(String.valueOf(1)));
        this.chkFreelance.setChecked(type.contains(String.valueOf(FEATURES_PREPAID)));
        this.chkCompany.setChecked(type.contains(String.valueOf(FEATURES_WITHOUTPERMANENCE)));
    }

    /**
     * Collects the checked boxes in the fixed order particular, freelance, company and maps each
     * to its code, joined by commas. For particular and company checked this gives "1,3". With
     * none checked it returns "", which can only reach the singleton through back, since save
     * validates first.
     */
    private String getTypeContractSelect(boolean fromBackPressed) {
        String contract = "";
        String contractType = "";
        ArrayList<CheckBox> list = new ArrayList<CheckBox>();

        if (this.chkParticular.isChecked()) {
            list.add(this.chkParticular);
        }
        if (this.chkFreelance.isChecked()) {
            list.add(this.chkFreelance);
        }
        if (this.chkCompany.isChecked()) {
            list.add(this.chkCompany);
        }

        for (CheckBox checkBox : list) {
            switch (checkBox.getId()) {
                case CONTRACT_PARTICUL:
                    contractType += CONTRACT_FREELANCE;
                    // Only the label of the last checked box survives the loop and goes into the
                    // analytics event.
                    contract = "Particular y contrato";
                    break;
                case CONTRACT_FREELANCE:
                    contractType += FEATURES_PREPAID;
                    contract = "Autonomo";
                    break;
                case CONTRACT_COMPANY:
                    contractType += FEATURES_WITHOUTPERMANENCE;
                    contract = "Empresas";
                    break;
            }

            /* If this is NOT the last one */
            if (list.get(list.size() - 1) != checkBox) {
                contractType += ",";
            }
        }

        if (!fromBackPressed) {
            AnalyticUtils.trackEventInGoogleAnalytics("Comparativa_Filtro", "Click",
                    "Boton_Comparativa_Filtro_" + contract);
        }

        return contractType;
    }

    /**
     * Checks every coverage CheckBox; the given coverages are not used
     *
     * @param coverages
     */
    private void markAllCoverages(String coverages) {

        // findViewById(i) relies on the ids 0..n-1 given in putCoverages.
        int childcount = this.linearCoverages.getChildCount();
        for (int i = 0; i < childcount; i++) {
            ((CheckBox) this.linearCoverages.findViewById(i)).setChecked(true);
        }
    }

    /**
     * Get selected coverages
     *
     * @return Data selected in a String format
     */
    private String getCoverages() {
        // Builds a parenthesised list of upper-cased, single-quoted provider names. With two
        // providers checked this gives "('A','B')". With none checked the result is "()".
        String coverages = "(";

        int childcount = this.linearCoverages.getChildCount();
        for (int i = 0; i < childcount; i++) {
            CheckBox checkboxCoverage = (CheckBox) this.linearCoverages.findViewById(i);
            if (checkboxCoverage.isChecked()) {
                // A comma is added only once something follows the opening parenthesis, so the
                // first name gets none.
                if (!coverages.equals("(")) {
                    coverages += ",";
                }
                coverages += '\'' + checkboxCoverage.getText().toString().toUpperCase() + '\'';
            }
        }

        coverages += ")";

        Timber.d("getCoverages %s", coverages);

        return coverages;
    }

    private void showComparisonChooseCarrierFilterFragment() {

        // A new fragment is created on each open, so it holds no earlier selection of its own.
        this.comparisonChooseCarrierFilterFragment = new ComparisonChooseCarrierFilterFragment();

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.setCustomAnimations(R.anim.fragment_up, R.anim.fragment_down,
                R.anim.fragment_up, R.anim.fragment_down);

        // Because the transaction goes on the back stack, back removes the picker instead of
        // closing the screen.
        ft.addToBackStack("ComparisonChooseCarrierFilterFragment");
        ft.replace(R.id.slide_page_comparison_filter_fragment_container,
                this.comparisonChooseCarrierFilterFragment,
                "ComparisonChooseCarrierFilterFragment").commit();

        // Switches the toolbar to the back icon and the carrier title. onBackPressed restores the
        // filter title.
        this.setToolbarComparisonChooseCarrierFilterFragment();

    }

    public void setToolbarComparisonChooseCarrierFilterFragment() {

        this.toolbarImageActionLeft.setImageResource(R.drawable.ico_header_back);
        this.toolbarText.setVisibility(View.VISIBLE);
        this.toolbarText.setText(this.getString(R.string.comparison_filter_select_carriers));
    }

    @Override
    public void onBackPressed() {
        // The filter toolbar is restored first on every back, whichever branch follows.
        this.setToolbarComparison();
        FragmentManager fragmentManager = this.getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 1) {
            // More than one fragment in the back stack: drop the top one only
            fragmentManager.popBackStackImmediate();
        } else {

            // This branch runs with zero or one back-stack entry, including when the carrier
            // fragment is open, so the filter is saved there too. Analytics from the getters are
            // suppressed, and only the back event is tracked.
            boolean fromBackPressed = true;
            this.saveEditTextsInfo(fromBackPressed);
            AnalyticUtils.trackEventInGoogleAnalytics("Comparativa_Filtro", "Click",
                    "Boton_Retroceder");
            super.onBackPressed();
        }
    }

    /**
     * These accessors get and set the "active" views, and nothing else in this class reads or
     * writes those fields.
     */
    public EditText getEtActive() {
        return this.edtActive;
    }

    public void setEtActive(EditText etActive) {
        this.edtActive = etActive;
    }

    public CheckBox getCbActive() {
        return this.chkActive;
    }

    public void setCbActive(CheckBox cbActive) {
        this.chkActive = cbActive;
    }

    public TextView getTvActive() {
        return this.txtActive;
    }

    public void setTvActive(TextView tvActive) {
        this.txtActive = tvActive;
    }

    public TextView getTvUnitActive() {
        return this.txtUnitActive;
    }

    public void setTvUnitActive(TextView tvUnitActive) {
        this.txtUnitActive = tvUnitActive;
    }

    public ImageView getIcoActive() {
        return this.icoActive;
    }

    public void setIcoActive(ImageView icoActive) {
        this.icoActive = icoActive;
    }

    @Override
    public void finish() {

        super.finish();
        // Applied right after super.finish, so every finish, including the save path, uses this
        // exit animation.
        this.overridePendingTransition(R.anim.no_animation, R.anim.push_down_out_no_alpha);
    }

    @Override
    public void onCarrierItemPicked(int position, Carrier carrier) {
    }

    /**
     * Returns the data-min row to display mode. The EditText is looked up by the id of the passed
     * view, its text is copied to the label (empty becomes "0"), the keyboard is hidden and the
     * icon goes back to pencil with tag PENCIL.
     */
    private void setTextView(TextView tv, TextView v, ImageView ico) {
        EditText et = (EditText) this.findViewById(v.getId());
        String txt = et.getText().toString();

        if (TextUtils.isEmpty(txt)) {
            // Only the label gets "0". The EditText keeps its empty text, so getMinUserData still
            // returns "".
            txt = "0";
        }


        ico.setBackgroundResource(R.drawable.ico_edit);
        ico.setTag(PENCIL);
        this.keyboardManager.hideSoftInputFromWindow(et.getWindowToken(), 0);

        tv.setText(txt);
        et.setVisibility(View.INVISIBLE);
        tv.setVisibility(View.VISIBLE);
        ico.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Only the data-min field is registered, so this switch has one case.
            EditText et = (EditText) this.findViewById(v.getId());

            switch (et.getId()) {
                case R.id.edt_data_min:
                    this.setTextView(this.txtDataMinValue, v, this.icoDataMin);
                    break;
            }

            // false means the action is not reported as consumed, so the editor's default Done
            // handling still runs after the row returns to display mode.
            handled = false;
        }

        return handled;
    }

    @Override
    public void onFinishSelectCarriers(List<Carrier> selectedCarriers) {
        Timber.d("onFinishSelectCarriers");

        // A null or empty selection only unchecks the carriers box. The carriers already stored in
        // the singleton are left as they were.
        if (selectedCarriers != null && selectedCarriers.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            String separator = ",";

            stringBuilder.append("(");
            for (Carrier carrier : selectedCarriers) {
                stringBuilder.append(carrier.getId());
                stringBuilder.append(separator);
            }

            // Drops the separator after the last id. Ids 5 and 7 build "(5,7," and become "(5,7)".
            stringBuilder.setLength(stringBuilder.length() - separator.length());
            stringBuilder.append(")");

            String carriersString = stringBuilder.toString();
            AnalyticUtils.trackEventInGoogleAnalytics("Comparativa_Filtro", "Click",
                    "Boton_Comparativa_Filtro_" + carriersString);

            Timber.d("comparisonChooseCarrierFilterFragment get carriers: %s", carriersString);

            // Stored at once rather than in saveEditTextsInfo, so a selection stays even if the
            // screen is later left without saving.
            SingletonFilterComparison.getInstance().setCarriers(carriersString);

            // This setChecked raises onCheckedChanged, whose switch takes no action for this id.
            this.chkAddRemoveCarriers.setChecked(true);
        } else {
            this.chkAddRemoveCarriers.setChecked(false);
        }
    }
}
