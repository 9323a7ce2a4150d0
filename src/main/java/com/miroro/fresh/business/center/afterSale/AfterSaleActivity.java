/*
 * Lists the user's after-sale orders page by page, with pull-to-refresh in both directions.
 * initView builds the adapter over the shared list and loads page one. Pulling down resets
 * pageIndex to 1, while pulling up reuses whatever pageIndex the last successful response left.
 * getDataInitialization sends page, limit and afterSaleState=1 with the stored token. Its callback
 * either replaces the list (page 1) or appends to it, then switches between the list and the empty
 * layout. Returning from a request started with code 9001 reloads from page one.
 */
package com.miroro.fresh.business.center.afterSale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVOPageInfoResult;
import com.miroro.fresh.business.center.afterSale.adapter.AfterSaleAdapter;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.RequestDemo;
import com.miroro.fresh.frame.widget.MyPullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AfterSaleActivity extends BaseActivity {
    @InjectView(id = R.id.listView)
    private PullToRefreshListView listView;
    @InjectView(id = R.id.noDataLayout)
    private LinearLayout noDataLayout;

    /**
     * Next page to request; it starts at 1 and advances by one after each successful response,
     * whether or not that page held rows.
     */
    private int pageIndex = 1;
    /**
     * Page size, sent as limit on every request.
     */
    private int pageLimit = 10;
    private AfterSaleAdapter adapter;
    /**
     * Backing rows owned by this activity and shared with the adapter, so rows change by mutating
     * this list and notifying the adapter, never by replacing the reference.
     */
    private List<OrderInfoVO> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale);
    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    public void onSingleClick(View v) {

    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("退货/售后");
        adapter = new AfterSaleAdapter(list,this);
        listView.setAdapter(adapter);
        // BOTH enables pull-down refresh and pull-up load-more; the listener below maps them to a
        // page-one reload and a next-page fetch.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                getDataInitialization();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No reset here, because pageIndex already points past the last loaded page.
                // Example: after page 1 succeeds it is 2, so this requests page=2.
                getDataInitialization();
            }
        });
        pageIndex = 1;
        getDataInitialization();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return for request code 9001 reloads from page one; the result code and data are not
        // checked.
        if (requestCode == 9001){
            pageIndex = 1;
            getDataInitialization();
        }
    }

    /**
     * 获取数据
     */
    private void getDataInitialization() {
        // Progress is shown for every fetch and cancelled in both callbacks.
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageIndex));
        params.put("limit", String.valueOf(pageLimit));
        // afterSaleState is fixed at 1 for this screen.
        params.put("afterSaleState",String.valueOf(1));
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduceOrder/freshOrderList"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build()
                .execute(new MyStringCallback(getActivity()){

                    @Override   
                    public void onErrorCall(Call call, Exception e, int id) {
                        // On a network error the list keeps its rows and pageIndex is unchanged,
                        // so the next pull retries the same page.
                        CommonToast.commonToast(getActivity(),e.getMessage());
                        listView.onRefreshComplete();
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        try {
                            OrderInfoVOPageInfoResult result = ObjectMapperFactory.getInstance().readValue(response, OrderInfoVOPageInfoResult.class);
                            RequestDemo.checkTokenFilure(getActivity(), result.getResultCode());
                            if(result.isSuccess()){
                                if(list!=null){
                                    // Clearing only for page one makes a pull-down replace the
                                    // rows while later pages append to them.
                                    if(pageIndex==1){
                                        list.clear();
                                    }
                                }
                                // Incremented before the emptiness check, so an empty page still
                                // advances the index.
                                pageIndex++;
                                if(result.getObj()!=null&& result.getObj().getList().size()!=0){//获取有数据
                                    list.addAll(result.getObj().getList());
                                    adapter.notifyDataSetChanged();
                                    listView.onRefreshComplete();
                                    // hasNextPage from the server is handed to loadMore, and the
                                    // inner try keeps an exception there from skipping the
                                    // visibility switch below.
                                    boolean isLoad = result.getObj().isHasNextPage();
                                    try {
                                        MyPullToRefreshListView.loadMore(listView,isLoad);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    noDataLayout.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }else if(list.size()==0){//无数据; an empty later page keeps the rows already shown
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            }else{
                                // A failed result hides the list even when rows from earlier pages
                                // are still held in it.
                                CommonToast.commonToast(getActivity(),result.getMsg());
                                noDataLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try, so the pull and the progress indicator end even
                        // when the page is empty, the result failed or parsing throws.
                        listView.onRefreshComplete();
                        cancelProgress();
                    }

                });
    }

    @Override
    protected void reload() {

    }
}
