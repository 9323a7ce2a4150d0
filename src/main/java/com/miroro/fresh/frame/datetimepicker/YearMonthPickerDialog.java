/*
 * Wraps DateTimePicker in MONTH mode so the user picks a year and a month. init stores the bounds
 * and the initial value. show() creates the picker on its first call and opens it at selectedDate.
 * Each confirmation replaces selectedDate and goes to the handler's single-Date method.
 */
package com.miroro.fresh.frame.datetimepicker;

import android.content.Context;

import java.util.Date;

/**
 * 年月选择框
 */
public class YearMonthPickerDialog {

    public interface OnSelectedResultHandler {
        /**
         * 选中的年月（该月1日）
         */
        void handleSelectedResult(Date date);

        void handleSelectedResult(int index, String indexText, int index2, String indexText2);
    }

    private Context context;
    private Date minDate;
    private Date selectedDate;
    private Date maxDate;
    private OnSelectedResultHandler handler;
    private DateTimePicker picker;

    public YearMonthPickerDialog(Context context) {
        this.context = context;
    }

    /**
     * 设置开始日期，选中日期，结束日期
     */
    public void init(Date minDate, Date selectedDate, Date maxDate) {
        this.minDate = minDate;
        this.selectedDate = selectedDate;
        this.maxDate = maxDate;
    }

    public void setSelectedResultHandler(OnSelectedResultHandler handler) {
        this.handler = handler;
    }

    public void show() {
        // The picker copies minDate and maxDate when it is created, so init must run before the
        // first show(). Later init calls change only the value the picker opens at.
        if (picker == null) {
            DateTimePicker.Builder builder = new DateTimePicker.Builder(context)
                    .setTitle("选择年月")
                    .setShowYMDHMLabel(true)
                    .setShowType(DateTimePicker.ShowType.MONTH);
            picker = new DateTimePicker(context, new DateTimePicker.ResultHandler() {
                @Override
                public void handle(Date date) {
                    // Remembered so the next show() opens at the last confirmed month; a handler
                    // must be set before the user confirms.
                    selectedDate = date;
                    handler.handleSelectedResult(date);
                }
            }, minDate, maxDate, builder);
        }
        picker.show(selectedDate);
    }
}
