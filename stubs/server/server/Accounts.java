/*
 * Replacement server: the start-to-dashboard endpoints (version checks, login, the
 * distributors' common login, forgotten and changed passwords).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.ReplacementServer.data;
import static server.ReplacementServer.msg;
import static server.ReplacementServer.route;
import static server.ReplacementServer.server;
import static server.ReplacementServer.user;

class Accounts {

    static void register() {
        // SplashScreen: {version, is_retailer} -> data.is_update, data.message
        route("check_app_version", (request, db) -> {
            boolean update = request.json.optInt("version") < db.getInt("app_version");
            return data(new JSONObject().put("is_update", update)
                    .put("message", update ? "A new version of the app is available. Please update." : ""));
        });
        // LoginActivity.DoPOST: {userId, password, gcmid}; product and combo are SelectPackage's price list
        route("login_server", (request, db) -> {
            JSONObject user = user(db, request.json.optString("userId"));
            if (user == null || !user.getString("password").equals(request.json.optString("password"))) {
                return server(false, "Invalid user id or password");
            }
            JSONObject packages = db.getJSONObject("retailer").getJSONObject("packages");
            return server(true, "Login successful")
                    .put("balance", user.optString("balance", "0"))
                    .put("premium", user.optString("premium", "0"))
                    .put("role", user.getString("role"))
                    .put("is_cult_champ", user.optBoolean("is_cult_champ"))
                    .put("is_eco", user.optBoolean("is_eco"))
                    .put("cult_enabled", user.optBoolean("cult_enabled"))
                    .put("product", packages.get("product"))
                    .put("combo", packages.get("combo"));
        });
        // LoginActivity.CultLoginAsyncTask: {username, password} -> user_type, role[]
        route("commonlogin", (request, db) -> {
            JSONObject user = user(db, request.json.optString("username"));
            if (user == null || !user.getString("password").equals(request.json.optString("password"))) {
                return new JSONObject().put("msg", "Invalid username or password");
            }
            // The app reads role names as shown ("Super Distributor"), not the seed's keys ("super_distributor").
            StringBuilder role = new StringBuilder();
            for (String word : user.getString("role").split("_")) {
                role.append(role.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            return new JSONObject().put("msg", "Login successful").put("user_type", "retailer")
                    .put("role", new JSONArray().put(role.toString()));
        });
        // Retailer and Main dashboards: {userId} -> balance, app_version, is_priority
        route("app_version", (request, db) -> {
            JSONObject user = user(db, request.json.optString("userId"));
            if (user == null) {
                return server(false, "Unknown user");
            }
            return server(true, "")
                    .put("balance", user.optString("balance", "0"))
                    .put("app_version", db.getInt("app_version"))
                    .put("is_priority", user.optBoolean("is_priority"));
        });
        // ForgotPassword: {username} -> msg, forget_password
        route("forgot_password", (request, db) -> {
            JSONObject user = user(db, request.json.optString("username"));
            if (user == null) {
                return msg(false, "No user with this user id");
            }
            return msg(true, "Your password has been sent to your registered mobile number")
                    .put("forget_password", user.getString("password"));
        });
        // ChangePassword: {userId, old_password, new_password} -> response, msg
        route("change_password", (request, db) -> {
            JSONObject user = user(db, request.json.optString("userId"));
            if (user == null || !user.getString("password").equals(request.json.optString("old_password"))) {
                return msg(false, "Old password is incorrect");
            }
            user.put("password", request.json.getString("new_password"));
            return msg(true, "Your password has been changed");
        });
    }
}
