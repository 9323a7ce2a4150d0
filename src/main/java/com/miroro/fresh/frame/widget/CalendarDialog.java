/*
 * Pops up a dialog with a seven-column grid of upcoming dates, each showing its day number and
 * lunar text, and highlights the date passed in. Callers pick a layout through showInDefaultStyle
 * (calendar only) or showInStyle2 (calendar plus an "all" button). Both store the selected date
 * and listeners and then call show, which inflates the chosen layout, rebuilds the CalendarModel
 * list in initDataModel and hands it to a CalendarGridAdapter. Grid taps reach the
 * ClickCalendarGridListener through the adapter, and the "all" button closes the dialog before
 * notifying its own listener.
 */
package com.miroro.fresh.frame.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.callback.ClickCalendarAllBtnListener;
import com.miroro.fresh.frame.callback.ClickCalendarGridListener;
import com.miroro.fresh.frame.utils.LunarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarDialog extends AlertDialog {
    private ClickCalendarGridListener clickCalendarGridListener;
    private ClickCalendarAllBtnListener clickCalendarAllBtnListener;
    /**
     * A value of 1 picks calendar_dialog_theme1 and 2 picks calendar_dialog_theme2 with the "all"
     * button; show reads it each time it builds the view.
     */
    private Integer themeStyle = 1;
    private Context context;
    private GridView calendar_grid_view;
    private CalendarGridAdapter calendarGridAdapter;
    /**
     * Reused across shows: initDataModel clears and refills it, and the adapter created in show is
     * given this same list instance.
     */
    private List<CalendarModel> list = new ArrayList<CalendarModel>();// 可读写的数据模型
    private String selectedDate;// 默认选中的日期2017-06-29

    protected CalendarDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static CalendarDialog newInstance(Context context) {
        CalendarDialog calendarDialog = new CalendarDialog(context);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        calendarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return calendarDialog;
    }

    /**
     * 默认全部广场样式，只有日历
     *
     * @param clickCalendarGridListener 点击gridview时调用接口
     */
    public void showInDefaultStyle(String selectedDate, ClickCalendarGridListener clickCalendarGridListener) {
        this.selectedDate = selectedDate;
        this.themeStyle = 1;
        this.clickCalendarAllBtnListener = null;
        setClickCalendarGridListener(clickCalendarGridListener);
        show();
    }

    /**
     * 第二种样式，带日历和按钮
     *
     * @param clickCalendarGridListener 点击gridview时调用接口
     * @param clickCalendarAllBtnListener    点击全部日期时调用接口
     */
    public void showInStyle2(String selectedDate, ClickCalendarGridListener clickCalendarGridListener, ClickCalendarAllBtnListener clickCalendarAllBtnListener) {
        this.selectedDate = selectedDate;
        // The style stays 2 for later shows until showInDefaultStyle sets it back to 1 and
        // clears the "all" listener.
        this.themeStyle = 2;
        this.clickCalendarGridListener = clickCalendarGridListener;
        this.clickCalendarAllBtnListener = clickCalendarAllBtnListener;
        show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void show() {
        // A second call while the dialog is visible does nothing, so the model and layout are not
        // rebuilt under the user.
        if (isShowing()) return;
        super.show();

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        int rid = R.layout.calendar_dialog_theme1;// 默认布局，1
        if (themeStyle == 2) {
            rid = R.layout.calendar_dialog_theme2;// 带按钮的布局，2
        }
        // The view is inflated on every show, so style and selected-date changes made between
        // shows take effect.
        View view = LayoutInflater.from(context).inflate(rid, null);
        setContentView(view);

        initDataModel();
        // 在模型准备好之后操作UI
        calendar_grid_view = view.findViewById(R.id.calendar_grid_view);
        calendarGridAdapter = new CalendarGridAdapter(context, list);
        calendarGridAdapter.setClickCalendarGridListener(clickCalendarGridListener);
        calendar_grid_view.setNumColumns(7);
        calendar_grid_view.setAdapter(calendarGridAdapter);
        ImageView top_close_btn = view.findViewById(R.id.top_close_btn);

        top_close_btn.setVisibility(View.VISIBLE);
        top_close_btn.setOnClickListener(new View.OnClickListener() {// 关闭按钮
            @Override
            public void onClick(View v) {
                if (isShowing()) cancel();
            }
        });
        // 带按钮的布局才有“全部”按钮
        if (themeStyle == 2) {
            Button btn_all = view.findViewById(R.id.btn_all);
            btn_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels first, so the callback runs with the dialog already closed.
                    if (isShowing()) cancel();
                    if (clickCalendarAllBtnListener != null)
                        clickCalendarAllBtnListener.onClickCalendarAllBtn();// 点击全部后
                }
            });
        }
    }

    /**
     * 模型实例,初始化或本地计算
     *
     */
    private void initDataModel() {
        list.clear();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dayNumberFormat = new SimpleDateFormat("dd");
        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        calendar.setTime(today);
        // Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so dayOfWeek minus one
        // blank cells put today under its own weekday column.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);// 今天是一周中的第几天
        // parseInt throws NumberFormatException if the stored setting is not a plain integer.
        // Adding dayOfWeek lets the loop cover the leading blanks, today, and that many following
        // days.
        int maxDataDay = Integer.parseInt(WorkApplication.getmSpUtil().getAfterNum());// 共显示多久的日历，可配
        maxDataDay = maxDataDay + dayOfWeek;
        int i = 0;
        boolean todayItem = true;// 表示今天

        // Example: on a Wednesday dayOfWeek is 4. With a setting of 30, maxDataDay is 34, so i =
        // 1..3 adds three blanks (the Sunday to Tuesday columns) and i = 4..34 adds 31 dated
        // cells, today and the next 30 days.
        while (i < maxDataDay) {
            i = i + 1;
            if (i < dayOfWeek) {
                CalendarModel calendarModel = new CalendarModel(true);// 空模型，放在集合前面
                list.add(calendarModel);
            } else {
                // The first dated cell is today itself. Only later cells advance the calendar by
                // one day, and Calendar.add rolls over month and year boundaries.
                if (todayItem) {
                    todayItem = false;
                } else {
                    /**
                     * 对于天
                     */
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                Date cDate = calendar.getTime();
                CalendarModel calendarModel = new CalendarModel(false);
                calendarModel.setDate(sdf.format(cDate));
                calendarModel.setDays(dayNumberFormat.format(cDate));
                // 与传入日期相同时选中
                String g = calendarModel.getDate();// 2017-06-29
                // A plain string match against the yyyy-MM-dd text; a null or differently
                // formatted selectedDate selects no cell.
                if (g.equals(selectedDate)) {
                    calendarModel.setSelected(true);
                }

                // If the lunar conversion throws, the cell is still added with lunar left null.
                try {
                    LunarUtil lunarUtil = new LunarUtil(calendar);
                    String lunar = lunarUtil.getChinaDayString();
                    calendarModel.setLunar(lunar);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                list.add(calendarModel);
            }
        }
    }

    public ClickCalendarGridListener getClickCalendarGridListener() {
        return clickCalendarGridListener;
    }

    public void setClickCalendarGridListener(ClickCalendarGridListener clickCalendarGridListener) {
        this.clickCalendarGridListener = clickCalendarGridListener;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }
}
