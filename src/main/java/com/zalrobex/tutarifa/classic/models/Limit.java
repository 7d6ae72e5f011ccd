/*
 * Stores tariff limits in the "limit" table through ORMLite, with most behaviour inherited from
 * BaseLimit. Static helpers create search indexes with raw SQL, sync the table from a downloaded
 * list, and configure BaseLimit utilities with this table's relation column names.
 * getTwoCallLimitsMoreImportant reads the current plan's call limits and returns them only when
 * there are at least two.
 */
package com.zalrobex.tutarifa.classic.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The table name is backquoted in the raw SQL below because LIMIT is an SQL keyword.
 */
@DatabaseTable(tableName = "limit")
public class Limit extends BaseLimit<Limit> {

    /**
     * Prefix for cache keys of the form "Limit.<id>", also used when limits are cached from plan
     * relations.
     */
    public static final String LIMIT_CACHE_KEY = "Limit";

    /**
     * 1 means the row is marked for deletion; any other value counts as not deleted.
     */
    private int deleted;

    public Limit() {
        super(Limit.class);
    }

    public Limit(Limit.Builder builder) {
        super(Limit.class, builder);
    }

    /**
     * The index covers the columns used together in limit searches. Any SQLException, for example
     * when the index already exists, is logged and not thrown.
     */
    public static void createSearchIndex() {
        try {
            BaseORMLite.getDao(Limit.class)
                    .executeRawNoArgs("CREATE INDEX main.IDX_LIMIT_SEARCH ON `limit` (type ASC, periodicity ASC, id_carrier_to ASC, minutes ASC, mb ASC);");
        } catch (SQLException e) {
            Timber.e("Error when creating Limit Search Index", e);
        }
    }

    public static void createTypeFieldIndex() {
        try {
            BaseORMLite.getDao(Limit.class).executeRawNoArgs("CREATE INDEX main.IDX_LIMIT_TYPE ON `limit` (type ASC);");
        } catch (SQLException e) {
            Timber.e("Error when creating Limit Type Field Index", e);
        }
    }

    public static BaseORMLite.Query<Limit> doQuery() {
        return BaseORMLite.doQuery(Limit.class);
    }

    /**
     * Saves or deletes each limit depending on its deleted flag. Limits currently selected by the user are not deleted.
     * Returns true if at least one row was affected.
     */
    public static boolean updateTableWith(ArrayList<Limit> limits) {
        // Example: three limits, one deleted but selected by the user, one deleted, one new; if
        // both operations succeed the count is 2 and the method returns true.
        int affectedRows = 0;
        if (limits != null) {
            for (Limit limit : limits) {
                if (limit.isDeleted()) {
                    if (BaseLimit.doUtils(Limit.class).isCurrentUserLimitSelected(limit)) {
                        Timber.i("The limit to delete is currently used by the user");
                        continue;
                    }
                    affectedRows += limit.delete() ? 1 : 0;
                } else {
                    affectedRows += limit.save() ? 1 : 0;
                }
            }
        }
        return affectedRows > 0;
    }

    /**
     * The relation table and column names set here match the id_plan, id_period and id_limit
     * columns that plan relations use.
     */
    public static BaseLimit.Do<Limit> utils() {
        return BaseLimit.doUtils(Limit.class).setTableRelationPlanLimitPeriod("relation_plan_limit_period")
                .setTableLimit("limit").setRelationPlanLimitPeriodFieldLimitId("id_limit")
                .setRelationPlanLimitPeriodFieldPlanId("id_plan").setRelationPlanLimitPeriodFieldPeriodId("id_period");
    }

    public boolean delete() {
        return delete(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by id alone against any BaseLimit, so objects of different BaseLimit
        // subclasses with the same id compare equal.
        if (o instanceof BaseLimit) {
            BaseLimit limit = (BaseLimit) o;
            return getId() == limit.getId();
        }
        return false;
    }

    @Override
    protected RuntimeExceptionDao<Limit, Integer> getDao() {
        // Raw cast narrows the generic DAO to this entity's id type.
        return (RuntimeExceptionDao) BaseORMLite.getDao(Limit.class);
    }

    public int getDeleted() {
        return deleted;
    }

    /**
     * Example: id 42 gives "Limit.42".
     */
    public String getLimitCacheKey() {
        return LIMIT_CACHE_KEY + "." + getId();
    }

    @Override
    public boolean isDeleted() {
        return deleted == 1;
    }

    @Override
    public void refresh() {
        // Only limits of type 0 are reloaded from the database; other types keep their in-memory
        // values.
        if (getType() == 0) {
            refresh(this);
        }
    }

    public boolean save() {
        return save(this);
    }

    @Override
    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public boolean isCustomLimit() {
        return false;
    }

    public static class Builder extends BaseLimit.Builder<Limit> {

        public Builder(Limit limit) {
            super(limit);
        }

        @Override
        public Limit build() {
            // Validation runs before construction, so an invalid builder throws instead of
            // producing a Limit.
            validate();
            return new Limit(this);
        }
    }

	/**
	 * Obtiene los límites de llamadas más importantes del plan actual, solo si hay dos o más
	 */
	public static List<BaseLimit> getTwoCallLimitsMoreImportant() {

        // Returns null when there is no current plan, no call limit list, or fewer than two
        // entries. Otherwise the whole list is returned, so a plan with three call limits yields
        // all three.
        Timber.d("getTwoCallLimitsMoreImportant");

        List<BaseLimit> limitsCallsMoreImportant = null;
        BasePlan currentPlan = WeplanAccount.getCurrentPlan();

        if ( currentPlan != null ) {
            // The plan is reloaded first so its limits reflect the database.
            currentPlan.refresh();
            limitsCallsMoreImportant = currentPlan.getPlanLimitsForConsumptionBall(Type.CALL);
        }

        if ( limitsCallsMoreImportant != null && limitsCallsMoreImportant.size() < 2 ) {
            Timber.i("only %s limits received",limitsCallsMoreImportant.size());
            limitsCallsMoreImportant = null;
        }
        else if ( limitsCallsMoreImportant != null && limitsCallsMoreImportant.size() >= 2 ) {
            Timber.i("call limits found %s",limitsCallsMoreImportant.size());
        }
        else {
            Timber.i("call limits not found");
        }

		return limitsCallsMoreImportant;
	}
}
