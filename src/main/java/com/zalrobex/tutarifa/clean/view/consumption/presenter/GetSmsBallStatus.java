/*
 * Builds the SMS ball for one billing period, showing an SMS count, an SMS price, or progress
 * against one or two SMS limits. calculateBallStatus chooses the path from the number of limits;
 * the progress paths write into the inherited getConsumptionData(), with one limit filling the
 * centre texts and two limits filling the left and right texts. The constructor taking a limit
 * list runs the calculation at once, the one taking a ConsumptionView does not, and a null list
 * leaves the ball unchanged.
 */
package com.zalrobex.tutarifa.clean.view.consumption.presenter;

import android.content.Context;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.InfoCurrentUser;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.view.consumption.ConsumptionView;

import java.util.List;

import org.joda.time.Interval;

public class GetSmsBallStatus extends ConsumptionPresenter.BaseLimitsLoaded {

    public GetSmsBallStatus(Context context, BillingPeriod billingPeriod, List<BaseLimit<?>> smsLimits) {
        super(context, billingPeriod);
        calculateBallStatus(smsLimits);
    }

    public GetSmsBallStatus(Context context, BillingPeriod billingPeriod, ConsumptionView presenterView) {
        super(context, billingPeriod);
    }

    private void loadSmsAmount() {
        // Counts every SMS in the billing period, with no carrier filter.
        int sms = (int) InfoCurrentUser.getNumberSmsConsumption(getBillingPeriod().getPeriod(), null, -1, -1, false);
        String value = String.valueOf(sms);

        getBallStatus().setProgressNoLimit(value, getContext().getString(R.string.general_sms));
        getBallStatus().setProgressNoLimit(value, getContext().getString(R.string.general_sms));
    }

    private void loadSmsPrices() {
        double amount = InfoCurrentUser.getPriceSmsConsumption(getBillingPeriod().getPeriod(), null, -1, -1, false);
        amount = Utils.priceWithTaxes(amount);

        String value = Utils.formatPriceInCents(amount, false);

        // Same cent rule as the data ball: a nonzero amount under 100 cents takes the cent label,
        // anything else takes the currency.
        if ((amount / 100) < 1 && amount != 0) {
            getBallStatus().setProgressNoLimit(value, getContext().getString(R.string.general_cent));
        } else {
            getBallStatus().setProgressNoLimit(value, getPlan().getCountry().getCurrency());
        }

    }

    private void setupSmsProgressByLimit(BaseLimit smsLimit) {
        resetConsumptionData();
        updateConsumptionFromSmsLimit(smsLimit, 1, smsLimit.getCarrierTo());
    }

    private void setupSmsProgressByTwoLimits(BaseLimit smsLimit1, BaseLimit smsLimit2) {
        resetConsumptionData();

        updateConsumptionFromSmsLimit(smsLimit1, 2, smsLimit1.getCarrierTo());
        updateConsumptionFromSmsLimit(smsLimit2, 3, smsLimit2.getCarrierTo());
    }

    private void updateConsumptionFromSmsLimit(BaseLimit smsLimit, int ball, Carrier carrierTo) {
        String bottomText = "";

        // Consumption is counted over the limit's own period, which may differ from the billing
        // period.
        Interval billingPeriod = getPeriodOfLimit(smsLimit);

        int max = 0;
        int progress = 0;

        // An unlimited limit leaves max and progress at 0 and only sets the text; a limit that
        // matches no branch (no shared units, zero SMS) leaves an empty text.
        if (smsLimit.isUnlimited()) {
            bottomText = getContext().getString(R.string.general_unlimited);
        } else if (smsLimit.isSharedUnitLimit()) {
            // Shared limits add whole minutes to the SMS count: 150 seconds and 3 SMS give 2 + 3 =
            // 5 against the destinations allowance.
            max = smsLimit.getDestinations();
            progress = (int) InfoCurrentUser.getSecondsCallConsumption(billingPeriod,
                    carrierTo, -1, 1, true) / 60 +
                    (int) InfoCurrentUser.getNumberSmsConsumption(
                            billingPeriod, carrierTo, -1, 1, true);
            bottomText = String.format(
                    getContext().getString(R.string.my_consumption_ball_description),
                    smsLimit.getDestinations(),
                    getContext().getString(R.string.general_min) + "/" + getContext().getString(R.string.general_sms));
        } else if (smsLimit.getSms() > 0) {
            max = smsLimit.getSms();
            progress = (int) InfoCurrentUser.getNumberSmsConsumption(billingPeriod,
                    carrierTo, -1, 1, true);
            bottomText = String.format(getContext().getString(R.string.my_consumption_ball_description),
                    smsLimit.getSms(),
                    getContext().getString(R.string.general_sms));
        }

        // Any ball other than the single one shows the carrier in its bottom text
        if (ball != 1) {
            getConsumptionData().setBallType(2);
            if(carrierTo!=null&&carrierTo.isRest()){
                bottomText = String.format(getContext().getString(
                        R.string.my_consumption_ball_multi_description),
                        getContext().getString(R.string.general_sms),
                        getContext().getString(R.string.general_rest));
            } else {
                bottomText = String.format(getContext().getString(
                        R.string.my_consumption_ball_multi_description),
                        getContext().getString(R.string.general_sms),
                        smsLimit.getCarrierTo().getName());
            }
        }

        // Only ball 2 sets the bar, so with two limits the bar follows the first limit passed and
        // ball 3 adds only the right-hand texts; ball 1 forces the single-ball type back to 1.
        switch (ball) {
            case 2: {
                getConsumptionData().setBarProgress(progress);
                getConsumptionData().setBarMaximum(max);
                getConsumptionData().setBallLeftText(getPercentageText(progress, max));
                getConsumptionData().setBallLeftBottomText(bottomText);
                break;
            }
            case 3: {
                getConsumptionData().setBallRightText(getPercentageText(progress, max));
                getConsumptionData().setBallRightBottomText(bottomText);
                break;
            }
            default: {
                getConsumptionData().setBallType(1);
                getConsumptionData().setBarProgress(progress);
                getConsumptionData().setBarMaximum(max);
                getConsumptionData().setBallCenterText(getPercentageText(progress, max));
                getConsumptionData().setBallBottomText(bottomText);
                break;
            }
        }

    }

    public void calculateBallStatus(List<BaseLimit<?>> smsLimits) {
        if (smsLimits != null) {
            int sms = smsLimits.size();
            if (sms != 0) {
                // With two or more limits only the first two are used, swapped: index 1 fills the
                // left ball and index 0 the right; their carriers are refreshed before use.
                if (sms != 1) {
                    BaseLimit smsLimit1 = smsLimits.get(1);
                    smsLimit1.getCarrierTo().refresh();
                    BaseLimit smsLimit2 = smsLimits.get(0);
                    smsLimit2.getCarrierTo().refresh();
                    setupSmsProgressByTwoLimits(smsLimit1, smsLimit2);
                } else {
                    BaseLimit singleLimit = smsLimits.get(0);
                    if (singleLimit.isUnlimited()) {
                        // An unlimited single limit of type 7 goes through loadMinutesAndSms; any
                        // other unlimited one shows the plain SMS count.
                        if (singleLimit.getType() == 7) {
                            loadMinutesAndSms();
                        } else {
                            loadSmsAmount();
                        }
                    } else {
                        singleLimit.getCarrierTo().refresh();
                        setupSmsProgressByLimit(singleLimit);
                    }
                }
            } else {
                // An empty limit list shows the count for an unknown plan and the price otherwise.
                if (getPlan().isUnknownPlan()) {
                    loadSmsAmount();
                } else {
                    loadSmsPrices();
                }
            }
        }
    }
}
