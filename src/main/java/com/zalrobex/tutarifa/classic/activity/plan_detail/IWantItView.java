package com.zalrobex.tutarifa.classic.activity.plan_detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.classic.activity.plan_detail.fragment.IWantItFinalStep;
import com.zalrobex.tutarifa.classic.activity.plan_detail.fragment.IWantItPhoneNumberStep;
import com.zalrobex.tutarifa.classic.activity.plan_detail.fragment.IWantItScheduleCallStep;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.CountryAdapter;
import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;
import com.zalrobex.tutarifa.classic.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import timber.log.Timber;

public class IWantItView {

    /**
     * Receives every user action from all steps. Only the header back button checks it for null;
     * the other listeners call it directly.
     */
    private OnIWantItActions onIWantItActions;
    /**
     * Held weakly so this helper does not keep the activity alive; each get() can return null once
     * the activity is collected.
     */
    private WeakReference<FragmentActivity> weakFragmentActivity;
    /**
     * Set by showPhoneNumberStep and shown as the title in initPhoneNumberStepView, so it must be
     * set before that view is initialised.
     */
    private String planName;
    private EditText editTextPhoneNumber;
    private Button buttonOpenUrlPlan;
    private Button buttonCallMe;
    private Button buttonCallTo;
    private CheckBox chkbxForOtherPhoneNumber;
    private View emailViewSection;
    private EditText editTextEmail;
    private View phoneNumberViewSection;
    private Spinner spCountryCode;
    /**
     * Filled by loadCountryCodes and given to the spinner adapter, so an index into this list is
     * also a spinner position; preselectUserCountryCode relies on this.
     */
    private List<CountryCode> countries;
    private ProgressDialog progressDialog;
    private ImageView ivBack;

    private ImageView btnInfo;
    private TextView tvFinalStep;

    /**
     * initView runs at once, so the activity must already hold the img_back and img_info views
     * when this is constructed.
     */
    public IWantItView(OnIWantItActions onIWantItActions,
                       WeakReference<FragmentActivity> weakFragmentActivity) {
        this.onIWantItActions = onIWantItActions;
        this.weakFragmentActivity = weakFragmentActivity;
        initView();
    }

    public interface OnIWantItActions {
        void onClickButtonCallMe(String phoneNumberEntered, String email);
        void onClickButtonCallTo(String phoneNumberEntered, String email);
        void onClickButtonOpenPlanUrl();
        void onUncheckForOtherPhoneNumber();
        void onCheckForOtherPhoneNumber();
        void onClickButtonEndProccess();
        void onClickButtonSpreadTheVoice();
        void onShowPhoneNumberStep();
        void changeTalkSoonContactText();
        void onClickButtonExit();
        void onClickButtonSelectSchedule(int hour);
    }

    /**
     * Replaces whatever is in frl_transitions and pushes the change on the back stack under the
     * tag, so Back returns to the previous step. The animation direction is set on the transaction
     * before the replace and commit.
     */
    private void changeFragment(Fragment fragment, boolean goingForward, String tag) {
        FragmentTransaction fragmentTransaction = weakFragmentActivity.get()
                .getSupportFragmentManager().beginTransaction();
        Animations.selectAnimationOrientation(goingForward, fragmentTransaction);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.replace(R.id.frl_transitions, fragment, tag).commit();
    }

    /**
     * Binds the two header buttons that exist for the whole flow, whatever step is showing.
     */
    private void initView() {
        Activity activity = weakFragmentActivity.get();
        if (activity == null) {
            Timber.w("Activity is null");
            return;
        }
        ivBack = (ImageView) activity.findViewById(R.id.img_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIWantItActions != null)
                    onIWantItActions.onClickButtonExit();
            }
        });

        btnInfo = (ImageView) activity.findViewById(R.id.img_info);

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ShowInfoHelpActivity.class);
                intent.putExtra("option_image",0);
                intent.putExtra("text_share",v.getContext().getString(R.string.i_want_it_info));
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Needs spCountryCode, which initPhoneNumberStepView looks up before calling this.
     */
    private void loadCountryCodes() {
        FragmentActivity activity = weakFragmentActivity.get();
        if (activity == null) {
            return;
        }
        countries = CountryCode.getAllCountries(true);
        CountryAdapter adapterCountriesList = new CountryAdapter(activity, android.R.layout.simple_spinner_dropdown_item, countries);
        spCountryCode.setAdapter(adapterCountriesList);
    }

    /**
     * Picks the SIM country ISO code first and falls back to the default locale's country when
     * that is empty. It then selects the first country whose ISO code matches, ignoring case: for
     * example, a SIM value of "es" selects the entry with code "ES". If nothing matches, the
     * spinner keeps its current selection.
     */
    private void preselectUserCountryCode() {
        SIMInfo sim = SIMInfo.getInstance();
        boolean found = false;
        String userCountry = sim.getCountryIso1();
        String countryByLocale = "";
        if (TextUtils.isEmpty(userCountry)) {
            try {
                countryByLocale = Locale.getDefault().getCountry();
            } catch (MissingResourceException e) {
                Timber.e(e, "Country not found");
            }
            userCountry = countryByLocale;
        }
        // The found flag ends the loop at the first match, so duplicate codes never move the
        // selection past the first one.
        for (int i = 0; i < countries.size() && !found; i++) {
            if (countries.get(i).getIsoCode().equalsIgnoreCase(userCountry)) {
                spCountryCode.setSelection(i);
                found = true;
            }
        }
    }


    /**
     * Gives the passed view focus and opens input for it.
     */
    private void showKeyboard(View view) {
        FragmentActivity activity = weakFragmentActivity.get();
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method shows for the focused view; without an
        // input manager or view, nothing happens.
        if (inputMethodManager != null && view != null) {
            view.requestFocus();
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Focus returns to the phone field, not the email field, after both are cleared.
     */
    public void cleanPhoneNumberAndEmailField() {
        editTextEmail.setText("");
        editTextPhoneNumber.setText("");
        editTextPhoneNumber.requestFocus();
    }

    public String getEmail() {
        return editTextEmail.getText().toString();
    }

    public String getPhoneNumber() {
        return editTextPhoneNumber.getText().toString();
    }

    /**
     * Spinner returns null when no item is selected, and so does this.
     */
    public CountryCode getSelectedCountry() {
        return (CountryCode)spCountryCode.getSelectedItem();
    }

    public void hideButtonCallMe() {
        buttonCallMe.setVisibility(View.GONE);
    }

    public void hideButtonCallTo() {
        buttonCallTo.setVisibility(View.GONE);
    }

    public void hideButtonOpenPlanUrl() {
        buttonOpenUrlPlan.setVisibility(View.GONE);
    }

    public void hideEmailSection() {
        emailViewSection.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard for whichever view has focus; when no view has focus, nothing happens.
     */
    public void hideKeyboard() {
        Activity activity = weakFragmentActivity.get();
        if (activity == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();
        if (focusView != null && inputManager != null) {
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hidePhoneNumberSection() {
        phoneNumberViewSection.setVisibility(View.GONE);
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Stores tvFinalStep, which setCarrierContactText writes to, so this must run before that
     * method.
     */
    public void initFinalStepView(View view) {
        Button btnAcceptCall = (Button) view.findViewById(R.id.btn_accept_call);
        Button btnSpreadTheWord = (Button) view.findViewById(R.id.btn_spread_the_word);
        tvFinalStep = (TextView) view.findViewById(R.id.txt_talk_soon);

        btnAcceptCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIWantItActions.onClickButtonEndProccess();
            }
        });

        btnSpreadTheWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIWantItActions.onClickButtonSpreadTheVoice();
            }
        });
    }

    /**
     * Binds every field that the phone-number getters, setters and show/hide methods use, and
     * routes the step's buttons and checkbox to the listener.
     */
    public void initPhoneNumberStepView(View view) {
        TextView txtIWantIt = (TextView) view.findViewById(R.id.txt_i_want_it);
        editTextPhoneNumber = (EditText) view.findViewById(R.id.edit_text_phone);
        buttonOpenUrlPlan = (Button) view.findViewById(R.id.btn_open_web);
        buttonCallMe = (Button) view.findViewById(R.id.btn_call_me);
        buttonCallTo = (Button) view.findViewById(R.id.btn_call_to);
        chkbxForOtherPhoneNumber = (CheckBox) view.findViewById(R.id.chkbox_iwantit_for_other_phone_number);

        // Keeps any left padding the layout already gives the checkbox, or uses the dimension
        // resource when it is 0. The other three sides are then set to 0.
        int startPadding = chkbxForOtherPhoneNumber.getPaddingLeft();
        if (startPadding == 0) {
            startPadding = chkbxForOtherPhoneNumber.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.i_want_it_margin_checkbox_other_phone);
        }

        chkbxForOtherPhoneNumber.setPadding(startPadding, 0, 0, 0);
        editTextEmail = (EditText) view.findViewById(R.id.edit_text_email_phone_number_step);
        emailViewSection = (LinearLayout) view.findViewById(R.id.rly_put_email_phone_number_step);
        phoneNumberViewSection = (LinearLayout) view
                .findViewById(R.id.rly_put_phone_number_view_phone_number_step);
        spCountryCode = (Spinner) view.findViewById(R.id.sp_country_i_want_it);

        // INVISIBLE rather than GONE, so the checkbox still takes its space in the layout for
        // unregistered accounts.
        if (!WeplanAccount.isCurrentRegistered()) {
            chkbxForOtherPhoneNumber.setVisibility(View.INVISIBLE);
        }

        txtIWantIt.setText(planName);

        buttonOpenUrlPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIWantItActions.onClickButtonOpenPlanUrl();
            }
        });

        buttonCallMe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both texts are read at click time, so they include any edits or setText calls
                // made after setup.
                onIWantItActions.onClickButtonCallMe(editTextPhoneNumber.getText().toString(),
                        editTextEmail.getText().toString());
            }
        });

        buttonCallTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onIWantItActions.onClickButtonCallTo(editTextPhoneNumber.getText().toString(),
                        editTextEmail.getText().toString());
            }
        });

        chkbxForOtherPhoneNumber.setOnCheckedChangeListener(new CompoundButton.
                OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onIWantItActions.onCheckForOtherPhoneNumber();
                } else {
                    onIWantItActions.onUncheckForOtherPhoneNumber();
                }
            }
        });

        // Order matters: the adapter and countries list must exist before preselection reads them,
        // and the listener's step callback runs in between.
        loadCountryCodes();
        onIWantItActions.onShowPhoneNumberStep();
        preselectUserCountryCode();
    }

    /**
     * The chosen hour is the checked radio button's position plus one: the third button, index 2,
     * gives hour 3. With nothing checked, the id is -1, the lookup gives null, indexOfChild
     * returns -1, and the hour passed on is 0.
     */
    public void initScheduleCallStepView(View view) {
        Button acceptCall = view.findViewById(R.id.btn_accept_call);
        final RadioGroup radioGroup = view.findViewById(R.id.radio_group_time);
        acceptCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int index = radioGroup.indexOfChild(radioButton);
                int hour = index+1;
                onIWantItActions.onClickButtonSelectSchedule(hour);
            }
        });
    }

    /**
     * The listener decides the contact text, for example by calling setCarrierContactText back on
     * this object.
     */
    public void onResumeIWantItFinalStep() {
        onIWantItActions.changeTalkSoonContactText();
    }

    /**
     * Needs tvFinalStep from initFinalStepView.
     */
    public void setCarrierContactText() {
        tvFinalStep.setText(R.string.i_want_it_talks_carrier);
    }

    public void setEmail(String email) {
        editTextEmail.setText(email);
    }

    public void setPhoneNumber(String phoneNumber) {
        editTextPhoneNumber.setText(phoneNumber);
    }

    public void showButtonCallMe() {
        buttonCallMe.setVisibility(View.VISIBLE);
    }

    public void showButtonCallTo() {
        buttonCallTo.setVisibility(View.VISIBLE);
    }

    public void showButtonOpenPlanUrl() {
        buttonOpenUrlPlan.setVisibility(View.VISIBLE);
    }

    public void showEmailSection() {
        emailViewSection.setVisibility(View.VISIBLE);
    }

    public void showErrorEmptyEmail() {
        FragmentActivity activity = weakFragmentActivity.get();
        if (activity == null) {
            return;
        }
        editTextEmail.setError(activity.getString(R.string.general_email_empty));
    }

    /**
     * errorMessageId is a string resource id, resolved through the activity.
     */
    public void showErrorInPhoneNumber(int errorMessageId) {
        FragmentActivity activity = weakFragmentActivity.get();
        if (activity == null) {
            return;
        }
        editTextPhoneNumber.setError(activity.getString(errorMessageId));
    }

    public void showErrorInvalidEmail() {
        FragmentActivity activity = weakFragmentActivity.get();
        if (activity == null) {
            return;
        }
        editTextEmail.setError(activity.getString(R.string.general_email_error));
    }

    /**
     * Each call builds a new fragment instance, and the back-stack tag is the step's class name.
     */
    public void showFinalStep(boolean goingForward) {
        changeFragment(new IWantItFinalStep(this), goingForward, "IWantItFinalStep");
    }

    public void showKeyboardForEmail() {
        showKeyboard(editTextEmail);
    }

    public void showKeyboardForPhoneNumber() {
        showKeyboard(editTextPhoneNumber);
    }

    public void showPhoneNumberSection() {
        phoneNumberViewSection.setVisibility(View.VISIBLE);
    }

    /**
     * planName is stored before the transaction so the new step's view can show it.
     */
    public void showPhoneNumberStep(boolean goingForward, String planName) {
        this.planName = planName;
        changeFragment(new IWantItPhoneNumberStep(this), goingForward, "IWantItPhoneNumberStep");
    }

    /**
     * Creates the dialog once and reuses it; cancelable is set again on every call.
     */
    public void showProgressDialog(Activity activity){
        if(progressDialog == null){
            progressDialog = Utils.getProgressDialog(activity);
        }
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        progressDialog.setCancelable(true);
    }

    /**
     * Closes the keyboard from the phone step before the schedule step replaces it.
     */
    public void showScheduleCallStep(boolean goingForward) {
        Utils.hideSoftKeyboard(weakFragmentActivity.get());
        changeFragment(new IWantItScheduleCallStep(this), goingForward, "IWantItScheduleCallStep");
    }
}
