/*
 * Binds canteen dishes to rows of a ListView. It shows the cover, name, introduction and price,
 * and shows the plus button only for takeaway dishes. A tap on the plus button calls back into the
 * DiningRoomFragment that owns the list: the fragment adds the dish to the cart and, when the dish
 * has a cover image, plays the fly-in animation. Both the row data and the callbacks depend on
 * that fragment, and the list is read on every bind.
 */
package com.miroro.fresh.business.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.DiningRoomFragment;
import com.miroro.fresh.business.bean.food.FoodsVoteMenuVO;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.Constants;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 食堂菜品列表：外卖菜品可点击加号加入食堂购物车，并播放飞入购物车的动画。
 */
public class FoodAdapter extends BaseAdapter {
    /**
     * The caller's list is used as it is, not copied, so the caller must call notifyDataSetChanged
     * after changing it.
     */
    private List<FoodsVoteMenuVO> list;
    /**
     * Supplies the activity used for inflating rows and receives the add-to-cart and animation
     * calls.
     */
    private DiningRoomFragment fragment;

    public FoodAdapter(List<FoodsVoteMenuVO> list, DiningRoomFragment fragment) {
        this.list = list;
        this.fragment = fragment;
    }

    /**
     * A null list counts as zero rows, so the list view never asks for a position in it.
     */
    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Reads the list directly; callers only pass positions below getCount.
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row when one is offered. Every bind therefore sets each view again,
     * including the empty cases, so nothing from the previous dish is left showing.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when nothing can be recycled; its views are looked up once
        // and kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dining_food_item, null);
            holder.food_img = (ImageView) convertView.findViewById(R.id.food_img);
            holder.food_name = (TextView) convertView.findViewById(R.id.food_name);
            holder.food_introduce = (TextView) convertView.findViewById(R.id.food_introduce);
            holder.food_price = (TextView) convertView.findViewById(R.id.food_price);
            holder.food_add = (ImageView) convertView.findViewById(R.id.food_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both model and holder are final so the click listener below can capture the values for
        // this bind.
        final FoodsVoteMenuVO model = list.get(position);
        if (StringUtils.isNotNull(model.getCoverImage())) {
            ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(model.getCoverImage()), holder.food_img);
        } else {
            // Clears the image so a recycled row does not keep the cover of the dish it showed
            // before.
            holder.food_img.setImageDrawable(null);
        }
        StringUtils.setTextForView(holder.food_name, model.getFoodsName());
        if (StringUtils.isNotNull(model.getIntroduce())) {
            StringUtils.setTextForView(holder.food_introduce, model.getIntroduce());
        } else {
            StringUtils.setTextForView(holder.food_introduce, "暂无菜品介绍");
        }
        if (model.getFirstCost() != null) {
            StringUtils.setTextForView(holder.food_price, "￥" + model.getFirstCost());
        } else {
            // Clears the price text for the same reason: a recycled row would otherwise keep the
            // old price.
            StringUtils.setTextForView(holder.food_price, "");
        }
        // 只有外卖菜品可以加入购物车
        if (Constants.IS_TAKEAWAY.equals(model.getIsTakeaway())) {
            // Visibility is set on both branches, so a row recycled from a takeaway dish hides the
            // button again.
            holder.food_add.setVisibility(View.VISIBLE);
        } else {
            holder.food_add.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so the tap always acts on the dish now shown in
        // this row and not on the one shown before recycling.
        holder.food_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dish is added to the cart even when it has no cover; only the animation
                // needs the image URL.
                fragment.addTakeawayToGoodsCar(model.getId());
                if (StringUtils.isNotNull(model.getCoverImage())) {
                    fragment.showAddShopCarAnim(holder.food_img, BaseUrl.getImageUrl(model.getCoverImage()));
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views so they are found once per inflated row, not on every bind.
     */
    class ViewHolder {
        ImageView food_img;
        TextView food_name;
        TextView food_introduce;
        TextView food_price;
        ImageView food_add;
    }
}
