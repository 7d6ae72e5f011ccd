/*
 * Hosts the step where the user types a new phone number. After inflating its layout, it has the
 * ChangeSimView it was given bind the accept button, the phone field and the hidden country
 * spinner, and that binding also loads and preselects the country list.
 */
package com.zalrobex.tutarifa.activity.change_sim.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.change_sim.ChangeSimView;

/**
 * Fragment that allow user to manually enter a new phone number
 */
public class WriteNewNumberStep extends Fragment {

    /**
     * Used by ChangeSimView as the back stack entry name and the fragment tag.
     */
    public static final String TAG = "WriteNewNumberStep";
    private ChangeSimView changeSimView;

    public void setChangeSimView(ChangeSimView changeSimView) {
        this.changeSimView = changeSimView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_sim_add_new_phone, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(changeSimView != null){
            changeSimView.initInputPhoneNumber(view);
        }
    }

}
