/*
 * Replacement server: the retailer's jobs (purchase codes, wallet, customer registrations, profile, pending invoices and warranties, IMEI, DOA swap, promoters, scheme zone, activation history).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

import static server.ReplacementServer.data;
import static server.ReplacementServer.error;
import static server.ReplacementServer.msg;
import static server.ReplacementServer.route;
import static server.ReplacementServer.server;
import static server.ReplacementServer.user;

class Retailer {

    static void register() {
        // CustomSelection: {userId, number} -> purchase_codes ("serial:code,..."), datetime, remaining_balance
        route("createpurchasecode_server", (request, db) ->
                createCodes(db, request.json.optString("userId"), request.json.optInt("number"), ""));
        // SKUwise: {userId, number (text), sku} -> the same reply, each code priced by its SKU
        route("sku_server", (request, db) -> {
            String number = request.json.optString("number");
            return createCodes(db, request.json.optString("userId"),
                    number.matches("[0-9]{1,3}") ? Integer.parseInt(number) : 0, request.json.optString("sku"));
        });
        // SearchPurchaseCode: {userId, code} -> response, msg, used, date, serial (and the customer's keys once used)
        route("searchpurchasecode_server", (request, db) -> {
            JSONArray codes = section(db).getJSONArray("codes");
            for (int i = 0; i < codes.length(); i++) {
                JSONObject code = codes.getJSONObject(i);
                if (code.getString("code").equalsIgnoreCase(request.json.optString("code").trim())
                        && code.getString("userId").equals(request.json.optString("userId"))) {
                    JSONObject reply = msg(true, "Purchase code found");
                    for (Iterator<String> keys = code.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        reply.put(key, code.get(key));
                    }
                    return reply;
                }
            }
            return msg(false, "Purchase code does not exist");
        });
        // TransactionDashboard, MainHtm: {userId} -> transactions[] (newest first), total/trans/promo_balance
        route("transaction_server", (request, db) -> {
            if (user(db, request.json.optString("userId")) == null) {
                return server(false, "Unknown user");
            }
            JSONArray ledger = ledger(db, request.json.optString("userId"));
            JSONArray rows = new JSONArray();
            for (int i = ledger.length() - 1; i >= 0; i--) {
                JSONObject row = new JSONObject(ledger.getJSONObject(i).toString());
                rows.put(row.put("balance", String.valueOf(row.getLong("trans_final") + row.getLong("promo_final"))));
            }
            long trans = balance(ledger, "trans_final");
            long promo = balance(ledger, "promo_final");
            return new JSONObject().put("transactions", rows).put("total_balance", String.valueOf(trans + promo))
                    .put("trans_balance", String.valueOf(trans)).put("promo_balance", String.valueOf(promo))
                    .put("user_type", user(db, request.json.optString("userId")).getString("role"));
        });
        // PickupDropActivity, ExtendedWarrantyActivity: {userId, userType} -> response, msg, csa[]
        route("multiple_sales_person", (request, db) -> {
            if (user(db, request.json.optString("userId")) == null) {
                return msg(false, "Unknown user");
            }
            JSONArray csa = section(db).getJSONObject("sales_persons").optJSONArray(request.json.optString("userId"));
            return msg(true, "").put("csa", csa == null ? new JSONArray() : csa);
        });
        // InvoiceTaken, DeclarationTaken: the stored customer JSON with invoice_img (and declaration_img)
        route("insurance_server", (request, db) -> {
            String refused = refuse(db, request.json,
                    request.json.has("invoice_img") ? null : "Please add the invoice image", 0);
            if (refused != null) {
                return server(false, refused);
            }
            store(db, "insurance", request.json);
            return server(true, "Registration successful for IMEI/Serial " + request.json.optString("imei"));
        });
        // ExtendedWarrantyOtherForm: the form with retailer and deduction -> server_response, server_msg
        route("extended_warranty", (request, db) -> {
            long deduction = request.json.optLong("deduction");
            String refused = refuse(db, request.json,
                    request.json.optString("product").isEmpty() ? "Please select a product" : null, deduction);
            if (refused != null) {
                return server(false, refused);
            }
            charge(db, request.json.getString("retailer"), deduction, "Extended warranty " + request.json.getString("product"),
                    request.json.optString("first_name") + " " + request.json.optString("last_name"));
            store(db, "extended_warranty", request.json);
            return server(true, "Extended warranty registered. INR " + deduction + " has been deducted from your wallet.");
        });
        // SelectPackage, SelectOnlyPD: the user_info form with sku, key and deduction -> response, msg
        route("new_registration", (request, db) -> {
            long deduction = request.json.optLong("deduction");
            String refused = refuse(db, request.json, request.json.optString("sku").isEmpty()
                    && request.json.optString("key").isEmpty() ? "Please select a package" : null, deduction);
            if (refused != null) {
                return msg(false, refused);
            }
            charge(db, request.json.getString("retailer"), deduction, "Registration " + request.json.optString("sku")
                    + " " + request.json.optString("key"), request.json.optString("imei"));
            store(db, "new_registration", request.json);
            return msg(true, "Registration successful. INR " + deduction + " has been deducted from your wallet.");
        });
        // InsuranceNoActivity: {reference, retailer} -> server_response, server_msg
        route("insuranceno_server", (request, db) -> {
            String reference = request.json.optString("reference").trim();
            if (user(db, request.json.optString("retailer")) == null) {
                return server(false, "Unknown retailer");
            }
            JSONArray numbers = numbers(db, request.json.optString("retailer"));
            for (int i = 0; i < numbers.length(); i++) {
                if (numbers.getString(i).equalsIgnoreCase(reference)) {
                    return server(false, "Insurance number " + reference + " was already submitted");
                }
            }
            numbers.put(reference);
            return server(true, "Insurance number " + reference + " submitted");
        });
        // InsuranceNoActivity: {retailer} -> server_response, server_msg (the submitted numbers)
        route("insurancehistory_server", (request, db) -> new JSONObject().put("server_response", "yes")
                .put("server_msg", numbers(db, request.json.optString("retailer"))));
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
            JSONArray codes = section(db).getJSONArray("codes");
            JSONArray list = new JSONArray();
            for (int i = 0; i < codes.length(); i++) {
                JSONObject code = codes.getJSONObject(i);
                if (code.getString("userId").equals(request.json.optString("userId"))) {
                    list.put(new JSONObject().put("code", code.get("code")).put("sku", code.get("sku")).put("date", code.get("date"))
                            .put("status", code.getBoolean("used") ? "Activated" : "Not used"));
                }
            }
            return server(true, "").put("list", list);
        });
    }

    private static JSONObject section(JSONObject db) throws Exception {
        return db.getJSONObject("retailer");
    }

    /** The retailer's wallet rows, oldest first; each holds both balances after it. */
    private static JSONArray ledger(JSONObject db, String userId) throws Exception {
        JSONObject ledgers = section(db).getJSONObject("ledger");
        if (!ledgers.has(userId)) {
            ledgers.put(userId, new JSONArray());
        }
        return ledgers.getJSONArray(userId);
    }

    private static long balance(JSONArray ledger, String key) throws Exception {
        return ledger.length() == 0 ? 0 : ledger.getJSONObject(ledger.length() - 1).getLong(key);
    }

    private static JSONArray numbers(JSONObject db, String retailer) throws Exception {
        JSONObject all = section(db).getJSONObject("insurance_numbers");
        if (!all.has(retailer)) {
            all.put(retailer, new JSONArray());
        }
        return all.getJSONArray(retailer);
    }

    /** Debits the transactional balance, writes the ledger row and the user's balance; false when it falls short. */
    private static boolean charge(JSONObject db, String userId, long amount, String remark, String detail) throws Exception {
        JSONArray ledger = ledger(db, userId);
        long trans = balance(ledger, "trans_final");
        long promo = balance(ledger, "promo_final");
        if (amount > trans) {
            return false;
        }
        ledger.put(new JSONObject().put("transid", "T" + (1001 + ledger.length())).put("date", now("dd-MM-yyyy HH:mm"))
                .put("remark", remark).put("detail", detail).put("change_amt", String.valueOf(amount))
                .put("debit", true).put("is_promo", false)
                .put("trans_final", String.valueOf(trans - amount)).put("promo_final", String.valueOf(promo)));
        user(db, userId).put("balance", String.valueOf(trans - amount + promo));
        return true;
    }

    /** Why a registration is refused (no retailer or ISD of that id, the missing part, a short wallet), or null. */
    private static String refuse(JSONObject db, JSONObject form, String missing, long deduction) throws Exception {
        JSONObject retailer = user(db, form.optString("retailer"));
        if (retailer == null || !retailer.getString("role").matches("(?i)retailer|isd")) {
            return "Unknown retailer";
        }
        if (missing != null) {
            return missing;
        }
        if (deduction > balance(ledger(db, form.optString("retailer")), "trans_final")) {
            return "Insufficient balance in your AUN wallet";
        }
        return null;
    }

    /** Keeps the form as sent (images included), with its kind and date; the retailer's purchase code in it becomes used. */
    private static void store(JSONObject db, String kind, JSONObject form) throws Exception {
        section(db).getJSONArray("registrations").put(new JSONObject(form.toString()).put("kind", kind)
                .put("registered_on", now("dd-MM-yyyy HH:mm")));
        JSONObject code = find(section(db).getJSONArray("codes"), "code", form.optString("pcode").trim());
        if (code != null && code.getString("userId").equals(form.optString("retailer"))) {
            code.put("used", true).put("date", now("dd-MM-yyyy"))
                    .put("name", form.optString("first_name") + " " + form.optString("last_name"))
                    .put("mobile", form.optString("mobile")).put("email", form.optString("email"))
                    .put("insurance", kind.equals("insurance")).put("warranty", form.has("warranty"))
                    .put("antitheft", form.optBoolean("is_theft")).put("pickup", form.has("pickup"))
                    .put("brand", form.optString("brand")).put("model", form.optString("model"))
                    .put("imei", form.optString("imei")).put("irn", form.optString("irn"));
        }
    }

    /** Charges the codes to the wallet and keeps them; the reply is what CustomSelection and SKUwise read. */
    private static JSONObject createCodes(JSONObject db, String userId, int number, String sku) throws Exception {
        JSONObject prices = section(db).getJSONObject("sku_prices");
        if (user(db, userId) == null) {
            return server(false, "Unknown user");
        }
        if (number < 1 || !prices.has(sku)) {
            return server(false, "Please select a valid SKU and quantity");
        }
        JSONArray codes = section(db).getJSONArray("codes");
        String date = now("yyyy-MM-dd HH:mm:ss.SSS'000'");
        StringBuilder created = new StringBuilder();
        for (int i = 0; i < number; i++) {
            String serial = String.valueOf(1001 + codes.length() + i);
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
            created.append(i == 0 ? "" : ",").append(serial).append(':').append(code);
        }
        if (!charge(db, userId, (long) number * prices.getInt(sku), number + " purchase code(s) " + sku, created.toString())) {
            return server(false, "Insufficient balance in your AUN wallet");
        }
        for (String created1 : created.toString().split(",")) {
            codes.put(new JSONObject().put("serial", created1.split(":")[0]).put("code", created1.split(":")[1])
                    .put("userId", userId).put("sku", sku).put("date", date).put("used", false));
        }
        return server(true, number + " purchase code(s) created").put("purchase_codes", created.toString())
                .put("datetime", date).put("remaining_balance", user(db, userId).getString("balance"));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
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
