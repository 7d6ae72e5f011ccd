/*
 * Shows a grid of the carriers for the current plan's country, lets the user toggle carriers on
 * and off, and narrows the grid by typed text. The host activity is cast to the listener in
 * onAttach. The grid is filled in onResume, and the adapter built on the first resume is reused
 * after that. The carriers toggled in that adapter are handed to the listener in onDetach. The
 * search field stays hidden until the find button swaps it in for the header.
 */
package com.zalrobex.tutarifa.activity.weplan.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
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
import com.zalrobex.tutarifa.models.WeplanAccount;

import java.util.List;

import timber.log.Timber;

public class ComparisonChooseCarrierFilterFragment extends Fragment {

    public static final String TAG = "ComparisonChooseCarrierFilterFragment";

    private LinearLayout layHeader, laySearchCarrier;
    private EditText edtSearchCarrier;
    private GridView gvCarriers;
    private ImageButton imbFindCarrier;

    private CarrierConfigAdapter carrierAdapter;
    /**
     * Stays null when the host activity does not implement the interface; onDetach checks for that
     * before reporting.
     */
    private OnCarrierSelectedListener onCarrierSelectedListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is only logged, so the screen still works but the selection is never
        // reported back.
        try {
            onCarrierSelectedListener = (OnCarrierSelectedListener) activity;
        } catch (ClassCastException cce) {
            Timber.e(cce,"Error! the activity must implement OnCarrierSelectedListener");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_comparison_choose_carrier_filter, container, false);
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AsistenteTarifa2");
        initializeControls(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Carriers are queried on every resume, but only the first query reaches the adapter
        // because setCarriersList keeps an existing adapter; carriers toggled before a pause are
        // still marked after resuming.
        setCarriersList(getCarriers());
    }

    @Override
    public void onDetach() {
        Timber.d("onDetach Set selected to activity");
        if (onCarrierSelectedListener != null && carrierAdapter != null) {
            // The selection is handed back whenever the fragment detaches after the grid was
            // filled; there is no separate confirm step.
            onCarrierSelectedListener.onFinishSelectCarriers(getSelectedsCarriers());
        }
        super.onDetach();
    }

    private void initializeControls(final View rootView) {

        final InputMethodManager keyboardManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imbFindCarrier = (ImageButton) rootView.findViewById(R.id.imb_find_carrier);
        layHeader = (LinearLayout) rootView.findViewById(R.id.lay_header);
        laySearchCarrier = (LinearLayout) rootView.findViewById(R.id.lay_search_carrier);
        edtSearchCarrier = (EditText) rootView.findViewById(R.id.edt_search_carrier);
        gvCarriers = (GridView) rootView.findViewById(R.id.gv_carriers);

        imbFindCarrier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The header and the search bar swap places. Focus is requested before asking for
                // the keyboard so the soft input attaches to the search field.
                layHeader.setVisibility(View.GONE);
                laySearchCarrier.setVisibility(View.VISIBLE);
                edtSearchCarrier.requestFocus();
                keyboardManager.showSoftInput(edtSearchCarrier, InputMethodManager.SHOW_IMPLICIT);

                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa2", "Click",
                        "Boton_AsistenteDeTarifa2_BuscadorLupa");
            }
        });

        edtSearchCarrier.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if (carrierAdapter != null) {
                    // count is the number of characters just inserted, so it is 0 when text is
                    // deleted. Example: deleting the last letter of "mov" gives count 0, the full
                    // list is restored, and it is then filtered again by "mo".
                    if (count == 0) {
                        carrierAdapter.resetData();
                    }
                    Filter filter = carrierAdapter.getFilter();
                    if (filter != null && cs != null) {
                        // Filtering runs through the adapter's Filter on every change, including
                        // an empty string after the field is cleared.
                        carrierAdapter.getFilter().filter(cs.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edtSearchCarrier.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int action, KeyEvent event) {
                // Returning false leaves the keyboard's action key to its default handling.
                return false;
            }
        });

        gvCarriers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Timber.d("On Carrier Selected %s", carrierAdapter.getItem(position).getName());
                // position indexes the adapter's current items; notifyDataSetChanged redraws the
                // grid so the toggled state shows.
                carrierAdapter.toggleSelectedCarrier(position);
                carrierAdapter.notifyDataSetChanged();
            }
        });
    }

    private List<Carrier> getCarriers() {
        // Needs a current plan with a country, because it is dereferenced without null checks on
        // every resume.
        final Country countryPhone = WeplanAccount.getCurrentPlan().getCountry();
        final List<Carrier> carriers = Carrier.getRealCarriersByCountry(countryPhone.getId());
        return carriers;
    }

    private void setCarriersList(List<Carrier> carriers) {
        if (carrierAdapter == null) {
            carrierAdapter = new CarrierConfigAdapter(getActivity(), carriers, true);
        }
        gvCarriers.setAdapter(carrierAdapter);
        gvCarriers.setTextFilterEnabled(true);
    }

    /**
     * Reads the toggled carriers from the adapter, so it fails if called before the first onResume
     * has created the adapter.
     */
    public List<Carrier> getSelectedsCarriers(){
        return carrierAdapter.getListSelectedsCarriers();
    }

    /**
     * This fragment calls only onFinishSelectCarriers, from onDetach.
     */
    public interface OnCarrierSelectedListener {
        public void onCarrierItemPicked(int position, Carrier carrierItem);
        public void onFinishSelectCarriers(List<Carrier> carrierList);
    }

}
