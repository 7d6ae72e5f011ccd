/*
 * Maps a SIM's carrier name and country ISO code to a carrier id stored in relation_sim_carrier.
 * getCarrierFromSim reads both values from the Sim, finds the first row matching both, and loads
 * that row's Carrier, returning null when no row matches.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable(tableName = "relation_sim_carrier")
public class RelationSimCarrier {
    /**
     * Read directly by getCarrierFromSim to load the Carrier through Carrier.getById.
     */
    @DatabaseField(columnName = Field.ID_CARRIER, canBeNull = false)
    int idCarrier;

    @DatabaseField(columnName = Field.SIM_CARRIER_NAME, canBeNull = false)
    String simCarrierName;

    @DatabaseField(columnName = Field.SIM_COUNTRY_ISO, canBeNull = false)
    String simCountryIso;

    public static Carrier getCarrierFromSim(Sim sim) throws SQLException {
        RelationSimCarrier rel = getRelationBySim(sim);
        return (rel != null) ? Carrier.getById(rel.idCarrier) : null;
    }

    public static RuntimeExceptionDao<RelationSimCarrier, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(RelationSimCarrier.class);
    }

    /**
     * Both columns must equal the arguments, and carrierId is compared against sim_carrier_name.
     * queryForFirst returns null when nothing matches; if several rows match, only the first one
     * the database returns is used.
     */
    public static RelationSimCarrier getRelationByCarrierAndCountryIso(String carrierId, String countryIso) throws SQLException {
        RuntimeExceptionDao<RelationSimCarrier, Integer> dao = getDao();
        Where<RelationSimCarrier, Integer> where = dao.queryBuilder().where();

        where.eq(Field.SIM_CARRIER_NAME, carrierId);
        where.and();
        where.eq(Field.SIM_COUNTRY_ISO, countryIso);
        return where.queryForFirst();
    }

    private static RelationSimCarrier getRelationBySim(Sim sim) throws SQLException {
        return getRelationByCarrierAndCountryIso(sim.getCarrier(), sim.getCountryIso());
    }

    public String getCarrierName() {
        return simCarrierName;
    }

    public static class Field {
        public static final String ID = "_id",
                ID_CARRIER = "id_carrier",
                SIM_CARRIER_NAME = "sim_carrier_name",
                SIM_COUNTRY_ISO = "sim_country_iso";
    }
}
