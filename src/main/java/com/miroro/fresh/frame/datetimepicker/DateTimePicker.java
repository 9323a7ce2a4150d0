/*
 * Shows a bottom dialog with year, month and day NumberPickers limited to a start and end date.
 * Builder holds the look and the options, and the constructor copies both bounds into Calendars.
 * show() builds the dialog once, clamps the initial date into range and positions the wheels.
 * After every year or month change, updateRanges narrows the month and day wheels. OK builds a
 * midnight Date, remembers it as lastSelected, dismisses the dialog and passes the Date to the
 * ResultHandler.
 */
package com.miroro.fresh.frame.datetimepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.miroro.fresh.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 底部弹出的日期选择框：年、月、日（ShowType.MONTH时只有年、月），可选范围为[startDate, endDate]
 */
public class DateTimePicker {

    public enum ShowType {
        DAY, MONTH
    }

    public interface ResultHandler {
        void handle(Date date);
    }

    /**
     * DateTimePicker reads these fields directly instead of copying them; title, colours, labels
     * and showType only take effect when the dialog is first built.
     */
    public static class Builder {
        private Context context;
        private String title;
        private int cancelTextColor = Color.GRAY;
        private int okTextColor = Color.BLACK;
        private int titleTextColor = Color.BLACK;
        private int selectedTextColor = Color.BLACK;
        private boolean keepLastSelected;
        private boolean showYMDHMLabel;
        private ShowType showType = ShowType.DAY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder setOkTextColor(int color) {
            this.okTextColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder setSelectedTextColor(int color) {
            this.selectedTextColor = color;
            return this;
        }

        /**
         * true时再次打开停在上一次选中的日期
         */
        public Builder setKeepLastSelected(boolean keepLastSelected) {
            this.keepLastSelected = keepLastSelected;
            return this;
        }

        /**
         * 是否在各列后显示“年”“月”“日”
         */
        public Builder setShowYMDHMLabel(boolean showYMDHMLabel) {
            this.showYMDHMLabel = showYMDHMLabel;
            return this;
        }

        public Builder setShowType(ShowType showType) {
            this.showType = showType;
            return this;
        }
    }

    private Context context;
    private ResultHandler handler;
    /**
     * Both Calendars keep the time of day of the given dates; show() compares full instants, while
     * updateRanges looks only at year, month and day.
     */
    private Calendar start = Calendar.getInstance();
    private Calendar end = Calendar.getInstance();
    private Builder builder;
    private Date lastSelected;
    private Dialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    /**
     * startDate and endDate must be non-null, since Calendar.setTime dereferences them, and start
     * is expected not to be after end.
     */
    public DateTimePicker(Context context, ResultHandler handler, Date startDate, Date endDate, Builder builder) {
        this.context = context;
        this.handler = handler;
        this.start.setTime(startDate);
        this.end.setTime(endDate);
        this.builder = builder;
    }

    /**
     * 打开选择框，停在date（超出范围时停在最近的边界）
     */
    public void show(Date date) {
        // The dialog and its pickers are built on the first call and reused by every later call.
        if (dialog == null) {
            initDialog();
        }
        // Falls back to the current time when no date is given and no earlier selection is kept.
        Calendar selected = Calendar.getInstance();
        if (builder.keepLastSelected && lastSelected != null) {
            selected.setTime(lastSelected);
        } else if (date != null) {
            selected.setTime(date);
        }
        // Clamps into range, for example start 2020-03-15 with date 2019-12-01 opens at
        // 2020-03-15.
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
        yearPicker.setMinValue(start.get(Calendar.YEAR));
        yearPicker.setMaxValue(end.get(Calendar.YEAR));
        yearPicker.setValue(selected.get(Calendar.YEAR));
        // Month is set twice because setValue clamps to the wheel's current range, which may still
        // belong to the previous year. For example, with an old range of 1–3, a target of 11 first
        // becomes 3; updateRanges then widens the range to 1–12 and the second setValue lands on
        // 11. Programmatic setValue does not fire the change listener, so updateRanges must be
        // called by hand.
        monthPicker.setValue(selected.get(Calendar.MONTH) + 1);
        updateRanges();
        monthPicker.setValue(selected.get(Calendar.MONTH) + 1);
        updateRanges();
        // Day is set last so that it is clamped against the range of the month just chosen.
        dayPicker.setValue(selected.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(context).inflate(R.layout.date_time_picker, null);
        TextView title = (TextView) view.findViewById(R.id.picker_title);
        TextView cancel = (TextView) view.findViewById(R.id.picker_cancel);
        TextView ok = (TextView) view.findViewById(R.id.picker_ok);
        yearPicker = (NumberPicker) view.findViewById(R.id.picker_year);
        monthPicker = (NumberPicker) view.findViewById(R.id.picker_month);
        dayPicker = (NumberPicker) view.findViewById(R.id.picker_day);

        title.setText(builder.title);
        title.setTextColor(builder.titleTextColor);
        cancel.setTextColor(builder.cancelTextColor);
        ok.setTextColor(builder.okTextColor);
        int labelVisibility = builder.showYMDHMLabel ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.picker_year_label).setVisibility(labelVisibility);
        view.findViewById(R.id.picker_month_label).setVisibility(labelVisibility);
        view.findViewById(R.id.picker_day_label).setVisibility(labelVisibility);
        if (builder.showType == ShowType.MONTH) {
            dayPicker.setVisibility(View.GONE);
            view.findViewById(R.id.picker_day_label).setVisibility(View.GONE);
        }
        // Blocking descendant focus keeps the wheels' text fields from being edited with the
        // keyboard, and turning off wrap stops each wheel at its bounds; setTextColor exists only
        // from API 29.
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker}) {
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextColor(builder.selectedTextColor);
            }
        }
        // Full ranges to start from; updateRanges narrows them to the bounds.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        // Only year and month get this listener, because changing the day does not affect any
        // other range.
        NumberPicker.OnValueChangeListener rangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        yearPicker.setOnValueChangedListener(rangeListener);
        monthPicker.setOnValueChangedListener(rangeListener);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() zeroes the time fields, so the result is local midnight; in MONTH mode
                // the day is always 1.
                Calendar result = Calendar.getInstance();
                result.clear();
                int day = builder.showType == ShowType.MONTH ? 1 : dayPicker.getValue();
                result.set(yearPicker.getValue(), monthPicker.getValue() - 1, day);
                // Stored before the handler runs, so with keepLastSelected the next show() reopens
                // here.
                lastSelected = result.getTime();
                dialog.dismiss();
                handler.handle(lastSelected);
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 按所选年份、月份限制月、日的范围
     */
    private void updateRanges() {
        int year = yearPicker.getValue();
        // Example: start 2023-05-20 and end 2024-02-10 give months 5–12 in 2023 and 1–2 in 2024,
        // and 1–12 in any year between.
        int minMonth = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        setRange(monthPicker, minMonth, maxMonth);

        int month = monthPicker.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Sets the first of the month so that getActualMaximum returns that month's length, for
        // example 29 for February 2024.
        calendar.set(year, month - 1, 1);
        // The day bounds tighten only when both the year and the month match a bound, for example
        // days 20–31 for May 2023 above.
        int minDay = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1
                ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1
                ? end.get(Calendar.DAY_OF_MONTH) : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayPicker, minDay, maxDay);
    }

    /**
     * Keeps the current value and clamps it into the new range, for example 31 becomes 30 when max
     * drops to 30.
     */
    private static void setRange(NumberPicker picker, int min, int max) {
        int value = picker.getValue();
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
    }
}
