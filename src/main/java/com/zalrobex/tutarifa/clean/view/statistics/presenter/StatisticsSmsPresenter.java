/*
 * Drives the SMS statistics screen for a billing period: totals come from GetTotalSmsConsumption
 * and the consumption ball from GetBallSmsConsumption. Each is answered by an inner callback that
 * updates the view only while a view is attached. The ball callback builds ConsumptionData from
 * the plan's SMS limit, read when loading starts. It shows cost when there is no limit, a plain
 * count when the limit is unlimited, and a percentage when limited, and a limit tied to a carrier
 * can replace the bottom text.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter;

import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.ConsumptionData;
import com.zalrobex.tutarifa.classic.models.InfoCurrentUser;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.TotalSmsConsumptionReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.usecase.GetBallSmsConsumption;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.usecase.GetTotalSmsConsumption;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsSmsView;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.TotalSmsConsumption;

public class StatisticsSmsPresenter extends StatisticsBasePresenter<StatisticsSmsView> {

    private final GetTotalSmsConsumption getTotalSmsConsumption;
    private final GetBallSmsConsumption getBallSmsConsumption;

    /**
     * Creates its own use cases; the three-argument constructor lets callers pass them in.
     */
    public StatisticsSmsPresenter(TrackerManager trackerManager) {
        this(trackerManager, new GetTotalSmsConsumption(), new GetBallSmsConsumption());
    }

    public StatisticsSmsPresenter(TrackerManager trackerManager, GetTotalSmsConsumption getTotalSmsConsumption,
                                  GetBallSmsConsumption getBallSmsConsumption) {
        super(trackerManager);
        this.getTotalSmsConsumption = getTotalSmsConsumption;
        this.getBallSmsConsumption = getBallSmsConsumption;
    }

    @Override
    public void loadTotalsByBillingPeriod(BillingPeriod billingPeriod) {
        getTotalSmsConsumption.getTotalSmsConsumption(billingPeriod.getPeriod(), new GetTotalConsumptionCallback());
    }

    private class GetTotalConsumptionCallback implements GetTotalSmsConsumption.CallBacks.TotalSmsConsumptionCallback {
        @Override
        public void totalSmsConsumptionLoaded(TotalSmsConsumptionReadable smsConsumptionReadable) {
            // Runs before the view check, so it happens even when no view is attached.
            onLoadTotalConsumption();
            if (isViewAttached()) {
                TotalSmsConsumption totalSmsConsumption = new TotalSmsConsumption(smsConsumptionReadable);
                getView().showTotals(totalSmsConsumption);
            }
        }
    }

    @Override
    public void loadBallDataByBillingPeriod(BillingPeriod billingPeriod) {
        // The limit is read from the line plan when loading starts and handed to the callback
        // along with the period.
        BaseLimit limit = billingPeriod.getRelationLinePlan().getSmsLimitForConsumptionBall();
        getBallSmsConsumption.getBallSmsData(billingPeriod.getPeriod(), billingPeriod.getRelationLinePlan(),
                new GetBallConsumptionCallback(billingPeriod, limit));
    }

    private class GetBallConsumptionCallback implements GetBallSmsConsumption.Callbacks.BallSmsDataCallback {
        private BaseLimit limit;
        private BillingPeriod billingPeriod;

        public GetBallConsumptionCallback(BillingPeriod billingPeriod, BaseLimit limit) {
            this.billingPeriod = billingPeriod;
            this.limit = limit;
        }

        /**
         * Fills progress, maximum and two texts. A limited, non-shared limit with an SMS count of
         * 0 or less keeps 0 for both numbers and empty texts, unless the carrier step below sets
         * the bottom text.
         */
        private ConsumptionData getConsumptionDataFromTotals(TotalSmsConsumptionReadable totalSmsConsumption) {
            double spent = 0;
            int dataMaximum = 0;
            String centerText = "";
            String bottomText = "";

            if (limit == null) {
                double priceToShow = Utils.priceWithTaxes(totalSmsConsumption.getCostInCents());
                centerText = Utils.formatPriceInCents(priceToShow, false);
                // Same cents rule as the data ball: 45 cents shows the cent label, while 0 or 100
                // and above shows the plan country's currency.
                if ((priceToShow/100) < 1.0 && priceToShow != 0) { //menos de un euro
                    bottomText = Utils.getStringFromResource("general_cent");
                } else {
                    bottomText = billingPeriod.getRelationLinePlan().getActivePlan().getCountry().getCurrency();
                }
            } else if (limit.isUnlimited()) {
                // Unlimited shows only the raw count, and the maximum stays 0.
                bottomText = Utils.getStringFromResource("general_sms");
                centerText = String.valueOf(totalSmsConsumption.getSmsCount());
            } else {
                if (limit.isSharedUnitLimit()) {
                    // A shared limit counts SMS and call minutes against one pool, so the maximum
                    // is the destinations count.
                    dataMaximum = limit.getDestinations();
                    double smsConsumption = totalSmsConsumption.getSmsCount();
                    // Seconds become minutes: 10 SMS plus 90 seconds gives 10 + 1.5 = 11.5, drawn
                    // as 11, and against 100 destinations the text reads 11 percent.
                    double callConsumption = InfoCurrentUser.getSecondsCallConsumption(
                            billingPeriod.getPeriod(), limit.getCarrierTo(), -1, 1, true)/60.0;
                    spent = smsConsumption + callConsumption;
                    String minutesUnit = Utils.getStringFromResource("general_min");
                    String smsUnit = Utils.getStringFromResource("general_sms");
                    bottomText = String.format(Utils.getStringFromResource("my_consumption_ball_description"),
                            limit.getDestinations(), minutesUnit + "/" + smsUnit);
                    // A destinations count of 0 gives the infinity symbol instead of dividing by
                    // zero.
                    centerText = getPercentageText((int) Math.floor(spent), dataMaximum);
                } else {
                    if (limit.getSms() > 0) {
                        // 30 sent against a limit of 200 gives 30 * 100 / 200 = 15 percent; 250
                        // against 200 computes 125, which shows as 100 percent while the bar
                        // progress stays 250.
                        dataMaximum = limit.getSms();
                        spent = totalSmsConsumption.getSmsCount();
                        bottomText = String.format(Utils.getStringFromResource("my_consumption_ball_description"),
                                limit.getSms(), Utils.getStringFromResource("general_sms"));
                        centerText = getPercentageText((int) Math.floor(spent), dataMaximum);
                    }
                }
            }

            // For a limited or shared limit that has a carrier, this replaces the bottom text set
            // above. An "any" carrier keeps the earlier text, and the no-limit and unlimited cases
            // never reach this.
            if (limit != null && limit.getCarrierTo() != null && !limit.isUnlimited()) {
                if (limit.getCarrierTo().isRest()) {
                    bottomText = String.format(Utils.getStringFromResource("my_consumption_ball_multi_description"),
                            Utils.getStringFromResource("general_sms"),
                            Utils.getStringFromResource("general_rest"));
                } else if (!limit.getCarrierTo().isAny()) {
                    limit.getCarrierTo().refresh();
                    bottomText = String.format(Utils.getStringFromResource("my_consumption_ball_multi_description"),
                            Utils.getStringFromResource("general_sms"), limit.getCarrierTo().getName());
                }
            }

            ConsumptionData consumptionData = new ConsumptionData();
            consumptionData.setBallType(1);
            consumptionData.setBarProgress((int) Math.floor(spent));
            consumptionData.setBarMaximum(dataMaximum);
            consumptionData.setBallCenterText(centerText);
            consumptionData.setBallBottomText(bottomText);

            return consumptionData;
        }

        @Override
        public void ballSmsDataLoaded(TotalSmsConsumptionReadable smsConsumption) {
            if (isViewAttached()) {
                ConsumptionData consumptionData = getConsumptionDataFromTotals(smsConsumption);
                getView().drawBall(consumptionData);
            }
        }

        /**
         * Same rule as the data ball helper: the infinity symbol for a zero maximum, otherwise an
         * integer percent capped at 100 in the text.
         */
        private String getPercentageText(int percentage, int dataMaximum) {
            String percentageText;
            if (dataMaximum == 0) {
                percentageText = Utils.getStringFromResource("general_infinity_symbol");
            } else {
                int percentageAux = percentage * 100 / dataMaximum;
                percentageText = (percentageAux > 100) ? 100 + Utils.getStringFromResource("general_percentage") :
                        percentageAux + Utils.getStringFromResource("general_percentage");
            }

            return percentageText;
        }
    }

    @Override
    public String getAnalyticsScreen() {
        return "s_statistics_sms";
    }
}
