/*
 * Shows the add-new-phone step of the SIM-change flow. A single setChangeSimView call stores a
 * ChangeSimView, a CountryAdapter and a starting position, and onViewCreated hands all three with
 * the new view to initInputPhoneNumber, which sets up the number input.
 */
package com.zalrobex.tutarifa.classic.activity.change_sim.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.change_sim.ChangeSimView;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.CountryAdapter;

public class NewPhoneNumberFragment extends Fragment {

    public static final String TAG = "NewPhoneNumberFragment";

    private ChangeSimView changeSimView;
    private CountryAdapter countryAdapter;
    /**
     * Passed on unchanged to initInputPhoneNumber. It stays 0 when setChangeSimView was never
     * called, but in that case it is not read at all.
     */
    private int countryAdapterPositionForCurrentSIM;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_change_sim_add_new_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		// Without a ChangeSimView nothing is set up, so the stored adapter and position go unused
		// and the input stays unconfigured.
		if (changeSimView != null) {
		    changeSimView.initInputPhoneNumber(view, countryAdapter, countryAdapterPositionForCurrentSIM);
		}
    }

    /**
     * Must be called before the view exists, because the three values are read only once, in
     * onViewCreated.
     */
    public void setChangeSimView(ChangeSimView changeSimView, CountryAdapter countryAdapter, int countryAdapterPositionForCurrentSIM) {
        this.changeSimView = changeSimView;
        this.countryAdapter = countryAdapter;
        this.countryAdapterPositionForCurrentSIM = countryAdapterPositionForCurrentSIM;
    }

}
