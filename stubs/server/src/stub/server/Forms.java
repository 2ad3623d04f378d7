package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Store.Field;
import stub.server.Store.Module;
import stub.server.Store.Opt;
import stub.server.Store.Rec;
import stub.server.Store.User;

/**
 * The dynamic-form engine shared by every module: turns the field catalogue and a stored record
 * into the app's ValueModel JSON (forms for create, edit and view; list and detail models), and
 * checks and stores the {@code values} map ({@code "<crmFieldID>": value}) the app saves.
 */
final class Forms {

    private final Store s;
    /** Whose organization the offered pick-list options are limited to (null = no limit). */
    User viewer;

    Forms(Store s) {
        this.s = s;
    }

    //========================
    // Reading values
    //========================

    /** The options a field picks from (empty for non-pick fields). */
    List<Opt> options(Field f) {
        return f.pick() || f.multi() ? s.options(f.name) : new ArrayList<Opt>();
    }

    /** The text the app shows for a stored value: labels for picks, the value otherwise. */
    String display(Field f, Object v) {
        if (v == null) return "";
        if (v instanceof Long) {
            return Store.label(options(f), (Long) v);
        }
        if (v instanceof List) {
            StringBuilder sb = new StringBuilder();
            for (Object id : (List<?>) v) {
                String label = Store.label(options(f), (Long) id);
                if (!label.isEmpty()) sb.append(sb.length() == 0 ? "" : ", ").append(label);
            }
            return sb.toString();
        }
        return String.valueOf(v);
    }

    /** The value as the form carries it: a pick's id, a multi-pick's comma list of ids, else the text. */
    static String raw(Object v) {
        if (v == null) return "";
        if (v instanceof List) {
            StringBuilder sb = new StringBuilder();
            for (Object id : (List<?>) v) sb.append(sb.length() == 0 ? "" : ",").append(id);
            return sb.toString();
        }
        return String.valueOf(v);
    }

    static int permission(Rec r, User viewer) {
        if (viewer == null) return 4;
        return viewer.id == r.owner || viewer.admin() ? 7 : 6;
    }

    //========================
    // ValueModel JSON
    //========================

    /** A ValueModel as lists and details carry it: defaultValue is the display text. */
    JsonObject listValue(int crmFieldId, String fieldName, String formFieldName, String type, String text) {
        JsonObject j = new JsonObject();
        j.addProperty("crmFieldID", crmFieldId);
        j.addProperty("fieldName", fieldName);
        j.addProperty("formFieldName", formFieldName);
        j.addProperty("fieldDataType", type);
        j.addProperty("defaultValue", text);
        j.addProperty("value2", text);
        if ("Currency".equals(type)) j.addProperty("symbol", s.currencySymbol);
        return j;
    }

    /** A ValueModel of a form: defaultValue is the stored id(s) or text, value2 the labels. */
    JsonObject formValue(Field f, Object v, String formFieldName) {
        JsonObject j = new JsonObject();
        j.addProperty("crmFieldID", f.id);
        j.addProperty("fieldName", f.label);
        j.addProperty("formFieldName", formFieldName == null ? f.name : formFieldName);
        j.addProperty("fieldDataType", f.type);
        j.addProperty("isMandatory", f.mandatory);
        j.addProperty("fieldLength", String.valueOf(f.length));
        boolean decimals = "Currency".equals(f.type) || "Decimal".equals(f.type);
        j.addProperty("fieldDecimalLength", decimals ? "2" : "0");
        j.addProperty("sortOrder", f.sortOrder);
        j.addProperty("custom", false);
        if ("Currency".equals(f.type)) j.addProperty("symbol", s.currencySymbol);
        j.addProperty("defaultValue", raw(v));
        j.addProperty("value2", display(f, v));
        if (f.pick() || f.multi()) {
            JsonArray picks = new JsonArray();
            int order = 0;
            for (Opt o : viewer == null ? options(f) : s.options(f.name, viewer)) {
                JsonObject p = new JsonObject();
                p.addProperty("pickListValId", o.id);
                p.addProperty("pickListVal", o.label);
                p.addProperty("pickListValSortOrder", ++order);
                p.addProperty("probability", o.probability);
                p.addProperty("isCustom", false);
                p.addProperty("isChecked", v instanceof List ? ((List<?>) v).contains(o.id) : Long.valueOf(o.id).equals(v));
                picks.add(p);
            }
            j.add("pickListFieldValues", picks);
        }
        return j;
    }

    /** The form of a module, section by section; rec null gives the empty create form. */
    JsonObject form(Module m, Rec rec, User user) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, List<Field>> section : m.sections.entrySet()) {
            JsonArray fields = new JsonArray();
            for (Field f : section.getValue()) {
                Object v = rec != null ? rec.values.get(f.id) : createDefault(f, user);
                fields.add(formValue(f, v, null));
            }
            data.add(section.getKey(), fields);
        }
        return data;
    }

    /** What a new record's form starts with: the signed-in user as owner, the first lead status. */
    private Object createDefault(Field f, User user) {
        if (f.name.endsWith("Owner") && user != null) return (long) user.id;
        if (f.name.equals("leadStatus")) {
            List<Opt> opts = options(f);
            return opts.isEmpty() ? null : opts.get(0).id;
        }
        return null;
    }

    /** The list model (LeadModel, ContactModel, AccountModel, OpportunityModel) of a record. */
    JsonObject model(Rec r, User viewer) {
        Module m = r.module;
        JsonObject j = new JsonObject();
        j.add(m.idKey, listValue(0, m.title + " Id", m.idKey, "Integer", String.valueOf(r.id)));
        for (Field f : m.fields) {
            j.add(f.listKey, listValue(f.id, f.label, f.name, f.type, display(f, r.values.get(f.id))));
        }
        User owner = s.user(r.owner);
        Field ownerField = m.byName(m.ownerKey);
        String ownerName = owner == null ? "" : owner.fullName();
        j.add(m.ownerKey, listValue(ownerField == null ? 0 : ownerField.id, "Owner", m.ownerKey, "PickList", ownerName));
        j.add("owner", listValue(ownerField == null ? 0 : ownerField.id, "Owner", "owner", "PickList", ownerName));
        j.add("createdDate", listValue(0, "Created Date", "createdDate", "Date", Store.fmt(r.created, Store.DATE_TIME)));
        j.add("imageUrl", listValue(0, "Image", "imageUrl", "URL", r.imageUrl));
        switch (m.name) {
            case "contact":
                j.add("accountId", listValue(0, "Account Id", "accountId", "Integer", idText(r.pickId("accountName"))));
                j.addProperty("isChecked", false);
                break;
            case "opportunity": {
                j.add("accountId", listValue(0, "Account Id", "accountId", "Integer", idText(r.pickId("accountName"))));
                List<Long> contacts = r.ids("associatedContact");
                j.add("contactID", listValue(0, "Contact Id", "contactID", "Integer", contacts.isEmpty() ? "" : String.valueOf(contacts.get(0))));
                break;
            }
            case "account": {
                int contacts = 0, opportunities = 0;
                for (Rec c : s.modules.get("contact").records.values()) if (c.pickId("accountName") == r.id) contacts++;
                for (Rec o : s.modules.get("opportunity").records.values()) if (o.pickId("accountName") == r.id) opportunities++;
                j.add("contacts", listValue(0, "Contacts", "contacts", "Integer", String.valueOf(contacts)));
                j.add("contactCount", listValue(0, "Contacts", "contactCount", "Integer", String.valueOf(contacts)));
                j.add("opportunities", listValue(0, "Opportunities", "opportunities", "Integer", String.valueOf(opportunities)));
                j.add("opportunityCount", listValue(0, "Opportunities", "opportunityCount", "Integer", String.valueOf(opportunities)));
                break;
            }
            default:
                break;
        }
        j.addProperty("permission", permission(r, viewer));
        return j;
    }

    /** {crmFieldVOMap, sharingPermission}, the wrapper every list item comes in. */
    JsonObject wrapped(Rec r, User viewer) {
        JsonObject w = new JsonObject();
        w.add("crmFieldVOMap", model(r, viewer));
        w.addProperty("sharingPermission", permission(r, viewer));
        return w;
    }

    private static String idText(long id) {
        return id == 0 ? "" : String.valueOf(id);
    }

    //========================
    // Checking and storing values
    //========================

    static boolean empty(JsonElement v) {
        if (v == null || v.isJsonNull()) return true;
        if (v.isJsonArray()) return v.getAsJsonArray().size() == 0;
        return v.isJsonPrimitive() && v.getAsString().trim().isEmpty();
    }

    /**
     * Checks the app's values for the module's fields. Good values go into out, keyed by
     * crmFieldID (null for a cleared value); each bad or missing mandatory one gives an error
     * {id, message, sortOrder}. On create, a mandatory field left out is an error too.
     */
    JsonArray check(List<Field> fields, JsonObject values, boolean create, Map<Integer, Object> out) {
        JsonArray errors = new JsonArray();
        for (Field f : fields) {
            String key = String.valueOf(f.id);
            boolean present = values.has(key);
            JsonElement v = values.get(key);
            String message = null;
            if (empty(v)) {
                if (f.required() && (present || create)) message = f.label + " is required";
                else if (present) out.put(f.id, null);
            } else {
                try {
                    out.put(f.id, normalize(f, v));
                } catch (IllegalArgumentException e) {
                    message = e.getMessage();
                }
            }
            if (message != null) {
                JsonObject err = new JsonObject();
                err.addProperty("id", f.id);
                err.addProperty("message", message);
                err.addProperty("sortOrder", f.sortOrder);
                errors.add(err);
            }
        }
        return errors;
    }

    /** A value in its stored form, or IllegalArgumentException with the message for the field. */
    Object normalize(Field f, JsonElement v) {
        String text = v.isJsonPrimitive() ? v.getAsString().trim() : v.toString();
        switch (f.type) {
            case "PickList": {
                long id = id(f, v.isJsonArray() && v.getAsJsonArray().size() > 0 ? v.getAsJsonArray().get(0) : v);
                return pickId(f, id);
            }
            case "Multi-Picker": {
                List<Long> ids = new ArrayList<>();
                if (v.isJsonArray()) {
                    for (JsonElement e : v.getAsJsonArray()) ids.add(pickId(f, id(f, e)));
                } else {
                    for (String part : text.split(",")) if (!part.trim().isEmpty()) ids.add(pickId(f, id(f, new JsonPrimitive(part.trim()))));
                }
                return ids;
            }
            case "Checkbox":
                if (text.equalsIgnoreCase("Y") || text.equalsIgnoreCase("true")) return "Y";
                if (text.equalsIgnoreCase("N") || text.equalsIgnoreCase("false")) return "N";
                throw new IllegalArgumentException(f.label + " must be Y or N");
            case "Integer":
                try {
                    return String.valueOf((long) Double.parseDouble(text));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException(f.label + " must be a whole number");
                }
            case "Decimal": case "Currency": case "Percent": {
                double d;
                try {
                    d = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException(f.label + " must be a number");
                }
                if ("Percent".equals(f.type) && (d < 0 || d > 100)) throw new IllegalArgumentException(f.label + " must be between 0 and 100");
                if (d < 0) throw new IllegalArgumentException(f.label + " must not be negative");
                return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
            }
            case "Date": {
                long t = Store.parse(text);
                if (t < 0) throw new IllegalArgumentException(f.label + " must be a date (dd/MM/yyyy)");
                return Store.fmt(t, Store.DATE);
            }
            case "Email":
                if (!text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new IllegalArgumentException("Please enter a valid email address");
                return checkLength(f, text);
            case "Phone":
                if (!text.matches("[0-9+()\\-. ]{3,}")) throw new IllegalArgumentException("Please enter a valid phone number");
                return checkLength(f, text);
            default:
                return checkLength(f, text);
        }
    }

    private static String checkLength(Field f, String text) {
        if (f.length > 0 && text.length() > f.length) {
            throw new IllegalArgumentException(f.label + " can have at most " + f.length + " characters");
        }
        return text;
    }

    private static long id(Field f, JsonElement e) {
        try {
            return (long) Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException ex) {
            throw new IllegalArgumentException("Please select a valid " + f.label);
        }
    }

    /** A picked id, known to the field's options; a stage picked on the convert form maps to its stage. */
    private long pickId(Field f, long id) {
        List<Opt> opts = viewer == null ? options(f) : s.options(f.name, viewer);
        if (Store.find(opts, id) != null) return id;
        if (f.name.equals("stage")) {
            Opt o = Store.find(s.masterList("potentialStage"), id);
            if (o != null) return o.parent;
        }
        throw new IllegalArgumentException("Please select a valid " + f.label);
    }

    /** Stores checked values into a record, with what follows from them. */
    void apply(Rec r, Map<Integer, Object> values) {
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            if (e.getValue() == null) r.values.remove(e.getKey());
            else r.values.put(e.getKey(), e.getValue());
        }
        Module m = r.module;
        Field owner = m.byName(m.ownerKey);
        if (owner != null && r.values.get(owner.id) instanceof Long && s.user((int) (long) (Long) r.values.get(owner.id)) != null) {
            r.owner = (int) (long) (Long) r.values.get(owner.id);
        }
        if (m.name.equals("opportunity")) {
            Opt stage = Store.find(s.masterList("stage"), r.pickId("stage"));
            Field probability = m.byName("probability");
            Field revenue = m.byName("expectedRevenue");
            if (stage != null && (!values.containsKey(probability.id) || values.get(probability.id) == null)) {
                r.values.put(probability.id, String.valueOf(stage.probability));
            }
            double amount = r.number("ammount"), p = r.number("probability");
            if (!values.containsKey(revenue.id) || values.get(revenue.id) == null) {
                double er = amount * p / 100;
                r.values.put(revenue.id, er == Math.rint(er) ? String.valueOf((long) er) : String.valueOf(er));
            }
        }
        r.updated = System.currentTimeMillis();
    }

    /** Fields of several modules by crmFieldID, for convertLead's mixed map. */
    static Map<Integer, Field> byId(List<Field> fields) {
        Map<Integer, Field> map = new LinkedHashMap<>();
        for (Field f : fields) map.put(f.id, f);
        return map;
    }
}
