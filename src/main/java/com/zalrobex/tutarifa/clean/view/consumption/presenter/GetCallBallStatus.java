/*
 * Fills the call ball's BallStatus from a billing period's call limits, choosing the layout by how
 * many limits there are. With no limits it shows total minutes for an unknown plan or the call
 * price otherwise; with one it shows unlimited minutes or a percentage of that limit; with two or
 * more it splits the ball between the first two. The three-argument constructor calculates at
 * once, while the two-argument one leaves the fresh status from the base class.
 */
package com.zalrobex.tutarifa.clean.view.consumption.presenter;

import android.content.Context;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.InfoCurrentUser;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;

import java.util.List;

import org.joda.time.Interval;

public class GetCallBallStatus extends ConsumptionPresenter.BaseLimitsLoaded {

    public GetCallBallStatus(Context context, BillingPeriod billingPeriod) {
        super(context, billingPeriod);
    }

    /**
     * Calculates right after the base constructor has set the plan and reset the ball data.
     */
    public GetCallBallStatus(Context context, BillingPeriod billingPeriod, List<BaseLimit<?>> supplies) {
        this(context, billingPeriod);

        calculateBallStatus(supplies);
    }

    /**
     * Shows total call minutes for the period with no limit, in a minutes unit.
     */
    private void loadCallsMinutes() {
        String minutesCallConsumption = InfoCurrentUser.getMinutesCallConsumption(getBillingPeriod().getPeriod(), null, -1, -1, false);
        getBallStatus().setProgressNoLimit(minutesCallConsumption, getContext().getString(R.string.general_min));
    }

    /**
     * Price includes taxes; a nonzero price under 100, such as 45 (0.45), uses the cent label,
     * while 0 or 250 use the currency of the plan's country.
     */
    private void loadCallsPrices() {
        final BillingPeriod billingPeriod = getBillingPeriod();
        Interval period = billingPeriod.getPeriod();

        double price = Utils.priceWithTaxes(InfoCurrentUser.getPriceCallConsumption(period, null, -1, -1, false));
        String priceFormatted = Utils.formatPriceInCents(price, false);

        if (price / 100.00 < 1f && price != 0f) {
            getBallStatus().setProgressNoLimit(priceFormatted, getContext().getString(R.string.general_cent));
        } else {
            getBallStatus().setProgressNoLimit(priceFormatted, getPlan().getCountry().getCurrency());
        }
    }

    /**
     * A single limit always fills the whole ball, measured against calls to the limit's own
     * destination carrier.
     */
    private void setupCallProgressByLimit(BaseLimit baseLimit) {
        final int limitType = ConsumptionPresenter.BaseLimitsLoaded.LimitType.UNIQUE_LIMIT;
        final Carrier limitDestination = baseLimit.getCarrierTo();

        updateConsumptionFromCallLimit(baseLimit, limitType, limitDestination);
    }

    /**
     * Resets first so both halves write into one fresh status. Left is written before right, and
     * only the left call sets the bar progress and maximum, so the bar follows the left limit.
     */
    private void setupCallProgressByTwoLimits(BaseLimit leftLimit, BaseLimit rightLimit) {

        resetConsumptionData();

        updateConsumptionFromCallLimit(leftLimit, ConsumptionPresenter.BaseLimitsLoaded.LimitType.LEFT_LIMIT, leftLimit.getCarrierTo());
        updateConsumptionFromCallLimit(rightLimit, ConsumptionPresenter.BaseLimitsLoaded.LimitType.RIGHT_LIMIT, rightLimit.getCarrierTo());
    }

    /**
     * A null list leaves the ball untouched, while an empty list still shows minutes or price.
     */
    public void calculateBallStatus(List<BaseLimit<?>> callSupplies) {
        int callLimits;

        if (callSupplies == null) return;
        callLimits = callSupplies.size();

        switch (callLimits) {
            case 0:
                if (getPlan().isUnknownPlan()) {
                    loadCallsMinutes();
                } else {
                    loadCallsPrices();
                }
                break;
            case 1:
                BaseLimit uniqueLimit = callSupplies.get(0);

                if (uniqueLimit.isUnlimited()) {
                    int type = uniqueLimit.getType();
                    // Type 7: unlimited minutes and SMS shared
                    if (type == 7) {
                        loadMinutesAndSms();
                    } else {
                        loadCallsMinutes();
                    }
                } else {
                    // The destination carrier is refreshed before it is used to filter consumption
                    // and read its name.
                    uniqueLimit.getCarrierTo().refresh();
                    setupCallProgressByLimit(uniqueLimit);
                }
                break;
            // With two or more limits, index 1 goes to the left half and index 0 to the right; any
            // further limits are ignored.
            default:
                BaseLimit leftLimit = callSupplies.get(1);
                Carrier leftLimitDestination = leftLimit.getCarrierTo();
                leftLimitDestination.refresh();

                BaseLimit rightLimit = callSupplies.get(0);
                Carrier rightLimitDestination = rightLimit.getCarrierTo();
                rightLimitDestination.refresh();

                setupCallProgressByTwoLimits(leftLimit, rightLimit);
                break;
        }

    }

    /**
     * Builds progress and maximum from the limit kind: unlimited leaves 0 of 0, so the percentage
     * shows infinity; shared units compare minutes plus SMS to the limit's destinations value;
     * minutes compare seconds to seconds, so 100 minutes gives a maximum of 6000 and 1800 seconds
     * used shows 30; destinations compare distinct outgoing numbers. A limit matching no kind
     * keeps 0 of 0 and an empty bottom text.
     */
    public void updateConsumptionFromCallLimit(BaseLimit limit, int limitType, Carrier destination) {
        int progress = 0;
        int max = 0;
        String bottom = "";
        String units = "";
        Interval validPeriod = getPeriodOfLimit(limit);

        if (limit.isUnlimited()) {
            bottom = getContext().getString(R.string.general_unlimited);
        } else if (limit.isSharedUnitLimit()) {
            int totalSharedLimit = limit.getDestinations();
            max = totalSharedLimit;

            // Seconds become whole minutes by integer division, so 119 seconds counts as 1 minute.
            int secondsFromConsumption = (int) InfoCurrentUser.getSecondsCallConsumption(validPeriod, destination, -1, 1, true);
            int minutesFromConsumption = secondsFromConsumption / 60;

            int smsFromConsumption = (int) InfoCurrentUser.getNumberSmsConsumption(validPeriod, destination, -1, 1, true);

            progress = minutesFromConsumption + smsFromConsumption;
            units = getContext().getString(R.string.general_min) + "/" + getContext().getString(R.string.general_sms);
            bottom = String.format(getContext().getString(R.string.my_consumption_ball_description), limit.getDestinations(), units);
        } else if (limit.getMinutes() > 0f) {
            double totalLimit = limit.getMinutes();
            max = (int) (totalLimit * 60);

            int secondsFromConsumption = (int) InfoCurrentUser.getSecondsCallConsumption(validPeriod, destination, -1, 1, true);
            progress = secondsFromConsumption;

            units = getContext().getString(R.string.general_min);
            bottom = String.format(getContext().getString(R.string.my_consumption_ball_description), (int) limit.getMinutes(), units);
        } else if (limit.getDestinations() > 0) {
            int totalLimit = limit.getDestinations();
            max = totalLimit;

            // Counted with null arguments, so this count is not narrowed to validPeriod or the
            // destination carrier.
            int consume = (int) Call.countDifferentDestinationsOut(null, null);
            progress = consume;

            units = getContext().getString(R.string.general_destinations);
            bottom = String.format(getContext().getString(R.string.my_consumption_ball_description), limit.getDestinations(), units);
        }

        // Split halves use ball type 2 and replace the bottom text with minutes plus the
        // destination name, or the "rest" label when the destination is the rest carrier.
        if (limitType != LimitType.UNIQUE_LIMIT) {
            getConsumptionData().setBallType(2);
            if (destination != null && destination.isRest()) {
                bottom = String.format(getContext().getString(R.string.my_consumption_ball_multi_description), getContext().getString(R.string.general_min), getContext().getString(R.string.general_rest));
            } else {
                bottom = String.format(getContext().getString(R.string.my_consumption_ball_multi_description), getContext().getString(R.string.general_min), limit.getCarrierTo().getName());

            }
        }

        // Any type other than left or right is treated as unique. The right half sets only its
        // texts and never touches the bar values.
        switch (limitType) {
            case LimitType.UNIQUE_LIMIT:
            default:
                getConsumptionData().setBallType(1);
                getConsumptionData().setBarProgress(progress);
                getConsumptionData().setBarMaximum(max);
                getConsumptionData().setBallCenterText(getPercentageText(progress, max));
                getConsumptionData().setBallBottomText(bottom);
                break;
            case LimitType.LEFT_LIMIT:
                getConsumptionData().setBarProgress(progress);
                getConsumptionData().setBarMaximum(max);
                getConsumptionData().setBallLeftText(getPercentageText(progress, max));
                getConsumptionData().setBallLeftBottomText(bottom);
                break;
            case LimitType.RIGHT_LIMIT:
                getConsumptionData().setBallRightText(getPercentageText(progress, max));
                getConsumptionData().setBallRightBottomText(bottom);
                break;
        }
    }
}
