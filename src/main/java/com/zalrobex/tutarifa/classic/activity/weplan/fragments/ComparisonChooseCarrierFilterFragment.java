/*
 * Shows the current country's carriers in a grid where the user toggles which ones to include,
 * with a search box that filters the grid and a link that selects or clears all of them. onAttach
 * must run before onCreateView, since it creates the tracker used there and takes the host
 * activity as OnCarrierSelectedListener. The views are wired in onCreateView, the grid adapter is
 * built on the first onResume, and onDetach hands the selected carriers back to the host.
 * Selection state lives in CarrierConfigAdapter, which the grid tap and select-all handlers update
 * before refreshing the grid.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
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

import androidx.fragment.app.Fragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.CarrierConfigAdapter;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

import java.util.List;

import timber.log.Timber;

public class ComparisonChooseCarrierFilterFragment extends Fragment {

    public final static String TAG = "ComparisonChooseCarrierFilterFragment";

    private LinearLayout layHeader;
    private LinearLayout laySearchCarrier;
    private EditText edtSearchCarrier;
    private TextView txtCheckUncheckAll;
    private GridView gvCarriers;
    private CarrierConfigAdapter carrierAdapter;
    private TrackerManager trackerManager;

    private OnCarrierSelectedListener onCarrierSelectedListener = null;

    /**
     * True while the link offers select all; each press flips it together with the link text.
     */
    private boolean shouldSelectAll = true;

    /**
     * Implemented by the host activity; onFinishSelectCarriers receives the final selection from
     * onDetach.
     */
    public interface OnCarrierSelectedListener {
        void onCarrierItemPicked(int pnResult, Carrier pSelectedCarrier);
        void onFinishSelectCarriers(List<Carrier> pSelectedCarriers);
    }

    public ComparisonChooseCarrierFilterFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_comparison_choose_carrier_filter, container, false);

        trackScreen();
        initializeControls(view);
        return view;
    }

    private void trackScreen() {
        trackerManager.sendScreen("comparison", "s_comparison_filter_carrier");
    }

    private void initTracker() {
        trackerManager = new TrackerManager(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The tracker is created before the cast, so it exists even when the host does not
        // implement the listener; in that case the error is only logged and the listener stays
        // null.
        try {
            initTracker();
            onCarrierSelectedListener = (OnCarrierSelectedListener) context;
        } catch (ClassCastException e) {
            Timber.e(e,"Error! the activity must implement OnCarrierSelectedListener");
        }
    }

    /**
     * This method will initialize all controls of the UI.
     */
    private void initializeControls(View parentView) {
        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        final ImageButton imgFindCarrier = (ImageButton) parentView.findViewById(R.id.imb_find_carrier);

        layHeader = (LinearLayout) parentView.findViewById(R.id.lay_header);
        laySearchCarrier = (LinearLayout) parentView.findViewById(R.id.lay_search_carrier);
        edtSearchCarrier = (EditText) parentView.findViewById(R.id.edt_search_carrier);
        txtCheckUncheckAll = (TextView) parentView.findViewById(R.id.txt_check_uncheck_all);

        // Underlines the link's starting text; the label is underlined again after every change
        // because setText with a resource id replaces the span.
        underlineTextView(txtCheckUncheckAll);

        gvCarriers = (GridView) parentView.findViewById(R.id.gv_carriers);

        // The search button swaps the header for the search bar, focuses the field and asks for
        // the soft keyboard.
        imgFindCarrier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layHeader.setVisibility(View.GONE);
                laySearchCarrier.setVisibility(View.VISIBLE);

                edtSearchCarrier.requestFocus();
                inputMethodManager.showSoftInput(edtSearchCarrier, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        txtCheckUncheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouldSelectAll)
                    selectAll();
                else
                    unSelectAll();
            }
        });

        edtSearchCarrier.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (carrierAdapter != null) {
                    // i2 is the count of characters just inserted; when it is 0, text was only
                    // removed, and the adapter's data is reset before the new query is filtered.
                    if (i2 == 0) {
                        carrierAdapter.resetData();
                    }
                    Filter filter = carrierAdapter.getFilter();
                    if (filter != null && charSequence != null) {
                        filter.filter(charSequence.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        edtSearchCarrier.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });

        gvCarriers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Timber.d("On Carrier Selected %s", carrierAdapter.getItem(i).getName());
                // Toggles the tapped carrier by its grid position, then refreshes so the check
                // state redraws.
                carrierAdapter.toggleSelectedCarrier(i);
                carrierAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Needs the adapter, which exists only after the first onResume.
     */
    public List<Carrier> getSelectedsCarriers(){
        return carrierAdapter.getListSelectedsCarriers();
    }


    @Override
    public void onResume() {
        super.onResume();
        setCarriersList(getCarriers());
    }

    private void setCarriersList(List<Carrier> carrierList) {
        // The adapter is built only on the first resume and reused later, so the selection
        // survives pause and resume; the carrier list loaded on later resumes is not applied to
        // it.
        if (carrierAdapter == null) {
            carrierAdapter = new CarrierConfigAdapter(getActivity(), carrierList, true);
        }

        gvCarriers.setAdapter(carrierAdapter);
        gvCarriers.setTextFilterEnabled(true);
    }

    private List<Carrier> getCarriers() {
        // Carriers of the country that Country.getCurrent reports.
        return  Carrier.getRealCarriersByCountry(Country.getCurrent().getId());
    }

    private void selectAll() {

        // Flipping the flag and label here lets the next press clear all instead.
        shouldSelectAll = false;
        txtCheckUncheckAll.setText(R.string.general_uncheck_all);
        underlineTextView(txtCheckUncheckAll);

        carrierAdapter.selectAll();
        carrierAdapter.notifyDataSetChanged();
    }

    private void unSelectAll() {
        shouldSelectAll = true;
        txtCheckUncheckAll.setText(R.string.general_check_all);
        underlineTextView(txtCheckUncheckAll);


        carrierAdapter.unselectAll();
        carrierAdapter.notifyDataSetChanged();
    }

    private void underlineTextView(TextView pTextView) {
        SpannableString content = new SpannableString(pTextView.getText());
        // Spans the full text length, so the whole label is underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        pTextView.setText(content);
    }


    @Override
    public void onDetach() {
        Timber.d("onDetach Set selected to activity");
        // Reports the final selection when leaving. Without a listener, or before the grid was
        // filled in onResume, nothing is reported.
        if (onCarrierSelectedListener != null && carrierAdapter != null) {
            onCarrierSelectedListener.onFinishSelectCarriers(getSelectedsCarriers());

        }
        super.onDetach();
    }
}
