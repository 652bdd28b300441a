/*
 * A form screen that gathers optional retailer details into an EzCredRetailerModel received
 * through its arguments. The details cover storage area, stock, bank financing, EMI providers,
 * turnaround times, customer mix, staff and visitor counts. onCreateView builds the view, wires
 * the toggles and pre-fills every field from the model through setData. The Next button writes the
 * fields back into the model's shop, IA and bank sub-models and hands the same model object to the
 * host through OnOptionalDataFragmentInteractionListener. The host must implement that interface,
 * or onAttach throws. Instances should come from newInstance so that the arguments, and with them
 * the model and provider list, exist.
 */
package com.jaltara.aunretailer.EzCred;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaltara.aunretailer.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnOptionalDataFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link OptionalDataFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OptionalDataFragment extends Fragment implements BrandGridViewAdapter.BrandCheckListener {

	private static final String TAG = "OptionalDataFragment";
	// the fragment initialization parameter key
	private static final String ARG_PARAM1 = "param1";
	private Spinner spinnerGodownArea;
	private EditText editTextAvgHSArea;
	private RadioGroup radioGroupAccessToIForBD;
	private EditText editTextBankNameIForBD;
	private EditText editTextTenorROIIForBD;
	private EditText editTextAmountIForBD;
	private EditText editTextODLimit;
	private RadioGroup radioGroupEMIProviders;
	private LinearLayout llEmiOptions;
	private CheckBox checkboxBajajFin;
	private CheckBox checkboxHomeCredit;
	private CheckBox checkboxCapitalFirst;
	private CheckBox checkboxOthers;
	private EditText editTextOtherEMIProvider;
	private EditText editTextEMISoldPhonePercent;
	private EditText editTextZeroEMISoldPhoneNo;
	private EditText editTextT2YTAT;
	private EditText editTextT2YTATLender;
	private EditText editTextT2CTAT;
	private EditText editTextT2CTATLender;
	private EditText editTextDealerSubventionPercent;
	private EditText editTextSubsidyPayoutPercent;
	private Spinner spinnerCustomerType;
	private Spinner spinnerCustomerIncomeLvl;
	private EditText editTextStudentPercent;
	private RadioGroup radioGroupBrowseOrBuy;
	private RadioGroup radioGroupComeWithParents;
	private RadioGroup radioGroupEMItoStudents;
	private TextView labelEMISchemesForStudents;
	private EditText editTextCurrentSchemesForStudents;
	private EditText editTextTotalContractual;
	private EditText editTextTotalOnRoll;
	private EditText editTextAvgDailyVisitorsWeekend;
	private EditText editTextAvgDailyVisitorsWeekday;
	private Button buttonOptionDataNext;
	/**
	 * Unpacked from the arguments in onCreate and changed in place by the Next button, so the host
	 * receives the very object this fragment edited. When it is null, Next saves nothing but still
	 * notifies the host.
	 */
	private EzCredRetailerModel mEzCredRetailerModel;
	/**
	 * Set in onAttach and cleared in onDetach. While it is null, Next, skipFragment and onResume
	 * do nothing.
	 */
	private OnOptionalDataFragmentInteractionListener mListener;
	/**
	 * Holds the labels of the checked EMI provider boxes. The Next button saves a copy with the
	 * other-provider text added.
	 */
	private ArrayList<String> mEMIProviders;

	public OptionalDataFragment() {
		// Required empty public constructor
	}

	/*Use this factory method to create new instance of
	this fragment using the provided parameters.*/
	public static OptionalDataFragment newInstance(EzCredRetailerModel ezCredRetailerModel) {
		// The model travels as a Parcelable in the arguments Bundle, so it is read back in
		// onCreate rather than kept in a field here.
		OptionalDataFragment fragment = new OptionalDataFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARAM1, ezCredRetailerModel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The provider list is created only when arguments exist. The checkbox listeners and
			// the Next button both use it, so an instance made without newInstance has no list.
			mEMIProviders = new ArrayList<>();
			mEzCredRetailerModel = getArguments().getParcelable(ARG_PARAM1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mListener != null) {
			// This runs on every resume, not only the first, so the host can set its toolbar each
			// time this screen comes to the front. The number passed is a fixed value chosen by
			// this class.
			mListener.setToolbar(6);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_optional_data, container, false);
		// initViews also ends with setData, so the returned view is already filled from the model.
		initViews(view);
		return view;
	}

	private void initViews(final View view) {

		setAndShowProductCategoriesRecyclerView(view);
		spinnerGodownArea = (Spinner) view.findViewById(R.id.spinnerGodownArea);
		// The adapter is built from the godown_area string array. setData finds the saved value's
		// position in that same array, so both must keep the same order.
		setSpinnerAdapter(spinnerGodownArea, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.godown_area))));
		editTextAvgHSArea = (EditText) view.findViewById(R.id.editTextAvgHSArea);

		radioGroupAccessToIForBD = (RadioGroup) view.findViewById(R.id.radioGroupAccessToIForBD);
		// The listener uses the three bank fields that are looked up just below. That works
		// because it fires only when a button is checked, and the first such check comes from
		// setData after every field is assigned. Calling setChecked above that point would hit
		// unassigned fields.
		radioGroupAccessToIForBD.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == R.id.rbAccessToIForBDyYes) {
				editTextBankNameIForBD.setVisibility(View.VISIBLE);
				editTextTenorROIIForBD.setVisibility(View.VISIBLE);
				editTextAmountIForBD.setVisibility(View.VISIBLE);
			} else {
				editTextBankNameIForBD.setVisibility(View.GONE);
				editTextTenorROIIForBD.setVisibility(View.GONE);
				editTextAmountIForBD.setVisibility(View.GONE);
			}
		});

		editTextBankNameIForBD = (EditText) view.findViewById(R.id.editTextBankNameIForBD);
		editTextTenorROIIForBD = (EditText) view.findViewById(R.id.editTextTenorROIIForBD);
		editTextAmountIForBD = (EditText) view.findViewById(R.id.editTextAmountIForBD);
		editTextODLimit = (EditText) view.findViewById(R.id.editTextODLimit);
		radioGroupEMIProviders = (RadioGroup) view.findViewById(R.id.radioGroupEMIProviders);
		// Yes shows the provider checkboxes and No hides them. setData picks one of the two, so
		// the block's visibility always follows the saved list.
		radioGroupEMIProviders.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == R.id.rbEMIProvidesYes) {
				llEmiOptions.setVisibility(View.VISIBLE);
			} else {
				llEmiOptions.setVisibility(View.GONE);
			}
		});
		llEmiOptions = (LinearLayout) view.findViewById(R.id.ll_emi_options);
		checkboxBajajFin = (CheckBox) llEmiOptions.findViewById(R.id.checkboxBajajFin);
		// Each provider checkbox keeps its own label in mEMIProviders. The contains check stops a
		// label from being added twice. Unchecking removes its first occurrence, so the list
		// matches the checked boxes.
		checkboxBajajFin.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				if (!mEMIProviders.contains(checkboxBajajFin.getText().toString())) mEMIProviders.add(checkboxBajajFin.getText().toString());
			} else {
				mEMIProviders.remove(checkboxBajajFin.getText().toString());
			}
		});

		checkboxHomeCredit = (CheckBox) llEmiOptions.findViewById(R.id.checkboxHomeCredit);
		checkboxHomeCredit.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				if (!mEMIProviders.contains(checkboxHomeCredit.getText().toString())) mEMIProviders.add(checkboxHomeCredit.getText().toString());
			} else {
				mEMIProviders.remove(checkboxHomeCredit.getText().toString());
			}
		});

		checkboxCapitalFirst = (CheckBox) llEmiOptions.findViewById(R.id.checkboxCapitalFirst);
		checkboxCapitalFirst.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				if (!mEMIProviders.contains(checkboxCapitalFirst.getText().toString())) mEMIProviders.add(checkboxCapitalFirst.getText().toString());
			} else {
				mEMIProviders.remove(checkboxCapitalFirst.getText().toString());
			}
		});

		checkboxOthers = (CheckBox) llEmiOptions.findViewById(R.id.checkboxOthers);
		// The Others box only shows or hides the free-text field and adds nothing to
		// mEMIProviders. On Next, that field's text is read whether or not it is visible.
		checkboxOthers.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				editTextOtherEMIProvider.setVisibility(View.VISIBLE);
			} else {
				editTextOtherEMIProvider.setVisibility(View.GONE);
			}
		});

		editTextOtherEMIProvider = (EditText) llEmiOptions.findViewById(R.id.editTextOtherEMIProvider);
		editTextEMISoldPhonePercent = (EditText) view.findViewById(R.id.editTextEMISoldPhonePercent);
		editTextZeroEMISoldPhoneNo = (EditText) view.findViewById(R.id.editTextZeroEMISoldPhoneNo);
		editTextT2YTAT = (EditText) view.findViewById(R.id.editTextT2YTAT);
		editTextT2YTATLender = (EditText) view.findViewById(R.id.editTextT2YTATLender);
		editTextT2CTAT = (EditText) view.findViewById(R.id.editTextT2CTAT);
		editTextT2CTATLender = (EditText) view.findViewById(R.id.editTextT2CTATLender);
		editTextDealerSubventionPercent = (EditText) view.findViewById(R.id.editTextDealerSubventionPercent);
		editTextSubsidyPayoutPercent = (EditText) view.findViewById(R.id.editTextSubsidyPayoutPercent);
		spinnerCustomerType = (Spinner) view.findViewById(R.id.spinnerCustomerType);
		spinnerCustomerIncomeLvl = (Spinner) view.findViewById(R.id.spinnerCustomerIncomeLvl);
		editTextStudentPercent = (EditText) view.findViewById(R.id.editTextStudentPercent);

		radioGroupBrowseOrBuy = (RadioGroup) view.findViewById(R.id.radioGroupBrowseOrBuy);
		radioGroupComeWithParents = (RadioGroup) view.findViewById(R.id.radioGroupComeWithParents);

		radioGroupEMItoStudents = (RadioGroup) view.findViewById(R.id.radioGroupEMItoStudents);
		radioGroupEMItoStudents.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == R.id.rbEMItoStudentsYes) {
				labelEMISchemesForStudents.setVisibility(View.VISIBLE);
				editTextCurrentSchemesForStudents.setVisibility(View.VISIBLE);
			} else {
				labelEMISchemesForStudents.setVisibility(View.GONE);
				editTextCurrentSchemesForStudents.setVisibility(View.GONE);

			}
		});
		labelEMISchemesForStudents = (TextView) view.findViewById(R.id.labelEMISchemesForStudents);
		editTextCurrentSchemesForStudents = (EditText) view.findViewById(R.id.editTextCurrentSchemesForStudents);

		editTextTotalContractual = (EditText) view.findViewById(R.id.editTextTotalContractual);
		editTextTotalOnRoll = (EditText) view.findViewById(R.id.editTextTotalOnRoll);
		editTextAvgDailyVisitorsWeekend = (EditText) view.findViewById(R.id.editTextAvgDailyVisitorsWeekend);
		editTextAvgDailyVisitorsWeekday = (EditText) view.findViewById(R.id.editTextAvgDailyVisitorsWeekday);

		buttonOptionDataNext = (Button) view.findViewById(R.id.buttonOptionDataNext);

		// Nothing happens on click while no host is attached. Otherwise the model is updated,
		// logged and passed on.
		buttonOptionDataNext.setOnClickListener(v -> {

			if (mListener != null) {

				if (mEzCredRetailerModel != null) {
					EzCredShopModel shopModel;
					// An existing shop model is reused, not replaced. Any field skipped below
					// because its text is blank keeps the value it had before.
					if (mEzCredRetailerModel.getShopModel() == null) {
						shopModel = new EzCredShopModel();
					} else {
						shopModel = mEzCredRetailerModel.getShopModel();
					}
					// The spinner's selected text is stored as it is, and setData matches it back
					// by that exact text.
					shopModel.setGodownArea(spinnerGodownArea.getSelectedItem().toString());
					shopModel.setAvgHoldingStock(editTextAvgHSArea.getText().toString());
					// Each comma-separated piece of the other-provider field is added, trimmed,
					// after the checked labels. No providers are stored when No is selected.
					ArrayList<String> emiProviders = new ArrayList<>(mEMIProviders);
					// Example: checked labels ["A"] and other text " X, ,Y" give ["A", "X", "Y"].
					// The blank middle piece is dropped by the length check.
					for (String other : editTextOtherEMIProvider.getText().toString().split(","))
						if (other.trim().length() > 0)
							emiProviders.add(other.trim());
					// setData reads an empty list back as the No answer. A non-empty list selects
					// Yes.
					shopModel.setOtherEMIProviders(radioGroupEMIProviders.getCheckedRadioButtonId() == R.id.rbEMIProvidesYes ? emiProviders : new ArrayList<String>());
					// Each text field below is stored trimmed and only when non-empty. Clearing a
					// field therefore leaves the earlier value in the model.
					if (editTextEMISoldPhonePercent.getText().toString().trim().length() > 0)
						shopModel.setEmiSoldPhonePercent(editTextEMISoldPhonePercent.getText().toString().trim());

					if (editTextZeroEMISoldPhoneNo.getText().toString().trim().length() > 0) {
						shopModel.setZeroEMISoldPhoneNo(editTextZeroEMISoldPhoneNo.getText().toString().trim());
					}

					if (editTextT2YTAT.getText().toString().trim().length() > 0)
						shopModel.setT2YTAT(editTextT2YTAT.getText().toString().trim());

					if (editTextT2YTATLender.getText().toString().trim().length() > 0)
						shopModel.setT2YTATLender(editTextT2YTATLender.getText().toString().trim());

					if (editTextT2CTAT.getText().toString().trim().length() > 0)
						shopModel.setT2CTAT(editTextT2CTAT.getText().toString().trim());

					if (editTextT2CTATLender.getText().toString().trim().length() > 0)
						shopModel.setT2CTATLender(editTextT2CTATLender.getText().toString().trim());

					if (editTextDealerSubventionPercent.getText().toString().trim().length() > 0)
						shopModel.setDealerSubventionPercent(editTextDealerSubventionPercent.getText().toString().trim());

					if (editTextSubsidyPayoutPercent.getText().toString().trim().length() > 0)
						shopModel.setSubsidyPayoutPercent(editTextSubsidyPayoutPercent.getText().toString().trim());

					if (editTextStudentPercent.getText().toString().trim().length() > 0)
						shopModel.setStudentPercent(editTextStudentPercent.getText().toString().trim());


					// With no button checked the id is -1, no case matches, and the previous
					// browse-or-buy value stays. The stored words must match the cases in setData.
					switch (radioGroupBrowseOrBuy.getCheckedRadioButtonId()) {
						case R.id.rbBrowse:
							shopModel.setBrowseOrBuy("Browse");
							break;
						case R.id.rbBuy:
							shopModel.setBrowseOrBuy("Buy");
							break;
						case R.id.rbBrowseAndBoth:
							shopModel.setBrowseOrBuy("Both");
							break;
					}

					// This follows the same rule as the switch above. An unchecked group leaves
					// the previous value, and the four words must match setData's switch.
					switch (radioGroupComeWithParents.getCheckedRadioButtonId()) {
						case R.id.rbWithParentYes:
							shopModel.setComeWithParents("Yes");
							break;
						case R.id.rbWithParentNo:
							shopModel.setComeWithParents("No");
							break;
						case R.id.rbWithParentSometimes:
							shopModel.setComeWithParents("Sometimes");
							break;
						case R.id.rbWithParentMostTimes:
							shopModel.setComeWithParents("MostTimes");
							break;
					}

					// This is false both when No is checked and when neither button is checked.
					shopModel.setEmiToStudents(radioGroupEMItoStudents.getCheckedRadioButtonId() == R.id.rbEMItoStudentsYes);

					// The pieces are not trimmed, and Java's split drops trailing empty strings.
					// Example: "a,b," becomes ["a", "b"], so the trailing comma that setData adds
					// survives a round trip. However, " a, b" keeps the leading spaces.
					if (radioGroupEMItoStudents.getCheckedRadioButtonId() == R.id.rbEMItoStudentsYes && editTextCurrentSchemesForStudents.getText().toString().length() > 0) {
						String[] parts = editTextCurrentSchemesForStudents.getText().toString().split(",");
						shopModel.setSchemesForStudents(new ArrayList<>(Arrays.asList(parts)));
					} else {
						shopModel.setSchemesForStudents(new ArrayList<String>());
					}

					// The shop model is stored before the number parsing below. If parsing then
					// fails, the shop changes stay in the model, along with any counts already set
					// on a reused IA model.
					mEzCredRetailerModel.setShopModel(shopModel);
					EzCredIAModel ezCredIAModel;
					if (mEzCredRetailerModel.getEzCredIAModel() == null) {
						ezCredIAModel = new EzCredIAModel();
					} else {
						ezCredIAModel = mEzCredRetailerModel.getEzCredIAModel();
					}
					try {
					// Each count is set only when its field is non-blank. A blank field keeps the
					// count the IA model already held.
					if (editTextTotalContractual.getText().toString().trim().length() > 0) {
						// Integer.parseInt throws NumberFormatException for any text that is not a
						// whole number in int range, such as "12.5" or "3000000000". The catch
						// below stops the Next step then, and the same holds for the fields below.
						ezCredIAModel.setOffRollEmployess(Integer.parseInt(editTextTotalContractual.getText().toString().trim()));
					}
					if (editTextTotalOnRoll.getText().toString().trim().length() > 0) {
						ezCredIAModel.setOnRollEmployess(Integer.parseInt(editTextTotalOnRoll.getText().toString().trim()));
					}
					if (editTextAvgDailyVisitorsWeekday.getText().toString().trim().length() > 0) {
						ezCredIAModel.setAvgDailyVisitorWeekday(Integer.parseInt(editTextAvgDailyVisitorsWeekday.getText().toString().trim()));
					}
					if (editTextAvgDailyVisitorsWeekend.getText().toString().trim().length() > 0) {
						ezCredIAModel.setAvgDailyVisitorWeekend(Integer.parseInt(editTextAvgDailyVisitorsWeekend.getText().toString().trim()));
					}

					mEzCredRetailerModel.setEzCredIAModel(ezCredIAModel);
					EzCredBankDetailModel bankDetailModel;
					if (mEzCredRetailerModel.getEzCredBankDetailModel() == null) {
						bankDetailModel = new EzCredBankDetailModel();
					} else {
						bankDetailModel = mEzCredRetailerModel.getEzCredBankDetailModel();
					}
					bankDetailModel.setAccessToIForBD(radioGroupAccessToIForBD.getCheckedRadioButtonId() == R.id.rbAccessToIForBDyYes);
					// The bank name is always written, even when empty or when the access answer
					// is No. The numbers below are written only when non-blank.
					bankDetailModel.setBankNameIForBD(editTextBankNameIForBD.getText().toString().trim());
					// Tenor is parsed as an int, while amount and OD limit use Long.parseLong. A
					// value such as "3000000000" therefore fails for tenor but passes for the
					// other two.
					if (editTextTenorROIIForBD.getText().toString().trim().length() > 0)
						bankDetailModel.setTenorROIIForBD(Integer.parseInt(editTextTenorROIIForBD.getText().toString().trim()));
					if (editTextAmountIForBD.getText().toString().trim().length() > 0)
						bankDetailModel.setAmountIForBD(Long.parseLong(editTextAmountIForBD.getText().toString().trim()));
					if (editTextODLimit.getText().toString().trim().length() > 0) {
						bankDetailModel.setOdLimit(Long.parseLong(editTextODLimit.getText().toString().trim()));
					}

					mEzCredRetailerModel.setEzCredBankDetailModel(bankDetailModel);
					} catch (NumberFormatException e) {
						// Returning here skips the log and the host call. The user stays on this
						// screen with the partly written model.
						Toast.makeText(getActivity(), "Please enter valid whole numbers", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// The whole retailer model, including fields from other steps, is turned into JSON
				// only for the debug log line.
				Gson gson = new Gson();
				String json = gson.toJson(mEzCredRetailerModel);
				Log.d(TAG, "onClick: " + json);
				if (mListener != null) {
					mListener.onOptionalDataFragmentNextClick(mEzCredRetailerModel);
				}


			}
		});
		// This must run after every view and listener above is assigned, because checking radio
		// buttons fires the visibility listeners.
		setData();
	}

	/**
	 * Copies values from the model into the views. It skips nulls and empty strings so that layout
	 * defaults stay in place. Radio buttons are checked programmatically, which fires the
	 * visibility listeners set in initViews.
	 */
	private void setData() {
		if (mEzCredRetailerModel != null) {
			EzCredShopModel ezCredShopModel = mEzCredRetailerModel.getShopModel();
			if (ezCredShopModel != null) {
				if (ezCredShopModel.getGodownArea() != null && ezCredShopModel.getGodownArea().length() > 0) {
					ArrayList<String> areas = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.godown_area)));
					// indexOf looks up the saved text in the same array the adapter was built
					// from, so the position lines up with the spinner items.
					spinnerGodownArea.setSelection(areas.indexOf(ezCredShopModel.getGodownArea()));
				}
				if (ezCredShopModel.getAvgHoldingStock() != null && ezCredShopModel.getAvgHoldingStock().length() > 0) {
					editTextAvgHSArea.setText(ezCredShopModel.getAvgHoldingStock());
				}

				// Entries equal to one of the fixed case labels below check the matching box, and
				// its listener then adds the label back to mEMIProviders. Those case strings must
				// equal the checkbox texts that Next saves, or a saved provider lands in the
				// free-text field instead.
				if (ezCredShopModel.getOtherEMIProviders() != null && ezCredShopModel.getOtherEMIProviders().size() > 0) {
					RadioButton rbEMIProviderYes = (RadioButton) radioGroupEMIProviders.findViewById(R.id.rbEMIProvidesYes);
					rbEMIProviderYes.setChecked(true);
					ArrayList<String> emiProviders = ezCredShopModel.getOtherEMIProviders();
					for (String emi : emiProviders) {
						switch (emi) {
							case "Bajaj Finance Corp.":
								checkboxBajajFin.setChecked(true);
								break;
							case "Home Credit":
								checkboxHomeCredit.setChecked(true);
								break;
							case "CapitalFirst":
								checkboxCapitalFirst.setChecked(true);
								break;
							default:
								// Unmatched entries are joined with commas, so saved ["X","Y"]
								// gives the field text "X,Y".
								if (editTextOtherEMIProvider.getText() != null)
									editTextOtherEMIProvider.setText(editTextOtherEMIProvider.getText().length() > 0 ? editTextOtherEMIProvider.getText().toString() + "," + emi : emi);
						}
					}
				} else {
					// A null or empty list selects No, which hides the provider checkboxes through
					// the group's listener.
					RadioButton rbEMIProviderNo = (RadioButton) radioGroupEMIProviders.findViewById(R.id.rbEMIProvidesNo);
					rbEMIProviderNo.setChecked(true);
				}
				if (ezCredShopModel.getEmiSoldPhonePercent() != null && ezCredShopModel.getEmiSoldPhonePercent().length() > 0) {
					editTextEMISoldPhonePercent.setText(ezCredShopModel.getEmiSoldPhonePercent());
				}

				if (ezCredShopModel.getZeroEMISoldPhoneNo() != null && ezCredShopModel.getZeroEMISoldPhoneNo().length() > 0) {
					editTextZeroEMISoldPhoneNo.setText(ezCredShopModel.getZeroEMISoldPhoneNo());
				}

				if (ezCredShopModel.getT2YTATLender() != null && ezCredShopModel.getT2YTATLender().length() > 0) {
					editTextT2YTATLender.setText(ezCredShopModel.getT2YTATLender());
				}
				// The four turnaround fields are restored only when non-empty, matching how Next
				// stores them.
				if (ezCredShopModel.getT2YTAT() != null && ezCredShopModel.getT2YTAT().length() > 0) {
					editTextT2YTAT.setText(ezCredShopModel.getT2YTAT());
				}

				if (ezCredShopModel.getT2CTATLender() != null && ezCredShopModel.getT2CTATLender().length() > 0) {
					editTextT2CTATLender.setText(ezCredShopModel.getT2CTATLender());
				}
				if (ezCredShopModel.getT2CTAT() != null && ezCredShopModel.getT2CTAT().length() > 0) {
					editTextT2CTAT.setText(ezCredShopModel.getT2CTAT());
				}

				if (ezCredShopModel.getDealerSubventionPercent() != null && ezCredShopModel.getDealerSubventionPercent().length() > 0) {
					editTextDealerSubventionPercent.setText(ezCredShopModel.getDealerSubventionPercent());
				}
				if (ezCredShopModel.getSubsidyPayoutPercent() != null && ezCredShopModel.getSubsidyPayoutPercent().length() > 0) {
					editTextSubsidyPayoutPercent.setText(ezCredShopModel.getSubsidyPayoutPercent());
				}

				if (ezCredShopModel.getStudentPercent() != null && ezCredShopModel.getStudentPercent().length() > 0) {
					editTextStudentPercent.setText(ezCredShopModel.getStudentPercent());
				}

				// An unknown stored word matches no case and leaves the group unchecked.
				if (ezCredShopModel.getBrowseOrBuy() != null && ezCredShopModel.getBrowseOrBuy().length() > 0) {
					switch (ezCredShopModel.getBrowseOrBuy()) {
						case "Browse":
							RadioButton rbBrowse = (RadioButton) radioGroupBrowseOrBuy.findViewById(R.id.rbBrowse);
							rbBrowse.setChecked(true);
							break;
						case "Buy":
							RadioButton rbBuy = (RadioButton) radioGroupBrowseOrBuy.findViewById(R.id.rbBuy);
							rbBuy.setChecked(true);
							break;
						case "Both":
							RadioButton rbBuyOrBrowse = (RadioButton) radioGroupBrowseOrBuy.findViewById(R.id.rbBrowseAndBoth);
							rbBuyOrBrowse.setChecked(true);
							break;
					}
				}

				if (ezCredShopModel.getComeWithParents() != null && ezCredShopModel.getComeWithParents().length() > 0) {
					switch (ezCredShopModel.getComeWithParents()) {
						case "Yes":
							RadioButton rbWithParentYes = (RadioButton) radioGroupComeWithParents.findViewById(R.id.rbWithParentYes);
							rbWithParentYes.setChecked(true);
							break;
						case "No":
							RadioButton rbWithParentNo = (RadioButton) radioGroupComeWithParents.findViewById(R.id.rbWithParentNo);
							rbWithParentNo.setChecked(true);
							break;
						case "Sometimes":
							RadioButton rbWithParentSometimes = (RadioButton) radioGroupComeWithParents.findViewById(R.id.rbWithParentSometimes);
							rbWithParentSometimes.setChecked(true);
							break;
						case "MostTimes":
							RadioButton rbWithParentMostTimes = (RadioButton) radioGroupComeWithParents.findViewById(R.id.rbWithParentMostTimes);
							rbWithParentMostTimes.setChecked(true);
							break;
					}
				}

				// A null list leaves the students group untouched. An empty list selects No, and a
				// non-empty one selects Yes and joins the entries with a trailing comma. Example:
				// ["a", "b"] gives "a,b,".
				if (ezCredShopModel.getSchemesForStudents() != null) {
					ArrayList<String> schemes = ezCredShopModel.getSchemesForStudents();
					if (schemes.size() > 0) {
						RadioButton rbEMItoStudentsYes = (RadioButton) radioGroupEMItoStudents.findViewById(R.id.rbEMItoStudentsYes);
						rbEMItoStudentsYes.setChecked(true);
						String scheme = "";
						for (String emi : schemes) {
							scheme = scheme + emi + ",";
						}
						editTextCurrentSchemesForStudents.setText(scheme);
					} else {
						RadioButton rbEMItoStudentsNo = (RadioButton) radioGroupEMItoStudents.findViewById(R.id.rbEMItoStudentsNo);
						rbEMItoStudentsNo.setChecked(true);
					}
				}
			}
			EzCredBankDetailModel bankDetailModel = mEzCredRetailerModel.getEzCredBankDetailModel();
			if (bankDetailModel != null) {
				// Yes checks the button, which shows the three bank fields. Tenor and amount are
				// written without an emptiness check, so a stored 0 appears as "0".
				if (bankDetailModel.isAccessToIForBD()) {
					RadioButton rbAccessToIForBDyYes = (RadioButton) radioGroupAccessToIForBD.findViewById(R.id.rbAccessToIForBDyYes);
					rbAccessToIForBDyYes.setChecked(true);
					if (bankDetailModel.getBankNameIForBD() != null && bankDetailModel.getBankNameIForBD().length() > 0) {
						editTextBankNameIForBD.setText(bankDetailModel.getBankNameIForBD());
					}

					editTextTenorROIIForBD.setText(String.valueOf(bankDetailModel.getTenorROIIForBD()));
					editTextAmountIForBD.setText(String.format("%d", bankDetailModel.getAmountIForBD()));

				} else {
					RadioButton rbAccessToIForBDyNo = (RadioButton) radioGroupAccessToIForBD.findViewById(R.id.rbAccessToIForBDyNo);
					rbAccessToIForBDyNo.setChecked(true);
				}

				// The OD limit is written whether access is Yes or No, because its field is never
				// hidden.
				editTextODLimit.setText(String.format("%d", bankDetailModel.getOdLimit()));

			}

			EzCredIAModel ezCredIAModel = mEzCredRetailerModel.getEzCredIAModel();
			if (ezCredIAModel != null) {
				// All four counts are written without checks, so a model that never had them shows
				// "0" in each field.
				editTextTotalContractual.setText(String.format("%d", ezCredIAModel.getOffRollEmployess()));
				editTextTotalOnRoll.setText(String.format("%d", ezCredIAModel.getOnRollEmployess()));
				editTextAvgDailyVisitorsWeekend.setText(String.format("%d", ezCredIAModel.getAvgDailyVisitorWeekend()));
				editTextAvgDailyVisitorsWeekday.setText(String.format("%d", ezCredIAModel.getAvgDailyVisitorWeekday()));
			}


		}


	}


	/**
	 * Hands the model to the host as it is, without reading any view, so edits on this screen are
	 * not saved.
	 */
	public void skipFragment() {
		if (mListener != null) {
			mListener.onOptionalDataFragmentNextClick(mEzCredRetailerModel);
		}
	}

	/**
	 * Applies one layout to the closed spinner and another to its dropdown rows.
	 */
	private void setSpinnerAdapter(Spinner spinner, ArrayList<String> arrayList) {
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.ezcred_spinner_item, arrayList);
		spinnerArrayAdapter
				.setDropDownViewResource(R.layout.ezcred_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
	}

	void setAndShowProductCategoriesRecyclerView(View view) {
		RecyclerView recyclerViewProductCategories = (RecyclerView) view
				.findViewById(R.id.recyclerViewProductCategories);

		// The fragment passes itself as the BrandCheckListener, so toggles in this two-column grid
		// arrive at onBrandCheck.
		BrandGridViewAdapter brandGridViewAdapter = new BrandGridViewAdapter(getActivity(),
				2, this);
		recyclerViewProductCategories.setLayoutManager(
				new GridLayoutManager(getActivity(), 2));
		recyclerViewProductCategories.setAdapter(brandGridViewAdapter);

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the interface, or attaching fails immediately with a
		// RuntimeException.
		if (context instanceof OnOptionalDataFragmentInteractionListener) {
			mListener = (OnOptionalDataFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onBrandCheck(boolean isChecked, String brand) {

	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	interface OnOptionalDataFragmentInteractionListener {

		/**
		 * Receives the edited retailer model after Next succeeds or skipFragment is called.
		 */
		void onOptionalDataFragmentNextClick(EzCredRetailerModel ezCredRetailerModel);

		/**
		 * Called from onResume with this screen's fixed step value.
		 */
		void setToolbar(int toolbar);

	}

}
