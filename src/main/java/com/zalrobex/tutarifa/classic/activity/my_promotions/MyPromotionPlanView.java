/*
 * Binds one promotion into the plan detail layout: titles, offer text, a price block, limit balls,
 * permanence, carrier color and image. Prices come from the plan quota and the offer. A positive
 * quota shows the full taxed price struck through next to the discounted one. A zero or negative
 * quota shows either a percentage badge or the offer quantity as the price. Clicks are forwarded
 * to the OnMyPromotionPlanViewActions passed in.
 */
package com.zalrobex.tutarifa.classic.activity.my_promotions;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.Ball;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Offer;
import com.zalrobex.tutarifa.classic.models.Promotion;
import com.zalrobex.tutarifa.classic.utils.LoadPlanLimits;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

public class MyPromotionPlanView {
    private final OnMyPromotionPlanViewActions onMyPromotionPlanViewActions;


    /**
     * Filled by ButterKnife.bind from the ids below; each stays null until the constructor runs.
     */
    @BindView(R.id.activity_my_promotion_plan_name)
    TextView txtPlanName;
    @BindView(R.id.activity_my_promotion_plan_detail)
    TextView txtPlanDetail;
    @BindView(R.id.detail_my_promotion_balls)
    RelativeLayout ballsHolder;
    @BindView(R.id.activity_my_promotion_plan_amount_holder)
    LinearLayout viewHolderPlanOffer;
    @BindView(R.id.activity_my_promotion_plan_amount_old)
    TextView txtAmountWithoutDiscount;
    @BindView(R.id.activity_my_promotion_plan_amount)
    TextView txtAmountWithDiscount;
    @BindView(R.id.activity_my_promotion_plan_amount_discount_holder)
    LinearLayout viewHolderDiscount;
    @BindView(R.id.activity_my_promotion_plan_amount_discount_total)
    TextView txtPercentageDiscount;
    @BindView(R.id.activity_my_promotion_plan_text_permanence)
    TextView txtwPermanence;
    @BindView(R.id.activity_my_promotion_plan_btn_i_want_it)
    Button buttonIWantIt;
    @BindView(R.id.activity_my_promotion_plan_image)
    ImageView planImageView;

    @BindView(R.id.activity_my_promotion_plan_image_holder)
    View planImageViewHolder;

    @BindView(R.id.toolbar_my_promotion_plan_back)
    ImageView toolbarBackButton;
    @BindView(R.id.toolbar_my_promotion_plan_title)
    TextView txtToolbar;


    public MyPromotionPlanView(View viewMyPromotionBase, @NonNull OnMyPromotionPlanViewActions onMyPromotionPlanViewActions) {
        this.onMyPromotionPlanViewActions = onMyPromotionPlanViewActions;
        // Views must be bound here before showPromotion reads any field.
        ButterKnife.bind(this, viewMyPromotionBase);
    }

    public void showPromotion(final Promotion promotion) {
        toolbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyPromotionPlanViewActions.onToolbarBackPressed();
            }
        });
        Offer offer = promotion.getOffer();
        BasePlan plan = promotion.getPlan();
        Country country = plan.getCountry();
        // These stay null unless a branch below sets them, and setting null text leaves a TextView
        // empty.
        String percentageDiscount = null;
        String planPriceAmount = null;
        String planPriceAmountWithDiscount = null;

        txtToolbar.setText(promotion.getTitle());
        txtPlanName.setText(promotion.getTitle());
        txtPlanDetail.setText(offer.getOfferText());

        ///<editor-fold desc="Tag name">
        if (plan.getQuota() > 0) {
            // Full price with taxes, formatted for the plan's country; it is shown struck through
            // later.
            planPriceAmount = Utils.formatPrice(Utils.priceWithTaxes(plan.getQuota()), true, country);
            // Starts at the full quota, so an offer with no positive value leaves the price as is.
            double discountTotal = plan.getQuota();
            //discount percentage
            if (offer.getOfferPercentage() > 0) {

                double price = plan.getQuota();

                // Percentage wins when both offer values are positive. For example, quota 20 at 25
                // percent gives a discount of 5 and a pre-tax total of 15.
                double discount = (plan.getQuota() * offer.getOfferPercentage()) / 100;
                discountTotal = price - discount;

            } else if (offer.getOfferQuantity() > 0) {
                // For example, quota 20 minus quantity 3 gives 17 before taxes.
                discountTotal = plan.getQuota() - offer.getOfferQuantity();
            }
            // If neither offer value is positive, discountTotal stays the full quota, and that is
            // what gets formatted.
            planPriceAmountWithDiscount = Utils.formatPrice(Utils.priceWithTaxes(discountTotal), true, country);
        } else {

            // Reached when the quota is zero or negative; planPriceAmount stays null here.
            if (offer.getOfferPercentage() > 0) {
                // The cast truncates, so 12.5 percent shows as 12 followed by the percentage
                // string.
                percentageDiscount = String.valueOf((int) offer.getOfferPercentage()) +
                        txtPercentageDiscount.getContext().getString(R.string.general_percentage);
            } else if (offer.getOfferQuantity() > 0) {
                planPriceAmountWithDiscount = Utils.formatPrice(Utils.priceWithTaxes(offer.getOfferQuantity()), true, country);
            }
        }

        ///</editor-fold>

        if (!TextUtils.isEmpty(percentageDiscount)) {
            viewHolderDiscount.setVisibility(View.VISIBLE);
            viewHolderPlanOffer.setVisibility(View.GONE);

            txtPercentageDiscount.setText(percentageDiscount);
        } else {
            viewHolderPlanOffer.setVisibility(View.VISIBLE);
            viewHolderDiscount.setVisibility(View.GONE);
            txtAmountWithoutDiscount.setText(planPriceAmount);
            // OR-ing keeps the existing paint flags and adds the strike-through.
            txtAmountWithoutDiscount.setPaintFlags(txtAmountWithoutDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            txtAmountWithDiscount.setText(planPriceAmountWithDiscount);
        }





        ///<editor-fold desc="Tag Limits">
        LoadPlanLimits planLimits = new LoadPlanLimits(ballsHolder, plan);
        // The ball lookups follow loadBalls, so opacity is set after it has run on the holder.
        planLimits.loadBalls();

        Ball ballSms = (Ball) ballsHolder.findViewById(R.id.ball_sms);
        ballSms.setOpaqueBall(true);

        Ball ballCall = (Ball) ballsHolder.findViewById(R.id.ball_call);
        ballCall.setOpaqueBall(true);

        Ball ballData = (Ball) ballsHolder.findViewById(R.id.ball_data);
        ballData.setOpaqueBall(true);

        ///</editor-fold>


        if (plan.getPermanence() > 0) {
            // Passes the month count into the formatted string.
            txtwPermanence.setText(txtwPermanence.getContext().getString(R.string.general_permanence_x_month, plan.getPermanence()));
        } else {
            txtwPermanence.setText(R.string.general_no_permanence);
        }

        buttonIWantIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("Clicked on btn_i_want_it");
                // Uses the promotion captured when showPromotion ran.
                onMyPromotionPlanViewActions.onIWantItPressed(promotion);
            }
        });



        planImageViewHolder.setBackgroundColor(plan.getCarrier().getBackColor());


        // Without a URL, the bundled card image is cropped to fit; a remote image is loaded
        // without scaling options.
        if (TextUtils.isEmpty(promotion.getUrlImage())) {
            Picasso.with(planImageView.getContext())
                    .load(R.drawable.card_promo_weplan)
                    .centerCrop()
                    .fit()
                    .into(planImageView);
        } else {
            Picasso.with(planImageView.getContext())
                    .load(promotion.getUrlImage())
                    .into(planImageView);
        }

    }


    /**
     * Implemented by MyPromotionPlanPresenter, which receives the clicks.
     */
    public interface OnMyPromotionPlanViewActions {
        void onIWantItPressed(Promotion promotion);

        void onToolbarBackPressed();
    }


}
