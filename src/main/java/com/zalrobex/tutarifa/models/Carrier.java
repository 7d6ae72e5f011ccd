/*
 * Maps rows of the carrier table through ORMLite and gathers the static queries that look carriers
 * up by id, name, plan, country, show type and network-provider flag. Instances are loaded by the
 * DAO from the shared DatabaseHelper, filled through setters, or assembled by the nested Builder.
 * Several queries narrow to the current country only when Country.getCurrent() returns one, so
 * with no current country they span every country. updateTableWith applies a list of incoming
 * carriers: those flagged deleted are removed unless the current user's plan uses them, and the
 * rest are inserted or updated by id.
 */
package com.zalrobex.tutarifa.models;

import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@DatabaseTable(tableName = "carrier")
public class Carrier extends WeplanModel {
    /**
     * Column names shared by the field annotations and the query builders, so renaming one changes
     * both the schema and every query that filters on it.
     */
    public static final String FIELD_COUNTRY = "id_country";
    public static final String FIELD_COVERAGES = "coverages";
    public static final String FIELD_URL_IMAGE = "url_image";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_BILLING_DAY = "billing_day";
    public static final String FIELD_SHOW_TYPE = "show_type";
    public static final String FIELD_CONTRACTIBLE_TYPE = "contractible_type";
    public static final String FIELD_SIM_OPERATOR = "sim_operator";
    public static final String FIELD_BACK_COLOR = "back_color";
    public static final String FIELD_FORE_COLOR = "fore_color";
    public static final String FIELD_IS_NETWORK_PROVIDER = "is_network_provider";
    /**
     * show_type value that getRealCarriersByCountry and getAllCarriersOficial filter on.
     */
    public static final int SHOW_TYPE_OFICIAL_CARRIERS = 2;
    /**
     * getListOfCarrierToDependence skips carrier ids equal to this value and to REST_CARRIER, but
     * it writes them there as literals, so changing the constants alone does not change that
     * filter.
     */
    public static final int ALL_CARRIER = -1;
    /**
     * Used as the pattern in the NOT LIKE filter of getAllCoveragesInString.
     */
    public static final String COVERAGE_EMPTY = "";
    public static final int MOVISTAR_FIXED = 20;
    public static final int REST_CARRIER = -4;
    public static final int INDIVIDUAL_CONTRACT = 1;
    public static final int INDIVIDUAL_PREPAID = 2;
    public static final int FIXED = 3;
    public static final int COMPANIES = 3;
    public static final int FREELANCE = 4;

    /**
     * allowGeneratedIdInsert keeps an explicit id given by the Builder or setId instead of
     * generating one, and createOrUpdate in updateTableWith relies on that id to find the existing
     * row.
     */
    @DatabaseField(allowGeneratedIdInsert = true, columnName = BaseColumns._ID, generatedId = true)
    private int id;
    /**
     * Stores only the country id; per ORMLite's default, a Country read through this field holds
     * just its id until it is refreshed. Because the column is non-null, a carrier must get a
     * country before it is saved.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_COUNTRY, foreign = true)
    private Country country;
    @DatabaseField
    private String name;
    @DatabaseField(columnName = FIELD_URL_IMAGE)
    private String urlImage;
    @DatabaseField(columnName = FIELD_COVERAGES)
    private String coverages;
    @DatabaseField(columnName = FIELD_BILLING_DAY)
    private int billingDay;
    @DatabaseField(columnName = FIELD_SHOW_TYPE)
    private int showType;
    @DatabaseField(columnName = FIELD_CONTRACTIBLE_TYPE)
    private int contractibleType;
    @DatabaseField(columnName = FIELD_SIM_OPERATOR)
    private String simOperator;
    @DatabaseField(columnName = FIELD_BACK_COLOR)
    private String backColor;
    @DatabaseField(columnName = FIELD_FORE_COLOR)
    private String foreColor;
    /**
     * Stored as an int; getAllNetworkProvidersFromCurrentCountry treats only the value 1 as a
     * network provider.
     */
    @DatabaseField(columnName = Carrier.FIELD_IS_NETWORK_PROVIDER)
    private int isNetworkProvider;
    /**
     * Not annotated as a database field, so it is never stored or read back; it only marks
     * incoming objects for updateTableWith, and isDeleted counts only the value 1 as deleted.
     */
    private int deleted;




    public int getDeleted() {
        return this.deleted;
    }

    public boolean isDeleted() {
        return this.deleted == 1;
    }


    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
    public int getId() {
        return this.id;
    }

    public Country getCountry() {
        return this.country;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Trims the stored value in place, so later reads see the trimmed form; null or empty is
     * returned as it is.
     */
    public String getUrlImage() {
        if (!TextUtils.isEmpty(this.urlImage)) {
            this.urlImage = this.urlImage.trim();
        }
        return this.urlImage;
    }

    public int getBillingDay() {
        return this.billingDay;
    }

    public String getCoverages() {
        return this.coverages;
    }

    /**
     * Takes the first comma-separated entry of coverages, uppercases it and returns the back color
     * of the carrier with exactly that name. For example, coverages "abc,def" looks up "ABC". The
     * result is null when no carrier has that name. split returns an empty array only when
     * coverages holds nothing but commas, which the length check covers.
     */
    public String getCoveragesColor() {
        String color = null;
        String[] carriers = this.coverages.split(",");
        if (carriers.length > 0) {
            Carrier carrier = getByName(carriers[0].toUpperCase());
            if (carrier != null) {
                color = carrier.getBackColor();
            }
        }
        return color;
    }

    public int getShowType() {
        return this.showType;
    }

    public int getContractibleType() {
        return this.contractibleType;
    }

    public String getBackColor() {
        return this.backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getForeColor() {
        return this.foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public int getIsNetworkProvider() {
        return this.isNetworkProvider;
    }

    public void setIsNetworkProvider(int isNetworkProvider) {
        this.isNetworkProvider = isNetworkProvider;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null or empty input is ignored and leaves the previous value, so this setter cannot clear
     * the image.
     */
    public void setUrlImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.urlImage = url.trim();
        }
    }

    public void setBillingDay(int billingDay) {
        this.billingDay = billingDay;
    }

    public void setCoverages(String coverages) {
        this.coverages = coverages;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setContractibleType(int contractibleType) {
        this.contractibleType = contractibleType;
    }

    public String getSimOperator() {
        return this.simOperator;
    }

    public void setSimOperator(String simCode) {
        this.simOperator = simCode;
    }

    public Carrier() {
    }

    /**
     * Copies only the Builder's fields; country, image URL and both colors stay null, so country
     * must still be set through setCountry before the carrier can be saved.
     */
    private Carrier(Builder builder) {
        this.id = builder.id;
        this.simOperator = builder.simCode;
        this.name = builder.name;
        this.billingDay = builder.billingDay;
        this.coverages = builder.coverages;
        this.showType = builder.showType;
        this.contractibleType = builder.contractibleType;
        this.isNetworkProvider = builder.isNetworkProvider;
    }

    /**
     * Returns the name, which may be null.
     */
    public String toString() {
        return this.name;
    }

    /**
     * RuntimeExceptionDao rethrows SQLException as an unchecked exception, so methods that call
     * the DAO directly, such as getById, refresh and updateTableWith, throw on database errors
     * instead of returning null.
     */
    private static RuntimeExceptionDao<Carrier, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Carrier.class);
    }

    /**
     * Reloads every column from the row with this id and returns the number of rows found. It
     * fills carriers that were read as foreign references and hold only their id.
     */
    public int refresh() {
        Timber.d("refresh carrierTo %s", getId());
        return getDao().refresh(this);
    }

    /**
     * Trims like getUrlImage, so a whitespace-only URL counts as no image.
     */
    public boolean hasImage() {
        if (!TextUtils.isEmpty(this.urlImage)) {
            this.urlImage = this.urlImage.trim();
        }
        return !TextUtils.isEmpty(this.urlImage);
    }

    /**
     * Official carriers of the given country. On SQLException the result is null, not an empty
     * list.
     */
    public static List<Carrier> getRealCarriersByCountry(int countryId) {
        List<Carrier> list = null;
        RuntimeExceptionDao<Carrier, Integer> dao = getDao();
        try {
            // Each "_id=N desc" term is 1 for the row whose id is N and 0 otherwise, so the listed
            // ids come first in the order written and all other rows follow by name ascending.
            // getAllCarriersByCountry repeats this string, so the two must be kept in step.
            Where<Carrier, ?> where = dao.queryBuilder().orderByRaw("_id=1 desc, _id=5 desc, _id=4 desc, _id=2 desc, _id=11 desc, _id=21 desc, _id=6 desc, _id=8 desc, _id=7 desc, _id=22 desc, _id=26 desc, _id=13 desc, _id=24 desc, _id=16 desc, name asc").where();
            where.eq(FIELD_SHOW_TYPE, Integer.valueOf(SHOW_TYPE_OFICIAL_CARRIERS));
            where.and();
            where.eq(FIELD_COUNTRY, Integer.valueOf(countryId));
            list = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same ordering as getRealCarriersByCountry but without the show-type filter. Returns null on
     * SQLException.
     */
    public static List<Carrier> getAllCarriersByCountry(int countryId) {
        List<Carrier> list = null;
        RuntimeExceptionDao<Carrier, Integer> dao = getDao();
        try {
            Where<Carrier, ?> where = dao.queryBuilder().orderByRaw("_id=1 desc, _id=5 desc, _id=4 desc, _id=2 desc, _id=11 desc, _id=21 desc, _id=6 desc, _id=8 desc, _id=7 desc, _id=22 desc, _id=26 desc, _id=13 desc, _id=24 desc, _id=16 desc, name asc").where();
            where.eq(FIELD_COUNTRY, Integer.valueOf(countryId));
            list = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null as well when the query throws.
     */
    public static Carrier getCarrierFromPlan(int planId) {
        Carrier carrier = null;
        try {
            QueryBuilder<Carrier, Integer> carrierQb = getDao().queryBuilder();
            QueryBuilder<Plan, Integer> planQb = Plan.getDao().queryBuilder();
            planQb.where().eq("_id", Integer.valueOf(planId));
            // Joins through the plan's carrier reference. If no plan matches, the result is null.
            carrier = carrierQb.join(planQb).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return carrier;
    }

    /**
     * Returns the names of carriers flagged as network providers, limited to the current country
     * when one is known. The list is empty, never null, when nothing matches or the query fails.
     */
    public static ArrayList<String> getAllNetworkProvidersFromCurrentCountry() {
        ArrayList<String> coverages = new ArrayList();
        try {
            Where<Carrier, Integer> where = getDao().queryBuilder().where();
            where.eq(FIELD_IS_NETWORK_PROVIDER, Integer.valueOf(1));
            Country currentCountry = Country.getCurrent();
            if (currentCountry != null) {
                where.and();
                where.eq(FIELD_COUNTRY, Integer.valueOf(currentCountry.getId()));
            }
            for (Carrier c : where.query()) {
                coverages.add(c.getName());
            }
        } catch (SQLException e) {
            Timber.e((Throwable) e, "SQLException on getAllNetworkProvidersFromCurrentCountry()", new Object[0]);
        }
        return coverages;
    }

    /**
     * Builds a parenthesised, quoted list of distinct coverages values. groupBy makes each value
     * appear once, so two carriers with "abc" and one with "def" give "('ABC','DEF')". With no
     * rows the result is "()". If the query throws, only the opening "(" is returned.
     */
    public static String getAllCoveragesInString() {
        String list = "(";
        try {
            Where<Carrier, Integer> where = getDao().queryBuilder().groupBy(FIELD_COVERAGES).where();
            where.not().like(FIELD_COVERAGES, COVERAGE_EMPTY);
            Country currentCountry = Country.getCurrent();
            if (currentCountry != null) {
                where.and();
                where.eq(FIELD_COUNTRY, Integer.valueOf(currentCountry.getId()));
            }
            List<Carrier> carriers = where.query();
            int totalSize = carriers.size();
            for (int i = 0; i < totalSize; i++) {
                // Each value is uppercased and wrapped in single quotes; the check below adds a
                // comma only between entries, never after the last one.
                list = new StringBuilder(String.valueOf(list)).append('\'').append(carriers.get(i).getCoverages().toUpperCase()).append('\'').toString();
                if (i + 1 < totalSize) {
                    list = new StringBuilder(String.valueOf(list)).append(",").toString();
                }
            }
            list = new StringBuilder(String.valueOf(list)).append(')').toString();
            return list;
        } catch (SQLException e) {
            Timber.e((Throwable) e, "SQL error to getAllCoveragesInString", new Object[0]);
        }
        return list;
    }

    /**
     * Official carriers ordered by name, limited to the current country when one is known. Returns
     * null on SQLException.
     */
    public static List<Carrier> getAllCarriersOficial() {
        List<Carrier> carriers = null;
        try {
            Where<Carrier, Integer> where = getDao().queryBuilder().orderBy("name", true).where();
            where.eq(FIELD_SHOW_TYPE, Integer.valueOf(SHOW_TYPE_OFICIAL_CARRIERS));
            Country currentCountry = Country.getCurrent();
            if (currentCountry != null) {
                where.and();
                where.eq(FIELD_COUNTRY, Integer.valueOf(currentCountry.getId()));
            }
            carriers = where.query();
        } catch (SQLException e) {
            Timber.e("Weplan %s", e.getMessage());
        }
        return carriers;
    }

    /**
     * Formats the ids of the official carriers as a parenthesised list, e.g. ids 3 and 7 give
     * "(3,7)" and no carriers give "()".
     */
    public static String getAllCarriesOficialIds() {
        List<Carrier> carriers = getAllCarriersOficial();
        String list = "(";
        int totalSize = carriers.size();
        for (int i = 0; i < totalSize; i++) {
            list = new StringBuilder(String.valueOf(list)).append(Integer.toString(carriers.get(i).getId())).toString();
            if (i + 1 < totalSize) {
                list = new StringBuilder(String.valueOf(list)).append(",").toString();
            }
        }
        return new StringBuilder(String.valueOf(list)).append(')').toString();
    }

    /**
     * Loads the full official list just to count it.
     */
    public static int getAllCarriersCount() {
        return getAllCarriersOficial().size();
    }

    /**
     * queryForId returns null when no row has this id.
     */
    public static Carrier getById(int id) {
        return (Carrier) getDao().queryForId(Integer.valueOf(id));
    }

    /**
     * Returns the first carrier whose name column equals the argument, or null when none matches
     * or the query throws.
     */
    public static Carrier getByName(String name) {
        Carrier carrier = null;
        Where<Carrier, ?> where = getDao().queryBuilder().where();
        try {
            where.eq("name", name);
            carrier = (Carrier) getDao().queryForFirst(where.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return carrier;
    }

    /**
     * Collects the distinct carriers that limits point to as their carrierTo, skipping null
     * references and ids -1 and -4. Each carrier is re-read by id, so the result holds fully
     * loaded rows rather than id-only foreign references. Order follows first appearance, and ids
     * with no row are dropped.
     */
    public static List<Carrier> getListOfCarrierToDependence(List<Limit> limitList) {
        List<Carrier> carrierList = new ArrayList();
        for (Limit limit : limitList) {
            if (!(limit.getCarrierTo() == null || limit.getCarrierTo().getId() == -1 || limit.getCarrierTo().getId() == -4)) {
                int carrierId = limit.getCarrierTo().getId();
                Carrier carrier = getById(carrierId);
                if (carrier != null && !existCarrierInList(carrier, carrierList)) {
                    carrierList.add(carrier);
                }
            }
        }
        return carrierList;
    }

    /**
     * Compares ids only and stops at the first match.
     */
    private static boolean existCarrierInList(Carrier carrierToSearch, List<Carrier> carrierList) {
        boolean exist = false;
        int total = carrierList.size();
        for (int index = 0; index < total && !exist; index++) {
            if (((Carrier) carrierList.get(index)).getId() == carrierToSearch.getId()) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * Returns true only when at least one row was deleted, created or updated. A null list and a
     * list that changes nothing both return false. A deleted carrier that the current plan still
     * uses is kept.
     */
    public static boolean updateTableWith(ArrayList<Carrier> carriersList) {
        boolean isUpdate = false;
        int countRowsAffected = 0;
        RuntimeExceptionDao<Carrier, Integer> carrierDao = getDao();
        if (carriersList != null) {
            for (Carrier carrier : carriersList) {
                if (carrier.isDeleted()) {
                    if (!isCurrentUserCarrierSelected(carrier)) {
                        countRowsAffected += carrierDao.delete(carrier);
                    } else {
                        Timber.i("The carrier to delete is currently used by the user", new Object[0]);
                    }
                } else {
                    // createOrUpdate inserts or updates by id, and the number of changed lines
                    // adds to the count.
                    countRowsAffected += carrierDao.createOrUpdate(carrier).getNumLinesChanged();
                }
            }
        }
        if (countRowsAffected > 0) {
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * True only when the current plan has a carrier with the same id. It is false when there is no
     * current plan or the plan has no carrier.
     */
    private static boolean isCurrentUserCarrierSelected(Carrier carrierToUpdate) {
        boolean isCurrentUserCarrierSelected = false;
        Plan currentPlan = WeplanAccount.getCurrentPlan();
        if (currentPlan != null) {
            Carrier currentCarrier = currentPlan.getCarrier();
            if (currentCarrier != null) {
                currentCarrier.refresh();
                if (currentCarrier.getId() == carrierToUpdate.getId()) {
                    isCurrentUserCarrierSelected = true;
                }
            }
        }
        return isCurrentUserCarrierSelected;
    }

    /**
     * JSON key names for carrier fields. They differ from the column names above, and nothing in
     * this class maps one to the other.
     */
    public static final class Json {
        public static final String ID_COUNTRY = "ic";
        public static final String URL_IMAGE = "ui";
        public static final String COVERAGES = "coverages";
        public static final String BILLING_DAY = "bd";
        public static final String SHOW_TYPE = "st";
        public static final String CONTRACTIBLE_TYPE = "ct";
        public static final String SIM_CODE = "sc";
        public static final String NAME = "na";
        public static final String BACKGROUND_COLOR = "bc";
        public static final String FOREGROUND_COLOR = "fc";
        public static final String IS_NETWORK_PROVIDER = "np";
    }

    /**
     * Fields left unset default to 0 or null. Each build call returns a new Carrier.
     */
    public static class Builder {
        private int billingDay;
        private int showType;
        private int contractibleType;
        private String simCode;
        private String name;
        private String coverages;
        private int id;
        private int isNetworkProvider;

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder billingDay(int billingDay) {
            this.billingDay = billingDay;
            return this;
        }

        public Builder showType(int showType) {
            this.showType = showType;
            return this;
        }

        public Builder contractibleType(int contractibleType) {
            this.contractibleType = contractibleType;
            return this;
        }

        public Builder simCode(String simCode) {
            this.simCode = simCode;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder coverages(String coverages) {
            this.coverages = coverages;
            return this;
        }

        public Carrier build() {
            return new Carrier(this);
        }

        public Builder isNetworkProvider(int isNetworkProvider) {
            this.isNetworkProvider = isNetworkProvider;
            return this;
        }
    }

    /**
     * Values stored in contractibleType; 0 marks a carrier that cannot be contracted.
     */
    public static class ContratibleTypes {
        public static final int CALL = 1;
        public static final int ONLINE = 2;
        public static final int CALL_AND_ONLINE = 3;
        public static final int NOT_CONTRACTIBLE = 0;
        public static final int WEPLAN_CALL = 4;
        public static final int WEPLAN_CALL_AND_ONLINE = 5;
    }
}
