/*
 * Binds each cart row's image, name, description, price, quantity and tick box, and turns taps on
 * a row into changes to the shared list plus calls back into the activity. A tick updates the row
 * flag, syncs the select-all box and recomputes the total. The plus and minus buttons read the
 * current count from the row's text, post the new count through changeNum, then update both the
 * text and the row. The plus button is capped by the row's limitation when it is set, and the
 * minus button never goes below one.
 */
package com.miroro.fresh.business.diningroom.shoppingcar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshshopcar.GoodsCarInfoVO;
import com.miroro.fresh.business.diningroom.shoppingcar.ShoppingCarActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShoppingCarAdapter extends BaseAdapter{

    /**
     * Held as the concrete activity type so the row handlers can call changeView, countAmount and
     * changeNum.
     */
    private ShoppingCarActivity context;

    /**
     * The same list instance the activity fills and clears, so notifyDataSetChanged alone is
     * enough to show its changes.
     */
    private List<GoodsCarInfoVO> list;

    public ShoppingCarAdapter(ShoppingCarActivity context, List<GoodsCarInfoVO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = null;
        // Rows are inflated once and their child views cached in a ViewHolder; recycled rows reuse
        // the cached views and only rebind data.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.shopping_car_adapter_item, null);
            holder.goodsImg = (ImageView) view.findViewById(R.id.goods_img);
            holder.choose = (CheckBox) view.findViewById(R.id.choose);
            holder.goods_name = (TextView) view.findViewById(R.id.goods_name);
            holder.goods_des = (TextView) view.findViewById(R.id.goods_des);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.goods_num = (TextView) view.findViewById(R.id.goods_num);
            holder.num_redu = (ImageView) view.findViewById(R.id.num_redu);
            holder.num_add = (ImageView) view.findViewById(R.id.num_add);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final GoodsCarInfoVO vo = list.get(position);
        if (StringUtils.isNotNull(vo.getGoodsPic())) {
            ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(vo.getGoodsPic()), holder.goodsImg);
        }
        StringUtils.setTextForView(holder.goods_name, vo.getGoodsName());
        if (vo.getIntroduce() != null) {
            StringUtils.setTextForView(holder.goods_des, vo.getIntroduce());
        } else {
            StringUtils.setTextForView(holder.goods_des, "暂无商品介绍");
        }
        // 先解除复用视图上的旧监听，避免误改其他商品的选中状态
        holder.choose.setOnCheckedChangeListener(null);
        holder.choose.setChecked(vo.isChecked());
        // 设置价格
        if (vo.getGoodsPrice() != null) {
            StringUtils.setTextForView(holder.price, "￥" + vo.getGoodsPrice());
        } else {
            StringUtils.setTextForView(holder.price, "");
        }

        StringUtils.setTextForView(holder.goods_num, vo.getAcceptstation().toString());
        holder.choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                list.get(position).setChecked(isChecked);
                // Counts the checked rows after this change; the select-all box is ticked only
                // when every row is checked, for example 3 of 3, and cleared for 2 of 3.
                int flag = 0;
                for (GoodsCarInfoVO model : list) {
                    if (model.isChecked())
                        flag++;
                }
                if (flag == list.size())
                    context.changeView(true);
                else
                    context.changeView(false);
                // The total is recomputed on every tick so the amount sent at checkout matches the
                // visible ticks.
                context.countAmount(list);
            }
        });
        holder.num_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current count is parsed from the row's text, which getView set from the row,
                // so the text and the row must stay in step.
                int i = Integer.parseInt(holder.goods_num.getText().toString());
                if (vo.getLimitation()!=null){
                    // With a limitation of 3, a count of 3 only shows the limit toast, while a
                    // count of 2 posts and shows 3; without a limitation there is no cap.
                    if (i>=vo.getLimitation().intValue())
                        CommonToast.commonToast(context,"该商品最大限购数量："+vo.getLimitation());
                    else {
                        // The server call goes out before the local text and row are updated, and
                        // the total is recomputed only in its success callback.
                        context.changeNum(vo.getId(), (i + 1));
                        StringUtils.setTextForView(holder.goods_num, String.valueOf(i + 1));
                        list.get(position).setAcceptstation((short)(i+1));
                    }
                }else {
                    context.changeNum(vo.getId(), (i + 1));
                    StringUtils.setTextForView(holder.goods_num, String.valueOf(i + 1));
                    list.get(position).setAcceptstation((short)(i+1));
                }


            }
        });
        holder.num_redu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int i = Integer.parseInt(holder.goods_num.getText().toString());
                // A count of 1 is ignored, so this button never lowers a row below one; removing a
                // row goes through the activity's delete action.
                if (i > 1) {
                    context.changeNum(vo.getId(), (i - 1));
                    StringUtils.setTextForView(holder.goods_num, String.valueOf(i - 1));
                    list.get(position).setAcceptstation((short)(i-1));
                }
            }
        });
        return view;
    }

    /**
     * Caches the child views of one inflated row, stored as the view's tag and read back when the
     * row is recycled.
     */
    class ViewHolder  {
        CheckBox choose;
        ImageView goodsImg, num_redu, num_add;
        TextView goods_name, goods_des, price, goods_num;
    }
}
