/*
 * Stores a version number for each synchronised table and country in the version table, through
 * ORMLite's runtime DAO. Tables are known either by name or by a fixed numeric id, and the two
 * switch methods translate between them. Lookups match on the table name plus a country: -1 for
 * tables that DatabaseConfig lists as shared by all countries, otherwise the current country.
 * updateVersion ties these together: it maps an incoming numeric id to a name, finds the matching
 * row and writes the new version, creating a row only for country-specific tables.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseConfig;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

@DatabaseTable(tableName = "version")
public class Version {

    public static List<Version> getAll(){
        return getDao().queryForAll();
    }

    public static Version getById(int id){
        return getDao().queryForId(id);
    }

    /**
     * Builds an equality match on both the table column and the country column and keeps only the
     * first hit; returns null when no row matches, e.g. "plan" with no stored row for the current
     * country.
     */
    public static Version getByTableNameAndCurrentCountry(String tableName){

        Map<String, Object> queryArguments = new HashMap<>();
        queryArguments.put(Field.TABLE, tableName);
        queryArguments.put(Field.COUNTRY, getCountryIdOfTable(tableName));

        List<Version> listOfVersions = getDao().queryForFieldValues(queryArguments);

        Version version =  null;
        if (listOfVersions != null && listOfVersions.size() > 0){
            version =  listOfVersions.get(0);
        }

        return version;
    }

    // Tables shared by all countries are stored with country id -1
    private static int getCountryIdOfTable(String tableName){

        if (isTableWithAllCountries(tableName)){
            return -1;
        } else{
            // Country.getCurrent() is dereferenced here, so a current country has to be set before
            // a country-specific table is looked up.
            Country country = Country.getCurrent();
            return country.getId();
        }
    }

    /**
     * Returns the current country's rows plus the shared rows stored with country -1; on any
     * failure the error is logged and an empty immutable list is returned, so callers must not add
     * to the result.
     */
    public static List<Version> getCurrentCountryAndCommons(){

        List<Version> versionList = Collections.emptyList();
        Country country = Country.getCurrent();

        try{
            Where<Version, Integer> where = getDao().queryBuilder().where();
            where.eq(Version.Field.COUNTRY, country).or().eq(Version.Field.COUNTRY, -1);
            versionList = where.query();
        } catch (SQLException e){
            Timber.e(e, "Argument for country is null");
        } catch (Exception e){
            Timber.e(e, "Error to get versions");
        }
        return versionList;
    }

    /**
     * Every static query here goes through this DAO from the DatabaseHelper singleton; the runtime
     * variant reports SQL failures as unchecked exceptions.
     */
    public static RuntimeExceptionDao<Version, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Version.class);
    }

    /**
     * Maps a table name to its fixed numeric id, the reverse of getNameByIdTable; ids 16 to 18 are
     * unused, and any unknown name yields 0, which getNameByIdTable maps to null.
     */
    public static int getIdTableByName(String tableName){

        switch (tableName) {

            case "carrier":

                return 1;

            case "plan":

                return 2;

            case "relation_plan_limit_period":

                return 3;

            case "limit":

                return 4;

            case "period":

                return 5;

            case "special_number":

                return 6;

            case "festive":

                return 7;

            case "config":

                return 8;

            case "adsl":

                return 9;

            case "device_model":

                return 10;

            case "device_sell":

                return 11;

            case "device_manufacturer":

                return 12;

            case "offer":

                return 13;

            case "relation_offer_plan":

                return 14;

            case "country":

                return 15;

            case "rule":

                return 19;

            case "promotion":

                return 20;

            case "relation_promotion_rule":

                return 21;

            default:

                return 0;
        }
    }

    /**
     * Plain membership test against DatabaseConfig's list; names must match exactly, since
     * List.contains uses equals.
     */
    private static boolean isTableWithAllCountries(String tableName) {

        List<String> tablesWithAllCountries = DatabaseConfig.getTablesWithAllCountries();
        return tablesWithAllCountries.contains(tableName);
    }

    /**
     * Required foreign key to the country; rows for shared tables carry country id -1 instead of a
     * real country.
     */
    @DatabaseField(columnName = Field.COUNTRY, canBeNull = false, foreign = true)
    private Country country;

    @DatabaseField(columnName = Field.VERSION)
    private long version;

    /**
     * Generated primary key; allowGeneratedIdInsert lets a row whose id is already set be inserted
     * with that id.
     */
    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
    private long id;

    @DatabaseField(columnName = Field.TABLE)
    private String table;

    /**
     * Has no database annotation, so it is not persisted and stays 0 on rows read back through the
     * DAO; only updateVersion sets it, on newly made rows.
     */
    private int idTable;

    /**
     * Returns the number of rows written. It returns 0 for an id with no name (such as 16), and 0
     * when a shared table has no row yet, because shared rows are never created here. Otherwise
     * the found or new row gets incomingVersion and is written with createOrUpdate. Example: id 2
     * resolves to "plan", the current country's row is looked up, and if none exists one is
     * created for that country.
     */
    public static int updateVersion(int idTable, long incomingVersion){
        String tableName = getNameByIdTable(idTable);
        if (tableName == null) {
            return 0;
        }
        Version version = getByTableNameAndCurrentCountry(tableName);
        if (version == null) {
            if (isTableWithAllCountries(tableName)) {
                return 0;
            }
            version = new Version();
            version.setTable(tableName);
            version.setIdTable(idTable);
            version.setCountry(Country.getCurrent());
        }
        version.setVersion(incomingVersion);
        return getDao().createOrUpdate(version).getNumLinesChanged();
    }

    public Country getCountry() {
        return country;
    }

    public long getId() {
        return id;
    }

    public int getIdTable() {
        return idTable;
    }

    public String getTable() {
        return table;
    }

    public long getVersion() {
        return version;
    }

    /**
     * Inserts or updates this row by id; the change count is discarded.
     */
    public void save() {
        getDao().createOrUpdate(this);
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdTable(int idTable) {
        this.idTable = idTable;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Gets the name attached to the parameter
     *
     * @param idTable as can be obtained in  {@link #getIdTableByName(String)}
     * @return name as can be obtained in {@link Version#getTable()}
     */
    public static String getNameByIdTable(int idTable) {

        // Ids 16 to 18, and any other id outside the listed cases, give null, which updateVersion
        // treats as an unknown table.
        switch (idTable) {

            case 1:

                return "carrier";

            case 2:

                return "plan";

            case 3:

                return "relation_plan_limit_period";

            case 4:

                return "limit";

            case 5:

                return "period";

            case 6:

                return "special_number";

            case 7:

                return "festive";

            case 8:

                return "config";

            case 9:

                return "adsl";

            case 10:

                return "device_model";

            case 11:

                return "device_sell";

            case 12:

                return "device_manufacturer";

            case 13:

                return "offer";

            case 14:

                return "relation_offer_plan";

            case 15:

                return "country";

            case 19:

                return "rule";

            case 20:

                return "promotion";

            case 21:

                return "relation_promotion_rule";

            default:

                return null;
        }
    }

    /**
     * JSON keys of a version.
     */
    public class Json {
        public static final String COUNTRY = "c";
        public static final String ID = "i";
        public static final String ID_TABLE = "it";
        public static final String TABLE = "t";
        public static final String VERSION = "v";
        public static final String VERSIONS_LIST = "versionsList";
    }

    /**
     * Column names shared by the field annotations and the queries; COUNTRY is private but still
     * readable from Version's own code.
     */
    public class Field {
        private static final String COUNTRY = "id_country";
        public static final String TABLE = "table";
        public static final String VERSION = "version";
    }

    @Override
    public String toString() {
        return "Version{" +
                "id=" + id +
                ", country=" + country +
                ", version=" + version +
                ", table='" + table + '\'' +
                ", idTable=" + idTable +
                '}';
    }
}
