/*
 * Stores and queries per-period consumption rows for the "comparison" table through ORMLite, each
 * row tying a plan and a block type to a period and an amount. getComparative reads the current
 * filters from SingletonFilterComparison and hands them to getRowsComparative, which assembles raw
 * SQL from the getFilter helpers and turns the grouped rows into one ComparisonRow per plan. That
 * row holds an exponentially weighted average over the plan's periods and the saving against the
 * account's current plan. The other static helpers clear rows, test whether matching rows exist,
 * save rows in a batch and measure the stored span in days. Rows are built with the setters or the
 * nested Builder and written with save or saveBatch.
 */
package com.zalrobex.tutarifa.models;

import android.text.TextUtils;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.utils.Utils;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.Days;

import timber.log.Timber;

@DatabaseTable(tableName = "comparison")
public class Comparison {
    private static final String ALL_CALLS = "0";

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;

    /**
     * Holds one of the BlockTypes values; the ranking query takes type 1 as the plan's own rows
     * and adds the types 2 and 3 of the same period to each plan's sum.
     */
    @DatabaseField(columnName = FIELD_BLOCK_TYPE)
    private int blockType;

    @DatabaseField(columnName = FIELD_CODE_PLAN)
    private int codePlan;

    /**
     * Epoch milliseconds, as getDaysComparativePeriod turns it into a DateTime; the ranking groups
     * and weights rows by this value.
     */
    @DatabaseField(columnName = FIELD_PERIOD_FROM)
    private long periodFrom;

    @DatabaseField(columnName = FIELD_PERIOD_TO)
    private long periodTo;

    /**
     * Rows holding 1 here are the ones clearProvisionalPlans deletes.
     */
    @DatabaseField(columnName = FIELD_PERIOD_PROVISIONAL)
    private int periodProvisional;

    @DatabaseField(columnName = FIELD_CONSUMPTION)
    private double consumption;

    /**
     * Column names shared by the annotations above and by the query and delete builders below, so
     * a column rename happens in one place.
     */
    public static final String FIELD_BLOCK_TYPE = "block_type";
    public static final String FIELD_CODE_PLAN = "id_plan";
    public static final String FIELD_PERIOD_FROM = "period_from";
    public static final String FIELD_PERIOD_TO = "period_to";
    public static final String FIELD_PERIOD_PROVISIONAL = "period_provisional";
    public static final String FIELD_CONSUMPTION = "consumption";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBlockType() {
        return blockType;
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public int getcodePlan() {
        return codePlan;
    }

    public void setcodePlan(int codigo) {
        this.codePlan = codigo;
    }

    public long getPeriodFrom() {
        return periodFrom;
    }

    public void setPeriodFrom(long dateFrom) {
        this.periodFrom = dateFrom;
    }

    public long getPeriodTo() {
        return periodTo;
    }

    public void setPeriodTo(long dateTo) {
        this.periodTo = dateTo;
    }

    public long getPeriodProvisional() {
        return periodProvisional;
    }

    public void setPeriodProvisional(int periodoProvisional) {
        this.periodProvisional = periodoProvisional;
    }

    public double getConsumption() {
        return consumption;
    }

    /**
     * Takes an int and stores the result of Utils.priceWithTaxes, so getConsumption returns the
     * taxed value and not the argument; Builder.consumption stores its value unchanged.
     */
    public void setConsumption(int consumo) {
        this.consumption = Utils.priceWithTaxes(consumo);
    }

    /**
     * ORMLite needs this no-argument constructor to create instances when it maps rows.
     */
    public Comparison() {
        super();
    }

    /**
     * Copies every Builder field; any field the Builder was not given keeps its zero default, so
     * id 0 lets the database generate the key on save.
     */
    private Comparison(Builder builder) {
        this.id = builder.id;
        this.blockType = builder.blockType;
        this.codePlan = builder.codePlan;
        this.periodFrom = builder.periodFrom;
        this.periodTo = builder.periodTo;
        this.periodProvisional = builder.periodProvisional;
        this.consumption = builder.consumption;
    }

    /**
     * Comes from the DatabaseHelper singleton; a RuntimeExceptionDao rethrows SQLExceptions as
     * runtime exceptions, so callers do not have to declare them.
     */
    public static RuntimeExceptionDao<Comparison, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Comparison.class);
    }

    public static Comparison getElemComparison(long codeBlock) {

        Comparison oElemTarifaCom = null;
        try {
            // The long key is narrowed to int to match the DAO's Integer id type; a missing row or
            // any exception leaves the result null.
            oElemTarifaCom = getDao().queryForId((int) codeBlock);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oElemTarifaCom;
    }


    /**
     * Returns plans that are not expired and whose id is not -2, limited to carriers of the
     * current country with show_type 2 when a country is known, or null if reading the results
     * fails.
     */
    public static List<Plan> loadPlanComparision() {

        // Adds plans that still have an open relation_line_plan entry. Because AND binds tighter
        // than OR in SQL, these plans come back even when they are expired or belong to another
        // country's carrier.
        String addMyPlan = " OR p._id IN (SELECT  id_plan FROM relation_line_plan rlp where (rlp.end_datetime is null OR rlp.end_datetime=0) AND id_plan != -2)";

        String filterCountry = "";
        Country myCountry = Country.getCurrent();
        if (myCountry != null) {
            filterCountry = " AND p.id_carrier IN (SELECT _id FROM carrier WHERE id_country = " + myCountry.getId() + " AND show_type = 2)";
        }

        String sql = "SELECT * FROM plan p WHERE  p._id != -2 AND expired  = 0" + filterCountry + addMyPlan;
        Timber.d(sql);
        // The query runs on the Comparison DAO but uses Plan's raw row mapper, so each result row
        // becomes a Plan object.
        GenericRawResults<Plan> rawResults =
                getDao().queryRaw(sql, Plan.getDao().getRawRowMapper());

        List<Plan> planes = null;
        try {
            planes = rawResults.getResults();
        } catch (SQLException e) {
            Timber.e(e, "Error SQL");
        }

        return planes;
    }


    /**
     * Reads all ten filters from the SingletonFilterComparison instance in the order
     * getRowsComparative expects; isWithoutPermanence feeds the parameter that getFilterPermanence
     * turns into "permanence = 0".
     */
    public static ArrayList<ComparisonRow> getComparative() {

        return getRowsComparative(SingletonFilterComparison.getInstance().getMinUserData(),
                SingletonFilterComparison.getInstance().getCarriers(),
                SingletonFilterComparison.getInstance().getTypeContract(),
                SingletonFilterComparison.getInstance().getCoverages(),
                SingletonFilterComparison.getInstance().isWithoutPermanence(),
                SingletonFilterComparison.getInstance().getOnlyPrepaid(),
                SingletonFilterComparison.getInstance().isReducesSpeed(),
                SingletonFilterComparison.getInstance().isOnlyWithADSL(),
                SingletonFilterComparison.getInstance().isContrataibleWithWeplan(),
                SingletonFilterComparison.getInstance().isUnLimitedCalls());
    }


    /**
     * Returns ranked ComparisonRows, one per plan. Any exception is logged, and the list built so
     * far (possibly empty) is returned. The list arguments are pasted into the SQL as they are, so
     * they must already be valid SQL fragments.
     */
    public static ArrayList<ComparisonRow> getRowsComparative(final String sFormatFilter, final String lisCarriers, String sLisTypePlans, String sLisCoverages, boolean bolWithPermanence, boolean bolOnlyPrepaid, boolean bolServiceWithoutSpeedReduction, boolean bolOnlyWithADSL, boolean bolOnlyCONTRATABLE, boolean boolConsiderLocutionFree) {
        ArrayList<ComparisonRow> registros = new ArrayList<ComparisonRow>();
        try {

            String sFiltroCoberturas = getFilterCoverages(sLisCoverages);

            String sFiltroADSL = "";
            if (bolOnlyWithADSL) {
                sFiltroADSL = " AND c2.id_plan in (SELECT p._id from adsl a,plan p where a._id=p.id_adsl)";
            }
            String sFiltroContratable="";
            if(bolOnlyCONTRATABLE){
                sFiltroContratable= " AND t.contractible_type > 0";

            }
            String sFiltroLlamadasGratis="";
            // The flag picks which limits qualify: with it, only limits whose minutes equal the
            // sentinel -9; without it, any limit with zero or more minutes. In both cases the
            // limit must target carrier -4 or -1.
            if(boolConsiderLocutionFree){
                sFiltroLlamadasGratis=" l.minutes = -9 AND ";
            }else{
                sFiltroLlamadasGratis= " l.minutes >= 0 AND ";
            }
            String mbFilter = getFilterMB(sFormatFilter);
            String strFilteredCarriers = getFilterCarriers(lisCarriers);
            String typeContractFilter = getFilterContractType(sLisTypePlans, bolOnlyPrepaid);
            String permanenceFilter = getFilterPermanence(bolWithPermanence);
            // This clause is joined with OR outside the parenthesised filter group. Rows of a plan
            // with an open line relation therefore pass whatever the other filters say.
            String myPlanFilter= " OR c2.id_plan IN (SELECT  id_plan FROM relation_line_plan rlp where (rlp.end_datetime is null OR rlp.end_datetime=0) AND id_plan != -2)";

            // For each (period, plan) the query sums the matching rows and adds the shared total
            // of block types 2 and 3 for that period. Column indices read below: 0 plan id, 1 plan
            // name, 2 carrier name, 3 period_from, 4 Consumo, 5 to 7 offer text, quantity and
            // percentage, 8 contractible, 9 logo, 10 ADSL, 11 and 12 colours. Ordering by plan,
            // then newest period first, makes every plan a contiguous run that starts with its
            // latest period.
            String sql = "SELECT c2.id_plan,t.name as Tarifa, o.name  as Operador, period_from ,SUM(consumption) + (SELECT SUM(consumption) from comparison c1 where c1.period_from = c2.period_from and c1.block_type in (2,3))   as Consumo ,off.offer_text,off.offer_quantity,off.offer_percentage, o.contractible_type as Contratable,o.url_image as logo,t.id_adsl as Adsl,o.back_color as CarrierBackColor, o.fore_color as CarrierForeColor from comparison c2 " + "left join \"plan\" t on c2.id_plan = t._id " + "left join carrier o on t.id_carrier = o._id " + "left join relation_offer_plan op on op.id_plan = t._id " + "left join offer off on op.id_offer = off._id " + "where (block_type = 1" + sFiltroContratable + " and t.expired  = 0 " + typeContractFilter + permanenceFilter + sFiltroCoberturas + sFiltroADSL + mbFilter + " AND c2.id_plan in (SELECT r.id_plan from relation_plan_limit_period r left join \"limit\" l on l._id = r.id_limit where " + sFiltroLlamadasGratis + " (l.id_carrier_to=-4 OR l.id_carrier_to = -1 )) " + strFilteredCarriers + ")" + myPlanFilter + " group by period_from, c2.id_plan order by c2.id_plan asc,period_from desc";


            long fechaInicioConsulta = DateTime.now().getMillis();

            Timber.v(sql);
            GenericRawResults<String[]> rawResults = getDao().queryRaw(sql);
            long fechaFinConsulta = DateTime.now().getMillis();
            Timber.d("Tiempo consulta = %d", (fechaFinConsulta - fechaInicioConsulta));
            long lCodTarifaAnterior = 0;
            double dConsumoTarifaAct = 0;
            ComparisonRow oConsumo = null;
            // dPonderacion holds the sum of weights used so far for the plan being accumulated.
            // fLambda is the decay factor: period k back from the newest weighs 0.71^k.
            double dPonderacion = 1;
            float fLambda = 0.71f;
            int iContPeriodos = 0;


            double dConsumo = 0;
            String sTarifa = "";
            String sOperador = "";
            String sOferta = "";
            double dOfertaCantidad = 0;
            double dOfertaPorcentaje = 0;
            int iContratable = 0;
            int iAdsl = 0;
            double periodFrom = 0;
            String imageCarrier = "";
            String carrierBackColor = "";
            String carrierForeColor = "";
            int iCodTarifa = 0;
            double dConsumoOferta = 0;


            // The current plan's id drives three things: which rows get the account discount, the
            // baseline every saving is measured against, and which sort is used (id -2 picks the
            // other one).
            int actualPlan = WeplanAccount.getCurrentPlan().getId() ;
            Discount currentDiscount= Discount.getByPlan(WeplanAccount.getCurrentPlan().getId());
            long fechaInicioBucle = DateTime.now().getMillis();
            Timber.d("Tiempo hasta comienzo bucle = %d", (fechaInicioBucle-fechaFinConsulta));
            for (String[] resultColumns : rawResults) {

                // All per-row values are reset first, so a NULL column keeps its default and does
                // not inherit the previous row's value.
                iCodTarifa=0;                dConsumo = 0;                sTarifa = "";                sOperador = "";                sOferta = "";                dOfertaCantidad = 0;                dOfertaPorcentaje = 0;                iContratable = 0;                iAdsl = 0;                periodFrom = 0;                imageCarrier = "";                carrierBackColor = "";                carrierForeColor = "";
                dConsumoOferta = 0;

                // Each non-null column is parsed by index. A NumberFormatException here ends the
                // whole loop through the outer catch.
                if (resultColumns[0] != null) {                    iCodTarifa = Integer.parseInt(resultColumns[0]);                }                if (resultColumns[1] != null) {                    sTarifa = resultColumns[1];                }                if (resultColumns[2] != null) {                    sOperador = resultColumns[2];                }                if (resultColumns[4] != null) {                    dConsumo = Double.parseDouble(resultColumns[4]);                }                if (resultColumns[5] != null) {                    sOferta = resultColumns[5];               }                if (resultColumns[6] != null) {                    dOfertaCantidad = Double.parseDouble(resultColumns[6]);                }                if (resultColumns[7] != null) {                    dOfertaPorcentaje = Double.parseDouble(resultColumns[7]);                }                if (resultColumns[8] != null) {                    iContratable = Integer.parseInt(resultColumns[8]);                }                if (resultColumns[10] != null) {                    iAdsl = Integer.parseInt(resultColumns[10]);                }                if (resultColumns[3] != null) {                    periodFrom = Double.parseDouble(resultColumns[3]);                }                if (resultColumns[9] != null) {                    imageCarrier = resultColumns[9];                }


                // Only the current plan's period amount is reduced by the account Discount, and
                // this happens before weighting; offers are applied below only to the other plans.
                if(iCodTarifa == actualPlan){
                    dConsumo =applyCurrentPlanDiscount(dConsumo, currentDiscount);
                }
                if (resultColumns[11] != null) {                    carrierBackColor = resultColumns[11];                }                if (resultColumns[12] != null) {                    carrierForeColor = resultColumns[12];                }

                // A change of plan id closes the previous plan: both of its weighted sums are
                // divided by its weight total, and the row is stored before a new row is started
                // from this newest period.
                if (iCodTarifa != lCodTarifaAnterior) {

                    if (oConsumo != null) {
                        oConsumo.setConsumption(oConsumo.getConsumption() / dPonderacion);
                        oConsumo.setSupplyConsumption(oConsumo.getSupplyConsumption() / dPonderacion);
                        registros.add(oConsumo);
                    }
                    if(iCodTarifa == actualPlan){
                        dConsumoTarifaAct =dConsumo/dPonderacion;
                    }

                    //Calculamos el consumo aplicando el posible descuento de oferta, salvo para la tarifa actual
                    if (dOfertaCantidad > 0 && iCodTarifa != actualPlan) {
                        dConsumoOferta = dConsumo - dOfertaCantidad;
                    } else if (dOfertaPorcentaje > 0 && iCodTarifa != actualPlan) {
                        dConsumoOferta = dConsumo - (dConsumo * dOfertaPorcentaje / 100);
                    }else{
                        dConsumoOferta = dConsumo;
                    }

                    // The trailing 0 is the saving, which is filled in only after all rows are
                    // known.
                    oConsumo = new ComparisonRow(iCodTarifa,iAdsl,sTarifa, sOperador, periodFrom, dConsumo
                            , sOferta, dOfertaCantidad, dOfertaPorcentaje, iContratable, imageCarrier, dConsumoOferta, 0
                            , carrierBackColor, carrierForeColor);
                    lCodTarifaAnterior = iCodTarifa;
                    iContPeriodos=0;
                    dPonderacion=1;

                } else {
                    // Each older period of the same plan adds its amount times 0.71^k. For amounts
                    // 10, 20 and 30 from newest to oldest, the weights are 1, 0.71 and 0.5041, so
                    // the sum is 39.323, the weight total is 2.2141 and the average is about
                    // 17.76.
                    iContPeriodos++;
                    if (oConsumo != null) {
                        double dPonderacionAntigua = Math.pow(fLambda,iContPeriodos);
                        dPonderacion += dPonderacionAntigua;
                        oConsumo.setConsumption(oConsumo.getConsumption() + (dPonderacionAntigua * dConsumo));
                        if (dOfertaCantidad > 0 && iCodTarifa != actualPlan) {
                            oConsumo.setSupplyConsumption(oConsumo.getSupplyConsumption() + ((dConsumo - dOfertaCantidad) * dPonderacionAntigua));
                        } else if (dOfertaPorcentaje > 0 && iCodTarifa != actualPlan) {
                            oConsumo.setSupplyConsumption(oConsumo.getSupplyConsumption() + ((dConsumo - (dConsumo * dOfertaPorcentaje / 100)) * dPonderacionAntigua));
                        } else {
                            // When no offer applies, the offer-adjusted sum is copied from the
                            // weighted sum so the two stay equal.
                            oConsumo.setSupplyConsumption(oConsumo.getConsumption());
                        }
                        if (iCodTarifa == actualPlan) {
                            // Keeps the current plan's running weighted average up to date as its
                            // older periods arrive; the value left after its last period is the
                            // baseline for every saving.
                            dConsumoTarifaAct = oConsumo.getConsumption() / dPonderacion;
                        }
                    }
                }

            }//foreach
            long fechaFinBucle = DateTime.now().getMillis();
            Timber.d("Tiempo fin bucle = %d", (fechaFinBucle-fechaInicioBucle));
            // The loop only closes a plan when the id changes, so the last plan has to be divided
            // and added here.
            if (oConsumo != null) {
                oConsumo.setConsumption(oConsumo.getConsumption() / dPonderacion);
                oConsumo.setSupplyConsumption(oConsumo.getSupplyConsumption() / dPonderacion);
                registros.add(oConsumo);
            }
            int iTotal=registros.size();
            ComparisonRow cT;
            // Savings are measured against the current plan's average. With a baseline of 30 and a
            // candidate averaging 25, or 22 after its offer, offerSaving is 8 and saving is 5. For
            // the current plan itself, saving is set to its offer saving.
            for(int i=0;i<iTotal;i++){
                cT = registros.get(i);
                cT.setOfferSaving(dConsumoTarifaAct - cT.getSupplyConsumption());
               if (actualPlan == cT.getIdPlan()) {
                    cT.setSaving(cT.getOfferSaving());
                }else{
                    cT.setSaving(dConsumoTarifaAct - cT.getConsumption());
                }
            }


            // With current plan -2 the list is sorted by offer-adjusted cost, lowest first;
            // otherwise it is sorted by offer saving, highest first. Because offerSaving is the
            // baseline minus supply consumption, both sorts give the same order.
            if(actualPlan == -2){
                Collections.sort(registros, new Comparator<ComparisonRow>() {

                    public int compare(ComparisonRow acc1, ComparisonRow acc2) {
                        return Double.compare(acc1.getSupplyConsumption(), acc2.getSupplyConsumption());
                    }
                });
            }else{
                Collections.sort(registros, new Comparator<ComparisonRow>() {

                    public int compare(ComparisonRow acc1, ComparisonRow acc2) {
                        return Double.compare(acc2.getOfferSaving(), acc1.getOfferSaving());
                    }
                });
            }

            long fechaFinBucle2 = DateTime.now().getMillis();
            Timber.d("Tiempo hasta fin = %d", (fechaFinBucle2-fechaFinBucle));
        }catch (Exception e){
            Timber.e(e, "Error!");
        }


        return registros;
    }

    /**
     * The flag restricts the query to plans whose permanence column is 0.
     */
    private  static String getFilterPermanence(boolean bolWithPermanence) {
        String permanenceFilter = "";
        if(bolWithPermanence){
            permanenceFilter = "AND  t.permanence =0";
        }
        return permanenceFilter;
    }

    /**
     * Quantity takes precedence over percentage. A null discount, or one with neither value above
     * zero, returns the amount unchanged. For example, 40 with a quantity of 5 gives 35, and 40
     * with 25 percent gives 30.
     */
    private static double applyCurrentPlanDiscount(double consumption, Discount currentDiscount) {
        double dDescuentoCantidad=0;
        double dDescuentoPorcentaje=0;
        if (currentDiscount != null) {
            dDescuentoCantidad = currentDiscount.getQuantity();
            dDescuentoPorcentaje = currentDiscount.getPercentage();
        }
        double result = 0;
        if(dDescuentoCantidad > 0){
            result = consumption - dDescuentoCantidad;
        }else if(dDescuentoPorcentaje > 0){
            result = consumption -(consumption * dDescuentoPorcentaje / 100);
        }else{
            result = consumption ;
        }
        return result;
    }

    /**
     * listCarriers must already be a bracketed SQL list of carrier ids; a null or empty string
     * adds no filter.
     */
    private static String getFilterCarriers(String listCarriers) {
        String filtro = "";
        if (!TextUtils.isEmpty(listCarriers)) {
            filtro = " AND o._id IN " + listCarriers;
        }
        return filtro;
    }

    /**
     * An empty string adds no filter. "-9" requires a limit whose mb equals -9. Any other value is
     * used as a minimum, so "500" accepts limits with mb at least 500 or equal to -9.
     */
    private static String getFilterMB(String sFormatFilter) {
        String filter = "";
        if (sFormatFilter.compareTo("") != 0) {

            filter = " AND c2.id_plan in (SELECT r.id_plan from relation_plan_limit_period r left join \"limit\" l on l._id = r.id_limit";

            if (sFormatFilter.equals(String.valueOf(-9))) {
                filter += " where  l.mb = " + sFormatFilter + ")";
            } else {
                filter += " where  (l.mb >= " + sFormatFilter + " or l.mb = -9))";
            }
        }
        return filter;
    }

    /**
     * The list must already be bracketed. Since the column is upper-cased before the comparison,
     * only upper-case entries can match.
     */
    private static String getFilterCoverages(String listCoverages) {
        String sFiltroCoverage = "";
        if (listCoverages.compareTo("") != 0) {

            sFiltroCoverage=" AND upper(o.coverages) IN " + listCoverages;
        }
        return sFiltroCoverage;
    }


    /**
     * Prepaid-only always gives "(2)". A contract type of "1" becomes "(1, 2)", so both kinds are
     * shown. Any other value is simply wrapped, so "3" gives "(3)".
     */
    private static String getFilterContractType(String idContractType, boolean bolOnlyPrepaid) {

        String listTypePlans;

        //Si estoy filtrando por "Prepago", sustituyo el tipo de contrato por "Contado"
        if (bolOnlyPrepaid) {
            listTypePlans = Integer.toString(2);
        } else {
            listTypePlans = idContractType;
            // si filtras por contrato, estás viendo
            // los contratos y prepago
            if (idContractType.equals(Integer.toString(1))) {
                listTypePlans += ", " + Integer.toString(2);
            }
        }
        String sFiltroTipoTarifa = " AND t.type IN " + addBrackets(listTypePlans);
        return sFiltroTipoTarifa;
    }



    /**
     * Deletes every row but keeps the table; a failure is only logged.
     */
    public static void clearTable(){
        try {
            TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), Comparison.class);
        } catch (SQLException e) {
            Timber.e(e.getMessage());
        }
    }

    /**
     * Removes rows whose period starts strictly before dateFrom; a row starting exactly at
     * dateFrom is kept.
     */
    public static void clearTableFromPeriod(long dateFrom) {
        try {
            DeleteBuilder<Comparison, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().lt(Comparison.FIELD_PERIOD_FROM, dateFrom);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Timber.e(e.getMessage());
        }
    }


    /**
     * Removes every row marked provisional, whatever its period.
     */
    public static void clearProvisionalPlans() {
        try {
            DeleteBuilder<Comparison, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq(FIELD_PERIOD_PROVISIONAL, 1);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Timber.e(e.getMessage());
        }
    }



    private static String addBrackets(String listNumbers) {

        return "(" + listNumbers + ")";
    }


    /**
     * Returns true if the plan has rows of the given block type whose period_from falls in
     * dateFrom to dateTo inclusive. A dateTo of 0 or less leaves the range open-ended. Errors are
     * logged and give false.
     */
    public static boolean existComparisonForBlockTypeAndDate(String sTipoBloque, long dateFrom, long dateTo, long lCodTarifa) {

        boolean bolResutado = false;
        try {
            RuntimeExceptionDao<Comparison, Integer> daoComparison = getDao();
            Where<Comparison, ?> where = daoComparison.queryBuilder().where();

            where.eq(FIELD_CODE_PLAN, lCodTarifa).and()
                    .in(FIELD_BLOCK_TYPE, sTipoBloque).and();// tipo 1 -> tarifa
            // The trailing and() above is completed by whichever date condition is added here.
            if (dateTo > 0) {
                where.between(FIELD_PERIOD_FROM, dateFrom, dateTo);
            } else {
                where.ge(FIELD_PERIOD_FROM, dateFrom);
            }

            // All matching rows are loaded only to test that at least one exists.
            if (where.query().size() > 0) {
                bolResutado = true;
            }

        } catch (SQLException e) {
            Timber.e(e.getMessage());
        }
        return bolResutado;
    }


    /**
     * Builds the same plan, block type and period test as existComparisonForBlockTypeAndDate.
     */
    public static boolean existComparisonForTypeBloqueAndDate(String sBlockTypeFilter, long dateFrom, long dateTo, long lCodTarifa) {

        boolean bolResutado = false;
        List<Comparison> results = null;
        QueryBuilder<Comparison, Integer> qb = getDao().queryBuilder();
        Where<Comparison, Integer> where = qb.where();
        try {
            where.eq(FIELD_CODE_PLAN, lCodTarifa).and()
                    .in(FIELD_BLOCK_TYPE, sBlockTypeFilter).and();// tipo 1 -> tarifa
            if (dateTo > 0) {
                where.between(FIELD_PERIOD_FROM, dateFrom, dateTo);
            } else {
                where.ge(FIELD_PERIOD_FROM, dateFrom);
            }

            results = where.query();

        } catch (SQLException e) {
            Timber.e( e.getMessage());
        }
        if (results.size() > 0) {
            bolResutado = true;
        }
        return bolResutado;
    }

    /**
     * Each row goes through save, so rows with an existing id are updated and the others are
     * created; callBatchTasks runs the whole loop as one ORMLite batch task.
     */
    public static void saveBatch(final List<Comparison> rowsToInsert) {
        RuntimeExceptionDao<Comparison, Integer> dao = getDao();
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Comparison comparison : rowsToInsert) {
                    comparison.save();
                }
                return null;
            }
        });
    }


    /**
     * Values stored in blockType. The ranking query reads type 1 for plan rows and adds types 2
     * and 3 to each period's sum.
     */
    public static class BlockTypes {
        //Tarifa
        public static final int PLAN = 1;

        //LLamadas
        public static final int CALLS_NO_COUNT_FOR_LIMIT_NO_COUNT_FOR_MIN_CONSUMPTION = 2;//Llamadas Libres no incluidas
        public static final int CALLS_NO_COUNT_FOR_LIMIT_COUNT_FOR_MIN_CONSUMPTION = 3; // Llamadas Libres + Se cuentan para consumo

        //SMS
        public static final int SMS_NO_COUNT_FOR_LIMIT_NO_COUNT_FOR_MIN_CONSUMPTION = 4;// Sms Gratis no incluidos
        public static final int SMS_NO_COUNT_FOR_LIMIT_COUNT_FOR_MIN_CONSUMPTION = 5;// Sms gratis + Se cuentan para consumo
    }


    /**
     * Counts whole days from the earliest period_from to the latest period_to, using local dates
     * so the time of day is dropped. An empty table makes queryForFirst return null; the resulting
     * NullPointerException is caught and -1 is returned.
     */
    public static int getDaysComparativePeriod(){
        Timber.d("getDaysComparativePeriod");
        int dayTotal = -1;
        DateTime dateFrom;
        DateTime dateTo;
        try {

            Comparison request = getDao().queryBuilder().orderBy(FIELD_PERIOD_FROM,true).queryForFirst();
            dateFrom =  new DateTime(request.getPeriodFrom());
            Timber.d("Start date: %s", dateFrom.toString());


             request =getDao().queryBuilder().orderBy(FIELD_PERIOD_TO,false).queryForFirst();
            dateTo =  new DateTime(request.getPeriodTo()) ;
            Timber.d("End date: %s", dateTo.toString());

            dayTotal = Days.daysBetween(dateFrom.toLocalDate(), dateTo.toLocalDate()).getDays();
        } catch (SQLException e) {
            Timber.e(e,  "SQL Error");
        } catch (NullPointerException e) {
            Timber.e(e,  "Null on get values");
        }
        Timber.d("total days: %s",dayTotal );
        return dayTotal;

    }

    /**
     * createOrUpdate inserts the row when its id has no match and updates the stored row
     * otherwise.
     */
    public void save() {
        getDao().createOrUpdate(this);
    }

    /**
     * Fluent builder for a Comparison. Unlike setConsumption, consumption is stored as given with
     * no tax applied, and codeTar fills the plan code.
     */
    public static class Builder {
        private int id;
        private int blockType;
        private int codePlan;
        private long periodFrom;
        private long periodTo;
        private int periodProvisional;
        private double consumption;

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder blockType(int blockType) {
            this.blockType = blockType;
            return this;
        }

        public Builder codeTar(int codeTar) {
            this.codePlan = codeTar;
            return this;
        }

        public Builder periodFrom(long dateFrom) {
            this.periodFrom = dateFrom;
            return this;
        }

        public Builder periodTo(long dateTo) {
            this.periodTo = dateTo;
            return this;
        }

        public Builder periodProvisional(int periodoProvisional) {
            this.periodProvisional = periodoProvisional;
            return this;
        }

        public Builder consumption(double consumo) {
            this.consumption = consumo;
            return this;
        }

        public Comparison build() {
            return new Comparison(this);
        }
    }
}
