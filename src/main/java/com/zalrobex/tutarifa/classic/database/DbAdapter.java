/*
 * Holds the table and column names of the older local SQLite database and, as a single shared
 * SQLiteOpenHelper, upgrades that database according to the version it was stored with. onUpgrade
 * runs version-gated steps in ascending order. It drops old tables, adds and then resets a
 * country-code column on calls, and, for databases below version 200, converts the current plan,
 * calls, SMS, per-app data usage, favourites, destination carriers and alerts into model objects
 * saved through their batch methods. After that conversion it logs the user out and starts the
 * comparison service. Each migrate step reads one source table with a cursor and catches its own
 * exceptions, so a failure in one table does not stop the following steps. Callers obtain the
 * helper through getInstance, because open goes through the static mDbHelper that only getInstance
 * assigns.
 */
package com.zalrobex.tutarifa.classic.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.AppUsage;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.CarrierTo;
import com.zalrobex.tutarifa.classic.models.Discount;
import com.zalrobex.tutarifa.classic.models.Favorite;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.classic.models.UserDataV4;
import com.zalrobex.tutarifa.classic.service.ComparisonService;
import com.zalrobex.tutarifa.classic.utils.AccessPreference;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.login.usecase.UpdateSessionStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Column constants are public so other code can name legacy columns, while all table names except
 * the plan table stay private to this class.
 */
public class DbAdapter extends SQLiteOpenHelper {
    /**
     * FAVORITOS
     */
    private static final String TABLE_FAVORITOS = "Favoritos";
    public static final String KEY_FAV_ROWID = "_id";
    /**
     * Read by migrateFavoritesToV5 as the favourite's status.
     */
    public static final String KEY_FAV_ENVIADO = "enviado";
    public static final String KEY_FAV_CONTACTO_NOMBRE = "contacto_nombre";
    public static final String KEY_FAV_CONTACTO_CODIGO = "contacto_codigo";
    public static final String KEY_FAV_TAR_CODIGO = "tar_codigo";
    public static final String KEY_FAV_NUMERO = "numero";
    public static final String KEY_FAV_ESTABLECIMIENTO = "establecimiento";
    public static final String KEY_FAV_MINUTO = "minuto";
    public static final String KEY_FAV_SMS = "sms";
    /**
     * Copied into the favourite's minimum-consumption flag, while the flat-rate column below
     * becomes its countsLimit.
     */
    public static final String KEY_FAV_CUENTA_CONSUMO_MIN = "cuenta_consumo_min";
    public static final String KEY_FAV_CUENTA_TARIFA_PLANA = "cuenta_tarifa_plana";

    /**
     * OPERADOR DESTINO
     */
    private static final String TABLE_OPERADOR_DESTINO = "OperadorDestino";
    public static final String KEY_OPDES_ROWID = "_id";
    public static final String KEY_OPDES_NUM_TEL = "num_tel";
    public static final String KEY_OPDES_COD_OP = "cod_op";
    public static final String KEY_OPDES_NOMBRE_OP = "nombre_op";
    public static final String KEY_OPDES_CONTACTO = "contacto";
    public static final String KEY_OPDES_ENVIADO = "enviado";
    /** LLAMADAS **/
    private static final String TABLE_LLAMADAS = "Llamadas";
    public static final String KEY_LLAM_ROWID = "_id";
    public static final String KEY_LLAM_TIPO = "tipo";
    public static final String KEY_LLAM_DURACION = "duracion";
    public static final String KEY_LLAM_FECHA = "fecha";
    public static final String KEY_LLAM_NUMERO = "numero";
    public static final String KEY_LLAM_CONTACTO_NOMBRE = "contacto_nombre";
    public static final String KEY_LLAM_PRECIO = "precio";
    public static final String KEY_LLAM_TAR_CODIGO = "tar_codigo";
    public static final String KEY_LLAM_RECONOCIDA = "reconocida";
    /**
     * The destination-carrier code lives in a column named contacto_codigo; migrateCallsToV5
     * narrows it to int and passes it to Carrier.getById.
     */
    public static final String KEY_LLAM_OPDES_CODIGO = "contacto_codigo";
    public static final String KEY_LLAM_ENVIADA = "enviada";
    public static final String KEY_LLAM_CUENTA_CONSUMO_MIN = "cuenta_consumo_min";
    public static final String KEY_LLAM_CUENTA_LIMITES = "cuenta_limites";
    /**
     * Listed in the call query, so the column must exist in the source table or the whole call
     * query fails.
     */
    public static final String KEY_LLAM_ID_ORIGINAL = "id_original";
    /**
     * Added by the version-103 upgrade step and overwritten by the version-104 step, so older call
     * rows get it before the v5 migration reads it.
     */
    public static final String KEY_LLAM_COUNTRY_CODE = "country_code";

    /**
     * SMSs
     */
    private static final String TABLE_SMS = "SMS";
    public static final String KEY_SMS_ROWID = "_id";
    public static final String KEY_SMS_TIPO = "tipo";
    public static final String KEY_SMS_FECHA = "fecha";
    public static final String KEY_SMS_NUMERO = "numero";
    public static final String KEY_SMS_CONTACTO_NOMBRE = "contacto_nombre";
    public static final String KEY_SMS_PRECIO = "precio";
    public static final String KEY_SMS_TAR_CODIGO = "tar_codigo";
    /**
     * Same contacto_codigo column as for calls; the SMS query lists this constant twice, which
     * only repeats the column in the result.
     */
    public static final String KEY_SMS_OPDES_CODIGO = "contacto_codigo";
    public static final String KEY_SMS_ID_ORIGINAL = "id_original";
    public static final String KEY_SMS_CUENTA_CONSUMO_MIN = "cuenta_consumo_min";
    public static final String KEY_SMS_CUENTA_LIMITES = "cuenta_limites";
    public static final String KEY_SMS_ENVIADO = "enviado";

    /**
     * DATA / TOTAL
     */
    private static final String TABLE_DATA = "Data";
    private static final String TABLE_DATA_LAST = "Data_Last";
    public static final String KEY_DAT_ROWID = "_id";
    public static final String KEY_DAT_APP_UID = "app_uid";
    public static final String KEY_DAT_APP_NAME = "app_name";
    public static final String KEY_DAT_W_SENT = "w_sent";
    public static final String KEY_DAT_W_REC = "w_rec";
    public static final String KEY_DAT_M_SENT = "m_sent";
    public static final String KEY_DAT_M_REC = "m_rec";
    public static final String KEY_DAT_R_SENT = "r_sent";
    public static final String KEY_DAT_R_REC = "r_rec";
    public static final String KEY_DAT_DATE = "date";
    /**
     * The app-usage migration takes its date from this millisecond column, not from the text date
     * column.
     */
    public static final String KEY_DAT_DATE_MS = "date_ms";
    /**
     * Becomes the AppUsage status during migration.
     */
    public static final String KEY_DAT_SENT = "sent";
    /**
     * Target table of migrarDatos, which inserts one row per day of mobile traffic.
     */
    private static final String TABLE_TOTAL = "Total";
    private static final String TABLE_TOTAL_LAST = "Total_Last";
    public static final String KEY_TOT_ROWID = "_id";
    public static final String KEY_TOT_W_SENT = "w_sent";
    public static final String KEY_TOT_W_REC = "w_rec";
    public static final String KEY_TOT_M_SENT = "m_sent";
    public static final String KEY_TOT_M_REC = "m_rec";
    public static final String KEY_TOT_R_SENT = "r_sent";
    public static final String KEY_TOT_R_REC = "r_rec";
    public static final String KEY_TOT_DATE = "date";
    public static final String KEY_TOT_DATE_MS = "date_ms";
    public static final String KEY_TOT_ENVIADO = "enviado";

    public static final String KEY_DATL_ROWID = "_id";
    public static final String KEY_DATL_APP_UID = "app_uid";
    public static final String KEY_DATL_REC = "rec";
    public static final String KEY_DATL_SENT = "sent";
    public static final String KEY_DATL_DATE = "date";
    public static final String KEY_DATL_DATE_MS = "date_ms";

    public static final String KEY_TOTL_ROWID = "_id";
    public static final String KEY_TOTL_W_SENT = "w_sent";
    public static final String KEY_TOTL_W_REC = "w_rec";
    public static final String KEY_TOTL_M_SENT = "m_sent";
    public static final String KEY_TOTL_M_REC = "m_rec";
    public static final String KEY_TOTL_R_SENT = "r_sent";
    public static final String KEY_TOTL_R_REC = "r_rec";
    public static final String KEY_TOTL_REC = "rec";
    public static final String KEY_TOTL_SENT = "sent";
    public static final String KEY_TOTL_DATE = "date";
    public static final String KEY_TOTL_DATE_MS = "date_ms";

    /**
     * ALARMAS
     */
    private static final String TABLE_AVISOS = "Avisos";
    /**
     * Kept as the alert id, so migrated alerts retain their legacy row ids.
     */
    public static final String KEY_AVISOS_ROWID = "_id";
    public static final String KEY_AVISOS_TIPO_AVISO = "tipo_aviso";
    public static final String KEY_AVISOS_CANTIDAD = "cantidad";
    public static final String KEY_AVISOS_UNIDAD = "unidad";
    public static final String KEY_AVISOS_LIM_CODIGO = "lim_codigo";
    public static final String KEY_AVISOS_DESCRIPCION = "descripcion";
    public static final String KEY_AVISOS_TAR_CODIGO = "tar_codigo";
    public static final String KEY_AVISOS_ACTIVO = "activo";
    /**
     * The column stored as valor_actual is read as the alert's notified value.
     */
    public static final String KEY_AVISOS_NOTIFICADO = "valor_actual";

    /*** TARIFAS **/
    public static final String TABLE_TARIFAS = "T2";
    /**
     * Plan columns carry short coded names; migrateCurrentPlan selects all of them, and
     * generateUserDataV4 reads the row id, fee, both discounts, billing day and permanence date
     * from the selected row.
     */
    public static final String KEY_TAR_OP_CODIGO = "C1";
    public static final String KEY_TAR_NOMBRE = "C2";
    public static final String KEY_TAR_ROWID = "_id";
    public static final String KEY_TAR_COD_INTERNO = "C3";
    public static final String KEY_TAR_DESCRIPCION = "C4";
    public static final String KEY_TAR_TIP_CODIGO = "C5";
    public static final String KEY_TAR_CUOTA = "C6";
    public static final String KEY_TAR_CONSUMO_MIN = "C7";
    public static final String KEY_TAR_MB = "C8";
    public static final String KEY_TAR_DESCUENTO_PORCENTAJE = "C9";
    public static final String KEY_TAR_DESCUENTO_CANTIDAD = "C10";
    public static final String KEY_TAR_DIA_INICIO_FACT = "C11";
    public static final String KEY_TAR_PERMANENCIA = "C12";
    public static final String KEY_TAR_CADUCADA = "C13";
    /**
     * Rows whose value here is 1 are the ones migrated as the user's current plan.
     */
    public static final String KEY_TAR_ACTUAL = "C14";
    public static final String KEY_TAR_PREDEFINIDA = "C15";
    public static final String KEY_TAR_OFERTA_PORCENTAJE = "C16";
    public static final String KEY_TAR_OFERTA_CANTIDAD = "C17";
    public static final String KEY_TAR_OFERTA_TEXTO = "C18";
    public static final String KEY_TAR_PREPAGO = "C19";

    /**
     * others
     */
    protected static DbAdapter mDbHelper;
    /**
     * Fetched once by getInstance and kept for the life of the process, like the helper itself.
     */
    protected static SIMInfo simInfo;
    /**
     * Connection held between open and close; migrateUserDataFromV4ToV5 falls back to it when
     * given no database.
     */
    protected SQLiteDatabase mDb;

    /**
     * Fixes the database file name and schema version 229; when the stored version is lower, the
     * next getWritableDatabase call runs onUpgrade with the stored number as oldVersion.
     */
    protected DbAdapter(Context context) {
        super(context, "BBDD_TuTarifa", null, 229);
    }

    /**
     * Lets a caller pick another file name and version; getInstance always uses the protected
     * constructor instead.
     */
    private DbAdapter(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Obtiene la unica instancia de DbAdapter.
     */
    public static synchronized DbAdapter getInstance() {
        // The method is synchronized, so concurrent first calls still create a single helper,
        // built on the application singleton as its Context.
        if (mDbHelper == null) {
            DbAdapter helper = new DbAdapter(AppWePlan.getInstance());
            mDbHelper = helper;
        }

        // Checked separately from the helper, so a null SIMInfo is retried on each call until one
        // is obtained.
        if (simInfo == null) {
            SIMInfo simInfo = SIMInfo.getInstance();
            DbAdapter.simInfo = simInfo;
        }

        return mDbHelper;
    }

    /**
     * Opens a writable connection only when none is held or the held one was closed, so repeated
     * calls reuse one connection. The first open is what triggers onCreate or onUpgrade.
     */
    public void open() throws SQLException {
        if (mDb == null || !mDb.isOpen()) {
            // Goes through mDbHelper rather than this, so getInstance must have run before open.
            mDb = mDbHelper.getWritableDatabase();
        }
    }

    @Override
    public void close() {
        // super.close closes the helper's own connection, and mDb is then closed and cleared so
        // the next open fetches a fresh one.
        super.close();
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }

    /**
     * Every step is guarded by oldVersion below a threshold, so a database several versions behind
     * runs each missed step in order. For example, oldVersion 100 runs the 103, 104 and 200 steps,
     * while oldVersion 150 runs only the 200 step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /**
         * Se eliminan tablas de alarmas de versiones anteriores al código de versión 24.
         */
        if (oldVersion < 24) {
            // IF EXISTS keeps this drop from failing when the table was never created.
            db.execSQL("DROP TABLE IF EXISTS Alarmas");
        }

        /**
         * Se eliminan tablas obsoletas de versiones anteriores al código de versión 28.
         */
        if (oldVersion < 28) {
            db.execSQL("DROP TABLE consumo_tarifas_perfact");
            db.execSQL("DROP TABLE r_per_llam_tar");
            db.execSQL("DROP TABLE r_per_sms_tar");
        }

        /**
         * Se añade un campo a las llamadas para saber el código de país.
         */
        if (oldVersion < 103) {
            // Checked first because ALTER TABLE ADD COLUMN fails when the column already exists;
            // the default 0 fills every existing call row.
            if (!existeCampoEnTabla(db, TABLE_LLAMADAS, KEY_LLAM_COUNTRY_CODE)) {
                db.execSQL("ALTER TABLE " + TABLE_LLAMADAS
                        + " ADD COLUMN " + KEY_LLAM_COUNTRY_CODE + " int default 0;");
            }
        }

        /**
         * Se restablece el campo país.
         */
        if (oldVersion < 104) {
            // Sets every call's country code to 34, replacing the 0 written by the step above; the
            // existence check avoids an error when the column is absent.
            if (existeCampoEnTabla(db, TABLE_LLAMADAS, KEY_LLAM_COUNTRY_CODE)) {
                db.execSQL("UPDATE " + TABLE_LLAMADAS
                        + " SET " + KEY_LLAM_COUNTRY_CODE + " = 34;");
            }
        }

        // The v4-to-v5 step converts the legacy rows first, then logs the user out, then starts
        // the comparison service.
        if (oldVersion < 200) {
            Timber.d("Actualizando DB de v4 a v5");
            // Passes the database handed to onUpgrade, because mDb is not assigned until
            // getWritableDatabase returns, and reopening from inside onUpgrade would re-enter the
            // helper.
            migrateUserDataFromV4ToV5(db);
            UpdateSessionStatus updateSessionStatus = new UpdateSessionStatus();
            updateSessionStatus.logUserOut();

            launchComparisonProcess(AppWePlan.getInstance());
        }
    }

    /**
     * Creates no tables; a brand-new install gets an empty database recorded at version 229, so
     * onUpgrade never runs for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Lanza el servicio de comparación de tarifas.
     */
    private void launchComparisonProcess(Context context) {
        Timber.d("launchComparisonProcess after upgrading from V4");
        // Explicit intent aimed at ComparisonService, started with the context passed in (the
        // application singleton in onUpgrade).
        Intent intent = new Intent(context, ComparisonService.class);
        context.startService(intent);
    }

    /**
     * Selects with LIMIT 0 so only the column names are returned and no rows are read;
     * getColumnIndex gives -1 for an absent column. Any exception, such as a missing table, is
     * logged and the result stays false.
     */
    private static boolean existeCampoEnTabla(SQLiteDatabase db, String table, String field) {
        Boolean result = false;

        try {
            Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);

            if (cursor.getColumnIndex(field) != -1) {
                result = true;
            }
            cursor.close();
        }catch (Exception error) {
            Timber.d("When checking whether a column exists in the table, an error occurred: " +
                            error.getMessage());
        }

        return result;
    }

    /**
     * Looks up sqlite_master for an entry of type table with the given name, passed as a bound
     * argument; any matching row means the table exists.
     */
    private static boolean existeTabla(SQLiteDatabase db, String tableName) {
        Boolean exists = false;
        Cursor c = db.query("sqlite_master ", new String[] { "name" }, "type='table' AND name=?",
                new String[] { tableName }, null, null, null);

        if (c != null) {
            exists = c.getCount() > 0;
            c.close();
        }

        return exists;
    }

    /**
     * Realiza la migración de UserData de v.4 a v.5
     */
    private void migrateUserDataFromV4ToV5(SQLiteDatabase database) {
        // migrateCurrentPlan runs first and saves a RelationLinePlan, and the later steps attach
        // whatever RelationLinePlan.getCurrent returns to their rows.
        Timber.d("migrateUserDataFromV4ToV5");

        // The call in onUpgrade passes the upgrade database, so this fallback applies only to a
        // null argument.
        if (database == null) {
            database = mDb;
        }

        if (database != null) {
            Timber.d("A Migrar!");
            migrateCurrentPlan(database);
            migrateCallsToV5(database);
            migrateSmsToV5(database);
            migrateAppUsageToV5(database);
            migrateFavoritesToV5(database);
            migrateCarrierToToV5(database);
            migrateAlertToV5(database);
        } else {
            // With no database at all, only the daily traffic totals are rebuilt through
            // migrarDatos, on a freshly opened connection; none of the model conversions above
            // run.
            open();
            migrarDatos(mDb);
        }
    }

    /**
     * Each selected plan row is turned into user data by generateUserDataV4; any exception,
     * including one thrown inside that method, is printed and swallowed so the remaining
     * migrations still run.
     */
    private void migrateCurrentPlan(SQLiteDatabase database) {
        try {
            String[] columns = {KEY_TAR_ROWID, KEY_TAR_OP_CODIGO, KEY_TAR_NOMBRE,
                    KEY_TAR_COD_INTERNO, KEY_TAR_DESCRIPCION, KEY_TAR_TIP_CODIGO,
                    KEY_TAR_CUOTA, KEY_TAR_CONSUMO_MIN, KEY_TAR_MB,
                    KEY_TAR_DESCUENTO_PORCENTAJE, KEY_TAR_DESCUENTO_CANTIDAD,
                    KEY_TAR_DIA_INICIO_FACT, KEY_TAR_PERMANENCIA, KEY_TAR_CADUCADA,
                    KEY_TAR_ACTUAL, KEY_TAR_PREDEFINIDA, KEY_TAR_OFERTA_PORCENTAJE,
                    KEY_TAR_OFERTA_CANTIDAD, KEY_TAR_OFERTA_TEXTO, KEY_TAR_PREPAGO};

            String where = KEY_TAR_ACTUAL + " = 1";

            Cursor cursor = database.query(TABLE_TARIFAS, columns, where,
                    null, null, null, null, null);

            if (cursor != null) {
                try {
                // The result of moveToFirst is ignored; the loop relies on getCount and
                // moveToPosition, so an empty cursor simply runs zero iterations.
                cursor.moveToFirst();
                int count = cursor.getCount();

                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);

                    generateUserDataV4(database, cursor);
                }

                } finally {
                    // Closing in finally releases the cursor even when generateUserDataV4 throws
                    // partway through.
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are collected in full and saved with one saveBatch after the loop. Any exception inside
     * the loop skips only that row; the other calls from this table are still saved.
     */
    private void migrateCallsToV5(SQLiteDatabase database) {
        try {
            List<Call> calls = new ArrayList<>();

            String[] columns = {KEY_LLAM_ROWID, KEY_LLAM_ID_ORIGINAL, KEY_LLAM_OPDES_CODIGO,
                    KEY_LLAM_CONTACTO_NOMBRE, KEY_LLAM_CUENTA_CONSUMO_MIN,
                    KEY_LLAM_DURACION, KEY_LLAM_ENVIADA, KEY_LLAM_FECHA,
                    KEY_LLAM_NUMERO, KEY_LLAM_PRECIO, KEY_LLAM_CUENTA_LIMITES,
                    KEY_LLAM_RECONOCIDA, KEY_LLAM_TAR_CODIGO, KEY_LLAM_TIPO,
                    KEY_LLAM_COUNTRY_CODE};

            // Ordered by row id descending, so saveBatch receives the newest legacy calls first.
            Cursor cursor = database.query(TABLE_LLAMADAS, columns, null,
                    null, null, null, KEY_LLAM_ROWID + " DESC");

            if (cursor != null) {
                try {
                cursor.moveToFirst();
                int count = cursor.getCount();

                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);

                    try {
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_LLAM_TIPO));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_LLAM_DURACION));
                    String fecha = cursor.getString(cursor.getColumnIndexOrThrow(KEY_LLAM_FECHA));

                    // Legacy dates are stored as text and parsed with the pattern from the
                    // format_date_time resource into epoch milliseconds.
                    Date date = DateUtils.parseDate(fecha, AppWePlan.getInstance()
                            .getApplicationContext().getString(R.string.format_date_time));

                    long timestamp = date.getTime();
                    String number = cursor.getString(cursor.getColumnIndexOrThrow(KEY_LLAM_NUMERO));
                    String contactName = cursor.getString(
                            cursor.getColumnIndexOrThrow(KEY_LLAM_CONTACTO_NOMBRE));
                    double price = cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_LLAM_PRECIO));
                    long tarCode = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_LLAM_TAR_CODIGO));
                    long contactCode = cursor.getLong(
                            cursor.getColumnIndexOrThrow(KEY_LLAM_OPDES_CODIGO));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_LLAM_ENVIADA));
                    int minCons = cursor.getInt(cursor.getColumnIndexOrThrow(
                            KEY_LLAM_CUENTA_CONSUMO_MIN));
                    int countsLimit = cursor.getInt(cursor.getColumnIndexOrThrow(
                            KEY_LLAM_CUENTA_LIMITES));
                    // Stored as an int and passed on as text, for example 34 becomes "34".
                    int countryCode = cursor.getInt(cursor.getColumnIndexOrThrow(
                            KEY_LLAM_COUNTRY_CODE));

                    Carrier carrier = Carrier.getById((int) contactCode);

                    RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();

                    // The end time is the start plus the stored duration, added in whatever unit
                    // the duration column uses. For example, start 1,000,000 with duration 60
                    // gives end 1,000,060, and both the real and the billing duration receive 60.
                    Call call = new Call.Builder()
                            .datetime(timestamp)
                            .datetimeEnd(timestamp + duration)
                            .contactName(contactName)
                            .durationReal(duration)
                            .durationBilling(duration)
                            .phone(number)
                            .type(type)
                            .countsLimit(countsLimit)
                            .countryCode(String.valueOf(countryCode))
                            .countsMinimumConsumption(minCons)
                            .price(price)
                            .carrierTo(carrier)
                            .status(status)
                            .build();

                    // Only calls of type 2 get the current line-plan relation; every other type is
                    // saved without one.
                    if (type == 2) {
                        call.setRelationLinePlan(relationLinePlan);
                    }

                    calls.add(call);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // If saveBatch itself throws, the finally block still closes the cursor and the
                // outer catch prints the error.
                Call.saveBatch(calls);

                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the call migration, but the query has no ordering, and an SMS gets only a
     * start time and no duration.
     */
    private void migrateSmsToV5(SQLiteDatabase database) {
        try {
            List<Sms> smsList = new ArrayList<>();
            String[] columns = {KEY_SMS_ROWID, KEY_SMS_ID_ORIGINAL, KEY_SMS_OPDES_CODIGO,
                    KEY_SMS_CONTACTO_NOMBRE, KEY_SMS_CUENTA_CONSUMO_MIN,
                    KEY_SMS_FECHA, KEY_SMS_NUMERO, KEY_SMS_PRECIO,
                    KEY_SMS_CUENTA_LIMITES, KEY_SMS_TAR_CODIGO, KEY_SMS_TIPO,
                    KEY_SMS_OPDES_CODIGO};

            Cursor cursor = database.query(TABLE_SMS, columns, null, null,
                    null, null, null);

            if (cursor != null) {
                try {
                cursor.moveToFirst();
                int count = cursor.getCount();

                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);

                    try {
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SMS_TIPO));
                    String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMS_NUMERO));
                    String contactName = cursor.getString(
                            cursor.getColumnIndexOrThrow(KEY_SMS_CONTACTO_NOMBRE));
                    double price = cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_SMS_PRECIO));
                    long tarCode = cursor.getLong(cursor.getColumnIndexOrThrow(
                            KEY_SMS_TAR_CODIGO));
                    long contactCode = cursor.getLong(cursor.getColumnIndexOrThrow(
                            KEY_SMS_OPDES_CODIGO));
                    int countsMinimumConsumption = cursor.getInt(cursor.getColumnIndexOrThrow(
                            KEY_SMS_CUENTA_CONSUMO_MIN));
                    int countsLimit = cursor.getInt(cursor.getColumnIndexOrThrow(
                            KEY_SMS_CUENTA_LIMITES));

                    Carrier carrier = Carrier.getById((int) contactCode);

                    RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();

                    Sms sms = new Sms();

                    String fecha = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMS_FECHA));

                    Date date = DateUtils.parseDate(fecha, AppWePlan.getInstance()
                            .getApplicationContext().getString(R.string.format_date_time));

                    // Parsed with the same format_date_time resource pattern as calls.
                    sms.setDatetime(date.getTime());

                    sms.setPhone(phoneNumber);
                    sms.setType(type);
                    sms.setPrice(price);
                    sms.setCountsLimit(countsLimit);
                    sms.setCountsMinimumConsumption(countsMinimumConsumption);
                    sms.setContactName(contactName);
                    sms.setCarrierTo(carrier);

                    // As with calls, only type 2 messages are linked to the current line-plan
                    // relation.
                    if (type == 2) {
                        sms.setRelationLinePlan(relationLinePlan);
                    }

                    smsList.add(sms);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                } finally {
                    cursor.close();
                }
                // Runs after the cursor is closed and only when the query returned a cursor; rows
                // that threw were already left out of the list.
                Sms.saveBatch(smsList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No per-row catch here, so one failing row stops the loop and nothing from this table is
     * saved. Every usage row is tied to the current line-plan relation.
     */
    private void migrateAppUsageToV5(SQLiteDatabase database) {
        try {
            List<AppUsage> usages = new ArrayList<>();
            String[] columns = {KEY_DAT_ROWID, KEY_DAT_APP_UID, KEY_DAT_APP_NAME,
                    KEY_DAT_W_SENT, KEY_DAT_W_REC, KEY_DAT_M_SENT, KEY_DAT_M_REC,
                    KEY_DAT_R_SENT, KEY_DAT_R_REC, KEY_DAT_DATE,
                    KEY_DAT_DATE_MS, KEY_DAT_SENT};

            Cursor cursor = database.query(TABLE_DATA, columns, null, null,
                    null, null, null);

            try {
            if (cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getCount();

                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);

                    long uid = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DAT_APP_UID));
                    String appName = cursor.getString(cursor.getColumnIndexOrThrow(KEY_DAT_APP_NAME));
                    long wifiSent = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DAT_W_SENT));
                    long wifiReceived = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DAT_W_REC));
                    long mobileSent = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DAT_M_SENT));
                    long mobileReceived = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DAT_M_REC));
                    long roamingSent = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DAT_R_SENT));
                    long roamingReceived = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DAT_R_REC));
                    // Date comes from the millisecond column, so no text parsing is needed here.
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DAT_DATE_MS));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DAT_SENT));

                    RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();

                    AppUsage appUsage = new AppUsage();
                    appUsage.setAppName(appName);
                    appUsage.setAppUid(uid);
                    appUsage.setDate(date);
                    // Launch count and usage time are set to zero because the legacy table has no
                    // such columns.
                    appUsage.setLaunches(0L);
                    appUsage.setMobileReceived(mobileReceived);
                    appUsage.setMobileSent(mobileSent);
                    // The package field is filled from the app-name column, since the legacy rows
                    // have no separate package column.
                    appUsage.setPackage(appName);
                    appUsage.setRelationLinePlan(relationLinePlan);
                    appUsage.setRoamingReceived(roamingReceived);
                    appUsage.setRoamingSent(roamingSent);
                    appUsage.setStatus(status);
                    appUsage.setTimeUsage(0L);
                    appUsage.setWifiReceived(wifiReceived);
                    appUsage.setWifiSent(wifiSent);

                    usages.add(appUsage);
                }
            }

            // One batch save for all rows after the loop finishes.
            AppUsage.saveBatch(usages);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each favourite with its stored prices and flags, attaching the plan found by its
     * tar_codigo and the current line-plan relation. There is no per-row catch, so one bad row
     * stops the whole table.
     */
    private void migrateFavoritesToV5(SQLiteDatabase database) {
        try {
            List<Favorite> favorites = new ArrayList<>();
            String[] columns = {KEY_FAV_ROWID, KEY_FAV_CONTACTO_CODIGO,
                    KEY_FAV_CONTACTO_NOMBRE, KEY_FAV_CUENTA_CONSUMO_MIN,
                    KEY_FAV_CUENTA_TARIFA_PLANA, KEY_FAV_ESTABLECIMIENTO,
                    KEY_FAV_MINUTO, KEY_FAV_NUMERO, KEY_FAV_SMS,
                    KEY_FAV_TAR_CODIGO, KEY_FAV_ENVIADO};

            Cursor cursor = database.query(TABLE_FAVORITOS, columns, null,
                    null, null, null, null);

            if (cursor != null) {
                try {
                cursor.moveToFirst();
                int count = cursor.getCount();

                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);

                    Favorite favorite = new Favorite();

                    String number = cursor.getString(cursor.getColumnIndexOrThrow(KEY_FAV_NUMERO));
                    long contactCode = cursor.getLong(cursor.getColumnIndexOrThrow(
                            KEY_FAV_CONTACTO_CODIGO));
                    String contactName = cursor.getString(cursor.getColumnIndexOrThrow(
                            KEY_FAV_CONTACTO_NOMBRE));
                    long tarCode = cursor.getLong(cursor.getColumnIndexOrThrow(
                            KEY_FAV_TAR_CODIGO));
                    double priceCallSetup = cursor.getDouble(cursor.getColumnIndexOrThrow(
                            KEY_FAV_ESTABLECIMIENTO));
                    double priceMinute = cursor.getDouble(cursor.getColumnIndexOrThrow(
                            KEY_FAV_MINUTO));
                    double priceSms = cursor.getDouble(cursor.getColumnIndexOrThrow(
                            KEY_FAV_SMS));
                    int countsMinimumConsumption = cursor.getInt(cursor.getColumnIndexOrThrow(
                            KEY_FAV_CUENTA_CONSUMO_MIN));
                    // The flat-rate column becomes the favourite's countsLimit.
                    int countsLimit =
                            cursor.getInt(cursor.getColumnIndexOrThrow(KEY_FAV_CUENTA_TARIFA_PLANA));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(
                            KEY_FAV_ENVIADO));

                    // The plan id is narrowed from long to int and the query result is cast to
                    // Plan.
                    Plan plan = (Plan) Plan.doQuery().byId((int) tarCode);
                    RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();

                    favorite.setContactId(contactCode);
                    favorite.setContactName(contactName);
                    favorite.setCountsLimit(countsLimit);
                    favorite.setCountsMinimumConsumption(countsMinimumConsumption);
                    favorite.setPhone(number);
                    favorite.setPlan(plan);
                    favorite.setPriceCallSetup(priceCallSetup);
                    favorite.setPriceMinute(priceMinute);
                    favorite.setPriceSms(priceSms);
                    favorite.setStatus(status);
                    favorite.setRelationLinePlan(relationLinePlan);

                    favorites.add(favorite);
                }

                Favorite.saveBatch(favorites);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only the phone number, carrier code and contact name of each destination-carrier row;
     * the carrier object is resolved through Carrier.getById.
     */
    private void migrateCarrierToToV5(SQLiteDatabase database) {
        try {
            List<CarrierTo> carrierTos = new ArrayList<>();
            String[] columns = {KEY_OPDES_ROWID, KEY_OPDES_NUM_TEL,
                    KEY_OPDES_COD_OP, KEY_OPDES_NOMBRE_OP, KEY_OPDES_CONTACTO};

            Cursor cursor = database.query(TABLE_OPERADOR_DESTINO, columns, null,
                    null, null, null, null, null);

            if (cursor != null) {
                try {
                cursor.moveToFirst();
                int count = cursor.getCount();

                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);

                    CarrierTo carrierTo = new CarrierTo();

                    String phone = cursor.getString(cursor.getColumnIndexOrThrow(KEY_OPDES_NUM_TEL));
                    long contactCode = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_OPDES_COD_OP));
                    String contactName = cursor.getString(cursor.getColumnIndexOrThrow(KEY_OPDES_CONTACTO));

                    Carrier carrier = Carrier.getById((int) contactCode);

                    carrierTo.setCarrier(carrier);
                    carrierTo.setContactName(contactName);
                    carrierTo.setPhone(phone);

                    carrierTos.add(carrierTo);
                }

                CarrierTo.saveBatch(carrierTos);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each legacy alert whose quantity is above zero, resolving its Limit by lim_codigo
     * and its unit from the stored unit text.
     */
    private void migrateAlertToV5(SQLiteDatabase database) {
        try {
            List<Alert> alerts = new ArrayList<>();
            String[] columns = {KEY_AVISOS_ROWID, KEY_AVISOS_TIPO_AVISO,
                    KEY_AVISOS_CANTIDAD, KEY_AVISOS_UNIDAD, KEY_AVISOS_LIM_CODIGO,
                    KEY_AVISOS_TAR_CODIGO, KEY_AVISOS_ACTIVO, KEY_AVISOS_NOTIFICADO};

            Cursor cursor = database.query(TABLE_AVISOS, columns, null,
                    null, null, null, null, null);

            if (cursor != null) {
                try {
                cursor.moveToFirst();
                int count = cursor.getCount();

                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);

                    Alert alert = new Alert();

                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_AVISOS_ROWID));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_AVISOS_TIPO_AVISO));
                    int quantity = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_AVISOS_CANTIDAD));
                    String unit = cursor.getString(cursor.getColumnIndexOrThrow(KEY_AVISOS_UNIDAD));
                    long idLimit = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_AVISOS_LIM_CODIGO));
                    long idPlan = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_AVISOS_TAR_CODIGO));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_AVISOS_ACTIVO));
                    int notified = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_AVISOS_NOTIFICADO));

                    // Rows with a quantity of zero or less are dropped. For example, quantity 0
                    // adds nothing, while quantity 500 is migrated.
                    if (quantity > 0) {
                        Limit limit = (Limit) Limit.doQuery().byId((int) idLimit);

                        alert.setId((int) id);
                        alert.setLimit(limit);
                        alert.setQuantity(quantity);
                        alert.setStatus(status);
                        // A unit text that maps to no positive id leaves the unit at whatever
                        // default Alert has.
                        int unitId = Alert.getUnitIdByText(unit);

                        if (unitId > 0) {
                            alert.setUnit(unitId);
                        }

                        alert.setType(type);
                        alert.setNotified(notified);

                        alerts.add(alert);
                    }
                }

                // Alerts, like the other tables here, go through one batch save after the loop.
                Alert.saveBatch(alerts);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /******************** METODO DE MIGRAcION ******************/
    private void generateUserDataV4(SQLiteDatabase db, Cursor cursor) {
        // The v4 sign-up type comes from the Perfil preferences and defaults to 0, which the
        // branch below treats as an unregistered user.
        int state;
        boolean recordarLogin;

        int currentPlan = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TAR_ROWID));

        // Fee, both discounts, billing day and permanence text are read from the current-plan row
        // the cursor is positioned on.
        double quota = cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_TAR_CUOTA));
        double discountAmount = cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_TAR_DESCUENTO_CANTIDAD));
        double discount = cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_TAR_DESCUENTO_PORCENTAJE));
        int billingDay = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TAR_DIA_INICIO_FACT));
        String permanenceDate = cursor.getString(cursor.getColumnIndexOrThrow(KEY_TAR_PERMANENCIA));

        // Two preference files are read: Perfil for login state and credentials, and Factura for
        // the tax value, which defaults to 21 when unset.
        AccessPreference accessPreference = new AccessPreference("Perfil");
        AccessPreference accessMoneyPreference = new AccessPreference("Factura");
        state = accessPreference.retrieve("Tipo", 0);
        int taxes = accessMoneyPreference.retrieve("ValorImpuesto", 21);

        recordarLogin = accessPreference.retrieve("RecordarLogin", false);

        RelationWeplanDeviceIdentity current = RelationWeplanDeviceIdentity.getCurrent();

        // Taxes go onto the current device identity only when one exists; refresh is called before
        // changing and saving it.
        if (current != null) {
            current.refresh();
            current.setTaxes(taxes);
            current.save();
        }

        // The discount amount is run through Utils.priceWithoutTaxes before being stored as a
        // Discount.
        discountAmount = Utils.priceWithoutTaxes(discountAmount);

        UserDataV4 userData = new UserDataV4();
        userData.setSignUpType(state);
        userData.setAutologin(recordarLogin);
        Line line = null;

        // Registered users get a "fromV4" flag, their stored credentials and a Line built from the
        // stored user name.
        if (state != 0) {  // usuario registrado en v4
            Timber.d("[Non-registered test] -> signupType v4 != Constants.NO_SIGNUP");
            Utils.saveShared("fromV4", "true", "boolean");

            String password = accessPreference.retrieve("Password", "");

            // Los tipos de registro 1 y 2 se intercambian en v5
            if (state == 1) {
                // Any other non-zero state, such as 3, keeps the value already set from state
                // above.
                userData.setSignUpType(2);
            } else if (state == 2) {
                userData.setSignUpType(1);
            }

            userData.setPhoneNumber(accessPreference.retrieve("Usuario", ""));
            userData.setPassword(password);

            line = new Line();
            // The stored user name doubles as the line's phone number, with a fixed country code
            // of 34.
            line.setPhoneNumber(accessPreference.retrieve("Usuario", ""));
            line.setCountryCode("34");
        } else {
            Timber.d("[Non-registered test] -> signupType v4 = Constants.NO_SIGNUP");
            // Unregistered users get only a "fromV4NonReg" flag and no Line, so the relation built
            // below has no line.
            Utils.saveShared("fromV4NonReg", "true", "boolean");
        }

        // Plan ids of 10000 or more are replaced by id 0. For example, 10005 looks up plan 0,
        // while 57 looks up plan 57. If the lookup returns null, getId throws and
        // migrateCurrentPlan's catch ends the plan migration.
        Plan plan = (Plan) Plan.doQuery().byId(currentPlan >= 10000 ? 0 : currentPlan);
        userData.setIdPlan(plan.getId());

        long startDate = 0;
        // An empty or "0" permanence text means no permanence and leaves startDate at 0; otherwise
        // the text is parsed with the format_date_ddmmyyyy resource pattern. A null text throws
        // here and is caught by the caller.
        if ((permanenceDate.length() > 0) && !permanenceDate.equals("0")) {
            String formatDate = AppWePlan.getInstance().getApplicationContext().
                    getString(R.string.format_date_ddmmyyyy);
            Date parsedDate = DateUtils.parseDate(permanenceDate, formatDate);
            startDate = parsedDate.getTime();
        }

        // The relation gets an open end of 0, the legacy billing day and fee, and the permanence
        // start in milliseconds.
        RelationLinePlan.Builder builder = new RelationLinePlan.Builder(plan)
                .setBillingDay(billingDay)
                .setEndDatetime(0L)
                .setPermanence(startDate)
                .setQuota(quota);

        // The line is saved before it is attached, so the relation is built with a stored line.
        if (line != null) {
            line.save();
            builder.setLine(line);
        }

        // Saved before the Discount is built, since the Discount is created from this relation.
        RelationLinePlan relationLinePlan = builder.build();
        relationLinePlan.save();

        // The discount is built from the saved relation and the tax-free discount amount.
        Discount discountMobile = new Discount.Builder(relationLinePlan,
                discountAmount, 0.0, 2).build();
        discountMobile.save();

        // User data is saved last, after the plan, line, relation and discount steps have
        // succeeded; an earlier exception leaves it unsaved.
        userData.save();
    }

    /**
     * Rebuilds daily mobile-traffic rows in the Total table from the older Datos_Dia and Datos
     * tables, each only when that table exists. Each row stores sent and received bytes with the
     * day as ddmmyyyy text and in milliseconds.
     */
    private static void migrarDatos(SQLiteDatabase db) {
        if (existeTabla(db, "Datos_Dia")) {
            Cursor c = db.query("Datos_Dia", new String[] { "bytesin", "bytesout", "fecha" }, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // The day is stored as yyyymmdd text; it is parsed to milliseconds and
                        // re-rendered with the ddmmyyyy resource pattern so both date columns are
                        // filled.
                        String stringDate = c.getString(c.getColumnIndexOrThrow("fecha"));
                        long dateInMillis = DateUtils.stringToLongWithGregorianChronology(stringDate,
                                AppWePlan.getInstance().getApplicationContext().
                                        getString(R.string.format_date_yyyymmdd));
                        String date = DateUtils.MsToDateFormat(dateInMillis,
                                AppWePlan.getInstance().getApplicationContext().
                                        getString(R.string.format_date_ddmmyyyy));
                        long bytesout = c.getLong(c.getColumnIndexOrThrow("bytesout"));
                        long bytesin = c.getLong(c.getColumnIndexOrThrow("bytesin"));

                        ContentValues values = new ContentValues();
                        // Outgoing bytes become mobile sent and incoming bytes become mobile
                        // received; the wifi and roaming columns are left unset.
                        values.put(KEY_DAT_M_SENT, bytesout);
                        values.put(KEY_DAT_M_REC, bytesin);
                        values.put(KEY_DAT_DATE, date);
                        values.put(KEY_DAT_DATE_MS, dateInMillis);

                        db.insert(TABLE_TOTAL, null, values);

                    } while(c.moveToNext());
                }

                c.close();
            }
        }

        if (existeTabla(db, "Datos")) {
            // The inner query groups Datos by day and ses_codigo, takes max(bytes) minus
            // min(bytes) for tipo 1 as upload and for tipo 2 as download, and the outer query sums
            // these per day. For example, tipo 1 readings of 100 and 400 in one session and 50 and
            // 150 in another on the same day give an upload of 300 plus 100, which is 400.
            String sql = "select sum(Bytes_Subida) as Bytes_Subida, sum(Bytes_Bajada) as Bytes_Bajada, fecha " +
                    "from (select (select  max(bytes)-min(bytes) from Datos d2 where d1.ses_codigo = d2.ses_codigo and strftime('%Y%m%d',d2.fecha) = strftime('%Y%m%d',d1.fecha) and tipo = 1 group by d2.ses_codigo, strftime('%Y%m%d',d2.fecha)) as Bytes_Subida," +
                    "(select  max(bytes)-min(bytes) from Datos d2 where d1.ses_codigo = d2.ses_codigo and strftime('%Y%m%d',d2.fecha) = strftime('%Y%m%d',d1.fecha) and tipo = 2 group by d2.ses_codigo, strftime('%Y%m%d',d2.fecha)) as Bytes_Bajada," +
                    "strftime('%Y%m%d',fecha) as fecha from Datos d1  group by strftime('%Y%m%d',fecha), d1.ses_codigo) " +
                    "group by fecha";

            Cursor c = db.rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // strftime with %Y%m%d in the query already yields yyyymmdd text, matching
                        // the format_date_yyyymmdd pattern used to parse it here.
                        String stringDate = c.getString(c.getColumnIndexOrThrow("fecha"));
                        long dateInMillis = DateUtils.stringToLongWithGregorianChronology(stringDate,
                                AppWePlan.getInstance().getApplicationContext().
                                        getString(R.string.format_date_yyyymmdd));

                        String date = DateUtils.MsToDateFormat(dateInMillis,
                                AppWePlan.getInstance().getApplicationContext().
                                        getString(R.string.format_date_ddmmyyyy));

                        // Each result row is one day's summed upload and download, stored as
                        // mobile sent and received.
                        long mobileSent = c.getLong(c.getColumnIndexOrThrow("Bytes_Subida"));
                        long mobileReceived = c.getLong(c.getColumnIndexOrThrow("Bytes_Bajada"));

                        ContentValues values = new ContentValues();
                        values.put(KEY_DAT_M_SENT, mobileSent);
                        values.put(KEY_DAT_M_REC, mobileReceived);
                        values.put(KEY_DAT_DATE, date);
                        values.put(KEY_DAT_DATE_MS, dateInMillis);

                        // One Total row is inserted per day in the grouped result; the result of
                        // insert is not checked.
                        db.insert(TABLE_TOTAL, null, values);
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
    }
}
