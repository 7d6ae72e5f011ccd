/*
 * Lists the plans handed over in the launching intent beneath a fading header styled from the
 * carrier of the first plan, and reports the user's choice to the host activity. onAttach reads
 * the plans and carrier once, and onCreateView builds the fading-header view. onViewCreated fills
 * the header and adds an "unknown plan" footer. onResume rebuilds the toolbar and starts
 * LoadPlansAdapterAsynctask, whose onLoaded installs the adapter only while the fragment is
 * resumed. A plan tap sends its id through OnChoosePlanActions, and the footer button opens a
 * warning dialog.
 */
package com.zalrobex.tutarifa.activity.plan_config_fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.BaseListFragment;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.activity.weplan.adapters.PlanConfigAdapter;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.utils.Animations;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import timber.log.Timber;

public class ChoosePlanFragment extends BaseListFragment implements AdapterView.OnItemClickListener,
        LoadPlansAdapterAsynctask.OnLoadPlansAdapterActions {

    /**
     * Created in onCreateView and needed non-null by initializeActionBar, so onResume relies on
     * onCreateView having run first.
     */
    private FadingActionBarHelper fadingHelper;
    private OnChoosePlanActions onChoosePlanActions;

    private ArrayList<Plan> plansFiltered;
    private PlanConfigAdapter planAdapter;
    private Carrier selectedCarrier;

    /**
     * True only between onResume and onPause; onLoaded ignores adapters delivered outside that
     * window.
     */
    private boolean isFragmentVisible = false;

    public ChoosePlanFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // At this point getActivity() is the activity being attached; a host that does not
            // implement the interface fails here with a message naming it.
            onChoosePlanActions = (OnChoosePlanActions) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnChoosePlanActions");
        }

        // Both fields are filled only when null, so a fragment instance attached again keeps the
        // list and carrier it already holds.
        if (plansFiltered == null) {
            plansFiltered = getPlansFilteredByIntent(activity.getIntent());
        }

        if (selectedCarrier == null) {
            selectedCarrier = getCarrierSelectedByPlan(plansFiltered);
        }
    }

    private Carrier getCarrierSelectedByPlan(ArrayList<Plan> plansFiltered) {
        Carrier carrierSelected = null;

        // Get the Carrier
        if (plansFiltered != null && plansFiltered.size() > 0) {
            // Only the first plan is consulted; refresh is called on it before getCarrier and on
            // the carrier before its name is read. An empty or null list yields a null carrier,
            // which makes onResume skip loading and leaves the header unstyled.
            plansFiltered.get(0).refresh();
            carrierSelected = plansFiltered.get(0).getCarrier();
            if (carrierSelected != null) {
                carrierSelected.refresh();
                Timber.d("planConfig carrier -> %s", carrierSelected.getName());
            }
            if (plansFiltered != null) {
                Timber.d("planConfig plan.size() -> %d", plansFiltered.size());
            }
        }

        return carrierSelected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Build the FadingActionBar helper once
        if (fadingHelper == null) {
            // Building once and reusing keeps one helper for initializeActionBar across view
            // recreations.
            fadingHelper = (FadingActionBarHelper) new FadingActionBarHelper()
                    .actionBarBackground(R.drawable.background_blue)
                    .headerLayout(R.layout.listview_header)
                    .contentLayout(R.layout.listview_promotions)
                    .lightActionBar(true)
                    .setListViewColor(getResources().getColor(R.color.line_grey));
        }

        return fadingHelper.createView(inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisible = true;

        // Request to load the adapter!
        initializeActionBar();
        // Without plans or a carrier no adapter is requested and the list stays empty; otherwise a
        // new task starts on every resume, and the flag set above lets its result be accepted.
        if (plansFiltered != null && selectedCarrier != null)
            new LoadPlansAdapterAsynctask(getActivity(), plansFiltered, selectedCarrier, this).execute();
    }

    @Override
    public void onPause() {
        // Cleared before super so a task finishing after the pause is dropped by onLoaded.
        isFragmentVisible = false;
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AsistenteTarifaEncontrada");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize the header of fadingActionBar
        initFadingActionBar(view);

        // Remove the list view footer!
        removeListViewFooter();
        // The footer is added here, before onLoaded sets any adapter; older Android versions
        // require addFooterView to precede setAdapter.
        addUnkownPlanFooter(getListView());
    }

    private void initializeActionBar() {
        // Init The Toolbar
        BaseActivity actionbarActivity = (BaseActivity) getActivity();

        // If the host layout has no such toolbar, nothing below runs and the toolbar keeps
        // whatever it had.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.include_toolbar);
        if(toolbar != null) {
            fadingHelper.initActionBar(actionbarActivity, toolbar);

            // Custom Buttons
            View previousActionBarCustom = toolbar.findViewWithTag(R.layout.actionbar_custom);
            // Because this runs on every resume, the custom bar from the previous run is found by
            // its layout-id tag and removed, so the toolbar never holds two copies.
            if (previousActionBarCustom != null) {
                toolbar.removeView(previousActionBarCustom);
            }
            View actionBarCustom = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_custom, toolbar, false);
            actionBarCustom.setTag(R.layout.actionbar_custom);

            // Initialize icons in actionbar, ( SHARE BUTTON)
            // Left icon
            ImageView imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
            // Closing here sets no result, so the caller gets RESULT_CANCELED with no plan id,
            // unlike a list pick.
            imgClose.setImageResource(R.drawable.ico_header_back);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                    AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa_Encontrada", "Click",
                            "Boton_Retroceder");
                    Animations.activityTransitionRightInRightOut(getActivity());
                }
            });

            // Center icon
            ImageView imgTitle = (ImageView) actionBarCustom.findViewById(R.id.img_center);
            imgTitle.setVisibility(View.INVISIBLE);

            // right icon
            ImageView imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
            // The share icon opens ActivityShared with TYPE_SHARE set to 1 in the bundle.
            imgShare.setVisibility(View.VISIBLE);
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click",
                            "Boton_MenuSuperior_Compartir");
                    Bundle bundle = new Bundle();
                    bundle.putInt("TYPE_SHARE", 1);
                    openActivity(ActivityShared.class, bundle);
                }
            });

            TextView txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
            toolbar.addView(actionBarCustom);

            txtTitle.setVisibility(View.VISIBLE);
            // The count is passed twice to getQuantityString, once to choose the plural form and
            // once as the format argument, e.g. 3 plans gives the plural form filled with 3.
            if (plansFiltered != null)
                txtTitle.setText(getResources().getQuantityString(R.plurals.choose_plan_found_plans, plansFiltered.size(), plansFiltered.size()));
        }
    }

    private void initFadingActionBar(View view) {
        ImageView imgHeader = (ImageView) view.findViewById(R.id.image_header);
        TextView txtHeader = (TextView) view.findViewById(R.id.txt_header);
        RelativeLayout backgroundHeader = (RelativeLayout)  view.findViewById(R.id.rly_header);

        if (selectedCarrier != null) {
            // Init color, image or text
            initCarrierColors(imgHeader, txtHeader, selectedCarrier.getForeColor(), selectedCarrier.getBackColor());

            // A contractible type of 0 shows the upper-cased carrier name instead of an image; any
            // other value tries the carrier image with the name as fallback.
            if (selectedCarrier.getContractibleType() != 0) {
                loadImageCarrier(imgHeader, txtHeader, selectedCarrier.getName(),
                        selectedCarrier.getUrlImage());
            } else {
                imgHeader.setVisibility(View.GONE);
                // set the text header
                txtHeader.setVisibility(View.VISIBLE);
                txtHeader.setText(selectedCarrier.getName().toUpperCase());
            }

            // Set the color background
            if (!TextUtils.isEmpty(selectedCarrier.getBackColor())) {
                // The header background changes only when the carrier supplies a back color;
                // Color.parseColor throws IllegalArgumentException for text it cannot parse.
                backgroundHeader.setBackgroundColor(Color.parseColor(selectedCarrier.getBackColor()));
            }
        }
    }


    private ArrayList<Plan> getPlansFilteredByIntent(Intent intent) {
        ArrayList<Plan> plans = null;
        // Returns null when the intent has no extras or no list under EXTRA_PLANS_FILTERED, which
        // leaves the fragment without plans.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            plans = bundle.getParcelableArrayList(ChoosePlanActivity.EXTRA_PLANS_FILTERED);
        }
        return plans;
    }

    private void loadPlansListView() {
        // Called only from onLoaded, once an adapter has arrived, so clicks are wired only when
        // there is data to click.
        getListView().setAdapter(planAdapter);
        getListView().setTextFilterEnabled(true);
        getListView().setOnItemClickListener(this);
    }


    private void addUnkownPlanFooter(ViewGroup parent) {
        // Add Footer to inform "unknown plan"
        View footerAddCard = LayoutInflater.from(getActivity()).inflate(R.layout.footer_choose_plan_layout, parent, false);
        // addFooterView below passes false for isSelectable, so footer taps are handled by its
        // button instead of reaching onItemClick with a position past the plan list.
        footerAddCard.setClickable(false);

        Button btnNoPlan = (Button) footerAddCard.findViewById(R.id.btn_unkown_plan);
        btnNoPlan.setText(R.string.plan_conf_plan_unknown_or_no_exist);
        btnNoPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the dialog to confirm the user
                showUnknownPlanDialog();
                // Report Analytics
                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa_Encontrada",
                        "Click",
                        "Boton_AsistenteDeTarifa_Encontrada_Lo_Desconozco");
            }
        });
        getListView().addFooterView(footerAddCard, null, false);
    }

    private void showUnknownPlanDialog() {
        // Built as not cancelable, so the user must press one of the two buttons: OK carries the
        // "later" label and Cancel the "select" label.
        DialogsCenter.with(getActivity())
                .warningMessage()
                .setBody(R.string.plan_conf_unknown_plan_message)
                .setCancelMessage(R.string.general_select).setOkMessage(R.string.general_later)
                .setNotCancelable()
                .show();
    }

    /**
     * *********************************************************************************************
     * *** Callbacks / Events / Listeners / Observers
     * *********************************************************************************************
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Head position zero, NULL plan
        Plan planSelected = plansFiltered.get(position - 1);
        // The list position counts the header row, so tapping the first plan gives position 1 and
        // reads index 0. The plan id reaches the host only if the listener was set in onAttach,
        // and the analytics label appends the plan name.
        if (planSelected != null) {

            // If the listener is registered, respond
            if (onChoosePlanActions != null) {
                onChoosePlanActions.onPlanItemPicked(planSelected.getId());
            }

            // Track Event
            String namePlan = planSelected.getName();
            AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa_Encontrada", "Click",
                    "Boton_AsistenteDeTarifa_Encontrada_" + namePlan);

        } else {
            Timber.e("No plan selected! that never happend!!");
        }
    }

    @Override
    public void onLoaded(PlanConfigAdapter adapter) {
        // An adapter dropped while paused is not kept; the next onResume starts another task and
        // fills the list then.
        if (isFragmentVisible) {
            if (adapter != null) {
                this.planAdapter = adapter;
                loadPlansListView();
            } else {
                Timber.w("OnPlanConfigAdapter received is null");
            }
        }
    }


    private void initCarrierColors(ImageView imageHolder, TextView tvCarrierName, String carrierColorForeground,
                                   String carrierBackgroundColor) {

        // Black text on white is used unless both colors are non-empty; a carrier with only a back
        // color still gets black on white here.
        int colorForeground = imageHolder.getContext().getResources().getColor(R.color.black);
        int colorBackground = imageHolder.getContext().getResources().getColor(R.color.white);

        if (!TextUtils.isEmpty(carrierColorForeground) && !TextUtils.isEmpty(carrierBackgroundColor)) {
            colorForeground   = Color.parseColor(carrierColorForeground);
            colorBackground   = Color.parseColor(carrierBackgroundColor);
        }

        tvCarrierName.setTextColor(colorForeground);
        tvCarrierName.setBackgroundColor(colorBackground);
        imageHolder.setBackgroundColor(colorBackground);
    }

    private void loadImageCarrier(final ImageView imageHolder, final TextView tvCarrierName, String carrierName,
                                  String carrierUrlImage) {

        // Init image and text
        tvCarrierName.setVisibility(View.VISIBLE);
        // The name is shown first, so it stays visible while loading, after a failure, and when
        // there is no URL.
        imageHolder.setVisibility(View.GONE);
        // Set text by default
        tvCarrierName.setText(carrierName.toUpperCase());

        // Prepare Target
        Target target = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // The progress placeholder is set while loading, but the ImageView stays hidden
                // because it was made GONE above.
                imageHolder.setImageDrawable(placeHolderDrawable);
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // On success the name is hidden and the image takes its place.
                tvCarrierName.setVisibility(View.GONE);
                imageHolder.setVisibility(View.VISIBLE);
                imageHolder.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                tvCarrierName.setVisibility(View.VISIBLE);
                imageHolder.setVisibility(View.GONE);
            }
        };

        // Use Picasso to load image from Internet
        if (!TextUtils.isEmpty(carrierUrlImage)) {
            // Keep a strong reference to the target while the view lives
            imageHolder.setTag(target);
            // Picasso keeps only a weak reference to a Target, so the tag above is what stops the
            // callbacks from being lost before the image arrives.
            Picasso.with(imageHolder.getContext()).load(carrierUrlImage)
                    .placeholder(imageHolder.getResources().getDrawable(R.drawable.progress_bar_custom_rotate_indeterminate))
                    .into(target);
        }
    }


    /**
     * For communication with this Activity
     */
    public interface OnChoosePlanActions {
        // Action when user click over an plan
        void onPlanItemPicked(int planIdSelected);
    }
}
