package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stub.server.Server.Auth;
import stub.server.Server.Reply;
import stub.server.Server.Req;
import stub.server.Store.Field;
import stub.server.Store.Module;
import stub.server.Store.Opt;
import stub.server.Store.Rec;
import stub.server.Store.User;

import static stub.server.Server.failure;
import static stub.server.Server.ok;
import static stub.server.Store.arr;
import static stub.server.Store.num;
import static stub.server.Store.obj;
import static stub.server.Store.str;

/**
 * The CRM module routes. The lead, contact, account and opportunity modules share one shape, so
 * each generic route (listing, prepCreate, edit, save, update, details by id, delete) is
 * registered once per module from its catalogue entry; the routes particular to a module
 * (convert, previews, associations, competitors, campaigns, documents, phone sync) follow.
 */
final class Modules {

    /** The app's lists page by 10: LeadFragment asks for more only after a page of exactly 10. */
    static final int PAGE = 10;

    private final Store s;
    private final Forms forms;

    private Modules(Store s) {
        this.s = s;
        this.forms = new Forms(s);
    }

    static void register(Server server, Store s) {
        Modules m = new Modules(s);
        for (final Module mod : s.modules.values()) {
            String t = mod.title;
            m.route(server, "get" + t + "Listing", Auth.BEARER, r -> m.listing(mod, r));
            m.route(server, "prepCreate" + t, Auth.BEARER, r -> m.may(r.user, mod.name, "Create " + t) ? ok(m.forms.form(mod, null, r.user))
                    : failure("You do not have permission to create a " + t.toLowerCase(Locale.ROOT), 403));
            m.route(server, "edit" + t, Auth.BEARER, r -> m.form(mod, r, "Edit"));
            m.route(server, "get" + t + "DetailsById", Auth.BEARER, r -> m.form(mod, r, "View"));
            m.route(server, "save" + t, Auth.BEARER, r -> m.save(mod, r));
            m.route(server, "update" + t, Auth.BEARER, r -> m.update(mod, r));
            m.route(server, "delete" + t, Auth.BEARER, r -> m.delete(mod, r));
        }
        m.route(server, "saveLead", Auth.BEARER, r -> has(obj(r.body, "leadParam"), "valuesList") ? m.bulkLeads(r) : m.save(s.module("lead"), r));
        m.route(server, "saveContact", Auth.BEARER, r -> has(r.body, "valuesList") || has(r.body, "moduleFields") ? m.bulkContacts(r) : m.save(s.module("contact"), r));
        m.route(server, "getLeadDetailsPreview", Auth.BEARER, r -> m.preview(s.module("lead"), r));
        m.route(server, "getContactDetailsPreview", Auth.BEARER, r -> m.preview(s.module("contact"), r));
        m.route(server, "getDetailsPreview", Auth.BEARER, r -> m.preview(s.module(str(r.body, "moduleType")), r));
        m.route(server, "prepConvertLead", Auth.BEARER, m::prepConvert);
        m.route(server, "convertLead", Auth.BEARER, m::convert);
        m.route(server, "prepSearchFilter", Auth.BEARER, m::filterForm);
        m.route(server, "changeModuleOwner", Auth.BEARER, m::changeOwner);
        m.route(server, "massDelete", Auth.BEARER, m::massDelete);
        m.route(server, "getAssociatedContactForDetails", Auth.BEARER, r -> m.associatedContacts(r, true));
        m.route(server, "getExistingContactList", Auth.BEARER, r -> m.associatedContacts(r, false));
        m.route(server, "associateWithOpportunity", Auth.BEARER, m::associate);
        m.route(server, "getAssociatedOpportunity", Auth.BEARER, m::associatedOpportunities);
        m.route(server, "getMoreOpportunityForDetails", Auth.BEARER, m::moreOpportunities);
        m.route(server, "getCompetitorList", Auth.BEARER, m::competitors);
        m.route(server, "getAssociatedProductForDetails", Auth.BEARER, m::products);
        m.route(server, "getAssociatedOrderForDetails", Auth.BEARER, m::orders);
        m.route(server, "accountListAutoComplete", Auth.BEARER, r -> m.autoComplete(r, s.options("accountName", r.user)));
        m.route(server, "productListAutoComplete", Auth.BEARER, r -> m.autoComplete(r, s.options("productInterest", r.user)));
        m.route(server, "getCampaignDetail", Auth.BEARER, m::campaigns);
        m.route(server, "getInternalConnections", Auth.BEARER, m::internalConnections);
        m.route(server, "getExternalConnections", Auth.BEARER, m::externalConnections);
        m.route(server, "getDocumentList", Auth.BEARER, m::documents);
        m.route(server, "saveAssociatedDocument", Auth.BEARER, r -> m.attach(r, false));
        m.route(server, "saveModuleProfileImage", Auth.BEARER, r -> m.attach(r, true));
        m.route(server, "upload", Auth.NONE, m::upload);
        m.route(server, "mediaFile", Auth.NONE, m::file);
        m.route(server, "syncMobileContacts", Auth.BEARER, m::syncContacts);
        m.route(server, "getAssociatedCalls", Auth.BEARER, m::calls);
    }

    /** Registers a route whose forms and checks see only the caller's organization. */
    private void route(Server server, String name, Auth auth, Server.Handler handler) {
        server.route(name, auth, r -> {
            forms.viewer = r.user;
            return handler.handle(r);
        });
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    //========================
    // Generic module routes
    //========================

    /** The record id a request names, wherever its class puts it. */
    private long recId(Module m, JsonObject b) {
        JsonObject p = obj(b, m.param);
        long id = num(p, m.paramId);
        if (id == 0) id = num(obj(b, "opportunityParams"), "opportunityId");
        if (id == 0) id = num(b, "moduleId");
        if (id == 0) id = num(b, "associationId");
        return id;
    }

    private Rec find(Module m, Req r) {
        Rec rec = m == null ? null : m.records.get(recId(m, r.body));
        return s.visible(rec, r.user) ? rec : null;
    }

    /** A record of any module by id, if the caller's organization may see it. */
    private Rec any(long id, Req r) {
        Rec rec = s.rec(id);
        return s.visible(rec, r.user) ? rec : null;
    }

    private static Reply notFound(Module m) {
        return failure((m == null ? "Record" : m.title) + " not found", 404);
    }

    /** Whether the user holds the named sub-module of the module ("Delete Lead", ...). */
    boolean may(User u, String module, String subModule) {
        JsonElement p = obj(u.json, "permissions").get(module);
        if (p == null) return false;
        if (p.isJsonPrimitive()) return "all".equals(p.getAsString());
        for (JsonElement e : p.getAsJsonArray()) if (e.getAsString().equalsIgnoreCase(subModule)) return true;
        return false;
    }

    private Reply form(Module m, Req r, String action) {
        Rec rec = find(m, r);
        if (rec == null) return notFound(m);
        if (!may(r.user, m.name, action + " " + m.title)) return failure("You do not have permission to " + action.toLowerCase(Locale.ROOT) + " this " + m.title.toLowerCase(Locale.ROOT), 403);
        return ok(forms.form(m, rec, r.user));
    }

    private Reply save(Module m, Req r) {
        if (!may(r.user, m.name, "Create " + m.title)) return failure("You do not have permission to create a " + m.title.toLowerCase(Locale.ROOT), 403);
        Map<Integer, Object> values = new LinkedHashMap<>();
        JsonArray errors = forms.check(m.fields, obj(obj(r.body, m.param), "values"), true, values);
        if (errors.size() > 0) return invalid(errors);
        Rec rec = s.newRec(m, r.user.id, System.currentTimeMillis());
        forms.apply(rec, values);
        return ok(idData(rec.id), m.title + " created successfully");
    }

    private Reply update(Module m, Req r) {
        Rec rec = find(m, r);
        if (rec == null) return notFound(m);
        if (!may(r.user, m.name, "Edit " + m.title) || (Forms.permission(rec, r.user) & 2) == 0) {
            return failure("You do not have permission to edit this " + m.title.toLowerCase(Locale.ROOT), 403);
        }
        Map<Integer, Object> values = new LinkedHashMap<>();
        JsonArray errors = forms.check(m.fields, obj(obj(r.body, m.param), "values"), false, values);
        if (errors.size() > 0) return invalid(errors);
        forms.apply(rec, values);
        return ok(idData(rec.id), m.title + " updated successfully");
    }

    static Reply invalid(JsonArray errors) {
        JsonObject data = new JsonObject();
        data.add("errors", errors);
        return failure("Please correct the highlighted fields", 400, data);
    }

    static JsonObject idData(long id) {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return data;
    }

    private Reply delete(Module m, Req r) {
        Rec rec = find(m, r);
        if (rec == null) return notFound(m);
        if (!may(r.user, m.name, "Delete " + m.title) || (Forms.permission(rec, r.user) & 1) == 0) {
            return failure("You do not have permission to delete this " + m.title.toLowerCase(Locale.ROOT), 403);
        }
        remove(rec);
        return ok(null, m.title + " deleted successfully");
    }

    private void remove(Rec rec) {
        rec.module.records.remove(rec.id);
        s.activities.removeIf(a -> num(a, "relatedModuleId") == rec.id);
        s.documents.removeIf(d -> num(d, "moduleId") == rec.id);
        for (Module m : s.modules.values()) {
            for (Rec other : m.records.values()) {
                for (Field f : m.fields) {
                    Object v = other.values.get(f.id);
                    if (v instanceof List) ((List<?>) v).remove(rec.id);
                    else if (v instanceof Long && (Long) v == rec.id && (f.listKey.equals("accountName") || f.name.equals("associatedContact"))) other.values.remove(f.id);
                }
            }
        }
    }

    //========================
    // Listing
    //========================

    private Reply listing(Module m, Req r) {
        if (!obj(r.user.json, "permissions").has(m.name)) return failure("You do not have access to " + m.title.toLowerCase(Locale.ROOT) + "s", 403);
        JsonObject b = r.body;
        List<Rec> base = new ArrayList<>();
        String query = str(b, "searchQuery").trim().toLowerCase(Locale.ROOT);
        long from = Store.parse(str(b, "startDate")), to = Store.parse(str(b, "endDate"));
        for (Rec rec : m.records.values()) {
            if (!s.visible(rec, r.user)) continue;
            if (!query.isEmpty() && !matchesQuery(rec, query)) continue;
            if (from >= 0 && rec.created < Store.startOfDay(from)) continue;
            if (to >= 0 && rec.created >= Store.startOfDay(to) + Store.DAY) continue;
            base.add(rec);
        }
        JsonObject filters = obj(obj(b, m.param), "values");
        List<Rec> matched = new ArrayList<>();
        for (Rec rec : base) if (matchesFilters(rec, filters)) matched.add(rec);
        sort(m, matched, str(b, "sortBy"), str(b, "orderBy"));
        int page = (int) num(b, "pageIndex");

        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        for (int i = page * PAGE; i < Math.min(matched.size(), (page + 1) * PAGE); i++) list.add(forms.wrapped(matched.get(i), r.user));
        data.add(m.listKey, list);
        data.add(m.countKey, total(matched.size(), m.title));
        for (Map.Entry<String, String> c : m.counts.entrySet()) data.add(c.getKey(), counts(m.byListKey(c.getValue()), base));
        data.add(m.sortKey, sortList(m, str(b, "sortBy"), str(b, "orderBy")));
        JsonArray orderBy = new JsonArray();
        orderBy.add(keyValue("asc", "Ascending", false, true));
        orderBy.add(keyValue("desc", "Descending", true, false));
        if (m.name.equals("contact")) data.add("defaultOrderByList", orderBy);
        if (m.name.equals("opportunity")) data.add("opportunityDefaultOrderByList", orderBy);
        return ok(data);
    }

    private boolean matchesQuery(Rec rec, String query) {
        for (String name : rec.module.search) {
            Field f = rec.module.byName(name);
            if (f != null && forms.display(f, rec.values.get(f.id)).toLowerCase(Locale.ROOT).contains(query)) return true;
        }
        return s.name(rec).toLowerCase(Locale.ROOT).contains(query);
    }

    /** The filter map of FilterActivity and the status/rating tabs: {crmFieldID: ids | "Y"/"N" | text}. */
    private boolean matchesFilters(Rec rec, JsonObject filters) {
        for (Map.Entry<String, JsonElement> e : filters.entrySet()) {
            if (Forms.empty(e.getValue())) continue;
            Field f = null;
            for (Field x : rec.module.fields) if (String.valueOf(x.id).equals(e.getKey())) f = x;
            if (f == null) continue;
            Object v = rec.values.get(f.id);
            JsonElement want = e.getValue();
            if (f.pick() || f.multi()) {
                Set<Long> wanted = new HashSet<>();
                if (want.isJsonArray()) for (JsonElement w : want.getAsJsonArray()) wanted.add(w.getAsLong());
                else for (String part : want.getAsString().split(",")) wanted.add(Long.parseLong(part.trim()));
                boolean hit = false;
                if (v instanceof Long) hit = wanted.contains(v);
                if (v instanceof List) for (Object id : (List<?>) v) hit |= wanted.contains(id);
                if (!hit) return false;
            } else if ("Date".equals(f.type)) {
                if (Store.parse(String.valueOf(v)) != Store.parse(want.getAsString())) return false;
            } else if ("Checkbox".equals(f.type)) {
                if (!want.getAsString().equalsIgnoreCase(v == null ? "N" : String.valueOf(v))) return false;
            } else if (!forms.display(f, v).toLowerCase(Locale.ROOT).contains(want.getAsString().trim().toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    private void sort(Module m, List<Rec> list, String sortBy, String orderBy) {
        String key = sortBy.isEmpty() ? "createdDate" : sortBy;
        boolean asc = orderBy.isEmpty() ? !key.endsWith("Date") || key.equals("closingDate") : orderBy.equalsIgnoreCase("asc");
        Comparator<Rec> c;
        if (key.equals("createdDate")) c = Comparator.comparingLong(x -> x.created);
        else if (key.equals("updatedDate")) c = Comparator.comparingLong(x -> x.updated);
        else {
            Field f = m.byListKey(key);
            c = (x, y) -> compareValues(f, x, y);
        }
        c = c.thenComparingLong(x -> x.id);
        list.sort(asc ? c : c.reversed());
    }

    private int compareValues(Field f, Rec x, Rec y) {
        if (f == null) return 0;
        Object a = x.values.get(f.id), b = y.values.get(f.id);
        if ("Date".equals(f.type)) return Long.compare(Store.parse(String.valueOf(a)), Store.parse(String.valueOf(b)));
        String sa = forms.display(f, a), sb = forms.display(f, b);
        try {
            return Double.compare(Double.parseDouble(sa), Double.parseDouble(sb));
        } catch (NumberFormatException e) {
            return sa.compareToIgnoreCase(sb);
        }
    }

    private static JsonArray sortList(Module m, String sortBy, String orderBy) {
        JsonArray list = new JsonArray();
        for (String[] sort : m.sort) {
            boolean selected = sortBy.isEmpty() ? list.size() == 0 : sort[0].equals(sortBy);
            boolean asc = selected && !orderBy.isEmpty() ? orderBy.equalsIgnoreCase("asc") : Boolean.parseBoolean(sort[2]);
            list.add(keyValue(sort[0], sort[1], selected, asc));
        }
        return list;
    }

    static JsonObject keyValue(String key, String value, boolean selected, boolean asc) {
        JsonObject j = new JsonObject();
        j.addProperty("key", key);
        j.addProperty("value", value);
        j.addProperty("isSelected", selected);
        j.addProperty("isAsc", asc);
        return j;
    }

    static JsonArray total(int count, String title) {
        JsonArray a = new JsonArray();
        a.add(keyValue("Total " + title + "s", String.valueOf(count), true, true));
        return a;
    }

    /** CountModel per option of a pick field: how many records hold it. */
    private JsonArray counts(Field f, List<Rec> records) {
        JsonArray a = new JsonArray();
        if (f == null) return a;
        for (Opt o : forms.options(f)) {
            int n = 0;
            for (Rec rec : records) if (Long.valueOf(o.id).equals(rec.values.get(f.id))) n++;
            JsonObject c = new JsonObject();
            c.addProperty("count", n);
            c.addProperty("crmFieldID", f.id);
            c.addProperty("masterDataValue", o.label);
            c.addProperty("masterDataValueId", o.id);
            a.add(c);
        }
        return a;
    }

    /** prepSearchFilter: the module's filterable fields and a created-time picker. */
    private Reply filterForm(Req r) {
        Module m = s.module(str(r.body, "moduleType"));
        if (m == null) return failure("Unknown module type " + str(r.body, "moduleType"), 400);
        JsonArray fields = new JsonArray();
        for (int id : m.filter) {
            for (Field f : m.fields) {
                if (f.id == id) {
                    JsonObject v = forms.formValue(f, null, null);
                    v.addProperty("isMandatory", "N");
                    fields.add(v);
                }
            }
        }
        JsonObject time = new JsonObject();
        time.addProperty("crmFieldID", 0);
        time.addProperty("fieldName", "Created Time");
        time.addProperty("formFieldName", "createdTime");
        time.addProperty("fieldDataType", "CustomTime");
        time.addProperty("isMandatory", "N");
        JsonArray presets = new JsonArray();
        for (JsonElement t : s.forms.getAsJsonArray("timeFilters")) {
            JsonObject p = new JsonObject();
            int id = t.getAsJsonArray().get(0).getAsInt();
            p.addProperty("pickListValId", id);
            p.addProperty("pickListVal", t.getAsJsonArray().get(1).getAsString());
            p.addProperty("pickListValSortOrder", id);
            p.addProperty("isCustom", id == 9);
            p.addProperty("isChecked", false);
            presets.add(p);
        }
        time.add("pickListFieldValues", presets);
        fields.add(time);
        JsonObject data = new JsonObject();
        data.add(m.sections.keySet().iterator().next(), fields);
        return ok(data);
    }

    //========================
    // Previews (details screens)
    //========================

    private Reply preview(Module m, Req r) {
        Rec rec = find(m, r);
        if (rec == null) return notFound(m);
        if (!may(r.user, m.name, "View " + m.title)) return failure("You do not have permission to view this " + m.title.toLowerCase(Locale.ROOT), 403);
        JsonObject data = new JsonObject();
        String detailsKey = m.name.equals("lead") ? "leadDetails" : m.name.equals("contact") ? "contactDetails" : "details";
        String ownerKey = m.name.equals("lead") ? "leadOwner" : m.name.equals("contact") ? "contactOwner" : "owner";
        data.add(detailsKey, forms.model(rec, r.user));
        JsonObject sharing = new JsonObject();
        for (String k : new String[]{"Account", "Activity", "Contact", "Document", "Lead", "Opportunity"}) sharing.addProperty(k, Forms.permission(rec, r.user));
        data.add("sharingPermission", sharing);
        long[] span = Activities.span(s, rec.id);
        data.addProperty("firstActivity", span[0] == 0 ? "" : Store.fmt(span[0], Store.DATE_TIME));
        data.addProperty("lastActivity", span[1] == 0 ? "" : Store.fmt(span[1], Store.DATE_TIME));
        data.add(ownerKey, s.userModel(s.user(rec.owner)));
        data.add("internalConnection", internal(rec));
        data.add("externalConnection", external(rec, r));
        if (m.name.equals("lead")) {
            Opt rating = Store.find(s.masterList("rating"), rec.pickId("rating"));
            data.addProperty("conversionProbability", rating == null ? 10 : rating.label.equals("Hot") ? 80 : rating.label.equals("Warm") ? 50 : 20);
        }
        if (m.name.equals("contact")) {
            int n = 0;
            for (Rec o : s.module("opportunity").records.values()) if (o.ids("associatedContact").contains(rec.id)) n++;
            data.addProperty("opportunityCount", String.valueOf(n));
        }
        if (m.name.equals("opportunity")) {
            // The detail header and its stage picker read the stage by id (opportunityStageList ids).
            Field stage = m.byName("stage");
            data.getAsJsonObject(detailsKey).getAsJsonObject(stage.listKey).addProperty("defaultValue", Forms.raw(rec.values.get(stage.id)));
            JsonArray stages = new JsonArray();
            int order = 0;
            for (Opt o : s.masterList("stage")) {
                JsonObject st = new JsonObject();
                st.addProperty("id", o.id);
                st.addProperty("value", o.label);
                st.addProperty("sortOrder", ++order);
                st.addProperty("probability", o.probability);
                stages.add(st);
            }
            data.add("opportunityStageList", stages);
        }
        return ok(data);
    }

    /** Users linked to a record: its owner, the owners and assignees of its activities. */
    private JsonArray internal(Rec rec) {
        Set<Integer> ids = new java.util.LinkedHashSet<>();
        ids.add(rec.owner);
        for (JsonObject a : s.activities) {
            if (num(a, "relatedModuleId") == rec.id) {
                ids.add((int) num(a, "ownerId"));
                ids.add((int) num(a, "assignTo"));
                for (JsonElement p : arr(a, "participants")) ids.add(p.getAsInt());
            }
        }
        JsonArray list = new JsonArray();
        for (int id : ids) if (s.user(id) != null) list.add(s.userModel(s.user(id)));
        return list;
    }

    private Reply internalConnections(Req r) {
        Rec rec = any(num(r.body, "moduleId"), r);
        if (rec == null) return notFound(null);
        return ok(internal(rec));
    }

    private Reply externalConnections(Req r) {
        Rec rec = any(num(r.body, "moduleId"), r);
        if (rec == null) return notFound(null);
        JsonObject data = new JsonObject();
        data.add("Gmail Connections", external(rec, r));
        data.add("LinkedIn Connections", new JsonArray());
        data.add("OutLook Connections", new JsonArray());
        return ok(data);
    }

    /** Other people in the same company: contacts of the record's account, or leads of the same company. */
    private JsonArray external(Rec rec, Req r) {
        JsonArray people = new JsonArray();
        String company = rec.module.name.equals("lead") ? rec.text("company")
                : rec.module.name.equals("account") ? rec.text("accountName")
                : s.name(s.rec(rec.pickId("accountName")));
        for (Rec c : s.module("contact").records.values()) {
            if (!s.visible(c, r.user)) continue;
            if (c.id != rec.id && !company.isEmpty() && company.equalsIgnoreCase(s.name(s.rec(c.pickId("accountName"))))) people.add(person(c));
        }
        for (Rec l : s.module("lead").records.values()) {
            if (!s.visible(l, r.user)) continue;
            if (l.id != rec.id && !company.isEmpty() && company.equalsIgnoreCase(l.text("company"))) people.add(person(l));
        }
        return people;
    }

    private JsonObject person(Rec rec) {
        JsonObject j = new JsonObject();
        j.addProperty("userID", rec.id);
        j.addProperty("userFullName", s.name(rec));
        j.addProperty("firstName", rec.text("firstName"));
        j.addProperty("lastName", rec.text("lastName"));
        j.addProperty("email", rec.text("email"));
        j.addProperty("mobile", rec.text("mobile"));
        j.addProperty("phoneNumber", rec.text("phone"));
        j.addProperty("designation", rec.text("role"));
        j.addProperty("pictureUrl", rec.imageUrl);
        return j;
    }

    //========================
    // Convert lead
    //========================

    private Reply prepConvert(Req r) {
        Rec lead = find(s.module("lead"), r);
        if (lead == null) return notFound(s.module("lead"));
        if (!may(r.user, "lead", "Convert Lead")) return failure("You do not have permission to convert leads", 403);
        JsonObject conv = s.forms.getAsJsonObject("convert");
        JsonObject data = new JsonObject();
        for (String section : new String[]{"Account", "Contact", "Opportunity"}) {
            JsonArray fields = new JsonArray();
            for (JsonElement e : conv.getAsJsonArray(section)) {
                JsonArray a = e.getAsJsonArray();
                Field f = field(a.get(0).getAsInt());
                Object v = null;
                if (!a.get(1).isJsonNull()) {
                    Field from = lead.module.byName(a.get(1).getAsString());
                    Object lv = lead.values.get(from.id);
                    v = f.pick() && lv instanceof Long ? pickFromLabel(f, forms.display(from, lv)) : f.pick() ? null : lv;
                }
                if (f.name.equals("opportunityOwner")) v = (long) lead.owner;
                fields.add(forms.formValue(f, v, a.get(2).isJsonNull() ? null : a.get(2).getAsString()));
            }
            data.add(section, fields);
        }
        JsonArray users = new JsonArray();
        for (User u : s.colleagues(r.user)) users.add(s.userModel(u));
        data.add("User Details", users);
        return ok(data);
    }

    private Long pickFromLabel(Field f, String label) {
        Opt o = s.findByLabel(forms.options(f), label);
        return o == null ? null : o.id;
    }

    private Field field(int crmFieldId) {
        for (Module m : s.modules.values()) for (Field f : m.fields) if (f.id == crmFieldId) return f;
        return null;
    }

    private Reply convert(Req r) {
        Module leads = s.module("lead"), accounts = s.module("account"), contacts = s.module("contact"), opps = s.module("opportunity");
        Rec lead = find(leads, r);
        if (lead == null) return notFound(leads);
        if (!may(r.user, "lead", "Convert Lead")) return failure("You do not have permission to convert leads", 403);
        if (lead.convertedTo != 0) return failure("This lead is already converted", 409);
        JsonObject values = obj(obj(r.body, "leadParam"), "values");
        int existingField = s.forms.getAsJsonObject("convert").get("existingAccountField").getAsInt();
        Rec account = Forms.empty(values.get(String.valueOf(existingField))) ? null : accounts.records.get(num(values, String.valueOf(existingField)));
        boolean withOpportunity = "Y".equalsIgnoreCase(str(r.body, "isOpportunityChecke"));

        JsonArray errors = new JsonArray();
        Map<Integer, Object> accountValues = new LinkedHashMap<>(), contactValues = new LinkedHashMap<>(), oppValues = new LinkedHashMap<>();
        if (account == null) {
            if (!Forms.empty(values.get(String.valueOf(existingField)))) errors.add(error(existingField, "Please select a valid account", 0));
            else errors.addAll(forms.check(sent(accounts, values), values, true, accountValues));
        }
        errors.addAll(forms.check(sent(contacts, values), values, true, contactValues));
        if (withOpportunity) {
            List<Field> oppFields = sent(opps, values);
            oppFields.removeIf(f -> f.name.equals("accountName"));
            errors.addAll(forms.check(oppFields, values, true, oppValues));
        }
        if (errors.size() > 0) return invalid(errors);

        long now = System.currentTimeMillis();
        if (account == null) {
            account = s.newRec(accounts, lead.owner, now);
            forms.apply(account, accountValues);
        }
        Rec contact = s.newRec(contacts, lead.owner, now);
        contactValues.put(contacts.byName("accountName").id, account.id);
        forms.apply(contact, contactValues);
        if (withOpportunity) {
            Rec opp = s.newRec(opps, lead.owner, now);
            oppValues.put(opps.byName("accountName").id, account.id);
            List<Long> ids = new ArrayList<>();
            ids.add(contact.id);
            oppValues.put(opps.byName("associatedContact").id, ids);
            forms.apply(opp, oppValues);
        }
        Opt converted = s.findByLabel(s.masterList("leadStatus"), "Converted");
        if (converted != null) lead.values.put(leads.byName("leadStatus").id, converted.id);
        lead.convertedTo = contact.id;
        lead.updated = now;
        for (JsonObject a : s.activities) {
            if (num(a, "relatedModuleId") == lead.id) {
                a.addProperty("relatedModuleId", contact.id);
                a.addProperty("relatedModuleType", "contact");
            }
        }
        return ok(idData(contact.id), "Lead converted successfully");
    }

    /** The module's fields the convert map carries (mandatory ones count as sent). */
    private static List<Field> sent(Module m, JsonObject values) {
        List<Field> list = new ArrayList<>();
        for (Field f : m.fields) if (values.has(String.valueOf(f.id))) list.add(f);
        return list;
    }

    static JsonObject error(int id, String message, int sortOrder) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("message", message);
        e.addProperty("sortOrder", sortOrder);
        return e;
    }

    //========================
    // Ownership and mass actions
    //========================

    private List<Rec> selected(Req r) {
        Module m = s.module(str(r.body, "moduleType"));
        List<Rec> list = new ArrayList<>();
        if (m == null) return list;
        for (JsonElement id : arr(r.body, "moduleIdsList")) {
            Rec rec = m.records.get(id.getAsLong());
            if (s.visible(rec, r.user)) list.add(rec);
        }
        return list;
    }

    private Reply changeOwner(Req r) {
        Module m = s.module(str(r.body, "moduleType"));
        User owner = s.user((int) num(r.body, "newOwnerId"));
        if (m == null) return failure("Unknown module type", 400);
        if (owner == null || !s.sameOrg(owner.id, r.user)) return failure("Please select a valid user", 400);
        if (!may(r.user, m.name, m.title + " Assignment") && !may(r.user, m.name, "Mass Transfer " + m.title)) {
            return failure("You do not have permission to change the owner", 403);
        }
        List<Rec> recs = selected(r);
        if (recs.isEmpty()) return failure("Please select at least one " + m.title.toLowerCase(Locale.ROOT), 400);
        Field ownerField = m.byName(m.ownerKey);
        for (Rec rec : recs) {
            rec.owner = owner.id;
            if (ownerField != null) rec.values.put(ownerField.id, (long) owner.id);
            rec.updated = System.currentTimeMillis();
            AuthRoutes.notify(s, owner.id, m.title + " assigned", s.name(rec) + " was assigned to you by " + r.user.fullName(), "Owner change", rec.id, 0);
        }
        return ok(null, "Owner changed successfully");
    }

    private Reply massDelete(Req r) {
        Module m = s.module(str(r.body, "moduleType"));
        if (m == null) return failure("Unknown module type", 400);
        if (!may(r.user, m.name, "Mass Delete for " + m.title)) return failure("You do not have permission to delete these records", 403);
        List<Rec> recs = selected(r);
        for (Rec rec : recs) if ((Forms.permission(rec, r.user) & 1) == 0) return failure("You do not have permission to delete " + s.name(rec), 403);
        for (Rec rec : recs) remove(rec);
        return ok(new com.google.gson.JsonPrimitive(!recs.isEmpty()), recs.size() + " records deleted");
    }

    //========================
    // Associations
    //========================

    /** Contacts linked to an account or opportunity (linked = true), or those not yet linked. */
    private Reply associatedContacts(Req r, boolean linked) {
        Rec owner = any(num(r.body, "associationId"), r);
        if (owner == null) return notFound(s.module(str(r.body, "associatedModule")));
        List<Rec> list = new ArrayList<>();
        for (Rec c : s.module("contact").records.values()) {
            if (!s.visible(c, r.user)) continue;
            boolean isLinked = owner.module.name.equals("account") ? c.pickId("accountName") == owner.id
                    : owner.module.name.equals("opportunity") && owner.ids("associatedContact").contains(c.id);
            if (isLinked == linked) list.add(c);
        }
        int limit = num(r.body, "limit") > 0 ? (int) num(r.body, "limit") : PAGE;
        int page = (int) num(r.body, "pageIndex");
        JsonArray items = new JsonArray();
        for (int i = page * limit; i < Math.min(list.size(), (page + 1) * limit); i++) items.add(forms.wrapped(list.get(i), r.user));
        JsonObject data = new JsonObject();
        data.add("contactList", items);
        data.add("totalContactCount", total(list.size(), "Contact"));
        return ok(data);
    }

    /** Adds and removes contacts of an opportunity (ExistingContactsActivity). */
    private Reply associate(Req r) {
        Rec opp = any(num(r.body, "associationId"), r);
        if (opp == null || !opp.module.name.equals("opportunity")) return notFound(s.module("opportunity"));
        Field f = opp.module.byName("associatedContact");
        List<Long> ids = new ArrayList<>(opp.ids("associatedContact"));
        for (JsonElement e : arr(r.body, "addAssociationId")) if (!ids.contains(e.getAsLong()) && s.module("contact").records.containsKey(e.getAsLong())) ids.add(e.getAsLong());
        for (JsonElement e : arr(r.body, "removeAssociationId")) ids.remove(Long.valueOf(e.getAsLong()));
        opp.values.put(f.id, ids);
        opp.updated = System.currentTimeMillis();
        return ok(null, "Contacts updated successfully");
    }

    private Reply associatedOpportunities(Req r) {
        Rec owner = any(num(r.body, "associationId"), r);
        if (owner == null) return notFound(null);
        JsonArray list = new JsonArray();
        for (Rec o : s.module("opportunity").records.values()) {
            boolean linked = owner.module.name.equals("account") ? o.pickId("accountName") == owner.id
                    : owner.module.name.equals("contact") && o.ids("associatedContact").contains(owner.id);
            if (linked) list.add(forms.wrapped(o, r.user));
        }
        return ok(list);
    }

    /** Other opportunities of the same account. */
    private Reply moreOpportunities(Req r) {
        Rec opp = find(s.module("opportunity"), r);
        if (opp == null) return notFound(s.module("opportunity"));
        JsonArray list = new JsonArray();
        for (Rec o : s.module("opportunity").records.values()) {
            if (o.id != opp.id && o.pickId("accountName") != 0 && o.pickId("accountName") == opp.pickId("accountName")) list.add(forms.wrapped(o, r.user));
        }
        return ok(list);
    }

    private Reply competitors(Req r) {
        Rec opp = find(s.module("opportunity"), r);
        if (opp == null) return notFound(s.module("opportunity"));
        JsonArray list = new JsonArray();
        for (JsonObject c : s.competitors) {
            if (num(c, "opportunityId") != opp.id) continue;
            JsonObject model = new JsonObject();
            User owner = s.user((int) num(c, "owner"));
            model.add("competitorId", forms.listValue(0, "Id", "competitorId", "Integer", str(c, "competitorId")));
            model.add("competitorName", forms.listValue(0, "Competitor", "competitorName", "Text", str(c, "competitorName")));
            model.add("strength", forms.listValue(0, "Strength", "strength", "Text Area", str(c, "strength")));
            model.add("weakness", forms.listValue(0, "Weakness", "weakness", "Text Area", str(c, "weakness")));
            model.add("createdDate", forms.listValue(0, "Created Date", "createdDate", "Date", Store.fmt(num(c, "created"), Store.DATE_TIME)));
            model.add("owner", forms.listValue(0, "Owner", "owner", "Text", owner == null ? "" : owner.fullName()));
            model.add("ownerName", forms.listValue(0, "Owner", "ownerName", "Text", owner == null ? "" : owner.fullName()));
            JsonObject w = new JsonObject();
            w.add("crmFieldVOMap", model);
            w.addProperty("sharingPermission", String.valueOf(Forms.permission(opp, r.user)));
            list.add(w);
        }
        JsonObject data = new JsonObject();
        data.add("competitorList", list);
        data.add("totalCompetitorCount", total(list.size(), "Competitor"));
        return ok(data);
    }

    /** Products picked in the record's productInterest field. */
    private Reply products(Req r) {
        Rec rec = any(num(r.body, "associationId"), r);
        if (rec == null) return notFound(null);
        JsonArray list = new JsonArray();
        for (JsonObject p : s.products) {
            if (!rec.ids("productInterest").contains(num(p, "productId"))) continue;
            JsonObject model = new JsonObject();
            for (String k : new String[]{"productId", "productName", "productCode", "unitPrice", "productActive"}) {
                model.add(k, forms.listValue(0, k, k, k.equals("unitPrice") ? "Currency" : "Text", str(p, k)));
            }
            User owner = s.user((int) num(p, "owner"));
            model.add("owner", forms.listValue(0, "Owner", "owner", "Text", owner == null ? "" : owner.fullName()));
            model.add("createdDate", forms.listValue(0, "Created Date", "createdDate", "Date", Store.fmt(num(p, "created"), Store.DATE_TIME)));
            model.add("imageUrl", forms.listValue(0, "Image", "imageUrl", "URL", ""));
            model.addProperty("permission", 4);
            JsonObject w = new JsonObject();
            w.add("crmFieldVOMap", model);
            w.addProperty("sharingPermission", 4);
            list.add(w);
        }
        return ok(list);
    }

    private Reply orders(Req r) {
        Rec rec = any(num(r.body, "associationId"), r);
        if (rec == null) return notFound(null);
        JsonArray list = new JsonArray();
        for (JsonObject o : s.orders) {
            if (num(o, "opportunityId") != rec.id && num(o, "accountId") != rec.id) continue;
            JsonObject model = new JsonObject();
            model.add("orderId", forms.listValue(0, "Id", "orderId", "Integer", str(o, "orderId")));
            model.add("orderName", forms.listValue(0, "Order", "orderName", "Text", str(o, "orderName")));
            model.add("orderStatus", forms.listValue(0, "Status", "orderStatus", "PickList", str(o, "orderStatus")));
            model.add("accountName", forms.listValue(0, "Account", "accountName", "Text", s.name(s.rec(num(o, "accountId")))));
            model.add("amountDetailsTotal", forms.listValue(0, "Total", "amountDetailsTotal", "Currency", str(o, "amountDetailsTotal")));
            model.add("createdDate", forms.listValue(0, "Created Date", "createdDate", "Date", Store.fmt(num(o, "created"), Store.DATE_TIME)));
            User owner = s.user((int) num(o, "owner"));
            model.add("owner", forms.listValue(0, "Owner", "owner", "Text", owner == null ? "" : owner.fullName()));
            model.addProperty("permission", 4);
            JsonObject w = new JsonObject();
            w.add("crmFieldVOMap", model);
            w.addProperty("sharingPermission", 4);
            list.add(w);
        }
        JsonObject data = new JsonObject();
        data.add("orderList", list);
        data.add("totalOrderCount", total(list.size(), "Order"));
        return ok(data);
    }

    private Reply autoComplete(Req r, List<Opt> options) {
        String q = str(r.body, "searchQuery").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (Opt o : options) {
            if (!q.isEmpty() && !o.label.toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject j = new JsonObject();
            j.addProperty("id", o.id);
            j.addProperty("value", o.label);
            j.addProperty("isChecked", false);
            list.add(j);
        }
        return ok(list);
    }

    /** Campaigns whose title or owner matches the query, newest first. */
    /** Whether the campaign reached a lead with this e-mail (the detail screens send the e-mail as the query). */
    private boolean reached(JsonObject campaign, String email) {
        for (JsonElement id : arr(campaign, "leadIds")) {
            Rec lead = s.rec(id.getAsLong());
            if (lead != null && lead.text("email").equalsIgnoreCase(email)) return true;
        }
        return false;
    }

    private Reply campaigns(Req r) {
        String q = str(r.body, "query").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(s.campaigns);
        sorted.sort((a, b) -> Long.compare(num(b, "created"), num(a, "created")));
        for (JsonObject c : sorted) {
            User owner = s.user((int) num(c, "owner"));
            if (!s.sameOrg((int) num(c, "owner"), r.user)) continue;
            String ownerName = owner == null ? "" : owner.fullName();
            if (!q.isEmpty() && !str(c, "campaignTitle").toLowerCase(Locale.ROOT).contains(q) && !ownerName.toLowerCase(Locale.ROOT).contains(q) && !reached(c, q)) continue;
            JsonObject model = new JsonObject();
            model.add("socialCampaignId", forms.listValue(0, "Id", "socialCampaignId", "Integer", str(c, "campaignId")));
            model.add("campaignTitle", forms.listValue(0, "Title", "campaignTitle", "Text", str(c, "campaignTitle")));
            model.add("firstName", forms.listValue(0, "First Name", "firstName", "Text", owner == null ? "" : str(owner.json, "firstName")));
            model.add("lastName", forms.listValue(0, "Last Name", "lastName", "Text", owner == null ? "" : str(owner.json, "lastName")));
            model.add("createdDate", forms.listValue(0, "Created Date", "createdDate", "Date", Store.fmt(num(c, "created"), Store.DATE_TIME)));
            model.add("postDate", forms.listValue(0, "Post Date", "postDate", "Date", Store.fmt(num(c, "postDate"), Store.DATE_TIME)));
            list.add(model);
        }
        JsonObject data = new JsonObject();
        data.add("campaignList", list);
        data.addProperty("campaignType", "All Campaigns");
        return ok(data);
    }

    //========================
    // Documents and uploads
    //========================

    private Reply documents(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject d : s.documents) {
            if (num(d, "moduleId") == num(r.body, "moduleId") && !d.get("profileImage").getAsBoolean()) list.add(d);
        }
        return ok(list);
    }

    /** saveAssociatedDocument / saveModuleProfileImage: links an uploaded file (docKey) to a record. */
    private Reply attach(Req r, boolean profileImage) {
        String key = str(r.body, "docKey");
        String name = s.uploads.get(key);
        Rec rec = any(num(r.body, "moduleId"), r);
        if (rec == null) return notFound(s.module(str(r.body, "moduleType")));
        if (name == null) return failure("No uploaded file has the key " + key, 404);
        String link = s.baseUrl + "app/media/files/" + key;
        JsonObject doc = new JsonObject();
        doc.addProperty("docId", String.valueOf(s.nextId()));
        doc.addProperty("name", name);
        doc.addProperty("path", link);
        doc.addProperty("contentType", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        doc.addProperty("size", s.uploads.getOrDefault(key + "#size", "0").isEmpty() ? 0 : Long.parseLong(s.uploads.getOrDefault(key + "#size", "0")));
        doc.addProperty("createdBy", r.user.fullName());
        doc.addProperty("createdByID", String.valueOf(r.user.id));
        doc.addProperty("createdDate", System.currentTimeMillis());
        doc.addProperty("isDeleted", "N");
        doc.addProperty("moduleId", rec.id);
        doc.addProperty("profileImage", profileImage);
        s.documents.add(doc);
        if (profileImage) rec.imageUrl = link;
        JsonObject file = new JsonObject();
        file.addProperty("key", key);
        file.addProperty("filelink", link);
        JsonArray files = new JsonArray();
        files.add(file);
        JsonObject body = Server.envelope(true, 200, profileImage ? "Image saved successfully" : "Document saved successfully", null);
        body.add("files", files);
        return new Reply(200, body);
    }

    /** The media host's multipart upload (field "file"): answers {files:[{key, filelink}]}. */
    private Reply upload(Req r) {
        String raw = r.query.get("_raw");
        String name = "upload.bin";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(raw);
        if (m.find()) name = m.group(1).replaceAll(".*[/\\\\]", "");
        int start = raw.indexOf("\r\n\r\n"), end = raw.lastIndexOf("\r\n--");
        String content = start >= 0 && end > start ? raw.substring(start + 4, end) : raw;
        String type = "application/octet-stream";
        java.util.regex.Matcher t = java.util.regex.Pattern.compile("Content-Type:\\s*([^\\r\\n]+)", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(raw);
        if (t.find()) type = t.group(1).trim();
        String key = Store.token(8) + "_" + name;
        s.uploads.put(key, name);
        s.uploads.put(key + "#size", String.valueOf(content.length()));
        s.uploads.put(key + "#type", type);
        s.uploads.put(key + "#data", content);
        JsonObject file = new JsonObject();
        file.addProperty("key", key);
        file.addProperty("filelink", "/app/media/files/" + key);
        JsonArray files = new JsonArray();
        files.add(file);
        JsonObject body = new JsonObject();
        body.add("files", files);
        return new Reply(200, body);
    }

    /** Serves an uploaded file back: GET /app/media/files/<key>. */
    private Reply file(Req r) {
        String key = r.path.substring(r.path.lastIndexOf('/') + 1);
        String data = s.uploads.get(key + "#data");
        if (data == null) return new Reply(404, Server.fail("No such file", 404));
        return Reply.bytes(data.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), s.uploads.get(key + "#type"));
    }

    //========================
    // Phone book sync
    //========================

    /** saveLead with leadParam.valuesList: one lead per phone contact, ids keyed by phoneContactId. */
    private Reply bulkLeads(Req r) {
        Module m = s.module("lead");
        if (!may(r.user, "lead", "Create Lead")) return failure("You do not have permission to create a lead", 403);
        JsonObject ids = new JsonObject();
        JsonArray errors = new JsonArray();
        for (JsonElement e : arr(obj(r.body, "leadParam"), "valuesList")) saveOne(m, e.getAsJsonObject(), r.user, null, ids, errors);
        JsonObject data = new JsonObject();
        data.add("moduleIds", ids);
        data.add("errors", errors);
        return errors.size() == 0 ? ok(data, ids.size() + " leads created") : failure("Some contacts could not be saved", 400, data);
    }

    /** saveContact with valuesList: contacts added to an account (moduleId) or to a new one (moduleFields). */
    private Reply bulkContacts(Req r) {
        Module contacts = s.module("contact"), accounts = s.module("account");
        if (!may(r.user, "contact", "Create Contact")) return failure("You do not have permission to create a contact", 403);
        Rec account = accounts.records.get(num(r.body, "moduleId"));
        JsonObject fields = obj(r.body, "moduleFields");
        JsonObject data = new JsonObject();
        if (account == null && fields.size() > 0) {
            Map<Integer, Object> values = new LinkedHashMap<>();
            JsonArray errors = forms.check(accounts.fields, fields, true, values);
            if (errors.size() > 0) return invalid(errors);
            account = s.newRec(accounts, r.user.id, System.currentTimeMillis());
            forms.apply(account, values);
        }
        JsonObject ids = new JsonObject();
        JsonArray errors = new JsonArray();
        for (JsonElement e : arr(r.body, "valuesList")) saveOne(contacts, e.getAsJsonObject(), r.user, account, ids, errors);
        if (account != null) {
            data.addProperty("accountId", account.id);
            data.addProperty("accountName", s.name(account));
        }
        data.add("moduleIds", ids);
        data.add("errors", errors);
        return errors.size() == 0 ? ok(data, ids.size() + " contacts created") : failure("Some contacts could not be saved", 400, data);
    }

    private void saveOne(Module m, JsonObject item, User user, Rec account, JsonObject ids, JsonArray errors) {
        String phoneId = str(item, "phoneContactId");
        item = phoneDefaults(m, item.deepCopy(), user);
        Map<Integer, Object> values = new LinkedHashMap<>();
        JsonArray errs = forms.check(m.fields, item, true, values);
        if (errs.size() > 0) {
            JsonObject err = new JsonObject();
            err.addProperty("phoneContactId", phoneId);
            StringBuilder sb = new StringBuilder();
            for (JsonElement e : errs) {
                err.addProperty(str(e.getAsJsonObject(), "id"), str(e.getAsJsonObject(), "message"));
                sb.append(sb.length() == 0 ? "" : "; ").append(str(e.getAsJsonObject(), "message"));
            }
            err.addProperty("message", sb.toString());
            errors.add(err);
            return;
        }
        if (account != null) values.put(m.byName("accountName").id, account.id);
        Rec rec = s.newRec(m, user.id, System.currentTimeMillis());
        forms.apply(rec, values);
        ids.addProperty(phoneId.isEmpty() ? String.valueOf(rec.id) : phoneId, rec.id);
    }

    /**
     * A phone contact carries only names, numbers and e-mail; the mandatory fields it lacks are
     * filled as the create form would start them (lead status), the company with the person's
     * name and a missing last name with the first name.
     */
    private JsonObject phoneDefaults(Module m, JsonObject item, User user) {
        Field first = m.byName("firstName");
        String firstName = first == null ? "" : str(item, String.valueOf(first.id)).trim();
        String lastName = str(item, String.valueOf(m.byName("lastName").id)).trim();
        for (Field f : m.fields) {
            String key = String.valueOf(f.id);
            if (!f.required() || !Forms.empty(item.get(key))) continue;
            if (f.name.equals("lastName") && !firstName.isEmpty()) item.addProperty(key, firstName);
            else if (f.name.equals("company")) item.addProperty(key, (firstName + " " + lastName).trim());
            else if (f.pick() && !forms.options(f).isEmpty()) {
                JsonObject form = forms.form(m, null, user);
                for (Map.Entry<String, JsonElement> section : form.entrySet()) {
                    for (JsonElement v : section.getValue().getAsJsonArray()) {
                        if (v.getAsJsonObject().get("crmFieldID").getAsInt() == f.id && !str(v.getAsJsonObject(), "defaultValue").isEmpty()) {
                            item.addProperty(key, str(v.getAsJsonObject(), "defaultValue"));
                        }
                    }
                }
            }
        }
        return item;
    }

    /** syncMobileContacts: tells which phone contacts already are contacts or leads ({id, permission} of each match, one module type). */
    private Reply syncContacts(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(r.body, "mobileContacts")) {
            JsonObject c = e.getAsJsonObject();
            Set<String> numbers = new HashSet<>();
            for (Map.Entry<String, JsonElement> f : c.entrySet()) {
                String v = f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "";
                if (f.getKey().toLowerCase(Locale.ROOT).matches(".*(phone|mobile|email|number).*") && !v.isEmpty()) numbers.add(digits(v));
            }
            JsonObject res = new JsonObject();
            res.addProperty("uniqueId", str(c, "uniqueId").isEmpty() ? str(c, "contactId") : str(c, "uniqueId"));
            JsonArray modules = new JsonArray();
            String type = "";
            for (String mod : new String[]{"contact", "lead"}) {
                for (Rec rec : s.module(mod).records.values()) {
                    if (!s.visible(rec, r.user) || !type.isEmpty() && !type.equals(mod)) continue;
                    for (String k : new String[]{"mobile", "phone", "email"}) {
                        if (!rec.text(k).isEmpty() && numbers.contains(digits(rec.text(k)))) {
                            JsonObject info = new JsonObject();
                            info.addProperty("id", rec.id);
                            info.addProperty("permission", Forms.permission(rec, r.user));
                            modules.add(info);
                            if (type.isEmpty()) type = mod;
                            break;
                        }
                    }
                }
            }
            res.addProperty("moduleType", type);
            res.add("moduleInfoList", modules);
            res.addProperty("present", modules.size() > 0);
            out.add(res);
        }
        return ok(out);
    }

    private static String digits(String v) {
        return v.contains("@") ? v.trim().toLowerCase(Locale.ROOT) : v.replaceAll("[^0-9]", "");
    }

    /** Calls logged against a record (completed Call activities). */
    private Reply calls(Req r) {
        JsonArray records = new JsonArray();
        for (JsonObject a : s.activities) {
            if (num(a, "relatedModuleId") != num(r.body, "moduleId") || num(a, "subjectID") != 66) continue;
            JsonObject c = new JsonObject();
            c.addProperty("callid", str(a, "activityID"));
            c.addProperty("call_type", "outgoing");
            c.addProperty("start_time", Store.fmt(num(a, "start"), Store.DATE_TIME));
            Rec rec = s.rec(num(a, "relatedModuleId"));
            c.addProperty("destination", rec == null ? "" : rec.text("mobile").isEmpty() ? rec.text("phone") : rec.text("mobile"));
            records.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("callRecordList", records);
        return ok(data);
    }
}
