/*
 * Stores and queries call rows through the ORMLite DAO supplied by SqlBasicDataSource and returns
 * them wrapped as SqliteCall. Lists come from query builders filtered by type and datetime range.
 * Totals come from one aggregate select whose six columns feed SqliteTotalCallConsumption. Saving
 * converts any CallUpdatable into a Call before an upsert keyed on the second of its datetime. The
 * list and totals queries log SQLException and return an empty list or a six-slot array of nulls
 * instead of throwing.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.calls.sqlite_calls.datasource;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallUpdatable;
import com.zalrobex.tutarifa.clean.repository.datasource.SqlBasicDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.calls.sqlite_calls.SqliteCall;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class SqliteCallDataSource extends SqlBasicDataSource<CallUpdatable, Call>
        implements CallDataSource<SqliteCall> {

    /**
     * Stays 0 when Country.getCurrent returns null; it is read only once, so a later country
     * change is not seen by this instance.
     */
    private int countryCode;

    public SqliteCallDataSource() {
        super(Call.class);
        initCountryCode();
    }

    private boolean areInternationalCallsIncluded() {
        // Read from the static app flag on every totals query, unlike the country code, which is
        // read only once.
        return AppWePlan.includeInternationalEvents;
    }

    @Nullable
    private Call getByDateTimeInSeconds(long destinationDatetime) {
        // (datetime/1000)*1000 truncates the stored millis to the whole second, e.g. 1234567
        // becomes 1234000, and the given datetime is truncated the same way.
        String query = "SELECT * FROM call WHERE (datetime/1000)*1000 = " + (destinationDatetime / 1000) * 1000;

        GenericRawResults<Call> rawResults = getDao().queryRaw(query, getDao().getRawRowMapper());
        Call call = null;
        try {
            // Takes only the first matching row, or leaves null when there is none or reading
            // fails; saveRaw uses this to find a duplicate.
            call = rawResults.getFirstResult();
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL getByDateTimeInSeconds");
        }
        return call;
    }

    @Nullable
    private Carrier getCarrierToFromData(CallUpdatable call) {
        // Builds a Carrier carrying only the id; a null id leaves the call's carrierTo null.
        return call.getCarrierToId() != null ? new Carrier.Builder().id(call.getCarrierToId()).build() : null;
    }

    private QueryBuilder<Call, Integer> getQueryBuilderForTotals() {
        // The six columns must stay in this order because SqliteTotalCallConsumption reads them by
        // index; IFNULL makes the sums and min/max of an empty range 0, so no column comes back
        // null.
        return getDao().queryBuilder().selectRaw(
                "COUNT(_id), COUNT(distinct phone), IFNULL(SUM(duration_billing), 0), IFNULL(SUM(price), 0), IFNULL(MIN(datetime), 0), IFNULL(MAX(datetime), 0) ");
    }

    private List<Call> getRawCalls(List<Integer> callTypes, long startTimeInSeconds, long endTimeInSeconds) {
        List<Call> callList = Collections.emptyList();
        try {
            QueryBuilder<Call, Integer> qb = getDao().queryBuilder();
            qb.where()
                    .in("type", callTypes)
                    .and()
                    .between("datetime", startTimeInSeconds, endTimeInSeconds);
            // Sorted descending by datetime, so the newest call comes first.
            qb.orderBy("datetime", false);
            callList = qb.query();
        } catch (SQLException e) {
            // On failure callList keeps the empty list, so getCalls returns no calls.
            Timber.e(e, "SQLException on getCalls");
        }
        return callList;
    }

    private List<Call> getRawUnsentCalls(List<Integer> callTypes, long startTimeInSeconds, long endTimeInSeconds,
                                         long query_limit) {
        List<Call> callList = Collections.emptyList();
        try {
            // Selects rows with status 0 that have a line plan and fall in the type and datetime
            // range, capped at query_limit rows with no ordering requested.
            callList = getDao()
                    .queryBuilder()
                    .limit(query_limit)
                    .where()
                    .in("type", callTypes)
                    .and()
                    .eq("status", 0)
                    .and()
                    .between("datetime", startTimeInSeconds, endTimeInSeconds)
                    .and()
                    .isNotNull("id_rel_line_plan")
                    .query();

        } catch (SQLException e) {
            Timber.e(e, "SQLException on get unsent Calls");
        }
        return callList;
    }

    private void initCountryCode() {
        Country country = Country.getCurrent();
        if (country != null) {
            this.countryCode = country.getCountryCode();
        }
    }

    private List<SqliteCall> parseReadableCalls(List<Call> calls) {
        List<SqliteCall> sqliteCalls = new LinkedList<>();
        for (Call call : calls) {
            sqliteCalls.add(new SqliteCall(call));
        }
        return sqliteCalls;
    }

    //region CallDataSource implementation
    @Override
    public List<SqliteCall> getCalls(List<Integer> callTypes, long startTimeInSeconds, long endTimeInSeconds) {
        return parseReadableCalls(getRawCalls(callTypes, startTimeInSeconds, endTimeInSeconds));
    }

    @Override
    public String[] getTotalCallConsumption(long startTimeInSeconds, long endTimeInSeconds, int countsLimit) {
        String[] consumption = new String[6];
        try {
            QueryBuilder<Call, Integer> qb = getQueryBuilderForTotals();
            // Only rows with type 2 are totalled; BETWEEN makes both ends of the range inclusive.
            Where<Call, Integer> where = qb.where().eq("type", 2)
                    .and().between("datetime", startTimeInSeconds, endTimeInSeconds);

            // With international events excluded, rows must either match the current country code
            // or have no country code.
            if (!areInternationalCallsIncluded()) {
                where.and(where, where.or(where.eq("country_code", countryCode), where.isNull("country_code")));
            }
            // A value of -1 disables the counts_limit filter; any other value, such as 1 or 0,
            // must match exactly.
            if (countsLimit != -1) {
                where.and().eq("counts_limit", countsLimit);
            }

            consumption = qb.queryRawFirst();

        } catch (SQLException e) {
            Timber.e(e, "SQLException on getTotalCallConsumption");
        }
        return consumption;
    }

    @Override
    public String[] getTotalCallConsumptionByCarrierDestination(long startTimeInSeconds, long endTimeInSeconds,
                                                               Carrier carrierDestination, int countsLimit) {
        String[] consumption = new String[6];
        try {
            QueryBuilder<Call, Integer> qb = getQueryBuilderForTotals();
            Where<Call, Integer> where = qb.where().eq("type", 2)
                    .and().between("datetime", startTimeInSeconds, endTimeInSeconds);

            if (!areInternationalCallsIncluded()) {
                where.and(where, where.or(where.eq("country_code", countryCode), where.isNull("country_code")));
            }
            if (countsLimit != -1) {
                where.and().eq("counts_limit", countsLimit);
            }

            // A null carrier adds no destination filter. Rest excludes the given carrier's id, and
            // Any matches rows with no carrier or carrier id 0, which is what SqliteCall reports
            // for a missing carrier. Any other carrier matches only its own id.
            if (carrierDestination != null) {
                if (carrierDestination.isRest()) {
                    where.and().ne("id_carrier_to", carrierDestination.getId());
                } else if (carrierDestination.isAny()) {
                    where.and(where, where.isNull("id_carrier_to").or().eq("id_carrier_to", 0));
                } else {
                    where.and().eq("id_carrier_to", carrierDestination.getId());
                }
            }

            consumption = qb.queryRawFirst();

        } catch (SQLException e) {
            Timber.e(e, "SQLException on getTotalCallConsumptionByCarrierDestination");
        }
        return consumption;
    }

    @Override
    public List<SqliteCall> getUnsentCalls(List<Integer> callTypes, long startTimeInSeconds, long endTimeInSeconds, long query_limit) {
        return parseReadableCalls(getRawUnsentCalls(callTypes, startTimeInSeconds, endTimeInSeconds, query_limit));
    }

    @Override
    public void save(CallUpdatable object) {
        // Booleans are stored as 1/0, the form SqliteCall reads back; datetimeEnd is the start
        // plus the real duration, so a call at 10:00:00 lasting 90 s ends at 10:01:30.
        Call call = new Call.Builder()
                .relationLinePlan(object.getRelationLinePlanId())
                .carrierTo(getCarrierToFromData(object))
                .contactName(object.getContactName())
                .phone(object.getPhoneNumber())
                .countryCode(object.getCountryCode())
                .countsLimit((object.countsForLimit()) ? 1 : 0)
                .countsMinimumConsumption((object.countsForMinimumConsumption()) ? 1 : 0)
                .durationBilling(object.getDurationBillingInSeconds())
                .durationReal(object.getDurationRealInSeconds())
                .datetime(object.getDatetime().getMillis())
                .datetimeEnd(object.getDatetime().plusSeconds((int) object.getDurationRealInSeconds()).getMillis())
                .price(object.getCostInCents())
                .roaming((object.isRoaming()) ? 1 : 0)
                .type(object.getType())
                .status((object.isSent()) ? 1 : 0)
                .withDestinationType(object.getDestinationType())
                .build();

        // Goes through saveRaw so that the same-second duplicate check also applies to converted
        // calls.
        saveRaw(call);
    }

    @Override
    public void saveRaw(Call data) {
        if (data != null) {

            // Check if already exists
            Call existingCall = getByDateTimeInSeconds(data.getDatetime());
            // A row whose datetime falls in the same second passes its id to the new call, so
            // createOrUpdate overwrites that row instead of inserting a new one; for example,
            // stored 1234567 and new 1234999 both truncate to 1234000, and the old row is
            // replaced.
            if (existingCall != null) {
                data.setId(existingCall.getId());
            }

            getDao().createOrUpdate(data);
        }
    }
    //endregion

    //region SqlBasicDataSource implementation
    @Nullable
    @Override
    public String getSentFieldName() {
        // Names the column that holds the sent flag: getRawUnsentCalls selects 0 as unsent and
        // SqliteCall.isSent reads 1 as sent.
        return "status";
    }
    //endregion
}
