/*
 * Stores, reads and orders tariff limits. Each limit is an allowance or a price for one type,
 * periodicity and destination carrier. Rows go through an ORMLite DAO taken from DatabaseHelper:
 * updateTableWith merges incoming lists, and the plan readers run raw SQL joining
 * relation_plan_limit_period with the "limit" table. The call and SMS readers then attach each
 * limit's periods through Period.getPeriodsByLimitAndPlan. That periods list lives only in memory
 * and feeds the importance ranking, which orders periods and limits by their position in a fixed
 * priority string of period ids. Every static sort reorders the caller's list in place and returns
 * that same list.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * One row of the "limit" table; type decides which amount field (minutes, sms, mb or destinations)
 * or price fields the row uses.
 */
@DatabaseTable(tableName = "limit")
public class Limit {

	/**
	 * Tipos de límite: 1 llamadas, 2 sms, 3 datos, 7 unidades compartidas; 4, 5 y 6 precios
	 */
	public static final int DATA_LIMIT = 3;
	/**
	 * Type codes stored in the type column and compared by every query and sort below.
	 */
	public static final int CALL_LIMIT = 1;
	public static final int SMS_LIMIT = 2;
	public static final int SHARED_UNITS_LIMIT = 7;

	public static final int DATA_PRICE = 6;
	public static final int CALL_PRICE = 4;
	public static final int SMS_PRICE = 5;

	/**
	 * Sentinel stored in an amount field instead of a number; isUnlimited compares against it and
	 * the greater-or-equal query matches it exactly.
	 */
	public static final int UNLIMITED = -9;

	/**
	 * Periodicidad: 1 Diario / 2 Mensual / 3 Cada llamada o MB
	 */
	public static final int TYPE_PERIODICITY_DAILY = 1;
	/**
	 * Periodicity column values; the daily and monthly values are the order keys used by
	 * sortLimitsForBilling.
	 */
	public static final int TYPE_PERIODICITY_MONTHLY = 2;
	/**
	 * TYPE_PERIODICITY_MB and TYPE_PERIODICITY_CALLS share the value 3, so a stored periodicity of
	 * 3 cannot tell them apart.
	 */
	public static final int TYPE_PERIODICITY_MB = 3;
	public static final int TYPE_PERIODICITY_CALLS = 3;

	/**
	 * Column names used by the query builders and raw SQL; they must match the columnName values
	 * in the field annotations below.
	 */
	public static final String FIELD_CARRIER_TO = "id_carrier_to";
	public static final String FIELD_MB = "mb";
	public static final String FIELD_MINUTES = "minutes";
	public static final String FIELD_PERIODICITY = "periodicity";
	public static final String FIELD_TYPE = "type";

	private static final String FIELD_PRICE_MINUTE = "price_minute";
	private static final String FIELD_BLOCK_START = "block_start";
	private static final String FIELD_BLOCK_NEXT = "block_next";
	private static final String FIELD_PRICE_CALL_SETUP = "price_call_setup";
	private static final String FIELD_PRICE_SMS = "price_sms";
	private static final String FIELD_PRICE_MB = "price_mb";
	private static final String FIELD_IS_COMBINED = "is_combined";
	private static final String FIELD_PRICE_COMBINATION = "price_combination";

    /**
     * One short key for each database column except _id.
     */
    public static final class Json {

        public static final String TYPE = "t";
        public static final String QUOTA = "q";
        public static final String CALLS = "c";
        public static final String DESTINATIONS = "d";
        public static final String SMS = "s";
        public static final String MB = "mb";
        public static final String BLOCK_START = "bs";
        public static final String BLOCK_NEXT = "bn";
        public static final String PERIODICITY = "p";
        public static final String MINUTES = "m";
        public static final String IS_COMBINED = "ic";
        public static final String PRICE_COMBINATION = "pc";
        public static final String PRICE_CALL_SETUP = "pcs";
        public static final String PRICE_MINUTE = "pm";
        public static final String PRICE_SMS = "ps";
        public static final String PRICE_MB = "pmb";
        public static final String CARRIER_TO = "ct";
    }
	
	/**
	 * Looks up the DAO from the DatabaseHelper singleton on each call; the RuntimeExceptionDao
	 * turns SQLException into unchecked exceptions.
	 */
	public static RuntimeExceptionDao<Limit, Integer> getDao() {
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(Limit.class);
	}

    /**
     * Actualiza los límites, devuelve true si alguna fila ha cambiado
     */
    public static boolean updateTableWith(ArrayList<Limit> limitsList) {
        // Counts changed rows across deletes and upserts; for example one insert (1), one delete
        // (1) and one skipped delete (0) give 2, so the method returns true.
        int rowsAffected = 0;
        RuntimeExceptionDao<Limit, Integer> limitDAO = getDao();

        // A null list changes nothing and returns false.
        if ( limitsList != null ) {

            for ( Limit limit : limitsList ) {

                if ( limit.isDeleted() ) {

                    // A limit flagged as deleted is kept while the current plan still references
                    // it, so that plan's limits remain loadable.
                    if ( !isCurrentUserLimitSelected(limit) ) {
                        rowsAffected += limitDAO.delete(limit);
                    }
                    else {
                        Timber.i("The limit to delete is currently used by the user");
                    }
                }
                else {
                    // createOrUpdate matches on id, so an incoming limit with a known id
                    // overwrites that row and a new id inserts one.
                    CreateOrUpdateStatus status = limitDAO.createOrUpdate(limit);
                    rowsAffected += status.getNumLinesChanged();
                }
            }
        }

        return rowsAffected > 0;
    }

    /**
     * Verifica si el límite recibido es uno de los usados
     * por el plan actual
     */
    private static boolean isCurrentUserLimitSelected(Limit limitReceived) {

        boolean isCurrentUserLimitSelected = false;
        // With no current plan nothing is protected, and every flagged limit is deleted.
        Plan currentPlan = WeplanAccount.getCurrentPlan();

        if ( currentPlan != null ) {

            List<Limit> limitsCurrentUser = currentPlan.getLimits(false);

            // Compares ids only and stops at the first match.
            for ( int i = 0; i < limitsCurrentUser.size() && !isCurrentUserLimitSelected; i++ ) {
                if ( limitsCurrentUser.get(i).getId() == limitReceived.getId() )  isCurrentUserLimitSelected = true;
            }

        }
        return isCurrentUserLimitSelected;
    }

    /**
     * Obtiene los límites con un valor mayor o igual al recibido por parámetros
     */
    public static QueryBuilder<Limit,Integer> getQueryBuilderForLimitGreaterOrEqualThan(int minimumValue,int typeLimit) {

        // Base filter shared with getQueryBuilderForLimitBetween: given type, monthly periodicity,
        // and carrier id -1 or -4.
        QueryBuilder<Limit, Integer> queryBuilder = getDao().queryBuilder();
        try {
            Where<Limit,?> where = queryBuilder.where();
            where.eq(Limit.FIELD_TYPE,typeLimit);
            where.and();
            where.eq(Limit.FIELD_PERIODICITY, Limit.TYPE_PERIODICITY_MONTHLY);
            where.and();
            where.in(Limit.FIELD_CARRIER_TO, -1, -4);

            // A value of 0 or more adds amount >= value, for example DATA_LIMIT with 500 gives mb
            // >= 500. UNLIMITED matches only rows holding -9. Any other negative value leaves the
            // amount unfiltered.
            if ( minimumValue > -1 ) {
                where.and();
                where.ge(Limit.getFieldForQueryByLimitType(typeLimit),minimumValue);
            }
            else if ( minimumValue == UNLIMITED ) {
                where.and();
                where.eq(Limit.getFieldForQueryByLimitType(typeLimit),minimumValue);
            }
        } catch (SQLException e) {
            // On failure the builder is still returned, carrying whatever conditions were added
            // before the exception.
            e.printStackTrace();
        }

        return queryBuilder;
    }

    /**
     * Obtiene los límites con un valor dentro del rango recibido por parámetros
     */
    public static QueryBuilder<Limit,Integer> getQueryBuilderForLimitBetween(int minimumValue,int maximumValue,int typeLimit) {

        // Same base filter as above plus an inclusive BETWEEN on the amount column; rows holding
        // UNLIMITED match only if the range includes -9.
        QueryBuilder<Limit, Integer> queryBuilder = getDao().queryBuilder();
        try {
            Where<Limit,?> where = queryBuilder.where();
            where.eq(Limit.FIELD_TYPE,typeLimit);
            where.and();
            where.eq(Limit.FIELD_PERIODICITY, Limit.TYPE_PERIODICITY_MONTHLY);
            where.and();
            where.in(Limit.FIELD_CARRIER_TO, -1, -4);

            where.and();
            where.between(Limit.getFieldForQueryByLimitType(typeLimit),minimumValue,maximumValue);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return queryBuilder;
    }

    /**
     * Maps CALL_LIMIT to the minutes column and DATA_LIMIT to the mb column; every other type
     * yields null.
     */
    private static String getFieldForQueryByLimitType(int type) {

        String field = null;

        switch ( type ) {

            case CALL_LIMIT:
                field =Limit.FIELD_MINUTES;
                break;
            case DATA_LIMIT:
                field = Limit.FIELD_MB;
                break;

        }
        return field;
    }


	/**
	 * Obtiene por cadena el limite más importante de los recibidos
	 */
	public static Limit getImportantLimitWithImportantPeriod(List<Limit> listaLimites) {

		// Priority of period ids: the earlier an id appears, the more important it is. Period 8
		// (index 1) outranks period 1 (index 9).
		String sOrden = "-1,8,4,2,7,9,3,5,6,1,-2,-3,0";

		Limit limiteMasImportante = null;

		// A null list returns null; an empty list sorts to nothing and also returns null.
		if ( listaLimites == null ) return null;

		final List<String> listaOrden = new ArrayList<String>(Arrays.asList(sOrden.split(",")));

		// Sorts the caller's list in place. Each comparison also sorts both limits' own period
		// lists through getImportantPeriod.
		Collections.sort(listaLimites, new Comparator<Limit>() {
			@Override
			public int compare(Limit limit1, Limit limit2) {

                Period importance1 = getImportantPeriod(limit1.getPeriods());
                Period importance2 = getImportantPeriod(limit2.getPeriods());

				// A limit without periods gets the list size as its rank, placing it after every
				// listed id. An id absent from the string gets -1 and ranks ahead of all listed
				// ids.
				int i1 = importance1 == null ? listaOrden.size() : listaOrden.indexOf(String.valueOf(importance1.getId()));
				int i2 = importance2 == null ? listaOrden.size() : listaOrden.indexOf(String.valueOf(importance2.getId()));

                int iResultado;

                if ( i1 >= i2 ) {
                    iResultado = 1;
                }
                else {
                    iResultado = -1;
                }

				return iResultado;
			}
		});

		if ( listaLimites != null ) {
            // After the sort the first element holds the highest-ranked period.
            if ( !listaLimites.isEmpty() ) limiteMasImportante = listaLimites.get(0);
        }

		return limiteMasImportante;
	}

    /**
     * A partir de la lista de períodos se obtiene el período más importante
     */
    private static Period getImportantPeriod(List<Period> lPeriodos) {

        // Returns null for a null or empty list. Otherwise it sorts the given list in place and
        // returns its head. Given periods 1 and 4, id 4 sits at index 2 and id 1 at index 9, so 4
        // is returned.
        Period periodoMasImportante = null;

        if ( lPeriodos != null ) {

            String sOrden = "-1,8,4,2,7,9,3,5,6,1,-2,-3,0";

            final List<String> listPriority = new ArrayList<String>(Arrays.asList(sOrden.split(",")));

            Collections.sort(lPeriodos, new Comparator<Period>() {
                @Override
                public int compare(Period period1, Period period2) {

                    // Ids missing from the priority string get -1 and therefore sort first.
                    int i1 = listPriority.indexOf(String.valueOf(period1.getId()));
                    int i2 = listPriority.indexOf(String.valueOf(period2.getId()));

                    int iResultado = -1;

                    if ( i1 >= i2 ) {
                        iResultado = 1;
                    } else {
                        iResultado = -1;
                    }

                    return iResultado;
                }
            });

            if (lPeriodos != null) {
                if (!lPeriodos.isEmpty()) {
                    periodoMasImportante = lPeriodos.get(0);
                }
            }
        }
        return periodoMasImportante;
    }

    /**
     * Metodo para dejar en ultima posicion los límites con limitaTo 'RESTO'
     */
    public static List<Limit> sortListRestCarrierToAtTheEnd(List<Limit> listaDatosATratar) {

        // Null input is returned as is.
        if ( listaDatosATratar != null ) {

            Collections.sort(listaDatosATratar, new Comparator<Limit>() {
                @Override
                public int compare(Limit o1, Limit o2) {

                    Carrier limiteTo_1 = o1.getCarrierTo();
                    Carrier limiteTo_2 = o2.getCarrierTo();

                    int iResultado;

                    // Carrier -4 always compares as later. Other pairs with both carriers set go
                    // by ascending id, so carriers 5, -4, 2 end as 2, 5, -4.
                    if (limiteTo_1 != null && limiteTo_1.getId() == -4)
                        iResultado = 1;
                    else if (limiteTo_2 != null && limiteTo_2.getId() == -4)
                        iResultado = -1;
                    else if (limiteTo_1 != null && limiteTo_2 != null && limiteTo_1.getId() >= limiteTo_2.getId())
                        iResultado = 1;
                    else
                        iResultado = -1;

                    return iResultado;
                }
            });
        }
        return listaDatosATratar;
    }

    /**
     * Los ordeno por tipo de límite en el siguiente orden
     * <p/>
     * 1.Unidades
     * 2.Minutos, SMS, Mb
     * 3.Costes
     * <p/>
     * Dentro del mismo tipo se ordenan por periodicidad (mensual, diaria, por llamada, resto)
     * y con la misma periodicidad por carrierTo de mayor a menor
     */
    public static List<Limit> sortLimitsForBilling(List<Limit> listaDatosATratar) {

        // Periodicity priority: 2 (monthly) first, then 1, 3 and 0; in sortLimitsForBilling this
        // only breaks ties between limits of equal type rank.
        String sPeriods = "2,1,3,0";

        // Type priority: shared units, then call, SMS and data amounts, then the three price
        // types.
        String sOrdenTipos = "7,1,2,3,4,5,6";

        if ( listaDatosATratar != null ) {

            final List<String> listaOrdenTipos = new ArrayList<String>(Arrays.asList(sOrdenTipos.split(",")));
            final List<String> listaPeriods = new ArrayList<String>(Arrays.asList(sPeriods.split(",")));

            Collections.sort(listaDatosATratar, new Comparator<Limit>() {
                @Override
                public int compare(Limit limit1, Limit limit2) {

                    // A type or periodicity missing from its order string gets index -1 and sorts
                    // before every listed one.
                    int i1_tipo = listaOrdenTipos.indexOf(String.valueOf(limit1.getType()));
                    int i2_tipo = listaOrdenTipos.indexOf(String.valueOf(limit2.getType()));

                    int i1_period = listaPeriods.indexOf(String.valueOf(limit1.getPeriodicity()));
                    int i2_period = listaPeriods.indexOf(String.valueOf(limit2.getPeriodicity()));

                    int iResultado;
                    if ( i1_tipo < i2_tipo) { // es el primero en evaluarse
                        iResultado = -1;
                    }
                    else if ( i1_tipo == i2_tipo ) {
                        if ( i1_period < i2_period ) {
                            iResultado = -1;
                        }
                        else if ( i1_period == i2_period ) {
                            // Within equal type and periodicity, higher carrier ids come first.
                            // Both limits must have a carrier set, since getCarrierTo() is
                            // dereferenced.
                            if ( limit1.getCarrierTo().getId() >= limit2.getCarrierTo().getId() ) {
                                iResultado = -1;
                            }
                            else {
                                iResultado = 1;
                            }
                        }
                        else {
                            iResultado = 1;
                        }
                    }
                    else {
                        iResultado = 1;
                    }
                    return iResultado;
                }
            });

        }

        return listaDatosATratar;
    }

	/**
	 * Ordena la lista de límites por tipo de límite: primero los de tipo 7
	 * y después el resto de tipos
	 */
	public static List<Limit> sortLimitsForCarrierToDependence(List<Limit> listToOrganize) {

		if (listToOrganize != null) {
			Collections.sort(listToOrganize, new Comparator<Limit>() {
				@Override
				public int compare(Limit limit1, Limit limit2) {
					int iResultado;

					// Type 7 goes first; the rest follow in descending type, so types 1, 7, 3 end
					// as 7, 3, 1.
					if (limit1.getType() == 7) iResultado = -1;
					else {
						if (limit1.getType() <= limit2.getType()) iResultado = 1;
						else iResultado = -1;
					}

					return iResultado;
				}
			});
		}
		return listToOrganize;
	}
	
	/**
	 * Casts the id to int and returns null when the row is missing or the lookup throws. A call
	 * with an int argument selects getById(int) instead, which lets exceptions propagate.
	 */
	public static Limit getById(long idLimit) {
		
		Limit limiteTemp = null;
		
		try {
			limiteTemp = getDao().queryForId((int) idLimit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return limiteTemp;
	}

    /**
     * Analiza el array de límites recibidos y en caso de encontrar alguno que aplique a
     * carrier_to devuelve true, sino false
     */
	public static boolean anyCarrierToDependence(List<Limit> listLimits) {

		// True as soon as one limit has a carrier with a positive id. Ids of zero or less (such as
		// -1 or -4), null carriers, a null list and an empty list all leave it false.
		boolean anyCarrierToDependence = false;
		int cantidadLimites,
			i = 0;

		if ( listLimits != null ) {
			cantidadLimites = listLimits.size();

			while ( !anyCarrierToDependence &&  i < cantidadLimites ) {

				Limit limitTemp = listLimits.get(i);
				Carrier carrierTo = limitTemp.getCarrierTo();

				if ( carrierTo != null ) {
					if ( carrierTo.getId() > 0 ) anyCarrierToDependence = true;
				}

				i++;
			}

		}

		return anyCarrierToDependence;
	}

    /**
     * Obtiene a partir de un idPlan los límites asociados a éste ordenados de acuerdo al campo
     */
	public static List<Limit> getLimitsCallsPlan(int idPlan, String campoOrden)
			throws SQLException {

		// Four SELECTs joined by UNION ALL: call and shared-unit limits with period other than -3,
		// the same with period -3, call prices with period other than -3, and call prices with
		// period -3.
		String sQuery = "";
		
		sQuery += "SELECT DISTINCT L.* FROM relation_plan_limit_period R left join \"limit\" L on R.id_limit = L._id ";
		sQuery += "WHERE id_plan = " + idPlan + " AND type in (" + Limit.CALL_LIMIT + "," + Limit.SHARED_UNITS_LIMIT + ") ";
		// DISTINCT works only inside each branch, so a limit linked to period -3 and to another
		// period is returned by two branches.
		sQuery += "AND id_period<> " + -3 + " "; // todos los periods excepto los ids que correspondan a illimitado
		sQuery += "union all ";
		sQuery += "SELECT DISTINCT L.* FROM relation_plan_limit_period R left join \"limit\" L on R.id_limit = L._id ";
		sQuery += "WHERE id_plan = " + idPlan + " AND " + Limit.FIELD_TYPE + " in (" + Limit.CALL_LIMIT + "," + Limit.SHARED_UNITS_LIMIT + ") ";
		sQuery += "AND " + "id_period" + " = " + -3 + " "; // type 1 o 7 con period -3
		sQuery += "union all ";
		sQuery += "SELECT DISTINCT L.* FROM relation_plan_limit_period R left join \"limit\" L on R.id_limit = L._id ";
		sQuery += "WHERE id_plan =  " + idPlan + " AND " + Limit.FIELD_TYPE + " = " + Limit.CALL_PRICE + " ";
		sQuery += "AND " + "id_period" + "<> " + -3 + " "; // el type 4 con period que no corresponde al ilimitado
		sQuery += "union all ";
		sQuery += "SELECT DISTINCT L.* FROM relation_plan_limit_period R left join \"limit\" L on R.id_limit = L._id ";
		sQuery += "WHERE id_plan =  " + idPlan + " AND " + Limit.FIELD_TYPE + " = " + Limit.CALL_PRICE + " ";
		sQuery += "AND " + "id_period" + "= " + -3; // el type 4 con period ilimitado
		
		// campoOrden must not be null. An empty string skips ORDER BY; any other text is appended
		// as the ORDER BY clause.
		if (!campoOrden.equals("")) {
			sQuery += " order by " + campoOrden;
		}
		
		// The raw row mapper fills Limit fields from the L.* columns by name.
		GenericRawResults<Limit> rawResults = getDao().queryRaw(
				sQuery, getDao().getRawRowMapper());

		List<Limit> resultQuery = null;
		
		try {
			resultQuery = rawResults.getResults();
            rawResults.close();
		} catch (SQLException e) {
			e.printStackTrace();
			// The exception is rethrown after logging, so the caller sees the failure and periods
			// are not attached.
			throw e;
		}

        //Obtengo los periodos asociados a cada límite
        setPeriodsForLimits(resultQuery,idPlan);

        return resultQuery;
	}

    /**
     * Obtiene a partir de un idPlan los límites de sms asociados a éste ordenados de acuerdo al campo
     */
    public static List<Limit> getLimitsSmsPlan(int idPlan, String campoOrden)
            throws SQLException {

        // Types 2, 7 and 5 are the SMS limit, shared units and SMS price. Without DISTINCT, a
        // limit joined through several relation rows appears once per row.
        String sWhere = " WHERE " + "id_plan" + " =" + Long.toString(idPlan) + " and type in (2,7,5)";

        String sQuery = "";

        sQuery += "SELECT L.* FROM relation_plan_limit_period R left join \"limit\" L on R.id_limit = L._id";
        sQuery += sWhere;

        if (!campoOrden.equals("")) {
            sQuery += " order by " + campoOrden;
        }

        GenericRawResults<Limit> rawResults = getDao().queryRaw(
                sQuery, getDao().getRawRowMapper());

        List<Limit> resultQuery = null;

        try {
            resultQuery = rawResults.getResults();
            rawResults.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }

        //Obtengo los periodos asociados a cada límite
        setPeriodsForLimits(resultQuery,idPlan);

        // Each returned limit carries the periods it has within this plan.
        return resultQuery;
    }

    /**
     * Obtiene los límites asociados a un plan de acuerdo al tipo
     */
	public static List<Limit> getLimitPlan(int limitType, long idPlan, String orderBy)
			throws SQLException {

		// limitType 0 selects every limit of the plan; 1 and 2 add shared units to calls or SMS;
		// any other value matches that exact type, so 4 selects only call prices.
		String sWhere = "";

		switch (limitType) {
		case 0: // todos
			sWhere = " where " +  "id_plan" + " = " + idPlan;
			break;
		case 1: // llamadas
			sWhere = " where " + "id_plan" + " = " + idPlan
					+ " and " + Limit.FIELD_TYPE + " in (" + Limit.CALL_LIMIT + "," + Limit.SHARED_UNITS_LIMIT + ")";
			break;
		case 2: // sms
			sWhere = " where " + "id_plan" + " = " + idPlan
					+ " and " + Limit.FIELD_TYPE + " in (" + Limit.SMS_LIMIT + "," + Limit.SHARED_UNITS_LIMIT + ")";
			break;
		default: // cualquiera distinto de 0, 1 y 2
			sWhere = " where " + "id_plan" + " = " + idPlan
					+ " and " + Limit.FIELD_TYPE + " = " + limitType;
			break;
		}

		String sQuery = "";
		// The IN subquery returns each matching limit once, however many relation rows link it to
		// the plan.
		sQuery += "SELECT * FROM \"limit\" WHERE _id IN (";
		sQuery += "SELECT DISTINCT id_limit FROM relation_plan_limit_period R left join \"limit\" L on R.id_limit = L._id";
		sQuery += sWhere;
		sQuery += ")";
		
		// orderBy may be null or empty, and both skip ordering.
		if (orderBy != null) {
			if (!orderBy.equals("")) {
				sQuery += " order by " + orderBy;
			}
		}
		
		GenericRawResults<Limit> rawResults = getDao().queryRaw(sQuery,
				getDao().getRawRowMapper());
		List<Limit> resultQuery = null;
		
		try {
			resultQuery = rawResults.getResults();
            rawResults.close();
		} catch (SQLException e) {
			// Unlike the call and SMS readers, a failure here is logged and null is returned.
			e.printStackTrace();
		}
		
		// Periods are not attached here, so getPeriods on these limits returns an empty list.
		return resultQuery;
	}

    /**
     * Obtiene los períodos asociados a los límites
     */
    private static void setPeriodsForLimits(List<Limit> limits, int idPlan) {

        // Issues one period query per limit; a null list throws.
        for ( Limit certainLimit : limits ) {
            certainLimit.setPeriods(Period.getPeriodsByLimitAndPlan(certainLimit.getId(), idPlan));
        }
    }

	public static Limit getById(int id) {
		return (Limit) getDao().queryForId(id);
	}

    /**
     * Controla si el límite requerido se encuentra en la lista de límites recibidos
     */
	public static boolean existLimitInArray(Limit limitRequired,List<Limit> listLimits) {

		// Membership is by id only; listLimits must not be null.
		boolean isInList = false;
		int cantidadLimites;
		int i = 0;

		cantidadLimites = listLimits.size();

		while ( !isInList && i < cantidadLimites ) {
            if ( listLimits.get(i).getId() == limitRequired.getId() ) isInList = true;
            i++;
		}
		return isInList;
	}

	/**
	 * Obtiene los límites de llamadas más importantes del plan actual, solo si hay dos o más
	 */
	public static List<Limit> getTwoCallLimitsMoreImportant() {

        Timber.d("getTwoCallLimitsMoreImportant");

        // Returns null when there is no current plan, no call limits, or fewer than two. A single
        // call limit therefore yields null.
        List<Limit> limitsCallsMoreImportant = null;
        Plan currentPlan = WeplanAccount.getCurrentPlan();

        if ( currentPlan != null ) {
            // Reloads the plan row from the database before asking it for limits.
            currentPlan.refresh();
            limitsCallsMoreImportant = currentPlan.getPlanLimitsForConsumptionBall(Limit.CALL_LIMIT);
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

    /**
     * Comprueba si el plan actual tiene dos o más límites de llamadas
     */
    public static boolean hasTwoOrMoreCallsLimits() {

        boolean hasCallsLimits = false;
        List<Limit> limitList = getTwoCallLimitsMoreImportant();

        // Non-null results from getTwoCallLimitsMoreImportant already hold two or more limits, so
        // this is true exactly when that method found some.
        hasCallsLimits = limitList != null && limitList.size() >= 2;
        return hasCallsLimits;
    }

    /**
     * Controla si el plan recibido tiene límites o precios de datos
     */
    public static boolean hasDataLimits(Plan currentPlan) {

        // Counts limits of both DATA_LIMIT and DATA_PRICE; 0 data limits plus 2 data prices still
        // gives true. currentPlan must not be null.
        boolean hasDataLimits = false;

        int totalLimits = 0;

        totalLimits += Limit.geTotaltLimits(currentPlan, Limit.DATA_LIMIT);
        totalLimits += Limit.geTotaltLimits(currentPlan, Limit.DATA_PRICE);

        hasDataLimits = totalLimits > 0;

        return hasDataLimits;
    }

    /**
     * Obtiene la cantidad de límites que tiene el plan acorde al tipo indicado
     */
    public static int geTotaltLimits( Plan currentPlan,int limitType ) {

        // Delegates the counting to Plan.getLimitsForBilling with true and the given type.
        return currentPlan.getLimitsForBilling(true,limitType).size();

    }
	
	/**
	 * allowGeneratedIdInsert lets rows keep an id supplied from outside, which is what lets
	 * createOrUpdate in updateTableWith match existing rows.
	 */
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
	private int id;

	/**
	 * Not a database column; 1 marks the limit for removal in updateTableWith.
	 */
	private int deleted;

	/**
	 * Foreign column holding only the carrier id. The id is all the comparators and carrier checks
	 * here read from it.
	 */
	@DatabaseField(canBeNull = false, foreign = true, columnName = Limit.FIELD_CARRIER_TO)
	private Carrier carrierTo;

	@DatabaseField
	private int type;

	@DatabaseField
	private int periodicity;

	@DatabaseField
	private double quota;

	@DatabaseField
	private double minutes;

	@DatabaseField
	private int calls;

	/**
	 * Amount for shared units; getUnits returns it and isUnlimited tests it for type 7.
	 */
	@DatabaseField
	private int destinations;

	@DatabaseField
	private int sms;

	@DatabaseField
	private int mb;

	@DatabaseField(columnName = Limit.FIELD_PRICE_CALL_SETUP)
	private double priceCallSetup;

	@DatabaseField(columnName = Limit.FIELD_PRICE_MINUTE)
	private double priceMinute;

	@DatabaseField(columnName = Limit.FIELD_PRICE_SMS)
	private double priceSms;

	@DatabaseField(columnName = Limit.FIELD_PRICE_MB)
	private double priceMb;

	/**
	 * Together with blockNext, a value above 1 makes hasBlocks true.
	 */
	@DatabaseField(columnName = Limit.FIELD_BLOCK_START)
	private int blockStart;

	@DatabaseField(columnName = Limit.FIELD_BLOCK_NEXT)
	private int blockNext;

	@DatabaseField(columnName = Limit.FIELD_IS_COMBINED)
	private boolean isCombined;

	@DatabaseField(columnName = Limit.FIELD_PRICE_COMBINATION)
	private double priceCombination;

    /**
     * In-memory only; filled by the call and SMS plan readers.
     */
    private List<Period> periods;

	public int getDeleted() { return deleted; }

    /**
     * Only the value 1 counts as deleted.
     */
    public boolean isDeleted() {
        return deleted == 1;
    }

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

    /**
     * Reloads all columns of this row by id and returns the ORMLite refresh row count.
     */
    public int refresh() { return getDao().refresh(this); }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Carrier getCarrierTo() {
		return carrierTo;
	}

	public void setCarrierTo(Carrier carrier_to) {
		this.carrierTo = carrier_to;
	}

	public int getPeriodicity() {
		return periodicity;
	}

	public void setPeriodicity(int periodicity) {
		this.periodicity = periodicity;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getQuota() {
		return quota;
	}

	public void setQuota(double quota) {
		this.quota = quota;
	}

	public double getMinutes() {
		return minutes;
	}

	public void setMinutes(double minutes) {
		this.minutes = minutes;
	}

	public int getCalls() {
		return calls;
	}

	public void setCalls(int calls) {
		this.calls = calls;
	}

	public int getDestinations() {
		return destinations;
	}

	public void setDestinations(int destinations) {
		this.destinations = destinations;
	}

	/**
	 * Shared units are stored in the destinations column.
	 */
	public int getUnits() { return this.destinations; }

	public int getSms() {
		return sms;
	}

	public void setSms(int sms) {
		this.sms = sms;
	}

	public int getMb() {
		return mb;
	}

	public void setMb(int mb) {
		this.mb = mb;
	}

	public double getPriceCallSetup() {
		return priceCallSetup;
	}

	public void setPriceCallSetup(double priceCallSetup) {
		this.priceCallSetup = priceCallSetup;
	}

	public double getPriceMinute() {
		return priceMinute;
	}

	public void setPriceMinute(double priceMinute) {
		this.priceMinute = priceMinute;
	}

	public double getPriceSms() {
		return priceSms;
	}

	public void setPriceSms(double priceSms) {
		this.priceSms = priceSms;
	}

	public double getPriceMb() {
		return priceMb;
	}

	public void setPriceMb(double priceMb) {
		this.priceMb = priceMb;
	}

	public int getBlockStart() {
		return blockStart;
	}

	public void setBlockStart(int blockStart) {
		this.blockStart = blockStart;
	}

	public int getBlockNext() {
		return blockNext;
	}

	public void setBlockNext(int blockNext) {
		this.blockNext = blockNext;
	}

	public boolean isCombined() {
		return isCombined;
	}

	public void setCombined(boolean isCombined) {
		this.isCombined = isCombined;
	}

	public double getPriceCombination() {
		return priceCombination;
	}

	public void setPriceCombination(double priceCombination) {
		this.priceCombination = priceCombination;
	}

    /**
     * Never returns null. The list returned is the field itself, so callers that sort or clear it
     * change this limit.
     */
    public List<Period> getPeriods() {

        if ( periods == null ) {
            periods = new ArrayList<Period>();
        }

        return periods;
    }

    /**
     * Written by setPeriodsForLimits and cleanPeriods.
     */
    private void setPeriods(List<Period> periodList) { this.periods = periodList; }

    public boolean hasBlocks() {

        boolean hasBlock = false;

        // blockStart 60 with blockNext 1 gives true; 1 and 1, or zeros, give false.
        if ( this.blockStart > 1 || this.blockNext > 1 ) {
            hasBlock = true;
        }

        return hasBlock;

    }

    /**
     * Checks only the amount field for the limit's type; price types 4, 5 and 6 always return
     * false.
     */
    public boolean isUnlimited() {

        boolean isUnlimited = false;

        switch ( this.type ) {

            case Limit.CALL_LIMIT:
                if ( this.minutes == Limit.UNLIMITED ) isUnlimited = true;
                break;
            case Limit.DATA_LIMIT:
                if ( this.mb == Limit.UNLIMITED ) isUnlimited = true;
                break;
            case Limit.SMS_LIMIT:
                if ( this.sms == Limit.UNLIMITED ) isUnlimited = true;
                break;
            case Limit.SHARED_UNITS_LIMIT:
                if ( this.destinations == Limit.UNLIMITED ) isUnlimited = true;
                break;
        }

        return isUnlimited;
    }

    /**
     * Borra la lista de periods asociada al límite y lo deja en un estado limpio
     */
    public void cleanPeriods() {

        // Clears the current list, which callers holding it also see, then drops it so the next
        // getPeriods creates a fresh empty list.
        if ( this.getPeriods() != null ) {
            this.getPeriods().clear();
            this.setPeriods(null);
        }
    }
}
