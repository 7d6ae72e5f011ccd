/*
 * Persists and parses discounts attached to a line–plan relation, stored in the apply_discount
 * table through ORMLite and also exposed to Gson. Static helpers look discounts up by plan or by
 * relation, clear the table, upsert lists in one batch, and move discounts from one relation to
 * another. JSON parsing resolves the relation from the local database by id. The Builder creates
 * new discounts or copies existing ones. Building, or copying through the Builder, refreshes the
 * relation and fills the plan and device-identity ids, so the relation must be loadable at that
 * point.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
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

@DatabaseTable(tableName = "apply_discount")
public class Discount {

	/**
	 * Codes kept in discountType; nothing in this class checks a value against them.
	 */
	public static final int DISCOUNT_TYPE_INVOICE = 1;
	public static final int DISCOUNT_TYPE_PLAN_QUOTA = 2;
	public static final int DISCOUNT_TYPE_CALLS = 3;
	public static final int DISCOUNT_TYPE_SMS = 4;
	public static final int DISCOUNT_TYPE_INTERNET_DATA = 5;
    public static final int DISCOUNT_TYPE_ADSL_QUOTA = 6;

	public static final String FIELD_REL_LINE_PLAN = "id_rel_line_plan";
	public static final String FIELD_PERCENTAGE = "percentage";
	public static final String FIELD_QUANTITY = "quantity";
	public static final String FIELD_DISCOUNT_TYPE = "discount_type";

	/**
	 * Filled only by refreshRelationData, so it stays 0 on rows loaded from the database or parsed
	 * from JSON until a Builder touches them.
	 */
	@SerializedName("planId")
	@Expose
	private int idPlan;

	@SerializedName("rwd")
	@Expose
    private int idRelationWeplanDeviceIdentity;

	/**
	 * Only the relation's id is written to id_rel_line_plan; the column is declared NOT NULL.
	 */
	@SerializedName("rl")
	@Expose
	@DatabaseField(foreign = true, canBeNull = false, columnName = FIELD_REL_LINE_PLAN)
	private RelationLinePlan relationPlan;

	@SerializedName("q")
	@Expose
	@DatabaseField(columnName = FIELD_QUANTITY)
	private double quantity;

	@SerializedName("p")
	@Expose
	@DatabaseField(columnName = FIELD_PERCENTAGE)
	private double percentage;

	@SerializedName("t")
	@Expose
	@DatabaseField(columnName = FIELD_DISCOUNT_TYPE)
	private int discountType;

	/**
	 * With allowGeneratedIdInsert a non-zero id is inserted as given, while 0 lets the database
	 * assign one.
	 */
	@Expose
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
	private int id;

	public Discount() {
		// need for ORMLite
	}

	/**
	 * The relation must be set before refreshRelationData, which dereferences it immediately.
	 */
	private Discount(Builder builder) {
        this.id = builder.id;
		this.setRelationPlan(builder.relationLinePlan);
		this.refreshRelationData();
		this.quantity = builder.quantity;
		this.percentage = builder.percentage;
		this.setDiscountType(builder.discountType);
	}

	public int getDiscountType() {
		return discountType;
	}

	public int getId() {
		return id;
	}

	public double getPercentage() {
		return percentage;
	}

	public double getQuantity() {
		return quantity;
	}

	public RelationLinePlan getRelationPlan() {
		return relationPlan;
	}

	/**
	 * createOrUpdate updates the row when this id already exists and inserts otherwise; an id of 0
	 * always inserts.
	 */
	public void save() {
		getDao().createOrUpdate(this);
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Takes an int that is widened into the double field, so a fractional value cannot be set
	 * through it.
	 */
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setRelationPlan(RelationLinePlan relationPlan) {
		this.relationPlan = relationPlan;
	}

	/**
	 * ORMLite loads a foreign field with only its id, so refresh reloads the relation first. The
	 * relation needs a device relation and an active plan, otherwise the getters here throw
	 * NullPointerException.
	 */
	private void refreshRelationData() {
		this.relationPlan.refresh();
        this.idRelationWeplanDeviceIdentity = relationPlan.getRelationWeplanDevice().getId();
        this.idPlan = this.relationPlan.getActivePlan().getId();
	}

	/**
	 * Removes every row; an SQLException is printed and swallowed.
	 */
	public static void emptyTable() {
		try {
			TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), Discount.class);
        } catch (SQLException e) {
			e.printStackTrace();
        }
	}

	/**
	 * Obtiene el primer descuento del plan que se pasa por parámetro.
	 */
	public static Discount getByPlan(int planId) {
		// Joins to relation line plans whose id_plan equals planId. It returns null when nothing
		// matches or when the query throws.
		Discount discount = null;

		try {
			QueryBuilder<Discount, Integer> discountQueryBuilder = getDao().queryBuilder();
			QueryBuilder<RelationLinePlan, Integer> relationLinePlanQueryBuilder = RelationLinePlan.getDao().queryBuilder();

			relationLinePlanQueryBuilder.where().eq("id_plan", planId);

			List<Discount> discountList = discountQueryBuilder.join(relationLinePlanQueryBuilder).query();
			if(discountList.size() > 0) {
				discount = discountList.get(0);
			}
		} catch (SQLException e) {
			Timber.e(e.getLocalizedMessage());
		}

		return discount;
	}

	/**
	 * Returns null for a null relation or when no row matches; when several rows match, only the
	 * first is returned.
	 */
	public static Discount getByRelation(RelationLinePlan relation) {
		if (relation != null) {
			List<Discount> discounts = getDao().queryForEq(FIELD_REL_LINE_PLAN, relation.getId());
			if (discounts != null && discounts.size() > 0) {
				return discounts.get(0);
			}
		}
		return null;
	}

	public static RuntimeExceptionDao<Discount, Integer> getDao() {
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(Discount.class);
	}

	/**
	 * An element that is not an object makes the whole result null. An object with bad fields adds
	 * a null entry instead, because parseFromJSONObject catches its own errors. An empty array
	 * gives an empty list.
	 */
	public static List<Discount> parseFromJSONArray(JSONArray obj) throws JSONException {
        List<Discount> discountList = new ArrayList<>();
        Discount discount;
        try {
            for (int i = 0; i < obj.length(); i++) {
                discount = Discount.parseFromJSONObject(obj.getJSONObject(i));
                discountList.add(discount);
            }
        } catch (Exception e) {
            discountList = null;
            e.printStackTrace();
        }
        return discountList;
    }

	/**
	 * Reads the keys id_rlp, t, q and p, which differ from the Gson names above; a missing or
	 * mistyped key yields null.
	 */
	public static Discount parseFromJSONObject(JSONObject obj) {
		Discount discount = new Discount();
        try {
            discount.relationPlan = RelationLinePlan.getById(obj.getInt("id_rlp"));
            discount.discountType = obj.getInt("t");
            discount.quantity = obj.getDouble("q");
            discount.percentage = obj.getDouble("p");
        } catch (Exception e) {
            discount = null;
            e.printStackTrace();
        }
        return discount;
	}

	/**
	 * callBatchTasks runs every createOrUpdate as one batch rather than committing row by row.
	 * Failures surface as RuntimeException from the DAO.
	 */
	public static void saveBatch(final List<Discount> discountToInsert)
    {
        final RuntimeExceptionDao<Discount, Integer> dao = Discount.getDao();

        dao.callBatchTasks(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                for (Discount discount : discountToInsert)
                    dao.createOrUpdate(discount);
                return null;
            }
        });
    }

	/**
	 * One UPDATE repoints every discount of oldLine to newLine; an SQLException is only logged.
	 */
	public static void updateRelationLinePlan(RelationLinePlan oldLine,
			RelationLinePlan newLine) {
		UpdateBuilder<Discount, Integer> discountUp = getDao().updateBuilder();
		try {
			discountUp.updateColumnValue(Discount.FIELD_REL_LINE_PLAN,
					newLine.getId());
			discountUp.where()
					.eq(Discount.FIELD_REL_LINE_PLAN, oldLine.getId());
			discountUp.update();
		} catch (SQLException e) {
			Timber.e(e, "updateRelationLinePlan SqlException");
		}
	}

	public static class Builder {
		private double percentage;
		private double quantity;
		private int discountType;
		private RelationLinePlan relationLinePlan;
        private int id;

		/**
		 * Refreshing the source also overwrites its own idPlan and device-identity id as a side
		 * effect.
		 */
		public Builder(Discount discount) {
			if (discount == null) {
				throw new IllegalArgumentException("Need a Discount for copy");
			}

			discount.refreshRelationData();

			this.id = discount.getId();
			this.relationLinePlan = discount.getRelationPlan();
			this.quantity = discount.getQuantity();
			this.percentage = discount.getPercentage();
			this.discountType = discount.getDiscountType();
		}

		/**
		 * Rejects a null relation and a negative percentage or quantity; discountType is not
		 * checked. id stays 0, so the built discount is inserted as a new row on save.
		 */
		public Builder(RelationLinePlan relationLinePlan, double percentage, double quantity, int discountType) {
			if (relationLinePlan == null) {
				throw new IllegalArgumentException("RelationLinePlan is mandatory");
			}

			if (percentage < 0) {
				throw new IllegalArgumentException("Percentage can't be lower than 0");
			}

			if (quantity < 0) {
				throw new IllegalArgumentException("Quantity can't be lower than 0");
			}

			this.relationLinePlan = relationLinePlan;
			this.quantity         = quantity;
			this.percentage       = percentage;
			this.discountType     = discountType;
		}

		/**
		 * The constructor calls refreshRelationData, so build fails if the relation cannot supply
		 * a device or an active plan.
		 */
		public Discount build() {
			return new Discount(this);
		}

	}

}
