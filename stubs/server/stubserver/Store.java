package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in server knows, in memory: accounts with their credentials, the tokens it
 * has issued, device identities, lines, SIMs, relation line plans, and what the clients uploaded.
 * The three backends share it (an account made through the REST API can sign in to the legacy web
 * service and to the SDK backend). Callers hold the server's lock while they use it.
 */
final class Store {

    /** Account types, as the app numbers them (clean WeplanAccount.Type). */
    static final int ANONYMOUS = 0;
    static final int WEPLAN = 1;
    static final int GOOGLE = 2;
    static final int FACEBOOK = 3;

    static final class Account {
        int id;
        int billingAccountId;
        int type;
        String username;
        String email;
        String password;
        String googleToken;
        String facebookToken;
        String name;
        String surname;
        String nick;
        String birthday;
        int gender = -1;
        int signupType;
        boolean status = true;
        boolean optIn = true;
        String appId;
        int lineId;
        int passwordResets;
        final List<Integer> migratedRelationLinePlans = new ArrayList<>();

        /** The ImsiCheckResponse type names (CheckIfUserIsRegistered.ImsiCheckCallback.Status). */
        String typeName() {
            switch (type) {
                case WEPLAN: return "email_password";
                case GOOGLE: return "google";
                case FACEBOOK: return "facebook";
                default: return "anonymous";
            }
        }
    }

    /** An OAuth grant of the REST API: an access token and its refresh token. */
    static final class Grant {
        String type = "Bearer";
        String accessToken;
        String refreshToken;
        int accountId;
        long expiresAt;
    }

    static final class DeviceIdentity {
        int id;
        String imei;
        String imei2;
        String manufacturer;
        String model;
        String brand;
        String display;
    }

    static final class Line {
        int id;
        int accountId;
        String phoneNumber;
        int countryCode;
    }

    static final class Sim {
        int id;
        int accountId;
        int lineId;
        String imsi;
        String serialNumber;
        String carrier;
        String countryIso;
        boolean active = true;
        int slot;
    }

    /** A relation between an account and a device identity (and its SIM): "rwd" in the clients. */
    static final class Rwd {
        int id;
        int accountId;
        int deviceIdentityId;
        int simId;
        String userId;
        String countryIso;
        String appVersion;
        String osVersion;
        float taxes;
        int status = 1;
        String gcmId;
        Map<String, Object> versions;
        Map<String, Object> identity;
        /** The legacy web service's token: the key of the requests' HMAC. */
        String wsToken;
        long wsTokenExpiresAt;
        /** Issued by Auth/getToken, in force once Auth/sendTokenACK confirms it. */
        String wsPendingToken;
    }

    /** A relation line plan, kept in the legacy web service's JSON (keys i, il, t, icp, q, bd, pe, cd, ...). */
    static final class RelationLinePlan {
        int id;
        int rwdId;
        int accountId;
        Map<String, Object> json;
        Map<String, Object> discount;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> counters = new LinkedHashMap<>();

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Grant> grantsByAccess = new LinkedHashMap<>();
    final Map<String, Grant> grantsByRefresh = new LinkedHashMap<>();
    final Map<Integer, DeviceIdentity> devices = new LinkedHashMap<>();
    final Map<Integer, Line> lines = new LinkedHashMap<>();
    final Map<Integer, Sim> sims = new LinkedHashMap<>();
    final Map<Integer, Rwd> rwds = new LinkedHashMap<>();
    final Map<Integer, RelationLinePlan> relationLinePlans = new LinkedHashMap<>();

    long accessTokenLifetimeMillis = 60L * 60L * 1000L;
    long webServiceTokenLifetimeMillis = 30L * 24L * 60L * 60L * 1000L;

    int nextId(String kind) {
        int next = counters.getOrDefault(kind, 0) + 1;
        counters.put(kind, next);
        return next;
    }

    String randomToken(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- accounts

    Account newAccount(int type) {
        Account account = new Account();
        account.id = nextId("account");
        account.billingAccountId = nextId("billingAccount");
        account.type = type;
        accounts.put(account.id, account);
        return account;
    }

    /** By username or (case-insensitively) by email. */
    Account findByLogin(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (login.equals(account.username)
                    || (account.email != null && account.email.equalsIgnoreCase(login))) {
                return account;
            }
        }
        return null;
    }

    Account findByGoogleToken(String token) {
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.googleToken)) {
                return account;
            }
        }
        return null;
    }

    Account findByFacebookToken(String token) {
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.facebookToken)) {
                return account;
            }
        }
        return null;
    }

    Account findByImsi(String imsi) {
        for (Sim sim : sims.values()) {
            if (imsi != null && imsi.equals(sim.imsi)) {
                return accounts.get(sim.accountId);
            }
        }
        return null;
    }

    Account findByUserDeviceId(String userDeviceId) {
        for (Rwd rwd : rwds.values()) {
            if (userDeviceId != null && userDeviceId.equals(rwd.userId)) {
                return accounts.get(rwd.accountId);
            }
        }
        return null;
    }

    Account findByPhone(String phoneNumber) {
        for (Line line : lines.values()) {
            if (phoneNumber != null && phoneNumber.equals(line.phoneNumber)) {
                return accounts.get(line.accountId);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- REST grants

    Grant issueGrant(Account account) {
        Grant grant = new Grant();
        grant.accountId = account.id;
        grant.accessToken = randomToken(24);
        grant.refreshToken = randomToken(24);
        grant.expiresAt = System.currentTimeMillis() + accessTokenLifetimeMillis;
        grantsByAccess.put(grant.accessToken, grant);
        grantsByRefresh.put(grant.refreshToken, grant);
        return grant;
    }

    /** The account of an "Authorization: <type> <token>" header, or null when the token is unknown or expired. */
    Account accountOfAuthorization(String authorization) {
        if (authorization == null) {
            return null;
        }
        String[] parts = authorization.trim().split("\\s+", 2);
        if (parts.length != 2) {
            return null;
        }
        Grant grant = grantsByAccess.get(parts[1]);
        if (grant == null || !grant.type.equalsIgnoreCase(parts[0])
                || grant.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return accounts.get(grant.accountId);
    }

    // ---------------------------------------------------------------- devices, lines, SIMs

    DeviceIdentity findOrAddDevice(String imei, String manufacturer, String model) {
        if (imei != null && !imei.isEmpty()) {
            for (DeviceIdentity device : devices.values()) {
                if (imei.equals(device.imei)) {
                    if (manufacturer != null) device.manufacturer = manufacturer;
                    if (model != null) device.model = model;
                    return device;
                }
            }
        }
        DeviceIdentity device = new DeviceIdentity();
        device.id = nextId("deviceIdentity");
        device.imei = imei;
        device.manufacturer = manufacturer;
        device.model = model;
        devices.put(device.id, device);
        return device;
    }

    Sim findOrAddSim(Account account, String imsi, String serialNumber, String carrier, String countryIso) {
        for (Sim sim : sims.values()) {
            if (sim.accountId == account.id && imsi != null && !imsi.isEmpty() && imsi.equals(sim.imsi)) {
                if (serialNumber != null) sim.serialNumber = serialNumber;
                if (carrier != null) sim.carrier = carrier;
                if (countryIso != null) sim.countryIso = countryIso;
                return sim;
            }
        }
        Sim sim = new Sim();
        sim.id = nextId("sim");
        sim.accountId = account.id;
        sim.imsi = imsi;
        sim.serialNumber = serialNumber;
        sim.carrier = carrier;
        sim.countryIso = countryIso;
        sim.lineId = lineOf(account, true).id; // a SIM is a line's
        sims.put(sim.id, sim);
        return sim;
    }

    Line lineOf(Account account, boolean create) {
        Line line = lines.get(account.lineId);
        if (line == null && create) {
            line = new Line();
            line.id = nextId("line");
            line.accountId = account.id;
            lines.put(line.id, line);
            account.lineId = line.id;
        }
        return line;
    }

    /** The account's relation with this device, made when there is none yet. */
    Rwd findOrAddRwd(Account account, DeviceIdentity device, Sim sim) {
        for (Rwd rwd : rwds.values()) {
            if (rwd.accountId == account.id && rwd.deviceIdentityId == device.id) {
                if (sim != null) rwd.simId = sim.id;
                return rwd;
            }
        }
        Rwd rwd = new Rwd();
        rwd.id = nextId("rwd");
        rwd.accountId = account.id;
        rwd.deviceIdentityId = device.id;
        rwd.simId = sim == null ? 0 : sim.id;
        issueWebServiceToken(rwd);
        rwds.put(rwd.id, rwd);
        return rwd;
    }

    void issueWebServiceToken(Rwd rwd) {
        rwd.wsToken = randomToken(20);
        rwd.wsTokenExpiresAt = System.currentTimeMillis() + webServiceTokenLifetimeMillis;
        rwd.wsPendingToken = null;
    }

    Rwd ownedRwd(Account account, long rwdId) {
        Rwd rwd = rwds.get((int) rwdId);
        return rwd != null && rwd.accountId == account.id ? rwd : null;
    }

    List<Rwd> rwdsOf(Account account) {
        List<Rwd> result = new ArrayList<>();
        for (Rwd rwd : rwds.values()) {
            if (rwd.accountId == account.id) {
                result.add(rwd);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- relation line plans

    /**
     * Stores a relation line plan sent by the app for this relation: an update when its "i" names
     * one of the account's plans, otherwise a new plan with a new id.
     */
    RelationLinePlan saveRelationLinePlan(Rwd rwd, Map<String, Object> json) {
        long id = Json.num(json, "i", 0);
        RelationLinePlan plan = relationLinePlans.get((int) id);
        if (plan == null || plan.accountId != rwd.accountId) {
            plan = new RelationLinePlan();
            plan.id = nextId("relationLinePlan");
            plan.accountId = rwd.accountId;
            plan.json = new LinkedHashMap<>();
            relationLinePlans.put(plan.id, plan);
        }
        plan.rwdId = rwd.id;
        plan.json.putAll(Json.copy(json));
        plan.json.put("i", (long) plan.id);
        if (!(plan.json.get("irwd") instanceof Map)) { // the app sends its relation as an object
            plan.json.put("irwd", (long) rwd.id);
        }
        if (!plan.json.containsKey("cd") || Json.num(plan.json, "cd", 0) == 0) {
            plan.json.put("cd", System.currentTimeMillis());
        }
        return plan;
    }

    List<RelationLinePlan> relationLinePlansOf(Rwd rwd) {
        List<RelationLinePlan> result = new ArrayList<>();
        for (RelationLinePlan plan : relationLinePlans.values()) {
            if (plan.rwdId == rwd.id) {
                result.add(plan);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- JSON views

    Map<String, Object> accountJson(Account account) {
        return Json.obj(
                "id", account.id,
                "billingAccountId", account.billingAccountId,
                "email", account.email,
                "name", account.name,
                "surname", account.surname,
                "nick", account.nick,
                "password", account.password,
                "birthday", account.birthday,
                "gender", account.gender,
                "username", account.username,
                "accountType", account.type,
                "status", account.status);
    }

    Map<String, Object> lineJson(Line line) {
        return line == null ? null : Json.obj(
                "id", line.id,
                "countryCode", line.countryCode,
                "phoneNumber", line.phoneNumber,
                "weplanAccountId", line.accountId);
    }

    Set<String> imsisOf(Account account) {
        Set<String> result = new HashSet<>();
        for (Sim sim : sims.values()) {
            if (sim.accountId == account.id && sim.imsi != null) {
                result.add(sim.imsi);
            }
        }
        return result;
    }
}
