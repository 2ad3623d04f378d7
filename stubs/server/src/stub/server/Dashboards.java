package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import stub.server.Server.Auth;
import stub.server.Server.Reply;
import stub.server.Server.Req;
import stub.server.Store.Opt;
import stub.server.Store.Rec;
import stub.server.Store.User;

import static stub.server.Server.failure;
import static stub.server.Server.ok;
import static stub.server.Store.num;
import static stub.server.Store.str;

/**
 * The dashboard host's reports (GET, identified by dsmId), each computed from the stored leads,
 * opportunities, campaigns and activities of the users in scope (userFilter, else the members of
 * teamFilter, else the caller's organization) within the period timeFilter names (thisWeek,
 * lastMonth, thisQuarter, lastSixMonth, thisYear, ...; none = all time).
 */
final class Dashboards {

    /** Activity type, its count key in totals, its count key in a member's summary. */
    private static final String[][] TYPE_KEYS = {{"Call", "calls", "callCount"}, {"Email", "emails", "emailCount"}, {"Meeting", "meetings", "meetingCount"},
            {"Demo", "demo", "demoCount"}, {"Chat", "chat", "chatCount"}, {"Others", "others", "othtersCount"}};
    private static final String[] COLORS = {"#4caf50", "#2196f3", "#ff9800", "#9c27b0", "#f44336", "#009688", "#795548"};

    private final Store s;

    private Dashboards(Store s) {
        this.s = s;
    }

    static void register(Server server, Store s) {
        Dashboards d = new Dashboards(s);
        server.route("dashboard/utility/getUserFilter", Auth.DSM, r -> d.userFilter(r, 0));
        server.route("dashboard/utility/getTeamMemberByTeamId", Auth.DSM, r -> d.userFilter(r, r.qInt("teamId", 0)));
        server.route("dashboard/sales/getStatistics", Auth.DSM, d::salesStats);
        server.route("dashboard/sales/getClosedSalesActualVsTarget", Auth.DSM, d::salesStats);
        server.route("dashboard/sales/getSalesPipelineReport", Auth.DSM, d::pipeline);
        server.route("dashboard/sales/getForecastReport", Auth.DSM, d::forecast);
        server.route("dashboard/sales/getSalesTrend", Auth.DSM, d::trend);
        server.route("dashboard/sales/getWonVsLostOpportunity", Auth.DSM, d::wonVsLost);
        server.route("dashboard/sales/getLostOpportunity", Auth.DSM, r -> d.opportunities(r, "Closed Lost", 0));
        server.route("dashboard/sales/getTopFiveOpenOpportunity", Auth.DSM, r -> d.opportunities(r, null, 5));
        server.route("dashboard/sales/getTopFiveClosedOpportunity", Auth.DSM, r -> d.opportunities(r, "Closed Won", 5));
        server.route("dashboard/sales/getTopFiveActiveSalesPerson", Auth.DSM, d::activeSalesPeople);
        server.route("dashboard/sales/getWonOpportunityLeaderBoard", Auth.DSM, d::leaderBoard);
        server.route("dashboard/marketing/getStatisticsReport", Auth.DSM, d::marketingStats);
        server.route("dashboard/marketing/getAllLeadsBySource", Auth.DSM, r -> d.leadsBy(r, "leadSource", "leadSource"));
        server.route("dashboard/marketing/getAllLeadsByIndustry", Auth.DSM, r -> d.leadsBy(r, "industry", "industryName"));
        server.route("dashboard/marketing/getAllOpportunitiesBySource", Auth.DSM, d::opportunitiesBySource);
        server.route("dashboard/marketing/getTopTenMarketingExecutivesReport", Auth.DSM, d::topMarketers);
        server.route("dashboard/marketing/getAllLeadsByStatus", Auth.DSM, d::leadsByStatus);
        server.route("dashboard/marketing/getConvertedLeadsReport", Auth.DSM, d::convertedLeads);
        server.route("dashboard/marketing/getLeadConversionRateReport", Auth.DSM, d::conversionRate);
        server.route("dashboard/marketing/getLeadsByCampaignReport", Auth.DSM, d::leadsByCampaign);
        server.route("dashboard/activity/getUpcomingTask", Auth.DSM, d::upcoming);
        server.route("dashboard/activity/getActivityByType", Auth.DSM, d::activitiesByType);
        server.route("dashboard/activity/getActivityByStatus", Auth.DSM, d::activitiesByStatus);
        server.route("dashboard/activity/getMostCallMade", Auth.DSM, r -> d.most(r, "Call"));
        server.route("dashboard/activity/getMostEmailSent", Auth.DSM, r -> d.most(r, "Email"));
        server.route("dashboard/activity/getMostMeetingHeld", Auth.DSM, r -> d.most(r, "Meeting"));
        server.route("dashboard/activity/getTeamMemberSummary", Auth.DSM, d::teamSummary);
        server.route("dashboard/activity/getActivityReport", Auth.DSM, d::activityReport);
        server.route("dashboard/activity/downloadActivityReport", Auth.DSM, d::activityReport);
    }

    //========================
    // Scope and period
    //========================

    private Set<Integer> scope(Req r) {
        Set<Integer> ids = new LinkedHashSet<>();
        int user = r.qInt("userFilter", 0), team = r.qInt("teamFilter", 0);
        for (User u : s.colleagues(r.user)) {
            if (user > 0 ? u.id == user : team <= 0 || u.teamId() == team) ids.add(u.id);
        }
        return ids;
    }

    /** [from, to) of the period a timeFilter names. */
    static long[] period(String filter) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Store.startOfDay(System.currentTimeMillis()));
        long today = c.getTimeInMillis();
        String f = filter == null ? "" : filter;
        switch (f) {
            case "today":
                return new long[]{today, today + Store.DAY};
            case "thisWeek": case "lastWeek": {
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                long from = c.getTimeInMillis() - (f.equals("lastWeek") ? 7 * Store.DAY : 0);
                return new long[]{from, from + 7 * Store.DAY};
            }
            case "thisMonth": case "lastMonth": case "thisQuarter": case "lastQuarter": case "lastSixMonth": {
                c.set(Calendar.DAY_OF_MONTH, 1);
                int months = 1;
                if (f.endsWith("Quarter")) {
                    c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
                    months = 3;
                }
                if (f.startsWith("last")) c.add(Calendar.MONTH, -months);
                if (f.equals("lastSixMonth")) {
                    c.add(Calendar.MONTH, -5);
                    months = 6;
                }
                long from = c.getTimeInMillis();
                c.add(Calendar.MONTH, months);
                return new long[]{from, c.getTimeInMillis()};
            }
            case "thisYear": case "lastYear": {
                c.set(Calendar.DAY_OF_YEAR, 1);
                if (f.equals("lastYear")) c.add(Calendar.YEAR, -1);
                long from = c.getTimeInMillis();
                c.add(Calendar.YEAR, 1);
                return new long[]{from, c.getTimeInMillis()};
            }
            default:
                return new long[]{Long.MIN_VALUE, Long.MAX_VALUE};
        }
    }

    private static boolean in(long t, long[] p) {
        return t >= p[0] && t < p[1];
    }

    private List<Rec> leads(Req r) {
        Set<Integer> scope = scope(r);
        long[] p = period(r.q("timeFilter"));
        List<Rec> list = new ArrayList<>();
        for (Rec l : s.module("lead").records.values()) if (scope.contains(l.owner) && in(l.created, p)) list.add(l);
        return list;
    }

    /** Opportunities in scope; closed ones count in the period of their closing date, open ones of their creation. */
    private List<Rec> opps(Req r) {
        Set<Integer> scope = scope(r);
        long[] p = period(r.q("timeFilter"));
        List<Rec> list = new ArrayList<>();
        for (Rec o : s.module("opportunity").records.values()) {
            long closing = Store.parse(o.text("closingDate"));
            long t = closed(o) && closing > 0 ? closing : o.created;
            if (scope.contains(o.owner) && in(t, p)) list.add(o);
        }
        return list;
    }

    private List<JsonObject> acts(Req r) {
        Set<Integer> scope = scope(r);
        long[] p = period(r.q("timeFilter"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.activities) if (scope.contains((int) num(a, "assignTo")) && in(num(a, "start"), p)) list.add(a);
        return list;
    }

    private String stage(Rec o) {
        return Store.label(s.masterList("stage"), o.pickId("stage"));
    }

    private boolean closed(Rec o) {
        return stage(o).startsWith("Closed");
    }

    private String leadStatus(Rec l) {
        return Store.label(s.masterList("leadStatus"), l.pickId("leadStatus"));
    }

    private static long sum(List<Rec> list, Function<Rec, Boolean> which) {
        double total = 0;
        for (Rec o : list) if (which.apply(o)) total += o.number("ammount");
        return Math.round(total);
    }

    private static int count(List<Rec> list, Function<Rec, Boolean> which) {
        int n = 0;
        for (Rec o : list) if (which.apply(o)) n++;
        return n;
    }

    private static String month(long t) {
        return Store.fmt(t, "MMM yyyy");
    }

    //========================
    // Utility
    //========================

    private Reply userFilter(Req r, int teamId) {
        JsonObject users = new JsonObject(), teams = new JsonObject();
        users.addProperty("All User", 0);
        teams.addProperty("All Team", 0);
        for (User u : s.colleagues(r.user)) if (teamId == 0 || u.teamId() == teamId) users.addProperty(u.fullName(), u.id);
        Set<Integer> teamIds = new LinkedHashSet<>();
        for (User u : s.colleagues(r.user)) if (u.teamId() > 0) teamIds.add(u.teamId());
        for (int t : teamIds) teams.addProperty(s.teamName(t), t);
        JsonObject data = new JsonObject();
        data.add("userMap", users);
        data.add("teamMap", teams);
        data.addProperty("isTeamAvailable", !teamIds.isEmpty());
        return ok(data);
    }

    //========================
    // Sales
    //========================

    private Reply salesStats(Req r) {
        List<Rec> opps = opps(r), leads = leads(r);
        JsonObject j = new JsonObject();
        int won = count(opps, o -> stage(o).equals("Closed Won")), lost = count(opps, o -> stage(o).equals("Closed Lost"));
        int converted = count(leads, l -> leadStatus(l).equals("Converted"));
        double target = 0;
        for (int id : scope(r)) target += num(s.user(id).json, "targetSales");
        j.addProperty("leadCount", leads.size());
        j.addProperty("leadConvertedCount", leads.isEmpty() ? 0f : 100f * converted / leads.size());
        j.addProperty("opportunityCount", opps.size());
        j.addProperty("openOpportunityCount", count(opps, o -> !closed(o)));
        j.addProperty("oppWonRatio", won + lost == 0 ? 0f : 100f * won / (won + lost));
        j.addProperty("pipeLineContribution", sum(opps, o -> !closed(o)));
        j.addProperty("actualSales", (double) sum(opps, o -> stage(o).equals("Closed Won")));
        j.addProperty("targetSales", target);
        j.addProperty("closedWon", won);
        j.addProperty("closedWonValue", sum(opps, o -> stage(o).equals("Closed Won")));
        j.addProperty("closedLoss", lost);
        j.addProperty("closedLossValue", sum(opps, o -> stage(o).equals("Closed Lost")));
        return ok(j);
    }

    private Reply pipeline(Req r) {
        List<Rec> opps = opps(r);
        JsonArray list = new JsonArray();
        int i = 0;
        for (Opt stage : s.masterList("stage")) {
            JsonObject j = new JsonObject();
            j.addProperty("title", stage.label);
            j.addProperty("value", sum(opps, o -> o.pickId("stage") == stage.id));
            j.addProperty("opportunityCount", count(opps, o -> o.pickId("stage") == stage.id));
            j.addProperty("color", COLORS[i++ % COLORS.length]);
            list.add(j);
        }
        JsonObject data = new JsonObject();
        data.add("dataProvider", list);
        return ok(data);
    }

    /** Opportunities by the month of their closing date (else of their creation), earliest month first. */
    private static Map<String, List<Rec>> byMonth(List<Rec> opps) {
        Map<String, List<Rec>> months = new LinkedHashMap<>();
        for (Rec o : opps) {
            long closing = Store.parse(o.text("closingDate"));
            months.computeIfAbsent(month(closing > 0 ? closing : o.created), k -> new ArrayList<>()).add(o);
        }
        return sorted(months);
    }

    /** Per closing month of the open opportunities: pipeline (all), best case (probability 60+) and committed (80+). */
    private Reply forecast(Req r) {
        List<Rec> open = new ArrayList<>();
        for (Rec o : opps(r)) if (!closed(o)) open.add(o);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<Rec>> m : byMonth(open).entrySet()) {
            List<Rec> opps = m.getValue();
            JsonObject j = new JsonObject();
            j.addProperty("date", m.getKey());
            j.addProperty("foreCastPipeLineAmount", sum(opps, o -> true));
            j.addProperty("foreCastPipeLineCount", opps.size());
            j.addProperty("foreCastBestCaseAmount", sum(opps, o -> o.number("probability") >= 60));
            j.addProperty("foreCastBestCaseCount", count(opps, o -> o.number("probability") >= 60));
            j.addProperty("foreCastCommitedAmount", sum(opps, o -> o.number("probability") >= 80));
            j.addProperty("foreCastCommitedCount", count(opps, o -> o.number("probability") >= 80));
            list.add(j);
        }
        return ok(list);
    }

    /** Won amount per month over the six months up to the period's end. */
    private Reply trend(Req r) {
        long[] p = period(r.q("timeFilter"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Math.min(p[1] == Long.MAX_VALUE ? System.currentTimeMillis() : p[1] - 1, Long.MAX_VALUE));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.setTimeInMillis(Store.startOfDay(c.getTimeInMillis()));
        c.add(Calendar.MONTH, -5);
        Set<Integer> scope = scope(r);
        JsonArray list = new JsonArray();
        for (int i = 0; i < 6; i++) {
            long from = c.getTimeInMillis();
            c.add(Calendar.MONTH, 1);
            long[] m = {from, c.getTimeInMillis()};
            double won = 0;
            for (Rec o : s.module("opportunity").records.values()) {
                if (scope.contains(o.owner) && stage(o).equals("Closed Won") && in(Store.parse(o.text("closingDate")), m)) won += o.number("ammount");
            }
            JsonObject j = new JsonObject();
            j.addProperty("title", month(from));
            j.addProperty("date", Store.fmt(from, Store.DATE));
            j.addProperty("value", Math.round(won));
            j.addProperty("actualSales", won);
            list.add(j);
        }
        return ok(list);
    }

    /** Per closing month: how many opportunities were won and lost, and their amounts. */
    private Reply wonVsLost(Req r) {
        List<Rec> closed = new ArrayList<>();
        for (Rec o : opps(r)) if (closed(o)) closed.add(o);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<Rec>> m : byMonth(closed).entrySet()) {
            List<Rec> opps = m.getValue();
            JsonObject j = new JsonObject();
            j.addProperty("date", m.getKey());
            j.addProperty("closedWon", count(opps, o -> stage(o).equals("Closed Won")));
            j.addProperty("closedWonValue", sum(opps, o -> stage(o).equals("Closed Won")));
            j.addProperty("closedLoss", count(opps, o -> stage(o).equals("Closed Lost")));
            j.addProperty("closedLossValue", sum(opps, o -> stage(o).equals("Closed Lost")));
            list.add(j);
        }
        return ok(list);
    }

    /** Opportunities of a stage (null = open ones), biggest first, at most limit (0 = all). */
    private Reply opportunities(Req r, String stageName, int limit) {
        List<Rec> list = new ArrayList<>();
        for (Rec o : opps(r)) if (stageName == null ? !closed(o) : stage(o).equals(stageName)) list.add(o);
        list.sort((a, b) -> Double.compare(b.number("ammount"), a.number("ammount")));
        JsonArray out = new JsonArray();
        for (Rec o : limit > 0 && list.size() > limit ? list.subList(0, limit) : list) {
            JsonObject j = person(s.user(o.owner));
            j.addProperty("opportunityId", o.id);
            j.addProperty("opportunityName", o.text("opportunityName"));
            j.addProperty("value", Math.round(o.number("ammount")));
            j.addProperty("title", stageName != null && stageName.equals("Closed Lost") ? Store.label(s.masterList("reason_unqualified"), o.pickId("reason_unqualified")) : stage(o));
            j.addProperty("date", o.text("closingDate"));
            out.add(j);
        }
        return ok(out);
    }

    /** Per owner: leads converted and opportunities in the period, most opportunities first. */
    private Reply activeSalesPeople(Req r) {
        List<Rec> opps = opps(r), leads = leads(r);
        List<JsonObject> people = new ArrayList<>();
        for (int id : scope(r)) {
            JsonObject j = person(s.user(id));
            j.addProperty("leadConvertedCount", (float) count(leads, l -> l.owner == id && leadStatus(l).equals("Converted")));
            j.addProperty("opportunityCount", count(opps, o -> o.owner == id));
            people.add(j);
        }
        people.sort((a, b) -> num(b, "opportunityCount") != num(a, "opportunityCount") ? Long.compare(num(b, "opportunityCount"), num(a, "opportunityCount"))
                : Long.compare(num(b, "leadConvertedCount"), num(a, "leadConvertedCount")));
        return ok(Store.array(people.size() > 5 ? people.subList(0, 5) : people));
    }

    private Reply leaderBoard(Req r) {
        List<Rec> opps = opps(r);
        List<JsonObject> people = new ArrayList<>();
        for (int id : scope(r)) {
            JsonObject j = person(s.user(id));
            j.addProperty("value", sum(opps, o -> o.owner == id && stage(o).equals("Closed Won")));
            j.addProperty("opportunityCount", count(opps, o -> o.owner == id && stage(o).equals("Closed Won")));
            people.add(j);
        }
        people.sort((a, b) -> Long.compare(num(b, "value"), num(a, "value")));
        return ok(Store.array(people));
    }

    private JsonObject person(User u) {
        JsonObject j = new JsonObject();
        j.addProperty("ownerId", u == null ? 0 : u.id);
        j.addProperty("ownerName", u == null ? "" : u.fullName());
        j.addProperty("userNameInitial", u == null ? "" : u.initials());
        if (u != null && !str(u.json, "pictureUrl").isEmpty()) j.addProperty("userImageUrl", str(u.json, "pictureUrl"));
        return j;
    }

    //========================
    // Marketing
    //========================

    private Reply marketingStats(Req r) {
        List<Rec> leads = leads(r), opps = opps(r);
        int campaigns = 0;
        for (int id : scope(r)) campaigns += campaigns(r, id);
        JsonObject j = new JsonObject();
        j.addProperty("leadCount", leads.size());
        j.addProperty("totalLeadCreatedCount", leads.size());
        j.addProperty("totalConvertedCount", count(leads, l -> leadStatus(l).equals("Converted")));
        j.addProperty("leadCountViaCampaign", count(leads, l -> viaCampaign(l)));
        j.addProperty("campaignCount", campaigns);
        j.addProperty("opportunityCount", opps.size());
        j.addProperty("opportunityAmount", sum(opps, o -> true));
        return ok(j);
    }

    /** Campaigns the user owns, created in the period. */
    private int campaigns(Req r, int owner) {
        long[] p = period(r.q("timeFilter"));
        int n = 0;
        for (JsonObject c : s.campaigns) if (in(num(c, "created"), p) && num(c, "owner") == owner) n++;
        return n;
    }

    private boolean viaCampaign(Rec lead) {
        if (Store.label(s.masterList("leadSource"), lead.pickId("leadSource")).equals("Campaign")) return true;
        for (JsonObject c : s.campaigns) for (com.google.gson.JsonElement id : c.getAsJsonArray("leadIds")) if (id.getAsLong() == lead.id) return true;
        return false;
    }

    private Reply leadsBy(Req r, String field, String key) {
        List<Rec> leads = leads(r);
        JsonArray list = new JsonArray();
        for (Opt o : s.masterList(field)) {
            int n = count(leads, l -> l.pickId(field) == o.id);
            if (n == 0) continue;
            JsonObject j = new JsonObject();
            j.addProperty(key, o.label);
            j.addProperty("leadCount", n);
            list.add(j);
        }
        return ok(list);
    }

    private Reply opportunitiesBySource(Req r) {
        List<Rec> opps = opps(r);
        JsonArray list = new JsonArray();
        for (Opt o : s.masterList("leadSource")) {
            int n = count(opps, x -> x.pickId("leadSource") == o.id);
            if (n == 0) continue;
            JsonObject j = new JsonObject();
            j.addProperty("opportunitySource", o.label);
            j.addProperty("opportunityCount", n);
            j.addProperty("opportunityAmount", sum(opps, x -> x.pickId("leadSource") == o.id));
            list.add(j);
        }
        return ok(list);
    }

    private Reply topMarketers(Req r) {
        List<Rec> leads = leads(r);
        List<JsonObject> people = new ArrayList<>();
        for (int id : scope(r)) {
            User u = s.user(id);
            int n = count(leads, l -> l.owner == id);
            if (n == 0) continue;
            JsonObject j = new JsonObject();
            j.addProperty("leadOwnerId", id);
            j.addProperty("leadOwnerName", u.fullName());
            j.addProperty("userNameInitials", u.initials());
            if (!str(u.json, "pictureUrl").isEmpty()) j.addProperty("userImageUrl", str(u.json, "pictureUrl"));
            j.addProperty("leadCount", n);
            j.addProperty("campaignCount", campaigns(r, id));
            j.addProperty("totalConvertedCount", count(leads, l -> l.owner == id && leadStatus(l).equals("Converted")));
            people.add(j);
        }
        people.sort((a, b) -> Long.compare(num(b, "leadCount"), num(a, "leadCount")));
        return ok(Store.array(people.size() > 10 ? people.subList(0, 10) : people));
    }

    /** Lead counts by status, grouped by lead owner: {dataMap:{owner:[{status:{leadCount}}]}, statusList}. */
    private Reply leadsByStatus(Req r) {
        List<Rec> leads = leads(r);
        JsonObject map = new JsonObject();
        for (int id : scope(r)) {
            JsonArray statuses = new JsonArray();
            for (Opt o : s.masterList("leadStatus")) {
                int n = count(leads, l -> l.owner == id && l.pickId("leadStatus") == o.id);
                JsonObject m = new JsonObject(), entry = new JsonObject();
                m.addProperty("leadCount", n);
                m.addProperty("leadStatus", o.label);
                entry.add(o.label, m);
                statuses.add(entry);
            }
            map.add(s.user(id).fullName(), statuses);
        }
        JsonArray names = new JsonArray();
        for (Opt o : s.masterList("leadStatus")) names.add(o.label);
        JsonObject data = new JsonObject();
        data.add("dataMap", map);
        data.add("statusList", names);
        return ok(data);
    }

    /** Per month of the period: leads converted and the amount of opportunities created. */
    private Reply convertedLeads(Req r) {
        Map<String, long[]> months = new LinkedHashMap<>();
        for (Rec l : leads(r)) months.computeIfAbsent(month(l.created), k -> new long[3])[0] += leadStatus(l).equals("Converted") ? 1 : 0;
        for (Rec o : opps(r)) months.computeIfAbsent(month(o.created), k -> new long[3])[1] += Math.round(o.number("ammount"));
        JsonObject data = new JsonObject();
        for (Map.Entry<String, long[]> e : sorted(months).entrySet()) {
            JsonObject j = new JsonObject();
            j.addProperty("totalConvertedCount", e.getValue()[0]);
            j.addProperty("opportunityAmount", e.getValue()[1]);
            data.add(e.getKey(), j);
        }
        return ok(data);
    }

    private Reply conversionRate(Req r) {
        Map<String, long[]> months = new LinkedHashMap<>();
        for (Rec l : leads(r)) {
            long[] m = months.computeIfAbsent(month(l.created), k -> new long[3]);
            m[0]++;
            if (leadStatus(l).equals("Converted")) m[1]++;
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, long[]> e : sorted(months).entrySet()) {
            JsonObject j = new JsonObject();
            j.addProperty("totalLeadCreatedCount", e.getValue()[0]);
            j.addProperty("leadCount", e.getValue()[0]);
            j.addProperty("totalConvertedCount", e.getValue()[1]);
            data.add(e.getKey(), j);
        }
        return ok(data);
    }

    private static <T> Map<String, T> sorted(Map<String, T> months) {
        List<String> keys = new ArrayList<>(months.keySet());
        keys.sort((a, b) -> Long.compare(Store.parse("01-" + monthNumber(a)), Store.parse("01-" + monthNumber(b))));
        Map<String, T> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, months.get(k));
        return out;
    }

    private static String monthNumber(String label) {
        try {
            return new java.text.SimpleDateFormat("MM-yyyy", java.util.Locale.ENGLISH).format(new java.text.SimpleDateFormat("MMM yyyy", java.util.Locale.ENGLISH).parse(label));
        } catch (java.text.ParseException e) {
            return "01-1970";
        }
    }

    private Reply leadsByCampaign(Req r) {
        Set<Integer> scope = scope(r);
        long[] p = period(r.q("timeFilter"));
        JsonObject data = new JsonObject();
        for (JsonObject c : s.campaigns) {
            if (!scope.contains((int) num(c, "owner")) || !in(num(c, "created"), p)) continue;
            int n = 0, converted = 0;
            for (com.google.gson.JsonElement id : c.getAsJsonArray("leadIds")) {
                Rec l = s.rec(id.getAsLong());
                if (l != null) {
                    n++;
                    if (leadStatus(l).equals("Converted")) converted++;
                }
            }
            JsonObject j = new JsonObject();
            j.addProperty("campaignId", num(c, "campaignId"));
            j.addProperty("campaignName", str(c, "campaignTitle"));
            j.addProperty("leadCountViaCampaign", n);
            j.addProperty("leadCount", n);
            j.addProperty("totalConvertedCount", converted);
            j.addProperty("campaignCount", 1);
            data.add(str(c, "campaignTitle"), j);
        }
        return ok(data);
    }

    //========================
    // Activities
    //========================

    private String subject(JsonObject a) {
        return Store.label(s.masterList("activitySubject"), num(a, "subjectID"));
    }

    /** Open activities from now on, by type. */
    private Reply upcoming(Req r) {
        Map<String, Integer> byType = new LinkedHashMap<>();
        for (Opt o : s.masterList("activitySubject")) byType.put(o.label, 0);
        int total = 0;
        for (JsonObject a : acts(r)) {
            long st = Activities.status(a);
            if ((st == Activities.OPEN || st == Activities.RESCHEDULED) && num(a, "start") >= Store.startOfDay(System.currentTimeMillis())) {
                byType.merge(subject(a), 1, Integer::sum);
                total++;
            }
        }
        JsonObject j = new JsonObject();
        j.addProperty("count", total);
        j.add("typeCountMap", Server.GSON.toJsonTree(byType));
        for (String[] k : TYPE_KEYS) j.addProperty(k[1], byType.getOrDefault(k[0], 0));
        return ok(j);
    }

    /** Per month of the activities' start: how many of each type ("others" for Others, as the app reads it). */
    private Reply activitiesByType(Req r) {
        Map<String, Map<String, Integer>> months = new LinkedHashMap<>();
        for (JsonObject a : acts(r)) {
            Map<String, Integer> byType = months.computeIfAbsent(month(num(a, "start")), k -> new LinkedHashMap<>());
            byType.merge(subject(a).equals("Others") ? "others" : subject(a), 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Map<String, Integer>> m : sorted(months).entrySet()) {
            JsonObject j = new JsonObject();
            j.addProperty("date", m.getKey());
            j.add("typeCountMap", Server.GSON.toJsonTree(m.getValue()));
            list.add(j);
        }
        return ok(list);
    }

    private Reply activitiesByStatus(Req r) {
        List<JsonObject> acts = acts(r);
        JsonArray list = new JsonArray();
        int i = 0;
        for (Opt o : s.masterList("actTaskStatus")) {
            int n = 0;
            for (JsonObject a : acts) if (Activities.status(a) == o.id) n++;
            JsonObject j = new JsonObject();
            j.addProperty("activityStatus", o.label);
            j.addProperty("name", o.label);
            j.addProperty("count", n);
            j.addProperty("color", COLORS[i++ % COLORS.length]);
            list.add(j);
        }
        return ok(list);
    }

    /** Users by how many completed activities of a type they did, most first. */
    private Reply most(Req r, String type) {
        List<JsonObject> acts = acts(r);
        List<JsonObject> people = new ArrayList<>();
        for (int id : scope(r)) {
            User u = s.user(id);
            int n = 0;
            for (JsonObject a : acts) if (num(a, "assignTo") == id && subject(a).equals(type) && Activities.status(a) == Activities.COMPLETED) n++;
            JsonObject j = owner(u);
            j.addProperty("count", n);
            j.addProperty("activityType", type);
            people.add(j);
        }
        people.sort((a, b) -> Long.compare(num(b, "count"), num(a, "count")));
        return ok(Store.array(people));
    }

    private JsonObject owner(User u) {
        JsonObject j = new JsonObject();
        j.addProperty("ownerId", u.id);
        j.addProperty("ownerName", u.fullName());
        j.addProperty("name", u.fullName());
        j.addProperty("ownerNameInitial", u.initials());
        if (!str(u.json, "pictureUrl").isEmpty()) j.addProperty("ownerImageURL", str(u.json, "pictureUrl"));
        return j;
    }

    private Reply teamSummary(Req r) {
        List<JsonObject> acts = acts(r);
        JsonArray list = new JsonArray();
        for (int id : scope(r)) {
            JsonObject j = owner(s.user(id));
            Map<String, Integer> byType = new LinkedHashMap<>();
            for (Opt o : s.masterList("activitySubject")) byType.put(o.label, 0);
            for (JsonObject a : acts) if (num(a, "assignTo") == id) byType.merge(subject(a), 1, Integer::sum);
            int total = 0;
            for (String[] k : TYPE_KEYS) {
                j.addProperty(k[1], byType.getOrDefault(k[0], 0));
                j.addProperty(k[2], byType.getOrDefault(k[0], 0));
                total += byType.getOrDefault(k[0], 0);
            }
            j.addProperty("count", total);
            j.add("typeCountMap", Server.GSON.toJsonTree(byType));
            list.add(j);
        }
        return ok(list);
    }

    /** The activities in scope, newest first, 10 a page (the app pages on while a page is full); each item carries the paging totals. */
    private Reply activityReport(Req r) {
        List<JsonObject> acts = acts(r);
        acts.sort((a, b) -> Long.compare(num(b, "start"), num(a, "start")));
        int page = r.qInt("pageIndex", 0), size = 10;
        int pages = (acts.size() + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(acts.size(), (page + 1) * size); i++) {
            JsonObject a = acts.get(i);
            Rec related = s.rec(num(a, "relatedModuleId"));
            JsonObject j = owner(s.user((int) num(a, "assignTo")));
            j.addProperty("activityId", num(a, "activityID"));
            j.addProperty("activityType", subject(a));
            j.addProperty("activityStatus", Store.label(s.masterList("actTaskStatus"), Activities.status(a)));
            j.addProperty("subject", str(a, "otherSubject").isEmpty() ? subject(a) : str(a, "otherSubject"));
            j.addProperty("subjectId", num(a, "subjectID"));
            j.addProperty("priority", Store.label(s.masterList("priority"), num(a, "priorityID")));
            j.addProperty("date", Store.fmt(num(a, "start"), Store.DATE_TIME));
            j.addProperty("dueDate", Store.fmt(num(a, "due"), Store.DATE_TIME));
            j.addProperty("activityNote", str(a, "notes"));
            j.addProperty("relatedModule", s.name(related));
            j.addProperty("relatedModuleId", related == null ? 0 : related.id);
            j.addProperty("relatedModuleType", related == null ? "" : related.module.title);
            j.addProperty("totalRecordCount", acts.size());
            j.addProperty("totalNumberOfPage", pages);
            j.addProperty("currentPage", page);
            if (page + 1 < pages) j.addProperty("nextPage", page + 1);
            if (page > 0) j.addProperty("prevPage", page - 1);
            list.add(j);
        }
        if (acts.isEmpty() && page > 0) return failure("No more activities", 0);
        return ok(list);
    }
}
