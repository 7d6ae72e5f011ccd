/*
 * Binds the navigation drawer's widgets with ButterKnife and offers show, hide and enable calls
 * that the presenter uses to shape the menu. Clicks on the items are forwarded one-to-one to the
 * OnMainUserNavigationDrawerActions listener given at construction. The view itself only starts
 * the profile and settings screens when asked. It keeps no state besides the bound widgets and the
 * listener, so the menu looks however the latest calls left it.
 */
package com.zalrobex.tutarifa.classic.activity.weplan;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.DeviceManufacturer;
import com.zalrobex.tutarifa.classic.models.Offer;
import com.zalrobex.tutarifa.classic.utils.CircleTransform;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.view.profile.activity.ProfileDataActivity;
import com.zalrobex.tutarifa.clean.view.settings.activity.SettingsActivity;
import com.squareup.picasso.Picasso;

public class MainUserNavigationDrawerView {

    @BindView(R.id.navigation_drawer_my_account_image_user)
    ImageView imageUser;

    @BindView(R.id.navigation_drawer_btn_create_account)
    Button createAccountButton;

    @BindView(R.id.navigation_drawer_my_account_text)
    TextView myAccountText;
    @BindView(R.id.navigation_drawer_my_alerts_text)
    TextView myAlertsText;
    @BindView(R.id.navigation_drawer_my_promotions_text)
    TextView myPromotionsText;
    @BindView(R.id.navigation_drawer_my_plan_text)
    TextView myPlanText;
    @BindView(R.id.navigation_drawer_my_top_ups_text)
    TextView myTopUpsText;

    @BindView(R.id.navigation_drawer_my_alerts_edit_icon)
    ImageView myAlertsEditIcon;
    @BindView(R.id.navigation_drawer_my_promotions_edit_icon)
    ImageView myPromotionsEditIcon;
    @BindView(R.id.navigation_drawer_my_plan_edit_icon)
    ImageView myPlanEditIcon;
    @BindView(R.id.navigation_drawer_my_top_ups_edit_icon)
    ImageView myTopUpsEditIcon;

    @BindView(R.id.navigation_drawer_my_account)
    LinearLayout myAccountHolder;
    @BindView(R.id.navigation_drawer_my_alerts)
    LinearLayout myAlertsHolder;
    @BindView(R.id.navigation_drawer_rate_carrier)
    RelativeLayout rateCarrierHolder;
    @BindView(R.id.navigation_drawer_my_plan)
    LinearLayout myPlanHolder;
    @BindView(R.id.navigation_drawer_my_promotions)
    LinearLayout myPromotionsHolder;
    @BindView(R.id.navigation_drawer_my_top_ups)
    LinearLayout myTopUpsHolder;
    @BindView(R.id.navigation_drawer_licenses)
    RelativeLayout licensesHolder;
    @BindView(R.id.navigation_drawer_contact)
    RelativeLayout contactWithUsHolder;
    @BindView(R.id.navigation_drawer_rate_us)
    RelativeLayout rateUsHolder;

    private final OnMainUserNavigationDrawerActions onMainUserNavigationDrawerActions;

    public MainUserNavigationDrawerView(View contentView, OnMainUserNavigationDrawerActions onMainUserNavigationDrawerActions) {
        this.onMainUserNavigationDrawerActions = onMainUserNavigationDrawerActions;
        ButterKnife.bind(this, contentView);
    }

    /**
     * True when a current country exists and has at least one promotion offer or one device
     * manufacturer. With no current country, promotions are hidden.
     */
    private boolean shouldShowMyPromotions() {
        Country country = Country.getCurrent();
        return country != null && (Offer.existAnyPromotionOfferByCountry(country.getId()) || DeviceManufacturer.existAnyManufacturerByCountry(country.getId()));
    }

    /**
     * Turns the item on, makes its text white and shows its edit icon. showSignup leaves these
     * changes as they are.
     */
    public void enableMyAlerts() {
        myAlertsHolder.setEnabled(true);
        myAlertsText.setTextColor(myAlertsText.getResources().getColor(R.color.white));
        myAlertsEditIcon.setVisibility(View.VISIBLE);
    }

    public void enableMyPromotions() {
        myPromotionsHolder.setEnabled(true);
        myPromotionsText.setTextColor(myPromotionsText.getResources().getColor(R.color.white));
        myPromotionsEditIcon.setVisibility(View.VISIBLE);
    }

    public void hideMyPromotions() {
        myPromotionsHolder.setVisibility(View.GONE);
    }

    public void hideMyTopUps() {
        myTopUpsHolder.setVisibility(View.GONE);
    }

    public void hideRateYourCarrier(){
        rateCarrierHolder.setVisibility(View.GONE);
    }

    /**
     * Resource id 0 clears the drawable but leaves the view's visibility unchanged.
     */
    public void hideUserImage() {
        imageUser.setImageResource(0);
    }

    @OnClick(R.id.navigation_drawer_contact)
    public void onClickContact() {
        onMainUserNavigationDrawerActions.onClickContact();
    }

    @OnClick(R.id.navigation_drawer_btn_create_account)
    public void onClickCreateAccount() {
        onMainUserNavigationDrawerActions.onClickCreateAccount();
    }

    @OnClick(R.id.navigation_drawer_licenses)
    public void onClickLicenses() {
        onMainUserNavigationDrawerActions.onClickLicenses();
    }

    @OnClick(R.id.navigation_drawer_my_account)
    public void onClickMyAccount() {
        onMainUserNavigationDrawerActions.onClickMyAccount();
    }

    @OnClick(R.id.navigation_drawer_my_alerts)
    public void onClickMyAlerts() {
        onMainUserNavigationDrawerActions.onClickMyAlerts();
    }

    @OnClick(R.id.navigation_drawer_my_plan)
    public void onClickMyPlan() {
        onMainUserNavigationDrawerActions.onClickMyPlan();
    }

    @OnClick(R.id.navigation_drawer_my_promotions)
    public void onClickMyPromotions() {
        onMainUserNavigationDrawerActions.onClickMyPromotions();
    }

    @OnClick(R.id.navigation_drawer_rate_carrier)
    public void onClickRateCarrier() {
        onMainUserNavigationDrawerActions.onClickRateCarrier();
    }

    @OnClick(R.id.navigation_drawer_rate_us)
    public void onClickRateUs() {
        onMainUserNavigationDrawerActions.onClickRateUs();
    }

    /**
     * The settings button has no bound field; ButterKnife finds it by id only for this click.
     */
    @OnClick(R.id.navigation_drawer_btn_settings)
    public void onClickSettings() {
        onMainUserNavigationDrawerActions.onClickSettings();
    }

    @OnClick(R.id.navigation_drawer_my_top_ups)
    public void onClickTopUps() {
        onMainUserNavigationDrawerActions.onClickTopUps();
    }

    /**
     * Request code 1000 marks the profile result in the activity's onActivityResult. From Lollipop
     * on, the user image is passed as a shared element under its transition name.
     * overridePendingTransition(0, 0) then turns off the default window animation in both
     * branches.
     */
    public void openMyAccount(Activity activity) {
        Intent i = new Intent(activity, ProfileDataActivity.class);
        if(OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, imageUser, imageUser.getTransitionName());
            activity.startActivityForResult(i, 1000, options.toBundle());
        } else {
            activity.startActivityForResult(i, 1000);
        }
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Request code 2000 keeps the settings result apart from the profile one.
     */
    public void openSettings(Activity activity) {
        Intent i = new Intent(activity, SettingsActivity.class);
        activity.startActivityForResult(i, 2000);
    }

    /**
     * Resets to the signed-out look and decides promotions from the current country. The presenter
     * then applies the account state on top.
     */
    public void setDefaultView() {
        hideUserImage();
        showSignup();
        if(shouldShowMyPromotions()) {
            showMyPromotions();
        } else {
            hideMyPromotions();
        }
    }

    /**
     * With a URI, Picasso shows the unknown-user icon while loading and crops the loaded image to
     * a circle. With null, that same icon is set at once.
     */
    public void setImageUser(Uri profileUrl) {
        if(profileUrl != null) {
            Picasso.with(imageUser.getContext())
                    .load(profileUrl)
                    .placeholder(R.drawable.ico_unknown_user)
                    .transform(new CircleTransform())
                    .into(imageUser);
        }else{
            imageUser.setImageResource(R.drawable.ico_unknown_user);
        }
    }

    /**
     * Replaces the signup button with the account header and turns on every edit icon, alerts and
     * promotions through their enable methods.
     */
    public void showMyAccount() {
        createAccountButton.setVisibility(View.GONE);
        myAccountHolder.setVisibility(View.VISIBLE);
        enableMyAlerts();
        enableMyPromotions();
        myPlanEditIcon.setVisibility(View.VISIBLE);
        myTopUpsEditIcon.setVisibility(View.VISIBLE);
    }

    public void showMyPromotions() {
        myPromotionsHolder.setVisibility(View.VISIBLE);
    }

    public void showMyTopUps() {
        myTopUpsHolder.setVisibility(View.VISIBLE);
    }

    public void showRateYourCarrier(){
        rateCarrierHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the account header and the plan and top-up edit icons. Alerts and promotions keep any
     * enabled state left by an earlier showMyAccount.
     */
    public void showSignup() {
        createAccountButton.setVisibility(View.VISIBLE);
        myAccountHolder.setVisibility(View.GONE);
        myPlanEditIcon.setVisibility(View.GONE);
        myTopUpsEditIcon.setVisibility(View.GONE);
    }

    public void showUserImage() {
        imageUser.setVisibility(View.VISIBLE);
    }

    public interface OnMainUserNavigationDrawerActions {
        void onClickContact();
        void onClickCreateAccount();
        void onClickLicenses();
        void onClickMyAccount();
        void onClickMyAlerts();
        void onClickMyPlan();
        void onClickMyPromotions();
        void onClickRateCarrier();
        void onClickRateUs();
        void onClickSettings();
        void onClickTopUps();
    }
}
