/*
 * Menu screen that sends each tapped row to the matching inventory screen. onCreate sets up the
 * toolbar with a custom title view and an up arrow, then makes the activity the click listener of
 * six rows. onClick maps the tapped row's id to a target activity and, for the order rows, to an
 * integer "type" extra that the target reads. The up arrow goes back.
 */
package com.jaltara.aunretailer.cultdistributor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jaltara.aunretailer.R;

/**
 * The distributor's inventory menu: product status, and the order lists by type (AcceptInventory
 * for pending, requested and sent orders; InventoryTransaction, in inbound and outbound tabs, for
 * rejected orders and sales returns).
 */
public class MyInventoryActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_inventory);
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar below refers to this toolbar only after this call.
        setSupportActionBar(toolbar);
        TextView mTextViewTitle = (TextView) toolbar.findViewById(R.id.text_view_title);
        mTextViewTitle.setText("My Inventory");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The bar's own title is cleared so that only the custom text view inside the toolbar
        // shows the heading.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_in_head);

        findViewById(R.id.linear_layout_inventory_status).setOnClickListener(this);
        findViewById(R.id.linear_layout_pending_orders).setOnClickListener(this);
        findViewById(R.id.linear_layout_requested_orders).setOnClickListener(this);
        findViewById(R.id.linear_layout_sent_orders).setOnClickListener(this);
        findViewById(R.id.linear_layout_rejected_orders).setOnClickListener(this);
        findViewById(R.id.linear_layout_sales_returns).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Pending, requested and sent rows open the same activity and differ only in the type
        // extra (1, 2, 5). Rejected orders and sales returns share the other activity, with 3 and
        // 4. A new row needs both a listener in onCreate and a case here.
        switch (view.getId()) {
            case R.id.linear_layout_inventory_status:
                intent = new Intent(MyInventoryActivity.this, InventoryStatusActivity.class);
                break;
            case R.id.linear_layout_pending_orders:
                intent = new Intent(MyInventoryActivity.this, AcceptInventoryActivity.class);
                intent.putExtra("type", 1);
                break;
            case R.id.linear_layout_requested_orders:
                intent = new Intent(MyInventoryActivity.this, AcceptInventoryActivity.class);
                intent.putExtra("type", 2);
                break;
            case R.id.linear_layout_sent_orders:
                intent = new Intent(MyInventoryActivity.this, AcceptInventoryActivity.class);
                intent.putExtra("type", 5);
                break;
            case R.id.linear_layout_rejected_orders:
                intent = new Intent(MyInventoryActivity.this, InventoryTransactionActivity.class);
                intent.putExtra("type", 3);
                break;
            case R.id.linear_layout_sales_returns:
                intent = new Intent(MyInventoryActivity.this, InventoryTransactionActivity.class);
                intent.putExtra("type", 4);
                break;
        }
        // Each of the six registered rows sets intent in its case before this call.
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled, and it acts like the back key; every item still reaches
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
