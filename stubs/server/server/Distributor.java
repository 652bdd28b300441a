/*
 * Replacement server: the distributor's jobs (categories, addresses, inventory requests and transfers, orders, YMS wallet, sales returns).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import static server.ReplacementServer.msg;
import static server.ReplacementServer.route;
import static server.ReplacementServer.user;

/**
 * State in the "distributor" seed section: parents (user -> parent), addresses, products, stock
 * (user -> product id -> serials), orders (kind transfer/request/return; status pending, requested,
 * accepted, rejected, returned or done), wallets and wallet transactions. Serials leave the sender's
 * stock when a transfer is sent and reach the receiver's when it is accepted.
 */
class Distributor {

    /** Which of the user's orders a list shows. */
    private interface Filter {
        boolean test(JSONObject order, String username) throws Exception;
    }

    static void register() {
        route("retailer_inventory_categories", (request, db) -> {
            JSONArray list = new JSONArray();
            JSONObject stock = stock(db, request.json.optString("username"));
            for (Iterator<String> ids = stock.keys(); ids.hasNext(); ) {
                String id = ids.next();
                if (stock.getJSONArray(id).length() > 0) {
                    list.put(new JSONObject().put("category", product(db, id).getString("category"))
                            .put("subcategory", product(db, id).getString("subcategory")));
                }
            }
            return new JSONObject().put("category_list", list);
        });

        route("retailer_address", (request, db) -> {
            JSONArray list = new JSONArray();
            JSONArray all = area(db).getJSONArray("addresses");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("user").equals(request.json.optString("username"))) {
                    list.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("address_list", list);
        });
        route("address", (request, db) -> saveAddress(db, request.json, false));
        route("edit_user_address", (request, db) -> saveAddress(db, request.json, true));

        route("all_retailers", (request, db) -> {
            String username = request.json.optString("username");
            JSONArray children = new JSONArray();
            for (Iterator<String> users = area(db).getJSONObject("parents").keys(); users.hasNext(); ) {
                String child = users.next();
                if (parent(db, child).equals(username)) {
                    children.put(child);
                }
            }
            return new JSONObject().put("parent", parent(db, username)).put("child_list", children);
        });

        route("request_inventory", (request, db) -> {
            JSONArray list = new JSONArray();
            JSONArray products = area(db).getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                list.put(new JSONObject().put("category", product.get("category")).put("subcategory", product.get("subcategory"))
                        .put("mop", product.get("mop")).put("mrp", product.get("mrp"))
                        .put("productid", product.get("productid")).put("name", product.get("name")));
            }
            return new JSONObject().put("product_list", list);
        });

        route("request_inventory_submit", (request, db) -> {
            JSONObject sent = request.json;
            String username = sent.optString("username");
            if (user(db, username) == null || !parent(db, username).equals(sent.optString("parent"))) {
                return status(0, "You can request only from your parent.");
            }
            JSONObject order = newOrder(db, "request", username, sent.optString("parent"), "requested",
                    sent.optInt("sender_address"), sent.optInt("receiver_address"));
            String refused = addLines(db, order, sent, null);
            if (refused != null) {
                return status(0, refused);
            }
            area(db).getJSONArray("orders").put(order);
            return status(1, "Inventory requested from " + order.getString("to") + ".");
        });

        route("inventory_for_transfer_user", (request, db) -> {
            JSONArray list = new JSONArray();
            String username = request.json.optString("username");
            JSONObject stock = parent(db, request.json.optString("retailer")).equals(username) ? stock(db, username) : new JSONObject();
            for (Iterator<String> ids = stock.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject product = product(db, id);
                JSONArray serials = stock.getJSONArray(id);
                if (serials.length() > 0 && product.getString("subcategory").equals(request.json.optString("sub_category"))) {
                    list.put(new JSONObject().put("serialnumber", join(serials, ",")).put("name", product.get("name"))
                            .put("sold_price", product.get("mop")).put("quantity", serials.length())
                            .put("productid", id).put("vat", product.get("vat")));
                }
            }
            return new JSONObject().put("product_list", list);
        });

        route("inventory_transfer", (request, db) -> {
            JSONObject sent = request.json;
            String username = sent.optString("username");
            String retailer = sent.optString("retailer_name");
            if (!parent(db, retailer).equals(username)) {
                return msg(false, retailer + " is not your retailer.");
            }
            JSONObject order = newOrder(db, "transfer", username, retailer, "pending",
                    sent.optInt("user_address"), sent.optInt("retailer_address"));
            String refused = addLines(db, order, sent, stock(db, username));
            if (refused == null && Math.abs(order.getDouble("total") - sent.optDouble("total_amnt")) > 0.5) {
                refused = "The total does not match the products.";
            }
            if (refused != null) {
                return msg(false, refused);
            }
            reserve(db, order);
            area(db).getJSONArray("orders").put(order);
            return msg(true, "Order " + order.getInt("id") + " sent to " + retailer + ".");
        });

        route("pending_order_details", (request, db) -> orders(db, request.json,
                (order, user) -> is(order, "transfer", "pending")));
        route("send_order_details", (request, db) -> orders(db, request.json,
                (order, user) -> order.getString("kind").equals("transfer") && order.getString("from").equals(user)));
        route("request_order_details", (request, db) -> orders(db, request.json,
                (order, user) -> is(order, "request", "requested") && order.getString("to").equals(user)));
        route("reject_order_details", (request, db) -> orders(db, request.json,
                (order, user) -> is(order, "transfer", "rejected")));
        route("sales_return_details", (request, db) -> orders(db, request.json,
                (order, user) -> order.getString("kind").equals("return")));

        route("pending_order_accept", (request, db) -> {
            String username = request.json.optString("username");
            JSONObject order = order(db, request.json.optString("order_id"));
            if (order == null || !is(order, "transfer", "pending") || !order.getString("to").equals(username)) {
                return msg(false, "No such pending order.");
            }
            double total = order.getDouble("total");
            if (wallet(db, username).getDouble("transactional") < total) {
                return msg(false, "Not enough money in the YMS wallet.");
            }
            deliver(db, order, username);
            order.put("status", "accepted");
            pay(db, username, -total, "Inventory order " + order.get("id") + " from " + order.get("from"), order.getInt("id"));
            pay(db, order.getString("from"), total, "Inventory order " + order.get("id") + " to " + username, order.getInt("id"));
            return msg(true, "Order " + order.get("id") + " accepted.");
        });

        route("pending_order_reject", (request, db) -> {
            JSONObject order = order(db, request.json.optString("order_id"));
            if (order == null || !is(order, "transfer", "pending") || !order.getString("to").equals(request.json.optString("username"))) {
                return msg(false, "No such pending order.");
            }
            order.put("status", "rejected").put("reason", request.json.optString("comment"));
            return msg(true, "Order " + order.get("id") + " rejected.");
        });

        route("request_order_accept", (request, db) -> {
            JSONObject order = order(db, request.json.optString("order_id"));
            if (order != null && is(order, "transfer", "rejected")) {
                deliver(db, order, order.getString("from"));
                order.put("status", "returned");
                return status(1, "Order " + order.get("id") + " taken back into stock.");
            }
            if (order == null || !is(order, "request", "requested")) {
                return status(0, "No such request.");
            }
            JSONObject stock = stock(db, order.getString("to"));
            JSONArray items = order.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONArray held = stock.optJSONArray(items.getJSONObject(i).getString("productid"));
                if (held == null || held.length() < items.getJSONObject(i).getInt("qty")) {
                    return status(0, "Not enough " + product(db, items.getJSONObject(i).getString("productid")).get("name") + " in stock.");
                }
            }
            Object asker = order.get("from"), askerAddress = order.get("sender_address");
            order.put("kind", "transfer").put("status", "pending").put("from", order.get("to")).put("to", asker)
                    .put("sender_address", order.get("receiver_address")).put("receiver_address", askerAddress);
            reserve(db, order);
            return status(1, "Request " + order.get("id") + " accepted and sent.");
        });

        route("request_order_reject", (request, db) -> {
            String username = request.json.optString("username");
            JSONObject order = order(db, request.json.optString("order_id"));
            if (order != null && is(order, "return", "pending") && order.getString("to").equals(username)) {
                deliver(db, order, username);
                order.put("status", "done");
                return status(1, "Return " + order.get("id") + " marked as done.");
            }
            if (order == null || !is(order, "request", "requested") || !order.getString("to").equals(username)) {
                return status(0, "No such request.");
            }
            order.put("status", "rejected");
            return status(1, "Request " + order.get("id") + " rejected.");
        });

        route("admin_inventory", (request, db) -> {
            String username = request.json.optString("username");
            JSONArray holders = new JSONArray().put(username);
            for (Iterator<String> users = area(db).getJSONObject("parents").keys(); users.hasNext(); ) {
                String child = users.next();
                if (parent(db, child).equals(username)) {
                    holders.put(child);
                }
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < holders.length(); i++) {
                JSONArray details = new JSONArray();
                JSONObject stock = stock(db, holders.getString(i));
                for (Iterator<String> ids = stock.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    if (stock.getJSONArray(id).length() > 0) {
                        details.put(new JSONObject().put("name", product(db, id).get("name")).put("sold_price", product(db, id).getInt("mop"))
                                .put("product_id", id).put("status", "In Stock").put("quantity", stock.getJSONArray(id).length()));
                    }
                }
                JSONObject wallet = wallet(db, holders.getString(i));
                list.put(new JSONObject().put("retailer", holders.getString(i)).put("details", details)
                        .put("cult_cash_promotional", wallet.get("promotional")).put("cult_cash_transactional", wallet.get("transactional")));
            }
            return new JSONObject().put("product_list", list);
        });

        route("invoice_product_details", (request, db) -> {
            String username = request.json.optString("username");
            JSONObject order = invoice(db, username, request.json.optString("invoice_id"));
            if (order == null) {
                return "";
            }
            JSONArray list = new JSONArray();
            double price = 0;
            double tax = 0;
            JSONArray items = order.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject product = product(db, item.getString("productid"));
                JSONArray held = stock(db, username).optJSONArray(item.getString("productid"));
                JSONArray serials = new JSONArray();
                int available = 0;
                for (int j = 0; j < item.getJSONArray("serials").length(); j++) {
                    String serial = item.getJSONArray("serials").getString(j);
                    boolean inStock = held != null && indexOf(held, serial) >= 0;
                    available += inStock ? 1 : 0;
                    serials.put(new JSONObject().put("serial", serial).put("status", inStock ? "In Stock" : "Not In Stock"));
                }
                price += product.getDouble("mop") * item.getInt("qty");
                tax += product.getDouble("vat") * item.getInt("qty");
                list.put(new JSONObject().put("product_id", product.get("productid")).put("subcategory", product.get("subcategory"))
                        .put("color", product.get("color")).put("price", product.get("mop")).put("tax", product.getDouble("vat") * item.getInt("qty"))
                        .put("tax_percent", product.getDouble("vat") * 100 / product.getDouble("mop")).put("name", product.get("name"))
                        .put("unit_tax", product.get("vat")).put("price_with_tax", item.get("price")).put("quantity", item.get("qty"))
                        .put("avai_qant", available).put("serial_details", serials));
            }
            return new JSONObject().put("retailers", order.get("to")).put("sender_user", order.get("from"))
                    .put("sender_address", order.get("sender_address")).put("receiver_address", order.get("receiver_address"))
                    .put("grand_total", order.get("total")).put("total_price", price).put("total_cult_cash", order.get("total"))
                    .put("total_user_tax", tax).put("product_list", list);
        });

        route("sales_return_submit", (request, db) -> {
            JSONObject sent = request.json;
            String username = sent.optString("username");
            JSONObject invoice = invoice(db, username, sent.optString("invoice_id"));
            if (invoice == null || !invoice.getString("from").equals(sent.optString("parent"))) {
                return msg(false, "No such invoice.");
            }
            String[] serials = sent.optString("serialnum").split(";");
            String[] conditions = sent.optString("condition").split(";", -1);
            String[] comments = sent.optString("comment").split(";", -1);
            JSONObject order = newOrder(db, "return", username, invoice.getString("from"), "pending",
                    invoice.getInt("receiver_address"), invoice.getInt("sender_address"));
            StringBuilder reason = new StringBuilder();
            for (int s = 0; s < serials.length && !serials[s].isEmpty(); s++) {
                JSONObject line = null;
                JSONArray items = invoice.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    String id = items.getJSONObject(i).getString("productid");
                    if (indexOf(items.getJSONObject(i).getJSONArray("serials"), serials[s]) >= 0
                            && stock(db, username).optJSONArray(id) != null && indexOf(stock(db, username).getJSONArray(id), serials[s]) >= 0) {
                        line = new JSONObject().put("productid", id).put("qty", 1).put("price", items.getJSONObject(i).get("price"))
                                .put("serials", new JSONArray().put(serials[s]));
                    }
                }
                if (line == null) {
                    return msg(false, "Serial " + serials[s] + " can not be returned.");
                }
                order.getJSONArray("items").put(line);
                order.put("total", order.getDouble("total") + line.getDouble("price"));
                reason.append(serials[s]).append(": ").append(conditions[s]).append(" ").append(comments[s]).append("; ");
            }
            if (order.getJSONArray("items").length() == 0) {
                return msg(false, "Select at least one product.");
            }
            order.put("reason", reason.toString().trim());
            reserve(db, order);
            area(db).getJSONArray("orders").put(order);
            return msg(true, "Return " + order.get("id") + " sent to " + order.get("to") + ".");
        });

        route("retailer_total_cult_cash", (request, db) -> {
            JSONObject wallet = wallet(db, request.json.optString("username"));
            return new JSONObject().put("transactional_cult_cash", wallet.get("transactional"))
                    .put("promotional_cult_cash", wallet.get("promotional"))
                    .put("total_cult_cash", wallet.getDouble("transactional") + wallet.getDouble("promotional"));
        });

        route("retailer_transaction_details", (request, db) -> {
            String username = request.json.optString("username");
            JSONArray list = new JSONArray();
            JSONArray all = area(db).getJSONArray("transactions");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject row = all.getJSONObject(i);
                if (row.getString("user").equals(username)) {
                    int order = row.getInt("order_id");
                    list.put(new JSONObject(row.toString()).put("cash_type", "Transactional").put("inventory_tran", order > 0)
                            .put("invoice", order > 0 ? document(order, "invoice.html") : "")
                            .put("delivery_chalan", order > 0 ? document(order, "challan.html") : ""));
                }
            }
            JSONObject wallet = wallet(db, username);
            return new JSONObject().put("transdetails", list).put("promotional_cult_cash", wallet.get("promotional"))
                    .put("transactional_cult_cash", wallet.get("transactional"));
        });

        route("cult_money_transfer", (request, db) -> moveMoney(db, request.json, true));
        route("cult_money_revert", (request, db) -> moveMoney(db, request.json, false));

        // The invoice and the delivery challan of an order, at .../orders/<id>/invoice.html and challan.html.
        route("invoice.html", (request, db) -> document(db, request.path, "Invoice"));
        route("challan.html", (request, db) -> document(db, request.path, "Delivery Challan"));
    }

    private static JSONObject area(JSONObject db) throws Exception {
        return db.getJSONObject("distributor");
    }

    private static JSONObject status(int status, String message) throws Exception {
        return new JSONObject().put("status", status).put("msg", message);
    }

    private static String parent(JSONObject db, String username) throws Exception {
        return area(db).getJSONObject("parents").optString(username);
    }

    private static JSONObject product(JSONObject db, String id) throws Exception {
        JSONArray products = area(db).getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("productid").equals(id)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's stock, product id -> serials. */
    private static JSONObject stock(JSONObject db, String username) throws Exception {
        JSONObject stocks = area(db).getJSONObject("stock");
        if (!stocks.has(username)) {
            stocks.put(username, new JSONObject());
        }
        return stocks.getJSONObject(username);
    }

    private static JSONObject wallet(JSONObject db, String username) throws Exception {
        JSONObject wallets = area(db).getJSONObject("wallets");
        if (!wallets.has(username)) {
            wallets.put(username, new JSONObject().put("transactional", 0).put("promotional", 0));
        }
        return wallets.getJSONObject(username);
    }

    private static JSONObject order(JSONObject db, String id) throws Exception {
        JSONArray orders = area(db).getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (String.valueOf(orders.getJSONObject(i).getInt("id")).equals(id)) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    /** An accepted transfer to this user: its id is the invoice number. */
    private static JSONObject invoice(JSONObject db, String username, String id) throws Exception {
        JSONObject order = order(db, id.trim());
        return order != null && is(order, "transfer", "accepted") && order.getString("to").equals(username) ? order : null;
    }

    private static boolean is(JSONObject order, String kind, String status) throws Exception {
        return order.getString("kind").equals(kind) && order.getString("status").equals(status);
    }

    private static JSONObject newOrder(JSONObject db, String kind, String from, String to, String status,
                                       int senderAddress, int receiverAddress) throws Exception {
        return new JSONObject().put("id", area(db).getJSONArray("orders").length() + 1).put("kind", kind)
                .put("from", from).put("to", to).put("status", status)
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("reason", "")
                .put("sender_address", senderAddress).put("receiver_address", receiverAddress)
                .put("total", 0).put("items", new JSONArray());
    }

    /**
     * Adds the lines of "products_ids" and "quantity_array" ("id1,id2," and "q1,q2,") at the
     * product's price with VAT; with a stock given, no line may pass it. Returns why not, or null.
     */
    private static String addLines(JSONObject db, JSONObject order, JSONObject sent, JSONObject stock) throws Exception {
        String[] ids = sent.optString("products_ids").split(",");
        String[] quantities = sent.optString("quantity_array").split(",");
        for (int i = 0; i < ids.length && !ids[i].isEmpty(); i++) {
            JSONObject product = product(db, ids[i]);
            int quantity = i < quantities.length && quantities[i].matches("\\d+") ? Integer.parseInt(quantities[i]) : 0;
            if (product == null || quantity <= 0) {
                return "Wrong product or quantity.";
            }
            if (stock != null && (!stock.has(ids[i]) || stock.getJSONArray(ids[i]).length() < quantity)) {
                return "Only " + (stock.has(ids[i]) ? stock.getJSONArray(ids[i]).length() : 0) + " of " + product.get("name") + " in stock.";
            }
            double price = product.getDouble("mop") + product.getDouble("vat");
            order.getJSONArray("items").put(new JSONObject().put("productid", ids[i]).put("qty", quantity)
                    .put("price", price).put("serials", new JSONArray()));
            order.put("total", order.getDouble("total") + price * quantity);
        }
        return order.getJSONArray("items").length() == 0 ? "The cart is empty." : null;
    }

    /** Takes the order's serials out of the sender's stock: the given ones, or the first ones held. */
    private static void reserve(JSONObject db, JSONObject order) throws Exception {
        JSONObject stock = stock(db, order.getString("from"));
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONArray held = stock.getJSONArray(item.getString("productid"));
            JSONArray serials = item.getJSONArray("serials");
            for (int j = 0; serials.length() < item.getInt("qty"); j++) {
                serials.put(held.getString(j));
            }
            for (int j = 0; j < serials.length(); j++) {
                held.remove(indexOf(held, serials.getString(j)));
            }
        }
    }

    /** Puts the order's serials into the user's stock. */
    private static void deliver(JSONObject db, JSONObject order, String username) throws Exception {
        JSONObject stock = stock(db, username);
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            String id = items.getJSONObject(i).getString("productid");
            if (!stock.has(id)) {
                stock.put(id, new JSONArray());
            }
            for (int j = 0; j < items.getJSONObject(i).getJSONArray("serials").length(); j++) {
                stock.getJSONArray(id).put(items.getJSONObject(i).getJSONArray("serials").get(j));
            }
        }
    }

    /**
     * {"status":1,"order_list":[...]} of the user's orders that pass the filter. A rejected transfer
     * flows back: the rejecting receiver shows as its sender.
     */
    private static JSONObject orders(JSONObject db, JSONObject sent, Filter filter) throws Exception {
        String username = sent.optString("username");
        if (user(db, username) == null) {
            return status(0, "Unknown user.");
        }
        JSONArray list = new JSONArray();
        JSONArray orders = area(db).getJSONArray("orders");
        for (int i = orders.length() - 1; i >= 0; i--) {
            JSONObject order = orders.getJSONObject(i);
            boolean back = is(order, "transfer", "rejected");
            String by = order.getString(back ? "to" : "from");
            String to = order.getString(back ? "from" : "to");
            if ((by.equals(username) || to.equals(username)) && filter.test(order, username)) {
                JSONArray details = new JSONArray();
                int quantity = 0;
                JSONArray items = order.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    quantity += item.getInt("qty");
                    details.put(new JSONObject().put("price", item.get("price")).put("serial_number", join(item.getJSONArray("serials"), ", "))
                            .put("name", product(db, item.getString("productid")).get("name")).put("quantity", item.get("qty")));
                }
                boolean papers = order.getString("kind").equals("transfer");
                list.put(new JSONObject().put("orderid", order.get("id")).put("total_quantity", quantity)
                        .put("sent_by", by).put("sent_to", to).put("address", address(db, order.getInt("receiver_address")))
                        .put("reason", order.get("reason")).put("date", order.get("date"))
                        .put("invoice", papers ? document(order.getInt("id"), "invoice.html") : "")
                        .put("delivery_chalan", papers ? document(order.getInt("id"), "challan.html") : "")
                        .put("transfer_type", to.equals(username) ? "inbound" : "outbound").put("details", details));
            }
        }
        return status(1, "").put("order_list", list);
    }

    private static String address(JSONObject db, int id) throws Exception {
        JSONArray all = area(db).getJSONArray("addresses");
        for (int i = 0; i < all.length(); i++) {
            JSONObject address = all.getJSONObject(i);
            if (address.getInt("id") == id) {
                return address.get("address") + ", " + address.get("city") + ", " + address.get("state") + "-" + address.get("pin");
            }
        }
        return "";
    }

    private static Object saveAddress(JSONObject db, JSONObject sent, boolean edit) throws Exception {
        String username = sent.optString("username");
        JSONArray all = area(db).getJSONArray("addresses");
        if (user(db, username) == null) {
            return status(0, "Unknown user.");
        }
        if (sent.optString("name").trim().isEmpty() || sent.optString("address").trim().isEmpty()) {
            return status(0, "Enter the name and the address.");
        }
        JSONObject address = null;
        for (int i = 0; edit && i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == sent.optInt("id") && all.getJSONObject(i).getString("user").equals(username)) {
                address = all.getJSONObject(i);
            }
        }
        if (edit && address == null) {
            return status(0, "No such address.");
        }
        if (!edit) {
            address = new JSONObject().put("id", all.length() + 1).put("user", username);
            all.put(address);
        }
        for (String key : new String[]{"name", "address", "city", "state", "pin", "mobile", "tin_no"}) {
            address.put(key, sent.optString(key));
        }
        return status(1, edit ? "Address updated." : "Address added.");
    }

    /** Transfers cult money to a child (or, reverting, back from it), with a transaction on each side. */
    private static JSONObject moveMoney(JSONObject db, JSONObject sent, boolean transfer) throws Exception {
        String username = sent.optString("username");
        String child = sent.optString("transfer_retailer");
        if (!parent(db, child).equals(username)) {
            return status(0, child + " is not your retailer.");
        }
        double amount = sent.optString("transfer_amount").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(sent.optString("transfer_amount")) : 0;
        String from = transfer ? username : child;
        String to = transfer ? child : username;
        if (amount <= 0) {
            return status(0, "Enter a valid amount.");
        }
        if (wallet(db, from).getDouble("transactional") < amount) {
            return status(0, "Not enough money in the YMS wallet of " + from + ".");
        }
        String what = transfer ? "YMS wallet transfer" : "YMS wallet revert";
        pay(db, from, -amount, what + " to " + to, 0);
        pay(db, to, amount, what + " from " + from, 0);
        return status(1, (transfer ? "Transferred " : "Reverted ") + amount + (transfer ? " to " : " from ") + child + ".");
    }

    /** Changes the user's transactional cash and records the transaction (Credit or Debit). */
    private static void pay(JSONObject db, String username, double amount, String description, int order) throws Exception {
        JSONObject wallet = wallet(db, username);
        double before = wallet.getDouble("transactional");
        wallet.put("transactional", before + amount);
        JSONArray all = area(db).getJSONArray("transactions");
        all.put(new JSONObject().put("transaction_id", all.length() + 1).put("user", username)
                .put("initial_amount", before).put("changed_amount", Math.abs(amount)).put("final_amount", before + amount)
                .put("description", description).put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("order_type", amount < 0 ? "Debit" : "Credit").put("order_id", order));
    }

    private static String document(int order, String name) throws Exception {
        return ReplacementServer.start().baseUrl + "/api/retailer/v1/orders/" + order + "/" + name;
    }

    /** A plain page for the order in the path: parties, lines and total. */
    private static Object document(JSONObject db, String path, String title) throws Exception {
        String[] parts = path.split("/");
        JSONObject order = order(db, parts[parts.length - 2]);
        if (order == null || !order.getString("kind").equals("transfer")) {
            return "No such order.";
        }
        StringBuilder page = new StringBuilder("<html><body><h1>" + title + " " + order.get("id") + "</h1><p>"
                + order.get("date") + "<br>From " + order.get("from") + " to " + order.get("to") + "</p><ul>");
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            page.append("<li>").append(product(db, item.getString("productid")).get("name")).append(" x ").append(item.get("qty"))
                    .append(" (").append(join(item.getJSONArray("serials"), ", ")).append(") @ ").append(item.get("price")).append("</li>");
        }
        return page.append("</ul><p>Total ").append(order.get("total")).append("</p></body></html>").toString();
    }

    private static int indexOf(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static String join(JSONArray array, String separator) throws Exception {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            joined.append(i > 0 ? separator : "").append(array.getString(i));
        }
        return joined.toString();
    }
}
