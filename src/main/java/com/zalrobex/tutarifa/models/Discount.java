/*
 * Stores discount rows in the "apply_discount" table through ORMLite. Each row has a required
 * line-plan relation column, a numeric type code, a quantity and a percentage. Discounts are
 * looked up by plan id, through a join on the relation table, or by the relation itself. Incoming
 * JSON objects name a line under "l", and that line's most recent relation is attached to the
 * discount. Rows are written one at a time or in a batch with createOrUpdate, and are exported as
 * JSON with short keys.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@DatabaseTable(tableName = "apply_discount")
public class Discount {
    // These column names are used both in the annotations below and in queryForEq calls, so
    // renaming a constant changes the schema and the queries together.
    public static final String FIELD_REL_LINE_PLAN = "id_rel_line_plan";
    public static final String FIELD_QUANTITY = "quantity";
    public static final String FIELD_DISCOUNT_TYPE = "discount_type";
    public static final String FIELD_PERCENTAGE = "percentage";

    // Codes for discountType. toJson sends the raw int under "t", and parseFromJSONObject stores
    // whatever int arrives, with no check against this range.
    public static final int DISCOUNT_TYPE_INVOICE = 1;
    public static final int DISCOUNT_TYPE_PLAN_QUOTA = 2;
    public static final int DISCOUNT_TYPE_CALLS = 3;
    public static final int DISCOUNT_TYPE_SMS = 4;
    public static final int DISCOUNT_TYPE_INTERNET_DATA = 5;
    public static final int DISCOUNT_TYPE_ADSL_QUOTA = 6;

    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    // As a foreign field, only the relation's id is stored in this column. A loaded Discount holds
    // a relation with just its id filled in until that relation is refreshed.
    @DatabaseField(columnName = FIELD_REL_LINE_PLAN, foreign = true, canBeNull = false)
    private RelationLinePlan relationPlan;
    @DatabaseField(columnName = FIELD_QUANTITY)
    private double quantity;
    @DatabaseField(columnName = FIELD_PERCENTAGE)
    private double percentage;
    @DatabaseField(columnName = FIELD_DISCOUNT_TYPE)
    private int discountType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RelationLinePlan getRelationPlan() {
        return relationPlan;
    }

    public void setRelationPlan(RelationLinePlan relationPlan) {
        this.relationPlan = relationPlan;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(int  quantity) {
        this.quantity = quantity;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage =  percentage;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public Discount() {
    }

    // Copies all five Builder values. Fields the Builder never set keep Java defaults: 0, or null
    // for the relation.
    private Discount(Builder builder) {
        this.id = builder.id;
        this.relationPlan = builder.relationLinePlan;
        this.quantity = builder.quantity;
        this.percentage = builder.percentage;
        this.discountType = builder.discountType;
    }

    // Every static helper here goes through this DAO. RuntimeExceptionDao rethrows SQL failures as
    // unchecked exceptions, so its callers do not catch SQLException.
    public static RuntimeExceptionDao<Discount, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Discount.class);
    }

    // Returns the first discount whose relation has the given plan id. When nothing matches, it
    // returns a zero-valued default with no relation, id 0 and type 0. It returns null only when
    // the query throws SQLException.
    public static Discount getByPlan(int idPlan) {
        Discount discount = null;
        try {
            QueryBuilder<Discount, Integer> applyAcountDao = getDao().queryBuilder();

            QueryBuilder<RelationLinePlan, Integer> relationLinePlanById = RelationLinePlan.getDao().queryBuilder();
            relationLinePlanById.where().eq("id_plan", idPlan);

            // The join links the two tables through the foreign relation column. That is why
            // filtering relations on "id_plan" narrows the discounts to that plan.
            List<Discount> results = applyAcountDao.join(relationLinePlanById).query();
            if (results.size() > 0) {
                discount = results.get(0);
            } else {
                discount = setDefaultValueDiscount();
            }
        } catch (SQLException e) {
           Timber.e(e.getLocalizedMessage());
        }
        return discount;
    }

    // Unlike getByPlan, this has no default. A null relation, or a relation with no discount rows,
    // yields null, and when several rows match the DAO's first row wins.
    public static Discount getByRelation(RelationLinePlan relation) {
        Discount discount = null;
        if (relation != null) {
            List<Discount> discounts = getDao().queryForEq(FIELD_REL_LINE_PLAN, relation.getId());
            if (discounts != null && discounts.size() > 0) {
                discount = discounts.get(0);
            }
        }
        return discount;
    }

    // Builds a Discount whose amounts are 0, with id 0, type 0 and a null relation, so callers of
    // getByPlan always get an object back on the no-match path.
    private static Discount setDefaultValueDiscount() {
        Discount discount = new Discount.Builder().build();
        discount.setPercentage(0);
        discount.setQuantity(0);
        return discount;
    }

    // Removes every row but keeps the table. A SQLException is printed, not rethrown, so callers
    // cannot tell whether the clear succeeded.
    public static void emptyTable() {
        try {
            TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), Discount.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // createOrUpdate decides between insert and update from this object's id.
    public void save() {
        getDao().createOrUpdate(this);
    }

    public static void saveBatch(final List<Discount> discountToInsert) {
        final RuntimeExceptionDao<Discount, Integer> dao = getDao();

        // All createOrUpdate calls for the list run inside a single callBatchTasks call, rather
        // than as separate DAO calls. An empty list writes nothing.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Discount discount : discountToInsert) {
                    dao.createOrUpdate(discount);
                }
                return null;
            }
        });
    }

    // Produces keys "q", "p" and "t" always, and "rwd" and "planId" only when a relation is set.
    // For example, quantity 2.5, percentage 12.5, type 3 and no relation gives
    // {"q":2.5,"p":12.5,"t":3}.
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (relationPlan != null) {
                // Reloads the relation row, so that getRelationWeplanDevice() and getPlan() are
                // read from the database instead of the id-only foreign object.
                relationPlan.refresh();
                json.put("rwd", relationPlan.getRelationWeplanDevice().getId());
                json.put("planId", relationPlan.getPlan().getId());
            }
            json.put("q", quantity);
            json.put("p", percentage);
            json.put("t", discountType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // An empty array gives an empty list. parseFromJSONObject returns null instead of throwing, so
    // a malformed item becomes a null entry in the list. The whole result is null only when the
    // array access itself fails, for example on a null array.
    public static List<Discount> parseFromJSONArray(JSONArray JSONitems) throws JSONException{
        List<Discount> discounts = new ArrayList<>();

        try {
            int itemsLength = JSONitems.length();
            for (int i = 0; i < itemsLength; i++) {
                discounts.add(parseFromJSONObject(JSONitems.getJSONObject(i)));
            }

        } catch (Exception e) {
            discounts=null;
            e.printStackTrace();
        }

        return discounts;
    }

    // Reads "l", "t", "q" and "p". A missing or mistyped key sends control to the catch, and the
    // method returns null. An unknown line id, or a line with no relation, still yields a
    // Discount, but with a null relation.
    public static Discount parseFromJSONObject(JSONObject JSONobject){
        Discount discount = new Discount();

        try {

            int idLine = JSONobject.getInt("l");
            Line line = Line.getById(idLine);
            if(line!=null){

                // Of the line's relations, the most recent one is attached to the discount.
                RelationLinePlan relation = RelationLinePlan.getMosRecentRelationByLine(line);

                if(relation!=null){
                    discount.relationPlan = relation;
                }
            }

            discount.discountType = JSONobject.getInt("t");
            // getDouble keeps fractions, so "q": 2.5 is stored as 2.5.
            // The same applies to p.
            discount.quantity = JSONobject.getDouble("q");
            discount.percentage = JSONobject.getDouble("p");

        } catch (Exception e) {
            discount=null;
            e.printStackTrace();
        }

        return discount;
    }

    // Each setter returns the same Builder so calls can be chained. build() may be called with
    // nothing set, as setDefaultValueDiscount does.
    public static class Builder {

        private int id;
        private RelationLinePlan relationLinePlan;
        private double quantity;
        private double percentage;
        private int discountType;

        public Builder id(int id) {
            this.id=id;
            return this;
        }

        public Builder idRelLinePlan(RelationLinePlan relationLinePlan) {
            this.relationLinePlan = relationLinePlan;
            return this;
        }

        public Builder percentage(double percentage) {
            this.percentage = percentage;
            return this;
        }

        public Builder discountType(int discountType) {
            this.discountType = discountType;
            return this;
        }

        public Builder quantity(double quantity) {
            this.quantity = quantity;
            return this;
        }

        public Discount build() {
            return new Discount(this);
        }
    }
}
