/*
 * Persists mobile carriers in the local "carrier" table through ORMLite and maps them to and from
 * JSON using Gson serialized names. Static query helpers filter carriers by country, by the
 * official show type or by the network-provider flag. They are usually scoped to
 * Country.getCurrent() when one is set, and they return entities, names, coverage strings or an id
 * list. updateTableWith applies a downloaded list: it upserts rows and deletes flagged ones unless
 * the current plan still points to them. Instance getters turn stored colour strings into Android
 * colour ints with fallbacks, and a nested Builder creates lightweight carriers whose id defaults
 * to ANY_CARRIER.
 */
package com.zalrobex.tutarifa.classic.models;

import android.graphics.Color;
import android.text.TextUtils;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings("FieldCanBeLocal")
@DatabaseTable(tableName = "carrier")
public class Carrier {

    /**
     * ANY_CARRIER (-1) and REST_CARRIER (-4) are sentinel ids. isAny, isRest and
     * getListOfCarrierToDependence compare id against them instead of loading them as ordinary
     * carriers.
     */
    public static final int ANY_CARRIER = -1;
    public static final int REST_CARRIER = -4;
    public static final String COVERAGE_EMPTY = "";
    public static final int INDIVIDUAL_CONTRACT = 1;
    public static final int INDIVIDUAL_PREPAID = 2;
    public static final int FIXED = 3;
    public static final int MOVISTAR_FIXED = 20;
    /**
     * Rows with this show_type value count as official; getAllCarriersOficial and
     * getRealCarriersByCountry filter on it.
     */
    public static final int SHOW_TYPE_OFICIAL_CARRIERS = 2;

    /**
     * Value of is_network_provider that getAllNetworkProvidersFromCurrentCountry treats as a
     * network provider.
     */
    public static final int IS_NETWORK_PROVIDER = 1;

    /**
     * Column names used by the query builders below; FIELD_COUNTRY is also the foreign key column
     * of country.
     */
    public static final String FIELD_COUNTRY = "id_country";
    public static final String FIELD_SHOW_TYPE = "show_type";
    public static final String FIELD_IS_NETWORK_PROVIDER = "is_network_provider";
    public static final String FIELD_SIM_OPERATOR = "sim_operator";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_URL_IMAGE = "url_image";
    public static final String FIELD_CONTRACTIBLE_TYPE = "contractible_type";
    public static final String FIELD_BACK_COLOR = "back_color";
    public static final String FIELD_FORE_COLOR = "fore_color";
    public static final String FIELD_BILLING_DAY = "billing_day";
    public static final String FIELD_COVERAGES = "coverages";

    /**
     * Carrier fields
     */
    @Expose
    @SerializedName(Json.ID)
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;
    /**
     * This field has no DatabaseField, so it is filled only from JSON and never stored. isDeleted
     * is therefore meaningful only for carriers just parsed from a payload.
     */
    @Expose
    @SerializedName("del")
    private int deleted;
    /**
     * Foreign key declared non-null; when ORMLite loads it as a foreign field, only the country's
     * id is set.
     */
    @Expose
    @SerializedName(Json.ID_COUNTRY)
    @DatabaseField(foreign = true, canBeNull = false, columnName = FIELD_COUNTRY)
    private Country country;
    @Expose
    @SerializedName(Json.SIM_CODE)
    @DatabaseField(columnName = FIELD_SIM_OPERATOR)
    private String simOperator;
    @Expose
    @SerializedName(Json.NAME)
    @DatabaseField
    private String name;
    @Expose
    @SerializedName(Json.URL_IMAGE)
    @DatabaseField(columnName = FIELD_URL_IMAGE)
    private String urlImage;
    @Expose
    @SerializedName(Json.SHOW_TYPE)
    @DatabaseField(columnName = "show_type")
    private int showType;
    @Expose
    @SerializedName(Json.CONTRACTIBLE_TYPE)
    @DatabaseField(columnName = FIELD_CONTRACTIBLE_TYPE)
    private int contractibleType;
    @Expose
    @SerializedName(Json.BACKGROUND_COLOR)
    @DatabaseField(columnName = FIELD_BACK_COLOR)
    private String backColor;
    @Expose
    @SerializedName(Json.FOREGROUND_COLOR)
    @DatabaseField(columnName = FIELD_FORE_COLOR)
    private String foreColor;
    @Expose
    @SerializedName(Json.BILLING_DAY)
    @DatabaseField(columnName = FIELD_BILLING_DAY)
    private int billingDay;
    /**
     * Comma-separated coverage names. getAllCoverages splits this string, and getCoveragesColor
     * looks up its first entry as a carrier name.
     */
    @Expose
    @SerializedName(Json.COVERAGES)
    @DatabaseField(columnName = FIELD_COVERAGES)
    private String coverages;
    @Expose
    @SerializedName(Json.IS_NETWORK_PROVIDER)
    @DatabaseField(columnName = FIELD_IS_NETWORK_PROVIDER)
    private int isNetworkProvider;

    /**
     * Copies only the builder's fields. Country, colours, image URL and deleted keep their
     * defaults of null or 0.
     */
    private Carrier(Builder builder) {
        id = builder.id;
        simOperator = builder.simCode;
        name = builder.name;
        billingDay = builder.billingDay;
        coverages = builder.coverages;
        showType = builder.showType;
        contractibleType = builder.contractibleType;
        isNetworkProvider = builder.isNetworkProvider;
    }

    /**
     * No-arg constructor that ORMLite needs to create objects for rows it reads.
     */
    public Carrier() {
    }

    /**
     * Linear scan that compares ids only and stops at the first match; an empty list returns
     * false.
     */
    private static boolean existCarrierInList(Carrier carrier, List<Carrier> carrierList) {
        boolean exist = false;
        int total = carrierList.size();
        int i = 0;
        while (i < total && !exist) {
            Carrier currentCarrier = carrierList.get(i);
            if (currentCarrier.getId() == carrier.getId()) {
                exist = true;
            }
            i++;
        }
        return exist;
    }

    /**
     * Returns the carriers of the given country, or null if the query throws.
     */
    public static List<Carrier> getAllCarriersByCountry(int countryId) {
        RuntimeExceptionDao<Carrier, Integer> dao = Carrier.getDao();
        List<Carrier> carriers = null;
        try {
            // Each _id=N term is 1 for that row and 0 otherwise. Sorting them descending puts id 1
            // first, then 5, 4, 2 and so on in the listed order, and all other ids follow by name
            // ascending. For example, ids 30 named "B", 5, 1 and 40 named "A" come out as 1, 5,
            // 40, 30.
            Where<Carrier, Integer> where = dao.queryBuilder().orderByRaw("_id=1 desc, _id=5 desc, _id=4 desc, _id=2 desc, _id=11 desc, _id=21 desc, _id=6 desc, _id=8 desc, _id=7 desc, _id=22 desc, _id=26 desc, _id=13 desc, _id=24 desc, _id=16 desc, name asc").where();
            where.eq(FIELD_COUNTRY, countryId);
            carriers = where.query();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return carriers;
    }

    /**
     * Results are ordered by name; null is returned if the query throws.
     */
    public static List<Carrier> getAllCarriersByCountryIncludingAll(int countryId) {
        RuntimeExceptionDao<Carrier, Integer> dao = Carrier.getDao();
        List<Carrier> carriers = null;
        try {
            Where<Carrier, Integer> where = dao.queryBuilder().orderBy(FIELD_NAME, true).where();
            where.eq(FIELD_COUNTRY, countryId);
            where.and();
            where.or(where.eq(FIELD_COUNTRY, countryId), where.eq("_id", ANY_CARRIER));
            carriers = where.query();
        } catch (SQLException exception) {
            Timber.e(exception, "Error getAllCarriersByCountryIncludingAll");
        }
        return carriers;
    }

    /**
     * Counts the official carriers of the current country, or of all countries when none is set.
     */
    public static int getAllCarriersCount() {
        List<Carrier> carriers = getAllCarriersOficial();
        return carriers.size();
    }

    /**
     * Returns carriers with the official show_type, ordered by name. The country filter is added
     * only when Country.getCurrent() returns a value, and null is returned if the query throws.
     */
    private static List<Carrier> getAllCarriersOficial() {
        List<Carrier> carriers = null;
        try {
            Where<Carrier, Integer> where = Carrier.getDao().queryBuilder().orderBy("name", true).where();
            where.eq(FIELD_SHOW_TYPE, SHOW_TYPE_OFICIAL_CARRIERS);
            Country currentCountry = Country.getCurrent();
            if (currentCountry != null) {
                where.and();
                where.eq(FIELD_COUNTRY, currentCountry.getId());
            }
            carriers = where.query();
        } catch (SQLException exception) {
            Timber.e(exception, "Error ");
        }
        return carriers;
    }

    /**
     * Builds a parenthesised, comma-separated list of official carrier ids in name order. For
     * example, ids 3, 7 and 9 give "(3,7,9)", and no carriers give "()".
     */
    static String getAllCarriesOficialIds() {
        List<Carrier> carriers = getAllCarriersOficial();
        String result = "(";
        int total = carriers.size();
        int i = 0;
        while (i < total) {
            //noinspection StringConcatenationInLoop
            result += Integer.toString(carriers.get(i).getId());
            i++;
            // The separator is appended only after i is incremented and still below total. It
            // therefore goes between ids and never after the last one.
            if (i < total) {
                result += ",";
            }
        }
        result += ")";
        return result;
    }

    /**
     * Collects coverage names from the distinct coverages values of carriers, scoped to the
     * current country when one is set. On an SQL error it logs and returns whatever names were
     * gathered, possibly none.
     */
    static List<String> getAllCoverages() {

        List<String> coverages = new ArrayList<>();

        try {
            Where<Carrier, Integer> where = Carrier.getDao()
                    .queryBuilder()
                    .groupBy(FIELD_COVERAGES)
                    .where();
            where.not().like(FIELD_COVERAGES, COVERAGE_EMPTY);
            Country currentCountry = Country.getCurrent();
            if (currentCountry != null) {
                where.and();
                where.eq(FIELD_COUNTRY, currentCountry.getId());
            }

            List<Carrier> carriers = where.query();
            for (Carrier carrier : carriers) {
                // Names are not deduplicated across rows: "A,B" and "B,C" give A, B, B, C. Spaces
                // around commas stay part of each name.
                coverages.addAll(Arrays.asList(carrier.coverages.split(",")));
            }

        } catch (SQLException e) {
            Timber.e(e, "SQL error to getAllCoveragesInString");
        }

        return coverages;
    }

    /**
     * Returns the names of carriers flagged as network providers, limited to the current country
     * when one is set. On an SQL error it logs and returns an empty list.
     */
    public static ArrayList<String> getAllNetworkProvidersFromCurrentCountry() {
        ArrayList<String> result = new ArrayList<>();

        try {
            Where<Carrier, Integer> where =
                    Carrier.getDao().queryBuilder().where();
            where.eq(FIELD_IS_NETWORK_PROVIDER, IS_NETWORK_PROVIDER);
            Country currentCountry = Country.getCurrent();
            if (currentCountry != null) {
                where.and();
                where.eq(Carrier.FIELD_COUNTRY, currentCountry.getId());
            }

            List<Carrier> networkProviders = where.query();

            for (Carrier networkProvider : networkProviders) {
                result.add(networkProvider.getName());
            }
        } catch (SQLException e) {
            Timber.e(e, "SQLException on getAllNetworkProvidersFromCurrentCountry()");
        }

        return result;
    }

    public static Carrier getById(int carrierId) {
        Timber.d("Carrier getById");
        // ORMLite's queryForId returns null when no row has this id.
        return Carrier.getDao().queryForId(carrierId);
    }

    /**
     * Returns the first carrier whose name column equals carrierName, or null when none matches or
     * the query throws.
     */
    private static Carrier getByName(String carrierName) {

        Where<Carrier, Integer> where = Carrier.getDao().queryBuilder().where();
        Carrier carrier = null;

        try {
            // First carrier whose name matches exactly
            where.eq(FIELD_NAME, carrierName);
            PreparedQuery<Carrier> query = where.prepare();

            carrier = Carrier.getDao().queryForFirst(query);

        } catch (SQLException exception) {
            exception.printStackTrace();
        }

        return carrier;
    }

    /**
     * Joins carrier to plan and keeps the carrier of the plan with this id. If nothing matches,
     * the result is null.
     */
    public static Carrier getCarrierFromPlan(int planId) {
        Carrier carrier = null;
        try {
            QueryBuilder<Carrier, Integer> carrierQueryBuilder = getDao().queryBuilder();
            // The plan DAO comes from BaseORMLite. ORMLite's join links the two builders through
            // the foreign field between the carrier and plan tables, so the plan's id filter
            // limits which carrier is returned.
            final BaseORMLite<Plan> planModel = new BaseORMLite<>(Plan.class);
            QueryBuilder<Plan, Integer> planQueryBuilder = planModel.runtimeExceptionDao.queryBuilder();
            planQueryBuilder.where().eq("_id", planId);
            carrier = carrierQueryBuilder.join(planQueryBuilder).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return carrier;
    }

    /**
     * Every static helper reaches the table through this DAO from the shared DatabaseHelper. Its
     * calls throw unchecked exceptions instead of SQLException.
     */
    public static RuntimeExceptionDao<Carrier, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Carrier.class);
    }

    /**
     * Returns the distinct carriers referenced as carrierTo by the given limits, in first-seen
     * order. Null references and the ANY_CARRIER and REST_CARRIER sentinels are skipped, and each
     * remaining id is reloaded so the result holds full rows. Ids missing from the table or
     * already added are dropped; for example, carrierTo ids 5, -1, 5, 7 give carriers 5 and 7.
     */
    public static List<Carrier> getListOfCarrierToDependence(List<? extends BaseLimit> baseLimits) {
        Carrier currentCarrier;
        List<Carrier> listCarriers = new ArrayList<>();
        for (BaseLimit baseLimit : baseLimits) {
            if (baseLimit.getCarrierTo() != null && baseLimit.getCarrierTo().getId() != ANY_CARRIER &&
                    baseLimit.getCarrierTo().getId() != REST_CARRIER) {
                currentCarrier = getById(baseLimit.getCarrierTo().getId());
                if (currentCarrier != null && !existCarrierInList(currentCarrier, listCarriers)) {
                    listCarriers.add(currentCarrier);
                }
            }
        }
        return listCarriers;
    }

    /**
     * Uses the same fixed id priority and name order as getAllCarriersByCountry but keeps only
     * official show_type rows; returns null on an SQL error.
     */
    public static List<Carrier> getRealCarriersByCountry(int countryId) {
        RuntimeExceptionDao<Carrier, Integer> dao = Carrier.getDao();
        List<Carrier> carriers = null;
        try {
            final String orderKeys = "_id=1 desc, _id=5 desc, _id=4 desc, _id=2 desc, _id=11 desc, _id=21 desc, _id=6 desc, _id=8 desc, _id=7 desc, _id=22 desc, _id=26 desc, _id=13 desc, _id=24 desc, _id=16 desc, name asc";
            Where<Carrier, Integer> where = dao.queryBuilder().orderByRaw(orderKeys).where();
            where.eq(Carrier.FIELD_SHOW_TYPE, SHOW_TYPE_OFICIAL_CARRIERS);
            where.and();
            where.eq(FIELD_COUNTRY, countryId);
            carriers = where.query();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return carriers;
    }

    /**
     * Applies a synced list. Rows marked deleted are removed unless they are the current plan's
     * carrier, and the rest are inserted or updated by id. Returns true only when at least one row
     * changed, so a null or empty list yields false.
     */
    public static boolean updateTableWith(ArrayList<Carrier> carriers) {
        RuntimeExceptionDao<Carrier, Integer> dao = getDao();
        int lines = 0;
        if (carriers != null) {
            for (Carrier carrier : carriers) {
                if (carrier.isDeleted()) {
                    if (!isCurrentUserCarrierSelected(carrier)) {
                        // delete returns the number of rows removed, which is 0 when the id was
                        // not stored.
                        lines += dao.delete(carrier);
                    } else
                        Timber.i("The carrier to delete is currently used by the user");
                } else {
                    // createOrUpdate inserts when the id is not stored and updates otherwise; its
                    // changed-line count is added to the total.
                    lines += dao.createOrUpdate(carrier).getNumLinesChanged();
                }
            }
        }
        return lines > 0;
    }

    /**
     * True only when there is a current plan whose carrier has the same id as the given one.
     */
    private static boolean isCurrentUserCarrierSelected(Carrier carrier) {
        boolean result = false;
        BasePlan currentPlan = WeplanAccount.getCurrentPlan();
        if (currentPlan != null) {
            Carrier planCarrier = currentPlan.getCarrier();
            if (planCarrier != null) {
                // The plan's carrier may hold only its id; refresh loads the remaining columns
                // when its name is null.
                planCarrier.refresh();
                result = planCarrier.getId() == carrier.getId();
            }
        }
        return result;
    }

    /**
     * Parses backColor with Color.parseColor; any exception, whether from an unknown format or a
     * missing value, yields white.
     */
    public int getBackColor() {
        int backgroundColor;
        try {
            backgroundColor = Color.parseColor(backColor);
        } catch (Exception e) {
            Timber.w("Error to parse background color, use White by default");
            backgroundColor = Color.WHITE;
        }
        return backgroundColor;
    }

    public int getBillingDay() {
        return billingDay;
    }

    public int getContractibleType() {
        return contractibleType;
    }

    public Country getCountry() {
        return country;
    }

    public String getCoverages() {
        return coverages;
    }

    /**
     * The first coverage entry, uppercased, is looked up as a carrier name, and that carrier's
     * background colour is used. The result is black when the name is not found. The length check
     * only fails for a null value or strings like ",", since "" splits to one empty entry.
     */
    public int getCoveragesColor() {
        String[] plansCoverage = this.coverages == null ? new String[0] : this.coverages.split(",");
        int color = Color.BLACK;
        if (plansCoverage.length > 0) {
            Carrier carrier = getByName(plansCoverage[0].toUpperCase());
            if (carrier != null) {
                color = carrier.getBackColor();
            }
        }
        return color;
    }

    public int getDeleted() {
        return deleted;
    }

    /**
     * Same parsing as getBackColor, with black as the fallback.
     */
    public int getForeColor() {
        int foregroundColor;
        try {
            foregroundColor = Color.parseColor(foreColor);
        } catch (Exception e) {
            Timber.w("Error to parse foreground color, use Black by default");
            foregroundColor = Color.BLACK;
        }
        return foregroundColor;
    }

    public int getId() {
        return id;
    }

    public int getIsNetworkProvider() {
        return isNetworkProvider;
    }

    public String getName() {
        return name;
    }

    public int getShowType() {
        return showType;
    }

    public String getSimOperator() {
        return simOperator;
    }

    /**
     * Trims the stored value in place before returning it, so later reads see the trimmed string;
     * null or empty values are returned unchanged.
     */
    public String getUrlImage() {

        if (!TextUtils.isEmpty(urlImage)) {
            urlImage = urlImage.trim();
        }

        return urlImage;
    }

    /**
     * Trims in place like getUrlImage, so a whitespace-only URL such as "  " becomes empty and
     * reports no image.
     */
    public boolean hasImage() {

        if (!TextUtils.isEmpty(urlImage)) {
            urlImage = urlImage.trim();
        }

        return !TextUtils.isEmpty(urlImage);
    }

    public boolean isAny() {
        return id == ANY_CARRIER;
    }

    /**
     * True only for ContratibleTypes.CALL (1); other codes that include calls, such as
     * CALL_AND_ONLINE (3), return false.
     */
    public boolean isContractible() {
        return contractibleType == ContratibleTypes.CALL;
    }

    /**
     * Only the value 1 counts as deleted; any other number is treated as present.
     */
    public boolean isDeleted() {
        return deleted == 1;
    }

    public boolean isRest() {
        return id == REST_CARRIER;
    }

    /**
     * Reloads all columns only when name is null, as happens for a carrier that ORMLite filled
     * with just its id as a foreign field. A carrier that already has a name is left untouched.
     */
    public void refresh() {
        if (this.name == null) {
            Carrier.getDao().refresh(this);
        }
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public void setBillingDay(int billingDay) {
        this.billingDay = billingDay;
    }

    public void setContractibleType(int contractibleType) {
        this.contractibleType = contractibleType;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setCoverages(String coverages) {
        this.coverages = coverages;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsNetworkProvider(int isNetworkProvider) {
        this.isNetworkProvider = isNetworkProvider;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    /**
     * Null or empty input is ignored and leaves the previous URL; any other value is stored
     * trimmed.
     */
    public void setUrlImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            this.urlImage = imageUrl.trim();
        }
    }

    /**
     * The ANY_CARRIER entry shows the localised general_any string instead of its name, and the
     * result is always uppercased.
     */
    @Override
    public String toString() {
        String carrierName;
        if (isAny()) {
            carrierName = AppWePlan.getInstance().getResources().getString(R.string.general_any);
        } else {
            carrierName = name;
        }
        return carrierName.toUpperCase();
    }

    /**
     * Fluent builder that sets only id, SIM code, name, billing day, coverages, show type,
     * contractible type and the network-provider flag.
     */
    public static class Builder {
        /**
         * Defaults to ANY_CARRIER, so build() without id() gives a carrier for which isAny() is
         * true.
         */
        private int id = Carrier.ANY_CARRIER;
        private String simCode;
        private String name;
        private int billingDay;
        private String coverages;
        private int showType;
        private int contractibleType;
        private int isNetworkProvider;

        public Builder() {
        }

        public Builder billingDay(int billingDay) {
            this.billingDay = billingDay;
            return this;
        }

        public Carrier build() {
            return new Carrier(this);
        }

        public Builder contractibleType(int contractibleType) {
            this.contractibleType = contractibleType;
            return this;
        }

        public Builder coverages(String coverages) {
            this.coverages = coverages;
            return this;
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder isNetworkProvider(int isNetworkProvider) {
            this.isNetworkProvider = isNetworkProvider;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder showType(int showType) {
            this.showType = showType;
            return this;
        }

        public Builder simCode(String simCode) {
            this.simCode = simCode;
            return this;
        }
    }

    /**
     * Codes stored in the contractibleType column.
     */
    public static class ContratibleTypes {
        public static final int NOT_CONTRACTIBLE = 0;
        public static final int CALL = 1;
        public static final int ONLINE = 2;
        public static final int CALL_AND_ONLINE = 3;
        public static final int WEPLAN_CALL = 4;
        public static final int WEPLAN_CALL_AND_ONLINE = 5;
    }

    public static final class Json {
        public static final String ID = "i";
        public static final String ID_COUNTRY = "ic";
        public static final String SIM_CODE = "sc";
        public static final String NAME = "na";
        public static final String URL_IMAGE = "ui";
        public static final String SHOW_TYPE = "st";
        public static final String CONTRACTIBLE_TYPE = "ct";
        public static final String BACKGROUND_COLOR = "bc";
        public static final String FOREGROUND_COLOR = "fc";
        public static final String BILLING_DAY = "bd";
        public static final String COVERAGES = "coverages";
        public static final String IS_NETWORK_PROVIDER = "np";
    }
}
