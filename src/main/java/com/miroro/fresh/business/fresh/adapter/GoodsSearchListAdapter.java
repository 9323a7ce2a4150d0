/*
 * Binds GoodsInfoVo items to rows of a given layout and caches each row's image and three text
 * views in a ViewHolder. The constructor fixes the layout id: the public constructor uses the
 * search item layout, and the protected one lets a subclass pass another layout whose views have
 * the same ids. getView fills the row and sets its tap handler, and a subclass can extend it by
 * calling it first and then working on the row it returns.
 */
package com.miroro.fresh.business.fresh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.goods.GoodsInfoVo;
import com.miroro.fresh.business.fresh.GoodsDetailActivity;
import com.miroro.fresh.business.fresh.GoodsSearchActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Search result rows. A row tap opens the goods detail. GoodsListAdapter shows the same rows, with
 * an add button, in the fresh tab.
 */
public class GoodsSearchListAdapter extends BaseAdapter {

    private Context context;
    private int layout;
    private List<GoodsInfoVo> list;

    /**
     * The search screen itself serves as the context, both for inflating rows and for starting the
     * detail screen.
     */
    public GoodsSearchListAdapter(GoodsSearchActivity context, List<GoodsInfoVo> list) {
        this(context, R.layout.fresh_goods_search_item, list);
    }

    /** Rows inflated from another layout with the same views. */
    protected GoodsSearchListAdapter(Context context, int layout, List<GoodsInfoVo> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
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
        // The position doubles as the id, since rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Any layout passed in must contain goods_img, goods_name, goods_des and price, or
            // those holder fields are null.
            convertView = LayoutInflater.from(context).inflate(layout, null);
            viewHolder.goodsImg = (ImageView) convertView.findViewById(R.id.goods_img);
            viewHolder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            viewHolder.goodsDes = (TextView) convertView.findViewById(R.id.goods_des);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GoodsInfoVo info = list.get(position);
        // BaseUrl turns the cover path into a full URL, and the image loads asynchronously into
        // the cached view.
        ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(info.getCoverImage()), viewHolder.goodsImg);
        StringUtils.setTextForView(viewHolder.goodsName, info.getName());
        // When isNotNull fails for the introduction, a fixed placeholder text is shown instead, so
        // a recycled row never keeps an old description.
        if (StringUtils.isNotNull(info.getIntroduce())) {
            StringUtils.setTextForView(viewHolder.goodsDes, info.getIntroduce());
        } else {
            StringUtils.setTextForView(viewHolder.goodsDes, "暂无商品介绍");
        }
        // For example, a first cost of 12.5 shows as ￥12.5. A null cost clears the text, so a
        // recycled row does not show an old price.
        if (info.getFirstCost() != null) {
            StringUtils.setTextForView(viewHolder.price, "￥" + info.getFirstCost().toString());
        } else {
            StringUtils.setTextForView(viewHolder.price, "");
        }
        // Set on every bind, so a recycled row opens the goods it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // Sent as a primitive long, so the id must be non-null, or the tap throws.
                intent.putExtra("goodsId", info.getId().longValue());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView goodsImg;
        TextView goodsName;
        TextView goodsDes;
        TextView price;
    }
}
