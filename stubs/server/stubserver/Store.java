/*
 * Stand-in for the app's servers: the data and rules behind the REST API, the resource server and the
 * socket events. Everything lives in memory, seeded from seed.json; the JSON keys are those of the
 * app's models (@SerializedName). Every answer is the envelope of models.ResponseResult:
 * {"code","status","data"} with "200" for success, "301" for a new user, "401" for a session that is
 * not (or no longer) live, "100" on the resource calls, and "400" with a readable status for a refusal.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers each named request through handle, which looks up a route lambda registered once by the
 * constructor, merges a decryptable "data" field into the parameters, runs sessionCheck for every
 * path not added with open, and lets the lambda build the reply. Each non-static entry point is
 * synchronized on the store, so the route handlers and the chat, booking, presence and file
 * methods called from the socket side share the same in-memory lists and maps. Keys starting with
 * "_" mark the server's own fields, and clean drops them when a record is copied into a reply.
 */
public final class Store {

    /** A file that came in a multipart request; kept and served back at GET /files/<id>/<name>. */
    public static final class Upload {
        public final String field;
        public final String name;
        public final String type;
        public final byte[] bytes;

        public Upload(String field, String name, String type, byte[] bytes) {
            this.field = field;
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Lets REST calls reach a connected user over the socket (set by SocketHub). */
    public interface Notifier {
        void send(String userId, String event, String payload);

        /** A session was ended (logout): its connections are told to sign out. */
        default void sessionEnded(String sessionId) {
        }
    }

    /** One request: its form fields (plus the decrypted "data" part of the encrypted multipart ones) and files. */
    private static final class Req {
        final Map<String, String> p;
        final List<Upload> files;

        Req(Map<String, String> p, List<Upload> files) {
            this.p = p;
            this.files = files;
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return !get(key).isEmpty();
        }
    }

    @FunctionalInterface
    private interface Route {
        JsonObject run(Req r);
    }

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final String RESOURCE_OK = "100";

    private final JsonObject seed;
    private final String baseUrl;
    private final String socketUrl;
    private final Consumer<String> log;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> openRoutes = new LinkedHashSet<>();
    private Notifier notifier = (userId, event, payload) -> { };
    private int nextId = 9000;

    // live data
    private final List<JsonObject> people = new ArrayList<>();
    private final List<JsonObject> doctors = new ArrayList<>();
    private final List<JsonObject> bookings = new ArrayList<>();
    private final List<JsonObject> chats = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> alerts = new ArrayList<>();
    private final List<JsonObject> inbox = new ArrayList<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, JsonObject> otps = new HashMap<>();
    private final Map<String, JsonArray> collections = new HashMap<>();
    private final Map<String, JsonObject> answers = new HashMap<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private String lastUserId = "";

    Store(JsonObject seed, String baseUrl, String socketUrl, Consumer<String> log) {
        this.seed = seed;
        this.baseUrl = baseUrl;
        this.socketUrl = socketUrl;
        this.log = log;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            people.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("doctors")) {
            doctors.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("alerts")) {
            alerts.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("inbox")) {
            inbox.add(e.getAsJsonObject().deepCopy());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("records").entrySet()) {
            for (Map.Entry<String, JsonElement> owner : e.getValue().getAsJsonObject().entrySet()) {
                collections.put(e.getKey() + ":" + owner.getKey(), owner.getValue().getAsJsonArray().deepCopy());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("chat_requests")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("_status", "doctor_request");
            chats.add(c);
        }
        registerRoutes();
    }

    public synchronized void setNotifier(Notifier notifier) {
        this.notifier = notifier;
    }

    // =============================================================================================
    // envelope, JSON and crypto helpers

    static JsonObject envelope(String code, String status, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", status);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope("200", "Success", data);
    }

    private static JsonObject done(String status) {
        return envelope("200", status, new JsonObject());
    }

    private static JsonObject refuse(String status) {
        return envelope("400", status, new JsonObject());
    }

    /** {"k1": "v1", "k2": "v2", ...}; values may be Strings, JsonElements or anything (as text). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else {
                o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
            }
        }
        return o;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy without the server's own "_" keys. */
    private static JsonObject clean(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                c.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return c;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, s(src, k));
        }
        return o;
    }

    private static JsonArray array(Collection<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(clean(o));
        }
        return a;
    }

    private static JsonElement parse(String json) {
        try {
            return json.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return new JsonPrimitive(json);
        }
    }

    private JsonArray seedArray(String key) {
        JsonElement e = seed.get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray().deepCopy();
    }

    private synchronized String newId() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DATE_TIME);
    }

    private static ZoneId zone(String tz) {
        try {
            return tz.isEmpty() ? ZoneOffset.UTC : ZoneId.of(tz);
        } catch (RuntimeException e) {
            return ZoneOffset.UTC;
        }
    }

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    /** The app's AESCrypt scheme: AES/CBC/PKCS5Padding, key SHA-256(""), zero IV, Base64 text. */
    public static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Accepts Base64 with or without line breaks. */
    public static String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(new byte[16]));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("not AES text", e);
        }
    }

    // =============================================================================================
    // dispatch

    private void route(String path, Route r) {
        routes.put(path, r);
    }

    private void open(String path, Route r) {
        routes.put(path, r);
        openRoutes.add(path);
    }

    synchronized JsonObject handle(String path, Map<String, String> params, List<Upload> uploads) {
        Route r = routes.get(path);
        if (r == null) {
            return envelope("404", "Unknown request: " + path, null);
        }
        Map<String, String> p = new LinkedHashMap<>(params);
        // multipart with an encrypted form body in the "data" part
        if (p.containsKey("data") && !uploads.isEmpty() || p.containsKey("data") && p.size() == 1) {
            try {
                for (String pair : decrypt(p.get("data")).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            } catch (IllegalArgumentException notEncrypted) {
                // a plain "data" field
            }
        }
        Req req = new Req(p, uploads);
        if (!openRoutes.contains(path)) {
            JsonObject expired = sessionCheck(req);
            if (expired != null) {
                return expired;
            }
        }
        return r.run(req);
    }

    /** 401 when the request names a session that is not live, or a user whose account has none. */
    private JsonObject sessionCheck(Req r) {
        if (r.has("session_id")) {
            String account = sessions.get(r.get("session_id"));
            if (account == null) {
                return envelope("401", "Your session has expired. Please sign in again.", null);
            }
            lastUserId = account;
            return null;
        }
        if (r.has("user_id")) {
            JsonObject person = person(r.get("user_id"));
            if (person != null && s(person, "registered").equals("true")) {
                String account = accountOf(r.get("user_id"));
                if (!sessions.containsValue(account)) {
                    return envelope("401", "Your session has expired. Please sign in again.", null);
                }
                lastUserId = account;
            }
        }
        return null;
    }

    // =============================================================================================
    // people, sessions, doctors (also used by SocketHub)

    private JsonObject person(String userId) {
        for (JsonObject p : people) {
            if (s(p, "user_id").equals(userId)) {
                return p;
            }
        }
        return null;
    }

    private JsonObject patient(String patientId) {
        for (JsonObject p : people) {
            if (s(p, "patient_id").equals(patientId)) {
                return p;
            }
        }
        return null;
    }

    private JsonObject doctorById(String doctorId) {
        for (JsonObject d : doctors) {
            if (s(d, "doctor_id").equals(doctorId) || s(d, "user_id").equals(doctorId)) {
                return d;
            }
        }
        return null;
    }

    /** The account (signed-in user) a user id belongs to: itself for an account, the holder for a member. */
    synchronized String accountOf(String userId) {
        JsonObject p = person(userId);
        return p == null ? null : s(p, "account_id").isEmpty() ? userId : s(p, "account_id");
    }

    private List<JsonObject> family(String accountId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : people) {
            if (accountId.equals(accountOf(s(p, "user_id")))) {
                list.add(p);
            }
        }
        return list;
    }

    private static String fullName(JsonObject p) {
        return (s(p, "first_name") + " " + s(p, "last_name")).trim();
    }

    synchronized String displayName(String userId) {
        JsonObject p = person(userId);
        if (p != null) {
            return fullName(p);
        }
        JsonObject d = doctorById(userId);
        return d == null ? userId : s(d, "name");
    }

    synchronized boolean sessionValid(String userId, String sessionId) {
        String account = sessions.get(sessionId);
        return account != null && account.equals(accountOf(userId));
    }

    /** A user who verified a new number and has not registered yet (no session to check). */
    synchronized boolean awaitingRegistration(String userId) {
        JsonObject p = person(userId);
        return p != null && !s(p, "registered").equals("true");
    }

    synchronized boolean isDoctor(String userId) {
        for (JsonObject d : doctors) {
            if (s(d, "user_id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    synchronized boolean doctorAvailable(String userId) {
        JsonObject d = doctorById(userId);
        return d != null && d.has("available") && d.get("available").getAsBoolean();
    }

    synchronized List<String> doctorUserIds() {
        List<String> ids = new ArrayList<>();
        for (JsonObject d : doctors) {
            ids.add(s(d, "user_id"));
        }
        return ids;
    }

    /** The first seeded organisation: the one a user belongs to until they choose another. */
    private JsonObject defaultOrg() {
        return seed.getAsJsonArray("organizations").get(0).getAsJsonObject();
    }

    synchronized String organizationName() {
        return s(defaultOrg(), "organization_name");
    }

    private String newSession(String accountId) {
        String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(id, accountId);
        lastUserId = accountId;
        return id;
    }

    /** The models.User the app saves after sign-in. */
    private JsonObject userJson(JsonObject p, String sessionId) {
        JsonObject org = defaultOrg();
        JsonArray orgs = new JsonArray();
        orgs.add(obj("organization_unit_id", s(org, "organization_id"), "organization_unit_name",
                s(org, "organization_name"), "is_active", "true"));
        JsonObject insurance = profiles.containsKey(s(p, "patient_id"))
                && profiles.get(s(p, "patient_id")).has("primary_insurance")
                ? profiles.get(s(p, "patient_id")).getAsJsonObject("primary_insurance") : new JsonObject();
        return obj("user_id", s(p, "user_id"), "user_name", fullName(p), "session_id", sessionId,
                "location", s(p, "location"), "time_zone", s(p, "time_zone"),
                "directory_enabled", s(org, "physician_directory"), "login_patient_id", s(p, "patient_id"),
                "insurance_details", insurance, "organizations", orgs, "org_message", s(org, "welcome_screen_message"),
                "terms_ncondition_read_status", s(p, "terms_read").isEmpty() ? "0" : s(p, "terms_read"));
    }

    private static JsonObject familyJson(JsonObject p) {
        return pick(p, "user_id", "patient_id", "mrn", "first_name", "last_name", "gender", "age", "dob", "email",
                "address", "pincode", "relation_id", "relation_name", "profile_image", "last_visit_date");
    }

    private static String age(String dob) {
        try {
            return String.valueOf(java.time.Period.between(LocalDate.parse(dob), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String gender(String value) {
        switch (value) {
            case "1":
                return "Male";
            case "2":
                return "Female";
            case "3":
                return "Transgender";
            default:
                return value;
        }
    }

    private JsonObject newPerson(String accountId) {
        String userId = newId();
        String patientId = newId();
        JsonObject p = obj("user_id", userId, "patient_id", patientId, "mrn", "MRN" + patientId,
                "account_id", accountId == null ? "" : accountId, "registered", accountId == null ? "false" : "true",
                "relation_id", "", "relation_name", "", "profile_image", "", "last_visit_date", "");
        people.add(p);
        return p;
    }

    // =============================================================================================
    // files

    synchronized Upload file(String idAndName) {
        return files.get(idAndName);
    }

    /** The file of a doctor's discharge summary (GET /discharge/<file name>): a PDF of its record. */
    synchronized Upload dischargeFile(String name) {
        for (Map.Entry<String, JsonArray> e : collections.entrySet()) {
            JsonObject d = e.getKey().startsWith("discharge_summaries:") ? findIn(e.getValue(), "file_name", name) : null;
            if (d != null) {
                return new Upload("discharge", name, "application/pdf", pdf(s(d, "title"), List.of(s(d, "doctor_name"), s(d, "uploaded_date"))));
            }
        }
        return null;
    }

    /** Keeps an upload and gives the URL it is served back at. */
    private String keep(Upload u) {
        String key = newId() + "/" + u.name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, u);
        return baseUrl + "files/" + key;
    }

    private String keep(String name, String type, byte[] bytes) {
        return keep(new Upload("generated", name, type, bytes));
    }

    /** A one-page PDF with a title and lines of text. */
    static byte[] pdf(String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 800 Td 18 TL (" + pdfText(title) + ") Tj /F1 11 Tf");
        for (String line : lines) {
            text.append(" T* (").append(pdfText(line)).append(") Tj");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    // =============================================================================================
    // per-patient collections (records, medications, problems, ...) and questionnaire answers

    private JsonArray coll(String kind, String owner) {
        return collections.computeIfAbsent(kind + ":" + owner, k -> new JsonArray());
    }

    private JsonObject findIn(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean removeFrom(JsonArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (s(list.get(i).getAsJsonObject(), key).equals(value)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    private JsonObject answersOf(String section, String patientId) {
        return answers.computeIfAbsent(section + ":" + patientId, k -> new JsonObject());
    }

    /** Questions (one IntakeQuestion or a list) with the patient's saved answers filled into the options. */
    private JsonElement questions(JsonElement template, String section, String patientId) {
        JsonElement q = template.deepCopy();
        JsonObject saved = answersOf(section, patientId);
        for (JsonElement question : q.isJsonArray() ? q.getAsJsonArray() : single(q)) {
            JsonArray options = question.getAsJsonObject().getAsJsonArray("options");
            if (options == null) {
                continue;
            }
            for (JsonElement option : options) {
                JsonObject o = option.getAsJsonObject();
                if (saved.has(s(o, "column_key"))) {
                    o.addProperty("value", s(saved, s(o, "column_key")));
                }
            }
            if (s(question.getAsJsonObject(), "question_type").equals("Text Box") && options.size() > 0) {
                // QuestionViewsDynamic shows a text answer from the question's own value
                question.getAsJsonObject().addProperty("value", s(options.get(0).getAsJsonObject(), "value"));
            }
        }
        return q;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /**
     * Saves the answers the app's QuestionView sends ([{value, column_key, field_type}]). A radio
     * question sends only the checked option, so its other options are cleared.
     */
    private JsonObject saveAnswers(JsonElement q, String section, String patientId, String answerJson, String what) {
        JsonElement list = parse(answerJson);
        if (!list.isJsonArray()) {
            return refuse("Please answer the questions");
        }
        JsonObject saved = answersOf(section, patientId);
        Set<String> sent = new LinkedHashSet<>();
        for (JsonElement a : list.getAsJsonArray()) {
            JsonObject answer = a.getAsJsonObject();
            if (!answer.has("column_key")) {
                // QuestionViewsDynamic's text answers name their question (item_id): kept under its first option
                answer.addProperty("column_key", firstColumnKey(q, s(answer, "item_id")));
            }
            saved.addProperty(s(answer, "column_key"), s(answer, "value"));
            sent.add(s(answer, "column_key"));
        }
        for (JsonElement question : q.isJsonArray() ? q.getAsJsonArray() : single(q)) {
            JsonObject qo = question.getAsJsonObject();
            if (s(qo, "question_type").equals("radio") && qo.has("options")) {
                boolean answered = false;
                for (JsonElement o : qo.getAsJsonArray("options")) {
                    answered |= sent.contains(s(o.getAsJsonObject(), "column_key"));
                }
                for (JsonElement o : qo.getAsJsonArray("options")) {
                    String key = s(o.getAsJsonObject(), "column_key");
                    if (answered && !sent.contains(key)) {
                        saved.addProperty(key, "false");
                    }
                }
            }
        }
        return done(what + " saved successfully");
    }

    private static String firstColumnKey(JsonElement q, String questionId) {
        for (JsonElement question : q.isJsonArray() ? q.getAsJsonArray() : single(q)) {
            JsonArray options = question.getAsJsonObject().getAsJsonArray("options");
            if (s(question.getAsJsonObject(), "id").equals(questionId) && options != null && options.size() > 0) {
                return s(options.get(0).getAsJsonObject(), "column_key");
            }
        }
        return questionId;
    }

    private void questionnaire(String fetchPath, String responseKey, String seedKey, String savePath, String param, String what) {
        JsonElement template = seed.getAsJsonObject("intake").get(seedKey);
        route(fetchPath, r -> ok(wrap(responseKey, questions(template, seedKey, r.get("patient_id")))));
        if (savePath != null) {
            route(savePath, r -> saveAnswers(template, seedKey, r.get("patient_id"), r.get(param), what));
        }
    }

    // =============================================================================================
    // routes

    private void registerRoutes() {
        resourceRoutes();
        signInRoutes();
        familyRoutes();
        doctorRoutes();
        appointmentRoutes();
        organisationRoutes();
        historyRoutes();
        uploadRoutes();
        intakeRoutes();
        profileRoutes();
        messageRoutes();
        waitingRoomRoutes();
        registrationRoutes();
    }

    // ---------------------------------------------------------------------------------------------
    // Resource server (code "100") and sign-in

    private JsonObject appData(String appCode) {
        JsonObject app = seed.getAsJsonObject("app");
        // a tenant whose servers use their own CA gets the URL of that certificate
        JsonObject certs = app.has("certificates") ? app.getAsJsonObject("certificates") : new JsonObject();
        String cert = "";
        if (certs.has(appCode)) {
            JsonObject c = certs.getAsJsonObject(appCode);
            cert = baseUrl + "files/ca-" + appCode + "/" + s(c, "name");
            files.putIfAbsent("ca-" + appCode + "/" + s(c, "name"), new Upload("certificate", s(c, "name"),
                    "application/x-x509-ca-cert", s(c, "pem").getBytes(StandardCharsets.UTF_8)));
        }
        JsonObject decoded = obj("server_url", baseUrl, "api", baseUrl, "base", socketUrl,
                "turn", s(app, "turn"), "turnU", s(app, "turnU"), "turnP", s(app, "turnP"),
                "cert_file_path", cert, "project_type", s(app, "project_type"));
        return obj("appData", Base64.getEncoder().encodeToString(decoded.toString().getBytes(StandardCharsets.UTF_8)),
                "appCode", appCode, "countryCode", s(app, "country_code"));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? parseInt(x[i]) : 0;
            int yi = i < y.length ? parseInt(y[i]) : 0;
            if (xi != yi) {
                return Integer.compare(xi, yi);
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void resourceRoutes() {
        JsonObject app = seed.getAsJsonObject("app");
        open("appCheck", r -> {
            if (!app.getAsJsonArray("app_codes").contains(new JsonPrimitive(r.get("appCode")))) {
                return refuse("Please enter correct App code");
            }
            JsonObject data = appData(r.get("appCode"));
            data.addProperty("isUpdated", r.has("version") && compareVersions(r.get("version"), s(app, "latest_version")) < 0);
            return envelope(RESOURCE_OK, "App details", data);
        });
        open("getAppDetailsByLocation", r -> {
            JsonObject codes = app.getAsJsonObject("country_app_codes");
            if (!codes.has(r.get("country"))) {
                return refuse("The app is not available in " + r.get("country"));
            }
            JsonObject data = appData(s(codes, r.get("country")));
            data.addProperty("isUpdated", r.has("version") && compareVersions(r.get("version"), s(app, "latest_version")) < 0);
            return envelope(RESOURCE_OK, "App details", data);
        });
        open("fetchUserCountryList", r -> {
            JsonArray countries = new JsonArray();
            app.getAsJsonObject("country_app_codes").keySet().forEach(countries::add);
            return envelope(RESOURCE_OK, "Countries", wrap("country_list", countries));
        });
    }

    private void signInRoutes() {
        open("otpGenerate", r -> {
            String mobile = r.get("mobile_number");
            if (!mobile.matches("\\d{6,15}")) {
                return refuse("Please enter a valid mobile number");
            }
            String otp = String.format("%06d", random.nextInt(1_000_000));
            otps.put(mobile, obj("otp", otp, "c_code", r.get("c_code"), "issued", System.currentTimeMillis()));
            log.accept("[sms] OTP for " + mobile + " is " + otp + " (" + r.get("c_code") + ")");
            return done("An OTP has been sent to " + r.get("c_code") + " " + mobile);
        });
        open("verifyOtpCode", r -> {
            JsonObject refusal = checkOtp(r.get("mobile_number"), r.get("otp_number"));
            if (refusal != null) {
                return refusal;
            }
            JsonObject p = null;
            for (JsonObject candidate : people) {
                if (s(candidate, "mobile_number").equals(r.get("mobile_number")) && s(candidate, "account_id").isEmpty()) {
                    p = candidate;
                }
            }
            if (p == null) {
                p = newPerson(null);
                p.addProperty("mobile_number", r.get("mobile_number"));
                p.addProperty("c_code", s(otps.get(r.get("mobile_number")), "c_code"));
            }
            otps.remove(r.get("mobile_number"));
            p.addProperty("device_token", r.get("device_token"));
            if (!s(p, "registered").equals("true")) {
                return envelope("301", "New user: please register", obj("user_id", s(p, "user_id")));
            }
            return envelope("200", "Signed in", userJson(p, newSession(s(p, "user_id"))));
        });
        open("registrationPatient", this::register);
        open("login", r -> {
            for (JsonObject p : people) {
                if (!r.get("email").isEmpty() && s(p, "email").equalsIgnoreCase(r.get("email"))
                        && s(p, "password").equals(r.get("password")) && s(p, "account_id").isEmpty()) {
                    if (!s(p, "registered").equals("true")) {
                        return envelope("301", "Please complete your registration", obj("user_id", s(p, "user_id")));
                    }
                    return envelope("200", "Signed in", userJson(p, newSession(s(p, "user_id"))));
                }
            }
            return refuse("Invalid e-mail or password");
        });
        route("verifyUserId", r -> {
            JsonObject p = person(r.get("user_id"));
            if (p == null || !(r.get("verifyId").equalsIgnoreCase(s(p, "email")) || r.get("verifyId").equals(s(p, "mobile_number")))) {
                return refuse("The details do not match this user");
            }
            return ok(userJson(p, ""));
        });
        open("forgotPassword", r -> {
            for (JsonObject p : people) {
                if (!r.get("email_id").isEmpty() && s(p, "email").equalsIgnoreCase(r.get("email_id"))) {
                    String password = "Tmp" + String.format("%05d", random.nextInt(100_000));
                    p.addProperty("password", password);
                    log.accept("[mail] To " + r.get("email_id") + ": your temporary password is " + password);
                    return done("A temporary password has been sent to " + r.get("email_id"));
                }
            }
            return refuse("No account uses this e-mail");
        });
        route("changePassword", r -> {
            JsonObject p = person(r.get("user_id"));
            if (p == null) {
                return refuse("Please login again");
            }
            if (!s(p, "password").equals(r.get("old_password"))) {
                return refuse("The old password is incorrect");
            }
            if (r.get("new_password").length() < 6) {
                return refuse("The new password must have at least 6 characters");
            }
            p.addProperty("password", r.get("new_password"));
            return done("Password changed successfully");
        });
        route("logout", r -> {
            sessions.remove(r.get("session_id"));
            notifier.sessionEnded(r.get("session_id"));
            return done("Logged out successfully");
        });
        open("getCountryCode", r -> ok(seedArray("country_codes").get(0).getAsJsonObject()));
        route("qrCodeScanData", r -> {
            JsonObject p = person(r.get("user_id"));
            return p == null ? refuse("Unknown user") : ok(userJson(p, ""));
        });
    }

    private JsonObject checkOtp(String mobile, String otp) {
        JsonObject issued = otps.get(mobile);
        if (issued == null) {
            return refuse("Please request an OTP first");
        }
        if (System.currentTimeMillis() - issued.get("issued").getAsLong() > 10 * 60_000L) {
            otps.remove(mobile);
            return refuse("The OTP has expired. Please request a new one");
        }
        if (!s(issued, "otp").equals(otp)) {
            return refuse("Invalid OTP");
        }
        return null;
    }

    /** registrationPatient: the profile of a user who signed in with a new number. */
    private JsonObject register(Req r) {
        JsonObject p = person(r.get("user_id"));
        if (p == null) {
            return refuse("Please verify your mobile number first");
        }
        if (!r.has("name")) {
            return refuse("Please enter your name");
        }
        String[] name = r.get("name").split("\\s+", 2);
        p.addProperty("first_name", name[0]);
        p.addProperty("last_name", name.length > 1 ? name[1] : "");
        p.addProperty("email", r.get("email"));
        p.addProperty("gender", gender(r.get("gender")));
        p.addProperty("age", r.get("age"));
        p.addProperty("relation_id", "0");
        p.addProperty("relation_name", "Self");
        p.addProperty("time_zone", "UTC");
        p.addProperty("organization_id", r.get("org_id"));
        p.addProperty("registered", "true");
        return envelope("200", "Registered successfully", userJson(p, newSession(s(p, "user_id"))));
    }

    // ---------------------------------------------------------------------------------------------
    // family

    private void familyRoutes() {
        route("fetchPatientDetails", r -> {
            String account = accountOf(r.get("user_id"));
            if (account == null) {
                return refuse("Unknown user");
            }
            JsonObject master = new JsonObject();
            JsonArray dependents = new JsonArray();
            for (JsonObject p : family(account)) {
                if (s(p, "user_id").equals(account)) {
                    master.add("provider_details", familyJson(p));
                } else {
                    dependents.add(familyJson(p));
                }
            }
            master.add("dependent_details", dependents);
            int max = seed.get("max_family_members").getAsInt();
            boolean full = dependents.size() >= max;
            master.addProperty("limit_exceed", full ? "1" : "0");
            master.addProperty("limit_exceed_message", full ? "You can add up to " + max + " family members" : "");
            master.addProperty("inbox_unread_count", String.valueOf(unreadInbox(account)));
            return ok(master);
        });
        route("fetchRelationship", r -> ok(wrap("preset_data", seedArray("relationships"))));
        route("addDependentDetails", this::addFamilyMember);
    }

    private void setRelation(JsonObject p, String relationId) {
        p.addProperty("relation_id", relationId);
        for (JsonElement e : seedArray("relationships")) {
            if (s(e.getAsJsonObject(), "id").equals(relationId)) {
                p.addProperty("relation_name", s(e.getAsJsonObject(), "name"));
            }
        }
    }

    private JsonObject addFamilyMember(Req r) {
        String account = accountOf(r.get("user_id"));
        if (account == null) {
            return refuse("Unknown user");
        }
        if (!r.has("relationship_id")) {
            return refuse("Please select the relationship");
        }
        if (!r.has("first_name")) {
            return refuse("Please enter the first name");
        }
        LocalDate dob;
        try {
            dob = LocalDate.parse(r.get("dob"));
        } catch (RuntimeException e) {
            return refuse("Please enter the date of birth");
        }
        if (dob.isAfter(LocalDate.now())) {
            return refuse("The date of birth cannot be in the future");
        }
        int max = seed.get("max_family_members").getAsInt();
        if (family(account).size() - 1 >= max) {
            return refuse("You can add up to " + max + " family members");
        }
        JsonObject p = newPerson(account);
        p.addProperty("first_name", r.get("first_name"));
        p.addProperty("last_name", r.get("last_name"));
        p.addProperty("gender", gender(r.get("gender")));
        p.addProperty("dob", dob.toString());
        p.addProperty("age", age(dob.toString()));
        setRelation(p, r.get("relationship_id"));
        return done(fullName(p) + " has been added to your family");
    }

    // ---------------------------------------------------------------------------------------------
    // doctors and the directory

    private static JsonObject doctorJson(JsonObject d) {
        return pick(d, "doctor_id", "name", "speciality", "experience", "languages", "qualification", "profile_img",
                "allowed_booking_type", "booking_allowed", "booking_rqst_format", "patient_doctor_payer_exist");
    }

    private void doctorRoutes() {
        route("fetchDoctorDirectory", r -> {
            JsonArray list = new JsonArray();
            doctors.forEach(d -> list.add(doctorJson(d)));
            return ok(wrap("doctors", list));
        });
        route("fetchPhysicianDetails", r -> {
            JsonObject d = doctorById(r.get("doctor_id"));
            return d == null ? refuse("Doctor not found") : ok(doctorJson(d));
        });
        route("fetchCoordinatorsList", r -> ok(wrap("coordinators", seedArray("coordinators"))));
        route("fetchspeciality", r -> ok(wrap("speciality_data", seedArray("specialities"))));
        route("fetchDoctorsList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : doctors) {
                if (!r.has("speciality_id") || s(d, "speciality_id").equals(r.get("speciality_id"))) {
                    list.add(obj("id", s(d, "doctor_id"), "name", s(d, "name")));
                }
            }
            return ok(wrap("speciality_data", list));
        });
        route("getDoctorBookingStatus", r -> {
            JsonObject d = doctorById(r.get("doctor_id"));
            if (d == null) {
                return refuse("Doctor not found");
            }
            JsonObject status = doctorJson(d);
            boolean payer = profiles.containsKey(r.get("patient_id")) && profiles.get(r.get("patient_id")).has("primary_insurance");
            status.addProperty("patient_doctor_payer_exist", payer ? "true" : "false");
            return ok(status);
        });
        route("fetchDoctorsCaseList", r -> {
            JsonObject d = doctorById(r.get("doctor_id"));
            if (d == null) {
                return refuse("Doctor not found");
            }
            JsonArray cases = new JsonArray();
            for (JsonObject b : bookings) {
                if (s(b, "patient_id").equals(r.get("patient_id")) && s(b, "doctor_id").equals(s(d, "doctor_id"))
                        && b.has("_start") && findIn(cases, "id", s(b, "case_id")) == null) {
                    cases.add(obj("id", s(b, "case_id"), "name", "Follow-up of " + s(b, "star_date").substring(0, 10),
                            "doctor_fee_message", "Follow-up consultation: no fee"));
                }
            }
            JsonObject data = obj("case_exist", cases.size() > 0 ? "1" : "0",
                    "physician_charge", "Consultation fee: " + s(d, "fee"));
            if (cases.size() > 0) {
                cases.add(obj("id", "0", "name", "New consultation", "doctor_fee_message", "Consultation fee: " + s(d, "fee")));
            }
            data.add("case_list", cases);
            return ok(data);
        });
        route("fetchvisitype", r -> ok(wrap("visit_sub_type", seedArray("visit_types"))));
        route("fetchReasonsForVisit", r -> ok(wrap("preset_list", seedArray("reasons_for_visit"))));
    }

    /** fetchUsersList: {"online_user_data": [OnlineUser]} filtered by the directory search. */
    synchronized JsonObject onlineUsers(JsonObject filter, Map<String, String> presence) {
        String type = s(filter, "search_type");
        String text = s(filter, "search_string").toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonObject d : doctors) {
            String field = type.equals("speciality") ? s(d, "speciality") : type.equals("hospital") ? s(d, "hospital")
                    : s(d, "name");
            if (!text.isEmpty() && !field.toLowerCase(Locale.ROOT).contains(text)) {
                continue;
            }
            list.add(obj("user_id", s(d, "user_id"), "user_name", s(d, "name"), "doctor_id", s(d, "doctor_id"),
                    "city", s(d, "city"), "speciality", s(d, "speciality"), "speciality_id", s(d, "speciality_id"),
                    "online_status", presence.getOrDefault(s(d, "user_id"), "offline")));
        }
        return wrap("online_user_data", list);
    }

    /** userGroupContacts: ContactResponse {"allList": [Contact], "group_array": [Contact]}. */
    synchronized JsonObject contacts() {
        JsonArray all = seedArray("contacts");
        JsonArray groups = new JsonArray();
        for (JsonElement e : all) {
            JsonObject c = e.getAsJsonObject();
            if (findIn(groups, "group_id", s(c, "group_id")) == null) {
                groups.add(obj("group_id", s(c, "group_id"), "group_name", s(c, "group_name")));
            }
        }
        JsonObject r = new JsonObject();
        r.add("allList", all);
        r.add("group_array", groups);
        return r;
    }

    /** patientsList: {"patient_data": [Patient]}, 10 a page from offset, searched by name or MRN. */
    synchronized JsonObject patientList(String userId, String search, String offset) {
        String text = search.toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : family(accountOf(userId) == null ? "" : accountOf(userId))) {
            if (s(p, "registered").equals("true") && (text.isEmpty()
                    || (fullName(p) + " " + s(p, "mrn")).toLowerCase(Locale.ROOT).contains(text))) {
                found.add(p);
            }
        }
        int from = Math.min(parseInt(offset), found.size());
        JsonArray page = new JsonArray();
        for (JsonObject p : found.subList(from, Math.min(from + 10, found.size()))) {
            page.add(patientJson(p, found.size()));
        }
        return wrap("patient_data", page);
    }

    private static JsonObject patientJson(JsonObject p, int total) {
        return obj("id", s(p, "patient_id"), "mrn", s(p, "mrn"), "fin", s(p, "fin"), "first_name", s(p, "first_name"),
                "middle_name", s(p, "middle_name"), "last_name", s(p, "last_name"), "patient_firstname", s(p, "first_name"),
                "patient_lastname", s(p, "last_name"), "age", s(p, "age"), "dobmonth", s(p, "dobmonth"), "dob", s(p, "dob"),
                "gender", s(p, "gender"), "email", s(p, "email"), "address", s(p, "address"), "zip", s(p, "pincode"),
                "ssn", s(p, "ssn"), "drivers_license_no", s(p, "drivers_license_no"), "phone_number", s(p, "mobile_number"),
                "reason_visit", s(p, "reason_visit"), "total_count", String.valueOf(total), "belt_size", "");
    }

    synchronized void updateLocation(String userId, String location) {
        JsonObject p = person(userId);
        if (p != null) {
            p.addProperty("location", location);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Slots and appointments. A doctor's day is the seeded list of slot start times (each
    // slot_minutes long) in the patient's time zone; a slot is free when it lies ahead and no
    // booking covers it. Times go out as UTC "yyyy-MM-dd HH:mm:ss" (star_date, start_time, end_time,
    // date_time); a failed slot gives its local start and end.

    private static int slotMinutes(JsonObject d) {
        return d.has("slot_minutes") ? d.get("slot_minutes").getAsInt() : 30;
    }

    /** Slot start times from day_start up to day_end ("24:00" = midnight), slot_minutes apart. */
    private static List<LocalTime> dayTemplate(JsonObject d) {
        List<LocalTime> times = new ArrayList<>();
        int from = minutes(s(d, "day_start"));
        int to = minutes(s(d, "day_end"));
        for (int m = from; m + slotMinutes(d) <= to; m += slotMinutes(d)) {
            times.add(LocalTime.of(m / 60, m % 60));
        }
        return times;
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private boolean taken(JsonObject d, Instant start, int slots, String exceptBookingId) {
        long from = start.getEpochSecond();
        long to = from + (long) slots * slotMinutes(d) * 60;
        for (JsonObject b : bookings) {
            if (!s(b, "doctor_id").equals(s(d, "doctor_id")) || s(b, "_state").equals("cancelled")
                    || s(b, "id").equals(exceptBookingId) || !b.has("_start")) {
                continue;
            }
            long bFrom = b.get("_start").getAsLong();
            long bTo = bFrom + b.get("_slots").getAsLong() * slotMinutes(d) * 60;
            if (from < bTo && bFrom < to) {
                return true;
            }
        }
        return false;
    }

    /** null when the doctor can see the patient for `slots` slots from this local start time. */
    private String slotRefusal(JsonObject d, LocalDate date, LocalTime time, ZoneId zone, int slots, String exceptBookingId) {
        List<LocalTime> day = dayTemplate(d);
        for (int k = 0; k < slots; k++) {
            if (!day.contains(time.plusMinutes((long) k * slotMinutes(d)))) {
                return s(d, "name") + " does not consult at " + time.plusMinutes((long) k * slotMinutes(d));
            }
        }
        Instant start = date.atTime(time).atZone(zone).toInstant();
        if (!start.isAfter(Instant.now())) {
            return "This time has already passed";
        }
        if (taken(d, start, slots, exceptBookingId)) {
            return "This slot is no longer available";
        }
        return null;
    }

    private List<LocalTime> freeSlots(JsonObject d, LocalDate date, ZoneId zone, String exceptBookingId) {
        List<LocalTime> free = new ArrayList<>();
        for (LocalTime t : dayTemplate(d)) {
            Instant start = date.atTime(t).atZone(zone).toInstant();
            if (start.isAfter(Instant.now()) && !taken(d, start, 1, exceptBookingId)) {
                free.add(t);
            }
        }
        return free;
    }

    private JsonObject newBooking(JsonObject d, JsonObject p, Instant start, int slots, ZoneId zone, Req r) {
        String id = newId();
        boolean free = parseInt(s(d, "fee")) == 0;
        JsonObject b = obj("id", id, "booking_id", "BK" + id, "user_id", s(p, "user_id"), "name", fullName(p),
                "patient_name", fullName(p), "patient_id", s(p, "patient_id"), "doctor_name", s(d, "name"),
                "doctor_id", s(d, "doctor_id"), "doctor_user_id", s(d, "user_id"), "speciality", s(d, "speciality"),
                "speciality_id", s(d, "speciality_id"), "doc_speciality", s(d, "speciality"),
                "doc_experience", s(d, "experience"), "booking_type", r.has("booking_type") ? r.get("booking_type") : "1",
                "payment_status", free ? "true" : "false", "payment_link", free ? "" : baseUrl + "pay/" + id,
                "case_id", r.has("case_id") && !r.get("case_id").equals("0") ? r.get("case_id") : "C" + id,
                "reason_visit", r.get("other_reasons"), "comments", r.get("other_reasons"),
                "patient_payable", s(d, "fee"), "is_call_in_hold", "false", "expiry_minutes", free ? "0" : "30",
                "session_count", String.valueOf(slots), "followup_duration", "7",
                "_account", accountOf(s(p, "user_id")), "_state", "booked", "_zone", zone.getId());
        b.add("reasons", parse(r.get("reasons")).isJsonArray() ? parse(r.get("reasons")) : new JsonArray());
        setStart(b, d, start, slots);
        bookings.add(b);
        log.accept("[store] booked " + s(b, "booking_id") + ": " + fullName(p) + " with " + s(d, "name") + " at "
                + s(b, "star_date") + " UTC");
        return b;
    }

    private void setStart(JsonObject b, JsonObject d, Instant start, int slots) {
        ZoneId zone = zone(s(b, "_zone"));
        b.addProperty("_start", start.getEpochSecond());
        b.addProperty("_slots", slots);
        b.addProperty("star_date", LocalDateTime.ofInstant(start, ZoneOffset.UTC).format(DATE_TIME));
        b.addProperty("start_time", LocalDateTime.ofInstant(start, ZoneOffset.UTC).format(DATE_TIME));
        b.addProperty("end_time", LocalDateTime.ofInstant(start.plusSeconds((long) slots * slotMinutes(d) * 60), ZoneOffset.UTC).format(DATE_TIME));
    }

    private Instant end(JsonObject b) {
        JsonObject d = doctorById(s(b, "doctor_id"));
        return Instant.ofEpochSecond(b.get("_start").getAsLong() + b.get("_slots").getAsLong() * slotMinutes(d) * 60);
    }

    /** The call may start from 30 minutes before until the end, once paid. */
    private String callRefusal(JsonObject b) {
        if (b == null) {
            return "Appointment not found";
        }
        if (s(b, "_state").equals("cancelled")) {
            return "This appointment was cancelled";
        }
        if (s(b, "_state").equals("requested")) {
            return "This appointment request has not been confirmed yet";
        }
        if (!s(b, "payment_status").equals("true")) {
            return "Please complete the payment for this appointment";
        }
        Instant start = Instant.ofEpochSecond(b.get("_start").getAsLong());
        if (Instant.now().isBefore(start.minusSeconds(30 * 60))) {
            return "You can join this call from 30 minutes before " + start.atZone(zone(s(b, "_zone"))).format(TIME);
        }
        if (!Instant.now().isBefore(end(b))) {
            return "This appointment has ended";
        }
        return null;
    }

    private JsonObject bookingJson(JsonObject b) {
        JsonObject o = clean(b);
        boolean upcoming = !s(b, "_state").equals("cancelled") && b.has("_start") && Instant.now().isBefore(end(b));
        boolean notStarted = upcoming && Instant.now().isBefore(Instant.ofEpochSecond(b.get("_start").getAsLong()));
        o.addProperty("active_status", String.valueOf(upcoming && callRefusal(b) == null));
        o.addProperty("reschedule_status", String.valueOf(notStarted && s(b, "_state").equals("booked")));
        o.addProperty("cancel_status", String.valueOf(notStarted));
        long remaining = b.has("_start") ? Math.max(0, b.get("_start").getAsLong() - Instant.now().getEpochSecond()) : 0;
        o.addProperty("remaining_time", String.valueOf(remaining));
        o.addProperty("status", s(b, "_state"));
        return o;
    }

    private JsonObject findBooking(String id) {
        for (JsonObject b : bookings) {
            if (s(b, "id").equals(id) || s(b, "booking_id").equals(id)) {
                return b;
            }
        }
        return null;
    }

    synchronized String appointmentCallRefusal(String id) {
        return callRefusal(findBooking(id));
    }

    synchronized JsonObject booking(String id) {
        JsonObject b = findBooking(id);
        return b == null ? null : bookingJson(b);
    }

    /** GET /pay/<booking id>: the payment page marks the booking paid. */
    synchronized String pay(String id) {
        JsonObject b = findBooking(id);
        if (b == null) {
            return null;
        }
        b.addProperty("payment_status", "true");
        b.addProperty("expiry_minutes", "0");
        log.accept("[store] payment received for " + s(b, "booking_id"));
        return "Payment received for appointment " + s(b, "booking_id") + " with " + s(b, "doctor_name") + ".";
    }

    private List<JsonObject> bookingsOf(String accountId, String patientId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : bookings) {
            if (s(b, "_account").equals(accountId) && (patientId.isEmpty() || s(b, "patient_id").equals(patientId))) {
                list.add(b);
            }
        }
        list.sort(Comparator.comparingLong(b -> b.has("_start") ? b.get("_start").getAsLong() : 0));
        return list;
    }

    private void appointmentRoutes() {
        route("fetchAvailableTimeSlots", r -> {
            JsonObject d = doctorById(r.get("doctor_id"));
            if (d == null) {
                return refuse("Please select a doctor");
            }
            JsonArray slots = new JsonArray();
            try {
                for (LocalTime t : freeSlots(d, LocalDate.parse(r.get("booking_date")), zone(r.get("time_zone")), r.get("booking_id"))) {
                    slots.add(t.format(TIME));
                }
            } catch (RuntimeException e) {
                return refuse("Please select a valid date");
            }
            return ok(wrap("time_slots", slots));
        });
        route("fetchMultipleBookingTimeSlots", r -> {
            JsonObject d = doctorById(r.get("doctor_id"));
            if (d == null) {
                return refuse("Please select a doctor");
            }
            LocalDate date;
            try {
                date = LocalDate.parse(r.get("booking_date"));
            } catch (RuntimeException e) {
                return refuse("Please select a valid date");
            }
            ZoneId zone = zone(r.get("time_zone"));
            List<LocalTime> free = freeSlots(d, date, zone, "");
            JsonArray slots = new JsonArray();
            for (LocalTime t : dayTemplate(d)) {
                slots.add(obj("time", t.format(TIME), "end_time", t.plusMinutes(slotMinutes(d)).format(TIME),
                        "blocked", free.contains(t) ? "0" : "1", "late_consultation", "0", "late_consultation_msg", ""));
            }
            JsonObject data = obj("late_consultation", "0", "late_consultation_msg", "");
            data.add("slots", slots);
            return ok(data);
        });
        route("makeBooking", r -> {
            JsonObject d = doctorById(r.get("doctor_id"));
            JsonObject p = patient(r.get("patient_id"));
            if (d == null || p == null) {
                return refuse(d == null ? "Please select a doctor" : "Please select a family member");
            }
            LocalDate date;
            LocalTime time;
            try {
                date = LocalDate.parse(r.get("booking_date"));
                time = LocalTime.parse(r.get("booking_time"));
            } catch (RuntimeException e) {
                return refuse("Please select the date and time");
            }
            ZoneId zone = zone(r.get("time_zone"));
            String refusal = slotRefusal(d, date, time, zone, 1, "");
            if (refusal != null) {
                return refuse(refusal);
            }
            JsonObject b = newBooking(d, p, date.atTime(time).atZone(zone).toInstant(), 1, zone, r);
            return envelope("200", "Appointment booked", wrap("booking_details", bookingJson(b)));
        });
        route("createMultipleBooking", r -> {
            JsonObject d = doctorById(r.get("doctor_id"));
            JsonObject p = patient(r.get("patient_id"));
            JsonElement sessionsJson = parse(r.get("booking_date_time"));
            if (d == null || p == null || !sessionsJson.isJsonArray() || sessionsJson.getAsJsonArray().size() == 0) {
                return refuse(d == null ? "Please select a doctor" : p == null ? "Please select a family member"
                        : "Please select the date and time");
            }
            ZoneId zone = zone(r.get("time_zone"));
            JsonArray booked = new JsonArray();
            JsonArray failed = new JsonArray();
            for (JsonElement e : sessionsJson.getAsJsonArray()) {
                JsonObject session = e.getAsJsonObject();
                LocalDateTime start;
                try {
                    start = LocalDateTime.parse(s(session, "date_time"), DATE_TIME);
                } catch (RuntimeException ex) {
                    failed.add(obj("star_date", s(session, "date_time"), "reminder_msg", "Invalid date"));
                    continue;
                }
                int slots = Math.max(1, parseInt(s(session, "slots")));
                String refusal = slotRefusal(d, start.toLocalDate(), start.toLocalTime(), zone, slots, "");
                if (refusal != null) {
                    failed.add(obj("star_date", start.atZone(zone).withZoneSameInstant(ZoneOffset.UTC).format(DATE_TIME),
                            "start_time", start.format(DATE_TIME), "end_time", start.plusMinutes((long) slots * slotMinutes(d)).format(DATE_TIME),
                            "session_count", s(session, "session_count"), "doctor_name", s(d, "name"), "reminder_msg", refusal));
                } else {
                    booked.add(bookingJson(newBooking(d, p, start.atZone(zone).toInstant(), slots, zone, r)));
                }
            }
            JsonObject data = new JsonObject();
            data.add("multiple_bookings_details", booked);
            data.add("failed_slots", failed);
            data.addProperty("reminder_msg", parseInt(s(d, "fee")) == 0 ? ""
                    : "Please pay within 30 minutes to confirm the booking.");
            if (booked.size() > 0) {
                data.add("booking_details", booked.get(0));
            }
            return ok(data);
        });
        route("appointmentReschedule", r -> reschedule(r, r.get("booking_date") + " " + r.get("booking_time"), 0));
        route("rescheduleMultipleBooking", r -> {
            JsonObject when = parse(r.get("booking_date_time")).isJsonObject()
                    ? parse(r.get("booking_date_time")).getAsJsonObject() : new JsonObject();
            return reschedule(r, s(when, "date_time"), parseInt(s(when, "slots")));
        });
        route("cancelBooking", r -> {
            JsonObject b = findBooking(r.get("booking_id"));
            if (b == null || !s(b, "_account").equals(accountOf(r.get("user_id")))) {
                return refuse("Appointment not found");
            }
            if (s(b, "_state").equals("cancelled")) {
                return refuse("This appointment is already cancelled");
            }
            if (b.has("_start") && !Instant.now().isBefore(Instant.ofEpochSecond(b.get("_start").getAsLong()))) {
                return refuse("An appointment that has started cannot be cancelled");
            }
            b.addProperty("_state", "cancelled");
            return done("Appointment cancelled");
        });
        route("getAppointmentHistory", r -> {
            JsonArray upcoming = new JsonArray();
            JsonArray history = new JsonArray();
            for (JsonObject b : bookingsOf(accountOf(r.get("user_id")) == null ? "" : accountOf(r.get("user_id")), r.get("patient_id"))) {
                boolean isUpcoming = !s(b, "_state").equals("cancelled") && (!b.has("_start") || Instant.now().isBefore(end(b)));
                (isUpcoming ? upcoming : history).add(bookingJson(b));
            }
            JsonObject data = new JsonObject();
            data.add("upcoming_appointment", upcoming);
            data.add("appointment_history", history);
            data.addProperty("old_total_count", String.valueOf(history.size()));
            return ok(data);
        });
        route("fetchappointmentlist", r -> {
            JsonArray list = new JsonArray();
            if (!r.has("patient_id")) { // the rounding list: the account's booked patients, by day or range, name, MRN and location
                String account = accountOf(r.get("user_id"));
                for (JsonObject b : bookingsOf(account == null ? "" : account, "")) {
                    JsonObject p = patient(s(b, "patient_id"));
                    if (!s(b, "_state").equals("booked") || p == null) {
                        continue;
                    }
                    String day = Instant.ofEpochSecond(b.get("_start").getAsLong()).atZone(zone(s(b, "_zone"))).toLocalDate().toString();
                    if (r.has("current_date") && !day.equals(r.get("current_date")) || r.has("start_date") && day.compareTo(r.get("start_date")) < 0
                            || r.has("end_date") && day.compareTo(r.get("end_date")) > 0
                            || !fullName(p).toLowerCase().contains(r.get("patient_name").toLowerCase())
                            || !s(p, "mrn").toLowerCase().contains(r.get("id").toLowerCase())
                            || !s(p, "address").toLowerCase().contains(r.get("location").toLowerCase())) {
                        continue;
                    }
                    list.add(obj("patient_id", s(p, "patient_id"), "patient_name", fullName(p), "uid", s(p, "mrn"),
                            "sex", s(p, "gender"), "dob", s(p, "dob"), "address", s(p, "address"), "contact", s(p, "mobile_number"),
                            "date", s(b, "star_date"), "latitude", "", "longitude", "", "technician_status", "1"));
                }
                return ok(list);
            }
            for (JsonObject b : bookings) {
                if (s(b, "patient_id").equals(r.get("patient_id"))) {
                    list.add(bookingJson(b));
                }
            }
            return ok(wrap("booking_data", list));
        });
        route("getPatientAppointments", r -> {
            JsonArray list = new JsonArray();
            String account = accountOf(r.get("user_id"));
            for (JsonObject b : bookingsOf(account == null ? "" : account, r.get("patient_id"))) {
                if (!s(b, "_state").equals("booked") || !Instant.now().isBefore(end(b))) {
                    continue;
                }
                ZoneId zone = zone(s(b, "_zone"));
                LocalDate day = Instant.ofEpochSecond(b.get("_start").getAsLong()).atZone(zone).toLocalDate();
                if (day.equals(LocalDate.now(zone))) {
                    JsonObject o = bookingJson(b);
                    list.add(obj("appointment_id", s(b, "id"), "booking_type", s(b, "booking_type"),
                            "date_time", s(b, "star_date"), "doctor_name", s(b, "doctor_name"),
                            "doctor_user_id", s(b, "doctor_user_id"), "group_call_status", "0", "hold_status", "0",
                            "patient_id", s(b, "patient_id"), "patient_name", s(b, "patient_name"),
                            "patient_user_id", s(b, "user_id"), "payment_link", s(b, "payment_link"),
                            "payment_status", s(b, "payment_status"), "remaining_time", s(o, "remaining_time")));
                }
            }
            return ok(wrap("appointment_list", list));
        });
        route("saveAppointmentRequest", r -> {
            JsonObject d = doctorById(r.get("doctor_id"));
            JsonObject p = patient(r.get("patient_id"));
            if (d == null || p == null) {
                return refuse(d == null ? "Please select a doctor" : "Please select a family member");
            }
            Set<String> preferred = new LinkedHashSet<>();
            for (int i = 1; i <= 3; i++) {
                if (!r.has("preferred_date_and_time" + i)) {
                    return refuse("Please choose three preferred dates and times");
                }
                preferred.add(r.get("preferred_date_and_time" + i));
            }
            if (preferred.size() < 3) {
                return refuse("The preferred dates and times must differ");
            }
            String id = newId();
            JsonObject request = obj("id", id, "booking_id", "RQ" + id, "user_id", s(p, "user_id"), "name", fullName(p),
                    "patient_name", fullName(p), "patient_id", s(p, "patient_id"), "doctor_name", s(d, "name"),
                    "doctor_id", s(d, "doctor_id"), "doctor_user_id", s(d, "user_id"), "speciality", s(d, "speciality"),
                    "star_date", "", "payment_status", "false", "payment_link", "", "reason_visit", r.get("other_reasons"),
                    "_account", accountOf(s(p, "user_id")), "_state", "requested");
            request.add("preferred_times", parse(new com.google.gson.Gson().toJson(preferred)));
            bookings.add(request);
            notifier.send(s(d, "user_id"), "onAppointmentRequest", clean(request).toString());
            JsonObject data = doctorJson(d);
            data.add("doc_details", obj("doc_name", s(d, "name"), "doc_experience", s(d, "experience"),
                    "doc_speciality", s(d, "speciality")));
            return envelope("200", "Your appointment request has been sent", data);
        });
        route("fetchAppointmentTimeStatus", r -> {
            JsonObject b = findBooking(r.get("appointment_id"));
            return done(b != null && callRefusal(b) == null ? "1" : "0");
        });
    }

    private JsonObject reschedule(Req r, String localDateTime, int slotsWanted) {
        JsonObject b = findBooking(r.get("booking_id"));
        if (b == null || s(b, "_state").equals("cancelled")) {
            return refuse("Appointment not found");
        }
        JsonObject d = doctorById(r.has("doctor_id") ? r.get("doctor_id") : s(b, "doctor_id"));
        LocalDateTime when;
        try {
            when = LocalDateTime.parse(localDateTime.trim().length() == 16 ? localDateTime.trim() + ":00" : localDateTime.trim(), DATE_TIME);
        } catch (RuntimeException e) {
            return refuse("Please select the date and time");
        }
        if (b.has("_start") && !Instant.now().isBefore(Instant.ofEpochSecond(b.get("_start").getAsLong()))) {
            return refuse("An appointment that has started cannot be rescheduled");
        }
        ZoneId zone = zone(r.has("time_zone") ? r.get("time_zone") : s(b, "_zone"));
        int slots = slotsWanted > 0 ? slotsWanted : b.has("_slots") ? b.get("_slots").getAsInt() : 1;
        String refusal = slotRefusal(d, when.toLocalDate(), when.toLocalTime(), zone, slots, s(b, "id"));
        if (refusal != null) {
            return refuse(refusal);
        }
        b.addProperty("_zone", zone.getId());
        b.addProperty("_state", "booked");
        b.addProperty("doctor_id", s(d, "doctor_id"));
        b.addProperty("doctor_user_id", s(d, "user_id"));
        b.addProperty("doctor_name", s(d, "name"));
        setStart(b, d, when.atZone(zone).toInstant(), slots);
        log.accept("[store] rescheduled " + s(b, "booking_id") + " to " + s(b, "star_date") + " UTC");
        return envelope("200", "Appointment rescheduled", wrap("booking_details", bookingJson(b)));
    }

    // ---------------------------------------------------------------------------------------------
    // Organisations, terms and conditions, dynamic forms, consent

    private JsonObject org(String organizationId) {
        for (JsonElement e : seed.getAsJsonArray("organizations")) {
            if (s(e.getAsJsonObject(), "organization_id").equals(organizationId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject form(String formId) {
        JsonObject forms = seed.getAsJsonObject("forms");
        return forms.has(formId) ? forms.getAsJsonObject(formId) : null;
    }

    /** "Question: answer" lines of a filled form, for previews and PDFs. */
    private static List<String> answerLines(JsonElement questions) {
        List<String> lines = new ArrayList<>();
        for (JsonElement e : questions.isJsonArray() ? questions.getAsJsonArray() : single(questions)) {
            JsonObject q = e.getAsJsonObject();
            List<String> chosen = new ArrayList<>();
            if (q.has("options")) {
                for (JsonElement o : q.getAsJsonArray("options")) {
                    String v = s(o.getAsJsonObject(), "value");
                    if (v.equals("true")) {
                        chosen.add(s(o.getAsJsonObject(), "name"));
                    } else if (!v.isEmpty() && !v.equals("false")) {
                        chosen.add(v);
                    }
                }
            }
            lines.add(s(q, "question") + ": " + (chosen.isEmpty() ? "-" : String.join(", ", chosen)));
        }
        return lines;
    }

    private JsonObject termsPage(String formsListId) {
        for (JsonElement e : seed.getAsJsonArray("terms")) {
            if (s(e.getAsJsonObject(), "forms_list_id").equals(formsListId)) {
                JsonObject page = e.getAsJsonObject().deepCopy();
                page.remove("organization_id");
                return page;
            }
        }
        return null;
    }

    private List<String> pageLines(JsonObject page, String patientId) {
        List<String> lines = new ArrayList<>();
        String formId = s(page, "forms_list_id").isEmpty() ? s(page, "form_id") : s(page, "forms_list_id");
        JsonObject f = form(formId);
        if (f != null) {
            lines.addAll(answerLines(questions(f.get("form_items"), "form:" + formId, patientId)));
        } else {
            lines.add(s(page, "content").replaceAll("<[^>]+>", " ").trim());
        }
        return lines;
    }

    private void organisationRoutes() {
        route("fetchOrganizationList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("organizations")) {
                list.add(pick(e.getAsJsonObject(), "organization_id", "organization_name", "concent_form"));
            }
            return ok(wrap("organization_list", list));
        });
        route("saveDoctorOrganization", r -> {
            JsonObject o = org(r.get("organization_id"));
            if (o == null) {
                return refuse("Please select an organisation");
            }
            JsonObject p = person(r.get("user_id"));
            if (p != null) {
                p.addProperty("organization_id", r.get("organization_id"));
            }
            JsonObject flags = clean(o);
            flags.remove("organization_id");
            flags.remove("organization_name");
            return ok(flags);
        });
        route("fetchTermsandcondition", r -> {
            JsonArray pages = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("terms")) {
                if (s(e.getAsJsonObject(), "organization_id").equals(r.get("organization_id")) || !r.has("organization_id")) {
                    JsonObject page = clean(e.getAsJsonObject());
                    page.remove("organization_id");
                    pages.add(page);
                }
            }
            if (pages.size() == 0) {
                return refuse("No terms and conditions for this organisation");
            }
            return ok(wrap("terms_and_condition", pages));
        });
        route("fetchTermsandConditionPreview", r -> {
            JsonObject page = termsPage(r.get("forms_list_id"));
            if (page == null) {
                return refuse("Form not found");
            }
            page.addProperty("contents", "<b>" + s(page, "header") + "</b><br>" + String.join("<br>", pageLines(page, r.get("patient_id"))));
            return ok(page);
        });
        route("downloadTermsandConditionPreview", r -> {
            JsonObject page = termsPage(r.get("forms_list_id"));
            if (page == null) {
                return refuse("Form not found");
            }
            String url = keep("form-" + r.get("forms_list_id") + ".pdf", "application/pdf",
                    pdf(s(page, "header"), pageLines(page, r.get("patient_id"))));
            page.addProperty("path", url);
            page.addProperty("file_path", url);
            return ok(page);
        });
        route("termsandconditionPDF", r -> {
            List<String> lines = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("terms")) {
                JsonObject page = e.getAsJsonObject();
                if (!r.has("form_id") || s(page, "form_id").equals(r.get("form_id")) || s(page, "forms_list_id").equals(r.get("form_id"))) {
                    lines.add(s(page, "header"));
                    lines.addAll(pageLines(page, r.get("patient_id")));
                    lines.add("");
                }
            }
            String url = keep("terms.pdf", "application/pdf", pdf("Terms and conditions", lines));
            return ok(obj("file_path", url, "path", url));
        });
        route("updateTermsAndConditionReadStatus", r -> {
            JsonObject p = person(r.get("user_id"));
            if (p == null) {
                return refuse("Unknown user");
            }
            p.addProperty("terms_read", "1");
            return done("Terms and conditions accepted");
        });
        route("saveConsentDateandTime", r -> {
            if (!r.has("consent_date_time")) {
                return refuse("Consent time missing");
            }
            return done("Consent saved");
        });
    }

    private String displayNameOfPatient(String patientId) {
        JsonObject p = patient(patientId);
        return p == null ? patientId : fullName(p);
    }

    // ---------------------------------------------------------------------------------------------
    // History, vitals and generated documents

    private static final String[][] VITAL_HEADS = {{"temparature", "Temperature", "F"}, {"temperature", "Temperature", "F"},
            {"weight", "Weight", "kg"}, {"height", "Height", "cm"}, {"pulse", "Pulse", "bpm"}, {"glucose", "Glucose", "mg/dL"},
            {"spo2", "SpO2", "%"}, {"bp", "BP", "mmHg"}};

    private static boolean isVital(String name) {
        for (String[] h : VITAL_HEADS) {
            if (h[0].equalsIgnoreCase(name) || h[1].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return name.equalsIgnoreCase("systolic") || name.equalsIgnoreCase("diastolic");
    }

    /** Stores one reading; value may be "98.6" or the app's {"value": .., "time": ..}. */
    private void addVital(String patientId, String name, JsonElement value, String addedBy) {
        String v = value.isJsonObject() ? s(value.getAsJsonObject(), "value") : value.isJsonPrimitive() ? value.getAsString() : "";
        String time = value.isJsonObject() && !s(value.getAsJsonObject(), "time").isEmpty() ? s(value.getAsJsonObject(), "time") : now();
        if (v.isEmpty()) {
            return;
        }
        String head = name;
        String unit = "";
        for (String[] h : VITAL_HEADS) {
            if (h[0].equalsIgnoreCase(name)) {
                head = h[1];
                unit = h[2];
            }
        }
        coll("vitals", patientId).add(obj("vital_id", newId(), "vitalName", head, "vital_value", v, "unit", unit,
                "updated_at", time, "vital_prescription_date_time", time, "physician_name", "", "added_by", addedBy,
                "edited_by", "", "patient_added", "1", "color_code", "#2E7D32"));
    }

    private JsonObject vitalHead(String patientId) {
        return vitalHead(patientId, "");
    }

    /** The readings taken on day (yyyy-MM-dd; "" = every day) by vital head. */
    private JsonObject vitalHead(String patientId, String day) {
        JsonObject head = new JsonObject();
        for (String key : new String[]{"Temperature", "BP", "Weight", "Height", "Pulse", "Glucose"}) {
            head.add(key, new JsonArray());
        }
        Map<String, JsonObject> pendingBp = new HashMap<>();
        for (JsonElement e : coll("vitals", patientId)) {
            JsonObject v = e.getAsJsonObject();
            if (!s(v, "updated_at").startsWith(day)) {
                continue;
            }
            String name = s(v, "vitalName");
            if (name.equalsIgnoreCase("systolic") || name.equalsIgnoreCase("diastolic")) {
                JsonObject bp = pendingBp.computeIfAbsent(s(v, "updated_at"), t -> {
                    JsonObject o = v.deepCopy();
                    o.addProperty("vitalName", "BP");
                    o.addProperty("unit", "mmHg");
                    head.getAsJsonArray("BP").add(o);
                    return o;
                });
                bp.addProperty(name.toLowerCase(Locale.ROOT), s(v, "vital_value"));
                bp.addProperty("vital_value", bp.has("systolic") && bp.has("diastolic")
                        ? s(bp, "systolic") + "/" + s(bp, "diastolic") : s(v, "vital_value"));
            } else if (head.has(name)) {
                head.getAsJsonArray(name).add(v.deepCopy());
            }
        }
        for (JsonObject bp : pendingBp.values()) {
            bp.remove("systolic");
            bp.remove("diastolic");
        }
        return head;
    }

    private JsonArray uploadRecords(String patientId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : coll("records", patientId)) {
            JsonObject r = e.getAsJsonObject();
            list.add(obj("id", s(r, "record_id"), "image_path", s(r, "record_url"), "description", s(r, "title"),
                    "date", s(r, "upload_date")));
        }
        return list;
    }

    /** Seeded encounters, then every consultation that has ended; each with the vitals, uploads, orders and medication of its day. */
    private JsonArray encounters(String patientId) {
        JsonArray list = coll("encounters", patientId).deepCopy();
        for (JsonObject b : bookings) {
            if (s(b, "patient_id").equals(patientId) && s(b, "_state").equals("booked") && b.has("_start")
                    && !Instant.now().isBefore(end(b))) {
                list.add(obj("doctor_name", s(b, "doctor_name"), "encounter_date_time", s(b, "star_date"),
                        "encounter_id", s(b, "id"), "visit_id", s(b, "id"), "speciality", s(b, "speciality"), "is_refered", "0"));
            }
        }
        for (JsonElement e : list) {
            JsonObject enc = e.getAsJsonObject();
            String day = s(enc, "encounter_date_time").length() >= 10 ? s(enc, "encounter_date_time").substring(0, 10) : "-";
            enc.add("vitals", vitalHead(patientId, day));
            enc.add("uploads", onDay(uploadRecords(patientId), "date", day));
            enc.add("orders", ordersByType(onDay(coll("orders", patientId), "created_at", day)));
            enc.add("medications", onDay(coll("prescriptions_history", patientId), "created_at", day));
        }
        return list;
    }

    private static JsonArray onDay(JsonArray items, String dateKey, String day) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (s(e.getAsJsonObject(), dateKey).startsWith(day)) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    /** Orders as the app reads them: {"lab": [order], "radiology": [order]} by each order's type. */
    private static JsonObject ordersByType(JsonArray orders) {
        return obj("lab", onDay(orders, "type", "lab"), "radiology", onDay(orders, "type", "radiology"));
    }

    private JsonObject history(String patientId) {
        JsonObject h = new JsonObject();
        h.add("patient_history", encounters(patientId));
        h.addProperty("is_refered", coll("referrals", patientId).size() > 0 ? "true" : "false");
        h.add("vitals", vitalHead(patientId));
        h.add("uploads", uploadRecords(patientId));
        h.add("orders", ordersByType(coll("orders", patientId)));
        h.add("medications", coll("prescriptions_history", patientId).deepCopy());
        return h;
    }

    private void historyRoutes() {
        route("fetchPatientEncounterHistory", r -> ok(history(r.get("patient_id"))));
        route("fetchvitalhistory", r -> ok(history(r.get("patient_id"))));
        route("downloadVisitDetails", r -> {
            String visit = r.has("visit_id") ? r.get("visit_id") : r.get("prescription_only_id");
            List<String> lines = new ArrayList<>();
            lines.add("Patient: " + displayNameOfPatient(r.get("patient_id")));
            for (JsonElement e : encounters(r.get("patient_id"))) {
                JsonObject enc = e.getAsJsonObject();
                if (visit.isEmpty() || s(enc, "visit_id").equals(visit) || s(enc, "encounter_id").equals(visit)) {
                    lines.add(s(enc, "encounter_date_time") + "  " + s(enc, "doctor_name") + " (" + s(enc, "speciality") + ")");
                }
            }
            if (lines.size() == 1) {
                return refuse("No visit details found");
            }
            String title = r.has("prescription_only_id") ? "Prescription" : r.has("combined_view") ? "Visit summary" : "Visit details";
            JsonObject data = new JsonObject();
            data.addProperty("path", keep("visit-" + (visit.isEmpty() ? "all" : visit) + ".pdf", "application/pdf", pdf(title, lines)));
            return ok(data);
        });
        route("downloadReferalDetails", r -> {
            JsonArray referrals = coll("referrals", r.get("patient_id"));
            if (referrals.size() == 0) {
                return refuse("No referral for this patient");
            }
            List<String> lines = new ArrayList<>();
            lines.add("Patient: " + displayNameOfPatient(r.get("patient_id")));
            referrals.forEach(e -> lines.add(s(e.getAsJsonObject(), "date") + "  " + s(e.getAsJsonObject(), "note")));
            JsonObject data = new JsonObject();
            data.addProperty("path", keep("referral.pdf", "application/pdf", pdf("Referral", lines)));
            return ok(data);
        });
        route("saveVitalsNew", r -> {
            JsonElement details = parse(r.get("vital_details"));
            if (!details.isJsonObject() || details.getAsJsonObject().size() == 0) {
                return refuse("No vitals to save");
            }
            for (Map.Entry<String, JsonElement> e : details.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue().isJsonPrimitive() ? parse(e.getValue().getAsString()) : e.getValue();
                if (!v.isJsonNull() && isVital(e.getKey())) {
                    addVital(r.get("patient_id"), e.getKey(), v, displayName(r.get("user_id")));
                }
            }
            return done("Vitals saved successfully");
        });
        route("addPatientVitals", r -> {
            int before = coll("vitals", r.get("patient_id")).size();
            // the vitals home sends one reading: the vital's master id (the app's ids) and its value
            for (JsonElement e : seedArray("vital_types")) {
                if (s(e.getAsJsonObject(), "id").equals(r.get("vital_master_id"))) {
                    addVital(r.get("patient_id"), s(e.getAsJsonObject(), "vital_head"), new JsonPrimitive(r.get("vital_value")), "patient");
                }
            }
            for (Map.Entry<String, String> e : r.p.entrySet()) {
                if (isVital(e.getKey())) {
                    addVital(r.get("patient_id"), e.getKey(), parse(e.getValue()), "patient");
                }
            }
            return coll("vitals", r.get("patient_id")).size() == before ? refuse("No vitals to save") : done("Vitals saved successfully");
        });
        route("fetchVitals", r -> {
            JsonArray list = new JsonArray();
            JsonObject head = vitalHead(r.get("patient_id"));
            for (JsonElement e : seedArray("vital_types")) {
                JsonObject t = e.getAsJsonObject();
                JsonArray readings = head.has(s(t, "vital_head")) ? head.getAsJsonArray(s(t, "vital_head")) : new JsonArray();
                JsonObject latest = readings.size() > 0 ? readings.get(readings.size() - 1).getAsJsonObject() : new JsonObject();
                JsonObject v = t.deepCopy();
                v.addProperty("vital_value", s(latest, "vital_value"));
                v.addProperty("readingTime", s(latest, "updated_at"));
                v.add("Vitals", readings);
                list.add(v);
            }
            return ok(wrap("vitalsResultData", list));
        });
        route("getRelatedVitals", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : seedArray("vital_types")) {
                if (s(e.getAsJsonObject(), "id").equals(r.get("vital_master_id")) || s(e.getAsJsonObject(), "master_id").equals(r.get("vital_master_id"))) {
                    list.add(e);
                }
            }
            return ok(wrap("doctor_schedules", list));
        });
        route("fetchVitalsBMI", r -> {
            // per head (weight, then height) its units, the default first, each with the latest reading
            JsonObject head = vitalHead(r.get("patient_id"));
            JsonArray heads = new JsonArray();
            for (String[] k : new String[][]{{"Weight", "kg", "lb"}, {"Height", "cm", "in"}}) {
                JsonArray a = head.getAsJsonArray(k[0]);
                String latest = a.size() == 0 ? "" : s(a.get(a.size() - 1).getAsJsonObject(), "vital_value");
                JsonArray units = new JsonArray();
                for (int i = 1; i < k.length; i++) {
                    JsonObject u = obj("name", k[i], "unit", k[i], "convert_unit", k[i], "vital_head", k[0],
                            "defaultvalue", i == 1 ? "1" : "0");
                    u.add("latest_vital", obj("vital_value", latest));
                    units.add(u);
                }
                JsonObject h = obj("vital_head", k[0]);
                h.add("vital_units", units);
                heads.add(h);
            }
            return ok(wrap("patient_vitals", heads));
        });
        route("fetchEcgLists", r -> {
            int n = coll("ecg", r.get("patient_id")).size();
            return done(n == 0 ? "No ECG recordings" : n + " ECG recordings");
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Uploads and records

    private JsonArray urls(Req r) {
        JsonArray urls = new JsonArray();
        for (Upload u : r.files) {
            urls.add(keep(u));
        }
        return urls;
    }

    /** An uploaded document in the shape the record lists share (LabOrder, RadiologyOrder, OtherRecord, ...). */
    private JsonObject document(Req r, JsonArray urls, String kind) {
        String id = newId();
        JsonObject o = obj("id", id, "title", r.get("title"), "doctor_name", r.get("doctor_name"),
                "uploaded_date", r.has("date") ? r.get("date") : now(), "created_by", accountOrUser(r),
                "is_patient", "t", "file_name", r.files.isEmpty() ? "" : r.files.get(0).name, "document_type", r.get("document_type"));
        o.add("filePath", urls);
        coll(kind, r.get("patient_id")).add(o);
        return o;
    }

    private String accountOrUser(Req r) {
        if (r.has("user_id")) {
            return r.get("user_id");
        }
        String account = sessions.get(r.get("session_id"));
        return account == null ? "" : account;
    }

    /** Documents of a patient between start_date and end_date (yyyy-MM-dd, either may be absent). */
    private JsonArray filtered(JsonArray items, Req r, String dateKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            String date = s(o, dateKey).length() >= 10 ? s(o, dateKey).substring(0, 10) : "";
            if (r.has("start_date") && date.compareTo(isoDate(r.get("start_date"))) < 0
                    || r.has("end_date") && !date.isEmpty() && date.compareTo(isoDate(r.get("end_date"))) > 0
                    || r.has("doctor_name") && !s(o, "doctor_name").toLowerCase(Locale.ROOT).contains(r.get("doctor_name").toLowerCase(Locale.ROOT))
                    || r.has("result_status") && !s(o, "result_status").isEmpty() && !s(o, "result_status").equals(r.get("result_status"))) {
                continue;
            }
            out.add(o.deepCopy());
        }
        return out;
    }

    /** yyyy-MM-dd from yyyy-MM-dd or MM-dd-yyyy. */
    private static String isoDate(String d) {
        return d.matches("\\d{2}-\\d{2}-\\d{4}.*") ? d.substring(6, 10) + "-" + d.substring(0, 2) + "-" + d.substring(3, 5) : d;
    }

    private String resultKind(String documentType) {
        switch (documentType) {
            case "1":
                return "lab_documents";
            case "2":
                return "radiology_documents";
            case "3":
                return "prescription_documents";
            case "6":
                return "discharge_documents";
            default:
                return "other_documents";
        }
    }

    private void uploadRoutes() {
        route("uploadrecords", r -> {
            if (r.get("type").equals("update")) {
                for (JsonElement e : coll("records", r.get("patient_id"))) {
                    JsonObject rec = e.getAsJsonObject();
                    if (s(rec, "record_id").equals(r.get("upload_id"))) {
                        rec.addProperty("title", r.get("title"));
                        rec.addProperty("description", r.get("description"));
                        rec.addProperty("document_type", r.get("document_type"));
                        if (!r.files.isEmpty()) {
                            rec.addProperty("record_url", keep(r.files.get(0)));
                        }
                        return done("Record updated successfully");
                    }
                }
                return refuse("Record not found");
            }
            if (r.files.isEmpty()) {
                return refuse("Please choose a file to upload");
            }
            for (Upload u : r.files) {
                coll("records", r.get("patient_id")).add(obj("record_id", newId(), "title", r.get("title"),
                        "description", r.get("description"), "record_url", keep(u),
                        "upload_date", r.has("upload_date") ? r.get("upload_date") : now(), "document_type", r.get("document_type")));
            }
            return done(r.files.size() == 1 ? "Record uploaded successfully" : r.files.size() + " records uploaded successfully");
        });
        route("uploadHistory", r -> ok(wrap("records", coll("records", r.get("patient_id")).deepCopy())));
        route("uploadImageremove", r -> {
            for (Map.Entry<String, JsonArray> e : collections.entrySet()) {
                if (e.getKey().startsWith("records:") && removeFrom(e.getValue(), "record_id", r.get("upload_id"))) {
                    return done("Record deleted");
                }
            }
            return refuse("Record not found");
        });
        route("fetchdocumentTypes", r -> ok(wrap("document_types", seedArray("document_types"))));
        route("fetchAllDocuments", r -> {
            JsonObject data = wrap("document_types", seedArray("document_types"));
            JsonArray all = new JsonArray();
            for (String kind : new String[]{"records", "lab_documents", "radiology_documents", "prescription_documents",
                    "discharge_documents", "other_documents"}) {
                all.addAll(coll(kind, r.get("patient_id")).deepCopy());
            }
            data.add("documents", all);
            return ok(data);
        });
        route("addResultFileUpload", r -> {
            if (!r.has("title") || r.files.isEmpty()) {
                return refuse(r.files.isEmpty() ? "Please choose a file to upload" : "Please enter the title");
            }
            document(r, urls(r), resultKind(r.get("document_type")));
            return done("Result uploaded successfully");
        });
        route("addPatientDischargeSummary", r -> {
            if (!r.has("title") || r.files.isEmpty()) {
                return refuse(r.files.isEmpty() ? "Please choose a file to upload" : "Please enter the title");
            }
            document(r, urls(r), "discharge_documents");
            return done("Discharge summary uploaded successfully");
        });
        route("saveMarkedImages", r -> {
            if (r.files.isEmpty()) {
                return refuse("Please mark the pain points first");
            }
            for (Upload u : r.files) {
                coll("marked_images", r.get("patient_id")).add(obj("date", now(), "patient_id", r.get("patient_id"),
                        "filename", u.name, "file_path", keep(u)));
            }
            return done("Pain scale saved");
        });
        route("fetchMarkedImages", r -> ok(wrap("images", coll("marked_images", r.get("patient_id")).deepCopy())));
        route("fetchPatientPrescriptions", r -> {
            JsonObject data = new JsonObject();
            data.add("prescription_list", filtered(coll("prescriptions", r.get("patient_id")), r, "prescription_date"));
            data.add("prescription_documents", filtered(coll("prescription_documents", r.get("patient_id")), r, "uploaded_date"));
            return ok(data);
        });
        route("fetchPatientLabOrder", r -> {
            JsonObject data = new JsonObject();
            data.add("laborder_list", filtered(coll("lab_orders", r.get("patient_id")), r, "uploaded_date"));
            data.add("laborder_documents", filtered(coll("lab_documents", r.get("patient_id")), r, "uploaded_date"));
            return ok(data);
        });
        route("fetchPatientRadiology", r -> {
            JsonObject data = new JsonObject();
            data.add("radiology_list", filtered(coll("radiology_orders", r.get("patient_id")), r, "uploaded_date"));
            data.add("radiology_documents", filtered(coll("radiology_documents", r.get("patient_id")), r, "uploaded_date"));
            return ok(data);
        });
        route("fetchPatientDischargeSummary", r -> {
            JsonObject data = new JsonObject();
            data.add("discharge_summary", filtered(coll("discharge_summaries", r.get("patient_id")), r, "uploaded_date"));
            data.add("discharge_summary_documents", filtered(coll("discharge_documents", r.get("patient_id")), r, "uploaded_date"));
            data.add("clinical_assessment", filtered(coll("clinical_assessments", r.get("patient_id")), r, "uploaded_date"));
            return ok(data);
        });
        route("fetchOtherDocuments", r -> ok(wrap("other_documents", filtered(coll("other_documents", r.get("patient_id")), r, "uploaded_date"))));
        route("resultOfTestUpload", r -> {
            JsonElement details = parse(r.get("file_details"));
            if (r.files.isEmpty()) {
                return refuse("Please choose a file to upload");
            }
            for (int i = 0; i < r.files.size(); i++) {
                JsonObject d = details.isJsonArray() && i < details.getAsJsonArray().size()
                        ? details.getAsJsonArray().get(i).getAsJsonObject() : new JsonObject();
                Upload u = r.files.get(i);
                coll("test_results", r.get("patient_id") + "/" + r.get("order_id")).add(obj("file_id", newId(),
                        "file_path", keep(u), "title", s(d, "title"), "filename", u.name, "description", s(d, "description"),
                        "document_type", s(d, "document_type"), "uploaded_date", now(), "document_name", s(d, "title"),
                        "created_by", r.get("user_id")));
            }
            return done("Results uploaded successfully");
        });
        route("fetchResultsOfTest", r -> ok(wrap("result_data", coll("test_results", r.get("patient_id") + "/" + r.get("order_id")).deepCopy())));
        route("deleteResultsOfTest", r -> {
            for (Map.Entry<String, JsonArray> e : collections.entrySet()) {
                if (e.getKey().startsWith("test_results:") && removeFrom(e.getValue(), "file_id", r.get("file_id"))) {
                    return done("Result deleted");
                }
            }
            return refuse("Result not found");
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Intake forms

    private String presetName(String seedKey, String id) {
        for (JsonElement e : seedArray(seedKey)) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return s(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private JsonArray presetsWhere(String seedKey, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seedArray(seedKey)) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                out.add(obj("id", s(e.getAsJsonObject(), "id"), "name", s(e.getAsJsonObject(), "name")));
            }
        }
        return out;
    }

    private static final String[][] INTAKE_INFO = {{"emergency_contactno", "emergency_contact_person   "},
            {"phone_no1", "emergency_contactno"}, {"phone_no2", "ref_physician_number"}, {"address1", "ref_physician_address"},
            {"phone_no3", "primary_physician_number"}, {"address2", "primary_physician_address"},
            {"phone_no4", "pref_pharmacy_no"}, {"address3", "pref_pharmacy_address"}, {"patient_city", "patient_city"},
            {"state", "state"}, {"country", "country"}, {"ref_physician", "ref_physician"}, {"fax", "fax"},
            {"primary_physician", "primary_physician"}, {"pref_pharmacy", "pref_pharmacy"}, {"home_phone", "home_phone"},
            {"cell_phone", "cell_phone"}, {"emergency_contact_person_relation", "emergency_contact_person_relation"}};

    private JsonObject medicationEntry(JsonObject details, String id) {
        JsonObject m = details.deepCopy();
        String medicineId = s(details, "medication_id");
        m.addProperty("medication_id", id);
        m.addProperty("medicine_id", medicineId);
        m.addProperty("medicine_name", medicineId);
        for (JsonElement e : seedArray("medicines")) {
            if (s(e.getAsJsonObject(), "id").equals(medicineId)) {
                m.addProperty("medicine_name", s(e.getAsJsonObject(), "medicine_name"));
            }
        }
        for (String[] k : new String[][]{{"action_id", "action"}, {"dose_id", "dosage"}, {"dose_unit_id", "dose_unit"}, {"route_code_id", "route_code"},
                {"dose_timing_id", "dose_timing"}, {"dose_other_id", "dose_other"}}) {
            if (details.has(k[0])) {
                m.addProperty(k[1], s(details, k[0]));
            }
        }
        if (details.has("allergy_status")) {
            m.addProperty("status", s(details, "allergy_status"));
        }
        return m;
    }

    private void others(String savePath, String deletePath, String kind, String nameKey, String idKey) {
        route(savePath, r -> {
            if (!r.has(nameKey)) {
                return refuse("Please enter a value");
            }
            JsonArray list = coll(kind, r.get("patient_id"));
            JsonObject existing = r.has(idKey) ? findIn(list, "id", r.get(idKey)) : null;
            if (existing != null) {
                existing.addProperty("name", r.get(nameKey));
            } else {
                list.add(obj("id", newId(), "name", r.get(nameKey)));
            }
            return done("Saved successfully");
        });
        route(deletePath, r -> {
            // the entry's id is enough: the app sends an empty patient_id here
            for (Map.Entry<String, JsonArray> e : collections.entrySet()) {
                if (e.getKey().startsWith(kind + ":") && removeFrom(e.getValue(), "id", r.get(idKey))) {
                    return done("Deleted successfully");
                }
            }
            return refuse("Entry not found");
        });
    }

    /** The first parameter that holds a JSON list of answers (the save calls name it differently). */
    private static String answerParam(Req r) {
        for (String v : r.p.values()) {
            if (v.trim().startsWith("[")) {
                return v;
            }
        }
        return "";
    }

    private void intakeRoutes() {
        route("fetchpatientinformation", r -> {
            JsonObject p = patient(r.get("patient_id"));
            if (p == null) {
                return refuse("Patient not found");
            }
            JsonObject info = patientJson(p, 1);
            JsonObject saved = answersOf("patient_info", r.get("patient_id"));
            for (String[] k : INTAKE_INFO) {
                info.addProperty(k[1], s(saved, k[0]));
            }
            info.addProperty("country_name", presetName("countries", s(saved, "country")));
            info.addProperty("state_name", presetName("states", s(saved, "state")));
            info.addProperty("city_name", presetName("cities", s(saved, "patient_city")));
            return ok(wrap("patient_details", info));
        });
        route("savePatientInformation", r -> {
            JsonObject p = patient(r.get("patient_id"));
            JsonElement details = parse(r.get("patient_details"));
            if (p == null || !details.isJsonObject()) {
                return refuse(p == null ? "Patient not found" : "Patient details missing");
            }
            JsonObject d = details.getAsJsonObject();
            for (String k : new String[]{"first_name", "middle_name", "last_name", "age", "dobmonth", "dob", "gender",
                    "drivers_license_no", "ssn", "address", "email"}) {
                if (d.has(k)) {
                    p.addProperty(k, s(d, k));
                }
            }
            if (d.has("zip")) {
                p.addProperty("pincode", s(d, "zip"));
            }
            JsonObject saved = answersOf("patient_info", r.get("patient_id"));
            for (String[] k : INTAKE_INFO) {
                if (d.has(k[0])) {
                    saved.addProperty(k[0], s(d, k[0]));
                }
            }
            return done("Patient information saved successfully");
        });
        route("getCountryRelationship", r -> {
            JsonObject data = new JsonObject();
            data.add("country", seedArray("countries"));
            data.add("relationship", seedArray("relationships"));
            return ok(data);
        });
        route("fetchStateList", r -> ok(wrap("state_list", presetsWhere("states", "country_id", r.get("country_id")))));
        route("fetchCityList", r -> ok(wrap("city_list", presetsWhere("cities", "state_id", r.get("state_id")))));
        route("fetchCountryList", r -> ok(wrap("preset_data", seedArray("countries"))));

        questionnaire("fetchracefields", "race_details", "race_details", "savePatientRaceInformation", "race_details", "Race");
        questionnaire("fetchethnicityfields", "ethinicity_details", "ethinicity_details", "saveEthnicity", "ethnicity_details", "Ethnicity");
        questionnaire("fetchemploymentfields", "employement_details", "employement_details", "saveEmployment", "employment", "Employment");
        questionnaire("fetchautofields", "insuranceauto_details", "insuranceauto_details", "saveAutofields", "auto_details", "Automobile claim");
        questionnaire("fetchworkerscompensationfields", "workcompensation_details", "workcompensation_details",
                "saveWorkersCompensation", "workers_data", "Workers' compensation");
        questionnaire("fetchsocialhistory", "social_history_details", "social_history_details", "saveSocialHistoryFields",
                "social_details", "Social history");
        questionnaire("fetchreviewsystem", "reviewofsystem_details", "reviewofsystem_details", "savereviewsystem", "review_data",
                "Review of systems");
        JsonObject intake = seed.getAsJsonObject("intake");
        route("fetchpastsurgicalhistory", r -> {
            JsonObject data = wrap("surgical_history_details",
                    questions(intake.get("surgical_history_details"), "surgical_history_details", r.get("patient_id")));
            data.add("others", coll("surgical_others", r.get("patient_id")).deepCopy());
            return ok(data);
        });
        route("SurgicalhistorySaveReg", r -> saveAnswers(intake.get("surgical_history_details"), "surgical_history_details",
                r.get("patient_id"), r.get("surgical_details"), "Surgical history"));
        route("fetchpastmedicalhistory", r -> {
            JsonObject data = wrap("medical_history_details",
                    questions(intake.get("medical_history_details"), "medical_history_details", r.get("patient_id")));
            data.add("others", coll("medical_others", r.get("patient_id")).deepCopy());
            return ok(data);
        });
        route("InTakepastmedicalhistorySave", r -> saveAnswers(intake.get("medical_history_details"), "medical_history_details",
                r.get("patient_id"), answerParam(r), "Medical history"));
        route("fetchcontraindicationsfields", r -> ok(wrap("contra_indication_details",
                questions(intake.get("contra_indication_details"), "contra_indication_details", r.get("patient_id")))));
        route("savecontraindications", r -> saveAnswers(intake.get("contra_indication_details"), "contra_indication_details",
                r.get("patient_id"), answerParam(r), "Contraindications"));
        others("inTakepastsurgicalhistorySaveOthers", "inTakepastsurgicalhistoryDeleteOthers", "surgical_others",
                "surgical_other", "surgical_other_id");
        others("inTakepastmedicalhistorySaveOthers", "inTakepastmedicalhistoryDeleteOthers", "medical_others",
                "medical_other", "medical_other_id");
        route("searchgethistory", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : seedArray(r.get("type").contains("medical") ? "medical_conditions" : "surgeries")) {
                if (s(e.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(r.get("search_key").toLowerCase(Locale.ROOT))) {
                    found.add(e);
                }
            }
            return ok(wrap("form_data", found));
        });

        // family history: the questions are answered once per relative
        route("getPatientRelationship", r -> {
            JsonObject data = wrap("relationship", seedArray("relationships"));
            JsonArray family = new JsonArray();
            for (JsonElement e : seedArray("relationships")) {
                String relation = s(e.getAsJsonObject(), "id");
                JsonObject saved = answers.get("family:" + relation + ":" + r.get("patient_id"));
                boolean filled = saved != null && saved.size() > 0;
                family.add(obj("name", s(e.getAsJsonObject(), "name"), "relationship", relation,
                        "status", filled ? "Filled" : "Not filled"));
            }
            data.add("family", family);
            return ok(data);
        });
        route("getFamilymedicalHistory", r -> ok(wrap("family_history",
                questions(intake.get("family_history"), "family:" + r.get("relationship"), r.get("patient_id")))));
        route("familymedicalhistoryreg", r -> {
            if (!r.has("relationship")) {
                return refuse("Please select the relative");
            }
            return saveAnswers(intake.get("family_history"), "family:" + r.get("relationship"), r.get("patient_id"),
                    r.get("family_details"), "Family history");
        });

        // insurance
        route("fetchinsurancepreset", r -> {
            JsonObject data = new JsonObject();
            data.add("payername", seedArray("insurance_payers"));
            data.add("servicetypecode", seedArray("service_types"));
            return ok(data);
        });
        route("fetchinsurancelist", r -> ok(wrap("insurance_list", coll("insurance", r.get("patient_id")).deepCopy())));
        route("saveinsurance", r -> {
            if (!r.has("insurance_category")) { // primary, secondary or tertiary; insurance_type is the plan
                return refuse("Please choose the insurance type");
            }
            JsonArray list = coll("insurance", r.get("patient_id"));
            JsonObject ins = r.has("insurance_id") ? findIn(list, "id", r.get("insurance_id")) : null;
            if (ins == null) {
                ins = obj("id", newId());
                list.add(ins);
            }
            for (String k : new String[]{"insurance_category", "insurance_type", "payer_id", "service_type_code",
                    "contract_number", "group_number", "subscribers_name"}) {
                ins.addProperty(k, r.get(k));
            }
            ins.addProperty("priority_id", r.get("insurance_category"));
            ins.addProperty("dob", LocalDate.parse(r.get("dob"), DateTimeFormatter.ofPattern("M-d-yyyy")).toString());
            ins.addProperty("typeId", r.get("insurance_category"));
            ins.addProperty("payer_name", presetName("insurance_payers", r.get("payer_id")));
            ins.addProperty("service_name", presetName("service_types", r.get("service_type_code")));
            if (!r.files.isEmpty()) {
                ins.addProperty("file", keep(r.files.get(0)));
            }
            return done("Insurance saved successfully");
        });
        route("deleteinsurance", r -> removeFrom(coll("insurance", r.get("patient_id")), "id", r.get("insurance_id"))
                ? done("Insurance deleted") : refuse("Insurance not found"));

        // problems (ICD codes)
        route("searchcurrentproblem", r -> {
            JsonArray found = new JsonArray();
            String key = r.get("search_key").toLowerCase(Locale.ROOT);
            for (JsonElement e : seedArray("icd_codes")) {
                JsonObject c = e.getAsJsonObject();
                if ((s(c, "code") + " " + s(c, "title")).toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(c);
                }
            }
            return ok(wrap("items", found));
        });
        route("savecurrentproblem", r -> {
            List<String> ids = idList(r.get("id"));
            JsonArray list = coll("problems", r.get("patient_id"));
            for (String id : ids) {
                addProblem(list, id);
            }
            if (r.p.containsKey("current_problem")) {
                // one "other" text per patient: each save replaces it
                JsonArray other = coll("problem_others", r.get("patient_id"));
                while (other.size() > 0) {
                    other.remove(0);
                }
                other.add(r.get("current_problem"));
            }
            if (ids.isEmpty() && !r.has("current_problem")) {
                return refuse("Please choose a problem");
            }
            return done("Problems saved successfully");
        });
        route("fetchcurrentproblem", r -> {
            JsonObject data = wrap("icd", coll("problems", r.get("patient_id")).deepCopy());
            data.add("other", coll("problem_others", r.get("patient_id")).deepCopy());
            return ok(data);
        });
        route("deletecurrentproblem", r -> removeFrom(coll("problems", r.get("patient_id")), "id", r.get("id"))
                ? done("Problem deleted") : refuse("Problem not found"));
        route("fetchproblem", r -> ok(wrap("items", coll("exam_problems", formPatient(r)).deepCopy())));
        route("saveproblem", r -> {
            List<String> ids = idList(r.get("id"));
            if (ids.isEmpty()) {
                return refuse("Please choose a problem");
            }
            ids.forEach(id -> addProblem(coll("exam_problems", formPatient(r)), id));
            return done("Problems saved successfully");
        });
        route("deleteproblem", r -> removeFrom(coll("exam_problems", formPatient(r)), "id", r.get("icd_id"))
                ? done("Problem deleted") : refuse("Problem not found"));

        // medications and allergies
        route("getMedicineList", r -> {
            JsonArray found = new JsonArray();
            String key = r.get("medication").toLowerCase(Locale.ROOT);
            for (JsonElement e : seedArray("medicines")) {
                JsonObject m = e.getAsJsonObject();
                if ((s(m, "medicine_name") + " " + s(m, "chemical_name")).toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(m);
                }
            }
            JsonArray page = new JsonArray();
            int start = parseInt(r.get("start"));
            for (int i = start; i < Math.min(found.size(), start + 10); i++) {
                page.add(found.get(i));
            }
            return ok(wrap("medicines", page));
        });
        route("fetchActiveMedicationPreList", r -> ok(seed.getAsJsonObject("medication_presets").deepCopy()));
        route("editactivemedication", r -> {
            JsonElement details = parse(r.get("medication_details"));
            if (!details.isJsonObject() || s(details.getAsJsonObject(), "medication_id").isEmpty()) {
                return refuse("Please select Medicine");
            }
            JsonObject d = details.getAsJsonObject();
            String type = s(d, "type");
            String kind = type.equals("allergies") ? "allergies" : type.equals("past") ? "past_medications" : "active_medications";
            JsonArray list = coll(kind, r.get("patient_id"));
            JsonObject existing = findIn(list, "medicine_id", s(d, "medication_id"));
            JsonObject entry = medicationEntry(d, existing == null ? newId() : s(existing, "medication_id"));
            if (existing != null) {
                removeFrom(list, "medication_id", s(existing, "medication_id"));
            }
            list.add(entry);
            return done((type.equals("allergies") ? "Allergy" : "Medication") + " saved successfully");
        });
        route("fetchactivemedicationlist", r -> ok(wrap("active_medication", coll("active_medications", r.get("patient_id")).deepCopy())));
        route("fetchpastmedicationlist", r -> ok(wrap("past_medication", coll("past_medications", r.get("patient_id")).deepCopy())));
        route("fetchallergylist", r -> ok(wrap("allergy", coll("allergies", r.get("patient_id")).deepCopy())));
        route("deleteactivemedication", r -> removeFrom(coll("active_medications", r.get("patient_id")), "medication_id", r.get("medication_id"))
                || removeFrom(coll("past_medications", r.get("patient_id")), "medication_id", r.get("medication_id"))
                ? done("Medication deleted") : refuse("Medication not found"));
        route("deleteallergy", r -> removeFrom(coll("allergies", r.get("patient_id")), "medication_id", r.get("allergy_id"))
                ? done("Allergy deleted") : refuse("Allergy not found"));

        // viral (COVID) screening
        route("fetchViralMaster", r -> ok(wrap("symptoms", seedArray("covid_symptoms"))));
        route("savePatientViralDetails", r -> {
            JsonElement answersJson = parse(r.get("covid_questions"));
            if (!answersJson.isJsonArray() || answersJson.getAsJsonArray().size() == 0) {
                return refuse("Please answer the questions");
            }
            String id = newId();
            JsonObject record = obj("id", id, "date", now(), "encounter_id", r.get("encounter_id"), "status", "screened");
            record.add("answers", answersJson);
            coll("viral", r.get("patient_id")).add(record);
            return ok(obj("id", id, "status", "screened"));
        });
        route("fetchPatientViralStatus", r -> {
            JsonArray list = coll("viral", r.get("patient_id"));
            JsonObject last = list.size() == 0 ? null : list.get(list.size() - 1).getAsJsonObject();
            return ok(obj("id", last == null ? "" : s(last, "id"), "status", last == null ? "not_screened" : "screened"));
        });
    }

    /** "[12, 15]" (ArrayList.toString) or a JSON list -> ids */
    private static List<String> idList(String text) {
        List<String> ids = new ArrayList<>();
        for (String part : text.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!part.trim().isEmpty()) {
                ids.add(part.trim());
            }
        }
        return ids;
    }

    private void addProblem(JsonArray list, String id) {
        if (findIn(list, "id", id) != null) {
            return;
        }
        for (JsonElement e : seedArray("icd_codes")) {
            if (s(e.getAsJsonObject(), "id").equals(id) || s(e.getAsJsonObject(), "code").equals(id)) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("createdAt", now());
                list.add(c);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // The detailed patient profile (sections as DetailedRegistrationForm sends them)

    private static final String[][] PROFILE_SECTIONS = {{"patient_info", "patient_info"},
            {"referal_source", "referal_source_info"}, {"pharmacy_details", "pharmacy_details"},
            {"primary_insurance", "primary_insurance"}, {"secondary_insurance", "secondary_insurance"},
            {"compensation_claim_informations", "compensation_claim_informations"},
            {"accident_claim_informations", "accident_claim_informations"}};

    private JsonObject profile(String patientId) {
        return profiles.computeIfAbsent(patientId, k -> new JsonObject());
    }

    private JsonObject section(JsonObject profile, String key) {
        if (!profile.has(key)) {
            profile.add(key, new JsonObject());
        }
        return profile.getAsJsonObject(key);
    }

    private static JsonArray listIn(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private JsonObject masterInfo(String patientId, String userId) {
        JsonObject p = patient(patientId);
        JsonObject profile = profile(patientId).deepCopy();
        JsonObject info = section(profile, "patient_info");
        if (p != null) {
            for (String[] k : new String[][]{{"name", ""}, {"dob", "dob"}, {"age", "age"}, {"gender", "gender"},
                    {"email", "email"}, {"address", "address"}, {"zip", "pincode"}, {"phone", "mobile_number"}}) {
                if (!info.has(k[0])) {
                    info.addProperty(k[0], k[1].isEmpty() ? fullName(p) : s(p, k[1]));
                }
            }
        }
        JsonObject chosen = org(s(person(userId), "organization_id"));
        JsonObject org = chosen == null ? defaultOrg() : chosen;
        JsonObject data = obj("insutrance_enabled_flag", s(org, "insutrance_enabled_flag"),
                "insutrance_mandatory_flag", s(org, "insutrance_mandatory_flag"));
        for (String[] k : PROFILE_SECTIONS) {
            JsonArray a = new JsonArray();
            if (profile.has(k[0]) && profile.getAsJsonObject(k[0]).size() > 0) {
                a.add(profile.get(k[0]));
            }
            data.add(k[1], a);
        }
        data.add("state_list", presetsWhere("states", "country_id", s(info, "country_id")));
        data.add("city_list", presetsWhere("cities", "state_id", s(info, "state_id")));
        data.add("preset_data", seedArray("relationships"));
        data.add("referral_source", seedArray("referral_sources"));
        return data;
    }

    private void profileRoutes() {
        route("fetchpatientAllList", r -> patient(r.get("patient_id")) == null ? refuse("Patient not found") : ok(masterInfo(r.get("patient_id"), r.get("user_id"))));
        route("fetchPatientInsuranceDetails", r -> ok(masterInfo(r.get("patient_id"), r.get("user_id"))));
        route("fetchPatientStateList", r -> ok(wrap("state_list", presetsWhere("states", "country_id", r.get("country_id")))));
        route("fetchPatientCityList", r -> ok(wrap("city_list", presetsWhere("cities", "state_id", r.get("state_id")))));
        route("fetchIdTypes", r -> {
            JsonArray types = new JsonArray();
            for (JsonElement e : seedArray("id_types")) {
                String country = s(e.getAsJsonObject(), "country");
                if (!r.has("countryCode") || country.isEmpty() || country.equalsIgnoreCase(r.get("countryCode"))) {
                    types.add(obj("id", s(e.getAsJsonObject(), "id"), "name", s(e.getAsJsonObject(), "name")));
                }
            }
            return ok(types);
        });
        route("fetchInsurancePayers", r -> ok(wrap("preset_list", seedArray("insurance_payers"))));
        route("fetchRaceFields", r -> ok(seedArray("races")));
        route("savepatientDetails", r -> {
            JsonObject p = patient(r.get("patient_id"));
            JsonElement details = parse(r.get("patient_details"));
            if (details.isJsonArray() && details.getAsJsonArray().size() == 1) {
                // the app sends its one details object inside a list
                details = details.getAsJsonArray().get(0);
            }
            if (p == null || !details.isJsonObject()) {
                return refuse(p == null ? "Patient not found" : "Patient details missing");
            }
            JsonObject profile = profile(r.get("patient_id"));
            for (Map.Entry<String, JsonElement> e : details.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonObject()) {
                    JsonObject target = section(profile, e.getKey());
                    e.getValue().getAsJsonObject().entrySet().forEach(f -> target.add(f.getKey(), f.getValue()));
                }
            }
            JsonObject info = section(profile, "patient_info");
            if (r.has("proof_type_id")) {
                info.addProperty("proof_type_id", r.get("proof_type_id"));
            }
            if (info.has("name") && !s(info, "name").isEmpty()) {
                String[] name = s(info, "name").split("\\s+", 2);
                p.addProperty("first_name", name[0]);
                p.addProperty("last_name", name.length > 1 ? name[1] : "");
            }
            for (Upload u : r.files) {
                String url = keep(u);
                String n = u.name.toLowerCase(Locale.ROOT);
                JsonObject item = obj("id", newId(), "file_path", url, "image_size", String.valueOf(u.bytes.length));
                if (n.startsWith("profile")) {
                    p.addProperty("profile_image", url);
                } else if (n.startsWith("insurance")) {
                    listIn(section(profile, "primary_insurance"), "insurance_data").add(item);
                } else if (n.startsWith("secondary_insurance")) {
                    listIn(section(profile, "secondary_insurance"), "insurance_data").add(item);
                } else if (n.startsWith("referral")) {
                    listIn(section(profile, "referal_source"), "referral_data").add(item);
                } else {
                    JsonArray proofs = listIn(info, "proof_details");
                    removeFrom(proofs, "id", u.name);
                    proofs.add(item);
                    info.addProperty("pro_image_path", url);
                }
            }
            return done("Details saved successfully");
        });
        route("deleteImages", r -> {
            JsonObject profile = profile(r.get("patient_id"));
            for (String[] k : new String[][]{{"patient_info", "proof_details"}, {"primary_insurance", "insurance_data"},
                    {"secondary_insurance", "insurance_data"}, {"referal_source", "referral_data"}}) {
                if (removeFrom(listIn(section(profile, k[0]), k[1]), "id", r.get("upload_id"))) {
                    return done("File deleted");
                }
            }
            return refuse("File not found");
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Alerts, inbox, feedback, concerns, mobile number change

    private int unreadInbox(String accountId) {
        int n = 0;
        for (JsonObject m : inbox) {
            if (s(m, "to_user_id").equals(accountId) && s(m, "seen_status").equals("0") && !s(m, "_deleted_for").contains(accountId)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject inboxItem(String messageId) {
        for (JsonObject m : inbox) {
            if (s(m, "message_id").equals(messageId)) {
                return m;
            }
        }
        return null;
    }

    /** The user a request acts for: its user_id, else the owner of its session, else the last active user. */
    private String actingUser(Req r) {
        if (r.has("user_id")) {
            return r.get("user_id");
        }
        if (sessions.containsKey(r.get("session_id"))) {
            return sessions.get(r.get("session_id"));
        }
        return lastUserId;
    }

    private void messageRoutes() {
        route("fetchAlertMessage", r -> {
            String key = r.get("search_string").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : alerts) {
                if (s(a, "_user_id").equals(accountOf(r.get("user_id")) == null ? r.get("user_id") : accountOf(r.get("user_id")))
                        && (!r.get("type").equals("unread") || s(a, "seen_status").equals("0"))
                        && (s(a, "subject") + " " + s(a, "content")).toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(a);
                }
            }
            int start = parseInt(r.get("start"));
            int limit = r.has("limit") ? parseInt(r.get("limit")) : 10;
            JsonObject data = wrap("alert_messages", array(found.subList(Math.min(start, found.size()), Math.min(start + limit, found.size()))));
            data.addProperty("total_messages", String.valueOf(found.size()));
            return ok(data);
        });
        route("fetchAlertMessages", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : alerts) {
                if (s(a, "_user_id").equals(lastUserId)) {
                    list.add(clean(a));
                }
            }
            return ok(wrap("notifications", list));
        });
        route("deleteAlertMessage", r -> {
            boolean removed = alerts.removeIf(a -> s(a, "id").equals(r.get("message_id")));
            return removed ? envelope("200", "Alert deleted", wrap("alert_messages", new JsonArray())) : refuse("Alert not found");
        });
        route("markAllReadAlertMessages", r -> {
            String account = accountOf(r.get("user_id"));
            alerts.stream().filter(a -> s(a, "_user_id").equals(account)).forEach(a -> {
                a.addProperty("seen_status", "1");
                a.addProperty("seen_datetime", now());
            });
            return done("All alerts marked as read");
        });
        route("fetchInboxMessage", r -> {
            String user = r.has("receiver_id") ? r.get("receiver_id") : actingUser(r);
            boolean sent = r.get("inbox_type").equals("sent");
            String key = r.get("search_string").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : inbox) {
                boolean mine = sent ? s(m, "from_user_id").equals(user) : s(m, "to_user_id").equals(user);
                if (mine && s(m, "parent_id").isEmpty() && !s(m, "_deleted_for").contains(user)
                        && (s(m, "subject") + " " + s(m, "content") + " " + s(m, "sender_name")).toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(m);
                }
            }
            JsonArray rows = array(found);
            for (JsonElement row : rows) {
                // each row carries the thread's unread count for the list's seen icon
                String id = s(row.getAsJsonObject(), "message_id");
                long unread = inbox.stream().filter(m -> (s(m, "message_id").equals(id) || s(m, "parent_id").equals(id))
                        && s(m, "to_user_id").equals(user) && s(m, "seen_status").equals("0")).count();
                row.getAsJsonObject().addProperty("inbox_unread_count", String.valueOf(unread));
            }
            JsonObject data = wrap("inbox_messages", rows);
            data.addProperty("total_messages", String.valueOf(found.size()));
            data.addProperty("inbox_unread_count", String.valueOf(unreadInbox(user)));
            return ok(data);
        });
        route("fetchInboxMessagesDetails", r -> {
            JsonObject root = inboxItem(r.get("message_id"));
            if (root == null) {
                return refuse("Message not found");
            }
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject m : inbox) {
                if (s(m, "parent_id").equals(r.get("message_id")) && !s(m, "_deleted_for").contains(actingUser(r))) {
                    replies.add(m);
                }
            }
            JsonArray details = new JsonArray();
            details.add(clean(root));
            JsonObject data = wrap("message_details", details);
            details.addAll(array(replies));
            return ok(data);
        });
        route("markAsReadInboxMessages", r -> {
            List<String> ids = idList(r.get("message_id"));
            for (JsonObject m : inbox) {
                if (ids.contains(s(m, "message_id"))) {
                    m.addProperty("seen_status", "1");
                }
            }
            for (JsonObject a : alerts) {
                if (ids.contains(s(a, "id"))) {
                    a.addProperty("seen_status", "1");
                    a.addProperty("seen_datetime", now());
                }
            }
            return done("Marked as read");
        });
        route("deleteOrFavouriteInboxMessages", r -> {
            List<String> ids = idList(r.get("message_id"));
            if (ids.isEmpty()) {
                return refuse("Please choose a message");
            }
            for (String id : ids) {
                JsonObject m = inboxItem(id);
                if (m == null) {
                    return refuse("Message not found");
                }
                if (r.get("type").equals("favorite")) {
                    m.addProperty("favourite", r.has("is_favorite") ? (r.get("is_favorite").equals("true") ? "1" : "0")
                            : (s(m, "favourite").equals("1") ? "0" : "1"));
                } else {
                    m.addProperty("_deleted_for", s(m, "_deleted_for") + "," + r.get("user_id"));
                }
            }
            return done(r.get("type").equals("favorite") ? "Favourites updated" : "Messages deleted");
        });
        route("deleteInboxMessages", r -> deleteMessages(r, false));
        route("deleteMessageThread", r -> deleteMessages(r, true));
        route("saveInboxDetails", r -> {
            JsonObject root = inboxItem(r.get("message_id"));
            if (!r.has("content") && r.files.isEmpty()) {
                return refuse("Please enter a message");
            }
            String id = newId();
            // the app opens "attachments" itself (image viewer, PDF viewer), so it holds the file's URL
            String url = r.files.isEmpty() ? "" : keep(r.files.get(0));
            JsonObject reply = obj("message_id", id, "parent_id", root == null ? "" : s(root, "message_id"),
                    "from_user_id", r.get("from_user_id"), "to_user_id", r.get("to_user_id"),
                    "sender_name", displayName(r.get("from_user_id")), "receiver_name", displayName(r.get("to_user_id")),
                    "subject", root == null ? "" : "Re: " + s(root, "subject"), "content", r.get("content"),
                    "created_at", now(), "favourite", "0", "seen_status", "0", "is_from_doctor", "0",
                    "attachments", url, "filepath", url);
            inbox.add(reply);
            notifier.send(r.get("to_user_id"), "onInboxMessage", clean(reply).toString());
            JsonObject data = obj("message", "Reply sent");
            data.add("save_data", clean(reply));
            return envelope("200", "Reply sent", data);
        });
        route("fetchQuestions", r -> {
            JsonObject byType = seed.getAsJsonObject("feedback_questions");
            String type = byType.has(r.get("type")) ? r.get("type") : "normal";
            return ok(wrap("form_items", byType.getAsJsonArray(type).deepCopy()));
        });
        route("saveCallFeedback", r -> {
            int rating = parseInt(r.get("rating"));
            if (rating < 1 || rating > 5) {
                return refuse("Please select a rating");
            }
            coll("feedback", r.get("user_id")).add(obj("broadcast_id", r.get("broadcast_id"), "rating", r.get("rating"),
                    "description", r.get("description"), "call_duration", r.get("call_duration"), "saved_at", now()));
            return done("Thank you for your feedback");
        });
        route("fetchConcernTypes", r -> ok(seedArray("concern_types")));
        route("saveConcernTypes", r -> {
            if (!r.has("type")) {
                return refuse("Please Select a Type");
            }
            coll("concerns", r.get("user_id")).add(obj("type", r.get("type"), "description", r.get("description"), "saved_at", now()));
            return done("Your concern has been submitted");
        });
        route("changePatientMobileNumber", r -> {
            String mobile = r.get("mobile_number");
            if (!mobile.matches("\\d{6,15}")) {
                return refuse("Please enter a valid mobile number");
            }
            String user = actingUser(r);
            for (JsonObject p : people) {
                if (s(p, "mobile_number").equals(mobile) && !s(p, "user_id").equals(user)) {
                    coll("number_requests", user).add(obj("mobile_number", mobile, "country_code", r.get("country_code"), "requested_at", now()));
                    return envelope("301", "This number belongs to another account; your request has been submitted for review",
                            obj("user_id", user));
                }
            }
            String otp = String.format("%06d", random.nextInt(1_000_000));
            otps.put(mobile, obj("otp", otp, "c_code", r.get("country_code"), "issued", System.currentTimeMillis(), "user_id", user));
            log.accept("[sms] OTP for " + mobile + " is " + otp + " (" + r.get("country_code") + ")");
            return envelope("200", "An OTP has been sent to " + r.get("country_code") + " " + mobile, obj("user_id", user));
        });
        route("verifyPatientMobileNumber", r -> {
            JsonObject refusal = checkOtp(r.get("mobile_number"), r.get("otp_number"));
            if (refusal != null) {
                return refusal;
            }
            JsonObject p = person(s(otps.remove(r.get("mobile_number")), "user_id"));
            if (p == null) {
                return refuse("Unknown user");
            }
            p.addProperty("mobile_number", r.get("mobile_number"));
            p.addProperty("c_code", r.get("country_code"));
            return done("Your mobile number has been updated");
        });
    }

    private JsonObject deleteMessages(Req r, boolean thread) {
        List<String> ids = idList(r.get("message_id"));
        boolean forAll = r.get("type").equals("2");
        int n = 0;
        for (JsonObject m : new ArrayList<>(inbox)) {
            boolean hit = ids.contains(s(m, "message_id")) || thread && ids.contains(s(m, "parent_id"));
            if (!hit) {
                continue;
            }
            n++;
            if (forAll) {
                inbox.remove(m);
            } else {
                m.addProperty("_deleted_for", s(m, "_deleted_for") + "," + r.get("user_id"));
            }
        }
        return n == 0 ? refuse("Message not found") : done(thread ? "Conversation deleted" : "Message deleted");
    }

    // ---------------------------------------------------------------------------------------------
    // Waiting room (forms, ID proof, selfie, telling the doctor)

    private void waitingRoomRoutes() {
        route("fetchIntakeHeadDatas", r -> {
            JsonArray heads = new JsonArray();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("forms").entrySet()) {
                JsonObject f = e.getValue().getAsJsonObject();
                // a form of one organisation or one doctor (its organization_id, doctor_id) is an intake head there only
                if (f.has("intake") && f.get("intake").getAsBoolean()
                        && (s(f, "organization_id").isEmpty() || s(f, "organization_id").equals(r.get("organization_id")))
                        && (s(f, "doctor_id").isEmpty() || s(f, "doctor_id").equals(r.get("doctor_id")))) {
                    heads.add(obj("form_id", e.getKey(), "form_name", s(f, "form_name")));
                }
            }
            return ok(heads);
        });
        route("fetchFormDetails", r -> {
            JsonObject f = form(r.get("form_id"));
            if (f == null) {
                return refuse("Form not found");
            }
            JsonObject data = obj("id", r.get("form_id"), "question_head", s(f, "form_name"), "message", "");
            data.add("form_items", questions(f.get("form_items"), "form:" + r.get("form_id"), formPatient(r)));
            return ok(data);
        });
        route("saveFormDatas", r -> {
            JsonObject f = form(r.get("form_id"));
            if (f == null) {
                return refuse("Form not found");
            }
            JsonElement list = parse(r.get("data_list"));
            if (!list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                return refuse("Please enter the data");
            }
            return saveAnswers(f.get("form_items"), "form:" + r.get("form_id"), formPatient(r), r.get("data_list"), s(f, "form_name"));
        });
        route("fetchPatientIdProof", r -> ok(proof("id_proof", formPatient(r))));
        route("savePatientIdProof", r -> {
            if (!r.has("proof_type_id")) {
                return refuse("Please select the ID type");
            }
            return saveProof(r, "id_proof", "ID proof saved");
        });
        route("fetchPatientIdentity", r -> ok(proof("identity", formPatient(r))));
        route("savePatientIdentity", r -> saveProof(r, "identity", "Photo saved"));
        route("getAlertPatientInWaitingRoom", r -> {
            JsonObject d = doctorById(r.get("doctor_id"));
            if (d == null) {
                return refuse("Doctor not found");
            }
            notifier.send(s(d, "user_id"), "onPatientWaiting",
                    obj("patient_id", r.get("patient_id"), "patient_name", displayNameOfPatient(r.get("patient_id"))).toString());
            return done(s(d, "name") + " has been told that you are waiting");
        });
    }

    /** The patient of a form call: patient_id, else the patient of booking_id, else the last active user's. */
    private String formPatient(Req r) {
        if (r.has("patient_id")) {
            return r.get("patient_id");
        }
        JsonObject b = findBooking(r.get("booking_id"));
        if (b != null) {
            return s(b, "patient_id");
        }
        JsonObject p = person(lastUserId);
        return p == null ? "" : s(p, "patient_id");
    }

    private JsonObject proof(String kind, String patientId) {
        JsonArray list = coll(kind, patientId);
        JsonObject last = list.size() == 0 ? new JsonObject() : list.get(list.size() - 1).getAsJsonObject();
        return obj("upload_path", s(last, "upload_path"), "proof_type_id", s(last, "proof_type_id"));
    }

    private JsonObject saveProof(Req r, String kind, String what) {
        if (r.files.isEmpty()) {
            return refuse("Please upload the ID proof");
        }
        coll(kind, formPatient(r)).add(obj("upload_path", keep(r.files.get(0)), "proof_type_id", r.get("proof_type_id"), "saved_at", now()));
        return done(what);
    }

    // ---------------------------------------------------------------------------------------------
    // Patients registered at a cart (manual form, ID card, QR) and emergency patients

    private JsonObject registeredPatient(String byUser, Map<String, String> fields) {
        String idNo = fields.getOrDefault("identification_number", "");
        for (JsonObject p : people) {
            if (!idNo.isEmpty() && s(p, "identification_number").equals(idNo)) {
                return p;
            }
        }
        JsonObject p = newPerson("registered-by-" + byUser);
        fields.forEach((k, v) -> {
            if (!v.isEmpty()) {
                p.addProperty(k.equals("logitude") ? "longitude" : k, v);
            }
        });
        if (!s(p, "dob").isEmpty()) {
            p.addProperty("age", age(isoDate(s(p, "dob"))));
        }
        log.accept("[store] registered patient " + fullName(p) + " (" + s(p, "patient_id") + ")");
        return p;
    }

    private JsonObject appointmentOf(JsonObject p) {
        return obj("patient_id", s(p, "patient_id"), "patient_name", fullName(p), "uid", s(p, "identification_number"),
                "sex", s(p, "gender"), "dob", s(p, "dob"), "address", s(p, "address"), "contact", s(p, "phone_number"),
                "date", now(), "latitude", s(p, "latitude"), "longitude", s(p, "longitude"), "technician_status", "0");
    }

    private void registrationRoutes() {
        route("patientRegistrationForm", r -> ok(wrap("list", seedArray("registration_form"))));
        Route createBooking = r -> {
            Map<String, String> fields = new LinkedHashMap<>();
            JsonElement details = parse(r.get("patient_details"));
            if (details.isJsonArray()) {
                for (JsonElement e : details.getAsJsonArray()) {
                    fields.put(s(e.getAsJsonObject(), "name"), s(e.getAsJsonObject(), "value"));
                }
            } else if (details.isJsonObject()) {
                // the card and QR screens send one object of the card's fields
                for (String k : details.getAsJsonObject().keySet()) {
                    fields.put(k, s(details.getAsJsonObject(), k));
                }
            }
            for (String k : new String[]{"identification_number", "salutation", "first_name", "last_name", "dob", "gender",
                    "address", "latitude", "logitude", "longitude", "issue_date", "expiry_date"}) {
                if (r.has(k)) {
                    fields.put(k, r.get(k));
                }
            }
            for (JsonElement e : seedArray("registration_form")) {
                JsonObject f = e.getAsJsonObject();
                // the app's form widgets mark and check a mandatory field by is_mandatory "0"
                if (s(f, "is_mandatory").equals("0") && fields.getOrDefault(s(f, "field_name"), "").isEmpty()
                        && r.get("type").equals("manual")) {
                    return refuse("Please enter " + s(f, "field_label"));
                }
            }
            if (fields.getOrDefault("first_name", "").isEmpty()) {
                return refuse("Please enter the first name");
            }
            JsonObject p = registeredPatient(r.get("user_id"), fields);
            if (r.has("doctor_id") && doctorById(r.get("doctor_id")) != null) {
                p.addProperty("assigned_doctor_id", r.get("doctor_id"));
            }
            return envelope("200", "Patient registered", appointmentOf(p));
        };
        route("CreateBooking", createBooking);
        route("registerPatientWithForm", createBooking);
        route("patientRegistration", r -> {
            if (!r.has("identification_number")) {
                return refuse("Identification number missing");
            }
            boolean known = false;
            for (JsonObject p : people) {
                known |= s(p, "identification_number").equals(r.get("identification_number"));
            }
            Map<String, String> fields = new LinkedHashMap<>();
            r.p.forEach((k, v) -> {
                if (!k.equals("user_id") && !k.equals("session_id")) {
                    fields.put(k, v);
                }
            });
            JsonObject p = registeredPatient(r.get("user_id"), fields);
            return ok(obj("patient_id", s(p, "patient_id"), "already_registered", known ? "1" : "0"));
        });
        route("createPatientDetails", r -> {
            if (!r.has("patient_firstname")) {
                return refuse("Please enter the patient's name");
            }
            JsonObject p = r.has("patient_id") ? patient(r.get("patient_id")) : null;
            if (p == null) {
                p = newPerson("registered-by-" + r.get("user_id"));
            }
            p.addProperty("first_name", r.get("patient_firstname"));
            p.addProperty("last_name", r.get("patient_lastname"));
            for (String k : new String[]{"dob", "age", "dobmonth", "reason_visit", "nationality"}) {
                if (r.has(k)) {
                    p.addProperty(k, r.get(k));
                }
            }
            if (r.has("phone_number")) {
                p.addProperty("phone_number", r.get("phone_number"));
            }
            return envelope("200", "Patient saved", obj("patient_id", s(p, "patient_id")));
        });
        route("searchpatientlist", r -> {
            String key = (r.has("patient_name") ? r.get("patient_name") : r.get("mrn")).toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : people) {
                if (s(p, "registered").equals("true") && (fullName(p).replace(" ", "") + s(p, "mrn")).toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(p);
                }
            }
            int limit = r.has("limit") ? parseInt(r.get("limit")) : 10;
            int from = Math.min(parseInt(r.get("page_number")) * limit, found.size());
            JsonArray page = new JsonArray();
            for (JsonObject p : found.subList(from, Math.min(from + limit, found.size()))) {
                page.add(patientJson(p, found.size()));
            }
            return ok(wrap("patient_data", page));
        });
        route("finishPatientAssesment", r -> {
            JsonObject p = patient(r.get("patient_id"));
            if (p != null) {
                p.addProperty("assessment_finished_at", now());
            }
            return done("Assessment finished");
        });
        route("savePatientLocation", r -> {
            JsonObject p = r.has("patient_id") ? patient(r.get("patient_id")) : person(r.get("user_id"));
            if (p == null) {
                return refuse("Patient not found");
            }
            p.addProperty("latitude", r.get("latitude"));
            p.addProperty("longitude", r.has("longitude") ? r.get("longitude") : r.get("logitude"));
            return done("Location saved");
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Chats (used by SocketHub). A chat is asked for by the patient (requested -> open when a
    // doctor accepts) or by a doctor (doctor_request -> open when the patient accepts); messages
    // are kept as the ciphertext the app sent.

    private JsonObject chat(String broadcastId) {
        for (JsonObject c : chats) {
            if (s(c, "broadcast_id").equals(broadcastId)) {
                return c;
            }
        }
        return null;
    }

    synchronized String chatRefusal(String memberId) {
        for (JsonObject c : chats) {
            if (s(c, "member_id").equals(memberId) && (s(c, "_status").equals("requested") || s(c, "_status").equals("open"))) {
                return "You already have an open chat (" + s(c, "broadcast_id") + "). Please end it first.";
            }
        }
        return person(memberId) == null ? "Unknown family member" : null;
    }

    synchronized JsonObject openChat(String accountId, String memberId) {
        JsonObject c = obj("broadcast_id", "CH" + newId(), "user_id", accountId, "member_id", memberId,
                "member_name", displayName(memberId), "doctor_id", "", "doctor_name", "", "created_at", now(), "_status", "requested");
        chats.add(c);
        return c;
    }

    synchronized JsonObject acceptChat(String broadcastId, String doctorUserId) {
        JsonObject c = chat(broadcastId);
        if (c == null || !s(c, "_status").equals("requested") || !isDoctor(doctorUserId)) {
            return null;
        }
        c.addProperty("_status", "open");
        c.addProperty("doctor_id", doctorUserId);
        c.addProperty("doctor_name", displayName(doctorUserId));
        return clean(c);
    }

    synchronized JsonObject dropChat(String broadcastId) {
        JsonObject c = chat(broadcastId);
        if (c == null || !s(c, "_status").equals("requested")) {
            return null;
        }
        c.addProperty("_status", "rejected");
        return clean(c);
    }

    synchronized JsonObject endChat(String broadcastId) {
        JsonObject c = chat(broadcastId);
        if (c == null || !(s(c, "_status").equals("open") || s(c, "_status").equals("requested"))) {
            return null;
        }
        c.addProperty("_status", "closed");
        return clean(c);
    }

    /** Stores a message of an open chat; null when the chat is not open. */
    synchronized JsonObject addMessage(String broadcastId, String sender, String text, String type) {
        JsonObject c = chat(broadcastId);
        if (c == null || !s(c, "_status").equals("open") || text.isEmpty()) {
            return null;
        }
        String receiver = sender.equals(s(c, "doctor_id")) ? s(c, "member_id") : s(c, "doctor_id");
        JsonObject m = obj("sender", sender, "sender_name", displayName(sender), "receiver_user_id", receiver,
                "broadcast_id", broadcastId, "message", text, "timestamp", String.valueOf(System.currentTimeMillis()),
                "_type", type, "_created_at", now());
        messages.add(m);
        return m;
    }

    /** {"chat_data": [ChatMessage], "total_count": "N"}: newest page first, each page oldest to newest. */
    private static JsonObject page(List<JsonObject> all, String offset) {
        int total = all.size();
        int end = Math.max(0, total - parseInt(offset));
        JsonObject r = wrap("chat_data", array(all.subList(Math.max(0, end - 10), end)));
        r.addProperty("total_count", String.valueOf(total));
        return r;
    }

    synchronized JsonObject chatPage(String broadcastId, String offset) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages) {
            if (s(m, "broadcast_id").equals(broadcastId)) {
                list.add(m);
            }
        }
        return page(list, offset);
    }

    private boolean belongsTo(JsonObject c, Set<String> userIds) {
        return userIds.contains(s(c, "member_id")) || userIds.contains(s(c, "user_id"));
    }

    synchronized JsonObject recentChats(Set<String> userIds) {
        JsonArray list = new JsonArray();
        for (int i = chats.size() - 1; i >= 0; i--) {
            JsonObject c = chats.get(i);
            if (!belongsTo(c, userIds) || !(s(c, "_status").equals("open") || s(c, "_status").equals("closed"))) {
                continue;
            }
            JsonObject last = null;
            for (JsonObject m : messages) {
                if (s(m, "broadcast_id").equals(s(c, "broadcast_id"))) {
                    last = m;
                }
            }
            JsonObject d = doctorById(s(c, "doctor_id"));
            list.add(obj("broadcast_id", s(c, "broadcast_id"), "doctor_id", s(c, "doctor_id"), "doctor_name", s(c, "doctor_name"),
                    "member_id", s(c, "member_id"), "member_name", s(c, "member_name"),
                    "message", last == null ? "" : s(last, "message"), "type", "text", "file_name", "",
                    "created_at", last == null ? s(c, "created_at") : s(last, "_created_at"),
                    "profile_image", d == null ? "" : s(d, "profile_img")));
        }
        return wrap("chat_recent", list);
    }

    private static JsonObject chatRequestJson(JsonObject c) {
        return obj("broadcast_id", s(c, "broadcast_id"), "user_id", s(c, "doctor_id"), "user_name", s(c, "doctor_name"),
                "member_id", s(c, "member_id"), "member_name", s(c, "member_name"), "created_at", s(c, "created_at"));
    }

    synchronized JsonObject chatRequests(Set<String> userIds) {
        JsonArray list = new JsonArray();
        for (JsonObject c : chats) {
            if (s(c, "_status").equals("doctor_request") && belongsTo(c, userIds)) {
                list.add(chatRequestJson(c));
            }
        }
        return wrap("chat_requests", list);
    }

    synchronized JsonObject answerDoctorRequest(String broadcastId, boolean accept) {
        JsonObject c = chat(broadcastId);
        if (c == null || !s(c, "_status").equals("doctor_request")) {
            return null;
        }
        c.addProperty("_status", accept ? "open" : "rejected");
        return clean(c);
    }

    synchronized JsonObject doctorChatRequest(String doctorUserId, String memberId) {
        if (!isDoctor(doctorUserId) || person(memberId) == null) {
            return null;
        }
        JsonObject c = obj("broadcast_id", "CH" + newId(), "user_id", accountOf(memberId), "member_id", memberId,
                "member_name", displayName(memberId), "doctor_id", doctorUserId, "doctor_name", displayName(doctorUserId),
                "created_at", now(), "_status", "doctor_request");
        chats.add(c);
        return chatRequestJson(c);
    }
}
