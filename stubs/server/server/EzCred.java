/*
 * Replacement server: the EzCred registration of retailers for credit and its registered users.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static server.ReplacementServer.data;
import static server.ReplacementServer.error;
import static server.ReplacementServer.route;
import static server.ReplacementServer.user;

class EzCred {

    static void register() {
        // EzCredRetailerRegistrationActivity, "Get Details": {user_name} -> message, data (the
        // existing retailer: user_name, parent, owner, pan, shop, p_* and c_* addresses, ...)
        route("get_retailer_details", (request, db) -> {
            JSONObject retailer = section(db).getJSONObject("retailers").optJSONObject(request.json.optString("user_name"));
            return retailer == null ? error("No retailer with this username")
                    : data(retailer).put("message", "Retailer details loaded");
        });
        // Every saving step: {sent_by, data: the whole EzCredRetailerModel} -> message, data.username
        route("save_ezcred_info", (request, db) -> {
            String sentBy = request.json.optString("sent_by");
            JSONObject model = request.json.optJSONObject("data");
            if (user(db, sentBy) == null || model == null) {
                return error("Unknown user");
            }
            String username = model.optString("retailerUsername");
            JSONObject registration = registration(db, username);
            if (username.isEmpty()) {
                JSONObject owner = model.optJSONObject("owner1");
                if (owner == null || owner.optString("firstName").isEmpty() || owner.optString("mobile").isEmpty()) {
                    return error("Owner's first name and mobile number are required");
                }
                username = "EZ" + (101 + registered(db).length());
                model.put("retailerUsername", username);
            } else if (registration == null && !section(db).getJSONObject("retailers").has(username)) {
                return error("No retailer with this username");
            }
            if (registration == null) {
                registration = new JSONObject().put("sent_by", sentBy).put("images", new JSONObject());
                registered(db).put(registration);
            }
            // The registration is complete with the save that follows the witnessed signature.
            registration.put("data", model).put("is_pending", !registration.getJSONObject("images").has("sign_2.png"));
            return data(new JSONObject().put("username", username)).put("message", "Details saved");
        });
        // BankDetailFragment, 11-character IFSC: {ifsc} -> message, data (name, branch, address, city, state)
        route("get_branch_details", (request, db) -> {
            JSONObject branch = section(db).getJSONObject("branches").optJSONObject(request.json.optString("ifsc"));
            return branch == null ? error("Invalid IFSC code") : data(branch).put("message", "Bank details found");
        });
        // EzCredRegisteredUsersActivity: {sent_by} -> data.list[] (the saved models, with is_pending)
        route("get_ezcred_registered_users", (request, db) -> {
            String sentBy = request.json.optString("sent_by");
            if (user(db, sentBy) == null) {
                return error("Unknown user");
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < registered(db).length(); i++) {
                JSONObject registration = registered(db).getJSONObject(i);
                if (registration.getString("sent_by").equals(sentBy)) {
                    // Each step's part the screen reads is there, empty when the step was not saved
                    // yet; owner2 only when there is a second owner.
                    JSONObject item = new JSONObject(registration.getJSONObject("data").toString());
                    part(part(item, "shopModel"), "shopAddress");
                    part(item, "ezCredIAModel");
                    part(item, "ezCredBankDetailModel");
                    item.put("is_pending", registration.getBoolean("is_pending"));
                    list.put(item);
                }
            }
            return data(new JSONObject().put("list", list)).put("message", "");
        });
        // ImageUploadService (Retrofit multipart): image (file), name, doc_id, username[, witness1,
        // witness2] -> message, data.path (served back by GET at that path)
        route("upload_image", (request, db) -> {
            Map<String, byte[]> parts = multipart(request);
            String username = text(parts, "username");
            String name = text(parts, "name");
            JSONObject registration = registration(db, username);
            if (registration == null || name.isEmpty() || !parts.containsKey("image") || parts.get("image").length == 0) {
                return error(registration == null ? "No retailer with this username" : "No image received");
            }
            String path = "/media/ezcred/" + username + "/" + name;
            registration.getJSONObject("images").put(name, new JSONObject().put("path", path).put("doc_id", text(parts, "doc_id"))
                    .put("witness1", text(parts, "witness1")).put("witness2", text(parts, "witness2"))
                    .put("bytes", Base64.getEncoder().encodeToString(parts.get("image"))));
            return data(new JSONObject().put("path", path)).put("message", "Image uploaded");
        });
        // Glide, Utils.EZCRED_IMAGE_URI + path: GET /media/ezcred/<username>/<name> -> the bytes as sent
        route("ezcred", (request, db) -> {
            String[] segments = request.path.split("/");
            JSONObject registration = registration(db, segments.length > 3 ? segments[3] : "");
            JSONObject image = registration == null ? null
                    : registration.getJSONObject("images").optJSONObject(segments[segments.length - 1]);
            return image == null ? error("No such image") : Base64.getDecoder().decode(image.getString("bytes"));
        });
    }

    private static JSONObject section(JSONObject db) throws Exception {
        return db.getJSONObject("ezcred");
    }

    private static JSONArray registered(JSONObject db) throws Exception {
        return section(db).getJSONArray("registered");
    }

    /** The registration saved under this retailer username, or null. */
    private static JSONObject registration(JSONObject db, String username) throws Exception {
        for (int i = 0; i < registered(db).length(); i++) {
            JSONObject registration = registered(db).getJSONObject(i);
            if (registration.getJSONObject("data").optString("retailerUsername").equals(username)) {
                return registration;
            }
        }
        return null;
    }

    /** The object under key, put there empty if missing. */
    private static JSONObject part(JSONObject parent, String key) throws Exception {
        if (parent.optJSONObject(key) == null) {
            parent.put(key, new JSONObject());
        }
        return parent.getJSONObject(key);
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : "";
    }

    /** Splits a multipart/form-data body, by the boundary of its content type, into parts by name. */
    private static Map<String, byte[]> multipart(ReplacementServer.Request request) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = request.contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("\r\n--" + request.contentType.substring(at + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = new byte[request.raw.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(request.raw, 0, body, 2, request.raw.length);
        int start = find(body, boundary, 0);
        while (start >= 0) {
            int headers = start + boundary.length + 2;
            int content = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
            int end = content < 0 ? -1 : find(body, boundary, content + 4);
            if (end < 0) {
                break;
            }
            String head = new String(body, headers, content - headers, StandardCharsets.UTF_8);
            parts.put(head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1"), Arrays.copyOfRange(body, content + 4, end));
            start = end;
        }
        return parts;
    }

    private static int find(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
