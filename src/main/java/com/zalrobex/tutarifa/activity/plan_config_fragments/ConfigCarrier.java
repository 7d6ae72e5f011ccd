/*
 * Wizard step that lists the carriers of one country in a grid, lets the user narrow the list with
 * a search field and reports the tapped carrier to the host. The country ISO code must be set with
 * setCountryIso before the view is created; otherwise no adapter is built and the grid stays
 * empty. The magnifier button swaps the header for the search row and opens the keyboard. Text
 * changes drive the adapter's filter. A grid tap sends the adapter's item at that position to the
 * host through OnCarrierSelectedListener, hides the keyboard and logs an event named after the
 * carrier.
 */
package com.zalrobex.tutarifa.activity.plan_config_fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.weplan.adapters.CarrierConfigAdapter;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Country;

import java.util.List;

public class ConfigCarrier extends Fragment {
    /**
     * Read only in onCreateView, so changing it after the view exists has no effect until the view
     * is created again.
     */
    private String countryIso;

    private InputMethodManager keyboardManager;
    private ImageButton imbFindCarrier;
    private LinearLayout layHeader;
    private LinearLayout laySearchCarrier;
    private EditText edtSearchCarrier;
    private GridView gvCarriers;

    /**
     * Full carrier list as loaded; the click event label is looked up in it by position.
     */
    private List<Carrier> carriers;
    /**
     * Null until loadCarriersByCountryIso runs. The text watcher checks for this, so typing before
     * any data is loaded does nothing.
     */
    private CarrierConfigAdapter carrierAdapter;

    public ConfigCarrier() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment2_carrier, container, false);

        // This step records its page view without checking any tracking flag.
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AsistenteTarifa2");

        initializeControls(rootView);

        // A null or empty ISO code skips loading, leaving carriers and carrierAdapter null.
        if (!TextUtils.isEmpty(countryIso)) {
            loadCarriersByCountryIso(countryIso);
        }

        return rootView;
    }

    private void initializeControls(View rootView) {
        // Needs an attached activity; the manager is kept in a field so the click listeners can
        // show and hide the keyboard later.
        keyboardManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

        imbFindCarrier = (ImageButton) rootView.findViewById(R.id.imb_find_carrier);
        layHeader = (LinearLayout) rootView.findViewById(R.id.lay_header);
        laySearchCarrier = (LinearLayout) rootView.findViewById(R.id.lay_search_carrier);
        edtSearchCarrier = (EditText) rootView.findViewById(R.id.edt_search_carrier);
        gvCarriers = (GridView) rootView.findViewById(R.id.gv_carriers);

        imbFindCarrier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header row is hidden and the search row shown in its place. Focus is given
                // to the field before showSoftInput so that the keyboard opens for it.
                layHeader.setVisibility(View.GONE);
                laySearchCarrier.setVisibility(View.VISIBLE);
                edtSearchCarrier.requestFocus();
                keyboardManager.showSoftInput(edtSearchCarrier, InputMethodManager.SHOW_IMPLICIT);

                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa2", "Click", "Boton_AsistenteDeTarifa2_BuscadorLupa");
            }
        });

        edtSearchCarrier.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (carrierAdapter != null) {
                    // Text was deleted: restore the full list before filtering again
                    if (count < before) {
                        carrierAdapter.resetData();
                    }
                    // Typing one letter gives before=0 and count=1, so there is no reset and the
                    // filter runs on the current data. Deleting one letter gives before=1 and
                    // count=0, so the data is reset first and then filtered with the shorter text.
                    Filter filter = carrierAdapter.getFilter();
                    if (filter != null && charSequence != null)
                        carrierAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable edit) {

            }
        });

        // Returning false leaves the keyboard's editor action unconsumed, so the default handling
        // still runs.
        edtSearchCarrier.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        gvCarriers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                try {
                    // If the host does not implement the listener, the exception skips the rest of
                    // this block: no carrier is reported, the keyboard stays open and no event is
                    // logged.
                    OnCarrierSelectedListener carrierSelectedListener = (OnCarrierSelectedListener) getActivity();
                    carrierSelectedListener.onCarrierItemPicked(carrierAdapter.getItem(position));
                    // The window token of the tapped item view is used to close the soft keyboard.
                    keyboardManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // The label is the carrier's name appended to a fixed prefix.
                    AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa2", "Click", "Boton_AsistenteDeTarifa2_" + carriers.get(position).getName());

                } catch (ClassCastException cce) {

                }
            }
        });
    }

    /**
     * Must be called before the view is created for the carriers to load.
     */
    public void setCountryIso(String countryIsoSelected) {
        countryIso = countryIsoSelected;
    }

    /**
     * The ISO code is mapped to a Country, and that country's id is used to fetch the carrier
     * list. The adapter is built in single-select mode and attached to the grid with text
     * filtering on.
     */
    private void loadCarriersByCountryIso(String countryIso) {
        boolean isMultiselect = false;

        Country country = Country.getCountryByISO(countryIso);
        this.carriers = Carrier.getRealCarriersByCountry(country.getId());


        carrierAdapter = new CarrierConfigAdapter(getActivity(), carriers, isMultiselect);
        gvCarriers.setAdapter(carrierAdapter);
        gvCarriers.setTextFilterEnabled(true);
    }

    /**
     * Contract the host implements to receive the chosen Carrier.
     */
    public interface OnCarrierSelectedListener {
        void onCarrierItemPicked(Carrier carrier);
    }
}
