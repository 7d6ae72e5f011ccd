/*
 * Shows and edits the filter for a plan comparison: the carriers, the minimum data, the contract
 * type, the coverages, unlimited calls, no permanence, ADSL and barring. All values live in the
 * shared SingletonFilterComparison. onCreate builds the dynamic check boxes and then loads their
 * states from the singleton. Save or back writes the widget states back into it. Save also
 * validates the input, marks the filter as changed and starts a comparison load when a current
 * plan exists. Carriers are stored separately, as a "(id,id)" string, by the carrier fragment
 * callback.
 */
package com.zalrobex.tutarifa.classic.activity.weplan;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.classic.activity.weplan.fragments.ComparisonChooseCarrierFilterFragment;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.SingletonComparisonService;
import com.zalrobex.tutarifa.classic.models.SingletonFilterComparison;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.notifications.ToastController;
import com.zalrobex.tutarifa.classic.task.LoadComparisonRowsAsyncTask;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.classic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WeplanComparisonFilterActivity extends BaseActivity
        implements ComparisonChooseCarrierFilterFragment.OnCarrierSelectedListener {

    /**
     * These two tags mark the minimum-data icon as edit or confirm mode. On the contract boxes
     * they also choose the code that getTypeContractSelect writes: PENCIL gives "1" and TICK gives
     * "2".
     */
    private static final int PENCIL = 1;
    private static final int TICK = 2;

    @BindView(R.id.chk_calls_unlimited)
    CheckBox chkCallUnlimited;
    @BindView(R.id.chk_adsl)
    CheckBox adslCheckBox;
    @BindView(R.id.chk_data_min)
    CheckBox chkDataMin;
    @BindView(R.id.chk_barring)
    CheckBox chkBarring;
    @BindView(R.id.linear_barring)
    LinearLayout linearBarring;

    @BindView(R.id.lyl_others_features)
    LinearLayout linearFeatures;
    @BindView(R.id.lyl_contract)
    LinearLayout linearContract;
    @BindView(R.id.lyl_coverages)
    LinearLayout linearCoverages;
    @BindView(R.id.edt_data_min)
    EditText edtDataMin;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.chk_add_remove_carriers)
    CheckBox chkAddRemoveCarriers;
    @BindView(R.id.ico_data_min)
    ImageView icoDataMin;
    @BindView(R.id.txt_title)
    TextView txtToolbar;
    @BindView(R.id.img_footer_info)
    ImageView iconInfo;
    @BindView(R.id.img_left)
    ImageView imgBackToolbar;
    @BindView(R.id.img_right)
    ImageView imgShareToolbar;
    @BindView(R.id.txt_data_min_value)
    TextView txtDataMinValue;
    @BindView(R.id.txt_data_min_unit)
    TextView txtDataMinUnit;
    /**
     * While false, the next checked-change event from a bound check box skips the minimum-data
     * editor logic. The handler sets it to true after each event.
     */
    private boolean controlLoad;
    private InputMethodManager keyboardManager;
    /**
     * These boxes are built in code rather than bound from the layout, so they stay null until
     * putContract and putPermanenceCheckBox have run.
     */
    private CheckBox chkPostpaid;
    private CheckBox chkPrepaid;
    private CheckBox chkWithoutPermanence;
    /**
     * Read once from the singleton in initializeValues. It controls both whether the barring row
     * is visible and whether the barring choice is saved.
     */
    private boolean showPlansWithBarring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_page_comparison_filter);
        ButterKnife.bind(this);

        trackScreen("comparison", "s_comparison_filter");

        // Runs before initializeValues and loadDefaults, because both read the singleton.
        SingletonFilterComparison.initSingletonFilterComparison();

        initializeValues();
        loadDefaults();
    }

    @Override
    public void onCarrierItemPicked(int operator, Carrier carrier) {
        // Not used.
    }

    @Override
    public void onFinishSelectCarriers(List<Carrier> carriers) {
        Timber.d("onFinishSelectCarriers");

        if ((carriers != null) && (carriers.size() > 0)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("(");
            for (Carrier carrier : carriers)
                stringBuilder.append(carrier.getId()).append(",");
            stringBuilder.setLength(stringBuilder.length() - 1);
            stringBuilder.append(")");
            String strCarriers = stringBuilder.toString();
            Timber.d("comparisonChooseCarrierFilterFragment get carriers: %s", strCarriers);

            SingletonFilterComparison singletonFilterComparison = SingletonFilterComparison.getInstance();
            singletonFilterComparison.setCarriers(strCarriers);

            // The box is checked only when at least one carrier was chosen. onAddRemoveCarriers
            // unchecks it beforehand.
            chkAddRemoveCarriers.setChecked(true);

        } else {
            chkAddRemoveCarriers.setChecked(false);
        }
    }

    @OnClick(R.id.img_footer_info)
    void onShowInfo(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("option_image", 0);
        bundle.putString("text_share", view.getContext().getString(R.string.comparison_filter_info));
        // Opens the help screen with the filter explanation text and image option 0.
        openActivity(ShowInfoHelpActivity.class, bundle);
    }

    /**
     * Refresh parameters of the category
     */
    private void loadDefaults() {
        // Reset so that the state changes triggered by the setChecked calls below do not open the
        // minimum-data editor.
        controlLoad = false;
        SingletonFilterComparison singletonFilterComparison = SingletonFilterComparison.getInstance();

        // Starts in display mode: the keyboard is hidden, the text view is shown and the icon is
        // tagged PENCIL. This needs keyboardManager, so initializeValues must run first.
        setTextView(txtDataMinValue, edtDataMin, icoDataMin);
        txtDataMinUnit.setVisibility(View.VISIBLE);

        if (Utils.isNumericLong(singletonFilterComparison.getMinUserData())) {
            // -9 stands for unlimited data
            if (Long.parseLong(singletonFilterComparison.getMinUserData()) == -9) {
                txtDataMinValue.setText(getString(R.string.general_infinity_symbol));
                edtDataMin.setText(getString(R.string.general_infinity_symbol));

            } else {
                txtDataMinValue.setText(singletonFilterComparison.getMinUserData());
                edtDataMin.setText(singletonFilterComparison.getMinUserData());
            }
        } else {
            // A stored value that is not numeric is replaced with "0" in the singleton, so both
            // views and later reads see a number.
            singletonFilterComparison.setMinUserData(String.valueOf(0));

            txtDataMinValue.setText(singletonFilterComparison.getMinUserData());
            edtDataMin.setText(singletonFilterComparison.getMinUserData());
        }

        chkDataMin.setChecked(true);

        setPlanType(singletonFilterComparison.getPlanType());
        chkCallUnlimited.setChecked(singletonFilterComparison.isUnlimitedCalls());
        chkWithoutPermanence.setChecked(singletonFilterComparison.isWithoutPermanence());
        chkBarring.setChecked(singletonFilterComparison.isOnlyBarring());

        markAllCoverages();

        // If the current country has no ADSL plans, the ADSL box is hidden. Its checked state is
        // then left as the layout set it.
        if (hasCurrentCountryAdslPlans()) {
            adslCheckBox.setChecked(isUserPlanWithAdsl());

        } else {
            adslCheckBox.setVisibility(View.GONE);
        }
    }

    private void markAllCoverages() {
        // Finds each coverage box by its index, which works because putCoverages gives each box an
        // id equal to its position.
        int childCount = linearCoverages.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++)
            ((CheckBox) linearCoverages.findViewById(childIndex)).setChecked(true);
    }

    /**
     * Set telephone line type
     *
     * @param line line type
     */
    private void setPlanType(String line) {
        // Reads the codes written by getTypeContractSelect: "1" means postpaid and "2" means
        // prepaid. Both boxes start checked in putContract, and a saved code leaves checked only
        // the boxes it names.
        if (line.contains(String.valueOf(1)) || line.contains(String.valueOf(2))) {
            chkPostpaid.setChecked(line.contains(String.valueOf(1)));
            chkPrepaid.setChecked(line.contains(String.valueOf(2)));
        }
    }

    /**
     * Set values
     */
    private void initializeValues() {
        // Must be read before initializeViews, which shows the barring row only when this is true.
        showPlansWithBarring = SingletonFilterComparison.getInstance()
                .hasCountryOfCurrentPlanBarring();

        setToolbarComparison();
        initializeViews();

        // The contract boxes have to exist before loadDefaults calls setPlanType on them.
        putContract();
        putCoverages();
        putFeatures();

        // Assigned here, before loadDefaults, because setTextView hides the keyboard through it.
        keyboardManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initializeViews() {
        icoDataMin.setTag(PENCIL);

        if (showPlansWithBarring)
            linearBarring.setVisibility(View.VISIBLE);
    }

    /**
     * Obtain the minimum value input by user
     *
     * @return Minimum value
     */
    private String getMinUserData() {
        // Maps the field to the singleton format. The infinity symbol becomes "-9", an empty field
        // gives "" and any other text is kept as typed, for example "5" stays "5". The singleton
        // value is used only when getText returns null.
        Editable text = edtDataMin.getText();
        String minUserData = "";
        if (text != null) {
            if (edtDataMin.getText().toString().equals(getString(R.string.general_infinity_symbol))) {
                minUserData = String.valueOf(-9);

            } else if (edtDataMin.getText().toString().compareTo("") != 0) {
                minUserData = edtDataMin.getText().toString();
            }

        } else {
            minUserData = SingletonFilterComparison.getInstance().getMinUserData();
        }
        return minUserData;
    }

    private boolean hasCurrentCountryAdslPlans() {
        Country currentCountry = Country.getCurrent();
        // Returns true when at least one plan with ADSL exists for Country.getCurrent().
        int countAdslCurrentCountry = Plan.doUtils().getPlansWithAdslByCountry(currentCountry).size();

        return (countAdslCurrentCountry > 0);
    }

    private boolean isUserPlanWithAdsl() {
        RelationLinePlan currentRelation = RelationLinePlan.getCurrent();
        if (currentRelation != null) {
            BasePlan basePlan = currentRelation.getActivePlan();
            // Returns true only when there is a current line relation whose active plan has an
            // ADSL object with a nonzero id.
            return ((basePlan != null) && (basePlan.getAdsl() != null) && (basePlan.getAdsl().getId() != 0));

        } else {
            return false;
        }
    }

    /**
     * Returns the coverages checked by user
     *
     * @return Coverages checked
     */
    private List<String> getCoverages() {
        // Collects the labels of the checked coverage boxes, upper-cased, so a box labelled "abc"
        // adds "ABC". With no boxes the list is empty.
        ArrayList<String> list = new ArrayList<>();
        CheckBox checkBox;

        int childCount = linearCoverages.getChildCount();

        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            checkBox = (CheckBox) linearCoverages.findViewById(childIndex);

            if (checkBox.isChecked())
                list.add(checkBox.getText().toString().toUpperCase());
        }

        return list;
    }

    /**
     * Returns the type of line set in the filter
     *
     * @return Line type
     */
    private String getTypeContractSelect() {
        // Builds the code from the checked boxes in postpaid then prepaid order. Both checked
        // gives "1,2", only prepaid gives "2" and neither gives "". A comma follows every entry
        // except the last in the list.
        String contract = "";
        ArrayList<CheckBox> list = new ArrayList<>();

        if (chkPostpaid.isChecked())
            list.add(chkPostpaid);

        if (chkPrepaid.isChecked())
            list.add(chkPrepaid);

        for (CheckBox checkBox : list) {
            switch (((Integer) checkBox.getTag())) {
                case PENCIL:
                    contract += "1";
                    break;

                case TICK:
                    contract += "2";
                    break;
            }

            if (list.get(list.size() - 1) != checkBox)
                contract += ",";
        }

        return contract;
    }

    private boolean isCallUnlimited() {
        return chkCallUnlimited.isChecked();
    }

    private boolean isBarring() {
        // When the barring row is hidden, this is false no matter what the box shows.
        return (showPlansWithBarring && chkBarring.isChecked());
    }

    private boolean isOnlyAdsl() {
        return adslCheckBox.isChecked();
    }

    private boolean isWithoutPermanence() {
        return chkWithoutPermanence.isChecked();
    }

    /**
     * Get the filter values to save them in singleton
     */
    public void saveEditTextsInfo() {
        // Writes every widget-backed value into the singleton. Carriers are not included, since
        // onFinishSelectCarriers stores them as soon as the fragment reports.
        SingletonFilterComparison singletonFilterComparison = SingletonFilterComparison.getInstance();

        singletonFilterComparison.setCoverages(getCoverages());
        singletonFilterComparison.setMinUserData(getMinUserData());
        singletonFilterComparison.setPlanType(getTypeContractSelect());
        singletonFilterComparison.setUnlimitedCalls(isCallUnlimited());
        singletonFilterComparison.setWithoutPermanence(isWithoutPermanence());
        singletonFilterComparison.setOnlyWithADSL(isOnlyAdsl());
        singletonFilterComparison.setOnlyBarring(isBarring());
    }

    private void setToolbarComparison() {
        // Sets the close icon, the filter title and a dark blue background on the three toolbar
        // views. onBackPressed calls it to undo setToolbarComparisonChooseCarrierFilterFragment.
        int colorFilterToolbar = this.getResources().getColor(R.color.dark_blue);
        imgBackToolbar.setImageResource(R.drawable.ico_header_close);
        imgBackToolbar.setBackgroundColor(colorFilterToolbar);
        txtToolbar.setText(getString(R.string.my_comparison_filter_my_comparison));
        txtToolbar.setBackgroundColor(colorFilterToolbar);
        imgShareToolbar.setBackgroundColor(colorFilterToolbar);
    }

    /**
     * Add all the content of the category to the screen
     */
    private void putCoverages() {
        // Adds one box per network provider of the current country, all starting checked. The id
        // of each box is its list index, and markAllCoverages, getCoverages and validateData
        // depend on that numbering.
        ArrayList<String> coveragesList = Carrier.getAllNetworkProvidersFromCurrentCountry();
        CheckBox checkBox;

        int coveragesCount = coveragesList.size();

        for (int coveragesIndex = 0; coveragesIndex < coveragesCount; coveragesIndex++) {
            checkBox = new CheckBox(this);
            checkBox.setTextColor(this.getResources().getColor(R.color.dark_grey));

            // The margin is added on top of the box's default left padding. For example, a padding
            // of 10 px and a margin of 16 px give 26 px; with no default padding the margin alone
            // is used.
            int padding = checkBox.getPaddingLeft();
            int margin = this.getResources().getDimensionPixelOffset(R.dimen.general_margin);
            if (padding == 0) padding = margin;
            else padding += margin;
            checkBox.setPadding(padding, 0, 0, margin);
            float textSize = this.getResources().getDimension(R.dimen.general_size_txt_normal);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            checkBox.setId(coveragesIndex);
            checkBox.setText(coveragesList.get(coveragesIndex));
            checkBox.setGravity(Gravity.TOP);
            checkBox.setChecked(true);
            linearCoverages.addView(checkBox);
        }
    }

    /**
     * Add all the content of the category to the screen
     */
    private void putContract() {
        // Both boxes start checked, and setPlanType may uncheck one of them later. Their tags
        // decide the contract code they write.
        chkPostpaid = new CheckBox(this);
        chkPrepaid = new CheckBox(this);

        chkPostpaid.setTextColor(this.getResources().getColor(R.color.dark_grey));
        chkPrepaid.setTextColor(this.getResources().getColor(R.color.dark_grey));

        int padding = chkPostpaid.getPaddingLeft();
        int margin = this.getResources().getDimensionPixelOffset(R.dimen.general_margin);
        if (padding == 0) padding = margin;
        else padding += margin;
        chkPostpaid.setPadding(padding, 0, 0, margin);
        chkPrepaid.setPadding(padding, 0, 0, margin);
        float textSize = this.getResources().getDimension(R.dimen.general_size_txt_normal);
        chkPostpaid.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        chkPrepaid.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        chkPostpaid.setText(R.string.general_contract);
        chkPrepaid.setText(R.string.general_prepayment);

        chkPostpaid.setGravity(Gravity.TOP);
        chkPrepaid.setGravity(Gravity.TOP);

        chkPostpaid.setChecked(true);
        chkPrepaid.setChecked(true);

        chkPostpaid.setTag(PENCIL);
        chkPrepaid.setTag(TICK);

        linearContract.addView(chkPostpaid);
        linearContract.addView(chkPrepaid);
    }

    /**
     * Add all the content of the category to the screen
     */
    private void putFeatures() {
        putPermanenceCheckBox();
    }

    /**
     * Uses the same padding rule as the coverage boxes. No checked state is set here, because
     * loadDefaults reads it from the singleton.
     */
    private void putPermanenceCheckBox() {
        chkWithoutPermanence = new CheckBox(this);

        int padding = chkWithoutPermanence.getPaddingLeft();
        int margin = this.getResources().getDimensionPixelOffset(R.dimen.general_margin);
        if (padding == 0) padding = margin;
        else padding += margin;
        float textSize = this.getResources().getDimension(R.dimen.general_size_txt_normal);

        chkWithoutPermanence.setTextColor(this.getResources().getColor(R.color.dark_grey));
        chkWithoutPermanence.setPadding(padding, 0, 0, margin);
        chkWithoutPermanence.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        chkWithoutPermanence.setText(R.string.general_no_permanence);
        chkWithoutPermanence.setGravity(Gravity.TOP);

        linearFeatures.addView(chkWithoutPermanence);
    }

    // Event handling

    private void setEditText(EditText pEditText, TextView txtView, TextView txtUnit, ImageView pImageView) {
        // Switches the minimum-data row to edit mode and asks for the keyboard. Setting the icon
        // tag to TICK makes the next icon click confirm the value.
        pEditText.setVisibility(View.VISIBLE);
        pEditText.requestFocus();
        keyboardManager.showSoftInput(pEditText, InputMethodManager.SHOW_IMPLICIT);
        txtView.setVisibility(View.INVISIBLE);
        txtUnit.setVisibility(View.VISIBLE);
        pImageView.setVisibility(View.VISIBLE);
        pImageView.setBackgroundResource(R.drawable.ico_alert_checked);
        pImageView.setTag(TICK);
    }

    private void setGone(EditText pEditText, TextView txtView, TextView txtUnit, ImageView pImageView) {
        // Hides the field, the value, the unit and the icon. The caller clears the field first, so
        // a later getMinUserData returns "".
        pEditText.setVisibility(View.INVISIBLE);
        txtView.setVisibility(View.INVISIBLE);
        txtUnit.setVisibility(View.INVISIBLE);
        pImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Modify the text showed in the textview
     */
    private void setTextView(TextView txtView, TextView txtInput, ImageView pImageView) {
        String strEdtText;
        // Finds the EditText again by the id of the given view, so txtInput must share its id with
        // an EditText in this layout.
        EditText pEditText = (EditText) findViewById(txtInput.getId());
        strEdtText = pEditText.getText().toString();

        // The "0" is only displayed. The EditText keeps its empty text, so getMinUserData still
        // returns "".
        if (TextUtils.isEmpty(strEdtText))
            strEdtText = "0";

        pImageView.setBackgroundResource(R.drawable.button_edit);
        // The icon goes back to PENCIL, so the next click reopens the editor.
        pImageView.setTag(PENCIL);

        keyboardManager.hideSoftInputFromWindow(pEditText.getWindowToken(), 0);

        txtView.setText(strEdtText);
        pEditText.setVisibility(View.INVISIBLE);
        txtView.setVisibility(View.VISIBLE);
        pImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Check that at least one contract type and one coverage are selected
     */
    private boolean validateData() {
        // Both checks always run, so both toasts can appear together. The result is true only when
        // a contract type and a coverage are both selected.
        boolean isValidData = true;

        if (!chkPrepaid.isChecked() && !chkPostpaid.isChecked()) {
            isValidData = false;
            ToastController.showToastShort(getString(R.string.my_comparison_filter_at_least_one_type_contract));
        }

        boolean hasCheckedCoverages = false;
        // Stops at the first checked coverage. If the country has no coverage boxes, the loop
        // never runs and the data is invalid.
        for (int coveragesIndex = 0, coveragesCount = linearCoverages.getChildCount();
             (!hasCheckedCoverages) && (coveragesIndex < coveragesCount);
             coveragesIndex++) {
            hasCheckedCoverages = ((CheckBox) linearCoverages.findViewById(coveragesIndex)).isChecked();
        }
        if (!hasCheckedCoverages) {
            isValidData = false;
            ToastController.showToastShort(getString(R.string.my_comparison_filter_at_least_one_coverage));
        }

        return isValidData;
    }

    // Buttons click listener

    @OnCheckedChanged({R.id.chk_calls_unlimited, R.id.chk_data_min, R.id.chk_add_remove_carriers, R.id.chk_barring})
    void onAnyCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only the minimum-data box drives the editor. Checking it opens the field; unchecking it
        // clears and hides the row. The change is ignored while controlLoad is still false.
        if (controlLoad && (compoundButton.getId() == R.id.chk_data_min)) {
            if (checked) setEditText(edtDataMin, txtDataMinValue, txtDataMinUnit, icoDataMin);
            else {
                edtDataMin.setText("");
                setGone(edtDataMin, txtDataMinValue, txtDataMinUnit, icoDataMin);
            }
        }

        controlLoad = true;
    }

    @OnEditorAction(R.id.edt_data_min)
    boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false leaves the action unconsumed, so the default editor action handling
        // still runs after the value is shown.
        if (actionId == EditorInfo.IME_ACTION_DONE)
            setTextView(txtDataMinValue, textView, icoDataMin);

        return false;
    }

    @OnClick(R.id.ico_data_min)
    void onIconDataMinimumClick(View view) {
        // A missing tag maps to -1, which matches no case, so the click does nothing.
        switch (view.getTag() != null ? (Integer) view.getTag() : -1) {
            case PENCIL:
                setEditText(edtDataMin, txtDataMinValue, txtDataMinUnit, icoDataMin);
                break;

            case TICK:
                onEditorAction(edtDataMin, EditorInfo.IME_ACTION_DONE, null);
                break;
        }
    }

    @OnClick(R.id.chk_add_remove_carriers)
    void onAddRemoveCarriers() {
        // Unchecked right away, so the box ends up checked only if the fragment reports at least
        // one carrier.
        chkAddRemoveCarriers.setChecked(false);
        showComparisonChooseCarrierFilterFragment();
    }

    private void showComparisonChooseCarrierFilterFragment() {
        ComparisonChooseCarrierFilterFragment comparisonChooseCarrierFilterFragment = new ComparisonChooseCarrierFilterFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.fragment_up, R.anim.fragment_down, R.anim.fragment_up,
                R.anim.fragment_down);

        // The transaction is added to the back stack under the fragment tag, so onBackPressed can
        // pop it and restore this screen's toolbar.
        fragmentTransaction.addToBackStack("ComparisonChooseCarrierFilterFragment");
        fragmentTransaction.replace(R.id.slide_page_comparison_filter_fragment_container,
                comparisonChooseCarrierFilterFragment,
                "ComparisonChooseCarrierFilterFragment");
        fragmentTransaction.commit();
        // Switches the toolbar to a back arrow with the carrier selection title while the fragment
        // is shown.
        setToolbarComparisonChooseCarrierFilterFragment();
    }

    public void setToolbarComparisonChooseCarrierFilterFragment() {
        imgBackToolbar.setImageResource(R.drawable.ico_header_back);
        txtToolbar.setVisibility(View.VISIBLE);
        txtToolbar.setText(getString(R.string.comparison_filter_select_carriers));
    }

    @OnClick(R.id.img_left)
    @Override
    public void onBackPressed() {
        // The filter toolbar is restored first, whether a fragment is being popped or the screen
        // is closing.
        setToolbarComparison();
        FragmentManager fragmentManager = getSupportFragmentManager();

        // With more than one back stack entry, only the top one is popped. Otherwise the filter
        // values are saved to the singleton, without validation, before the default back handling
        // runs.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate();

        } else {
            saveEditTextsInfo();
            super.onBackPressed();
        }
    }

    @OnClick(R.id.img_right)
    void onShare() {
        shareButtonEvent();
    }

    @OnClick(R.id.btn_save)
    void onSave() {
        // Nothing is saved or started when validation fails; the toasts from validateData explain
        // why.
        if (validateData()) {
            Preferences.getInstance(this).setFilterChange();
            // The values are saved before the comparison task starts and before the tracker event
            // is sent.
            saveEditTextsInfo();

            launchComparison();
            trackFilterEvent("comparison_do_filter");
            finish();
            Animations.activityTransitionDownInDownOut(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Each call to finish, from save or from back, closes the screen with this slide-down
        // transition.
        overridePendingTransition(R.anim.no_animation, R.anim.push_down_out_no_alpha);
    }

    private void launchComparison() {
        Timber.d("launchComparison");

        // The comparison rows are loaded only when the account has a current plan. The task gets
        // the tracker manager.
        if (WeplanAccount.getCurrentPlan() != null)
            new LoadComparisonRowsAsyncTask(trackerManager).executeTask();
    }

    /**
     * Send a comparison filter event to the tracker
     */
    public void trackFilterEvent(String eventValue) {
        // Sends the event together with the shared comparison service instance.
        trackerManager.sendComparisonFilterEvent(eventValue, SingletonComparisonService.getInstance());
    }
}
