/*
 * Stores, as ORMLite rows of the "comparison" table, the consumption cost of a plan or custom plan
 * for one period and block type, and turns those rows into a ranked comparison against the line's
 * active plan. Static helpers change the schema, build indexes and delete rows by plan, period,
 * provisional flag or duplicate key; saveBatch and Builder create new rows. getComparative reads
 * every filter from SingletonFilterComparison and hands them to getRowsComparative. That method
 * joins the rows with plan, carrier, offer and limit tables in one raw query, folds each plan's
 * periods into one weighted average that favours recent periods, and computes savings against the
 * active plan. createComparisonIndex builds a unique index on plan, custom plan, block type and
 * period start, so it only succeeds once no duplicate rows remain.
 */
package com.zalrobex.tutarifa.classic.models;

import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.cache.WeplanCache;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.fewlaps.quitnowcache.QNCache;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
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
import org.joda.time.Interval;

import timber.log.Timber;

@DatabaseTable(tableName = "comparison")
public class Comparison {
   public static final String FIELD_ID_PLAN = "id_plan";
   public static final String FIELD_ID_CUSTOM_PLAN = "id_custom_plan";
   public static final String FIELD_PERIOD_PROVISIONAL = "period_provisional";
   public static final String FIELD_PERIOD_FROM = "period_from";
   public static final String FIELD_PERIOD_TO = "period_to";
   public static final String FIELD_BLOCK_TYPE = "block_type";
   public static final String FIELD_CONSUMPTION = "consumption";
   /**
    * Not read anywhere in this class.
    */
   public static final int TOTAL_COMPARISON_ROWS_TO_SHOW = 10;
   /**
    * allowGeneratedIdInsert lets an id set through Builder.id be stored as given; with the default
    * 0 the database generates one.
    */
   @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
   private int id;
   /**
    * Holds a catalogue plan id; Builder.plan leaves it 0 for custom-plan rows.
    */
   @DatabaseField(columnName = FIELD_ID_PLAN)
   private int codePlan;
   /**
    * Holds a custom plan id; Builder.plan leaves it 0 for catalogue-plan rows.
    */
   @DatabaseField(columnName = FIELD_ID_CUSTOM_PLAN)
   private int idCustomPlan;
   /**
    * Epoch milliseconds: compared with Joda Interval millis and turned into a DateTime when
    * counting days.
    */
   @DatabaseField(columnName = FIELD_PERIOD_FROM)
   private long periodFrom;
   @DatabaseField(columnName = FIELD_PERIOD_TO)
   private long periodTo;
   /**
    * 1 for a provisional period and 0 otherwise, as set by Builder.periodProvisional;
    * clearProvisionalRows deletes the 1 rows.
    */
   @DatabaseField(columnName = FIELD_PERIOD_PROVISIONAL)
   private int periodProvisional;
   @DatabaseField(columnName = FIELD_BLOCK_TYPE)
   private int blockType;
   @DatabaseField(columnName = FIELD_CONSUMPTION)
   private double consumption;

   public Comparison() {
   }

   /**
    * Copies every builder value; fields never set on the builder stay 0.
    */
   private Comparison(Builder builder) {
      id = builder.id;
      blockType = builder.blockType;
      codePlan = builder.codePlan;
      idCustomPlan = builder.idCustomPLan;
      periodFrom = builder.periodFrom;
      periodTo = builder.periodTo;
      periodProvisional = builder.periodProvisional;
      consumption = builder.consumption;
   }

   private static String addBrackets(String text) {
      return "(" + text + ")";
   }


   /**
    * Adds the column id_custom_plan (int)
    * Default: 0
    */
   public static void addIdCustomPlanField() {
      //Add IdCustomPLan
      String idPlanField = "ALTER TABLE `comparison` ADD COLUMN `" + Comparison.FIELD_ID_CUSTOM_PLAN + "` INTEGER DEFAULT (0)";
      getDao().executeRawNoArgs(idPlanField);
   }

   /**
    * A fixed quantity wins over a percentage, and there is no floor at zero. With price 30,
    * quantity 5 gives 25; quantity 0 and percentage 10 give 27; a null discount returns 30.
    */
   private static double applyCurrentPlanDiscount(final double price, final Discount discount) {
      double offerQuantity = 0;
      double offerPercentage = 0;
      if (discount != null) {
         offerQuantity = discount.getQuantity();
         offerPercentage = discount.getPercentage();
      }
      if (offerQuantity > 0) {
         return price - offerQuantity;
      } else if (offerPercentage > 0) {
         return price - (offerPercentage * price) / 100;
      }
      return price;
   }

   public static void clearCurrentPlanRows(BasePlan currentPlan) {
      //Delete current plan rows from Comparison table.
      try {
         DeleteBuilder<Comparison, Integer> deleteBuilder = getDao().deleteBuilder();
         // Custom plans are matched on id_custom_plan and catalogue plans on id_plan, mirroring
         // how Builder.plan stores the id.
         if (currentPlan.isCustomPlan()) {
            deleteBuilder.where().eq(FIELD_ID_CUSTOM_PLAN, currentPlan.getId());
         } else {
            deleteBuilder.where().eq(FIELD_ID_PLAN, currentPlan.getId());
         }
         deleteBuilder.delete();
      } catch (SQLException e) {
         Timber.e(e, "clearCurrentPlansRows error");
      }
   }

   /* Deletes duplicated rows for comparison (plan + custom plan + periodFrom + blockType)*/
   public static void clearDuplicatedRows() {
      try {
         DeleteBuilder<Comparison, Integer> deleteBuilder = getDao().deleteBuilder();
         Where where = deleteBuilder.where();
         where.raw("_id in (SELECT MIN(_id) FROM comparison GROUP BY " + Comparison.FIELD_ID_PLAN + ", " +
               Comparison.FIELD_ID_CUSTOM_PLAN + ", " + Comparison.FIELD_PERIOD_FROM + ", " + Comparison.FIELD_BLOCK_TYPE +
               " HAVING COUNT(*) > 1)");
         deleteBuilder.delete();
      } catch (SQLException e) {
         Timber.e(e, "clearDuplicateRows error");
      }
   }

   public static void clearProvisionalRows() {
      try {
         DeleteBuilder<Comparison, Integer> deleteBuilder = getDao().deleteBuilder();
         deleteBuilder.where().eq(FIELD_PERIOD_PROVISIONAL, 1);
         deleteBuilder.delete();
      } catch (SQLException e) {
         Timber.e(e, "clearProvisionlRows error");
      }
   }

   public static void clearTable() {
      //Clear old comparison rows
      try {
         // Removes every row but keeps the table and its indexes.
         TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), Comparison.class);
      } catch (SQLException e) {
         Timber.e(e, "clearTable error");
      }
   }

   public static void clearTableFromPeriod(long period) {
      try {
         DeleteBuilder<Comparison, Integer> deleteBuilder = getDao().deleteBuilder();
         // Strictly less than: a row whose period_from equals the given value is kept.
         deleteBuilder.where().lt(FIELD_PERIOD_FROM, period);
         deleteBuilder.delete();
      } catch (SQLException e) {
         Timber.e(e, "clearTableFromPeriod error");
      }
   }

   /* Creates Index by block_type in Comparison object */
   public static void createComparisonBlockTypeIndex() {
      try {
         // A SQLException from the runtime-exception DAO arrives as a RuntimeException. An index
         // that already exists is therefore logged rather than thrown.
         getDao().executeRawNoArgs("CREATE INDEX main.IDX_COMPARISON_BLOCK_TYPE ON `comparison` (block_type ASC);");
      } catch (RuntimeException e) {
         Timber.e(e, "createComparisonBlockTypeIndex error");
      }
   }

   /* Creates Index in Comparison object.
   * parameters indexed: id_plan, id_custom_plan, block_type, period_from
   * */
   public static void createComparisonIndex() {
      try {
         // Unique over the four key columns. SQLite refuses to create it while duplicate rows
         // exist, and that failure is caught and only logged.
         getDao().executeRawNoArgs(
               "CREATE UNIQUE INDEX main.IDX_COMPARISON ON `comparison` (" + FIELD_ID_PLAN + " ASC, " + FIELD_ID_CUSTOM_PLAN + " ASC, " + FIELD_BLOCK_TYPE + " ASC, " + FIELD_PERIOD_FROM + " ASC);");
      } catch (RuntimeException e) {
         Timber.e(e, "createComparisonIndex error");
      }
   }

   /* Drops the old Comparison index if it exists */
   public static void dropOldComparisonIndex() {
      // IF EXISTS makes this a no-op when the index is absent. Other errors are not caught here.
      getDao().executeRawNoArgs("DROP INDEX IF EXISTS IDX_COMPARISON;");
   }

   /**
    * Only id_plan is matched, so custom-plan rows never count. between is inclusive at both ends
    * of the interval.
    */
   public static boolean existByBlockTypeAndDateAndPlan(int type, Interval period, long idPlan) {
      try {
         Where<Comparison, Integer> where = getDao().queryBuilder().where();
         where
               .eq(Comparison.FIELD_ID_PLAN, idPlan)
               .and()
               .eq(Comparison.FIELD_BLOCK_TYPE, type)
               .and()
               .between(Comparison.FIELD_PERIOD_FROM, period.getStartMillis(), period.getEndMillis());
         return where.countOf() > 0;
      } catch (SQLException e) {
         Timber.e(e, "Error existByBlockTypeAndDateAndPlan");
         return false;
      }
   }

   /**
    * True when any row of any plan or block type starts inside the interval. Query errors return
    * false.
    */
   public static boolean existByDate(Interval period) {
      try {
         Where<Comparison, Integer> where = getDao().queryBuilder().where();
         where
               .between(Comparison.FIELD_PERIOD_FROM, period.getStartMillis(), period.getEndMillis());
         return where.countOf() > 0;
      } catch (SQLException e) {
         Timber.e(e, "Error existByBlockTypeAndDateAndPlan");
         return false;
      }
   }

   /**
    * Get comparison rows filtered by the values of SingletonFilterComparison
    *
    * @return ArrayList<ComparisonRow> sorted by saving
    */
   public static ArrayList<ComparisonRow> getComparative() {
      SingletonFilterComparison singletonFilterComparison = SingletonFilterComparison.getInstance();
      // Arguments are positional and must stay in getRowsComparative's parameter order. A failure
      // inside that method still yields a list, possibly empty.
      return getRowsComparative(singletonFilterComparison.getMinUserData(), singletonFilterComparison.getCarriers(), singletonFilterComparison.getPlanType(), singletonFilterComparison.getCoverages(), singletonFilterComparison.isWithoutPermanence(), singletonFilterComparison.isReducesSpeed(), singletonFilterComparison.isOnlyWithADSL(),
            singletonFilterComparison.isContrataibleWithWeplan(), singletonFilterComparison.isUnlimitedCalls(), singletonFilterComparison.isOnlyBarring());
   }

   public static RuntimeExceptionDao<Comparison, Integer> getDao() {
      return DatabaseHelper.getInstance().getRuntimeExceptionDao(Comparison.class);
   }

   /**
    * Get number of days between the earliest period start and the latest period end.
    *
    * @return number of days, or -1 on error
    */
   public static int getDaysComparativePeriod() {
      Timber.d("getDaysComparativePeriod");

      int totalDays = -1;
      try {
         // On an empty table queryForFirst gives null, and the getter throws a
         // NullPointerException; the catch below turns that into the -1 result.
         Comparison dateFrom = getDao().queryBuilder().orderBy(Comparison.FIELD_PERIOD_FROM, true).queryForFirst();
         DateTime startDate = new DateTime(dateFrom.getPeriodFrom());
         Timber.d("Start date: %s", startDate.toString());

         // The end comes from the row with the latest period_to, which need not be the row with
         // the earliest start.
         Comparison dateTo = getDao().queryBuilder().orderBy(Comparison.FIELD_PERIOD_TO, false).queryForFirst();
         DateTime endDate = new DateTime(dateTo.getPeriodTo());
         Timber.d("End date: %s", endDate.toString());

         // Counted between local calendar dates, so the times of day are ignored. A start on one
         // day and an end on the next yields 1.
         totalDays = Days.daysBetween(startDate.toLocalDate(), endDate.toLocalDate()).getDays();
      } catch (SQLException e) {
         Timber.e(e, "SQL Error");
      } catch (NullPointerException e) {
         Timber.e(e, "Null on get values");
      }
      Timber.d("total days: %s", totalDays);
      return totalDays;
   }

   private static String getFilterBarringMinutes(int averageBarringMinutes) {
      //Plans without barring, voice-out plans with barring above the average minutes and other plans with barring.
      //The last bracket closes the group opened by the caller.
      return "is_barring = 0 OR (l.type IN (1,7) AND is_barring = 1 AND minutes > " + averageBarringMinutes
            + ")OR (l.type NOT IN (1,7) AND is_barring = 1)) ";
   }

   /* Filter for the selected carriers */
   private static String getFilterCarriers(String Carriers) {
      // The value is appended right after IN, so it must already be a bracketed list such as
      // "(3,5)". A null or empty value adds no filter.
      if (!TextUtils.isEmpty(Carriers)) {
         return " AND o._id IN " + Carriers;
      }
      return "";
   }

   /* Filter for the selected plan coverages */
   private static String getFilterCoverages(List<String> enabledCoverages) {

      // Builds one LIKE per coverage joined with OR: ["4G","5G"] gives " AND ( UPPER(o.coverages)
      // LIKE '%4G%' OR  UPPER(o.coverages) LIKE '%5G%')". Only the column is upper-cased, so the
      // given coverages must be upper case to match.
      if (enabledCoverages != null && !enabledCoverages.isEmpty()) {
         String filterCoverages = " AND (";
         for (String coverage : enabledCoverages) {
            // The separator is skipped only while the text still equals the opening " AND (", i.e.
            // for the first coverage.
            if (!filterCoverages.equals(" AND (")) {
               filterCoverages += " OR ";
            }
            filterCoverages += " UPPER(o.coverages) LIKE '%" + coverage + "%'";
         }
         filterCoverages += ")";
         return filterCoverages;
      } else {
         return "";
      }
   }

   /* Filter for the minimum MB of the plan */
   private static String getFilterMB(String MB) {
      // "-9" asks for that exact value. Any other value, such as "500", gives " AND  (mb >= 500 or
      // mb = -9)", so rows with mb = -9 always pass the minimum.
      if (!TextUtils.isEmpty(MB)) {
         if (MB.equals(String.valueOf(-9))) {
            return " AND mb = " + MB;
         } else {
            return " AND  (mb >= " + MB + " or mb = -9)";
         }
      }
      return "";
   }

   /* Filter for the selected plan type */
   private static String getFilterPlanType(String selected) {
      String planType = selected;
      // Any value other than "1" or "2" is used unchanged, so a caller can pass a list like "1,2"
      // and get " AND t.type IN (1,2)". A null value throws here.
      if (selected.equals(Integer.toString(1))) {
         planType = Integer.toString(1);
      } else {
         if (selected.equals(Integer.toString(2))) {
            planType = Integer.toString(2);
         } else {
            if (selected.equals(Integer.toString(1))) {
               planType += ", " + Integer.toString(2);
            }
         }
      }
      return " AND t.type IN " + addBrackets(planType);
   }

   /* Filter for plans with unlimited calls */
   private static String getFilterUnlimitedCalls(boolean unlimitedCallsFilter) {
      String plansUnlimit = "";

      // Keeps only plans whose id_limit points at a limit row with minutes = -9 and id_carrier_to
      // of -4 or -1. When the flag is off, no text is added.
      if (unlimitedCallsFilter) {
         plansUnlimit += " AND id_limit in (SELECT _id from \"limit\"";
         plansUnlimit += " WHERE minutes = -9";
         plansUnlimit += " AND ";
         plansUnlimit += "id_carrier_to in (-4 , -1 )) ";
      }

      return plansUnlimit;
   }

   /* get Plans from Cache service and add current plan if not exists.  */
   public static List<PlanFromRelation> getPlansForComparison() {
      Timber.d("Checking plans cache");
      // The list is shared through the cache under the key "PlansWithLimits" with a lifetime of
      // 3600000 ms, one hour.
      QNCache cache = WeplanCache.getInstance().getCache();

      List<PlanFromRelation> listPlanWithLimits = (List<PlanFromRelation>) cache.get("PlansWithLimits");
      if (listPlanWithLimits == null) {
         Timber.d("Creating plans cache");
         listPlanWithLimits = PlanFromRelation.getPlansForComparison();
         cache.set("PlansWithLimits", listPlanWithLimits, 3600000L);
         Timber.d("Plans cache created");
      } else {
         Timber.d("Plans cache exist. Got it!");
      }

      if (listPlanWithLimits != null) {
         Timber.d("Plan cache didn't have current plan. Let's add it");
         // The current plan is added to the same list object, and the list is stored again. Every
         // call therefore restarts the one-hour lifetime.
         PlanFromRelation.addCurrentPlanToListIfNotExist(listPlanWithLimits);
         cache.set("PlansWithLimits", listPlanWithLimits, 3600000L);
         Timber.d("Current plan added to plan cache");
      }

      return listPlanWithLimits;
   }

   /* Load comparataive rows */
   private static ArrayList<ComparisonRow> getRowsComparative(String MB, String Carriers, String planType, List<String> coverages, boolean permanencePlans, boolean ReducePlans, boolean altaADSLPlans, boolean filterContractableFree,
                                                              boolean unlimitedCalls, boolean onlyBarredPlans) {
      ArrayList<ComparisonRow> listComparison = new ArrayList<>();

      try {
         String sqlFilterCoverages = getFilterCoverages(coverages);

         // Each boolean filter turns into a ready SQL fragment or an empty string, so disabled
         // filters leave the query untouched.
         String sqlFilterAltaADSL = altaADSLPlans ? " AND c2.id_plan in (SELECT p._id from plan p where p.id_adsl > 0)" : "";

         String sqlFilterFreeContractable = filterContractableFree ? " AND t.contractible_type > 0" : "";

         String sqlFilterUnlimitedCalls = getFilterUnlimitedCalls(unlimitedCalls);

         String sqlFilterMB = getFilterMB(MB);

         String sqlFilterBarredPlans = onlyBarredPlans ? " AND " + getFilterOnlyBarring() : "";

         String sqlFilterCarriers = getFilterCarriers(Carriers);

         String sqlFilterPlanType = getFilterPlanType(planType);

         String sqlFilterPermanence = getFilterPermanence(permanencePlans);

         // Minutes derived from recent calls. Voice plans with barring pass the filter only when
         // their minutes exceed this value.
         int averageBarringMinutes = getWeightedAverageMinutes();
         String sqlFilterVoiceAndSmsOut = getFilterBarringMinutes(averageBarringMinutes);

         double pesoAnterior;

         double totalAccumulation;
         long previousAccumulation;

         RelationLinePlan currentPlan = RelationLinePlan.getCurrent();
         BasePlan actualPlan = null;
         if (currentPlan != null) {
            actualPlan = currentPlan.getActivePlan();
         }


         String sqlToCustomPlan = "";

         // The union adds the custom plan's rows with column 0 holding id_custom_plan. Because of
         // that, the loop's idPlan for those rows compares against the custom plan's own id. Offer
         // columns are fixed at zero, so no carrier offer applies to it.
         if (actualPlan != null && actualPlan.isCustomPlan()) {
            // si el plan actual es un plan personalizado agregar consulta union para que cargue extrae consumos de planes personalizados
            sqlToCustomPlan += " union SELECT c2.id_custom_plan,t.name as Tarifa, o.name  as Operador, period_from ,consumption + IFNULL((SELECT SUM(consumption) from comparison c1 where c1.period_from = c2.period_from and c1.block_type in (2,3," + BlockTypes.SPECIAL_SMS + ")), 0) as Consumo ,'' as offer_text,'0' as offer_quantity, '0' as offer_percentage, o.contractible_type as Contratable,o.url_image as logo,t.id_adsl as Adsl,o.back_color as CarrierBackColor, o.fore_color as CarrierForeColor, 1 as is_custom_plan, 0 as is_fiber, 0 as include_tv from comparison c2 left join \"custom_plan\" t on c2.id_custom_plan = t._id left join carrier o on t.id_carrier = o._id";
            sqlToCustomPlan += " WHERE c2.id_custom_plan IN (SELECT  id_custom_plan FROM relation_line_plan rlp where (rlp.end_datetime is null OR rlp.end_datetime=0))";
            sqlToCustomPlan += " group by period_from, c2.id_plan ";
         }
         // Only block_type 1 rows pass the filters. The OR branch adds the active line's plan
         // whatever the filters say, so the current plan always has rows to compare against.
         // Consumo adds the block_type 2, 3 and 4 consumption of the same period, and the GROUP BY
         // folds the offer and limit joins back to one row per plan and period.
         String sqlRawAllPlans = "SELECT c2.id_plan,t.name as Tarifa, o.name  as Operador, period_from ,consumption + IFNULL((SELECT SUM(consumption) from comparison c1 where c1.period_from = c2.period_from and c1.block_type in (2,3," + BlockTypes.SPECIAL_SMS + ")), 0) as Consumo ,off.offer_text,off.offer_quantity,off.offer_percentage, o.contractible_type as Contratable,o.url_image as logo,t.id_adsl as Adsl,o.back_color as CarrierBackColor, o.fore_color as CarrierForeColor,  0 as is_custom_plan, a.fiber as is_fiber, a.include_tv as include_tv "
               + "from comparison c2 left join \"plan\" t on c2.id_plan = t._id left join carrier o on t.id_carrier = o._id left join relation_offer_plan op on op.id_plan = t._id left join offer off on op.id_offer = off._id "
               + "left join relation_plan_limit_period rplp on c2.id_plan = rplp.id_plan AND c2.id_plan != (SELECT  IFNULL(id_plan,0) FROM relation_line_plan rlp where (rlp.end_datetime is null OR rlp.end_datetime=0)) "
               + "left join adsl a on t.id_adsl = a._id left join \"limit\" l on id_limit = l._id where (block_type = 1"
               + sqlFilterFreeContractable + " and t.expired  = 0 " + sqlFilterPlanType + sqlFilterPermanence + sqlFilterCoverages + sqlFilterAltaADSL + " AND ("
               + sqlFilterVoiceAndSmsOut + sqlFilterMB + sqlFilterBarredPlans + sqlFilterUnlimitedCalls + ") " + sqlFilterCarriers
               + " OR c2.id_plan IN (SELECT  id_plan FROM relation_line_plan rlp where (rlp.end_datetime is null OR rlp.end_datetime=0) AND id_plan != -2) group by period_from, c2.id_plan "
               + sqlToCustomPlan + " order by c2.id_plan asc,period_from desc";

         Timber.d(sqlRawAllPlans);

         //Bucle para calcular ponderado que dará prioridad a lo consumido los últimos meses
         double peso = 1;
         int contador = 0;
         previousAccumulation = 0;

         DateTime start = DateTime.now();
         GenericRawResults<String[]> rawResults = getDao().queryRaw(sqlRawAllPlans);
         DateTime end = DateTime.now();
         long duration = end.getMillis() - start.getMillis();
         Timber.d("Tiempo consulta = %d", duration);

         // With no active plan, actualPlan is null and this throws. The outer catch logs it, and
         // the method returns the list, still empty.
         int idActualPlan = actualPlan.getId();

         // May yield no discount; applyCurrentPlanDiscount treats null as no discount.
         Discount discount = Discount.getByPlan(idActualPlan);

         double offerQuantity;
         double offerPercentage;
         int idPlan;
         double consumptionActualPlan = 0;
         String offerText;
         int contractableType = 0;
         int idAdsl = 0;
         double consumption = 0;
         String currencySymbol = "";
         String descriptionLimit = "";
         boolean isFiber, includeTV;

         start = DateTime.now();
         duration = start.getMillis() - end.getMillis();
         Timber.d("Tiempo hasta comienzo bucle = %d", duration);

         // fill listComparison
         for (String[] resultColumns : rawResults) {

            // Columns are read by position from the SELECT: 0 plan id, 1 Tarifa into
            // descriptionLimit, 2 Operador into currencySymbol, 3 period_from into consumo, 4
            // Consumo into consumption, 5 to 7 offer values, 8 Contratable, 9 logo, 10 Adsl, 11
            // and 12 colours, 13 to 15 flags. A null column falls back to 0, false or the empty
            // string.
            if (resultColumns[0] != null) {
               idPlan = Integer.parseInt(resultColumns[0]);
            } else {
               idPlan = 0;
            }
            if (resultColumns[1] != null) {
               descriptionLimit = resultColumns[1];
            } else {
               descriptionLimit = "";
            }
            if (resultColumns[2] != null) {
               currencySymbol = resultColumns[2];
            } else {
               currencySymbol = "";
            }
            if (resultColumns[4] != null) {
               consumption = Double.parseDouble(resultColumns[4]);
            } else {
               consumption = 0;
            }
            if (resultColumns[5] != null) {
               offerText = resultColumns[5];
            } else {
               offerText = "";
            }
            if (resultColumns[6] != null) {
               offerQuantity = Double.parseDouble(resultColumns[6]);
            } else {
               offerQuantity = 0;
            }
            if (resultColumns[7] != null) {
               offerPercentage = Double.parseDouble(resultColumns[7]);
            } else {
               offerPercentage = 0;
            }
            if (resultColumns[8] != null) {
               contractableType = Integer.parseInt(resultColumns[8]);
            } else {
               contractableType = 0;
            }
            if (resultColumns[10] != null) {
               idAdsl = Integer.parseInt(resultColumns[10]);
            } else {
               idAdsl = 0;
            }
            double consumo = 0;
            if (resultColumns[3] != null) {
               consumo = Double.parseDouble(resultColumns[3]);
            }
            String urlLogo = "";
            if (resultColumns[9] != null) {
               urlLogo = resultColumns[9];
            }
            // The current plan's own discount is applied to each period before weighting. The
            // branches below skip the carrier offer for this plan, so only one reduction is ever
            // applied to it.
            if (idPlan == idActualPlan) {
               consumption = applyCurrentPlanDiscount(consumption, discount);
            }
            String carrierBackColor;
            if (resultColumns[11] != null) {
               carrierBackColor = resultColumns[11];
            } else {
               carrierBackColor = "";
            }
            String carrierForeColor;
            if (resultColumns[12] != null) {
               carrierForeColor = resultColumns[12];
            } else {
               carrierForeColor = "";
            }
            boolean isCustomPlan;
            if (resultColumns[13] != null && !resultColumns[13].equals("0")) {
               isCustomPlan = true;
            } else {
               isCustomPlan = false;
            }
            if (resultColumns[14] != null && !resultColumns[14].equals("0")) {
               isFiber = true;
            } else {
               isFiber = false;
            }
            if (resultColumns[15] != null && !resultColumns[15].equals("0")) {
               includeTV = true;
            } else {
               includeTV = false;
            }


            // Rows come ordered by plan id and then newest period first. A change of plan id
            // therefore closes the previous plan by dividing its weighted sums by peso, before
            // peso resets for the new one.
            if (idPlan != previousAccumulation) {
               if (listComparison.size() > 0) {
                  totalAccumulation = listComparison.get(listComparison.size() - 1).getConsumption();
                  totalAccumulation = totalAccumulation / peso;
                  listComparison.get(listComparison.size() - 1).setConsumption(totalAccumulation);

                  totalAccumulation = listComparison.get(listComparison.size() - 1).getConsumptionOffer();
                  totalAccumulation = totalAccumulation / peso;
                  listComparison.get(listComparison.size() - 1).setSupplyConsumption(totalAccumulation);
               }

               if (idPlan == idActualPlan) {
                  // peso is still 1 here from the previous reset, so this is just the newest
                  // period's cost of the current plan.
                  consumptionActualPlan = consumption / peso;
               }

               double consumoConDescuentoOperador;
               // Quantity beats percentage as in applyCurrentPlanDiscount. A 40 period with a 5
               // offer gives 35; with a 10 percent offer it gives 36.
               if (offerQuantity > 0 && idPlan != idActualPlan) {
                  consumoConDescuentoOperador = consumption - offerQuantity;
               } else if (offerPercentage > 0 && idPlan != idActualPlan) {
                  consumoConDescuentoOperador = consumption - (offerPercentage * consumption) / 100;
               } else {
                  consumoConDescuentoOperador = consumption;
               }

               // Both consumption and the offer-adjusted value start as the newest period's cost
               // with weight 1. Later periods of the same plan add to them in the else branch.
               listComparison.add(new ComparisonRow(idPlan, idAdsl, descriptionLimit, currencySymbol, consumo, consumption, offerText, offerQuantity, offerPercentage, contractableType, urlLogo, consumoConDescuentoOperador, 0, carrierBackColor, carrierForeColor,
                     isCustomPlan, isFiber, includeTV));
               previousAccumulation = idPlan;
               contador = 0;
               peso = 1;
            } else {
               contador++;
               // When the very first row has plan id 0, it matches the initial
               // previousAccumulation. The list is still empty then, so the row is skipped.
               if (listComparison.size() > 0) {
                  //Formula para obtener el consumo ponderado.
                  pesoAnterior = (float) 0.71;
                  pesoAnterior = Math.pow(pesoAnterior, contador);
                  peso += pesoAnterior;

                  totalAccumulation = listComparison.get(listComparison.size() - 1).getConsumption();
                  totalAccumulation = (totalAccumulation + (pesoAnterior * consumption));
                  listComparison.get(listComparison.size() - 1).setConsumption(totalAccumulation);

                  double consumoConDescuentoOperador;
                  if (offerQuantity > 0 && idPlan != idActualPlan) {
                     consumoConDescuentoOperador = listComparison.get(listComparison.size() - 1).getConsumptionOffer() + (pesoAnterior * (consumption - offerQuantity));
                     listComparison.get(listComparison.size() - 1).setSupplyConsumption(consumoConDescuentoOperador);
                  } else if (offerPercentage > 0 && idPlan != idActualPlan) {
                     consumoConDescuentoOperador = listComparison.get(listComparison.size() - 1).getConsumptionOffer() + (pesoAnterior * (consumption - (offerPercentage * consumption) / 100));
                     listComparison.get(listComparison.size() - 1).setSupplyConsumption(consumoConDescuentoOperador);
                  } else {
                     // Without an offer, or for the current plan, the offer value follows the
                     // running weighted sum of plain consumption.
                     listComparison.get(listComparison.size() - 1).setSupplyConsumption(listComparison.get(listComparison.size() - 1).getConsumption());
                  }

                  if (idPlan == idActualPlan) {
                     // Recomputed after every period of the current plan, so after its last row
                     // this holds its final weighted average.
                     consumptionActualPlan = listComparison.get(listComparison.size() - 1).getConsumption() / peso;
                  }
               }
            }
         }

         end = DateTime.now();
         duration = end.getMillis() - start.getMillis();
         Timber.d("Tiempo fin bucle = %d", duration);

         // The loop only closes a plan when the next one starts, so the last plan is divided by
         // its peso here.
         if (listComparison.size() > 0) {
            totalAccumulation = listComparison.get(listComparison.size() - 1).getConsumption();
            totalAccumulation = totalAccumulation / peso;
            listComparison.get(listComparison.size() - 1).setConsumption(totalAccumulation);

            totalAccumulation = listComparison.get(listComparison.size() - 1).getConsumptionOffer();
            totalAccumulation = totalAccumulation / peso;
            listComparison.get(listComparison.size() - 1).setSupplyConsumption(totalAccumulation);
         }

         // Se calcula el ahorro de cada fila respecto al plan actual
         int size = listComparison.size();
         for (int i = 0; i < size; i++) {
            // Savings are measured against the current plan's weighted cost. With a current cost
            // of 25 and a row at 20 plain and 18 with offer, offerSaving is 7 and saving is 5. The
            // current plan's own saving copies its offerSaving.
            listComparison.get(i).setOfferSaving(consumptionActualPlan - listComparison.get(i).getConsumptionOffer());

            if (idActualPlan == listComparison.get(i).getIdPlan()) {
               listComparison.get(i).setSaving(listComparison.get(i).getOfferSaving());
            } else {
               listComparison.get(i).setSaving(consumptionActualPlan - listComparison.get(i).getConsumption());
            }
         }
         // For an active plan id of -2, rows are ranked cheapest first by offer-adjusted cost;
         // otherwise by offer saving, largest first.
         if (idActualPlan == -2) {
            Collections.sort(listComparison, new Comparator<ComparisonRow>() {
               @Override
               public int compare(ComparisonRow s1, ComparisonRow s2) {
                  return Double.compare(s1.getConsumptionOffer(), s2.getConsumptionOffer());
               }
            });
         } else {
            Collections.sort(listComparison, new Comparator<ComparisonRow>() {
               @Override
               public int compare(ComparisonRow bubbleOne, ComparisonRow bubbleTwo) {
                  return Double.compare(bubbleTwo.getOfferSaving(), bubbleOne.getOfferSaving());
               }
            });
         }

         duration = DateTime.now().getMillis() - end.getMillis();
         Timber.d("Tiempo hasta fin = %d", duration);
         return listComparison;

      } catch (Exception e) {
         // Any failure, including a number parse error, ends up here. The method then returns
         // whatever rows were built, possibly without final division or sorting.
         Timber.e(e, "Error!");
      }
      return listComparison;
   }

   /**
    * Calculates the weighted average of monthly call minutes of the current line plan, giving more weight to the most recent months.
    * Months with fewer than 28 calls are not considered.
    *
    * @return int Average of minutes of consumption
    */
   private static int getWeightedAverageMinutes() {
      long ponderatedValue = 0;
      RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
      // Without a current line plan no query runs, and the result is 0, so the barring filter
      // admits voice plans with any positive minute value.
      if (relationLinePlan != null) {
         // 15768000000 ms is 182.5 days. The exclusion subquery counts calls of every line in that
         // month of that year, and a month with fewer than 28 calls is left out.
         String sqlRaw = "SELECT sum(duration_real)  as call_duration, strftime('%Y-%m', datetime/1000, 'unixepoch', 'localtime') as month FROM call WHERE id_rel_line_plan = "
               + relationLinePlan.getId()
               + " AND datetime >=  (strftime('%s','now') * 1000)  - 15768000000 and month not in (select strftime('%Y-%m', datetime /1000, 'unixepoch', 'localtime') as month from call group by month having count(*) < 28) group by month order by month desc;";

         // Each result row holds one month's summed call seconds, newest month first.
         GenericRawResults<String[]> genericRawResults = Call.getDao().queryRaw(sqlRaw);

         double peso = 0;
         double pesoAnterior;
         int i = 0;
         for (String[] result : genericRawResults) {

            if (result[0] != null) {
               // The newest month weighs 1 and each older one 0.71 times the previous. Each
               // product is truncated to a whole number of seconds, so 600 s times the float 0.71
               // gives 425.
               pesoAnterior = (float) 0.71;
               pesoAnterior = Math.pow(pesoAnterior, i);
               peso += pesoAnterior;
               ponderatedValue += (long) (Double.parseDouble(result[0]) * pesoAnterior);
            }
            i++;
         }
         // Weighted seconds to minutes
         if (ponderatedValue > 0 && peso > 0) {
            // Weighted seconds are averaged and then cut to whole minutes. For 1200 s and 600 s,
            // 1625 / 1.71 truncates to 950 s, which gives 15 minutes.
            double aux = ponderatedValue;
            aux = aux / peso;
            ponderatedValue = (long) aux;
            ponderatedValue = ponderatedValue / 60;
         }
      }
      return (int) ponderatedValue;
   }

   private static String getFilterOnlyBarring() {
      // Keeps only plans whose limit row is marked is_barring = 1; the caller adds the leading
      // AND.
      return "id_limit in (SELECT _id from \"limit\" where is_barring = 1) ";
   }


   private static String getFilterPermanence(boolean isFiltered) {
      String concPermanenceA = "";
      // Keeps only plans with permanence 0 when the flag is set.
      if (isFiltered) {
         concPermanenceA = "AND  t.permanence =0";
      }
      return concPermanenceA;
   }

   public int getBlockType() {
      return blockType;
   }

   public double getConsumption() {
      return consumption;
   }

   public int getId() {
      return id;
   }

   public long getPeriodFrom() {
      return periodFrom;
   }

   public int getPeriodProvisional() {
      return periodProvisional;
   }

   public long getPeriodTo() {
      return periodTo;
   }

   /**
    * Returns the id_plan column, which is 0 for custom-plan rows.
    */
   public int getcodePlan() {
      return codePlan;
   }

   public void save() {
      // Inserts a new row every time; calling it twice stores two rows with the same key data.
      getDao().create(this);
   }

   public static void saveBatch(final List<Comparison> rowsToInsert) {
      // All inserts run inside one ORMLite batch task. A failing insert surfaces as a
      // RuntimeException from the runtime-exception DAO.
      getDao().callBatchTasks(new Callable<Void>() {
         @Override
         public Void call() throws Exception {
            for (Comparison comparison : rowsToInsert) {
               comparison.save();
            }
            return null;
         }
      });
   }

   public void setBlockType(int blockType) {
      this.blockType = blockType;
   }

   /**
    * Takes an int and stores it after Utils.priceWithTaxes. Builder.consumption, by contrast,
    * stores its double as given.
    */
   public void setConsumption(int consumption) {
      this.consumption = Utils.priceWithTaxes(consumption);
   }

   public void setId(int id) {
      this.id = id;
   }

   public void setPeriodFrom(long periodFrom) {
      this.periodFrom = periodFrom;
   }

   public void setPeriodProvisional(int periodProvisional) {
      this.periodProvisional = periodProvisional;
   }

   public void setPeriodTo(long periodTo) {
      this.periodTo = periodTo;
   }

   public void setcodePlan(int codePlan) {
      this.codePlan = codePlan;
   }

   /**
    * The comparison query treats block type 1 as the plan's own cost row. It adds types 2, 3 and
    * SPECIAL_SMS of the same period into that row's total.
    */
   public static class BlockTypes {
      public static final int PLAN = 1;
      public static final int SPECIAL_CALLS = 2;
      public static final int SPECIAL_SMS = 4;
   }

   public static class Builder {
      private int id;
      private int blockType;
      private int codePlan;
      private int idCustomPLan;
      private long periodFrom;
      private long periodTo;
      private int periodProvisional;
      private double consumption;

      public Builder blockType(int blockType) {
         this.blockType = blockType;
         return this;
      }

      public Comparison build() {
         return new Comparison(this);
      }

      public Builder consumption(double consumption) {
         this.consumption = consumption;
         return this;
      }

      public Builder id(int id) {
         this.id = id;
         return this;
      }

      public Builder periodFrom(long periodFrom) {
         this.periodFrom = periodFrom;
         return this;
      }

      /**
       * Stored as 1 or 0 so clearProvisionalRows can match the value 1.
       */
      public Builder periodProvisional(boolean isProvisional) {
         if (isProvisional) {
            this.periodProvisional = 1;
         } else {
            this.periodProvisional = 0;
         }
         return this;
      }

      public Builder periodTo(long periodTo) {
         this.periodTo = periodTo;
         return this;
      }

      /**
       * Only one of the two plan columns gets the id; the other keeps 0. clearCurrentPlanRows
       * relies on this split when it picks which column to match.
       */
      public Builder plan(BasePlan plan) {
         if (plan.isCustomPlan()) {
            idCustomPLan = plan.getId();
         } else {
            codePlan = plan.getId();
         }
         return this;
      }
   }
}
