/*
 * Maps financed device offers to the device_sell table, each row pointing to a DeviceModel and
 * holding plan, partner and carrier ids plus price figures, and answers screen queries over it.
 * parseJSON turns a server JSON array into unsaved instances, looking up each referenced model in
 * the local table, and updateTableWith or process then delete flagged items and insert or update
 * the rest. The raw SQL helpers join device_sell to device_model and device_manufacturer, keep
 * only rows of the country returned by Country.getCurrent() and return rows as string arrays. A
 * sell only shows up in them when its model and that model's manufacturer are already stored
 * locally.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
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

/**
 * Representa una venta de un dispositivo bajo financiacion
 */

@DatabaseTable(tableName = "device_sell")
public class DeviceSell {

    /**
     * The column holding the model's _id is id_device, which the raw queries join against
     * dmod._id.
     */
    public static final String FIELD_ID_DEVICE_MODEL = "id_device";
    public static final String FIELD_ID_PLAN = "id_plan";
    public static final String FIELD_ID_PARTNER = "id_partner";
    public static final String FIELD_ID_CARRIER = "id_carrier";
    public static final String FIELD_FINANCING_TYPE = "financing_type";
    public static final String FIELD_INITIAL_PRICE = "initial_price";
    public static final String FIELD_MONTHLY_PRICE = "monthly_price";
    public static final String FIELD_TOTAL_PRICE = "total_price";
    public static final String FIELD_FINANCING_MONTHS = "financing_months";
    public static final String FIELD_MORE_INFO = "more_info";
    public static final String FIELD_URL_SELL = "url_sell";
    // Json
    public static final String JSON_ID_DEVICE = "idev";
    public static final String JSON_ID_PLAN = "idp";
    public static final String JSON_ID_PARTNER = "ipar";
    public static final String JSON_FINANCING_TYPE = "ft";
    public static final String JSON_INITIAL_PRICE = "ip";
    public static final String JSON_MONTHLY_PRICE = "mp";
    public static final String JSON_TOTAL_PRICE = "tp";
    public static final String JSON_FINANCING_MONTHS = "fm";
    public static final String JSON_MORE_INFO = "mi";
    public static final String JSON_URL_SELL = "us";
    public static final String JSON_ID_CARRIER = "ca";


    /**
     * Comes from the JSON key i; allowGeneratedIdInsert keeps that server id on insert.
     */
    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    /**
     * Stores the model's _id; an insert with a null model fails because of canBeNull = false, and
     * a loaded sell holds a model with only that id set.
     */
    @DatabaseField(columnName = FIELD_ID_DEVICE_MODEL, canBeNull = false, foreign = true)
    private DeviceModel devicemodel;

    /**
     * Boxed Integers so an absent plan, partner or carrier is stored as NULL; parseJSON turns -1
     * into null for plan and partner.
     */
    @DatabaseField(columnName = FIELD_ID_PLAN)
    private Integer idplan;
    @DatabaseField(columnName = FIELD_ID_PARTNER)
    private Integer idpartner;
    @DatabaseField(columnName = FIELD_ID_CARRIER)
    private Integer idcarrier;
    /**
     * Financing type and month count are stored as doubles just like the prices.
     */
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
    @DatabaseField(columnName = FIELD_URL_SELL)
    private String urlSell;

    /**
     * Not a mapped column: set from the JSON key del and read only by updateTableWith and process.
     */
    private int deleted;

    /**
     * Returns one row per manufacturer of the current country that has carrier-less sells, as
     * strings in the order quantity, id_manufacturer, name, url_image, sorted by name. quantity
     * counts sells across all of that manufacturer's models, so three sells of one model and two
     * of another give "5". A non-null filterManufacturerId narrows the result to that
     * manufacturer.
     */
    public static List<String[]> getActiveManufacturersSell(Integer filterManufacturerId) {
        List<String[]> ds = null;
        int idCountry = Country.getCurrent().getId();
        try {
            String query =
                    "SELECT " +
                            "COUNT(*) as quantity, " +
                            "dmod.id_manufacturer, " +
                            "dm.name, " +
                            "dm.url_image " +
                            "FROM device_sell as ds " +
                            "LEFT JOIN device_model as dmod " +
                            "ON ds.id_device = dmod._id " +
                            "LEFT JOIN device_manufacturer as dm " +
                            "ON dmod.id_manufacturer = dm._id " +
                            "WHERE " +
                            "dm.id_country = " +
                            idCountry + " AND " +
                            "id_carrier is null ";
            // Appended before GROUP BY so the filter stays inside the WHERE clause.
            if (filterManufacturerId != null) {
                query += "AND " +
                        "dm._id = " +
                        filterManufacturerId;
            }
            // The leading space keeps GROUP BY apart from the last condition or the id appended
            // above.
            query += " GROUP BY dm._id " +
                    "ORDER BY dm.name;";
            // queryRaw without a row mapper yields each row as a String array, so counts and ids
            // come back as text.
            ds = getDao().queryRaw(query).getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Timber.i(ds.toString());
        return ds;
    }

    public static DeviceSell getById(int id) {
        return getDao().queryForId(id);
    }

    public static RuntimeExceptionDao<DeviceSell, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(DeviceSell.class);
    }

    /**
     * Returns null when no sell has this id; otherwise the manufacturer reached through the sell's
     * model.
     */
    public static DeviceManufacturer getDeviceManufacturer(int deviceSellId) {
        DeviceSell sell = getDeviceSellById(deviceSellId);
        DeviceManufacturer manufacturer;
        if (sell != null) {
            // The foreign model of a loaded sell carries only its id, so it is refreshed first;
            // without this getManufacturer would give null. The manufacturer returned is itself
            // filled only with its id unless the caller refreshes it.
            DeviceModel.getDao().refresh(sell.getDeviceModel());
            manufacturer = sell.getDeviceModel().getManufacturer();
            if (manufacturer != null) {
                return manufacturer;
            }
        }
        return null;
    }

    /**
     * Returns the offer_text of an active (rop.status = 1) offer linked to this sell through
     * relation_offer_plan, or null when none exists or the query fails. The conditions on dm and
     * rop in WHERE discard rows without a matching manufacturer or relation, so the left joins
     * behave as inner joins here; LIMIT 1 keeps the first match.
     */
    public static String getDeviceOfferById(int deviceSellId) {
        int idCountry = Country.getCurrent().getId();
        String o = null;
        try {
            String query =
                    "SELECT " +
                            "dmod.id_manufacturer, " +
                            "o.offer_text " +
                            "FROM device_sell as ds " +
                            "LEFT JOIN device_model as dmod " +
                            "ON ds.id_device = dmod._id " +
                            "LEFT JOIN device_manufacturer as dm " +
                            "ON dmod.id_manufacturer = dm._id " +
                            "LEFT JOIN relation_offer_plan as rop " +
                            "ON ds._id = rop.id_device_sell " +
                            "LEFT JOIN offer as o " +
                            "ON rop.id_offer = o._id " +
                            "WHERE " +
                            "dm.id_country = " +
                            idCountry + " AND " +
                            "id_carrier is null AND " +
                            "ds._id = " +
                            deviceSellId + " AND " +
                            "rop.status = 1 ORDER BY dm.name LIMIT 1";
            List<String[]> ds = getDao().queryRaw(query).getResults();
            if (ds != null && !ds.isEmpty()) {
                // Column 1 is o.offer_text; column 0 is the manufacturer id.
                o = ds.get(0)[1];
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Same lookup as getById; returns null when no row has this id.
     */
    public static DeviceSell getDeviceSellById(int id) {
        return getDao().queryForId(id);
    }

    /**
     * Lists one manufacturer's sells in the current country as string rows: all device_sell
     * columns first, then model name, url_detail, url_image and id_manufacturer, so callers'
     * indexes depend on the device_sell column order. Unlike the other queries, a carrier of -1
     * also counts as no carrier here. Rows are sorted by model type, then total price, and the
     * result is null if the query throws.
     */
    public static List<String[]> getDevicesByManufacturerId(int manufacturerId) {
        int idCountry = Country.getCurrent().getId();
        List<String[]> ds = null;
        try {
            String query =
                    "SELECT ds.*, dmod.name, dmod.url_detail, dmod.url_image, dmod.id_manufacturer " +
                            "FROM device_sell as ds " +
                            "LEFT JOIN device_model as dmod " +
                            "ON ds.id_device = dmod._id " +
                            "LEFT JOIN device_manufacturer as dm " +
                            "ON dmod.id_manufacturer = dm._id " +
                            "WHERE " +
                            "dm.id_country = " +
                            idCountry + " AND " +
                            "(id_carrier is null or id_carrier = -1) AND " +
                            "dm._id = " +
                            manufacturerId + " ORDER BY dmod.type,ds.total_price";
            ds = getDao().queryRaw(query).getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ds;
    }

    /**
     * Same lookup as getDeviceOfferById but over all sells of a manufacturer: the first active
     * offer text found, or null.
     */
    public static String getManufacturerOfferById(int manufacturerId) {
        int idCountry = Country.getCurrent().getId();
        String o = null;
        try {
            String query =
                    "SELECT " +
                            "dmod.id_manufacturer, " +
                            "o.offer_text " +
                            "FROM device_sell as ds " +
                            "LEFT JOIN device_model as dmod " +
                            "ON ds.id_device = dmod._id " +
                            "LEFT JOIN device_manufacturer as dm " +
                            "ON dmod.id_manufacturer = dm._id " +
                            "LEFT JOIN relation_offer_plan as rop " +
                            "ON ds._id = rop.id_device_sell " +
                            "LEFT JOIN offer as o " +
                            "ON rop.id_offer = o._id " +
                            "WHERE " +
                            "dm.id_country = " +
                            idCountry + " AND " +
                            "id_carrier is null AND " +
                            "dm._id = " + manufacturerId +
                            " AND " +
                            "rop.status = 1 ORDER BY dm.name LIMIT 1";
            List<String[]> ds = getDao().queryRaw(query).getResults();
            if (ds != null && !ds.isEmpty()) {
                o = ds.get(0)[1];
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Builds one unsaved DeviceSell per JSON object; an object with a missing or mistyped required
     * key is skipped and the rest are still parsed. Keys i and del give the id and deleted flag,
     * more info and sell URL are optional, and the carrier id is not read, so it stays null and
     * the rows match the id_carrier is null filters.
     */
    public static ArrayList<DeviceSell> parseJSON(JSONArray data) {
        ArrayList<DeviceSell> deviceSellList = new ArrayList<DeviceSell>();
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject c = data.getJSONObject(i);
                DeviceSell type = new DeviceSell();

                type.setId(c.getInt("i"));
                // Resolved from the local device_model table; a model not stored yet gives null
                // here.
                type.setDeviceModel(DeviceModel.getById(c.getInt(DeviceSell.JSON_ID_DEVICE)));
                // -1 in the JSON means no plan and is stored as NULL, so idp -1 gives null while
                // idp 7 gives 7; the partner below follows the same rule.
                type.setIdPlan(c.getInt(DeviceSell.JSON_ID_PLAN) == -1 ? null : c.getInt(DeviceSell.JSON_ID_PLAN));
                type.setIdPartner(c.getInt(DeviceSell.JSON_ID_PARTNER) == -1 ? null : c.getInt(DeviceSell.JSON_ID_PARTNER));
                type.setFinancingType(c.getDouble(DeviceSell.JSON_FINANCING_TYPE));
                type.setInitialPrice(c.getDouble(DeviceSell.JSON_INITIAL_PRICE));
                type.setMonthlyPrice(c.getDouble(DeviceSell.JSON_MONTHLY_PRICE));
                type.setTotalPrice(c.getDouble(DeviceSell.JSON_TOTAL_PRICE));
                type.setFinancingMonths(c.getDouble(DeviceSell.JSON_FINANCING_MONTHS));
                type.setMoreInfo(c.has(DeviceSell.JSON_MORE_INFO) ? c.getString(DeviceSell.JSON_MORE_INFO) : null);
                type.setUrlSell(c.has(DeviceSell.JSON_URL_SELL) ? c.getString(DeviceSell.JSON_URL_SELL) : null);
                type.setDeleted(c.getInt("del"));

                deviceSellList.add(type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceSellList;
    }

    /**
     * Deletes items flagged deleted == 1 and inserts or updates the others in list order, without
     * counting rows.
     */
    public static boolean process(ArrayList<DeviceSell> list) {
        RuntimeExceptionDao<DeviceSell, Integer> dao = getDao();
        for (DeviceSell item : list) {
            if (item.getDeleted() == 1) {
                dao.delete(item);
            } else {
                dao.createOrUpdate(item);
            }
        }
        return false;
    }

    /**
     * Same per-item rule as process, but it sums the changed rows and returns true when that sum
     * is above 0; a null or empty list returns false.
     */
    public static boolean updateTableWith(ArrayList<DeviceSell> list) {
        RuntimeExceptionDao<DeviceSell, Integer> dao = getDao();
        int rowsAffected = 0;
        if (list != null) {
            for (DeviceSell item : list) {
                // Any failure is logged with the item's id and rethrown unchecked, stopping the
                // loop; items handled before it stay written, as nothing here wraps the loop in a
                // transaction.
                try {
                    if (item.getDeleted() == 1) {
                        rowsAffected += dao.delete(item);
                    } else {
                        rowsAffected += dao.createOrUpdate(item).getNumLinesChanged();
                    }
                } catch (Exception e) {
                    Timber.e(e, "createOrUpdate threw exception on: %s", item.getId());
                    throw new RuntimeException(e);
                }
            }
        }
        return rowsAffected > 0;
    }

    public int getDeleted() {
        return deleted;
    }

    public DeviceModel getDeviceModel() {
        return devicemodel;
    }

    public double getFinancingMonths() {
        return financingmonths;
    }
    public double getFinancingType() {
        return financingtype;
    }

    public int getId() {
        return id;
    }

    public Integer getIdCarrier() {
        return idcarrier;
    }

    public Integer getIdPartner() {
        return idpartner;
    }

    public Integer getIdPlan() {
        return idplan;
    }

    public double getInitialPrice() {
        return initialprice;
    }

    public double getMonthlyPrice() {
        return monthlyprice;
    }

    public String getMoreInfo() {
        return moreinfo;
    }

    public double getTotalPrice() {
        return totalprice;
    }

    public String getUrlSell() {
        return urlSell;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDeviceModel(DeviceModel devicemodel) {
        this.devicemodel = devicemodel;
    }

    public void setFinancingMonths(double financingmonths) {
        this.financingmonths = financingmonths;
    }

    public void setFinancingType(double financingtype) {
        this.financingtype = financingtype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdCarrier(Integer idcarrier) {
        this.idcarrier = idcarrier;
    }

    public void setIdPartner(Integer idpartner) {
        this.idpartner = idpartner;
    }

    public void setIdPlan(Integer idplan) {
        this.idplan = idplan;
    }

    public void setInitialPrice(double initialprice) {
        this.initialprice = initialprice;
    }

    public void setMonthlyPrice(double monthlyprice) {
        this.monthlyprice = monthlyprice;
    }

    public void setMoreInfo(String moreinfo) {
        this.moreinfo = moreinfo;
    }

    public void setTotalPrice(double totalprice) {
        this.totalprice = totalprice;
    }

    public void setUrlSell(String urlSell) {
        this.urlSell = urlSell;
    }
}
