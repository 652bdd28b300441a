/*
 * Runs the distributor's screens end to end under Robolectric against the replacement server, as
 * D500 with cult_enabled stored. Each test starts at DistributorHomeActivity and clicks a tile or
 * a drawer row. The private open helper takes the next started intent, checks its class and builds
 * that activity from it. This carries the test through the address, retailer, product, cart,
 * wallet and history screens. Assertions read views built by the list adapters, or the server's
 * "distributor" JSON area through area, order, lastOrder and balance, while waitFor pumps the main
 * looper until server replies have been applied.
 */
package com.jaltara.aunretailer.cultdistributor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltara.aunretailer.LoginActivity;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.SalesTeamWebview;
import com.jaltara.aunretailer.TestServer;
import com.jaltara.aunretailer.cultdistributor.activity.AcceptInventoryActivity;
import com.jaltara.aunretailer.cultdistributor.activity.CartAdminActivity;
import com.jaltara.aunretailer.cultdistributor.activity.ChooseAddressOfSenderActivity;
import com.jaltara.aunretailer.cultdistributor.activity.ChooseRetailerActivity;
import com.jaltara.aunretailer.cultdistributor.activity.DistributorHomeActivity;
import com.jaltara.aunretailer.cultdistributor.activity.InventoryStatusActivity;
import com.jaltara.aunretailer.cultdistributor.activity.InventoryTransactionActivity;
import com.jaltara.aunretailer.cultdistributor.activity.MyInventoryActivity;
import com.jaltara.aunretailer.cultdistributor.activity.NewSalesReturnActivity;
import com.jaltara.aunretailer.cultdistributor.activity.RequestInventoryActivity;
import com.jaltara.aunretailer.cultdistributor.activity.SalesReturnSelectItemsActivity;
import com.jaltara.aunretailer.cultdistributor.activity.TransferInventoryActivity;
import com.jaltara.aunretailer.cultdistributor.activity.TransferYMSWalletActivity;
import com.jaltara.aunretailer.cultdistributor.activity.WebviewActivity;
import com.jaltara.aunretailer.cultdistributor.activity.YMSWalletActivity;
import com.jaltara.aunretailer.cultdistributor.database.CultDatabaseHelper;
import com.jaltara.aunretailer.cultdistributor.model.RequestInventoryItem;
import com.jaltara.aunretailer.cultdistributor.model.TransferInventoryItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import server.ReplacementServer;

import static com.jaltara.aunretailer.TestServer.text;
import static com.jaltara.aunretailer.TestServer.waitFor;
import static com.jaltara.aunretailer.TestServer.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The distributor's jobs, each started from DistributorHomeActivity as D500 after a cult-enabled login. */
@RunWith(RobolectricTestRunner.class)
public class DistributorJobsTest {

    private ReplacementServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets the server's seed state back, so order ids, stock serials and wallet
        // balances start at the same values.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.storeLogin("D500", "dist1", "Distributor");
        // The flag goes into the same preferences file as the stored login, before any screen is
        // built.
        app.getSharedPreferences("user_shared", 0).edit().putBoolean("cult_enabled", true).commit();
        // The helper keeps one instance for the process; each test has a fresh application.
        Field instance = CultDatabaseHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the static makes the next CultDatabaseHelper call create an instance for this
        // test's application.
        instance.set(null, null);
    }

    @Test
    public void categoriesComeAtTheHomesStartAndWithTheAlarm() throws Exception {
        DistributorHomeActivity home = home().get();
        // Categories are fetched when the home screen starts; the two Accessories subcategories
        // appearing in the local database marks the end of that fetch.
        waitFor(() -> CultDatabaseHelper.getSubcategories(app, "Accessories").size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("Audio", "Power")),
                new HashSet<>(CultDatabaseHelper.getSubcategories(app, "Accessories")));
        assertTrue(CultDatabaseHelper.getCategories(app).contains("Mobiles"));

        // The local table is emptied so that the refill awaited below can only come from the
        // alarm.
        CultDatabaseHelper.deleteCaetgoriesTable(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Activity.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The home screen schedules a repeating alarm every twelve hours; firing it by hand must
        // fetch the categories again.
        assertEquals(AlarmManager.INTERVAL_HOUR * 12, alarm.interval);
        alarms.fireAlarm(alarm);
        waitFor(() -> CultDatabaseHelper.getSubcategories(app, "Accessories").size() == 2);
    }

    @Test
    public void requestInventoryFromTheParent() throws Exception {
        DistributorHomeActivity home = home().get();
        home.findViewById(R.id.linear_layout_request).performClick();
        ChooseAddressOfSenderActivity senders = open(home, ChooseAddressOfSenderActivity.class);
        ListView addresses = senders.findViewById(R.id.list_view_sender_addresses);
        waitFor(() -> addresses.getAdapter() != null);
        // The seed already holds addresses, so the count is remembered and the new address is
        // expected at index saved, at the end of the list.
        int saved = addresses.getAdapter().getCount();

        // Add an address, then edit it.
        senders.findViewById(R.id.button_add_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edit_text_name, "Deepak Godown");
        type(dialog, R.id.edit_text_address, "3 Ring Road");
        type(dialog, R.id.edit_text_city, "Nashik");
        type(dialog, R.id.edit_text_pin, "422001");
        dialog.findViewById(R.id.button_save_address).performClick();
        // The list reloads after the save; one more entry than before means the new address is in
        // place.
        waitFor(() -> addresses.getAdapter().getCount() == saved + 1);
        row(addresses, saved).findViewById(R.id.image_view_edit_address).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The edit dialog must come back filled with the stored values before only the city is
        // changed.
        assertEquals("3 Ring Road", ((EditText) dialog.findViewById(R.id.edit_text_address)).getText().toString());
        type(dialog, R.id.edit_text_city, "Pune");
        dialog.findViewById(R.id.button_save_address).performClick();
        waitFor(() -> "Address updated.".equals(ShadowToast.getTextOfLatestToast()));
        // The last address in the server's store is the one just added; its id is kept for the
        // check on the order's sender_address.
        JSONArray all = area().getJSONArray("addresses");
        JSONObject added = all.getJSONObject(all.length() - 1);
        assertEquals("D500", added.getString("user"));
        assertEquals("Pune", added.getString("city"));

        // From the new address, ask the parent S800 for two chargers.
        waitFor(() -> addresses.getAdapter().getCount() == saved + 1);
        // Clicking the row with its view and position selects that address, and the screen starts
        // the parent's address list.
        addresses.performItemClick(row(addresses, saved), saved, 0);
        ChooseRetailerActivity parents = open(senders, ChooseRetailerActivity.class);
        ListView parentAddresses = parents.findViewById(R.id.list_view_sender_addresses);
        waitFor(() -> parentAddresses.getAdapter() != null);
        // The first parent address is checked by its name before it is picked as the receiver of
        // the request.
        assertTrue(((TextView) row(parentAddresses, 0).findViewById(R.id.text_view_name)).getText().toString().contains("Sanjay"));
        parentAddresses.performItemClick(row(parentAddresses, 0), 0, 0);
        RequestInventoryActivity request = open(parents, RequestInventoryActivity.class);
        Spinner categories = request.findViewById(R.id.spinnerCategory);
        // More than one entry means the categories have been filled in from the local database.
        waitFor(() -> categories.getCount() > 1);
        select(categories, "Accessories");
        Spinner subcategories = request.findViewById(R.id.spinnerSubCategory);
        waitFor(() -> subcategories.getCount() == 2);
        select(subcategories, "Power");
        ListView products = request.findViewById(R.id.listview_request_inventory);
        // Waiting for P202 in the first row makes sure the list shows the Power products and not
        // an earlier, stale list.
        waitFor(() -> products.getAdapter() != null && "P202".equals(text(row(products, 0), R.id.text_view_product_id)));
        View charger = row(products, 0);
        // One tap on plus makes the quantity 2, so a product row starts at quantity 1.
        charger.findViewById(R.id.linear_layout_plus).performClick();
        assertEquals("2", text(charger, R.id.text_view_product_quantity));
        charger.findViewById(R.id.imageBtn_add_to_cart).performClick();
        assertEquals("Charger C1 has been added to cart.", ShadowToast.getTextOfLatestToast());

        shadowOf(request).clickMenuItem(R.id.action_cart);
        CartAdminActivity cart = open(request, CartAdminActivity.class);
        // The cart's amount is the request's total, shown with one decimal place.
        assertEquals("\u20b9600.0", text(cart.getWindow().getDecorView(), R.id.text_view_amount));
        // The cart shows a dialog while it loads; the request button is clicked only after that
        // dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        cart.findViewById(R.id.btn_request_inventory).performClick();
        // The cart finishes itself once the server accepted the request, so finishing is the
        // signal to go on.
        waitFor(cart::isFinishing);
        assertEquals("Successfully requested items.", ShadowToast.getTextOfLatestToast());
        JSONObject order = lastOrder();
        assertEquals("request", order.getString("kind"));
        assertEquals("requested", order.getString("status"));
        assertEquals("D500", order.getString("from"));
        assertEquals("S800", order.getString("to"));
        // The order points at the address added above, which shows the edit updated that record
        // rather than adding another one.
        assertEquals(added.getInt("id"), order.getInt("sender_address"));
        assertEquals("P202", order.getJSONArray("items").getJSONObject(0).getString("productid"));
        assertEquals(2, order.getJSONArray("items").getJSONObject(0).getInt("qty"));
    }

    @Test
    public void transferInventoryToARetailer() throws Exception {
        TransferInventoryActivity transfer = openTransfer();
        ListView products = products(transfer, "Smartphones", "P101");
        View phone = row(products, 0);
        // D500 holds two serials of P101, so the third tap is refused with the maximum toast and
        // the quantity stays at 2.
        for (int i = 0; i < 3; i++) {
            phone.findViewById(R.id.linear_layout_plus).performClick();
        }
        assertEquals("2", text(phone, R.id.text_view_product_quantity));
        assertEquals("Maximum quantity is 2", ShadowToast.getTextOfLatestToast());
        phone.findViewById(R.id.imageBtn_add_to_cart).performClick();
        // Switching to Tablets reloads the list; P103 goes into the cart at its starting quantity
        // of 1.
        products = products(transfer, "Tablets", "P103");
        row(products, 0).findViewById(R.id.imageBtn_add_to_cart).performClick();

        shadowOf(transfer).clickMenuItem(R.id.action_cart);
        CartAdminActivity cart = open(transfer, CartAdminActivity.class);
        ListView lines = cart.findViewById(R.id.listview_products);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("34650.0", text(cart.getWindow().getDecorView(), R.id.text_view_amount));
        // Deleting the tablet takes it out of the total too.
        row(lines, 1).findViewById(R.id.imageButtonDeleteFromCart).performClick();
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("18900.0", text(cart.getWindow().getDecorView(), R.id.text_view_amount));
        cart.findViewById(R.id.btn_transfer).performClick();
        // After the transfer, the cart starts the home screen, which the wait detects.
        waitFor(() -> TestServer.next(cart) != null);
        assertEquals("Successfully transfered", ShadowToast.getTextOfLatestToast());
        assertEquals(DistributorHomeActivity.class.getName(), TestServer.next(cart).getComponent().getClassName());
        // A successful transfer empties the local transfer cart.
        assertEquals(0, CultDatabaseHelper.getTransferInventoryCartCount(app));

        JSONObject order = lastOrder();
        assertEquals("transfer", order.getString("kind"));
        assertEquals("pending", order.getString("status"));
        assertEquals("R100", order.getString("to"));
        // 3 is the id of R100's first address in the seed, which openTransfer picked.
        assertEquals(3, order.getInt("receiver_address"));
        assertEquals(1, order.getJSONArray("items").length());
        // The server assigns D500's two P101 serials to the order's single line and removes them
        // from D500's stock, leaving it empty.
        assertEquals("[\"A1-0001\",\"A1-0002\"]", order.getJSONArray("items").getJSONObject(0).getJSONArray("serials").toString());
        assertEquals(0, area().getJSONObject("stock").getJSONObject("D500").getJSONArray("P101").length());
    }

    @Test
    public void transferCannotPassTheStock() throws Exception {
        TransferInventoryActivity transfer = openTransfer();
        // One of two phones in the cart: the row, bound again, still goes up to the stock of two.
        ListView phones = products(transfer, "Smartphones", "P101");
        // One phone is added at quantity 1 before the row is fetched again with a fresh view.
        row(phones, 0).findViewById(R.id.imageBtn_add_to_cart).performClick();
        View phone = row(phones, 0);
        phone.findViewById(R.id.linear_layout_plus).performClick();
        assertEquals("2", text(phone, R.id.text_view_product_quantity));
        // The second tap is refused with the maximum toast, since the stock of two is reached.
        phone.findViewById(R.id.linear_layout_plus).performClick();
        assertEquals("Maximum quantity is 2", ShadowToast.getTextOfLatestToast());
        ListView products = products(transfer, "Tablets", "P103");
        row(products, 0).findViewById(R.id.imageBtn_add_to_cart).performClick();
        // The tablet is added twice while D500 holds one tablet serial, so the cart asks for more
        // than the stock.
        row(products, 0).findViewById(R.id.imageBtn_add_to_cart).performClick();
        shadowOf(transfer).clickMenuItem(R.id.action_cart);
        CartAdminActivity cart = open(transfer, CartAdminActivity.class);
        int orders = area().getJSONArray("orders").length();
        cart.findViewById(R.id.btn_transfer).performClick();
        // The server refuses the whole transfer: no order is stored, and the single tablet serial
        // stays in D500's stock.
        waitFor(() -> "Error in transferring.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, area().getJSONArray("orders").length());
        assertEquals("[\"T1-0001\"]", area().getJSONObject("stock").getJSONObject("D500").getJSONArray("P103").toString());
    }

    @Test
    public void acceptOrRejectOrdersAndSeeHistoryAndStatus() throws Exception {
        DistributorHomeActivity home = home().get();
        // The wallet balance is read before accepting, so that the debit can be checked as a
        // difference.
        double balance = area().getJSONObject("wallets").getJSONObject("D500").getDouble("transactional");
        home.findViewById(R.id.linear_layout_my_inventory).performClick();
        MyInventoryActivity menu = open(home, MyInventoryActivity.class);

        menu.findViewById(R.id.linear_layout_pending_orders).performClick();
        AcceptInventoryActivity pending = open(menu, AcceptInventoryActivity.class);
        ListView orders = pending.findViewById(R.id.listview_pending_orders);
        waitFor(() -> orders.getAdapter() != null);
        // Rows are found by their "Order Id: N" text, because the position of an order in the list
        // is not fixed.
        View charger = orderRow(orders, 3);
        assertEquals("Sent By: S800", text(charger, R.id.text_view_sent_by));
        charger.findViewById(R.id.btn_accept_order).performClick();
        waitFor(() -> "Order 3 accepted.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("accepted", order(3).getString("status"));
        assertTrue(area().getJSONObject("stock").getJSONObject("D500").getJSONArray("P202").toString().contains("C1-0002"));
        // Accepting order 3 adds charger serial C1-0002 to D500's stock and takes 315 from D500's
        // transactional wallet.
        assertEquals(balance - 315, area().getJSONObject("wallets").getJSONObject("D500").getDouble("transactional"), 0.001);

        // Rejecting opens a dialog for the reason; the typed comment is stored as the order's
        // reason.
        orderRow(orders, 4).findViewById(R.id.btn_reject_order).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        type(reason, R.id.edit_text_comment, "Seal broken");
        reason.findViewById(R.id.btn_submit_return).performClick();
        waitFor(() -> "Order 4 rejected.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("rejected", order(4).getString("status"));
        assertEquals("Seal broken", order(4).getString("reason"));

        menu.findViewById(R.id.linear_layout_requested_orders).performClick();
        // The requested orders use the same activity class as the pending ones; the tile that was
        // clicked decides which orders it lists.
        AcceptInventoryActivity requested = open(menu, AcceptInventoryActivity.class);
        ListView requests = requested.findViewById(R.id.listview_pending_orders);
        waitFor(() -> requests.getAdapter() != null);
        View request = orderRow(requests, 5);
        assertEquals("Requested By: R100", text(request, R.id.text_view_sent_by));
        request.findViewById(R.id.btn_accept_order).performClick();
        // Accepting R100's request turns order 5 into a pending transfer from D500 to R100, using
        // R100's address 3 and D500's serial F2-0001.
        waitFor(() -> "pending".equals(order(5).optString("status")));
        assertEquals("D500", order(5).getString("from"));
        assertEquals("R100", order(5).getString("to"));
        assertEquals(3, order(5).getInt("receiver_address"));
        assertEquals("[\"F2-0001\"]", order(5).getJSONArray("items").getJSONObject(0).getJSONArray("serials").toString());

        // The order history: the rejected order flows back from D500 to S800.
        menu.findViewById(R.id.linear_layout_rejected_orders).performClick();
        InventoryTransactionActivity rejected = open(menu, InventoryTransactionActivity.class);
        // Tab 1 of the history is the outbound side, where the rejected order now runs from D500.
        ListView outbound = tab(rejected, 1);
        assertEquals("Rejected By: D500", text(orderRow(outbound, 4), R.id.text_view_sent_by));

        menu.findViewById(R.id.linear_layout_inventory_status).performClick();
        InventoryStatusActivity status = open(menu, InventoryStatusActivity.class);
        ExpandableListView holders = status.findViewById(R.id.expandable_list_retailer_products);
        waitFor(() -> holders.getExpandableListAdapter() != null);
        // Each of the two groups is a holder of stock, and its children are the products held.
        assertEquals(2, holders.getExpandableListAdapter().getGroupCount());
        StringBuilder shown = new StringBuilder();
        for (int g = 0; g < 2; g++) {
            // Group and child views are built straight from the adapter, so their texts can be
            // read without expanding the list.
            View group = holders.getExpandableListAdapter().getGroupView(g, false, null, holders);
            for (int c = 0; c < holders.getExpandableListAdapter().getChildrenCount(g); c++) {
                shown.append(TestServer.screenText(group)).append(TestServer.screenText(
                        holders.getExpandableListAdapter().getChildView(g, c, false, null, holders)));
            }
        }
        // The gathered text is the failure message, so a failing run shows what the status screen
        // listed.
        assertTrue(shown.toString(), shown.toString().contains("D500") && shown.toString().contains("Charger C1"));
    }

    @Test
    public void ordersOfEachTypeGetTheirOwnLabelsAndActions() throws Exception {
        DistributorHomeActivity home = home().get();
        home.findViewById(R.id.linear_layout_my_inventory).performClick();
        MyInventoryActivity menu = open(home, MyInventoryActivity.class);
        menu.findViewById(R.id.linear_layout_sent_orders).performClick();
        AcceptInventoryActivity sent = open(menu, AcceptInventoryActivity.class);
        ListView orders = sent.findViewById(R.id.listview_pending_orders);
        waitFor(() -> orders.getAdapter() != null);
        View row = orderRow(orders, 6);
        assertEquals("Sent By: D500", text(row, R.id.text_view_sent_by));
        // Orders that D500 sent itself show no accept or reject buttons.
        assertEquals(View.GONE, row.findViewById(R.id.btn_accept_order).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_reject_order).getVisibility());

    }

    @Test
    public void ymsWalletTransactionsAndMoneyTransfers() throws Exception {
        ActivityController<DistributorHomeActivity> controller = home();
        DistributorHomeActivity home = controller.get();
        // The home screen shows the balance as a float after the rupee sign; for example, a
        // balance of 1234.5 reads "₹ 1234.5".
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.text_view_yms_wallet).equals("\u20b9 " + (float) balance("D500")));

        home.findViewById(R.id.linear_layout_yms_wallet).performClick();
        YMSWalletActivity wallet = open(home, YMSWalletActivity.class);
        ViewPager pager = wallet.findViewById(R.id.viewpager);
        // The pager creates the current page and its neighbour, so at least two fragments exist
        // before page 2 is reached.
        waitFor(() -> pager.getAdapter() != null && wallet.getSupportFragmentManager().getFragments().size() >= 2);
        assertEquals("\u20b9 " + (float) balance("D500"), text(wallet.findViewById(R.id.toolbar), R.id.text_view_yms_wallet));
        // The expected count is taken from the server's store by counting the transactions whose
        // user is D500.
        int transactions = 0;
        for (int i = 0; i < area().getJSONArray("transactions").length(); i++) {
            transactions += area().getJSONArray("transactions").getJSONObject(i).getString("user").equals("D500") ? 1 : 0;
        }
        ListView all = wallet.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview_cult_cash_transactions);
        assertEquals(transactions, all.getAdapter().getCount());
        assertEquals("DEBIT", pager.getAdapter().getPageTitle(1));
        // Moving to page 2 makes the pager create the third fragment, which lists the credits.
        pager.setCurrentItem(2);
        waitFor(() -> wallet.getSupportFragmentManager().getFragments().size() == 3);
        ListView credits = wallet.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.listview_cult_cash_transactions);
        assertEquals("YMS wallet transfer from S800", text(row(credits, credits.getAdapter().getCount() - 1), R.id.textview_transaction_name));
        ListView debits = wallet.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listview_cult_cash_transactions);
        // Debits and credits together must add up to every D500 transaction that the first page
        // lists.
        assertEquals(transactions, credits.getAdapter().getCount() + debits.getAdapter().getCount());
        View document = null;
        // The debit row for order 2 from S800 is searched for by its name, because its position is
        // not fixed.
        for (int i = 0; i < debits.getAdapter().getCount(); i++) {
            View row = row(debits, i);
            if (text(row, R.id.textview_transaction_name).equals("Inventory order 2 from S800")) {
                document = row;
            }
        }
        assertNotNull(document);
        document.findViewById(R.id.text_view_invoice).performClick();
        Intent paper = TestServer.next(wallet);
        assertEquals(WebviewActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("Invoice", paper.getStringExtra("title"));
        // The invoice link opens WebviewActivity with the server's invoice page for order 2.
        assertEquals(server.baseUrl + "/api/retailer/v1/orders/2/invoice.html", paper.getStringExtra("path"));
        open(wallet, WebviewActivity.class);

        double mine = balance("D500");
        double retailer = balance("R100");
        wallet.findViewById(R.id.text_view_transfer_wallet).performClick();
        // The transfer moves 500 from D500 to R100. The revert below moves 200 back, so R100 ends
        // at +300 and D500 at -300.
        moveMoney(open(wallet, TransferYMSWalletActivity.class), "500");
        waitFor(() -> ("Transferred 500.0 to R100.").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(mine - 500, balance("D500"), 0.001);
        assertEquals(retailer + 500, balance("R100"), 0.001);

        wallet.findViewById(R.id.text_view_revert_wallet).performClick();
        TransferYMSWalletActivity revert = open(wallet, TransferYMSWalletActivity.class);
        moveMoney(revert, "200");
        waitFor(() -> ("Reverted 200.0 from R100.").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(retailer + 300, balance("R100"), 0.001);
        // The available cash is shown as a whole number; for example, 1300.0 reads "Available
        // Cash: ₹ 1300".
        waitFor(() -> text(revert.getWindow().getDecorView(), R.id.textview_available_cash).equals("Available Cash: \u20b9 " + (long) balance("R100")));

        // Pausing and resuming the home screen makes it load the wallet again, which now shows the
        // balance 300 lower.
        controller.pause().resume();
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.text_view_yms_wallet).equals("\u20b9 " + (float) (mine - 300)));
    }

    @Test
    public void salesReturnAndItsHistory() throws Exception {
        DistributorHomeActivity home = home().get();
        ListView drawer = home.findViewById(R.id.left_drawer);
        // Row 4 of the drawer opens the new sales return screen.
        drawer.performItemClick(row(drawer, 4), 4, 4);
        NewSalesReturnActivity invoice = open(home, NewSalesReturnActivity.class);
        ((EditText) invoice.findViewById(R.id.edit_text_invoice_id)).setText("2");
        invoice.findViewById(R.id.btn_get_inventory_details).performClick();
        waitFor(() -> TestServer.next(invoice) != null);
        SalesReturnSelectItemsActivity items = open(invoice, SalesReturnSelectItemsActivity.class);
        ExpandableListView products = items.findViewById(R.id.expandable_list_products);
        // The groups are expanded so that the child rows with their checkboxes are built into the
        // view tree that withText searches.
        for (int g = 0; g < products.getExpandableListAdapter().getGroupCount(); g++) {
            products.expandGroup(g);
        }
        // A one-element array lets the lambda hand back the checkbox it found.
        CheckBox[] box = new CheckBox[1];
        waitFor(() -> (box[0] = withText(products, CheckBox.class, "E1-0001")) != null);
        // The checkbox's parent row also holds that item's condition spinner and comment field.
        View child = (View) box[0].getParent();
        select(child.findViewById(R.id.spinner_condition), "Product Damaged");
        ((EditText) child.findViewById(R.id.edit_text_comment)).setText("Left bud dead");
        box[0].performClick();
        // The new order's id is predicted as one past the current number of orders, which holds
        // while the seeded ids run from 1 without gaps.
        int id = area().getJSONArray("orders").length() + 1;
        items.findViewById(R.id.btn_submit_return).performClick();
        waitFor(items::isFinishing);
        assertEquals("Return " + id + " sent to S800.", ShadowToast.getTextOfLatestToast());
        JSONObject order = lastOrder();
        assertEquals("return", order.getString("kind"));
        assertEquals("pending", order.getString("status"));
        // The reason joins the serial, the condition and the comment, and ends with a semicolon.
        assertEquals("E1-0001: Product Damaged Left bud dead;", order.getString("reason"));
        assertFalse(area().getJSONObject("stock").getJSONObject("D500").getJSONArray("P201").toString().contains("E1-0001"));

        home.findViewById(R.id.linear_layout_my_inventory).performClick();
        MyInventoryActivity menu = open(home, MyInventoryActivity.class);
        menu.findViewById(R.id.linear_layout_sales_returns).performClick();
        InventoryTransactionActivity history = open(menu, InventoryTransactionActivity.class);
        // The return shows in the outbound tab of the sales return history, addressed to S800.
        View row = orderRow(tab(history, 1), id);
        assertEquals("Returned To: S800", text(row, R.id.text_view_sent_by));
    }

    @Test
    public void refusedInputsShowTheReason() throws Exception {
        DistributorHomeActivity home = home().get();
        home.findViewById(R.id.linear_layout_transfer).performClick();
        ChooseAddressOfSenderActivity senders = open(home, ChooseAddressOfSenderActivity.class);
        int addresses = area().getJSONArray("addresses").length();
        senders.findViewById(R.id.button_add_address).performClick();
        // Only the city is filled in, so the save is refused for the empty name and address.
        type(ShadowDialog.getLatestDialog(), R.id.edit_text_city, "Pune");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_save_address).performClick();
        waitFor(() -> "Enter the name and the address.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused save must not reach the server's store.
        assertEquals(addresses, area().getJSONArray("addresses").length());

        double mine = balance("D500");
        home.findViewById(R.id.linear_layout_yms_wallet).performClick();
        YMSWalletActivity wallet = open(home, YMSWalletActivity.class);
        wallet.findViewById(R.id.text_view_transfer_wallet).performClick();
        // The amount is far above D500's balance; the server refuses it and the balance stays the
        // same.
        moveMoney(open(wallet, TransferYMSWalletActivity.class), "99999999");
        waitFor(() -> "Not enough money in the YMS wallet of D500.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(mine, balance("D500"), 0.001);

        ListView drawer = home.findViewById(R.id.left_drawer);
        drawer.performItemClick(row(drawer, 4), 4, 4);
        NewSalesReturnActivity invoice = open(home, NewSalesReturnActivity.class);
        ((EditText) invoice.findViewById(R.id.edit_text_invoice_id)).setText("6");
        invoice.findViewById(R.id.btn_get_inventory_details).performClick();
        waitFor(() -> "Error in getting data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, TestServer.next(invoice));
    }

    @Test
    public void oldDashboardAndLogout() throws Exception {
        DistributorHomeActivity home = home().get();
        // The test waits for the categories first, so that the check after logout that they are
        // gone actually tests something.
        waitFor(() -> !CultDatabaseHelper.getCategories(app).isEmpty());
        home.findViewById(R.id.linear_layout_oldDashboard).performClick();
        assertEquals(SalesTeamWebview.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TransferInventoryItem left = new TransferInventoryItem();
        left.setProductId("P101");
        left.setProductName("Smart Phone A1");
        left.setQuantity(1);
        // Items are put into both local carts, so that the logout is seen to empty them.
        CultDatabaseHelper.addProductToTransferInventoryCart(app, left);
        RequestInventoryItem asked = new RequestInventoryItem();
        asked.setName("Charger C1");
        asked.setProductId("P202");
        asked.setQuantity(2);
        assertTrue(CultDatabaseHelper.addProductToRequestInventoryCart(app, asked) > 0);
        ListView drawer = home.findViewById(R.id.left_drawer);
        // Row 5 of the drawer logs out.
        drawer.performItemClick(row(drawer, 5), 5, 5);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The default is true, so reading false shows that logout wrote hasSession false.
        assertFalse(app.getSharedPreferences("user_shared", 0).getBoolean("hasSession", true));
        assertEquals(0, CultDatabaseHelper.getTransferInventoryCartCount(app));
        assertEquals(0, CultDatabaseHelper.getRequestInventoryCartCount(app));
        assertTrue(CultDatabaseHelper.getCategories(app).isEmpty());
    }

    // --- helpers

    private ActivityController<DistributorHomeActivity> home() {
        // setup takes the activity through create, start and resume; the controller is returned so
        // that a test can pause and resume it later.
        return Robolectric.buildActivity(DistributorHomeActivity.class).setup();
    }

    /** Home, Transfer, D500's first address, retailer R100 and its first address. */
    private TransferInventoryActivity openTransfer() throws Exception {
        DistributorHomeActivity home = home().get();
        // The categories must be in the local database before the transfer screen's category
        // spinner is used.
        waitFor(() -> !CultDatabaseHelper.getCategories(app).isEmpty());
        home.findViewById(R.id.linear_layout_transfer).performClick();
        ChooseAddressOfSenderActivity senders = open(home, ChooseAddressOfSenderActivity.class);
        ListView addresses = senders.findViewById(R.id.list_view_sender_addresses);
        waitFor(() -> addresses.getAdapter() != null);
        addresses.performItemClick(row(addresses, 0), 0, 0);
        ChooseRetailerActivity retailers = open(senders, ChooseRetailerActivity.class);
        Spinner spinner = retailers.findViewById(R.id.spinner_retailers);
        waitFor(() -> spinner.getCount() > 1);
        select(spinner, "R100");
        ListView retailerAddresses = retailers.findViewById(R.id.list_view_sender_addresses);
        waitFor(() -> retailerAddresses.getAdapter() != null);
        retailerAddresses.performItemClick(row(retailerAddresses, 0), 0, 0);
        TransferInventoryActivity transfer = open(retailers, TransferInventoryActivity.class);
        // The chosen retailer reaches the transfer screen as the retailerId extra.
        assertEquals("R100", transfer.getIntent().getStringExtra("retailerId"));
        return transfer;
    }

    /** Picks the subcategory (under Mobiles) and waits for the stock of that product. */
    private ListView products(TransferInventoryActivity transfer, String subcategory, String product) throws Exception {
        select(transfer.findViewById(R.id.spinnerCategory), "Mobiles");
        Spinner subcategories = transfer.findViewById(R.id.spinnerSubCategory);
        waitFor(() -> subcategories.getCount() > 1);
        select(subcategories, subcategory);
        ListView products = transfer.findViewById(R.id.listview_products);
        // The list counts as loaded only when its first row shows the expected product, not when
        // an earlier list is still set.
        waitFor(() -> products.getAdapter() != null && product.equals(text(row(products, 0), R.id.text_view_product_id)));
        return products;
    }

    private void moveMoney(TransferYMSWalletActivity screen, String amount) throws Exception {
        Spinner children = screen.findViewById(R.id.spinner_distributors);
        // More than one entry means the spinner has been filled from the server.
        waitFor(() -> children.getCount() > 1);
        select(children, "R100");
        // The retailer's available cash is loaded before the amount is typed.
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.textview_available_cash).startsWith("Available Cash"));
        ((EditText) screen.findViewById(R.id.edit_text_amount_to_transfer)).setText(amount);
        screen.findViewById(R.id.btn_transfer_yms_wallet).performClick();
    }

    private <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Unlike TestServer.open, this takes the very next started intent without skipping any,
        // and fails if it is for another class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list of the given tab of an inbound/outbound order history. */
    private ListView tab(InventoryTransactionActivity history, int tab) throws Exception {
        // Both history tabs must have their fragments before one of them is read by index.
        waitFor(() -> history.getSupportFragmentManager().getFragments().size() == 2);
        Fragment fragment = history.getSupportFragmentManager().getFragments().get(tab);
        return fragment.getView().findViewById(R.id.listview_pending_orders);
    }

    private static void select(Spinner spinner, String item) throws Exception {
        for (int i = 0; i < spinner.getCount(); i++) {
            // The match uses equals on the adapter's item, so it finds only adapters whose items
            // are Strings.
            if (item.equals(spinner.getItemAtPosition(i))) {
                int position = i;
                spinner.setSelection(position);
                // The selection is awaited on the looper, so that the listener's work has run
                // before the test goes on.
                waitFor(() -> spinner.getSelectedItemPosition() == position);
                return;
            }
        }
        // The test fails, naming the missing entry, if no item matches.
        fail("no " + item + " in the spinner");
    }

    private static View row(ListView list, int position) {
        // This asks the adapter for a new view each time, so rows can be read before the list is
        // laid out. A row fetched earlier goes stale once the adapter's data changes, which is why
        // the tests fetch rows again.
        return list.getAdapter().getView(position, null, list);
    }

    private static View orderRow(ListView list, int orderId) {
        // A null adapter ends the search at once and leads to the AssertionError below.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.text_view_order_id).equals("Order Id: " + orderId)) {
                return row;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private JSONObject area() {
        // The store keeps the distributor data under the "distributor" key; this is null if it is
        // absent.
        return server.db.optJSONObject("distributor");
    }

    private JSONObject order(int id) {
        JSONArray orders = area().optJSONArray("orders");
        // This searches linearly by the "id" field, so it finds an order whatever its position in
        // the array.
        for (int i = 0; i < orders.length(); i++) {
            if (orders.optJSONObject(i).optInt("id") == id) {
                return orders.optJSONObject(i);
            }
        }
        throw new AssertionError("no order " + id);
    }

    private JSONObject lastOrder() {
        JSONArray orders = area().optJSONArray("orders");
        // The newest order is the last one in the array.
        return orders.optJSONObject(orders.length() - 1);
    }

    private double balance(String user) {
        // This reads the transactional field of the user's wallet; org.json's optDouble gives NaN
        // when the field is missing.
        return area().optJSONObject("wallets").optJSONObject(user).optDouble("transactional");
    }
}
