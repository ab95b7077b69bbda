/*
 * Builder writes a listener, start date, 24-hour flag and theme into one SlideDateTimePicker.
 * show() copies these into a new PickerDialogFragment and shows it under TAG. The fragment seeds a
 * DatePicker and TimePicker from the start date, wraps them in an AlertDialog, and reports at most
 * one outcome: onDateTimeSet from the confirm button, or onDateTimeCancel on any other dismissal.
 */
package net.welterex.app.extranet.cmls.ui.widget.dialog.datetimepicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import net.welterex.app.extranet.cmls.R;

/**
 * 日期时间选择对话框: 上面选日期, 下面选时间; 确定时把选中的日期时间交给SlideDateTimeListener.onDateTimeSet,
 * 取消或关闭时调用onDateTimeCancel
 */
public class SlideDateTimePicker {

    public static final String TAG = "SlideDateTimePicker";

    private final FragmentManager mFragmentManager;
    private SlideDateTimeListener mListener;
    private Date mInitialDate;
    private boolean mIs24HourTime = true;
    private int mTheme;

    private SlideDateTimePicker(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /** 显示对话框 */
    public void show() {
        if (mListener == null) {
            // Refuses to show without a listener, so the dialog always has a receiver for its
            // outcome.
            throw new NullPointerException("Attempting to bind null listener to SlideDateTimePicker");
        }
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.listener = mListener;
        // With no start date, the dialog opens on the current date and time.
        fragment.initialDate = mInitialDate == null ? new Date() : mInitialDate;
        fragment.is24HourTime = mIs24HourTime;
        // 0 means no theme, and the fragment then builds the AlertDialog without a theme id.
        fragment.theme = mTheme;
        fragment.show(mFragmentManager, TAG);
    }

    /**
     * Each setter writes straight into one picker instance, so build() returns that same object
     * every time.
     */
    public static class Builder {
        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fm) {
            picker = new SlideDateTimePicker(fm);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.mListener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.mInitialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            picker.mIs24HourTime = is24HourTime;
            return this;
        }

        /** 对话框主题(样式资源id) */
        public Builder setTheme(int theme) {
            picker.mTheme = theme;
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }

    /** 承载日期、时间选择器的对话框 */
    public static class PickerDialogFragment extends DialogFragment {
        SlideDateTimeListener listener;
        Date initialDate = new Date();
        boolean is24HourTime = true;
        int theme;
        /**
         * Set once an outcome is reported, so a confirmation is not followed by a cancel and a
         * cancel is sent only once.
         */
        private boolean handled;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.slide_date_time_picker, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
            final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(initialDate);
            // Calendar.MONTH and DatePicker both count months from 0, so the month passes through
            // unchanged; no change listener is needed because values are read on confirm.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            timePicker.setIs24HourView(is24HourTime);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

            AlertDialog.Builder builder = theme != 0
                    ? new AlertDialog.Builder(getActivity(), theme) : new AlertDialog.Builder(getActivity());
            return builder.setView(view)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The button listener runs before the dialog dismisses, so setting
                            // this first keeps onDismiss from reporting a cancel.
                            handled = true;
                            Calendar selected = Calendar.getInstance();
                            // clear() zeroes every field, so the result has seconds and
                            // milliseconds of 0 instead of those of the current time.
                            selected.clear();
                            selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                            if (listener != null) {
                                listener.onDateTimeSet(selected.getTime());
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (!handled && listener != null) {
                // Any dismissal without confirming, such as the cancel button or the back key,
                // ends here as a cancel.
                handled = true;
                listener.onDateTimeCancel();
            }
        }
    }
}
