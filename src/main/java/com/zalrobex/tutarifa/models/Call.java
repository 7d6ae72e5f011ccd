/*
 * Stores and prices phone calls. Each Call is an ORMLite row in table call, created from the
 * Android call log by saveLastCall or from server JSON, and read back by the static helpers as
 * lists, counts and totals. saveLastCall builds a Call through Builder and normalizes its type,
 * contact name and country code. It then runs bill() for outgoing calls when a plan is current,
 * and bill() saves the call unless the plan id is -2; other calls are saved directly. bill()
 * chooses favorite, special-number or limit pricing, using the limit-finding helpers,
 * getTotalDurationWithinPeriods to split a call over time periods, and the billing-period bounds
 * to measure earlier usage. Billed, unsent outgoing calls are later grouped into packages of ten
 * by createCallSendingPackages and marked sent.
 */
package com.zalrobex.tutarifa.models;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.statistics.ItemByDay;
import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.models.mappers.CallsToJsonArray;
import com.zalrobex.tutarifa.notifications.ToastController;
import com.zalrobex.tutarifa.utils.AlertUtils;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;
import com.zalrobex.tutarifa.widget.base.WidgetImplBase;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalTime;
import org.joda.time.MutableDateTime;
import org.joda.time.Seconds;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Each instance is one row of table call with primary key _id. allowGeneratedIdInsert lets a row
 * be written with its id already set, which saveBatchDependingOnDate uses to overwrite the row
 * that shares a call's start second instead of adding a second row.
 */
@DatabaseTable(tableName = "call")
public class Call extends Unit implements ItemByDay {

	/**
	 * Send state of an outgoing call. Rows start as STATUS_NOT_SENT, which is also the Builder's
	 * default of 0. markCallsAsSent switches them to STATUS_SENT once they are packed, and
	 * parseFromJSONObject creates calls already sent, so they are never packed again.
	 */
	public static final int STATUS_NOT_SENT = 0;
	public static final int STATUS_SENT = 1;

	/**
	 * Column names used by the query builders; each must equal the columnName of the matching
	 * field annotation below, or the queries name a column that does not exist.
	 */
	public static final String FIELD_ID_RELATION_LINE_PLAN = "id_rel_line_plan";
	public static final String FIELD_CONTACT_NAME = "contact_name";
	public static final String FIELD_PHONE = "phone";
	public static final String FIELD_CARRIER_TO = "id_carrier_to";
	public static final String FIELD_DATETIME = "datetime";
	public static final String FIELD_COUNTRY_CODE = "country_code";
	public static final String FIELD_DATETIME_END = "datetime_end";
	public static final String FIELD_DURATION_REAL = "duration_real";
	public static final String FIELD_DURATION_BILLING = "duration_billing";
	public static final String FIELD_COUNTS_LIMIT = "counts_limit";
	public static final String FIELD_COUNTS_MINIMUM_CONSUMPTION = "counts_minimum_consumption";
	public static final String FIELD_PRICE = "price";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_ID_PLAN = "id_plan";
	public static final String FIELD_STATUS = "status";

	@DatabaseField(columnName = "phone")	private String phone;
	@DatabaseField(columnName = "contact_name")	private String contactName;

	/**
	 * Line-plan relation the call was billed under. bill() sets it to the current relation before
	 * saving. getCallsPendingToBeSent packs only calls where it is not null, and
	 * allCallsAreNotBilled checks whether every outgoing call still lacks it.
	 */
	@DatabaseField(canBeNull = false, foreign = true, columnName = "id_rel_line_plan")	private RelationLinePlan relationLinePlan; 
	
	@DatabaseField(canBeNull = true, foreign = true, columnName = "id_carrier_to")	private Carrier carrierTo;
	/**
	 * Seconds the call lasted, as read from the call log; datetimeEnd is derived from it as
	 * datetime + durationReal * 1000. Block rounding in getDurationBlockRounded always starts from
	 * this value.
	 */
	@DatabaseField(columnName = "duration_real")	private long durationReal;
	/**
	 * Seconds used for pricing. saveLastCall starts it equal to durationReal, and bill() may
	 * replace it with a block-rounded value, which is what later sums in
	 * getCallsBillingDurationInSeconds see.
	 */
	@DatabaseField(columnName = "duration_billing")	private long durationBilling;
	/**
	 * Start and end instants in epoch milliseconds. The day-type flags and all period matching
	 * read their local date and time in the default time zone.
	 */
	@DatabaseField(columnName = "datetime")	private long datetime;
	@DatabaseField(columnName = "datetime_end")	private long datetimeEnd;
	/**
	 * Charge computed by bill(). calculatePriceInCents adds these values as they are, and
	 * saveLastCall passes the value through Utils.priceWithTaxes before showing it.
	 */
	@DatabaseField	private double price;
	/**
	 * Flags holding 0 or 1. bill() copies both from a matching favorite or special number, and
	 * sets both to 1 otherwise. The usage queries in bill() pass countsLimit 1, so only calls with
	 * this flag at 1 use up a limit; calculatePriceInCents picks calls by
	 * countsMinimumConsumption.
	 */
	@DatabaseField(columnName = "counts_minimum_consumption")	private int countsMinimumConsumption;
	@DatabaseField(columnName = "counts_limit")	private int countsLimit;
	@DatabaseField	private int type;
	@DatabaseField(canBeNull = true, foreign = true, columnName = "id_plan")	private Plan plan;
	@DatabaseField	private int status = STATUS_NOT_SENT;
	/**
	 * Generated key. The code treats a smaller id as an earlier call: getCallBeforeThis,
	 * getSentCallBeforeThisOne and the earlier-call filters in the usage helpers all compare ids,
	 * not times.
	 */
	@DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert=true)	private int id;
	/**
	 * Country calling code as a digit string, set by separateCountryCodeFromPhone and left empty
	 * after a parse failure. The domestic filters accept rows whose value equals the current
	 * country's code or is null.
	 */
	@DatabaseField(columnName = "country_code")	private String countryCode;

	/**
	 * App call-type codes stored in column type. saveLastCall maps call-log types to these
	 * explicitly, and MISSED_OUTGOING_TYPE is only produced from an outgoing call of zero seconds.
	 */
	public final static int INCOMING_TYPE = 1;
	public final static int OUTGOING_TYPE = 2;
	public final static int MISSED_INCOMING_TYPE = 3;
	public final static int MISSED_OUTGOING_TYPE = 4;
	
	/**
	 * Not persisted, since there is no DatabaseField. isCallFavorite refills both favorite fields
	 * on every call. getCallIsEspecial fills the special-number pair and repeats its lookup only
	 * while specialNumber is still null.
	 */
	private boolean isFavoriteCall;
	private Favorite favoriteCall;

	private boolean isSpecialCall;
	private SpecialNumber specialNumber;

	/**
	 * Type set passed to countOf and getListCallByType to cover both answered and zero-second
	 * outgoing calls.
	 */
	public static final int OUT_ALL [] = {OUTGOING_TYPE,MISSED_OUTGOING_TYPE};

	public final static int UNIT_MIN = 1;
	public final static int UNIT_SEC = 2;
	public final static int UNIT_HOUR = 3;
	
	/**
	 * Phone value treated as a private number: identifyContact blanks the phone, and both identify
	 * methods use the private-number string as the name.
	 */
	private static final String PRIVATE_NUMBER = "-2";
	
	// valores cacheados que indican si la llamada empieza o termina en un tipo de día concreto; dependen del inicio y/o fin de la llamada.
	private Boolean isCallStartBetweenWeekDays;
	/**
	 * A null flag means not yet computed; each isCall... getter fills its flag on first read.
	 * Nothing resets the flags, so datetime and datetimeEnd must be set before any flag is read,
	 * and later changes to them are not reflected.
	 */
	private Boolean isCallEndBetweenWeekDays;
	private Boolean isCallStartOnSaturday;
	private Boolean isCallEndOnSaturday;
	private Boolean isCallStartOnSunday;
	private Boolean isCallEndOnSunday;
	private Boolean isCallStartOnFestive;
	private Boolean isCallEndOnFestive;
	
	public Favorite getFavoriteCall() {
		return favoriteCall;
	}

	public void setLlamFavorito(Favorite favoriteCall) {
		this.favoriteCall = favoriteCall;
	}

	public boolean isFavoriteCall() {
		return isFavoriteCall;
	}

	public void setCallFavorite(boolean isFavoriteCall) {
		this.isFavoriteCall = isFavoriteCall;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Carrier getCarrierTo() {
		return carrierTo;
	}

	public void setCarrierTo(Carrier carrierTo) {
		this.carrierTo = carrierTo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public long getDurationReal() {
		return durationReal;
	}

	public void setDurationReal(long durationReal) {
		this.durationReal = durationReal;
	}

	public long getDurationBilling() {
		return durationBilling;
	}

	public void setDurationBilling(long durationBilling) {
		this.durationBilling = durationBilling;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public long getDatetimeEnd() {
		return datetimeEnd;
	}

	public void setDatetimeEnd(long datetimeEnd) {
		this.datetimeEnd = datetimeEnd;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Plan getPlan() {
		return plan;
	}

	public void setPlan(Plan plan) {
		this.plan = plan;
	}

	public int getCountsMinimumConsumption() {
		return countsMinimumConsumption;
	}

	public void setCountsMinimumConsumption(int countsMinimumConsumption) {
		this.countsMinimumConsumption = countsMinimumConsumption;
	}

	public int getCountsLimit() {
		return countsLimit;
	}

	public void setCountsLimit(int countsLimit) {
		this.countsLimit = countsLimit;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Size of one sending package, and also the minimum number of pending calls that
	 * areThereMinimumNumberOfCallsToBeSentToSC asks for.
	 */
	private static final int MIN_NUMBER_CALLS_SEND_TO_SC = 10;
	
	/**
	 * Loads every pending call just to compare the count with 10. An SQL error yields an empty
	 * list, so the answer is then false.
	 */
	public static boolean areThereMinimumNumberOfCallsToBeSentToSC() {
		List<Call> allCallsToSend = Call.getCallsPendingToBeSent();
		return (allCallsToSend.size() >= MIN_NUMBER_CALLS_SEND_TO_SC);
	}
	
	/**
	 * A call is pending when its status is NOT_SENT, its type is OUTGOING and its line-plan
	 * relation is not null, so zero-second (missed outgoing) calls and calls never billed are
	 * never packed. No ordering is requested, so package contents follow the database's row order.
	 */
	private static List<Call> getCallsPendingToBeSent() {
		List<Call> oLlamadasPorEnviar = new ArrayList<Call>();
		try {
			Where<Call, ?> where = Call.getDao().queryBuilder().where();
			where.eq(FIELD_STATUS, Call.STATUS_NOT_SENT);
			where.and();
			where.eq(FIELD_TYPE, Call.OUTGOING_TYPE);
			where.and();
			where.isNotNull(FIELD_ID_RELATION_LINE_PLAN);
			oLlamadasPorEnviar = where.query();
		} catch (SQLException e) {
			Timber.e(e, "Error to obtain calls not sent");
		}
		
		return oLlamadasPorEnviar;
	}
	
	/**
	 * Splits pending calls into packages of 10. Each package is stored as a sending package of
	 * kind 1 holding the JSON produced by CallsToJsonArray, and then its calls are marked sent.
	 * With sendAll false only full packages are made and the remainder stays pending for a later
	 * run; with sendAll true a final short package takes the rest. Example: 23 pending calls give
	 * packages 0–9 and 10–19, plus 20–22 when sendAll is true.
	 */
	public static void createCallSendingPackages(final boolean sendAll) {
		Timber.d("createCallSendingPackages");
		
		List<Call> oLlamadas;
		oLlamadas = getCallsPendingToBeSent();
		
	    int iTotalLlamadas = oLlamadas.size();
		int iPaquetes = 0;
		if (iTotalLlamadas > 0) {
		
			// Integer division counts full packages, so 23 / 10 = 2; the remainder of 3 adds a
			// third package only when sendAll is set.
			iPaquetes = iTotalLlamadas / MIN_NUMBER_CALLS_SEND_TO_SC;
			if (sendAll && iTotalLlamadas % MIN_NUMBER_CALLS_SEND_TO_SC > 0) {
				iPaquetes++;
			}
			
			List<Call> oLlamadasPaquetes = new ArrayList<Call>();
			for (int i = 0; i < iPaquetes; i++) {
				int iInicioIndice = i * MIN_NUMBER_CALLS_SEND_TO_SC;
				int iFinIndice = iInicioIndice + MIN_NUMBER_CALLS_SEND_TO_SC - 1;
				// For the short final package the end index is pulled back to the last element:
				// package 2 of 23 starts at 20, its end 29 exceeds 23 and becomes 22.
				if (sendAll && iFinIndice > iTotalLlamadas)
					iFinIndice = iTotalLlamadas - 1;
	
				// Catches an end index exactly equal to the size, which the strict > above lets
				// through. Example: with 29 calls and sendAll, the third package's end of 29 is
				// not greater than 29, so this clamp sets it to 28.
				if ((iFinIndice + 1) > oLlamadas.size())
					iFinIndice = oLlamadas.size() - 1;
	
				// subList is end-exclusive, hence the + 1. The result is a view of oLlamadas, not
				// a copy, and it is serialized and marked before the next view is taken.
				oLlamadasPaquetes = oLlamadas.subList(iInicioIndice, iFinIndice + 1);
	
				// The package row is created before its calls are marked sent, once per package
				// inside this loop.
				SendingPackage.createSendingPackage(1, new CallsToJsonArray().map(oLlamadasPaquetes).toString());
				markCallsAsSent(oLlamadasPaquetes);
			}
	
		}
	}
		
	/**
	 * Sets STATUS_SENT on each call and saves it inside one ORMLite batch task, so the updates run
	 * together instead of one commit per row. The calls in the list are changed in place.
	 */
	public static void markCallsAsSent(final List<Call> calls) {
		RuntimeExceptionDao<Call, Integer> dao = Call.getDao();
		dao.callBatchTasks(new Callable<Void>() {
	        public Void call() throws Exception {
	    	    for(Call oLlamadaAModif : calls){
	    	    	oLlamadaAModif.setStatus(Call.STATUS_SENT);
	
	    	    	oLlamadaAModif.save();
	    	    }
				return null;
	        }
	    });
	}

	/**
	 * Matches on the exact start millisecond and the type code; saveLastCall uses it to skip log
	 * entries that are already stored. An SQL error returns false, which lets a duplicate through.
	 */
	public static boolean existCallInThisExactMoment(long dFechaIni, int iTipo) {
		boolean bolResul	=	false;
		RuntimeExceptionDao<Call, Integer> oLlamadaDao = getDao();
		List<Call> oLlamadas = null;
		try {
			QueryBuilder<Call, Integer> oQueryBuilder = oLlamadaDao.queryBuilder();
	
			Where<Call, ?> oWhere = oQueryBuilder.where();
			oWhere.eq(FIELD_DATETIME, dFechaIni);
			oWhere.and();
			oWhere.eq(FIELD_TYPE, iTipo);
			oLlamadas	=	oWhere.query();
	
		} catch (SQLException e) {
			Timber.e(e, "Error on SQL existCallInThisExactMoment");
		}
		
		if (oLlamadas != null && oLlamadas.size() > 0) {
			bolResul	=	true;
		}
		return bolResul;
	}

	/**
	 * Returns outgoing (type 2) calls ordered by _id. A dFechaFin of 0 or less means no upper
	 * bound; otherwise between includes both ends. An lTipoCounts or lTipoLimits of -1 disables
	 * the countsMinimumConsumption or countsLimit filter. With bolVerInt false, only calls whose
	 * country code is the current country's, or is null, are kept. An SQL error returns null, not
	 * an empty list, so callers must check.
	 */
	public static List<Call> getOutgoingCalls(long dFechaIni, long dFechaFin, int lTipoCounts, int lTipoLimits, boolean bolOrdAsc, boolean bolVerInt)
	{
		List<Call> oLlamadas = null;
		
		RuntimeExceptionDao<Call, Integer> oLlamadaDao = getDao();
		try	{
			QueryBuilder<Call, Integer> oQueryBuilder = oLlamadaDao.queryBuilder();
			oQueryBuilder.orderBy("_id", bolOrdAsc);
	
			Where<Call, Integer> oWhere = oQueryBuilder.where();
	
			if (dFechaFin > 0)
				oWhere.between(FIELD_DATETIME, dFechaIni, dFechaFin);
			else
				oWhere.ge(FIELD_DATETIME, dFechaIni);
			oWhere.and();
			oWhere.eq(FIELD_TYPE, OUTGOING_TYPE);
			
			if (lTipoCounts != -1){
				oWhere.and();
				oWhere.eq(FIELD_COUNTS_MINIMUM_CONSUMPTION, lTipoCounts);
			}
			
			if (lTipoLimits != -1){
				oWhere.and();
				oWhere.eq(FIELD_COUNTS_LIMIT, lTipoLimits);
			}
	
			if (!bolVerInt){
				String countryCode = String.valueOf(Country.getCurrent().getCountryCode());
				if(countryCode != null){
					// Joins every condition built so far with the clause (country_code = current
					// OR country_code IS NULL), so the OR cannot escape the earlier date and type
					// conditions.
					oWhere.and(oWhere, oWhere.eq(FIELD_COUNTRY_CODE, countryCode).or().isNull(FIELD_COUNTRY_CODE));
				}
			}
	
			oLlamadas = oWhere.query();
		}catch (SQLException e){
			Timber.e(e, "Error on SQL getOutgoingCalls");
		}
		
		return oLlamadas;
	}

	/**
	 * Sum of durationBilling in seconds; an empty list gives 0.
	 */
	public static long getCallsBillingDurationInSeconds(List<Call> aListado) {
		long lTiempo = 0;
		int listLength = aListado.size();
		for (int i = 0; i < listLength; i++) {
			lTiempo += aListado.get(i).durationBilling;
		}
		return lTiempo;
	}

	/**
	 * Sum of durationReal in seconds; an empty list gives 0.
	 */
	public static long getCallsRealDurationInSeconds(List<Call> aListado) {
		long lTiempo = 0;
		int listLength = aListado.size();
		for (int i = 0; i < listLength; i++) {
			lTiempo += aListado.get(i).durationReal;
		}
		return lTiempo;
	}

	/**
	 * When the limit defines blocks, each call's real duration is block-rounded with that limit
	 * and the results are summed; otherwise the plain real total is returned. Example with block
	 * start 60 and next 30: calls of 45 s and 75 s give 60 + 90 = 150.
	 */
	public static long getCallsBillingDurationInSecondsForLimitPrice(List<Call> aListado, Limit oLimite) {
		long lTiempo =	0;
		if (oLimite.hasBlocks()) {
			int listLength = aListado.size();
			for (int i = 0; i < listLength; i++) {
				lTiempo += aListado.get(i).getDurationBlockRounded(oLimite);
			}
		} else {
			lTiempo	= getCallsRealDurationInSeconds(aListado);
		}
		return lTiempo;
	}

	/**
	 * Rounds durationReal, not durationBilling, so rounding with different limits always starts
	 * from the raw seconds.
	 */
	public long getDurationBlockRounded(Limit oLimite) {
		long lTiempoRedondeado	=	0;
		lTiempoRedondeado	=	roundDurationByLimitPriceBlocks(durationReal, oLimite);
		return lTiempoRedondeado;
	}

	/**
	 * A call shorter than the initial block is charged the whole initial block. With a following
	 * block size of 0 the raw duration stands; otherwise the duration is rounded up to a multiple
	 * of the following block. Example with start 60 and next 30: 45 → 60, 60 → 60, 75 → 90; with
	 * next 0, 75 stays 75.
	 */
	private long roundDurationByLimitPriceBlocks(long pDuration, Limit oLimitePrecio) {
		int bloqueInicio =	0;
		int bloqueSiguiente =	0;
		long lDuracionBloqueCalculado	=	0;

		bloqueInicio        = oLimitePrecio.getBlockStart();
		bloqueSiguiente     = oLimitePrecio.getBlockNext();

		if (pDuration < bloqueInicio)
			lDuracionBloqueCalculado	=	bloqueInicio;
		else if (bloqueSiguiente == 0)
			lDuracionBloqueCalculado	=	pDuration;
		else
			lDuracionBloqueCalculado=roundDurationByBlock(pDuration, bloqueSiguiente);

		return lDuracionBloqueCalculado;
	}

	private long roundDurationByBlock (long duration, int lBloque)
	{
		// Rounds up to the next multiple of lBloque through float division: 100 s with 60 gives
		// ceil(1.67) = 2, so 120. An exact multiple stays unchanged and 0 stays 0. The only caller
		// skips this when lBloque is 0.
		return (long) (Math.ceil((float)duration/lBloque)*lBloque);
	}

	/**
	 * With bolContar true only calls flagged countsMinimumConsumption 1 are summed; with false
	 * only those flagged 0. && binds tighter than ||, so the condition reads as two separate
	 * cases. An empty list gives 0.
	 */
	public static double calculatePriceInCents(List<Call> aListado, boolean bolContar)
	{
		double dPrecio = 0;
		int arrLength = aListado.size();
		for (int i = 0; i < arrLength; i++) {
			Call oLlamada = aListado.get(i);
			if (bolContar && oLlamada.getCountsMinimumConsumption() == 1 || !bolContar && oLlamada.getCountsMinimumConsumption() == 0)
				dPrecio += oLlamada.getPrice();
		}
		return dPrecio;
	}

	/**
	 * Looks up the row whose id is exactly one less. It returns null when that id does not exist,
	 * and the row found may be of any type.
	 */
	public Call getCallBeforeThis() {
		return getDao().queryForId(id-1);
	}

	/**
	 * Gets the DAO from the shared DatabaseHelper instance. Its methods throw unchecked exceptions
	 * instead of SQLException, so only the query-builder calls need try/catch here.
	 */
	public static RuntimeExceptionDao<Call, Integer> getDao() {
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(Call.class);
	}

	/**
	 * Runs MAX(datetime) or MIN(datetime) over all rows of any type. An aggregate over an empty
	 * table yields one row holding null, which leaves the result at 0; SQL errors also give 0.
	 */
	private static long getFirstOrLastCallDate(boolean aQueFecha) {
		long llamadaDate	=	0;
		String campoSelect	=	"";
		try
		{
			if(aQueFecha){
				campoSelect	= "MAX("+FIELD_DATETIME+")";
			} else {
				campoSelect	= "MIN("+FIELD_DATETIME+")";
			}

			QueryBuilder<Call, Integer> queryBuilder	=	getDao().queryBuilder().selectRaw(campoSelect);
			GenericRawResults<String[]> rawResults	=	getDao().queryRaw(queryBuilder.prepareStatementString());
			List<String[]> results = rawResults.getResults();

			String[] resultArrays = results.get(0);

			if(resultArrays[0] != null)
				llamadaDate	=	Long.parseLong(resultArrays[0]);

		} catch (SQLException e) {
			Timber.e(e, "Error on SQL getFirstOrLastCallDate");
		}
		return llamadaDate;
	}

	public static long getLastCallDate(){
		return getFirstOrLastCallDate(true);
	}

	public static long getFirstCallDate(){
		return getFirstOrLastCallDate(false);
	}

    /**
     * A zero-second outgoing call is reclassified as missed outgoing; other types are left alone.
     * This keeps it out of billing in saveLastCall and out of the pending-to-send query, both of
     * which require OUTGOING_TYPE.
     */
    public void identifyType() {
        if (this.durationReal == 0 && this.type == OUTGOING_TYPE)
            this.type = MISSED_OUTGOING_TYPE;
    }

	/**
	 * Normalizes phone and contactName in place. A null phone becomes an empty string and leaves
	 * the name unchanged. The private marker blanks the phone and sets the private-number string
	 * as the name. Otherwise a non-empty phone's name comes from the contacts lookup, and if that
	 * lookup, or an empty phone, leaves no name, the unknown-number string is used.
	 */
	public void identifyContact() {
        if (this.phone == null)
            this.phone = "";
        else 
        if(this.phone.equals(PRIVATE_NUMBER)){
        	this.phone = "";
        	contactName = AppWePlan.getInstance().getString(R.string.general_private_number);
        } else{    	
	        if (!TextUtils.isEmpty(this.phone))
	        	this.contactName = Utils.getContactFromPhoneNumber(this.phone);
	
	        if (TextUtils.isEmpty(this.contactName))
	        	this.contactName = AppWePlan.getInstance().getString(R.string.general_unknown_number);
        }
    }

	/**
	 * Version that returns only a name and changes nothing: a null phone gives an empty string,
	 * the private marker gives the private-number string, and an empty or unmatched phone gives
	 * the unknown-number string.
	 */
	public static String getIdentifyContact(String aPhone) {
		String sName = "";
		if(aPhone != null){ 
	        if(aPhone.equals(PRIVATE_NUMBER)){
	        	sName = AppWePlan.getInstance().getString(R.string.general_private_number);	
	        } else{    	
	        	
	        	if(!aPhone.equals(""))
	        		sName = Utils.getContactFromPhoneNumber(aPhone);
	        	
	        	if (sName == null || sName.equals(""))
	        		sName = AppWePlan.getInstance().getString(R.string.general_unknown_number);
	        }
		}
        return sName;
    }

	/**
	 * Returns the first limit, in list order, that applies when this call starts. A limit whose id
	 * equals limCodExcluir is skipped unless limCodExcluir is -10, which disables exclusion, and a
	 * limit must also match the call's carrier through Utils.checkCarrierTo. Within a limit, a
	 * period with id -1 matches at once; other periods match when one of their day flags agrees
	 * with the call start's day type and the start time lies in the period, bounds included. If
	 * nothing matches, the last limit seen that holds a period with id -3 is returned.
	 */
	protected Limit dameLimiteInicioLlamada(ArrayList<Limit> oLimites, Call oLlamada, long limCodExcluir) {
        Limit oLimiteResul = null;
        boolean bolEncontrado = false;
        boolean bolFinMenorInicioPer = false;
        Limit oLimiteConPeriodoResto = null;
        
        if (oLimites != null && oLimites.size() > 0) {
            int iTotalLimites = oLimites.size();
            for (int iNumLimite = 0; !bolEncontrado && iNumLimite <= iTotalLimites - 1; iNumLimite++) {
                Limit oLimiteAux = oLimites.get(iNumLimite);
                if (limCodExcluir == -10 || (oLimiteAux.getId() != limCodExcluir)) {
                    if (Utils.checkCarrierTo(oLlamada.getPhone(),oLlamada.getCountryCode(),oLimiteAux.getCarrierTo().getId())) {
                        List<Period> oPeriodos = oLimiteAux.getPeriods();
                        if (oPeriodos != null && oPeriodos.size() > 0) {
                            int iTotalPeriodos = oPeriodos.size();
                            for (int iNumPeriodo = 0; !bolEncontrado && iNumPeriodo <= iTotalPeriodos - 1; iNumPeriodo++) {
                                Period oPeriodoAux = oPeriodos.get(iNumPeriodo);
                                if (oPeriodoAux.getId() == -1) {
                                    bolEncontrado = true;
                                    oLimiteResul = oLimiteAux;
                                } else {
                                    LocalTime dHoraInicioPeriodo = oPeriodoAux.getTimeStartCalendar();
                                    LocalTime dHoraFinPeriodo = oPeriodoAux.getTimeEndCalendar();
                                    // Remembered as the fallback whatever the time check below
                                    // decides; a later limit with such a period replaces it.
                                    if(oPeriodoAux.getId() == -3)oLimiteConPeriodoResto = oLimiteAux;
                                    
                                    // An end earlier than the start means the period wraps past
                                    // midnight. For 22:00–08:00 the after-start-or-before-end test
                                    // is used, so calls at 23:30 and at 06:00 both match.
                                    bolFinMenorInicioPer = dHoraFinPeriodo.isBefore(dHoraInicioPeriodo);

                                    if (oPeriodoAux.getDaily() == 1 && oLlamada.isCallStartBetweenWeekDays() ||
                                    		oPeriodoAux.getSaturdays() == 1 && oLlamada.isCallStartOnSaturday() ||
                                    				oPeriodoAux.getSundays() == 1 && oLlamada.isCallStartOnSunday() ||
                                    						oPeriodoAux.getFestives() == 1 && oLlamada.isCallStartOnFestive()) {
                                        LocalTime dHoraLlamada = oLlamada.getTimeStartObject();
                                        if (bolFinMenorInicioPer) {
                                        	bolEncontrado = DateUtils.timeAfterStartORBeforeEnd(dHoraLlamada, dHoraInicioPeriodo, dHoraFinPeriodo);
                                        } else {
                                        	bolEncontrado = DateUtils.timeBetweenInterval(dHoraLlamada, dHoraInicioPeriodo, dHoraFinPeriodo, true);
                                        }
                                        if (bolEncontrado)
                                            oLimiteResul = oLimiteAux;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if(oLimiteResul == null && oLimiteConPeriodoResto != null)oLimiteResul = oLimiteConPeriodoResto;
        
        return oLimiteResul;
    }

	/**
	 * Same search as dameLimiteInicioLlamada, but tested with the call's end time and end-day
	 * flags, with no exclusion id and no id -3 fallback, so it returns null when no period
	 * matches.
	 */
	protected Limit dameLimiteFinLlamada(ArrayList<Limit> oLimites, Call oLlamada) {
		Limit oLimiteResul = null;
		boolean bolEncontrado = false;
		boolean bolFinMenorInicioPer = false;
		if (oLimites != null && oLimites.size() > 0) {
			int iTotalLimites = oLimites.size();
			for (int iNumLimite = 0; !bolEncontrado && iNumLimite <= iTotalLimites - 1; iNumLimite++) {
				Limit oLimiteAux = oLimites.get(iNumLimite);
				if (Utils.checkCarrierTo(oLlamada.getPhone(), oLlamada.getCountryCode(),oLimiteAux.getCarrierTo().getId())) {
					List<Period> oPeriodos = oLimiteAux.getPeriods();
					if (oPeriodos != null && oPeriodos.size() > 0) {
						int iTotalPeriodos = oPeriodos.size();
						for (int iNumPeriodo = 0; !bolEncontrado && iNumPeriodo <= iTotalPeriodos - 1; iNumPeriodo++) {
							Period oPeriodoAux = oPeriodos.get(iNumPeriodo);
							if (oPeriodoAux.getId() == -1) {
								bolEncontrado = true;
								oLimiteResul = oLimiteAux;
							} else {
								LocalTime dHoraInicioPeriodo = oPeriodoAux.getTimeStartCalendar();
	                            LocalTime dHoraFinPeriodo = oPeriodoAux.getTimeEndCalendar();
	                           
	                            bolFinMenorInicioPer = dHoraFinPeriodo.isBefore(dHoraInicioPeriodo);

                                if (oPeriodoAux.getDaily() == 1 && oLlamada.isCallEndBetweenWeekDays() ||
	                                		oPeriodoAux.getSaturdays() == 1 && oLlamada.isCallEndOnSaturday() ||
	                                		oPeriodoAux.getSundays() == 1 && oLlamada.isCallEndOnSunday() ||
	                                		oPeriodoAux.getFestives() == 1 && oLlamada.isCallEndOnFestive()) {
	                                	LocalTime dHoraFinLlamada = oLlamada.getTimeEndObject();
	                                	if (bolFinMenorInicioPer) {
	      	                            	bolEncontrado = DateUtils.timeAfterStartORBeforeEnd(dHoraFinLlamada, dHoraInicioPeriodo, dHoraFinPeriodo);
	                                	} else {
	                                		bolEncontrado = DateUtils.timeBetweenInterval(dHoraFinLlamada, dHoraInicioPeriodo, dHoraFinPeriodo, true);
	                                	}
	                                    if (bolEncontrado)
	                                        oLimiteResul = oLimiteAux;
	                                }
							}
						}
					}
				}
			}
		}
		return oLimiteResul;
	}

	/**
	 * Prices this call under oPlan and saves durationBilling, price, plan and the current
	 * line-plan relation. Plan id -2 skips everything, including the save. The price source is
	 * chosen first: a favorite for this phone and plan, else a special number found by exact phone
	 * and then by the prefix list. With countsLimit 0, a favorite or special number gives a flat
	 * price and the limit logic is skipped; otherwise its rates replace the overflow price in that
	 * logic. Ordinary plans then branch on the start call limit's periodicity, and special
	 * tarification plans use getNewPriceDependingPlan.
	 */
	public void bill(Plan oPlan) {

		double dPrecio;
		if(oPlan.getId()!=-2){

			// Loaded once for the prefix match in SpecialNumber.findPhone below.
			List<SpecialNumber> oPrefijos	=	SpecialNumber.getDao().queryForAll();
			List<Limit> oLimites		=	oPlan.getLimitsForBilling(true);
			int iTipoLimite;
			long durationBill	=	this.durationBilling;
			dPrecio	=	0;

			boolean bolTarificarAvanzadoComoFavorito	=	false;
			boolean bolTarificarAvanzadoComspecial	=	false;
			SpecialNumber special = null;

			Favorite oFavorito;
			oFavorito	=	null;
			if (!TextUtils.isEmpty(phone))
				oFavorito	=	Favorite.getByPhoneAndPlan(this.phone, oPlan.getId());

			if(oFavorito != null){
				this.countsMinimumConsumption	=	oFavorito.getCountsMinimumConsumption();
				this.countsLimit	=	oFavorito.getCountsLimit();
				if (oFavorito.getCountsLimit() == 0){
					// Flat favorite price: the setup fee plus billed minutes at the favorite's
					// rate. Example: setup 10, rate 6 and 90 s give 10 + 1.5 × 6 = 19.
					dPrecio	=	oFavorito.getPriceCallSetup() + ((double)durationBill/(double)60) * oFavorito.getPriceMinute();
				} else  {
					bolTarificarAvanzadoComoFavorito =	true;
				}
			} else {

				// The exact phone lookup runs first; the prefix search after it also uses the
				// call's country code.
				special = SpecialNumber.findByPhoneAndPrefix(this.phone, 0);

				if(special == null)
					special = SpecialNumber.findPhone(oPrefijos, this.phone, 1,this.countryCode);

				if(special != null){
					this.countsMinimumConsumption	=	special.getCountsMinimumConsumption();
					this.countsLimit	=	special.getCountsLimit();
					if (special.getCountsLimit() == 0){
						dPrecio	=	special.getPriceCallSetup() + ((double)durationBill/(double)60) * special.getPriceMinute();
					}else {
						bolTarificarAvanzadoComspecial	=	true;
					}
				} else {
					// A number that is neither favorite nor special always counts toward minimum
					// consumption and limits.
					this.countsMinimumConsumption	=	1;
					this.countsLimit	=	1;
				}
			}

			List<Period> oPeriodosPrecInicio	=	null;
			List<Period> oPeriodosPrecFin	=	null;

			if (!Plan.isSpecialTarificationPlans(oPlan.getId())) {
				Limit oLimiteInicio = null;
				Limit oLimiteInicio2 = null;
				Limit oLimiteFin = null;
				Limit oPrecioInicio = null;
				Limit oPrecioFin = null;
				
				// limites de llamada
				iTipoLimite	=	1;
				
				List<Period> oPeriodosLimInicio = null;
				List<Period> oPeriodosLimFin = null;
				// Call limits of type 1, which the filter extends with type 7, and price limits of
				// type 4. getCallLimitsByPlanAndType keeps only limits whose periods cover part of
				// this call.
				ArrayList<Limit> oLimitesLlam = getCallLimitsByPlanAndType(oPlan, oLimites,iTipoLimite);
				// limites de precio
				iTipoLimite	=	4;
				
				ArrayList<Limit> oPreciosLlam;
				oPreciosLlam = getCallLimitsByPlanAndType(oPlan, oLimites, iTipoLimite);

				// If any call limit has carrier -4, the exclusion carrier becomes the carrier of
				// the last call limit in the list whose carrier is not -4. Without a -4 limit it
				// is reset to 0, which turns exclusion off in the usage sums below.
				int lCodOperadorDestinoAExcluir	=	0;
				boolean bolEncontrado	=	false;
				for (int iContadorLim=0;iContadorLim<oLimitesLlam.size();iContadorLim++){
					
					if (oLimitesLlam.get(iContadorLim).getCarrierTo().getId() == -4){
						
						bolEncontrado	=	true;
						
					}else{
						lCodOperadorDestinoAExcluir = oLimitesLlam.get(iContadorLim).getCarrierTo().getId();
					}
				}
				
				if (!bolEncontrado)lCodOperadorDestinoAExcluir = 0;
				
				// The second start limit is searched with the first one's id excluded, so it is a
				// different limit matching the same start. It is used only when the first is used
				// up in the billing-period branch.
				oLimiteInicio = dameLimiteInicioLlamada(oLimitesLlam, this, -10);
				if(oLimiteInicio!=null)
					oLimiteInicio2 = dameLimiteInicioLlamada(oLimitesLlam, this,oLimiteInicio.getId());
				
				oLimiteFin = dameLimiteFinLlamada(oLimitesLlam, this);
			
				if(oLimiteInicio!=null)oPeriodosLimInicio	=	oLimiteInicio.getPeriods();
				// When the call starts and ends in the same limit there is no separate end part,
				// so the end limit is dropped; the price limits get the same rule below.
				if(oLimiteInicio!=null && oLimiteFin!=null && oLimiteInicio.getId() == oLimiteFin.getId())oLimiteFin	=	null;
				if(oLimiteFin!=null)oPeriodosLimFin	=	oLimiteFin.getPeriods();
				
				oPrecioInicio = dameLimiteInicioLlamada(oPreciosLlam, this, -10);
				oPrecioFin = dameLimiteFinLlamada(oPreciosLlam, this);
				
				if(oPrecioInicio!=null)oPeriodosPrecInicio	=	oPrecioInicio.getPeriods();
				if(oPrecioInicio!=null && oPrecioFin!=null && oPrecioInicio.getId() == oPrecioFin.getId())oPrecioFin	=	null;
				if(oPrecioFin!=null)oPeriodosPrecFin	=	oPrecioFin.getPeriods();

				long lDuracionLimInicio	=	0;
				long lNumLlamadasLimInicio	=	0;
				long unitsLimInicio	=	0;
				// True when the favorite or special number has advanced pricing, or when neither
				// exists. A favorite or special number with flat pricing skips all limit logic
				// here and keeps its flat price.
				if(bolTarificarAvanzadoComoFavorito || bolTarificarAvanzadoComspecial || ((oFavorito == null && bolTarificarAvanzadoComoFavorito == false) && (special==null && bolTarificarAvanzadoComspecial==false))){
					if(oLimiteInicio!=null){
						List<Call> oLlamadasPerFact;
						int idCarrier = 0;
						// idCarrier stays 0 if reading the start limit's carrier fails; the
						// failure is only logged.
						try{
							idCarrier = oLimiteInicio.getCarrierTo().getId();
						}catch(Exception e){
							Timber.e(e, "Error on idCarrier in bill");
						}
						boolean bolOpDesOk_limInicio = Utils.checkCarrierTo(this.phone, this.countryCode, idCarrier);
						// carrierTo is recorded only when this call matches the start limit's
						// carrier.
						if (bolOpDesOk_limInicio)
							this.carrierTo = oLimiteInicio.getCarrierTo();

				
/*-----------------------------------------------------------limite evaluado desde el inicio del dia de la llamada----------------------------------------------------------*/	
						
						if (oLimiteInicio.getPeriodicity() == 1) {		
							// Usage from midnight of the call's day up to its start: outgoing
							// calls with countsLimit 1 and a domestic or null country code. Their
							// billed seconds and their count give the limit usage.
							oLlamadasPerFact = getOutgoingCalls(getDateTimeStartObject().toLocalDate().toDateTimeAtStartOfDay().getMillis(), getDateTimeStartObject().getMillis(), -1, 1, false, false);
							if(oLlamadasPerFact != null && oLlamadasPerFact.size()>0){
								lDuracionLimInicio = Call.getCallsBillingDurationInSeconds(oLlamadasPerFact);	
								lNumLlamadasLimInicio = oLlamadasPerFact.size();
								// Type-7 limits are measured in shared units, which add call
								// minutes and SMS sent over the same span.
								if (oLimiteInicio.getType() == 7){
									List<Sms> oSMSPerFact;
									oSMSPerFact = Sms.getSentSms(getDateTimeStartObject().toLocalDate().toDateTimeAtStartOfDay().getMillis(), getDateTimeStartObject().getMillis(), 1, false, false);
									int smsAmount	=	0;
									if(oSMSPerFact != null)
										smsAmount	=	oSMSPerFact.size();
									unitsLimInicio	=	Call.getSharedUnitsSpent(oLimiteInicio, lDuracionLimInicio, smsAmount);
								}	
							} 
							
							// The limit is already used up when, for type 7 and not unlimited,
							// units exceed the allowance; for other types, when the call count has
							// reached the cap or billed seconds exceed minutes × 60. Example: 100
							// minutes allowed and 6100 s used gives 6100 > 6000, so this call is
							// charged at overflow rates.
							if(	bolOpDesOk_limInicio &&
									(
											(!oLimiteInicio.isUnlimited() && oLimiteInicio.getType() == 7 && unitsLimInicio > oLimiteInicio.getUnits()) ||
											(oLimiteInicio.getType() != 7 && 
													(
															(oLimiteInicio.getCalls() > 0 && lNumLlamadasLimInicio >= oLimiteInicio.getCalls()) ||
															(oLimiteInicio.getMinutes() > 0 && lDuracionLimInicio > (oLimiteInicio.getMinutes() * 60))
													)
											)
									)
							){

								if (bolTarificarAvanzadoComoFavorito){
									dPrecio	=	oFavorito.getPriceCallSetup() + ((double)durationBill/(double)60) * oFavorito.getPriceMinute();
									
								}else if(bolTarificarAvanzadoComspecial){
									
									dPrecio	=	special.getPriceCallSetup() + ((double)durationBill/(double)60) * special.getPriceMinute();
							
								}else{
									if (oPrecioInicio!=null){
										if (oPrecioFin == null){
		
											// Block-rounded with the start price limit. If earlier
											// usage minus this call still exceeds the allowance,
											// the whole call is charged; otherwise only the part
											// above the allowance is. Example with allowance 6000
											// s and durationBill 60: usage 6100 gives 6040 > 6000,
											// so the full minute is charged; usage 6030 gives
											// 5970, so only (6030/60 − 100) = 0.5 minute is
											// charged.
											durationBill =  getDurationBlockRounded(oPrecioInicio);
			
											if(lDuracionLimInicio - durationBill > (oLimiteInicio.getMinutes() * 60)){
												dPrecio = oPrecioInicio.getPriceCallSetup() + ((double)durationBill/(double)60) * oPrecioInicio.getPriceMinute();
											}else{
												dPrecio = oPrecioInicio.getPriceCallSetup() + (((double)lDuracionLimInicio/(double)60) - oLimiteInicio.getMinutes()) * oPrecioInicio.getPriceMinute();
											}
											
										}else{
			
											long lDuracionLlamadaEnPrecioInicio	=	0;
											long lDuracionLlamadaEnPrecioFin	=	0;
			
											// The call is split across the start and end price
											// limits by the seconds it spends inside each one's
											// periods, and the allowance minutes are subtracted
											// from each part.
											lDuracionLlamadaEnPrecioInicio	=	getTotalDurationWithinPeriods(oPeriodosPrecInicio);
											lDuracionLlamadaEnPrecioFin	=	getTotalDurationWithinPeriods(oPeriodosPrecFin);
			
											dPrecio = oPrecioInicio.getPriceCallSetup() + (((double)lDuracionLlamadaEnPrecioInicio/(double)60) - oLimiteInicio.getMinutes()) * oPrecioInicio.getPriceMinute();
											dPrecio += (((double)lDuracionLlamadaEnPrecioFin/(double)60) - oLimiteInicio.getMinutes()) * oPrecioFin.getPriceMinute();
			
		
										}
									}
		
								}
							}else if(bolOpDesOk_limInicio && (
											(oLimiteInicio.getType() == 7 && unitsLimInicio <= oLimiteInicio.getUnits()) ||
											(oLimiteInicio.getType() != 7 && 
												(
														(oLimiteInicio.isUnlimited()) ||
														((lDuracionLimInicio <= (oLimiteInicio.getMinutes() * 60) || oLimiteInicio.getMinutes() == 0) && (lNumLlamadasLimInicio <= oLimiteInicio.getCalls() || oLimiteInicio.getCalls() == 0))
												)
											)
										)
									)
								{
									
									// Within the allowance, types other than 7 are charged the
									// start limit's own setup fee and rate on the duration rounded
									// by that limit's blocks; type 7 leaves the price at 0.
									if(oLimiteInicio.getType() != 7){
										durationBill =  getDurationBlockRounded(oLimiteInicio);
										dPrecio = oLimiteInicio.getPriceCallSetup() + ((double)durationBill/(double)60) * oLimiteInicio.getPriceMinute();
									}else{
										//como la llamada es objetivo consumido por unidades compartidas gasta unidades compartidas, pero no dinero
									}
									
							}else{
								// Reached when neither case above holds, for example when the
								// call's carrier does not match. The charge is the start limit's
								// setup fee plus the minutes above the allowance, counting this
								// call, at the favorite, special or start-price rate.
								dPrecio = oLimiteInicio.getPriceCallSetup();
								if (oPrecioFin == null){
									if (bolTarificarAvanzadoComoFavorito){
										dPrecio	+=	(((double)(lDuracionLimInicio + durationBill)/(double)60) - oLimiteInicio.getMinutes()) * oFavorito.getPriceMinute();

									}else if(bolTarificarAvanzadoComspecial){
										
										dPrecio	+=	(((double)(lDuracionLimInicio + durationBill)/(double)60) - oLimiteInicio.getMinutes()) * special.getPriceMinute();

									}else{
										if (oPrecioInicio!=null){
											durationBill =  getDurationBlockRounded(oPrecioInicio);
				
											// Example: allowance 100 min, usage 5970 s and a 60 s
											// call give (6030/60 − 100) = 0.5 minute at the start
											// price rate.
											dPrecio	+=	(((double)(lDuracionLimInicio + durationBill)/(double)60) - oLimiteInicio.getMinutes()) * oPrecioInicio.getPriceMinute();
										}
									}
								}else{
									long lDuracionLlamadaEnPrecioInicio	=	0;
									long lDuracionLlamadaEnPrecioFin	=	0;
		
									lDuracionLlamadaEnPrecioInicio	=	getTotalDurationWithinPeriods(oPeriodosPrecInicio);
									lDuracionLlamadaEnPrecioFin	=	getTotalDurationWithinPeriods(oPeriodosPrecFin);
									
									if (bolTarificarAvanzadoComoFavorito){
										dPrecio += ((double)lDuracionLlamadaEnPrecioInicio/(double)60) * oFavorito.getPriceMinute();
										dPrecio += ((double)lDuracionLlamadaEnPrecioFin/(double)60) * oFavorito.getPriceMinute();
										

									}else if(bolTarificarAvanzadoComspecial){
										
										dPrecio += ((double)lDuracionLlamadaEnPrecioInicio/(double)60) * special.getPriceMinute();
										dPrecio += ((double)lDuracionLlamadaEnPrecioFin/(double)60) * special.getPriceMinute();

									}else{
										if (oPrecioInicio!=null){
											dPrecio += ((double)lDuracionLlamadaEnPrecioInicio/(double)60) * oPrecioInicio.getPriceMinute();
											dPrecio += ((double)lDuracionLlamadaEnPrecioFin/(double)60) * oPrecioFin.getPriceMinute();
										}
									}
		
								}
							}
		
	/*-----------------------------------------------------------limite con periodicidad por llamada----------------------------------------------------------*/
						} else if(oLimiteInicio.getPeriodicity() == 3){
							// The allowance applies to each call alone: the call is compared with
							// minutes × 60. Within it, or when the limit is unlimited or its
							// minutes are 0, the call is charged at the limit's rate after block
							// rounding.
							if(	bolOpDesOk_limInicio &&
									(
											oLimiteInicio.isUnlimited() ||
											((durationBill <= (oLimiteInicio.getMinutes() * 60) || oLimiteInicio.getMinutes() == 0)))
									)
							{
			
									durationBill =  getDurationBlockRounded(oLimiteInicio);
									dPrecio = oLimiteInicio.getPriceCallSetup() + ((double)durationBill/(double)60) * oLimiteInicio.getPriceMinute();
									
							}else{
								// Over the allowance, the charge is the setup fee plus the full
								// allowance at the limit's rate, plus the excess minutes at the
								// overflow rate; the excess is added only when a start price limit
								// exists. Example: setup 10, 5 min at 2, a 420 s call and overflow
								// rate 8 give 10 + 10 + (7 − 5) × 8 = 36.
								dPrecio = oLimiteInicio.getPriceCallSetup()  + (oLimiteInicio.getMinutes() * oLimiteInicio.getPriceMinute());
								if (oPrecioInicio!=null){
									if (bolTarificarAvanzadoComoFavorito){
										dPrecio	+=	((double)durationBill/(double)60 - oLimiteInicio.getMinutes()) * oFavorito.getPriceMinute();

									}else if(bolTarificarAvanzadoComspecial){
										
										dPrecio	+=((double)durationBill/(double)60 - oLimiteInicio.getMinutes()) * special.getPriceMinute();

									}else{
										// Only this branch re-rounds with the price limit's blocks
										// before charging the excess; the favorite and special
										// branches use durationBill unchanged.
										durationBill =  getDurationBlockRounded(oPrecioInicio);
			
										dPrecio	+=	((double)durationBill/(double)60 - oLimiteInicio.getMinutes()) * oPrecioInicio.getPriceMinute();
									}
								}						
							}
		
	/*-----------------------------------------------------------limite con periodicidad por periodo de facturacion----------------------------------------------------------*/
						} else if(oLimiteInicio.getPeriodicity() == 2){
							// Usage over the billing period that contains the call start, from
							// damePeriodoFactDesde to damePeriodoFactHasta. It counts outgoing
							// domestic calls with countsLimit 1, listed in descending _id order.
							oLlamadasPerFact = getOutgoingCalls(damePeriodoFactDesde(oPlan), damePeriodoFactHasta(oPlan), -1, 1, false, false);
							if(oLlamadasPerFact != null && oLlamadasPerFact.size()>0){
								int idCarrierTo = oLimiteInicio.getCarrierTo().getId();
								// Only calls with a smaller id than this one, matching the limit's
								// carrier and not the exclusion carrier, and starting inside the
								// limit's periods, count toward usage.
								List<Call> oLlamadasLimInicio	=	dameLlamadasDentroDePeriodosAnteriorALlamada(oLlamadasPerFact, oPeriodosLimInicio, this, idCarrierTo,lCodOperadorDestinoAExcluir);
								
								lDuracionLimInicio = dameDuracionDentroDePeriodosAnteriorALlamada(oLlamadasPerFact, oPeriodosLimInicio, this, idCarrierTo,lCodOperadorDestinoAExcluir);
			
								if(oLlamadasLimInicio != null)
									lNumLlamadasLimInicio = oLlamadasLimInicio.size();
								
								// With descending order, the last element has the lowest id in the
								// period. The row just before it, if outgoing with countsLimit 1,
								// adds its seconds inside the limit's periods to the usage.
								Call oUltimaLlamadaMesAnterior = oLlamadasPerFact.get(oLlamadasPerFact.size() - 1).getSentCallBeforeThisOne();
								
								if (oUltimaLlamadaMesAnterior != null && oUltimaLlamadaMesAnterior.countsLimit ==1 )
									lDuracionLimInicio += oUltimaLlamadaMesAnterior.getTotalDurationWithinPeriods(oPeriodosLimInicio);
								
								if (oLimiteInicio.getType() == 7){
									List<Sms> oSMSPerFact;
									oSMSPerFact = Sms.getSentSms(damePeriodoFactDesde(oPlan), damePeriodoFactHasta(oPlan), 1, false, false);
									int smsAmount	=	0;
									if(oSMSPerFact != null)
										smsAmount	=	oSMSPerFact.size();

									unitsLimInicio	=	Call.getSharedUnitsSpent(oLimiteInicio, lDuracionLimInicio, smsAmount);
								}
							}

							// There is no separate end limit, so the whole call is judged against
							// the start limit.
							if(oLimiteFin == null){
								if(	bolOpDesOk_limInicio && (
												(!oLimiteInicio.isUnlimited() && oLimiteInicio.getType() == 7 && unitsLimInicio > oLimiteInicio.getUnits()) ||
												(oLimiteInicio.getType() != 7 && 
														(
																(oLimiteInicio.getCalls() > 0 && lNumLlamadasLimInicio >= oLimiteInicio.getCalls()) ||
																(oLimiteInicio.getMinutes() > 0 && lDuracionLimInicio > (oLimiteInicio.getMinutes() * 60))
														)
												)
										)
								){
									
									// The start limit is used up but another limit matches the
									// start. That limit is applied only when its periodicity is 3;
									// for any other periodicity dPrecio keeps its earlier value.
									if(oLimiteInicio2!=null){
										boolean bolOpDesOk_limInicio2 = Utils.checkCarrierTo(this.phone, this.countryCode, oLimiteInicio2.getCarrierTo().getId());
										if (bolOpDesOk_limInicio2)this.carrierTo = oLimiteInicio2.getCarrierTo();
										if (oLimiteInicio2.getPeriodicity() == 3){
											if(	bolOpDesOk_limInicio2 && (
													(durationBill <= (oLimiteInicio2.getMinutes() * 60) || oLimiteInicio2.getMinutes() == 0)))
											{
													dPrecio = oLimiteInicio2.getPriceCallSetup() + ((double)durationBill/(double)60) * oLimiteInicio2.getPriceMinute();
											}else{
												dPrecio = oLimiteInicio2.getPriceCallSetup()  + (oLimiteInicio2.getMinutes() * oLimiteInicio2.getPriceMinute());
												if (oPrecioInicio!=null){
													if (bolTarificarAvanzadoComoFavorito){
														dPrecio	+=	((double)durationBill/(double)60 - oLimiteInicio2.getMinutes()) * oFavorito.getPriceMinute();
					
													}else if(bolTarificarAvanzadoComspecial){
														
														dPrecio	+=((double)durationBill/(double)60 - oLimiteInicio2.getMinutes()) * special.getPriceMinute();
					
													}else{
														dPrecio	+=	((double)durationBill/(double)60 - oLimiteInicio2.getMinutes()) * oPrecioInicio.getPriceMinute();
													}
												}						
											}
										}
									}else if (bolTarificarAvanzadoComoFavorito){
										dPrecio = oFavorito.getPriceCallSetup() + ((double)durationBill/(double)60) * oFavorito.getPriceMinute();

									}else if(bolTarificarAvanzadoComspecial){
										
										dPrecio = special.getPriceCallSetup() + ((double)durationBill/(double)60) * special.getPriceMinute();

									}else{
										if (oPrecioInicio!=null){
											if (oPrecioFin == null){
												durationBill =  getDurationBlockRounded(oPrecioInicio);
												dPrecio = oPrecioInicio.getPriceCallSetup() + ((double)durationBill/(double)60) * oPrecioInicio.getPriceMinute();
												
											}else{
												
												long lDuracionLlamadaEnPrecioInicio	=	0;
												long lDuracionLlamadaEnPrecioFin	=	0;

												lDuracionLlamadaEnPrecioInicio	=	getTotalDurationWithinPeriods(oPeriodosPrecInicio);
												lDuracionLlamadaEnPrecioFin	=	getTotalDurationWithinPeriods(oPeriodosPrecFin);
												
												dPrecio = oPrecioInicio.getPriceCallSetup() + ((double)lDuracionLlamadaEnPrecioInicio/(double)60) * oPrecioInicio.getPriceMinute();
												dPrecio += ((double)lDuracionLlamadaEnPrecioFin/(double)60) * oPrecioFin.getPriceMinute();
												
						
											}
										}
									}
								}else{
										// Rounded with the start limit's blocks before the fit
										// test, so the test and the charge use the same seconds.
										durationBill =  getDurationBlockRounded(oLimiteInicio);
										
										// The call fits when, added to earlier usage, it stays
										// within the allowance. For type 7 that means units within
										// the allowance; for other types, seconds within minutes ×
										// 60 (or minutes 0) and calls + 1 within the cap (or cap
										// 0). Example: 5900 s used, a 90 s call and 100 min give
										// 5990 ≤ 6000, so it fits.
										if (bolOpDesOk_limInicio && (
												(oLimiteInicio.getType() == 7 && (getSharedUnitsSpent(oLimiteInicio, durationBill) + unitsLimInicio) <= oLimiteInicio.getUnits()) ||
												(oLimiteInicio.getType() != 7 && 
													(
															(oLimiteInicio.isUnlimited()) ||
															((lDuracionLimInicio + durationBill <= (oLimiteInicio.getMinutes() * 60) || oLimiteInicio.getMinutes() == 0) && ((1 + lNumLlamadasLimInicio) <= oLimiteInicio.getCalls() || oLimiteInicio.getCalls() == 0))
													)
												)
										)){
											if(oLimiteInicio.getType() != 7)
												dPrecio = oLimiteInicio.getPriceCallSetup() + ((double)durationBill/(double)60) * oLimiteInicio.getPriceMinute();
											else{
												//como la llamada es objetivo consumido por unidades compartidas gasta unidades compartidas, pero no dinero
											}
										}else{
											if(oLimiteInicio.getType() != 7){
												// Over the allowance, type 7 leaves the base at 0.
												// Other types start from the setup fee plus the
												// whole allowance at the limit's rate, and the
												// excess is added below.
												dPrecio = oLimiteInicio.getPriceCallSetup() + oLimiteInicio.getMinutes() * oLimiteInicio.getPriceMinute();
											}
											
											if (oPrecioFin == null){
												if (bolTarificarAvanzadoComoFavorito){
													// The excess is usage plus this call minus the
													// allowance. Example: 5990 s used, a 60 s call and
													// 100 min give (6050/60 − 100) ≈ 0.83 minute at the
													// favorite rate.
													dPrecio	+=	(((double)(lDuracionLimInicio + durationBill)/(double)60) - oLimiteInicio.getMinutes()) * oFavorito.getPriceMinute();
				
												}else if(bolTarificarAvanzadoComspecial){
													
													dPrecio	+=	(((double)(lDuracionLimInicio + durationBill)/(double)60) - oLimiteInicio.getMinutes()) * special.getPriceMinute();
				
												}else{
													if (oPrecioInicio!=null){
														durationBill =  getDurationBlockRounded(oPrecioInicio);
			
														dPrecio	+=	(((double)(lDuracionLimInicio + durationBill)/(double)60) - oLimiteInicio.getMinutes()) * oPrecioInicio.getPriceMinute();
													}
												}
											}else{
												
												long lDuracionLlamadaEnPrecioInicio	=	0;
												long lDuracionLlamadaEnPrecioFin	=	0;

												lDuracionLlamadaEnPrecioInicio	=	getTotalDurationWithinPeriods(oPeriodosPrecInicio);
												lDuracionLlamadaEnPrecioFin	=	getTotalDurationWithinPeriods(oPeriodosPrecFin);
												
												if (bolTarificarAvanzadoComoFavorito){
													
													dPrecio += ((double)lDuracionLlamadaEnPrecioInicio/(double)60) * oFavorito.getPriceMinute();
													dPrecio += ((double)lDuracionLlamadaEnPrecioFin/(double)60) * oFavorito.getPriceMinute();
	
												}else if(bolTarificarAvanzadoComspecial){
													
													dPrecio += ((double)lDuracionLlamadaEnPrecioInicio/(double)60) * special.getPriceMinute();
													dPrecio += ((double)lDuracionLlamadaEnPrecioFin/(double)60) * special.getPriceMinute();
													
												}else{
													if (oPrecioInicio!=null){
														
														dPrecio += ((double)lDuracionLlamadaEnPrecioInicio/(double)60) * oPrecioInicio.getPriceMinute();
														dPrecio += ((double)lDuracionLlamadaEnPrecioFin/(double)60) * oPrecioFin.getPriceMinute();
													}
												}
											}
										}
								}
							} else {
								// The call spans two limits, so its seconds are split by the start
								// and end limits' periods. The end limit's usage over the billing
								// period is computed separately, with the same earlier-call and
								// boundary-row rules as for the start limit.
								boolean bolOpDesOk_limFin = Utils.checkCarrierTo(this.phone, this.countryCode, oLimiteFin.getCarrierTo().getId());
														
								long lDuracionLlamadaEnLimInicio = getTotalDurationWithinPeriods(oPeriodosLimInicio);
								long lDuracionLlamadaEnLimFin = getTotalDurationWithinPeriods(oPeriodosLimFin);
								long lDuracionLimFin	=	Call.dameDuracionDentroDePeriodosAnteriorALlamada(oLlamadasPerFact, oPeriodosLimFin, this, oLimiteFin.getCarrierTo().getId(),lCodOperadorDestinoAExcluir);
								if(oLlamadasPerFact != null && oLlamadasPerFact.size()>0){
									Call oUltimaLlamadaMesAnterior = oLlamadasPerFact.get(oLlamadasPerFact.size() - 1).getSentCallBeforeThisOne();
									
									if (oUltimaLlamadaMesAnterior != null && oUltimaLlamadaMesAnterior.countsLimit ==1 )
										lDuracionLimFin	+=	oUltimaLlamadaMesAnterior.getTotalDurationWithinPeriods(oPeriodosLimFin);
								} 
			
								// The start limit counts as used up once this call reaches the
								// call cap, or once earlier usage is at or above the allowance;
								// the start part is then charged at overflow rates.
								if(bolOpDesOk_limInicio &&
										(
											(oLimiteInicio.getCalls() > 0 && (1 + lNumLlamadasLimInicio) >= oLimiteInicio.getCalls()) ||
											(oLimiteInicio.getMinutes() > 0 && lDuracionLimInicio >= (oLimiteInicio.getMinutes() * 60))
										)
								){ 	

									if (oPrecioFin == null){

										if (bolTarificarAvanzadoComoFavorito){										
											
											dPrecio = oFavorito.getPriceCallSetup() + ((double)lDuracionLlamadaEnLimInicio/(double)60) * oFavorito.getPriceMinute();

										}else if(bolTarificarAvanzadoComspecial){
											
											dPrecio = special.getPriceCallSetup() + ((double)lDuracionLlamadaEnLimInicio/(double)60) * special.getPriceMinute();

										}else{
											if (oPrecioInicio!=null)
												dPrecio = oPrecioInicio.getPriceCallSetup() + ((double)lDuracionLlamadaEnLimInicio/(double)60) * oPrecioInicio.getPriceMinute();
										}
										
									}else{
										long lDuracionLlamadaEnPrecioInicio	=	0;
										long lDuracionLlamadaEnPrecioFin	=	0;

										lDuracionLlamadaEnPrecioInicio	=	getTotalDurationWithinPeriods(oPeriodosPrecInicio);
										lDuracionLlamadaEnPrecioFin	=	getTotalDurationWithinPeriods(oPeriodosPrecFin);
										
										// If the start part fits in the start price periods it is
										// all charged there. Otherwise only the seconds beyond the
										// start price periods are charged at the end price rate,
										// less the end price periods too when it exceeds both.
										if (lDuracionLlamadaEnLimInicio <= lDuracionLlamadaEnPrecioInicio){

											if (bolTarificarAvanzadoComoFavorito){										
												
												dPrecio = oFavorito.getPriceCallSetup() + ((double)lDuracionLlamadaEnLimInicio/(double)60) * oFavorito.getPriceMinute();
	
											}else if(bolTarificarAvanzadoComspecial){
												
												dPrecio = special.getPriceCallSetup() + ((double)lDuracionLlamadaEnLimInicio/(double)60) * special.getPriceMinute();
	
											}else{
												if (oPrecioInicio!=null)
													dPrecio = oPrecioInicio.getPriceCallSetup() + ((double)lDuracionLlamadaEnLimInicio/(double)60) * oPrecioInicio.getPriceMinute();
											}
										
										}else if (lDuracionLlamadaEnLimInicio - lDuracionLlamadaEnPrecioInicio <= lDuracionLlamadaEnPrecioFin){
											if (bolTarificarAvanzadoComoFavorito){										
												
												dPrecio = oFavorito.getPriceCallSetup() + (((double)lDuracionLlamadaEnLimInicio - (double)lDuracionLlamadaEnPrecioInicio)/(double)60) * oFavorito.getPriceMinute();
	
											}else if(bolTarificarAvanzadoComspecial){
												
												dPrecio = special.getPriceCallSetup() + (((double)lDuracionLlamadaEnLimInicio - (double)lDuracionLlamadaEnPrecioInicio)/(double)60) * special.getPriceMinute();
	
											}else{
												
												dPrecio = oPrecioFin.getPriceCallSetup() + (((double)lDuracionLlamadaEnLimInicio - (double)lDuracionLlamadaEnPrecioInicio)/(double)60) * oPrecioFin.getPriceMinute();
											
											}
										}else{
											if (bolTarificarAvanzadoComoFavorito){										
												
												dPrecio = oFavorito.getPriceCallSetup() + (((double)lDuracionLlamadaEnLimInicio - (double)lDuracionLlamadaEnPrecioInicio - (double)lDuracionLlamadaEnPrecioFin)/(double)60) * oFavorito.getPriceMinute();
	
											}else if(bolTarificarAvanzadoComspecial){
												
												dPrecio = special.getPriceCallSetup() + (((double)lDuracionLlamadaEnLimInicio - (double)lDuracionLlamadaEnPrecioInicio - (double)lDuracionLlamadaEnPrecioFin)/(double)60) * special.getPriceMinute();
	
											}else
												dPrecio = oPrecioFin.getPriceCallSetup() + (((double)lDuracionLlamadaEnLimInicio - (double)lDuracionLlamadaEnPrecioInicio - (double)lDuracionLlamadaEnPrecioFin)/(double)60) * oPrecioFin.getPriceMinute();
										}
									}
									
									// The end part is added at the overflow rate once earlier
									// plus this call's seconds in the end limit reach its
									// allowance. Otherwise it is added at the end limit's
									// per-minute rate.
									if(bolOpDesOk_limFin && ((lDuracionLimFin + lDuracionLlamadaEnLimFin) >= (oLimiteFin.getMinutes() * 60))){
										if (oPrecioFin == null){
											if (bolTarificarAvanzadoComoFavorito){
												dPrecio	+=	(double)lDuracionLlamadaEnLimFin/(double)60 * oFavorito.getPriceMinute();
	
											}else if(bolTarificarAvanzadoComspecial){
												
												dPrecio	+=	(double)lDuracionLlamadaEnLimFin/(double)60 * special.getPriceMinute();

											}else{
												if (oPrecioInicio!=null)
													dPrecio	+=	(double)lDuracionLlamadaEnLimFin/(double)60 * oPrecioInicio.getPriceMinute();
											}
										}else{
											long lDuracionLlamadaEnPrecioInicio	=	0;
											long lDuracionLlamadaEnPrecioFin	=	0;

											lDuracionLlamadaEnPrecioInicio	=	getTotalDurationWithinPeriods(oPeriodosPrecInicio);
											lDuracionLlamadaEnPrecioFin	=	getTotalDurationWithinPeriods(oPeriodosPrecFin);
											
											if (lDuracionLlamadaEnLimFin <= lDuracionLlamadaEnPrecioInicio){
												if (bolTarificarAvanzadoComoFavorito){
													dPrecio	+=	(((double)(lDuracionLimFin + lDuracionLlamadaEnLimFin)/(double)60) - oLimiteFin.getMinutes()) * oFavorito.getPriceMinute();
		
												}else if(bolTarificarAvanzadoComspecial){
													
													dPrecio	+=	(((double)(lDuracionLimFin + lDuracionLlamadaEnLimFin)/(double)60) - oLimiteFin.getMinutes()) * special.getPriceMinute();

												}else{
													if (oPrecioInicio!=null)
														dPrecio	+=	(((double)(lDuracionLimFin + lDuracionLlamadaEnLimFin)/(double)60) - oLimiteFin.getMinutes()) * oPrecioInicio.getPriceMinute();
												}
											}else{
												if (bolTarificarAvanzadoComoFavorito){

													
													if (lDuracionLlamadaEnLimFin - lDuracionLlamadaEnPrecioInicio <= lDuracionLlamadaEnPrecioFin){
														dPrecio	+=	((double)lDuracionLlamadaEnLimFin-(double)lDuracionLlamadaEnPrecioInicio)/(double)60 * oFavorito.getPriceMinute();
														
													}else{
														dPrecio	+=	((double)lDuracionLlamadaEnLimFin-(double)lDuracionLlamadaEnPrecioInicio-(double)lDuracionLlamadaEnPrecioFin/(double)60 )* oFavorito.getPriceMinute();
											
													}
		
												}else if(bolTarificarAvanzadoComspecial){
													
													if (lDuracionLlamadaEnLimFin - lDuracionLlamadaEnPrecioInicio <= lDuracionLlamadaEnPrecioFin){
														dPrecio	+=	((double)lDuracionLlamadaEnLimFin-(double)lDuracionLlamadaEnPrecioInicio)/(double)60 * special.getPriceMinute();
														
													}else{
														dPrecio	+=	((double)lDuracionLlamadaEnLimFin-(double)lDuracionLlamadaEnPrecioInicio-(double)lDuracionLlamadaEnPrecioFin/(double)60 )* special.getPriceMinute();
											
													}
		
												}else{
												
													if (lDuracionLlamadaEnLimFin - lDuracionLlamadaEnPrecioInicio <= lDuracionLlamadaEnPrecioFin){
														dPrecio	+=	((double)lDuracionLlamadaEnLimFin-(double)lDuracionLlamadaEnPrecioInicio)/(double)60 * oPrecioFin.getPriceMinute();
														
													}else{
														dPrecio	+=	((double)lDuracionLlamadaEnLimFin-(double)lDuracionLlamadaEnPrecioInicio-(double)lDuracionLlamadaEnPrecioFin/(double)60 )* oPrecioFin.getPriceMinute();
											
													}
												}
											}
										}
									}else{
										dPrecio += ((double)lDuracionLlamadaEnLimFin/(double)60) * oLimiteFin.getPriceMinute();
									}
								}else if((!((lDuracionLimInicio + durationBill) <= (oLimiteInicio.getMinutes() * 60)) && oLimiteInicio.getMinutes() != 0) || ((1 + lNumLlamadasLimInicio) > oLimiteInicio.getCalls() && oLimiteInicio.getCalls() != 0)){
									dPrecio = oLimiteInicio.getPriceCallSetup() + (oLimiteInicio.getMinutes() * oLimiteInicio.getPriceMinute());
									if (oPrecioFin == null){
										if (bolTarificarAvanzadoComoFavorito){
											dPrecio	+=	(((double)(lDuracionLimInicio + durationBill)/(double)60) - oLimiteInicio.getMinutes()) * oFavorito.getPriceMinute();
		
										}else if(bolTarificarAvanzadoComspecial){
											
											dPrecio	+=	(((double)(lDuracionLimInicio + durationBill)/(double)60) - oLimiteInicio.getMinutes()) * special.getPriceMinute();
		
										}else{
											if (oPrecioInicio!=null)
												dPrecio	+=	(((double)(lDuracionLimInicio + durationBill)/(double)60) - oLimiteInicio.getMinutes()) * oPrecioInicio.getPriceMinute();
										}
									}else{
										long lDuracionLlamadaEnPrecioInicio	=	0;
										long lDuracionLlamadaEnPrecioFin	=	0;

										lDuracionLlamadaEnPrecioInicio	=	getTotalDurationWithinPeriods(oPeriodosPrecInicio);
										lDuracionLlamadaEnPrecioFin	=	getTotalDurationWithinPeriods(oPeriodosPrecFin);
										
										if (bolTarificarAvanzadoComoFavorito){
											
											dPrecio += ((double)lDuracionLlamadaEnPrecioInicio/(double)60) * oFavorito.getPriceMinute();
											dPrecio += ((double)lDuracionLlamadaEnPrecioFin/(double)60) * oFavorito.getPriceMinute();
		
										}else if(bolTarificarAvanzadoComspecial){
											
											dPrecio += ((double)lDuracionLlamadaEnPrecioInicio/(double)60) * special.getPriceMinute();
											dPrecio += ((double)lDuracionLlamadaEnPrecioFin/(double)60) * special.getPriceMinute();
		
										}else{
											if (oPrecioInicio!=null){
												dPrecio += ((double)lDuracionLlamadaEnPrecioInicio/(double)60) * oPrecioInicio.getPriceMinute();
												dPrecio += ((double)lDuracionLlamadaEnPrecioFin/(double)60) * oPrecioFin.getPriceMinute();
											}
										}
									}
								}else{
									// Both parts fit. The start part is charged at the start
									// limit's rates, and the end part's charge is added to it: at
									// the overflow rate once the end limit's allowance is reached,
									// else at the end limit's per-minute rate.
									dPrecio = oLimiteInicio.getPriceCallSetup() + ((double)lDuracionLlamadaEnLimInicio/(double)60) * oLimiteInicio.getPriceMinute();
									if(bolOpDesOk_limFin && ((lDuracionLimFin  + lDuracionLlamadaEnLimFin) >= (oLimiteFin.getMinutes() * 60)) ){
										if (oPrecioFin == null){
											if (bolTarificarAvanzadoComoFavorito){
												dPrecio	+=	(double)lDuracionLlamadaEnLimFin/(double)60 * oFavorito.getPriceMinute();
			
											}else if(bolTarificarAvanzadoComspecial){
												
												dPrecio	+=	(double)lDuracionLlamadaEnLimFin/(double)60 * special.getPriceMinute();

											}else{
												if (oPrecioInicio!=null)
													dPrecio	+=	(double)lDuracionLlamadaEnLimFin/(double)60 * oPrecioInicio.getPriceMinute();
											}
										}else{

											long lDuracionLlamadaEnPrecioInicio	=	0;
											long lDuracionLlamadaEnPrecioFin	=	0;

											lDuracionLlamadaEnPrecioInicio	=	getTotalDurationWithinPeriods(oPeriodosPrecInicio);
											lDuracionLlamadaEnPrecioFin	=	getTotalDurationWithinPeriods(oPeriodosPrecFin);

											
											if (lDuracionLlamadaEnLimFin <= lDuracionLlamadaEnPrecioInicio){
												if (bolTarificarAvanzadoComoFavorito){
													dPrecio	+=	(double)lDuracionLlamadaEnLimFin/(double)60 * oFavorito.getPriceMinute();
			
												}else if(bolTarificarAvanzadoComspecial){
													
													dPrecio	+=	(double)lDuracionLlamadaEnLimFin/(double)60 * special.getPriceMinute();

												}else{
													if (oPrecioInicio!=null)
														dPrecio	+=	(double)lDuracionLlamadaEnLimFin/(double)60 * oPrecioInicio.getPriceMinute();
												}
											}else{
												if (bolTarificarAvanzadoComoFavorito){

													
													if (lDuracionLlamadaEnLimFin - lDuracionLlamadaEnPrecioInicio <= lDuracionLlamadaEnPrecioFin){
														dPrecio	+=	((double)lDuracionLlamadaEnLimFin-(double)lDuracionLlamadaEnPrecioInicio)/(double)60 * oFavorito.getPriceMinute();
														
													}else{
														dPrecio	+=	((double)lDuracionLlamadaEnLimFin-(double)lDuracionLlamadaEnPrecioInicio-(double)lDuracionLlamadaEnPrecioFin/(double)60 )* oFavorito.getPriceMinute();
											
													}
		
												}else if(bolTarificarAvanzadoComspecial){
													
													if (lDuracionLlamadaEnLimFin - lDuracionLlamadaEnPrecioInicio <= lDuracionLlamadaEnPrecioFin){
														dPrecio	+=	((double)lDuracionLlamadaEnLimFin-(double)lDuracionLlamadaEnPrecioInicio)/(double)60 * special.getPriceMinute();
														
													}else{
														dPrecio	+=	((double)lDuracionLlamadaEnLimFin-(double)lDuracionLlamadaEnPrecioInicio-(double)lDuracionLlamadaEnPrecioFin/(double)60 )* special.getPriceMinute();
											
													}
		
												}else{
												
													if (lDuracionLlamadaEnLimFin - lDuracionLlamadaEnPrecioInicio <= lDuracionLlamadaEnPrecioFin){
														dPrecio	+=	((double)lDuracionLlamadaEnLimFin-(double)lDuracionLlamadaEnPrecioInicio)/(double)60 * oPrecioFin.getPriceMinute();
														
													}else{
														dPrecio	+=	((double)lDuracionLlamadaEnLimFin-(double)lDuracionLlamadaEnPrecioInicio-(double)lDuracionLlamadaEnPrecioFin/(double)60 )* oPrecioFin.getPriceMinute();
											
													}
												}
											}
										}
									}else{
										dPrecio += ((double)lDuracionLlamadaEnLimFin/(double)60) * oLimiteFin.getPriceMinute();
									}
								}
							}
						}
					} else {
						// No start limit matched. With no end limit either, the call goes straight
						// to favorite, special or price-limit rates.
						if(oLimiteFin == null){
							if (bolTarificarAvanzadoComoFavorito){
								dPrecio = oFavorito.getPriceCallSetup() + ((double)durationBill/(double)60) * oFavorito.getPriceMinute();
							}else if(bolTarificarAvanzadoComspecial){
								
								dPrecio = special.getPriceCallSetup() + ((double)durationBill/(double)60) * special.getPriceMinute();
							}else if (oPrecioInicio!=null){
								if (oPrecioFin == null){
									durationBill =  getDurationBlockRounded(oPrecioInicio);
									dPrecio = oPrecioInicio.getPriceCallSetup() + ((double)durationBill/(double)60) * oPrecioInicio.getPriceMinute();
	
								}else{
	
									long lDuracionLlamadaEnPrecioInicio	=	0;
									long lDuracionLlamadaEnPrecioFin	=	0;
	
									lDuracionLlamadaEnPrecioInicio	=	getTotalDurationWithinPeriods(oPeriodosPrecInicio);
									lDuracionLlamadaEnPrecioFin	=	getTotalDurationWithinPeriods(oPeriodosPrecFin);
	
									dPrecio = oPrecioInicio.getPriceCallSetup() + ((double)lDuracionLlamadaEnPrecioInicio/(double)60) * oPrecioInicio.getPriceMinute();
									dPrecio += ((double)lDuracionLlamadaEnPrecioFin/(double)60) * oPrecioFin.getPriceMinute();
	
								}
							}
						}else{
	
							// Only an end limit matched; its billing-period usage inside its
							// periods decides whether the end part is still covered.
							int idCarrier = oLimiteFin.getCarrierTo().getId();
							boolean bolOpDesOk_limFin = Utils.checkCarrierTo(this.phone, this.countryCode, idCarrier);
							List<Call> oLlamadasPerFact	=	getOutgoingCalls(damePeriodoFactDesde(oPlan), damePeriodoFactHasta(oPlan), -1, 1, false, false);
	
							long lDuracionLlamadaEnLimFin = getTotalDurationWithinPeriods(oPeriodosLimFin);
							long lDuracionLimFin	=	Call.dameDuracionDentroDePeriodosAnteriorALlamada(oLlamadasPerFact, oPeriodosLimFin, this, idCarrier,lCodOperadorDestinoAExcluir);
	
							if(oLlamadasPerFact != null && oLlamadasPerFact.size()>0){
								Call oUltimaLlamadaMesAnterior = oLlamadasPerFact.get(oLlamadasPerFact.size() - 1).getSentCallBeforeThisOne();
								
								if (oUltimaLlamadaMesAnterior != null && oUltimaLlamadaMesAnterior.countsLimit ==1 ){
									lDuracionLimFin	+=	oUltimaLlamadaMesAnterior.getTotalDurationWithinPeriods(oPeriodosLimFin);
								}
							} 
	

							// The end limit is used up, so the whole call is charged at overflow
							// rates.
							if(bolOpDesOk_limFin && (lDuracionLimFin >= (oLimiteFin.getMinutes() * 60))){
								if (oPrecioFin == null){
									if (bolTarificarAvanzadoComoFavorito){
										dPrecio = oFavorito.getPriceCallSetup() + ((double)durationBill/(double)60) * oFavorito.getPriceMinute();
									}else if(bolTarificarAvanzadoComspecial){
										
										dPrecio = special.getPriceCallSetup() + ((double)durationBill/(double)60) * special.getPriceMinute();
									}else{
										if (oPrecioInicio!=null)
											dPrecio = oPrecioInicio.getPriceCallSetup() + ((double)durationBill/(double)60) * oPrecioInicio.getPriceMinute();
									}
								}else{
									long lDuracionLlamadaEnPrecioInicio	=	0;
									long lDuracionLlamadaEnPrecioFin	=	0;

									lDuracionLlamadaEnPrecioInicio	=	getTotalDurationWithinPeriods(oPeriodosPrecInicio);
									lDuracionLlamadaEnPrecioFin	=	getTotalDurationWithinPeriods(oPeriodosPrecFin);
									
									if (bolTarificarAvanzadoComoFavorito){										
										
										dPrecio = oFavorito.getPriceCallSetup() + ((double)(lDuracionLlamadaEnPrecioInicio)/(double)60) * oFavorito.getPriceMinute();	
										dPrecio += ((double)(lDuracionLlamadaEnPrecioFin)/(double)60) * oFavorito.getPriceMinute();

									}else if(bolTarificarAvanzadoComspecial){
										
										dPrecio = special.getPriceCallSetup() + ((double)(lDuracionLlamadaEnPrecioInicio)/(double)60) * special.getPriceMinute();
										dPrecio += ((double)(lDuracionLlamadaEnPrecioFin)/(double)60) * special.getPriceMinute();

									}else{
										if (oPrecioInicio!=null){
											dPrecio = oPrecioInicio.getPriceCallSetup() + ((double)(lDuracionLlamadaEnPrecioInicio)/(double)60) * oPrecioInicio.getPriceMinute();
											dPrecio += ((double)(lDuracionLlamadaEnPrecioFin)/(double)60) * oPrecioFin.getPriceMinute();
										}
									}
								}							
							}else {
								if (oPrecioInicio!=null){
									if (oPrecioFin == null){
										if (bolTarificarAvanzadoComoFavorito){										
											
											// Seconds outside the end limit's periods are charged
											// at the overflow rate; the seconds inside them are
											// added below at the end limit's rate unless it is
											// type 7.
											dPrecio = oFavorito.getPriceCallSetup() + ((double)(durationBill - lDuracionLlamadaEnLimFin)/(double)60) * oFavorito.getPriceMinute();
										
										}else if(bolTarificarAvanzadoComspecial){
											
											dPrecio = special.getPriceCallSetup() + ((double)(durationBill - lDuracionLlamadaEnLimFin)/(double)60) * special.getPriceMinute();
										
										}else
											dPrecio = oPrecioInicio.getPriceCallSetup() + ((double)(durationBill - lDuracionLlamadaEnLimFin)/(double)60) * oPrecioInicio.getPriceMinute();
										
										if(oLimiteFin.getType() != 7)
											dPrecio	+=	((double)lDuracionLlamadaEnLimFin/(double)60) * oLimiteFin.getPriceMinute();
	
									}else{
										long lDuracionLlamadaEnPrecioInicio	=	0;
										long lDuracionLlamadaEnPrecioFin	=	0;

										lDuracionLlamadaEnPrecioInicio	=	getTotalDurationWithinPeriods(oPeriodosPrecInicio);
										lDuracionLlamadaEnPrecioFin	=	getTotalDurationWithinPeriods(oPeriodosPrecFin);
										
										if (bolTarificarAvanzadoComoFavorito){										
											
											dPrecio = oFavorito.getPriceCallSetup() + ((double)(lDuracionLlamadaEnPrecioInicio + lDuracionLlamadaEnPrecioFin - lDuracionLlamadaEnLimFin)/(double)60) * oFavorito.getPriceMinute();
										
										}else if(bolTarificarAvanzadoComspecial){
											
											dPrecio = special.getPriceCallSetup() + ((double)(lDuracionLlamadaEnPrecioInicio + lDuracionLlamadaEnPrecioFin - lDuracionLlamadaEnLimFin)/(double)60) * special.getPriceMinute();
										
										}else{
											dPrecio = oPrecioInicio.getPriceCallSetup() + ((double)lDuracionLlamadaEnPrecioInicio/(double)60) * oPrecioInicio.getPriceMinute();
											dPrecio += ((double)(lDuracionLlamadaEnPrecioFin - lDuracionLlamadaEnLimFin)/(double)60) * oPrecioFin.getPriceMinute();
										}
										dPrecio	+=	((double)lDuracionLlamadaEnLimFin/(double)60) * oLimiteFin.getPriceMinute();
	
									}
								}
							}
						}
					}
				} 
			} else {
				// Special tarification plans bypass all limits and use fixed tiers.
				dPrecio	=	getNewPriceDependingPlan(oPlan.getId(), oFavorito, special, durationBill, bolTarificarAvanzadoComoFavorito, bolTarificarAvanzadoComspecial);
			}
			
			// Results are written back and saved here, so callers need no separate save after
			// bill(). durationBilling may now differ from durationReal.
			this.durationBilling	=	durationBill;
			this.price	=	dPrecio;
			this.plan	=	oPlan;
			this.relationLinePlan = RelationLinePlan.getCurrent();
			this.save();
		}
	}

	/**
	 * Only plan ids 616, 617 and 615 have tiers; any other id returns 0. Favorite or special
	 * advanced pricing takes precedence. Otherwise a call of up to 60 s costs 15, and longer calls
	 * pay 15 plus billed minutes times a per-tier factor. Example for 616: 150 s falls in the ≤180
	 * tier, giving 15 + 2.5 × 1 = 17.5; for 615 the same call gives 15 + 2.5 × 2 = 20.
	 */
	private double getNewPriceDependingPlan(int idPlan, Favorite oFavorito, SpecialNumber special, long durationBill, boolean bolTarificarAvanzadoComoFavorito, boolean bolTarificarAvanzadoComspecial) {
		double dPrecio;
		dPrecio  =  0;
		if(idPlan == 616 || idPlan == 617){
			if(bolTarificarAvanzadoComoFavorito){
				dPrecio	=	oFavorito.getPriceCallSetup() + ((double)durationBill/(double)60) * oFavorito.getPriceMinute();
			} else if(bolTarificarAvanzadoComspecial){
				dPrecio	=	special.getPriceCallSetup() + ((double)durationBill/(double)60) * special.getPriceMinute();
			} else{
				if (durationBill <= 60){
					dPrecio	=	15;
				} else {
					if (durationBill <= 120){
						dPrecio	=	15 + ((double)durationBill/(double)60) * 0.5;
					} else {
						if (durationBill <= 180){
							dPrecio	=	15 + ((double)durationBill/(double)60) * 1;
						} else {
							dPrecio	=	15 + ((double)durationBill/(double)60) * 2;
						}
					}
				}
			}
		} else if(idPlan == 615){
			if(bolTarificarAvanzadoComoFavorito){
				dPrecio	=	oFavorito.getPriceCallSetup() + ((double)durationBill/(double)60) * oFavorito.getPriceMinute();
			}else if(bolTarificarAvanzadoComspecial){
				dPrecio	=	special.getPriceCallSetup() + ((double)durationBill/(double)60) * special.getPriceMinute();
			}else{
				if (durationBill <= 60){
					dPrecio	=	15;
				} else {
					if (durationBill <= 120){
						dPrecio	=	15 + ((double)durationBill/(double)60) * 1;
					} else {
						if (durationBill <= 180){
							dPrecio	=	15 + ((double)durationBill/(double)60) * 2;
						} else {
							if (durationBill <= 240){
								dPrecio	=	15 + ((double)durationBill/(double)60) * 3;
							} else {
								if (durationBill <= 300){
									dPrecio	=	15 + ((double)durationBill/(double)60) * 4;
								} else {
									dPrecio	=	15 + ((double)durationBill/(double)60) * 4.6;
								}
							}
						}
					}
				}
			}
		}
		return dPrecio;
	}

	/**
	 * Raw SQL that finds the row with the greatest _id below this one and returns it only if that
	 * row is outgoing; a previous row of another type gives null. SQL errors also give null.
	 */
	private Call getSentCallBeforeThisOne() {
		Call oLlamadaAnterior = null;
		try {
			String strQuery = "SELECT * FROM call WHERE _id = (SELECT MAX( _id) FROM call WHERE _id < "+this.id+") AND type = "+OUTGOING_TYPE;
			GenericRawResults<Call> rawResults = getDao().queryRaw(strQuery,getDao().getRawRowMapper());
			oLlamadaAnterior = rawResults.getFirstResult();
		} catch (SQLException e) {
			Timber.e(e, "Error on SQL getSentCallBeforeThisOne");
		}
		return oLlamadaAnterior;
	}

	/**
	 * Seconds of this call that fall inside the given periods, summed over them; a null list gives
	 * 0. Only the time of day is compared, and a period with id -3 counts the whole
	 * durationBilling.
	 */
	public long getTotalDurationWithinPeriods(List<Period> oPeriodos){
		long total_duration = 0;
		LocalTime call_time_start = getTimeStartObject();
		LocalTime call_time_end = getTimeEndObject();
		
		if(oPeriodos!=null){		
			int periods_length = oPeriodos.size();
			for (int i = 0; i < periods_length; i++) {
				Period period 			= oPeriodos.get(i); 
				if(period != null){
					boolean isTimePeriodEndBeforeTimePeriodStart = false;
					if(period.getId() == -3){ 
						total_duration += durationBilling;
					} else {
						if(period != null && period.getTimeStartCalendar()!=null){
						 	LocalTime period_time_start = period.getTimeStartCalendar();
						    LocalTime period_time_end 	= period.getTimeEndCalendar();
						    if (period_time_end.isBefore(period_time_start)) isTimePeriodEndBeforeTimePeriodStart = true;
						    long diference;
						    // The call starts and ends on day types the period covers, or the
						    // period covers all four. A call wholly inside adds durationBilling;
						    // one starting inside adds the seconds from call start to period end;
						    // one ending inside adds the seconds from period start to call end.
						    // Example: a weekday period 08:00–20:00 and a call from 19:58 to 20:03
						    // give 120 s.
						    if(isCallMadeSameDayThanPeriod(period)){	
				                if((!isTimePeriodEndBeforeTimePeriodStart && (DateUtils.timeBetweenInterval(call_time_start, period_time_start, period_time_end, true) && DateUtils.timeBetweenInterval(call_time_end, period_time_start, period_time_end, true))) ||
					                (isTimePeriodEndBeforeTimePeriodStart && (DateUtils.timeAfterStartORBeforeEnd(call_time_start, period_time_start, period_time_end) && DateUtils.timeAfterStartORBeforeEnd(call_time_end, period_time_start, period_time_end)))){
				                	total_duration += durationBilling;
				                } else if ((!isTimePeriodEndBeforeTimePeriodStart && DateUtils.timeBetweenInterval(call_time_start, period_time_start, period_time_end, true)) || 
					                (isTimePeriodEndBeforeTimePeriodStart && DateUtils.timeAfterStartORBeforeEnd(call_time_start, period_time_start, period_time_end) && call_time_end.compareTo(period_time_end) > 0) ) {
					                diference = Seconds.secondsBetween(call_time_start,period_time_end).getSeconds();
					                total_duration += diference;
				                } else if ((!isTimePeriodEndBeforeTimePeriodStart && DateUtils.timeBetweenInterval(call_time_end, period_time_start, period_time_end, true)) || 
				                    (isTimePeriodEndBeforeTimePeriodStart && DateUtils.timeAfterStartORBeforeEnd(call_time_end, period_time_start, period_time_end))){
				                    diference = Seconds.secondsBetween(period_time_start, call_time_end).getSeconds();
				                    total_duration += diference;
				                }
				            } else if ((period.getDaily() == 1 && isCallStartBetweenWeekDays() && (isCallEndOnSaturday() || isCallEndOnFestive())) || 
				            	       (period.getSaturdays() == 1 && isCallStartOnSaturday() && (isCallEndOnSunday() || isCallEndOnFestive())) ||
						               (period.getSundays() == 1 && isCallStartOnSunday() && (isCallEndBetweenWeekDays() || isCallEndOnFestive())) || 
						               (period.getFestives() == 1 && isCallStartOnFestive() && (isCallEndBetweenWeekDays() || isCallEndOnSaturday() || isCallEndOnSunday()))) {
						    	// The call crosses from a day type the period covers into one it
						    	// does not, for example from a weekday into a Saturday, so only
						    	// the part from call start to period end counts.
						    	diference =	Seconds.secondsBetween(call_time_start,period_time_end).getSeconds();
						    	total_duration += diference;
						    } else if((period.getDaily() == 1 && !isCallStartBetweenWeekDays() && isCallEndBetweenWeekDays()) ||
						    		  (period.getSaturdays() == 1 && !isCallStartOnSaturday() && isCallEndOnSaturday()) ||
						    		  (period.getSundays() == 1 && !isCallStartOnSunday() && isCallEndOnSunday()) ||
						    		  (period.getFestives() == 1 && !isCallStartOnFestive() && isCallEndOnFestive())) {
			            	// The call enters a covered day type from an uncovered one, so only
			            	// the part from period start to call end counts.
			            	diference = Seconds.secondsBetween(period_time_start, call_time_end).getSeconds();
			            	total_duration += diference;
						    }
						}
					}
				} 

			}
			
			return total_duration;
		} else {
			return total_duration;
		}
			
	}

	/**
	 * True when the call starts and ends on the same covered day type, or when the period is
	 * flagged for all four day types.
	 */
	private boolean isCallMadeSameDayThanPeriod(Period period) {
		boolean result = false;
		if ((period.getDaily() == 1 && isCallStartBetweenWeekDays() && isCallEndBetweenWeekDays()) || 
	       (period.getFestives() == 1 && isCallStartOnFestive() && isCallEndOnFestive()) ||
	       (period.getSundays() == 1 && isCallStartOnSunday() && isCallEndOnSunday()) ||
	       (period.getSaturdays() == 1 && isCallStartOnSaturday() && isCallEndOnSaturday())||
	       (period.getDaily() == 1 && period.getSaturdays() == 1 && period.getSundays() == 1 && period.getFestives() == 1)) {
			result = true;
		}
		return result;
	}

	/**
	 * Keeps limits of type aTipo, plus type-7 limits when aTipo is 1, but only those whose periods
	 * contain part of this call. The filter depends on this call's times, so datetime and
	 * datetimeEnd must be set before it runs.
	 */
	public ArrayList<Limit> getCallLimitsByPlanAndType(Plan oPlan, List<Limit> oLimites, int aTipo) {
		ArrayList<Limit> oLimitesFiltrados = new ArrayList<Limit>();
		Limit oLimiteAux = null;
		int iTotalLimites = oLimites.size();
		for (int iNumLimite = 0; iNumLimite <= iTotalLimites - 1; iNumLimite++) {
			oLimiteAux = oLimites.get(iNumLimite);
			if(oLimiteAux.getType() == aTipo ||
			   oLimiteAux.getType() == 7 && aTipo == 1) {
		        if (getTotalDurationWithinPeriods(oLimiteAux.getPeriods()) > 0){
			        oLimitesFiltrados.add(oLimiteAux);
		        }
			}
		}
		return oLimitesFiltrados;
	}

    /**
     * Start of the billing period that contains the call: the billing day at 00:00 in the call's
     * month, or in the previous month if the call falls before that day. A billing day beyond the
     * month's length uses the last day. Example with day 15: a call on 10 March gives 15 February
     * 00:00, and one on 20 March gives 15 March 00:00.
     */
    public long damePeriodoFactDesde(Plan oPlan){
		int lDiaFacturacion = RelationLinePlan.getCurrent().getBillingDay();
		MutableDateTime fact_date_from = new MutableDateTime(datetime);
		if(fact_date_from.getDayOfMonth() < lDiaFacturacion) {
				fact_date_from.addMonths(-1);
		}
		if (lDiaFacturacion > fact_date_from.dayOfMonth().getMaximumValue()) { // el dia de facturacion no existe en este mes: se usa el ultimo dia del mes
			fact_date_from.setDayOfMonth(fact_date_from.dayOfMonth().getMaximumValue());
		}else{
			fact_date_from.setDayOfMonth(lDiaFacturacion);
		}
		// Mode 1 is ROUND_FLOOR, so rounding on the day field takes the instant to the start of
		// that day.
		fact_date_from.setRounding(fact_date_from.getChronology().dayOfMonth(), 1);

		return fact_date_from.getMillis();
	}

    /**
     * Last millisecond of the billing period that contains the call, which is the day before the
     * next billing day. Example with day 15: 10 March gives 14 March 23:59:59.999, and 20 March
     * gives 14 April 23:59:59.999.
     */
    public long damePeriodoFactHasta(Plan oPlan){
    	int lDiaFacturacion = RelationLinePlan.getCurrent().getBillingDay();
		MutableDateTime fact_date_to = new MutableDateTime(datetime);
	
		if(fact_date_to.getDayOfMonth() >= lDiaFacturacion) {
			fact_date_to.addMonths(1);
		}
		if (lDiaFacturacion > fact_date_to.dayOfMonth().getMaximumValue()) { // el dia de facturacion no existe en este mes: se usa el ultimo dia del mes
			fact_date_to.setDayOfMonth(fact_date_to.dayOfMonth().getMaximumValue());
		}else{
			fact_date_to.setDayOfMonth(lDiaFacturacion);
		}
	
		// Sets the time to 00:00 on the billing day, then steps back one millisecond into the
		// previous day.
		fact_date_to.setTime(LocalTime.MIDNIGHT.getMillisOfDay());
		fact_date_to.addMillis(-1);
	
		return fact_date_to.getMillis();
	}
    
	/**
	 * Earlier calls (smaller id) that match carrier lCodOpDestino, do not match
	 * lCodOpDestinoAExcluir when that is non-zero, and start inside one of the periods by day type
	 * and time, bounds included. oPeriodos must not be null.
	 */
	public static ArrayList<Call> dameLlamadasDentroDePeriodosAnteriorALlamada(List<Call> oLlamadas, List<Period> oPeriodos, Call oLlamadaAct, int lCodOpDestino, int lCodOpDestinoAExcluir)
    {
    	ArrayList<Call> oResultado	=	new ArrayList<Call>(); 
    	Call oLlamada;
    	Period oPeriodo;
    	int arrLength	=	oLlamadas.size();
    	
    	List<Period> oPeriodosAux = oPeriodos;
    	int arrPerLength	=	oPeriodosAux.size();
    	
    	for(int i = 0; i< arrLength; i++){
    		boolean bolOpDesExOk = true;
    		oLlamada	= oLlamadas.get(i);
    		if(oLlamada.id < oLlamadaAct.id && Utils.checkCarrierTo(oLlamada.getPhone(), oLlamada.getCountryCode(),lCodOpDestino)){	
				if (lCodOpDestinoAExcluir != 0){
					if(Utils.checkCarrierTo(oLlamada.getPhone(), oLlamada.getCountryCode(),lCodOpDestinoAExcluir)){
						bolOpDesExOk = false;
					} else	{
						bolOpDesExOk	=	true;
					}
				}
    			if(bolOpDesExOk){
    				for(int j = 0; j< arrPerLength; j++){
    					oPeriodo	=	oPeriodosAux.get(j);
    					if(oPeriodo.getDaily() == 1 && oLlamada.isCallStartBetweenWeekDays() ||
    							oPeriodo.getFestives() == 1 && oLlamada.isCallStartOnFestive() ||
    									oPeriodo.getSundays() == 1 && oLlamada.isCallStartOnSunday() ||
    											oPeriodo.getSaturdays() == 1 && oLlamada.isCallStartOnSaturday()){
    						DateUtils.MsToDateTime(oLlamada.getDatetime());
        					if(oLlamada.getTimeStartObject().compareTo(oPeriodo.getTimeStartCalendar()) >= 0 && oLlamada.getTimeStartObject().compareTo(oPeriodo.getTimeEndCalendar()) <= 0){
    							oResultado.add(oLlamada);
    						}
    					}
    				}	
    			}
    		}
    	}
    	
    	return oResultado;
    }

	/**
	 * Uses the same earlier-call and carrier filters, but sums the seconds each call spends inside
	 * the periods, taken from getTotalDurationWithinPeriods.
	 */
	public static long dameDuracionDentroDePeriodosAnteriorALlamada(List<Call> oLlamadas, List<Period> oPeriodos, Call oLlamadaAct, int lCodOpDestino, int lCodOpDestinoAExcluir)
    {
    	long lTiempo	=	0;
    	int arrLength	=	oLlamadas.size();
    	
    	for(int i = 0; i < arrLength ; i++){
    		boolean bolOpDesExOk = true;
    		Call oLlamada	= oLlamadas.get(i);
    		if(oLlamada.id < oLlamadaAct.id && Utils.checkCarrierTo(oLlamadas.get(i).getPhone(), oLlamadas.get(i).getCountryCode(),lCodOpDestino)){			
    			
				if (lCodOpDestinoAExcluir != 0){
					if(Utils.checkCarrierTo(oLlamadas.get(i).getPhone(), oLlamadas.get(i).getCountryCode(),lCodOpDestinoAExcluir)){
						bolOpDesExOk = false;
					} else	{
						bolOpDesExOk	=	true;
					}
				}
				if(bolOpDesExOk == true){
					lTiempo	+=	oLlamada.getTotalDurationWithinPeriods(oPeriodos);			
				}
    		}
    	}
    	return lTiempo;
    }
	
	/**
	 * Lazy getters: each computes its cached flag on first use and returns the cached value
	 * afterwards.
	 */
	public boolean isCallStartBetweenWeekDays() {
		if(isCallStartBetweenWeekDays==null) startedBetweenWeekDays();
		return isCallStartBetweenWeekDays;
	}

	public boolean isCallEndBetweenWeekDays() {
		if(isCallEndBetweenWeekDays==null) endedBetweenWeekDays();
		return isCallEndBetweenWeekDays;
	}
	
	public boolean isCallStartOnSaturday() {
		if(isCallStartOnSaturday==null) startedOnSaturday();
		return isCallStartOnSaturday;
	}

	public boolean isCallEndOnSaturday() {
		if(isCallEndOnSaturday==null) endedOnSaturday();
		return isCallEndOnSaturday;
	}
	
	public boolean isCallStartOnSunday() {
		if(isCallStartOnSunday==null) startedOnSunday();
		return isCallStartOnSunday;
	}

	public boolean isCallEndOnSunday() {
		if(isCallEndOnSunday==null) endedOnSunday();
		return isCallEndOnSunday;
	}
	
	public boolean isCallStartOnFestive() {
		if(isCallStartOnFestive==null) startedOnFestive();
		return isCallStartOnFestive;
	}

	public boolean isCallEndOnFestive() {
		if(isCallEndOnFestive==null) endedOnFestive();
		return isCallEndOnFestive;
	}
	
	
	/**
	 * Joda's ISO days number Saturday 6 and Sunday 7, so weekdays are 1–5; holidays are not
	 * excluded here.
	 */
	private void startedBetweenWeekDays(){
		isCallStartBetweenWeekDays = false;
		if(getDateTimeStartObject()!=null)
			if(getDateTimeStartObject().getDayOfWeek() != 6 && getDateTimeStartObject().getDayOfWeek() != 7)isCallStartBetweenWeekDays = true;	
	}

	private void endedBetweenWeekDays(){
		isCallEndBetweenWeekDays = false;
		if(getDateTimeEndObject()!=null)
			if(getDateTimeEndObject().getDayOfWeek() != 6 && getDateTimeEndObject().getDayOfWeek() != 7)isCallEndBetweenWeekDays = true;
	}
	
	private void startedOnSaturday(){
		isCallStartOnSaturday = false;
		if(getDateTimeStartObject()!=null)
			if(getDateTimeStartObject().getDayOfWeek() == 6)isCallStartOnSaturday = true;	
	}

	private void endedOnSaturday(){
		isCallEndOnSaturday = false;
		if(getDateTimeEndObject()!=null)
			if(getDateTimeEndObject().getDayOfWeek() == 6)isCallEndOnSaturday = true;
	}
	
	private void startedOnSunday(){
		isCallStartOnSunday = false;
		if(getDateTimeStartObject()!=null)
			if(getDateTimeStartObject().getDayOfWeek() == 7)isCallStartOnSunday = true;	
	}

	private void endedOnSunday(){
		isCallEndOnSunday = false;
		if(getDateTimeEndObject()!=null)
			if(getDateTimeEndObject().getDayOfWeek() == 7)isCallEndOnSunday = true;
	}
	
	/**
	 * The holiday test takes the start date as a yyyy-MM-dd string.
	 */
	private void startedOnFestive(){
		isCallStartOnFestive = Festive.isFestive(getDateStartWithoutTime());
	}

	private void endedOnFestive(){
		isCallEndOnFestive = Festive.isFestive(getDateEndWithoutTime());
	}

	/**
	 * Builds new Joda objects in the default time zone on every call; nothing is cached.
	 */
	public DateTime getDateTimeStartObject() {
		return new DateTime(datetime);
	}
	
	public DateTime getDateTimeEndObject() {
		return new DateTime(datetimeEnd);
	}

	public LocalTime getTimeStartObject() {
		return new DateTime(datetime).toLocalTime();
	}

	public LocalTime getTimeEndObject() {
		return new DateTime(datetimeEnd).toLocalTime();
	}
	
	/**
	 * Loads every row just to count it.
	 */
	public static long getTotalCountCallInDB(){
		return getDao().queryForAll().size();
	}


	/**
	 * Formats the start and keeps the yyyy-MM-dd part before the space.
	 */
	public String getDateStartWithoutTime(){ 
		String sFechaSinHora = "";		// Y - m - d
		String[] sFechaSeparadaHora = DateUtils.MsToDateFormat(this.datetime,"yyyy-MM-dd HH:mm:ss").split(" ");
		
		int arrLength	=	sFechaSeparadaHora.length;
		if(arrLength>0)sFechaSinHora = sFechaSeparadaHora[0];
		
		return sFechaSinHora;
	}
	
	/**
	 * The HH:mm:ss part of the formatted start, or an empty string if there is none.
	 */
	public String getTime(){ 
		String sHora		= "";		// HH:mm:ss
		String[] sFechaSeparadaHora = DateUtils.MsToDateFormat(this.datetime,"yyyy-MM-dd HH:mm:ss").split(" ");

		int arrLength	=	sFechaSeparadaHora.length;
		if(arrLength>1)sHora = sFechaSeparadaHora[1];
		
		return sHora;
	}
	
	private String getDateEndWithoutTime(){ 
		String sFechaSinHora = "";		// Y - m - d
		String[] sFechaSeparadaHora = DateUtils.MsToDateFormat(this.datetimeEnd,"yyyy-MM-dd HH:mm:ss").split(" ");
		
		int arrLength	=	sFechaSeparadaHora.length;
		if(arrLength>0)sFechaSinHora = sFechaSeparadaHora[0];
		
		return sFechaSinHora;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	/**
	 * Parses phone with the SIM's region as the default, stores the country calling code as a
	 * string, and rewrites phone in national format without spaces. A number with its own + prefix
	 * keeps that country whatever the region. On a parse failure countryCode becomes empty and
	 * phone is left unchanged.
	 */
	public void separateCountryCodeFromPhone(){
		String countryRegion = SIMInfo.getInstance(AppWePlan.getInstance()).getRegionCode1();

		try {
			Phonenumber.PhoneNumber phoneUtil = AppWePlan.getPhoneUtil().parse(phone,countryRegion);
			countryCode = String.valueOf(phoneUtil.getCountryCode());
			
			phone = AppWePlan.getPhoneUtil().format(phoneUtil, PhoneNumberUtil.PhoneNumberFormat.NATIONAL).replace(" ", "");
			
	    } catch (NumberParseException e){
	        Timber.e("NumberParseException: The string supplied (%s) did not seem to be a phone number", phone);
	        countryCode = "";
	    }
	}
	
	/**
	 * All calls of one type. With international false, only calls with the current country code or
	 * with no code are returned. Any error returns an empty list.
	 */
	public static List<Call> getCallsByTypeAndInternationals(final int type, final boolean international){
		List<Call> list = Collections.emptyList();
		try {
			RuntimeExceptionDao<Call, Integer> dao = Call.getDao();
			Where<Call,Integer> where = dao.queryBuilder().where();
			where.eq(FIELD_TYPE, type);
			if(!international){
				String countryCode = String.valueOf(Country.getCurrent().getCountryCode());
				if(countryCode != null){
					where.and(where, where.eq(FIELD_COUNTRY_CODE, countryCode).or().isNull(FIELD_COUNTRY_CODE));
				}
			}
			list = where.query();
		} catch (Exception e) {
			Timber.e(e, "Error on SQL getCallsByTypeAndInternationals");
		}
		
		return list;
	}
	
	/**
	 * Counts calls in the interval, both ends included, for each listed type. Only OUTGOING_TYPE
	 * and MISSED_OUTGOING_TYPE are counted, other codes add nothing, and a type listed twice is
	 * counted twice. A null type array gives 0.
	 */
	public static long countOf(final int[] type, Interval dateInterval){
		long totalCalls = 0;
		if (type != null) {
			for (int i = 0; i < type.length; i++) {
				switch (type[i]) {
				case OUTGOING_TYPE:
					try {
						totalCalls += getDao().queryBuilder().where().eq(FIELD_TYPE,OUTGOING_TYPE).and()
								.between(FIELD_DATETIME, dateInterval.getStartMillis(), dateInterval.getEndMillis()).countOf();
					} catch (SQLException e) {
						Timber.e(e, "Error on SQL 1 countOf");
					}
					break;
				case MISSED_OUTGOING_TYPE:
					try {
						totalCalls += getDao().queryBuilder().where().eq(FIELD_TYPE, MISSED_OUTGOING_TYPE).and()
								.between(FIELD_DATETIME, dateInterval.getStartMillis(), dateInterval.getEndMillis()).countOf();
					} catch (SQLException e) {
						Timber.e(e, "Error on SQL 2 countOf");
					}
					break;
				}
			}
		}
		return totalCalls;
	}
	
	/**
	 * Counts distinct phone values. With an interval, the conditions group as (outgoing OR missed
	 * outgoing) AND within the interval, because ORMLite joins each or() and and() with the clause
	 * before it; without one, only outgoing calls count. Carrier id -1 adds no filter, -4 excludes
	 * that carrier id, and any other id requires it.
	 */
	public static long countDiferentDestinationsOut(Interval dateInterval, Limit limit){
		long result = 0;
		
		try	{
			QueryBuilder<Call, Integer> oQueryBuilder = getDao().queryBuilder();
			oQueryBuilder.distinct().selectColumns(FIELD_PHONE);
			Where<Call, ?> oWhere = oQueryBuilder.where();
			if(dateInterval!=null)
					oWhere.eq(FIELD_TYPE,OUTGOING_TYPE).or().eq(FIELD_TYPE,MISSED_OUTGOING_TYPE).and()
					.between(FIELD_DATETIME,dateInterval.getStartMillis(), dateInterval.getEndMillis());
			else oWhere.eq(FIELD_TYPE, OUTGOING_TYPE);
			
			if (limit!=null){
				Carrier carrierTo = limit.getCarrierTo();
				switch (carrierTo.getId()) {
				case -1:	
					break;
				case -4:
					oWhere.and().not().eq(FIELD_CARRIER_TO, carrierTo.getId());
					break;
				default:
					oWhere.and().eq(FIELD_CARRIER_TO, carrierTo.getId());
					break;
				}
			}
			List<Call> results = oQueryBuilder.query();
			result = results.size();
			
		} catch (SQLException e){
			Timber.e(e, "Error on SQL countDiferentDestinationsOut");
		}
		
		return result;
	}
	
	/**
	 * Builds type = a OR type = b and so on for the listed codes; an SQL error returns null.
	 */
	public static List<Call> getListCallByType(int[] type) {
		List<Call> listCall = null;
		RuntimeExceptionDao<Call, Integer> callDao	=	Call.getDao();
		QueryBuilder<Call, Integer> queryBuilder	=	callDao.queryBuilder();
		Where<Call, ?> where = queryBuilder.where();
		
		for (int i = 0; i < type.length; i++) {
			try {
				switch (type[i]) {
				case Call.OUTGOING_TYPE:
					where.eq(FIELD_TYPE,Call.OUTGOING_TYPE);
					break;
				case Call.MISSED_OUTGOING_TYPE:
					where.eq(FIELD_TYPE,Call.MISSED_OUTGOING_TYPE);
					break;
				}
			} catch (Exception e) {
				Timber.e(e, "Error on getListCallByType");
			}
			if (i < type.length-1) {
				where.or();
			}
		}

		try {
			listCall = where.query();
		} catch (SQLException e) {
			Timber.e(e, "Error on SQL getListCallByType");
		}
		
		return listCall;
	}

	@Override
	public boolean isSection() {
		return false;
	}


	/**
	 * Saves each non-null call with createOrUpdate inside one batch task.
	 */
	public static void saveBatch(final List<Call> callsToInsert) {
		RuntimeExceptionDao<Call, Integer> dao	=	Call.getDao();
		dao.callBatchTasks(new Callable<Void>() {  
	        public Void call() throws Exception {  
	    	    for(Call call:callsToInsert) {
	    	    	if (call != null) 
	    	    		call.save();
	    	    }
				return null;  
	        }  
	    }); 
	}
	

	/**
	 * createOrUpdate inserts when the id is 0, which assigns a generated id, and otherwise updates
	 * or inserts the row with that id.
	 */
	public void save(){
		Call.getDao().createOrUpdate(this);
	}

	/**
	 * Before saving, a call takes the id of any stored row whose start falls in the same second,
	 * so importing it again overwrites that row instead of adding another.
	 */
	public static void saveBatchDependingOnDate(final List<Call> callsToInsert) {
		RuntimeExceptionDao<Call, Integer> dao	=	Call.getDao();
		dao.callBatchTasks(new Callable<Void>() {  
	        public Void call() throws Exception {  
	    	    for(Call call:callsToInsert){
	    	    	if (call != null){
	    	    		Call callWithSameDate = Call.getByDateTimeInSeconds(call.getDatetime());
	    	    		if(callWithSameDate!=null)
	    	    			call.setId(callWithSameDate.getId());
	    	    		call.save();
	    	    	}
	    	    }
				return null;  
	        }  
	    }); 
	}


	/**
	 * Integer division truncates stored times to whole seconds, so a row at 1234567 ms matches
	 * 1234000. dateTime is truncated the same way. Returns null when nothing
	 * matches.
	 */
	public static Call getByDateTimeInSeconds(long dateTime) {
		Call callResult = null;
		String strQuery = "SELECT * FROM call WHERE (datetime/1000)*1000 = "+(dateTime/1000)*1000;
		
		GenericRawResults<Call> rawResults = getDao().queryRaw(strQuery,getDao().getRawRowMapper());
		try {
			callResult = rawResults.getFirstResult();
		} catch (SQLException e) {
			Timber.e(e, "Error on SQL getByDateTimeInSeconds");
		}
		
		return callResult;
	}

	public RelationLinePlan getRelationLinePlan() {
		return relationLinePlan;
	}

	public void setRelationLinePlan(RelationLinePlan relationLinePlan) {
		this.relationLinePlan = relationLinePlan;
	}

	/**
	 * Works like getOutgoingCalls, but the type is a parameter (-1 disables it), and
	 * withoutInternational true, not false, restricts results to the current country code or null.
	 * An SQL error returns null.
	 */
	public static List<Call> loadCallsWithDateAndType(long dateFrom, long dateTo, int typeCall, int countLimits,
													  boolean orderAscending, boolean withoutInternational){
		List<Call> list = null;
		RuntimeExceptionDao<Call, Integer> oLlamadaDao = getDao();
		
		try {
			QueryBuilder<Call, Integer> oQueryBuilder = oLlamadaDao.queryBuilder();

			Where<Call, Integer> oWhere = oQueryBuilder.where();
			if(orderAscending) {
				oQueryBuilder.orderBy("_id", true);
			} else {
				oQueryBuilder.orderBy("_id", false);
			}

			if(dateTo > 0){
				oWhere.between(FIELD_DATETIME,dateFrom, dateTo);
			} else {
				oWhere.ge(FIELD_DATETIME, dateFrom);
			}
			if(typeCall > -1){
				String.valueOf(Country.getCurrent().getCountryCode());
				
				oWhere.and();
				oWhere.eq(FIELD_TYPE, typeCall);
			}

			if (countLimits > -1) {
				oWhere.and();
				oWhere.eq(FIELD_COUNTS_LIMIT, countLimits);
			}

			if (withoutInternational){
				String countryCode = String.valueOf(Country.getCurrent().getCountryCode());

				if (countryCode != null) {
					oWhere.and(oWhere,oWhere.eq(FIELD_COUNTRY_CODE, countryCode).or().isNull(FIELD_COUNTRY_CODE));
				}
			}

			list = oWhere.query();
		} catch (SQLException e) {
			Timber.e(e, "Error on SQL loadCallsWithDateAndType");
		}
		
		return list;
	}

	/**
	 * Looks up the favorite for this phone and plan on every call and updates the cached pair.
	 */
	public boolean isCallFavorite(long id_plan) {
		favoriteCall = Favorite.getByPhoneAndPlan(this.getPhone(), id_plan);
		if(favoriteCall!=null){
			this.isFavoriteCall = true;
		}else{
			this.isFavoriteCall = false;
		}
		return this.isFavoriteCall;
	}
	
	/**
	 * Cached lookup: an exact search first, then the prefix list with the country code. A number
	 * once found is kept, so later calls skip the search.
	 */
	public boolean getCallIsEspecial(List<SpecialNumber> oPrefijos) {
		
		if(specialNumber==null){
			
			specialNumber = SpecialNumber.searchSpecialNumber(this.getPhone(), 0);
			if(specialNumber==null)
				specialNumber = SpecialNumber.findPhone(oPrefijos, this.getPhone(), 1, this.countryCode);

			if(specialNumber!=null){
				this.isSpecialCall = true;
			}else{
				this.isSpecialCall = false;
			}
		}
		return this.isSpecialCall;
	}

	public SpecialNumber getSpecialNumber() {
		return specialNumber;
	}

	public void setSpecialNumber(SpecialNumber specialNumber) {
		this.specialNumber = specialNumber;
	}

	/**
	 * Any exception discards the whole result and returns null. An element that fails to parse
	 * comes back as null from parseFromJSONObject and is added to the list as null.
	 */
	public static List<Call> parseFromJSONArray(JSONArray JSONitems) throws JSONException {

		List<Call> calls = new ArrayList<Call>();
		try {
			int itemsLength = JSONitems.length();
			for (int i = 0; i < itemsLength; i++) {
				calls.add(Call.parseFromJSONObject(JSONitems.getJSONObject(i)));
			}
		} catch (Exception e) {
			calls = null;
			Timber.e(e, "Error on parseFromJSONArray");
		}

		return calls;
	}

	/**
	 * Returns calls from the interval start. An end of 0 or less means no upper bound, a type of 0
	 * or less means any type, and a limit adds its carrier as a condition. Errors give an empty
	 * list.
	 */
	public static List<Call> getCallsFromDate(Interval dateInterval, int type, Limit limit) {
		List<Call> list = Collections.emptyList();
		RuntimeExceptionDao<Call, Integer> dao = Call.getDao();
		try {
			Where<Call, ?> where = dao.queryBuilder().where();
			where.ge("datetime", dateInterval.getStartMillis());
			if(dateInterval.getEndMillis()>0){
				where.and();
				where.le("datetime",dateInterval.getEndMillis());
			}
			if(type>0){
				where.and();
				where.eq("type",type);
			}
			if(limit!=null){
				where.and();
				where.eq(FIELD_CARRIER_TO,limit.getCarrierTo());
			}
			
			try {
				where.prepare();
				list = where.query();
			} catch (SQLException e) {
				Timber.e(e, "Error on SQL getCallsFromDate");
			}
		
		} catch (Exception e) {
			
		}

		return list;
	}

	/**
	 * Builds a call from server JSON using the Json keys plus some literal keys. The end is
	 * derived: a start of S ms and a real duration of 90 s give S + 90000. Plan, carrier and
	 * relation are set only when found. The call is marked outgoing and already sent, and
	 * identifyContact fills the name. A missing key or any other failure returns null.
	 */
	public static Call parseFromJSONObject(JSONObject JSONobject) {
		Call call = new Call();

		try {
			call.durationBilling = JSONobject.getLong(Call.Json.DURATION_BILLING);
			call.durationReal = JSONobject.getLong(Call.Json.DURATION_REAL);
			call.datetime = JSONobject.getLong(Call.Json.DATE);
			call.datetimeEnd = call.datetime + (call.durationReal * 1000L);
			call.price = JSONobject.getLong(Call.Json.PRICE);

			int idPlan = JSONobject.getInt("t");
			Plan plan = Plan.getById(idPlan);
			if (plan != null) {
				call.plan = plan;
			}

			call.countsMinimumConsumption = JSONobject.getInt(Call.Json.COUNTS_MINIMUM_CONSUMPTION);
			call.countsLimit = JSONobject.getInt(Call.Json.COUNTS_LIMIT);
			call.phone = Utils.baseDecode(JSONobject.getString("d"));
			call.countryCode = JSONobject.getString("cc");

			int idCarrierTo = JSONobject.getInt("ict");
			Carrier carrierTo = Carrier.getById(idCarrierTo);
			if (carrierTo != null) {
				call.carrierTo = carrierTo;
			}
			
			RelationLinePlan relation = RelationLinePlan.getMostRecentRelationByPlan(plan);
			if (relation != null) {
				call.relationLinePlan = relation;
			}
			call.type = Call.OUTGOING_TYPE;
			call.status = STATUS_SENT;
			call.identifyContact();

		} catch (Exception e) {
			call = null;
			Timber.e(e, "Error on parseFromJSONObject");
		}

		return call;
	}
	
	/**
	 * Fluent builder. id has no setter, so built calls have id 0 and save() inserts them, and
	 * status defaults to 0, which is STATUS_NOT_SENT.
	 */
	public static class Builder {

		private int id;
		private String phone;
		private String contactName;
		private RelationLinePlan relationLinePlan; 
		private Carrier carrierTo;
		private long durationReal;
		private long durationBilling;
		private long datetime;
		private long datetimeEnd;
		private double price;
		private int countsMinimumConsumption;
		private int countsLimit;
		private int type;
		private Plan plan;
		private int status;
		private String countryCode;

		public Builder datetime(long datetime) {
			this.datetime = datetime;
			return this;
		}
		
		public Builder countryCode(String countryCode) {
			this.countryCode = countryCode;
			return this;
		}

		public Builder datetimeEnd(long datetimeEnd) {
			this.datetimeEnd = datetimeEnd;
			return this;
		}

		public Builder price(double price) {
			this.price = price;
			return this;
		}

		public Builder countsMinimumConsumption(int countsMinimumConsumption) {
			this.countsMinimumConsumption = countsMinimumConsumption;
			return this;
		}

		public Builder relationLinePlan(RelationLinePlan relationLinePlan) {
			this.relationLinePlan = relationLinePlan;
			return this;
		}

		public Builder carrierTo(Carrier carrierTo) {
			this.carrierTo = carrierTo;
			return this;
		}

		public Builder durationReal(long durationReal) {
			this.durationReal = durationReal;
			return this;
		}

		public Builder durationBilling(long durationBilling) {
			this.durationBilling = durationBilling;
			return this;
		}

		public Builder countsLimit(int countsLimit) {
			this.countsLimit = countsLimit;
			return this;
		}

		public Builder phone(String phone) {
			this.phone = phone;
			return this;
		}

		public Builder contactName(String contactName) {
			this.contactName = contactName;
			return this;
		}

		public Builder type(int type) {
			this.type = type;
			return this;
		}

		public Builder status(int status) {
			this.status = status;
			return this;
		}

		public Builder plan(Plan plan) {
			this.plan = plan;
			return this;
		}
		
		public Call build() {
			return new Call(this);
		}
	}

	/**
	 * Short JSON keys read by parseFromJSONObject.
	 */
	public static class Json {
		public static final String DURATION_BILLING = "db";
		public static final String DURATION_REAL = "dr";
		public static final String DATE = "da";
		public static final String PRICE = "pr";
		public static final String PLAN = "p";
		public static final String COUNTS_MINIMUM_CONSUMPTION = "cmc";
		public static final String COUNTS_LIMIT = "cl";
		public static final String CARRIER_TO = "ct";
	}

	/**
	 * No-argument constructor, needed by ORMLite to create the objects for rows it reads from the
	 * database.
	 */
	public Call(){}

	private Call(Builder builder) {
		id = builder.id;
		phone = builder.phone;
		contactName = builder.contactName;
		relationLinePlan = builder.relationLinePlan; 
		carrierTo = builder.carrierTo;
		durationReal = builder.durationReal;
		durationBilling = builder.durationBilling;
		datetime = builder.datetime;
		datetimeEnd = builder.datetimeEnd;
		price = builder.price;
		countsMinimumConsumption = builder.countsMinimumConsumption;
		countsLimit = builder.countsLimit;
		type = builder.type;
		plan = builder.plan;
		status = builder.status;
		countryCode = builder.countryCode;
	}

	/**
	 * Imports up to the three most recent call-log entries. An entry is skipped if its number is
	 * -1 or a call with the same start millisecond and type is already stored. Otherwise it is
	 * normalized, billed when a current plan exists and it is outgoing, and saved directly in
	 * every other case. After billing, active alerts of type 15 with status 1 trigger a widget
	 * refresh and a toast, and call alerts are checked.
	 */
	public static void saveLastCall(Context context) {

		Cursor sqlCursor = null;

		int iRepeats = 0;
		boolean controlSave = false;

		String[] projection = new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.TYPE };

		// controlSave becomes true at the end of the first pass that does not return, so only one
		// pass runs; an exception inside that pass is logged and still ends the loop.
		for (iRepeats = 0; iRepeats < 5 && !controlSave; iRepeats++) {
			try {
				
				try {

					synchronized (context) {
						// Blocks this thread for up to 3000 ms before reading the log, or less if
						// another thread notifies on the same context; wait requires holding the
						// context's monitor.
						context.wait(3000);
					}

				} catch (InterruptedException e) {
					Timber.e(e, "Error on saveLastCall");
				}

				int contactoColumn, numberColumn, dateColumn, typeColumn, durationColumn;
				// The newest three rows, limited through LIMIT in the sort order.
				sqlCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, "date DESC LIMIT 3");

				// Returning from inside try still runs finally, which closes the cursor.
				if (sqlCursor == null) {
					return;
				}

				numberColumn = sqlCursor.getColumnIndex(CallLog.Calls.NUMBER);
				durationColumn = sqlCursor.getColumnIndex(CallLog.Calls.DURATION);
				contactoColumn = sqlCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
				dateColumn = sqlCursor.getColumnIndex(CallLog.Calls.DATE);
				typeColumn = sqlCursor.getColumnIndex(CallLog.Calls.TYPE);

				int arrLength = sqlCursor.getCount();
				
				if (arrLength <= 0 || !sqlCursor.moveToFirst()) {
					return;
				}

				Calendar oFechaLlamada = Calendar.getInstance();
				String contactName;
				String callType;
				long duration;
				long datetime;
				long datetimeEnd;
				String phone;
				int code;
				boolean bExisteLlamadaEnEseMomento = false;
				Phonenumber.PhoneNumber phoneAux = null;
				
				Country presentCountry = Country.getCurrent();
				
				String mPhoneRegion = "";
				if(presentCountry!=null)mPhoneRegion = presentCountry.getIso();

				do {
					oFechaLlamada.setTimeInMillis(sqlCursor.getLong(dateColumn));
					phone = sqlCursor.getString(numberColumn);
					duration = sqlCursor.getLong(durationColumn);
					// continue inside a do-while jumps to moveToNext, so this entry is skipped.
					if(phone.equals("-1")) continue;
					
					datetime = oFechaLlamada.getTimeInMillis();
					datetimeEnd = oFechaLlamada.getTimeInMillis() + (duration * 1000L);
					
					switch (sqlCursor.getInt(typeColumn)) {
					case CallLog.Calls.INCOMING_TYPE:
						code = Call.INCOMING_TYPE;
						callType = "INCOMING_TYPE";
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						code = Call.OUTGOING_TYPE;
						callType = "OUTGOING_TYPE";
						break;
					case CallLog.Calls.MISSED_TYPE:
						callType = "MISSED_TYPE";
						code = Call.MISSED_INCOMING_TYPE;
						break;
					default:
						code = -1;
						callType = "";
						break;
					}

					duration = sqlCursor.getLong(durationColumn);
					contactName = sqlCursor.getString(contactoColumn);

					// A zero-second outgoing call is stored as missed outgoing.
					if (duration == 0 && callType == "OUTGOING_TYPE"){
						code = Call.MISSED_OUTGOING_TYPE;
					}
					
					// Keeps an entry already stored by an earlier run from being imported again.
					bExisteLlamadaEnEseMomento = existCallInThisExactMoment(datetime, code);

					if (bExisteLlamadaEnEseMomento) continue;

					contactName	=	getIdentifyContact(phone);
					phoneAux = null;
					
					try{
					// Numbers valid for the current country's region are rewritten to E.164, and
					// others keep the log's text; separateCountryCodeFromPhone rewrites phone
					// again later.
					phoneAux = AppWePlan.getPhoneUtil().parse(phone, mPhoneRegion);
					if(AppWePlan.getPhoneUtil().isValidNumberForRegion(phoneAux, mPhoneRegion))
						phone = AppWePlan.getPhoneUtil().format(phoneAux, PhoneNumberUtil.PhoneNumberFormat.E164);
					} catch(Exception e){
						Timber.e(e, "Error on phone parser in saveLastCall");
					}
					
					Call call = new Call.Builder().datetime(datetime).datetimeEnd(datetimeEnd).contactName(contactName)
							.durationReal(duration).durationBilling(duration).phone(phone).type(code).build();

					call.identifyType();
					call.identifyContact();
					call.separateCountryCodeFromPhone();

					Plan userPlan = WeplanAccount.getCurrentPlan();

					if (userPlan != null) {
						if (code == Call.OUTGOING_TYPE) {
							// bill() saves the call itself.
							call.bill(userPlan);
								
							List<Alert> oAlertasParaComunicacionActivas = null;
							try {
								RuntimeExceptionDao<Alert, Integer> oAlertasDao = Alert.getDao();
								Where<Alert, ?> oWhereAlert = oAlertasDao.queryBuilder().where();
					
								oWhereAlert.eq("type", 15);
								oWhereAlert.and();
								oWhereAlert.eq("status", 1);
								oAlertasParaComunicacionActivas	=	oWhereAlert.query();
							} catch (SQLException e) {
								Timber.e(e, "Error on SQL saveLastCall");
							}
							
							// A positive price is shown with taxes. A free call whose country code
							// differs from the current country's gets the international message,
							// and any other free call gets the free message.
							if(oAlertasParaComunicacionActivas.size() > 0){
								WidgetImplBase.updateWidgets();
								if (call.getPrice() > 0) {
									ToastController.showToastLong(String.format(context.getString(R.string.alert_last_call_price),
											Utils.formatPriceInCents(Utils.priceWithTaxes(call.getPrice()), true)));
								} else {
									if (presentCountry!=null && phoneAux!=null && presentCountry.getCountryCode()!=phoneAux.getCountryCode()) {
										ToastController.showToastLong(R.string.general_international_call);
									} else {
										ToastController.showToastLong(context.getString(R.string.alert_last_call_free));
									}
								}
							}
							AlertUtils.checkCallAlerts(AppWePlan.getInstance().getApplicationContext());
						} else {
							call.save();
						}
					} else {
						call.save();
					}

				} while (sqlCursor.moveToNext());

			} catch (Exception e) {
				Timber.e(e, "Error exception on saveLastCall");	
			} finally {
                if (sqlCursor != null)
                    sqlCursor.close();
            }
			controlSave = true;
		}
	}
	
	/**
	 * Units are whole units from minutes plus whole units from SMS, each truncated. The limit's
	 * priceMinute is used as minutes per unit and its priceSms as SMS per unit. Example: 150 s
	 * with 0.5 gives 2.5 / 0.5 = 5, and 3 SMS with 2 gives 1, so 6 in total. A zero duration or
	 * SMS count contributes 0.
	 */
	public static long getSharedUnitsSpent(Limit oLimiteInicio, long duration, int smsAmount) {
		
		long unitsFromCallsDuration	=	0;	
		long unitsFromSMS = 0;
		double minutesPerUnit =  oLimiteInicio.getPriceMinute();
		double smsPerUnit =  oLimiteInicio.getPriceSms();
		
		if(duration > 0)
			unitsFromCallsDuration	=	(long) ((duration/(double)60)/minutesPerUnit);
		if(smsAmount > 0)
			unitsFromSMS = (long) (smsAmount / smsPerUnit);
		
		return unitsFromCallsDuration + unitsFromSMS;
	}
	
	/**
	 * Variant counting only call minutes, used in bill()'s fit test for this call.
	 */
	private long getSharedUnitsSpent(Limit oLimiteInicio, long duration) {
		
		long unitsFromCallsDuration	=	0;	
		double minutesPerUnit =  oLimiteInicio.getPriceMinute();
		if(duration > 0)
			unitsFromCallsDuration	=	(long) ((duration/(double)60)/minutesPerUnit);

		long unitsSpent = unitsFromCallsDuration;
		return unitsSpent;
	}

	/**
	 * Changes the relation in memory only; the calls must be saved afterwards for the change to
	 * persist.
	 */
	public static void assignNewRelationLinePlan(List<Call> listCall, RelationLinePlan selectedRelationOurOrder) {
		for(Call call:listCall){
			call.setRelationLinePlan(selectedRelationOurOrder);
		}
	}

	/**
	 * True only when at least one outgoing call exists and the count of all outgoing calls equals
	 * the count of outgoing calls without a relation, meaning none has been billed under a
	 * relation. SQL errors give false.
	 */
	public static boolean allCallsAreNotBilled() {
		boolean callsNotBilled = false;
		List<Call> allSentCalls = Collections.emptyList();
		List<Call> allSentCallsWithNoRelation =  Collections.emptyList();
		RuntimeExceptionDao<Call, Integer> oLlamadaDao = getDao();
		try {
			Where<Call, ?> oWhereAllSentCalls = oLlamadaDao.queryBuilder().where();
			oWhereAllSentCalls.eq(FIELD_TYPE, OUTGOING_TYPE);
			Where<Call, ?> oWhereSentCallsWithoutRelation = oLlamadaDao.queryBuilder().where();
			oWhereSentCallsWithoutRelation.eq(FIELD_TYPE, OUTGOING_TYPE);
			oWhereSentCallsWithoutRelation.and();
			oWhereSentCallsWithoutRelation.isNull(Call.FIELD_ID_RELATION_LINE_PLAN);
			
			oWhereAllSentCalls.prepare();
			oWhereSentCallsWithoutRelation.prepare();
			
			allSentCalls =oWhereAllSentCalls.query();
			allSentCallsWithNoRelation =	oWhereSentCallsWithoutRelation.query();
			
			if(allSentCalls != null && allSentCallsWithNoRelation != null && allSentCalls.size() > 0  
					&& allSentCalls.size() == allSentCallsWithNoRelation.size()){
				//al final se comprueban numero para ver si son iguales
				callsNotBilled = true;
			}
			
		} catch (SQLException e) {
			Timber.e(e, "Error on SQL allCallsAreNotBilled");
		}
		return callsNotBilled;
	}
}
