package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.Server.Auth;
import stub.server.Server.Reply;
import stub.server.Server.Req;
import stub.server.Store.Field;
import stub.server.Store.Mail;
import stub.server.Store.Opt;
import stub.server.Store.Rec;
import stub.server.Store.Session;
import stub.server.Store.User;

import static stub.server.Server.failure;
import static stub.server.Server.ok;
import static stub.server.Store.num;
import static stub.server.Store.obj;
import static stub.server.Store.str;

/**
 * Sign-in and account routes: version check, login, token refresh, logout, the free trial
 * (sign-up form, create, activation mail, resend, activate), forgotten password, e-mail check,
 * the web-to-lead call, master data, users, device ids, app rating and notifications.
 */
final class AuthRoutes {

    static final long TRIAL_DAYS = 14;

    private final Store s;

    private AuthRoutes(Store s) {
        this.s = s;
    }

    static void register(Server server, Store s) {
        AuthRoutes a = new AuthRoutes(s);
        server.route("checkApplicationVersion", Auth.NONE, a::version);
        server.route("authenticateUser", Auth.NONE, a::login);
        server.route("refreshToken", Auth.NONE, a::refresh);
        server.route("logout", Auth.NONE, a::logout);
        server.route("prepCreateFreeTrial", Auth.NONE, a::trialForm);
        server.route("createFreeTrial", Auth.NONE, a::createTrial);
        server.route("activateTrialAccount", Auth.NONE, a::activate);
        server.route("activate", Auth.NONE, a::activate);
        server.route("resendMailForTrialAccount", Auth.NONE, a::resend);
        server.route("outbox", Auth.NONE, a::mailbox);
        server.route("forgetPassword", Auth.NONE, a::forgotPassword);
        server.route("verifyEmailIdForSubscriber", Auth.NONE, a::verifyEmail);
        server.route("webToLead", Auth.NONE, a::webToLead);
        server.route("getMasterData", Auth.BEARER, a::masterData);
        server.route("getAllCountries", Auth.BEARER, a::countries);
        server.route("getAllStates", Auth.BEARER, a::states);
        server.route("getUserDetails", Auth.BEARER, a::userDetails);
        server.route("getAllUsers", Auth.BEARER, a::allUsers);
        server.route("saveUpdateDevice", Auth.BEARER, a::saveDevice);
        server.route("getUserRating", Auth.BEARER, a::rating);
        server.route("addUserRating", Auth.BEARER, a::addRating);
        server.route("getNotificationList", Auth.BEARER, a::notifications);
        server.route("updateNotification", Auth.BEARER, a::readNotification);
    }

    //========================
    // Version and session
    //========================

    /** forceUpdate when the app's version is below the minimum set on the server. */
    private Reply version(Req r) {
        String v = str(r.body, "versionNumber");
        JsonObject data = new JsonObject();
        boolean force = s.minAppVersion != null && compareVersions(v, s.minAppVersion) < 0;
        data.addProperty("forceUpdate", force);
        data.addProperty("minimumVersion", s.minAppVersion == null ? "" : s.minAppVersion);
        return ok(data, force ? "A newer version of the app is required" : "The app is up to date");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private Reply login(Req r) {
        String email = str(r.body, "emailId").trim();
        User u = s.userByEmail(email);
        if (u == null) {
            return failure(pendingTrial(email) != null ? "Please activate your account from the link we mailed to " + email
                    : "No account is registered with " + email, 404);
        }
        if (!str(u.json, "password").equals(str(r.body, "password"))) return failure("The password is incorrect", 401);
        long trialEnds = num(u.json, "trialEndsAt");
        if (trialEnds > 0 && System.currentTimeMillis() > trialEnds) return failure("Your free trial has ended", 402);
        Session session = s.login(u);
        JsonObject access = new JsonObject();
        access.addProperty("accessToken", session.accessToken);
        access.addProperty("tokenType", "bearer");
        access.addProperty("expiresIn", String.valueOf(s.tokenLifetimeMs / 1000));
        access.addProperty("refreshToken", session.refreshToken);
        access.addProperty("userId", u.id);
        access.addProperty("fullName", u.fullName());
        access.addProperty("emailId", u.email());
        access.addProperty("organization", s.organizationName(u));
        access.addProperty("organizationId", u.json.get("organizationId").getAsInt());
        access.addProperty("avatar", str(u.json, "pictureUrl"));
        access.addProperty("dsmId", session.dsmId);
        JsonObject data = new JsonObject();
        data.addProperty("dsmId", session.dsmId);
        data.addProperty("refreshToken", session.refreshToken);
        data.add("appModuleMap", permissions(u));
        data.add("serviceAccessParameter", access);
        return ok(data, "Signed in successfully");
    }

    /** ModulePermissionModel: {module: {hasAccess, subModules: {name: {hasAccess}}}}. */
    private JsonObject permissions(User u) {
        JsonObject catalogue = s.usersFile.getAsJsonObject("subModules");
        JsonObject granted = obj(u.json, "permissions");
        JsonObject map = new JsonObject();
        for (Map.Entry<String, JsonElement> module : catalogue.entrySet()) {
            JsonElement g = granted.get(module.getKey());
            JsonObject subs = new JsonObject();
            for (JsonElement name : module.getValue().getAsJsonArray()) {
                boolean has = g != null && (g.isJsonPrimitive() ? "all".equals(g.getAsString()) : g.getAsJsonArray().contains(name));
                JsonObject sub = new JsonObject();
                sub.addProperty("hasAccess", has);
                subs.add(name.getAsString(), sub);
            }
            JsonObject m = new JsonObject();
            m.addProperty("hasAccess", g != null);
            m.add("subModules", subs);
            map.add(module.getKey(), m);
        }
        return map;
    }

    private Reply refresh(Req r) {
        Session session = s.sessionByRefresh(str(r.body, "refreshToken"));
        boolean repeated = session == null && (session = s.sessionByPreviousRefresh(str(r.body, "refreshToken"))) != null;
        if (session == null || session.userId != (int) num(r.body, "userId")) {
            return failure("The session has ended. Please sign in again.", 401);
        }
        if (!repeated) s.issue(session);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", session.accessToken);
        data.addProperty("expiresIn", String.valueOf(s.tokenLifetimeMs / 1000));
        data.addProperty("refreshToken", session.refreshToken);
        data.addProperty("tokenType", "bearer");
        return ok(data, "Token refreshed");
    }

    /** Ends the session named by the refresh token (or by the bearer token sent). */
    private Reply logout(Req r) {
        Session session = s.sessionByRefresh(str(r.body, "refreshToken"));
        String auth = r.headers.get("authorization");
        if (session == null && auth != null && auth.length() > 7) session = s.sessionByToken(auth.substring(7).trim());
        if (session == null) return failure("No active session", 401);
        s.sessions.remove(session);
        return ok(null, "Signed out successfully");
    }

    //========================
    // Free trial
    //========================

    private List<Field> trialFields() {
        List<Field> list = new ArrayList<>();
        int order = 0;
        for (JsonElement e : s.forms.getAsJsonObject("trial").getAsJsonArray("fields")) {
            Field f = Store.field(e.getAsJsonArray());
            f.sortOrder = ++order;
            list.add(f);
        }
        return list;
    }

    private Reply trialForm(Req r) {
        Forms forms = new Forms(s);
        JsonArray list = new JsonArray();
        for (Field f : trialFields()) list.add(forms.formValue(f, null, null));
        JsonObject data = new JsonObject();
        data.add("formFields", list);
        return ok(data);
    }

    private JsonObject pendingTrial(String email) {
        for (JsonObject t : s.trials) if (str(t, "email").equalsIgnoreCase(email.trim())) return t;
        return null;
    }

    private Reply createTrial(Req r) {
        List<Field> fields = trialFields();
        JsonObject values = obj(r.body, "values");
        Map<Integer, Object> out = new java.util.LinkedHashMap<>();
        JsonArray errors = new Forms(s).check(fields, values, true, out);
        String email = "";
        for (Field f : fields) {
            Object v = out.get(f.id);
            if (f.name.equals("email") && v != null) {
                email = String.valueOf(v);
                if (s.userByEmail(email) != null) errors.add(Modules.error(f.id, "An account already exists for this email", f.sortOrder));
            }
            if (f.name.equals("password") && v != null && String.valueOf(v).length() < 6) {
                errors.add(Modules.error(f.id, "The password needs at least 6 characters", f.sortOrder));
            }
        }
        if (errors.size() > 0) {
            JsonObject data = new JsonObject();
            data.add("error", errors);
            return failure("Please correct the highlighted fields", 400, data);
        }
        JsonObject trial = pendingTrial(email);
        if (trial == null) {
            trial = new JsonObject();
            trial.addProperty("action", Store.token(16));
            s.trials.add(trial);
        }
        for (Field f : fields) trial.addProperty(f.name, out.get(f.id) == null ? "" : String.valueOf(out.get(f.id)));
        trial.addProperty("created", System.currentTimeMillis());
        sendActivation(trial);
        JsonObject data = new JsonObject();
        data.addProperty("id", str(trial, "action"));
        return ok(data, "We have sent an activation link to " + email);
    }

    private void sendActivation(JsonObject trial) {
        String link = "https://app.crm-service.example/activate?action=" + str(trial, "action");
        s.send(new Mail(str(trial, "email"), "Activate your SalezShark trial",
                "Hello " + str(trial, "name") + ",\n\nThank you for signing up for a " + TRIAL_DAYS
                        + "-day free trial for " + str(trial, "company") + ".\nOpen this link on your phone to activate your account:\n"
                        + link + "\n", link, str(trial, "action")));
    }

    private Reply resend(Req r) {
        String email = str(r.body, "emailId");
        JsonObject trial = pendingTrial(email);
        if (trial == null) {
            return failure(s.userByEmail(email) != null ? "This account is already active. Please sign in."
                    : "No sign-up is waiting for activation for " + email, 404);
        }
        sendActivation(trial);
        return ok(null, "We have sent the activation link again to " + email);
    }

    /** Activates the trial named by the link's action key: the sign-up becomes a user and its organization. */
    private Reply activate(Req r) {
        String action = str(r.body, "action").isEmpty() ? r.q("action") : str(r.body, "action");
        JsonObject trial = null;
        for (JsonObject t : s.trials) if (str(t, "action").equals(action)) trial = t;
        if (trial == null) return failure("This activation link is invalid or was already used", 404);
        s.trials.remove(trial);
        int orgId = 0, userId = 0;
        for (User u : s.users.values()) {
            orgId = Math.max(orgId, u.json.get("organizationId").getAsInt());
            userId = Math.max(userId, u.id);
        }
        JsonObject org = new JsonObject();
        org.addProperty("organizationId", orgId + 1);
        org.addProperty("organizationName", str(trial, "company"));
        s.usersFile.getAsJsonArray("organizations").add(org);
        String name = str(trial, "name").trim();
        int space = name.lastIndexOf(' ');
        JsonObject u = new JsonObject();
        u.addProperty("userID", userId + 1);
        u.addProperty("emailId", str(trial, "email"));
        u.addProperty("password", str(trial, "password"));
        u.addProperty("firstName", space < 0 ? name : name.substring(0, space));
        u.addProperty("lastName", space < 0 ? "" : name.substring(space + 1));
        u.addProperty("designation", "Administrator");
        u.addProperty("accessProfile", "Administrator");
        u.addProperty("mobile", str(trial, "phone"));
        u.addProperty("organizationId", orgId + 1);
        u.addProperty("teamId", 0);
        u.addProperty("reportTo", 0);
        u.addProperty("trialEndsAt", System.currentTimeMillis() + TRIAL_DAYS * Store.DAY);
        JsonObject perms = new JsonObject();
        for (String m : s.usersFile.getAsJsonObject("subModules").keySet()) perms.addProperty(m, "all");
        u.add("permissions", perms);
        s.users.put(userId + 1, new User(u));
        return ok(null, "Your account is active. Please sign in with " + str(trial, "email"));
    }

    /** The newest mail to ?to=, as the user's mail app would show it (the launcher's mail: step follows its link). */
    private Reply mailbox(Req r) {
        Mail m = s.lastMailTo(String.valueOf(r.q("to")));
        if (m == null) return failure("No mail was sent to " + r.q("to"), 404);
        JsonObject data = new JsonObject();
        data.addProperty("subject", m.subject);
        data.addProperty("body", m.body);
        data.addProperty("link", m.link);
        return ok(data);
    }

    private Reply forgotPassword(Req r) {
        String email = str(r.body, "emailId");
        User u = s.userByEmail(email);
        if (u == null) return failure("No account is registered with " + email, 404);
        String key = Store.token(16);
        String link = s.baseUrl + "resetPassword?action=" + key;
        s.send(new Mail(u.email(), "Reset your SalezShark password", "Hello " + u.fullName()
                + ",\n\nOpen this link to choose a new password:\n" + link + "\n", link, key));
        return ok(null, "We have sent a password reset link to " + email);
    }

    /** success when the address is free for a new subscriber. */
    private Reply verifyEmail(Req r) {
        String email = str(r.body, "emailId");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return failure("Please enter a valid email address", 400);
        if (s.userByEmail(email) != null || pendingTrial(email) != null) return failure("An account already exists for this email", 409);
        return ok(null, "This email can be used");
    }

    /** The web-to-lead form: the sign-up lands as a lead of the owner the call names. */
    private Reply webToLead(Req r) {
        Store.Module leads = s.module("lead");
        int ownerId = (int) num(r.body, "ownerId");
        if (s.user(ownerId) == null) ownerId = s.users.keySet().iterator().next();
        Rec lead = s.newRec(leads, ownerId, System.currentTimeMillis());
        put(lead, "lastName", str(r.body, "lastName"));
        put(lead, "email", str(r.body, "email"));
        put(lead, "phone", str(r.body, "phone"));
        put(lead, "company", str(r.body, "companyName"));
        putPick(lead, "leadSource", str(r.body, "source"));
        putPick(lead, "leadStatus", str(r.body, "status"));
        return ok(null, "Lead created");
    }

    private void put(Rec r, String name, String value) {
        if (!value.isEmpty()) r.values.put(r.module.byName(name).id, value);
    }

    private void putPick(Rec r, String name, String label) {
        Opt o = s.findByLabel(s.options(name), label);
        if (o != null) r.values.put(r.module.byName(name).id, o.id);
    }

    //========================
    // Master data and users
    //========================

    private Reply masterData(Req r) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<Opt>> type : s.master.entrySet()) addMaster(list, type.getKey(), type.getValue());
        for (String dynamic : new String[]{"accountName", "associatedContact", "productInterest", "opportunityOwner"}) {
            addMaster(list, dynamic, s.options(dynamic, r.user));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("masterList", list);
        return ok(data);
    }

    private static void addMaster(JsonArray list, String type, List<Opt> opts) {
        for (Opt o : opts) {
            JsonObject j = new JsonObject();
            j.addProperty("masterDataId", o.id);
            j.addProperty("masterDataParentId", o.parent);
            j.addProperty("masterDataValue", o.label);
            j.addProperty("masterDataType", type);
            list.add(j);
        }
    }

    private Reply countries(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.masterFile().getAsJsonArray("countries")) {
            JsonObject j = new JsonObject();
            j.addProperty("countryId", e.getAsJsonArray().get(0).getAsInt());
            j.addProperty("countryName", e.getAsJsonArray().get(1).getAsString());
            j.addProperty("countryNameAlias", e.getAsJsonArray().get(2).getAsString());
            list.add(j);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("countryList", list);
        return ok(data);
    }

    private Reply states(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.masterFile().getAsJsonArray("states")) {
            JsonObject j = new JsonObject();
            j.addProperty("stateId", e.getAsJsonArray().get(0).getAsInt());
            j.addProperty("countryId", e.getAsJsonArray().get(1).getAsInt());
            j.addProperty("stateName", e.getAsJsonArray().get(2).getAsString());
            j.addProperty("stateNameAlias", e.getAsJsonArray().get(3).getAsString());
            list.add(j);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("stateList", list);
        return ok(data);
    }

    /** The profile of the user the request names (the caller's own when none). */
    private Reply userDetails(Req r) {
        User u = r.body.has("userId") ? s.user((int) num(r.body, "userId")) : r.user;
        if (u == null) return failure("User not found", 404);
        JsonArray list = new JsonArray();
        list.add(s.userModel(u));
        return ok(list);
    }

    /** The caller's colleagues, a page (Modules.PAGE) at a time. */
    private Reply allUsers(Req r) {
        List<User> users = s.colleagues(r.user);
        int page = (int) num(r.body, "pageIndex");
        JsonArray list = new JsonArray();
        for (int i = page * Modules.PAGE; i < Math.min(users.size(), (page + 1) * Modules.PAGE); i++) list.add(s.userModel(users.get(i)));
        return ok(list);
    }

    private Reply saveDevice(Req r) {
        String id = str(r.body, "registerationId");
        if (id.isEmpty()) return failure("The device id is missing", 400);
        s.devices.put(r.user.id, id);
        return ok(new JsonObject(), "Device registered");
    }

    /** statusCode 410 while the user has not rated the app (the app then offers the rating form). */
    private Reply rating(Req r) {
        Float rating = s.ratings.get(r.user.id);
        if (rating == null) return failure("You have not rated the app yet", 410);
        JsonObject data = new JsonObject();
        data.addProperty("ratingValue", rating);
        return ok(data, "Thank you for rating the app");
    }

    private Reply addRating(Req r) {
        double value = r.body.has("ratingValue") ? r.body.get("ratingValue").getAsDouble() : 0;
        if (value <= 0 || value > 5) return failure("Please choose a rating from 1 to 5", 400);
        s.ratings.put(r.user.id, (float) value);
        return ok(null, "Thank you for your feedback");
    }

    //========================
    // Notifications
    //========================

    static void notify(Store s, int userId, String title, String message, String type, long moduleId, long activityId) {
        JsonObject n = new JsonObject();
        n.addProperty("notificationId", String.valueOf(s.nextId()));
        n.addProperty("user", userId);
        n.addProperty("title", title);
        n.addProperty("message", message);
        n.addProperty("notificationType", type);
        n.addProperty("moduleId", moduleId);
        n.addProperty("activityId", activityId);
        n.addProperty("created", System.currentTimeMillis());
        n.addProperty("read", false);
        s.notifications.add(n);
    }

    /** notificationType "1" = unread only, "0" = all; limit is the page size ("0" = no paging). */
    private Reply notifications(Req r) {
        boolean unreadOnly = "1".equals(str(r.body, "notificationType"));
        int limit = (int) num(r.body, "limit");
        int page = (int) num(r.body, "pageIndex");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : s.notifications) {
            if (num(n, "user") == r.user.id && (!unreadOnly || !n.get("read").getAsBoolean())) mine.add(n);
        }
        mine.sort((a, b) -> Long.compare(num(b, "created"), num(a, "created")));
        int from = limit > 0 ? page * limit : 0, to = limit > 0 ? Math.min(mine.size(), from + limit) : mine.size();
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject n = mine.get(i), j = new JsonObject();
            for (String k : new String[]{"notificationId", "title", "message", "notificationType"}) j.addProperty(k, str(n, k));
            j.addProperty("date", Store.fmt(num(n, "created"), Store.DATE_TIME));
            j.addProperty("moduleId", num(n, "moduleId"));
            j.addProperty("activityId", num(n, "activityId"));
            j.addProperty("imageURL", "");
            j.add("read", new JsonPrimitive(n.get("read").getAsBoolean()));
            list.add(j);
        }
        return ok(list);
    }

    private Reply readNotification(Req r) {
        for (JsonObject n : s.notifications) {
            if (str(n, "notificationId").equals(str(r.body, "notificationId")) && num(n, "user") == r.user.id) {
                n.addProperty("read", true);
                return ok(new JsonObject(), "Notification marked as read");
            }
        }
        return failure("Notification not found", 404);
    }
}
