// Stand-in for the account part of the app's backend API (no server can be had here): accounts
// registered in memory, SMS and email codes generated and checked, tokens issued and checked,
// profile, points, linked logins and account deletion.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountRoutes {

    /**
     * Error codes sent in "code"; the app maps them to messages (SmsHelper.getErrorMessageId),
     * offers to register on 105 (LoginActivity) and treats 103/104 as an ended login.
     */
    public static final int OK = 0;
    public static final int MISSING_FIELD = 101;
    public static final int TOKEN_INVALID = 104;
    public static final int NO_ACCOUNT = 105;
    public static final int WRONG_PASSWORD = 106;
    public static final int ACCOUNT_EXISTS = 107;
    public static final int WRONG_CODE = 108;
    public static final int BAD_PHONE = 112;

    /** Login types the app sends: 2 phone, 3 email, 12/13 phone with an SMS code; others are third-party. */
    static final int TYPE_PHONE = 2;
    static final int TYPE_EMAIL = 3;
    /** The Facebook login type. */
    static final int FACEBOOK = 7;

    /** One registered user. */
    public static class Account {
        long userId;
        String mobile = "";
        String zone = "";
        String email = "";
        String password = "";
        String nick = "";
        String avatar = "";
        /** Year-month-day, the form the app's birthday wheel reads; a new account has this one. */
        String birth = "1990-01-01";
        String wishplace = "";
        int gender;
        int height;
        int weight;
        int points;
        int loginType;
        /** Linked logins: type -> [account name or open id, zone]. */
        final Map<Integer, String[]> logins = new LinkedHashMap<>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, Account> authorizations = new ConcurrentHashMap<>();
    /** Uploaded avatar images by id. */
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private long nextUserId = 10001;

    /** Registers the account endpoints on the server. */
    public static AccountRoutes register(BackendServer server) {
        AccountRoutes r = new AccountRoutes();
        server.route("user/Sms/sendCodeH5", r::sendSmsCode)
                .route("user/Register/register", r::register)
                .route("user/Login/login", r::login)
                .route("user/Password/changeByMobile", r::findPasswordByMobile)
                .route("user/Password/changeByEmail", r::findPasswordByEmail)
                .route("user/Account/info", r::info)
                .route("user/Account/update", r::update)
                .route("user/Account/avatar", r::uploadAvatar)
                .route("user/Account/avatarFile", r::avatarFile)
                .route("user/Login/logout", r::logout)
                .route("user/Points/index", r::points)
                .route("User/checkRegister", r::checkRegister)
                .route("User/linkAccount", r::linkAccount)
                .route("User/loginType", r::loginTypes)
                .route("User/checkVerifyCode", r::checkVerifyCode)
                .route("User/cancelAccount", r::cancelAccount)
                .route("Other/fb_user_ids", r::fbUserIds)
                .route("Other/merge_fb_account", r::mergeFbAccount);
        server.store.put("accounts", r);
        return r;
    }

    /** The last code sent to a phone ("zone" + "mobile") or an email address; null if none. */
    public String lastCode(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String phoneKey(String zone, String mobile) {
        return (zone == null ? "" : zone) + mobile;
    }

    private String newCode(String key) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key, code);
        return code;
    }

    /** A code is good once: it is removed when it matches. */
    private boolean takeCode(String key, String code) {
        if (empty(code) || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    Account byToken(BackendServer.Request req) {
        String token = req.param("token");
        return token == null ? null : tokens.get(token);
    }

    Object sendSmsCode(BackendServer.Request req) {
        String mobile = req.param("mobile");
        if (empty(mobile) || !mobile.chars().allMatch(Character::isDigit)) {
            return result(BAD_PHONE, "bad phone number", null);
        }
        newCode(phoneKey(req.param("zone"), mobile));
        return result(OK, "code sent", null);
    }

    /** Without a password this sends an email code; with one it registers a phone or email account. */
    Object register(BackendServer.Request req) {
        String password = req.param("password");
        String email = req.param("email");
        if (empty(password) && !empty(email)) {
            if (!email.contains("@")) {
                return result(MISSING_FIELD, "bad email", null);
            }
            newCode(email);
            return result(OK, "code sent", null);
        }
        String name = req.param("name");
        String zone = req.param("zone");
        if (empty(name) || empty(password)) {
            return result(MISSING_FIELD, "name and password needed", null);
        }
        boolean isEmail = name.contains("@");
        String key = isEmail ? name : phoneKey(zone, name);
        if (accounts.containsKey(key)) {
            return result(ACCOUNT_EXISTS, "account exists", null);
        }
        if (!takeCode(key, req.param("code"))) {
            return result(WRONG_CODE, "wrong code", null);
        }
        Account a = new Account();
        synchronized (this) {
            a.userId = nextUserId++;
        }
        if (isEmail) {
            a.email = name;
            a.loginType = TYPE_EMAIL;
        } else {
            a.mobile = name;
            a.zone = zone == null ? "" : zone;
            a.loginType = TYPE_PHONE;
        }
        a.password = password;
        a.nick = isEmail ? name.substring(0, name.indexOf('@')) : name;
        a.logins.put(a.loginType, new String[]{name, a.zone});
        accounts.put(key, a);
        // A new account is signed in at once: the answer is the one of a login.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return result(OK, "registered", userData(a, token));
    }

    Object login(BackendServer.Request req) {
        int type = parseInt(req.param("loginType"), TYPE_PHONE);
        String name = req.param("name");
        String zone = req.param("zone");
        Account a;
        if (type == TYPE_PHONE || type == TYPE_EMAIL) {
            a = findByName(name, zone);
            if (a == null) {
                return result(NO_ACCOUNT, "no such account", null);
            }
            if (!a.password.equals(req.param("password"))) {
                return result(WRONG_PASSWORD, "wrong password", null);
            }
        } else if (type == 12 || type == 13) {
            // SMS-code login: the code was sent to the phone; the app leaves the zone empty for 13.
            a = findByName(name, zone);
            String key = a != null ? phoneKey(a.zone, a.mobile) : phoneKey(zone, name);
            if (a == null) {
                return result(NO_ACCOUNT, "no such account", null);
            }
            if (!takeCode(key, req.param("code")) && !takeCode(phoneKey(zone, name), req.param("code"))) {
                return result(WRONG_CODE, "wrong code", null);
            }
        } else {
            // Third-party login: the open id is the account; the first login creates it.
            String openId = req.param("uuid");
            if (empty(openId)) {
                return result(MISSING_FIELD, "open id needed", null);
            }
            String key = type + ":" + openId;
            a = accounts.get(key);
            if (a == null) {
                a = new Account();
                synchronized (this) {
                    a.userId = nextUserId++;
                }
                a.loginType = type;
                a.nick = empty(req.param("nick")) ? "rider" + a.userId : req.param("nick");
                a.logins.put(type, new String[]{a.nick, ""});
                accounts.put(key, a);
            }
        }
        a.loginType = type;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return result(OK, "ok", userData(a, token));
    }

    private Account findByName(String name, String zone) {
        if (empty(name)) {
            return null;
        }
        if (name.contains("@")) {
            return accounts.get(name);
        }
        Account a = accounts.get(phoneKey(zone, name));
        if (a == null) {
            // A login without a zone matches the one phone account with that number.
            for (Account each : accounts.values()) {
                if (name.equals(each.mobile)) {
                    return each;
                }
            }
        }
        return a;
    }

    private Map<String, Object> userData(Account a, String token) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", a.userId);
        d.put("accid", String.valueOf(a.userId));
        d.put("token", token);
        d.put("imtoken", Integer.toHexString((token + a.userId).hashCode()));
        d.put("account", !empty(a.mobile) ? a.mobile : a.email);
        d.put("loginType", a.loginType);
        d.put("user_mobile", a.mobile);
        d.put("user_email", a.email);
        d.put("nick", a.nick);
        d.put("avatar", a.avatar);
        d.put("birth", a.birth);
        d.put("gender", a.gender);
        d.put("height", a.height);
        d.put("weight", a.weight);
        d.put("wishplace", a.wishplace);
        d.put("points", String.valueOf(a.points));
        return d;
    }

    Object findPasswordByMobile(BackendServer.Request req) {
        Account a = accounts.get(phoneKey(req.param("zone"), req.param("mobile")));
        return resetPassword(a, phoneKey(req.param("zone"), req.param("mobile")), req);
    }

    Object findPasswordByEmail(BackendServer.Request req) {
        String email = req.param("email");
        return resetPassword(email == null ? null : accounts.get(email), email, req);
    }

    private Object resetPassword(Account a, String key, BackendServer.Request req) {
        if (a == null) {
            return result(NO_ACCOUNT, "no such account", null);
        }
        if (empty(req.param("password"))) {
            return result(MISSING_FIELD, "password needed", null);
        }
        if (!takeCode(key, req.param("code"))) {
            return result(WRONG_CODE, "wrong code", null);
        }
        a.password = req.param("password");
        // Every session of the account ends with the old password.
        tokens.values().removeIf(x -> x == a);
        return result(OK, "password changed", null);
    }

    Object info(BackendServer.Request req) {
        Account a = byToken(req);
        return a == null ? result(TOKEN_INVALID, "token invalid", null) : result(OK, "ok", userData(a, req.param("token")));
    }

    Object update(BackendServer.Request req) {
        Account a = byToken(req);
        if (a == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        if (req.param("nick") != null) a.nick = req.param("nick");
        // The profile form sends an empty avatar and wish place when it leaves them as they are.
        if (!empty(req.param("avatar"))) a.avatar = req.param("avatar");
        if (req.param("birth") != null) a.birth = req.param("birth");
        if (!empty(req.param("wishplace"))) a.wishplace = req.param("wishplace");
        a.gender = parseInt(req.param("gender"), a.gender);
        a.height = parseInt(req.param("height"), a.height);
        a.weight = parseInt(req.param("weight"), a.weight);
        return result(OK, "ok", userData(a, req.param("token")));
    }

    Object logout(BackendServer.Request req) {
        Account a = byToken(req);
        if (a == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        tokens.remove(req.param("token"));
        return result(OK, "logged out", null);
    }

    Object points(BackendServer.Request req) {
        Account a = byToken(req);
        if (a == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", a.points);
        return result(OK, "ok", d);
    }

    /**
     * A multipart upload: the "token" field names the account, the "file" part is the image. It is
     * kept, becomes the account's avatar, and its address is sent back as "data".
     */
    Object uploadAvatar(BackendServer.Request req) {
        Map<String, byte[]> parts = multipart(req);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        Account a = token == null ? null : tokens.get(token);
        if (a == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            return result(MISSING_FIELD, "file needed", null);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        avatars.put(id, file);
        a.avatar = "http://" + req.headers.get("host") + "/user/Account/avatarFile?id=" + id;
        return result(OK, "ok", a.avatar);
    }

    /** The bytes of an uploaded avatar. */
    Object avatarFile(BackendServer.Request req) {
        byte[] file = req.param("id") == null ? null : avatars.get(req.param("id"));
        return file != null ? file : result(NO_ACCOUNT, "no such image", null);
    }

    /** The image of an account's avatar address, or null. */
    public byte[] avatarImage(String url) {
        int at = url == null ? -1 : url.indexOf("?id=");
        return at < 0 ? null : avatars.get(url.substring(at + 4));
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(BackendServer.Request req) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = req.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
        String body = new String(req.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** The account with this user id, or null. */
    Account byUserId(long userId) {
        for (Account a : accounts.values()) {
            if (a.userId == userId) {
                return a;
            }
        }
        return null;
    }

    /** Adds points to a user, as rides and events do; returns the new total, or -1 for no such user. */
    public int addPoints(long userId, int points) {
        for (Account a : accounts.values()) {
            if (a.userId == userId) {
                a.points += points;
                return a.points;
            }
        }
        return -1;
    }

    Object checkRegister(BackendServer.Request req) {
        String openId = req.param("openid");
        if (empty(openId)) {
            return result(MISSING_FIELD, "open id needed", null);
        }
        Account a = accounts.get(parseInt(req.param("type"), 0) + ":" + openId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("is_registered", a == null ? 0 : 1);
        d.put("user_id", a == null ? "" : String.valueOf(a.userId));
        return result(OK, "ok", d);
    }

    /** Links a phone or email (checked by its code) to the logged-in account. */
    Object linkAccount(BackendServer.Request req) {
        Account a = byToken(req);
        if (a == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        String name = req.param("name");
        String zone = req.param("zone");
        if (empty(name)) {
            return result(MISSING_FIELD, "name needed", null);
        }
        boolean isEmail = name.contains("@");
        String key = isEmail ? name : phoneKey(zone, name);
        Account other = accounts.get(key);
        if (other != null && other != a) {
            return result(ACCOUNT_EXISTS, "account exists", null);
        }
        if (!takeCode(key, req.param("scode"))) {
            return result(WRONG_CODE, "wrong code", null);
        }
        if (isEmail) {
            a.email = name;
        } else {
            a.mobile = name;
            a.zone = zone == null ? "" : zone;
        }
        a.logins.put(isEmail ? TYPE_EMAIL : TYPE_PHONE, new String[]{name, a.zone});
        accounts.put(key, a);
        return result(OK, "linked", null);
    }

    Object loginTypes(BackendServer.Request req) {
        Account a = byToken(req);
        if (a == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, String[]> e : a.logins.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", e.getKey());
            m.put("nick", e.getValue()[0]);
            m.put("zone", e.getValue()[1]);
            list.add(m);
        }
        return result(OK, "ok", list);
    }

    /** Checks the code sent to the account's phone or email; a match gives a one-time authorization. */
    Object checkVerifyCode(BackendServer.Request req) {
        Account a = byToken(req);
        if (a == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        String key = !empty(req.param("email")) ? req.param("email") : phoneKey(req.param("zone"), req.param("mobile"));
        if (!takeCode(key, req.param("scode"))) {
            return result(WRONG_CODE, "wrong code", null);
        }
        String authorize = UUID.randomUUID().toString();
        authorizations.put(authorize, a);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("authorize", authorize);
        return result(OK, "ok", d);
    }

    /** Deletes the account. Phone and email accounts need the authorization; third-party ones only the token. */
    Object cancelAccount(BackendServer.Request req) {
        Account a = byToken(req);
        if (a == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        boolean hasPhoneOrEmail = !empty(a.mobile) || !empty(a.email);
        String authorize = req.param("authorize");
        if (hasPhoneOrEmail && (empty(authorize) || authorizations.get(authorize) != a)) {
            return result(WRONG_CODE, "not authorized", null);
        }
        if (authorize != null) {
            authorizations.remove(authorize);
        }
        accounts.values().removeIf(x -> x == a);
        tokens.values().removeIf(x -> x == a);
        return result(OK, "account deleted", null);
    }

    static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Of the listed user ids (comma-joined), those that are accounts here: the ones a Facebook login may merge. */
    Object fbUserIds(BackendServer.Request req) {
        List<String> known = new ArrayList<>();
        for (Account a : listed(req.param("user_id"))) {
            known.add(String.valueOf(a.userId));
        }
        return result(OK, "ok", known);
    }

    /**
     * Merges the Facebook login (open id "id") into the first listed account: a later Facebook
     * login with that open id signs in to it, and the points of a Facebook-only account move over.
     */
    Object mergeFbAccount(BackendServer.Request req) {
        String openId = req.param("id");
        List<Account> targets = listed(req.param("user_id"));
        if (empty(openId)) {
            return result(MISSING_FIELD, "open id needed", null);
        }
        if (targets.isEmpty()) {
            return result(NO_ACCOUNT, "no such account", null);
        }
        Account target = targets.get(0);
        String key = FACEBOOK + ":" + openId;
        Account old = accounts.put(key, target);
        if (old != null && old != target) {
            target.points += old.points;
            tokens.values().removeIf(x -> x == old);
        }
        target.logins.put(FACEBOOK, new String[]{openId, ""});
        return result(OK, "merged", null);
    }

    private List<Account> listed(String ids) {
        List<Account> found = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                Account a = byUserId(parseInt(id, -1));
                if (a != null && !found.contains(a)) {
                    found.add(a);
                }
            }
        }
        return found;
    }
}
