package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's backend (weplansdk LoginApiClient, AuthInterceptor, WeplanRetrofitDataSource):
 * 2.0/user and 2.0/login answer a LoginResponse (account id, opt-in, API token, temporary Firehose
 * credentials, config, per-KPI settings, stream names), 2.0/migrationFromApi03 trades an app
 * refresh token for an SDK token, 2.0/kpi/{kpi} and 2.0/wifiProvider need that token; plus the
 * Firehose PutRecordBatch call of the SDK's Firehose client (/firehose/putRecordBatch).
 */
final class SdkBackend {

    /** The per-KPI setting keys of the login response's "kpiConfig" (KpiConfigResponse). */
    static final String[] KPI_SETTING_KEYS = {"cellData", "appCellTraffic", "phoneCall", "appUsage",
            "locationGroup", "scanWifi", "screen", "mobility", "appThroughput", "indoor", "battery",
            "locationCell", "ping", "appStats", "globalThroughput", "networkDevices"};

    /** The stream keys of the login response's "kpiEndpoint" (KpiEndpointResponse). */
    static final String[] STREAM_KEYS = {"app_cell_traffic", "app_market_share", "app_throughput",
            "global_throughput", "app_usage", "battery_usage", "cell_data", "heart_beat", "sim_history",
            "wifi_scan", "location", "call", "phone_call", "latency", "mobility", "screen_usage",
            "indoor_outdoor", "active_snapshot", "network_devices", "app_stats", "location_cell",
            "sensor_list_window", "mobility_interval"};

    static final class FirehoseKey {
        String accessKeyId;
        String secretKey;
        long expireTime;
        int accountId;
    }

    static final class IpRange {
        int id;
        String ispName;
        String rangeStart;
        String rangeEnd;
    }

    private final Store store;
    final Map<String, Integer> sdkTokens = new LinkedHashMap<>();
    final Map<String, FirehoseKey> firehoseKeys = new LinkedHashMap<>();
    /** Bodies of 2.0/user and 2.0/login, with the account they were answered for. */
    final List<Map<String, Object>> registrations = new ArrayList<>();
    final Map<String, List<Object>> kpiUploads = new LinkedHashMap<>();
    final Map<String, List<byte[]>> firehoseRecords = new LinkedHashMap<>();
    final List<IpRange> ipRanges = new ArrayList<>();
    final List<Map<String, Object>> wifiProviderLookups = new ArrayList<>();
    final Map<String, Map<String, Object>> kpiSettings = new LinkedHashMap<>();
    final Map<String, String> streamNames = new LinkedHashMap<>();
    final Map<String, Object> sdkConfig = new LinkedHashMap<>();
    long firehoseKeyLifetimeMillis = 60L * 60L * 1000L;

    SdkBackend(Store store) {
        this.store = store;
        for (String key : KPI_SETTING_KEYS) {
            kpiSettings.put(key, Json.obj(
                    "genPolicy", Json.obj("enabled", true, "granularity", 15L),
                    "syncPolicy", Json.obj("timeNetwork", 6L * 60L * 60L * 1000L, "timeWifi", 60L * 60L * 1000L)));
        }
        // The throughput sessions' thresholds per radio (ProfileThroughputResponse), which both throughput KPIs read:
        // over 100 KiB a read opens or keeps a session, five reads below end it
        Map<String, Object> profile = Json.obj("thresholdDownload", 102_400L, "thresholdUpload", 102_400L,
                "minSessionBytesDownload", 0L, "minSessionBytesUpload", 0L, "emptySnapshotsSessionEndCount", 5L);
        kpiSettings.get("globalThroughput").put("custom", Json.obj("profile2G", profile, "profile3G", profile,
                "profile4G", profile, "profile5G", profile, "profileWifi", profile));
        for (String key : STREAM_KEYS) {
            streamNames.put(key, "sdk-" + key.replace('_', '-'));
        }
        sdkConfig.put("firehose", Json.obj("mobileSync", true));
    }

    /** path is the part after /2.0/. */
    Reply handle(Request request, String path) {
        if (!request.method.equals("POST")) {
            return Reply.error(404, "NotFound");
        }
        Map<String, Object> body = Json.map(request.json());
        switch (path) {
            case "user": return register(body);
            case "migrationFromApi03": return migrate(body);
            default: break;
        }
        Store.Account account = accountOfBearer(request.header("Authorization"));
        if (account == null) {
            return Reply.error(401, "Unauthorized");
        }
        if (path.equals("login")) {
            return login(account, body);
        }
        if (path.equals("wifiProvider")) {
            return wifiProvider(account, body);
        }
        if (path.startsWith("kpi/") && path.length() > 4) {
            String kpi = path.substring(4);
            Object upload = request.json();
            kpiUploads.computeIfAbsent(kpi, k -> new ArrayList<>())
                    .add(upload != null ? upload : request.body);
            return Reply.ok(Json.obj("success", true));
        }
        return Reply.error(404, "NotFound");
    }

    private Store.Account accountOfBearer(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        Integer accountId = sdkTokens.get(authorization.substring("Bearer ".length()).trim());
        return accountId == null ? null : store.accounts.get(accountId);
    }

    private static boolean hasApiCredentials(Map<String, Object> body) {
        Map<String, Object> auth = Json.map(body == null ? null : body.get("auth"));
        String key = Json.str(auth, "key");
        String secret = Json.str(auth, "secret");
        return key != null && !key.isEmpty() && secret != null && !secret.isEmpty();
    }

    private String issueSdkToken(Store.Account account) {
        String token = store.randomToken(32);
        sdkTokens.put(token, account.id);
        return token;
    }

    private Reply register(Map<String, Object> body) {
        if (!hasApiCredentials(body)) {
            return Reply.error(401, "InvalidAPICredentials");
        }
        Store.Account account = store.newAccount(Store.ANONYMOUS);
        account.appId = store.randomToken(8);
        account.username = "sdk-" + account.id;
        // Each SIM the device registers gets a line on a new device relation, sent back as its slot.
        List<Object> sims = Json.list(body.get("sims"));
        int rwdId = store.nextId("rwd");
        for (int i = 0; sims != null && i < sims.size(); i++) {
            Store.RelationLinePlan plan = new Store.RelationLinePlan();
            plan.id = store.nextId("relationLinePlan");
            plan.rwdId = rwdId;
            plan.accountId = account.id;
            plan.json = new LinkedHashMap<>();
            store.relationLinePlans.put(plan.id, plan);
            account.migratedRelationLinePlans.add(plan.id);
        }
        return Reply.ok(loginResponse(account, body));
    }

    private Reply login(Store.Account account, Map<String, Object> body) {
        if (body == null) {
            return Reply.error(400, "BadRequestException");
        }
        if (account.appId == null) {
            account.appId = store.randomToken(8);
        }
        return Reply.ok(loginResponse(account, body));
    }

    private Map<String, Object> loginResponse(Store.Account account, Map<String, Object> body) {
        registrations.add(Json.obj("accountId", account.id, "body", Json.copy(body)));

        FirehoseKey key = new FirehoseKey();
        key.accessKeyId = "STUB" + store.randomToken(8).toUpperCase();
        key.secretKey = store.randomToken(20);
        key.expireTime = System.currentTimeMillis() + firehoseKeyLifetimeMillis;
        key.accountId = account.id;
        firehoseKeys.put(key.accessKeyId, key);

        List<Object> slots = new ArrayList<>();
        for (Integer rlpId : account.migratedRelationLinePlans) {
            Store.RelationLinePlan plan = store.relationLinePlans.get(rlpId);
            if (plan != null) {
                slots.add(Json.obj("id", slots.size(), "rwd", plan.rwdId, "rlp", plan.id));
            }
        }
        return Json.obj(
                "success", true,
                "user", Json.obj("idWeplanAccount", account.id, "appId", account.appId),
                "slots", slots,
                "sareco", Json.obj("optIn", account.optIn),
                "auth", Json.obj(
                        "api", Json.obj("token", issueSdkToken(account)),
                        "firehose", Json.obj("accessKeyId", key.accessKeyId, "secretKey", key.secretKey,
                                "expireTime", key.expireTime)),
                "config", Json.copy(sdkConfig),
                "kpiConfig", Json.copy(kpiSettings),
                "kpiEndpoint", new LinkedHashMap<>(streamNames));
    }

    private Reply migrate(Map<String, Object> body) {
        if (!hasApiCredentials(body)) {
            return Reply.error(401, "InvalidAPICredentials");
        }
        Store.Grant grant = store.grantsByRefresh.get(Json.str(body, "refreshToken"));
        Store.Account account = grant == null ? null : store.accounts.get(grant.accountId);
        if (account == null) {
            return Reply.error(401, "Unauthorized");
        }
        List<Object> rlps = Json.list(body.get("rlps"));
        if (rlps != null) {
            for (Object item : rlps) {
                Store.RelationLinePlan plan = store.relationLinePlans.get((int) Json.toLong(item, 0));
                if (plan != null && plan.accountId == account.id
                        && !account.migratedRelationLinePlans.contains(plan.id)) {
                    account.migratedRelationLinePlans.add(plan.id);
                }
            }
        }
        return Reply.ok(Json.obj("success", true, "auth", Json.obj("api", Json.obj("token", issueSdkToken(account)))));
    }

    private Reply wifiProvider(Store.Account account, Map<String, Object> body) {
        String ip = Json.str(body, "ip");
        wifiProviderLookups.add(Json.obj("accountId", account.id, "service", Json.str(body, "service"), "ip", ip));
        long address = ipv4(ip);
        if (address >= 0) {
            for (IpRange range : ipRanges) {
                if (address >= ipv4(range.rangeStart) && address <= ipv4(range.rangeEnd)) {
                    return Reply.ok(Json.obj("success", true, "ipRange", Json.obj("id", range.id,
                            "ispName", range.ispName, "rangeStart", range.rangeStart, "rangeEnd", range.rangeEnd)));
                }
            }
        }
        return Reply.ok(Json.obj("success", false, "error", "IpRangeNotFound"));
    }

    /** A dotted IPv4 address as a number, or -1. */
    static long ipv4(String ip) {
        if (ip == null) {
            return -1;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        for (String part : parts) {
            try {
                int octet = Integer.parseInt(part);
                if (octet < 0 || octet > 255) {
                    return -1;
                }
                value = value * 256 + octet;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return value;
    }

    // ---------------------------------------------------------------- Firehose

    Reply putRecordBatch(Request request) {
        String authorization = request.header("Authorization");
        if (authorization != null && authorization.contains("Credential=")) {
            String credential = authorization.substring(authorization.indexOf("Credential=") + "Credential=".length());
            String keyId = credential.split("[/,\\s]")[0];
            FirehoseKey key = firehoseKeys.get(keyId);
            if (key == null || key.expireTime < System.currentTimeMillis()) {
                return new Reply(400, Json.obj("__type", "UnrecognizedClientException",
                        "message", "The security token included in the request is invalid."));
            }
        }
        Map<String, Object> body = Json.map(request.json());
        String stream = Json.str(body, "DeliveryStreamName");
        List<Object> records = Json.list(body == null ? null : body.get("Records"));
        if (stream == null || records == null) {
            return new Reply(400, Json.obj("__type", "InvalidArgumentException",
                    "message", "DeliveryStreamName and Records are required."));
        }
        if (!streamNames.containsValue(stream)) {
            return new Reply(400, Json.obj("__type", "ResourceNotFoundException",
                    "message", "Firehose " + stream + " not found."));
        }
        List<byte[]> stored = firehoseRecords.computeIfAbsent(stream, k -> new ArrayList<>());
        List<Object> responses = new ArrayList<>();
        long failed = 0;
        for (Object item : records) {
            String data = Json.str(Json.map(item), "Data");
            byte[] decoded = null;
            try {
                decoded = data == null ? null : Base64.getDecoder().decode(data);
            } catch (IllegalArgumentException e) {
                decoded = null;
            }
            if (decoded == null) {
                failed++;
                responses.add(Json.obj("ErrorCode", "InvalidArgumentException",
                        "ErrorMessage", "Record Data is not Base64."));
            } else {
                stored.add(decoded);
                responses.add(Json.obj("RecordId", stream + "-" + store.nextId("firehoseRecord")));
            }
        }
        return Reply.ok(Json.obj("FailedPutCount", failed, "Encrypted", false, "RequestResponses", responses));
    }

    static String text(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
