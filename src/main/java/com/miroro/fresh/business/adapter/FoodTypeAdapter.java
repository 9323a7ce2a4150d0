/*
 * Shows canteen dish types as a list in which one entry is highlighted. A tap on an entry clears
 * the check flag on every type, sets it on the tapped one and redraws the list. It then asks the
 * owning DiningRoomFragment for page 1 of that type's dishes, so the selection state lives in the
 * FoodsType objects themselves.
 */
package com.miroro.fresh.business.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.DiningRoomFragment;
import com.miroro.fresh.business.bean.food.FoodsType;
import com.miroro.fresh.frame.utils.StringUtils;

import java.util.List;

/**
 * 食堂菜品分类列表：点击某个分类后标记为选中，并按该分类重新加载菜品第一页。
 */
public class FoodTypeAdapter extends BaseAdapter {
    /**
     * Shared with the caller. The check flags written here change the caller's objects too.
     */
    private List<FoodsType> list;
    private DiningRoomFragment fragment;

    /**
     * The fragment supplies the activity, the colour resources and the reload through getFoodList.
     */
    public FoodTypeAdapter(List<FoodsType> list, DiningRoomFragment fragment) {
        this.list = list;
        this.fragment = fragment;
    }

    /**
     * A null list gives zero rows.
     */
    @Override
    public int getCount() {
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
        // Reuses recycled rows. Background and text colour are therefore set on every bind.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dining_food_type_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.food_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener can mark this type as checked and pass on its id.
        final FoodsType model = list.get(position);
        StringUtils.setTextForView(holder.name, model.getName());
        // 选中的分类白底主题色字，其余灰底黑字
        if (model.isCheck()) {
            // Both branches set both colours. A recycled row that was once selected then never
            // keeps the white background.
            convertView.setBackgroundColor(fragment.getResources().getColor(R.color.white));
            holder.name.setTextColor(fragment.getResources().getColor(R.color.common_theme));
        } else {
            convertView.setBackgroundColor(fragment.getResources().getColor(R.color.common_bg));
            holder.name.setTextColor(fragment.getResources().getColor(R.color.text_black));
        }
        // Reattached on every bind so the tap acts on the type now shown in this row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting one keeps at most one type checked. For
                // example, with types A checked and B not, a tap on B leaves only B checked.
                for (FoodsType type : list) {
                    type.setCheck(false);
                }
                model.setCheck(true);
                // Redraws all rows with the new colours before the dish request is made.
                notifyDataSetChanged();
                // 按分类重新加载菜品第一页
                fragment.getFoodList(model.getId(), 1);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
