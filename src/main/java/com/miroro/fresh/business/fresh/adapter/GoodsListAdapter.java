/*
 * Extends the search-result adapter with the fresh tab's own layout, and adds an add-to-cart
 * handler once the parent has bound a row. The handler passes the goods id to the fragment's cart
 * call, then starts the fly-to-cart animation from the button that was tapped.
 */
package com.miroro.fresh.business.fresh.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.miroro.fresh.R;
import com.miroro.fresh.business.FreshFragment;
import com.miroro.fresh.business.bean.goods.GoodsInfoVo;

import java.util.List;

/**
 * Goods rows of the fresh tab: the search result rows (a tap opens the goods detail) with an add
 * button that puts one of the goods in the cart and flies its picture to the cart icon.
 */
public class GoodsListAdapter extends GoodsSearchListAdapter {

    private FreshFragment fragment;

    public GoodsListAdapter(FreshFragment fragment, List<GoodsInfoVo> list) {
        // Takes the fragment's activity as the context, so the fragment must be attached when this
        // adapter is built.
        super(fragment.getActivity(), R.layout.fresh_goods_item, list);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates the row and sets its tap handler; this method only adds the button
        // handler.
        View row = super.getView(position, convertView, parent);
        final GoodsInfoVo info = (GoodsInfoVo) getItem(position);
        // Set on every bind, so a recycled row adds the goods it shows now.
        row.findViewById(R.id.add_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.addToCar(info.getId());
                fragment.showAddShopCarAnim(v, info.getCoverImage());
            }
        });
        return row;
    }
}
