/*
 * Replacement server: the claim zone (CIN counts and search, complaints and their threads, CIN lists, escalation).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import static server.ReplacementServer.data;
import static server.ReplacementServer.error;
import static server.ReplacementServer.route;
import static server.ReplacementServer.user;

class Claims {

    /** What the team writes when a resolved complaint is reopened; the app opens the reply box on it. */
    static final String REOPENED = "Please provide the reason for reopening this complaint";

    static void register() {
        // ClaimZoneActivity (retailers): {retailer_id, userType}
        // -> data.is_priority, total_cin, running_cin, activation_count
        route("cin_count", (request, db) -> {
            String id = request.json.optString("retailer_id");
            JSONObject user = user(db, id);
            if (user == null) {
                return error("Unknown user");
            }
            JSONArray cins = cinsOf(db, id);
            int running = 0;
            for (int i = 0; i < cins.length(); i++) {
                running += cins.getJSONObject(i).optBoolean("is_running") ? 1 : 0;
            }
            return data(new JSONObject().put("is_priority", user.optBoolean("is_priority"))
                    .put("total_cin", cins.length()).put("running_cin", running)
                    .put("activation_count", claims(db).getJSONObject("activations").optInt(id)));
        });
        // ClaimZoneActivity: {retailer_id, cin_number, userType}
        // -> data.cin_number, status, ticket_id (an open complaint), approval_date, case_history[]
        route("search_cin", (request, db) -> {
            JSONObject cin = find(claims(db).getJSONArray("cins"), "cin", request.json.optString("cin_number"));
            if (cin == null) {
                return error("No record found for this CIN");
            }
            JSONObject open = null;
            JSONArray complaints = claims(db).getJSONArray("complaints");
            for (int i = 0; i < complaints.length(); i++) {
                JSONObject complaint = complaints.getJSONObject(i);
                if (complaint.getString("cin_number").equals(cin.getString("cin")) && !complaint.optBoolean("isAccepted")) {
                    open = complaint;
                }
            }
            return data(new JSONObject().put("cin_number", cin.getString("cin"))
                    .put("status", cin.optString("status"))
                    .put("ticket_id", open == null ? "" : open.getString("ticket_id"))
                    .put("approval_date", cin.optString("approval_date"))
                    .put("case_history", cin.optJSONArray("case_history")));
        });
        // ClaimZoneActivity (new ticket, empty ticket_id) and ComplainMessageActivity (reply):
        // {retailer_id, ticket_id, cin_number, message, timeStamp (s), type, image (base64), userType}
        // -> message, data.ticket_id
        route("submit_complaint", (request, db) -> {
            JSONObject in = request.json;
            if (in.optString("message").trim().isEmpty()) {
                return error("Please enter your complaint");
            }
            JSONObject complaint;
            String reply;
            if (in.optString("ticket_id").isEmpty()) {
                if (find(claims(db).getJSONArray("cins"), "cin", in.optString("cin_number")) == null) {
                    return error("No record found for this CIN");
                }
                int next = claims(db).getInt("next_ticket");
                claims(db).put("next_ticket", next + 1);
                complaint = new JSONObject().put("ticket_id", "TK" + next)
                        .put("cin_number", in.optString("cin_number"))
                        .put("retailer_id", in.optString("retailer_id"))
                        .put("type", in.optString("type"))
                        .put("isResolved", false).put("isAccepted", false)
                        .put("messages", new JSONArray());
                claims(db).getJSONArray("complaints").put(complaint);
                reply = "Your complaint has been registered.";
            } else {
                complaint = find(claims(db).getJSONArray("complaints"), "ticket_id", in.optString("ticket_id"));
                if (complaint == null) {
                    return error("No complaint with this ticket id");
                }
                reply = "Your message has been sent.";
            }
            complaint.getJSONArray("messages").put(new JSONObject().put("message", in.optString("message"))
                    .put("isYmsTeam", false).put("image", in.optString("image"))
                    .put("time", in.optLong("timeStamp")));
            return data(new JSONObject().put("ticket_id", complaint.getString("ticket_id"))).put("message", reply);
        });
        // ComplainListActivity: {retailer_id} -> data.list[] {message (the latest), ticket_id,
        // cin_number, isResolved, isAccepted, type, time}
        route("get_complaint_list", (request, db) -> {
            String id = request.json.optString("retailer_id");
            if (user(db, id) == null) {
                return error("Unknown user");
            }
            JSONArray list = new JSONArray();
            JSONArray complaints = claims(db).getJSONArray("complaints");
            for (int i = 0; i < complaints.length(); i++) {
                JSONObject complaint = complaints.getJSONObject(i);
                if (complaint.getString("retailer_id").equals(id)) {
                    JSONArray messages = complaint.getJSONArray("messages");
                    JSONObject last = messages.getJSONObject(messages.length() - 1);
                    list.put(new JSONObject().put("message", last.getString("message"))
                            .put("ticket_id", complaint.getString("ticket_id"))
                            .put("cin_number", complaint.getString("cin_number"))
                            .put("isResolved", complaint.optBoolean("isResolved"))
                            .put("isAccepted", complaint.optBoolean("isAccepted"))
                            .put("type", complaint.optString("type"))
                            .put("time", time(last)));
                }
            }
            return data(new JSONObject().put("list", list));
        });
        // ComplainMessageActivity: {ticket_id, cin_number, start, limit} -> data.list[] {message,
        // ticket_id, cin_number, isResolved, isAccepted, isYmsTeam, image (path), time},
        // data.isAccepted, data.isResolved
        route("get_message_list", (request, db) -> {
            JSONObject complaint = find(claims(db).getJSONArray("complaints"), "ticket_id", request.json.optString("ticket_id"));
            if (complaint == null || !complaint.getString("cin_number").equals(request.json.optString("cin_number"))) {
                return error("No complaint with this ticket id");
            }
            JSONArray messages = complaint.getJSONArray("messages");
            JSONArray list = new JSONArray();
            int start = request.json.optInt("start");
            for (int i = start; i < messages.length() && i < start + request.json.optInt("limit"); i++) {
                JSONObject message = messages.getJSONObject(i);
                list.put(new JSONObject().put("message", message.getString("message"))
                        .put("ticket_id", complaint.getString("ticket_id"))
                        .put("cin_number", complaint.getString("cin_number"))
                        .put("isResolved", complaint.optBoolean("isResolved"))
                        .put("isAccepted", complaint.optBoolean("isAccepted"))
                        .put("isYmsTeam", message.optBoolean("isYmsTeam"))
                        .put("image", message.optString("image").isEmpty() ? ""
                                : "/media/complaints/" + complaint.getString("ticket_id") + "/" + i + "/complaint_image")
                        .put("time", time(message)));
            }
            return data(new JSONObject().put("list", list)
                    .put("isAccepted", complaint.optBoolean("isAccepted"))
                    .put("isResolved", complaint.optBoolean("isResolved")));
        });
        // The photo of one message, at the path get_message_list gives: the bytes the app sent.
        route("complaints", (request, db) -> {
            String[] parts = request.path.split("/");
            JSONObject complaint = find(claims(db).getJSONArray("complaints"), "ticket_id", parts[parts.length - 3]);
            JSONObject message = complaint == null ? null
                    : complaint.getJSONArray("messages").optJSONObject(Integer.parseInt(parts[parts.length - 2]));
            if (message == null || message.optString("image").isEmpty()) {
                return error("No such image");
            }
            return Base64.getMimeDecoder().decode(message.getString("image"));
        });
        // ComplainListActivity and ComplainMessageActivity: {cin_number, ticket_id, isAccepted,
        // timeStamp (s)} on a resolved complaint -> data.isAccepted, data.isResolved. Reopening
        // brings the complaint back to the team, who ask for the reason.
        route("accept_from_user", (request, db) -> {
            JSONObject in = request.json;
            JSONObject complaint = find(claims(db).getJSONArray("complaints"), "ticket_id", in.optString("ticket_id"));
            if (complaint == null || !complaint.getString("cin_number").equals(in.optString("cin_number"))) {
                return error("No complaint with this ticket id");
            }
            if (!complaint.optBoolean("isResolved") || complaint.optBoolean("isAccepted")) {
                return error("Only a resolved complaint can be accepted or reopened");
            }
            if (in.optBoolean("isAccepted")) {
                complaint.put("isAccepted", true);
            } else {
                complaint.put("isResolved", false);
                complaint.getJSONArray("messages").put(new JSONObject().put("message", REOPENED)
                        .put("isYmsTeam", true).put("image", "").put("time", in.optLong("timeStamp")));
            }
            return data(new JSONObject().put("isAccepted", complaint.optBoolean("isAccepted"))
                    .put("isResolved", complaint.optBoolean("isResolved")));
        });
        // CinStatusActivity: {retailer_id} -> data.list[] {cin, status, is_new, is_loss, is_mark,
        // is_running, created_date (MM/dd/yyyy)}
        route("get_cin_list", (request, db) -> {
            String id = request.json.optString("retailer_id");
            if (user(db, id) == null) {
                return error("Unknown user");
            }
            JSONArray list = new JSONArray();
            JSONArray cins = cinsOf(db, id);
            for (int i = 0; i < cins.length(); i++) {
                JSONObject cin = cins.getJSONObject(i);
                list.put(new JSONObject().put("cin", cin.getString("cin")).put("status", cin.optString("status"))
                        .put("is_new", cin.optBoolean("is_new")).put("is_loss", cin.optBoolean("is_loss"))
                        .put("is_mark", cin.optBoolean("is_mark")).put("is_running", cin.optBoolean("is_running"))
                        .put("created_date", cin.optString("created_date")));
            }
            return data(new JSONObject().put("list", list));
        });
        // CinStatusActivity: {retailer_id, cin_number, is_mark} -> message
        route("mark_total_loss", (request, db) -> {
            JSONObject cin = find(cinsOf(db, request.json.optString("retailer_id")), "cin", request.json.optString("cin_number"));
            if (cin == null) {
                return error("No record found for this CIN");
            }
            if (!cin.optBoolean("is_loss")) {
                return error("This CIN is not a loss case");
            }
            if (cin.optBoolean("is_mark")) {
                return error("This CIN is already marked as total loss");
            }
            cin.put("is_mark", true);
            return data(new JSONObject()).put("message", "CIN " + cin.getString("cin") + " marked as total loss");
        });
    }

    private static JSONObject claims(JSONObject db) throws Exception {
        return db.getJSONObject("claims");
    }

    /** The CINs that belong to this retailer. */
    private static JSONArray cinsOf(JSONObject db, String id) throws Exception {
        JSONArray all = claims(db).getJSONArray("cins");
        JSONArray mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("retailer_id").equals(id)) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    private static JSONObject find(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** A message's time (epoch seconds) as the app reads it. */
    private static String time(JSONObject message) throws Exception {
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).format(new Date(message.getLong("time") * 1000));
    }
}
