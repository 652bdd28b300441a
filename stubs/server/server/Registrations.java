/*
 * Replacement server: the field staff's registrations (retailers, employees, champs), the already-registered lists and retailer updates.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;

import static server.ReplacementServer.data;
import static server.ReplacementServer.error;
import static server.ReplacementServer.route;
import static server.ReplacementServer.user;

class Registrations {

    /** get_retailer_info key -> key the registration was saved under. */
    private static final String[][] INFO = {
            {"first_name", "first_name"}, {"middle_name", "middle_name"}, {"last_name", "last_name"},
            {"mobile", "mobile"}, {"alternate_mobile", "alternate_mobile"}, {"email", "email"}, {"sex", "sex"},
            {"dob", "dob"}, {"shop_name", "store_name"}, {"c_address", "correspondence_address"},
            {"c_landmark", "landmark"}, {"c_pincode", "pin_code"}, {"c_state", "state"}, {"c_city", "city"},
            {"p_address", "permanent_address"}, {"p_landmark", "landmark1"}, {"p_pincode", "pin_code1"},
            {"p_state", "state1"}, {"p_city", "city1"}, {"product", "product"}, {"sold", "sold"},
            {"rtype", "rtype"}, {"shop_ani", "ani"}, {"tin", "tin"}, {"pan", "pan"}, {"sold_count", "sold_count"},
            {"turnover", "turnover"}, {"week_visit", "week_visit"}, {"weekend_visit", "weekend_visit"},
            {"weekoff", "weekoff"}, {"account_no", "account"}, {"bacnk_address", "branch_address"},
            {"bacnk_name", "bank_name"}, {"ifsc_code", "ifsc"}, {"current_ctc", "last_ctc"},
            {"expected_ctc", "ctc"}, {"parent", "boss"}, {"resume_path", "resume_path"}};

    static void register() {
        // Registration forms: {state} -> data.list = the state's cities
        route("get_states", (request, db) -> {
            JSONArray cities = section(db).getJSONObject("cities").optJSONArray(request.json.optString("state"));
            return cities == null ? error("No cities found for this state") : data(new JSONObject().put("list", cities));
        });
        // RetailerNewRegistration: {user_name}
        route("user_already_exists", (request, db) -> {
            String name = request.json.optString("user_name");
            return taken(db, name) ? error("User name " + name + " already exists") : data(new JSONObject().put("user_name", name));
        });
        // RetailerNewRegistartion2: {retailer_id, city, state} -> data.list[] (sales persons there), data.disList[]
        route("get_sales_person", (request, db) -> {
            if (user(db, request.json.optString("retailer_id")) == null) {
                return error("Unknown user");
            }
            JSONArray list = new JSONArray();
            for (JSONObject r : each(registered(db))) {
                if (rank(r.optString("role")) >= 0 && r.optString("state").equals(request.json.optString("state"))
                        && r.optString("city").equals(request.json.optString("city"))) {
                    list.put(new JSONObject().put("retailer_id", r.getString("retailer_id")).put("name", name(r))
                            .put("userType", r.optString("role")).put("is_assign", true));
                }
            }
            JSONArray distributors = new JSONArray();
            for (JSONObject u : each(db.getJSONArray("users"))) {
                if (u.optString("role").toLowerCase().contains("distributor")) {
                    distributors.put(new JSONObject().put("retailer_id", u.getString("userId")).put("name", u.optString("name")));
                }
            }
            return data(new JSONObject().put("list", list).put("disList", distributors));
        });
        // EmployeeRegistration2, EditEmployeeRegistration: {retailer_id, userType, role} -> data.list[] of ids above the role
        route("get_reporting_boss", (request, db) -> {
            int rank = rank(request.json.optString("role"));
            if (user(db, request.json.optString("retailer_id")) == null || rank < 0) {
                return error("Unknown user or role");
            }
            JSONArray list = new JSONArray();
            for (JSONObject u : each(db.getJSONArray("users"))) {
                if (rank(u.optString("role")) > rank) {
                    list.put(u.getString("userId"));
                }
            }
            for (JSONObject r : each(registered(db))) {
                if (rank(r.optString("role")) > rank) {
                    list.put(r.getString("retailer_id"));
                }
            }
            return data(new JSONObject().put("list", list));
        });
        // RetailerNewRegistartion2 (new) and EditRetailerInfo2 (user_name of a registered retailer): -> data.retailer_id
        route("save_retailer_data", (request, db) -> {
            if (request.json.has("latitude")) {
                return Field.saveShop(request, db);
            }
            String name = request.json.optString("user_name");
            if (find(db, name) == null && taken(db, name)) {
                return error("User name " + name + " already exists");
            }
            return saved(save(db, request.json, name), "Retailer saved successfully");
        });
        // EmployeeRegistration2 (new: user_name placeholder) and EditEmployeeRegistration (its id, file)
        route("save_employee_data", (request, db) ->
                saved(resume(save(db, request.json, "E" + (1000 + registered(db).length())), request.json),
                        "Employee saved successfully"));
        // CultChampRegistration
        route("save_champ_data", (request, db) ->
                saved(save(db, request.json, "CC" + (1000 + registered(db).length())), "Cult Champ saved successfully"));
        // After a save: {emp_code, image | file | imagefile | selfie} -> message, data.retailer_id
        route("upload_all_docs", (request, db) -> {
            JSONObject r = find(db, request.json.optString("emp_code"));
            if (r == null) {
                return error("Unknown employee code");
            }
            JSONObject docs = r.optJSONObject("docs") == null ? new JSONObject() : r.getJSONObject("docs");
            for (Iterator<String> keys = request.json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("emp_code")) {
                    docs.put(key, request.json.getString(key));
                }
            }
            return saved(resume(r, request.json).put("docs", docs), "Documents uploaded successfully");
        });
        // EditEmployeeRegistration, Utils.server_uri + resume_path: GET -> the latest resume's bytes
        route("resume", (request, db) -> {
            for (JSONObject r : each(registered(db))) {
                if (r.optString("resume_path").equals(request.path) && r.has("resume")) {
                    return Base64.getMimeDecoder().decode(r.getString("resume"));
                }
            }
            return error("No such resume");
        });
        // DeclarationUploadActivity: {retailer_id, edit_mail?, email?} -> message
        route("resend_link", (request, db) -> {
            JSONObject r = find(db, request.json.optString("retailer_id"));
            if (r == null) {
                return error("Unknown registration");
            }
            if (request.json.has("edit_mail")) {
                r.put("email", request.json.getString("edit_mail"));
            }
            String to = r.getString("email") + (request.json.has("email") ? ", " + request.json.getString("email") : "");
            r.put("link_sent_to", to);
            return data(new JSONObject()).put("message", "Declaration link sent to " + to);
        });
        // DeclarationUploadActivity: {retailer_id, image, email} -> message
        route("upload_declaration_image", (request, db) -> {
            JSONObject r = find(db, request.json.optString("retailer_id"));
            if (r == null || request.json.optString("image").isEmpty()) {
                return error("Unknown registration or no image");
            }
            r.put("declaration", request.json.getString("image")).put("declaration_email", request.json.optString("email"))
                    .put("is_declaration", true);
            return data(new JSONObject()).put("message", "Declaration uploaded successfully");
        });
        // AlreadyRegisteredActivity: {retailer_id} -> data.list[] of what this user registered
        route("get_registered_list", (request, db) -> {
            JSONArray list = new JSONArray();
            for (JSONObject r : each(registered(db))) {
                if (r.optString("registered_by").equals(request.json.optString("retailer_id"))) {
                    list.put(new JSONObject().put("retailer_id", r.getString("retailer_id")).put("name", name(r))
                            .put("email", r.optString("email")).put("mobile", r.optString("mobile"))
                            .put("date", r.optString("date")).put("role", r.optString("role"))
                            .put("is_declaration", r.optBoolean("is_declaration")));
                }
            }
            return data(new JSONObject().put("list", list));
        });
        // UpdateRetailerActivity: {registered_by, search} -> data.retailer_id and role of a user this user registered
        route("retailer_validation", (request, db) -> {
            String search = request.json.optString("search");
            for (JSONObject r : each(registered(db))) {
                if (r.optString("registered_by").equals(request.json.optString("registered_by"))
                        && (r.getString("retailer_id").equalsIgnoreCase(search) || r.optString("store_name").equalsIgnoreCase(search))) {
                    return data(new JSONObject().put("retailer_id", r.getString("retailer_id")).put("name", name(r))
                            .put("role", r.getString("role")));
                }
            }
            return error("No retailer found for " + search);
        });
        // EditRetailerInfo: {user_name, role} -> the saved profile, with the cities of both states
        route("get_retailer_info", (request, db) -> {
            JSONObject r = find(db, request.json.optString("user_name"));
            if (r == null) {
                return error("No registration found for " + request.json.optString("user_name"));
            }
            JSONObject info = new JSONObject().put("user_name", r.getString("retailer_id"));
            for (String[] key : INFO) {
                info.put(key[0], r.opt(key[1]));
            }
            JSONObject cities = section(db).getJSONObject("cities");
            return data(info.put("cities", cities.optJSONArray(r.optString("state")))
                    .put("cities1", cities.optJSONArray(r.optString("state1"))));
        });
        // EditRetailerInfo2: {retailer_id, userType} -> data.distributer, data.cross_parent
        route("get_boss", (request, db) -> {
            JSONObject r = find(db, request.json.optString("retailer_id"));
            return r == null ? error("Unknown retailer")
                    : data(new JSONObject().put("distributer", r.optString("parent")).put("cross_parent", r.optString("cross_parent")));
        });
    }

    private static JSONObject section(JSONObject db) {
        return db.optJSONObject("registrations");
    }

    private static JSONArray registered(JSONObject db) {
        return section(db).optJSONArray("registered");
    }

    private static Iterable<JSONObject> each(JSONArray array) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** The registration with this id, or null. */
    private static JSONObject find(JSONObject db, String id) {
        for (JSONObject r : each(registered(db))) {
            if (r.optString("retailer_id").equalsIgnoreCase(id)) {
                return r;
            }
        }
        return null;
    }

    /** A seeded user or a registration already has this name. */
    private static boolean taken(JSONObject db, String name) {
        for (JSONObject u : each(db.optJSONArray("users"))) {
            if (u.optString("userId").equalsIgnoreCase(name)) {
                return true;
            }
        }
        return find(db, name) != null;
    }

    /** Field staff order: CSA 0, SO 1, ASM/TSM 2, RSM 3; -1 for any other role. */
    private static int rank(String role) {
        String r = role.toUpperCase();
        return r.contains("RSM") ? 3 : r.contains("ASM") || r.contains("TSM") ? 2 : r.equals("SO") ? 1 : r.contains("CSA") ? 0 : -1;
    }

    private static String name(JSONObject r) {
        return (r.optString("first_name") + " " + r.optString("middle_name") + " " + r.optString("last_name"))
                .replaceAll(" +", " ").trim();
    }

    /** An edit (user_name is a registered id) updates that registration; anything else is a new one under newId. */
    private static JSONObject save(JSONObject db, JSONObject body, String newId) throws Exception {
        JSONObject r = find(db, body.optString("user_name"));
        if (r == null) {
            r = new JSONObject().put("retailer_id", newId).put("is_declaration", false)
                    .put("date", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
            registered(db).put(r);
        }
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            r.put(key, body.get(key));
        }
        return r.has("role") ? r : r.put("role", body.optString("userType"));
    }

    /** Keeps a resume that this request sent (file or imagefile) as the one served at the registration's resume_path. */
    private static JSONObject resume(JSONObject r, JSONObject body) throws Exception {
        String resume = body.optString("file") + body.optString("imagefile");
        return resume.isEmpty() ? r : r.put("resume", resume)
                .put("resume_path", "/media/resume/" + r.getString("retailer_id") + (body.has("file") ? ".pdf" : ".jpg"));
    }

    private static JSONObject saved(JSONObject r, String message) throws Exception {
        return data(new JSONObject().put("retailer_id", r.getString("retailer_id"))).put("message", message);
    }
}
