/*
 * Exercises the retailer's purchase-code screens and the AUN wallet against the server started in
 * setUp, with R100 stored as the logged-in retailer before each test. Each test opens screens from
 * RetailerDashboard through TestServer.open, works their widgets, then checks what the screens
 * show against server.db, the JSON store holding balances under "users" and ledger entries under
 * retailer.ledger. balance() reads a balance from that store, await() and TestServer.waitFor poll
 * for asynchronous results, and lists() and listed() search inflated views.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ReplacementServer;

import static com.jaltara.aunretailer.TestServer.open;
import static com.jaltara.aunretailer.TestServer.startedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The retailer's purchase codes (create, search, history, SKU-wise) and the AUN wallet they are charged to. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseCodeAndWalletTest {

    /**
     * The server that TestServer.start returns; its db field is the JSON store that the assertions
     * read back.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // A stored login lets the dashboards open as R100 without going through the login screen.
        TestServer.storeLogin("R100", "retail1", "retailer");
    }

    @Test
    public void codesAreCreatedChargedSearchedAndListed() throws Exception {
        // Read before any code is made, so that the charge can be measured against it.
        String balanceBefore = balance("R100");
        Activity dashboard = Robolectric.buildActivity(RetailerDashboard.class).setup().get();
        Activity codes = open(dashboard, "Purchase Code", RetailerPurchaseCodeDashboard.class);
        CustomSelection create = open(codes, "Create Purchase Code", CustomSelection.class);

        ((Spinner) create.findViewById(R.id.spinner)).setSelection(1);
        // Lets the spinner's posted selection handling run before the button reads the choice.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        create.findViewById(R.id.button1).performClick();
        // Blocks until TokenGenerated is started and returns its intent, which carries the codes
        // that were made.
        Intent generated = await(create, TokenGenerated.class);
        // The "code" extra is a comma-separated list; each entry holds a serial and a code
        // separated by a colon, as the search below splits it.
        String[] made = generated.getStringExtra("code").split(",");
        assertEquals(2, made.length);
        // Selection 1 makes two codes at 399 each: with 5000 before, 4202 must remain.
        assertEquals(Long.parseLong(balanceBefore) - 2 * 399, Long.parseLong(balance("R100")));
        TokenGenerated shown = Robolectric.buildActivity(TokenGenerated.class, generated).setup().get();
        assertEquals(2, ((ListView) shown.findViewById(R.id.listView1)).getAdapter().getCount());

        SearchPurchaseCode search = open(codes, "Search Purchase Code", SearchPurchaseCode.class);
        ((EditText) search.findViewById(R.id.editText1)).setText(made[1].split(":")[1]);
        search.findViewById(R.id.button1).performClick();
        TextView result = search.findViewById(R.id.textView1);
        // The search answer arrives asynchronously, and the text view stays empty until it does.
        TestServer.waitFor(() -> result.getText().length() > 0);
        // A fresh code must be reported unused and carry the serial from the same entry.
        assertTrue(result.getText().toString(), result.getText().toString().contains("Used: false")
                && result.getText().toString().contains("Serial: " + made[1].split(":")[0]));

        Activity history = open(codes, "Purchase Code History", TokenHistory.class);
        // The whole first entry must equal the tv_code text of some history row.
        assertTrue(listed((ListView) history.findViewById(R.id.listView1), made[0]));
    }

    @Test
    public void skuCodesAreChargedAndTheWalletShowsThem() throws Exception {
        Activity dashboard = Robolectric.buildActivity(RetailerDashboard.class).setup().get();
        Activity codes = open(dashboard, "Purchase Code", RetailerPurchaseCodeDashboard.class);
        SKUwise sku = open(codes, "Create SKU-wise Purchase Code", SKUwise.class);
        ((Spinner) sku.findViewById(R.id.spinner1)).setSelection(16);
        ((EditText) sku.findViewById(R.id.editText1)).setText("2");
        // Two codes of spinner position 16 are requested; the "list" extra then names the product
        // chosen.
        sku.findViewById(R.id.button1).performClick();
        Intent generated = await(sku, TokenGenerated.class);
        assertEquals("UB+M", generated.getStringExtra("list"));
        Activity history = open(codes, "Purchase Code History", TokenHistory.class);
        // Every code made must appear in the history.
        for (String made : generated.getStringExtra("code").split(",")) {
            assertTrue(made, listed((ListView) history.findViewById(R.id.listView1), made));
        }

        // The last ledger entry for R100 is the charge just made.
        JSONArray ledger = server.db.getJSONObject("retailer").getJSONObject("ledger").getJSONArray("R100");
        JSONObject last = ledger.getJSONObject(ledger.length() - 1);
        // The two SKU-wise codes are recorded as a change of 598.
        assertEquals("598", last.getString("change_amt"));
        // The wallet button starts TransactionDashboard; it is built from that intent under a
        // controller, so that it can be recreated below.
        dashboard.findViewById(R.id.aunWallet).performClick();
        ActivityController<TransactionDashboard> screen = Robolectric.buildActivity(TransactionDashboard.class,
                startedIntent(dashboard, TransactionDashboard.class)).setup();
        TransactionDashboard wallet = screen.get();
        TabLayout tabs = wallet.findViewById(R.id.tabs);
        // The tabs appear only after the wallet data has arrived.
        TestServer.waitFor(() -> tabs.getTabCount() == 3);
        // ALL shows the user's balance, TRANSACTIONAL the final transactional amount of the latest
        // ledger entry, PROMOTIONAL a fixed 500.
        assertEquals("ALL(\u20b9 " + balance("R100") + ")", tabs.getTabAt(0).getText().toString());
        assertEquals("TRANSACTIONAL(\u20b9 " + last.getString("trans_final") + ")", tabs.getTabAt(1).getText().toString());
        assertEquals("PROMOTIONAL(\u20b9 500)", tabs.getTabAt(2).getText().toString());
        // Waits until at least two lists have adapters; in view-tree order the first is ALL and
        // the second TRANSACTIONAL.
        TestServer.waitFor(() -> lists(wallet.getWindow().getDecorView(), new ArrayList<>()).size() >= 2);
        List<ListView> shown = lists(wallet.getWindow().getDecorView(), new ArrayList<>());
        // ALL has one row per ledger entry, and its last row is the wallet recharge, marked as a
        // credit.
        assertEquals(ledger.length(), shown.get(0).getAdapter().getCount());
        View recharge = shown.get(0).getAdapter().getView(ledger.length() - 1, null, shown.get(0));
        assertEquals("Wallet recharge CR", TestServer.text(recharge, R.id.textview_transaction_name) + " " + TestServer.text(recharge, R.id.debit_credit_textview));
        // The first transactional row describes the purchase just made.
        assertTrue(TestServer.screenText(shown.get(1).getAdapter().getView(0, null, shown.get(1))).contains("2 purchase code(s) UB+M"));
        // Turned, the screen is built again from its saved state: the ALL list keeps the combined balance.
        String combined = TestServer.text(shown.get(0).getAdapter().getView(0, null, shown.get(0)), R.id.text_view_balance);
        // The combined balance is the transactional final plus the promotional 500: with
        // trans_final 1200 it reads "balance : ₹ 1700".
        assertEquals("balance : \u20b9 " + (Long.parseLong(last.getString("trans_final")) + 500), combined);
        screen.recreate();
        TestServer.waitFor(() -> lists(screen.get().getWindow().getDecorView(), new ArrayList<>()).size() >= 2);
        // The recreated screen has a new view tree, so its lists are looked up again through
        // screen.get().
        ListView all = lists(screen.get().getWindow().getDecorView(), new ArrayList<>()).get(0);
        assertEquals(combined, TestServer.text(all.getAdapter().getView(0, null, all), R.id.text_view_balance));
    }

    @Test
    public void lowBalanceWarnsShortWalletIsRefusedUnknownCodeIsNotFound() throws Exception {
        // R101 is a second retailer; its balance is copied into the session's "Balance", and a
        // value under 2000 brings up the warning as soon as CustomSelection opens.
        TestServer.storeLogin("R101", "retail2", "retailer");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_shared", 0).edit()
                .putString("Balance", balance("R101")).commit();
        Activity dashboard = Robolectric.buildActivity(RetailerDashboard.class).setup().get();
        Activity codes = open(dashboard, "Purchase Code", RetailerPurchaseCodeDashboard.class);
        CustomSelection create = open(codes, "Create Purchase Code", CustomSelection.class);
        assertEquals("\nYour balance is below Rs.2000\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((Spinner) create.findViewById(R.id.spinner)).setSelection(4);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Spinner position 4 asks for more than R101 holds: the server refuses with a toast, and
        // no TokenGenerated is started.
        create.findViewById(R.id.button1).performClick();
        TestServer.waitFor(() -> "Insufficient balance in your AUN wallet".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(startedIntent(create, TokenGenerated.class));

        SearchPurchaseCode search = open(codes, "Search Purchase Code", SearchPurchaseCode.class);
        ((EditText) search.findViewById(R.id.editText1)).setText("NOSUCH01");
        search.findViewById(R.id.button1).performClick();
        TextView result = search.findViewById(R.id.textView1);
        TestServer.waitFor(() -> result.getText().length() > 0);
        // An unknown code gets a message instead of code details.
        assertEquals("Purchase code does not exist", result.getText().toString());
    }

    /**
     * Walks the tree depth-first, parent before children, so lists come out in view-tree order;
     * lists with no adapter are skipped because they have no rows to read. The loop condition
     * tests instanceof ViewGroup on every round, so leaf views skip it.
     */
    private static List<ListView> lists(View view, List<ListView> found) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            found.add((ListView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * Linear scan of the users array; an unknown id gives null, which Long.parseLong would reject
     * with a NumberFormatException.
     */
    private String balance(String userId) throws Exception {
        JSONArray users = server.db.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("userId").equals(userId)) {
                return users.getJSONObject(i).getString("balance");
            }
        }
        return null;
    }

    /** Waits until the activity starts the expected one, and returns its intent. */
    private static Intent await(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it finds; once set, the
        // short-circuit skips further startedIntent calls, so the first intent found is the one
        // returned.
        Intent[] started = new Intent[1];
        TestServer.waitFor(() -> started[0] != null || (started[0] = startedIntent(from, expected)) != null);
        return started[0];
    }

    /**
     * Builds each row with no recycled view and compares its tv_code text exactly; an empty
     * adapter gives false.
     */
    private static boolean listed(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_code)).getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }
}
