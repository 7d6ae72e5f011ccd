/*
 * Works out the main consumption ball and three extra balls for calls, SMS and data for one
 * billing period. loadTotalConsumption reads call, SMS and data prices, sets the main ball to a
 * next-invoice estimate, prepaid credit or unknown-plan text, and marks each extra ball visible
 * with its spend. The extra balls are shown only when the service has a cost and matching plan
 * limits. build() then wraps the three balls and the main ball into a GlobalExceedingBallStatus.
 * After the one-argument constructor, building before loadTotalConsumption gives default balls and
 * a main ball from an empty builder.
 */
package com.zalrobex.tutarifa.clean.view.consumption.presenter;

import android.content.Context;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Discount;
import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.classic.models.InfoCurrentUser;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.GetInternetConsumption;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.ExceedingBallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.GlobalExceedingBallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.MainBallConsumptionStatus;

import java.util.List;

import org.joda.time.Interval;

import timber.log.Timber;

public class GetGlobalExceedingBallStatus implements IBuilder<GlobalExceedingBallStatus> {
    /**
     * Created once in the constructor and only changed by setters, so a repeated
     * loadTotalConsumption keeps earlier visibility flags.
     */
    private ExceedingBallStatus callExceedingBall, smsExceedingBall, dataExceedingBall;
    private Context context;
    private MainBallConsumptionStatus.Builder mainBallStatusBuilder;

    public GetGlobalExceedingBallStatus(Context context, BillingPeriod billingPeriod) {
        this(context);
        loadTotalConsumption(billingPeriod);
    }
    public GetGlobalExceedingBallStatus(Context context) {
        this.context = context;
        callExceedingBall = new ExceedingBallStatus();
        smsExceedingBall = new ExceedingBallStatus();
        dataExceedingBall = new ExceedingBallStatus();
        mainBallStatusBuilder = new MainBallConsumptionStatus.Builder();
    }

    public void loadTotalConsumption(BillingPeriod billingPeriod) {
        Interval period = billingPeriod.getPeriod();
        RelationLinePlan relationLinePlan = billingPeriod.getRelationLinePlan();
        BasePlan plan = relationLinePlan.getActivePlan();
        Country country = plan.getCountry();
        double creditLeft;

        // Each service is priced twice, differing only in the third argument (1, then 0); the pair
        // is summed later for that service's extra ball.
        double calls = InfoCurrentUser.getPriceCallConsumption(period,
                null, 1, -1, true);
        double outgoingCalls = InfoCurrentUser.getPriceCallConsumption(period,
                null, 0, -1, true);

        double sms = InfoCurrentUser.getPriceSmsConsumption(period,
                null, 1, -1, true);
        double outgoingSms = InfoCurrentUser.getPriceSmsConsumption(period,
                null, 0, -1, true);

        GetInternetConsumption statistics = new GetInternetConsumption(relationLinePlan);
        double data = statistics.getGeneralConsumption(period, ConnectionStat.MOBILE, ConnectionStat.ROAMING).getPrice();
        // The total feeds the invoice estimate and any percentage discount below.
        double total = Utils.getTotalConsumption(calls, outgoingCalls, sms, outgoingSms, data, relationLinePlan);
        double totaldiscount = 0;
        if(relationLinePlan != null) {
            Discount discount = Discount.getByRelation(relationLinePlan);
            if (discount != null) {
                // A fixed quantity wins over a percentage and is scaled by 100 to match the
                // cent-based total: quantity 5 gives 500, while 10% of a 2000 total gives 200.
                if (discount.getQuantity() > 0) {
                    totaldiscount = 100 * discount.getQuantity();
                } else if (discount.getPercentage() > 0) {
                    totaldiscount = discount.getPercentage() * total / 100;
                }
            }
        }
        // Only one main-ball mode applies: unknown plan first, then an active prepaid plan, else
        // postpaid with a next-invoice estimate.
        if (plan.isUnknownPlan()) {
            String bottomText = Utils.formatPriceUnknownPlan(Country.getCurrent(), true);
            mainBallStatusBuilder.setCenterText(bottomText);
            mainBallStatusBuilder.setType(0);
        } else if (plan.isPrepaidPlan() && relationLinePlan != null && relationLinePlan.isCurrentlyActive()) {
            // If building the summary throws NullPointerException, the error is logged and the
            // ball shows zero credit instead of failing.
            try {
                ConsumptionSummary summary = new ConsumptionSummary.Builder(relationLinePlan, period).build();
                creditLeft = summary.getCreditLeft();
            } catch (NullPointerException ex) {
                Timber.e(ex, "updateWidget: showTopUps");
                creditLeft = 0;
            }
            mainBallStatusBuilder.setType(1);
            mainBallStatusBuilder.setCreditLeft(creditLeft);
        } else {
            String bottomText;
            // Taxes are applied to the total and to the discount separately before subtracting
            // them.
            double totalPlusDiscount = Utils.priceWithTaxes(total) - Utils.priceWithTaxes(totaldiscount);
            bottomText = Utils.formatPriceInCents(totalPlusDiscount, true, country);
            mainBallStatusBuilder.setBottomText(context.getString(R.string.general_next_invoice));
            mainBallStatusBuilder.setType(0);
            mainBallStatusBuilder.setCenterText(bottomText);
            mainBallStatusBuilder.setBottomTextVisible(true);
        }

        // The second argument selects the limits paired with each ball below: 1 for calls, 2 for
        // SMS, 3 for data.
        List limitsCall = plan.getLimitsForBilling(false, 1);
        List limitsSms = plan.getLimitsForBilling(false, 2);
        List limitsData = plan.getLimitsForBilling(false, 3);

        double totalCall = calls + outgoingCalls;
        double totalSMS = sms + outgoingSms;

        if (totalCall > 0) {
            if (limitsCall != null && limitsCall.size() > 0) {
                // Call and SMS balls also need their first limit to be monthly; the data ball
                // below needs only a non-empty limit list.
                if (((BaseLimit) limitsCall.get(0)).isMonthly()) {
                    callExceedingBall.setVisibility(true);
                    callExceedingBall.setText(context.getString(R.string.general_plus) + Utils.formatPriceInCents(Utils.priceWithTaxes(totalCall), true, country));
                }
            }
        }

        if (totalSMS > 0) {
            if (limitsSms != null && limitsSms.size() > 0) {
                if (((BaseLimit) limitsSms.get(0)).isMonthly()) {
                    smsExceedingBall.setVisibility(true);
                    smsExceedingBall.setText(context.getString(R.string.general_plus) + Utils.formatPriceInCents(Utils.priceWithTaxes(totalSMS), true, country));
                }
            }
        }

        if (data > 0) {
            if (limitsData != null && limitsData.size() > 0) {
                dataExceedingBall.setVisibility(true);
                dataExceedingBall.setText(context.getString(R.string.general_plus) + Utils.formatPriceInCents(Utils.priceWithTaxes(data), true, country));
            }
        }
    }

    @Override
    public GlobalExceedingBallStatus build() {
        GlobalExceedingBallStatus.Builder builder = new GlobalExceedingBallStatus.Builder();
        builder.setCallExceedingBall(callExceedingBall);
        builder.setSmsExceedingBall(smsExceedingBall);
        builder.setDataExceedingBall(dataExceedingBall);
        builder.setMainBallStatus(mainBallStatusBuilder.build());
        return new GlobalExceedingBallStatus(builder);
    }
}
