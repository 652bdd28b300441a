/*
 * Presents the purchase-code menu. It pads the root layout in proportion to the screen size, and
 * each handler opens one purchase-code screen using the application context.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

public class RetailerPurchaseCodeDashboard extends Activity {
	private LinearLayout mainLayout, historyLayout, createLayout;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retailer_purchase_code_dashboard);
		mainLayout = (LinearLayout) findViewById(R.id.LinearLayout1);
		historyLayout = (LinearLayout) findViewById(R.id.historyLayout);
		createLayout= (LinearLayout) findViewById(R.id.createLayout);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Padding is one twelfth of the width on each side and one ninth of the height above and
		// below; a 1080x1920 display gives 90 and 213 pixels, since integer division truncates
		// 213.33.
		mainLayout.setPadding(width / 12, height / 9, width / 12, height / 9);
		
	}
 	public void functionActivationHistory(View view) {
 		startActivity(new Intent(getApplicationContext(), ActivationHistory.class));
 	}

	//createPurchaseCode
 	public void functionCreatePurchaseCode(View view) {
		startActivity(new Intent(getApplicationContext(), CustomSelection.class));
	}
 	
 	public void functionSearchCode(View view) {
 		startActivity(new Intent(getApplicationContext(), SearchPurchaseCode.class));
	}
 	
 	public void functionHistory(View view) {
 		startActivity(new Intent(getApplicationContext(), TokenHistory.class));
 	}

 	public void functionSkuWise(View view) {
 		startActivity(new Intent(getApplicationContext(), SKUwise.class));
 	}


}
