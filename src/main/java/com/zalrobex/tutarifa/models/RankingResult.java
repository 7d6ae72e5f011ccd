/*
 * Maps the ranking_result table, one row per plan result holding consumption and saving figures
 * plus their offer counterparts. Rows are reached through the DAO of the classic DatabaseHelper,
 * and toJSON packs one row into a compact object with short keys.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.classic.models.Plan;
import android.provider.BaseColumns;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

@DatabaseTable(tableName = "ranking_result")
public class RankingResult {

    public static final String FIELD_ID_PLAN = "id_plan";
    public static final String FIELD_RELATION_LINE_PLAN = "id_rel_line_plan";
    public static final String FIELD_CONSUMPTION = "consumption";
    public static final String FIELD_SAVING = "saving";
    public static final String FIELD_CONSUMPTION_OFFER = "consumption_offer";
    public static final String FIELD_SAVING_OFFER = "saving_offer";
    public static final String FIELD_DATE = "date";

    @DatabaseField(generatedId = true, columnName = BaseColumns._ID)
    private long id;

    /**
     * Foreign, non-null column that stores only the plan's id; an object loaded from the DAO gets
     * a Plan with just that id filled in, which is what toJSON reads.
     */
    @DatabaseField(foreign=true, canBeNull = false, columnName = FIELD_ID_PLAN)
    private Plan plan;

    @DatabaseField(columnName = FIELD_RELATION_LINE_PLAN)
    private int idRelationLinePlan;

    @DatabaseField(columnName = FIELD_CONSUMPTION)
    private int consumption;

    @DatabaseField(columnName = FIELD_SAVING)
    private int saving;

    @DatabaseField(columnName = FIELD_CONSUMPTION_OFFER)
    private int consumptionOffer;

    @DatabaseField(columnName = FIELD_SAVING_OFFER)
    private int savingOffer;

    @DatabaseField(columnName = FIELD_DATE)
    private int date;

    public static RuntimeExceptionDao<RankingResult, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(RankingResult.class);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public int getIdRelationLinePlan() {
        return idRelationLinePlan;
    }

    public void setIdRelationLinePlan(int idRelationLinePlan) {
        this.idRelationLinePlan = idRelationLinePlan;
    }

    public int getConsumption() {
        return consumption;
    }

    public void setConsumption(int consumption) {
        this.consumption = consumption;
    }

    public int getSaving() {
        return saving;
    }

    public void setSaving(int saving) {
        this.saving = saving;
    }

    public int getConsumptionOffer() {
        return consumptionOffer;
    }

    public void setConsumptionOffer(int consumptionOffer) {
        this.consumptionOffer = consumptionOffer;
    }

    public int getSavingOffer() {
        return savingOffer;
    }

    public void setSavingOffer(int savingOffer) {
        this.savingOffer = savingOffer;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    /**
     * Writes the plan id under "t", then "c", "s", "co" and "so". Any exception is printed and the
     * object built so far is returned, so a null plan yields an empty object because "t" is put
     * first. date and idRelationLinePlan are not included.
     */
    public JSONObject toJSON(){
        JSONObject json = new JSONObject();

        try {

            json.put("t",plan.getId());
            json.put("c", consumption);
            json.put("s", saving);
            json.put("co", consumptionOffer);
            json.put("so", savingOffer);

        }catch (Exception e){

            e.printStackTrace();
        }

        return json;
    }

    /**
     * True when the table has no rows; countOf runs a COUNT query on each call.
     */
    public static boolean isEmpty(){
        return getDao().countOf() == 0;
    }
}
