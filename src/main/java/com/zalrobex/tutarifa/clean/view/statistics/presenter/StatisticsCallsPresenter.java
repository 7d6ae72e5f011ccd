/*
 * Feeds the calls statistics screen with totals and a consumption ball for one billing period.
 * loadTotalsByBillingPeriod asks GetTotalCallsConsumption for the period and plan, clears the base
 * loading state and shows the totals. loadBallDataByBillingPeriod reads the plan's ball limit and
 * whether the plan has two or more call limits, and stores both in a GetBallConsumptionCallback.
 * That callback turns the loaded consumption into a ConsumptionData for drawBall. The kind of
 * limit picks the ball content: the price when there is no limit, the minutes for a single
 * unlimited limit, or a percentage of a shared, minutes or destinations limit.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter;

import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.ConsumptionData;
import com.zalrobex.tutarifa.classic.models.InfoCurrentUser;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.TotalCallConsumptionReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.usecase.GetBallCallConsumption;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.usecase.GetTotalCallsConsumption;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsCallsView;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.TotalCallConsumption;

import java.util.concurrent.TimeUnit;

public class StatisticsCallsPresenter extends StatisticsBasePresenter<StatisticsCallsView> {


    private final GetTotalCallsConsumption getTotalCallsConsumption;
    private final GetBallCallConsumption getBallCallConsumption;

    public StatisticsCallsPresenter(TrackerManager trackerManager) {
        this(trackerManager,
                new GetTotalCallsConsumption(),
                new GetBallCallConsumption());
    }

    public StatisticsCallsPresenter(TrackerManager trackerManager,
                             GetTotalCallsConsumption getTotalCallsConsumption,
                             GetBallCallConsumption getBallCallConsumption) {
        super(trackerManager);
        this.getTotalCallsConsumption = getTotalCallsConsumption;
        this.getBallCallConsumption = getBallCallConsumption;
    }

    @Override
    public void loadBallDataByBillingPeriod(BillingPeriod billingPeriod) {
        BaseLimit limitForBall = billingPeriod.getRelationLinePlan().getCallLimitForConsumptionBall();
        boolean hasTwoCallLimitsOrMore = billingPeriod.getRelationLinePlan().hasTwoCallLimitsOrMore();
        // destinationsFrom is 1 when the ball limit is finite or the plan has two or more call
        // limits, and -1 otherwise.
        int destinationsFrom = getCountsForLimits(limitForBall, hasTwoCallLimitsOrMore);
        getBallCallConsumption.getBallCallData(billingPeriod.getPeriod(), billingPeriod.getRelationLinePlan(),
                new GetBallConsumptionCallback(billingPeriod, limitForBall, hasTwoCallLimitsOrMore),
                destinationsFrom);
    }

    private int getCountsForLimits(BaseLimit limitForBall, boolean hasTwoCallLimitsOrMore) {
        // && binds tighter than ||, so this reads (limit present and not unlimited) or
        // hasTwoCallLimitsOrMore. Examples: an unlimited limit with two limits gives 1, an
        // unlimited limit alone gives -1, and no limit with a single call limit gives -1.
        return limitForBall != null && !limitForBall.isUnlimited() || hasTwoCallLimitsOrMore ? 1 : -1;
    }

    @Override
    public void loadTotalsByBillingPeriod(BillingPeriod billingPeriod) {
        this.getTotalCallsConsumption.getTotalConsumptionByPeriodAndRelationLinePlan(new GetTotalConsumptionCallback(),
                billingPeriod.getPeriod(), billingPeriod.getRelationLinePlan());
    }

    @Override
    public String getAnalyticsScreen() {
        return "s_statistics_calls";
    }

    private class GetTotalConsumptionCallback implements GetTotalCallsConsumption.Callbacks.TotalCallsConsumptionCallback{

        @Override
        public void totalCallsConsumptionLoaded(TotalCallConsumptionReadable callConsumption) {
            // Clears the loading state before the attachment check, which is safe to do because
            // the base method checks attachment itself.
            onLoadTotalConsumption();
            if(isViewAttached()) {
                getView().showTotals(new TotalCallConsumption(callConsumption));
            }
        }

    }

    /**
     * Holds the limit, the two-limits flag and the billing period from the request, so the text
     * built on arrival matches the plan that was asked for.
     */
    private class GetBallConsumptionCallback implements GetBallCallConsumption.Callbacks.BallCallDataCallback {

        private BaseLimit limit;
        private boolean hasTwoCallLimits;
        private BillingPeriod billingPeriod;

        GetBallConsumptionCallback(BillingPeriod billingPeriod, BaseLimit limitForBall, boolean hasTwoCallLimitsOrMore) {
            this.billingPeriod = billingPeriod;
            this.limit = limitForBall;
            this.hasTwoCallLimits = hasTwoCallLimitsOrMore;
        }

        @Override
        public void ballCallDataLoaded(TotalCallConsumptionReadable callConsumption) {
            if(isViewAttached()) {
                ConsumptionData consumptionData = getConsumptionDataFromTotals(callConsumption);
                getView().drawBall(consumptionData);
            }
        }

        private ConsumptionData getConsumptionDataFromTotals(TotalCallConsumptionReadable callConsumptionReadable) {
            String ballCenterText = "";
            String ballBottomText;
            int barMaximum = 0;
            int barProgress = 0;

            // With no limit the ball shows the cost with taxes. The bottom label is the cent word
            // when the taxed cost is nonzero and under 100 cents (50 gives 0.5 < 1); otherwise,
            // including zero, it is the currency of the plan's country.
            if(limit == null) {
                double priceCall = callConsumptionReadable.getCostInCents();
                priceCall = Utils.priceWithTaxes(priceCall);
                ballCenterText = Utils.formatPriceInCents(priceCall, false);
                ballBottomText = priceCall / 100L < 1L && priceCall != 0 ? Utils.getStringFromResource("general_cent") : billingPeriod.getRelationLinePlan().getActivePlan().getCountry().getCurrency();
            } else if(limit.isUnlimited()) {
                if(hasTwoCallLimits) {
                    ballBottomText = Utils.getStringFromResource("general_unlimited");
                    // Both bar values are still 0 here, so getPercentageText returns the infinity
                    // symbol.
                    ballCenterText = getPercentageText(barProgress, barMaximum);
                } else {
                    ballBottomText = Utils.getStringFromResource("general_min");
                    // The seconds remainder is stored as hundredths for formatMinutes: 125 seconds
                    // gives 2 + 5/100 = 2.05, meaning minutes and seconds, not a decimal fraction
                    // of a minute.
                    final double minutesConsumed = TimeUnit.SECONDS.toMinutes(callConsumptionReadable.getDurationInSeconds());
                    final double secondsConsumed = (callConsumptionReadable.getDurationInSeconds() % 60) / 100D;

                    ballCenterText = Utils.formatMinutes(minutesConsumed + secondsConsumed);
                }
            } else if(limit.isSharedUnitLimit()) {
                int objectiveMinutes = limit.getDestinations();
                // Minutes and SMS count against one shared allowance: whole minutes of call time
                // (integer division, so 119 seconds is 1) plus the value
                // InfoCurrentUser.getNumberSmsConsumption returns for this period and the limit's
                // carrier.
                int weightedMinutesConsumed = (int) (callConsumptionReadable.getDurationInSeconds() / 60) +
                        (int) InfoCurrentUser.getNumberSmsConsumption(billingPeriod.getPeriod(), limit.getCarrierTo(), -1, 1, true);

                ballBottomText = String.format(Utils.getStringFromResource("my_consumption_ball_description"),
                        limit.getDestinations(), Utils.getStringFromResource("general_min") + "/" + Utils.getStringFromResource("general_sms"));

                barMaximum = objectiveMinutes;
                barProgress = weightedMinutesConsumed;
                ballCenterText = getPercentageText(barProgress, barMaximum);
            } else if(limit.getMinutes() > 0) {
                // The bar works in seconds here: a 100-minute limit gives a maximum of 6000, and
                // 1500 seconds used shows 25%.
                int objectiveMinutes = (int) (limit.getMinutes() * 60);
                int secondsConsumed = (int) callConsumptionReadable.getDurationInSeconds();
                ballBottomText = String.format(Utils.getStringFromResource("my_consumption_ball_description"),
                        (int)limit.getMinutes(), Utils.getStringFromResource("general_min"));

                barMaximum = objectiveMinutes;
                barProgress = secondsConsumed;
                ballCenterText = getPercentageText(barProgress, barMaximum);
            } else if(limit.getDestinations() > 0) {
                int objectiveDestinations = limit.getDestinations();
                // Counts distinct outgoing destinations through
                // Call.countDifferentDestinationsOut, called with both arguments null.
                int destinationsCompleted = (int) Call.countDifferentDestinationsOut(null, null);
                ballBottomText = String.format(Utils.getStringFromResource("my_consumption_ball_description"),
                        limit.getDestinations(), Utils.getStringFromResource("general_destinations"));

                barMaximum = objectiveDestinations;
                barProgress = destinationsCompleted;
                ballCenterText = getPercentageText(barProgress, barMaximum);
            } else {
                // A limit of none of these kinds leaves the bar at 0 of 0 and the center text
                // empty.
                ballBottomText = "";
            }

            // A carrier on the limit replaces the bottom text built above, except for a single
            // unlimited limit, which keeps its minutes label.
            if(limit != null && limit.getCarrierTo() != null) {
                if(limit.isUnlimited() && !hasTwoCallLimits) {
                } else if(limit.getCarrierTo().isRest()) {
                    ballBottomText = String.format(Utils.getStringFromResource("my_consumption_ball_multi_description"),
                            Utils.getStringFromResource("general_min"), Utils.getStringFromResource("general_rest"));
                } else if(!limit.getCarrierTo().isAny()) {
                    limit.getCarrierTo().refresh();
                    ballBottomText = String.format(Utils.getStringFromResource("my_consumption_ball_multi_description"),
                            Utils.getStringFromResource("general_min"), limit.getCarrierTo().getName());
                }
            }

            ConsumptionData consumptionData = new ConsumptionData();
            // Ball type 1: calls
            consumptionData.setBallType(1);
            consumptionData.setBarProgress(barProgress);
            consumptionData.setBarMaximum(barMaximum);
            consumptionData.setBallCenterText(ballCenterText);
            consumptionData.setBallBottomText(ballBottomText);

            return consumptionData;
        }

        private String getPercentageText(int currentValue, int maxValue) {
            String percentageText = "";
            if(maxValue == 0) {
                percentageText = Utils.getStringFromResource("general_infinity_symbol");
            } else {
                // The percentage is an integer, truncated and capped at 100: 7 of 9 gives 77, and
                // 150 of 100 gives 100. A zero maximum returns the infinity symbol instead of
                // dividing by zero.
                final int percentage = currentValue * 100 / maxValue;
                percentageText = (percentage > 100 ? 100 : percentage) + Utils.getStringFromResource("general_percentage");
            }

            return percentageText;
        }

    }
}
