/*
 * Maps the "plan" table through ORMLite, passes plans between Android components as Parcelables,
 * and turns a plan's stored limits and prices into short display texts. Plans reach the table
 * through updateTableWith and are read back by the static queries, where getPlans turns a
 * PlanQuestions filter into one WHERE clause. Limits arrive two ways: through the lazy
 * relationPlanLimitPeriod collection, which getLimits groups per limit, and through direct
 * Limit.getLimitPlan queries, which the service-type classifiers use. Each getMost...LimitOrPrice
 * method first classifies the plan and then picks one limit or price, which the get...Texts
 * methods format as a value and unit pair. The country is loaded on first use and cached in
 * memory.
 */
package com.zalrobex.tutarifa.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.Utils;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * ORMLite stores this class as table "plan". The Parcelable side carries only the scalar columns
 * plus the in-memory deleted flag.
 */
@DatabaseTable(tableName = "plan")
public class Plan extends WeplanModel implements Parcelable {

	/**
	 * Sentinel id. isUnknownPlan compares id with it, and getCountry then uses Country.getCurrent
	 * instead of loading the carrier.
	 */
	public static final int UNKNOWN_PLAN = -2;

    /**
     * Codes returned by the private get...ServiceType classifiers, which return -1 when no rule
     * applies. The getMost...LimitOrPrice methods switch on them to decide which limit or price to
     * show.
     */
    public static final int SERVICE_TYPE_1 = 1;
    public static final int SERVICE_TYPE_2 = 2;
    public static final int SERVICE_TYPE_3 = 3;
    public static final int SERVICE_TYPE_4 = 4;
    public static final int SERVICE_TYPE_5 = 5;
    public static final int SERVICE_TYPE_6 = 6;

    /**
     * Codes kept in the type column. getPlans filters on 1 and 2 for a particular contract and on
     * 3 to 6 for a company contract, and getStringResourceByType maps them to labels.
     */
    public static class Type {
        public final static int PARTICULAR_POSTPAID = 1;
        public final static int PARTICULAR_PREPAID = 2;
        public final static int COMPANIES_POSTPAID = 3;
        public final static int FREELANCE_POSTPAID = 4;
        public final static int COMPANIES_PREPAID = 5;
        public final static int FREELANCE_PREPAID = 6;

        public Type() {
        }
    }

    /**
     * Codes kept in contractibleType. Only DIRECT_LEAD is tested in this class, by isDirectLead.
     */
    public static class ContratibleTypes {
        public final static int NOT_CONTRACTIBLE = 0;
        public final static int CARRIER_CALL = 1;
        public final static int ONLINE = 2;
        public final static int CARRIER_CALL_AND_ONLINE = 3;
        public final static int WEPLAN_CALL = 4;
        public final static int WEPLAN_CALL_AND_ONLINE = 5;
        public final static int DIRECT_LEAD = 6;
        public final static int CALL_TO_AND_ONLINE = 7;
        public final static int CALL_TO = 8;

        public ContratibleTypes() {
        }
    }


    /**
     * Column names shared by the annotations below and by the query builders in getPlans and
     * getPlansByCarrierId.
     */
    private static final String FIELD_ID = "_id";
    public static final String FIELD_CARRIER_ID = "id_carrier";
    public static final String FIELD_ADSL_ID = "id_adsl";
    public static final String FIELD_NAME = "name";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_QUOTA_ADSL = "quota_adsl";
    private static final String FIELD_URL_LEAD = "url_lead";
    private static final String FIELD_MINIMUM_CONSUMPTION = "minimum_consumption";
    public static final String FIELD_EXPIRED = "expired";
    public static final String FIELD_CONTRACTIBLE_TYPE = "contractible_type";
    private static final String FIELD_MORE_INFO = "more_info";

    /**
     * allowGeneratedIdInsert keeps an id that is already set when inserting, so rows stored by
     * updateTableWith keep their incoming ids and createOrUpdate can match them later.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * With no columnName the column takes the field name, which is why FIELD_NAME and FIELD_TYPE
     * can name these columns in getPlans.
     */
    @DatabaseField
    private String name;

    @DatabaseField
    private int type;

    @DatabaseField
    private double quota;

    @DatabaseField(columnName = FIELD_QUOTA_ADSL)
    private double quotaAdsl;

    /**
     * Link rows are loaded lazily and fetched in id_limit order, so all rows for one limit sit
     * next to each other. The grouping in getLimits and getLimitsForBilling depends on that
     * adjacency.
     */
    @ForeignCollectionField(eager = false, orderColumnName = "id_limit")
    private ForeignCollection<RelationPlanLimitPeriod> relationPlanLimitPeriod;

    @DatabaseField(columnName=FIELD_URL_LEAD)
    private String urlLead;

    @DatabaseField(columnName = FIELD_MINIMUM_CONSUMPTION)
    private double minimumConsumption;

    /**
     * Nullable column. getPermanence and writeToParcel both turn null into 0.
     */
    @DatabaseField(canBeNull = true)
    private Integer permanence = 0;

    /**
     * Not a column, so it is never stored. It arrives through the parcel or the setter and only
     * makes updateTableWith delete the row instead of saving it.
     */
    private int deleted;

    @DatabaseField
    private int expired;

    @DatabaseField(columnName= FIELD_CONTRACTIBLE_TYPE)
    private int contractibleType;

    @DatabaseField(columnName = FIELD_MORE_INFO)
    private String moreInfo;

    /**
     * Foreign field: only the carrier id is stored, so the Carrier object holds just its id until
     * it is refreshed, which getCountry does before it reads the country.
     */
    @DatabaseField(canBeNull = false,foreign = true,columnName = FIELD_CARRIER_ID)
    private Carrier carrier;

    @DatabaseField(canBeNull = false,foreign = true,columnName = FIELD_ADSL_ID)
    private Adsl adsl;

    /**
     * Not a column. getCountry fills it on first use and returns it afterwards.
     */
    private Country country;



    /**
     * Rebuilds a plan through readFromParcel, which reads the fields in the order writeToParcel
     * wrote them.
     */
    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
		public Plan createFromParcel(Parcel p) {
			return new Plan(p);
		}

		public Plan[] newArray(int size) {
			return new Plan[size];
		}
	};

	public Plan() {
	}

    public Plan(Parcel p){
        readFromParcel(p);
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getId() {
		return id;
	}

    public void setId(int id) {
        this.id = id;
    }

	public Carrier getCarrier() {
		return carrier;
	}

	public void setCarrier(Carrier carrier) {
		this.carrier = carrier;
	}

	public Adsl getAdsl() {
        return adsl;
    }

    public void setAdsl(Adsl adsl) {
        this.adsl = adsl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
		return type;
	}

    public void setType(int type) {
        this.type = type;
    }

    public double getQuota() {
        return quota;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    public String getUrlLead() {
        return urlLead;
    }

    public void setUrlLead(String urlLead) {
        this.urlLead = urlLead;
    }

    public double getMinimumConsumption() {
        return minimumConsumption;
    }

    public void setMinimumConsumption(double minimun_consumption) {
        this.minimumConsumption = minimun_consumption;
    }

    /**
     * The column may hold null, and that reads as 0 here.
     */
    public int getPermanence() {
        return permanence != null ? permanence : 0;
    }

    public void setPermanence(Integer permanence) {
        this.permanence = permanence;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public int getContractibleType() {
        return contractibleType;
    }

    public void setContractibleType(int contractible_type) {
        this.contractibleType = contractible_type;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String more_info) {
        this.moreInfo = more_info;
    }

    public double getQuotaAdsl() {
        return quotaAdsl;
    }

    public void setQuotaAdsl(double quota_adsl) {
        this.quotaAdsl = quota_adsl;
    }

    /**
     * Picks one of two bracket pairs in moreInfo. If a "{" occurs, the text between "{" and "}" is
     * used; otherwise the text between "[" and "]" is used. moreInfo must not be null, because the
     * check calls contains on it directly.
     */
    public String getHighlightedInfo() {
        String result;
        if(isHighlightedInfoIncludedInAddionalInfo()){
            result = Utils.getTextBetweenTags(moreInfo, MoreInfoTag.HIGHLIGHT_INFO_INCLUDED_TAG_START, MoreInfoTag.HIGHLIGHT_INFO_INCLUDED_TAG_END);
        } else {
            result = Utils.getTextBetweenTags(moreInfo, MoreInfoTag.HIGHLIGHT_INFO_TAG_START, MoreInfoTag.HIGHLIGHT_INFO_TAG_END);
        }
        return result;
    }

    /**
     * Starts from an empty string, so with no "{" only the section between the two "|" marks is
     * returned. With a "{" the braced section comes first, then a space, then the pipe section.
     */
    public String getAdditionalInfo() {
        String result = "";
        if(isHighlightedInfoIncludedInAddionalInfo()){
            result = Utils.getTextBetweenTags(moreInfo, MoreInfoTag.HIGHLIGHT_INFO_INCLUDED_TAG_START, MoreInfoTag.HIGHLIGHT_INFO_INCLUDED_TAG_END);
            result += " ";
        }
        result += Utils.getTextBetweenTags(moreInfo, MoreInfoTag.ADDITIONAL_INFO_TAG_START, MoreInfoTag.ADDITIONAL_INFO_TAG_END);
        return result;
    }

    public boolean isUnknownPlan() {
        boolean isUnknown = false;
        if(id == UNKNOWN_PLAN){
            isUnknown = true;
        }
        return isUnknown;
    }

    /**
     * Only the opening "{" is tested. The closing "}" is left for Utils.getTextBetweenTags to
     * locate.
     */
    private boolean isHighlightedInfoIncludedInAddionalInfo() {
        return moreInfo.contains(MoreInfoTag.HIGHLIGHT_INFO_INCLUDED_TAG_START);
    }

    /**
     * Fetches a RuntimeExceptionDao from the shared DatabaseHelper, so database failures surface
     * as unchecked exceptions instead of SQLException.
     */
    public static RuntimeExceptionDao<Plan, Integer> getDao(){
        return DatabaseHelper.getInstance().<Plan,Integer>getRuntimeExceptionDao(Plan.class);
    }


    /**
     * Refreshes the row first so the lazy collection belongs to freshly loaded data. The
     * collection is then read from the database while it is sized and copied into the array.
     */
    public RelationPlanLimitPeriod[] getRelationPlanLimitPeriod() {
        refresh();
        return relationPlanLimitPeriod.toArray(new RelationPlanLimitPeriod[relationPlanLimitPeriod.size()]);
    }

    /**
     * Refresh actual instance.
     */
    public int refresh() {
        // Reloads every column of this row by id, overwriting in-memory values, and returns the
        // row count ORMLite reports for the refresh.
        return getDao().refresh(this);
    }

    /**
     * Get ALL THE LIMITS
     * @param withPeriods if true the collection of limits will have all the periods set.
     *                    If the Limit do not have Periods associated this param must be false.
     * @return List of Limit
     */
    public List<Limit> getLimits(boolean withPeriods) {
        // A type of -1 passes every limit through the type filter.
        return getLimits(withPeriods, -1);
    }

    /**
     * Get ALL THE LIMITS.
     * @param withPeriods if true the collection of limits will have all the periods set.
     *                    If the Limit do not have Periods associated this param must be false.
     * @return List of Limit for the billing table.
     */
    public List<Limit> getLimitsForBilling(boolean withPeriods) {
        // A type of -1 passes every limit through the type filter before the billing sort.
        return getLimitsForBilling(withPeriods, -1);
    }

    /**
     * Get the list of limits with the period match.
     * @param withPeriods if true the collection of limits will have all the periods set.
     *                    If the Limit do not have Periods associated this param must be false.
     * @param limitType The type of Limit, or -1 for all of them.
     */
    private List<Limit> getLimits(boolean withPeriods, int limitType) {
        // Walks the link rows in id_limit order, refreshing each Limit (and Period when wanted),
        // and turns each run of rows that share a limit id into one Limit carrying all of that
        // run's periods. For rows (L5,P1),(L5,P2),(L8,P3): L5 is added with [P1], the second row
        // extends the list to [P1,P2], L8 closes the first group so L5 receives [P1,P2], and after
        // the loop L8 receives [P3].
        List<Limit> results = new ArrayList<>();
        int lastIdLimitAdded = 0;
        ArrayList<Period> limitPeriods = null;
        if (relationPlanLimitPeriod != null) {
            for (RelationPlanLimitPeriod relation : relationPlanLimitPeriod) {
                //Force population of child elements
                Limit limit = relation.getLimit();
                limit.refresh();
                // Destination limits (type 7) also count as call (1) and sms (2) limits
                if (limitType == -1 || limit.getType() == limitType || ((limitType == 1 || limitType == 2) && limit.getType() == 7)) {
                    if(withPeriods) {
                        //Force population of child elements
                        Period period = relation.getPeriod();
                        period.refresh();
                        // Zero means no limit has been taken yet, so the first match opens a new
                        // period list and a new result entry.
                        if(lastIdLimitAdded == 0 ) {
                            lastIdLimitAdded = limit.getId();
                            limitPeriods = new ArrayList<>();
                            limitPeriods.add(period);
                            results.add(limit);
                        } else if (lastIdLimitAdded != limit.getId()) {
                            results.get(results.size()-1).getPeriods().addAll(limitPeriods);
                            results.add(limit);
                            limitPeriods = new ArrayList<>();
                            limitPeriods.add(period);
                            lastIdLimitAdded = limit.getId();
                        } else {
                            limitPeriods.add(period);
                        }
                    } else if(lastIdLimitAdded != limit.getId()) {
                        lastIdLimitAdded = limit.getId();
                        results.add(limit);
                    }
                }
            }
        }
        // The last group has no later id change to close it, so its periods are attached here.
        // This step is skipped when nothing matched, which leaves an empty list.
        if(withPeriods && results.size() > 0) {
            results.get(results.size()-1).getPeriods().addAll(limitPeriods);
        }
        // Final order comes from Limit.sortListRestCarrierToAtTheEnd.
        return Limit.sortListRestCarrierToAtTheEnd(results);
    }

    /**
     * Get the list of limits with the period match, sorted for billing.
     * @param withPeriods if true the collection of limits will have all the periods set.
     *                    If the Limit do not have Periods associated this param must be false.
     * @param limitType The type of Limit, or -1 for all of them.
     */
    public List<Limit> getLimitsForBilling(boolean withPeriods, int limitType) {
        // Uses the same type filter and the same per-limit grouping of periods as getLimits. Only
        // the final sort differs, done here by Limit.sortLimitsForBilling.
        List<Limit> results = new ArrayList<>();
        int lastIdLimitAdded = 0;
        ArrayList<Period> limitPeriods = null;
        if (relationPlanLimitPeriod != null) {
            for (RelationPlanLimitPeriod relation : relationPlanLimitPeriod) {
                //Force population of child elements
                Limit limit = relation.getLimit();
                limit.refresh();
                // Destination limits (type 7) also count as call (1) and sms (2) limits
                if (limitType == -1 || limit.getType() == limitType || ((limitType == 1 || limitType == 2) && limit.getType() == 7)) {
                    if(withPeriods) {
                        //Force population of child elements
                        Period period = relation.getPeriod();
                        period.refresh();
                        if(lastIdLimitAdded == 0 ) {
                            lastIdLimitAdded = limit.getId();
                            limitPeriods = new ArrayList<>();
                            limitPeriods.add(period);
                            results.add(limit);
                        } else if (lastIdLimitAdded != limit.getId()) {
                            results.get(results.size()-1).getPeriods().addAll(limitPeriods);
                            results.add(limit);
                            limitPeriods = new ArrayList<>();
                            limitPeriods.add(period);
                            lastIdLimitAdded = limit.getId();
                        } else {
                            limitPeriods.add(period);
                        }
                    } else if(lastIdLimitAdded != limit.getId()) {
                        lastIdLimitAdded = limit.getId();
                        results.add(limit);
                    }
                }
            }
        }
        if(withPeriods && results.size() > 0) {
            results.get(results.size()-1).getPeriods().addAll(limitPeriods);
        }
        return Limit.sortLimitsForBilling(results);
    }

    /**
     * Public entry to the type-filtered grouping. Asking for type 1 or 2 also brings back type 7
     * limits.
     */
    public List<Limit> getLimitsByType(boolean withPeriods, int limitType) {
        return getLimits(withPeriods, limitType);
    }

    /**
     * Similar to the getLimits, but this method only returns the limits with periodicity 1 or 2,
     * without repeated limits and sorted by destination carrier.
     * @param limitType the limit Type
     * @return ArrayList of limits
     */
    public ArrayList<Limit> getPlanLimitsForConsumptionBall(int limitType) {
        // Refreshes every linked limit, keeps those of the requested type (type 7 also counts for
        // 1 and 2), and drops any whose periodicity is not 1 or 2. Unlike getLimits, duplicates
        // are dropped with Limit.existLimitInArray across the whole list rather than by comparing
        // neighbours, and no periods are loaded.
        ArrayList<Limit> results = new ArrayList<>();
        if (relationPlanLimitPeriod != null) {
            for (RelationPlanLimitPeriod relation : relationPlanLimitPeriod) {
                //Force population of child elements
                Limit limit = relation.getLimit();
                limit.refresh();
                if (limit.getType() == limitType || ((limitType == 1 || limitType == 2) && limit.getType() == 7)) {
                    if ((limit.getPeriodicity() == 2 || limit.getPeriodicity() == 1) && !Limit.existLimitInArray(limit, results)) {
                        results.add(limit);
                    }
                }
            }
        }
        if(results.size() > 0) {
            // Sorts ascending by destination carrier id. Equal ids compare as 0, and
            // Collections.sort is stable, so those limits keep their id_limit order; for example,
            // destinations 3, -1, 3 become -1, 3, 3 with the two 3s in their original order.
            Collections.sort(results, new Comparator<Limit>() {
                @Override
                public int compare(Limit limitLeft, Limit limitRigth) {
                    int result = 0;
                    if(limitLeft.getCarrierTo().getId() > limitRigth.getCarrierTo().getId()) {
                        result = 1;
                    } else if (limitLeft.getCarrierTo().getId() < limitRigth.getCarrierTo().getId()) {
                        result = -1;
                    }
                    return result;
                }
            });
        }
        return results;
    }

    /**
     * Update current table with the given plans.
     * @param planList the collection to update current table with.
     * @return true if any row was affected.
     */
    public static boolean updateTableWith(ArrayList<Plan> planList) {
        // Adds up the rows changed across the whole list. A null or empty list, or one whose
        // writes change nothing, returns false.
        boolean isUpdate = false;
        int countRowsAffected = 0;
        RuntimeExceptionDao<Plan, Integer> dao = getDao();
        if (planList != null) {
            for (Plan plan : planList) {
                // A plan flagged as deleted is removed unless it is the account's current plan.
                // The current plan goes through createOrUpdate instead, so its row stays in the
                // table.
                if (plan.getDeleted() == 1 && !isUserRelated(plan)) {
                    countRowsAffected += dao.delete(plan);
                } else {
                    // createOrUpdate inserts when no row has this id and updates the row
                    // otherwise. The lines it reports as changed are added to the total.
                    countRowsAffected += dao.createOrUpdate(plan).getNumLinesChanged();
                }
            }
        }
        if (countRowsAffected > 0) {
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * True only when both the account's current plan and obj are non-null and their ids are equal.
     */
    private static boolean isUserRelated(Plan obj) {
        boolean isUserRelated = false;
        Plan currentPlan = WeplanAccount.getCurrentPlan();
        if(currentPlan != null && obj != null) {
            if(currentPlan.getId() == obj.getId()) {
                isUserRelated = true;
            }
        }
        return isUserRelated;
    }

    /**
     * Fixed set of three plan ids. Any other id gives false.
     */
    public static boolean isSpecialTarificationPlans(int idPlan) {
        return idPlan == 616 || idPlan == 617 || idPlan == 615;
    }

    /**
     * @return List<Plan> with ALL the plans
     */
    public static List<Plan> getAll() {
        // Returns every row. The foreign carrier and adsl hold only their ids until they are
        // refreshed.
        return Plan.getDao().queryForAll();
    }

    public static List<Plan> getPlans(PlanQuestions planConfig){
        // Returns the matching plans sorted by name, or null when building or running the query
        // throws. A null planConfig ends in the NullPointerException handler, so it also yields
        // null.
        List<Plan> plans = null;
        RuntimeExceptionDao<Plan,Integer> dao = getDao();
        try {
            // The carrier clause (eq or isNotNull) is always added first, so every later filter
            // has a clause to join to.
            Where where = dao.queryBuilder().orderBy(FIELD_NAME, true).where();
            // Filtramos por operadora
            if( planConfig.getCarrier() != null)
                where.eq(FIELD_CARRIER_ID,planConfig.getCarrier().getId());
            else
                where.isNotNull(FIELD_CARRIER_ID);
            // Contract type 0 filters on the particular type codes and 1 on the company and
            // freelance codes. Any other value adds no type clause.
            if( planConfig.getContractType() != null) {
                switch ( planConfig.getContractType()){
                    case 0:
                        Timber.d("getContractType CONTRACT_TYPE_PARTICULAR");
                        // A plan type of 0 or 1 adds a single type with the infix and(), which
                        // joins the clause before it to the next one. Any other value, or null,
                        // accepts both particular types.
                        if( planConfig.getPlanType() != null) {
                            switch ( planConfig.getPlanType()){
                                case 0:
                                    Timber.d("getPlanType PLAN_TYPE_POSTPAID");
                                    where.and();
                                    where.eq(FIELD_TYPE, 1); // Particulares Post facturado
                                    break;
                                case 1:
                                    Timber.d("getPlanType PLAN_TYPE_PREPAID");
                                    where.and();
                                    where.eq(FIELD_TYPE, 2); // Particulares pre pagados
                                    break;
                                // or(...) consumes the two eq clauses just pushed, and and(2)
                                // joins that OR clause with the carrier clause, giving carrier AND
                                // (type 1 OR type 2).
                                default:
                                    where.or(where.eq(FIELD_TYPE,1),where.eq(FIELD_TYPE,2)); // Particulares Post facturado & pre pagados
                                    where.and(2);
                            }
                        } else {
                            where.or(where.eq(FIELD_TYPE,1),where.eq(FIELD_TYPE,2)); // Particulares Post facturado & pre pagados
                            where.and(2);
                        }
                        break;
                    case 1:
                        Timber.d("getContractType CONTRACT_TYPE_COMPANY");
                        // Postpaid gives codes 3 or 4, prepaid 5 or 6, and any other answer or
                        // null all four. In each case the OR clause is joined to the carrier
                        // clause by and(2).
                        if( planConfig.getPlanType() != null) {
                            switch ( planConfig.getPlanType()){
                                case 0:
                                    Timber.d("getPlanType PLAN_TYPE_POSTPAID");
                                    where.or(where.eq(FIELD_TYPE,3),where.eq(FIELD_TYPE,4)); // Empresas + autonomos Post Fact
                                    where.and(2);
                                    break;
                                case 1:
                                    Timber.d("getPlanType PLAN_TYPE_PREPAID");
                                    where.or(where.eq(FIELD_TYPE,5),where.eq(FIELD_TYPE,6)); // Empresas + autonomos Pre paid
                                    where.and(2);
                                    break;
                                default:
                                    where.or(where.eq(FIELD_TYPE,3),where.eq(FIELD_TYPE,5),where.eq(FIELD_TYPE,4),where.eq(FIELD_TYPE,6)); // Empresas + autonomos todos
                                    where.and(2);
                            }
                        } else {
                            where.or(where.eq(FIELD_TYPE,3),where.eq(FIELD_TYPE,5),where.eq(FIELD_TYPE,4),where.eq(FIELD_TYPE,6)); // Empresas + autonomos todos
                            where.and(2);
                        }
                        break;
                    default:
                       // Nos da igual todos
                }
            }

            // Con o sin Internet en CASA
            if( planConfig.getAdsl() != null) {
                // Answer 0 keeps plans whose id_adsl is 0, answer 1 keeps plans whose id_adsl is
                // above 0, and any other value adds no clause.
                switch ( planConfig.getAdsl() ){
                    case 0: // Never
                        where.and();
                        where.eq(FIELD_ADSL_ID,0); // with id adsl = 0
                        break;
                    case 1: // Yes
                        where.and();
                        where.gt(FIELD_ADSL_ID,0); // with id adsl > 0
                        break;
                    default:
                        // Con o sin no aplicamos filtro
                }
            }
            // Con que minutos
            if( planConfig.getMinutes() != null) {
                // Each minutes answer compares the plan id with a subquery built by
                // RelationPlanLimitPeriod. Answer 0 keeps plans absent from the (-1, 1) subquery,
                // and answers 1 to 3 keep plans present in their own subquery.
                switch ( planConfig.getMinutes() ){
                    case 0: //Infinitos
                        where.and();
                        where.notIn(FIELD_ID,RelationPlanLimitPeriod.getJoinedQueryBuilderWithLimit(-1,1));
                        break;
                    case 1: // min 0 & < 200
                        where.and();
                        where.in(FIELD_ID,RelationPlanLimitPeriod.getJoinedQueryBuilderWithLimit(0,200,1));
                        break;
                    case 2: // min >= 200
                        where.and();
                        where.in(FIELD_ID,RelationPlanLimitPeriod.getJoinedQueryBuilderWithLimit(200,9999999,1));
                        break;
                    case 3:
                        where.and();
                        where.in(FIELD_ID,RelationPlanLimitPeriod.getJoinedQueryBuilderWithLimit(-9,1));
                        break;
                    default: // Resto de valores: no filtramos los planes
                }
            }

            // Con que Data
            if( planConfig.getMegas() != null) {
                // Built the same way for data. Case 2 uses the bounds 800 and 3 * 1024 = 3072, and
                // case 3 starts from 3072.
                switch ( planConfig.getMegas() ){
                    case 0: //Infinitos
                        where.and();
                        where.notIn(FIELD_ID,RelationPlanLimitPeriod.getJoinedQueryBuilderWithLimit(-1,3));
                        break;
                    case 1: // < 800 meg
                        where.and();
                        where.in(FIELD_ID,RelationPlanLimitPeriod.getJoinedQueryBuilderWithLimit(0,800,3));
                        break;
                    case 2: // entre 800 meg y 3GB
                        where.and();
                        where.in(FIELD_ID,RelationPlanLimitPeriod.getJoinedQueryBuilderWithLimit(800,3 * 1024,3));
                        break;
                    case 3:
                        where.and();
                        where.in(FIELD_ID,RelationPlanLimitPeriod.getJoinedQueryBuilderWithLimit(3 * 1024,3));
                        break;
                    default: // Resto de valores: no filtramos los planes
                }
            }


            if( where != null ) {
                // Logs the generated statement before running it, so a failing combination of
                // answers can be read in the debug log.
                Timber.d("getPlans %s",where.getStatement());
                plans = where.query();
            }
        } catch (java.sql.SQLException e) {
            Timber.e(e,"SQL exception");
        } catch (IllegalStateException e) {
            Timber.e(e, "Where is not defined! what happend here?");
        } catch (NullPointerException e){
            Timber.e(e,"Something is null! not possible here! :(");
        } catch (RuntimeException e) {
            Timber.e(e,"Where is defined? verify this case");
            // Only non-debug builds send the exception to Crashlytics. toString is guarded so a
            // failing description cannot replace the original error.
            if(!AppWePlan.debug) {
                String planConfigString = "";
                try{
                    planConfigString = planConfig.toString();
                }catch (Exception ignored){}
                Crashlytics.log("Runtime exception on Plan.getPlans:" + planConfigString);
                Crashlytics.logException(e);
            }
        }
        // Any null result, whatever caused it, is written to the Crashlytics log with the filter
        // description, in debug builds as well.
        if (plans == null) {
            String planConfigString = "";
            try{
                planConfigString = planConfig.toString();
            }catch (Exception ignored){}
            Crashlytics.log("Runtime exception on Plan.getPlans:" + planConfigString);
        }
        return plans;
    }

    /**
     * Returns one carrier's plans sorted by name. No match gives an empty list, and an
     * SQLException gives null.
     */
    public static List<Plan> getPlansByCarrierId(int idCarrier){
        List<Plan> plans = null;
        RuntimeExceptionDao<Plan,Integer> dao = getDao();
        try {
            Where<Plan, ?> where = dao.queryBuilder().orderBy(FIELD_NAME, true).where();
            // Filtramos por operadora
            where.eq(FIELD_CARRIER_ID, idCarrier);
            plans = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return plans;
    }

    /**
     * The long id is cast to int to match the DAO's Integer key. Any exception, including the
     * unchecked ones the RuntimeExceptionDao throws, gives null.
     */
    public static Plan getPlanById(long idPlan){
        Plan result = null;
        try {
            result = Plan.getDao().queryForId((int)idPlan);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private int getCallServiceType() {
        // Counts the plan's call limits (type 1) and call prices (type 4) and maps the pattern to
        // a code. No limits gives type 1 for a single price and type 2 for several. A plan with no
        // limits and no prices, or an SQLException, leaves -1.
        int serviceType = -1;
        try {
            // Get the list of all call limits for this plan
            List<Limit> callLimits = Limit.getLimitPlan(1, id, FIELD_ID);
            // Get the list of all call prices for this plan
            List<Limit> callPrices = Limit.getLimitPlan(4, id, FIELD_ID);
            // Store the value of the limits size
            int totalLimits = callLimits.size();
            // Store the value of the prices size
            int totalPrices = callPrices.size();
            // The number of limits is zero and the number of prices is one
            if(totalLimits == 0 && totalPrices == 1) {
                serviceType = SERVICE_TYPE_1;
            } else if(totalLimits == 0 && totalPrices > 1) {
                // The number of limits is zero and the number of prices is more than one
                serviceType = SERVICE_TYPE_2;
            } else if(totalLimits == 1) {
                // There is only one limit
                // Get the info of the only limit
                Limit limit = callLimits.get(0);
                // Get the destination
                Carrier carrierTo = limit.getCarrierTo();
                // Get the periodicity
                int periodicity = limit.getPeriodicity();
                // With a single limit and periodicity 3, a destination other than -1 or -4 gives
                // type 2. When the destination is -1 or -4, the inner check holds and the result
                // is type 6.
                if(periodicity == 3) {
                    if(carrierTo.getId() != -1 && carrierTo.getId() != -4) {
                        serviceType = SERVICE_TYPE_2;
                    } else {
                        if(periodicity == 3 && (carrierTo.getId() != -1 || carrierTo.getId() != -4)) {
                            serviceType = SERVICE_TYPE_6;
                        } else {
                            serviceType = SERVICE_TYPE_4;
                        }
                    }
                } else {
                    // For any other periodicity, a specific destination gives type 1 and a
                    // destination of -1 or -4 gives type 3.
                    if(carrierTo.getId() != -1 && carrierTo.getId() != -4) {
                        serviceType = SERVICE_TYPE_1;
                    } else {
                        serviceType = SERVICE_TYPE_3;
                    }
                }
            } else if(totalLimits > 1) {
                // Initialize the periodicity monthly counter with zero
                int monthlyPeriodicityCounter = 0;
                // Initialize the destination counter with zero
                int destinationCarrierALLOrRest = 0;
                // Iterate over the limits of this plan
                for(Limit limit : callLimits) {
                    // Get the destination
                    Carrier carrierTo = limit.getCarrierTo();
                    // Only destinations -4 and -1 are counted
                    if(carrierTo.getId() == -4 || carrierTo.getId() == -1) {
                        //Increase the destination counter
                        destinationCarrierALLOrRest++;
                        // Check the periodicity of this limit
                        if(limit.getPeriodicity() == 2) {
                            // Increase the monthly periodicity counter with 1
                            monthlyPeriodicityCounter++;
                        }
                    }
                }
                // With several limits, only those aimed at -1 or -4 count. For limits [to 7 with
                // periodicity 2, to -1 with periodicity 1] the destination counter is 1 and the
                // periodicity-2 counter is 0, giving type 1; if the -1 limit had periodicity 2,
                // the result would be type 5.
                if(destinationCarrierALLOrRest == 0) {
                    serviceType = SERVICE_TYPE_2;
                } else {
                    if(monthlyPeriodicityCounter >= 1) {
                        serviceType = SERVICE_TYPE_5;
                    } else {
                        serviceType = SERVICE_TYPE_1;
                    }
                }
            }
        } catch (SQLException e) {
            Timber.e(e,"Error SQL");
        }
        return serviceType;
    }

    private int getSmsServiceType() {
        // Reads SMS limits (type 2) and SMS prices (type 5). One limit gives type 3, several give
        // type 6, and with no limits one price gives type 1 and several give type 2; nothing at
        // all leaves -1.
        int serviceType = -1;
        try {
            // Get the list of all sms limits for this plan
            List<Limit> smsLimits = Limit.getLimitPlan(2, id, FIELD_ID);
            // Get the list of all sms prices for this plan
            List<Limit> smsPrices = Limit.getLimitPlan(5, id, FIELD_ID);
            // Store the value of the limits size
            int totalLimits = smsLimits.size();
            // Store the value of the prices size
            int totalPrices = smsPrices.size();
            // The number of limits is zero and the number of prices is one
            if(totalLimits == 0 && totalPrices == 1) {
                serviceType = SERVICE_TYPE_1;
            } else if(totalLimits == 0 && totalPrices > 1) {
                // The number of limits is zero and the number of prices is more than one
                serviceType = SERVICE_TYPE_2;
            } else if(totalLimits == 1) {
                serviceType = SERVICE_TYPE_3;
            } else if(totalLimits > 1) {
                serviceType = SERVICE_TYPE_6;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return serviceType;
    }

    private int getInternetDataServicetType() {
        // Reads data limits (type 3) and data prices (type 6). No limits gives type 1 for one
        // price and type 2 for several, and exactly one limit gives type 3. More than one limit,
        // or nothing at all, leaves -1.
        int serviceType = -1;
        try {
            // Get the list of all internet data limits for this plan
            List<Limit> dataLimits = Limit.getLimitPlan(3, id, FIELD_ID);
            // Get the list of all internet data prices for this plan
            List<Limit> dataPrices = Limit.getLimitPlan(6, id, FIELD_ID);
            // Store the value of the limits size
            int totalLimits = dataLimits.size();
            // Store the value of the prices size
            int totalPrices = dataPrices.size();
            // The number of limits is zero and the number of prices is one
            if(totalLimits == 0 && totalPrices == 1) {
                serviceType = SERVICE_TYPE_1;
            } else if(totalLimits == 0 && totalPrices > 1) {
                // The number of limits is zero and the number of prices is more than one
                serviceType = SERVICE_TYPE_2;
            } else if(totalLimits == 1) {
                serviceType = SERVICE_TYPE_3;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return serviceType;
    }

    public Limit getMostImportantCallLimitOrPrice() {
        // Classifies the plan first and then queries again to pick one limit or price. A -1 code,
        // or a search that finds nothing, returns null.
        Limit limitOrPrice = null;
        try {
            // Get the current service type
            int callServiceType = getCallServiceType();
            List<Limit> callLimits;
            int size;
            Carrier carrierTo;
            // Do a switch with all the possible service types
            switch (callServiceType) {
                // Type 1 can come from a single limit with a specific destination, so the price
                // list may be empty; the size check then leaves null.
                case SERVICE_TYPE_1:
                    // Get the list of call prices for this plan
                    callLimits = Limit.getLimitPlan(4, id, FIELD_ID);
                    // Get the info of the first one
                    if(callLimits != null && callLimits.size() > 0) {
                        limitOrPrice = callLimits.get(0);
                    }
                    break;
                // Groups the type 4 prices with their periods and lets
                // Limit.getImportantLimitWithImportantPeriod choose among them.
                case SERVICE_TYPE_2:
                    limitOrPrice = Limit.getImportantLimitWithImportantPeriod(getLimitsByType(true, 4));
                    break;
                case SERVICE_TYPE_3:
                    // Get the list of limits for this plan
                    callLimits = Limit.getLimitPlan(1, id, FIELD_ID);
                    // Get the info of the only limit
                    if(callLimits != null && callLimits.size() > 0) {
                        limitOrPrice = callLimits.get(0);
                    }
                    break;
                // The loop condition stops at the first limit aimed at -4 or -1, so the earliest
                // such limit in query order wins.
                case SERVICE_TYPE_4:
                    // Get the list of limits for this plan
                    callLimits = Limit.getLimitPlan(1, id, FIELD_ID);
                    size = callLimits.size();
                    // Take the first limit with destination -4 or -1
                    for(int index = 0; index < size && limitOrPrice == null; index++) {
                        carrierTo = callLimits.get(index).getCarrierTo();
                        if(carrierTo.getId() == -4 || carrierTo.getId() == -1) {
                            limitOrPrice = callLimits.get(index);
                        }
                    }
                    break;
                // Same scan as type 4, but the chosen limit must also have periodicity 2. That
                // matches the counter that produced type 5.
                case SERVICE_TYPE_5:
                    // Get the list of limits for this plan
                    callLimits = Limit.getLimitPlan(1, id, FIELD_ID);
                    size = callLimits.size();
                    // Take the first limit with periodicity 2 and destination -4 or -1
                    for(int index = 0; index < size && limitOrPrice == null; index++) {
                        carrierTo = callLimits.get(index).getCarrierTo();
                        if(callLimits.get(index).getPeriodicity() == 2
                                && (carrierTo.getId() == -4 ||
                                carrierTo.getId() == -1)) {
                            limitOrPrice = callLimits.get(index);
                        }
                    }
                    break;
                // Groups the type 1 call limits with their periods and lets
                // Limit.getImportantLimitWithImportantPeriod choose among them.
                case SERVICE_TYPE_6:
                    limitOrPrice = Limit.getImportantLimitWithImportantPeriod(getLimitsByType(true, 1));
                    break;
                default:
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return limitOrPrice;
    }

    public Limit getMostImportantSmsLimitOrPrice() {
        // Classifies the plan's SMS first and then picks one limit or price. A -1 code, or no
        // match in the scans, returns null.
        Limit limitOrPrice = null;
        try {
            // Get the current service type
            int smsServiceType = getSmsServiceType();
            // Do a switch with all the possible service types
            switch (smsServiceType) {
                // get(0) is called without a size check and relies on getSmsServiceType having
                // just counted exactly one price. Type 3 does the same with the single limit.
                case SERVICE_TYPE_1:
                    // Get the first price for this plan
                    limitOrPrice = Limit.getLimitPlan(5, id, FIELD_ID).get(0);
                    break;
                case SERVICE_TYPE_3:
                    // Get the only limit for this plan
                    limitOrPrice = Limit.getLimitPlan(2, id, FIELD_ID).get(0);
                    break;

                // Several SMS limits: the first one aimed at -4 or -1 is taken, and none gives
                // null.
                case SERVICE_TYPE_6:
                    // Get the list of limits for this plan
                    List<Limit> smsPrices = Limit.getLimitPlan(2, id, FIELD_ID);
                    // Get the size of the array
                    int size = smsPrices.size();
                    // Take the first one with destination -4 or -1
                    for(int index = 0; index < size && limitOrPrice == null; index++) {
                        // Get the destination
                        Carrier carrierTo = smsPrices.get(index).getCarrierTo();
                        if(carrierTo.getId() == -4 || carrierTo.getId() == -1) {
                            limitOrPrice = smsPrices.get(index);
                        }
                    }
                    break;

                // Several SMS prices and no limits: the first price aimed at -4 or -1 is taken.
                case SERVICE_TYPE_2:
                    // Get the list of prices for this plan
                    smsPrices = Limit.getLimitPlan(5, id, FIELD_ID);
                    // Get the size of the array
                    size = smsPrices.size();
                    // Take the first one with destination -4 or -1
                    for(int index = 0; index < size && limitOrPrice == null; index++) {
                        // Get destination for this price
                        Carrier carrierTo = smsPrices.get(index).getCarrierTo();
                        if(carrierTo.getId() == -4 || carrierTo.getId() == -1) {
                            limitOrPrice = smsPrices.get(index);
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return limitOrPrice;
    }

    public Limit getMostImportantInternetDataLimitOrPrice() {
        // Classifies the plan's data first and then picks one limit or price. A -1 code, or no
        // match in the scan, returns null.
        Limit limitOrPrice = null;
        try {
            // Get the current service type
            int dataServiceType = getInternetDataServicetType();
            // Do a switch with all the possible service types
            switch (dataServiceType) {
                case SERVICE_TYPE_1:
                    // Get the first price for this plan
                    limitOrPrice = Limit.getLimitPlan(6, id, FIELD_ID).get(0);
                    break;

                case SERVICE_TYPE_3:
                    // Get the only limit for this plan
                    limitOrPrice = Limit.getLimitPlan(3, id, FIELD_ID).get(0);
                    break;

                // Type 2 accepts only a price aimed at -4, unlike the SMS scan, which also accepts
                // -1.
                case SERVICE_TYPE_2:
                    // Get the list of prices for this plan
                    List<Limit> internetDataPrices = Limit.getLimitPlan(6, id, FIELD_ID);
                    // Get the size of the array
                    int size = internetDataPrices.size();
                    // Take the first price with destination -4
                    for (int index = 0; index < size && limitOrPrice == null; index++) {
                        // Get the destination
                        Carrier carrierTo = internetDataPrices.get(index).getCarrierTo();
                        if (carrierTo.getId() == -4) {
                            limitOrPrice = internetDataPrices.get(index);
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (SQLException e) {
            Timber.e(e, "SQL Error");
        }
        return limitOrPrice;
    }


    @Override
	 	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format: readFromParcel must read the same types in the
        // same order, and a new field has to be added to both at the same position. Null
        // permanence is written as 0 so the matching readInt stays aligned.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeDouble(quota);
        dest.writeString(urlLead);
        dest.writeDouble(minimumConsumption);
        if(permanence != null) {
            dest.writeInt(permanence);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(expired);
        dest.writeInt(contractibleType);
        dest.writeString(moreInfo);
        dest.writeDouble(quotaAdsl);
        dest.writeInt(deleted);
	}

    /**
     * Carrier, adsl, country and the relation collection are not in the parcel, so a plan rebuilt
     * here holds them as null until refresh reloads the row.
     */
    private void readFromParcel(Parcel in){
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        quota = in.readDouble();
        urlLead = in.readString();
        minimumConsumption = in.readDouble();
        permanence = in.readInt();
        expired = in.readInt();
        contractibleType = in.readInt();
        moreInfo = in.readString();
        quotaAdsl = in.readDouble();
        deleted = in.readInt();
    }

    public static Plan getById(int id) {
        return getDao().queryForId(id);
    }

    /**
     * Loads the grouped limits without periods and leaves the check to
     * Limit.anyCarrierToDependence.
     */
    public boolean isDependingOnCarriersTo() {
        boolean withPeriods = false;
        List<Limit> planLimits = getLimits(withPeriods);
        return Limit.anyCarrierToDependence(planLimits);
    }

    /**
     * True only when contractibleType is 6 (DIRECT_LEAD). The call and its answer are both logged.
     */
    public boolean isDirectLead() {
        Timber.d("isDirectLead");
        boolean isDirectLead = false;
        if(contractibleType == ContratibleTypes.DIRECT_LEAD) {
            isDirectLead = true;
        }
        Timber.d("isDirectLead? %s", isDirectLead);
        return isDirectLead;
    }

    /**
     * Compares the carrier's country id with 1. A null carrier, as after reading from a parcel,
     * gives false.
     */
    public boolean isSpanishPlan() {
        boolean isSpanishPlan = false;
        if(carrier != null) {
            switch (carrier.getCountry().getId()) {
                case 1:
                    isSpanishPlan = true;
                    break;
                default:
                    break;
            }
        }
        Timber.d("isSpanishPlan? %s", isSpanishPlan);
        return isSpanishPlan;
    }


    /**
	 * Json data
	 */
	 	public static final class Json {
        /**
         * Short key names for the JSON form of a plan. Nothing in this class reads them.
         */
        public static final String ID = "idp";
        public static final String CARRIER = "c";
        public static final String NAME = "na";
        public static final String TYPE = "type";
        public static final String QUOTA = "q";
        public static final String URL_LEAD = "url_lead";
        public static final String MINIMUM_CONSUMPTION = "mc";
        public static final String PERMANENCE = "p";
        public static final String CALL2_PHONE = "call2_phone";
        public static final String EXPIRED = "e";
        public static final String CONTRACTIBLE_TYPE = "ct";
        public static final String MORE_INFO ="more_info";
        public static final String QUOTA_ADSL = "qa";
        public static final String ADSL ="id_adsl";

		public Json() {
        }
	 }

    /**
     * Delimiters inside moreInfo: "[...]" holds highlighted text, "{...}" holds highlighted text
     * that is also prepended to the additional info, and "|...|" holds the additional info.
     */
    private static class MoreInfoTag {
        private final static String HIGHLIGHT_INFO_TAG_START = "[";
        private final static String HIGHLIGHT_INFO_TAG_END = "]";
        private final static String HIGHLIGHT_INFO_INCLUDED_TAG_START = "{";
        private final static String HIGHLIGHT_INFO_INCLUDED_TAG_END = "}";

        private final static String ADDITIONAL_INFO_TAG_START = "|";
        private final static String ADDITIONAL_INFO_TAG_END = "|";
    }

    public Country getCountry() {
        // Loads the country once per object and caches it in the non-column field. A null result
        // is not cached, so the next call tries again.
        if(country == null) {
            Country country;
            // An unknown plan has no carrier row to follow, so the device's current country is
            // used.
            if(isUnknownPlan()) {
                country = Country.getCurrent();
            } else {
                // Each refresh fills an object that holds only its id: the plan first to get the
                // carrier id, then the carrier to get the country, then the country for its own
                // fields.
                refresh();
                carrier.refresh();
                country=carrier.getCountry();
                country.refresh();
            }
            this.country = country;
        }

        return country;
    }

    public String[] getCallsTexts(Context context){
        // Returns {value, unit}, and both stay empty when no call limit or price is found. The
        // checks run in a fixed order, so an unlimited limit shows the infinity symbol even if it
        // also has minutes. For 300 minutes with periodicity 1 the result is "300" and the
        // upper-cased minutes-per-day label.
        Limit callLimitOrPrice = getMostImportantCallLimitOrPrice();
        String[] result = new String[2];
        String text = "";
        String unit = "";
        if (callLimitOrPrice != null) {
            if(callLimitOrPrice.isUnlimited()) {
                text = context.getString(R.string.general_infinity_symbol);
                unit = context.getString(R.string.general_calls).toUpperCase();
            } else if(callLimitOrPrice.getType() == 7) {
                text = String.valueOf(callLimitOrPrice.getDestinations());
                unit = context.getString(R.string.general_min).toUpperCase() + "/" + context.getString(R.string.general_sms).toUpperCase();
            } else if (callLimitOrPrice.getMinutes() > 0) {
                // The cast truncates fractional minutes, so 150.7 shows as "150".
                text = String.valueOf((int) callLimitOrPrice.getMinutes());
                switch (callLimitOrPrice.getPeriodicity()){
                    case 1:
                        unit = context.getString(R.string.general_minutes_day).toUpperCase();
                        break;
                    case 3:
                        unit = context.getString(R.string.general_minutes_call).toUpperCase();
                        break;
                    default:
                        unit = context.getString(R.string.general_minutes).toUpperCase();
                }
            } else if (callLimitOrPrice.getDestinations() > 0) {
                text = String.valueOf(callLimitOrPrice.getDestinations());
                unit = context.getString(R.string.general_destinations).toUpperCase();
            } else if (callLimitOrPrice.getCalls() > 0) {
                text = String.valueOf(callLimitOrPrice.getCalls());
                unit = context.getString(R.string.general_calls).toUpperCase();
            } else {
                // When no count applies, the per-minute price is shown with the plan country's
                // taxes added and formatted for that country.
                text = Utils.formatPrice(Utils.priceWithTaxes(callLimitOrPrice.getPriceMinute(), getCountry()), false, getCountry());
                unit = context.getString(R.string.general_cent_min).toUpperCase();
            }
        }
        result[0] = text;
        result[1] = unit;
        return result;
    }

    public String[] getSmssTexts(Context context){
        // Returns {value, unit} for SMS, and both stay empty without a limit or price. The checks
        // go unlimited, type 7, SMS count, destinations, and finally the taxed price per SMS.
        Limit smsLimitOrPrice = getMostImportantSmsLimitOrPrice();
        String[] result = new String[2];
        String text = "";
        String unit = "";
        if (smsLimitOrPrice != null) {
            if(smsLimitOrPrice.isUnlimited()) {
                text = context.getString(R.string.general_infinity_symbol);
                unit = context.getString(R.string.general_sms).toUpperCase();
            } else if(smsLimitOrPrice.getType() == 7) {
                text = String.valueOf(smsLimitOrPrice.getDestinations());
                unit = context.getString(R.string.general_min).toUpperCase() + "/" + context.getString(R.string.general_sms).toUpperCase();
            } else if (smsLimitOrPrice.getSms() > 0) {
                text = String.valueOf(smsLimitOrPrice.getSms());
                unit = context.getString(R.string.general_sms).toUpperCase();
            } else if (smsLimitOrPrice.getDestinations() > 0) {
                text = String.valueOf(smsLimitOrPrice.getDestinations());
                unit = context.getString(R.string.general_destinations).toUpperCase();
            } else {
                text = Utils.formatPrice(Utils.priceWithTaxes(smsLimitOrPrice.getPriceSms(), getCountry()), false, getCountry());
                unit = context.getString(R.string.general_cent_SMS).toUpperCase();
            }
        }
        result[0] = text;
        result[1] = unit;
        return result;
    }

    public String[] getDataTexts(Context context){
        // Returns {value, unit} for data. getCountry runs first, even when no price is shown, and
        // may touch the database. Both strings stay empty when the chosen limit is not unlimited
        // and has neither megabytes nor a price per megabyte.
        String text = "";
        String unit = "";
        Country country = getCountry();
        Limit dataLimitOrPrice = getMostImportantInternetDataLimitOrPrice();
        String[] result = new String[2];
        if (dataLimitOrPrice != null) {
            if(dataLimitOrPrice.isUnlimited()) {
                text = context.getString(R.string.general_infinity_symbol);
                unit = context.getString(R.string.general_data).toUpperCase();
            } else if (dataLimitOrPrice.getMb() > 0) {
                // Utils.isGB decides whether the megabyte amount is shown converted with the GB
                // label or as raw megabytes with the MB label.
                if(Utils.isGB(dataLimitOrPrice.getMb())) {
                    text = Utils.converDataUnitsFromMB(dataLimitOrPrice.getMb(),false);
                    unit = context.getString(R.string.general_gb).toUpperCase();
                } else {
                    text = String.valueOf(dataLimitOrPrice.getMb());
                    unit = context.getString(R.string.general_mb).toUpperCase();
                }
            } else if (dataLimitOrPrice.getPriceMb() > 0) {
                // Periodicity 1 shows a taxed daily price. Above 100.0 it is formatted by
                // Utils.formatPriceInCents under the country currency per day; otherwise the raw
                // taxed value is shown under the cent per day label.
                if(dataLimitOrPrice.getPeriodicity() == 1){
                    double price = Utils.priceWithTaxes(dataLimitOrPrice.getPriceMb(), country);
                    if(price > 100.0){
                        text = Utils.formatPriceInCents(price, false);
                        unit = String.format(context.getString(R.string.general_currency_day), country.getCurrency());
                    } else {
                        unit = String.format(context.getString(R.string.general_currency_day), context.getString(R.string.general_cent));
                        text = String.valueOf(price);
                    }
                } else {
                    text = Utils.formatPrice(Utils.priceWithTaxes(dataLimitOrPrice.getPriceMb(), country), false, country);
                    unit = context.getString(R.string.general_cent_MB).toUpperCase();
                }
            }
        }
        result[0] = text;
        result[1] = unit;
        return result;
    }

    public Limit getDataLimit() {
        // Returns the first type 3 limit from Limit.getLimitPlan, passing null as its last
        // argument unlike the classifiers. An empty list or an SQLException gives null.
        Limit dataLimit = null;
        try {
            List<Limit> dataLimits = Limit.getLimitPlan(3, id, null);
            if(dataLimits != null){
                if(!dataLimits.isEmpty()) {
                    dataLimit = dataLimits.get(0);
                }
            }
        } catch (SQLException e) {
            Timber.e(e, "getDataLimit() SQLException");
        }
        return dataLimit;
    }

    public Limit getDataPrice() {
        // Returns the first type 6 price, found the same way as getDataLimit, with null when none
        // exists or the query fails.
        Limit dataPrice = null;
        try {
            List<Limit> dataPrices = Limit.getLimitPlan(6, id, null);
            if(dataPrices != null){
                if(!dataPrices.isEmpty()) {
                    dataPrice = dataPrices.get(0);
                }
            }
        } catch (SQLException e) {
            Timber.e(e, "getDataPrice() SQLException");
        }
        return dataPrice;
    }

    public boolean isPortuguese() {
        boolean isPortugal = false;
        // Goes through getCountry, so the first call may refresh the plan, carrier and country. It
        // is true only for country code 351.
        if(getCountry().getCountryCode() == 351) {
            isPortugal = true;
        }
        return isPortugal;
    }

    public int getStringResourceByType(){
        // Codes outside 1 to 6 return -1, which is not a resource id, so callers must check the
        // value before resolving it.
        int typeID = -1;

        switch (getType()){
            case Plan.Type.PARTICULAR_POSTPAID:
                typeID = R.string.general_contract;
                break;
            case Plan.Type.PARTICULAR_PREPAID:
                typeID = R.string.general_prepayment;
                break;
            case Plan.Type.COMPANIES_POSTPAID:
            case Plan.Type.COMPANIES_PREPAID:
                typeID = R.string.general_companies;
                break;
            case Plan.Type.FREELANCE_POSTPAID:
            case Plan.Type.FREELANCE_PREPAID:
                typeID = R.string.general_freelance;
                break;
        }

        return typeID;
    }
}
