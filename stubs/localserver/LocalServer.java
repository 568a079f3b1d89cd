/*
 * LocalServer: a stand-in for the FitEvolution Pro app's backend, for local runs and tests.
 *
 * A plain HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers the requests the app
 * makes (see http/HttpService.java) in the form its parsers read (http/HttpResponsParser.java).
 * Accounts (salted SHA-256 password hashes), sessions (random tokens), the verified flag, profiles
 * and uploaded activity rows are kept in memory. Content lists are built from the files found in
 * a content folder:
 *
 *   <root>/image/480p|720p|1080p/   <root>/video/720p|1080p/   <root>/sound/kr|en/   <root>/workout/
 *
 * Every reply to an app request is HTTP 200 with a JSON body; "code" 0 is success, any other code
 * comes with an "error" text. The codes are the ones the app's activities react to.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All mutable state (the two maps and every Account field) is read and changed while holding this
 * server's monitor. Handlers run on a cached thread pool, so each request path that touches
 * accounts or sessions either runs inside synchronized (this) or calls a synchronized method.
 */
public final class LocalServer {

    // Result codes, as the app's activities handle them.
    static final int OK = 0;
    static final int BAD_SESSION = 1;      // every session-bound call lists 1; the others never do
    static final int BAD_REQUEST = 2;      // missing or unreadable field (listed nearly everywhere)
    static final int BAD_EMAIL = 3;        // create only
    static final int BAD_VALUE = 4;        // create and profile update
    static final int BAD_PASSWORD = 5;     // create, login, reset: password outside 8..20 chars
    static final int WRONG_PASSWORD = 6;   // login only
    static final int NO_ACCOUNT = 7;       // login, forgot password, device lookup
    static final int SAME_PASSWORD = 8;    // reset only
    static final int EMAIL_TAKEN = 10;     // create only
    static final int NO_PROFILE = 11;      // profile GET (NewSplashActivity opens profile input)
    /**
     * Sent, still with HTTP status 200, when route throws anything other than Fail, such as a
     * JSONException or an IOException while reading the body. The error text is the exception's
     * toString.
     */
    static final int SERVER_ERROR = 999;

    /** Content types, each with the folders (resolutions or languages) the app asks for. */
    private static final String[][] KINDS = {
            {"image", "480p", "720p", "1080p"},
            {"video", "720p", "1080p"},
            {"sound", "kr", "en"},
            {"workout"},
    };

    /**
     * Stored as int. updateProfile accepts only whole, non-negative numbers for these keys and
     * further limits the keys ending in "_unit" to 1 or 2.
     */
    private static final String[] INT_KEYS = {"age", "height_unit", "weight_unit", "indoor_level", "outdoor_level", "flag"};
    /**
     * Stored as double, except the two keys ending in "timestamp", which are cut to long, so 1.9
     * is stored as 1.
     */
    private static final String[] NUMBER_KEYS = {"height", "weight", "indoor_score", "outdoor_score",
            "indoor_update_timestamp", "outdoor_update_timestamp"};
    /**
     * Must be non-empty strings; anything else fails through text() with BAD_REQUEST, not
     * BAD_VALUE.
     */
    private static final String[] TEXT_KEYS = {"nickname", "country", "phone"};

    private static final class Account {
        final String email;
        /**
         * salt and hash are replaced together by setPassword; hash is SHA-256 over these salt
         * bytes followed by the UTF-8 password.
         */
        byte[] salt;
        byte[] hash;
        /**
         * Empty by default, so GET /v0/user/device answers "" for an account created without a
         * deviceId.
         */
        String deviceId = "";
        /**
         * The token that is also a key in sessions. It is null after logout, and newSession drops
         * the old map entry before replacing it.
         */
        String session;            // one live session per account
        boolean verified;
        /**
         * Kept until confirmVerification clears it; repeated POST /v0/user/verify calls reuse the
         * same token, so an earlier link stays valid.
         */
        String verifyToken;        // set when a verification link was "sent"
        int resetRequests;
        /**
         * Stays empty until a profile POST stores at least one accepted key; while empty, GET
         * /v0/user/profile fails with NO_PROFILE.
         */
        final JSONObject profile = new JSONObject();
        /**
         * Rows are stored as copies made by objects(), in upload order across all uploads.
         */
        final List<JSONObject> workouts = new ArrayList<JSONObject>();
        final List<JSONObject> exercises = new ArrayList<JSONObject>();

        Account(String email) { this.email = email; }
    }

    /** An error reply: the code and text sent back to the app. */
    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        /**
         * handle puts this under "code" in the JSON reply and the exception message under "error".
         */
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();  // key: lower-case email
    /**
     * Holds at most one token per account, because newSession and logout remove the previous token
     * before or when it ends.
     */
    private final Map<String, Account> sessions = new HashMap<String, Account>();  // key: session token
    /**
     * Source of both the password salts and the session and verification tokens.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Only the folders listed in KINDS under this root are listed or served.
     */
    private final File contentRoot;
    private final HttpServer http;
    private final ExecutorService executor;

    /**
     * Builds the server but does not start it; start() does that after construction.
     */
    private LocalServer(int port, File contentRoot) throws IOException {
        this.contentRoot = contentRoot;
        // Bound to the loopback address only. A backlog of 0 leaves the queue length to the system
        // default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // Daemon threads, so a server that is never stopped does not keep the JVM alive.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "LocalServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        // One context for "/", so every path reaches handle, which does its own dispatching.
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static LocalServer start(int port, File contentRoot) throws IOException {
        LocalServer server = new LocalServer(port, contentRoot);
        server.http.start();
        return server;
    }

    /**
     * Reads the port actually bound, so with port 0 it reports the port the system chose. The
     * content lists embed this URL.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * stop(0) closes the listener without waiting for exchanges in progress, and shutdownNow
     * interrupts the worker threads.
     */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- accessors for tests ----

    public synchronized boolean hasAccount(String email) { return find(email) != null; }

    /** Token of the verification link "mailed" by POST /v0/user/verify, or null. */
    public synchronized String verificationToken(String email) {
        // find trims and lower-cases the email, so any letter case of the address finds the
        // account.
        Account a = find(email);
        return a == null ? null : a.verifyToken;
    }

    /**
     * Counts POST /v0/user/forgotpassword calls for the account; gives 0 both when there were none
     * and when there is no account.
     */
    public synchronized int passwordResetRequests(String email) {
        Account a = find(email);
        return a == null ? 0 : a.resetRequests;
    }

    /** Copy of the stored profile keys (empty while none is stored), or null for no account. */
    public synchronized JSONObject profile(String email) {
        // Returns a copy, so a test cannot change the stored profile through it.
        Account a = find(email);
        return a == null ? null : copy(a.profile);
    }

    /** Copies of the uploaded "workout" rows of an account, in upload order. */
    public synchronized List<JSONObject> workoutRows(String email) { return rows(email, true); }

    /** Copies of the uploaded "exercise" rows of an account, in upload order. */
    public synchronized List<JSONObject> exerciseRows(String email) { return rows(email, false); }

    /**
     * Gives an empty list rather than null for an unknown email, unlike profile().
     */
    private List<JSONObject> rows(String email, boolean workouts) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        Account a = find(email);
        if (a != null) {
            for (JSONObject row : workouts ? a.workouts : a.exercises) out.add(copy(row));
        }
        return out;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            // File downloads skip the JSON envelope: serveFile answers with the raw bytes or with
            // a plain-text status.
            if (path.startsWith("/v0/content/file/") && method.equals("GET")) {
                serveFile(ex, path.substring("/v0/content/file/".length()));
                return;
            }
            JSONObject reply;
            try {
                reply = route(ex, method, path);
            } catch (Fail f) {
                // A Fail becomes HTTP 200 carrying its own code and message.
                reply = new JSONObject().put("code", f.code).put("error", f.getMessage());
            } catch (Exception e) {
                reply = new JSONObject().put("code", SERVER_ERROR).put("error", String.valueOf(e));
            }
            // route returns null when no request matches. A path under a known prefix then gets
            // 405, any other path 404, both with code BAD_REQUEST. For example, "PUT
            // /v0/user/login" gives 405 and "GET /v1/x" gives 404.
            if (reply == null) {
                int status = isKnownPath(path) ? 405 : 404;
                send(ex, status, "application/json; charset=utf-8",
                        ("{\"code\":" + BAD_REQUEST + ",\"error\":\"" + (status == 405 ? "method not allowed" : "unknown path") + "\"}")
                                .getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Errors outside route, such as from serveFile or from writing the reply, answer 500
            // with the exception text.
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing in finally ends every exchange, whichever branch ran.
            ex.close();
        }
    }

    /**
     * Decides only between 405 and 404 for requests that route did not match.
     */
    private static boolean isKnownPath(String path) {
        return path.startsWith("/v0/user/") || path.equals("/v0/session/check") || path.startsWith("/v0/content/");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For this HTTP server, a length of -1 means no body, while 0 would mean a chunked body;
        // that is why an empty body is passed as -1.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    /** Returns the reply for an app request, or null when method and path name no request. */
    private JSONObject route(HttpExchange ex, String method, String path) throws Exception {
        // Joins method and path, for example "POST /v0/user/login", so a single switch can match
        // both.
        String call = method + " " + path;
        // Detail paths end in a variable suffix, so they are matched by prefix before the switch.
        // session(ex) is called only to reject a missing or unknown token; its result is not used.
        if (path.startsWith("/v0/content/detail/") && method.equals("GET")) {
            session(ex);
            return contentDetail(path.substring("/v0/content/detail/".length()));
        }
        // These calls either touch no account state or take the lock briefly themselves, so they
        // stay outside the big synchronized block. The duplicate, device and GET verify calls need
        // no session header.
        switch (call) {
            case "GET /v0/content/version":
                session(ex);
                return contentVersion();
            case "GET /v0/user/duplicate": {
                String email = query(ex, "email");
                synchronized (this) { return ok().put("result", find(email) != null); }
            }
            // "login" is true while the account holds a live session, on whatever device that
            // session belongs to.
            case "GET /v0/user/device": {
                String email = query(ex, "email");
                synchronized (this) {
                    Account a = existing(email);
                    return ok().put("login", a.session != null).put("deviceId", a.deviceId);
                }
            }
            case "GET /v0/user/verify":   // the link a verification mail would carry
                return confirmVerification(query(ex, "token"));
            default:
                break;
        }
        // The remaining calls run entirely under the lock, so each check-then-change on accounts
        // and sessions happens as one step relative to other requests.
        synchronized (this) {
            switch (call) {
                case "POST /v0/user/create": return create(body(ex));
                case "POST /v0/user/login": return login(body(ex));
                case "GET /v0/session/check": return ok().put("verified", session(ex).verified);
                case "GET /v0/user/profile": return getProfile(session(ex));
                case "POST /v0/user/profile": {
                    Account a = session(ex);
                    return updateProfile(a, body(ex));
                }
                case "POST /v0/user/forgotpassword": {
                    // An unknown email gives NO_ACCOUNT. Otherwise only the counter grows: nothing
                    // is sent and the password is unchanged.
                    Account a = existing(text(body(ex), "email"));
                    a.resetRequests++;
                    return ok();
                }
                case "POST /v0/user/resetpassword": {
                    Account a = session(ex);
                    return resetPassword(a, body(ex));
                }
                case "POST /v0/user/verify": {
                    Account a = session(ex);
                    if (a.verifyToken == null) a.verifyToken = token();
                    return ok();
                }
                case "POST /v0/user/logout": {
                    Account a = session(ex);
                    // Removing the token from both the map and the account makes later calls with
                    // it fail with BAD_SESSION.
                    sessions.remove(a.session);
                    a.session = null;
                    return ok();
                }
                case "POST /v0/user/activity": {
                    Account a = session(ex);
                    return uploadActivity(a, body(ex));
                }
                default:
                    // The null return lets handle choose between 404 and 405.
                    return null;
            }
        }
    }

    // ---- accounts and sessions ----

    private JSONObject create(JSONObject body) throws Exception {
        // The order of the checks decides which code is returned when several things are wrong: a
        // missing email or password first, then the email format, the deviceId type, the password
        // length, and finally a duplicate address.
        String email = text(body, "email");
        String password = text(body, "password");
        Object device = body.opt("deviceId");   // absent when the device has no id
        if (!email.trim().matches("[^\\s@]+@[^\\s@]+\\.[^\\s@]+")) throw new Fail(BAD_EMAIL, "invalid email address");
        // A deviceId given as explicit JSON null or a number counts as present but is not a
        // String, so it is rejected.
        if (device != null && !(device instanceof String)) throw new Fail(BAD_VALUE, "invalid deviceId");
        checkPasswordFormat(password);
        if (find(email) != null) throw new Fail(EMAIL_TAKEN, "email already registered");
        // The stored email is trimmed but keeps its letter case; getProfile echoes it back that
        // way.
        Account a = new Account(email.trim());
        setPassword(a, password);
        if (device != null) a.deviceId = (String) device;
        accounts.put(key(email), a);
        // A new account is logged in at once and starts unverified.
        return ok().put("session", newSession(a));
    }

    private JSONObject login(JSONObject body) throws Exception {
        String email = text(body, "email");
        String password = text(body, "password");
        // An unknown email fails with NO_ACCOUNT before the password is checked.
        Account a = existing(email);
        if (!MessageDigest.isEqual(a.hash, hash(a.salt, password))) throw new Fail(WRONG_PASSWORD, "wrong password");
        Object device = body.opt("deviceId");
        // A missing or non-string deviceId leaves the stored one unchanged.
        if (device instanceof String) a.deviceId = (String) device;
        // Each login replaces the account's session, so another client that used the old token
        // then gets BAD_SESSION.
        return ok().put("session", newSession(a)).put("verified", a.verified);
    }

    private JSONObject resetPassword(Account a, JSONObject body) throws Exception {
        String password = text(body, "password");
        checkPasswordFormat(password);
        // The candidate is hashed with the current salt; a match means the new password equals the
        // old one.
        if (MessageDigest.isEqual(a.hash, hash(a.salt, password))) throw new Fail(SAME_PASSWORD, "new password equals the current one");
        // setPassword also draws a new salt, so the stored hash changes even for a password used
        // before.
        setPassword(a, password);
        return ok().put("session", newSession(a));   // the old session ends
    }

    /**
     * Scans every account for the token. A match sets verified and clears the token, so using the
     * same link again fails with BAD_VALUE.
     */
    private synchronized JSONObject confirmVerification(String token) throws Exception {
        for (Account a : accounts.values()) {
            if (token.equals(a.verifyToken)) {
                a.verified = true;
                a.verifyToken = null;
                return ok();
            }
        }
        throw new Fail(BAD_VALUE, "unknown verification token");
    }

    /**
     * Length is counted in UTF-16 chars, so 8 ASCII letters pass and 7 fail.
     */
    private static void checkPasswordFormat(String password) throws Fail {
        // Same rule as the app's sign-up and password-change screens.
        if (password.length() < 8 || password.length() > 20) throw new Fail(BAD_PASSWORD, "password must have 8 to 20 characters");
    }

    private void setPassword(Account a, String password) {
        // A fresh 16-byte salt on every call, so the same password gives a different hash each
        // time.
        a.salt = new byte[16];
        random.nextBytes(a.salt);
        a.hash = hash(a.salt, password);
    }

    private static byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            return md.digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** Gives the account a fresh session; its previous session, if any, ends. */
    private String newSession(Account a) {
        // The old token is dropped before the new one is issued, keeping one live session per
        // account.
        if (a.session != null) sessions.remove(a.session);
        a.session = token();
        sessions.put(a.session, a);
        return a.session;
    }

    private String token() {
        // 24 random bytes become 48 lowercase hex characters.
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        // The mask turns each byte into 0..255, so every byte gives exactly two hex digits.
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private synchronized Account session(HttpExchange ex) throws Fail {
        // The token travels in a request header named "session". A missing header or an unknown
        // token both give BAD_SESSION.
        String token = ex.getRequestHeaders().getFirst("session");
        Account a = token == null ? null : sessions.get(token);
        if (a == null) throw new Fail(BAD_SESSION, "invalid session");
        return a;
    }

    /**
     * A null email gives null instead of throwing from key().
     */
    private Account find(String email) {
        return email == null ? null : accounts.get(key(email));
    }

    private Account existing(String email) throws Fail {
        Account a = find(email);
        if (a == null) throw new Fail(NO_ACCOUNT, "no such account");
        return a;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    // ---- profile and activity ----

    private JSONObject getProfile(Account a) throws Exception {
        // An account without any stored profile keys fails here even though the session is valid.
        if (a.profile.length() == 0) throw new Fail(NO_PROFILE, "no profile stored");
        JSONObject reply = ok();
        // Stored keys are copied flat into the reply, beside "code".
        for (Iterator<String> it = a.profile.keys(); it.hasNext(); ) {
            String k = it.next();
            reply.put(k, a.profile.get(k));
        }
        reply.put("email", a.email).put("verified", a.verified);
        if (!reply.has("gender")) reply.put("gender", "");   // the app reads gender unchecked
        return reply;
    }

    /** Checks every known key first, then merges them; unknown keys are ignored. */
    private JSONObject updateProfile(Account a, JSONObject body) throws Exception {
        // Every key is checked into this object first, so one bad key fails the whole update and
        // leaves the stored profile untouched.
        JSONObject accepted = new JSONObject();
        for (String k : TEXT_KEYS) {
            if (body.has(k)) accepted.put(k, text(body, k));
        }
        if (body.has("gender")) {
            Object g = body.get("gender");
            // Only the exact strings "M" and "F" pass; "m" or a number gives BAD_VALUE.
            if (!"M".equals(g) && !"F".equals(g)) throw new Fail(BAD_VALUE, "gender must be M or F");
            accepted.put("gender", g);
        }
        for (String k : INT_KEYS) {
            if (body.has(k)) {
                double v = number(body, k);
                // number() has already rejected negative, NaN and infinite values. Here 30.0 is
                // accepted and stored as 30, while 30.5 fails.
                if (v != Math.rint(v)) throw new Fail(BAD_VALUE, k + " must be a whole number");
                if (k.endsWith("_unit") && v != 1 && v != 2) throw new Fail(BAD_VALUE, k + " must be 1 or 2");
                accepted.put(k, (int) v);
            }
        }
        for (String k : NUMBER_KEYS) {
            if (body.has(k)) {
                double v = number(body, k);
                // Timestamps are cut to long; the other keys are kept as double.
                accepted.put(k, k.endsWith("timestamp") ? (Object) (long) v : (Object) v);
            }
        }
        if (body.has("agreeSNS")) {   // sent as 0/1, read back with getBoolean
            Object v = body.get("agreeSNS");
            // A boolean is stored as is; a number whose intValue is 0 or 1 is stored as false or
            // true.
            if (v instanceof Boolean) accepted.put("agreeSNS", v);
            else if (v instanceof Number && (((Number) v).intValue() == 0 || ((Number) v).intValue() == 1)) accepted.put("agreeSNS", ((Number) v).intValue() == 1);
            else throw new Fail(BAD_VALUE, "agreeSNS must be 0 or 1");
        }
        // Only the keys that were sent are overwritten; stored keys missing from the body stay as
        // they were.
        for (Iterator<String> it = accepted.keys(); it.hasNext(); ) {
            String k = it.next();
            a.profile.put(k, accepted.get(k));
        }
        return ok();
    }

    private JSONObject uploadActivity(Account a, JSONObject body) throws Exception {
        // At least one of the two keys must be present; empty arrays are accepted.
        if (!body.has("workout") && !body.has("exercise")) throw new Fail(BAD_REQUEST, "no workout or exercise rows");
        // Both lists are parsed before either is stored, so a malformed exercise list also keeps
        // the workout rows from being stored.
        List<JSONObject> w = objects(body, "workout");
        List<JSONObject> e = objects(body, "exercise");
        a.workouts.addAll(w);
        a.exercises.addAll(e);
        return ok();
    }

    /**
     * An absent key gives an empty list; a present key must be an array of objects, or the call
     * fails with BAD_REQUEST.
     */
    private static List<JSONObject> objects(JSONObject body, String key) throws Fail {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (!body.has(key)) return out;
        // optJSONArray gives null for a value that is not an array, which is reported as
        // BAD_REQUEST below.
        JSONArray array = body.optJSONArray(key);
        if (array == null) throw new Fail(BAD_REQUEST, key + " must be an array");
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.optJSONObject(i);
            if (row == null) throw new Fail(BAD_REQUEST, key + " rows must be objects");
            out.add(copy(row));
        }
        return out;
    }

    // ---- content ----

    private JSONObject contentVersion() throws Exception {
        // The reply holds one object per KINDS row, keyed by type name, each with that type's
        // version and its list URLs.
        JSONObject reply = ok();
        for (String[] kind : KINDS) {
            JSONObject obj = new JSONObject().put("version", version(kind));
            // Built from baseUrl(), so the URLs point back at this server's actual port.
            String base = baseUrl() + "/v0/content/detail/" + kind[0];
            // workout has no variants and gets a single "url". The other types get one key per
            // variant, for example "480p" pointing to ".../detail/image/480p".
            if (kind.length == 1) obj.put("url", base);
            for (int i = 1; i < kind.length; i++) obj.put(kind[i], base + "/" + kind[i]);
            reply.put(kind[0], obj);
        }
        return reply;
    }

    /** rest is "<type>/<resolution or language>" or "workout". */
    private JSONObject contentDetail(String rest) throws Exception {
        // Only folders named in KINDS are read; for example "image/4k" gives BAD_REQUEST.
        String[] kind = kindOf(rest);
        if (kind == null) throw new Fail(BAD_REQUEST, "unknown content list: " + rest);
        JSONObject versions = new JSONObject();
        // The reply repeats the versions of all types, not only the one requested.
        for (String[] k : KINDS) versions.put(k[0], version(k));
        JSONArray items = new JSONArray();
        // A missing folder yields an empty list, so the reply carries an empty array rather than
        // an error.
        for (File f : files(new File(contentRoot, rest))) {
            // URLEncoder writes a space as '+', which a path would not decode back to a space, so
            // it becomes %20: "my file.png" turns into "my%20file.png".
            String url = baseUrl() + "/v0/content/file/" + rest + "/" + URLEncoder.encode(f.getName(), "UTF-8").replace("+", "%20");
            // updateTimestamp is in milliseconds, while version() reports seconds.
            items.put(new JSONObject()
                    .put("content_id", contentId(rest, f.getName()))
                    .put("filename", f.getName())
                    .put("url", url)
                    .put("updateTimestamp", f.lastModified()));
        }
        // The list key is "workouts" for the workout type and the type name ("image", "video",
        // "sound") for the others.
        String arrayKey = kind[0].equals("workout") ? "workouts" : kind[0];
        return ok().put("version", versions).put(arrayKey, items);
    }

    private void serveFile(HttpExchange ex, String rest) throws IOException {
        // rest is the decoded path after the prefix. The last segment is the file name and
        // everything before it must be a KINDS folder.
        int slash = rest.lastIndexOf('/');
        String name = slash < 0 ? "" : rest.substring(slash + 1);
        File file = new File(new File(contentRoot, slash < 0 ? "" : rest.substring(0, slash)), name);
        // The session is checked under the lock. A failure here is HTTP 403 in plain text, not a
        // JSON code.
        boolean sessionOk;
        synchronized (this) {
            String token = ex.getRequestHeaders().getFirst("session");
            sessionOk = token != null && sessions.containsKey(token);
        }
        if (!sessionOk) {
            send(ex, 403, "text/plain; charset=utf-8", "invalid session".getBytes(StandardCharsets.UTF_8));
        } else if (slash < 0 || kindOf(rest.substring(0, slash)) == null || name.isEmpty() || name.startsWith(".") || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // An empty file is sent with length -1, for the same reason as in send.
            ex.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
            if (file.length() > 0) {
                try (InputStream in = new FileInputStream(file); OutputStream out = ex.getResponseBody()) {
                    byte[] buf = new byte[8192];
                    // Copies in 8 KB blocks. try-with-resources closes the response body, which
                    // completes the response.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
        }
    }

    /** The KINDS row named by "<type>/<variant>" (or "workout"), or null. */
    private static String[] kindOf(String folder) {
        // A single-entry row matches only its bare name. Other rows match "<type>/<variant>":
        // "video/720p" matches, but "video" alone does not.
        for (String[] kind : KINDS) {
            if (kind.length == 1 && folder.equals(kind[0])) return kind;
            for (int i = 1; i < kind.length; i++) {
                if (folder.equals(kind[0] + "/" + kind[i])) return kind;
            }
        }
        return null;
    }

    /** Regular, non-hidden files directly in a folder, sorted by name. */
    private static List<File> files(File dir) {
        // listFiles gives null when the folder is missing or is not a directory; this is treated
        // as an empty folder.
        File[] list = dir.listFiles();
        List<File> out = new ArrayList<File>();
        if (list == null) return out;
        // Sorting the Files orders them by path, which within one folder means by name.
        Arrays.sort(list);
        for (File f : list) {
            if (f.isFile() && !f.getName().startsWith(".")) out.add(f);
        }
        return out;
    }

    /**
     * Version of a content type: the newest file time over all its folders, in seconds (the app
     * reads versions with Integer.parseInt and keeps them in an int column), 0 when it has none.
     */
    private int version(String[] kind) {
        // Newest modification time in milliseconds over every folder of the type. It stays 0 when
        // all the folders are empty or missing.
        long newest = 0;
        List<String> folders = new ArrayList<String>();
        if (kind.length == 1) folders.add(kind[0]);
        for (int i = 1; i < kind.length; i++) folders.add(kind[0] + "/" + kind[i]);
        for (String folder : folders) {
            for (File f : files(new File(contentRoot, folder))) newest = Math.max(newest, f.lastModified());
        }
        // Milliseconds become whole seconds, for example 1234567890123 becomes 1234567890.
        return (int) (newest / 1000);
    }

    /**
     * Stable id per type, folder and file name: a type letter, 17 hex digits of a SHA-256 of the
     * path and a trailing '0'. The app drops image ids whose 19th character (index 18) is '2', so
     * this server never makes such ids.
     */
    private static String contentId(String folder, String name) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((folder + "/" + name).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // The type letter is the upper-cased first character of the folder: "image/720p" gives
            // 'I' and "workout" gives 'W'.
            sb.append(Character.toUpperCase(folder.charAt(0)));
            // Hex pairs are appended until at least 18 characters are reached (1 letter plus 9
            // pairs makes 19), and the text is then cut back to 18.
            for (int i = 0; sb.length() < 18; i++) sb.append(String.format("%02x", d[i] & 0xff));
            sb.setLength(18);
            return sb.append('0').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- request helpers ----

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", OK);
    }

    /**
     * Reads the whole body. An empty or blank body gives BAD_REQUEST, and so does text that is not
     * a JSON object, for example "[]".
     */
    private static JSONObject body(HttpExchange ex) throws Fail, IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String s = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) throw new Fail(BAD_REQUEST, "missing JSON body");
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            throw new Fail(BAD_REQUEST, "body is not a JSON object");
        }
    }

    private static String query(HttpExchange ex, String name) throws Fail, IOException {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                    String v = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    if (!v.isEmpty() && !v.equals("null")) return v;
                }
            }
        }
        throw new Fail(BAD_REQUEST, "missing " + name);
    }

    private static String text(JSONObject body, String key) throws Fail {
        Object v = body.opt(key);
        // A value of another type, such as a number, counts as missing too.
        if (!(v instanceof String) || ((String) v).isEmpty()) throw new Fail(BAD_REQUEST, "missing " + key);
        return (String) v;
    }

    private static double number(JSONObject body, String key) throws Fail {
        Object v = body.opt(key);
        // Whole numbers and decimals both pass. A non-number is BAD_VALUE, and so are negative,
        // NaN and infinite values, all under the "must not be negative" message.
        if (!(v instanceof Number)) throw new Fail(BAD_VALUE, key + " must be a number");
        double d = ((Number) v).doubleValue();
        if (Double.isNaN(d) || Double.isInfinite(d) || d < 0) throw new Fail(BAD_VALUE, key + " must not be negative");
        return d;
    }

    private static JSONObject copy(JSONObject o) {
        try {
            // A deep copy through a text round trip, so stored rows and the returned copies share
            // no nested objects.
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
