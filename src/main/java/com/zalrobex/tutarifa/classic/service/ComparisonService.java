/*
 * Runs a plan comparison as a started foreground service. Each start request becomes a message on
 * a private HandlerThread, and the comparison only runs when a current plan exists. It then holds
 * a partial wake lock, empties the on-screen rows over the event bus and prices the line's calls,
 * SMS and data under each plan returned for comparison. It does this for up to six billing periods
 * and saves every result row in one batch. The billing helpers add into the shared callPrices,
 * smsPrices and internetPrice fields, which calculateTotalConsumption then reads. Progress appears
 * in notification 888, and once finished the stored rows are reloaded on the main thread.
 */
package com.zalrobex.tutarifa.classic.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import androidx.core.app.NotificationCompat;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.classic.cache.WeplanCache;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.CallLimitFromRelation;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Comparison;
import com.zalrobex.tutarifa.classic.models.ComparisonPeriod;
import com.zalrobex.tutarifa.classic.models.ComparisonRow;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.DataLimitFromRelation;
import com.zalrobex.tutarifa.classic.models.InfoCurrentUser;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.PlanFromRelation;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.SharedUnitLimitFromRelation;
import com.zalrobex.tutarifa.classic.models.SingletonFilterComparison;
import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.classic.models.SmsLimitFromRelation;
import com.zalrobex.tutarifa.classic.models.Unit;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.notifications.NotificationCenter;
import com.zalrobex.tutarifa.classic.notifications.NotificationRequestCreator;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnLoadComparisonRows;
import com.zalrobex.tutarifa.classic.task.LoadComparisonRowsAsyncTask;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.OSVersionUtils;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.GetInternetConsumption;
import com.zalrobex.tutarifa.clean.domain.send_data.SendRankingResult;
import com.zalrobex.tutarifa.clean.repository.ranking_result.RankingResultRepositoryFactory;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.fewlaps.quitnowcache.QNCache;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.Days;
import org.joda.time.MutableDateTime;

import timber.log.Timber;

/**
 * Work runs on one looper thread, so one run finishes before the next queued start request begins.
 * The scalar fields and resultsToInsert below are scratch state for the run in progress.
 */
public class ComparisonService extends Service {

    /**
     * Created in onCreate and torn down in onDestroy; the handler runs on the thread's looper.
     */
    private ServiceHandler serviceHandler;
    private Looper serviceLooper;
    private HandlerThread thread;
    /**
     * Both are set in onStartCommand and reused by updateNotification to rewrite the progress text
     * of notification 888.
     */
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotifyBuilder;
    /**
     * Per-plan accumulators filled by billCalls, billSms and billUnits, then read by
     * calculateTotalConsumption. callPrices and smsPrices are zeroed before each plan.
     * internetPrice is assigned only when the plan has data limits.
     */
    private double callPrices;
    private double smsPrices;
    private double internetPrice;
    private static final String CHANNEL_ID = "Comparison";
    private static final String CHANNEL_READABLE = "Comparison";

    /**
     * Periods shorter than this many days are marked provisional, and their totals are scaled up
     * to this length. The same number is the gap required between two new-comparison
     * notifications.
     */
    private final int minDaysForNonProvisionalPeriod = 28;

    /**
     * Rows gathered during a run and written once by Comparison.saveBatch. beginComparison
     * reallocates the list each run, sized for the expected row count.
     */
    private List<Comparison> resultsToInsert = new ArrayList<>();
    /**
     * Cancellation flag cleared by onDestroy. The loops test it before each period, plan, call and
     * SMS, so a stopped service stops pricing and skips the batch save and the finish steps.
     */
    private boolean continueComparison = true;

    private TrackerManager trackerManager;

    public ComparisonService() {
    }

    /**
     * The service is only started, never bound, so there is no binder to return.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        trackerManager = new TrackerManager(this);
        // Reset here so a fresh instance can run even if an earlier instance was cancelled.
        continueComparison = true;
        // The looper exists only after start(); getLooper waits for it, so the handler built next
        // is bound to the new thread.
        thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();

        serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper, this);
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        // Removes the progress notification, which has the id given to startForeground.
        mNotificationManager.cancel(888);
        if (thread != null) {
            // The handler drops its pending message before the looper quits and the thread is
            // interrupted. A comparison already inside handleMessage keeps running until it next
            // checks continueComparison, which is cleared at the end.
            serviceHandler.stop();
            serviceLooper.quit();
            thread.interrupt();
            thread.quit();
            stopForeground(true);
        }
        continueComparison = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request is one message tagged with its startId. After that message is
        // handled, stopSelf(startId) stops the service only if no newer start has arrived.
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        serviceHandler.sendMessage(msg);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Oreo and later the channel must exist before a notification that names CHANNEL_ID is
        // shown.
        if (OSVersionUtils.INSTANCE.isGreaterOrEqualThanOreo()) {
            createNotificationChannel();
        }
        mNotifyBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.general_comparison_of_plan))
                .setDefaults(0);
        mNotifyBuilder.setSmallIcon(R.drawable.ic_stat_notify);
        mNotifyBuilder.setAutoCancel(true);
        // The service is promoted to foreground with id 888, which updateNotification,
        // finishedComparison and onDestroy also use.
        startForeground(888, mNotifyBuilder.build());
        // If the process is killed, the system does not recreate the service to resume the
        // comparison.
        return Service.START_NOT_STICKY;
    }

    /**
     * Handler to delegate work in service to its own thread.
     */
    private static final class ServiceHandler extends Handler {

        /**
         * The last handled message, kept so stop() can remove pending callbacks and messages that
         * match it.
         */
        private Message msg;
        /**
         * Held weakly so a queued message does not keep the destroyed service reachable.
         */
        private final WeakReference<ComparisonService> mService;

        public ServiceHandler(Looper looper, ComparisonService service) {
            super(looper);
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            // The whole comparison runs synchronously on the handler thread. The service then asks
            // to stop for this message's startId.
            ComparisonService s = mService.get();
            this.msg = msg;
            s.runComparison();
            s.stopSelf(msg.arg1);
        }

        public void stop() {
            // Leaves the foreground state and then clears the queue, so no further comparison
            // starts after onDestroy.
            mService.get().stopForeground(true);
            removeCallbacksAndMessages(msg);
        }
    }

    /**
     * Does nothing without a current plan. The partial wake lock keeps the CPU awake while the
     * screen is off, for the whole sequence of reset, pricing and finish.
     */
    private void runComparison() {
        if (WeplanAccount.getCurrentPlan() != null) {
            PowerManager.WakeLock wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ComparisonWakeLock");
            wakeLock.acquire();
            // The empty row list is posted first, so screens subscribed to the bus stop showing
            // old results while they are recomputed.
            resetComparison();
            beginComparison();
            finishedComparison();
            wakeLock.release();
        }
    }

    private void resetComparison() {
        // Bus events are posted from the main looper rather than from the worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new LoadEmptyComparisonRows());
    }

    private static class LoadEmptyComparisonRows implements Runnable {

        @Override
        public void run() {
            // An empty row list, false and zero, which subscribers receive as the reset state.
            BusProvider.getInstance().post(new OnLoadComparisonRows(new ArrayList<ComparisonRow>(), false, 0d));
        }
    }

    /**
     * Method to start the comparison process
     */
    private void beginComparison() {
        Timber.d("beginComparison start");
        try {
            // The country filters calls and SMS, and the relation supplies the active plan,
            // billing day and quota.
            final Country current = Country.getCurrent();
            final RelationLinePlan relation = RelationLinePlan.getCurrent();
            final BasePlan activePlan = relation.getActivePlan();
            final List<ComparisonPeriod> periods = calculateComparisonPeriods(relation);
            // With no periods nothing is priced, cleared or saved.
            if (periods != null && !periods.isEmpty()) {
                final int periodsSize = periods.size();
                final List<PlanFromRelation> plansForComparison = Comparison.getPlansForComparison();
                final int totalPlans = plansForComparison.size();
                int processedPlans = 0;
                // One cycle is one plan in one period. With 12 plans and 6 periods, totalCycles is
                // 72 and processedStep is max(1, 0) = 1, so every plan updates the notification.
                // With 500 plans the step is 30.
                final int totalCycles = totalPlans * periods.size();
                final int processedStep = Math.max(1, totalCycles / 100);
                int totalCallsSmsReal = 0;

                // Capacity is one row per plan and period, plus the two special-price rows each
                // period can add.
                resultsToInsert = new ArrayList<>(totalCycles + (periods.size() * 2));

                // Stale stored rows are cleared before the loop, so the existence checks below
                // only find rows that are still valid for this billing day and quota.
                manageOldComparison(relation, periods);

                // Periods are stored newest first, so this walks them from the oldest period to
                // the newest.
                for (int i = periodsSize - 1; i >= 0; i--) {
                    final ComparisonPeriod currentPeriod = periods.get(i);
                    if (continueComparison) {
                        // Calculate consumption price from custom plan
                        if(activePlan.isCustomPlan()){
                            generateComparisonRowForCustomPlanAndPeriod(currentPeriod, activePlan, relation);
                        }

                        // A null list counts as zero in the total and is passed on unchanged;
                        // billCalls and billSms skip null or empty lists.
                        final List<Call> calls = Call.getCallsButSpecials(currentPeriod.getPeriod(), current);
                        if (calls != null) {
                            totalCallsSmsReal = totalCallsSmsReal + calls.size();
                        }

                        final List<Sms> smss = Sms.getSmsButSpecials(currentPeriod.getPeriod(), current);
                        if (smss != null) {
                            totalCallsSmsReal = totalCallsSmsReal + smss.size();
                        }

                        // When the period has no stored row at all, every cache lookup below is
                        // skipped and the whole period is recomputed.
                        final boolean periodHasSpecialCallsAndSMSRow = Comparison.existByDate(currentPeriod.getPeriod());
                        // Returns the raw special call and SMS prices for this period. An entry
                        // stays 0 when its stored row already exists.
                        double[] i18nPrices = generateAndGetSpecialBlockTypesForCallsAndSMS(periodHasSpecialCallsAndSMSRow, currentPeriod, current);
                        long daysInPeriod = Days.daysIn(currentPeriod.getPeriod()).getDays();

                        // The same calls and SMS lists are billed again under each plan; only the
                        // price accumulators are reset between plans.
                        for (final PlanFromRelation consumptionBillingPlan : plansForComparison) {
                            if (continueComparison) {
                                this.callPrices = 0d;
                                this.smsPrices = 0d;
                                // A plan already holding a block type 1 row for this period is not
                                // re-priced, but it still counts toward progress below.
                                final boolean isSpecificComparisonRowSavedInCache = periodHasSpecialCallsAndSMSRow && Comparison.existByBlockTypeAndDateAndPlan(1, currentPeriod.getPeriod(), consumptionBillingPlan.getId());
                                if (!isSpecificComparisonRowSavedInCache) {
                                    List<SharedUnitLimitFromRelation> sharedUnitLimits = consumptionBillingPlan.getSharedUnitLimits();

                                    // Shared unit limits replace the separate call and SMS limits
                                    // when the plan has any.
                                    if (sharedUnitLimits != null && !sharedUnitLimits.isEmpty()) {
                                        billUnits(currentPeriod, sharedUnitLimits, consumptionBillingPlan);
                                    } else {
                                        List<CallLimitFromRelation> callLimits = consumptionBillingPlan.getCallLimits();
                                        List<SmsLimitFromRelation> smsLimits = consumptionBillingPlan.getSmsLimits();
                                        billCalls(calls, callLimits);
                                        billSms(smss, smsLimits);
                                    }
                                    List<DataLimitFromRelation> dataLimits = consumptionBillingPlan.getDataLimits();
                                    if(dataLimits != null && !dataLimits.isEmpty()){
                                        // Only the first data limit is read, and its quota is used
                                        // as the data price.
                                        internetPrice = dataLimits.get(0).getLimit().getQuota();
                                    }
                                    double price = calculateTotalConsumption(daysInPeriod, consumptionBillingPlan, relation, i18nPrices);
                                    Comparison normalBlockComparisonRow = new Comparison.Builder()
                                            .blockType(1)
                                            .plan(consumptionBillingPlan)
                                            .periodFrom(currentPeriod.getPeriod().getStartMillis())
                                            .periodTo(currentPeriod.getPeriod().getEndMillis())
                                            .periodProvisional(currentPeriod.isProvisional())
                                            .consumption(price)
                                            .build();
                                    resultsToInsert.add(normalBlockComparisonRow);
                                }
                                processedPlans++;
                                if (processedPlans % processedStep == 0) {
                                    // processedPlans runs across all periods. For example, 36 of
                                    // 72 cycles gives ceil(50.0) = 50 percent.
                                    final int percentage = (int) Math.ceil(processedPlans * 100f / totalCycles);
                                    updateNotification(percentage);
                                }
                            }
                        }
                    }

                }

                // A cancelled run saves nothing. The call and SMS count covers every period that
                // was processed.
                if (continueComparison) {
                    Comparison.saveBatch(resultsToInsert);
                    Preferences.getInstance(this).setTotalCallsSmsComparison(totalCallsSmsReal);
                }
            }
        } catch (Exception e) {
            // Any failure in period calculation, loading or billing ends the run here, and nothing
            // gathered so far is saved.
            Timber.e(e, "Se ha producido un error al lanzar la comparativa de tarifas. Disculpe las molestias");
        }

        Timber.d("beginComparison end");
    }


    /**
     * Builds one block type 1 row for the active custom plan from the period's recorded prices.
     * The call and SMS lookups are each made twice, differing only in the third argument, 1 or 0.
     * The sum from Utils.getTotalConsumption is divided by 100, so a sum of 1250 is stored as
     * 12.5.
     */
    private void generateComparisonRowForCustomPlanAndPeriod(ComparisonPeriod comparisonPeriod, BasePlan plan, RelationLinePlan relation) {
        final int MILLI_TO_UNITY = 100;
        final int DECIMALS = -1;
        double totalPrice = 0d;
        double priceCall = InfoCurrentUser
                .getPriceCallConsumption(comparisonPeriod.getPeriod(), null, 1,
                        DECIMALS, true);
        double priceReceived = InfoCurrentUser.getPriceCallConsumption(comparisonPeriod.getPeriod(), null,
                0, DECIMALS, true);
        double priceSMS = InfoCurrentUser.getPriceSmsConsumption(comparisonPeriod.getPeriod(), null, 1,
                DECIMALS, true);
        double priceReceivedSMS = InfoCurrentUser.getPriceSmsConsumption(comparisonPeriod.getPeriod(), null,
                0, DECIMALS, true);
        double priceData = 0d;
        GetInternetConsumption implementation = new GetInternetConsumption(relation);
        // The data price covers both the mobile and the roaming connection types for the period.
        priceData = implementation.getGeneralConsumption(comparisonPeriod.getPeriod(), ConnectionStat.MOBILE, ConnectionStat.ROAMING).getPrice();
        totalPrice = Utils.getTotalConsumption(priceCall, priceReceived, priceSMS,
                priceReceivedSMS, priceData, relation) / MILLI_TO_UNITY;
        Comparison comparisonRow =
                new Comparison.Builder()
                        .blockType(1)
                        .plan(plan)
                        .periodFrom(comparisonPeriod.getPeriod().getStartMillis())
                        .periodTo(comparisonPeriod.getPeriod().getEndMillis())
                        .periodProvisional(comparisonPeriod.isProvisional())
                        .consumption(totalPrice)
                        .build();
        resultsToInsert.add(comparisonRow);
    }

    /**
     * Adds a block type 2 row for special calls and a block type 4 row for special SMS, each only
     * when the period lacks one. Rows are looked up with plan id 0. The row stores price/100, but
     * the array keeps the raw value: a special call price of 350 gives a row of 3.5 and
     * priceArray[0] = 350.
     */
    private double[] generateAndGetSpecialBlockTypesForCallsAndSMS(boolean existsRow, ComparisonPeriod comparisonPeriod, Country currentCountry) {
        final double[] priceArray = new double[2];
        if (!existsRow || !Comparison.existByBlockTypeAndDateAndPlan(2, comparisonPeriod.getPeriod(), 0)) {
            final double price = priceArray[0] = Call.getSpecialCallsPrice(comparisonPeriod.getPeriod(), currentCountry);
            final Comparison row = generateBlockTypeComparisonRow(comparisonPeriod, 2, price / 100d);
            resultsToInsert.add(row);
        }

        if (!existsRow || !Comparison.existByBlockTypeAndDateAndPlan(4, comparisonPeriod.getPeriod(), 0)) {
            final double price = priceArray[1] = Sms.getSpecialSmsPrice(comparisonPeriod.getPeriod(), currentCountry);
            final Comparison row = generateBlockTypeComparisonRow(comparisonPeriod, 4, price / 100d);
            resultsToInsert.add(row);
        }
        return priceArray;
    }

    /**
     * The row carries no plan, unlike the per-plan rows of block type 1.
     */
    private Comparison generateBlockTypeComparisonRow(ComparisonPeriod comparisonPeriod, int blockType, double price) {
        return new Comparison.Builder()
                .blockType(blockType)
                .periodFrom(comparisonPeriod.getPeriod().getStartMillis())
                .periodTo(comparisonPeriod.getPeriod().getEndMillis())
                .periodProvisional(comparisonPeriod.isProvisional())
                .consumption(price)
                .build();
    }

    /**
     * The variable price is scaled to 28 days and then divided by 100. The special prices and
     * quota are added only for the comparison against the plan minimum. For 14 days and 500
     * accumulated, 500 × 28/14 = 1000, and 1000/100 = 10. With quota 20 and special prices 0, the
     * final price is 30. Against a minimum of 25 the result is 10 + 20 = 30, and against a minimum
     * of 40 it is 40.
     */
    private double calculateTotalConsumption(long daysInPeriod, BasePlan consumptionBillingPlan, RelationLinePlan relationLinePlan, double[] specialPrices) {
        double totalPrice = (this.callPrices + this.smsPrices + this.internetPrice);
        if (daysInPeriod < minDaysForNonProvisionalPeriod) {
            totalPrice *= ((float) minDaysForNonProvisionalPeriod / daysInPeriod);
        }
        final double smallPrice = getPlanQuota(relationLinePlan, consumptionBillingPlan);
        final double bigPrice = consumptionBillingPlan.getMinimumConsumption();
        final double callsSpecialPrice = specialPrices[0];
        final double smsSpecialPrice = specialPrices[1];
        final double finalPrice = (callsSpecialPrice + (totalPrice / 100f) + smsSpecialPrice + smallPrice);

        return finalPrice > bigPrice ? (totalPrice / 100f) + smallPrice : bigPrice;
    }

    /**
     * For the line's active plan, the quota set on the relation is used instead of the plan's own
     * quota. A match needs both the same custom flag and the same id.
     */
    private double getPlanQuota(RelationLinePlan relationLinePlan, BasePlan consumptionBillingPlan) {
        if (relationLinePlan.getActivePlan().isCustomPlan() == consumptionBillingPlan.isCustomPlan()
                && relationLinePlan.getActivePlan().getId() == consumptionBillingPlan.getId()) {
            return relationLinePlan.getQuota();
        } else {
            return consumptionBillingPlan.getQuota();
        }
    }

    private List<ComparisonPeriod> calculateComparisonPeriods(RelationLinePlan currentRelationLinePlan) {
        // Both ends are truncated to midnight, so periods align to whole days.
        final DateTime datetimeNow = DateTime.now().withTimeAtStartOfDay();
        final DateTime datetimeFirstCall = new DateTime(Call.getFirstCallDate()).withTimeAtStartOfDay();
        final ArrayList<ComparisonPeriod> periods = getComparisonPeriodList(currentRelationLinePlan, datetimeNow, datetimeFirstCall);

        // When no billing day falls after the first call, the whole history becomes one
        // provisional period from the first call to today.
        if (periods.isEmpty()) {
            periods.add(getProvisionalComparisonPeriod(datetimeNow, datetimeFirstCall));
        }

        // Index 0 is the newest period. If it is provisional and the one before it is complete,
        // the partial current period is dropped.
        if (hasMoreThanOnePeriod(periods) && isPeriodInPositionProvisional(periods, 0) && !isPeriodInPositionProvisional(periods, 1)) {
            periods.remove(0);
        }

        return periods;
    }

    private boolean hasMoreThanOnePeriod(ArrayList<ComparisonPeriod> periods) {
        return periods.size() > 1;
    }

    private boolean isPeriodInPositionProvisional(ArrayList<ComparisonPeriod> periods, int position) {
        return periods.get(position).isProvisional();
    }

    /**
     * Returns the next billing day at midnight, counting today. With billing day 15, on the 20th
     * it moves to the 15th of next month, while on the 10th or the 15th it stays in this month. A
     * billing day of 31 becomes 30 in a 30-day month.
     */
    private MutableDateTime getBillingDayDatetime(RelationLinePlan currentRelationLinePlan) {
        MutableDateTime datetimeBillingDay = MutableDateTime.now();
        datetimeBillingDay.setMillisOfDay(0);
        int relationLineBillingDay = currentRelationLinePlan.getBillingDay();
        int currentDayOfMonth = datetimeBillingDay.get(DateTimeFieldType.dayOfMonth());

        if (currentDayOfMonth > relationLineBillingDay) {
            datetimeBillingDay.addMonths(1);
        }

        // The relation line billing is greater than the current month days returns current month days
        datetimeBillingDay.setDayOfMonth(Math.min(relationLineBillingDay, datetimeBillingDay.dayOfMonth().getMaximumValue()));
        return datetimeBillingDay;
    }

    private ComparisonPeriod getProvisionalComparisonPeriod(DateTime datetimeNow, DateTime datetimeFirstCall) {
        // Marked provisional outright, whatever its length.
        ComparisonPeriod provisionalComparisonPeriod = new ComparisonPeriod(datetimeFirstCall.toDateTime(), datetimeNow.toDateTime());
        provisionalComparisonPeriod.setProvisional(true);
        return provisionalComparisonPeriod;
    }

    /**
     * Walks back one month at a time from the next billing day, newest period first, stopping at
     * six periods or once the billing day is no longer after the first call. Each start is clipped
     * to the first call, and the current period ends tomorrow so today is included. With billing
     * day 15 and today the 20th, the first period runs from this month's 15th to tomorrow (6 days,
     * provisional). The second runs from last month's 15th to this month's 15th (28 to 31 days,
     * complete).
     */
    private ArrayList<ComparisonPeriod> getComparisonPeriodList(RelationLinePlan currentRelationLinePlan, DateTime datetimeNow, DateTime datetimeFirstCall) {

        final ArrayList<ComparisonPeriod> periods = new ArrayList<>();
        MutableDateTime datetimeBillingDay = getBillingDayDatetime(currentRelationLinePlan);
        MutableDateTime nextMonthBillingDay = new MutableDateTime(datetimeBillingDay);
        nextMonthBillingDay.addMonths(-1);
        final int maximumComparisonPeriods = 6;
        while (datetimeBillingDay.isAfter(datetimeFirstCall) && periods.size() < maximumComparisonPeriods) {
            DateTime start = datetimeFirstCall.isAfter(nextMonthBillingDay) ? datetimeFirstCall : nextMonthBillingDay.toDateTime();
            DateTime end = datetimeBillingDay.isAfter(datetimeNow) ? getTomorrowDatetime(datetimeNow) : datetimeBillingDay.toDateTime();
            ComparisonPeriod comparisonPeriod = new ComparisonPeriod(start, end);
            // A period clipped by the first call or by tomorrow can fall under 28 days and is then
            // provisional.
            if (Days.daysIn(comparisonPeriod.getPeriod()).getDays() < minDaysForNonProvisionalPeriod) {
                comparisonPeriod.setProvisional(true);
            }
            periods.add(comparisonPeriod);
            datetimeBillingDay.addMonths(-1);
            nextMonthBillingDay.addMonths(-1);
        }
        return periods;
    }

    private DateTime getTomorrowDatetime(DateTime datetimeNow) {
        // A copy is moved one day ahead, so the caller's date is left unchanged.
        MutableDateTime mtdatetimeTomorrow = new MutableDateTime(datetimeNow);
        mtdatetimeTomorrow.addDays(1);
        return mtdatetimeTomorrow.toDateTime();
    }

    /**
     * Picks how much stored data to discard by comparing settings saved by earlier runs. A changed
     * billing day shifts every period, so all rows go and the new day is saved. A changed quota
     * only changes the active plan's price (see getPlanQuota), so only that plan's rows go.
     * Otherwise clearTableFromPeriod gets the start of the last, oldest period, and the
     * provisional rows are also removed.
     */
    private void manageOldComparison(RelationLinePlan currentRelationLinePlan, List<ComparisonPeriod> periods) {
        Preferences instance = Preferences.getInstance(this);
        int currentBillingDay = instance.getComparisonBillingDay();
        int currentActiveRelationBillingDay = currentRelationLinePlan.getBillingDay();
        float oldQuota = instance.getComparisonQuota();
        // The quota is compared as a float because that is how it is saved in preferences.
        float currentActiveRelationQuota = (float) currentRelationLinePlan.getQuota();

        if (currentBillingDay != currentActiveRelationBillingDay) {
            instance.setComparisonBillingDay(currentActiveRelationBillingDay);
            Comparison.clearTable();
        } else if (oldQuota != currentActiveRelationQuota) {
            instance.setComparisonQuota(currentActiveRelationQuota);
            Comparison.clearCurrentPlanRows(currentRelationLinePlan.getActivePlan());
        } else {
            final int periodsSize = periods.size();
            Comparison.clearTableFromPeriod(periods.get(periodsSize - 1).getPeriod().getStartMillis());
            Comparison.clearProvisionalRows();
        }
    }

    /**
     * Prices each call against the ordered call limits, stopping at the first limit that takes the
     * call. The arrays, indexed like callLimits and kept across all calls, hold the accumulated
     * seconds, call counts, seconds used and overflow seconds per limit.
     */
    private void billCalls(List<Call> calls, List<CallLimitFromRelation> callLimits) {
        if (calls != null && !calls.isEmpty()) {
            int limitCount = callLimits.size();
            double[] accCallsMinuteLimitInSeconds = new double[limitCount];
            int[] accCallsNumberLimit = new int[limitCount];
            double[] accCallsMinuteUsedInSeconds = new double[limitCount];
            double[] accRemainingCallMinutesInSecondsCharged = new double[limitCount];
            String lastDate;
            for (Call call : calls) {
                if (continueComparison) {
                    // lastDate starts empty for every call and only carries between the limits
                    // tried for that same call.
                    lastDate = "";
                    boolean used = false;
                    int i = 0;
                    // Next limit to try for the remaining seconds; it keeps its position between limits of the same call
                    int j = 0;
                    while (i < limitCount && !used) {
                        CallLimitFromRelation callLimit = callLimits.get(i);
                        // i is advanced before use, so i - 1 is the index of the limit just read.
                        ++i;
                        ++j;
                        if (isCallWithinLimit(call, callLimit)) {
                            BaseLimit limit = callLimit.getLimit();
                            long callDuration = calculateCallDurationBillingForLimit(call, limit);
                            // Bundle limits count minutes and calls against their caps. Other
                            // limits charge a setup fee plus a per-minute rate on the full
                            // duration.
                            if (limit.isCallLimit()) {
                                boolean shouldRestartCount = shouldRestartAccumulatedCallsForLimit(limit, call, lastDate);
                                if (shouldRestartCount) {
                                    accCallsMinuteLimitInSeconds[i - 1] = 0;
                                    accCallsNumberLimit[i - 1] = 0;
                                }
                                lastDate = call.getDateStartWithoutTime();
                                // An unlimited bundle is never completed. Otherwise either the
                                // minute cap or the call-count cap being reached closes it, and
                                // the call moves on to the next limit.
                                boolean limitCompleted = !limit.isUnlimited() && (isCallLimitMinutesCompleted(limit, accCallsMinuteLimitInSeconds[i - 1]) || isCallLimitNumberOfCallsCompleted(limit, accCallsNumberLimit[i - 1]));
                                if (!limitCompleted &&
                                        (isCarrierDestinationOK(call.getCarrierTo(), limit.getCarrierTo()))) {
                                    ++accCallsNumberLimit[i - 1];
                                    if ((!limit.isUnlimited()) && isCallLimitMinutesCompleted(limit, accCallsMinuteLimitInSeconds[i - 1])) {
                                        accCallsMinuteUsedInSeconds[i - 1] = limit.getSeconds();
                                        accRemainingCallMinutesInSecondsCharged[i - 1] = callDuration - accCallsMinuteUsedInSeconds[i - 1];
                                        accCallsMinuteLimitInSeconds[i - 1] = limit.getSeconds();
                                        this.callPrices += limit.getPriceCallSetup() + (limit.getPriceMinute() * (accCallsMinuteUsedInSeconds[i - 1] / 60.0));
                                    } else {
                                        // Example: setup 5, rate 10 per minute, a 90-second call
                                        // adds 5 + 10 × 1.5 = 20 and 90 seconds to this limit's
                                        // total.
                                        accCallsMinuteLimitInSeconds[i - 1] += callDuration;
                                        accCallsMinuteUsedInSeconds[i - 1] = callDuration;
                                        this.callPrices += limit.getPriceCallSetup() + (limit.getPriceMinute() * (accCallsMinuteUsedInSeconds[i - 1] / 60.0));
                                    }
                                    used = true;
                                }
                            } else {
                                // A favourite destination is taken by the first non-bundle limit
                                // it matches and costs nothing.
                                if (call.isFavoriteDestination()) {
                                    this.callPrices += 0;
                                    used = true;
                                } else if (isCarrierDestinationOK(call.getCarrierTo(), limit.getCarrierTo())) {
                                    this.callPrices += limit.getPriceCallSetup() + (limit.getPriceMinute() * (callDuration / 60f));
                                    used = true;
                                }
                            }
                            // Only when this limit left overflow seconds are they offered to the
                            // later limits, starting from j. A price limit charges them at its
                            // per-minute rate, and a bundle absorbs as much as its remaining
                            // seconds allow.
                            if (accRemainingCallMinutesInSecondsCharged[i - 1] > 0) {
                                boolean used2 = false;
                                for (; j < limitCount && !used2; j++) {
                                    CallLimitFromRelation nextCallLimit = callLimits.get(j);
                                    if (isCallWithinLimit(call, nextCallLimit)) {
                                        BaseLimit secondLimit = nextCallLimit.getLimit();
                                        if (secondLimit.isCallPrice()) {
                                            this.callPrices += secondLimit.getPriceMinute() * (accRemainingCallMinutesInSecondsCharged[i - 1] / 60d);
                                            accRemainingCallMinutesInSecondsCharged[i - 1] = 0;
                                            used = true;
                                            used2 = true;
                                        } else {
                                            boolean shouldRestartCount = shouldRestartAccumulatedCallsForLimit(secondLimit, call, lastDate);
                                            if (shouldRestartCount) {
                                                accCallsMinuteLimitInSeconds[j] = 0;
                                                accCallsNumberLimit[j] = 0;
                                            }
                                            lastDate = call.getDateStartWithoutTime();
                                            boolean limitCompleted = !secondLimit.isUnlimited() && (isCallLimitMinutesCompleted(secondLimit, accCallsMinuteLimitInSeconds[j]) || isCallLimitNumberOfCallsCompleted(secondLimit, accCallsNumberLimit[j]));
                                            if ((!limitCompleted) &&
                                                    (isCarrierDestinationOK(call.getCarrierTo(), limit.getCarrierTo()))) {
                                                ++accCallsNumberLimit[j];
                                                if ((!limit.isUnlimited()) && !(secondLimit.getSeconds() - accCallsMinuteLimitInSeconds[j] > callDuration)) {
                                                    {
                                                        accCallsMinuteUsedInSeconds[j] = secondLimit.getSeconds() - accCallsMinuteLimitInSeconds[j];
                                                        accRemainingCallMinutesInSecondsCharged[i - 1] = callDuration - accCallsMinuteUsedInSeconds[j];
                                                        accCallsMinuteLimitInSeconds[j] = secondLimit.getSeconds();
                                                        this.callPrices += secondLimit.getPriceMinute() * (accCallsMinuteUsedInSeconds[j] / 60.0);
                                                    }
                                                } else {
                                                    accCallsMinuteLimitInSeconds[j] += callDuration;
                                                    accCallsMinuteUsedInSeconds[j] = callDuration;
                                                    this.callPrices += secondLimit.getPriceMinute() * (accCallsMinuteUsedInSeconds[j] / 60.0);
                                                }
                                                used = true;
                                                used2 = true;
                                                accRemainingCallMinutesInSecondsCharged[i - 1] = 0;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors billCalls for SMS with a single per-limit message counter. A bundle limit adds its
     * per-SMS price until its SMS cap is reached, and a non-bundle limit charges its per-SMS price
     * unless the destination is a favourite.
     */
    private void billSms(List<Sms> smsList, List<SmsLimitFromRelation> smsLimits) {
        if (smsList != null && !smsList.isEmpty()) {
            int limitCount = smsLimits.size();
            int[] accSmsNumberLimit = new int[limitCount];
            String lastDate;
            for (Sms sms : smsList) {
                if (continueComparison) {
                    lastDate = "";
                    boolean used = false;
                    int i = 0;
                    while (i < limitCount && !used) {
                        SmsLimitFromRelation smsLimit = smsLimits.get(i);
                        ++i;
                        if (isSmsWithinLimit(sms, smsLimit)) {
                            BaseLimit limit = smsLimit.getLimit();
                            if (limit.isSMSLimit()) {
                                boolean shouldRestartCount = shouldRestartAccumulatedSmsForLimit(limit, sms, lastDate);
                                if (shouldRestartCount) {
                                    accSmsNumberLimit[i - 1] = 0;
                                }
                                lastDate = sms.getDateWithoutTime();
                                // An SMS cap of 0 never completes, and neither does an unlimited
                                // limit.
                                boolean limitCompleted = !limit.isUnlimited() && isSmsLimitCompleted(limit, accSmsNumberLimit[i - 1]);
                                if (!limitCompleted &&
                                        (isCarrierDestinationOK(sms.getCarrierTo(), limit.getCarrierTo()))) {
                                    ++accSmsNumberLimit[i - 1];
                                    this.smsPrices += limit.getPriceSms();
                                    used = true;
                                }
                            } else {
                                if (sms.isFavoriteDestination()) {
                                    this.smsPrices += 0;
                                    used = true;
                                } else if (isCarrierDestinationOK(sms.getCarrierTo(), limit.getCarrierTo())) {
                                    this.smsPrices += limit.getPriceSms();
                                    used = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each shared limit, walks every unit of the period in time order and accumulates call
     * minutes (block-rounded when the limit has blocks) plus one per SMS to a matching carrier.
     * Once the total exceeds getDestinations, each further unit is priced through the plan's extra
     * limits and its price is added to the accumulator. Example: with 100 and two 60- and
     * 50-minute calls, the second call pushes the total to 110, and all 50 of its minutes are
     * charged at setup + rate × 50.
     */
    private void billUnits(ComparisonPeriod comparisonPeriod, List<SharedUnitLimitFromRelation> limitList, BasePlan basePlan) {
        try {
            final List<Unit> units = Unit.getUnitsByPeriodSortedByDatetime(comparisonPeriod.getPeriod());
            for (SharedUnitLimitFromRelation limitReltion : limitList) {
                BaseLimit limit = limitReltion.getLimit();
                double accUnits = 0;
                for (Unit unit : units) {
                    if (unit instanceof Call) {
                        Call call = (Call) unit;
                        if (isCarrierDestinationOK(call.getCarrierTo(), limit.getCarrierTo())) {
                            // Divided by 60, so durations and the getDestinations comparison are
                            // in minutes.
                            double callDuration = (limit.hasBlocks() ? call.getDurationBlockRounded(limit) : call.getDurationReal()) / 60f;
                            accUnits += callDuration;
                            if (accUnits > limit.getDestinations()) {
                                boolean notFound = true;
                                final List<BaseLimit> exceedingLimits = Limit.utils().getLimitOfPlanByTypeOrderByField(4, basePlan, "id_carrier_to", false);
                                final int size = exceedingLimits.size();
                                for (int i = 0; i < size && notFound; i++) {
                                    if (isCarrierDestinationOK(call.getCarrierTo(), limit.getCarrierTo())) {
                                        // The computed price is also written onto the Call object
                                        // before being added to callPrices.
                                        call.setPrice(exceedingLimits.get(i).getPriceCallSetup() + (exceedingLimits.get(i).getPriceMinute() * callDuration));
                                        this.callPrices += call.getPrice();
                                        notFound = false;
                                    }
                                }
                            }
                        }
                    } else if (unit instanceof Sms) {
                        Sms sms = (Sms) unit;
                        if (isCarrierDestinationOK(sms.getCarrierTo(), limit.getCarrierTo())) {
                            accUnits++;
                            if (accUnits > limit.getDestinations()) {
                                boolean notFound = true;
                                List<BaseLimit> exceedingLimits = Limit.utils().getLimitOfPlanByTypeOrderByField(5, basePlan, "id_carrier_to", true);
                                int size = exceedingLimits.size();
                                for (int i = 0; i < size && notFound; i++) {
                                    if (isCarrierDestinationOK(sms.getCarrierTo(), limit.getCarrierTo())) {
                                        sms.setPrice(exceedingLimits.get(i).getPriceSms());
                                        this.smsPrices += sms.getPrice();
                                        notFound = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (SQLException sqle) {
            // An SQL failure ends unit billing for this plan, and whatever was added to the
            // accumulators before it is kept.
            Timber.e(sqle, "billUnits error");
        }
    }

    /**
     * No carrier on either side matches. A unit without a carrier matches a limit marked any or
     * rest. A known carrier matches only a limit with the same carrier id, so it does not match an
     * any or rest limit with another id. The first clause guarantees limitCarrierTo is non-null
     * when isAny is called.
     */
    private boolean isCarrierDestinationOK(Carrier callCarrierTo, Carrier limitCarrierTo) {
        return ((callCarrierTo == null && limitCarrierTo == null)
                ||
                (callCarrierTo == null && (limitCarrierTo.isAny() || limitCarrierTo.isRest()))
                ||
                (callCarrierTo != null && limitCarrierTo != null && callCarrierTo.getId() == limitCarrierTo.getId()));
    }

    private boolean isCallLimitNumberOfCallsCompleted(BaseLimit limit, int accCallsNumberLimit) {
        // A cap of 0 means no call-count cap. With a cap of 10, the limit is complete once 10
        // calls are counted.
        return limit.getCalls() != 0 && (limit.getCalls() - accCallsNumberLimit <= 0);
    }

    private boolean isCallLimitMinutesCompleted(BaseLimit limit, double accCallsMinuteLimitInSeconds) {
        // A minute value of 0 means no minute cap. With 100 minutes (6000 seconds) the limit is
        // complete once 6000 or more seconds are accumulated.
        return limit.getMinutes() != 0 && !((limit.getSeconds() - accCallsMinuteLimitInSeconds) > 0);
    }

    private boolean isSmsLimitCompleted(BaseLimit limit, int accSmsNumberLimit) {
        return limit.getSms() != 0 && (limit.getSms() - accSmsNumberLimit <= 0);
    }

    /**
     * Real duration unless the limit bills in blocks, in which case the Call rounds it for that
     * limit.
     */
    private long calculateCallDurationBillingForLimit(Call call, BaseLimit limit) {
        long callDurationBilling = call.getDurationReal();
        if (limit.hasBlocks()) {
            callDurationBilling = call.getDurationBlockRounded(limit);
        }
        return callDurationBilling;
    }

    /**
     * Daily limits restart when the SMS date string differs from lastDate.
     */
    private boolean shouldRestartAccumulatedSmsForLimit(BaseLimit limit, Sms sms, String lastDate) {
        return (limit.isDaily() && !sms.getDateWithoutTime().equals(lastDate));
    }

    private boolean shouldRestartAccumulatedCallsForLimit(BaseLimit limit, Call call, String lastDate) {
        // Per-call limits restart on every call; daily ones restart on a date change.
        return ((limit.isDaily() && !call.getDateStartWithoutTime().equals(lastDate)) || limit.isPerCall());
    }

    protected boolean isCallWithinLimit(Call call, CallLimitFromRelation callLimit) {
        // A limit that covers every rest period includes any call without consulting the period.
        return callLimit.hasAllRestPeriod() || isCallIncludedInLimitRelation(call, callLimit);
    }

    private boolean isCallIncludedInLimitRelation(Call call, CallLimitFromRelation callLimit) {
        String cacheKey;
        QNCache cache = WeplanCache.getInstance().getCache();
        // Keyed on call id and period id, for example "Call_Period.42_7". A result is reused
        // across plans and runs until its one-hour expiry.
        cacheKey = "Call_Period." + call.getId() + "_" + callLimit.getPeriod().getId();
        Boolean callIncludedInLimit = (Boolean) cache.get(cacheKey);
        if (callIncludedInLimit == null) {
            callIncludedInLimit = false;
            if (callLimit.getPeriod().isCallIncluded(call)) {
                callIncludedInLimit = true;
            }
            final long ONE_HOUR_MILLIS = 60 * 60 * 1000;
            // Both true and false are cached, so a negative result also skips isCallIncluded for
            // an hour.
            cache.set(cacheKey, callIncludedInLimit, ONE_HOUR_MILLIS);
        }
        return callIncludedInLimit;
    }

    protected boolean isSmsWithinLimit(Sms sms, SmsLimitFromRelation smsLimit) {
        return smsLimit.hasAllRestPeriod() || isSmsIncludedInLimitRelation(sms, smsLimit);
    }

    private boolean isSmsIncludedInLimitRelation(Sms sms, SmsLimitFromRelation smsLimit) {
        String cacheKey;
        QNCache cache = WeplanCache.getInstance().getCache();
        // Same scheme as for calls, under an "Sms_Period." prefix.
        cacheKey = "Sms_Period." + sms.getId() + "_" + smsLimit.getPeriod().getId();
        Boolean smsIncludedInLimit = (Boolean) cache.get(cacheKey);
        if (smsIncludedInLimit == null) {
            smsIncludedInLimit = false;
            if (smsLimit.getPeriod().isSmsIncluded(sms)) {
                smsIncludedInLimit = true;
            }
            final long ONE_HOUR_MILLIS = 60 * 60 * 1000;
            cache.set(cacheKey, smsIncludedInLimit, ONE_HOUR_MILLIS);
        }
        return smsIncludedInLimit;
    }


    /**
     * Skipped entirely when the run was cancelled. Otherwise it tracks the finish, removes the
     * progress notification and reads back the stored comparative.
     */
    public void finishedComparison() {
        if (continueComparison) {
            trackComparisonFinished();
            NotificationCenter.with(this, true).cancel(888);
            List<ComparisonRow> comparative = Comparison.getComparative();

            // Ranking upload, filter reset and reloading happen only when stored rows exist.
            if (comparative != null && comparative.size() > 0) {
                new SendRankingResult(RankingResultRepositoryFactory.createRepository()).inBackground();
                Timber.d("Comparison finished.");
                SingletonFilterComparison.reset();
                Handler handler = new Handler(Looper.getMainLooper());
                // The loader is posted to the main looper so the task is created and started on
                // the main thread.
                handler.post(new LoadFinishedComparisonRows(this));
            }
        }
    }

    /**
     * Inner class, so it uses the service's trackerManager.
     */
    private class LoadFinishedComparisonRows implements Runnable {

        Context context;

        public LoadFinishedComparisonRows(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            LoadComparisonRowsAsyncTask task = new LoadComparisonRowsAsyncTask(trackerManager);
            // The new-comparison notification is skipped for countries flagged
            // isCountryForAdvicesTest and when the last one was within 28 days. Saving the date
            // when it is shown resets that gap.
            if (!Country.getCurrent().isCountryForAdvicesTest() && lastComparisonIsOlderThanAMonth()) {
                task.showNotification(context, createNotification());
                Preferences.getInstance(context).setLastComparisonDate(DateTime.now().getMillis());
            }

            task.executeTask();
        }
    }

    /**
     * Returns true only for more than 28 whole days: 30 days gives true, exactly 28 gives false.
     */
    private boolean lastComparisonIsOlderThanAMonth() {
        long lastComparisonDate = Preferences.getInstance(this).getLastComparisonDate();
        long now = DateTime.now().getMillis();
        DateTime last = new DateTime(lastComparisonDate);
        DateTime nowDate = new DateTime(now);
        int daysBetween = Days.daysBetween(last, nowDate).getDays();

        return daysBetween > minDaysForNonProvisionalPeriod;
    }

    /**
     * Uses id 4104, separate from the 888 progress notification, so cancelling progress does not
     * remove it. Tapping it opens the comparison screen.
     */
    private NotificationRequestCreator createNotification() {
        return NotificationCenter.with(this)
                .title(R.string.general_new_comparison)
                .id(4104)
                .launchActivityOnClick(getComparisonFragmentIntent());
    }

    private Intent getComparisonFragmentIntent() {
        // The action and extras select the comparison fragment inside WeplanActivity.
        Intent intent = new Intent(this, WeplanActivity.class);
        intent.setAction("activity");
        intent.putExtra("fragment", "WeplanMaterialComparisonFragment");
        intent.putExtra("FROM", 1);
        return intent;
    }

    /**
     * Rebuilds the shared builder with new text and reposts it under 888, replacing the foreground
     * notification's text in place.
     */
    private void updateNotification(int percentage) {
        String completedText = getString(R.string.general_completed);
        mNotifyBuilder.setContentText(percentage + "% " + completedText);
        mNotificationManager.notify(888, mNotifyBuilder.build());
    }

    @SuppressLint("NewApi")
    private void createNotificationChannel() {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_READABLE, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setShowBadge(false);
        // Registering an existing channel id again does not create a second channel.
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Sent once per run that finished without cancellation, from finishedComparison.
     */
    private void trackComparisonFinished() {
        trackEvent("finish", "comparison");
    }

    public void trackEvent(String category, String action) {
        // Events always go under the "process" group, with the given category and action.
        trackerManager.sendEvent("process", category, action);
    }
}
