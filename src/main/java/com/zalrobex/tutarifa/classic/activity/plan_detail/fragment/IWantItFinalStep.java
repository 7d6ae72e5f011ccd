package com.zalrobex.tutarifa.classic.activity.plan_detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.plan_detail.IWantItView;

public class IWantItFinalStep extends Fragment {
    public static final String TAG = "IWantItFinalStep";
    private IWantItView iWantItView;

    public IWantItFinalStep() {
    }

    public IWantItFinalStep(IWantItView iWantItView) {
        this.iWantItView = iWantItView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the view into the container
        // itself.
        return inflater.inflate(R.layout.fragment_i_want_it_final_step, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only on the first display. A step the fragment manager
        // recreated has no view helper: the new presenter shows its first step in its place.
        if (iWantItView != null) {
            iWantItView.onResumeIWantItFinalStep();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Receives the freshly inflated root so the step's widgets can be found in it.
        if (iWantItView != null) {
            iWantItView.initFinalStepView(view);
        }
    }
}
