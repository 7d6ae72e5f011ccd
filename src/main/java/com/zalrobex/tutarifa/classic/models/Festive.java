/*
 * Keeps holiday dates per country in the festive table. isFestive checks whether any stored row
 * has exactly the given date string. updateTableWith applies a server-style change list: entries
 * flagged as deleted are removed, and the others are inserted or updated. It reports whether any
 * row changed.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import timber.log.Timber;

@DatabaseTable(tableName = "festive")
public class Festive
{

    /**
     * JSON key names for the date and the country id of a festive entry.
     */
    public static class Json
    {
        public static final String DATE        = "da";
        public static final String ID_COUNTRY = "ic";
    }

    public static final String FIELD_DATE = "date";
    public static final String FIELD_COUNTRY = "id_country";

    /**
     * Stored as text; isFestive compares exact strings, so every writer must use the same date
     * format.
     */
    @DatabaseField(columnName = FIELD_DATE)
    private String date;
    @DatabaseField(columnName = FIELD_COUNTRY, foreign = true, canBeNull = false)
    private Country country;
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;
    /**
     * Not a column; it is only an in-memory flag where 1 means the row should be removed by
     * updateTableWith.
     */
    private int deleted;

    public static Festive getById(int idFestive) {
        return getDao().queryForId(idFestive);
    }

    public static RuntimeExceptionDao<Festive, Integer> getDao()
    {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Festive.class);
    }

    /**
     * Matches the date in any country; true when at least one row exists.
     */
    public static boolean isFestive(String date)
    {
        return !getDao().queryForEq(FIELD_DATE, date).isEmpty();
    }

    /**
     * A null list changes nothing and returns false. For example, one entry with deleted == 1
     * whose id exists, plus two new entries, gives count 1 + 2 = 3 and returns true. Deleting an
     * id that is absent adds 0.
     */
    public static boolean updateTableWith(ArrayList<Festive> festivesList)
    {
        Timber.d("updateTableWith FestivesList");
        int count = 0;

        RuntimeExceptionDao<Festive, Integer> festiveDAO = Festive.getDao();

        if (festivesList != null)
        {
            for (Festive festive : festivesList)
            {
                Timber.d("%s", festive.toString());
                if (festive.getDeleted() == 1)
                {
                    count += festiveDAO.delete(festive);
                }
                else
                {
                    Dao.CreateOrUpdateStatus status = festiveDAO.createOrUpdate(festive);

                    if (status.isCreated() || status.isUpdated())
                    {
                        count++;
                    }
                }
            }
        }
        boolean isUpdate = (count > 0);
        Timber.d("isUpdate? %s", isUpdate);
        return isUpdate;
    }

    public Festive()
    {
        // Required for ORMLite
    }

    public Country getCountry()
    {
        return country;
    }

    public String getDate()
    {
        return date;
    }

    public int getDeleted()
    {
        return deleted;
    }

    public int getId()
    {
        return id;
    }

    public void setCountry(Country country)
    {
        this.country = country;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setDeleted(int deleted)
    {
        this.deleted = deleted;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Used by the debug log in updateTableWith; the country part is left empty when country is
     * null.
     */
    @Override
    public String toString()
    {
        StringBuilder festiveBuilder = new StringBuilder();

        festiveBuilder.append("Festive [id=");
        festiveBuilder.append(id);
        festiveBuilder.append(", date=");
        festiveBuilder.append(date);
        festiveBuilder.append(", country=");
        if (country != null)
        {
            festiveBuilder.append(country.toString());
        }
        festiveBuilder.append(", deleted=");
        festiveBuilder.append(deleted);
        festiveBuilder.append("]");

        return festiveBuilder.toString();
    }

}
