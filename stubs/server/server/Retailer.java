/*
 * Replacement server: the retailer's jobs (purchase codes, wallet, customer registrations, profile, pending invoices and warranties, IMEI, DOA swap, promoters, scheme zone, activation history).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

import static server.ReplacementServer.data;
import static server.ReplacementServer.error;
import static server.ReplacementServer.msg;
import static server.ReplacementServer.route;
import static server.ReplacementServer.server;
import static server.ReplacementServer.user;

class Retailer {

    static void register() {
        // ProfileActivity: {retailer_id} -> data.{mobile, email, store_name, ...}
        route("profile_details", (request, db) -> {
            JSONObject profile = retailer(db, "profiles").optJSONObject(request.json.optString("retailer_id"));
            return profile == null ? error("No profile for this retailer") : data(profile);
        });
        // ProfileActivity: {retailer_id, mobile, alternate_mobile, email, ...} -> message
        route("edit_profile", (request, db) -> {
            JSONObject profile = retailer(db, "profiles").optJSONObject(request.json.optString("retailer_id"));
            if (profile == null) {
                return error("No profile for this retailer");
            }
            copy(request.json, profile);
            profile.remove("retailer_id");
            return done("Profile updated successfully");
        });
        // PendingCustomerDetailInvoice: {userId} -> response, msg, list[] (customers still pending)
        route("pending_customer_invoice", (request, db) -> {
            JSONArray customers = retailer(db, "pending_invoices").optJSONArray(request.json.optString("userId"));
            JSONArray list = new JSONArray();
            for (int i = 0; customers != null && i < customers.length(); i++) {
                if (!customers.getJSONObject(i).optBoolean("updated")) {
                    list.put(customers.getJSONObject(i));
                }
            }
            return list.length() == 0 ? msg(false, "No pending customers") : msg(true, "").put("list", list);
        });
        // CustomerEditDetail: {userId (the customer), name, email, mobile, brand, ...} -> response, msg
        route("edit_customer_basic_info", (request, db) -> {
            JSONObject customer = find(retailer(db, "pending_invoices"), "userId", request.json.optString("userId"));
            if (customer == null) {
                return msg(false, "No pending customer with this id");
            }
            copy(request.json, customer);
            customer.put("updated", true);
            return msg(true, "Customer details updated successfully");
        });
        // WarrantyListActivity: {retailer_id} -> data.list[] (records with IMEI or invoice missing)
        route("get_extended_invoice", (request, db) -> {
            JSONArray records = retailer(db, "warranties").optJSONArray(request.json.optString("retailer_id"));
            JSONArray list = new JSONArray();
            for (int i = 0; records != null && i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                if (record.optString("imei").length() <= 4 || record.optString("invoice_no").length() <= 4
                        || record.optString("invoice_date").length() <= 4) {
                    list.put(record);
                }
            }
            return data(new JSONObject().put("list", list));
        });
        // EditWarranty: {id, imei, invoice_no, invoice_date} -> message
        route("update_extended_invoice", (request, db) -> {
            JSONObject record = find(retailer(db, "warranties"), "id", request.json.optString("id"));
            if (record == null) {
                return error("No warranty record with this id");
            }
            record.put("imei", request.json.optString("imei"))
                    .put("invoice_no", request.json.optString("invoice_no"))
                    .put("invoice_date", request.json.optString("invoice_date"));
            return done("Warranty details updated successfully");
        });
        // UploadImeiIActivity and EnterIrnActivity: {retailer_id, irn} -> data.{irn, name, imei, model, amount, updated}
        route("get_user_details", (request, db) -> {
            JSONObject customer = find(retailer(db, "imei_users").optJSONArray(request.json.optString("retailer_id")),
                    "irn", request.json.optString("irn"));
            return customer == null ? error("No customer with this IRN") : data(customer);
        });
        // UploadImeiIActivity: {irn, image (base64)} -> message
        route("update_imei", (request, db) -> {
            JSONObject customer = find(retailer(db, "imei_users"), "irn", request.json.optString("irn"));
            if (customer == null) {
                return error("No customer with this IRN");
            }
            customer.put("imei_image", request.json.optString("image"));
            return done("IMEI image uploaded successfully");
        });
        // SwapActivity: {irn, New_Imei, reason, Swap_Copy or DOA_Certificate and New_Invoice_*} -> message
        route("update_doa_swap", (request, db) -> {
            JSONObject customer = find(retailer(db, "imei_users"), "irn", request.json.optString("irn"));
            if (customer == null) {
                return error("No customer with this IRN");
            }
            if (customer.optBoolean("updated")) {
                return error("DOA/ Swap details are already updated for this IRN");
            }
            customer.put("doa_swap", request.json).put("updated", true);
            return done("DOA/ Swap details submitted successfully");
        });
        // PromoterAccessActivity: {retailer_id} -> data.list[] of {retailer_id (the promoter), is_access}
        route("get_promoters", (request, db) -> data(new JSONObject().put("list",
                retailer(db, "promoters").optJSONArray(request.json.optString("retailer_id")))));
        // PromoterAccessActivity: {retailer_id, promoter_id, is_access} -> message
        route("promoter_access_right", (request, db) -> {
            JSONObject promoter = find(retailer(db, "promoters").optJSONArray(request.json.optString("retailer_id")),
                    "retailer_id", request.json.optString("promoter_id"));
            if (promoter == null) {
                return error("No such promoter");
            }
            promoter.put("is_access", request.json.getBoolean("is_access"));
            return done(promoter.getBoolean("is_access") ? "Access given" : "Access removed");
        });
        // ActivationHistory: {userId} -> server_response, list[] of {code, sku, date, status}
        route("report_server", (request, db) -> {
            if (user(db, request.json.optString("userId")) == null) {
                return server(false, "Unknown user");
            }
            JSONArray list = retailer(db, "activations").optJSONArray(request.json.optString("userId"));
            return server(true, "").put("list", list == null ? new JSONArray() : list);
        });
    }

    /** This area's seed data under the key. */
    private static JSONObject retailer(JSONObject db, String key) throws Exception {
        return db.getJSONObject("retailer").getJSONObject(key);
    }

    /** The first object with this value under the key, in the array or in any array of the map. */
    private static JSONObject find(Object within, String key, String value) throws Exception {
        if (within instanceof JSONObject) {
            for (Iterator<String> names = ((JSONObject) within).keys(); names.hasNext(); ) {
                JSONObject found = find(((JSONObject) within).get(names.next()), key, value);
                if (found != null) {
                    return found;
                }
            }
        } else if (within instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) within).length(); i++) {
                if (((JSONArray) within).getJSONObject(i).optString(key).equals(value)) {
                    return ((JSONArray) within).getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }

    /** {"response": true, "message": ...}: the Volley screens check it, then toast the message. */
    private static JSONObject done(String message) throws Exception {
        return new JSONObject().put("response", true).put("message", message);
    }
}
