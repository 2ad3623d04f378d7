/*
 * All data lives in memory and is rebuilt from the JSON files each time a store is constructed, so
 * any change a route makes is lost when the process stops, unlike the real backend, which keeps
 * its data.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's data, held in memory: users and their sessions, master data, the field
 * catalogue of each module's form, the stored records (leads, contacts, accounts,
 * opportunities), activities, notifications, campaigns, products, orders, competitors, documents,
 * pending free-trial sign-ups and the outbox. Seeded from users.json, master.json, forms.json and
 * seed.json in the folder named by the system property stub.server.data when it is set, else under
 * the class-path folder /server/ (stubs/server/data), else from stubs/server/data under the
 * working directory.
 */
public final class Store {

    static final String DATE = "dd/MM/yyyy";
    static final String DATE_TIME = "dd-MM-yyyy HH:mm:ss Z";
    static final long DAY = 24L * 3600 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    //========================
    // Types
    //========================

    /** A user who may sign in (users.json) or one created by an activated free trial. */
    public static final class User {
        public final int id;
        public final JsonObject json;

        User(JsonObject json) {
            this.json = json;
            this.id = json.get("userID").getAsInt();
        }

        public String email() {
            return str(json, "emailId");
        }

        public String fullName() {
            return (str(json, "firstName") + " " + str(json, "lastName")).trim();
        }

        public String initials() {
            String f = str(json, "firstName"), l = str(json, "lastName");
            return ((f.isEmpty() ? "" : f.substring(0, 1)) + (l.isEmpty() ? "" : l.substring(0, 1))).toUpperCase(Locale.ROOT);
        }

        int teamId() {
            return json.has("teamId") ? json.get("teamId").getAsInt() : 0;
        }

        boolean admin() {
            return "Administrator".equals(str(json, "accessProfile"));
        }
    }

    /** A signed-in device: one login, refreshed in place. */
    public static final class Session {
        public final int userId;
        public final String dsmId;
        public String accessToken;
        public String refreshToken;
        public long expiresAt;
        /** The refresh token this one replaced, still honoured for a minute (parallel refreshes). */
        String previousRefreshToken;
        long refreshedAt;

        Session(int userId, String dsmId) {
            this.userId = userId;
            this.dsmId = dsmId;
        }

        boolean expired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }

    /** A mail the stand-in "sent"; {@code link} is what the user follows, {@code action} its key. */
    public static final class Mail {
        public final String to, subject, body, link, action;
        public final long sentAt = System.currentTimeMillis();

        Mail(String to, String subject, String body, String link, String action) {
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.link = link;
            this.action = action;
        }

        @Override
        public String toString() {
            return "To: " + to + "\nSubject: " + subject + "\n\n" + body;
        }
    }

    /** One field of a module's form (forms.json). */
    static final class Field {
        int id, length, sortOrder;
        String label, name, type, mandatory, listKey, section;
        Module module;

        boolean pick() {
            return "PickList".equals(type);
        }

        boolean multi() {
            return "Multi-Picker".equals(type);
        }

        boolean required() {
            return "Y".equals(mandatory);
        }
    }

    /** A CRM module: its wire names and form catalogue. */
    static final class Module {
        String name, title, idKey, param, paramId, ownerKey, listKey, countKey, sortKey;
        final Map<String, String> counts = new LinkedHashMap<>();
        final List<String> search = new ArrayList<>();
        final List<String[]> sort = new ArrayList<>();
        final List<Integer> filter = new ArrayList<>();
        final Map<String, List<Field>> sections = new LinkedHashMap<>();
        final List<Field> fields = new ArrayList<>();
        final Map<Long, Rec> records = new LinkedHashMap<>();

        /** The field of that formFieldName, else the one carried under that list key (the contact's accountId as accountName). */
        Field byName(String formFieldName) {
            for (Field f : fields) if (f.name.equalsIgnoreCase(formFieldName)) return f;
            for (Field f : fields) if (f.listKey.equalsIgnoreCase(formFieldName)) return f;
            return null;
        }

        Field byListKey(String key) {
            for (Field f : fields) if (f.listKey.equalsIgnoreCase(key)) return f;
            return byName(key);
        }
    }

    /** A stored record of a module. Values are keyed by crmFieldID: String, Long (pick) or List of Long. */
    static final class Rec {
        final long id;
        final Module module;
        int owner, createdBy;
        long created, updated;
        final Map<Integer, Object> values = new LinkedHashMap<>();
        String imageUrl = "";
        long convertedTo;

        Rec(long id, Module module) {
            this.id = id;
            this.module = module;
        }

        Object get(String formFieldName) {
            Field f = module.byName(formFieldName);
            return f == null ? null : values.get(f.id);
        }

        String text(String formFieldName) {
            Object v = get(formFieldName);
            return v == null ? "" : String.valueOf(v);
        }

        long pickId(String formFieldName) {
            Object v = get(formFieldName);
            return v instanceof Long ? (Long) v : 0L;
        }

        @SuppressWarnings("unchecked")
        List<Long> ids(String formFieldName) {
            Object v = get(formFieldName);
            return v instanceof List ? (List<Long>) v : Collections.<Long>emptyList();
        }

        double number(String formFieldName) {
            try {
                return Double.parseDouble(text(formFieldName));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A pick-list option: master data, a country or state, a record or a user. */
    static final class Opt {
        final long id, parent;
        final String label;
        final int probability;

        Opt(long id, String label, long parent, int probability) {
            this.id = id;
            this.label = label;
            this.parent = parent;
            this.probability = probability;
        }
    }

    //========================
    // State
    //========================

    final JsonObject forms;
    final JsonObject usersFile;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, List<Opt>> master = new LinkedHashMap<>();
    final List<Opt> countries = new ArrayList<>();
    final List<Opt> states = new ArrayList<>();
    final String currencySymbol;
    final Map<String, Module> modules = new LinkedHashMap<>();
    final List<Session> sessions = new ArrayList<>();
    final List<JsonObject> activities = new ArrayList<>();
    final List<JsonObject> notifications = new ArrayList<>();
    final List<JsonObject> campaigns = new ArrayList<>();
    final List<JsonObject> products = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> competitors = new ArrayList<>();
    final List<JsonObject> documents = new ArrayList<>();
    final List<JsonObject> trials = new ArrayList<>();
    final Map<Integer, Float> ratings = new HashMap<>();
    final Map<Integer, String> devices = new HashMap<>();
    final Map<String, String> uploads = new HashMap<>();
    private final List<Mail> outbox = new ArrayList<>();
    String minAppVersion;
    long tokenLifetimeMs = 3600_000L;
    String baseUrl = "";
    private long nextId = 10000;

    Store() {
        usersFile = load("users.json");
        JsonObject masterFile = load("master.json");
        forms = load("forms.json");
        for (JsonElement u : usersFile.getAsJsonArray("users")) {
            User user = new User(u.getAsJsonObject());
            users.put(user.id, user);
        }
        for (Map.Entry<String, JsonElement> e : masterFile.getAsJsonObject("master").entrySet()) {
            List<Opt> list = new ArrayList<>();
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                JsonArray a = item.getAsJsonArray();
                list.add(new Opt(a.get(0).getAsLong(), a.get(1).getAsString(),
                        a.size() > 2 ? a.get(2).getAsLong() : 0, a.size() > 3 ? a.get(3).getAsInt() : 0));
            }
            master.put(e.getKey(), list);
        }
        for (JsonElement c : masterFile.getAsJsonArray("countries")) {
            JsonArray a = c.getAsJsonArray();
            countries.add(new Opt(a.get(0).getAsLong(), a.get(1).getAsString(), 0, 0));
        }
        for (JsonElement s : masterFile.getAsJsonArray("states")) {
            JsonArray a = s.getAsJsonArray();
            states.add(new Opt(a.get(0).getAsLong(), a.get(2).getAsString(), a.get(1).getAsLong(), 0));
        }
        currencySymbol = str(masterFile, "currencySymbol");
        for (Map.Entry<String, JsonElement> e : forms.getAsJsonObject("modules").entrySet()) {
            modules.put(e.getKey(), module(e.getKey(), e.getValue().getAsJsonObject()));
        }
        Seed.load(this, load("seed.json"));
    }

    /** Raw JSON of the country and state tables, for the master routes. */
    JsonObject masterFile() {
        return load("master.json");
    }

    private static Module module(String name, JsonObject j) {
        Module m = new Module();
        m.name = name;
        m.title = str(j, "title");
        m.idKey = str(j, "idKey");
        m.param = str(j, "param");
        m.paramId = str(j, "paramId");
        m.ownerKey = str(j, "ownerKey");
        m.listKey = str(j, "listKey");
        m.countKey = str(j, "countKey");
        m.sortKey = str(j, "sortKey");
        for (Map.Entry<String, JsonElement> c : j.getAsJsonObject("counts").entrySet()) m.counts.put(c.getKey(), c.getValue().getAsString());
        for (JsonElement s : j.getAsJsonArray("search")) m.search.add(s.getAsString());
        for (JsonElement s : j.getAsJsonArray("sort")) {
            JsonArray a = s.getAsJsonArray();
            m.sort.add(new String[]{a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsString()});
        }
        for (JsonElement f : j.getAsJsonArray("filter")) m.filter.add(f.getAsInt());
        int order = 0;
        for (Map.Entry<String, JsonElement> s : j.getAsJsonObject("sections").entrySet()) {
            List<Field> list = new ArrayList<>();
            for (JsonElement fe : s.getValue().getAsJsonArray()) {
                Field f = field(fe.getAsJsonArray());
                f.section = s.getKey();
                f.module = m;
                f.sortOrder = ++order;
                list.add(f);
                m.fields.add(f);
            }
            m.sections.put(s.getKey(), list);
        }
        return m;
    }

    static Field field(JsonArray a) {
        Field f = new Field();
        f.id = a.get(0).getAsInt();
        f.label = a.get(1).getAsString();
        f.name = a.get(2).getAsString();
        f.type = a.get(3).getAsString();
        f.mandatory = a.get(4).getAsString();
        f.length = a.get(5).getAsInt();
        f.listKey = a.size() > 6 ? a.get(6).getAsString() : f.name;
        return f;
    }

    private static JsonObject load(String name) {
        String named = System.getProperty("stub.server.data");
        InputStream in = named == null ? Store.class.getResourceAsStream("/server/" + name) : null;
        try {
            if (in == null) {
                File dir = new File(named != null ? named : "stubs/server/data");
                in = new FileInputStream(new File(dir, name));
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot read data file " + name, e);
        }
    }

    //========================
    // Users and sessions
    //========================

    User user(int id) {
        return users.get(id);
    }

    User userByEmail(String email) {
        for (User u : users.values()) if (u.email().equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    Session login(User user) {
        Session s = new Session(user.id, token(16));
        issue(s);
        sessions.add(s);
        return s;
    }

    void issue(Session s) {
        s.previousRefreshToken = s.refreshToken;
        s.refreshedAt = System.currentTimeMillis();
        s.accessToken = token(24);
        s.refreshToken = token(24);
        s.expiresAt = System.currentTimeMillis() + tokenLifetimeMs;
    }

    Session sessionByToken(String token) {
        if (token == null) return null;
        for (Session s : sessions) if (token.equals(s.accessToken)) return s;
        return null;
    }

    Session sessionByDsmId(String dsmId) {
        if (dsmId == null) return null;
        for (Session s : sessions) if (dsmId.equals(s.dsmId)) return s;
        return null;
    }

    Session sessionByRefresh(String refreshToken) {
        if (refreshToken == null) return null;
        for (Session s : sessions) if (refreshToken.equals(s.refreshToken)) return s;
        return null;
    }

    /**
     * The session whose refresh token was just replaced by a refresh less than a minute ago: the
     * app sends several calls at once, and each one that met a 401 refreshes with the same token.
     */
    Session sessionByPreviousRefresh(String refreshToken) {
        if (refreshToken == null) return null;
        for (Session s : sessions) {
            if (refreshToken.equals(s.previousRefreshToken) && System.currentTimeMillis() - s.refreshedAt < 60_000L) return s;
        }
        return null;
    }

    void expireTokens() {
        synchronized (this) {
            for (Session s : sessions) s.expiresAt = 0;
        }
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The app's UserModel of a user. */
    JsonObject userModel(User u) {
        JsonObject j = new JsonObject();
        if (u == null) return j;
        j.addProperty("userID", u.id);
        j.addProperty("userFullName", u.fullName());
        for (String k : new String[]{"firstName", "lastName", "mobile", "phoneNumber", "fax", "designation", "accessProfile", "street", "city", "zipCode"}) {
            j.addProperty(k, str(u.json, k));
        }
        if (!str(u.json, "pictureUrl").isEmpty()) j.addProperty("pictureUrl", str(u.json, "pictureUrl"));
        j.addProperty("email", u.email());
        j.addProperty("organizationId", String.valueOf(u.json.get("organizationId")));
        j.addProperty("organizationName", organizationName(u));
        j.addProperty("teamName", teamName(u.teamId()));
        int reportTo = u.json.has("reportTo") ? u.json.get("reportTo").getAsInt() : 0;
        j.addProperty("reportTo", reportTo);
        j.addProperty("reportToID", String.valueOf(reportTo));
        j.addProperty("reportToName", users.containsKey(reportTo) ? users.get(reportTo).fullName() : "");
        long state = u.json.has("state") ? u.json.get("state").getAsLong() : 0;
        long country = u.json.has("country") ? u.json.get("country").getAsLong() : 0;
        j.addProperty("state", String.valueOf(state));
        j.addProperty("stateName", label(states, state));
        j.addProperty("country", String.valueOf(country));
        j.addProperty("countryName", label(countries, country));
        j.addProperty("checked", false);
        return j;
    }

    String organizationName(User u) {
        for (JsonElement o : usersFile.getAsJsonArray("organizations")) {
            if (o.getAsJsonObject().get("organizationId").getAsInt() == u.json.get("organizationId").getAsInt()) {
                return str(o.getAsJsonObject(), "organizationName");
            }
        }
        return str(u.json, "organizationName");
    }

    String teamName(int teamId) {
        for (JsonElement t : usersFile.getAsJsonArray("teams")) {
            if (t.getAsJsonObject().get("teamId").getAsInt() == teamId) return str(t.getAsJsonObject(), "teamName");
        }
        return "";
    }

    /** Users of the same organization as u. */
    List<User> colleagues(User u) {
        List<User> list = new ArrayList<>();
        for (User x : users.values()) {
            if (u == null || x.json.get("organizationId").getAsInt() == u.json.get("organizationId").getAsInt()) list.add(x);
        }
        return list;
    }

    //========================
    // Master data and options
    //========================

    static String label(List<Opt> opts, long id) {
        for (Opt o : opts) if (o.id == id) return o.label;
        return "";
    }

    static Opt find(List<Opt> opts, long id) {
        for (Opt o : opts) if (o.id == id) return o;
        return null;
    }

    Opt findByLabel(List<Opt> opts, String label) {
        for (Opt o : opts) if (o.label.equalsIgnoreCase(label)) return o;
        return null;
    }

    List<Opt> masterList(String type) {
        List<Opt> l = master.get(type);
        return l == null ? Collections.<Opt>emptyList() : l;
    }

    /** The options of a pick-list field, by its formFieldName. */
    List<Opt> options(String formFieldName) {
        String n = formFieldName == null ? "" : formFieldName;
        switch (n) {
            case "countryId": case "mailingCountry": case "billingCountry": case "shippingCountry":
                return countries;
            case "state": case "mailingState": case "billingState": case "shippingState":
                return states;
            case "accountName": case "accountId":
                return recordOptions(modules.get("account"));
            case "associatedContact":
                return recordOptions(modules.get("contact"));
            case "productInterest": {
                List<Opt> list = new ArrayList<>();
                for (JsonObject p : products) list.add(new Opt(p.get("productId").getAsLong(), str(p, "productName"), 0, 0));
                return list;
            }
            case "opportunityOwner": case "leadOwner": case "contactOwner": case "accountOwner": case "owner": {
                List<Opt> list = new ArrayList<>();
                for (User u : users.values()) list.add(new Opt(u.id, u.fullName(), 0, 0));
                return list;
            }
            case "contactSource":
                return masterList("leadSource");
            case "contactTitle":
                return masterList("leadTitle");
            default:
                return masterList(n);
        }
    }

    /** Whether the user's organization owns the record (each organization sees only its own data). */
    boolean visible(Rec r, User u) {
        return r != null && sameOrg(r.owner, u);
    }

    boolean sameOrg(int userId, User u) {
        User owner = users.get(userId);
        return u == null || (owner != null && owner.json.get("organizationId").getAsInt() == u.json.get("organizationId").getAsInt());
    }

    /** Pick-list options limited to what the user's organization may see. */
    List<Opt> options(String formFieldName, User u) {
        List<Opt> list = new ArrayList<>();
        for (Opt o : options(formFieldName)) {
            Rec r = o.id > 10000 ? rec(o.id) : null;
            boolean person = users.containsKey((int) o.id) && (formFieldName.endsWith("Owner") || formFieldName.equals("owner"));
            if (r != null ? visible(r, u) : !person || sameOrg((int) o.id, u)) list.add(o);
        }
        return list;
    }

    List<Opt> recordOptions(Module m) {
        List<Opt> list = new ArrayList<>();
        for (Rec r : m.records.values()) list.add(new Opt(r.id, name(r), 0, 0));
        return list;
    }

    /** The display name of a record. */
    String name(Rec r) {
        if (r == null) return "";
        switch (r.module.name) {
            case "account":
                return r.text("accountName");
            case "opportunity":
                return r.text("opportunityName");
            default:
                return (r.text("firstName") + " " + r.text("lastName")).trim();
        }
    }

    //========================
    // Records
    //========================

    long nextId() {
        return ++nextId;
    }

    Module module(String name) {
        if (name == null) return null;
        String n = name.trim().toLowerCase(Locale.ROOT);
        if (n.endsWith("s")) n = n.substring(0, n.length() - 1);
        if (n.equals("potential")) n = "opportunity";
        return modules.get(n);
    }

    Rec rec(long id) {
        for (Module m : modules.values()) {
            Rec r = m.records.get(id);
            if (r != null) return r;
        }
        return null;
    }

    Rec newRec(Module m, int owner, long created) {
        Rec r = new Rec(nextId(), m);
        r.owner = owner;
        r.createdBy = owner;
        r.created = created;
        r.updated = created;
        m.records.put(r.id, r);
        return r;
    }

    //========================
    // Outbox
    //========================

    /** The push registration token a user's device sent last (null = none). */
    public synchronized String device(int userId) {
        return devices.get(userId);
    }

    public synchronized List<Mail> outbox() {
        return new ArrayList<>(outbox);
    }

    public synchronized Mail lastMailTo(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) if (outbox.get(i).to.equalsIgnoreCase(to)) return outbox.get(i);
        return null;
    }

    /**
     * Mail here only goes into the in-memory outbox for tests to read, and nothing is delivered;
     * the real backend mails the trial-activation and password-reset messages to the user.
     */
    void send(Mail mail) {
        outbox.add(mail);
    }

    //========================
    // JSON and date helpers
    //========================

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? (long) Double.parseDouble(o.get(key).getAsString()) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonPrimitive p(String s) {
        return new JsonPrimitive(s == null ? "" : s);
    }

    static String fmt(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
    }

    /** Parses a date in any of the app's formats; -1 if it is none of them. */
    static long parse(String text) {
        if (text == null || text.trim().isEmpty()) return -1;
        for (String pattern : new String[]{DATE_TIME, "dd-MM-yyyy HH:mm:ss", DATE, "dd-MM-yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
            f.setLenient(false);
            try {
                return f.parse(text.trim()).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return -1;
    }

    static long startOfDay(long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
