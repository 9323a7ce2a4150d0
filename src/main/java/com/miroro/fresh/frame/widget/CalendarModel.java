/*
 * Holds one calendar grid cell. A blank placeholder is created with isBlank true and no other
 * fields set. A dated cell has date as yyyy-MM-dd text, days as the two-digit day of the month,
 * lunar as the lunar text, and selected marking the highlighted day.
 */
package com.miroro.fresh.frame.widget;

/**
 * 日历模型
 */

public class CalendarModel {
    private String date;// 日历对应的日期
    private String days;// X日
    private String lunar;// 农历
    private boolean isBlank;// 是否是前面空缺的
    private boolean selected;

    public CalendarModel() {
    }

    public CalendarModel(boolean isBlank) {
        this.isBlank = isBlank;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public boolean isBlank() {
        return isBlank;
    }

    public void setBlank(boolean blank) {
        isBlank = blank;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
