/*
 * Builds the package selection screen: one insurance package is chosen in a radio group, with
 * optional add-on checkboxes. Each label is given a price from PackageList based on the invoice
 * amount. The choice is stored back into the "info" JSON held in the "CustomerDetails" preferences
 * before InvoiceTaken opens. onCreate first reads "info" through setRadioButtonFunctionality,
 * which sets the cult visibility and invoiceAmount. It then picks a default package and calls
 * setPrice. A listener keeps the add-on checkboxes in step with the chosen package.
 */
package com.jaltara.aunretailer;

import Classes.PackageList;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageAddOn extends Activity {

	RadioGroup radioGroup;
	RadioButton regCompleteProtection, regCompleteProtectionCombo, regCompleteProtectionComboCult;
	CheckBox regExtendedWarranty;
	RadioButton regDamageProtection;
	CheckBox regCult;
	CheckBox regStandBy;
	Button btnRegister;
	/**
	 * Stays 0 unless setRadioButtonFunctionality parses "invoice_amt", so every price is computed
	 * from whatever value this holds when setPrice runs.
	 */
	int invoiceAmount;
	SharedPreferences sharedPreferences;
	/**
	 * Set to true only for an Apple brand whose model is in the model_names_apple resource;
	 * cultVisibility reads it each time the package changes.
	 */
	boolean isCultCaseAvailable = false;

	String regImei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_add_on);

		radioGroup = (RadioGroup) findViewById(R.id.insurance_radio);
		regCompleteProtectionComboCult = (RadioButton) findViewById(R.id.complete_protection_combo_cult);
		regCompleteProtectionCombo = (RadioButton) findViewById(R.id.complete_protection_combo);
		regCompleteProtection = (RadioButton) findViewById(R.id.complete_protection_radio);
		regDamageProtection = (RadioButton) findViewById(R.id.damage_protection_radio);
		regExtendedWarranty = (CheckBox) findViewById(R.id.extended_warranty_checkbox);
		regCult = (CheckBox) findViewById(R.id.cult_checkbox);
		regStandBy = (CheckBox) findViewById(R.id.standby_checkbox);

		btnRegister = (Button) findViewById(R.id.btnRegister);
		// Mode 0 is Context.MODE_PRIVATE, so this is the app's own preferences file.
		sharedPreferences = this.getSharedPreferences("CustomerDetails",
				0);
		// Must run before the default selection below, which checks whether the combo-cult button
		// was made visible, and before setPrice, which needs invoiceAmount.
		setRadioButtonFunctionality();

		// The combo-cult package already covers the warranty and cult add-ons, so both are hidden
		// when it is the default. The plain combo hides only the warranty box.
		if (regCompleteProtectionComboCult.getVisibility() == View.VISIBLE) {
			regCompleteProtectionComboCult.setChecked(true);
			regExtendedWarranty.setVisibility(View.GONE);
			regCult.setVisibility(View.GONE);
		} else {
			regCompleteProtectionCombo.setChecked(true);
			regExtendedWarranty.setVisibility(View.GONE);
		}
		
		// Runs once per creation, because each call appends another " : INR" suffix to the current
		// label text.
		setPrice();

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == regCompleteProtectionComboCult.getId()) {
					regExtendedWarranty.setVisibility(View.GONE);
					regCult.setVisibility(View.GONE);
				} else if (checkedId == regCompleteProtectionCombo.getId()) {
					regExtendedWarranty.setVisibility(View.GONE);
					cultVisibility();
				} else if (checkedId == regCompleteProtection.getId()) {
					regExtendedWarranty.setVisibility(View.VISIBLE);
					cultVisibility();
				} else if (checkedId == regDamageProtection.getId()) {
					regExtendedWarranty.setVisibility(View.VISIBLE);
					cultVisibility();
				}
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice is written before InvoiceTaken starts, so the next screen can read it
				// from the same preferences.
				saveValues();
				startActivity(new Intent(PackageAddOn.this, InvoiceTaken.class));
			}
		});
	}

	public void saveValues() {
		// Flags from an earlier save are removed before the current choice is added to the
		// existing "info" object. A checkbox that is hidden is not saved, even if it is still
		// checked.
		try {
			// A missing "info" key yields "", which JSONObject cannot parse. The catch then skips
			// the whole save.
			JSONObject reg_info = new JSONObject(sharedPreferences.getString(
					"info", ""));
			reg_info.remove("all");
			reg_info.remove("combo_ew");
			reg_info.remove("complete");
			reg_info.remove("damage");
			reg_info.remove("warranty");
			reg_info.remove("cult");
			reg_info.remove("standby");

			// Only the presence of each key matters; every flag is stored with an empty string
			// value.
			if (regCompleteProtectionComboCult.isChecked()) {
				reg_info.put("all", "");
			}
			if (regCompleteProtectionCombo.isChecked()) {
				reg_info.put("combo_ew", "");
			}
			if (regCompleteProtection.isChecked()) {
				reg_info.put("complete", "");
			}
			if (regDamageProtection.isChecked()) {
				reg_info.put("damage", "");
			}
			if (regExtendedWarranty.isChecked()
					&& regExtendedWarranty.getVisibility() == View.VISIBLE) {
				reg_info.put("warranty", "");
			}
			if (regCult.isChecked() && regCult.getVisibility() == View.VISIBLE) {
				reg_info.put("cult", "");
			}
			if (regStandBy.isChecked()) {
				reg_info.put("standby", "");
			}

			// commit writes synchronously, so the value is stored before the next activity is
			// launched.
			sharedPreferences.edit()
					.putString("info", reg_info.toString())
					.commit();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Each label becomes its text plus " : INR " plus a price from PackageList. For example,
	 * "Damage Protection" becomes "Damage Protection : INR " followed by the result of the damage
	 * price call for invoiceAmount.
	 */
	private void setPrice() {
		// Laptops hide combo-cult, cult and standby, and only the four remaining options get a
		// price.
		if (Utils.is_laptop) {
			regCompleteProtectionComboCult.setVisibility(View.GONE);
			regCult.setVisibility(View.GONE);
			regStandBy.setVisibility(View.GONE);
			regCompleteProtectionCombo.setText(regCompleteProtectionCombo.getText().toString()
					+ " : INR "
					+ new PackageList().get_Laptop_Combo_EW_price(invoiceAmount, false));
			
			regCompleteProtection.setText(regCompleteProtection.getText().toString()
					+ " : INR "
					+ new PackageList().getLaptopCompletePrice(invoiceAmount));
			
			regDamageProtection.setText(regDamageProtection.getText().toString()
					+ " : INR "
					+ new PackageList().getLaptopDamagePrice(invoiceAmount));
			
			regExtendedWarranty.setText(regExtendedWarranty.getText().toString()
					+ " : INR "
					+ new PackageList().getExtendedWarrantyAddOnPrice(invoiceAmount));
		} else {
			regCompleteProtectionComboCult.setText(regCompleteProtectionComboCult
					.getText().toString()
					+ " : INR "
					+ new PackageList().getCombo_EW_Cult(invoiceAmount, false));
			
			regCompleteProtectionCombo.setText(regCompleteProtectionCombo
					.getText().toString()
					+ " : INR "
					+ new PackageList().getCombo_EW_price(invoiceAmount, false));
			
			regCompleteProtection.setText(regCompleteProtection.getText()
					.toString()
					+ " : INR "
					+ new PackageList().getUBCompleteProtectionPrice(invoiceAmount));
			
			regDamageProtection.setText(regDamageProtection.getText().toString()
					+ " : INR "
					+ new PackageList().getUBOnlyDamagePrice(invoiceAmount));
			
			regExtendedWarranty.setText(regExtendedWarranty.getText().toString()
					+ " : INR "
					+ new PackageList().getExtendedWarrantyAddOnPrice(invoiceAmount));
			
			regCult.setText(regCult.getText().toString() + " : INR " +
					new PackageList().getCultPrice(invoiceAmount));
			
			regStandBy.setText(regStandBy.getText().toString() +" : INR "+
					new PackageList().getStandByPrice(invoiceAmount));
		}
	}

	/**
	 * Called for every package except combo-cult, which hides the cult box outright.
	 */
	protected void cultVisibility() {
		if (isCultCaseAvailable) {
			regCult.setVisibility(View.VISIBLE);
		} else {
			regCult.setVisibility(View.GONE);
		}
	}

	/**
	 * If "info" is absent or has no "brand" or "model", the JSONException is caught before
	 * "invoice_amt" is read. invoiceAmount then stays 0 and the layout's own visibilities stand.
	 */
	private void setRadioButtonFunctionality() {
		try {
			JSONObject reg_info = new JSONObject(sharedPreferences.getString(
					"info", ""));
			// The brand is matched ignoring case, but isAvailableModel matches the model name
			// exactly, so "iphone x" would not match "iPhone X".
			if (reg_info.getString("brand").equalsIgnoreCase("apple")) {
				if (isAvailableModel(reg_info.getString("model"))) {
					regCult.setVisibility(View.VISIBLE);
					isCultCaseAvailable = true;
					regCompleteProtectionComboCult.setVisibility(View.VISIBLE);
				} else {
					regCult.setVisibility(View.GONE);
					regCompleteProtectionComboCult.setVisibility(View.GONE);
				}
			} else if (reg_info.getString("brand").equalsIgnoreCase("apple")
					&& !isAvailableModel(reg_info.getString("model"))) {
				regCult.setVisibility(View.GONE);
				regCompleteProtectionComboCult.setVisibility(View.GONE);
			} else {
				regCult.setVisibility(View.GONE);
				regCompleteProtectionComboCult.setVisibility(View.GONE);
			}
			// The amount is stored as a string in the JSON and parsed here into an int.
			invoiceAmount = Integer
					.parseInt(reg_info.getString(("invoice_amt")));
			regImei = reg_info.getString("imei");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true on the first exact, case-sensitive match in the resource array and false for an
	 * empty array.
	 */
	private boolean isAvailableModel(String modelName) {
		String[] array = this.getResources().getStringArray(
				R.array.model_names_apple);
		boolean res = false;
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(modelName)) {
				res = true;
				break;
			}
		}
		return res;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.package_add_on, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed and reported as handled without any further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
