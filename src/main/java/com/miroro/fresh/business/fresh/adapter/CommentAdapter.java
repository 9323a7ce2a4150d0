/*
 * Binds product comments to rows showing the reviewer's avatar, name, star rating, time, text and
 * an optional shop reply. Rows are inflated once and their child views cached in a ViewHolder
 * stored as the view's tag. Every field is rewritten on each getView, so a recycled row never
 * keeps another comment's content.
 */
package com.miroro.fresh.business.fresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.goods.GoodsCommentVo;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsCommentVo> list;
    public CommentAdapter(Context context, List<GoodsCommentVo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
            viewHolder.head_img = (RoundAngleImageView) convertView.findViewById(R.id.head_img);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
            viewHolder.comment_shop = (TextView) convertView.findViewById(R.id.comment_shop);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GoodsCommentVo info = list.get(position);

        // The rate is shown as a float, and the bar is made indicator-only so touches cannot
        // change it.
        viewHolder.ratingBar.setRating(info.getGoodsRate().floatValue());
        viewHolder.ratingBar.setIsIndicator(true);

        // The avatar is only loaded when the comment has one; otherwise a recycled row shows the
        // empty-uri placeholder, not the previous comment's avatar.
        if (info.getCustomHeadImg()!=null){
            ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(info.getCustomHeadImg()), viewHolder.head_img);
        }else {
            ImageLoader.getInstance().displayImage(null, viewHolder.head_img);
        }
        StringUtils.setTextForView(viewHolder.name, info.getCustomName());
        // Creation time formatted to minute precision by DateUtils.formatMinute.
        StringUtils.setTextForView(viewHolder.date, DateUtils.formatMinute(info.getCreateTime()));
        // Text judged empty by StringUtils.isNull is replaced by a fixed no-comment message rather
        // than leaving the line blank.
        if (StringUtils.isNull(info.getContent())){
            StringUtils.setTextForView(viewHolder.comment, "用户暂无评论");
        }else {
            StringUtils.setTextForView(viewHolder.comment, info.getContent());
        }
        // The reply line is hidden when there is no reply and otherwise shown with a shop-reply
        // prefix; both branches set visibility because rows are reused.
        if (StringUtils.isNull(info.getReply())){
            viewHolder.comment_shop.setVisibility(View.GONE);
        }else {
            StringUtils.setTextForView(viewHolder.comment_shop, "商家回复："+info.getReply());
            viewHolder.comment_shop.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        RoundAngleImageView head_img;
        RatingBar ratingBar;
        TextView name;
        TextView date;
        TextView comment;
        TextView comment_shop;
    }

}
