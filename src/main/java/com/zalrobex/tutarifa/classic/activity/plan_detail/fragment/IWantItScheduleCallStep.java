/*
 * Fragment for the schedule-call step: it inflates its layout and, in onViewCreated, passes the
 * view to the IWantItView given at construction for setup. When the fragment is rebuilt through
 * the empty constructor, the helper is null and setup is skipped.
 */
package com.zalrobex.tutarifa.classic.activity.plan_detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.plan_detail.IWantItView;

public class IWantItScheduleCallStep extends Fragment {
    public static final String TAG = "IWantItScheduleCallStep";
    private IWantItView iWantItView;

    public IWantItScheduleCallStep() {
    }

    public IWantItScheduleCallStep(IWantItView iWantItView) {
        this.iWantItView = iWantItView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager adds it to the container itself.
        return inflater.inflate(R.layout.fragment_i_want_it_schedule_call_step, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (iWantItView != null) {
            iWantItView.initScheduleCallStepView(view);
        }
    }
}
