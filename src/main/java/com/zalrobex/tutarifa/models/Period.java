package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.utils.Utils;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalTime;

/**
 * Maps the "period" table: a time band with start and end times, plus flags for the kinds of day
 * it applies to.
 */
@DatabaseTable(tableName="period")
public class Period {

	/**
	 * Period ids in priority order as a comma-separated list. It includes the special ids
	 * ANY_DAY_TIME (-1) and REST (-3), as well as -2 and 0.
	 */
	public static final String priorityIDOrder = "-1,8,4,2,7,9,3,5,6,1,-2,-3,0";
	/**
	 * Special period ids, compared with getId() in indiceDelPeriodo and toStringPeriod.
	 */
	public static final int ANY_DAY_TIME = -1;
	public static final int REST = -3;
	
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName="_id")
	private int id;
	@DatabaseField
	private String time_start;
	@DatabaseField
	private String time_end;
	@DatabaseField
	private String description;
	/**
	 * Day flags: only the value 1 counts as "applies" in toStringPeriod.
	 */
	@DatabaseField
	private int daily;
	@DatabaseField
	private int saturdays;
	@DatabaseField
	private int sundays;
	@DatabaseField
	private int festives;
	/**
	 * Not persisted. It is set on incoming objects so updateTableWith knows to delete the row.
	 */
	private int deleted;
	
	public int getDeleted() {
		return deleted;
	}

	public boolean isDeleted() {
		return deleted == 1;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getDaily() {
		return daily;
	}

	public void setDaily(int daily) {
		this.daily = daily;
	}

	public int getSaturdays() {
		return saturdays;
	}

	public void setSaturdays(int saturdays) {
		this.saturdays = saturdays;
	}

	public int getSundays() {
		return sundays;
	}

	public void setSundays(int sundays) {
		this.sundays = sundays;
	}

	public int getFestives() {
		return festives;
	}

	public void setFestives(int festives) {
		this.festives = festives;
	}

	public String getTimeStart() {
		return time_start;
	}

	public void setTimeStart(String time_start) {
		this.time_start = time_start;
	}

	public String getTimeEnd() {
		return time_end;
	}

	public void setTimeEnd(String time_end) {
		this.time_end = time_end;
	}

	/**
	 * Returns the dao of this class
	 * @return Dao
	 */
	public static RuntimeExceptionDao<Period, Integer> getDao() {
		RuntimeExceptionDao<Period, Integer> orderDao = DatabaseHelper.getInstance().getRuntimeExceptionDao(Period.class);
		return orderDao;
	}
	
	public int refresh(){
		return getDao().refresh(this);
	}
	
	/**
	 * Same rules as Offer.updateTableWith: deleted periods are removed, the rest are inserted or
	 * updated, and the result is true only if some row changed.
	 */
	public static boolean updateTableWith(ArrayList<Period> periodsList) {
		
		boolean bolUpdate = false;
		
		int iRowsAffected = 0;
		RuntimeExceptionDao<Period, Integer> oDAO = Period.getDao();
		
		if (periodsList != null) {
			for (Period periodModel : periodsList) {
				if (periodModel.isDeleted()) {
					iRowsAffected += oDAO.delete(periodModel);
				} else {
					iRowsAffected += oDAO.createOrUpdate(periodModel).getNumLinesChanged();
				}
	
			}
		}
		bolUpdate = iRowsAffected > 0;
		return bolUpdate;
	
	}
	
	/**
	 * Retornar la hora de comienzo en formato {@link LocalTime}.
	 * 
	 * @return La hora de comienzo del período, especificada en el campo TIME_START.
	 */
	public LocalTime getTimeStartCalendar() {
		LocalTime time_start_calendar = null;
		boolean bLocalTimeError = false;
		
		if (!bLocalTimeError) {
			// Joda parses ISO times such as "08:00:00". A null time_start throws
			// NullPointerException, and a badly formatted one throws IllegalArgumentException.
			time_start_calendar = LocalTime.parse(time_start.toString());
		}
		
		return time_start_calendar;
	}
	
	/**
	 * Retornar la hora de finalización en formato {@link LocalTime}.
	 * 
	 * @return La hora de finalización del período, especificada en el campo TIME_END.
	 */
	public LocalTime getTimeEndCalendar() {
		LocalTime time_end_calendar = null;
		boolean bLocalTimeError = false;
		
		if (!bLocalTimeError) {
			// An end ending in "59:00" is widened to the end of that minute, so that minute's
			// seconds fall inside the period. For example, "23:59:00" becomes 23:59:59.
			time_end_calendar = LocalTime.parse(time_end.toString().replace("59:00", "59:59"));
		}
		
		return time_end_calendar;
	}
	
	
	/**
	 * Retorna el listado de períodos para un límite y un plan
	 * 
	 * @param idLimitParam ID del límite
	 * @param idPlanParam ID del plan
	 * @return Listado de períodos, o null si falla la lectura de resultados
	 */
	public static List<Period> getPeriodsByLimitAndPlan(int idLimitParam, int idPlanParam){
		List<Period> periods = null;
		// The ids are ints, so only digits reach the SQL text. DISTINCT keeps a period linked
		// several times to the same plan and limit from being returned twice.
		String sql = "" +
				"SELECT DISTINCT P.* " +
				"FROM relation_plan_limit_period R " +
				"left join \"period\" P on R.id_period = P._id " +
				"WHERE id_plan =  " + idPlanParam + " " +
				"AND id_limit = " + idLimitParam + ";";
		
		GenericRawResults<Period> rawResults =  getDao().queryRaw(sql, Period.getDao().getRawRowMapper());
		
		try {
			// If reading the results fails, the trace is printed and null is returned, so callers
			// must handle null as well as an empty list.
			periods = rawResults.getResults();
			rawResults.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return periods;
	}
	
	/**
	 * Averigua si la lista de períodos contiene el Período Todo.
	 * 
	 * @param oPeriodos Listado de períodos en el que buscaremos el elemento
	 * @return TRUE si encontró el período Todo en el listado de períodos
	 */
	public static boolean tienePeriodoTodo(List<Period> oPeriodos) {
		
		boolean bolResultado = false;
		
		// True only if the list holds a period with id ANY_DAY_TIME (-1).
		int indicePeriodoTodo = Period.indiceDelPeriodo(oPeriodos, ANY_DAY_TIME);
		
		if (indicePeriodoTodo > -1) {
			bolResultado = true;
		}
		
		return bolResultado;
	}
	
	/**
	 * Averigua si la lista de períodos contiene el Período Resto
	 * 
	 * @param oPeriodos Listado de períodos en el que buscaremos el elemento
	 * @return TRUE si encontró el período Resto en el listado de períodos
	 */
	public static boolean tienePeriodoResto(List<Period> oPeriodos) {
		
		boolean bolResultado = false;
		
		// True only if the list holds a period with id REST (-3).
		int indicePeriodoResto = Period.indiceDelPeriodo(oPeriodos, REST);
		
		if (indicePeriodoResto > -1) {
			bolResultado = true;
		}
		
		return bolResultado;
	}
	
	/**
	 *	Retorna la posición del período con el ID-Período dentro del listado de períodos dado
	 *		
	 * @param oPeriodos Listado de períodos en el que buscaremos el elemento
	 * @param idPeriodo El ID de la entidad del período que estamos buscando
	 * @return -1 si no encontró ese ID en el listado, o la posición del elemento encontrado
	 */
	public static int indiceDelPeriodo(List<Period> oPeriodos, long idPeriodo) {
		// Linear search over a non-null list. An idPeriodo of 0 always returns -1, even if a
		// period with id 0 is in the list.
		boolean bolEncontrado = false;
		int iElemento = 0;
		int iTotalPeriodos = oPeriodos.size();
		
		if (idPeriodo != 0) {
			while (!bolEncontrado && iElemento < iTotalPeriodos) {
				if (oPeriodos.get(iElemento).getId() == idPeriodo) {
					bolEncontrado = true;
				}
				iElemento++;
			}
		}
		
		if (!bolEncontrado) {
			iElemento = -1;
		}
		else {
			// The loop steps once past the match, hence this decrement. For example, a match at
			// position 2 leaves the counter at 3, and 2 is returned.
			iElemento--;
		}
		return iElemento;
	}
	
	
	/**
	 * Buscar mediante el ID de la tabla.
	 * 
	 * @param id ID del período de la tabla.
	 * @return La entidad con un ID específico.
	 */
	public static Period getById(int id) {
		return getDao().queryForId(id);
	}
	
	/**
	 * Retornar la representación de la entidad en modo <i>String</i>.
	 * 
	 * <p>El método {@link #toString()} redirige a este método.
	 */
	@Override
	public String toString() {
		return toStringPeriod();
	}
	
	/**
	 * Construye el texto del período: días aplicables y franja horaria.
	 * @return Texto descriptivo del período
	 */
	private String toStringPeriod() {
		// Special ids give fixed text. Any other id lists the flagged days, then the time range.
		String strPeriod = "";
		String[] dias = new String[4];
		
		switch (this.getId()) {
			case Period.REST:
				strPeriod += Utils.getStringFromResource("general_rest");
				break;
				
			case Period.ANY_DAY_TIME:
				strPeriod += Utils.getStringFromResource("general_any_day_any_time");
				break;
				
			case 0:
				strPeriod += "Período no especificado";
				break;
				
			default:
				dias[0] = (this.getDaily() == 1) ? Utils.getStringFromResource("general_dayly") + ", " : "";
				dias[1] = (this.getSaturdays() == 1) ? Utils.getStringFromResource("general_saturdays") + ", " : "";
				dias[2] = (this.getSundays() == 1) ? Utils.getStringFromResource("general_sundays") + ", " : "";
				dias[3] = (this.getFestives() == 1) ? Utils.getStringFromResource("general_festives") + ", " : "";
				
				for (int i = 0; i < dias.length; i++) {
					strPeriod += dias[i];
				}
				
				int indexComa;
				// Cuts the trailing comma. For example, daily and Saturdays build "X, Y, " and
				// this leaves "X, Y ". With no flags set there is no comma and the text starts
				// with the range.
				if ((indexComa = strPeriod.lastIndexOf(",")) != -1) {
					strPeriod = strPeriod.substring(0, indexComa) + " ";
				}
				
				strPeriod += Utils.getStringFromResource("general_from") + " "
							  + this.getTimeStart() + " "
							  + Utils.getStringFromResource("general_a") + " "
							  + this.getTimeEnd();
				break;
		}
		
		return strPeriod;
	}
	
	/**
	 * Short JSON keys for period fields.
	 */
	public static final class Json {
	
		public static final String DESCRIPTION = "de";
		public static final String DAILY = "da";
		public static final String SATURDAYS = "sa";
		public static final String SUNDAYS = "su";
		public static final String FESTIVE = "fe";
		public static final String TIME_START = "ts";
		public static final String TIME_END = "te";
		
	}
}
