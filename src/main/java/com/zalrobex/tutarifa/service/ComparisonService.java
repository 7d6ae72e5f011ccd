/*
 * Runs a tariff comparison in the background as a foreground Android service. onStartCommand
 * queues a message for a HandlerThread, and its handler calls runComparison. That method prices
 * the user's non-special calls and SMS from up to six recent billing periods against every plan
 * from Comparison.loadPlanComparision, then saves one row per plan and period, plus rows for
 * special-number calls (blocks 2 and 3) and SMS (blocks 4 and 5). Filter fields read from
 * SingletonComparisonService in onCreate are later passed to Comparison.getRowsComparative, and
 * the first contractible row with a positive saving drives a final notification. The
 * notSpecialNumberList field is shared state: the call and SMS filters rebuild it on each run, and
 * the special-price methods read it, so they must run after the filters for the same period.
 */
package com.zalrobex.tutarifa.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.models.Call;
import com.zalrobex.tutarifa.models.Comparison;
import com.zalrobex.tutarifa.models.ComparisonPeriod;
import com.zalrobex.tutarifa.models.ComparisonRow;
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.Period;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.SingletonComparisonService;
import com.zalrobex.tutarifa.models.Sms;
import com.zalrobex.tutarifa.models.SpecialNumber;
import com.zalrobex.tutarifa.models.Unit;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.notifications.NotificationCenter;
import com.zalrobex.tutarifa.task.LoadComparisonRowsAsyncTask;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.Interval;

import timber.log.Timber;

/**
 * Started, not bound: the lifecycle is onCreate (read filters, start the worker), then
 * onStartCommand (queue a run, go foreground), then the run on the worker thread, then stopSelf.
 */
public class ComparisonService extends Service {
    /**
     * The worker thread, its Looper and the handler bound to it are created in onCreate and torn
     * down in onDestroy; every comparison run executes on this thread, one message at a time.
     */
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private HandlerThread thread;

    /**
     * Filters handed to Comparison.getRowsComparative in finalizarComparativa;
     * setDefaultValuesFromConfig overwrites sIdsOperadores, lNumMegas, bolADSL, bolContratable,
     * sCobertura, filtroMinutos, filtroPermanencia and contractType, while bolPrepago and
     * reduccion keep the defaults declared here.
     */
    protected String sIdsOperadores = "";
    protected boolean bolAutonomos = false;
    protected boolean bolEmpresas = false;
    protected String lNumMegas = "100";
    protected double filtroMinutos = 0;
    protected boolean bolADSL = false;
    protected boolean bolContratable = false;
    protected boolean bolPrepago = false;
    protected boolean filtroPermanencia = false;
    protected boolean reduccion = false;
    private String contractType = "";
    protected String sCobertura = "";
    /**
     * Gate checked by finalizarComparativa before any rows are loaded; it starts true.
     */
    private boolean bolComparativaRealizada = true;

    /**
     * Phones already classified by the call and SMS filters during the current beginComparison
     * run; recreated at the start of each run and read by getPriceSpecialCallsForPeriod and
     * damePrecioSMSEspecialesPorPeriodo to choose which phones to price as special.
     */
    protected ArrayList<String> notSpecialNumberList = null;
    private static final boolean NOT_UNLIMITED_CALLS = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only through start
        // Intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Filters are read before the worker starts, so every queued run sees the same values; if
        // getMinUserMinutes returns text that is not a valid double, Double.parseDouble throws
        // here and onCreate fails.
        setDefaultValuesFromConfig();

        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block. Priority -2 is foreground priority.
        thread = new HandlerThread("ServiceStartArguments", -2);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        // Bound to the worker Looper, so handleMessage runs on the worker thread rather than the
        // main thread.
        mServiceHandler = new ServiceHandler(mServiceLooper, this);
    }

    /**
     * Static nested class that reaches the service only through a WeakReference, so messages
     * waiting in the queue do not hold a strong reference to the service instance.
     */
    private static final class ServiceHandler extends Handler {
        private final WeakReference<ComparisonService> mService;

        public ServiceHandler(final Looper looper, final ComparisonService servicio) {
            super(looper);
            mService = new WeakReference<>(servicio);
        }

        @Override
        public void handleMessage(Message msg) {
            ComparisonService service = mService.get();
            // Runs the whole comparison synchronously on the worker thread, then stops with this
            // message's start id; stopSelf(int) stops the service only when that id is the latest
            // one received, so a later start request keeps it alive for its own queued run.
            service.runComparison();
            service.stopSelf(msg.arg1);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        /* For each start request, send a message to start a job and deliver the
           start ID so we know which request we're stopping when we finish the job */
        Message msg = mServiceHandler.obtainMessage();
        // The start id travels in arg1 so that handleMessage can hand it to stopSelf.
        msg.arg1 = startId;
        // Each start request queues one full comparison, and the single worker thread runs them
        // one after another, never at the same time.
        mServiceHandler.sendMessage(msg);

        // Moves the service to the foreground with silent notification 888, the same id that
        // updateNotification reuses for progress and that finalizarComparativa and onDestroy
        // cancel.
        startForeground(888,
                NotificationCenter.with(getApplicationContext())
                        .title(R.string.general_comparison_of_plan)
                        .id(888)
                        .silenceIt()
                        .getNotification());

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    /**
     * Copies the user's comparison filters from the SingletonComparisonService instance into this
     * service's fields; CleanSingletonComparisonService is called before any of the getters are
     * read.
     */
    private void setDefaultValuesFromConfig() {

        SingletonComparisonService.getInstance().CleanSingletonComparisonService();

        sIdsOperadores = SingletonComparisonService.getInstance().getCarriers();
        lNumMegas = SingletonComparisonService.getInstance().getMinUserData();
        bolADSL = SingletonComparisonService.getInstance().isOnlyWithADSL();
        bolContratable = SingletonComparisonService.getInstance().isContrataibleWithWeplan();
        sCobertura = SingletonComparisonService.getInstance().getCoverages();
        filtroMinutos = Double.parseDouble(SingletonComparisonService.getInstance().getMinUserMinutes());
        filtroPermanencia = SingletonComparisonService.getInstance().isWithoutPermanence();
        contractType = SingletonComparisonService.getInstance().getTypeContract();
    }

    /**
     * beginComparison saves its rows with Comparison.saveBatch before finalizarComparativa asks
     * Comparison.getRowsComparative for the ranking, so the two calls must keep this order.
     */
    private void runComparison() {
        beginComparison();

        finalizarComparativa();
    }

    /**
     * Calcula el consumo mensual en cada periodo (los de facturación) para todas las tarifas
     */
    protected void beginComparison() {
        Timber.d("beginComparison");
        // Reset on every run so that phone classifications from an earlier run are not reused.
        notSpecialNumberList = new ArrayList<>();

        try {
            // Country code as text, passed to SpecialNumber.findPhone for prefix matching.
            String countryRegion = String.valueOf(Country.getCurrent().getCountryCode());
            // Declared outside the period loop: they are set only when a period's block 2 and 4
            // rows are computed, so when those rows already exist the minimum-consumption test
            // below uses the value from the previously processed period, or 0.
            double dPrecioTipoBloque2 = 0;
            double dPrecioTipoBloque4 = 0;
            ArrayList<ComparisonPeriod> allPeriods = new ArrayList<ComparisonPeriod>();
            // lastDateCall holds Call.getFirstCallDate(), the lower bound for how far back periods
            // are built; a value of 0 or less leaves the calendar at now, so only today's period
            // is built.
            long lastDateCall = Call.getFirstCallDate();
            Calendar cToday = Calendar.getInstance();
            cToday.set(Calendar.HOUR_OF_DAY, 0);
            cToday.set(Calendar.MINUTE, 0);
            cToday.set(Calendar.SECOND, 0);
            cToday.set(Calendar.MILLISECOND, 0);
            Calendar calendarLastDateCall = Calendar.getInstance();
            if (lastDateCall > 0) {
                calendarLastDateCall.setTimeInMillis(lastDateCall);
            }
            // Truncated to midnight like cToday, so the compareTo checks below compare whole days.
            calendarLastDateCall.set(Calendar.HOUR_OF_DAY, 0);
            calendarLastDateCall.set(Calendar.MINUTE, 0);
            calendarLastDateCall.set(Calendar.SECOND, 0);
            calendarLastDateCall.set(Calendar.MILLISECOND, 0);
            Calendar cInicioFact = Calendar.getInstance();
            cInicioFact.set(Calendar.HOUR_OF_DAY, 0);
            cInicioFact.set(Calendar.MINUTE, 0);
            cInicioFact.set(Calendar.SECOND, 0);
            cInicioFact.set(Calendar.MILLISECOND, 0);
            int billingDay = RelationLinePlan.getCurrent().getBillingDay();
            // cInicioFact becomes the end of the current billing period, which is the next billing
            // day on or after today. Example: with billingDay 10, today 15 March gives 10 April,
            // today 5 March gives 10 March, and today 10 March stays at 10 March.
            if (cInicioFact.get(Calendar.DAY_OF_MONTH) > billingDay) {
                cInicioFact.add(Calendar.MONTH, 1);
            }
            cInicioFact.set(Calendar.DAY_OF_MONTH, billingDay);


            // cAux trails cInicioFact by one month and marks the start of the same period, for
            // example 10 March for a period ending 10 April.
            Calendar cAux = Calendar.getInstance();
            cAux.setTimeInMillis(cInicioFact.getTimeInMillis());
            cAux.add(Calendar.MONTH, -1);
            // Walks back one billing month at a time, newest first, while the period end is not
            // before the first call day, keeping at most six periods. Each start is clipped to the
            // first call day and each end to today. Example: today 15 March, billingDay 10 and
            // first call 20 January give 10 Mar–15 Mar, 10 Feb–10 Mar and 20 Jan–10 Feb, then the
            // loop stops because 10 January is before 20 January.
            while (cInicioFact.compareTo(calendarLastDateCall) >= 0 && allPeriods.size() < 6) {
                ComparisonPeriod oPeriodo = new ComparisonPeriod();
                if (calendarLastDateCall.compareTo(cAux) >= 0) {
                    oPeriodo.setDateFrom(calendarLastDateCall.getTimeInMillis());
                } else {
                    oPeriodo.setDateFrom(cAux.getTimeInMillis());
                }
                if (cInicioFact.compareTo(cToday) >= 0) {
                    oPeriodo.setDateTo(cToday.getTimeInMillis());
                } else {
                    oPeriodo.setDateTo(cInicioFact.getTimeInMillis());
                }

                //Los periodos de menos de 30 días son provisionales
                if ((oPeriodo.getDateTo() - oPeriodo.getDateFrom()) / (1000 * 60 * 60 * 24) < 30) {
                    oPeriodo.setProvisional(true);
                }
                allPeriods.add(oPeriodo);
                cInicioFact.add(Calendar.MONTH, -1);
                cAux.add(Calendar.MONTH, -1);
            }

            // Fallback for when the loop added nothing, so at least one provisional period, from
            // the first call day to today, reaches the pricing below.
            if (allPeriods.size() == 0) {
                ComparisonPeriod oPeriodo = new ComparisonPeriod();
                oPeriodo.setDateFrom(calendarLastDateCall.getTimeInMillis());
                oPeriodo.setDateTo(cToday.getTimeInMillis());
                oPeriodo.setProvisional(true);
                allPeriods.add(oPeriodo);
            }

            //Quitamos el periodo provisional si tenemos uno previo
            if (allPeriods.size() > 1 && allPeriods.get(0).isProvisional() && !allPeriods.get(1).isProvisional()) {
                allPeriods.remove(0);
            }
            int iTotalPeriodos = allPeriods.size();
            if (allPeriods != null && iTotalPeriodos > 0) {

                List<Comparison> resultsToInsert = new ArrayList<>();

                // Every plan to compare; one block-1 Comparison per plan and period is produced
                // below.
                List<Plan> plans = Comparison.loadPlanComparision();
                int iTotalTarifas = plans.size();
                int iProgreso = 0;

                // Special-number prefixes are loaded once and reused for every call and SMS lookup
                // in all periods.
                List<SpecialNumber> prefixes = SpecialNumber.loadPrefix();


                // Start day of the stored current billing period, or 1 when there is none; it is
                // compared with billingDay to detect a changed billing day.
                int dayInitBillingComp = 1;
                Interval intervalBillingPeriod = RelationLinePlan.getCurrentBillingPeriod();
                if (intervalBillingPeriod != null) {
                    dayInitBillingComp = intervalBillingPeriod.getStart().getDayOfMonth();
                }
                // billingDay came from RelationLinePlan.getCurrent(), so a mismatch means the
                // stored billing period starts on another day; the line plan is refreshed, given
                // the new day and saved before the table is cleared.
                if (dayInitBillingComp != billingDay) {
                    RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
                    if (relationLinePlan != null) {
                        relationLinePlan.refresh();
                        relationLinePlan.setBillingDay(billingDay);
                        relationLinePlan.save();
                    }
                    //Si el periodo anterior es diferente, es porque ha cambiado el día de facturación y hay que borrar todas las
                    //comparativas anteriores
                    Comparison.clearTable();
                } else {
                    //Borrar todas las comparaciones desde la fecha del último periodo
                    Comparison.clearTableFromPeriod(allPeriods.get(allPeriods.size() - 1).getDateFrom());
                    //Borrar tarifas provisionales
                    Comparison.clearProvisionalPlans();
                }


                // Working variables reused across periods and plans; the per-plan ones are reset
                // at the top of the plan loop, and giRegistrosComparativa sums the calls and SMS
                // of every period for the preference stored at the end.
                List<Call> calls = null;

                int iTotalSMS = 0;
                double dConsumoTotal;
                double dCuota;
                double dConsumoMin;
                double dConsumoDatos = 0;
                List<Limit> callsLimit = null;
                List<Limit> smsLimit = null;
                int iTotalLimites;
                int iTotalLimitesSMS;
                int iTotalLlamadas;
                double[] lSegundosLimite;
                double[] lSegundosSobrantes;
                double[] lContSegundos;
                int[] iContLlamadas;
                int[] iContSMS;
                double dPrecioLlamadas = 0;
                double dPrecioSMS = 0;
                int giRegistrosComparativa = 0;

                // Oldest period first, since index 0 is the newest.
                for (int i = iTotalPeriodos - 1; i >= 0; i--) {
                    Timber.d("Comparando periodo %s", i);

                    iTotalLlamadas = 0;
                    // Whole days by integer division; used below to scale the consumption of short
                    // periods up to 28 days.
                    long daysInPeriod = (allPeriods.get(i).getDateTo() - allPeriods.get(i).getDateFrom()) / (1000 * 60 * 60 * 24);
                    Timber.d("Periodo con %s días", daysInPeriod);
                    //Recuperamos los precios de las llamadas y sms especiales por periodo para las tarifas sin minimo garantizado
                    List<Unit> units = Unit.getUnitsByBillingPeriodSortedByDatetime(allPeriods.get(i).getDateFrom(), allPeriods.get(i).getDateTo());
                    // Calls that are not special, or that are special but count toward limits;
                    // this call also records their phones in notSpecialNumberList, which
                    // getPriceSpecialCallsForPeriod reads next, so the two calls must keep this
                    // order.
                    calls = dameLlamadasMenosEspecialesCTPNo(allPeriods.get(i).getDateFrom(), allPeriods.get(i).getDateTo(), prefixes, countryRegion);
                    if (calls != null) {
                        iTotalLlamadas = calls.size();
                        giRegistrosComparativa += iTotalLlamadas;
                    }

                    // Failures while pricing special calls are printed, and the period continues
                    // without its block 2 and 3 rows; the SMS block further down has no inner
                    // catch, so an exception there reaches the outer catch and ends the run before
                    // saveBatch.
                    try {
                        // The block 2 and 3 rows are built only when none exist yet for this
                        // period with plan id 0.
                        if (!Comparison.existComparisonForBlockTypeAndDate("2,3", allPeriods.get(i).getDateFrom(), allPeriods.get(i).getDateTo(), 0)) {
                            double[] dPrecios = getPriceSpecialCallsForPeriod(allPeriods.get(i).getDateFrom(), allPeriods.get(i).getDateTo(), prefixes, countryRegion);

                            // Divided by 100, the same scaling later applied to
                            // servicesConsumption before it is added to the quota; index 0
                            // (special calls not counting toward the minimum consumption) becomes
                            // block 2, and index 1 becomes block 3.
                            dPrecioTipoBloque2 = dPrecios[0] / 100;
                            Comparison comparison = new Comparison.Builder()
                                    .blockType(2)
                                    .periodFrom(allPeriods.get(i).getDateFrom())
                                    .periodTo(allPeriods.get(i).getDateTo())
                                    .periodProvisional(allPeriods.get(i).provisional())
                                    .consumption(dPrecioTipoBloque2)
                                    .build();
                            resultsToInsert.add(comparison);
                            comparison = new Comparison.Builder()
                                    .blockType(3)
                                    .periodFrom(allPeriods.get(i).getDateFrom())
                                    .periodTo(allPeriods.get(i).getDateTo())
                                    .periodProvisional(allPeriods.get(i).provisional())
                                    .consumption(dPrecios[1] / 100)
                                    .build();
                            resultsToInsert.add(comparison);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The same filtering for SMS, also adding phones to notSpecialNumberList
                    // before damePrecioSMSEspecialesPorPeriodo reads it; iTotalSMS is updated only
                    // when the list is non-null, and the SMS loop below checks oSMSs for null
                    // itself.
                    List<Sms> oSMSs = getSmsLowerEspecialCTPNo(allPeriods.get(i).getDateFrom(), allPeriods.get(i).getDateTo(), prefixes, countryRegion);
                    if (oSMSs != null) {
                        iTotalSMS = oSMSs.size();
                        giRegistrosComparativa += iTotalSMS;
                    }

                    // SMS counterpart of blocks 2 and 3: index 0 becomes block 4 and index 1
                    // becomes block 5, both divided by 100.
                    if (!Comparison.existComparisonForTypeBloqueAndDate("4,5", allPeriods.get(i).getDateFrom(), allPeriods.get(i).getDateTo(), 0)) {
                        double[] daPrecios = damePrecioSMSEspecialesPorPeriodo(allPeriods.get(i).getDateFrom(), allPeriods.get(i).getDateTo(), prefixes, countryRegion);
                        dPrecioTipoBloque4 = daPrecios[0] / 100;
                        Comparison comparison = new Comparison.Builder()
                                .blockType(4)
                                .periodFrom(allPeriods.get(i).getDateFrom())
                                .periodTo(allPeriods.get(i).getDateTo())
                                .periodProvisional(allPeriods.get(i).provisional())
                                .consumption(dPrecioTipoBloque4)
                                .build();
                        resultsToInsert.add(comparison);
                        comparison = new Comparison.Builder()
                                .blockType(5)
                                .periodFrom(allPeriods.get(i).getDateFrom())
                                .periodTo(allPeriods.get(i).getDateTo())
                                .periodProvisional(allPeriods.get(i).provisional())
                                .consumption(daPrecios[1] / 100)
                                .build();
                        resultsToInsert.add(comparison);
                    }


                    // Each plan is priced for this period unless its block-1 row already exists;
                    // the call, SMS and data totals restart at zero for every plan.
                    for (int j = 0; j < iTotalTarifas; j++) {
                        List<Limit> oLimitesMB = null;
                        dConsumoDatos = 0;
                        dPrecioSMS = 0;
                        dPrecioLlamadas = 0;
                        dCuota = plans.get(j).getQuota();
                        dConsumoMin = plans.get(j).getMinimumConsumption();
                        Timber.d("Comparando tarifa %s", j);
                        if (!Comparison.existComparisonForTypeBloqueAndDate("1", allPeriods.get(i).getDateFrom(), allPeriods.get(i).getDateTo(), plans.get(j).getId())) {

                            //Comprobamos si algún limite es de unidades compartidas
                            List<Limit> sharedUnitsLimits = Limit.getLimitPlan(7, plans.get(j).getId(), "id_carrier_to desc");
                            if (sharedUnitsLimits != null && sharedUnitsLimits.size() > 0) {
                                //Cada limite compartido consume sus unidades con las llamadas y SMS del periodo; lo que lo supera se tarifica
                                for (Limit sharedUnitLimit : sharedUnitsLimits) {
                                    double unitsSpent = 0;
                                    // unitsSpent restarts for each shared limit, so every limit
                                    // counts all matching units of the period on its own.
                                    for (Unit unit : units) {
                                        if (unit instanceof Call) {
                                            if (Utils.checkCarrierTo(((Call) unit).getPhone(), ((Call) unit).getCountryCode(), sharedUnitLimit.getCarrierTo().getId())) {
                                                double minutes = 0;
                                                // Minutes for the allowance are the block-rounded
                                                // duration when the limit has blocks, otherwise the
                                                // real duration; both are seconds divided by 60, so
                                                // 90 s counts as 1.5 minutes.
                                                if (sharedUnitLimit.hasBlocks()) {
                                                    minutes = ((double) ((Call) unit).getDurationBlockRounded(sharedUnitLimit) / 60);
                                                } else {
                                                    minutes = (double) ((Call) unit).getDurationReal() / 60;
                                                }
                                                // The unit that crosses the allowance is billed in
                                                // full, not just the excess, and every later
                                                // matching unit is billed too. Example: with 100
                                                // units and 95 spent, a 10-minute call gives 105 >
                                                // 100, so it costs setup plus 10 times the minute
                                                // price, and unitsSpent becomes 105.
                                                if (unitsSpent + minutes > sharedUnitLimit.getDestinations()) {
                                                    //Hora de tarificar la llamada
                                                    List<Limit> callPrices = Limit.getLimitPlan(4, plans.get(j).getId(), "id_carrier_to desc");
                                                    boolean callBilled = false;
                                                    // The first type-4 limit whose destination carrier
                                                    // matches sets the call price; a call that matches
                                                    // none adds nothing.
                                                    for (int index = 0, totalPrices = callPrices.size(); index < totalPrices && !callBilled; index++) {
                                                        if (Utils.checkCarrierTo(((Call) unit).getPhone(), ((Call) unit).getCountryCode(), callPrices.get(index).getCarrierTo().getId())) {
                                                            ((Call) unit).setPrice(callPrices.get(index).getPriceCallSetup() + (callPrices.get(index).getPriceMinute() * minutes));
                                                            dPrecioLlamadas += ((Call) unit).getPrice();
                                                            callBilled = true;
                                                        }
                                                    }
                                                }
                                                unitsSpent += minutes;
                                            }
                                        } else if (unit instanceof Sms) {
                                            if (Utils.checkCarrierTo(((Sms) unit).getPhone(), ((Sms) unit).getCountryCode(), sharedUnitLimit.getCarrierTo().getId())) {
                                                // Each SMS counts as one unit; with 100 units, the
                                                // 101st matching SMS and every one after it are
                                                // billed at the first matching type-5 limit's SMS
                                                // price.
                                                if (1 + unitsSpent > sharedUnitLimit.getDestinations()) {
                                                    //Hora de tarificar el SMS
                                                    List<Limit> smsPrices = Limit.getLimitPlan(5, plans.get(j).getId(), "id_carrier_to desc");
                                                    boolean smsBilled = false;
                                                    for (int index = 0, totalPrices = smsPrices.size(); index < totalPrices && !smsBilled; index++) {
                                                        if (Utils.checkCarrierTo(((Sms) unit).getPhone(), ((Sms) unit).getCountryCode(), smsPrices.get(index).getCarrierTo().getId())) {
                                                            ((Sms) unit).setPrice(smsPrices.get(index).getPriceSms());
                                                            dPrecioSMS += ((Sms) unit).getPrice();
                                                            smsBilled = true;
                                                        }
                                                    }
                                                }
                                                unitsSpent += 1;
                                            }
                                        }
                                    }
                                }
                                //unidades compartidas si tiene mb adicionales los tarificamos
                                oLimitesMB = Limit.getLimitPlan(3, plans.get(j).getId(), "");
                                if (oLimitesMB != null && oLimitesMB.size() == 1) {
                                    dConsumoDatos = oLimitesMB.get(0).getPriceMb();
                                }

                            } else {
                                //Limites de contratos normales
                                callsLimit = Limit.getLimitsCallsPlan(plans.get(j).getId(), "type,_id");
                                smsLimit = Limit.getLimitsSmsPlan(plans.get(j).getId(), "type");

                                iTotalLimites = callsLimit.size();
                                iTotalLimitesSMS = smsLimit.size();
                                // Per-limit counters, zeroed for each plan: seconds used, calls
                                // used, seconds the current call fits into, and seconds left over
                                // once a limit runs out.
                                lSegundosLimite = new double[iTotalLimites];
                                lSegundosSobrantes = new double[iTotalLimites];
                                lContSegundos = new double[iTotalLimites];
                                iContLlamadas = new int[iTotalLimites];
                                iContSMS = new int[iTotalLimitesSMS];
                                boolean bolLlamadaTarificada;
                                boolean bolSMSTarificado;
                                String sFechaAnterior;


                                //Recorremos las llamadas y las asignamos a cada limite
                                for (int k = 0; k < iTotalLlamadas; k++) {
                                    bolLlamadaTarificada = false;
                                    // sFechaAnterior is cleared for every call and updated as
                                    // type-1 limits are checked; it drives the daily counter
                                    // reset.
                                    sFechaAnterior = "";
                                    int iContLimites2 = 0;
                                    for (int iContLimites = 0; iContLimites < iTotalLimites && !bolLlamadaTarificada; iContLimites++) {
                                        boolean bolLlamadaTarificada2 = false;
                                        // iContLimites2 ends up one past the current limit, so the
                                        // overflow search below starts at the next limit.
                                        iContLimites2++;
                                        // Limit ids 275 and 276 skip the time-window and carrier
                                        // checks and use fixed tiered formulas on the billing
                                        // duration. Example for 275: 150 s falls in the 180 s
                                        // tier, giving 150/60*2+15 = 20; 400 s is above 300 s,
                                        // giving 400/60*4.6+15 ≈ 45.67.
                                        if (callsLimit.get(iContLimites).getId() == 275) {
                                            if (calls.get(k).getDurationBilling() <= 60) {
                                                calls.get(k).setPrice(15);
                                            } else if (calls.get(k).getDurationBilling() <= 120) {
                                                calls.get(k).setPrice(calls.get(k).getDurationBilling() / 60.0 * 1 + 15);
                                            } else if (calls.get(k).getDurationBilling() <= 180) {
                                                calls.get(k).setPrice(calls.get(k).getDurationBilling() / 60.0 * 2 + 15);
                                            } else if (calls.get(k).getDurationBilling() <= 240) {
                                                calls.get(k).setPrice(calls.get(k).getDurationBilling() / 60.0 * 3 + 15);
                                            } else if (calls.get(k).getDurationBilling() <= 300) {
                                                calls.get(k).setPrice(calls.get(k).getDurationBilling() / 60.0 * 4 + 15);
                                            } else {
                                                calls.get(k).setPrice(calls.get(k).getDurationBilling() / 60.0 * 4.6 + 15);
                                            }
                                            dPrecioLlamadas += calls.get(k).getPrice();
                                            bolLlamadaTarificada = true;
                                        } else if (callsLimit.get(iContLimites).getId() == 276) {
                                            if (calls.get(k).getDurationBilling() <= 60) {
                                                calls.get(k).setPrice(15);
                                            } else if (calls.get(k).getDurationBilling() <= 120) {
                                                calls.get(k).setPrice(calls.get(k).getDurationBilling() / 60.0 * 0.5 + 15);
                                            } else if (calls.get(k).getDurationBilling() <= 180) {
                                                calls.get(k).setPrice(calls.get(k).getDurationBilling() / 60.0 * 1 + 15);
                                            } else {
                                                calls.get(k).setPrice(calls.get(k).getDurationBilling() / 60.0 * 2 + 15);
                                            }

                                            dPrecioLlamadas += calls.get(k).getPrice();
                                            bolLlamadaTarificada = true;
                                        } else if (calls != null && llamadaDentroLimite(calls.get(k), (callsLimit.get(iContLimites).getPeriods()))) {
                                            long callDurationBilling = 0;
                                            // Seconds billed are rounded up to the limit's blocks
                                            // when it has any, otherwise the real duration is
                                            // used.
                                            if (callsLimit.get(iContLimites).hasBlocks()) {
                                                callDurationBilling = calls.get(k).getDurationBlockRounded(callsLimit.get(iContLimites));
                                            } else {
                                                callDurationBilling = calls.get(k).getDurationReal();
                                            }
                                            if (callsLimit.get(iContLimites).getType() == 1) {
                                                // Counters reset on every call for periodicity 3,
                                                // and for periodicity 1 whenever the call's date
                                                // differs from sFechaAnterior; other periodicities
                                                // accumulate over the whole period.
                                                if ((callsLimit.get(iContLimites).getPeriodicity() == 1 && !TextUtils.equals(calls.get(k).getDateStartWithoutTime(), sFechaAnterior))
                                                        || callsLimit.get(iContLimites).getPeriodicity() == 3) {
                                                    lContSegundos[iContLimites] = 0;
                                                    iContLlamadas[iContLimites] = 0;
                                                }
                                                sFechaAnterior = calls.get(k).getDateStartWithoutTime();
                                                // The limit still has room when it is unlimited, or
                                                // when both its minute cap and its call cap (0
                                                // meaning no cap) have something left. Example: 100
                                                // minutes with 6000 s already used leaves nothing,
                                                // so the call moves on to the next limit.
                                                if ((callsLimit.get(iContLimites).isUnlimited() || (callsLimit.get(iContLimites).getMinutes() == 0 || (callsLimit.get(iContLimites).getMinutes() > 0 && (callsLimit.get(iContLimites).getMinutes() * 60) - lContSegundos[iContLimites] > 0))
                                                        && (callsLimit.get(iContLimites).getCalls() == 0 || (callsLimit.get(iContLimites).getCalls() > 0 && callsLimit.get(iContLimites).getCalls() - iContLlamadas[iContLimites] > 0)))) {
                                                    if (Utils.checkCarrierTo(calls.get(k).getPhone(), calls.get(k).getCountryCode(), callsLimit.get(iContLimites).getCarrierTo().getId())) {

                                                        iContLlamadas[iContLimites] += 1;
                                                        // The call fits whole only when the remaining
                                                        // seconds exceed its duration, so a call of exactly
                                                        // the remaining seconds takes the else branch.
                                                        // Example: 100 minutes, 5000 s used and a 300 s call
                                                        // give 1000 > 300, so the counter becomes 5300 s and
                                                        // the price is setup plus the minute price times 5.
                                                        if (callsLimit.get(iContLimites).isUnlimited() || (callsLimit.get(iContLimites).getMinutes() * 60) - lContSegundos[iContLimites] > callDurationBilling) {
                                                            lContSegundos[iContLimites] += callDurationBilling;
                                                            lSegundosLimite[iContLimites] = callDurationBilling;
                                                            calls.get(k).setPrice(callsLimit.get(iContLimites).getPriceCallSetup() + callsLimit.get(iContLimites).getPriceMinute() * (lSegundosLimite[iContLimites] / 60));
                                                            dPrecioLlamadas += calls.get(k).getPrice();
                                                        } else {
                                                            // Partial fit: only the remaining seconds are priced
                                                            // and the rest is kept as leftover. Example: a 6000
                                                            // s cap, 5900 s used and a 300 s call give 100 s
                                                            // priced, 200 s left over and the counter capped at
                                                            // 6000. This branch sets the call price without
                                                            // adding it to dPrecioLlamadas.
                                                            lSegundosLimite[iContLimites] = (callsLimit.get(iContLimites).getMinutes() * 60) - lContSegundos[iContLimites];
                                                            lSegundosSobrantes[iContLimites] = callDurationBilling - lSegundosLimite[iContLimites];
                                                            lContSegundos[iContLimites] = callsLimit.get(iContLimites).getMinutes() * 60;
                                                            calls.get(k).setPrice(callsLimit.get(iContLimites).getPriceCallSetup() + callsLimit.get(iContLimites).getPriceMinute() * (lSegundosLimite[iContLimites] / 60));
                                                        }
                                                        bolLlamadaTarificada = true;
                                                    }
                                                }

                                            } else if (calls.get(k).isCallFavorite(plans.get(j).getId())) {
                                                //Consumo sobre llamada favorito
                                                calls.get(k).setPrice(calls.get(k).getFavoriteCall().getPriceCallSetup() + (calls.get(k).getFavoriteCall().getPriceMinute() * (callDurationBilling / 60.0)));
                                                // For limits other than type 1 whose window the call
                                                // falls in, a favourite number of this plan is
                                                // checked first, then a special number, and only
                                                // then the limit's own price with a carrier match.
                                                dPrecioLlamadas += calls.get(k).getPrice();
                                                bolLlamadaTarificada = true;
                                            } else if (calls.get(k).getCallIsEspecial(prefixes)) {
                                                //Llamada especial
                                                calls.get(k).setPrice(calls.get(k).getSpecialNumber().getPriceCallSetup() + (calls.get(k).getSpecialNumber().getPriceMinute() * (callDurationBilling / 60.0)));
                                                dPrecioLlamadas += calls.get(k).getPrice();
                                                bolLlamadaTarificada = true;
                                            } else {
                                                //Sin limite ni favorito: tarificamos con el precio del limite si coincide el operador destino
                                                if (Utils.checkCarrierTo(calls.get(k).getPhone(), calls.get(k).getCountryCode(), callsLimit.get(iContLimites).getCarrierTo().getId())) {
                                                    calls.get(k).setPrice(callsLimit.get(iContLimites).getPriceCallSetup() + (callsLimit.get(iContLimites).getPriceMinute() * (callDurationBilling / 60.0)));
                                                    dPrecioLlamadas += calls.get(k).getPrice();
                                                    bolLlamadaTarificada = true;
                                                }
                                            }


                                            // Runs only when the partial-fit case left seconds
                                            // over; a following type-4 limit in its time window
                                            // prices the leftover at its minute rate, or a
                                            // following type-1 limit with room absorbs it.
                                            // Example: 200 s left over at a minute price of 3 adds
                                            // 200/60*3 = 10 to the call.
                                            if (lSegundosSobrantes[iContLimites] > 0) {
                                                //Recorremos solo los limites restantes desde el iContLimites, ya que los anteriores estaban agotados,
                                                //pues siempre colocamos los tipo 4 al final
                                                for (; iContLimites2 < iTotalLimites && !bolLlamadaTarificada2; iContLimites2++) {
                                                    // This step adds the whole accumulated call price to
                                                    // dPrecioLlamadas, which also covers the part priced
                                                    // in the partial-fit branch.
                                                    if (callsLimit.get(iContLimites2).getType() == 4) {
                                                        if (llamadaDentroLimite(calls.get(k), (callsLimit.get(iContLimites2).getPeriods()))) {
                                                            calls.get(k).setPrice(calls.get(k).getPrice() + callsLimit.get(iContLimites2).getPriceMinute() * (lSegundosSobrantes[iContLimites] / 60));
                                                            dPrecioLlamadas += calls.get(k).getPrice();
                                                            lSegundosSobrantes[iContLimites] = 0;
                                                            bolLlamadaTarificada = true;
                                                            bolLlamadaTarificada2 = true;

                                                        }
                                                    } else if (callsLimit.get(iContLimites2).getType() == 1) {
                                                        // Same reset and room rules as the first type-1
                                                        // check, applied to the counters of the later limit.
                                                        if ((callsLimit.get(iContLimites2).getPeriodicity() == 1 && !TextUtils.equals(calls.get(k).getDateStartWithoutTime(), sFechaAnterior))
                                                                || callsLimit.get(iContLimites2).getPeriodicity() == 3) {
                                                            lContSegundos[iContLimites2] = 0;
                                                            iContLlamadas[iContLimites2] = 0;
                                                        }
                                                        sFechaAnterior = calls.get(k).getDateStartWithoutTime();
                                                        if ((callsLimit.get(iContLimites).isUnlimited() || (callsLimit.get(iContLimites2).getMinutes() == 0 || (callsLimit.get(iContLimites2).getMinutes() > 0 && (callsLimit.get(iContLimites2).getMinutes() * 60) - lContSegundos[iContLimites2] > 0))
                                                                && (callsLimit.get(iContLimites2).getCalls() == 0 || (callsLimit.get(iContLimites2).getCalls() > 0 && callsLimit.get(iContLimites2).getCalls() - iContLlamadas[iContLimites2] > 0)))) {
                                                            if (Utils.checkCarrierTo(calls.get(k).getPhone(), calls.get(k).getCountryCode(), callsLimit.get(iContLimites2).getCarrierTo().getId())) {

                                                                iContLlamadas[iContLimites2] += 1;
                                                                if (callsLimit.get(iContLimites).isUnlimited() || (callsLimit.get(iContLimites2).getMinutes() * 60) - lContSegundos[iContLimites2] > callDurationBilling) {
                                                                    lContSegundos[iContLimites2] += callDurationBilling;
                                                                    lSegundosLimite[iContLimites2] = callDurationBilling;
                                                                    calls.get(k).setPrice(calls.get(k).getPrice() + callsLimit.get(iContLimites2).getPriceMinute() * (lSegundosLimite[iContLimites2] / 60));
                                                                    dPrecioLlamadas += calls.get(k).getPrice();
                                                                } else {
                                                                    lSegundosLimite[iContLimites2] = (callsLimit.get(iContLimites2).getMinutes() * 60) - lContSegundos[iContLimites2];
                                                                    lSegundosSobrantes[iContLimites] = callDurationBilling - lSegundosLimite[iContLimites2];
                                                                    lContSegundos[iContLimites2] = callsLimit.get(iContLimites2).getMinutes() * 60;
                                                                    calls.get(k).setPrice(calls.get(k).getPrice() + callsLimit.get(iContLimites2).getPriceMinute() * (lSegundosLimite[iContLimites2] / 60));
                                                                }
                                                                lSegundosSobrantes[iContLimites] = 0;
                                                                bolLlamadaTarificada = true;
                                                                bolLlamadaTarificada2 = true;
                                                            }
                                                        }
                                                    }

                                                }
                                            }

                                        }
                                    }
                                }


                                //Recorremos los SMS y se los asignamos a los limites
                                for (int k = 0; k < iTotalSMS; k++) {
                                    bolSMSTarificado = false;
                                    sFechaAnterior = "";
                                    for (int iContLimites = 0; iContLimites < iTotalLimitesSMS && !bolSMSTarificado; iContLimites++) {

                                        if (oSMSs != null && smsDentroLimite(oSMSs.get(k), (smsLimit.get(iContLimites).getPeriods()))) {
                                            // Type 2 works like the type-1 call check: counters
                                            // reset by periodicity, a cap of 0 means no cap, and
                                            // the first limit with room and a matching carrier
                                            // sets the SMS price; this branch does not add to
                                            // dPrecioSMS.
                                            if (smsLimit.get(iContLimites).getType() == 2) {
                                                if ((smsLimit.get(iContLimites).getPeriodicity() == 1 && !TextUtils.equals(oSMSs.get(k).getDateStartWithoutTime(), sFechaAnterior))
                                                        || smsLimit.get(iContLimites).getPeriodicity() == 3) {
                                                    lContSegundos[iContLimites] = 0;
                                                    iContSMS[iContLimites] = 0;
                                                }
                                                sFechaAnterior = oSMSs.get(k).getDateStartWithoutTime();
                                                // Example: a cap of 50 with 50 SMS already counted
                                                // leaves no room, so the SMS moves on to the next
                                                // limit.
                                                if ((smsLimit.get(iContLimites).isUnlimited() || smsLimit.get(iContLimites).getSms() == 0 || (smsLimit.get(iContLimites).getSms() > 0 && smsLimit.get(iContLimites).getSms() - iContSMS[iContLimites] > 0))) {

                                                    if (Utils.checkCarrierTo(oSMSs.get(k).getPhone(), oSMSs.get(k).getCountryCode(), smsLimit.get(iContLimites).getCarrierTo().getId())) {
                                                        iContSMS[iContLimites] += 1;
                                                        oSMSs.get(k).setPrice(smsLimit.get(iContLimites).getPriceSms());
                                                        bolSMSTarificado = true;
                                                    }
                                                }

                                            } else if (oSMSs.get(k).isSmsFavorite(plans.get(j).getId())) {
                                                //Consumo sobre SMS favorito
                                                oSMSs.get(k).setPrice(oSMSs.get(k).getFavoriteSms().getPriceSms());
                                                // As with calls, favourite and then special SMS are
                                                // priced before the limit's own price is tried.
                                                dPrecioSMS += oSMSs.get(k).getPrice();
                                                bolSMSTarificado = true;
                                            } else if (oSMSs.get(k).isSmsSpecial(prefixes)) {
                                                //SMS especial
                                                oSMSs.get(k).setPrice(oSMSs.get(k).getSpecialSms().getPriceSmsMo());
                                                dPrecioSMS += oSMSs.get(k).getPrice();
                                                bolSMSTarificado = true;
                                            } else {
                                                //Sin limite ni favorito: tarificamos con el precio del limite si coincide el operador destino
                                                if (Utils.checkCarrierTo(oSMSs.get(k).getPhone(), oSMSs.get(k).getCountryCode(), smsLimit.get(iContLimites).getCarrierTo().getId())) {
                                                    oSMSs.get(k).setPrice(smsLimit.get(iContLimites).getPriceSms());
                                                    dPrecioSMS += oSMSs.get(k).getPrice();
                                                    bolSMSTarificado = true;
                                                }
                                            }

                                        }

                                    }
                                }


                                //Calculamos el precio de cada limite megas
                                oLimitesMB = Limit.getLimitPlan(3, plans.get(j).getId(), "");
                                if (oLimitesMB != null) {
                                    if (oLimitesMB.size() == 1) {
                                        dConsumoDatos = oLimitesMB.get(0).getPriceMb();
                                    }
                                }
                            }


                            // Sum of calls, SMS and data, still before the division by 100.
                            double servicesConsumption = dPrecioLlamadas + dPrecioSMS + dConsumoDatos;

                            // Periods shorter than 28 days are scaled up to a 28-day month: a
                            // 7-day period multiplies by 28/7 = 4, turning 250 into 1000. The cast
                            // makes the division floating point.
                            if (daysInPeriod < 28) {
                                float multiplier = (float) 28/daysInPeriod;
                                servicesConsumption = servicesConsumption * multiplier;
                            }

                            //Si el minimo de la tarifa es mayor que todos los servicios consumidos, entonces el minimo es lo consumido
                            if (servicesConsumption / 100 + dPrecioTipoBloque2 + dPrecioTipoBloque4 + dCuota > dConsumoMin) {
                                dConsumoTotal = servicesConsumption / 100 + dCuota;
                            } else {
                                dConsumoTotal = dConsumoMin;
                            }

                            // One block-1 row per plan and period, keyed by the plan id.
                            Comparison comparison = new Comparison.Builder()
                                    .blockType(1)
                                    .codeTar(plans.get(j).getId())
                                    .periodFrom(allPeriods.get(i).getDateFrom())
                                    .periodTo(allPeriods.get(i).getDateTo())
                                    .periodProvisional(allPeriods.get(i).provisional())
                                    .consumption(dConsumoTotal)
                                    .build();
                            resultsToInsert.add(comparison);
                        }

                        Utils.cleanLimitsArray(callsLimit);
                        Utils.cleanLimitsArray(smsLimit);
                        Utils.cleanLimitsArray(oLimitesMB);

                        iProgreso += 1;
                        // Progress runs over plans times periods: 3 periods and 20 plans make 60
                        // steps, so after 30 steps the notification shows 50.00%.
                        updateNotification((float) iProgreso * 100 / (iTotalTarifas * iTotalPeriodos));
                    }

                    // The lists are cleared once every plan has used them in this period; each
                    // period loads fresh ones.
                    if (calls != null) {
                        calls.clear();
                    }
                    if (oSMSs != null) {
                        oSMSs.clear();
                    }
                }


                // All rows are written in one batch only after every period has been processed; an
                // exception caught by the outer catch skips this line, so a failed run stores
                // nothing.
                Comparison.saveBatch(resultsToInsert);

                Preferences sharedPref = Preferences.getInstance(getApplicationContext());
                // Number of non-special calls and SMS compared across all periods.
                sharedPref.setTotalCallsSmsComparison(giRegistrosComparativa);
            }

        } catch (Exception e) {
            // Any failure ends the pricing here; runComparison still calls finalizarComparativa
            // afterwards.
            Timber.e(e, "Se ha producido un error al lanzar la comparativa de tarifas. Disculpe las molestias");
        }
    }

    private void updateNotification(final float percentage) {
        // Refreshes foreground notification 888 with the percentage to two decimals, so 33.333
        // becomes "33.33% " followed by the completed text; reusing the id replaces the
        // notification instead of adding another.
        DecimalFormat oFormatoDec = new DecimalFormat("0.00");
        StringBuilder contentText = new StringBuilder(String.valueOf(oFormatoDec.format(percentage))).append("% ")
                .append(getApplicationContext().getString(R.string.general_completed));

        NotificationCenter.with(getApplicationContext())
                .title(R.string.general_comparison_of_plan)
                .body(contentText.toString())
                .id(888)
                .silenceIt()
                .show();
    }


    /**
     * Devuelve un array con las llamdas que nose consideran especiales, ya sea por operadora o por no pertenecer al CTP
     *
     * @param dateFrom      Fecha desde de busqueda de llamadas
     * @param dateTo        Fecha hasta de busqueda de llamadas
     * @param prefixes      Prefijos de números especiales
     * @param countryRegion Código del país actual
     * @return Devuelve un array con las llamadas
     */
    protected ArrayList<Call> dameLlamadasMenosEspecialesCTPNo(long dateFrom, long dateTo, List<SpecialNumber> prefixes, String countryRegion) {
        // Keeps the period's calls that are not special, or whose special number counts toward
        // limits (getCountsLimit 1), looking for an exact special number before a prefix. Phones
        // of kept calls are added to notSpecialNumberList, and phones already in the list skip
        // both lookups. Returns null when no calls were loaded, which beginComparison checks.
        List<Call> calls = Call.loadCallsWithDateAndType(dateFrom, dateTo, 2, -1, true, true);
        ArrayList<Call> oResultado = null;

        if (calls != null && calls.size() > 0) {
            oResultado = new ArrayList<>();
            SpecialNumber oEspecial = null;
            int iTotal = calls.size();
            for (int i = 0; i < iTotal; i++) {
                if (!notSpecialNumberList.contains(calls.get(i).getPhone())) {
                    //Comprobamos si es especial osea si tiene coincidencias exactas
                    oEspecial = SpecialNumber.searchSpecialNumber(calls.get(i).getPhone(), 0);
                    if (oEspecial == null) {
                        //Si no es especial comprobamos si tiene prefijo de especial
                        oEspecial = SpecialNumber.findPhone(prefixes, calls.get(i).getPhone(), 1, countryRegion);
                    }
                }
                if (oEspecial == null || oEspecial.getCountsLimit() == 1) {
                    //No es especial o cuenta para el limite: la guardamos
                    if (!notSpecialNumberList.contains(calls.get(i).getPhone())) {
                        notSpecialNumberList.add(calls.get(i).getPhone());
                    }
                    oResultado.add(calls.get(i));
                }
            }
        }
        //---------------------------------FREE MEMORY-----------------------------
        if (calls != null) {
            // The loaded list is cleared only after the kept calls have been copied into
            // oResultado.
            calls.clear();
        }

        return oResultado;
    }


    /**
     * Devuelve los SMS no considerados especiales, porque no lo son
     *
     * @param dateFrom      Fecha desde para la búsqueda de SMS
     * @param dateTo        Fecha hasta para la búsqueda de SMS
     * @param prefixes      Prefijos de números especiales
     * @param countryRegion Código del país actual
     * @return Devuelve los SMS no considerados especiales, porque no lo son
     */
    protected List<Sms> getSmsLowerEspecialCTPNo(long dateFrom, long dateTo, List<SpecialNumber> prefixes, String countryRegion) {
        // Same filter as for calls, over SMS, sharing notSpecialNumberList with it, so a phone
        // listed while filtering calls also skips the special lookup for SMS; returns null when
        // none were loaded.
        List<Sms> oSMS = Sms.getSmsByDateAndType(dateFrom, dateTo, 2, -1);
        ArrayList<Sms> oResultado = null;
        if (oSMS != null && oSMS.size() > 0) {
            oResultado = new ArrayList<>();
            SpecialNumber oEspecial = null;
            int iTotal = oSMS.size();

            for (int i = 0; i < iTotal; i++) {
                if (!notSpecialNumberList.contains(oSMS.get(i).getPhone())) {
                    //Comprobamos si es especial osea si tiene coincidencias exactas
                    oEspecial = SpecialNumber.searchSpecialNumber(oSMS.get(i).getPhone(), 0);
                    if (oEspecial == null) {
                        //Si no es especial comprobamos si tiene prefijo de especial
                        oEspecial = SpecialNumber.findPhone(prefixes, oSMS.get(i).getPhone(), 1, countryRegion);
                    }
                }
                if (oEspecial == null || oEspecial.getCountsLimit() == 1) {
                    //No es especial o cuenta para el limite: lo guardamos
                    if (!notSpecialNumberList.contains(oSMS.get(i).getPhone())) {
                        notSpecialNumberList.add(oSMS.get(i).getPhone());
                    }
                    oResultado.add(oSMS.get(i));
                }
            }
        }
        //---------------------------------FREE MEMORY-----------------------------
        if (oSMS != null) {
            oSMS.clear();
        }

        return oResultado;
    }


    /**
     * Devuelve el precio total de las llamadas con número especial en un periodo de facturación, y de ellas de cuáles
     * se contabilizan para minimo garantizado y cuales no
     *
     * @param dateFrom      Fecha desde para la búsqueda de llamadas
     * @param dateTo        Fecha hasta para la búsqueda de llamadas
     * @param prefixes      Prefijos de números especiales
     * @param countryRegion Código del país actual
     * @return Devuelve el precio total de las llamadas con número especial en un periodo de facturación, y de ellas de cuáles
     * se contabilizan para minimo garantizado y cuales no
     */
    protected double[] getPriceSpecialCallsForPeriod(long dateFrom, long dateTo, List<SpecialNumber> prefixes, String countryRegion) {
        List<Call> calls;
        double[] dPrecios = new double[2];
        // Loads with 0 where the filter used -1, and examines only phones already in
        // notSpecialNumberList, so it depends on the filter having run for this period first. Each
        // call that resolves to a special number adds its stored price to index 0 when it does not
        // count toward the minimum consumption, or to index 1 otherwise.
        calls = Call.loadCallsWithDateAndType(dateFrom, dateTo, 2, 0, true, true);
        if (calls != null) {
            int iTotal = calls.size();
            for (int i = 0; i < iTotal; i++) {

                //Comprobamos si es especial osea si tiene coincidencias exactas
                if (notSpecialNumberList.contains(calls.get(i).getPhone())) {
                    SpecialNumber oEspecial = SpecialNumber.searchSpecialNumber(calls.get(i).getPhone(), 0);
                    if (oEspecial == null) {
                        //Si no es especial comprobamos si tiene prefijo de especial
                        oEspecial = SpecialNumber.findPhone(prefixes, calls.get(i).getPhone(), 1, countryRegion);
                    }
                    // Calls to listed phones that are not special add nothing to either total.
                    if (oEspecial != null) {

                        if (oEspecial.getCountsMinimumConsumption() == 0) {
                            dPrecios[0] += calls.get(i).getPrice();
                        } else {
                            dPrecios[1] += calls.get(i).getPrice();
                        }
                    }
                }
            }
        }
        //---------------------------------FREE MEMORY-----------------------------
        if (calls != null) {
            calls.clear();
        }

        return dPrecios;
    }


    /**
     * Devuelve el precio total de los SMS con número especial en un periodo de facturación, y de ellos de cuáles
     * se contabilizan para minimo garantizado y cuales no
     *
     * @param dateFrom      Fecha desde para la búsqueda de SMS
     * @param dateTo        Fecha hasta para la búsqueda de SMS
     * @param prefixes      Prefijos de números especiales
     * @param countryRegion Código del país actual
     * @return Devuelve el precio total de los SMS con número especial en un periodo de facturación, y de ellos de cuáles
     * se contabilizan para minimo garantizado y cuales no
     */
    protected double[] damePrecioSMSEspecialesPorPeriodo(long dateFrom, long dateTo, List<SpecialNumber> prefixes, String countryRegion) {
        List<Sms> oSMSs;
        double[] dPrecios = new double[2];
        // Same split as for special calls, over SMS loaded with 0 and limited to phones already in
        // notSpecialNumberList.
        oSMSs = Sms.getSmsByDateAndType(dateFrom, dateTo, 2, 0);
        if (oSMSs != null) {
            int iTotal = oSMSs.size();
            for (int i = 0; i < iTotal; i++) {

                //Comprobamos si es especial osea si tiene coincidencias exactas
                if (notSpecialNumberList.contains(oSMSs.get(i).getPhone())) {
                    SpecialNumber oEspecial = SpecialNumber.searchSpecialNumber(oSMSs.get(i).getPhone(), 0);
                    if (oEspecial == null) {
                        //Si no es especial comprobamos si tiene prefijo de especial
                        oEspecial = SpecialNumber.findPhone(prefixes, oSMSs.get(i).getPhone(), 1, countryRegion);
                    }
                    if (oEspecial != null) {

                        if (oEspecial.getCountsMinimumConsumption() == 0) {
                            dPrecios[0] += oSMSs.get(i).getPrice();
                        } else {
                            dPrecios[1] += oSMSs.get(i).getPrice();
                        }

                    }
                }
            }
        }
        //---------------------------------FREE MEMORY-----------------------------
        if (oSMSs != null) {
            oSMSs.clear();
        }

        return dPrecios;
    }

    /**
     * Se comprueba si la llamada se encuentra dentro del periodo limite
     *
     * @param oLlamada     Llamada a comprobar si encaja dentro del periodo
     * @param oPeriodosLim Lista de periodos
     * @return true si la llamada se encuentra dentro del limite, sino false
     */
    protected boolean llamadaDentroLimite(Call oLlamada, List<Period> oPeriodosLim) {
        // Returns true at the first period the call fits; an empty list returns false.
        boolean bolResultado = false;
        final int iTotalPeriodos = oPeriodosLim.size();

        for (int i = 0; i < iTotalPeriodos && !bolResultado; i++) {
            boolean bolFinMenorInicioPer = false;

            // Period id -1 accepts any call without building any times.
            if (oPeriodosLim.get(i).getId() == -1) {
                bolResultado = true;
            } else {
                // Start and end times are placed on today's date only to compare them; an end
                // before the start means the window crosses midnight, as in 22:00–08:00.
                Date dHoraInicioPeriodo = oPeriodosLim.get(i).getTimeStartCalendar().toDateTimeToday().toDate();
                Date dHoraFinPeriodo = oPeriodosLim.get(i).getTimeEndCalendar().toDateTimeToday().toDate();
                if (dHoraFinPeriodo.before(dHoraInicioPeriodo)) {
                    bolFinMenorInicioPer = true;
                }
                // Id -3 accepts any call; otherwise a flag must match: daily with a weekday start,
                // or Saturday, Sunday or festive with the call ending on that day. The && binds
                // tighter than ||, so each flag pairs with its own check.
                if (oPeriodosLim.get(i).getId() == -3) {
                    bolResultado = true;

                } else if (oPeriodosLim.get(i).getDaily() == 1 && oLlamada.isCallStartBetweenWeekDays()
                        || (oPeriodosLim.get(i).getSaturdays() == 1 && oLlamada.isCallEndOnSaturday())
                        || (oPeriodosLim.get(i).getSundays() == 1 && oLlamada.isCallEndOnSunday())
                        || (oPeriodosLim.get(i).getFestives() == 1 && oLlamada.isCallEndOnFestive())) {

                    // Only the call's start time is compared with the window.
                    Date dHoraInicioLlam = oLlamada.getDateTimeStartObject().toDate();

                    // Normal windows use Utils.hourBetweenInterval with true as its last argument,
                    // and windows crossing midnight use Utils.hourInPeriodWithDatelowerInit.
                    if ((!bolFinMenorInicioPer && Utils.hourBetweenInterval(dHoraInicioLlam, dHoraInicioPeriodo, dHoraFinPeriodo, true))
                            || (bolFinMenorInicioPer && Utils.hourInPeriodWithDatelowerInit(dHoraInicioLlam, dHoraInicioPeriodo, dHoraFinPeriodo))) {
                        bolResultado = true;
                    }
                }
            }
        }
        return bolResultado;
    }

    /**
     * Se comprueba si el SMS se encuentra dentro del periodo limite
     *
     * @param oSMS         SMS a comprobar si encaja dentro del periodo
     * @param oPeriodosLim Lista de periodos
     * @return true si el SMS se encuentra dentro del limite, sino false
     */
    protected boolean smsDentroLimite(Sms oSMS, List<Period> oPeriodosLim) {
        // Same rules as llamadaDentroLimite, using the SMS's single timestamp for both the day
        // flags and the time window.
        boolean bolResultado = false;
        int iTotalPeriodos = oPeriodosLim.size();

        for (int i = 0; i < iTotalPeriodos && !bolResultado; i++) {
            boolean bolFinMenorInicioPer = false;

            if (oPeriodosLim.get(i).getId() == -1) {
                bolResultado = true;

            } else {
                Date dHoraInicioPeriodo = oPeriodosLim.get(i).getTimeStartCalendar().toDateTimeToday().toDate();
                Date dHoraFinPeriodo = oPeriodosLim.get(i).getTimeEndCalendar().toDateTimeToday().toDate();
                if (dHoraFinPeriodo.before(dHoraInicioPeriodo)) {
                    bolFinMenorInicioPer = true;
                }
                if (oPeriodosLim.get(i).getId() == -3) {
                    bolResultado = true;

                } else if (oPeriodosLim.get(i).getDaily() == 1 && oSMS.isSmsBetweenWeekDays()
                        || (oPeriodosLim.get(i).getSaturdays() == 1 && oSMS.isSmsOnSaturday())
                        || (oPeriodosLim.get(i).getSundays() == 1 && oSMS.isSmsOnSunday())
                        || (oPeriodosLim.get(i).getFestives() == 1 && oSMS.isSmsOnFestive())) {

                    Date dHoraInicioSMS = oSMS.getDateTimeObject().toDate();

                    if ((!bolFinMenorInicioPer && Utils.hourBetweenInterval(dHoraInicioSMS, dHoraInicioPeriodo, dHoraFinPeriodo, true))
                            || (bolFinMenorInicioPer && Utils.hourInPeriodWithDatelowerInit(dHoraInicioSMS, dHoraInicioPeriodo, dHoraFinPeriodo))) {
                        bolResultado = true;
                    }
                }
            }
        }
        return bolResultado;
    }




    /**
     * Cancels the progress notification, then ranks plans using the service's filter fields. When
     * rows come back, it calls SendDataToSC.canISendRankingResults and loads the rows
     * asynchronously; the callback picks the first contractible saving and ends the service
     * through setAnualSaving. A null or empty result loads nothing, and the service then stops
     * only through the start id in handleMessage.
     */
    public void finalizarComparativa() {
        ArrayList<ComparisonRow> comparisonRowsResult = new ArrayList<>();
        NotificationCenter.with(getApplicationContext()).cancel(888);

        if (bolComparativaRealizada) {
            comparisonRowsResult = Comparison.getRowsComparative(lNumMegas, sIdsOperadores, contractType, sCobertura, filtroPermanencia, bolPrepago, reduccion, bolADSL, bolContratable, false);

            if (comparisonRowsResult != null && comparisonRowsResult.size() > 0) {
                SendDataToSC.canISendRankingResults(this);
                Timber.d("Comparision finished. LoadComparisionRowsAsyncTask");
                new LoadComparisonRowsAsyncTask(new LoadComparisonRowsAsyncTask.OnLoadComparisionRowsAsyncTaskActions() {
                    @Override
                    public void onLoadComparisionRow(List<ComparisonRow> comparisonRows) {
                        ComparisonRow firstRowContractible = getFirstContractibleRow(comparisonRows);
                        setAnualSaving(firstRowContractible);
                    }
                }).executeTask();
            }

        }
    }

    /**
     * Scans in list order, so the first row with a positive offer saving and a contractible plan
     * wins; null results or no match give null.
     */
    private ComparisonRow getFirstContractibleRow(List<ComparisonRow> results) {
        ComparisonRow firstContractibleRow = null;
        for (int i = 0; results != null && i < results.size() && firstContractibleRow == null; i++) {
            ComparisonRow comparisonRow = results.get(i);
            if (comparisonRow.getOfferSaving() > 0 && comparisonRow.isPlanContractible()) {
                firstContractibleRow = comparisonRow;
            }
        }
        return firstContractibleRow;
    }

    private void showFinalNotification(String anualSaving) {
        // Id 4104 is separate from progress id 888, so cancelling 888 leaves this notification
        // visible; anualSaving fills the placeholder of general_comparison_finished, and tapping
        // launches the intent from getComparisonFragmentIntent.
        String notificationBody = String.format(getString(R.string.general_comparison_finished), anualSaving);
        NotificationCenter.with(getApplicationContext())
                .title(R.string.general_new_comparison)
                .body(notificationBody)
                .id(4104)
                .launchOnClick(getComparisonFragmentIntent())
                .show();
    }

    private Intent getComparisonFragmentIntent() {
        // Targets WeplanActivity with action "activity" and the extra fragment set to
        // WeplanComparisonFragment.
        Intent intent = new Intent(this, WeplanActivity.class);
        intent.setAction("activity");
        intent.putExtra("fragment", "WeplanComparisonFragment");
        return intent;
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        // Removes the progress notification in case a run was cut short.
        NotificationCenter.with(getApplicationContext()).cancel(888);
        if (thread != null) {
            // Looper.quit ends the worker loop without handling queued messages, so pending runs
            // are dropped; the thread field is nulled before the interrupt, so a repeated
            // onDestroy skips this block.
            mServiceLooper.quit();
            HandlerThread dummy = thread;
            thread = null;
            dummy.interrupt();
        }
    }


    /**
     * The annual saving is the monthly offer saving with taxes times 12, rounded: if
     * Utils.priceWithTaxes returns 6.05, 72.6 rounds to 73. No notification is shown when there is
     * no contractible row or the current plan is unknown.
     */
    private void setAnualSaving(ComparisonRow firstRowContractible) {
        Timber.d("setAnualSaving");
            if (firstRowContractible!=null) {
                final Plan currentPlan = WeplanAccount.getCurrentPlan();
                if (!currentPlan.isUnknownPlan()) {
                    double annualSaving = ((Utils.priceWithTaxes(firstRowContractible.getOfferSaving()) * 12));
                    annualSaving = Math.round(annualSaving);
                    showFinalNotification(Utils.formatPrice(annualSaving, true));
                }else{
                    Timber.d("is Unknow plan");
                }
            }else{
                Timber.d("FirstRowContractible is null use the last one used");
            }
        // stopSelf() without an id stops the service even if later start requests queued more
        // runs, and it is reached whichever branch ran above.
        stopSelf();
    }

}
