/*
 * Builds the mobile-data ball for one billing period, showing either the megabytes used, the price
 * of that traffic, or a percentage of a data limit. calculateBallStatus picks one limit from the
 * period's data limits and sends control to exactly one of loadInternetDataConsumption,
 * setupDataProgressByLimit or loadInternetDataPrices, each of which writes its result into the
 * inherited getBallStatus(). The three-argument constructor runs that calculation at once; after
 * the two-argument constructor, calculateBallStatus must be called before the ball holds anything.
 */
package com.zalrobex.tutarifa.clean.view.consumption.presenter;

import android.content.Context;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.ConsumptionData;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.consumption.usecase.GetInternetLimits;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.GetBilledInternetConsumption;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.GetInternetConsumption;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;

import java.util.List;

public class GetDataBallStatus extends ConsumptionPresenter.BaseLimitsLoaded {

    public GetDataBallStatus(Context context, BillingPeriod billingPeriod, GetInternetLimits.DataAndPriceLimits dataAndPriceLimits) {
        this(context, billingPeriod);
        calculateBallStatus(dataAndPriceLimits);
    }
    public GetDataBallStatus(Context context, BillingPeriod billingPeriod) {
        super(context, billingPeriod);
    }

    /**
     * Counts mobile and roaming traffic over the period for the period's line plan; a new
     * GetBilledInternetConsumption is made on every call, so each caller triggers a fresh lookup.
     */
    private GetInternetConsumption.InternetConsumption getInternetConsumption() {
        GetBilledInternetConsumption statistics = new GetBilledInternetConsumption(getBillingPeriod().getRelationLinePlan());
        return statistics.getGeneralConsumption(getBillingPeriod().getPeriod(), ConnectionStat.MOBILE, ConnectionStat.ROAMING);
    }

    private void loadInternetDataConsumption() {
        // Example: 1,572,864 bytes gives 1.5 MB, which the cast below truncates to 1.
        double megas = getInternetConsumption().getBytes() / (1024.0 * 1024.0); //Bytes to MB.
        long intValue = (long) megas;
        String value = Utils.convertDataUnitsFromMB(intValue, false);

        // The unit label follows the truncated megabytes, so 1023 MB is labelled MB and 1024 MB or
        // more is labelled GB.
        if (intValue < 1024) {
            getBallStatus().setProgressNoLimit(value, getContext().getString(R.string.general_mb));
        } else {
            getBallStatus().setProgressNoLimit(value, getContext().getString(R.string.general_gb));
        }
    }

    private void loadInternetDataPrices() {
        double amount = getInternetConsumption().getPrice();
        amount = Utils.priceWithTaxes(amount);

        String value = Utils.formatPriceInCents(amount, false);

        // The price is handled in cents: 45 gives 0.45 and takes the cent label, while 0 and 150
        // take the plan country's currency.
        if ((amount / 100) < 1 && amount != 0) {
            getBallStatus().setProgressNoLimit(value, getContext().getString(R.string.general_cent));
        } else {
            getBallStatus().setProgressNoLimit(value, getPlan().getCountry().getCurrency());
        }
    }

    private void setupDataProgressByLimit(BaseLimit dataFromLimit) {
        // A limit with zero or negative megabytes shows an empty bar at 0% through the
        // max-clamping overload.
        if (dataFromLimit.getMb() > 0) {
            updateProgress(dataFromLimit);
        } else {
            updateProgress(0, 0, "");
        }
    }

    /**
     * Modifies values for progress bar, center text and bottom text using the data of the limit given
     * and the data consumed by the user.
     *
     * @param dataFromLimit Limit with the amount of data
     */

    private void updateProgress(BaseLimit dataFromLimit) {
        long max = 100;
        // Progress is the consumed kilobytes over the limit's kilobytes, times 100 and truncated,
        // drawn on a fixed 0–100 bar; it can go above 100 when the limit is exceeded.
        int current = (int) ((Utils.calculateKBFromBytes(
                getInternetConsumption().getBytes()) / Utils.calculateKBFromMB(dataFromLimit.getMb())
        ) * 100.0);
        String bottomText = String.format(
                getContext().getString(R.string.my_consumption_ball_data_description),
                Utils.convertDataUnitsFromMB(dataFromLimit.getMb(), true));
        updateProgress(max, current, bottomText);
    }

    private void updateProgress(long max, long progress, String bottomText) {
        // Guards the division below; the (0, 0, "") call becomes max 1 and shows 0%.
        if (max <= 0) {
            max = 1;
        }

        // Only the centre text is capped: with progress 150 and max 100 the text reads 100% while
        // the bar still receives 150.
        long percent = (progress * 100) / max;
        if (percent > 100) {
            percent = 100;
        }
        String centerText = percent + getContext().getString(R.string.general_percentage);

        ConsumptionData consumptionData = new ConsumptionData();
        consumptionData.setBallType(1);
        consumptionData.setBarMaximum((int) max);
        consumptionData.setBarProgress((int) progress);
        consumptionData.setBallCenterText(centerText);
        consumptionData.setBallBottomText(bottomText);

        getBallStatus().setProgressBarData(consumptionData);
    }

    /**
     * With several data limits, the first whose destination carrier id is not -4 is used, or the
     * first limit if every carrier is -4. With no data limits, raw consumption is shown for an
     * unknown plan or an empty price-limit list, and prices otherwise, including when priceLimits
     * is null.
     */
    public void calculateBallStatus(GetInternetLimits.DataAndPriceLimits dataAndPriceLimits) {
        List<?> dataLimits = dataAndPriceLimits.getDataLimits();
        List<?> priceLimits = dataAndPriceLimits.getPriceLimits();
        BaseLimit internetDataLimit = null;
        int dataLimitsSize = dataLimits.size();

        if (dataLimitsSize >= 1) {
            if (dataLimitsSize > 1) {
                // if there are more than 1 internet limits, we need to check the carrier
                for (int i = 0; i < dataLimitsSize && internetDataLimit == null; i++) {
                    if (((BaseLimit) dataLimits.get(i)).getCarrierTo().getId() != -4) {
                        internetDataLimit = (BaseLimit) dataLimits.get(i);
                    }
                }
                if (internetDataLimit == null) {
                    internetDataLimit = (BaseLimit) dataLimits.get(0);
                }
            } else {
                // there is only one Internet limit, no need to review carrier
                internetDataLimit = (BaseLimit) dataLimits.get(0);
            }
            // An unlimited limit shows raw consumption only when it is the sole data limit; a
            // chosen unlimited limit among several still takes the progress path.
            if (dataLimitsSize == 1 && internetDataLimit.isUnlimited()) {
                loadInternetDataConsumption();
            } else {
                setupDataProgressByLimit(internetDataLimit);
            }
        } else if (getPlan().isUnknownPlan() || (priceLimits != null && priceLimits.size() == 0)) {
            loadInternetDataConsumption();
        } else {
            loadInternetDataPrices();
        }
    }
}
