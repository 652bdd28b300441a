/*
 * An Android screen for choosing a warranty for another gadget, using four dependent spinners
 * filled in order: category, product, warranty duration and price range. The option lists and the
 * final price come from static lookups in OtherGadgetsPriceList, keyed by the selected spinner
 * positions. Choosing a category loads its products and resets the two lower spinners to their
 * placeholders. Choosing a product loads the durations and price ranges for that category and
 * product pair, and choosing a duration or price range recomputes the payable amount. Proceed
 * checks that every spinner has left its placeholder, then starts ExtendedWarrantyOtherForm with
 * the choices as extras.
 */
package com.jaltara.aunretailer;

import Classes.OtherGadgetsPriceList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ExtendedWarrantyOther extends Activity {

	Spinner categorySpinner, productSpinner, warrantyDurationSpinner,
			priceRangeSpinner;
	TextView payableAmtTxt;
	Button proccedBtn;

	/**
	 * One-entry placeholder arrays are shown until a category or product choice replaces them;
	 * their single entry sits at position 0, which checkFeild treats as nothing chosen.
	 */
	String[] productString = { "Select Product" };

	String[] warrentyDurationString = { "Select Duration" };
	String[] priceRangeString = { "Select Price Range" };

	ArrayList<String> categoryArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extended_warranty_other);

		// Holds the same list object as the static field, so the category spinner shows whatever
		// that shared list contains.
		categoryArrayList = OtherGadgetsPriceList.categoryList;

		categorySpinner = (Spinner) findViewById(R.id.spinner_category);
		productSpinner = (Spinner) findViewById(R.id.spinner_product);
		warrantyDurationSpinner = (Spinner) findViewById(R.id.spinner_duration);
		priceRangeSpinner = (Spinner) findViewById(R.id.spinner_range);
		payableAmtTxt = (TextView) findViewById(R.id.payableAmtTxt);
		proccedBtn = (Button) findViewById(R.id.btnProccced);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categoryArrayList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(dataAdapter);

		dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, productString);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		productSpinner.setAdapter(dataAdapter);

		dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, warrentyDurationString);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		warrantyDurationSpinner.setAdapter(dataAdapter);

		dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, priceRangeString);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceRangeSpinner.setAdapter(dataAdapter);

		// Each category selection passes its position on, so the product, duration and price range
		// lists always follow the current category.
		categorySpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						changeAdapterFromCategory(arg0.getSelectedItemPosition());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		productSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				changeAdapterFromProduct(arg0.getSelectedItemPosition());

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// A new duration reuses the price range spinner's current position, so the shown amount
		// reflects both the duration and the range.
		warrantyDurationSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						setPayablePrice(priceRangeSpinner
								.getSelectedItemPosition());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		priceRangeSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						setPayablePrice(arg0.getSelectedItemPosition());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		proccedBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkFeild()) {

					Intent intent = new Intent(getApplicationContext(),
							ExtendedWarrantyOtherForm.class);

					// The category extra is "EW" plus the first character of the category label,
					// so a label beginning with C gives "EWC". The payable_amt extra strips the
					// leading "Payable amount: ", so "Payable amount: INR 500" is sent as "INR
					// 500".
					intent.putExtra("category",
							"EW"
									+ categorySpinner.getSelectedItem()
											.toString().charAt(0))

							.putExtra(
									"product",
									productSpinner.getSelectedItem().toString())

							.putExtra(
									"duration",
									warrantyDurationSpinner.getSelectedItem()
											.toString())

							.putExtra(
									"price_range",
									priceRangeSpinner.getSelectedItem()
											.toString())

							.putExtra(
									"show_category",
									categorySpinner.getSelectedItem().toString())

							.putExtra(
									"payable_amt",
									payableAmtTxt
											.getText()
											.toString()
											.replace("Payable amount: ", ""));

					startActivity(intent);
				}
			}
		});
	}

	// Builds an id like "EW" + category initial + price range letter (A, B, ...) + product index
	@SuppressWarnings("unused")
	private String getEWId() {
		// Price range position 1 maps to (char)(1 - 1 + 65) = 'A', and position 2 to 'B'. The
		// product position is appended as a decimal number, so category "C…", range position 2 and
		// product position 3 give "EWCB3".
		String ew_id = "EW"
				+ categorySpinner.getSelectedItem().toString().charAt(0)
				+ (char) (priceRangeSpinner.getSelectedItemPosition() - 1 + 65)
				+ productSpinner.getSelectedItemPosition();

		Log.i("ew_id", ew_id);
		return ew_id;
	}

	/**
	 * Checks category, product, duration and price range in that order, and shows a toast for the
	 * first one still at position 0. It returns true only when all four are past their placeholder
	 * entry.
	 */
	public boolean checkFeild() {

		boolean bool = false;

		if (categorySpinner.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please select Category", Toast.LENGTH_SHORT).show();
		} else if (productSpinner.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "Please select Product",
					Toast.LENGTH_SHORT).show();
		} else if (warrantyDurationSpinner.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please select Warranty Duration", Toast.LENGTH_SHORT)
					.show();
		}
		else if (priceRangeSpinner.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please select Price Range", Toast.LENGTH_SHORT).show();
		} else {
			bool = true;
		}

		return bool;
	}

	/**
	 * The position is the category position. Duration and price range go back to their placeholder
	 * arrays, so values left from the previous category cannot stay selected under the new one.
	 */
	public void changeAdapterFromCategory(int position) {

		ArrayList<String> product = OtherGadgetsPriceList
				.getProductArrayList(position);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, product);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		productSpinner.setAdapter(dataAdapter);

		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, warrentyDurationString);
		dataAdapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		warrantyDurationSpinner.setAdapter(dataAdapter2);

		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, priceRangeString);
		dataAdapter3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceRangeSpinner.setAdapter(dataAdapter3);

	}

	/**
	 * The position is the product position, paired with the category spinner's current position
	 * for both lookups. The price range lookup reads the product position from the spinner itself,
	 * which holds the same value when called from the product listener.
	 */
	private void changeAdapterFromProduct(int position) {

		ArrayList<String> warrentyDurationList = OtherGadgetsPriceList
				.getwarrentyDurationList(
						categorySpinner.getSelectedItemPosition(), position);
		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, warrentyDurationList);
		dataAdapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		warrantyDurationSpinner.setAdapter(dataAdapter2);

		ArrayList<String> priceRangeList = OtherGadgetsPriceList
				.getPriceRangeList(categorySpinner.getSelectedItemPosition(),
						productSpinner.getSelectedItemPosition());
		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, priceRangeList);
		dataAdapter3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceRangeSpinner.setAdapter(dataAdapter3);
	}

	/**
	 * The position is the price range position; category, product and duration positions are read
	 * from their spinners. The resulting integer follows "INR " in the text, and the Proceed
	 * handler later strips the "Payable amount: " prefix from that text.
	 */
	private void setPayablePrice(int position) {
		int payablePrice = OtherGadgetsPriceList.getPayablePrice(
				categorySpinner.getSelectedItemPosition(),
				productSpinner.getSelectedItemPosition(),
				warrantyDurationSpinner.getSelectedItemPosition(), position);
		payableAmtTxt.setText("Payable amount: INR " + payablePrice);
	}
}
