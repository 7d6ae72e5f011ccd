/*
 * Persists phone lines in the "line" table through ORMLite, each line tied to one account through
 * a foreign column. Static helpers reach the runtime DAO from DatabaseHelper to find a line by id
 * or the first line of the current account, and to parse a line from compact JSON. Builder checks
 * the account, phone and country code before creating a line, while save and refresh write and
 * reload through the same DAO.
 */
package com.zalrobex.tutarifa.classic.models;

import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Class that represents a Line (Phone Number).
 */
@DatabaseTable(tableName = "line")
public class Line {

    /**
     * These column names are shared by the field annotations and the query in getActiveLine.
     */
    public static final String FIELD_ID_WEPLAN_ACCOUNT = "id_weplan_account";
    public static final String FIELD_PHONE_NUMBER = "phone_number";
    public static final String FIELD_COUNTRY_CODE = "country_code";
    /**
     * Sentinel id value for a line that is not valid.
     */
    public static int ID_LINE_INVALID = -999;
    // Plan relations of this line, managed by ORMLite
    @ForeignCollectionField(eager = false)
    private ForeignCollection<RelationLinePlan> relationLinePlan;

    /**
     * Marked for Gson serialization. allowGeneratedIdInsert lets a nonzero id given by the server
     * be stored as-is instead of being generated.
     */
    @Expose
    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private int id;

    /**
     * Only the account's id is stored in this column; the account's other fields are loaded only
     * on refresh.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_ID_WEPLAN_ACCOUNT, foreign = true)
    private WeplanAccount weplanAccount;

    @DatabaseField(columnName = FIELD_PHONE_NUMBER)
    private String phoneNumber;

    @DatabaseField(columnName = FIELD_COUNTRY_CODE)
    private String countryCode;

    public Line() {
    }

    /**
     * Returns the first line found for the current account, or null when there is no account, no
     * matching row, or an SQL error. With several lines and no ordering, the database decides
     * which one comes first.
     */
    public static Line getActiveLine() {
        WeplanAccount currentAccount = WeplanAccount.getCurrent();
        if (currentAccount != null) {
            try {
                QueryBuilder<Line, Integer> queryBuilder = getDao().queryBuilder();
                Where<Line, Integer> where = queryBuilder.where()
                        .eq(Line.FIELD_ID_WEPLAN_ACCOUNT, currentAccount.getId());
                return where.queryForFirst();
            } catch (SQLException e) {
                Timber.e(e, "SQL Exception on getActiveLine()");
            }
        }
        return null;
    }

    /**
     * RuntimeExceptionDao turns SQL failures into unchecked exceptions rather than returning a
     * value.
     */
    public static Line getById(int id) {
        return getDao().queryForId(id);
    }

    public static RuntimeExceptionDao<Line, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Line.class);
    }

    /**
     * Any missing key or wrong type makes the whole result null. The account is set only when it
     * is found locally; otherwise it stays null even though the column forbids null.
     */
    public static Line parseFromJSONObject(JSONObject jsonObject) {
        Line line = new Line();
        try {
            line.setId(jsonObject.getInt("il"));
            WeplanAccount weplanAccount = WeplanAccount.getById(jsonObject.getInt("iwa"));
            if (weplanAccount != null) {
                line.setWeplanAccount(weplanAccount);
            }
            line.setPhoneNumber(jsonObject.getString("pn"));
            line.setCountryCode(jsonObject.getString("cc"));
        } catch (Exception err) {
            line = null;
            Timber.e(err, "Error to parse");
        }
        return line;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public WeplanAccount getWeplanAccount() {
        return weplanAccount;
    }

    public void setWeplanAccount(WeplanAccount weplanAccount) {
        this.weplanAccount = weplanAccount;
    }

    /**
     * Example: country code "34" and number "123456789" give "(+34)123456789".
     */
    public String getFormattedPhoneNumberWithCountryCode() {
        return "(+" + countryCode + ")" + phoneNumber;
    }

    public void refresh() {
        getDao().refresh(this);
    }

    /**
     * createOrUpdate inserts the line or updates the row with the same id.
     */
    public void save() {
        getDao()
                .createOrUpdate(this);
    }

    public static class Builder implements IBuilder<Line> {

        private int id;
        private final String countryCode;
        private final String phone;
        private final WeplanAccount weplanAccount;

        /**
         * Copies account, phone and country code from an existing line but assigns a new id.
         */
        public Builder(int id, Line baseLine) {
            this.id = id;
            this.weplanAccount = baseLine.weplanAccount;
            this.phone = baseLine.phoneNumber;
            this.countryCode = baseLine.countryCode;
        }

        /**
         * The id stays 0 here, which ORMLite treats as unset, so an id is generated on insert.
         */
        public Builder(WeplanAccount weplanAccount, String phone, String countryCode) {
            this.weplanAccount = weplanAccount;
            this.phone = phone;
            this.countryCode = countryCode;
        }

        public Builder(int id, WeplanAccount weplanAccount, String phone, String countryCode) {
            this.id = id;
            this.weplanAccount = weplanAccount;
            this.phone = phone;
            this.countryCode = countryCode;
        }

        @Override
        public Line build() {
            // Checks run in this order, so a builder with several problems reports only the first
            // one.
            if (weplanAccount == null) {
                throw new IllegalArgumentException("Weplan Account can not be null");
            }
            if (TextUtils.isEmpty(phone)) {
                throw new IllegalArgumentException("Phone can not be empty");
            }
            if (TextUtils.isEmpty(countryCode)) {
                throw new IllegalArgumentException("Country code can not be empty");
            }
            return new Line(this);
        }

    }

    /**
     * Copies builder values without checks; validation happens only in build().
     */
    public Line(Builder builder) {
        this.id = builder.id;
        this.weplanAccount = builder.weplanAccount;
        this.phoneNumber = builder.phone;
        this.countryCode = builder.countryCode;
    }
}
