/*
 * Shows a user's recharges for one month, with a monthly total on top and a paged list below. The
 * selected month is held in dateStr as year-month text, and both getChargeTotal and getChargeList
 * send it as the time param. When the month changes, both requests run again and paging restarts.
 * pageIndex is the next page to ask for. It goes up after each successful list response and is
 * reset to 1 by a pull-down or a new month, and the response then clears list. list is the
 * adapter's backing store, so it is edited in place and never replaced.
 */
package com.miroro.fresh.business.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.usercenter.WallentTotal;
import com.miroro.fresh.business.bean.usercenter.WallentTotalResult;
import com.miroro.fresh.business.bean.usercenter.WalletRechargeInfo;
import com.miroro.fresh.business.bean.usercenter.WalletRechargePageInfo;
import com.miroro.fresh.business.bean.usercenter.WalletRechargeResult;
import com.miroro.fresh.business.usercenter.adapter.ChargeRecordAdapter;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.datetimepicker.YearMonthPickerDialog;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.MyPullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChargeRecordActivity extends BaseActivity {


    @InjectView(id = R.id.month_total)
    private TextView month_total;

    @InjectView(id = R.id.date)
    private TextView dateMonth;

    @InjectView(id = R.id.choose_month)
    private TextView choose_month;

    @InjectView(id = R.id.noDataLayout)
    private LinearLayout noDataLayout;


    @InjectView(id = R.id.listView)
    private PullToRefreshListView listView;

    /**
     * The same instance is given to ChargeRecordAdapter, so the list must be cleared and appended
     * to, not reassigned.
     */
    private List<WalletRechargeInfo> list = new ArrayList<>();

    private ChargeRecordAdapter adapter;

    /**
     * The next page number to request. It is also the marker the response handler uses to decide
     * whether to clear list.
     */
    private int pageIndex = 1;

    private int pageLimit = 10;

    private YearMonthPickerDialog datePicker;

    /**
     * Year-month text, also used to fill both month labels. The time param is added only while
     * StringUtils.isNotNull accepts it.
     */
    private String dateStr;

    private Date chooseDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_record);
        // The picker is built here so that it exists before any tap on choose_month calls
        // datePicker.show().
        initDatePicker();
    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("充值明细");

        // Defaults to the current month, so the first total and list requests cover this month.
        dateStr = DateUtils.format(new Date(), "yyyy-MM");
        choose_month.setText(dateStr);
        // The header label adds the month character after the year-month text, while choose_month
        // shows the bare text.
        dateMonth.setText(dateStr + "月");

        getChargeTotal();
        showList();
    }

    @Override
    protected void reload() {

    }


    protected void setOnClickListener() {
        choose_month.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View view) {
        switch (view.getId()) {
            case R.id.choose_month:
                datePicker.show();
                break;
        }
    }


    /**
     * Mode.BOTH enables both gestures. Pulling down restarts at page 1, and pulling up asks for
     * the current pageIndex, which is already the next page.
     */
    private void showList() {
        adapter = new ChargeRecordAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The reset here is paired with the check in the response handler, which clears
                // list only when pageIndex is 1.
                pageIndex = 1;
                getChargeList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getChargeList();
            }
        });

        getChargeList();

    }



    /**
     * 获取所选月份充值统计
     */
    public void getChargeTotal() {

        Map<String, String> params = new HashMap<>();
        // The type param is fixed at 1 for every total request made here.
        params.put("type", String.valueOf(1));

        if (StringUtils.isNotNull(dateStr)) {
            params.put("time", dateStr);
        }

        OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/userPersonAccountTotal"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                ChargeRecordActivity.this.cancelProgress();
            }

            @Override
            public void onResponseCall(String response, int id) {
                try {

                    WallentTotalResult result = ObjectMapperFactory.getInstance().readValue(response, WallentTotalResult.class);
                    WallentTotal total = result.getObj();

                    // A null total is shown as 0.00, so no earlier month's figure stays.
                    if (total.getInvestTotal() != null) {
                        // The total is shown through its own toString, after the currency sign,
                        // with no formatting added.
                        StringUtils.setTextForView(month_total, "合计：￥" + total.getInvestTotal().toString());
                    } else {
                        StringUtils.setTextForView(month_total, "合计：￥0.00");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取充值列表 本月充值、历史充值
     * /api/userPersonCenter/userPersonInvestList
     */
    public void getChargeList() {
        // Sends page, limit (10) and, when set, time. For example, with pages 1 and 2 loaded,
        // pageIndex is 3, so a pull-up asks for page=3.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("limit", String.valueOf(pageLimit));

        if (StringUtils.isNotNull(dateStr)) {
            params.put("time", dateStr);
        }

        OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/userPersonInvestList"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                ChargeRecordActivity.this.cancelProgress();
                listView.onRefreshComplete();
            }

            @Override
            public void onResponseCall(String response, int id) {
                try {

                    WalletRechargeResult result = ObjectMapperFactory.getInstance().readValue(response, WalletRechargeResult.class);

                    WalletRechargePageInfo pageInfo = result.getObj();

                    // Checked before the increment, so only a first-page reply replaces the rows.
                    // Later pages are appended after what is already shown.
                    if (pageIndex == 1) {
                        list.clear();
                    }

                    // For example, after a pull-down, page 1 is requested, the reply clears list
                    // and adds its rows, and pageIndex becomes 2 for the next pull-up.
                    pageIndex++;
                    list.addAll(pageInfo.getList());
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    // hasNextPage from the reply is passed to MyPullToRefreshListView.loadMore
                    // together with the list view.
                    MyPullToRefreshListView.loadMore(listView, result.getObj().isHasNextPage());


                    // The empty-state layout and the list swap visibility based on the total row
                    // count, not on this page's count.
                    if (list.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        });
    }


    /**
     * 初始化月份选择器
     */
    private void initDatePicker() {
        datePicker = new YearMonthPickerDialog(this);

        // The picker covers the months from the start of 2015 up to now, with the current month
        // selected at first.
        final Date minDate = DateUtils.StringToDate("2015-01-01 00:00:00");

        final Date selDate = new Date();

        Date maxDate = new Date();

        // 设置开始日期，选中日期，结束日期
        datePicker.init(minDate, selDate, maxDate);


        datePicker.setSelectedResultHandler(new YearMonthPickerDialog.OnSelectedResultHandler() {


            // The index-based overload is left empty, so only the Date overload below reacts to a
            // choice.
            @Override
            public void handleSelectedResult(int index, String indexText, int index2, String indexText2) {

            }


            @Override
            public void handleSelectedResult(Date date) {  // 年月

                chooseDate = date;
                // The new month replaces dateStr before either request is made, so both use the
                // chosen month.
                dateStr = DateUtils.format(date, "yyyy-MM");

                choose_month.setText(dateStr);
                dateMonth.setText(dateStr + "月");

                getChargeTotal();
                // Setting pageIndex to 1 makes the list reply clear the old month's rows instead
                // of appending to them.
                pageIndex = 1;
                getChargeList();

            }
        });
    }

}
