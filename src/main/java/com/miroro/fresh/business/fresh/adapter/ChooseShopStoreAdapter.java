/*
 * Binds the list of store addresses it was given to rows showing a store image, name, distance and
 * address, each with a choose button that hands that row's address back to
 * ChooseShopStoreActivity. Each row view is inflated once, its child views are cached in a
 * ViewHolder kept in the view's tag, and all fields are rebound on every getView call.
 */
package com.miroro.fresh.business.fresh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.shopstore.AddressInfoVO;
import com.miroro.fresh.business.fresh.ChooseShopStoreActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChooseShopStoreAdapter extends BaseAdapter {

    /**
     * Typed as the concrete activity because rows call its getDistants and changeShopAddress
     * methods.
     */
    private ChooseShopStoreActivity context;
    private List<AddressInfoVO> list;
    public ChooseShopStoreAdapter(ChooseShopStoreActivity context, List<AddressInfoVO> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopstore_item, null);
            viewHolder.shopImg = (ImageView) convertView.findViewById(R.id.shop_img);
            viewHolder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
            viewHolder.near_one = (TextView) convertView.findViewById(R.id.near_one);
            viewHolder.choose = (TextView) convertView.findViewById(R.id.choose);
            viewHolder.address_detail = (TextView) convertView.findViewById(R.id.address_detail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AddressInfoVO info = list.get(position);
        // The badge is shown on the first row only and explicitly hidden on every other row,
        // because a recycled view may still carry it.
        if (position==0){
            viewHolder.near_one.setVisibility(View.VISIBLE);
        }else {
            viewHolder.near_one.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(info.getPicture()), viewHolder.shopImg);
        StringUtils.setTextForView(viewHolder.shop_name, info.getName());
        // A known distance is formatted by the activity's getDistants from its integer part; a
        // null distance shows a fixed fallback message instead.
        if (info.getDistance()!=null){
            StringUtils.setTextForView(viewHolder.distance, "据您"+context.getDistants(info.getDistance().intValue()));
        }else {
            StringUtils.setTextForView(viewHolder.distance, "暂未获取到距离信息");
        }
        StringUtils.setTextForView(viewHolder.address_detail, info.getNameDetail());
        // A new listener is set on every bind so a recycled row selects its current address, not
        // the one it was first built for.
        viewHolder.choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.changeShopAddress(info);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView shopImg;
        TextView shop_name;
        TextView distance;
        TextView near_one;
        TextView choose;
        TextView address_detail;
    }

}
