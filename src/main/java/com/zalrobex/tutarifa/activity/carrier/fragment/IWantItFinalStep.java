/*
 * Fragment for the final step: it inflates fragment_i_want_it_final_step and, once the view
 * exists, passes it to the IWantItView helper given to the constructor, which populates it.
 */
package com.zalrobex.tutarifa.activity.carrier.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.carrier.IWantItView;

public class IWantItFinalStep extends Fragment {

    public static final String TAG = "IWantItFinalStep";
    private IWantItView iWantItView;

    /**
     * The no-argument constructor leaves the helper null, which is the case onViewCreated guards
     * against.
     */
    public IWantItFinalStep() {
    }

    public IWantItFinalStep(IWantItView iWantItView) {
        this.iWantItView = iWantItView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_i_want_it_final_step, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A step the fragment manager recreated has no view helper, so it stays empty.
        if (iWantItView != null) {
            iWantItView.initFinalStepView(view);
        }
    }
}
