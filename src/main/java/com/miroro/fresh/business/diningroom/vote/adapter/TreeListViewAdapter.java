/*
 * Renders a flattened vote tree as list rows. The constructor has TreeHelper sort the given beans
 * with a default expand level and keep only the visible ones, which become the rows. getView picks
 * a row layout by each bean's level type: 1 is a large title, 2 is a subheading with a
 * maximum-choice hint, and 3 is a selectable option with a vote count and progress bar. While
 * hasVoted is false, tapping an option toggles it and keeps the parent's chosen count, the
 * option's vote count and the caller's selectedList in step, then redraws the list.
 */
package com.miroro.fresh.business.diningroom.vote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.vote.FileBean;
import com.miroro.fresh.business.diningroom.vote.TreeHelper;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.StringUtils;

import java.util.List;

public class TreeListViewAdapter extends BaseAdapter
{
    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Every sorted bean; only mFileBeans is read by the adapter's own methods after construction.
     */
    protected List<FileBean> mAllFileBeans;
    /**
     * The visible beans in display order; positions passed to getCount, getItem and getView index
     * this list.
     */
    protected List<FileBean> mFileBeans;
    /**
     * Fixed at construction; when true, every row tap shows a toast and changes nothing.
     */
    private boolean hasVoted;
    /**
     * Held by reference rather than copied, so the caller sees each add and remove made on tap.
     */
    List<FileBean> selectedList;

    public TreeListViewAdapter(Context context, List<FileBean> datas,
                               int defaultExpandLevel,boolean hasVoted,List<FileBean> selectedList )
    {
        this.mContext = context;
        /**
         * 对所有的Bean数据进行排序
         */
        mAllFileBeans = TreeHelper.getSortedFileBeans(datas,
                defaultExpandLevel);
        /**
         * 过滤出可见的Bean
         */
        mFileBeans = TreeHelper.filterVisibleFileBean(mAllFileBeans);

        mInflater = LayoutInflater.from(context);
        this.hasVoted = hasVoted;
        this.selectedList=selectedList;
    }

    @Override
    public int getCount()
    {
        return mFileBeans.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mFileBeans.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder in its tag, so views are inflated and
        // looked up only for new rows.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item, parent, false);
            viewHolder.progressBar_layout = (LinearLayout) convertView.findViewById(R.id.progressBar_layout);
            viewHolder.poll = (TextView) convertView.findViewById(R.id.poll);
            viewHolder.label = (TextView) convertView.findViewById(R.id.label);
            viewHolder.maxNum = (TextView) convertView.findViewById(R.id.maxNum);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FileBean node = mFileBeans.get(position);
        final ViewHolder finalViewHolder = viewHolder;

        //设置不响应checkbox的点击事件 只用最外层布局来响应
        viewHolder.checkBox.setEnabled(false);
        viewHolder.checkBox.setClickable(false);

        // Both text views get the name, and the level decides which one is visible.
        StringUtils.setTextForView(viewHolder.label, node.getName());
        StringUtils.setTextForView(viewHolder.title, node.getName());
        // Each of the three branches sets the visibility of all five views, because a recycled row
        // may still show another level's layout; a level type outside 1 to 3 keeps whatever the
        // recycled row had.
        if(node.getLevelType()==1){//第一层 这里是大标题  单独一个textview
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.label.setVisibility(View.GONE);
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.title.setTextSize(18);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.progressBar_layout.setVisibility(View.GONE);
            viewHolder.maxNum.setVisibility(View.GONE);
        }else if(node.getLevelType()==2) {//第二层 显示小标题 最多可选xx项

            //这里是小标题一个textview  还一个是显示最多可选几个的单独一个
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.label.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.progressBar_layout.setVisibility(View.GONE);
            viewHolder.label.setTextSize(14);

            viewHolder.maxNum.setVisibility(View.VISIBLE);
            // For example, a subheading whose select max is 3 shows its name followed by the hint
            // "(最多可选3项)".
            StringUtils.setTextForView(viewHolder.maxNum,"(最多可选"+node.getSelectMaxNum()+"项)");
        }else if(node.getLevelType()==3) {//具体的选项

            //这里显示选项内容，单独一个textview
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.label.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.progressBar_layout.setVisibility(View.VISIBLE);
            viewHolder.maxNum.setVisibility(View.GONE);
            viewHolder.label.setTextSize(14);
            //如果已经选中则显示勾
            if (node.isChose()) {
                // Both the checked state and the background drawable follow isChose, so a recycled
                // row never keeps the previous option's tick.
                viewHolder.checkBox.setChecked(true);
                viewHolder.checkBox.setBackground(mContext.getResources().getDrawable(R.mipmap.checkbox_right_bkg));
            } else {
                viewHolder.checkBox.setChecked(false);
                viewHolder.checkBox.setBackground(mContext.getResources().getDrawable(R.mipmap.checkbox_bgk_grey));
            }
            StringUtils.setTextForView(viewHolder.poll, node.getSelectNum() + "票");
            // The progress bar takes the raw vote count, not a share of the total votes.
            viewHolder.progress.setProgress(node.getSelectNum());
        }
        //设置外层布局的点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on level 1 and level 2 rows fall through both inner branches and do
                // nothing.
                if (!hasVoted) {
                    // Deselecting undoes both counters that selecting raised: the parent's chosen
                    // count and the option's own vote count.
                    if (node.getLevelType()==3&&node.isChose() == true) {//取消选中
                        node.setChose(false);
                        finalViewHolder.checkBox.setBackground(mContext.getResources().getDrawable(R.mipmap.checkbox_bgk_grey));
                        //当前总数少一个
                        node.getParent().setChooseNum(node.getParent().getChooseNum()-1);
                        node.setSelectNum(node.getSelectNum()-1);
                        //将选中的这个值从已选列表中删除
                        for(int i=selectedList.size()-1;i>=0;i--){
                            if(selectedList.get(i).getId().equals(node.getId())){
                                selectedList.remove(i);
                            }
                        }

                        //刷新当前的item点
                        notifyDataSetChanged();
                    } else if (node.getLevelType()==3&&node.isChose() == false) {//点击选中
                        // The counts are compared with equals. With a max of 2, a parent at 2
                        // chosen shows the toast, while a parent at 1 lets the option be selected
                        // and rises to 2.
                        if(node.getParent().getChooseNum().equals(node.getParent().getSelectMaxNum())){
                            //说明当前已经选取了最大的个数
                            CommonToast.commonToast(mContext, "最多只能选择" + node.getParent().getSelectMaxNum() + "个");
                            // The limit case changes no state and does not redraw; only the
                            // background is set back to grey.
                            finalViewHolder.checkBox.setBackground(mContext.getResources().getDrawable(R.mipmap.checkbox_bgk_grey));
                        } else {//当前没有选中则点击可以选中当前给点击的项
                            node.setChose(true);
                            //增加当前总选中数
                            node.getParent().setChooseNum(node.getParent().getChooseNum() + 1);
                            finalViewHolder.checkBox.setBackground(mContext.getResources().getDrawable(R.mipmap.checkbox_right_bkg));
                            node.setSelectNum(node.getSelectNum()+1);
                            // The bean itself is added, so removal on deselect matches it by id.
                            selectedList.add(node);
                            //刷新当前的item点
                            notifyDataSetChanged();
                        }

                    }
                }else {
                    CommonToast.commonToast(mContext.getApplicationContext(), "您已经投过票了");
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    private final class ViewHolder
    {
        TextView poll;
        TextView maxNum;
        TextView label;
        TextView title;
        ProgressBar progress;
        CheckBox checkBox;
        LinearLayout progressBar_layout;
    }
}
