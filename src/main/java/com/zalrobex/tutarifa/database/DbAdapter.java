/*
 * Opens the app's single SQLite database and upgrades it when an older schema version is found.
 * Older steps alter or drop old tables; for databases older than version 200, each old table is
 * read through a cursor and its rows are rebuilt as model objects that are saved in batches.
 * getInstance creates the shared helper and the shared simInfo, and open() obtains the writable
 * handle, which is the point where the framework runs onUpgrade. Each upgrade step applies only
 * when the old version is below its threshold, and the steps run in ascending order, so a very old
 * database passes through all of them. After the rows are moved, the user is marked as not logged
 * in and ComparisonService is started.
 */
package com.zalrobex.tutarifa.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrobex.tutarifa.models.Alert;
import com.zalrobex.tutarifa.models.AppDataLast;
import com.zalrobex.tutarifa.models.AppUsage;
import com.zalrobex.tutarifa.models.Call;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.CarrierTo;
import com.zalrobex.tutarifa.models.Discount;
import com.zalrobex.tutarifa.models.Favorite;
import com.zalrobex.tutarifa.models.InternetData;
import com.zalrobex.tutarifa.models.InternetDataLast;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.Line;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.models.Sms;
import com.zalrobex.tutarifa.models.UserDataV4;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.service.ComparisonService;
import com.zalrobex.tutarifa.utils.AccessPreference;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * SQLiteOpenHelper compares the version stored in the database file with the one passed to
 * super(). On a mismatch it calls onUpgrade the first time a database handle is requested.
 */
public class DbAdapter extends SQLiteOpenHelper {

    /**
     * Process-wide helper created lazily by getInstance. open() reads it instead of this, so
     * getInstance must have run before open() is called.
     */
    protected static DbAdapter mDbHelper = null;
    /**
     * Handle cached by open() and released by close(). migrateUserDataFromV4ToV5 also falls back
     * to it when it is given a null database.
     */
    protected SQLiteDatabase mDb;



    /**
     * The method is synchronized, so concurrent first calls build only one helper. The app
     * singleton is used as the context rather than a caller's context. The same call also fills
     * the static simInfo that migrateSmsToV5 reads later, so that value is present only after
     * getInstance has run at least once.
     */
    public static synchronized DbAdapter getInstance() {
        if (mDbHelper == null) {
            mDbHelper = new DbAdapter(AppWePlan.getInstance());
        }

        if (simInfo == null) {
            simInfo = SIMInfo.getInstance(AppWePlan.getInstance());
        }
        return mDbHelper;
    }

    protected DbAdapter(Context context) {
        // The database name is fixed and the schema version is 204. Raising that number is what
        // makes onUpgrade run on devices that hold an older file, with oldVersion set to the
        // stored value.
        super(context, "BBDD_TuTarifa", null, 204);
    }

    /**
     * This constructor lets the caller choose the file name and schema version instead of the
     * fixed ones above.
     */
    private DbAdapter(Context context, String sBBDD, int versionsBBDD) {
        super(context, sBBDD, null, versionsBBDD);
    }

    /**
     * Shared across all instances. It is filled only by getInstance and passed to
     * Sms.separateCountryCodeFromPhone during the SMS migration.
     */
    protected static SIMInfo simInfo = null;

    /**
     * Tabla de Datos Tarifas
     */
    public static final String TABLE_TARIFAS = "T2";

    /**
     * The remaining column constants use the short names that the tariff table actually has on
     * disk. In migrateCurrentPlan, the literal selection "C14 = 1" targets the same column as
     * KEY_TAR_ACTUAL.
     */
    public static final String KEY_TAR_ROWID = "_id";
    public static final String KEY_TAR_OP_CODIGO = "C1";
    public static final String KEY_TAR_NOMBRE = "C2";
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
    public static final String KEY_TAR_ACTUAL = "C14";
    public static final String KEY_TAR_PREDEFINIDA = "C15";
    public static final String KEY_TAR_OFERTA_PORCENTAJE = "C16";
    public static final String KEY_TAR_OFERTA_CANTIDAD = "C17";
    public static final String KEY_TAR_OFERTA_TEXTO = "C18";
    public static final String KEY_TAR_PREPAGO = "C19";


    /**
     * Llamadas realizadas en Tu Tarifa
     */
    private static final String TABLE_LLAMADAS = "Llamadas";

    public static final String KEY_LLAM_ROWID = "_id";
    public static final String KEY_LLAM_ID_ORIGINAL = "id_original";
    public static final String KEY_LLAM_CONTACTO_NOMBRE = "contacto_nombre";
    public static final String KEY_LLAM_CUENTA_CONSUMO_MIN = "cuenta_consumo_min";
    public static final String KEY_LLAM_DURACION = "duracion";
    public static final String KEY_LLAM_ENVIADA = "enviada";
    public static final String KEY_LLAM_FECHA = "fecha";
    public static final String KEY_LLAM_NUMERO = "numero";
    public static final String KEY_LLAM_PRECIO = "precio";
    public static final String KEY_LLAM_CUENTA_LIMITES = "cuenta_limites";
    public static final String KEY_LLAM_RECONOCIDA = "reconocida";
    public static final String KEY_LLAM_TAR_CODIGO = "tar_codigo";
    public static final String KEY_LLAM_TIPO = "tipo";
    /**
     * The stored column is contacto_codigo, the same name as the favourites' contact column.
     * migrateCallsToV5 reads its value as a carrier id for Carrier.getById.
     */
    public static final String KEY_LLAM_OPDES_CODIGO = "contacto_codigo";
    public static final String KEY_LLAM_COUNTRY_CODE = "country_code";

    /**
     * Relación de operadores destino de los numeros de teléfono de la app Tu Tarifa
     */
    private static final String TABLE_OPERADOR_DESTINO = "OperadorDestino";
    public static final String KEY_OPDES_ROWID = "_id";
    public static final String KEY_OPDES_CONTACTO = "contacto";
    public static final String KEY_OPDES_ENVIADO = "enviado";
    public static final String KEY_OPDES_NUM_TEL = "num_tel";
    public static final String KEY_OPDES_COD_OP = "cod_op";
    public static final String KEY_OPDES_NOMBRE_OP = "nombre_op";

    /**
     * SMS's realizados en Tu Tarifa
     */
    private static final String TABLE_SMS = "SMS";

    public static final String KEY_SMS_ROWID = "_id";
    public static final String KEY_SMS_ID_ORIGINAL = "id_original";
    public static final String KEY_SMS_CONTACTO_NOMBRE = "contacto_nombre";
    public static final String KEY_SMS_CUENTA_CONSUMO_MIN = "cuenta_consumo_min";
    public static final String KEY_SMS_FECHA = "fecha";
    public static final String KEY_SMS_NUMERO = "numero";
    public static final String KEY_SMS_PRECIO = "precio";
    public static final String KEY_SMS_CUENTA_LIMITES = "cuenta_limites";
    public static final String KEY_SMS_TAR_CODIGO = "tar_codigo";
    public static final String KEY_SMS_TIPO = "tipo";
    public static final String KEY_SMS_ENVIADO = "enviado";
    /**
     * This maps to the same contacto_codigo column as the call table. migrateSmsToV5 reads it as
     * the carrier id.
     */
    public static final String KEY_SMS_OPDES_CODIGO = "contacto_codigo";

    /**
     * Totales de tráfico de datos del teléfono
     */
    private static final String TABLE_TOTAL = "Total";

    /**
     * Daily totals split into wifi (w), mobile (m) and roaming (r) sent/received byte counts. The
     * date is kept both as text and as milliseconds. migrarDatos fills only the mobile pair and
     * the two date columns when it copies the old tables.
     */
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

    /**
     * Totales de tráfico de datos del último paquete
     */
    private static final String TABLE_TOTAL_LAST = "Total_Last";

    /**
     * This table holds the same per-network columns as Total plus overall sent and rec counters.
     * migrateInternetDataLast reads these rows into InternetDataLast objects.
     */
    public static final String KEY_TOTL_ROWID = "_id";
    public static final String KEY_TOTL_W_SENT = "w_sent";
    public static final String KEY_TOTL_W_REC = "w_rec";
    public static final String KEY_TOTL_M_SENT = "m_sent";
    public static final String KEY_TOTL_M_REC = "m_rec";
    public static final String KEY_TOTL_R_SENT = "r_sent";
    public static final String KEY_TOTL_R_REC = "r_rec";
    public static final String KEY_TOTL_DATE = "date";
    public static final String KEY_TOTL_DATE_MS = "date_ms";
    public static final String KEY_TOTL_SENT = "sent";
    public static final String KEY_TOTL_REC = "rec";

    /**
     * Datos de tráfico de datos del teléfono
     */
    private static final String TABLE_DATA = "Data";

    /**
     * One row per app uid and date with wifi/mobile/roaming counters. The sent column is copied as
     * the AppUsage status during migration.
     */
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
    public static final String KEY_DAT_DATE_MS = "date_ms";
    public static final String KEY_DAT_SENT = "sent";

    /**
     * Datos detallados de los paquetes enviados del móvil, pero solo del ultimo
     */
    private static final String TABLE_DATA_LAST = "Data_Last";

    /**
     * One row per app uid with the latest sent and received counters. migrateDataLastToV5 copies
     * these into AppDataLast.
     */
    public static final String KEY_DATL_ROWID = "_id";
    public static final String KEY_DATL_APP_UID = "app_uid";
    public static final String KEY_DATL_SENT = "sent";
    public static final String KEY_DATL_REC = "rec";
    public static final String KEY_DATL_DATE = "date";
    public static final String KEY_DATL_DATE_MS = "date_ms";


    /**
     * Avisos configurados por el usuario
     */
    private static final String TABLE_AVISOS = "Avisos";

    public static final String KEY_AVISOS_ROWID = "_id";
    public static final String KEY_AVISOS_TIPO_AVISO = "tipo_aviso";
    public static final String KEY_AVISOS_CANTIDAD = "cantidad";
    public static final String KEY_AVISOS_UNIDAD = "unidad";
    public static final String KEY_AVISOS_LIM_CODIGO = "lim_codigo";
    public static final String KEY_AVISOS_TAR_CODIGO = "tar_codigo";
    public static final String KEY_AVISOS_ACTIVO = "activo";
    /**
     * The constant's name differs from its stored column name valor_actual. migrateAlertToV5 reads
     * this integer and passes it to Alert.setNotified.
     */
    public static final String KEY_AVISOS_NOTIFICADO = "valor_actual";
    public static final String KEY_AVISOS_DESCRIPCION = "descripcion";

    /**
     * Relación de números favoritos
     */
    private static final String TABLE_FAVORITOS = "Favoritos";

    public static final String KEY_FAV_ROWID = "_id";
    public static final String KEY_FAV_CONTACTO_CODIGO = "contacto_codigo";
    public static final String KEY_FAV_CONTACTO_NOMBRE = "contacto_nombre";
    public static final String KEY_FAV_CUENTA_CONSUMO_MIN = "cuenta_consumo_min";
    public static final String KEY_FAV_CUENTA_TARIFA_PLANA = "cuenta_tarifa_plana";
    public static final String KEY_FAV_ESTABLECIMIENTO = "establecimiento";
    public static final String KEY_FAV_MINUTO = "minuto";
    public static final String KEY_FAV_NUMERO = "numero";
    public static final String KEY_FAV_SMS = "sms";
    public static final String KEY_FAV_TAR_CODIGO = "tar_codigo";
    public static final String KEY_FAV_ENVIADO = "enviado";



    /**
     * No tables are created here. A brand-new database file gets its schema from elsewhere, and
     * this helper only reshapes files that already exist at a lower version.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}

    /**
     * Realiza las actualizaciones a la estructura de la BBDD para el tratamiento de datos en la nueva versión
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each block below is independent and checks only its own threshold. A database at version
        // 20 runs every block in order, while one at version 150 runs only the version-200 block.
        if (oldVersion < 24) {
            //Borrar Alarmas
            String sSQL = "DROP TABLE IF EXISTS Alarmas";
            db.execSQL(sSQL);
        }

        // Three obsolete tables are removed once for databases older than version 28.
        if (oldVersion < 28) {
            //Borra las tablas borradas
            String sSQL = "DROP TABLE consumo_tarifas_perfact";
            db.execSQL(sSQL);

            sSQL = "DROP TABLE r_per_llam_tar";
            db.execSQL(sSQL);

            sSQL = "DROP TABLE r_per_sms_tar";
            db.execSQL(sSQL);
        }
        // Before adding the column, the code checks that it is missing, because ALTER TABLE ADD
        // COLUMN fails on an existing column. Existing rows get 0 from the default.
        if (oldVersion < 103) {
            if (!existeCampoEnTabla(db, TABLE_LLAMADAS, KEY_LLAM_COUNTRY_CODE)) {

                // Creamos el nuevo campo que se va a querer utilizar para codificar el código del país al que se llama
                String sSQL = "ALTER TABLE Llamadas ADD COLUMN country_code int default 0;";
                db.execSQL(sSQL);

            }
        }
        // Every existing call row is back-filled with country code 34, but only when the column
        // from the previous step is really present.
        if (oldVersion < 104) {
            if (existeCampoEnTabla(db, TABLE_LLAMADAS, KEY_LLAM_COUNTRY_CODE)) {

                String sSQL = "UPDATE Llamadas SET country_code = 34;";
                db.execSQL(sSQL);
            }
        }

        // version 200
        if(oldVersion < 200){
            // The V4-to-V5 row migration runs inside the upgrade transaction on the db handed in
            // by the framework, before any V5 reader can see the old tables.
            Timber.d("Actualizando DB de v4 a v5");
            migrateUserDataFromV4ToV5(db); // Update the info
            // At this stage, the user has not logged in
            Preferences.getInstance(AppWePlan.getInstance()).setNotAccountLogged();
            // The comparison process starts only after the migration methods have returned. Each
            // of those methods catches its own exceptions, so the service is started even if some
            // tables failed to migrate.
            launchComparisonProcess(AppWePlan.getInstance());
        }

    }

    private void launchComparisonProcess(Context context) {
        Timber.d("launchComparisonProcess after upgrading from V4");

        // An explicit intent targets ComparisonService directly. startService only queues the
        // start, and it runs after onUpgrade returns.
        Intent i = new Intent(context, ComparisonService.class);
        context.startService(i);
    }


    /**
     * With a usable handle, this runs the ten table migrations. Without one, it opens mDb and runs
     * the older migrarDatos path instead.
     */
    private void migrateUserDataFromV4ToV5(SQLiteDatabase db) {
        Timber.d("migrateUserDataFromV4ToV5");

        // Make sure that we have a valid and opened DataBase
        if (db == null) {
            // When db is null, the cached handle is tried first, so a caller outside onUpgrade can
            // reuse an already opened database.
            db = mDb;
        }
        if (db != null) {
            Timber.d("A Migrar!");
            // The current plan is migrated first, which saves the RelationLinePlan and Line
            // records. Every later step calls RelationLinePlan.getCurrent() or
            // WeplanAccount.getCurrentPlan(), and those lookups happen only after this step has
            // saved its rows.
            migrateCurrentPlan(db);
            migrateCallsToV5(db);
            migrateSmsToV5(db);
            migrateAppUsageToV5(db);
            migrateDataLastToV5(db);
            migrateFavoritesToV5(db);
            migrateInternetDataToV5(db);
            migrateInternetDataLast(db);
            migrateCarrierToToV5(db);
            migrateAlertToV5(db);

        } else {

            // This branch is reached only when both db and mDb are null. open() assigns mDb from
            // mDbHelper, and migrarDatos then works on that handle.
            open();
            migrarDatos(mDb);

        }
    }




    /**
     * Retrieves the current user plan from a V4 account and generates a V5 portability
     */
    private void migrateCurrentPlan(SQLiteDatabase db) {
        try {
            // The raw selection string keeps only rows whose C14 column equals 1, the column named
            // KEY_TAR_ACTUAL.
            String selectQueryPlanActual = "C14 = 1";

            Cursor oCursor = db.query(DbAdapter.TABLE_TARIFAS, new String[]{
                            DbAdapter.KEY_TAR_ROWID,
                            DbAdapter.KEY_TAR_OP_CODIGO,
                            DbAdapter.KEY_TAR_NOMBRE,
                            DbAdapter.KEY_TAR_COD_INTERNO,
                            DbAdapter.KEY_TAR_DESCRIPCION,
                            DbAdapter.KEY_TAR_TIP_CODIGO,
                            DbAdapter.KEY_TAR_CUOTA,
                            DbAdapter.KEY_TAR_CONSUMO_MIN,
                            DbAdapter.KEY_TAR_MB,
                            DbAdapter.KEY_TAR_DESCUENTO_PORCENTAJE,
                            DbAdapter.KEY_TAR_DESCUENTO_CANTIDAD,
                            DbAdapter.KEY_TAR_DIA_INICIO_FACT,
                            DbAdapter.KEY_TAR_PERMANENCIA,
                            DbAdapter.KEY_TAR_CADUCADA,
                            DbAdapter.KEY_TAR_ACTUAL,
                            DbAdapter.KEY_TAR_PREDEFINIDA,
                            DbAdapter.KEY_TAR_OFERTA_PORCENTAJE,
                            DbAdapter.KEY_TAR_OFERTA_CANTIDAD,
                            DbAdapter.KEY_TAR_OFERTA_TEXTO,
                            DbAdapter.KEY_TAR_PREPAGO},
                    selectQueryPlanActual, null, null, null, null, null);

            // Each matching row is passed to generateUserDataV4 while the cursor is positioned on
            // it. If several rows match, each produces its own UserDataV4, relation and discount.
            // With no match, nothing is created.
            if (oCursor != null) {
                oCursor.moveToFirst();

                int size = oCursor.getCount();

                for (int i = 0; i < size; i++) {
                    oCursor.moveToPosition(i);
                    generateUserDataV4(db, oCursor);
                }
                oCursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Gets the user selected plan and generates a {@link UserDataV4} object
     */
    private void generateUserDataV4(SQLiteDatabase db, Cursor oCursor) {

        // Get the features of the selected plan
        int idPlanV4 = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_TAR_ROWID));
        // The cursor must already be positioned on a row from the tariff table. Columns are looked
        // up by name with getColumnIndexOrThrow, so a missing column throws and aborts the whole
        // plan migration.
        double quota = oCursor.getDouble(oCursor.getColumnIndexOrThrow(KEY_TAR_CUOTA));
        double discountQuantity = oCursor.getDouble(oCursor.getColumnIndexOrThrow(KEY_TAR_DESCUENTO_CANTIDAD));
        double discountPercentage = oCursor.getDouble(oCursor.getColumnIndexOrThrow(KEY_TAR_DESCUENTO_PORCENTAJE));
        int discountV4BillingDay = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_TAR_DIA_INICIO_FACT));
        String discountV4Permanence = oCursor.getString(oCursor.getColumnIndexOrThrow(KEY_TAR_PERMANENCIA));
        // One timestamp is taken per call and used as the relation's creation time.
        long now = System.currentTimeMillis();

        // Get the Profile preferences
        AccessPreference prefProfile = new AccessPreference("Perfil");
        AccessPreference prefInvoice = new AccessPreference("Factura");

        // Defaults are used when the old preferences were never written: sign-up type 0, tax 21
        // and no remembered login.
        int signupType = prefProfile.retrieve("Tipo", 0);
        int taxes = prefInvoice.retrieve("ValorImpuesto", 21);
        boolean rememberLogin = prefProfile.retrieve("RecordarLogin", false);

        // Update taxes of the signed user
        RelationWeplanDeviceIdentity currentRelationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
        // When a current device identity exists, it is refreshed before the migrated tax value is
        // written, so the save is based on its latest stored state.
        if (currentRelationWeplanDeviceIdentity != null) {

            currentRelationWeplanDeviceIdentity.refresh();
            currentRelationWeplanDeviceIdentity.setTaxes(taxes);
            currentRelationWeplanDeviceIdentity.save();
        }

        // The stored discount amount is converted by Utils.priceWithoutTaxes before it goes into
        // the Discount below. The percentage is kept unchanged.
        discountQuantity = Utils.priceWithoutTaxes(discountQuantity);

        UserDataV4 userDataV4 = new UserDataV4();
        Line line = null;

        userDataV4.setSignUpType(signupType);
        userDataV4.setAutologin(rememberLogin);

        // A non-zero sign-up type marks a registered V4 user. Such a user gets the fromV4 flag,
        // credentials and a Line. Type 0 gets only the fromV4NonReg flag, and line stays null.
        if (signupType != 0) {


            Timber.d("[Non-registered test] -> signupType v4 != Constants.NO_SIGNUP");
            Utils.saveShared("fromV4", "true", "boolean");

            String password = prefProfile.retrieve("Password", "");

            // The V4 and V5 sign-up type codes 1 and 2 are swapped
            if (signupType == 1) {
                userDataV4.setSignUpType(2);
            } else if (signupType == 2) {
                userDataV4.setSignUpType(1);
            }
            // The stored "Usuario" value becomes both the user's phone number and the new Line's
            // number, with country code "34".
            userDataV4.setPhoneNumber(prefProfile.retrieve("Usuario", ""));
            userDataV4.setPassword(password);

            line = new Line();
            line.setPhoneNumber(prefProfile.retrieve("Usuario", ""));
            line.setCountryCode("34");
        } else {

            Timber.d("[Non-registered test] -> signupType v4 = Constants.NO_SIGNUP");
            Utils.saveShared("fromV4NonReg", "true", "boolean");
        }

        Plan plan;

        // Plan ids from 10000 upwards are not kept
        if (idPlanV4 >= 10000) {
            idPlanV4 = 0;
        }

        // The result is used without a null check, so Plan.getPlanById must return a plan for the
        // id, including id 0.
        plan = Plan.getPlanById(idPlanV4);
        userDataV4.setIdPlan(plan.getId());

        RelationLinePlan relation = new RelationLinePlan();
        relation.setBillingDay(discountV4BillingDay);
        relation.setCreationDatetime(now);
        relation.setEndDatetime(0L);
        relation.setPlan(plan);


        long permanenceMillis = 0;
        // An empty string or "0" means no permanence and leaves 0. Any other text must parse with
        // DATE_FORMAT_DDMMYYYY, and its epoch milliseconds are stored. A parse failure here ends
        // up in the caller's catch.
        if (discountV4Permanence.length() > 0 && !discountV4Permanence.equals("0")) {
            permanenceMillis = DateUtils.parseDate(discountV4Permanence, DateUtils.DATE_FORMAT_DDMMYYYY).getTime();
        }
        relation.setPermanence(permanenceMillis);
        relation.setQuota(quota);

        // The discount type is fixed at 0. Amount and percentage come straight from the row, after
        // the tax adjustment above.
        Discount applyDiscount = new Discount.Builder()
                .discountType(0)
                .quantity(discountQuantity)
                .percentage(discountPercentage)
                .build();


        // Save order matters: the Line is saved before the relation that points to it, the
        // relation before the discount that points to it, and the UserDataV4 last.
        if (line != null) {
            line.save();
            relation.setLine(line);
        }
        relation.save();

        applyDiscount.setRelationPlan(relation);
        applyDiscount.save();

        userDataV4.save();
    }




    /**
     * Retrieves all the user's Alerts and generates a batch of {@link Alert}
     */
    private void migrateAlertToV5(SQLiteDatabase db) {
        try {
            List<Alert> array = new ArrayList<>();
            // Only the listed alert columns are read. The description column is not part of the V5
            // alert.
            String[] select = new String[]{KEY_AVISOS_ROWID, KEY_AVISOS_TIPO_AVISO, KEY_AVISOS_CANTIDAD, KEY_AVISOS_UNIDAD, KEY_AVISOS_LIM_CODIGO, KEY_AVISOS_TAR_CODIGO, KEY_AVISOS_ACTIVO, KEY_AVISOS_NOTIFICADO};


            // All rows are read with no filter or ordering.
            Cursor oCursor = db.query(TABLE_AVISOS, select, null, null, null, null, null, null);

            if (oCursor != null) {
                // A cursor on an empty table gives size 0, the loop is skipped and saveBatch
                // receives an empty list.
                oCursor.moveToFirst();

                int size = oCursor.getCount();

                for (int i = 0; i < size; i++) {
                    oCursor.moveToPosition(i);

                    Alert alert = new Alert();

                    long id = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_AVISOS_ROWID));
                    int type = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_AVISOS_TIPO_AVISO));
                    int quantity = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_AVISOS_CANTIDAD));
                    String unitText = oCursor.getString(oCursor.getColumnIndexOrThrow(KEY_AVISOS_UNIDAD));
                    long idLimit = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_AVISOS_LIM_CODIGO));
                    long idPlan = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_AVISOS_TAR_CODIGO));
                    int status = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_AVISOS_ACTIVO));
                    int notified = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_AVISOS_NOTIFICADO));

                    // Rows with a quantity of 0 or less are dropped. For example, an alert with
                    // quantity 0 never reaches the batch.
                    if (quantity > 0) {
                        Plan plan = Plan.getPlanById(idPlan);
                        Limit limit = Limit.getById(idLimit);

                        // The V4 row id is cast from long to int and reused as the V5 alert id.
                        alert.setId((int) id);
                        alert.setLimit(limit);
                        alert.setPlan(plan);
                        alert.setQuantity(quantity);
                        alert.setStatus(status);

                        // A unit is set only when the stored text maps to an id above 0. Otherwise
                        // the Alert keeps whatever unit it was constructed with.
                        int unit = Alert.getUnitIdByText(unitText);
                        if (unit > 0) {
                            alert.setUnit(unit);
                        }

                        alert.setType(type);
                        alert.setNotified(notified);

                        array.add(alert);
                    }
                }

                // All kept alerts are written in one batch after the loop. An exception thrown
                // earlier in the loop skips this save entirely, so no partial batch is stored.
                Alert.saveBatch(array);
                oCursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }







    /**
     * Generates a batch of carrier to objects from the V4 data
     */
    private void migrateCarrierToToV5(SQLiteDatabase db) {
        try {
            List<CarrierTo> array = new ArrayList<>();
            // Rows come from the destination-carrier table. The phone number, carrier code and
            // contact name are what the loop copies.
            String[] select = new String[]{KEY_OPDES_ROWID, KEY_OPDES_NUM_TEL, KEY_OPDES_COD_OP, KEY_OPDES_NOMBRE_OP, KEY_OPDES_CONTACTO};


            Cursor oCursor = db.query(TABLE_OPERADOR_DESTINO, select, null, null, null, null, null, null);

            if (oCursor != null) {
                oCursor.moveToFirst();

                int size = oCursor.getCount();

                for (int i = 0; i < size; i++) {
                    oCursor.moveToPosition(i);

                    CarrierTo carrierTo = new CarrierTo();

                    String phone = oCursor.getString(oCursor.getColumnIndexOrThrow(KEY_OPDES_NUM_TEL));
                    long idCarrier = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_OPDES_COD_OP));
                    String contactName = oCursor.getString(oCursor.getColumnIndexOrThrow(KEY_OPDES_CONTACTO));

                    // The carrier code is cast to int for the lookup, and the result is attached
                    // even if the lookup finds nothing.
                    Carrier carrier = Carrier.getById((int) idCarrier);

                    carrierTo.setCarrier(carrier);
                    carrierTo.setContactName(contactName);
                    carrierTo.setPhone(phone);
                    // The phone is split into country code and local part using the region code of
                    // the first SIM. A fresh SIMInfo instance is fetched for every row.
                    carrierTo.separateCountryCodeFromPhone(SIMInfo.getInstance(AppWePlan.getInstance().getApplicationContext()).getRegionCode1());

                    array.add(carrierTo);
                }

                // One batch save covers every row, so an exception on any row discards the whole
                // carrier list.
                CarrierTo.saveBatch(array);
                oCursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Totals for the latest package are copied one-to-one into InternetDataLast. The date comes
     * from the millisecond column, and the text date is selected but not copied.
     */
    private void migrateInternetDataLast(SQLiteDatabase db) {
        try {
            List<InternetDataLast> array = new ArrayList<>();
            String[] select = new String[]{KEY_TOTL_ROWID, KEY_TOTL_SENT, KEY_TOTL_REC, KEY_TOTL_W_SENT, KEY_TOTL_W_REC, KEY_TOTL_M_SENT, KEY_TOTL_M_REC, KEY_TOTL_R_SENT, KEY_TOTL_R_REC, KEY_TOTL_DATE, KEY_TOTL_DATE_MS};


            Cursor oCursor = db.query(TABLE_TOTAL_LAST, select, null, null, null, null, null);

            if (oCursor != null) {
                // With an empty table, the loop is skipped and an empty batch is saved.
                oCursor.moveToFirst();

                int size = oCursor.getCount();

                for (int i = 0; i < size; i++) {
                    oCursor.moveToPosition(i);

                    InternetDataLast inet = new InternetDataLast();

                    long sent = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOTL_SENT));
                    long received = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOTL_REC));

                    long wifiSent = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOTL_W_SENT));
                    long wifiReceived = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOTL_W_REC));

                    long mobileSent = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOTL_M_SENT));
                    long mobileReceived = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOTL_M_REC));

                    long roamingSent = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOTL_R_SENT));
                    long roamingReceived = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOTL_R_REC));


                    long date_ms = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOTL_DATE_MS));

                    inet.setDate(date_ms);
                    inet.setMobileReceived(mobileReceived);
                    inet.setMobileSent(mobileSent);
                    inet.setRoamingReceived(roamingReceived);
                    inet.setRoamingSent(roamingSent);
                    inet.setWifiReceived(wifiReceived);
                    inet.setWifiSent(wifiSent);
                    inet.setSent(sent);
                    inet.setReceived(received);

                    array.add(inet);
                }

                // The batch is written after all rows are built, so a failure on any row leaves
                // the V5 table without these rows.
                InternetDataLast.saveBatch(array);
                oCursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }







    /**
     * Generates a batch of Internet Data V5 from aggregated app uses of V4
     */
    private void migrateInternetDataToV5(SQLiteDatabase db) {
        try {
            List<InternetData> array = new ArrayList<>();
            // Each daily total row becomes one InternetData. The enviado column becomes its
            // status.
            String[] select = new String[]{KEY_TOT_ROWID, KEY_TOT_W_SENT, KEY_TOT_W_REC, KEY_TOT_M_SENT, KEY_TOT_M_REC, KEY_TOT_R_SENT, KEY_TOT_R_REC, KEY_TOT_DATE, KEY_TOT_DATE_MS, KEY_TOT_ENVIADO};


            Cursor oCursor = db.query(TABLE_TOTAL, select, null, null, null, null, null);

            if (oCursor != null) {
                oCursor.moveToFirst();

                int size = oCursor.getCount();

                for (int i = 0; i < size; i++) {
                    oCursor.moveToPosition(i);

                    InternetData inet = new InternetData();

                    int sent = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_TOT_ENVIADO));

                    long wifiSent = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOT_W_SENT));
                    long wifiReceived = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOT_W_REC));

                    long mobileSent = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOT_M_SENT));
                    long mobileReceived = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOT_M_REC));

                    long roamingSent = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOT_R_SENT));
                    long roamingReceived = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOT_R_REC));

                    long date_ms = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_TOT_DATE_MS));

                    // The plan and relation are looked up again on every row. Both depend on what
                    // migrateCurrentPlan saved earlier in the same upgrade.
                    Plan plan = WeplanAccount.getCurrentPlan();
                    RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();


                    // The V4 totals carry no pricing, so the limit and minimum-consumption flags
                    // and the price are set to zero.
                    inet.setCountsLimit(0);
                    inet.setCountsMinimumConsumption(0.0);
                    inet.setDate(date_ms);
                    inet.setMobileReceived(mobileReceived);
                    inet.setMobileSent(mobileSent);
                    inet.setPlan(plan);
                    inet.setPrice(0D);
                    inet.setRelationLinePlan(relationLinePlan);
                    inet.setRoamingReceived(roamingReceived);
                    inet.setRoamingSent(roamingSent);
                    inet.setStatus(sent);
                    inet.setWifiReceived(wifiReceived);
                    inet.setWifiSent(wifiSent);


                    array.add(inet);
                }

                // All rows are saved together in one batch at the end.
                InternetData.saveBatch(array);
                oCursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }







    /**
     * Retrieves the user favorites and generates a batch of {@link Favorite}
     */
    private void migrateFavoritesToV5(SQLiteDatabase db) {
        try {
            List<Favorite> array = new ArrayList<>();
            // Each favourite keeps its own plan code and per-call prices. The relation is always
            // the current one, not one derived from the row.
            String[] select = new String[]{KEY_FAV_ROWID, KEY_FAV_CONTACTO_CODIGO, KEY_FAV_CONTACTO_NOMBRE, KEY_FAV_CUENTA_CONSUMO_MIN, KEY_FAV_CUENTA_TARIFA_PLANA, KEY_FAV_ESTABLECIMIENTO, KEY_FAV_MINUTO, KEY_FAV_NUMERO, KEY_FAV_SMS, KEY_FAV_TAR_CODIGO, KEY_FAV_ENVIADO};


            Cursor oCursor = db.query(TABLE_FAVORITOS, select, null, null, null, null, null);

            if (oCursor != null) {
                oCursor.moveToFirst();

                int size = oCursor.getCount();

                for (int i = 0; i < size; i++) {
                    oCursor.moveToPosition(i);

                    Favorite favorite = new Favorite();

                    String phone = oCursor.getString(oCursor.getColumnIndexOrThrow(KEY_FAV_NUMERO));
                    long contactId = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_FAV_CONTACTO_CODIGO));
                    String contactName = oCursor.getString(oCursor.getColumnIndexOrThrow(KEY_FAV_CONTACTO_NOMBRE));

                    long idPlan = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_FAV_TAR_CODIGO));

                    // Call setup, per-minute and SMS prices are copied as stored, with no tax
                    // adjustment, unlike the discount in generateUserDataV4.
                    double priceCallSetup = oCursor.getDouble(oCursor.getColumnIndexOrThrow(KEY_FAV_ESTABLECIMIENTO));
                    double priceMinute = oCursor.getDouble(oCursor.getColumnIndexOrThrow(KEY_FAV_MINUTO));
                    double priceSms = oCursor.getDouble(oCursor.getColumnIndexOrThrow(KEY_FAV_SMS));

                    int countsMinimumConsumption = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_FAV_CUENTA_CONSUMO_MIN));
                    int countsLimit = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_FAV_CUENTA_TARIFA_PLANA));

                    int status = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_FAV_ENVIADO));


                    Plan plan = Plan.getPlanById(idPlan);
                    RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();


                    favorite.setContactId(contactId);
                    favorite.setContactName(contactName);
                    favorite.setCountsLimit(countsLimit);
                    favorite.setCountsMinimumConsumption(countsMinimumConsumption);
                    favorite.setPhone(phone);
                    favorite.setPlan(plan);

                    favorite.setPriceCallSetup(priceCallSetup);
                    favorite.setPriceMinute(priceMinute);
                    favorite.setPriceSms(priceSms);

                    favorite.setStatus(status);
                    favorite.setRelationLinePlan(relationLinePlan);

                    // The country prefix is split from the stored number after the phone is set.
                    // Unlike calls to CarrierTo and Sms, this call is given no region code.
                    favorite.separateCountryCodeFromPhone();

                    array.add(favorite);
                }

                // A single batch save writes every favourite built in the loop.
                Favorite.saveBatch(array);
                oCursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Retrieves the latest saved data packages for each app and generates a batch of App Data Base Last Data V5
     */
    private void migrateDataLastToV5(SQLiteDatabase db) {
        try {
            List<AppDataLast> array = new ArrayList<>();
            // Only uid, counters and millisecond date are copied into AppDataLast. The text date
            // is selected but not used.
            String[] select = new String[]{KEY_DATL_ROWID, KEY_DATL_APP_UID, KEY_DATL_SENT, KEY_DATL_REC, KEY_DATL_DATE, KEY_DATL_DATE_MS};


            Cursor oCursor = db.query(TABLE_DATA_LAST, select, null, null, null, null, null);

            if (oCursor != null) {
                oCursor.moveToFirst();

                int size = oCursor.getCount();

                for (int i = 0; i < size; i++) {
                    oCursor.moveToPosition(i);

                    AppDataLast dataLast = new AppDataLast();

                    long appUid = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_DATL_APP_UID));
                    long sent = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_DATL_SENT));
                    long received = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_DATL_REC));

                    long date_ms = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_DATL_DATE_MS));


                    // The V4 rows have no other fields, so each AppDataLast gets just these four
                    // values.
                    dataLast.setAppUid(appUid);
                    dataLast.setDate(date_ms);
                    dataLast.setReceived(received);
                    dataLast.setSent(sent);

                    array.add(dataLast);
                }

                // This runs once after the loop, so either all rows are saved together or none is
                // when an earlier row throws.
                AppDataLast.saveBatch(array);
                oCursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Retrieves the user app usage stadistics and generates a batch of {@link AppUsage}
     */
    private void migrateAppUsageToV5(SQLiteDatabase db) {
        try {
            List<AppUsage> array = new ArrayList<>();
            // Each per-app, per-day traffic row becomes one AppUsage. The sent column becomes its
            // status.
            String[] select = new String[]{KEY_DAT_ROWID, KEY_DAT_APP_UID, KEY_DAT_APP_NAME, KEY_DAT_W_SENT, KEY_DAT_W_REC, KEY_DAT_M_SENT, KEY_DAT_M_REC, KEY_DAT_R_SENT, KEY_DAT_R_REC, KEY_DAT_DATE, KEY_DAT_DATE_MS, KEY_DAT_SENT};


            Cursor oCursor = db.query(TABLE_DATA, select, null, null, null, null, null);

            if (oCursor != null) {
                oCursor.moveToFirst();

                int size = oCursor.getCount();

                for (int i = 0; i < size; i++) {
                    oCursor.moveToPosition(i);

                    AppUsage app = new AppUsage();

                    long appUid = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_DAT_APP_UID));
                    String appName = oCursor.getString(oCursor.getColumnIndexOrThrow(KEY_DAT_APP_NAME));

                    long wSent = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_DAT_W_SENT));
                    long wRec = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_DAT_W_REC));

                    long mSent = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_DAT_M_SENT));
                    long mRec = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_DAT_M_REC));

                    long rSent = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_DAT_R_SENT));
                    long rRec = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_DAT_R_REC));

                    long date_ms = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_DAT_DATE_MS));
                    int status = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_DAT_SENT));

                    // The current relation is looked up for every row and attached to each usage
                    // record.
                    RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();

                    // The stored app name is used for both the name and the package field. Launch
                    // count and usage time are not in the V4 table, so both are 0.
                    app.setAppName(appName);
                    app.setAppUid(appUid);
                    app.setDate(date_ms);
                    app.setLaunches(0L);
                    app.setMobileReceived(mRec);
                    app.setMobileSent(mSent);
                    app.setPackage(appName);
                    app.setRelationLinePlan(relationLinePlan);
                    app.setRoamingReceived(rRec);
                    app.setRoamingSent(rSent);
                    app.setStatus(status);
                    app.setTimeUsage(0L);
                    app.setWifiReceived(wRec);
                    app.setWifiSent(wSent);

                    array.add(app);
                }
            }

            // Unlike the other migrations, the save and close sit outside the null check. They run
            // after the loop with whatever rows were collected.
            AppUsage.saveBatch(array);
            oCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Transform the user SMS info into a batch of SMS V5 objects
     */
    private void migrateSmsToV5(SQLiteDatabase db) {
        try {
            List<Sms> smsToInsert = new ArrayList<>();

            // The carrier column appears twice in the projection. Columns are then found by name,
            // and getColumnIndexOrThrow returns one of the matching indexes.
            String[] select = new String[]{KEY_SMS_ROWID, KEY_SMS_ID_ORIGINAL, KEY_SMS_OPDES_CODIGO, KEY_SMS_CONTACTO_NOMBRE, KEY_SMS_CUENTA_CONSUMO_MIN, KEY_SMS_FECHA, KEY_SMS_NUMERO, KEY_SMS_PRECIO, KEY_SMS_CUENTA_LIMITES, KEY_SMS_TAR_CODIGO,
                    KEY_SMS_TIPO, KEY_SMS_OPDES_CODIGO};


            Cursor oCursor = db.query(TABLE_SMS, select, null, null, null, null, null);

            if (oCursor != null) {
                oCursor.moveToFirst();

                int size = oCursor.getCount();

                for (int i = 0; i < size; i++) {
                    oCursor.moveToPosition(i);

                    int type = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_SMS_TIPO));

                    String phone = oCursor.getString(oCursor.getColumnIndexOrThrow(KEY_SMS_NUMERO));
                    String contactName = oCursor.getString(oCursor.getColumnIndexOrThrow(KEY_SMS_CONTACTO_NOMBRE));

                    double price = oCursor.getDouble(oCursor.getColumnIndexOrThrow(KEY_SMS_PRECIO));

                    long idPlan = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_SMS_TAR_CODIGO));
                    // The contacto_codigo value is read as a carrier id and cast to int for
                    // Carrier.getById.
                    long idCarrier = oCursor.getLong(oCursor.getColumnIndexOrThrow(KEY_SMS_OPDES_CODIGO));

                    int countsMinimumConsumption = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_SMS_CUENTA_CONSUMO_MIN));
                    int countsLimit = oCursor.getInt(oCursor.getColumnIndexOrThrow(KEY_SMS_CUENTA_LIMITES));

                    Plan plan = Plan.getPlanById(idPlan);
                    Carrier carrierTo = Carrier.getById((int) idCarrier);
                    RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();

                    Sms sms = new Sms();

                    String sFecha = oCursor.getString(oCursor.getColumnIndexOrThrow(KEY_SMS_FECHA));

                    // The stored text date must match "yyyy-MM-dd kk:mm:ss". Its parsed epoch
                    // milliseconds become the SMS time, and a row that fails to parse throws and
                    // abandons the whole SMS batch.
                    long datetime = DateUtils.parseDate(sFecha, "yyyy-MM-dd kk:mm:ss").getTime();

                    sms.setDatetime(datetime);
                    sms.setPhone(phone);
                    sms.setType(type);
                    sms.setPrice(price);
                    sms.setCountsLimit(countsLimit);
                    sms.setCountsMinimumConsumption(countsMinimumConsumption);
                    sms.setContactName(contactName);
                    sms.setCarrierTo(carrierTo);
                    sms.setPlan(plan);

                    // Only SMS rows of type 2 are linked to the current line-plan relation. Other
                    // types keep no relation.
                    if (type == 2) {
                        sms.setRelationLinePlan(relationLinePlan);
                    }

                    // The static simInfo filled by getInstance supplies the region used to split
                    // the country prefix from the number.
                    sms.separateCountryCodeFromPhone(simInfo);
                    smsToInsert.add(sms);

                }
                // Here the cursor is closed before the batch is saved, and the save still happens
                // only when the cursor was non-null.
                oCursor.close();

                Sms.saveBatch(smsToInsert);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    /**
     * Retrieves all the user Calls and generates a batch of {@link Call}
     */
    private void migrateCallsToV5(SQLiteDatabase db) {
        try {
            List<Call> callsToInsert = new ArrayList<>();

            // Calls are read newest row id first, so the batch keeps descending id order.
            String orderBy = "_id DESC";
            String[] select = new String[]{KEY_LLAM_ROWID, KEY_LLAM_ID_ORIGINAL, KEY_LLAM_OPDES_CODIGO, KEY_LLAM_CONTACTO_NOMBRE, KEY_LLAM_CUENTA_CONSUMO_MIN, KEY_LLAM_DURACION,
                    KEY_LLAM_ENVIADA, KEY_LLAM_FECHA, KEY_LLAM_NUMERO, KEY_LLAM_PRECIO, KEY_LLAM_CUENTA_LIMITES, KEY_LLAM_RECONOCIDA, KEY_LLAM_TAR_CODIGO,
                    KEY_LLAM_TIPO, KEY_LLAM_COUNTRY_CODE};


            Cursor mCursor = db.query(TABLE_LLAMADAS, select, null, null, null, null, orderBy);

            if (mCursor != null) {
                mCursor.moveToFirst();

                int size = mCursor.getCount();

                for (int i = 0; i < size; i++) {
                    mCursor.moveToPosition(i);

                    int type = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_LLAM_TIPO));

                    long duration = mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_LLAM_DURACION));

                    String sFecha = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_LLAM_FECHA));

                    // The start time is parsed from the text date, and the end is the start plus
                    // the stored duration with no unit conversion. For example, a start of 1000
                    // and a duration of 60 give an end of 1060.
                    long datetimeStart = DateUtils.parseDate(sFecha, "yyyy-MM-dd kk:mm:ss").getTime();
                    long datetimeEnd = datetimeStart + duration;

                    String phone = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_LLAM_NUMERO));
                    String contactName = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_LLAM_CONTACTO_NOMBRE));

                    double price = mCursor.getDouble(mCursor.getColumnIndexOrThrow(KEY_LLAM_PRECIO));

                    long idPlan = mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_LLAM_TAR_CODIGO));
                    long idCarrier = mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_LLAM_OPDES_CODIGO));


                    int status = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_LLAM_ENVIADA));

                    int countsMinimumConsumption = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_LLAM_CUENTA_CONSUMO_MIN));
                    int countsLimit = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_LLAM_CUENTA_LIMITES));

                    // The integer country code is turned into a string for the builder. A code of
                    // 34 becomes "34", and rows created before the column existed hold 0, which
                    // becomes "0".
                    int countryCode = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_LLAM_COUNTRY_CODE));

                    Plan plan = Plan.getPlanById(idPlan);
                    Carrier carrierTo = Carrier.getById((int) idCarrier);
                    RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();


                    // The stored duration fills both the real and the billed duration, because V4
                    // kept only one value.
                    Call call = new Call.Builder()
                            .datetime(datetimeStart)
                            .datetimeEnd(datetimeEnd)
                            .contactName(contactName)
                            .durationReal(duration)
                            .durationBilling(duration)
                            .phone(phone)
                            .type(type)
                            .countsLimit(countsLimit)
                            .countryCode(String.valueOf(countryCode))
                            .countsMinimumConsumption(countsMinimumConsumption)
                            .price(price)
                            .carrierTo(carrierTo)
                            .plan(plan)
                            .status(status)
                            .build();


                    // As with SMS, only type 2 calls are attached to the current line-plan
                    // relation.
                    if (type == 2) {
                        call.setRelationLinePlan(relationLinePlan);
                    }

                    // The number is split into country prefix and local part after build, so the
                    // builder's phone value is what gets split.
                    call.separateCountryCodeFromPhone();

                    callsToInsert.add(call);
                }

                // Every call built in the loop is saved in one batch. One row failing, for example
                // on a date parse, leaves no migrated calls.
                Call.saveBatch(callsToInsert);
                mCursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Migra los datos de la versión antigua a la nueva
     */
    private static void migrarDatos(SQLiteDatabase db) {
        long lDate;
        long lSent;
        long lRec;
        String sDateAux;
        String sDateDDMMAAAA;
        Cursor mCursor;
        ContentValues initialValues;

        // Each Datos_Dia row becomes one Total row holding only mobile traffic: bytesout as sent
        // and bytesin as received.
        if (existeTabla(db, "Datos_Dia")) {
            mCursor = db.query("Datos_Dia", new String[]{"bytesin", "bytesout", "fecha"}, null, null, null,
                    null, null);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        sDateAux = mCursor.getString(mCursor
                                .getColumnIndexOrThrow("fecha"));
                        // The yyyyMMdd text is turned into epoch milliseconds and then reformatted
                        // with DATE_FORMAT_DDMMYYYY. Both forms are stored, the text in
                        // KEY_TOT_DATE and the number in KEY_TOT_DATE_MS.
                        lDate = DateUtils.stringToLongWithGregorianChronology(sDateAux, DateUtils.DATE_FORMAT_YYYYMMDD);
                        sDateDDMMAAAA = DateUtils.MsToDateFormat(lDate, DateUtils.DATE_FORMAT_DDMMYYYY);

                        lSent = mCursor.getLong(mCursor.getColumnIndexOrThrow("bytesout"));
                        lRec = mCursor.getLong(mCursor.getColumnIndexOrThrow("bytesin"));
                        initialValues = new ContentValues();

                        initialValues.put(KEY_TOT_M_SENT, lSent);
                        initialValues.put(KEY_TOT_M_REC, lRec);
                        initialValues.put(KEY_TOT_DATE, sDateDDMMAAAA);
                        initialValues.put(KEY_TOT_DATE_MS, lDate);

                        // insert leaves _id to SQLite and does not stop the loop on failure. It
                        // reports errors through its return value, which is ignored here.
                        db.insert(DbAdapter.TABLE_TOTAL, null, initialValues);
                    } while (mCursor.moveToNext());
                }
                mCursor.close();
            }
        }

        if (existeTabla(db, "Datos")) {
            // For each session and day, the inner subqueries take max(bytes) minus min(bytes) for
            // tipo 1 (upload) and tipo 2 (download), and the outer query sums those per day. For
            // example, one session going from 100 to 400 upload bytes and another from 50 to 150
            // give a day total of 300 + 100 = 400.
            String sSQL = "select sum(Bytes_Subida) as Bytes_Subida, sum(Bytes_Bajada) as Bytes_Bajada, fecha from (select (select  max(bytes)-min(bytes) from Datos d2 where d1.ses_codigo = d2.ses_codigo and strftime('%Y%m%d',d2.fecha) = strftime('%Y%m%d',d1.fecha) and tipo = 1 group by d2.ses_codigo, strftime('%Y%m%d',d2.fecha)) as Bytes_Subida,(select  max(bytes)-min(bytes) from Datos d2 where d1.ses_codigo = d2.ses_codigo and strftime('%Y%m%d',d2.fecha) = strftime('%Y%m%d',d1.fecha) and tipo = 2 group by d2.ses_codigo, strftime('%Y%m%d',d2.fecha)) as Bytes_Bajada,strftime('%Y%m%d',fecha) as fecha from Datos d1  group by strftime('%Y%m%d',fecha), d1.ses_codigo) group by fecha";
            mCursor = db.rawQuery(sSQL, null);

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        sDateAux = mCursor.getString(mCursor
                                .getColumnIndexOrThrow("fecha"));
                        lDate = DateUtils.stringToLongWithGregorianChronology(sDateAux, DateUtils.DATE_FORMAT_YYYYMMDD);
                        sDateDDMMAAAA = DateUtils.MsToDateFormat(lDate, DateUtils.DATE_FORMAT_DDMMYYYY);

                        // When a day has no rows of one tipo, its subquery yields NULL and the sum
                        // is NULL. getLong on such a column then returns 0 on Android's SQLite
                        // cursors.
                        lSent = mCursor
                                .getLong(mCursor
                                        .getColumnIndexOrThrow("Bytes_Subida"));
                        lRec = mCursor
                                .getLong(mCursor
                                        .getColumnIndexOrThrow("Bytes_Bajada"));
                        initialValues = new ContentValues();

                        initialValues.put(KEY_TOT_M_SENT, lSent);
                        initialValues.put(KEY_TOT_M_REC, lRec);
                        initialValues.put(KEY_TOT_DATE, sDateDDMMAAAA);
                        initialValues.put(KEY_TOT_DATE_MS, lDate);

                        // Every computed day is inserted as a new Total row, with the same date
                        // handling as the Datos_Dia block above.
                        db.insert(DbAdapter.TABLE_TOTAL, null, initialValues);
                    } while (mCursor.moveToNext());
                }
                mCursor.close();
            }
        }
    }

    /**
     * The check looks up sqlite_master for an entry of type table with that exact name, so views
     * and indexes with the same name do not count.
     */
    private static boolean existeTabla(SQLiteDatabase db, String sTabla) {
        boolean bolResultado = false;

        // The table name is bound as an argument rather than concatenated into the query text.
        Cursor mCursor = db.query("sqlite_master ", new String[]{"name"}, "type='table' AND name=?",
                new String[]{sTabla}, null, null, null);
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                bolResultado = true;
            }
            mCursor.close();
        }
        return bolResultado;
    }

    /**
     * Returns true only when the table can be queried and its result has a column with that name.
     * A missing table makes rawQuery throw, which is caught and reported as false.
     */
    private static boolean existeCampoEnTabla(SQLiteDatabase db, String sTabla, String sCampo) {
        boolean bolResultado;
        int iCodigoCampo;

        try {
            // Creamos la consulta más básica posible. Si se consigue lanzar esta
            // consulta la tabla existe, y se comprueba si el campo está entre sus columnas
            String sSQL = "SELECT * FROM " + sTabla + " " + "LIMIT 0";

            Cursor mCursor = db.rawQuery(sSQL, null);


            // getColumnIndex returns -1 when the name is not among the columns, which the
            // comparison below turns into false.
            iCodigoCampo = mCursor.getColumnIndex(sCampo);
            mCursor.close();

            if (iCodigoCampo != -1) {
                bolResultado = true;
            } else {
                bolResultado = false;
            }

        } catch (Exception Exp) {
            Timber.d("When checking whether a column exists in the table, an error occurred: " + Exp.getMessage());
            bolResultado = false;
        }

        return bolResultado;
    }






    @Override
    public void close() {
        // The helper's own cached database is closed first. Then the handle kept in mDb is closed
        // and cleared, so a later open() fetches a new one.
        super.close();

        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }


    /**
     * Opens database
     */
    public void open() throws SQLException {
        // A new handle is requested only when none is cached or the cached one was closed.
        // getWritableDatabase is also the call that can trigger onUpgrade, and it throws
        // SQLException when the file cannot be opened.
        if (mDb == null || !mDb.isOpen()) {
            mDb = mDbHelper.getWritableDatabase();
        }
    }
}
