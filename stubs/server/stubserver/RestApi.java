package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's REST API (clean RetrofitApiFactory, base .../0.3/): OAuth tokens and registration,
 * account promotion, device identities, profile, taxes, relation line plans and the usage batches
 * sent per relation line plan. Errors are {"success": false, "error": message}; an unknown or
 * expired access token gets "Unauthorized", which makes the app refresh its token once.
 */
final class RestApi {

    /** Kinds of batch the app posts to relation_line_plan/<kind> and reads from relation_line_plan/{rlp}/<kind>. */
    static final String[] BATCH_KINDS = {"calls", "sms", "voip_consumption", "top_ups", "app_usage",
            "consumption_summary", "internet_data_daily", "ranking_results", "internet_data_last_boot"};

    private static final int DEFAULT_PAGE_SIZE = 50;

    private final Store store;
    /** Uploaded batch items by kind; each item also records the account it came from. */
    final Map<String, List<Map<String, Object>>> batches = new LinkedHashMap<>();
    final List<Map<String, Object>> passwordResets = new ArrayList<>();

    RestApi(Store store) {
        this.store = store;
    }

    /** path is the part after /0.3/. */
    Reply handle(Request request, String path) {
        switch (request.method + " " + path) {
            case "POST oauth/token": return token(request);
            case "POST oauth/register": return register(request);
            case "GET weplan_account/check/imsi": return checkImsi(request);
            case "POST weplan_account/forgotten_password": return forgottenPassword(request);
            default: break;
        }
        Store.Account account = store.accountOfAuthorization(request.header("Authorization"));
        if (account == null) {
            return Reply.error(401, "Unauthorized");
        }
        switch (request.method + " " + path) {
            case "POST weplan_account/promotion": return promotion(request, account);
            case "POST relation_weplan_device_identity": return sendIdentity(request, account);
            case "PUT relation_weplan_device_identity": return updateVersions(request, account);
            case "PUT weplan_account": return updateProfile(request, account);
            case "POST weplan_account/taxes": return updateTaxes(request, account);
            case "GET relation_line_plan": return relationLinePlans(request, account);
            default: break;
        }
        String[] parts = path.split("/");
        if (parts.length == 2 && parts[0].equals("relation_line_plan") && isBatchKind(parts[1])
                && request.method.equals("POST")) {
            return storeBatch(request, account, parts[1]);
        }
        if (parts.length == 3 && parts[0].equals("relation_line_plan") && isBatchKind(parts[2])
                && request.method.equals("GET")) {
            return listBatch(request, account, parts[1], parts[2]);
        }
        return Reply.error(404, "NotFound");
    }

    private static boolean isBatchKind(String kind) {
        for (String known : BATCH_KINDS) {
            if (known.equals(kind)) {
                return true;
            }
        }
        return false;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The LoginInterceptor adds client_id and client_secret to every form it sends. */
    private static boolean hasClientCredentials(Request request) {
        return !empty(request.param("client_id")) && !empty(request.param("client_secret"));
    }

    // ---------------------------------------------------------------- oauth

    private Reply token(Request request) {
        if (!hasClientCredentials(request)) {
            return Reply.error(401, "InvalidAPICredentials");
        }
        String grantType = request.param("grant_type");
        Store.Account account;
        if ("password".equals(grantType)) {
            String username = request.param("username");
            account = store.findByLogin(username);
            if (account == null) {
                return Reply.error(404, "UserNotFound");
            }
            if (account.password == null || !account.password.equals(request.param("password"))) {
                return Reply.error(401, "WrongUsernamePassword");
            }
        } else if ("google".equals(grantType)) {
            String token = request.param("google_token");
            if (empty(token)) {
                return Reply.error(400, "InvalidGoogleToken");
            }
            account = store.findByGoogleToken(token);
        } else if ("facebook".equals(grantType)) {
            String token = request.param("fb_token");
            if (empty(token)) {
                return Reply.error(400, "FBError");
            }
            account = store.findByFacebookToken(token);
        } else if ("imsi".equals(grantType)) {
            account = store.findByImsi(request.param("imsi"));
        } else if ("user_device_id".equals(grantType)) {
            account = store.findByUserDeviceId(request.param("user_device_id"));
        } else if ("refresh".equals(grantType)) {
            String refreshToken = request.param("refresh_token");
            if (empty(refreshToken)) {
                return Reply.error(400, "EmptyRefreshToken");
            }
            Store.Grant old = store.grantsByRefresh.remove(refreshToken);
            if (old == null) {
                return Reply.error(401, "Unauthorized");
            }
            store.grantsByAccess.remove(old.accessToken);
            account = store.accounts.get(old.accountId);
        } else {
            return Reply.error(400, "InvalidGrantType");
        }
        if (account == null) {
            return Reply.error(404, "UserNotFound");
        }
        return Reply.ok(grantJson(store.issueGrant(account)));
    }

    static Map<String, Object> grantJson(Store.Grant grant) {
        return Json.obj(
                "tokenType", grant.type,
                "accessToken", grant.accessToken,
                "refreshToken", grant.refreshToken,
                "expiresAt", grant.expiresAt);
    }

    private Reply register(Request request) {
        if (!hasClientCredentials(request)) {
            return Reply.error(401, "InvalidAPICredentials");
        }
        if ("anonymous".equals(request.param("grant_type"))) {
            Store.Account account = store.newAccount(Store.ANONYMOUS);
            account.username = "anonymous-" + account.id + "-" + store.randomToken(4);
            account.password = store.randomToken(12);
            return Reply.ok(Json.obj("success", true, "username", account.username, "password", account.password));
        }
        String googleToken = request.param("google_token");
        String facebookToken = request.param("fb_token");
        if (googleToken != null) {
            if (empty(googleToken)) {
                return Reply.error(400, "InvalidGoogleToken");
            }
            if (store.findByGoogleToken(googleToken) != null) {
                return Reply.error(409, "UserAlreadyRegistered");
            }
            Store.Account account = store.newAccount(Store.GOOGLE);
            account.googleToken = googleToken;
            account.username = "google-" + account.id;
            return Reply.ok(Json.obj("success", true));
        }
        if (facebookToken != null) {
            if (empty(facebookToken)) {
                return Reply.error(400, "InvalidFBToken");
            }
            if (store.findByFacebookToken(facebookToken) != null) {
                return Reply.error(409, "UserAlreadyRegistered");
            }
            Store.Account account = store.newAccount(Store.FACEBOOK);
            account.facebookToken = facebookToken;
            account.username = "facebook-" + account.id;
            return Reply.ok(Json.obj("success", true));
        }
        String email = request.param("email");
        String password = request.param("password");
        if (empty(email)) {
            return Reply.error(400, "EmailRequired");
        }
        if (empty(password)) {
            return Reply.error(400, "PasswordRequired");
        }
        if (store.findByLogin(email) != null) {
            return Reply.error(409, "UserAlreadyRegistered");
        }
        Store.Account account = store.newAccount(Store.WEPLAN);
        account.email = email;
        account.username = email;
        account.password = password;
        return Reply.ok(Json.obj("success", true));
    }

    private Reply checkImsi(Request request) {
        for (String imsi : request.params("imsi")) {
            Store.Account account = store.findByImsi(imsi);
            if (account != null) {
                return Reply.ok(Json.obj("success", true, "type", account.typeName()));
            }
        }
        return Reply.ok(Json.obj("success", true, "type", "unregistered"));
    }

    private Reply forgottenPassword(Request request) {
        if (!hasClientCredentials(request)) {
            return Reply.error(401, "InvalidAPICredentials");
        }
        Store.Account account = store.findByLogin(request.param("username"));
        if (account == null) {
            return Reply.error(404, "EmailNotRegistered");
        }
        account.passwordResets++;
        passwordResets.add(Json.obj("accountId", account.id, "username", request.param("username"),
                "grantType", request.param("grant_type"), "at", System.currentTimeMillis()));
        return Reply.ok(Json.obj("success", true));
    }

    // ---------------------------------------------------------------- account

    private Reply promotion(Request request, Store.Account account) {
        String grantType = request.param("grant_type");
        if ("password".equals(grantType)) {
            String username = request.param("username");
            String password = request.param("password");
            if (empty(username)) {
                return Reply.error(400, "EmailRequired");
            }
            if (empty(password)) {
                return Reply.error(400, "PasswordRequired");
            }
            Store.Account other = store.findByLogin(username);
            if (other != null && other != account) {
                return Reply.error(409, "UserAlreadyRegistered");
            }
            account.type = Store.WEPLAN;
            account.email = username;
            account.username = username;
            account.password = password;
        } else if ("google".equals(grantType)) {
            String token = request.param("google_token");
            if (empty(token)) {
                return Reply.error(400, "InvalidGoogleToken");
            }
            Store.Account other = store.findByGoogleToken(token);
            if (other != null && other != account) {
                return Reply.error(409, "UserAlreadyRegistered");
            }
            account.type = Store.GOOGLE;
            account.googleToken = token;
        } else if ("facebook".equals(grantType)) {
            String token = request.param("fb_token");
            if (empty(token)) {
                return Reply.error(400, "InvalidFBToken");
            }
            Store.Account other = store.findByFacebookToken(token);
            if (other != null && other != account) {
                return Reply.error(409, "UserAlreadyRegistered");
            }
            account.type = Store.FACEBOOK;
            account.facebookToken = token;
        } else {
            return Reply.error(400, "InvalidGrantType");
        }
        return Reply.ok(Json.obj("success", true, "weplanAccount", store.accountJson(account)));
    }

    private Reply sendIdentity(Request request, Store.Account account) {
        Map<String, Object> identity = Json.map(request.json());
        if (identity == null) {
            return Reply.error(400, "BadRequestException");
        }
        Map<String, Object> deviceJson = Json.map(identity.get("device"));
        String imei1 = Json.str(deviceJson, "imei1");
        Store.DeviceIdentity device = store.findOrAddDevice(imei1,
                Json.str(deviceJson, "deviceManufacturer"), Json.str(deviceJson, "deviceModel"));
        device.imei2 = Json.str(deviceJson, "imei2");
        device.brand = Json.str(deviceJson, "deviceBrand");
        device.display = Json.str(deviceJson, "deviceDisplay");

        List<Store.Sim> sims = new ArrayList<>();
        Store.Sim activeSim = null;
        List<Object> simList = Json.list(identity.get("sims"));
        if (simList != null) {
            int slot = 0;
            for (Object item : simList) {
                Map<String, Object> simJson = Json.map(item);
                if (simJson == null) {
                    continue;
                }
                Store.Sim sim = store.findOrAddSim(account, Json.str(simJson, "imsi"),
                        Json.str(simJson, "serialNumber"), Json.str(simJson, "carrierName"),
                        Json.str(simJson, "countryIso"));
                sim.active = Boolean.TRUE.equals(simJson.get("enabled"));
                sim.slot = slot++;
                sims.add(sim);
                if (sim.active && activeSim == null) {
                    activeSim = sim;
                }
            }
        }
        Store.Rwd rwd = store.findOrAddRwd(account, device, activeSim != null ? activeSim
                : sims.isEmpty() ? null : sims.get(0));
        rwd.userId = Json.str(identity, "userId");
        rwd.identity = Json.copy(identity);
        rwd.versions = Json.copy(Json.map(identity.get("versions")));
        Map<String, Object> versions = Json.map(identity.get("versions"));
        rwd.appVersion = Json.str(versions, "appVersion");
        rwd.osVersion = Json.str(versions, "osVersion");
        Store.Sim rwdSim = store.sims.get(rwd.simId);
        // a SIM sent without its data (the app's on API 29 and above) gives the relation no country
        rwd.countryIso = rwdSim == null || rwdSim.countryIso == null || rwdSim.countryIso.isEmpty() ? null : rwdSim.countryIso;

        List<Object> simsJson = new ArrayList<>();
        for (Store.Sim sim : sims) {
            simsJson.add(Json.obj("id", sim.id, "imsi", sim.imsi, "serialNumber", sim.serialNumber,
                    "carrier", sim.carrier, "countryIso", sim.countryIso, "displayName", sim.carrier,
                    "active", sim.active, "lineId", sim.lineId, "slot", sim.slot));
        }
        List<Object> rwdsJson = new ArrayList<>();
        rwdsJson.add(Json.obj("id", rwd.id, "weplanAccountId", account.id,
                "deviceIdentityId", rwd.deviceIdentityId, "simId", rwd.simId,
                "appVersion", rwd.appVersion, "osVersion", rwd.osVersion, "countryIso", rwd.countryIso,
                "status", rwd.status, "taxes", rwd.taxes, "token", rwd.wsToken,
                "tokenExpiration", java.time.Instant.ofEpochMilli(rwd.wsTokenExpiresAt).toString()));
        List<Object> devicesJson = new ArrayList<>();
        devicesJson.add(Json.obj("id", device.id, "imei", device.imei,
                "androidManufacturer", device.manufacturer, "androidModel", device.model));
        return Reply.ok(Json.obj(
                "billingAccount", Json.obj("id", account.billingAccountId, "description", null,
                        "weplanAccountId", account.id),
                "deviceIdentities", devicesJson,
                "relationWeplanAccountDeviceIdentities", rwdsJson,
                "sims", simsJson,
                "weplanAccount", store.accountJson(account)));
    }

    private Reply updateVersions(Request request, Store.Account account) {
        Map<String, Object> body = Json.map(request.json());
        Store.Rwd rwd = body == null ? null
                : store.ownedRwd(account, Json.num(body, "idRelationWeplanDeviceIdentity", 0));
        if (rwd == null) {
            return Reply.error(400, "BadRequestException");
        }
        Map<String, Object> versions = Json.map(body.get("versions"));
        rwd.versions = Json.copy(versions);
        rwd.appVersion = Json.str(versions, "appVersion");
        rwd.osVersion = Json.str(versions, "osVersion");
        return Reply.ok(Json.obj("success", true));
    }

    private Reply updateProfile(Request request, Store.Account account) {
        Map<String, Object> profile = Json.map(request.json());
        if (profile == null) {
            return Reply.error(400, "BadRequestException");
        }
        long rwdId = Json.num(profile, "rwd_id", 0);
        if (rwdId != 0 && store.ownedRwd(account, rwdId) == null) {
            return Reply.error(400, "BadRequestException");
        }
        String email = Json.str(profile, "email");
        if (email != null && !email.isEmpty()) {
            Store.Account other = store.findByLogin(email);
            if (other != null && other != account) {
                return Reply.error(400, "BadRequestException");
            }
            if (account.type == Store.WEPLAN && email.equals(account.username) == false) {
                account.username = email;
            }
            account.email = email;
        }
        String password = Json.str(profile, "password");
        if (password != null && !password.isEmpty()) {
            account.password = password;
        }
        if (profile.containsKey("nick")) account.nick = Json.str(profile, "nick");
        if (profile.containsKey("name")) account.name = Json.str(profile, "name");
        if (profile.containsKey("surname")) account.surname = Json.str(profile, "surname");
        if (profile.containsKey("birthday")) account.birthday = Json.str(profile, "birthday");
        if (profile.containsKey("gender")) account.gender = (int) Json.num(profile, "gender", -1);
        Store.Line line = null;
        String phone = Json.str(profile, "phone_number");
        if (phone != null && !phone.isEmpty()) {
            line = store.lineOf(account, true);
            line.phoneNumber = phone;
            line.countryCode = (int) Json.num(profile, "country_code", 0);
        } else {
            line = store.lineOf(account, false);
        }
        return Reply.ok(Json.obj("weplanAccount", store.accountJson(account), "line", store.lineJson(line)));
    }

    private Reply updateTaxes(Request request, Store.Account account) {
        Store.Rwd rwd = store.ownedRwd(account, request.longParam("rwd_id", 0));
        String taxes = request.param("taxes");
        if (rwd == null || taxes == null) {
            return Reply.error(400, "BadRequestException");
        }
        try {
            rwd.taxes = Float.parseFloat(taxes);
        } catch (NumberFormatException e) {
            return Reply.error(400, "BadRequestException");
        }
        return Reply.ok(Json.obj("success", true));
    }

    // ---------------------------------------------------------------- relation line plans

    private Reply relationLinePlans(Request request, Store.Account account) {
        Store.Rwd rwd = store.ownedRwd(account, request.longParam("rwd_id", 0));
        if (rwd == null) {
            return Reply.error(400, "BadRequestException");
        }
        long start = request.longParam("start", Long.MIN_VALUE);
        long end = request.longParam("end", Long.MAX_VALUE);
        List<Object> items = new ArrayList<>();
        for (Store.RelationLinePlan plan : store.relationLinePlansOf(rwd)) {
            long created = Json.num(plan.json, "cd", 0);
            long ended = Json.num(plan.json, "endDatetime", 0);
            if (created <= end && (ended == 0 || ended >= start)) {
                items.add(relationLinePlanResponse(plan, account));
            }
        }
        return Reply.ok(page(items, (int) request.longParam("page", 0),
                (int) request.longParam("limit", DEFAULT_PAGE_SIZE)));
    }

    private Map<String, Object> relationLinePlanResponse(Store.RelationLinePlan plan, Store.Account account) {
        Map<String, Object> json = plan.json;
        long lineId = idOf(json.get("il"));
        Store.Line line = store.lines.get((int) lineId);
        // a line goes out only with its phone and country code (the app stores no line without them): one made from
        // a SIM-less identity or a plan upload holds none, and the relation then comes with no line
        boolean known = line != null && line.phoneNumber != null && !line.phoneNumber.isEmpty() && line.countryCode != 0;
        long planId = idOf(json.get("t"));
        long customPlanId = idOf(json.get("icp"));
        List<Object> discounts = new ArrayList<>();
        if (plan.discount != null) {
            discounts.add(Json.obj("id", Json.num(plan.discount, "i", 0), "type", Json.num(plan.discount, "t", 0),
                    "percentage", Json.dbl(plan.discount, "p", 0), "quantity", Json.dbl(plan.discount, "q", 0)));
        }
        return Json.obj(
                "id", plan.id,
                "line", known ? store.lineJson(line) : null,
                "plan", planId > 0 ? Json.obj("id", planId) : null,
                "customPlan", customPlanId > 0 ? Json.obj("id", customPlanId) : null,
                "relationWeplanDeviceIdentity", Json.obj("id", plan.rwdId, "weplanAccountId", account.id),
                "quota", Json.dbl(json, "q", 0),
                "billingDay", Json.num(json, "bd", 1),
                "discounts", discounts,
                "creationDatetime", Json.num(json, "cd", 0),
                "endDatetime", Json.num(json, "endDatetime", 0),
                "permanence", Json.num(json, "pe", 0));
    }

    /** An id given as a number, or as an object holding "i" or "id" (the Gson form of a related row). */
    static long idOf(Object value) {
        Map<String, Object> map = Json.map(value);
        if (map != null) {
            long id = Json.num(map, "i", 0);
            return id != 0 ? id : Json.num(map, "id", 0);
        }
        return Json.toLong(value, 0);
    }

    static Map<String, Object> page(List<Object> items, int page, int limit) {
        int size = limit > 0 ? limit : DEFAULT_PAGE_SIZE;
        int current = Math.max(page, 0);
        int totalPages = (items.size() + size - 1) / size;
        int from = Math.min(current * size, items.size());
        int to = Math.min(from + size, items.size());
        return Json.obj(
                "results", new ArrayList<>(items.subList(from, to)),
                "currentPage", current,
                "totalPages", totalPages,
                "nextPage", current + 1,
                "previousPage", Math.max(current - 1, 0),
                "totalResults", items.size(),
                "limit", size);
    }

    // ---------------------------------------------------------------- usage batches

    private Reply storeBatch(Request request, Store.Account account, String kind) {
        Object body = request.json();
        List<Object> items = Json.list(body);
        if (items == null) {
            if (Json.map(body) == null) {
                return Reply.error(400, "BadRequestException");
            }
            items = new ArrayList<>();
            items.add(body);
        }
        List<Map<String, Object>> stored = batches.computeIfAbsent(kind, k -> new ArrayList<>());
        for (Object item : items) {
            Map<String, Object> map = Json.map(item);
            if (map != null) {
                Map<String, Object> copy = Json.copy(map);
                copy.put("_accountId", (long) account.id);
                stored.add(copy);
            }
        }
        return Reply.ok(Json.obj("success", true));
    }

    private Reply listBatch(Request request, Store.Account account, String rlp, String kind) {
        long rlpId = Json.toLong(rlp, 0);
        Store.RelationLinePlan plan = store.relationLinePlans.get((int) rlpId);
        if (plan == null || plan.accountId != account.id) {
            return Reply.error(400, "BadRequestException");
        }
        long start = request.longParam("start", Long.MIN_VALUE);
        long end = request.longParam("end", Long.MAX_VALUE);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> item : batches.getOrDefault(kind, new ArrayList<>())) {
            long datetime = Json.num(item, "datetime", 0);
            if (Json.num(item, "_accountId", 0) == account.id
                    && Json.num(item, "idRelationLinePlan", 0) == rlpId
                    && datetime >= start && datetime <= end) {
                Map<String, Object> copy = Json.copy(item);
                copy.remove("_accountId");
                items.add(copy);
            }
        }
        return Reply.ok(page(items, (int) request.longParam("page", 0),
                (int) request.longParam("limit", DEFAULT_PAGE_SIZE)));
    }
}
