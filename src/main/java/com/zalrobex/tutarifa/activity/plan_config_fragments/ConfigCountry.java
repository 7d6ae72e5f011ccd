/*
 * First wizard step: a spinner of countries, preselected with a best guess, and a continue button.
 * onCreateView wires the controls, fills the spinner and only then preselects, because
 * setSelection needs the adapter already in place. On continue, a country that the Country model
 * knows is reported through OnCountrySelectedListener. Any other country opens a dialog whose
 * accept button reports it through OnNoWeplanCountrySelectedListener instead. Both listeners are
 * reached through the host reference that onAttach stores.
 */
package com.zalrobex.tutarifa.activity.plan_config_fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.CountryCode;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class ConfigCountry extends Fragment {
    /**
     * Set in onAttach and cast to one listener interface or the other, depending on which path the
     * continue button takes.
     */
    private Activity activity;

    private Spinner spCountry;
    private Button btnContinue;

    public ConfigCountry() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment1_country, container, false);

        // The page view is recorded on every view creation, with no tracking flag.
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AsistenteTarifa1");

        initializeControls(rootView);
        loadCountrySpinner();
        preSelectCurrentCountry();

        return rootView;
    }

    private void initializeControls(View rootView) {
        spCountry = (Spinner) rootView.findViewById(R.id.sp_country);

        initializeButton(rootView);
    }

    private void initializeButton(View rootView) {
        btnContinue = (Button) rootView.findViewById(R.id.btn_plan_config_country_continue);
        Utils.upperCaseStrings(btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Logged before any cast, so the event is recorded even when the host cannot
                    // take the result.
                    AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa1", "Click", "Boton_AsistenteDeTarifa1_Confirmar");
                    // The cast holds because the spinner adapter is built from CountryCode
                    // objects.
                    CountryCode selectedCountryCode = (CountryCode) spCountry.getSelectedItem();
                    // The listener hears the choice only if the Country model has an entry for
                    // this ISO code; otherwise the dialog decides.
                    if (Country.existCountryForIso(selectedCountryCode.getIsoCode())) {
                        OnCountrySelectedListener listener = (OnCountrySelectedListener) activity;
                        listener.onCountryItemPicked((CountryCode)spCountry.getSelectedItem());
                    } else {
                        showCountryNotInWeplanDialog();
                    }
                } catch (ClassCastException cce) {

                }
            }
        });
    }

    /**
     * Accept reports the country through the second interface, and cancel only closes the dialog.
     * The host must implement OnNoWeplanCountrySelectedListener, since the cast on accept has no
     * catch.
     */
    private void showCountryNotInWeplanDialog() {
        final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.general_accept, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                OnNoWeplanCountrySelectedListener listener = (OnNoWeplanCountrySelectedListener) activity;
                // The spinner selection is read again when accept is tapped, not captured when the
                // dialog opens.
                listener.onNoWeplanCountryItemPicked((CountryCode) spCountry.getSelectedItem());
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        })
        .setTitle(R.string.general_info)
        .setMessage(R.string.plan_conf_no_weplan_country);

        final AlertDialog dialog = builder.create();

        dialog.show();

    }

    private void loadCountrySpinner() {
        // Items go in as an Object array, so the spinner shows each CountryCode's toString text.
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, CountryCode.getAllCountries(false).toArray());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountry.setAdapter(adapter);
    }

    /**
     * The ISO code to preselect comes, in order of preference, from the stored relation, then the
     * SIM region and then the default locale's country. For example, with no relation and a SIM
     * region of "es", the first country whose ISO code equals "es" ignoring case is selected. If
     * nothing matches, the spinner keeps its default first position.
     */
    private void preSelectCurrentCountry() {
        RelationWeplanDeviceIdentity currentRelation = RelationWeplanDeviceIdentity.getCurrent();

        String countryIsoFromSIM = SIMInfo.getInstance(AppWePlan.getInstance()).getRegionCode1();
        String countryIsoToSelect;

        if (currentRelation != null && currentRelation.getCountryIso() != null) {
            countryIsoToSelect = currentRelation.getCountryIso();
        } else if (!TextUtils.isEmpty(countryIsoFromSIM)){
            countryIsoToSelect = countryIsoFromSIM;
        } else {
            Locale localCurrent = Locale.getDefault();
            countryIsoToSelect = localCurrent.getCountry();
        }
        boolean isFound = false;
        // The list is fetched again with the same argument. Its indices match the adapter's only
        // if both calls return the countries in the same order.
        ArrayList<CountryCode> countries = CountryCode.getAllCountries(false);
        int size = countries.size();
        // The isFound flag stops the loop at the first match.
        for (int i = 0; i < size && !isFound; i++) {
            if (countries.get(i).getIsoCode().equalsIgnoreCase(countryIsoToSelect)) {
                spCountry.setSelection(i);
                isFound = true;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept so the continue and dialog handlers can reach the host later.
        this.activity = activity;
    }

    /**
     * Contract the host implements to receive a country that the Country model knows.
     */
    public interface OnCountrySelectedListener {
        void onCountryItemPicked(CountryCode countryCode);
    }

    /**
     * Contract the host implements to receive a country the user confirmed despite it having no
     * Country entry.
     */
    public interface OnNoWeplanCountrySelectedListener {
        void onNoWeplanCountryItemPicked(CountryCode countryCode);
    }
}
