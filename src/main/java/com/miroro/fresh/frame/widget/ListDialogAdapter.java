/*
 * Feeds a list of strings to a ListView, one inflated row per string with its text in
 * list_dialog_text.
 */
package com.miroro.fresh.frame.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miroro.fresh.R;

import java.util.List;

/**
 * 列表弹框的适配器，每行一个文字
 */
public class ListDialogAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public ListDialogAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getItem and getView are
        // not reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has no recycled one to hand back; attachToRoot
            // is false because the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_dialog_item, parent, false);
        }
        // A recycled row still holds its old text until this overwrites it.
        TextView text = (TextView) convertView.findViewById(R.id.list_dialog_text);
        text.setText(list.get(position));
        return convertView;
    }
}
