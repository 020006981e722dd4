/*
 * Form for a new trip plan that pushes each choice to the hosting TripPlanningActivity as soon as
 * it changes, keeping no form state itself. Pages sit in a ViewFlipper and are selected by tab
 * buttons built from a string array. The done button asks the activity to create and show the
 * plan. The host must be a TripPlanningActivity, as the cast in onCreateView requires.
 */
package com.jalvetro.views;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.jalvetro.acadia.R;
import com.jalvetro.acadia.TripPlanningActivity;

import java.text.DateFormat;
import java.util.Calendar;

public class CreateTripPlanFragment extends Fragment {

    /**
     * Its children must be in the same order as the trip_plan_tabs array, since a tab index is
     * used as the child index.
     */
    private ViewFlipper flipper;
    private Button doneButton;

    public static CreateTripPlanFragment newInstance() {
        return new CreateTripPlanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TripPlanningActivity activity = (TripPlanningActivity) getActivity();
        final View view = inflater.inflate(R.layout.fragment_create_trip_plan, container, false);
        flipper = (ViewFlipper) view.findViewById(R.id.trip_plan_flipper);
        doneButton = (Button) view.findViewById(R.id.trip_plan_done);
        // The activity holds the gathered values, so the button only triggers it.
        doneButton.setOnClickListener(v -> activity.createAndShowTripPlan());

        final LinearLayout tabBar = (LinearLayout) view.findViewById(R.id.trip_plan_tabs);
        final String[] tabs = getResources().getStringArray(R.array.trip_plan_tabs);
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each listener keeps its own index.
            final int tab = i;
            final Button button = new Button(activity);
            button.setText(tabs[i]);
            button.setOnClickListener(v -> goToTab(tab));
            // Giving every button weight 1 shares the bar width equally.
            tabBar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        ((EditText) view.findViewById(R.id.trip_plan_name)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole text on every change, so the activity always holds the current
                // name.
                activity.setName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final Button dateButton = (Button) view.findViewById(R.id.trip_plan_date);
        dateButton.setOnClickListener(v -> {
            // Starts at the current date, so the dialog opens on today.
            final Calendar calendar = Calendar.getInstance();
            new DatePickerDialog(activity, (picker, year, month, day) -> {
                // Months are zero-based in both the picker and Calendar. set(year, month, day)
                // leaves the hour and minute of now in place, so the stored Date carries the
                // current time of day.
                calendar.set(year, month, day);
                activity.setDate(calendar.getTime());
                dateButton.setText(DateFormat.getDateInstance().format(calendar.getTime()));
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        ((RadioGroup) view.findViewById(R.id.trip_plan_length))
                .setOnCheckedChangeListener((group, checkedId) -> activity.setLengthOfTrip(checkedId));
        ((RadioGroup) view.findViewById(R.id.trip_plan_region))
                .setOnCheckedChangeListener((group, checkedId) -> activity.setRegion(checkedId));
        ((RadioGroup) view.findViewById(R.id.trip_plan_explorer))
                .setOnCheckedChangeListener((group, checkedId) -> activity.setExplorerType(checkedId));

        final LinearLayout activities = (LinearLayout) view.findViewById(R.id.trip_plan_activities);
        for (final String name : getResources().getStringArray(R.array.trip_plan_activities)) {
            final CheckBox checkBox = new CheckBox(activity);
            checkBox.setText(name);
            // Activities are checkboxes, so several can be picked; each one is added or removed by
            // its displayed name.
            checkBox.setOnCheckedChangeListener((box, checked) -> {
                if (checked) {
                    activity.addActivity(name);
                } else {
                    activity.removeActivity(name);
                }
            });
            activities.addView(checkBox);
        }
        return view;
    }

    public void goToTab(int tabIndex) {
        // tabIndex must be within the flipper's child count.
        flipper.setDisplayedChild(tabIndex);
    }

    public void displayDoneButton() {
        doneButton.setVisibility(View.VISIBLE);
    }

    public void hideDoneButton() {
        // GONE also frees the button's space in the layout.
        doneButton.setVisibility(View.GONE);
    }
}
