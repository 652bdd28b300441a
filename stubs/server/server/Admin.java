/*
 * Replacement server: the target zone (points by day of the RSMs and of each team) and scan and sell.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import static server.ReplacementServer.data;
import static server.ReplacementServer.error;
import static server.ReplacementServer.route;

class Admin {

    private static final DateTimeFormatter RANGE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register() {
        // AdminDashboard: {userType: "admin", date_from, date_to} -> data.list[] of days with the RSMs
        route("rsm_list", (request, db) -> {
            if (!"admin".equals(request.json.optString("userType"))) {
                return error("Only a target admin can see the RSM list");
            }
            JSONArray rsms = new JSONArray();
            JSONArray people = db.getJSONObject("admin").getJSONArray("people");
            for (int i = 0; i < people.length(); i++) {
                if (people.getJSONObject(i).getString("userType").equals("RSM")) {
                    rsms.put(people.getJSONObject(i));
                }
            }
            return data(new JSONObject().put("list", days(request.json, rsms, db)));
        });
        // TargetZoneActivity: {retailer_id, date_from, date_to} -> the person's points and the team's days
        route("target_list", (request, db) -> {
            String id = request.json.optString("retailer_id");
            JSONObject person = person(db, id);
            if (person == null) {
                return error("No targets for " + id);
            }
            JSONArray team = new JSONArray();
            JSONArray people = db.getJSONObject("admin").getJSONArray("people");
            for (int i = 0; i < people.length(); i++) {
                if (people.getJSONObject(i).getString("manager").equals(id)) {
                    team.put(people.getJSONObject(i));
                }
            }
            LocalDate today = LocalDate.now();
            int weekly = 0;
            int monthly = 0;
            for (int daysAgo = 0; daysAgo < 7; daysAgo++) {
                weekly += achieved(person, daysAgo);
            }
            for (int daysAgo = 0; daysAgo < today.getDayOfMonth(); daysAgo++) {
                monthly += achieved(person, daysAgo);
            }
            int goal = person.getInt("monthly_goal");
            int daysLeft = today.lengthOfMonth() - today.getDayOfMonth() + 1;
            return data(new JSONObject()
                    .put("weekly_achieve_points", weekly)
                    .put("monthly_achieve_points", monthly)
                    .put("monthly_goal_points", goal)
                    .put("avg_daily_required", Math.max(0, (goal - monthly + daysLeft - 1) / daysLeft))
                    .put("list", days(request.json, team, db)));
        });
        // ScanActivity: {username (the retailer), serial} -> status 1 and product, or status 0 and msg
        route("product_for_serial", (request, db) -> {
            JSONObject product = product(db, request.json.optString("serial"));
            String refused = refusal(product, request.json.optString("username"));
            if (refused != null) {
                return new JSONObject().put("status", 0).put("msg", refused);
            }
            return new JSONObject().put("status", 1).put("product", new JSONObject()
                    .put("serialnumber", product.getString("serialnumber"))
                    .put("name", product.getString("name"))
                    .put("category", product.getString("category"))
                    .put("sold_price", product.getString("sold_price")));
        });
        // ScanActivity: {retailer_id, serial_array "s;", price_array "p;", total_amnt, ...} -> status 0 when sold
        route("customer_order_submit", (request, db) -> {
            String retailer = request.json.optString("retailer_id");
            String[] serials = request.json.optString("serial_array").split(";");
            for (String serial : serials) {
                String refused = refusal(product(db, serial), retailer);
                if (refused != null) {
                    return new JSONObject().put("status", 1).put("msg", refused);
                }
            }
            for (String serial : serials) {
                product(db, serial).put("sold", true);
            }
            db.getJSONObject("admin").getJSONArray("orders").put(request.json);
            return new JSONObject().put("status", 0).put("msg", "Order placed");
        });
    }

    /** The days from date_to back to date_from, each with its rows (one a person) and totals. */
    private static JSONArray days(JSONObject request, JSONArray people, JSONObject db) throws Exception {
        LocalDate today = LocalDate.now();
        LocalDate from = LocalDate.parse(request.getString("date_from"), RANGE);
        JSONArray days = new JSONArray();
        for (LocalDate day = LocalDate.parse(request.getString("date_to"), RANGE); !day.isBefore(from); day = day.minusDays(1)) {
            int daysAgo = (int) ChronoUnit.DAYS.between(day, today);
            JSONArray rows = new JSONArray();
            int achieved = 0;
            int target = 0;
            for (int i = 0; i < people.length(); i++) {
                JSONObject person = people.getJSONObject(i);
                achieved += achieved(person, daysAgo);
                target += person.getInt("daily_target");
                rows.put(new JSONObject().put("retailer_id", person.getString("userId"))
                        .put("name", person.getString("name"))
                        .put("userType", person.getString("userType"))
                        .put("city", person.getString("city"))
                        .put("state", person.getString("state"))
                        .put("store_name", person.optString("store_name"))
                        .put("achieve", achieved(person, daysAgo))
                        .put("target", person.getInt("daily_target"))
                        .put("is_click", hasTeam(db, person.getString("userId"))));
            }
            days.put(new JSONObject().put("date", day.toString())
                    .put("total_achieve_points", achieved)
                    .put("total_target_points", target)
                    .put("daily_list", rows));
        }
        return days;
    }

    /** Seeded "achieved"[i] holds the points a person achieved i days before today. */
    private static int achieved(JSONObject person, int daysAgo) throws Exception {
        return person.getJSONArray("achieved").optInt(daysAgo);
    }

    private static boolean hasTeam(JSONObject db, String id) throws Exception {
        JSONArray people = db.getJSONObject("admin").getJSONArray("people");
        for (int i = 0; i < people.length(); i++) {
            if (people.getJSONObject(i).getString("manager").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject person(JSONObject db, String id) throws Exception {
        JSONArray people = db.getJSONObject("admin").getJSONArray("people");
        for (int i = 0; i < people.length(); i++) {
            if (people.getJSONObject(i).getString("userId").equals(id)) {
                return people.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject product(JSONObject db, String serial) throws Exception {
        JSONArray products = db.getJSONObject("admin").getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("serialnumber").equals(serial)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    /** Why this retailer cannot sell this product, or null when it can. */
    private static String refusal(JSONObject product, String retailer) throws Exception {
        if (product == null) {
            return "No product with this serial";
        }
        if (!product.getString("retailer_id").equals(retailer)) {
            return "This product is not in the stock of " + retailer;
        }
        if (product.optBoolean("sold")) {
            return "This product is already sold";
        }
        return null;
    }
}
