/*
 * Shows the details of one plan, picked by the "plan_id" extra of the hosting activity's intent,
 * beneath a fading action bar. onAttach loads the plan and builds the presenter and the fade
 * helper. onCreateView lets the helper inflate the header and content, and onViewCreated hands the
 * result to the presenter. Each onResume rebuilds the custom toolbar header with back and share
 * buttons and the plan name, and resume and pause are forwarded to the presenter.
 */
package com.zalrobex.tutarifa.activity.carrier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.carrier.CarrierPresenter;
import com.zalrobex.tutarifa.activity.carrier.CarrierPresenterImpl;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.Plan;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;

public class CarrierFragment extends Fragment implements View.OnClickListener {

    private FadingActionBarHelper fadingHelper;
    private Plan plan;
    private CarrierPresenter carrierPresenter;
    private View actionBarHeader;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The plan comes from the activity's intent, not from fragment arguments, so it is read
        // once the fragment is attached and getActivity() can be used.
        plan = getPlanFromIntent(getActivity().getIntent());

        carrierPresenter = new CarrierPresenterImpl(activity, plan);

        // The background, header and content layouts are set here, before onCreateView, because
        // createView builds the fragment's view from them.
        fadingHelper = (FadingActionBarHelper) new FadingActionBarHelper()
                .actionBarBackground(R.drawable.background_blue)
                .headerLayout(R.layout.listview_header)
                .contentLayout(R.layout.fragment_carrier)
                .lightActionBar(true);

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The helper inflates both listview_header and fragment_carrier, and this combined view is
        // what onViewCreated and the presenter receive.
        View view = fadingHelper.createView(inflater);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        carrierPresenter.initFragmentView(view);
    }

    private void initializeActionBar() {

        BaseActivity actionbarActivity = (BaseActivity) getActivity();
        Toolbar mToolbar = (Toolbar) getActivity().findViewById(R.id.include_toolbar);

        // Nothing is built when the activity layout has no include_toolbar view.
        if(mToolbar != null) {
            fadingHelper.initActionBar(actionbarActivity, mToolbar);

            View header = actionbarActivity.getLayoutInflater().inflate(R.layout.actionbar_custom, null);
            ImageView imgClose = (ImageView) header.findViewById(R.id.img_left);
            imgClose.setImageResource(R.drawable.ico_header_back);
            imgClose.setOnClickListener(this);

            ((ImageView) header.findViewById(R.id.img_center)).setVisibility(View.INVISIBLE);

            ImageView imgShare = (ImageView) header.findViewById(R.id.img_right);
            imgShare.setVisibility(View.VISIBLE);
            imgShare.setOnClickListener(this);

            TextView txtTitle = (TextView) header.findViewById(R.id.txt_title);

            // onResume runs on every return to the fragment, so the header added last time is
            // removed first. Without this, each resume would add another copy to the toolbar.
            if (actionBarHeader != null) {
                mToolbar.removeView(actionBarHeader);
            }
            actionBarHeader = header;
            mToolbar.addView(header);
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(plan.getName());

        }
    }

    @Override public void onResume() {
        super.onResume();

        initializeActionBar();

        carrierPresenter.onResume();

    }

    @Override public void onPause() {
        super.onPause();

        carrierPresenter.onPause();
    }

    private Plan getPlanFromIntent(Intent intent) {

        // With a null intent or no "plan_id" extra, the id stays 0 and is still looked up.
        int planId = 0;

        if (intent != null) {
            planId = intent.getIntExtra("plan_id", 0);
        }

        Plan plan = Plan.getPlanById(planId);

        // The plan's carrier is refreshed before the plan reaches the presenter.
        plan.getCarrier().refresh();

        return plan;
    }

    @Override public void onClick(View v) {
        int id = v.getId();

        // Both toolbar buttons share this listener and are told apart by view id; any other id is
        // ignored.
        switch(id) {
            case R.id.img_right:
                AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click", "Boton_MenuSuperior_Compartir");
                Bundle extras = new Bundle();
                // TYPE_SHARE set to 1 is the only extra passed to the share screen.
                extras.putInt("TYPE_SHARE", 1);
                final Intent i = new Intent(getActivity().getBaseContext(),
                        ActivityShared.class);
                i.putExtras(extras);
                startActivity(i);
                break;
            case R.id.img_left:
                AnalyticUtils.trackEventInGoogleAnalytics("DetalleDeTarifa", "Click", "Boton_Retroceder");
                // Back finishes the hosting activity rather than popping a fragment.
                getActivity().finish();
                break;
            default:
                break;

        }
    }
}
