/*
 * Collects a category and a product from two spinners. Once both are chosen, it opens
 * ExtendedWarrantyOtherForm with them and the displayed payable amount as extras. Picking a
 * category calls changeAdapter with its position, and the product spinner's listener takes no
 * action.
 */
package com.jaltara.aunretailer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

@SuppressWarnings("javadoc")
public class AddShopActivity extends Activity {
	Spinner stateSpinner, citySpinner;
	TextView payableAmtTxt;
	Button proccedBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shop);

		stateSpinner = (Spinner) findViewById(R.id.spinner_state);
		citySpinner = (Spinner) findViewById(R.id.spinner_city);
		payableAmtTxt = (TextView) findViewById(R.id.payableAmtTxt);
		proccedBtn = (Button) findViewById(R.id.btnProccced);

		stateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				changeAdapter(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		proccedBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// checkFeild gates navigation, so the intent is built only when both spinners are
				// past position 0.
				if(checkFeild())
				{
					Intent forward = new Intent(getApplicationContext(),ExtendedWarrantyOtherForm.class);
					
				    // The form receives the keys category, product and payable_amt. The amount
				    // text has its "Payable amount: " label stripped, so "Payable amount: 1500"
				    // gives "1500", and it is passed as a string.
				    forward.putExtra("category",stateSpinner.getSelectedItem().toString())
				            .putExtra("product",citySpinner.getSelectedItem().toString())
				            .putExtra("payable_amt",payableAmtTxt.getText().toString().replace("Payable amount: ",""));
				 
					
					startActivity(forward);
				}
				
			}
		});
		
	}

	public void changeAdapter(int arrayIndex) {}

	public class CityArrayList {

		private int mStateArrayIndex;
		private Context mContext;

		public CityArrayList(Context ctxt, int mStateArrayIndex) {

			this.mStateArrayIndex = mStateArrayIndex;
			mContext = ctxt;

		}


	}
	
	/**
	 * Treats position 0 of each spinner as the unselected placeholder. It checks the category
	 * first, so only one toast shows per tap, and returns true only when both spinners are past 0.
	 */
	public  boolean  checkFeild()
	{
		boolean ret=false;
		if(stateSpinner.getSelectedItemPosition()==0)
			Toast.makeText(getApplicationContext(), "Please select Category", Toast.LENGTH_SHORT).show();
		else if(citySpinner.getSelectedItemPosition()==0)
			Toast.makeText(getApplicationContext(), "Please select Product", Toast.LENGTH_SHORT).show();
		else
			ret=true;
		return ret;
	}

}
