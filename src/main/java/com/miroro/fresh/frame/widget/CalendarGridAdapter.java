/*
 * Binds calendar cell models to a GridView. Each dated cell shows its day and lunar text, with a
 * highlighted style when selected, and leading blank cells have their content hidden. The adapter
 * holds the list passed in by reference, so it shows whatever the owner puts there. Taps on a
 * dated cell go to the ClickCalendarGridListener set through setClickCalendarGridListener; if none
 * is set, taps are ignored.
 */
package com.miroro.fresh.frame.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.callback.ClickCalendarGridListener;

import java.util.List;

public class CalendarGridAdapter extends BaseAdapter {

    private List<CalendarModel> list;
    private Context context;
    private ClickCalendarGridListener clickCalendarGridListener;

    public CalendarGridAdapter(Context context, List<CalendarModel> list) {
        this.list = list;
        this.context = context;
    }

    public ClickCalendarGridListener getClickCalendarGridListener() {
        return clickCalendarGridListener;
    }

    public void setClickCalendarGridListener(ClickCalendarGridListener clickCalendarGridListener) {
        this.clickCalendarGridListener = clickCalendarGridListener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        if (null != list) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (null != list) {
            return list.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches the child views on the cell's tag, so recycled cells skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tv_days;
        TextView tv_lunar;
        LinearLayout box_item;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_calendar_grid, null);

            viewHolder.tv_days = view.findViewById(R.id.tv_days);
            viewHolder.tv_lunar = view.findViewById(R.id.tv_lunar);
            viewHolder.box_item = view.findViewById(R.id.box_item);

            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final CalendarModel calendarModel = list.get(i);
        // Recycled views keep the previous cell's state, so every branch sets visibility,
        // background and both text colours. Blank cells hide only box_item, so the cell still
        // takes up its grid slot.
        if (calendarModel.isBlank()) {
            viewHolder.box_item.setVisibility(View.GONE);
        } else {
            viewHolder.box_item.setVisibility(View.VISIBLE);
            viewHolder.tv_days.setText(calendarModel.getDays());
            viewHolder.tv_lunar.setText(calendarModel.getLunar());
            if (calendarModel.isSelected()) {
                viewHolder.box_item.setBackgroundResource(R.drawable.bg_theme_radius_all);
                viewHolder.tv_days.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.tv_lunar.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.box_item.setBackgroundColor(Color.WHITE);
                viewHolder.tv_days.setTextColor(context.getResources().getColor(R.color.common_deep_gray));
                viewHolder.tv_lunar.setTextColor(context.getResources().getColor(R.color.common_deep_gray));

            }
        }

        // The listener is replaced on each bind so that it captures this position's model, not the
        // one a recycled view showed before; taps on blank cells do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!calendarModel.isBlank()) {
                    if (clickCalendarGridListener != null) {
                        clickCalendarGridListener.onClickGridItem(calendarModel);// 在dialog中实现
                    }
                }
            }
        });
        return view;
    }
}
