/*
 * Builds the demo data anew each time the store is made, with every time set relative to the
 * moment of loading, so the records never grow older between runs; the real backend keeps records
 * with fixed times across restarts.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.Store.Field;
import stub.server.Store.Module;
import stub.server.Store.Opt;
import stub.server.Store.Rec;

import static stub.server.Store.DAY;
import static stub.server.Store.num;
import static stub.server.Store.str;

/**
 * Fills the store from seed.json: values are written by formFieldName and pick-list label (or
 * '@ref' to another seeded record), dates as days from today, so the data file stays readable.
 */
final class Seed {

    private final Store s;
    private final Map<String, Long> refs = new HashMap<>();
    private final long now = System.currentTimeMillis();

    private Seed(Store s) {
        this.s = s;
    }

    static void load(Store s, JsonObject seed) {
        new Seed(s).run(seed);
    }

    private void run(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            long id = s.nextId();
            p.addProperty("productId", id);
            p.addProperty("created", now - num(p, "daysAgo") * DAY);
            refs.put(str(p, "ref"), id);
            s.products.add(p);
        }
        for (String module : new String[]{"account", "contact", "lead", "opportunity"}) {
            Module m = s.modules.get(module);
            for (JsonElement e : seed.getAsJsonArray(module)) {
                JsonObject item = e.getAsJsonObject();
                Rec r = s.newRec(m, (int) num(item, "owner"), now - num(item, "daysAgo") * DAY);
                refs.put(str(item, "ref"), r.id);
                Map<Integer, Object> values = new HashMap<>();
                for (Map.Entry<String, JsonElement> v : item.getAsJsonObject("values").entrySet()) {
                    Field f = m.byName(v.getKey());
                    if (f == null) throw new IllegalStateException("seed.json: " + module + " has no field " + v.getKey());
                    values.put(f.id, value(f, v.getValue()));
                }
                Field owner = m.byName(m.ownerKey);
                if (owner != null) values.put(owner.id, (long) r.owner);
                new Forms(s).apply(r, values);
                r.updated = r.created;
            }
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("orderId", s.nextId());
            o.addProperty("opportunityId", ref(str(o, "opportunity")));
            o.addProperty("accountId", ref(str(o, "account")));
            o.addProperty("created", now - num(o, "daysAgo") * DAY);
            s.orders.add(o);
        }
        for (JsonElement e : seed.getAsJsonArray("competitors")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("competitorId", s.nextId());
            c.addProperty("opportunityId", ref(str(c, "opportunity")));
            c.addProperty("created", now - num(c, "daysAgo") * DAY);
            s.competitors.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("campaigns")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("campaignId", s.nextId());
            c.addProperty("created", now - num(c, "daysAgo") * DAY);
            c.addProperty("postDate", now + num(c, "postInDays") * DAY);
            JsonArray leads = new JsonArray();
            for (JsonElement l : c.getAsJsonArray("leads")) leads.add(ref(l.getAsString()));
            c.add("leadIds", leads);
            s.campaigns.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            long start = a.has("startsNow") ? now // today's open task, not yet due whenever the stand-in starts
                    : Store.startOfDay(now) + num(a, "startInDays") * DAY + num(a, "hour") * 3600_000L;
            Rec related = a.get("related").isJsonNull() ? null : s.rec(ref(str(a, "related")));
            String status = str(a, "status");
            List<Integer> participants = new ArrayList<>();
            for (JsonElement p : a.has("participants") ? a.getAsJsonArray("participants") : new JsonArray()) participants.add(p.getAsInt());
            JsonObject act = Activities.create(s, (int) num(a, "owner"), (int) num(a, "assignTo"),
                    master("activitySubject", str(a, "subject")), str(a, "otherSubject"),
                    start, start + num(a, "minutes") * 60_000L, master("priority", str(a, "priority")),
                    master("actTaskStatus", status), str(a, "location"), str(a, "notes"), related, participants,
                    start - 3 * DAY);
            if (a.has("ref")) refs.put(str(a, "ref"), num(act, "activityID"));
            if (status.equals("Completed")) {
                act.addProperty("completed", num(act, "due"));
                act.addProperty("updated", num(act, "due"));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            long moduleId = n.get("related").isJsonNull() ? 0 : ref(str(n, "related"));
            AuthRoutes.notify(s, (int) num(n, "user"), str(n, "title"), str(n, "message"), str(n, "notificationType"), moduleId,
                    n.has("activity") ? ref(str(n, "activity")) : 0);
            s.notifications.get(s.notifications.size() - 1).addProperty("created", now - num(n, "daysAgo") * DAY - 3600_000L);
        }
    }

    private long master(String type, String label) {
        Opt o = s.findByLabel(s.masterList(type), label);
        if (o == null) throw new IllegalStateException("seed.json: no " + type + " " + label);
        return o.id;
    }

    private long ref(String ref) {
        Long id = refs.get(ref.startsWith("@") ? ref.substring(1) : ref);
        if (id == null) throw new IllegalStateException("seed.json: unknown reference " + ref);
        return id;
    }

    private Object value(Field f, JsonElement v) {
        if (f.multi()) {
            List<Long> ids = new ArrayList<>();
            for (JsonElement e : v.getAsJsonArray()) ids.add(pick(f, e.getAsString()));
            return ids;
        }
        String text = v.getAsString();
        if (f.pick()) return pick(f, text);
        if ("Date".equals(f.type) && text.matches("[+-]\\d+")) return Store.fmt(now + Long.parseLong(text.replace("+", "")) * DAY, Store.DATE);
        return text;
    }

    private long pick(Field f, String text) {
        if (text.startsWith("@")) return ref(text);
        Opt o = s.findByLabel(s.options(f.name), text);
        if (o == null) throw new IllegalStateException("seed.json: " + f.name + " has no option " + text);
        return o.id;
    }
}
