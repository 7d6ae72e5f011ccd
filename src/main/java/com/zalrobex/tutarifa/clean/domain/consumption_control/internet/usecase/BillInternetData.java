/*
 * Prices one internet-usage record against the active plan of a line-plan relation and can write
 * that price back into the record. getBillingPrice refreshes the relation, reads the plan's data
 * limit and data price, and picks one pricing routine by whether the limit is daily, monthly or
 * absent and whether the price is per MB, flat daily, or sold in MB packs. Routines that depend on
 * earlier usage ask GetBilledInternetConsumption for mobile plus roaming bytes, or the price
 * already billed, over the billing period, over today, or over the period up to yesterday. Byte
 * counts become MB by dividing by 1048576.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.tutarifa.classic.models.AppUsage;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataUpdatable;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.base.BaseInterval;

import timber.log.Timber;

public class BillInternetData {

    /**
     * Binary units: 1024 × 1024 bytes per MB, written as float literals and widened to double.
     */
    public static final double MB_EQUIVALENCE_BYTES = 1048576f;
    public static final double KB_EQUIVALENCE_BYTES = 1024f;
    public static final double MB_EQUIVALENCE_KB = 1024;

    /**
     * Relation whose active plan and billing period drive every price; when it is null,
     * getBillingPrice returns 0.
     */
    private RelationLinePlan relationLinePlan;
    /**
     * Source of period totals and of the price already billed; the default from the one-argument
     * constructor removes free-app mobile bytes from mobile totals.
     */
    private GetBilledInternetConsumption getInternetConsumption;

    /**
     * Builds the consumption source from the same relation, so both read one line plan.
     */
    public BillInternetData(RelationLinePlan relationLinePlan) {
        this(
                relationLinePlan,
                new GetBilledInternetConsumption(relationLinePlan));
    }

    /**
     * Lets callers supply their own consumption source, for example a test double.
     */
    public BillInternetData(RelationLinePlan relationLinePlan, GetBilledInternetConsumption getInternetConsumption) {
        this.relationLinePlan = relationLinePlan;
        this.getInternetConsumption = getInternetConsumption;
    }

    /**
     * Prices usage inside the allowance by capping consumption at the limit's MB and multiplying
     * by the limit's per-MB price. Example: limit 100 MB at 0.01, 150 MB used gives 100 × 0.01 =
     * 1.0; 40 MB used gives 0.4.
     */
    private double calculatePriceForLimit(double dataConsumptionMB, BaseLimit dataLimit) {
        double priceLimit;
        double dataUsedForLimitPrice = dataConsumptionMB > dataLimit.getMb() ? dataLimit.getMb() : dataConsumptionMB;
        priceLimit = dataUsedForLimitPrice * dataLimit.getPriceMb();
        return priceLimit;
    }

    /**
     * Charges whole packs of dataPrice.getMb() MB and rounds a partial pack up. Example: packs of
     * 100 MB at 2.0; 250 MB leaves modulus 50, so 1 + 2 = 3 packs = 6.0; 200 MB leaves modulus 0,
     * so 2 packs = 4.0; zero or negative MB costs 0.
     */
    private double calculatePriceForMBPack(double dataInMB, BaseLimit dataPrice) {
        double billingPrice;
        if (dataInMB > 0) {
            double modulus = dataInMB % dataPrice.getMb();
            // Starts at one pack; if the pack size is 0 the modulus is NaN, neither branch below
            // runs, and one pack is charged.
            int mbPackages = 1;

            // An exact multiple of the pack size needs no extra pack.
            if (modulus == 0) {
                mbPackages = (int)(dataInMB / dataPrice.getMb());
            } else if (modulus > 0) {
                mbPackages = 1 + (int)(dataInMB / dataPrice.getMb());
            }
            billingPrice = dataPrice.getPriceMb() * mbPackages;
        } else {
            billingPrice = 0;
        }
        return billingPrice;
    }

    /**
     * Interval from the billing period's start to midnight at the start of yesterday, in the
     * default time zone. It is null when that midnight falls before the period start, for example
     * on the period's first day.
     */
    private Interval getBillingPeriodTillYesterday() {
        Interval periodTillYesterday = null;
        long periodStart = relationLinePlan.getBillingPeriod().getStartMillis();
        long periodEnd = DateTime.now().withTimeAtStartOfDay().minusDays(1).getMillis();
        if (periodEnd >= periodStart) {
            periodTillYesterday = new Interval(periodStart, periodEnd);
        } else {
            Timber.e("Weird case: impossible to calcule periodTillYesterday");
        }
        return periodTillYesterday;
    }

    /**
     * Bytes used by the relation's free apps on the record's day; looked up only when the relation
     * has free apps, otherwise 0.
     */
    private double getFreeBytesConsumption(BilledInternetDataReadable updatable) {
        double freeConsumption = 0;
        if (CustomFreeApp.hasFreeAppsByRelation(relationLinePlan)) {
            BaseInterval baseInterval = DateUtils.getOneDayIntervalFromDate(updatable.getDate().getMillis());
            freeConsumption = AppUsage.getFreeConsumptionByDateAndRelationLinePlan(
                    relationLinePlan,
                    baseInterval.getStartMillis(),
                    baseInterval.getEndMillis());
        }

        return freeConsumption;
    }

    private double getFreeMBConsumption(BilledInternetDataReadable updatable) {
        return getFreeBytesConsumption(updatable) / MB_EQUIVALENCE_BYTES;
    }

    /**
     * Only MOBILE records count; ROAMING, WIFI and UNKNOWN records give 0 MB. Example: 524288
     * bytes sent plus 524288 received = 1.0 MB.
     */
    private double getMobileMB(BilledInternetDataReadable updatable) {
        double consumedMobile = 0;
        if (updatable.getConnectionType() == ConnectionStat.MOBILE) {
            consumedMobile = updatable.getBytesSent() + updatable.getBytesReceived();
        }
        return consumedMobile / MB_EQUIVALENCE_BYTES;
    }

    /**
     * Daily limit with a flat surcharge: the record's mobile MB up to the limit are charged at the
     * limit's per-MB price, and once usage net of free-app MB passes the limit,
     * dataPrice.getPriceMb() is added once as a flat amount. Example: limit 50 MB at 0, surcharge
     * 1.5, 80 MB used with 10 free gives 70 − 50 = 20 > 0, so the price is 1.5.
     */
    private double getPriceWhenPlanHasDailyLimitAndDailyPrice(BilledInternetDataReadable updatable,
                                                              BaseLimit dataLimit,
                                                              BaseLimit dataPrice,
                                                              double dataFreeMB) {
        double billingPrice;

        //SOLO DATO CONSUMIDO HOY
        double dataWithoutFreeMB = getMobileMB(updatable) - dataFreeMB;

        double dataExcedentMB = dataWithoutFreeMB - dataLimit.getMb();
        billingPrice = calculatePriceForLimit(getMobileMB(updatable), dataLimit);

        if (dataExcedentMB > 0) {
            billingPrice += dataPrice.getPriceMb();
        }

        return billingPrice;
    }

    /**
     * Same split as the flat daily case, but the MB above the daily limit, net of free-app MB, are
     * charged in whole packs. Example: limit 50 MB at 0, packs of 100 MB at 2.0, 180 MB used, none
     * free gives 130 MB over, so 2 packs = 4.0.
     */
    private double getPriceWhenPlanHasDailyLimitAndDailyPriceWithMBPack(BilledInternetDataReadable updatable,
                                                                        BaseLimit dataLimit,
                                                                        BaseLimit dataPrice,
                                                                        double dataFreeMB) {
        double billingPrice;

        //SOLO DATO CONSUMIDO HOY
        double dataWithoutFreeMB = getMobileMB(updatable) - dataFreeMB;

        double dataToBillMB = dataWithoutFreeMB - dataLimit.getMb();
        billingPrice = calculatePriceForLimit(getMobileMB(updatable), dataLimit);

        if (dataToBillMB > 0) {
            billingPrice += calculatePriceForMBPack(dataToBillMB, dataPrice);
        }

        return billingPrice;
    }

    /**
     * The MB above the daily limit, net of free-app MB, are charged linearly. Example: limit 100
     * MB at 0, 0.02 per MB, 130 MB used, none free gives 30 × 0.02 = 0.6.
     */
    private double getPriceWhenPlanHasDailyLimitAndPricePerMB(BilledInternetDataReadable updatable,
                                                              BaseLimit dataLimit,
                                                              BaseLimit dataPrice,
                                                              double dataFreeMB) {
        double billingPrice;

        //SOLO DATO CONSUMIDO HOY
        double dataWithoutFreeMB = getMobileMB(updatable) - dataFreeMB;

        double dataToBillMB = dataWithoutFreeMB - dataLimit.getMb();
        billingPrice = calculatePriceForLimit(getMobileMB(updatable), dataLimit);

        if (dataToBillMB > 0) {
            billingPrice += dataToBillMB * dataPrice.getPriceMb();
        }

        return billingPrice;
    }





    /**
     * Once the billing period's stored mobile plus roaming total is above the monthly limit, a
     * record with mobile usage is priced at dataPrice.getPriceMb(); otherwise it costs 0.
     */
    private double getPriceWhenPlanHasMonthlyLimitAndDailyPrice(BilledInternetDataReadable updatable,
                                                                BaseLimit dataLimit,
                                                                BaseLimit dataPrice) {
        double billingPrice;

        double mobileConsumedMB = getBytesConsumedFromMobile(relationLinePlan.getBillingPeriod()) / MB_EQUIVALENCE_BYTES;
        if (getMobileMB(updatable) > 0 && mobileConsumedMB > dataLimit.getMb()) {
            billingPrice = dataPrice.getPriceMb();
        } else {
            billingPrice = 0;
        }
        return billingPrice;
    }

    /**
     * Without a limit, the record's own mobile MB are rounded up to whole packs. Example: packs of
     * 100 MB at 1.0, 30 MB used gives 1.0.
     */
    private double getPriceWhenPlanHasOnlyDailyPriceWithMBPack(BilledInternetDataReadable updatable, BaseLimit dataPrice) {
        return calculatePriceForMBPack(getMobileMB(updatable), dataPrice);
    }

    /**
     * Prices the whole billing period rather than the record: the period's mobile plus roaming MB
     * are priced in packs and the price already billed over that period is subtracted, so only
     * newly opened packs are charged, never below 0. Example: 250 MB in 100 MB packs at 2.0 gives
     * 6.0; with 4.0 already billed, 2.0 is charged now.
     */
    private double getPriceWhenPlanHasOnlyPerMBPriceWithMBPack(BaseLimit dataPrice) {
        double billingPrice;

        double mobileConsumedMB = getBytesConsumedFromMobile(relationLinePlan.getBillingPeriod()) / MB_EQUIVALENCE_BYTES;

        double previousInternetPrice = getInternetConsumption.getGeneralConsumption(relationLinePlan.getBillingPeriod(),
                ConnectionStat.MOBILE,
                ConnectionStat.ROAMING).getPrice();
        double currentMBPackPrice = calculatePriceForMBPack(mobileConsumedMB, dataPrice);

        billingPrice = currentMBPackPrice > previousInternetPrice ? currentMBPackPrice - previousInternetPrice : 0;

        return billingPrice;
    }

    /**
     * Charges the flat daily price only when the stored mobile plus roaming bytes from today's
     * midnight to now are still 0 and this record carries mobile usage; every later record that
     * day gets 0.
     */
    private double getPriceWhenPlanHasOnlyDailyPrice(BilledInternetDataReadable updatable, BaseLimit dataPrice) {
        double billingPrice;

        double mobileTodayBytes = getBytesConsumedFromMobile(
                new Interval(DateTime.now().withTimeAtStartOfDay(), DateTime.now()));
        if (mobileTodayBytes == 0 && getMobileMB(updatable) > 0) {
            billingPrice = dataPrice.getPriceMb();
        } else {
            billingPrice = 0;
        }
        return billingPrice;
    }

    /**
     * Linear pricing of the record's mobile MB, for example 12.5 MB × 0.04 = 0.5.
     */
    private double getPriceWhenPlanHasOnlyPricePerMB(BilledInternetDataReadable updatable, BaseLimit dataPrice) {
        double billingPrice;
        billingPrice = getMobileMB(updatable) * dataPrice.getPriceMb();
        return billingPrice;
    }

    /**
     * Usage up to yesterday decides the case. If it already passed the monthly limit, the record's
     * mobile MB are charged in packs; otherwise only the MB by which prior plus current usage
     * passes the limit are, and the pack routine returns 0 while still under. Example: limit 1000
     * MB at 0, packs of 100 MB at 1.0, 950 MB before and 120 MB now gives 70 MB over, so 1 pack =
     * 1.0.
     */
    private double getPriceWhenPlanHasMonthlyLimitAndDailyPriceWithMBPack(BilledInternetDataReadable updatable,
                                                                          Interval billedPeriod,
                                                                          BaseLimit dataLimit,
                                                                          BaseLimit dataPrice) {
        double billingPrice;

        // A null period, as on the first day of billing, counts as no prior usage.
        double mobileConsumedMB = billedPeriod != null ?
                getBytesConsumedFromMobile(billedPeriod) / MB_EQUIVALENCE_BYTES : 0;

        double toBillBeforeTodayMB = calculatePriceForLimit(mobileConsumedMB, dataLimit);

        if (mobileConsumedMB > dataLimit.getMb()) {
            if (getMobileMB(updatable) > 0) {
                billingPrice = calculatePriceForMBPack(getMobileMB(updatable), dataPrice);
            } else {
                billingPrice = 0;
            }
        } else {
            double toBillTodayMB = (mobileConsumedMB + getMobileMB(updatable)) - dataLimit.getMb();
            billingPrice = calculatePriceForMBPack(toBillTodayMB, dataPrice);
        }

        // Adds the limit-priced share of prior usage computed above.
        billingPrice += toBillBeforeTodayMB;

        return billingPrice;
    }

    /**
     * Works on period totals, not the record: packs for the period's MB above the monthly limit,
     * minus the price billed up to yesterday, plus the limit-priced share of period usage, clamped
     * at 0. Example: limit 1000 MB at 0, packs of 100 MB at 3.0, 1150 MB in the period gives 2
     * packs = 6.0; with 3.0 billed before, 3.0 is charged.
     */
    private double getPriceWhenPlanHasMonthlyLimitAndMonthlyPriceWithMBPack(BaseLimit dataLimit, BaseLimit dataPrice) {
        double billingPrice;

        double mobileConsumedMB = getBytesConsumedFromMobile(relationLinePlan.getBillingPeriod()) / MB_EQUIVALENCE_BYTES;

        double previousInternetPrice = getInternetConsumption.getGeneralConsumption(getBillingPeriodTillYesterday(),
                ConnectionStat.MOBILE,
                ConnectionStat.ROAMING).getPrice();
        double currentBillingPrice = calculatePriceForMBPack(mobileConsumedMB - dataLimit.getMb(), dataPrice);

        billingPrice = (currentBillingPrice - previousInternetPrice) + calculatePriceForLimit(mobileConsumedMB, dataLimit);

        if (billingPrice < 0) {
            billingPrice = 0;
        }
        return billingPrice;
    }

    /**
     * If already over the limit, the whole record is billed per MB. If the record crosses the
     * limit, only the part above it is billed. Otherwise the record is billed at the limit's price.
     */
    private double getPriceWhenPlanHasMonthlyLimitAndPricePerMB(BilledInternetDataReadable updatable,
                                                                Interval billingPeriod,
                                                                BaseLimit dataLimit,
                                                                BaseLimit dataPrice) {
        double billingPrice;

        // A null period counts as no prior usage.
        double mobileConsumedMB = billingPeriod != null ?
                getBytesConsumedFromMobile(billingPeriod) / MB_EQUIVALENCE_BYTES : 0;

        // Used only in the last branch, when prior plus current usage stays within the limit.
        double baseBillingPrice = calculatePriceForLimit(getMobileMB(updatable), dataLimit);

        // Example: limit 1000 MB, 0.05 per MB, 980 MB before and 30 MB now takes the middle
        // branch: 10 MB × 0.05 = 0.5.
        if (mobileConsumedMB > dataLimit.getMb()) {
            billingPrice = getMobileMB(updatable) * dataPrice.getPriceMb();
        } else if (mobileConsumedMB + getMobileMB(updatable) > dataLimit.getMb()) {
            double toBillMB = (mobileConsumedMB + getMobileMB(updatable)) - dataLimit.getMb();
            billingPrice = toBillMB * dataPrice.getPriceMb();
        } else {
            billingPrice = baseBillingPrice;
        }

        return billingPrice;
    }

    /**
     * Computes the price from the record and stores it on the same record.
     */
    public void bill(BilledInternetDataUpdatable updatable) {
        double price = getBillingPrice(updatable);
        updatable.updatePrice(price);
    }

    /**
     * Returns 0 when the relation, the active plan or the data price is null, or when no branch
     * matches the plan's mix of limit and price kinds.
     */
    public double getBillingPrice(BilledInternetDataReadable updatable) {
        double price = 0;

        if (relationLinePlan != null) {

            // Runs before getActivePlan so the plan read below reflects any refresh.
            relationLinePlan.refreshIfNecessary();

            BasePlan activePlan = relationLinePlan.getActivePlan();

            if (activePlan != null) {
                BaseLimit dataPrice = activePlan.getDataPrice();
                if (dataPrice != null) {
                    BaseLimit dataLimit = activePlan.getDataLimit();
                    if (dataLimit != null) {
                        if (dataLimit.isDaily()) {

                            // Free-app MB are passed only to the daily-limit routines; the monthly
                            // and no-limit ones rely on the consumption source removing free-app
                            // bytes from mobile totals.
                            double dataFreeMB = getFreeMBConsumption(updatable);

                            // The pack test comes first, so the per-MB and daily tests below apply
                            // only to prices that are not packs.
                            if (dataPrice.isDataPriceWithMBPack()) {
                                if (dataPrice.isDaily()) {
                                    price = getPriceWhenPlanHasDailyLimitAndDailyPriceWithMBPack(updatable, dataLimit, dataPrice, dataFreeMB);
                                } else if (dataPrice.isMonthly()) {

                                }
                            } else if (dataPrice.isPerMB()) {
                                price = getPriceWhenPlanHasDailyLimitAndPricePerMB(updatable, dataLimit, dataPrice, dataFreeMB);
                            } else if (dataPrice.isDaily()) {
                                price = getPriceWhenPlanHasDailyLimitAndDailyPrice(updatable, dataLimit, dataPrice, dataFreeMB);
                            }



                        } else if (dataLimit.isMonthly()) {
                            if (dataPrice.isDataPriceWithMBPack()) {
                                if (dataPrice.isDaily()) {
                                    // Prior usage is taken from the period start to the start of
                                    // yesterday.
                                    price = getPriceWhenPlanHasMonthlyLimitAndDailyPriceWithMBPack(
                                            updatable,
                                            getBillingPeriodTillYesterday(),
                                            dataLimit, dataPrice);
                                } else if (dataPrice.isMonthly()) {
                                    price = getPriceWhenPlanHasMonthlyLimitAndMonthlyPriceWithMBPack(dataLimit, dataPrice);
                                }
                            } else if (dataPrice.isPerMB()) {
                                price = getPriceWhenPlanHasMonthlyLimitAndPricePerMB(
                                        updatable,
                                        getBillingPeriodTillYesterday(),
                                        dataLimit, dataPrice);
                            } else if (dataPrice.isDaily()) {
                                price = getPriceWhenPlanHasMonthlyLimitAndDailyPrice(updatable, dataLimit, dataPrice);
                            }


                        }
                    } else { //not hasDataLimit

                        // Without a limit, a daily pack price looks only at the record, while a
                        // per-MB pack price re-prices the whole period.
                        if (dataPrice.isDataPriceWithMBPack()) {
                            if (dataPrice.isDaily()) {
                                price = getPriceWhenPlanHasOnlyDailyPriceWithMBPack(updatable, dataPrice);
                            } else if (dataPrice.isMonthly()) {

                            } else if (dataPrice.isPerMB()) {
                                price = getPriceWhenPlanHasOnlyPerMBPriceWithMBPack(dataPrice);
                            }
                        } else if (dataPrice.isPerMB()) {
                            price = getPriceWhenPlanHasOnlyPricePerMB(updatable, dataPrice);
                        } else if (dataPrice.isDaily()) {
                            price = getPriceWhenPlanHasOnlyDailyPrice(updatable, dataPrice);
                        }

                    }
                }
            }
        }

        return price;
    }

    /**
     * Counts MOBILE and ROAMING bytes over the interval, after the consumption source removes
     * free-app mobile bytes.
     */
    public double getBytesConsumedFromMobile(Interval billingPeriod) {
        return getInternetConsumption.getGeneralConsumption(billingPeriod, ConnectionStat.MOBILE, ConnectionStat.ROAMING).getBytes();
    }
}
