/*
 * Lists goods types in the fresh tab and keeps the selection in each GoodsType's own check flag,
 * not in the adapter. A tap clears every flag, sets the tapped one, redraws the list and asks the
 * fragment for that type's goods. Every bind works the row's look out again from the flags.
 */
package com.miroro.fresh.business.fresh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.FreshFragment;
import com.miroro.fresh.business.bean.goods.GoodsType;
import com.miroro.fresh.frame.utils.StringUtils;

import java.util.List;

/**
 * Goods types of the fresh tab. The checked type is highlighted; a tap checks it and reloads the
 * goods list from page 1 filtered by that type.
 */
public class GoodsTypeAdapter extends BaseAdapter {

    private FreshFragment fragment;
    private List<GoodsType> list;

    public GoodsTypeAdapter(FreshFragment fragment, List<GoodsType> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // There is no ViewHolder here; the text view is looked up again on every bind.
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.fresh_goods_type_item, null);
        }
        TextView typeName = (TextView) convertView.findViewById(R.id.type_name);
        final GoodsType type = list.get(position);
        StringUtils.setTextForView(typeName, type.getName());
        // Both branches set both colors, so a recycled row never keeps the highlight of another
        // type.
        if (type.isCheck()) {
            typeName.setTextColor(fragment.getResources().getColor(R.color.common_theme));
            typeName.setBackgroundColor(fragment.getResources().getColor(R.color.white));
        } else {
            typeName.setTextColor(fragment.getResources().getColor(R.color.text_black));
            typeName.setBackgroundColor(fragment.getResources().getColor(R.color.common_bg));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first means at most one type is ever checked.
                for (GoodsType goodsType : list) {
                    goodsType.setCheck(false);
                }
                type.setCheck(true);
                // Redraws the list so the old highlight goes and the new one shows before the
                // goods load.
                notifyDataSetChanged();
                fragment.getFoodList(type.getId(), 1);
            }
        });
        return convertView;
    }
}
