/*
 * Monthly bill screen. A year-month picker sets dateStr, which filters two independent requests:
 * getChargeTotal for the month's income and expense sums, and getChargeList for a paged list of
 * entries. The list is a PullToRefreshListView backed by the shared list field; pulling down
 * resets pageIndex to 1 and replaces the entries, and pulling up requests the next page and
 * appends it. Each successful list response advances pageIndex, toggles the empty-state layout and
 * enables loading more only while the server reports another page. Choosing a new month resets
 * paging and reruns both requests.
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
import com.miroro.fresh.business.usercenter.adapter.AllBillOrderAdapter;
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

public class AllBillActivity extends BaseActivity {

    /**
     * Created once in showList over the list field; the callbacks change that same list and then
     * notify this adapter.
     */
    private AllBillOrderAdapter allBillOrderAdapter;
    @InjectView(id = R.id.choose_month)
    private TextView choose_month;
    @InjectView(id = R.id.date)
    private TextView dateMonth;
    @InjectView(id = R.id.listView)
    private PullToRefreshListView listView;
    @InjectView(id = R.id.noDataLayout)
    private LinearLayout noDataLayout;

    @InjectView(id = R.id.come_in)
    private TextView come_in;

    @InjectView(id = R.id.come_out)
    private TextView come_out;

    private Date chooseDate;
    /**
     * Month filter in yyyy-MM form, sent as the time parameter by both requests; it is set to the
     * current month in initView and replaced by the picker.
     */
    private String dateStr;
    /**
     * Holds every page loaded so far for the current month; it is cleared only when a page-1
     * response arrives.
     */
    private List<WalletRechargeInfo> list = new ArrayList<>();
    /**
     * Number of the next page to request, starting at 1; each successful list response increments
     * it.
     */
    private int pageIndex = 1;
    private int pageLimit = 10;

    private YearMonthPickerDialog datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_bill);
        initDatePicker();
    }

    @Override
    protected void setOnClickListener() {
        choose_month.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.choose_month:
                datePicker.show();
                break;
        }
    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("账单");
        dateStr = DateUtils.format(new Date(), "yyyy-MM");
        choose_month.setText(dateStr);
        dateMonth.setText(dateStr + "月");
        showList();
        getChargeTotal();
    }

    private void showList() {
        allBillOrderAdapter = new AllBillOrderAdapter(AllBillActivity.this, list);
        listView.setAdapter(allBillOrderAdapter);
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                getChargeList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reuses pageIndex as the last response already advanced it, so after page 1 loads
                // this asks for page 2.
                getChargeList();
            }

        });
        // The first fetch runs here, after the adapter and refresh listener are attached, and
        // starts from page 1.
        pageIndex = 1;
        getChargeList();
    }

    public void getChargeTotal() {
        Map<String, String> param = new HashMap<String, String>();
        // The time filter is sent only when dateStr is non-empty; without it the request carries
        // no month.
        if (StringUtils.isNotNull(dateStr)) {
            param.put("time", dateStr);
        }
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/userPersonAccountTotal"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(param).build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call arg0, Exception arg1, int arg2) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String arg0, int arg1) {
                        try {
                            WallentTotalResult result = ObjectMapperFactory.getInstance().readValue(arg0, WallentTotalResult.class);
                            WallentTotal total = result.getObj();
                            // A missing sum is shown as 0.00 rather than left blank or printed as
                            // null.
                            if (total.getReceiveTotal() != null) {
                                StringUtils.setTextForView(come_in, "收入：￥" + total.getReceiveTotal().toString());
                            } else {
                                StringUtils.setTextForView(come_in, "收入：￥0.00");
                            }

                            if (total.getPayTotal() != null) {
                                StringUtils.setTextForView(come_out, "支出：￥" + total.getPayTotal().toString());
                            } else {
                                StringUtils.setTextForView(come_out, "支出：￥0.00");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    public void getChargeList() {
        // Shown for every page, including pull refreshes; both callbacks dismiss it.
        showProgress();
        Map<String, String> param = new HashMap<String, String>();
        param.put("page", String.valueOf(pageIndex));
        param.put("limit", String.valueOf(pageLimit));
        if (StringUtils.isNotNull(dateStr)) {
            param.put("time", dateStr);
        }
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/userPersonAccountList"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(param).build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call arg0, Exception arg1, int arg2) {
                        cancelProgress();
                        // Ends the pull animation on failure too, otherwise the refresh header
                        // would stay visible.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponseCall(String arg0, int arg1) {
                        try {
                            WalletRechargeResult result = ObjectMapperFactory.getInstance().readValue(arg0, WalletRechargeResult.class);
                            WalletRechargePageInfo pageInfo = result.getObj();

                            // Page 1 replaces the entries instead of appending to them, so a
                            // pull-down or a month change does not duplicate rows.
                            if (pageIndex == 1) {
                                list.clear();
                            }
                            // Advanced before the entries are appended. With pageIndex 1 and ten
                            // entries returned, list holds ten rows and the next pull up requests
                            // page 2.
                            pageIndex++;
                            list.addAll(pageInfo.getList());
                            allBillOrderAdapter.notifyDataSetChanged();
                            listView.onRefreshComplete();
                            // Pull-up loading stays on only while the server reports another page.
                            MyPullToRefreshListView.loadMore(listView, result.getObj().isHasNextPage());

                            // The empty-state layout swaps with the list depending on whether any
                            // row is loaded.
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
                        cancelProgress();
                    }
                });
    }

    private void initDatePicker() {
        datePicker = new YearMonthPickerDialog(AllBillActivity.this);
        // The earliest selectable month is fixed; the latest month and the initial selection are
        // the current time.
        Date minDate = DateUtils.StringToDate("2020-01-01" + " 00:00:00");
        Date maxDate = new Date();
        datePicker.init(minDate, maxDate, maxDate);
        datePicker.setSelectedResultHandler(new YearMonthPickerDialog.OnSelectedResultHandler() {

            @Override
            public void handleSelectedResult(Date result) {
                chooseDate = result;
                dateStr = DateUtils.format(result, "yyyy-MM");
                choose_month.setText(dateStr);
                dateMonth.setText(dateStr + "月");
                // A new month restarts from page 1 and refreshes both the list and the totals for
                // that month.
                pageIndex = 1;
                getChargeList();
                getChargeTotal();
            }

            @Override
            public void handleSelectedResult(int index, String indexText, int index2, String indexText2) {

            }
        });
    }

    @Override
    protected void reload() {

    }
}
