/*
 * Stores and queries per-day internet usage rows in the SQLite table internet_data_daily, through
 * an ORMLite DAO inherited from the base data source. Several reads are scoped to the line plan id
 * given at construction. Reads build WHERE clauses on id_rlp, connection_type, network_type and an
 * inclusive datetime range. SQL errors are logged with Timber and turned into empty lists, null or
 * a freshly built record instead of being thrown. Aggregate reads wrap raw string rows in
 * SqliteInternetDataDailyGroup, and one raw SQL query yields a decaying monthly average in
 * megabytes.
 */
package com.zalrobex.tutarifa.clean.repository.consumption_control.internet.datasources

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.InternetUpdatable
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model.InternetDataDaily
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model.NewInternetData
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model.SqliteInternetDataDailyGroup
import com.zalrobex.tutarifa.clean.repository.datasource.RelationLinePlanDependantBasicDataSource
import com.j256.ormlite.dao.GenericRawResults
import com.j256.ormlite.stmt.Where
import java.sql.SQLException
import kotlin.math.pow
import timber.log.Timber

class SqliteInternetDataDailyDataSource: RelationLinePlanDependantBasicDataSource<BilledInternetDataReadable, InternetDataDaily>,
    InternetDataDailyDatasource<InternetDataDaily, InternetUpdatable> {

    //region constructor
    constructor(): super(InternetDataDaily::class.java)
    constructor(relationLinePlan: RelationLinePlan): this(relationLinePlan.id)
    constructor(relationLinePlanId: Int): super(InternetDataDaily::class.java, relationLinePlanId)
    //endregion

    //region private methods
    private fun getInternetDataDailyGroupedByNetworkType(connectionTypes: List<Int>, startMillis: Long, endMillis: Long):
    GenericRawResults<Array<String>> {
        // Sums duration and bytes per network_type. The select list from
        // getSelectRawForGroupedNetworkQueries fixes the position of each column in every returned
        // row.
        val dataBuilder = dao.queryBuilder()
            .selectRaw(getSelectRawForGroupedNetworkQueries())
            .groupBy("network_type")

        val wherePart = dataBuilder.where()

        // Keeps rows of every line plan with a non-null id_rlp, unlike getConsumptionByConnection,
        // which matches only this source's id.
        wherePart.isNotNull("id_rlp")
        wherePart.and().`in`("connection_type", connectionTypes)
        wherePart.and().between("datetime", startMillis, endMillis)
        // Leaves out rows whose duration is 0, the column default set by addFieldDuration.
        wherePart.and().gt("duration", 0)

        return wherePart.queryRaw()
    }

    private fun getInternetDataDailyGroupedByNetworkTypeAndDay(connectionTypes: List<Int>, startMillis: Long, endMillis: Long):
            GenericRawResults<Array<String>> {
        // Groups by the exact datetime value as well as network_type and sorts ascending. Rows
        // with different datetime values stay in separate groups even when they fall on the same
        // calendar day.
        val dataBuilder = dao.queryBuilder()
            .selectRaw(getSelectRawForGroupedNetworkDayQueries())
            .groupBy("network_type")
            .groupBy("datetime")
            .orderBy("datetime", true)

        val wherePart = dataBuilder.where()

        wherePart.isNotNull("id_rlp")
            .and().`in`("connection_type", connectionTypes)
            .and().between("datetime", startMillis, endMillis)
            .and().gt("duration", 0)

        return wherePart.queryRaw()
    }
    //endregion

    //region public methods
    fun addFieldDuration() {
        // Gives existing rows a duration of 0. SQLite rejects adding a column that already exists,
        // so this must run only on a table that still lacks it.
        dao.executeRawNoArgs("ALTER TABLE internet_data_daily ADD COLUMN duration INTEGER NOT NULL DEFAULT 0")
    }

    override fun getSentFieldName(): String? = "sent"

    override fun deleteByConnectionType(
        connectionTypes: List<Int>,
        startMillis: Long,
        endMillis: Long
    ) {
        // The WHERE clause holds only the connection types and the inclusive datetime range, so
        // rows of every line plan are deleted. A SQLException is logged and not rethrown.
        val queryBuilder = dao.deleteBuilder()
        try {
            queryBuilder.where().`in`("connection_type", connectionTypes)
                .and().between("datetime", startMillis, endMillis)
            queryBuilder.delete()
        } catch (e: SQLException) {
            Timber.e(e, "Error deleting InternetDataDaily")
        }
    }

    override fun getConsumptionByConnection(
        connectionTypes: List<Int>,
        startMillis: Long,
        endMillis: Long
    ): List<InternetDataDaily> {
        return try {
            // Both ends of the datetime range are inclusive (SQL BETWEEN), and only rows of this
            // source's line plan are returned. Errors yield an empty list.
            dao.queryBuilder().where()
                .`in`("connection_type", connectionTypes)
                .and().eq("id_rlp", relationLinePlanId)
                .and().between("datetime", startMillis, endMillis)
                .query()

        } catch (e: SQLException) {
            Timber.e(e, "Error getting InternetDataDaily list")
            emptyList()
        }
    }

    override fun getConsumptionByNetwork(
        networkTypes: List<Int>,
        startMillis: Long,
        endMillis: Long
    ): List<InternetDataDaily> {
        return try {
            // Works like getConsumptionByConnection but filters on network_type codes.
            dao.queryBuilder().where()
                .`in`("network_type", networkTypes)
                .and().eq("id_rlp", relationLinePlanId)
                .and().between("datetime", startMillis, endMillis)
                .query()

        } catch (e: SQLException) {
            Timber.e(e, "Error getting InternetDataDaily list")
            emptyList()
        }
    }

    override fun getDataWeightedAverageInMB(connectionType: ConnectionStat,
                                            timeInMillis: Long,
                                            minimumDays: Int): Long {
        var totalAverage = 0L
        // A plan id of -1 skips the query, and the method returns 0.
        if(relationLinePlanId != -1) {
            // Sums bytes per local-time month for one connection type and plan, from now minus
            // timeInMillis onward. It drops any month that has fewer than minimumDays rows in the
            // internet_data table and lists the newest month first.
            val query = "SELECT round(sum(bytes_in + bytes_out), 2) as bytes, " +
                    "strftime('%Y-%m', datetime/1000, 'unixepoch', 'localtime') as month " +
                    "FROM internet_data_daily " +
                    "WHERE connection_type = ${connectionType.type} " +
                    "AND id_rlp = $relationLinePlanId " +
                    "AND datetime >=  (strftime('%s','now') * 1000)  - $timeInMillis " +
                    "and month not in (select strftime('%Y-%m', datetime /1000, 'unixepoch', 'localtime') as month " +
                    "from internet_data " +
                    "group by month " +
                    "having count(*) < $minimumDays) " +
                    "group by month " +
                    "order by month desc;"
            val weight = 0.71f
            var totalWeight = 0.0
            var index = 0
            val queryResults = dao.queryRaw(query)

            // Each row's weight decays with its position, rows without data included
            queryResults.forEach {
                val currentData = it[0]
                if (currentData != null) {
                    // Rows weigh 0.71^0 = 1, then 0.71, then about 0.504. With 100 MB in the
                    // newest month and 200 MB in the next, the weighted sum is 100 + 142 = 242 MB
                    // over a total weight of 1.71, about 141 MB. Each product is truncated to
                    // whole bytes.
                    val currentWeight = weight.toDouble().pow(index)
                    totalWeight += currentWeight
                    totalAverage += (currentData.toDouble() * currentWeight).toLong()
                }
                index++
            }
            if (totalAverage > 0 && totalWeight > 0) {
                // Dividing by the total weight gives a weighted mean in bytes. Integer division by
                // 1048576 then truncates it to whole megabytes, so a mean under 1 MB returns 0.
                totalAverage = (totalAverage.toDouble() / totalWeight).toLong() / (1024 * 1024)
            }
        }
        return totalAverage
    }

    override fun getGroupedByNetworkType(connectionTypes: List<Int>, startMillis: Long, endMillis: Long): List<SqliteInternetDataDailyGroup> {
        val list = mutableListOf<SqliteInternetDataDailyGroup>()

        try {
            // Each raw row is wrapped with false because this select list has no trailing datetime
            // column. On a SQLException the list built so far is returned.
            getInternetDataDailyGroupedByNetworkType(connectionTypes, startMillis, endMillis).forEach {
                list.add(SqliteInternetDataDailyGroup(it, false))
            }
        } catch (e: SQLException) {
            Timber.e(e, "Error getting getGroupedByNetworkType")
        }

        return list
    }

    override fun getGroupedByNetworkTypeAndDay(connectionTypes: List<Int>, startMillis: Long, endMillis: Long): List<SqliteInternetDataDailyGroup> {
        val list = mutableListOf<SqliteInternetDataDailyGroup>()

        try {
            // Passes true because this query's select list ends with datetime.
            getInternetDataDailyGroupedByNetworkTypeAndDay(connectionTypes, startMillis, endMillis).forEach {
                list.add(SqliteInternetDataDailyGroup(it, true))
            }
        } catch (e: SQLException) {
            Timber.e(e, "Error getting getGroupedByNetworkTypeAndDay")
        }

        return list
    }

    override fun getOldestData(): InternetDataDaily? {
        return try {
            // Searches every line plan in ascending datetime order. Returns null on an empty table
            // or a SQL error.
            dao.queryBuilder()
                .orderBy("datetime", true)
                .queryForFirst()
        } catch (e: SQLException) {
            Timber.e(e, "Error in getOldestData")
            null
        }
    }

    override fun getUnsent(startMillis: Long, endMillis: Long): List<InternetDataDaily> {
        return try {
            val queryBuilder = dao.queryBuilder()

            val whereClause: Where<InternetDataDaily, Int> = queryBuilder.where()
            // Rows whose sent field equals 0 count as unsent. No id_rlp filter applies, so every
            // line plan's rows in the inclusive range come back.
            whereClause.eq(sentFieldName, 0)
            whereClause.and().between("datetime", startMillis, endMillis)

            whereClause.query()

        } catch (e: SQLException) {
            Timber.e(e, "Error getting unsent InternetDataDaily list")
            emptyList()
        }
    }

    override fun <DATA> saveDataBatch(data: List<DATA>)
            where  DATA: BilledInternetDataReadable, DATA: InternetUpdatable {
        // Each element keeps its own line plan id and sent flag when converted, so one batch can
        // mix plans and keep already-sent state. saveRawBatch then writes the whole list.
        val internetDataDailyList = data.map { internetReadyToBill ->
            InternetDataDaily.Builder(internetReadyToBill, internetReadyToBill.idRelationLinePlan)
                .withSentStatus(internetReadyToBill.hasBeenSent())
                .build()
        }
        saveRawBatch(internetDataDailyList)
    }

    override fun getConsumption(datetime: Long, connectionType: ConnectionStat,
                                networkType: NetworkStat): InternetDataDaily {
        // Starts as null, so a failed query falls through to the creation branch below instead of
        // failing the call.
        var consumption: InternetDataDaily? = null
        try {
            consumption = dao.queryBuilder().where()
                .eq("id_rlp", relationLinePlanId)
                .and().eq("datetime", datetime)
                .and().eq("connection_type", connectionType.type)
                .and().eq("network_type", networkType.type)
                .queryForFirst()
        } catch (e: SQLException) {
            Timber.e(e, "Error getting InternetDataDaily")
        }
        // A missing row is built in memory for this source's plan with the requested keys. It is
        // not saved here, so the caller persists it through update.
        if(consumption == null) {
            val newData = NewInternetData(relationLinePlanId, datetime, connectionType, networkType)
            consumption = InternetDataDaily.Builder(newData, relationLinePlanId).build()
        }
        return consumption
    }

    override fun save(data: BilledInternetDataReadable) {
        // Takes the plan id from the record itself rather than from this source.
        saveRaw(InternetDataDaily.Builder(data, data.idRelationLinePlan).build())
    }

    override fun update(internetDataDaily: InternetDataDaily) {
        saveRaw(internetDataDaily)
    }

    /**
     * Returns a set of fields required by getGroupedByNetworkType
     */
    private fun getSelectRawForGroupedNetworkQueries(): String {
        val idRelationLinePlanField = "id_rlp"
        val duration = "duration"
        val bytesIn = "bytes_in"
        val bytesOut = "bytes_out"
        val networkType = "network_type"
        // Columns come in this order: id_rlp, summed duration, summed bytes_in, summed bytes_out,
        // network_type. IFNULL turns empty sums into 0 instead of NULL, and each row array reaches
        // SqliteInternetDataDailyGroup in this order.
        return "$idRelationLinePlanField, " +
                "IFNULL(sum($duration),0), " +
                "IFNULL(sum($bytesIn),0), " +
                "IFNULL(sum($bytesOut),0), " +
                networkType
    }

    /**
     * Returns a set of fields required by getGroupedByNetworkTypeAndDay
     */
    private fun getSelectRawForGroupedNetworkDayQueries(): String {
        val idRelationLinePlanField = "id_rlp"
        val duration = "duration"
        val bytesIn = "bytes_in"
        val bytesOut = "bytes_out"
        val networkType = "network_type"
        val dateTime = "datetime"
        // Uses the same five columns as the network-only list, with datetime last to match the
        // extra groupBy. The true flag tells the group constructor about that extra column.
        return "$idRelationLinePlanField, " +
                "IFNULL(sum($duration),0), " +
                "IFNULL(sum($bytesIn),0), " +
                "IFNULL(sum($bytesOut),0), " +
                "$networkType, " +
                dateTime
    }
    //endregion
}
