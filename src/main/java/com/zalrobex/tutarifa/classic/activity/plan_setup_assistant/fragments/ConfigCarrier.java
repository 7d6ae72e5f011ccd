/*
 * Lets the user choose a country from a spinner, then a carrier from a searchable grid, and passes
 * both choices to the presenter. onCreateView binds the views with ButterKnife, wires the
 * listeners, then picks a country. It uses the one from setCountryCode if present, otherwise one
 * found from the device identity, the SIM or the locale. Choosing a country resets that country's
 * caches and fills the grid with its carriers. Typing in the search box filters through the
 * carrier adapter, and tapping a carrier sends it to the presenter and hides the keyboard.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.CarrierConfigAdapter;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.CountryAdapter;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.zalrobex.tutarifa.classic.models.PlanFromRelation;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import timber.log.Timber;

public class ConfigCarrier extends ConfigBaseFragment {

    public static final int ID = 0;

    /**
     * Built lazily by getCountryAdapter and kept for the fragment's life.
     */
    private CountryAdapter countryAdapter;
    /**
     * Set in initializeControls; the search button and grid handlers use it.
     */
    private InputMethodManager keyboardManager;
    /**
     * Null until loadCarriersByCountryIso finds the country, then replaced by a new adapter for
     * each country loaded.
     */
    private CarrierConfigAdapter carrierAdapter;

    @BindView(R.id.imb_find_carrier)
    ImageButton imbFindCarrier;

    @BindView(R.id.lay_header)
    LinearLayout layHeader;

    @BindView(R.id.lay_search_carrier)
    LinearLayout laySearchCarrier;

    @BindView(R.id.edt_search_carrier)
    EditText edtSearchCarrier;

    @BindView(R.id.gv_carriers)
    GridView gvCarriers;

    @BindView(R.id.sp_country)
    Spinner spCountry;


    private CountryAdapter getCountryAdapter() {

        if (countryAdapter == null) {
            ArrayList<CountryCode> countries = CountryCode.getAllCountries(false);

            countryAdapter = new CountryAdapter(getActivity(), R.layout.row_flag, countries, 1);
        }

        return countryAdapter;
    }

    private void initializeControls() {
        keyboardManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The presenter is told of every selection, but caches are reset and carriers
                // reloaded only when a Country record exists for that ISO code.
                CountryCode countryCode = (CountryCode) spCountry.getSelectedItem();
                planSetupAssistantPresenter.onUserSelectCountry(countryCode);

                if (Country.existCountryForIso(countryCode.getIsoCode())) {
                    // Both caches for the ISO code are cleared before loadCarriersByCountryIso
                    // reads carriers for it.
                    Country.resetCurrentCountryCache(countryCode.getIsoCode());
                    PlanFromRelation.resetPlanCache(countryCode.getIsoCode());

                    loadCarriersByCountryIso(countryCode.getIsoCode());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        imbFindCarrier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layHeader.setVisibility(View.GONE);
                laySearchCarrier.setVisibility(View.VISIBLE);
                edtSearchCarrier.requestFocus();

                keyboardManager.showSoftInput(edtSearchCarrier, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        edtSearchCarrier.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // Typing before any carriers are loaded does nothing.
                if (carrierAdapter != null) {
                    // count < before means the edit removed more characters than it inserted; a
                    // backspace, for example, gives before 1 and count 0. In that case resetData
                    // runs before the shorter text is filtered.
                    if (count < before) {
                        carrierAdapter.resetData();
                    }

                    if (carrierAdapter.getFilter() != null && text != null) {
                        carrierAdapter.getFilter().filter(text.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtSearchCarrier.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action unconsumed, so default handling
                // applies.
                return false;
            }
        });

        gvCarriers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from carrierAdapter at the clicked position, then the keyboard
                // is hidden using the clicked view's window token.
                planSetupAssistantPresenter.onCarrierItemPicked(carrierAdapter.getItem(position));
                keyboardManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        spCountry.setAdapter(getCountryAdapter());
    }

    private void loadCarriersByCountryIso(String countryIso) {
        // An ISO code with no Country record leaves the grid and carrierAdapter as they were.
        Country country = Country.getCountryByISO(countryIso);
        if(country != null){
            List<Carrier> carriers = Carrier.getRealCarriersByCountry(country.getId());

            carrierAdapter = new CarrierConfigAdapter(getActivity(), carriers, false);
            gvCarriers.setAdapter(carrierAdapter);
            gvCarriers.setTextFilterEnabled(true);
        }
    }


    private void preSelectCurrentCountry() {
        String countryIso = null;

        RelationWeplanDeviceIdentity device = RelationWeplanDeviceIdentity.getCurrent();

        final String simCountryIso = SIMInfo.getInstance().getCountryIso1();

        // Sources are tried in order: the stored device identity's ISO code, then the SIM's if
        // non-empty, then the default locale's country. If the locale lookup throws, the error is
        // logged and countryIso stays null.
        if (device != null && device.getCountryIso() != null) {
            countryIso = device.getCountryIso();
        } else if (!TextUtils.isEmpty(simCountryIso)) {
            countryIso = simCountryIso;
        } else {
            try {
                countryIso = Locale.getDefault().getCountry();
            } catch (MissingResourceException e) {
                Timber.e(e, "Country not found");
            }
        }

        selectCountry(countryIso);
        loadCarriersByCountryIso(countryIso);
    }

    private void selectCountry(String countryIso){
        ArrayList<CountryCode> allCountries = CountryCode.getAllCountries(false);

        boolean done = false;
        // The scan stops at the first case-insensitive match, so "es" selects an entry coded "ES".
        // With no match, or a null code, the spinner keeps its selection. The index becomes the
        // spinner position, so this list must be in the same order as the one built in
        // getCountryAdapter.
        for (int i = 0, length = allCountries.size(); i < length && !done; i++) {
            CountryCode countryCode = allCountries.get(i);

            if (countryCode.getIsoCode().equalsIgnoreCase(countryIso)) {
                spCountry.setSelection(i);
                done = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment2_carrier, container, false);
        // Binding must come before initializeControls, which uses the bound views.
        ButterKnife.bind(this, root);

        // Tracking here depends only on the presenter being set, not on isTrackEvent.
        if(planSetupAssistantPresenter != null){
            planSetupAssistantPresenter.trackScreen("s_plan_assistant_carrier");
        }

        initializeControls();

        // A country set through setCountryCode takes precedence over detection, and its carriers
        // are loaded directly, not only through the spinner listener.
        if (countryCode != null) {
            selectCountry(countryCode.getIsoCode());
            loadCarriersByCountryIso(countryCode.getIsoCode());
        } else {
            preSelectCurrentCountry();
        }

        return root;
    }
}
