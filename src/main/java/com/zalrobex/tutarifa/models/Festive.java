/*
 * Keeps festive dates per country in the "festive" table and syncs them from a list whose items
 * carry a deleted flag. updateTableWith deletes the flagged items and creates or updates the rest,
 * and reports whether any row changed. isFestive checks a date string across all countries.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@DatabaseTable(tableName = "festive")
public class Festive{

    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    public static final String FIELD_DATE = "date";
    public static final String FIELD_COUNTRY = "id_country";
    @DatabaseField(columnName = FIELD_DATE)
    private String date;
    @DatabaseField(columnName = FIELD_COUNTRY, foreign = true, canBeNull = false)
    private Country country;

    // Not a database column. It only steers updateTableWith, where the value 1 means delete and
    // any other value means keep.
    private int deleted;

    public Festive() {
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Festive" +" [");
        stringBuilder.append("id=" + id + ", ");
        stringBuilder.append("date=" + date + ", ");
        stringBuilder.append("country=");
        if (country != null) {
            stringBuilder.append(country.toString());
        }
        stringBuilder.append(", deleted=" + deleted +"]");
        return stringBuilder.toString();
    }

    public static RuntimeExceptionDao<Festive, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Festive.class);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    // Returns true when at least one row changed. A null or empty list gives false. For example,
    // one flagged item that exists and one new item count 1 + 1 = 2, so the result is true. A
    // flagged item with no matching row adds 0.
    public static boolean updateTableWith(ArrayList<Festive> festivesList) {

        Timber.d("updateTableWith FestivesList");

        boolean isUpdate = false;
        int countRowsAffected = 0;
        RuntimeExceptionDao<Festive, Integer> dao = getDao();

        if (festivesList != null) {
            for (Festive festive : festivesList) {
                Timber.d("%s", festive.toString());
                if (festive.getDeleted() == 1) {
                    // delete matches by id and returns how many rows it removed, so deleting an
                    // absent row adds nothing.
                    countRowsAffected += dao.delete(festive);
                } else {
                    Dao.CreateOrUpdateStatus createOrUpdateStatus = dao.createOrUpdate(festive);
                    if (createOrUpdateStatus.isCreated() || createOrUpdateStatus.isUpdated()) {
                        countRowsAffected++;
                    }
                }
            }
        }

        if (countRowsAffected > 0) {
            isUpdate = true;
        }

        Timber.d("isUpdate? %s", isUpdate);
        return isUpdate;
    }

    // Compares the date as an exact string, for any country, so the argument must use the same
    // format as the stored dates.
    public static boolean isFestive(String date) {
        List<Festive> list = getDao().queryForEq(FIELD_DATE, date);
        return !list.isEmpty();
    }

    public static class Json {
        public static final String ID_COUNTRY = "ic";
        public static final String DATE = "da";
    }

    // Returns null when no row has this id.
    public static Festive getById(int id) {
        return getDao().queryForId(id);
    }
}
