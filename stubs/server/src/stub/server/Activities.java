package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.server.Server.Auth;
import stub.server.Server.Reply;
import stub.server.Server.Req;
import stub.server.Store.Opt;
import stub.server.Store.Rec;
import stub.server.Store.User;

import static stub.server.Server.failure;
import static stub.server.Server.ok;
import static stub.server.Store.DAY;
import static stub.server.Store.arr;
import static stub.server.Store.num;
import static stub.server.Store.str;

/**
 * Activities (calls, meetings, e-mails, demos, chats) and the my-tasks views of them. An activity
 * is kept as a JSON object with times in epoch milliseconds; its status is one of the
 * actTaskStatus master ids (73 Open, 74 Rescheduled, 75 Cancelled, 76 Completed, 77 Overdue), and
 * an open or rescheduled activity past its due time counts as overdue.
 */
final class Activities {

    static final long OPEN = 73, RESCHEDULED = 74, CANCELLED = 75, COMPLETED = 76, OVERDUE = 77;
    static final long CALL = 66;

    private final Store s;

    private Activities(Store s) {
        this.s = s;
    }

    static void register(Server server, Store s) {
        Activities a = new Activities(s);
        server.route("addActivity", Auth.BEARER, r -> a.save(r, false));
        server.route("updateActivity", Auth.BEARER, r -> a.save(r, true));
        server.route("getActivityByID", Auth.BEARER, a::detail);
        server.route("deleteActivity", Auth.BEARER, a::delete);
        server.route("getAllActivitiesByDate", Auth.BEARER, a::byDate);
        server.route("getAllActivitiesDateRange", Auth.BEARER, a::dateRanges);
        server.route("getActivitiesForPreview", Auth.BEARER, a::preview);
        server.route("task/getActTaskListing", Auth.BEARER, a::tasks);
        server.route("task/prepSearch/filter", Auth.DSM, a::taskFilter);
        server.route("task/search", Auth.BEARER, a::relatedSearch);
        server.route("task/modules", Auth.BEARER, a::modules);
    }

    //========================
    // Storage
    //========================

    static JsonObject create(Store s, int owner, int assignTo, long subjectId, String otherSubject, long start, long due,
                             long priorityId, long statusId, String location, String notes, Rec related,
                             List<Integer> participants, long created) {
        JsonObject a = new JsonObject();
        a.addProperty("activityID", s.nextId());
        a.addProperty("ownerId", owner);
        a.addProperty("assignTo", assignTo);
        a.addProperty("createdBy", owner);
        a.addProperty("subjectID", subjectId);
        a.addProperty("otherSubject", otherSubject);
        a.addProperty("start", start);
        a.addProperty("due", due);
        a.addProperty("completed", 0);
        a.addProperty("priorityID", priorityId);
        a.addProperty("statusID", statusId);
        a.addProperty("location", location);
        a.addProperty("notes", notes);
        a.addProperty("relatedModuleId", related == null ? 0 : related.id);
        a.addProperty("relatedModuleType", related == null ? "" : related.module.name);
        a.addProperty("hasReminder", "N");
        a.addProperty("reminder", 0);
        a.addProperty("created", created);
        a.addProperty("updated", created);
        JsonArray p = new JsonArray();
        for (int id : participants) p.add(id);
        a.add("participants", p);
        s.activities.add(a);
        return a;
    }

    /** First and last activity time of a record (0 when it has none). */
    static long[] span(Store s, long recId) {
        long first = 0, last = 0;
        for (JsonObject a : s.activities) {
            if (num(a, "relatedModuleId") != recId) continue;
            long t = num(a, "start");
            if (first == 0 || t < first) first = t;
            if (t > last) last = t;
        }
        return new long[]{first, last};
    }

    static long status(JsonObject a) {
        long st = num(a, "statusID");
        if ((st == OPEN || st == RESCHEDULED) && num(a, "due") < System.currentTimeMillis()) return OVERDUE;
        return st;
    }

    private JsonObject find(long id) {
        for (JsonObject a : s.activities) if (num(a, "activityID") == id) return a;
        return null;
    }

    private boolean mine(JsonObject a, User u) {
        if (!s.sameOrg((int) num(a, "ownerId"), u)) return false;
        if (num(a, "ownerId") == u.id || num(a, "assignTo") == u.id || u.admin()) return true;
        for (JsonElement p : arr(a, "participants")) if (p.getAsInt() == u.id) return true;
        return false;
    }

    private String label(String type, long id) {
        return Store.label(s.masterList(type), id);
    }

    private static String time(long t) {
        return t == 0 ? "" : Store.fmt(t, Store.DATE_TIME);
    }

    //========================
    // Models
    //========================

    /** The app's ActivityModel. */
    JsonObject model(JsonObject a, User viewer) {
        JsonObject j = new JsonObject();
        long status = status(a);
        User owner = s.user((int) num(a, "ownerId")), assignee = s.user((int) num(a, "assignTo")), creator = s.user((int) num(a, "createdBy"));
        Rec related = s.rec(num(a, "relatedModuleId"));
        j.addProperty("activityID", num(a, "activityID"));
        j.addProperty("subjectID", num(a, "subjectID"));
        j.addProperty("subject", label("activitySubject", num(a, "subjectID")));
        j.addProperty("otherSubject", str(a, "otherSubject"));
        j.addProperty("location", str(a, "location"));
        j.addProperty("startDate", time(num(a, "start")));
        j.addProperty("dueDate", time(num(a, "due")));
        j.addProperty("completedDate", time(num(a, "completed")));
        j.addProperty("priorityID", num(a, "priorityID"));
        j.addProperty("priority", label("priority", num(a, "priorityID")));
        j.addProperty("notes", str(a, "notes"));
        j.addProperty("isCompleted", status == COMPLETED ? "Y" : "N");
        j.addProperty("statusID", status);
        j.addProperty("status", label("actTaskStatus", status));
        j.addProperty("actTaskStatusId", status);
        j.addProperty("actTaskStatusName", label("actTaskStatus", status));
        j.addProperty("relatedModuleType", related == null ? "" : related.module.name);
        j.addProperty("relatedModuleId", related == null ? 0 : related.id);
        j.addProperty("relatedModuleName", s.name(related));
        j.addProperty("createdByID", creator == null ? 0 : creator.id);
        j.addProperty("createdBy", creator == null ? "" : creator.fullName());
        j.addProperty("createdDate", time(num(a, "created")));
        j.addProperty("updatedBy", creator == null ? "" : creator.fullName());
        j.addProperty("updatedDate", time(num(a, "updated")));
        j.addProperty("activityOwnerID", owner == null ? 0 : owner.id);
        j.addProperty("activityOwner", owner == null ? "" : owner.fullName());
        j.addProperty("assignToID", assignee == null ? 0 : assignee.id);
        j.addProperty("assignTo", assignee == null ? "" : assignee.fullName());
        j.addProperty("assignToPictureUrl", assignee == null ? "" : str(assignee.json, "pictureUrl"));
        j.addProperty("hasReminder", str(a, "hasReminder"));
        j.addProperty("reminderDate", time(num(a, "reminder")));
        j.addProperty("reminderOccurrence", str(a, "reminderOccurrence"));
        j.addProperty("lattitude", str(a, "lattitude"));
        j.addProperty("longitude", str(a, "longitude"));
        j.addProperty("sendReminderSMS", str(a, "sendReminderSMS").isEmpty() ? "N" : str(a, "sendReminderSMS"));
        j.addProperty("sendReminderEmail", str(a, "sendReminderEmail").isEmpty() ? "N" : str(a, "sendReminderEmail"));
        JsonArray participants = new JsonArray();
        for (JsonElement p : arr(a, "participants")) if (s.user(p.getAsInt()) != null) participants.add(s.userModel(s.user(p.getAsInt())));
        j.add("activityParticipants", participants);
        j.addProperty("sharingPermission", viewer != null && (viewer.id == num(a, "ownerId") || viewer.admin()) ? 7 : 6);
        if (num(a, "subjectID") == 65) {
            JsonObject email = new JsonObject();
            email.addProperty("to", related == null ? "" : related.text("email"));
            email.addProperty("cc", "");
            email.addProperty("bcc", "");
            j.add("emailDetails", email);
        }
        j.addProperty("isHeader", false);
        return j;
    }

    /** The my-tasks MyTasksModel. */
    private JsonObject task(JsonObject a) {
        JsonObject m = model(a, null);
        JsonObject j = new JsonObject();
        long status = status(a);
        Rec related = s.rec(num(a, "relatedModuleId"));
        User owner = s.user((int) num(a, "ownerId")), assignee = s.user((int) num(a, "assignTo"));
        j.addProperty("activityID", num(a, "activityID"));
        j.addProperty("subject", str(m, "subject"));
        j.addProperty("subjectID", num(a, "subjectID"));
        j.addProperty("otherSubject", str(a, "otherSubject"));
        j.addProperty("actTaskStatusId", status);
        j.addProperty("actTaskStatusName", label("actTaskStatus", status));
        j.addProperty("assignToID", assignee == null ? 0 : assignee.id);
        j.addProperty("assignToName", assignee == null ? "" : assignee.fullName());
        j.addProperty("assignToEmailId", assignee == null ? "" : assignee.email());
        j.addProperty("createdBy", num(a, "createdBy"));
        j.addProperty("createdByName", str(m, "createdBy"));
        for (String k : new String[]{"created", "start", "due", "completed", "updated", "reminder"}) {
            // The my-tasks host writes ISO times (MyAllTasksAdapter parses them so).
            String t = num(a, k) == 0 ? "" : Store.fmt(num(a, k), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            j.addProperty(k + "Date", t);
            j.addProperty("actTask" + Character.toUpperCase(k.charAt(0)) + k.substring(1) + "Date", t);
        }
        j.addProperty("hasReminder", "Y".equals(str(a, "hasReminder")));
        j.addProperty("isCompleted", status == COMPLETED);
        j.addProperty("sendReminderSMS", "Y".equals(str(a, "sendReminderSMS")));
        j.addProperty("sendReminderEmail", "Y".equals(str(a, "sendReminderEmail")));
        j.addProperty("location", str(a, "location"));
        j.addProperty("latitude", str(a, "lattitude"));
        j.addProperty("longitude", str(a, "longitude"));
        j.addProperty("notes", str(a, "notes"));
        j.addProperty("ownerId", owner == null ? 0 : owner.id);
        j.addProperty("ownerName", owner == null ? "" : owner.fullName());
        j.addProperty("ownerEmailId", owner == null ? "" : owner.email());
        j.addProperty("priority", str(m, "priority"));
        j.addProperty("priorityId", num(a, "priorityID"));
        j.addProperty("relatedModule", s.name(related));
        j.addProperty("relatedModuleId", related == null ? 0 : related.id);
        j.addProperty("relatedModuleType", related == null ? "" : related.module.name);
        j.addProperty("relatedModuleEmailId", related == null ? "" : related.text("email"));
        j.addProperty("relatedModuleContactNumber", related == null ? "" : related.text("mobile").isEmpty() ? related.text("phone") : related.text("mobile"));
        j.addProperty("relatedModuleCompanyName", related == null ? "" : related.module.name.equals("lead") ? related.text("company") : s.name(s.rec(related.pickId("accountName"))));
        j.addProperty("activityAccess", true);
        j.addProperty("activityEditAccess", true);
        j.addProperty("activityDelAccess", true);
        j.addProperty("activityStatusAccess", true);
        j.addProperty("timeAgo", ago(num(a, "updated")));
        return j;
    }

    private static String ago(long t) {
        long minutes = Math.max(0, (System.currentTimeMillis() - t) / 60_000L);
        if (minutes < 60) return minutes + " min ago";
        if (minutes < 60 * 24) return minutes / 60 + " hours ago";
        return minutes / (60 * 24) + " days ago";
    }

    //========================
    // Activity routes
    //========================

    /** addActivity / updateActivity (AddUpdateActivityRequest); an update changes only what it sends. */
    private Reply save(Req r, boolean update) {
        JsonObject b = r.body;
        JsonObject a = update ? find(num(b, "activityID")) : null;
        if (update && a == null) return failure("Activity not found", 404);
        if (update && !mine(a, r.user)) return failure("You do not have permission to edit this activity", 403);
        Rec related = null;
        if (num(b, "moduleId") != 0) {
            related = s.rec(num(b, "moduleId"));
            if (!s.visible(related, r.user)) return failure("The related " + str(b, "moduleName") + " was not found", 404);
        }
        long subject = b.has("subject") ? num(b, "subject") : update ? num(a, "subjectID") : 0;
        if (Store.find(s.masterList("activitySubject"), subject) == null) return failure("Please select the activity type", 400);
        long start = b.has("startDate") ? Store.parse(str(b, "startDate")) : update ? num(a, "start") : -1;
        long due = b.has("dueDate") ? Store.parse(str(b, "dueDate")) : update ? num(a, "due") : start;
        if (start < 0) return failure("Please enter a valid start date", 400);
        if (due < 0) due = start;
        if (due < start) return failure("The end time must be after the start time", 400);
        long priority = b.has("priority") ? num(b, "priority") : update ? num(a, "priorityID") : 82;
        if (Store.find(s.masterList("priority"), priority) == null) return failure("Please select a valid priority", 400);
        if (!update) {
            int owner = b.has("activityOwnerID") ? (int) num(b, "activityOwnerID") : r.user.id;
            int assignTo = b.has("assignTo") ? (int) num(b, "assignTo") : owner;
            if (s.user(owner) == null || s.user(assignTo) == null) return failure("Please select a valid user", 400);
            a = create(s, owner, assignTo, subject, str(b, "otherSubject"), start, due, priority, OPEN, str(b, "location"),
                    str(b, "notes"), related, new ArrayList<Integer>(), System.currentTimeMillis());
            a.addProperty("createdBy", r.user.id);
        }
        a.addProperty("subjectID", subject);
        a.addProperty("start", start);
        a.addProperty("due", due);
        a.addProperty("priorityID", priority);
        for (String k : new String[]{"otherSubject", "location", "notes", "hasReminder", "reminderOccurrence", "lattitude", "longitude", "sendReminderSMS", "sendReminderEmail"}) {
            if (b.has(k)) a.addProperty(k, str(b, k));
        }
        if (b.has("assignTo") && s.user((int) num(b, "assignTo")) != null) a.addProperty("assignTo", num(b, "assignTo"));
        if (related != null) {
            a.addProperty("relatedModuleId", related.id);
            a.addProperty("relatedModuleType", related.module.name);
        }
        if (b.has("reminderTime")) a.addProperty("reminder", Math.max(0, Store.parse(str(b, "reminderTime"))));
        if (b.has("participantsList")) {
            JsonArray p = new JsonArray();
            for (JsonElement e : arr(b, "participantsList")) if (s.user(e.getAsInt()) != null) p.add(e.getAsInt());
            a.add("participants", p);
        }
        if (b.has("actTaskStatusId") && Store.find(s.masterList("actTaskStatus"), num(b, "actTaskStatusId")) != null) {
            a.addProperty("statusID", num(b, "actTaskStatusId"));
        }
        if ("Y".equalsIgnoreCase(str(b, "isCompleted"))) {
            a.addProperty("statusID", COMPLETED);
            long done = Store.parse(str(b, "completedDate"));
            a.addProperty("completed", done > 0 ? done : System.currentTimeMillis());
        }
        a.addProperty("updated", System.currentTimeMillis());
        if (num(a, "assignTo") != r.user.id && !update) {
            AuthRoutes.notify(s, (int) num(a, "assignTo"), "New activity assigned",
                    r.user.fullName() + " assigned you: " + (str(a, "otherSubject").isEmpty() ? label("activitySubject", subject) : str(a, "otherSubject")),
                    "Activity", num(a, "relatedModuleId"), num(a, "activityID"));
        }
        return ok(Modules.idData(num(a, "activityID")), update ? "Activity updated successfully" : "Activity created successfully");
    }

    private Reply detail(Req r) {
        JsonObject a = find(num(r.body, "activityID"));
        if (a == null || !mine(a, r.user)) return failure("Activity not found", 404);
        return ok(model(a, r.user));
    }

    private Reply delete(Req r) {
        JsonObject a = find(num(r.body, "activityID"));
        if (a == null) return failure("Activity not found", 404);
        if (num(a, "ownerId") != r.user.id && !r.user.admin()) return failure("You do not have permission to delete this activity", 403);
        s.activities.remove(a);
        return ok(r.body.get("activityID"), "Activity deleted successfully");
    }

    /** The activities of a record, or the user's own when the request names no record. */
    private List<JsonObject> scope(Req r) {
        long moduleId = num(r.body, "moduleId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.activities) {
            if (moduleId != 0 ? num(a, "relatedModuleId") == moduleId : mine(a, r.user)) list.add(a);
        }
        list.sort((x, y) -> Long.compare(num(x, "start"), num(y, "start")));
        return list;
    }

    /** Overdue, planned and past (completed or cancelled) activities of one day, with counts by subject. */
    private Reply byDate(Req r) {
        long day = Store.parse(str(r.body, "startDateRange"));
        if (day < 0) return failure("Please send the date as dd-MM-yyyy", 400);
        day = Store.startOfDay(day);
        JsonArray overdue = new JsonArray(), planned = new JsonArray(), past = new JsonArray();
        Map<String, Integer> count = new LinkedHashMap<>();
        for (String k : new String[]{"Call", "Meeting", "Demo", "others", "Email", "Chat"}) count.put(k, 0);
        for (JsonObject a : scope(r)) {
            if (num(a, "start") < day || num(a, "start") >= day + DAY) continue;
            long st = status(a);
            (st == COMPLETED || st == CANCELLED ? past : st == OVERDUE ? overdue : planned).add(model(a, r.user));
            String subject = label("activitySubject", num(a, "subjectID"));
            count.merge(count.containsKey(subject) ? subject : "others", 1, Integer::sum);
        }
        JsonObject data = new JsonObject();
        data.add("overDueActivities", overdue);
        data.add("plannedActivities", planned);
        data.add("pastActivities", past);
        data.add("count", Server.GSON.toJsonTree(count));
        return ok(data);
    }

    /** The days between the two dates that have activities, as ranges {startDate, endDate} (dd-MM-yyyy). */
    private Reply dateRanges(Req r) {
        long from = Store.parse(str(r.body, "startDateRange")), to = Store.parse(str(r.body, "endDateRange"));
        JsonArray ranges = new JsonArray();
        for (JsonObject a : scope(r)) {
            long start = Store.startOfDay(num(a, "start")), end = Store.startOfDay(num(a, "due"));
            if ((from >= 0 && end < Store.startOfDay(from)) || (to >= 0 && start > Store.startOfDay(to))) continue;
            JsonObject range = new JsonObject();
            range.addProperty("startDate", Store.fmt(start, "dd-MM-yyyy"));
            range.addProperty("endDate", Store.fmt(end, "dd-MM-yyyy"));
            if (!ranges.contains(range)) ranges.add(range);
        }
        JsonObject data = new JsonObject();
        data.add("Date Range", ranges);
        return ok(data);
    }

    /** A record's activities split into overdue, planned and past, offset/limit applied to each. */
    private Reply preview(Req r) {
        List<JsonObject> overdue = new ArrayList<>(), planned = new ArrayList<>(), past = new ArrayList<>();
        for (JsonObject a : scope(r)) {
            long st = status(a);
            (st == COMPLETED || st == CANCELLED ? past : st == OVERDUE ? overdue : planned).add(a);
        }
        int offset = (int) num(r.body, "offset"), limit = num(r.body, "limit") > 0 ? (int) num(r.body, "limit") : Integer.MAX_VALUE;
        String type = str(r.body, "typeOfActivity").toLowerCase(Locale.ROOT);
        JsonObject data = new JsonObject();
        data.addProperty("overDueCount", overdue.size());
        data.addProperty("plannedCount", planned.size());
        data.addProperty("pastCount", past.size());
        data.add("overDueActivities", slice(overdue, type, "overdue", offset, limit, r.user));
        data.add("plannedActivities", slice(planned, type, "planned", offset, limit, r.user));
        data.add("pastActivities", slice(past, type, "past", offset, limit, r.user));
        return ok(data);
    }

    private JsonArray slice(List<JsonObject> list, String type, String name, int offset, int limit, User viewer) {
        JsonArray out = new JsonArray();
        if (!type.isEmpty() && !type.equals("all") && !type.contains(name)) return out;
        for (int i = offset; i < Math.min(list.size(), (long) offset + limit); i++) out.add(model(list.get(i), viewer));
        return out;
    }

    //========================
    // My tasks
    //========================

    private Reply tasks(Req r) {
        JsonObject b = r.body;
        List<Long> statuses = longs(arr(b, "actsStatus"));
        List<Long> assignees = longs(arr(b, "assignsTo"));
        List<Long> subjects = longs(arr(b, "selectedSubjectIds"));
        List<String> modules = new ArrayList<>();
        for (JsonElement e : arr(b, "moduleTypes")) modules.add(e.getAsString().toLowerCase(Locale.ROOT));
        String query = str(b, "searchQuery").trim().toLowerCase(Locale.ROOT);
        String dateFilter = str(b, "dateFilter");

        List<JsonObject> base = new ArrayList<>();
        for (JsonObject a : s.activities) {
            boolean assigned = assignees.isEmpty() || assignees.contains(-1L) ? num(a, "assignTo") == r.user.id || num(a, "ownerId") == r.user.id
                    : assignees.contains(num(a, "assignTo")) && s.sameOrg((int) num(a, "assignTo"), r.user);
            if (!assigned) continue;
            Rec related = s.rec(num(a, "relatedModuleId"));
            if (!modules.isEmpty() && !modules.contains("all modules") && (related == null || !(modules.contains(related.module.name) || modules.contains(related.module.title.toLowerCase(Locale.ROOT))))) continue;
            if (!query.isEmpty() && !(str(a, "otherSubject") + " " + s.name(related) + " " + str(a, "notes")).toLowerCase(Locale.ROOT).contains(query)) continue;
            base.add(a);
        }
        JsonObject counts = new JsonObject();
        long today = Store.startOfDay(System.currentTimeMillis());
        int nToday = 0, nOverdue = 0, nOpen = 0, nDone = 0, nCancelled = 0, nRescheduled = 0;
        for (JsonObject a : base) {
            long st = status(a);
            if ((st == OPEN || st == RESCHEDULED) && num(a, "start") >= today && num(a, "start") < today + DAY) nToday++;
            if (st == OVERDUE) nOverdue++;
            if (st == OPEN) nOpen++;
            if (st == COMPLETED) nDone++;
            if (st == CANCELLED) nCancelled++;
            if (st == RESCHEDULED) nRescheduled++;
        }
        counts.addProperty("Today", nToday);
        counts.addProperty("OverDue", nOverdue);
        counts.addProperty("Open", nOpen);
        counts.addProperty("Completed", nDone);
        counts.addProperty("Cancelled", nCancelled);
        counts.addProperty("Rescheduled", nRescheduled);

        List<JsonObject> byStatus = new ArrayList<>();
        // The status counts (the dashboard's today/overdue popup) are over all times; the list takes the time filter.
        for (JsonObject a : base) if ((statuses.isEmpty() || statuses.contains(-1L) || statuses.contains(status(a))) && inTime(a, dateFilter)) byStatus.add(a);
        JsonObject stats = new JsonObject();
        for (Opt subject : s.masterList("activitySubject")) {
            int n = 0;
            for (JsonObject a : byStatus) if (num(a, "subjectID") == subject.id) n++;
            JsonObject st = new JsonObject();
            st.addProperty("count", n);
            st.addProperty("subjectId", subject.id);
            st.addProperty("type", subject.label);
            st.addProperty("isSelected", subjects.contains(subject.id));
            stats.add(subject.label, st);
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject a : byStatus) if (subjects.isEmpty() || subjects.contains(-1L) || subjects.contains(num(a, "subjectID"))) matched.add(a);
        matched.sort((x, y) -> Long.compare(num(x, "start"), num(y, "start")));
        int page = (int) num(b, "pageNumber");
        JsonArray list = new JsonArray();
        for (int i = page * Modules.PAGE; i < Math.min(matched.size(), (page + 1) * Modules.PAGE); i++) list.add(task(matched.get(i)));
        JsonObject data = new JsonObject();
        data.addProperty("totlaCount", matched.size());
        data.add("activityTaskList", list);
        data.add("actTaskStatusCountMap", counts);
        data.add("actTaskStatisticsMap", stats);
        return ok(data);
    }

    private static List<Long> longs(JsonArray a) {
        List<Long> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsLong());
        return list;
    }

    private static boolean inTime(JsonObject a, String filter) {
        if (filter == null || filter.isEmpty()) return true;
        long t = num(a, "start"), today = Store.startOfDay(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today);
        switch (filter) {
            case "today":
                return t >= today && t < today + DAY;
            case "tomorrow":
                return t >= today + DAY && t < today + 2 * DAY;
            case "yesterday":
                return t >= today - DAY && t < today;
            case "thisWeek":
            case "nextWeek": {
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                long from = c.getTimeInMillis() + (filter.equals("nextWeek") ? 7 * DAY : 0);
                return t >= from && t < from + 7 * DAY;
            }
            case "thisMonth": {
                c.set(Calendar.DAY_OF_MONTH, 1);
                long from = c.getTimeInMillis();
                c.add(Calendar.MONTH, 1);
                return t >= from && t < c.getTimeInMillis();
            }
            default:
                return true;
        }
    }

    /** The my-tasks filter panes: users, subjects, related modules, times, statuses. */
    private Reply taskFilter(Req r) {
        JsonObject data = new JsonObject();
        JsonArray users = new JsonArray();
        users.add(filterItem(-1, "All Users", null));
        for (User u : s.colleagues(r.user)) users.add(filterItem(u.id, u.fullName(), null));
        JsonArray subjects = new JsonArray();
        subjects.add(filterItem(-1, "All", null));
        for (Opt o : s.masterList("activitySubject")) subjects.add(filterItem(o.id, o.label, null));
        JsonArray modules = new JsonArray();
        modules.add(filterItem(0, "All Modules", null));
        int i = 0;
        for (Store.Module m : s.modules.values()) modules.add(filterItem(++i, m.title, null));
        JsonArray times = new JsonArray();
        String[][] t = {{"Today", "today"}, {"Tomorrow", "tomorrow"}, {"Yesterday", "yesterday"}, {"This Week", "thisWeek"}, {"Next Week", "nextWeek"}, {"This Month", "thisMonth"}};
        for (int k = 0; k < t.length; k++) times.add(filterItem(k + 1, t[k][0], t[k][1]));
        JsonArray statuses = new JsonArray();
        for (Opt o : s.masterList("actTaskStatus")) statuses.add(filterItem(o.id, o.label, null));
        data.add("user", users);
        data.add("subject", subjects);
        data.add("module", modules);
        data.add("time", times);
        data.add("status", statuses);
        return ok(data);
    }

    private static JsonObject filterItem(long id, String value, String time) {
        JsonObject j = new JsonObject();
        j.addProperty("id", id);
        j.addProperty("value", value);
        j.addProperty("isSelected", false);
        j.addProperty("isDirty", false);
        if (time != null) j.addProperty("time", time);
        return j;
    }

    /** Records of a module whose name matches, for "related to" pickers: {id, name, accountName, moduleType}. */
    private Reply relatedSearch(Req r) {
        String q = str(r.body, "searchQuery").trim().toLowerCase(Locale.ROOT);
        Store.Module m = s.module(str(r.body, "moduleType"));
        JsonArray list = new JsonArray();
        for (Store.Module mod : s.modules.values()) {
            if (m != null && mod != m) continue;
            for (Rec rec : mod.records.values()) {
                if (!s.visible(rec, r.user)) continue;
                String company = mod.name.equals("lead") ? rec.text("company") : mod.name.equals("account") ? rec.text("accountName") : s.name(s.rec(rec.pickId("accountName")));
                if (!q.isEmpty() && !(s.name(rec) + " " + company).toLowerCase(Locale.ROOT).contains(q)) continue;
                JsonObject j = new JsonObject();
                j.addProperty("id", rec.id);
                j.addProperty("name", s.name(rec));
                j.addProperty("accountName", company);
                j.addProperty("moduleType", mod.name);
                list.add(j);
            }
        }
        if (list.size() == 0) return failure("No matching records", 0);
        return ok(list);
    }

    private Reply modules(Req r) {
        JsonArray list = new JsonArray();
        for (Store.Module m : s.modules.values()) {
            JsonObject j = new JsonObject();
            j.addProperty("id", m.fields.get(0).id);
            j.addProperty("name", m.title);
            j.addProperty("accountName", "");
            j.addProperty("moduleType", m.name);
            list.add(j);
        }
        return ok(list);
    }
}
