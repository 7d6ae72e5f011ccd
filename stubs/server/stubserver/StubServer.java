/*
 * Stand-in server for the backends that the app and its SDK talk to:
 *  - the app's REST API (clean RetrofitApiFactory, base .../0.3/): OAuth tokens, registration,
 *    account promotion, device identities, profile, taxes, relation line plans and usage batches;
 *  - the app's legacy JSON web service (classic WebServiceClient, base .../WebServices/):
 *    Auth, Version, SendData, SignUp, Login and Lead, with the client's HMAC request signatures;
 *  - the SDK's backend (2.0/user, 2.0/login, 2.0/migrationFromApi03, 2.0/kpi/{kpi},
 *    2.0/wifiProvider, 0.3/oauth/token) and the Firehose PutRecordBatch call of the SDK's
 *    Firehose client (/firehose/putRecordBatch);
 *  - Firebase Remote Config (its stand-in's GET /remoteConfig): the parameters of remote_config.json, which
 *    setRemoteConfig changes;
 *  - Firebase Realtime Database (its stand-in's /realtimeDatabase/<path>): the tree, loaded from
 *    realtime_database.json (the carriers' rating questions), with what the app writes.
 * It is a stand-in because the real servers can't be had here. It keeps its state in memory and
 * does the work from the requests (accounts and passwords, the tokens it issues, device identities,
 * relation line plans, uploads); nothing is canned. It binds to 127.0.0.1 only.
 *
 * The app is pointed at it with the Java system property zalrobex.server.url
 * (com.zalrobex.utils.ServerUrl). Start it by hand with
 *   java -cp target/test-classes stubserver.StubServer 8123
 * or in a test with StubServer.start(0) and server.url(). It starts with the catalogue of catalogue.json
 * (beside this class, on the test classpath): the tables Version/checkVersionsNewV2 sends.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private final Object lock = new Object();
    private final Store store = new Store();
    private final RestApi rest = new RestApi(store);
    private final WebService webService = new WebService(store);
    private final SdkBackend sdk = new SdkBackend(store);
    private final Map<String, Object> remoteConfig = new LinkedHashMap<>();
    private RealtimeDatabase realtimeDatabase;
    private final HttpServer http;
    private final ExecutorService executor;
    private volatile boolean verbose;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1 at this port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.loadCatalogue();
        server.loadRemoteConfig();
        server.loadRealtimeDatabase();
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8123;
        StubServer server = start(port);
        server.verbose = true;
        System.out.println("Stand-in server listening on " + server.url()
                + " (run the app with -Dzalrobex.server.url=" + server.url() + ")");
    }

    /** e.g. http://127.0.0.1:8123, the value for the zalrobex.server.url property. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath();
        try {
            Request request = new Request(exchange);
            synchronized (lock) {
                reply = route(request);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "Unknown");
        }
        byte[] body = Json.write(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + path + " -> " + reply.status);
        }
    }

    private Reply route(Request request) {
        String path = request.path;
        if (path.startsWith("/0.3/")) {
            return rest.handle(request, path.substring("/0.3/".length()));
        }
        if (path.startsWith("/2.0/")) {
            return sdk.handle(request, path.substring("/2.0/".length()));
        }
        if (path.startsWith("/WebServices/") && path.length() > "/WebServices/".length()) {
            return webService.handle(request, path.substring("/WebServices/".length()));
        }
        if (path.equals("/firehose/putRecordBatch") && request.method.equals("POST")) {
            return sdk.putRecordBatch(request);
        }
        if (path.startsWith("/realtimeDatabase/") || path.equals("/realtimeDatabase")) {
            return realtimeDatabase.handle(request, path.substring("/realtimeDatabase".length()));
        }
        if (path.equals("/remoteConfig") && request.method.equals("GET")) {
            return Reply.ok(Json.obj("entries", Json.copy(remoteConfig)));
        }
        return Reply.error(404, "NotFound");
    }

    // ---------------------------------------------------------------- what tests can read

    public int accountCount() {
        synchronized (lock) {
            return store.accounts.size();
        }
    }

    /** The account with this username or email, as the REST API shows it, or null. */
    public Map<String, Object> account(String login) {
        synchronized (lock) {
            Store.Account account = store.findByLogin(login);
            return account == null ? null : store.accountJson(account);
        }
    }

    public Map<String, Object> account(int accountId) {
        synchronized (lock) {
            Store.Account account = store.accounts.get(accountId);
            return account == null ? null : store.accountJson(account);
        }
    }

    public int passwordResetCount(String login) {
        synchronized (lock) {
            Store.Account account = store.findByLogin(login);
            return account == null ? 0 : account.passwordResets;
        }
    }

    public int deviceIdentityCount() {
        synchronized (lock) {
            return store.devices.size();
        }
    }

    /** The account's device relations (rwd): id, userId, imsi, taxes, gcmId, versions, token. */
    public List<Map<String, Object>> relations(int accountId) {
        synchronized (lock) {
            List<Map<String, Object>> result = new ArrayList<>();
            for (Store.Rwd rwd : store.rwds.values()) {
                if (rwd.accountId == accountId) {
                    Store.Sim sim = store.sims.get(rwd.simId);
                    result.add(Json.obj("id", rwd.id, "userId", rwd.userId, "deviceIdentityId", rwd.deviceIdentityId,
                            "simId", rwd.simId, "imsi", sim == null ? null : sim.imsi,
                            "lineId", sim == null ? null : sim.lineId, "taxes", rwd.taxes,
                            "gcmId", rwd.gcmId, "versions", Json.copy(rwd.versions), "token", rwd.wsToken));
                }
            }
            return result;
        }
    }

    /** The account's relation line plans, in the legacy web service's JSON. */
    public List<Map<String, Object>> relationLinePlans(int accountId) {
        synchronized (lock) {
            List<Map<String, Object>> result = new ArrayList<>();
            for (Store.RelationLinePlan plan : store.relationLinePlans.values()) {
                if (plan.accountId == accountId) {
                    result.add(Json.copy(plan.json));
                }
            }
            return result;
        }
    }

    public int leadCount() {
        synchronized (lock) {
            return webService.leads.size();
        }
    }

    public List<Map<String, Object>> leads() {
        synchronized (lock) {
            return Json.copy(webService.leads);
        }
    }

    /** sendPlanInfo, sendCustomPlanWithRelation and updateRelationLinePlan requests received. */
    public int planUploadCount() {
        synchronized (lock) {
            return webService.planUploads.size();
        }
    }

    public List<Map<String, Object>> planUploads() {
        synchronized (lock) {
            return Json.copy(webService.planUploads);
        }
    }

    public int customPlanCount() {
        synchronized (lock) {
            return webService.customPlans.size();
        }
    }

    /** Items posted to relation_line_plan/<kind> (calls, sms, top_ups, app_usage, ...). */
    public int batchItemCount(String kind) {
        synchronized (lock) {
            List<Map<String, Object>> items = rest.batches.get(kind);
            return items == null ? 0 : items.size();
        }
    }

    public int sdkRegistrationCount() {
        synchronized (lock) {
            return sdk.registrations.size();
        }
    }

    public List<Map<String, Object>> sdkRegistrations() {
        synchronized (lock) {
            return Json.copy(sdk.registrations);
        }
    }

    public int kpiUploadCount() {
        synchronized (lock) {
            int count = 0;
            for (List<Object> uploads : sdk.kpiUploads.values()) {
                count += uploads.size();
            }
            return count;
        }
    }

    public int kpiUploadCount(String kpi) {
        synchronized (lock) {
            List<Object> uploads = sdk.kpiUploads.get(kpi);
            return uploads == null ? 0 : uploads.size();
        }
    }

    public List<Object> kpiUploads(String kpi) {
        synchronized (lock) {
            List<Object> uploads = sdk.kpiUploads.get(kpi);
            return uploads == null ? new ArrayList<>() : Json.copy(uploads);
        }
    }

    public int firehoseRecordCount() {
        synchronized (lock) {
            int count = 0;
            for (List<byte[]> records : sdk.firehoseRecords.values()) {
                count += records.size();
            }
            return count;
        }
    }

    public int firehoseRecordCount(String stream) {
        synchronized (lock) {
            List<byte[]> records = sdk.firehoseRecords.get(stream);
            return records == null ? 0 : records.size();
        }
    }

    /** The records put to this stream, decoded from Base64 and read as UTF-8. */
    public List<String> firehoseRecords(String stream) {
        synchronized (lock) {
            List<String> result = new ArrayList<>();
            for (byte[] record : sdk.firehoseRecords.getOrDefault(stream, new ArrayList<>())) {
                result.add(SdkBackend.text(record));
            }
            return result;
        }
    }

    /** The stream name handed out for a "kpiEndpoint" key, e.g. cell_data. */
    public String streamName(String key) {
        synchronized (lock) {
            return sdk.streamNames.get(key);
        }
    }

    public int wifiProviderLookupCount() {
        synchronized (lock) {
            return sdk.wifiProviderLookups.size();
        }
    }

    // ---------------------------------------------------------------- data the server holds

    /** The shipped catalogue: catalogue.json's tables ({"it", "t", "v", "c": country id or 0, "d": rows}). */
    private void loadCatalogue() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("catalogue.json")) {
            for (Object item : Json.list(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)))) {
                Map<String, Object> table = Json.map(item);
                putCatalogueTable((int) Json.num(table, "it", 0), Json.str(table, "t"), Json.num(table, "v", 0),
                        (int) Json.num(table, "c", 0), Json.write(table.get("d")));
            }
        }
    }

    /** A catalogue table that Version/checkVersionsNewV2 sends to clients holding an older version. */
    private void putCatalogueTable(int idTable, String name, long version, int countryId, String rowsJsonArray) {
        synchronized (lock) {
            WebService.CatalogueTable table = new WebService.CatalogueTable();
            table.idTable = idTable;
            table.name = name;
            table.version = version;
            table.countryId = countryId;
            List<Object> rows = Json.list(Json.parse(rowsJsonArray));
            table.rows = rows == null ? new ArrayList<>() : rows;
            webService.catalogue.put(idTable, table);
        }
    }

    /** The Remote Config parameters served at start: remote_config.json (beside this class), {key: value as text}. */
    private void loadRemoteConfig() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("remote_config.json")) {
            remoteConfig.putAll(Json.map(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
        }
    }

    /** The Realtime Database tree served at start: realtime_database.json (beside this class). */
    private void loadRealtimeDatabase() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("realtime_database.json")) {
            realtimeDatabase = new RealtimeDatabase(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    /** The Realtime Database's value at path ("a/b/c"): maps, strings, booleans and numbers; null when none. */
    public Object realtimeDatabaseValue(String path) {
        synchronized (lock) {
            return realtimeDatabase.read(RealtimeDatabase.split(path));
        }
    }

    /** The value a Remote Config parameter is served with from now on. */
    public void setRemoteConfig(String key, String value) {
        synchronized (lock) {
            remoteConfig.put(key, value);
        }
    }

    /** An IP range that 2.0/wifiProvider reports for the addresses inside it; returns its id. */
    public int addIpRange(String ispName, String rangeStart, String rangeEnd) {
        synchronized (lock) {
            SdkBackend.IpRange range = new SdkBackend.IpRange();
            range.id = store.nextId("ipRange");
            range.ispName = ispName;
            range.rangeStart = rangeStart;
            range.rangeEnd = rangeEnd;
            sdk.ipRanges.add(range);
            return range.id;
        }
    }

    /** The generation policy sent for one "kpiConfig" key (e.g. cellData) in later login responses. */
    public void setKpiSetting(String key, boolean enabled, int granularityMinutes) {
        synchronized (lock) {
            Map<String, Object> setting = sdk.kpiSettings.computeIfAbsent(key, k -> Json.obj());
            setting.put("genPolicy", Json.obj("enabled", enabled, "granularity", (long) granularityMinutes));
        }
    }

    public void setOptIn(int accountId, boolean optIn) {
        synchronized (lock) {
            Store.Account account = store.accounts.get(accountId);
            if (account != null) {
                account.optIn = optIn;
            }
        }
    }

    /** Lifetime of the REST access tokens issued from now on. */
    public void setAccessTokenLifetimeMillis(long millis) {
        synchronized (lock) {
            store.accessTokenLifetimeMillis = millis;
        }
    }

    /** Lifetime of the legacy web service tokens confirmed from now on. */
    public void setWebServiceTokenLifetimeMillis(long millis) {
        synchronized (lock) {
            store.webServiceTokenLifetimeMillis = millis;
        }
    }

    public void setFirehoseKeyLifetimeMillis(long millis) {
        synchronized (lock) {
            sdk.firehoseKeyLifetimeMillis = millis;
        }
    }
}
