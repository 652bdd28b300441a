/*
 * Replacement server: the CSA and champ jobs (contact and bank details, targets and incentives, competition sales, champ codes and retailers).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import static server.ReplacementServer.data;
import static server.ReplacementServer.error;
import static server.ReplacementServer.msg;
import static server.ReplacementServer.route;
import static server.ReplacementServer.server;
import static server.ReplacementServer.user;

class Csa {

    /** The LeEco models a CSA sells; the stock table's columns, in order. */
    private static final String[] MODELS = {"Le 1s", "Le 1s Eco", "Le 2", "Le Max 2"};
    private static final String[] STOCK_KEYS = {"leeco_1s", "leeco_1s_eco", "leeco_le2", "leeco_le_max2"};

    static void register() {
        // CSAContectDetailsActivity: {userId, userType, give_me_detail} -> contact_detail{email, mobile};
        // {email, mobile, userId} saves them.
        route("user_contact_detail", (request, db) -> details(request.json, db, "contact", "contact_detail",
                "email", "mobile"));
        // CSABankDetailsActivity: the same, with bank_detail's six keys.
        route("user_edit_profile", (request, db) -> details(request.json, db, "bank", "bank_detail",
                "full_name", "bank_name", "branch_name", "account_no", "ifsc_code", "pancard_no"));

        // TargetIncentive: {userId, userType} -> star_list[], star_count (the slab of the month's sale)
        route("star_scheme", (request, db) -> {
            JSONObject csa = db.getJSONObject("csa");
            String userId = request.json.optString("userId");
            if (user(db, userId) == null) {
                return msg(false, "Unknown user");
            }
            int sale = csa.getJSONObject("month_sale").optInt(userId);
            JSONArray slabs = csa.getJSONArray("star_slabs");
            JSONArray list = new JSONArray();
            int stars = 0;
            for (int i = 0; i < slabs.length(); i++) {
                JSONObject slab = new JSONObject(slabs.getJSONObject(i).toString());
                boolean target = sale >= slab.getInt("start_range") && sale <= slab.getInt("end_range");
                if (target) {
                    stars = slab.getInt("star_count");
                }
                list.put(slab.put("is_target", target));
            }
            return msg(true, "").put("star_list", list).put("star_count", stars);
        });
        // SkuWiseIncentivePlan: {userId, userType} -> sku[{min, max, UT, US, EW, combo_ew, all}]
        route("sku_wise_incentive", (request, db) -> user(db, request.json.optString("userId")) == null
                ? msg(false, "Unknown user")
                : msg(true, "").put("sku", db.getJSONObject("csa").getJSONArray("sku_plan")));

        // LeEcoTarget: {userId, userType} -> the figures of the CSA's shop, or of all the shops of
        // an ASM, and per shop: ftd[] and mtd[] {shop_name, target, achievement}, stock[].
        route("leeco_target_show", (request, db) -> {
            JSONObject leeco = db.getJSONObject("csa").getJSONObject("leeco");
            String userId = request.json.optString("userId");
            JSONObject user = user(db, userId);
            JSONArray ftd = new JSONArray();
            JSONArray mtd = new JSONArray();
            JSONArray stock = new JSONArray();
            int totalTarget = 0, totalSale = 0, dayTarget = 0, daySale = 0;
            for (Iterator<String> ids = leeco.keys(); ids.hasNext(); ) {
                String csaId = ids.next();
                JSONObject shop = leeco.getJSONObject(csaId);
                if (!csaId.equals(userId) && !shop.getString("asm").equals(userId)) {
                    continue;
                }
                int today = sales(db, csaId, today(), null);
                int month = shop.getInt("mtd_sale") + sales(db, csaId, null, null);
                totalTarget += shop.getInt("total_target");
                dayTarget += shop.getInt("day_target");
                totalSale += month;
                daySale += today;
                String name = shop.getString("shop_name");
                ftd.put(new JSONObject().put("shop_name", name)
                        .put("target", "" + shop.getInt("day_target")).put("achievement", "" + today));
                mtd.put(new JSONObject().put("shop_name", name)
                        .put("target", "" + shop.getInt("total_target")).put("achievement", "" + month));
                JSONObject row = new JSONObject().put("shop_name", name);
                for (int i = 0; i < MODELS.length; i++) {
                    row.put(STOCK_KEYS[i], "" + (shop.getJSONObject("stock").getInt(MODELS[i])
                            - sales(db, csaId, null, MODELS[i])));
                }
                stock.put(row);
            }
            if (user == null || ftd.length() == 0) {
                return msg(false, "No LeEco target is set for you");
            }
            return msg(true, "").put("date1", new SimpleDateFormat("01 MMM, yyyy", Locale.ENGLISH).format(new Date()))
                    .put("date2", today()).put("name", user.getString("name"))
                    .put("total_target", "" + totalTarget).put("total_sale", "" + totalSale)
                    .put("day_target", "" + dayTarget).put("day_sale", "" + daySale)
                    .put("performance_index", percent(daySale, dayTarget))
                    .put("mtd_performance_index", percent(totalSale, totalTarget))
                    .put("ftd", ftd).put("mtd", mtd).put("stock", stock);
        });
        // UpdateSale: {list[{cus_name, cus_mobile, imei, model, <offer>: ""}], userId, userType}
        route("leeco_sales_with_imei", (request, db) -> {
            JSONObject csa = db.getJSONObject("csa");
            String userId = request.json.optString("userId");
            if (!csa.getJSONObject("leeco").has(userId)) {
                return msg(false, "You are not a LeEco CSA");
            }
            JSONArray list = request.json.getJSONArray("list");
            JSONArray sold = csa.getJSONArray("imei_sales");
            StringBuilder imeis = new StringBuilder(" ");
            for (int i = 0; i < sold.length(); i++) {
                imeis.append(sold.getJSONObject(i).getString("imei")).append(' ');
            }
            for (int i = 0; i < list.length(); i++) {
                String imei = list.getJSONObject(i).optString("imei");
                if (!imei.matches("[0-9]{15}")) {
                    return msg(false, "Invalid IMEI " + imei);
                }
                if (imeis.indexOf(" " + imei + " ") >= 0) {
                    return msg(false, "IMEI " + imei + " is already reported");
                }
                imeis.append(imei).append(' ');
            }
            for (int i = 0; i < list.length(); i++) {
                sold.put(list.getJSONObject(i).put("userId", userId).put("date", today()));
            }
            return msg(true, list.length() + " sale(s) updated");
        });
        // DayEndReporting: {userId, userType} -> today, sales_name, shop_name, competition,
        // model_sale[] (today's LeEco sales), model_stock[] (the other brands, as last reported today)
        route("competition_sales", (request, db) -> {
            JSONObject csa = db.getJSONObject("csa");
            String userId = request.json.optString("userId");
            JSONObject shop = csa.getJSONObject("leeco").optJSONObject(userId);
            if (shop == null) {
                return msg(false, "You are not a LeEco CSA");
            }
            JSONArray sale = new JSONArray();
            for (String model : MODELS) {
                sale.put(new JSONObject().put("show_name", model).put("number", "" + sales(db, userId, today(), model)));
            }
            JSONObject report = csa.getJSONObject("day_reports").optJSONObject(userId);
            JSONArray stock = new JSONArray();
            JSONArray brands = csa.getJSONArray("competition_brands");
            for (int i = 0; i < brands.length(); i++) {
                String number = report != null && report.getString("date").equals(today())
                        ? report.getJSONArray("model_stock").getJSONObject(i).getString("number") : "0";
                stock.put(new JSONObject().put("show_name", brands.getString(i)).put("number", number));
            }
            return msg(true, "").put("today", today()).put("sales_name", user(db, userId).getString("name"))
                    .put("shop_name", shop.getString("shop_name"))
                    .put("competition", csa.getString("competition"))
                    .put("model_sale", sale).put("model_stock", stock);
        });
        // DayEndReporting: the loaded report sent back with model_stock[].number typed, userId, userType
        route("competition_sales_upload", (request, db) -> {
            JSONObject csa = db.getJSONObject("csa");
            String userId = request.json.optString("userId");
            if (!csa.getJSONObject("leeco").has(userId) || !today().equals(request.json.optString("today"))) {
                return msg(false, "This report is not for today");
            }
            JSONArray stock = request.json.getJSONArray("model_stock");
            for (int i = 0; i < stock.length(); i++) {
                if (!stock.getJSONObject(i).optString("number").matches("[0-9]+")) {
                    return msg(false, "Please enter the sale of " + stock.getJSONObject(i).optString("show_name"));
                }
            }
            csa.getJSONObject("day_reports").put(userId,
                    new JSONObject().put("date", today()).put("model_stock", stock));
            return msg(true, "Day end report submitted for " + today());
        });

        // ChampPurchaseCodeActivity: {retailer_id (the champ), code} -> message
        route("valid_purchase_code", (request, db) -> {
            JSONArray codes = db.getJSONObject("csa").getJSONArray("purchase_codes");
            String code = request.json.optString("code");
            JSONObject champ = user(db, request.json.optString("retailer_id"));
            if (champ == null || !champ.optBoolean("is_cult_champ")) {
                return error(request.json.optString("retailer_id") + " is not a cult champ");
            }
            for (int i = 0; i < codes.length(); i++) {
                JSONObject entry = codes.getJSONObject(i);
                if (entry.getString("code").equalsIgnoreCase(code)) {
                    if (entry.has("champ")) {
                        return error("Purchase code " + code + " is already used");
                    }
                    entry.put("champ", request.json.optString("retailer_id"));
                    return data(entry).put("message", "Purchase code " + entry.getString("code") + " accepted");
                }
            }
            return error("Invalid purchase code " + code);
        });
        // MyCodesActivity: {retailer_id} -> data.list[] (the champ's codes)
        route("champ_purchase_code", (request, db) -> {
            JSONArray codes = db.getJSONObject("csa").getJSONArray("purchase_codes");
            JSONArray list = new JSONArray();
            for (int i = 0; i < codes.length(); i++) {
                if (codes.getJSONObject(i).optString("champ").equals(request.json.optString("retailer_id"))) {
                    list.put(codes.getJSONObject(i).getString("code"));
                }
            }
            return data(new JSONObject().put("list", list));
        });
        // ChampDashboard: {retailer_id (the champ)} -> data{is_assign, retailer_id, name}
        route("get_assign_retailer", (request, db) -> {
            String retailerId = db.getJSONObject("csa").getJSONObject("champ_retailer")
                    .optString(request.json.optString("retailer_id"));
            JSONObject retailer = user(db, retailerId);
            return data(retailer == null ? new JSONObject().put("is_assign", false)
                    : new JSONObject().put("is_assign", true).put("retailer_id", retailerId)
                    .put("name", retailer.getString("name")));
        });
        // AddRetailerActivity: {retailer_id (the champ), search (a retailer's id or name)} -> data{message, is_assign}
        route("add_retailer", (request, db) -> {
            String search = request.json.optString("search");
            JSONArray users = db.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject retailer = users.getJSONObject(i);
                if (retailer.getString("role").equals("retailer") && (retailer.getString("userId").equalsIgnoreCase(search)
                        || retailer.getString("name").equalsIgnoreCase(search))) {
                    db.getJSONObject("csa").getJSONObject("champ_retailer")
                            .put(request.json.optString("retailer_id"), retailer.getString("userId"));
                    return data(new JSONObject().put("is_assign", true)
                            .put("message", retailer.getString("name") + " is now your retailer"));
                }
            }
            return data(new JSONObject().put("is_assign", false).put("message", "No retailer found for " + search));
        });
    }

    /** Loads (give_me_detail sent) or saves the user's record of the given keys in csa.<section>. */
    private static JSONObject details(JSONObject request, JSONObject db, String section, String reply,
                                      String... keys) throws Exception {
        String userId = request.optString("userId");
        if (user(db, userId) == null) {
            return msg(false, "Unknown user");
        }
        JSONObject stored = db.getJSONObject("csa").getJSONObject(section);
        JSONObject record = stored.optJSONObject(userId);
        if (record == null) {
            record = new JSONObject();
            stored.put(userId, record);
        }
        if (request.has("give_me_detail")) {
            JSONObject out = new JSONObject();
            for (String key : keys) {
                out.put(key, record.optString(key));
            }
            return msg(true, "").put(reply, out);
        }
        for (String key : keys) {
            record.put(key, request.optString(key));
        }
        return msg(true, "Details updated");
    }

    /** The IMEI sales of a CSA, on one day and of one model (null: any). */
    private static int sales(JSONObject db, String userId, String date, String model) throws Exception {
        JSONArray sold = db.getJSONObject("csa").getJSONArray("imei_sales");
        int count = 0;
        for (int i = 0; i < sold.length(); i++) {
            JSONObject sale = sold.getJSONObject(i);
            if (sale.getString("userId").equals(userId) && (date == null || sale.getString("date").equals(date))
                    && (model == null || sale.optString("model").equals(model))) {
                count++;
            }
        }
        return count;
    }

    private static String today() {
        return new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).format(new Date());
    }

    private static String percent(int part, int whole) {
        return (whole == 0 ? 0 : part * 100 / whole) + "%";
    }
}
