/*
 * Drives a multi-step SIM-change flow inside a FragmentActivity by swapping step fragments into
 * one container and wiring their buttons. Each show method builds a step fragment, hands it this
 * object and replaces the container content with it. When the fragment's view is created, the
 * fragment calls back into the matching init method, which finds the buttons in that view and
 * binds them. Most clicks are forwarded to the OnChangeSimViewActions listener and logged as an
 * analytics event, while the yes button on the phone-number step moves straight to the new-number
 * input step. The widget fields therefore hold whichever step's views were bound last.
 */
package com.zalrobex.tutarifa.activity.change_sim;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.change_sim.fragment.AskCarrierChangeStep;
import com.zalrobex.tutarifa.activity.change_sim.fragment.AskPhoneNumberChangeStep;
import com.zalrobex.tutarifa.activity.change_sim.fragment.WarningSimChangedStep;
import com.zalrobex.tutarifa.activity.change_sim.fragment.WriteNewNumberStep;
import com.zalrobex.tutarifa.activity.weplan.adapters.CountryAdapter;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.CountryCode;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class ChangeSimView {

    /**
     * Callbacks supplied by the host, each fired by one button click in a step;
     * onUserEnterNewPhoneNumber receives the raw text typed into the phone field, with no
     * validation done here.
     */
    public interface OnChangeSimViewActions{
        void onUserNoNewPhoneNumberView();
        void onUserSelectChangeCarrier();
        void onUserSelectNoChangeCarrier();
        void onUserCheckOKonWarning();
        void onUserEnterNewPhoneNumber(String phoneNumber);
    }

    /**
     * Held weakly so this helper does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    private WeakReference<FragmentActivity> weakFragmentActivity;
    private OnChangeSimViewActions onChangeViewActions;
    private Button buttonChangeCarrier;
    private Button buttonNoChangeCarrier;
    private Button btnChangePhoneYes;
    private Button buttonNoNewPhoneNumberView;
    private Spinner spCountryCode;
    private EditText editTextPhoneNumberChanged;
    /**
     * Filled by loadCountryCodes and read by index in preselectUserCountryCode, so spinner
     * positions match list positions.
     */
    private List<CountryCode> countries;
    private Button btnAccept;



    public ChangeSimView(OnChangeSimViewActions onChangeviewActions, WeakReference<FragmentActivity> weakFragmentActivity){
        this.onChangeViewActions = onChangeviewActions;
        this.weakFragmentActivity = weakFragmentActivity;
    }


    public void initButtonChangeCarrier(View view){
        buttonChangeCarrier = (Button)view.findViewById(R.id.btn_change_carrier_yes);
        buttonChangeCarrier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeViewActions.onUserSelectChangeCarrier();
                AnalyticUtils.trackEventInGoogleAnalytics("Sim", "Click", "Boton_SimOperador_Si");
            }
        });
    }

    public void initButtonNoChangeCarrier(View view){
        buttonNoChangeCarrier = (Button)view.findViewById(R.id.btn_change_carrier_no);
        buttonNoChangeCarrier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeViewActions.onUserSelectNoChangeCarrier();
                AnalyticUtils.trackEventInGoogleAnalytics("Sim", "Click", "Boton_SimOperador_No");
            }
        });
    }


    /**
     * Unlike the other buttons, this click stays inside this class: it moves forward to the
     * new-number step without notifying the listener.
     */
    public void initButtonYesView(View view){
        btnChangePhoneYes = (Button) view.findViewById(R.id.btn_change_sim_yes);
        btnChangePhoneYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputNewPhone(false);
                AnalyticUtils.trackEventInGoogleAnalytics("Sim", "Click", "Boton_Sim_Si");
            }
        });
    }

    public void initButtonNoNewPhoneNumberView(View view){
        buttonNoNewPhoneNumberView = (Button) view.findViewById(R.id.btn_change_sim_no);
        buttonNoNewPhoneNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeViewActions.onUserNoNewPhoneNumberView();
                AnalyticUtils.trackEventInGoogleAnalytics("Sim", "Click", "Boton_Sim_No");
            }
        });
    }

    /**
     * Binds the acknowledgement button on the warning step; no analytics event is sent for this
     * click.
     */
    public void initButtonOK(View view){
        btnChangePhoneYes = (Button) view.findViewById(R.id.btn_warning_change_sim_ok);
        btnChangePhoneYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeViewActions.onUserCheckOKonWarning();
            }
        });
    }

    /**
     * Binds the new-number step. The country spinner is hidden but is still filled and
     * preselected, so getSelectedCountryCode returns the automatically chosen country rather than
     * a choice made by the user.
     */
    public void initInputPhoneNumber(View view){
        spCountryCode = (Spinner)view.findViewById(R.id.sp_country_i_want_it);
        spCountryCode.setVisibility(View.GONE);
        btnAccept = (Button) view.findViewById(R.id.bt_accept);
        editTextPhoneNumberChanged = (EditText) view.findViewById(R.id.edit_text_phone);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryCode countryCode = (CountryCode)spCountryCode.getSelectedItem();
                String phonenumber = editTextPhoneNumberChanged.getText().toString();
                // Only the typed text is passed on; the listener can report a problem back through
                // setErrorOnPhoneNumber.
                onChangeViewActions.onUserEnterNewPhoneNumber(phonenumber);
                AnalyticUtils.trackEventInGoogleAnalytics("Sim", "Click", "Boton_Sim_Aceptar");
            }
        });
        // Order matters: preselectUserCountryCode reads the countries list that loadCountryCodes
        // fills.
        loadCountryCodes();
        preselectUserCountryCode();
    }


    /**
     * Guarded because the phone field exists only after initInputPhoneNumber has bound the
     * new-number step.
     */
    public void setErrorOnPhoneNumber(String errorMessage){
        if(editTextPhoneNumberChanged != null){
            editTextPhoneNumberChanged.setError(errorMessage);
        }
    }

    public void showChangeSim(boolean back){
        AskPhoneNumberChangeStep askPhoneNumberChangeStep = new AskPhoneNumberChangeStep();
        askPhoneNumberChangeStep.setChangeSimView(this);
        changeFragment(askPhoneNumberChangeStep, back, AskPhoneNumberChangeStep.TAG);
    }

    public void showWarningSimChangeDetected(boolean back){
        WarningSimChangedStep warningSimChangedStep = new WarningSimChangedStep();
        warningSimChangedStep.setChangeSimView(this);
        changeFragment(warningSimChangedStep, back, WarningSimChangedStep.TAG);
    }


    public void showInputNewPhone(boolean back){
        WriteNewNumberStep writeNewNumberStep = new WriteNewNumberStep();
        writeNewNumberStep.setChangeSimView(this);
        changeFragment(writeNewNumberStep, back, WriteNewNumberStep.TAG);
    }

    public void showChangeCarrier(boolean back){
        // Hides any open soft keyboard before the carrier question is shown; this is skipped if
        // the activity has been released.
        if(weakFragmentActivity != null && weakFragmentActivity.get() != null){
            Utils.hideSoftKeyboard(weakFragmentActivity.get());
        }
        AskCarrierChangeStep askCarrierChangeStep = new AskCarrierChangeStep();
        changeFragment(askCarrierChangeStep, back, AskCarrierChangeStep.TAG);
        askCarrierChangeStep.setChangeSimView(this);
    }


    /**
     * Replaces whatever sits in flay_container with the given step and records the change on the
     * back stack under its tag, so Back returns to the previous step; the back flag chooses the
     * animation direction.
     */
    private void changeFragment(Fragment fragment, boolean back, String tag){
        FragmentManager fragmentManager = weakFragmentActivity.get().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Animations.selectAnimationOrientation(back, ft);
        ft.addToBackStack(tag).replace(R.id.flay_container, fragment, tag).commit();
    }

    /**
     * Does nothing if the activity is gone, because the adapter needs the activity as its context.
     */
    private void loadCountryCodes(){
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        if(fragmentActivity != null) {
            this.countries = CountryCode.getAllCountries(true);
            spCountryCode.setAdapter(new CountryAdapter(fragmentActivity, android.R.layout.simple_spinner_dropdown_item, countries));
        }
    }


    /**
     * Takes the country ISO code from the SIM's region, falls back to the default locale's
     * country, then selects the first list entry whose ISO code matches ignoring case. For
     * example, a SIM region of "es" selects the entry with code "ES". If nothing matches, the
     * spinner keeps its current selection.
     */
    private void preselectUserCountryCode() {
        String countrySIM = SIMInfo.getInstance(AppWePlan.getInstance()).getRegionCode1();
        String countryToPreselect;
        if (!TextUtils.isEmpty(countrySIM)) {
            countryToPreselect = countrySIM;
        } else {
            //Obtiene el isocode del país asociado al idioma del dispositivo.
            Locale locale = Locale.getDefault();
            countryToPreselect = locale.getCountry();
        }

        int total = countries.size();
        boolean found = false;
        for (int index = 0; index < total && !found; index++) {
            if (countries.get(index).getIsoCode().equalsIgnoreCase(countryToPreselect)) {
                spCountryCode.setSelection(index);
                found = true;
            }
        }
    }

    /**
     * Method to get the country code selected by the user when new SIM inserted on device detected.
     * @return the integer value of the selected country code referent to pais
     */
    public int getSelectedCountryCode(){
        // Requires initInputPhoneNumber to have run, so that the spinner exists and has an item
        // selected.
        CountryCode countryCode = (CountryCode)spCountryCode.getSelectedItem();
        int country = countryCode.getPrefix();
        return country;
    }
}
