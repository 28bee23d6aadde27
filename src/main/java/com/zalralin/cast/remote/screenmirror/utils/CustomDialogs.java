/*
 * Builds the app's two full-screen dialogs. The static currentDialog is shared by all instances,
 * so opening either dialog first dismisses whichever one is showing. The slide-show dialog offers
 * the intervals 5, 8, 10 and 15 seconds, starts on the saved value, and on submit stores the
 * seconds of the chosen entry. The stop-cast dialog only reports yes or no to its listener along
 * with the dialog. Each button's touch listener mirrors the selection highlight and returns false,
 * so the click listener still runs.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import adapters.SpinnerItemAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;

import helpers.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomDialogs {
    /**
     * Static, so dismissDialog on any instance closes the last dialog opened by any instance.
     */
    static Dialog currentDialog;
    /**
     * Stays -1 until the spinner reports a position through onItemSelected. As an instance field
     * it carries over between dialogs opened from the same object.
     */
    int selectedIndex = -1;

    public interface StopCastListener {
        void onNo(Dialog dialog);

        void onYes(Dialog dialog);
    }

    public void dismissDialog() {
        Dialog dialog = currentDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public CustomDialogs(Context context) {
    }

    public void showSlideShowSettings(Context context) {
        Log.e("CustomDialogs", "showSlideShowSettingsDialog: ");
        Dialog dialog = currentDialog;
        if (dialog != null && dialog.isShowing()) {
            Log.e("CustomDialogs", "showSlideShowSettingsDialog already showed : ");
            currentDialog.dismiss();
        }
        currentDialog = new Dialog(context, R.style.ThemeDialog);
        int index = 0;
        currentDialog.setContentView(R.layout.dialog_slide_show);
        // Not cancelable, so the back key and outside taps leave it open, and only the two buttons
        // close it.
        currentDialog.setCancelable(false);
        Spinner spinner = currentDialog.findViewById(R.id.timer_spinner_array);
        FrameLayout submitButton = currentDialog.findViewById(R.id.btnSubmit);
        FrameLayout cancelButton = currentDialog.findViewById(R.id.btnCancel);
        List intervals = new ArrayList<>();
        intervals.add("5s");
        intervals.add("8s");
        intervals.add("10s");
        intervals.add("15s");
        submitButton.setSelected(true);
        cancelButton.setSelected(false);
        int savedIndex = 0;
        // Strips the "s" and compares numbers. For example, a saved duration of 10 matches "10s"
        // at index 2. A value not in the list leaves index 0, which is "5s".
        for (int i = 0; i < intervals.size(); i++) {
            if (MyApplication.Companion.getApplication().getSettingsStore().getImageSlideShowDuration() == Integer.parseInt(((String) intervals.get(i)).replace("s", ""))) {
                savedIndex = i;
            }
        }
        // The context is cast to Activity, so callers must pass an Activity.
        spinner.setAdapter(new SpinnerItemAdapter((Activity) context, R.layout.item_spinner, R.id.title, intervals));
        spinner.setSelection(savedIndex);
        // AppState's copy of the duration is refreshed from the settings store each time the
        // dialog opens.
        AppState.slideshowDuration = MyApplication.Companion.getApplication().getSettingsStore().getImageSlideShowDuration();
        for (; index < intervals.size(); index++) {
            if (((String) intervals.get(index)).equalsIgnoreCase(String.valueOf(AppState.slideshowDuration))) {
                spinner.setSelection(index);
            }
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                CustomDialogs.this.selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        cancelButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                submitButton.setSelected(false);
                cancelButton.setSelected(true);
                // Returning false leaves the event unconsumed, so the click listener below still
                // gets the tap.
                return false;
            }
        });
        submitButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                submitButton.setSelected(true);
                cancelButton.setSelected(false);
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitButton.setSelected(false);
                cancelButton.setSelected(true);
                currentDialog.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitButton.setSelected(true);
                cancelButton.setSelected(false);
                // Stores the seconds of the entry at selectedIndex. For example, "15s" is saved as
                // 15.
                MyApplication.Companion.getApplication().getSettingsStore().setImageSlideShowDuration(Integer.parseInt(((String) intervals.get(selectedIndex)).replace("s", "")));
                currentDialog.dismiss();
            }
        });
        // The dialog fills the window in both directions.
        currentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentDialog.show();
    }

    @SuppressLint({"SetTextI18n"})
    public void showStopCastDialog(Context context, final StopCastListener stopCastListener) {
        Dialog dialog = currentDialog;
        if (dialog != null && dialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new Dialog(context, R.style.ThemeDialog);
        currentDialog.setContentView(R.layout.stop_cast_dialog);
        FrameLayout noButton = currentDialog.findViewById(R.id.btnNo);
        FrameLayout yesButton = currentDialog.findViewById(R.id.dialogYes);
        // The highlight starts on yes and moves to whichever button is touched.
        ImageUtils.setupButton(noButton);
        ImageUtils.setupButton(yesButton);
        noButton.setSelected(false);
        yesButton.setSelected(true);
        noButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                noButton.setSelected(true);
                yesButton.setSelected(false);
                return false;
            }
        });
        yesButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                noButton.setSelected(false);
                yesButton.setSelected(true);
                return false;
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                noButton.setSelected(true);
                yesButton.setSelected(false);
                // This method never dismisses the dialog. The listener gets currentDialog and
                // decides whether to close it, and without a listener a tap only moves the
                // highlight.
                if (stopCastListener != null) {
                    stopCastListener.onNo(currentDialog);
                }
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                noButton.setSelected(false);
                yesButton.setSelected(true);
                if (stopCastListener != null) {
                    stopCastListener.onYes(currentDialog);
                }
            }
        });
        // Set before show, the same way the slide-show dialog is made to fill the window.
        currentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentDialog.show();
    }
}
