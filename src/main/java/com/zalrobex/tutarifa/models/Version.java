package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * Model that retrieves information about the version of each table.
 */


@DatabaseTable(tableName = "version")
public class Version {


    /**
     * Column names for the annotations below. COUNTRY is private but can still be used by the
     * outer class.
     */
    public class Field {

        private static final String COUNTRY = "id_country";
        public static final String VERSION = "version";
        public static final String TABLE = "table";

    }


    /**
     * Short keys expected in the versions JSON payload.
     */
    public class Json {

        public static final String VERSIONS_LIST = "versionsList";
        public static final String ID = "i";
        public static final String COUNTRY = "c";
        public static final String VERSION = "v";
        public static final String TABLE = "t";

    }


    /**
     * allowGeneratedIdInsert lets a row be created with an explicit id instead of always getting a
     * generated one.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * Foreign field, so only the country id is stored in id_country, and it cannot be null.
     */
    @DatabaseField(columnName = Field.COUNTRY, canBeNull = false, foreign = true)
    private Country country;

    @DatabaseField(columnName = Field.VERSION)
    private long version;

    @DatabaseField(columnName = Field.TABLE)
    private String table;




    //public constructor

    public Version(){

    }


    //set methods

    public void setId(long id) {

        this.id = id;

    }

    public void setCountry(Country country) {

        this.country = country;

    }

    public void setVersion(long version) {

        this.version = version;

    }

    public void setTable(String table) {

        this.table = table;

    }


    public long getId() {

        return this.id;

    }

    public Country getCountry() {

        return this.country;

    }

    public long getVersion() {

        return this.version;

    }

    public String getTable() {

        return this.table;

    }




    //dao



    public static RuntimeExceptionDao<Version, Integer> getDao(){

        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Version.class);
    }


    /**
     * Update the version of a table.
     * @param idTable Table id
     * @param versionNumberUpdate Table Version
     * @return Number of lines changed
     */
    public static int updateVersion(int idTable, long versionNumberUpdate){

        int lineChanged = 0;

        Version versionTable;

        // idTable must match an existing row, because the result is used without a null check.
        versionTable = getDao().queryForId(idTable);

        versionTable.setVersion(versionNumberUpdate);

        // The row already exists, so createOrUpdate updates it. The changed-line count is normally
        // 1.
        Dao.CreateOrUpdateStatus createOrUpdateVersion = getDao().createOrUpdate(versionTable);

        lineChanged = createOrUpdateVersion.getNumLinesChanged();

        return lineChanged;
    }

    /**
     * List of all of the versions of tables available
     * @return Array of versions
     */
    public static List<Version> getAll(){

        return getDao().queryForAll();

    }

    /**
     * Version of a table given its id.
     * @param id id of the table
     * @return Version of the table
     */
    public static Version getById(int id){

        return getDao().queryForId(id);

    }

}
