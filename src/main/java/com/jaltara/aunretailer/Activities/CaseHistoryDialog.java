/*
 * Full-screen dialog that shows CinHistoryModel entries in an expandable list through
 * CaseHistoryExpandAdapter. The list passed to the constructor is bound once in onCreate. Touches
 * outside the dialog do not close it; the cross button dismisses it.
 */
package com.jaltara.aunretailer.Activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.jaltara.aunretailer.Adapters.CaseHistoryExpandAdapter;
import com.jaltara.aunretailer.Models.CinHistoryModel;
import com.jaltara.aunretailer.R;
import com.jaltara.aunretailer.Utilities.MyUtils;

import java.util.ArrayList;

public class CaseHistoryDialog extends Dialog {
    private Context context;
    private ExpandableListView expandableListView;
    private ArrayList<CinHistoryModel> cinHistoryModels;

    public CaseHistoryDialog(Context context, ArrayList<CinHistoryModel> cinHistoryModels) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.cinHistoryModels = cinHistoryModels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // The popup_bg drawable replaces the theme's window background.
        getWindow().setBackgroundDrawable(MyUtils.getInstance().getDrawable(context,R.drawable.popup_bg));
        setContentView(R.layout.dialog_case_history);

        expandableListView = (ExpandableListView) findViewById(R.id.expanded_listView);
        setAdapter();
        findViewById(R.id.dialog_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Called only from onCreate, after the list view has been found, so the entries must be
     * supplied at construction.
     */
    private void setAdapter(){
        CaseHistoryExpandAdapter caseHistoryExpandAdapter = new CaseHistoryExpandAdapter(context,cinHistoryModels);
        expandableListView.setAdapter(caseHistoryExpandAdapter);
    }

}
