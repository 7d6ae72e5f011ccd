/*
 * Maps the device_sell table, where each row offers a device model with a plan, a partner and a
 * price breakdown, and answers catalogue queries over it. parseJSON turns a JSON array into
 * unsaved objects; process or updateTableWith then deletes those flagged deleted == 1 and inserts
 * or updates the rest through the shared DAO. The raw SQL methods join device_sell to device_model
 * and device_manufacturer by id, keep sells with a null carrier in the country from
 * Country.getCurrent(), and return String arrays in select-list order. The offer lookups also join
 * relation_offer_plan and offer to fetch an offer text.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@DatabaseTable(tableName = "device_sell")
public class DeviceSell extends WeplanModel {

    public static final String FIELD_ID_PARTNER = "id_partner";
    public static final String FIELD_ID_CARRIER = "id_carrier";
    public static final String FIELD_ID_DEVICE_MODEL = "id_device";
    public static final String FIELD_ID_PLAN = "id_plan";
    public static final String FIELD_FINANCING_TYPE = "financing_type";
    public static final String FIELD_INITIAL_PRICE = "initial_price";
    public static final String FIELD_MONTHLY_PRICE = "monthly_price";
    public static final String FIELD_TOTAL_PRICE = "total_price";
    public static final String FIELD_FINANCING_MONTHS = "financing_months";
    public static final String FIELD_URL_SELL = "url_sell";
    public static final String FIELD_MORE_INFO = "more_info";


    /**
     * Primary key, filled by parseJSON from the row's i key. allowGeneratedIdInsert keeps that id
     * on insert, so later batches update the same row.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    /**
     * Stored as the model's _id in the id_device column. The raw queries join on this column to
     * reach device_model and, through it, the manufacturer.
     */
    @DatabaseField(columnName = FIELD_ID_DEVICE_MODEL, foreign = true, canBeNull = false)
    private DeviceModel devicemodel;
    @DatabaseField(columnName = FIELD_ID_PLAN)
    private int idplan;
    // Boxed so that a sell without a carrier is stored as NULL, which the queries below select.
    @DatabaseField(columnName = FIELD_ID_CARRIER)
    private Integer idcarrier;
    @DatabaseField(columnName = FIELD_ID_PARTNER)
    private int idpartner;
    @DatabaseField(columnName = FIELD_FINANCING_TYPE)
    private double financingtype;
    @DatabaseField(columnName = FIELD_INITIAL_PRICE)
    private double initialprice;
    @DatabaseField(columnName = FIELD_MONTHLY_PRICE)
    private double monthlyprice;
    @DatabaseField(columnName = FIELD_TOTAL_PRICE)
    private double totalprice;
    @DatabaseField(columnName = FIELD_FINANCING_MONTHS)
    private double financingmonths;
    @DatabaseField(columnName = FIELD_MORE_INFO)
    private String moreinfo;
    /**
     * Not a column, so never stored. parseJSON fills it from the del key, and the batch methods
     * delete the row when it is 1.
     */
    private int deleted;


    /**
     * persisted = false stops ORMLite from reading or writing this field, so reusing the _id
     * column name does not clash with id. On rows loaded through the DAO it stays null.
     */
    @DatabaseField(columnName = "_id", foreign = true, canBeNull = false, persisted = false)
    private RelationOfferPlan relationoffer; // DeviceSell & Offer relation ID.


    public static RuntimeExceptionDao<DeviceSell, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(DeviceSell.class);
    }


    /**
     * Keys read from each object of the JSON array. parseJSON also reads the literal keys i and
     * del, which have no constant here.
     */
    public static final String JSON_ID_DEVICE        = "idev";
    public static final String JSON_ID_PLAN          = "idp";
    public static final String JSON_ID_PARTNER          = "ipar";
    public static final String JSON_ID_CARRIER          = "ca";
    public static final String JSON_FINANCING_TYPE   = "ft";
    public static final String JSON_INITIAL_PRICE    = "ip";
    public static final String JSON_MONTHLY_PRICE    = "mp";
    public static final String JSON_TOTAL_PRICE      = "tp";
    public static final String JSON_FINANCING_MONTHS = "fm";
    public static final String JSON_URL_SELL         = "us";
    public static final String JSON_MORE_INFO        = "mi";


    public int getId() { return id; }
    public DeviceModel getDeviceModel() { return devicemodel; }
    public Integer getIdCarrier(){ return idcarrier; }
    public int getIdPlan(){ return idplan; }
    public int getIdPartner(){ return idpartner; }
    public double getFinancingType() { return financingtype; }
    public double getInitialPrice() { return initialprice; }
    public double getMonthlyPrice() { return monthlyprice; }
    public double getTotalPrice() { return totalprice; }
    public double getFinancingMonths() { return financingmonths; }
    public String getMoreInfo() { return moreinfo; }
    public int getDeleted() { return deleted; }


    public void setId(int id) { this.id = id; }
    public void setDeviceModel(DeviceModel devicemodel) {  this.devicemodel = devicemodel; }
    public void setIdCarrier(Integer idcarrier){  this.idcarrier = idcarrier; }
    public void setIdPlan(int idplan){  this.idplan = idplan; }
    public void setIdPartner(int idpartner){  this.idpartner = idpartner; }
    public void setFinancingType(double financingtype) {  this.financingtype = financingtype; }
    public void setInitialPrice(double initialprice) {  this.initialprice = initialprice; }
    public void setMonthlyPrice(double monthlyprice) {  this.monthlyprice = monthlyprice; }
    public void setTotalPrice(double totalprice) {  this.totalprice = totalprice; }
    public void setFinancingMonths(double financingmonths) {  this.financingmonths = financingmonths; }
    public void setMoreInfo(String moreinfo) {  this.moreinfo = moreinfo; }
    public void setDeleted(int deleted) { this.deleted = deleted;}


    /**
     * Applies the batch the same way as updateTableWith but ignores row counts and returns false
     * in every case. The collection must not be null, since the loop iterates it directly, whereas
     * updateTableWith treats null as empty.
     */
    public static boolean process(ArrayList<DeviceSell> collection) {
        RuntimeExceptionDao<DeviceSell, Integer> dao = getDao();
        for(DeviceSell obj : collection){
            if (obj.getDeleted() == 1)
                dao.delete(obj);
            else
                dao.createOrUpdate(obj);
        }
        return false;
    }

    /**
     * Builds one DeviceSell per array element, in order, without saving anything. If a row lacks a
     * required key or holds a wrong type, the JSONException is printed and only that row is
     * skipped, so the result can be shorter than the array. The more-info key is optional and
     * becomes null when absent.
     */
    public static ArrayList<DeviceSell> parseJSON(JSONArray response) {
        ArrayList<DeviceSell> collection = new ArrayList<DeviceSell>();
        for (int i=0; i<response.length(); i++){
            try {
                JSONObject row = response.getJSONObject(i);
                DeviceSell obj = new DeviceSell();

                obj.setId(row.getInt("i"));
                // Resolves the model from the local database, so device models must be stored
                // before the sells that refer to them. An unknown id leaves the model null.
                obj.setDeviceModel(DeviceModel.getById(row.getInt(JSON_ID_DEVICE)));
                obj.setIdPlan (row.getInt(JSON_ID_PLAN));
                // No carrier key is read, so idcarrier stays null, and every parsed sell passes
                // the id_carrier is null filter of the queries below.
                obj.setIdPartner (row.getInt(JSON_ID_PARTNER));
                obj.setFinancingType(row.getDouble(JSON_FINANCING_TYPE));
                obj.setInitialPrice(row.getDouble(JSON_INITIAL_PRICE));
                obj.setMonthlyPrice(row.getDouble(JSON_MONTHLY_PRICE));
                obj.setTotalPrice(row.getDouble(JSON_TOTAL_PRICE));
                obj.setFinancingMonths(row.getDouble(JSON_FINANCING_MONTHS));
                obj.setMoreInfo(row.has(JSON_MORE_INFO)? row.getString(JSON_MORE_INFO) : null);
                obj.setDeleted(row.getInt("del"));

                collection.add(obj);
            } catch (JSONException e) { e.printStackTrace();}
        }
        return collection;
    }

    /**
     * Returns one row per manufacturer of the current country that has at least one carrier-less
     * sell, ordered by name, as strings: [count, id_manufacturer, name, url_image]. For example,
     * two sells of one model and one sell of another model by the same maker give a single row
     * with a count of 3.
     */
    public static List<String[]> getActiveManufacturersSell(){

        List<String[]> results= null;
        Country country = Country.getCurrent();
        int id_country = country.getId();

        try {
            // The filter on dm.id_country drops sells whose model or manufacturer found no join
            // partner, because their NULL country never equals the id. The LEFT JOINs therefore
            // behave as inner joins here.
            String query = "SELECT COUNT(*) as quantity, dmod." + DeviceModel.FIELD_ID_MANUFACTURER + ", dm." + DeviceManufacturer.FIELD_NAME + ", dm." + DeviceManufacturer.FIELD_URL_IMAGE
                    + " FROM device_sell as ds LEFT JOIN device_model as dmod ON ds." + DeviceSell.FIELD_ID_DEVICE_MODEL + " = dmod._id"
                    + " LEFT JOIN device_manufacturer as dm ON dmod." + DeviceModel.FIELD_ID_MANUFACTURER + " = dm._id"
                    + " WHERE dm." + DeviceManufacturer.FIELD_ID_COUNTRY + " = " + id_country + " AND id_carrier is null GROUP BY dm._id ORDER BY dm." + DeviceManufacturer.FIELD_NAME + ";";

            GenericRawResults<String[]> rawResults = getDao().queryRaw(query);

            results =  rawResults.getResults();

        } catch (SQLException e1) { e1.printStackTrace(); }
        Timber.i(results.toString());

        return results;
    }

    /**
     * Returns the offer_text of one active (status 1) offer relation for any carrier-less sell of
     * this manufacturer in the current country. It returns null when nothing matches, when the
     * joined offer row is absent, or when the query fails.
     */
    public static String getManufacturerOfferById(int id_manufacturer){

        String result= null;
        Country country = Country.getCurrent();
        int id_country = country.getId();

        try {
            // Testing rop.status in the WHERE clause drops sells that have no relation_offer_plan
            // row, because their NULL status fails the comparison.
            String query = "SELECT dmod." + DeviceModel.FIELD_ID_MANUFACTURER + ", o.offer_text"
                    + " FROM device_sell as ds LEFT JOIN device_model as dmod ON ds." + DeviceSell.FIELD_ID_DEVICE_MODEL + " = dmod._id"
                    + " LEFT JOIN device_manufacturer as dm ON dmod." + DeviceModel.FIELD_ID_MANUFACTURER + " = dm._id"
                    + " LEFT JOIN relation_offer_plan as rop ON ds._id = rop.id_device_sell"
                    + " LEFT JOIN offer as o ON rop.id_offer = o._id"
                    + " WHERE dm." + DeviceManufacturer.FIELD_ID_COUNTRY + " = " + id_country + " AND id_carrier is null AND dm._id = " + id_manufacturer
                    + " AND rop.status = "+1+" ORDER BY dm." + DeviceManufacturer.FIELD_NAME + " LIMIT 1";

            GenericRawResults<String[]> rawResults = getDao().queryRaw(query);

            List<String[]> results =  rawResults.getResults();
            if (results != null && !results.isEmpty()) {
                // Index 1 is o.offer_text. Index 0, the manufacturer id, is selected but not read.
                result = results.get(0)[1];
            }

        } catch (SQLException e1) { e1.printStackTrace(); }

        return result;
    }

    /**
     * Runs the same lookup as getManufacturerOfferById, but narrowed to the single sell with this
     * _id. LIMIT 1 then chooses only among that sell's active offer relations, and the result is
     * null when none exists or the query fails.
     */
    public static String getDeviceOfferById(int id_devicesell){

        String result= null;
        Country country = Country.getCurrent();
        int id_country = country.getId();

        try {
            String query = "SELECT dmod." + DeviceModel.FIELD_ID_MANUFACTURER + ", o.offer_text"
                    + " FROM device_sell as ds LEFT JOIN device_model as dmod ON ds." + DeviceSell.FIELD_ID_DEVICE_MODEL + " = dmod._id"
                    + " LEFT JOIN device_manufacturer as dm ON dmod." + DeviceModel.FIELD_ID_MANUFACTURER + " = dm._id"
                    + " LEFT JOIN relation_offer_plan as rop ON ds._id = rop.id_device_sell"
                    + " LEFT JOIN offer as o ON rop.id_offer = o._id"
                    + " WHERE dm." + DeviceManufacturer.FIELD_ID_COUNTRY + " = " + id_country + " AND id_carrier is null AND ds._id = " + id_devicesell
                    + " AND rop.status = "+1+" ORDER BY dm." + DeviceManufacturer.FIELD_NAME + " LIMIT 1";

            GenericRawResults<String[]> rawResults = getDao().queryRaw(query);

            List<String[]> results =  rawResults.getResults();
            if (results != null && !results.isEmpty()) {
                result = results.get(0)[1];
            }

        } catch (SQLException e1) { e1.printStackTrace(); }

        return result;
    }


    /**
     * Returns every carrier-less sell of this manufacturer in the current country, sorted by model
     * type and then by total price ascending, or null if the query fails. Each array holds all
     * device_sell columns in table order, followed by the model's name, url_detail, url_image and
     * id_manufacturer.
     */
    public static List<String[]> getDevicesByManufacturerId(int id_manufacturer){

        List<String[]> results = null;

        Country country = Country.getCurrent();
        int id_country = country.getId();

        try {
            String query = "SELECT ds.*, dmod."+DeviceModel.FIELD_NAME+", dmod."+DeviceModel.FIELD_URL_DETAIL+", dmod."+DeviceModel.FIELD_URL_IMAGE+ ", dmod."+DeviceModel.FIELD_ID_MANUFACTURER
                    + " FROM device_sell as ds LEFT JOIN device_model as dmod ON ds." + DeviceSell.FIELD_ID_DEVICE_MODEL + " = dmod._id"
                    + " LEFT JOIN device_manufacturer as dm ON dmod." + DeviceModel.FIELD_ID_MANUFACTURER + " = dm._id"
                    + " WHERE dm." + DeviceManufacturer.FIELD_ID_COUNTRY + " = " + id_country + " AND id_carrier is null AND dm._id = " + id_manufacturer
                    + " ORDER BY dmod."+DeviceModel.FIELD_TYPE+",ds." + DeviceSell.FIELD_TOTAL_PRICE;

            GenericRawResults<String[]> rawResults = getDao().queryRaw(query);

            results =  rawResults.getResults();

        } catch (SQLException e1) { e1.printStackTrace(); }

        return results;
    }

    /**
     * Returns null when no sell has this id. getById runs the same query.
     */
    public static DeviceSell getDeviceSellById(int id_devicesell) {
        DeviceSell result = getDao().queryForId(id_devicesell);
        return result;
    }

    /**
     * Loads the sell and returns the manufacturer held on its loaded model. It returns null when
     * the sell does not exist or the model carries no manufacturer.
     */
    public static DeviceManufacturer getDeviceManufacturer(int id_devicesell){

        DeviceManufacturer result = null;

        DeviceSell device_sell = getDeviceSellById(id_devicesell);

        if(device_sell != null) {
            DeviceManufacturer devicemanufacturer = device_sell.getDeviceModel().getManufacturer();
            if(devicemanufacturer != null) {
                result = devicemanufacturer;
            }
        }

        return result;
    }

    public static DeviceSell getById(int id) { return getDao().queryForId(id); }

    /**
     * Returns true when deletes plus the lines changed by createOrUpdate sum above zero. For
     * example, deleting one existing row (1) and creating one new sell (1) give 2 and true. A null
     * or empty list gives false. Only deleted == 1 deletes; any other value saves.
     */
    public static boolean updateTableWith(ArrayList<DeviceSell> deviceSellList) {
        int countRowsAffected = 0;
        RuntimeExceptionDao<DeviceSell, Integer> dao = getDao();
        if (deviceSellList != null){
            for (DeviceSell deviceSell : deviceSellList) {
                if (deviceSell.getDeleted() == 1) {
                    countRowsAffected += dao.delete(deviceSell);
                } else {
                    countRowsAffected += dao.createOrUpdate(deviceSell).getNumLinesChanged();
                }
            }
        }
        return countRowsAffected > 0;
    }
}
