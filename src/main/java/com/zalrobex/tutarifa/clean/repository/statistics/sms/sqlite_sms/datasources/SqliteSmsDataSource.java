/*
 * Reads and writes SMS rows through an ORMLite DAO from SqlBasicDataSource and wraps the results
 * as SqliteSms for the domain layer. Totals queries count type 2 rows flagged to count against the
 * limit. They can be restricted to the home country code or to a destination carrier, and they
 * return one row of strings. Saving turns a domain SmsUpdatable into an Sms and first looks for a
 * stored row from the same second, so that row is updated instead of a second row being added.
 * Query failures caught here are logged and turned into empty lists, null results or arrays of
 * nulls.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.sms.sqlite_sms.datasources;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsUpdatable;
import com.zalrobex.tutarifa.clean.repository.datasource.SqlBasicDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.sms.sqlite_sms.SqliteSms;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class SqliteSmsDataSource extends SqlBasicDataSource<SmsUpdatable, Sms> implements SmsDataSource<SqliteSms> {

    /**
     * Home country compared with country_code when international events are excluded; the factory
     * passes 0 if no country is known.
     */
    private int countryCode;
    private boolean includeInternationalEvents;

    public SqliteSmsDataSource(int countryCode, boolean includeInternationalEvents) {
        super(Sms.class);
        this.countryCode = countryCode;
        this.includeInternationalEvents = includeInternationalEvents;
    }

    private boolean areInternationalSmsIncluded() {
        return includeInternationalEvents;
    }

    /**
     * Query Sms table to check if there's already a Sms with the same time (seconds, not ms)
     *
     * @param datetime Timestamp to search
     * @return Sms found or null
     */
    private Sms getByDateTimeInSeconds(long datetime) {
        Sms sms = null;
        // Stored milliseconds are truncated to whole seconds before comparing. For example, a
        // stored 1234567 matches 1234000, and the given datetime is truncated the same way.
        String query = "SELECT * FROM sms WHERE (sms_datetime/1000)*1000 = " + (datetime / 1000) * 1000;
        // The DAO's raw row mapper turns each result row back into an Sms entity.
        GenericRawResults<Sms> smsGenericRawResults = getDao().queryRaw(query, getDao().getRawRowMapper());
        try {
            // When several rows share the same second, only the first returned is used. A caught
            // SQLException is logged, and null is returned as if nothing matched.
            sms = smsGenericRawResults.getFirstResult();
        } catch (SQLException e) {
            Timber.e(e, "SQLException in getByDateTimeInSeconds");
        }
        return sms;
    }

    private Carrier getCarrierToFromData(SmsUpdatable data) {
        // SqliteSms reports a missing carrier as 0, not null, so such rows still get a Carrier
        // built with id 0 here.
        return data.getCarrierToId() != null ? new Carrier.Builder().id(data.getCarrierToId()).build() : null;
    }

    private QueryBuilder<Sms, Integer> getQueryBuilderForTotals() {
        // The column order fixes the indices SqliteTotalSmsConsumption reads. IFNULL turns an
        // empty range into "0" for the sum and both times, and COUNT already gives 0, so an empty
        // range parses as zero totals.
        return Sms.getDao()
                .queryBuilder()
                .selectRaw("COUNT(_id), COUNT(distinct phone), IFNULL(SUM(price), 0), IFNULL(MIN(sms_datetime), 0), IFNULL(MAX(sms_datetime), 0) ");
    }

    /**
     * Gets non-sent events from db
     *
     * @return List of raw Sms's
     */
    private List<Sms> getRawUnsentSms(List<Integer> types, long startTime, long endTime, long limit) {
        // If the query fails, an empty immutable list is returned.
        List<Sms> unsentSms = Collections.emptyList();
        try {
            // Rows qualify when their type is listed, their status is 0 (unsent), their time falls
            // in the inclusive range and they have a line plan. The limit caps the batch.
            unsentSms = getDao().queryBuilder()
                    .limit(limit)
                    .where()
                    .in("type", types)
                    .and()
                    .eq("status", 0)
                    .and()
                    .between("sms_datetime", startTime, endTime)
                    .and()
                    .isNotNull("id_rel_line_plan")
                    .query();
        } catch (SQLException e) {
            Timber.e(e, "SQLException on get unsent Sms list");
        }
        return unsentSms;
    }

    private List<Sms> getSmsListFromDatabase(List smsTypes, long startTime, long endTime) throws SQLException {
        QueryBuilder<Sms, Integer> queryBuilder = getDao().queryBuilder();
        queryBuilder.where()
                .in("type", smsTypes)
                .and()
                .between("sms_datetime", startTime, endTime);

        // Descending order puts the newest SMS first.
        queryBuilder.orderBy("sms_datetime", false);
        return queryBuilder.query();
    }

    @Override
    public List<SqliteSms> getSmsList(List smsTypes, long startTime, long endTime) {
        List<SqliteSms> smsList = new ArrayList<>();
        try {
            for (Sms rawSms : getSmsListFromDatabase(smsTypes, startTime, endTime)) {
                smsList.add(new SqliteSms(rawSms));
            }
        } catch (SQLException e) {
            Timber.e(e, "SQLException on getSmsList");
        }

        return smsList;
    }

    @Override
    public String[] getTotalSmsConsumption(long startTime, long endTime) {
        // Starts as five nulls, which is what callers get if the query throws.
        String[] rawTotals = new String[5];

        try {
            QueryBuilder<Sms, Integer> queryBuilder = getQueryBuilderForTotals();
            // The same Where object collects every clause below, so each step adds to one combined
            // condition.
            Where<Sms, Integer> where = queryBuilder.where();

            // type, time range and counting-limit filters
            where.eq("type", 2)
                    .and()
                    .between("sms_datetime", startTime, endTime)
                    .and()
                    .eq("counts_limit", 1);

            // count international logic
            if (!areInternationalSmsIncluded()) {
                where.and(
                        where,
                        where.or(
                                where.eq("country_code", countryCode),
                                where.isNull("country_code")
                        )
                );
            }

            rawTotals = queryBuilder.queryRawFirst();
        } catch (SQLException e) {
            Timber.e(e, "SQLException on getTotalSmsConsumption");
        }

        return rawTotals;
    }

    @Override
    public String[] getTotalSmsConsumptionByCarrierDestination(long startTime, long endTime, Carrier relatedCarrier) {
        // Five nulls are returned if the query throws.
        String[] rawTotals = new String[5];

        try {
            QueryBuilder<Sms, Integer> queryBuilder = getQueryBuilderForTotals();
            Where<Sms, Integer> where = queryBuilder.where();

            // type, time range and counting-limit filters
            where.eq("type", 2)
                    .and()
                    .between("sms_datetime", startTime, endTime)
                    .and()
                    .eq("counts_limit", 1);

            // count international logic
            if (!areInternationalSmsIncluded()) {
                where.and(
                        where,
                        where.or(
                                where.eq("country_code", countryCode),
                                where.isNull("country_code")
                        )
                );
            }

            // filter by specific carrier destination if available
            if (relatedCarrier != null) {
                // A "rest" carrier keeps every destination except that carrier's id. "Any" keeps
                // rows with no carrier, meaning null or 0. Any other carrier keeps only its own
                // id.
                if (relatedCarrier.isRest()) {
                    where.and()
                            .ne("id_carrier_to", relatedCarrier.getId());
                } else if (relatedCarrier.isAny()) {
                    where.and(
                            where,
                            where.isNull("id_carrier_to")
                                    .or()
                                    .eq("id_carrier_to", 0)
                    );
                } else {
                    where.and()
                            .eq("id_carrier_to", relatedCarrier.getId());
                }
            }

            rawTotals = queryBuilder.queryRawFirst();
        } catch (SQLException e) {
            Timber.e(e, "SQLException on getTotalSmsConsumptionByCarrierDestination");
        }

        return rawTotals;
    }

    @Override
    public List<SqliteSms> getUnsentSms(List<Integer> smsTypes, long startTime, long endTime, long limit) {
        // Keeps the rows in the order the query returned them.
        List<SqliteSms> normalizedData = new LinkedList<>();
        List<Sms> rawData = getRawUnsentSms(smsTypes, startTime, endTime, limit);
        for (Sms rawSms : rawData) {
            normalizedData.add(new SqliteSms(rawSms));
        }
        return normalizedData;
    }

    @Override
    public void save(SmsUpdatable smsForm) {
        // Copies every domain field into a new Sms entity, including the incoming id, which
        // saveRaw may replace.
        Sms smsToSave = new Sms.Builder(smsForm.getRelationLinePlanId(), smsForm.getType())
                .setCountsLimit(smsForm.countsLimit())
                .setCountsMinimumConsumption(smsForm.countsMinimumConsumption())
                .setIsRoaming(smsForm.isRoaming())
                .setSentStatus(smsForm.isSent())
                .withCarrier(getCarrierToFromData(smsForm))
                .withContactName(smsForm.getContactName())
                .withCountryCode(smsForm.getCountryCode())
                .withDatetime(smsForm.getDatetime())
                .withDestinationType(smsForm.getDestinationType())
                .withId(smsForm.getId())
                .withPhone(smsForm.getPhoneNumber())
                .withPrice(smsForm.getCostInCents())
                .build();

        // Persists through saveRaw, so the same-second matching applies to this path too.
        saveRaw(smsToSave);
    }

    @Override
    public void saveRaw(Sms smsToSave) {
        if (smsToSave != null) {
            // A match is found when both times agree to the second. For example, incoming 5500 ms
            // and stored 5120 ms both truncate to 5000, so the stored row is chosen.
            Sms existingSms = getByDateTimeInSeconds(smsToSave.getDatetime());
            if (existingSms != null) {
                // Taking the stored id makes createOrUpdate overwrite that row in place instead of
                // inserting another.
                smsToSave.setId(existingSms.getId());
            }
            // Without a match, the entity keeps its own id; createOrUpdate inserts it when no row
            // has that id and updates that row otherwise.
            getDao().createOrUpdate(smsToSave);
        }
    }

    @Override
    @Nullable
    public String getSentFieldName() {
        // Names the status column, the same one the unsent query filters on 0.
        return "status";
    }
}
