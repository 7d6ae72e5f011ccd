package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's legacy JSON web service (classic WebServiceClient): POST <base><Service> with
 * {"m": method, "d": data, "i": id}, answered {"m", "d", "i"} or {"m", "e": code, "i"} with the
 * codes of the app's ErrorUtils.ErrorCode. SendData, GetData and Version requests are signed
 * the way the client signs them (X-WSAu-Content: MD5 of the body; X-WSAu-hmac:
 * Base64(relation id) ":" Base64(HMAC-SHA1 keyed with the relation's token over
 * "md5\npath\ndate\nrelation id")) and checked here.
 */
final class WebService {

    static final int UNKNOWN_ERROR = -32000;
    static final int ERROR = -1;
    static final int ACCOUNT_NOT_EXISTS = -32007;
    static final int LOGIN_EMAIL_PASSWORD_NO_MATCH = 3001;
    static final int LOGIN_PHONE_PASSWORD_NO_MATCH = 3002;
    static final int AUTH_HMAC_VERIFICATION_FAILED = -35001;
    static final int AUTH_TOKEN_EXPIRATED = -32019;
    static final int RESPONSE_VERSION_NO_DIFF_FOUND = -50000;
    /** Custom plans are numbered from here, apart from the catalogue's plans (the comparison lists both by number). */
    static final int CUSTOM_PLAN_IDS = 1000000;

    /** A catalogue table the server holds, sent to clients whose copy is older. */
    static final class CatalogueTable {
        int idTable;
        String name;
        long version;
        int countryId;
        List<Object> rows;
    }

    private final Store store;
    final Map<Integer, CatalogueTable> catalogue = new LinkedHashMap<>();
    final List<Map<String, Object>> leads = new ArrayList<>();
    /** sendPlanInfo, sendCustomPlanWithRelation and updateRelationLinePlan requests, as received. */
    final List<Map<String, Object>> planUploads = new ArrayList<>();
    final Map<Integer, Map<String, Object>> customPlans = new LinkedHashMap<>();

    WebService(Store store) {
        this.store = store;
    }

    Reply handle(Request request, String service) {
        Map<String, Object> envelope;
        try {
            envelope = Json.parseObject(request.body);
        } catch (IllegalArgumentException e) {
            envelope = null;
        }
        if (!request.method.equals("POST") || envelope == null) {
            return Reply.ok(Json.obj("e", UNKNOWN_ERROR));
        }
        String method = Json.str(envelope, "m");
        Object id = envelope.get("i");
        Map<String, Object> data = Json.map(envelope.get("d"));
        if (data == null) {
            data = new LinkedHashMap<>();
        }

        Store.Rwd signer = null;
        if (service.equalsIgnoreCase("SendData") || service.equalsIgnoreCase("GetData")
                || service.equalsIgnoreCase("Version")) {
            Object checked = verifySignature(request);
            if (checked instanceof Integer) {
                return error(method, id, (Integer) checked);
            }
            signer = (Store.Rwd) checked;
        }

        Object result;
        switch (service.toLowerCase() + "/" + method) {
            case "auth/getToken": result = getToken(data); break;
            case "auth/sendTokenACK":
            case "auth/sendTokenACKFirstLogin": result = tokenAck(data); break;
            case "version/checkVersionsNewV2": result = checkVersions(data); break;
            case "senddata/registerNewLineAndSim": result = registerNewLineAndSim(signer, data); break;
            case "senddata/sendPlanInfo": result = sendPlanInfo(signer, method, data); break;
            case "senddata/sendCustomPlanWithRelation": result = sendCustomPlan(signer, method, data); break;
            case "senddata/updateRelationLinePlan": result = updateRelationLinePlan(signer, method, data); break;
            case "signup/GCMregisterWithGCMResponse": result = registerGcm(data); break;
            case "signup/signUpAsNonRegisteredUserWithoutRelation": result = signUpNonRegistered(data); break;
            case "login/loginWithoutRelation":
            case "login/loginRemembered": result = login(data); break;
            case "lead/createLead": result = createLead(data); break;
            default: result = UNKNOWN_ERROR; break;
        }
        if (result instanceof Integer) {
            return error(method, id, (Integer) result);
        }
        return Reply.ok(Json.obj("m", method, "d", ((Data) result).value, "i", id));
    }

    /** A successful answer's "d" (a bare Integer result stands for an error code). */
    private static final class Data {
        final Object value;

        Data(Object value) {
            this.value = value;
        }
    }

    private static Reply error(String method, Object id, int code) {
        return Reply.ok(Json.obj("m", method, "e", code, "i", id));
    }

    // ---------------------------------------------------------------- signature

    /** The signing relation, or the error code as an Integer. */
    private Object verifySignature(Request request) {
        String content = request.header("X-WSAu-Content");
        String date = request.header("X-WSAu-Date");
        String hmac = request.header("X-WSAu-hmac");
        if (content == null || content.isEmpty() || date == null || date.isEmpty()
                || hmac == null || hmac.indexOf(':') < 0) {
            return AUTH_HMAC_VERIFICATION_FAILED;
        }
        if (!content.equals(md5Hex(request.rawBody))) {
            return AUTH_HMAC_VERIFICATION_FAILED;
        }
        String relationId;
        try {
            relationId = new String(Base64.getDecoder().decode(hmac.substring(0, hmac.indexOf(':'))),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return AUTH_HMAC_VERIFICATION_FAILED;
        }
        Store.Rwd rwd = store.rwds.get((int) Json.toLong(relationId, -1));
        if (rwd == null || rwd.wsToken == null) {
            return AUTH_HMAC_VERIFICATION_FAILED;
        }
        String signed = content + "\n" + request.path + "\n" + date + "\n" + relationId;
        String expected = hmacSha1(rwd.wsToken, signed);
        if (!hmac.substring(hmac.indexOf(':') + 1).equals(expected)) {
            return AUTH_HMAC_VERIFICATION_FAILED;
        }
        if (System.currentTimeMillis() > rwd.wsTokenExpiresAt) {
            return AUTH_TOKEN_EXPIRATED;
        }
        return rwd;
    }

    static String md5Hex(byte[] content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String hex = new BigInteger(1, md5.digest(content)).toString(16);
            StringBuilder padded = new StringBuilder();
            for (int i = hex.length(); i < 32; i++) {
                padded.append('0');
            }
            return padded.append(hex).toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hmacSha1(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- Auth

    private Object getToken(Map<String, Object> data) {
        Store.Rwd rwd = store.rwds.get((int) Json.num(data, "irwd", 0));
        if (rwd == null) {
            return ACCOUNT_NOT_EXISTS;
        }
        rwd.wsPendingToken = store.randomToken(20);
        return new Data(rwd.wsPendingToken);
    }

    private Object tokenAck(Map<String, Object> data) {
        Store.Rwd rwd = store.rwds.get((int) Json.num(data, "irwd", 0));
        if (rwd == null) {
            return ACCOUNT_NOT_EXISTS;
        }
        if (rwd.wsPendingToken != null) {
            rwd.wsToken = rwd.wsPendingToken;
            rwd.wsPendingToken = null;
            rwd.wsTokenExpiresAt = System.currentTimeMillis() + store.webServiceTokenLifetimeMillis;
        } else if (rwd.wsToken == null) {
            return ERROR;
        }
        return new Data(0L);
    }

    // ---------------------------------------------------------------- Version

    private Object checkVersions(Map<String, Object> data) {
        List<Object> clientVersions = Json.list(data.get("versionsList"));
        List<Object> messages = new ArrayList<>();
        long packageId = 0;
        for (CatalogueTable table : catalogue.values()) {
            Map<String, Object> known = null;
            if (clientVersions != null) {
                for (Object item : clientVersions) {
                    Map<String, Object> version = Json.map(item);
                    if (version != null && (Json.num(version, "i", -1) == table.idTable
                            || (table.name != null && table.name.equals(Json.str(version, "t"))))) {
                        known = version;
                    }
                }
            }
            long clientVersion = known == null ? -1 : Json.num(known, "v", -1);
            long clientCountry = known == null ? 0 : Json.num(known, "c", 0);
            boolean sameCountry = table.countryId == 0 || clientCountry == 0 || clientCountry == table.countryId;
            if (sameCountry && table.version > clientVersion) {
                if (packageId == 0) {
                    packageId = store.nextId("syncPackage");
                }
                messages.add(Json.obj("it", String.valueOf(table.idTable), "v", String.valueOf(table.version),
                        "ip", String.valueOf(packageId), "mp", "1", "d", Json.write(table.rows)));
            }
        }
        if (messages.isEmpty()) {
            return new Data(Json.obj("c", (long) RESPONSE_VERSION_NO_DIFF_FOUND));
        }
        return new Data(messages);
    }

    // ---------------------------------------------------------------- SendData

    private Object registerNewLineAndSim(Store.Rwd rwd, Map<String, Object> data) {
        Store.Account account = store.accounts.get(rwd.accountId);
        String iwa = Json.str(data, "iwa");
        if (iwa != null && Json.toLong(iwa, -1) != account.id) {
            return ERROR;
        }
        Store.Line line = null;
        String phone = Json.str(data, "pn");
        if (phone != null && !phone.isEmpty()) {
            line = new Store.Line();
            line.id = store.nextId("line");
            line.accountId = account.id;
            line.phoneNumber = phone;
            line.countryCode = (int) Json.num(data, "cc", 0);
            store.lines.put(line.id, line);
            account.lineId = line.id;
        } else {
            line = store.lineOf(account, false);
        }
        Store.Sim sim = store.findOrAddSim(account, Json.str(data, "imsi"), Json.str(data, "ssn"),
                Json.str(data, "carrier"), Json.str(data, "sim_country_iso"));
        if (line != null) {
            sim.lineId = line.id;
        }
        rwd.simId = sim.id;
        Map<String, Object> result = Json.obj("is", sim.id, "irwd", rwd.id);
        if (line != null) {
            result.put("il", line.id);
        }
        return new Data(result);
    }

    private Object sendPlanInfo(Store.Rwd rwd, String method, Map<String, Object> data) {
        recordUpload(rwd, method, data);
        Map<String, Object> json = Json.map(embedded(data, "relationLinePlan"));
        if (json == null) {
            return new Data(Json.obj("ok", false));
        }
        Store.RelationLinePlan plan = store.saveRelationLinePlan(rwd, json);
        Map<String, Object> discount = Json.map(embedded(data, "discount"));
        if (discount != null) {
            plan.discount = Json.copy(discount);
        }
        return new Data(Json.obj("ok", true, "relationLinePlan", Json.copy(plan.json),
                "discount", Json.copy(discount)));
    }

    private Object sendCustomPlan(Store.Rwd rwd, String method, Map<String, Object> data) {
        recordUpload(rwd, method, data);
        Map<String, Object> customPlan = Json.map(embedded(data, "customPlan"));
        if (customPlan == null) {
            return new Data(Json.obj("ok", false));
        }
        Map<String, Object> stored = Json.copy(customPlan);
        long id = Json.num(stored, "i", 0);
        Map<String, Object> existing = customPlans.get((int) id);
        if (existing == null || Json.num(existing, "_accountId", 0) != rwd.accountId) {
            id = CUSTOM_PLAN_IDS + store.nextId("customPlan");
        }
        stored.put("i", id);
        Map<String, Object> kept = Json.copy(stored);
        kept.put("_accountId", (long) rwd.accountId);
        customPlans.put((int) id, kept);

        Map<String, Object> relationLinePlan = null;
        Map<String, Object> json = Json.map(embedded(data, "relationLinePlan"));
        if (json != null) {
            Map<String, Object> withPlan = Json.copy(json);
            withPlan.put("icp", Json.copy(stored)); // the custom plan as an object, as the app sends and reads it
            Store.RelationLinePlan plan = store.saveRelationLinePlan(rwd, withPlan);
            Map<String, Object> discount = Json.map(embedded(data, "discount"));
            if (discount != null) {
                plan.discount = Json.copy(discount);
            }
            relationLinePlan = Json.copy(plan.json);
        }
        // each limit stored under a new id, and related to the plan at any time of day (period -1)
        List<Object> limits = Json.list(embedded(data, "customLimits"));
        limits = limits == null ? new ArrayList<>() : Json.copy(limits);
        List<Object> relations = new ArrayList<>();
        for (Object limit : limits) {
            long limitId = store.nextId("customLimit");
            Json.map(limit).put("i", limitId);
            relations.add(Json.obj("i", (long) store.nextId("customRelation"), "pl", Json.obj("i", id),
                    "l", Json.obj("i", limitId), "p", Json.obj("i", -1L)));
        }
        return new Data(Json.obj("ok", true, "customPlan", stored,
                "customLimits", limits,
                "customRelations", relations,
                "relationLinePlan", relationLinePlan,
                "discount", Json.copy(embedded(data, "discount"))));
    }

    private Object updateRelationLinePlan(Store.Rwd rwd, String method, Map<String, Object> data) {
        recordUpload(rwd, method, data);
        Map<String, Object> json = Json.map(embedded(data, "relationLinePlan"));
        Store.RelationLinePlan plan = json == null ? null
                : store.relationLinePlans.get((int) Json.num(json, "i", 0));
        if (plan == null || plan.accountId != rwd.accountId) {
            return new Data(Json.obj("ok", false));
        }
        plan = store.saveRelationLinePlan(rwd, json);
        return new Data(Json.obj("ok", true, "relationLinePlan", Json.copy(plan.json)));
    }

    /**
     * A SendData value: JSONUtils puts the Gson elements of the plan, its discount and limits into an
     * org.json object, which writes them as JSON text, so they arrive as strings.
     */
    private static Object embedded(Map<String, Object> data, String key) {
        Object value = data.get(key);
        if (value instanceof String) {
            try {
                return Json.parse((String) value);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return value;
    }

    private void recordUpload(Store.Rwd rwd, String method, Map<String, Object> data) {
        planUploads.add(Json.obj("method", method, "rwd", rwd.id, "accountId", rwd.accountId,
                "data", Json.copy(data)));
    }

    // ---------------------------------------------------------------- SignUp, Login

    private Object registerGcm(Map<String, Object> data) {
        Store.Rwd rwd = store.rwds.get((int) Json.num(data, "irwd", 0));
        String gcmId = Json.str(data, "gcmid");
        if (rwd == null || gcmId == null || gcmId.isEmpty()) {
            return new Data(Json.obj("r", -1L));
        }
        rwd.gcmId = gcmId;
        return new Data(Json.obj("r", 0L, "gcmid", gcmId));
    }

    private Store.Rwd relationFromCommonData(Store.Account account, Map<String, Object> common) {
        Store.DeviceIdentity device = store.findOrAddDevice(Json.str(common, "im"),
                Json.str(common, "dma"), Json.str(common, "dmo"));
        Store.Sim sim = store.findOrAddSim(account, Json.str(common, "imsi"), Json.str(common, "ssn"),
                Json.str(common, "carrier"), Json.str(common, "sim_country_iso"));
        Store.Rwd rwd = store.findOrAddRwd(account, device, sim);
        if (common != null) {
            if (common.containsKey("ci")) rwd.countryIso = Json.str(common, "ci");
            if (common.containsKey("osv")) rwd.osVersion = Json.str(common, "osv");
            if (common.containsKey("ws")) rwd.appVersion = Json.str(common, "ws");
            if (common.containsKey("taxes")) rwd.taxes = (float) Json.dbl(common, "taxes", 0);
        }
        return rwd;
    }

    private Object signUpNonRegistered(Map<String, Object> data) {
        Store.Account account = store.newAccount(Store.ANONYMOUS);
        account.username = "anonymous-" + account.id + "-" + store.randomToken(4);
        Store.Rwd rwd = relationFromCommonData(account, Json.map(data.get("c")));
        return new Data(Json.obj("iba", account.billingAccountId, "iwa", account.id, "is", rwd.simId,
                "idi", rwd.deviceIdentityId, "irwd", rwd.id, "t", rwd.wsToken));
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private Object login(Map<String, Object> data) {
        String email = Json.str(data, "em");
        boolean byEmail = email != null && !email.isEmpty();
        Store.Account account = byEmail ? store.findByLogin(email) : store.findByPhone(Json.str(data, "pn"));
        if (account == null) {
            return ACCOUNT_NOT_EXISTS;
        }
        if (account.password == null || !account.password.equals(Json.str(data, "p"))) {
            return byEmail ? LOGIN_EMAIL_PASSWORD_NO_MATCH : LOGIN_PHONE_PASSWORD_NO_MATCH;
        }
        Store.Rwd rwd = relationFromCommonData(account, Json.map(data.get("c")));
        store.issueWebServiceToken(rwd);
        Store.DeviceIdentity device = store.devices.get(rwd.deviceIdentityId);
        Store.Sim sim = store.sims.get(rwd.simId);
        return new Data(Json.obj(
                "r", 0L,
                "wa", Json.obj("waid", account.id, "em", orEmpty(account.email), "p", orEmpty(account.password),
                        "n", account.nick, "na", account.name, "su", account.surname,
                        "st", Json.num(data, "st", account.signupType), "b", orEmpty(account.birthday),
                        "g", account.gender),
                "ba", Json.obj("iba", account.billingAccountId, "iwa", account.id),
                "di", Json.obj("idi", device.id, "dma", orEmpty(device.manufacturer), "dmo", orEmpty(device.model),
                        "im", orEmpty(device.imei)),
                "si", Json.obj("is", sim.id, "ssn", orEmpty(sim.serialNumber), "imsi", orEmpty(sim.imsi),
                        "sim_country_iso", orEmpty(sim.countryIso), "carrier", orEmpty(sim.carrier),
                        "il", sim.lineId),
                "rwd", Json.obj("irwd", rwd.id, "waid", account.id, "idi", rwd.deviceIdentityId, "is", rwd.simId,
                        "ci", orEmpty(rwd.countryIso), "taxes", (double) rwd.taxes, "t", rwd.wsToken)));
    }

    // ---------------------------------------------------------------- Lead

    private Object createLead(Map<String, Object> data) {
        Map<String, Object> lead = Json.copy(data);
        long leadId = store.nextId("lead");
        lead.put("id", leadId);
        leads.add(lead);
        long planId = Json.num(data, "idPlanLead", 0);
        String urlLead = "";
        String phone = "";
        for (CatalogueTable table : catalogue.values()) {
            for (Object row : table.rows) {
                Map<String, Object> plan = Json.map(row);
                if (plan != null && planId != 0 && Json.num(plan, "i", 0) == planId && plan.containsKey("url_lead")) {
                    urlLead = orEmpty(Json.str(plan, "url_lead"));
                    phone = orEmpty(Json.str(plan, "call2_phone"));
                }
            }
        }
        return new Data(Json.obj("r", Json.obj("id", leadId, "url_lead", urlLead, "call2_phone", phone)));
    }
}
