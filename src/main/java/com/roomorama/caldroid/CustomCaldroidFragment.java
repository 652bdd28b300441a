package com.roomorama.caldroid;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Date;

/**
 * Caldroid calendar for the attendance screens. As the main calendar it colours days by their
 * attendance result; as the leave dialog it keeps the picked leave range (minDateLeave to
 * maxDateLeave) and adds Undo and Proceed buttons, Proceed handing over to the activity's
 * ProceedButtonInterface.
 */
public class CustomCaldroidFragment extends CaldroidFragment {

    public Date minDateLeave;
    public Date maxDateLeave;
    private Button proceedButton;
    private Button undoButton;

    /**
     * Null until the dialog's view exists.
     */
    public Button getProceedButton() {
        return proceedButton;
    }

    public Button getUndoButton() {
        return undoButton;
    }

    public void setMinDateForLeave(Date date) {
        minDateLeave = date;
        setSelectedDates(date, date);
        refreshView();
    }

    public void setSelectedDatesForLeave(Date minDate, Date maxDate) {
        minDateLeave = minDate;
        maxDateLeave = maxDate;
        setSelectedDates(minDate, maxDate);
        refreshView();
    }

    /**
     * Morning and evening are "true", "false" or empty. Both "true" is green, only morning "true"
     * light green, only evening "true" blue, neither "true" orange.
     */
    public void setAttendanceBackgroundDrawableForDate(AttendanceResult attendanceResult, Date date) {
        boolean morning = "true".equalsIgnoreCase(attendanceResult.getMorning());
        boolean evening = "true".equalsIgnoreCase(attendanceResult.getEvening());
        String colour;
        if (morning && evening) {
            colour = "#3EB67A";
        } else if (morning) {
            colour = "#A5DCB9";
        } else if (evening) {
            colour = "#7FB3D5";
        } else {
            colour = "#E97B58";
        }
        setBackgroundDrawableForDate(new ColorDrawable(Color.parseColor(colour)), date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View calendarView = super.onCreateView(inflater, container, savedInstanceState);
        if (!getShowsDialog()) {
            return calendarView;
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(calendarView);

        LinearLayout buttons = new LinearLayout(getActivity());
        undoButton = new Button(getActivity());
        undoButton.setText("Undo");
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minDateLeave = null;
                maxDateLeave = null;
                clearSelectedDates();
                refreshView();
            }
        });
        proceedButton = new Button(getActivity());
        proceedButton.setText("Proceed");
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProceedButtonInterface) getActivity()).onProceed();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(undoButton, params);
        buttons.addView(proceedButton, params);
        layout.addView(buttons);
        return layout;
    }
}
