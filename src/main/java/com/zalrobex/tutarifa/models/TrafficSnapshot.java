package com.zalrobex.tutarifa.models;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.commons.TrafficCommons.TipoConexion;
import com.zalrobex.tutarifa.utils.AlertUtils;
import com.zalrobex.tutarifa.utils.AppWePlan;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;

import timber.log.Timber;

import static com.zalrobex.tutarifa.commons.TrafficCommons.iTipoConexionActual;

/**
 * Turns cumulative traffic counters into daily increments by subtracting the last reading stored
 * in InternetDataLast and AppDataLast. All state is held in static fields, so each run overwrites
 * what the previous run left.
 */
public class TrafficSnapshot {

    /**
     * Both maps are keyed by UID and rebuilt on every setAppPackages call. A UID can be in
     * appPackages with no entry in appNames when the label lookup fails.
     */
    private static HashMap<Integer, String> appPackages;
    private static HashMap<Integer, String> appNames;
    private static long lToday;
    private static TrafficRecord oTotalTraffic;
    /**
     * Written by guardarTotal and read by guardarData, so guardarTotal must run before
     * saveAppsData within the same snapshot.
     */
    private static boolean isWifiDataGreaterThan3G = false;

    /*
        Carga el total de tráfico, indicando a cada paquete la última medida conocida
     */
    public static void takeSnapshot() {

        Context ctxt = AppWePlan.getInstance().getApplicationContext();

        // The connection type must be set before guardarTotal and guardarData, which choose
        // roaming, WiFi or mobile columns from it.
        identificaTipoConexion((android.net.ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE));

        /**
         * Obtener lista de paquetes con UID
         */
        setAppPackages(ctxt);

        /**
         * Identificar día actual a las 00:00:00
         */
        setToday();

        // lToday and oTotalTraffic must be set before anything is saved, because every delta and
        // every daily row uses them.
        setTotalTraffic();

        /**
         * Guardamos los datos totales de tráfico por cada tipo de conexión (model InternetData)
         */
        guardarTotal();

        /**
         * Guardar los datos de tráfico por aplicación (model AppUsage)
         */
        saveAppsData(false);

        // Comprobar que alarma de datos totales se debe mostrar.
        AlertUtils.checkDataAlerts(ctxt);
    }

    /*
        Carga el total de tráfico, menos lo registrado por cada paquete
     */
    public static void takeSnapshot_TotalOnly() {

        Context ctxt = AppWePlan.getInstance().getApplicationContext();

        identificaTipoConexion((android.net.ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE));

        /**
         * Obtener lista de paquetes con UID
         */
        setAppPackages(ctxt);

        /**
         * Identificar día actual a las 00:00:00
         */
        setToday();

        setTotalTraffic();

        /**
         * Guardamos los datos totales de tráfico por cada tipo de conexión (model InternetData)
         */
        guardarTotal();

        // Comprobar que alarma de datos totales se debe mostrar.
        AlertUtils.checkDataAlerts(ctxt);
    }

    /*
        Carga el total de tráfico, menos lo registrado por cada paquete, y guarda el registro total last
     */
    public static void takeSnapshotLast() {

        // Stores the current counters as the new baseline without adding anything to the daily
        // rows. The next takeSnapshot then counts only traffic from this point on.
        Timber.d("takeSnapshotLast");

        Context ctxt = AppWePlan.getInstance().getApplicationContext();

        identificaTipoConexion((android.net.ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE));

        /**
         * Obtener lista de paquetes con UID
         */
        setAppPackages(ctxt);

        /**
         * Identificar día actual a las 00:00:00
         */
        setToday();

        setTotalTraffic();

        /**
         * Guardamos los últimos datos totales de tráfico (model InternetDataLast)
         */
        guardarTotalLast();

        /**
         * Guardar los últimos datos de tráfico por aplicación (model AppDataLast)
         */
        saveAppsData(true);

        // Comprobar que alarma de datos totales se debe mostrar.
        AlertUtils.checkDataAlerts(ctxt);
    }

    /**
     * Only acts while the type is DESCONOCIDA, so once it is set to mobile or WiFi it stays until
     * something else resets it. This method never yields CONEX_ROAMING. Any exception is logged
     * and leaves the current value unchanged.
     */
    public static void identificaTipoConexion(ConnectivityManager conectivityManager) {
        try {

            // Solo identificar el tipo de conexión si no ha sido identificado con anterioridad
            if (iTipoConexionActual == TipoConexion.DESCONOCIDA) {

                // Identificar el estado actual de la conexión de red
                NetworkInfo ni = conectivityManager.getActiveNetworkInfo();

                if (ni != null) {
                    // Es una conexión mobile (2G, 3G, ...)
                    if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {

                        iTipoConexionActual = TipoConexion.CONEX_MOVIL;

                    } // Es una conexión WiFi
                    else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {

                        iTipoConexionActual = TipoConexion.CONEX_WIFI;

                    } else {
                        iTipoConexionActual = TipoConexion.DESCONOCIDA;
                    }

                } else {
                    iTipoConexionActual = TipoConexion.DESCONOCIDA;
                }
            }

        } catch (Exception ex) {
            Timber.e("identificaTipoConexion: Se ha producido un error: %s", ex.getMessage());
        }
    }

    private static void setAppPackages(Context ctxt){

        appPackages = new HashMap<>();
        appNames = new HashMap<>();
        int uid;

        // Each entry under /proc/uid_stat is named by a numeric UID. If the directory cannot be
        // listed, both maps stay empty and no per-app traffic is saved.
        File dir = new File("/proc/uid_stat/");
        String[] children = dir.list();

        if(children != null) {

            int iTotalChildren = children.length;

            if (children != null) {

                for (int i = 0; i < iTotalChildren; i++) {

                    uid = Integer.parseInt(children[i]);

                    // UIDs 0 to 1999 and 10000 upwards are kept, and 2000 to 9999 are skipped.
                    // From 10000 up are Android app UIDs.
                    if (uid < 2000 && uid >= 0 || uid >= 10000) {

                        String packageName = ctxt.getPackageManager().getNameForUid(uid);

                        if (packageName != null) {

                            appPackages.put(uid, packageName);

                            try {

                                // Shared UIDs resolve to a name such as
                                // "android.uid.shared:10012". Cutting at ':' and removing
                                // ".uid.shared" leaves "android", which is a package name that can
                                // be looked up.
                                ApplicationInfo appInfo = ctxt.getPackageManager().getApplicationInfo(
                                        packageName.split(":")[0].replace(".uid.shared", ""), PackageManager.GET_META_DATA);

                                appNames.put(uid, ctxt.getPackageManager().getApplicationLabel(appInfo).toString());

                            } catch (PackageManager.NameNotFoundException e) {
                                Timber.e("setAppPackages: PackageManager.NameNotFoundException: %s", packageName);
                            } catch (Exception ex) {
                                Timber.e(ex, "setAppPackages: Se ha producido un error");
                            }

                        }
                    }
                }
            }
        }
    }

    private static void setToday(){
        // Local midnight of the current day in milliseconds. It is the key for the daily
        // InternetData and AppUsage rows.
        lToday = (long) DateTime.now().withTimeAtStartOfDay().getMillis();
    }

    private static void setTotalTraffic(){
        oTotalTraffic = new TrafficRecord();
    }

    /**
     * Guarda el total de datos por tipo de conexión
     *
     */
    private static void guardarTotal() {

        // Adds (current counter minus stored baseline) to today's row. For example, a WiFi rx
        // baseline of 5,000 and a reading of 7,500 adds 2,500. When a counter is below its
        // baseline, as after a reboot, nothing is added for it, but the baseline is still
        // overwritten below. The next run therefore counts from the new value.
        try {

                int sdk = android.os.Build.VERSION.SDK_INT;

                boolean bConexionIdentificada = false;

                InternetDataLast oTotalLast = InternetDataLast.getDataLast();

                if (oTotalLast == null) {
                    oTotalLast = new InternetDataLast();
                }

                InternetData oTotal = InternetData.getDataByDate(lToday);

                if (oTotal == null) {
                    oTotal = new InternetData();
                    oTotal.setDate(lToday);
                }

                // Obtener datos totales de la conexión en roaming
                if(iTipoConexionActual == TipoConexion.CONEX_ROAMING){

                    bConexionIdentificada = true;

                    // Sólo se deberían registrar valores cuando los valores de la vez anterior sean menores o iguales que los valores de la ejecución actual,
                    // por si se ha reiniciado el terminal, y los valores han sido reiniciados
                    if(oTotalLast.getRoamingReceived() <= oTotalTraffic.rx) {

                        oTotal.setRoamingReceived(oTotal.getRoamingReceived() + (oTotalTraffic.rx - oTotalLast.getRoamingReceived()));
                        oTotal.setRoamingSent(oTotal.getRoamingSent() + (oTotalTraffic.tx - oTotalLast.getRoamingSent()));
                    }
                }
                else if (iTipoConexionActual == TipoConexion.CONEX_MOVIL || iTipoConexionActual == TipoConexion.CONEX_WIFI) {

                    bConexionIdentificada = true;

                    // Sólo se deberían registrar valores cuando los valores de la vez anterior sean menores o iguales que los valores de la ejecución actual,
                    // por si se ha reiniciado el terminal, y los valores han sido reiniciados
                    if(oTotalLast.getWifiReceived() <= oTotalTraffic.w_rx) {

                        // Obtener datos totales de la conexión WiFi
                        oTotal.setWifiReceived(oTotal.getWifiReceived() + (oTotalTraffic.w_rx - oTotalLast.getWifiReceived()));
                        oTotal.setWifiSent(oTotal.getWifiSent() + (oTotalTraffic.w_tx - oTotalLast.getWifiSent()));
                    }

                    // A partir de la API 21 solo se suma si ya existe un valor móvil previo en InternetDataLast
                    if (sdk >= 21) {

                        // Sólo se deberían registrar valores cuando los valores de la vez anterior sean menores o iguales que los valores de la ejecución actual,
                        // por si se ha reiniciado el terminal, y los valores han sido reiniciados
                        if (oTotalLast.getMobileReceived() > 0 && oTotalLast.getMobileReceived() <= oTotalTraffic.m_rx) {

                            // Obtener datos totales de la conexión móvil
                            oTotal.setMobileReceived(oTotal.getMobileReceived() + (oTotalTraffic.m_rx - oTotalLast.getMobileReceived()));
                            oTotal.setMobileSent(oTotal.getMobileSent() + (oTotalTraffic.m_tx - oTotalLast.getMobileSent()));
                        }
                    } else {

                        // Sólo se deberían registrar valores cuando los valores de la vez anterior sean menores o iguales que los valores de la ejecución actual,
                        // por si se ha reiniciado el terminal, y los valores han sido reiniciados
                        if (oTotalLast.getMobileReceived() <= oTotalTraffic.m_rx) {

                            // Obtener datos totales de la conexión móvil
                            oTotal.setMobileReceived(oTotal.getMobileReceived()  + (oTotalTraffic.m_rx - oTotalLast.getMobileReceived()));
                            oTotal.setMobileSent(oTotal.getMobileSent() + (oTotalTraffic.m_tx - oTotalLast.getMobileSent()));
                        }
                    }

                    // Identificar si los datos de WiFi son mayor que los datos 3G
                    if(((oTotalTraffic.w_rx - oTotalLast.getWifiReceived()) + (oTotalTraffic.w_tx - oTotalLast.getWifiSent())) >
                            ((oTotalTraffic.m_rx - oTotalLast.getMobileReceived()) + (oTotalTraffic.m_tx - oTotalLast.getMobileSent())))
                    {
                        isWifiDataGreaterThan3G = true;
                    }
                    else {
                        isWifiDataGreaterThan3G = false;
                    }
                }

                // With an unknown connection nothing is saved and the baseline stays as it was, so
                // this traffic is counted on the next identified run.
                if (bConexionIdentificada) {

                    oTotal.setRelationLinePlan(RelationLinePlan.getCurrent());
                    oTotal.setPlan(WeplanAccount.getCurrentPlan());
                    oTotal.save();

                    saveTrafficToTotalLast(oTotalLast);
                }

        } catch (Exception ex) {
            Timber.e("guardarTotal: Se ha producido un error: %s", ex.getMessage());
        }
    }

    /**
     * Guarda el total de datos actual en la tabla InternetDataLast
     *
     */
    private static void guardarTotalLast() {

        InternetDataLast oTotal = InternetDataLast.getDataLast();

        if (oTotal == null) {
            oTotal = new InternetDataLast();
        }

        saveTrafficToTotalLast(oTotal);
    }

    /**
     * Guarda los datos en la tabla InternetDataLast
     * @param oTotal registro a actualizar
     */
    private static void saveTrafficToTotalLast(InternetDataLast oTotal){
        int sdk = android.os.Build.VERSION.SDK_INT;

        oTotal.setReceived(oTotalTraffic.rx);
        oTotal.setSent(oTotalTraffic.tx);

        oTotal.setWifiReceived(oTotalTraffic.w_rx);
        oTotal.setWifiSent(oTotalTraffic.w_tx);

        if ((sdk >= 21 && oTotalTraffic.m_rx > 0) || (sdk < 21)) {

            oTotal.setMobileReceived(oTotalTraffic.m_rx);
            oTotal.setMobileSent(oTotalTraffic.m_tx);
        }

        oTotal.setDate(lToday);
        oTotal.save();
    }

    /**
     * Guarda los datos de tráfico por cada paquete en base de datos
     *
     * isLastData:  true --> Guardar los datos en la tabla AppDataLast
     *              false --> Guardar los datos en la tabla AppUsage
     *
     */
    private static void saveAppsData(boolean isLastData) {

        ArrayList<TrafficRecord> apps = new ArrayList<TrafficRecord>();

        RelationLinePlan currentRelation = RelationLinePlan.getCurrent();

        try {

            TrafficRecord app;

            // Only UIDs with some traffic are written. An idle app gets no AppUsage or AppDataLast
            // row.
            for (Integer uid : TrafficSnapshot.appPackages.keySet()) {

                app = new TrafficRecord(uid, TrafficSnapshot.appPackages.get(uid), TrafficSnapshot.appNames.get(uid));

                if (app.tx > 0 || app.rx > 0) {

                    apps.add(app);

                    if (isLastData) {
                        guardarDataLast(uid, app);
                    } else {
                        guardarData(currentRelation, uid, app);
                    }
                }
            }

            Timber.i("save app data");

        } catch (Exception e) {
            Timber.e("saveAppsData: Se ha producido un error: %s", e.getMessage());
        }
    }

    /**
     * Guarda en la base de datos para el paquete actual en db AppUsage
     *
     * @param uid UID que representa el paquete.
     * @param app Objeto con los datos de tráfico de un paquete.
     */
    private static void guardarData(RelationLinePlan currentRelation, Integer uid, TrafficRecord app) {

        // Per-app version of the baseline subtraction. With no AppDataLast row, recLast and
        // sentLast are 0, so the whole counter is counted as today's traffic.
        try {
            boolean bConexionIdentificada = false;
            long recLast = 0;
            long sentLast = 0;

            // The localized "unknown" name only reaches a newly created AppUsage row. An existing
            // row keeps its stored package.
            if(app.packageName == null || app.packageName.equals("")){
                app.packageName = AppWePlan.getInstance().getString(R.string.general_unknown_app);
            }

            AppDataLast oDatoLast = AppDataLast.getDataByUID(uid);

            if(oDatoLast != null) {
                recLast  = oDatoLast.getReceived();
                sentLast = oDatoLast.getSent();
            }
            else {
                oDatoLast = new AppDataLast();
                oDatoLast.setAppUid(uid);
            }

            AppUsage oDato = AppUsage.cargarDatoUIDPorFecha(uid, lToday);

            if (oDato == null) {
                oDato = new AppUsage();
                oDato.setAppUid(uid);
                oDato.setPackage(app.packageName);
                oDato.setAppName(app.appName);
                oDato.setDate(lToday);
            }

            // Sólo se deberían registrar valores cuando los valores de la vez anterior sean menores o iguales que los valores de la ejecución actual,
            // por si se ha reiniciado el terminal, y los valores han sido reiniciados
            if(recLast <= app.rx) {

                // Obtener datos de la conexión en roaming
                if (iTipoConexionActual == TipoConexion.CONEX_ROAMING) {

                    bConexionIdentificada = true;
                    oDato.setRoamingReceived(oDato.getRoamingReceived() + (app.rx - recLast));
                    oDato.setRoamingSent(oDato.getRoamingSent() + (app.tx - sentLast));

                } else if (iTipoConexionActual == TipoConexion.CONEX_WIFI || isWifiDataGreaterThan3G) {

                    bConexionIdentificada = true;
                    oDato.setWifiReceived(oDato.getWifiReceived() + (app.rx - recLast));
                    oDato.setWifiSent(oDato.getWifiSent() + (app.tx - sentLast));

                } else if (iTipoConexionActual == TipoConexion.CONEX_MOVIL) {

                    bConexionIdentificada = true;
                    oDato.setMobileReceived(oDato.getMobileReceived() + (app.rx - recLast));
                    oDato.setMobileSent(oDato.getMobileSent() + (app.tx - sentLast));
                }

                if (bConexionIdentificada) {

                    oDato.setRelationLinePlan(currentRelation);
                    oDato.save();

                    // The baseline moves only after the usage row is saved, so a failed save
                    // leaves the same delta to be counted again.
                    oDatoLast.setReceived(app.rx);
                    oDatoLast.setSent(app.tx);
                    oDatoLast.setDate(lToday);

                    oDatoLast.save();
                }
            } else {
                oDatoLast.setReceived(app.rx);
                oDatoLast.setSent(app.tx);
                oDatoLast.setDate(lToday);

                oDatoLast.save();
            }

        } catch (Exception e) {
            Timber.e("guardarData: Se ha producido un error: %s", e.getMessage());
        }
    }

    /**
     * Guarda en la base de datos para el paquete actual en db AppDataLast
     *
     * @param uid UID que representa el paquete.
     * @param app Objeto con los datos de tráfico de un paquete.
     */
    private static void guardarDataLast(Integer uid, TrafficRecord app) {

        try{

                // Replaces the per-app baseline with the current counters and adds nothing to
                // AppUsage.
                AppDataLast oDato = AppDataLast.getDataByUID(uid);

                if(oDato == null) {
                    oDato = new AppDataLast();
                }

                oDato.setAppUid(uid);
                oDato.setDate(lToday);

                oDato.setReceived(app.rx);
                oDato.setSent(app.tx);

                oDato.save();

        } catch (Exception ex) {
            Timber.e("guardarDataLast: Se ha producido un error: %s", ex.getMessage());
        }
    }

    /**
     * Verifica que no exista un bug en los DataStats
     *
     * @return True  --> Sí existe el bug
     *         False --> No existe el bug
     */
    public static boolean existeBugDoubleStats(){
        // Sums per-app counters and compares the sum with the device total. For example, apps
        // totalling 1,800 against a total of 1,000 gives 1.8, which is at least 1.75, so the
        // result is true. A zero total returns false. This also rebuilds appPackages and appNames.
        Context ctxt = AppWePlan.getInstance().getApplicationContext();

        boolean bolResultado = false;

        try {
            TrafficRecord app;

            long lTotalTraffic;

            long lTotalPorAPP = 0;

            setAppPackages(ctxt);

            for (Integer uid : TrafficSnapshot.appPackages.keySet()) {

                app = new TrafficRecord(uid, TrafficSnapshot.appPackages.get(uid), TrafficSnapshot.appNames.get(uid));

                if (app.tx > 0 || app.rx > 0) {
                    lTotalPorAPP += app.tx + app.rx;
                }
            }

            TrafficRecord oStats = new TrafficRecord();

            lTotalTraffic = oStats.tx + oStats.rx;

            if (lTotalTraffic > 0) {

                // Si la suma total de las aplicaciones es al menos 1.75 veces los datos totales, entonces hay bug
                if (((double) lTotalPorAPP / lTotalTraffic) >= 1.75) {
                    bolResultado = true;
                }
            }
        } catch (Exception e) {
            Timber.e("existeBugDoubleStats: Se ha producido un error: %s", e.getMessage());
        }

        return bolResultado;
    }

    /**
     * Comprueba si el tráfico de datos total actual es mayor que los datos totales
     * registrados en InternetDataLast
     *
     * @return True: el tráfico de datos actual es superior a los datos totales registrados, o no hay registro
     *         False: el tráfico de datos actual es inferior o igual a los datos totales registrados
     */
    public static boolean isTrafficStatsGreaterThanTotalLast() {

        // An equal total returns false. With no stored baseline the result is true.
        boolean isGreater = false;

        TrafficRecord totalTraffic = new TrafficRecord();

        long totalSentReceived = 0;

        totalSentReceived += totalTraffic.tx + totalTraffic.rx;

        // Obtener los últimos datos totales almacenados
        InternetDataLast totalLast = InternetDataLast.getDataLast();

        if (totalLast != null) {

            // Comprobar si el tráfico de datos actual es mayor que los datos totales registrados
            if (totalSentReceived > (totalLast.getSent() + totalLast.getReceived())) {
                isGreater = true;
            }
        }
        else {
            isGreater = true;
        }

        return isGreater;
    }
}
