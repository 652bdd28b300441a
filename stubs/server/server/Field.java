/*
 * Replacement server: the field jobs (attendance calendars, shop visits, verifying shops, team pages).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import static server.ReplacementServer.data;
import static server.ReplacementServer.error;
import static server.ReplacementServer.msg;
import static server.ReplacementServer.route;
import static server.ReplacementServer.user;

class Field {

    /** The day format of the attendance screens (Utils.formatterAttendance). */
    private static final String DAY = "dd MMM yyyy";
    /** What the shop's edit form sends and the shop list returns. */
    private static final String[] SHOP_KEYS = {"address1", "address2", "alternate_mobile", "shop_ani", "email",
            "landmark", "mobile", "dob", "pincode", "prop_name", "store_name", "city", "state"};

    static void register() {
        // Attendance calendars: {username} -> leave[] (leave days after today), past_result[]
        // {date, leave, week_off, morning, evening} (days up to today)
        route("user_attendance_data", (request, db) -> {
            String username = request.json.optString("username");
            if (user(db, username) == null) {
                return msg(false, "Unknown user");
            }
            Date today = parse(format(new Date()));
            JSONArray leave = new JSONArray();
            JSONArray past = new JSONArray();
            JSONObject days = days(db, username);
            for (Iterator<String> it = days.keys(); it.hasNext(); ) {
                JSONObject day = days.getJSONObject(it.next());
                if (!parse(day.getString("date")).after(today)) {
                    past.put(new JSONObject(day, new String[]{"date", "leave", "week_off", "morning", "evening"}));
                } else if (day.getString("leave").equals("yes")) {
                    leave.put(day.getString("date"));
                }
            }
            return msg(true, "").put("leave", leave).put("past_result", past);
        });
        // Today's mark: {username, status "p" (the day's first mark is the morning, the second the
        // evening) or "w" (week off, with its date "dd MMM yyyy"), lotitude, longitude, photo (CSA)}
        // -> morning, evening
        route("user_attendance", (request, db) -> {
            String username = request.json.optString("username");
            if (user(db, username) == null) {
                return msg(false, "Unknown user");
            }
            JSONObject day = day(db, username, format(new Date()));
            if (day.getString("leave").equals("yes")) {
                return msg(false, "You are on leave today");
            }
            if (day.getString("week_off").equals("yes")) {
                return msg(false, "Today is your week off");
            }
            JSONObject sent = new JSONObject(request.json, new String[]{"date", "lotitude", "longitude", "photo"});
            if (request.json.optString("status").equals("w")) {
                if (!day.getString("morning").isEmpty()) {
                    return msg(false, "Attendance is already marked today");
                }
                day.put("week_off", "yes").put("week_off_mark", sent);
                return msg(true, "Week off marked");
            }
            String mark = day.getString("morning").isEmpty() ? "morning"
                    : day.getString("evening").isEmpty() ? "evening" : null;
            if (mark == null) {
                return msg(false, "Attendance already taken");
            }
            day.put(mark, "true").put(mark + "_mark", sent);
            return msg(true, "Attendance marked").put("morning", day.getString("morning"))
                    .put("evening", day.getString("evening"));
        });
        // Leave: {username, from_date, to_date ("" for one day), dates "dd/MM/yy"}
        route("user_leave_request", (request, db) -> {
            String username = request.json.optString("username");
            if (user(db, username) == null) {
                return msg(false, "Unknown user");
            }
            SimpleDateFormat sent = new SimpleDateFormat("dd/MM/yy");
            Date from = sent.parse(request.json.getString("from_date"));
            String toDate = request.json.optString("to_date");
            Date to = toDate.isEmpty() ? from : sent.parse(toDate);
            if (!from.after(parse(format(new Date())))) {
                return msg(false, "Leave can be asked only for the days after today");
            }
            if (to.before(from)) {
                return msg(false, "The leave must end after it starts");
            }
            Calendar calendar = Calendar.getInstance();
            for (calendar.setTime(from); !calendar.getTime().after(to); calendar.add(Calendar.DATE, 1)) {
                day(db, username, format(calendar.getTime())).put("leave", "yes");
            }
            return msg(true, "Your leave request has been sent");
        });

        // VarifyShopActivity: {userId, userType} -> ret_list[] of the shops the user looks after
        route("retailer_data", (request, db) -> {
            String userId = request.json.optString("userId");
            if (user(db, userId) == null) {
                return msg(false, "Unknown user");
            }
            JSONArray shops = new JSONArray();
            JSONArray all = db.getJSONObject("field").getJSONArray("shops");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("assigned_to").equals(userId)) {
                    shops.put(all.getJSONObject(i));
                }
            }
            return msg(true, "").put("ret_list", shops);
        });

        // NewVisitShopActivity: {retailer_id (the field user), userType} -> data.visited_count
        // (visits today), data.pending_count (shops not visited today), data.list[] {retailer_id, shop_name}
        route("shop_visit", (request, db) -> {
            String userId = request.json.optString("retailer_id");
            if (user(db, userId) == null) {
                return error("Unknown user");
            }
            JSONArray visits = db.getJSONObject("field").getJSONArray("visits");
            int visited = 0;
            List<String> visitedShops = new ArrayList<>();
            for (int i = 0; i < visits.length(); i++) {
                JSONObject visit = visits.getJSONObject(i);
                if (visit.getString("visited_by").equals(userId) && visit.getString("date").equals(format(new Date()))) {
                    visited++;
                    visitedShops.add(visit.getString("retailer_id"));
                }
            }
            int pending = 0;
            JSONArray list = new JSONArray();
            JSONArray shops = db.getJSONObject("field").getJSONArray("shops");
            for (int i = 0; i < shops.length(); i++) {
                JSONObject shop = shops.getJSONObject(i);
                if (shop.getString("assigned_to").equals(userId)) {
                    list.put(new JSONObject().put("retailer_id", shop.getString("retailerId"))
                            .put("shop_name", shop.getString("store_name")));
                    if (!visitedShops.contains(shop.getString("retailerId"))) {
                        pending++;
                    }
                }
            }
            return data(new JSONObject().put("visited_count", visited).put("pending_count", pending).put("list", list));
        });
        // UploadShopPicture: {visited_by, userType, retailer_id, isNewShop, store_name, mobile,
        // name, location "lat,lng", address1, image (Base64 JPEG), message} -> message
        route("submit_shop_visit_data", (request, db) -> {
            JSONObject visit = request.json;
            if (user(db, visit.optString("visited_by")) == null) {
                return error("Unknown user");
            }
            if (visit.optBoolean("isNewShop")) {
                if (!visit.optString("mobile").matches("[0-9]{10}")) {
                    return error("Please enter valid mobile number");
                }
            } else if (shop(db, "retailerId", visit.optString("retailer_id")) == null) {
                return error("Shop not found");
            }
            if (visit.optString("image").isEmpty()) {
                return error("Please take the shop image");
            }
            if (!visit.optString("location").matches("-?[0-9.]+,-?[0-9.]+")) {
                return error("Your location is not found yet, please try again");
            }
            db.getJSONObject("field").getJSONArray("visits").put(visit.put("date", format(new Date())));
            return data(new JSONObject()).put("message", "Shop visit submitted");
        });
    }

    /**
     * GoogleMap (from EditShopActivity): the edited shop's details, its id, latitude and
     * longitude; the shop is then verified. The registrations' save_retailer_data route, on the
     * same path (Utils.save_retailer_data_URI), hands it on.
     */
    static Object saveShop(ReplacementServer.Request request, JSONObject db) throws Exception {
        JSONObject shop = shop(db, "id", request.json.optString("id"));
        if (shop == null) {
            return msg(false, "Shop not found");
        }
        double latitude = request.json.optDouble("latitude");
        double longitude = request.json.optDouble("longitude");
        if (latitude == 0 && longitude == 0) {
            return msg(false, "Your location is not found yet, please try again");
        }
        for (String key : SHOP_KEYS) {
            shop.put(key, request.json.optString(key));
        }
        shop.put("latitude", latitude).put("longitude", longitude).put("is_varified", true);
        return msg(true, "Shop details saved");
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DAY).format(date);
    }

    private static Date parse(String day) throws ParseException {
        return new SimpleDateFormat(DAY).parse(day);
    }

    /** The user's attendance days, by date. */
    private static JSONObject days(JSONObject db, String user) throws Exception {
        JSONObject attendance = db.getJSONObject("field").getJSONObject("attendance");
        if (!attendance.has(user)) {
            attendance.put(user, new JSONObject());
        }
        return attendance.getJSONObject(user);
    }

    /** The user's record of that day, empty until something is marked. */
    private static JSONObject day(JSONObject db, String user, String date) throws Exception {
        JSONObject days = days(db, user);
        if (!days.has(date)) {
            days.put(date, new JSONObject().put("date", date).put("morning", "").put("evening", "")
                    .put("leave", "no").put("week_off", "no"));
        }
        return days.getJSONObject(date);
    }

    private static JSONObject shop(JSONObject db, String key, String value) throws Exception {
        JSONArray shops = db.getJSONObject("field").getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            if (shops.getJSONObject(i).getString(key).equals(value)) {
                return shops.getJSONObject(i);
            }
        }
        return null;
    }
}
