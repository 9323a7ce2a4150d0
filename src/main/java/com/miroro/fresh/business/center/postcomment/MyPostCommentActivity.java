/*
 * Shows the user's order reviews in two tabs: pending, fetched as state 1, and all, fetched as
 * state 2. Each tab has its own list, adapter and page counter, and the two tabs share one no-data
 * layout. initView paints the pending tab and starts its first fetch, while the all tab is fetched
 * the first time it is opened with an empty list. getDataInitialization sends the paged GET, and
 * its callback clears or appends rows in the matching list in place, so the adapter holding that
 * same list picks them up after notifyDataSetChanged. Pull gestures and results returned from the
 * review or detail screen trigger the later fetches.
 */
package com.miroro.fresh.business.center.postcomment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVOPageInfoResult;
import com.miroro.fresh.business.center.postcomment.adapter.AllPostCommentAdapter;
import com.miroro.fresh.business.center.postcomment.adapter.WaitPostCommentAdapter;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.RequestDemo;
import com.miroro.fresh.frame.widget.MyPullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyPostCommentActivity extends BaseActivity {

    @InjectView(id = R.id.wait_btn)
    private LinearLayout wait_btn;
    @InjectView(id = R.id.all_btn)
    private LinearLayout all_btn;
    @InjectView(id = R.id.wait_postComment)
    private LinearLayout wait_postComment;
    @InjectView(id = R.id.all_layout)
    private LinearLayout all_layout;
    @InjectView(id = R.id.wait_listView)
    private PullToRefreshListView wait_listView;
    @InjectView(id = R.id.all_listView)
    private PullToRefreshListView all_listView;
    @InjectView(id = R.id.wait_text)
    private TextView wait_text;
    @InjectView(id = R.id.wait_icon)
    private TextView wait_icon;
    @InjectView(id = R.id.all_text)
    private TextView all_text;
    @InjectView(id = R.id.all_icon)
    private TextView all_icon;
    /** 无数据 **/
    @InjectView(id = R.id.nodata_layout)
    private LinearLayout noDataLayout;

    /**
     * Each adapter holds the same list object as the field below it, so rows must only be cleared
     * or appended in place. If a field were assigned a new list, the adapter would keep showing
     * the old one.
     */
    private WaitPostCommentAdapter waitPostCommentAdapter;
    private List<OrderInfoVO> waitComments = new ArrayList<>();

    private AllPostCommentAdapter allPostCommentAdapter;
    private List<OrderInfoVO> allComments = new ArrayList<>();

    /** 待评价 页码 **/
    private int pageIndex1 = 1;
    /** 全部 页码 **/
    private int pageIndex2 = 1;
    /** 分页 每页 总行数 **/
    private int pageLimit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post_comment);
    }

    /**
     * Empty, so a reload request coming through the base class refetches nothing on this screen.
     */
    @Override
    protected void reload() {

    }

    @Override
    protected void setOnClickListener() {
        wait_btn.setOnClickListener(this);
        all_btn.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View view) {
        switch (view.getId()) {
            // Switching to the pending tab never fetches; it only repaints from whatever
            // waitComments already holds.
            case R.id.wait_btn:
                initWaitLayout();
                break;
            case R.id.all_btn:
                initAllLayout();
                // The all tab is fetched only while its list is empty, so switching back and forth
                // keeps its rows and page counter. Fresh data then needs a pull-down or a refresh
                // result in onActivityResult.
                if (allComments.size() == 0) {
                    pageIndex2 = 1;
                    getDataInitialization(pageIndex2,2);
                }
                break;
        }
    }

    @Override
    protected void initView() {
        showTopBackRefresh();
        showTopTitle("评价");
        // This runs before any data arrives, so the no-data layout shows first until the page-1
        // reply for the pending tab lands.
        initWaitLayout();
        initializesAdapter();
    }

    private void initializesAdapter() {
        //待评价
        waitPostCommentAdapter = new WaitPostCommentAdapter(waitComments,this, (byte) 1);
        wait_listView.setAdapter(waitPostCommentAdapter);
        // BOTH enables pull-down, which restarts from page 1, and pull-up, which loads the page
        // held in pageIndex1.
        wait_listView.setMode(PullToRefreshBase.Mode.BOTH);
        wait_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex1 = 1;
                getDataInitialization(pageIndex1,1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // There is no reset here because each successful reply already advanced pageIndex1
                // to the next page. After the first load it is 2, so a pull-up asks for page 2 and
                // leaves the counter at 3.
                getDataInitialization(pageIndex1,1);
            }
        });
        //全部
        allPostCommentAdapter = new AllPostCommentAdapter(allComments, this);
        all_listView.setAdapter(allPostCommentAdapter);
        all_listView.setMode(PullToRefreshBase.Mode.BOTH);
        all_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex2 = 1;
                getDataInitialization(pageIndex2,2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataInitialization(pageIndex2,2);
            }
        });

        // The counter is set to 1 before the first fetch so the reply clears the list rather than
        // appending to it.
        pageIndex1 = 1;
        getDataInitialization(pageIndex1,1);
    }

    private void initWaitLayout() {
        // The selected label takes the theme colour and shows its icon. The other label turns
        // black and its icon goes INVISIBLE, which keeps its space in the tab bar.
        wait_text.setTextColor(getActivity().getResources().getColor(R.color.common_theme));
        wait_icon.setVisibility(View.VISIBLE);
        all_text.setTextColor(getActivity().getResources().getColor(R.color.black));
        all_icon.setVisibility(View.INVISIBLE);
        wait_postComment.setVisibility(View.VISIBLE);
        all_layout.setVisibility(View.GONE);
        // The shared no-data layout is set from this tab's own list, which overrides whatever the
        // other tab left behind.
        if(waitComments.size()>0){
            noDataLayout.setVisibility(View.GONE);
            wait_listView.setVisibility(View.VISIBLE);
        }else{
            noDataLayout.setVisibility(View.VISIBLE);
            wait_listView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors initWaitLayout for the all tab. Both methods toggle the same shared views, so a
     * change to one must be matched in the other.
     */
    private void initAllLayout() {
        all_text.setTextColor(getActivity().getResources().getColor(R.color.common_theme));
        all_icon.setVisibility(View.VISIBLE);
        wait_text.setTextColor(getActivity().getResources().getColor(R.color.black));
        wait_icon.setVisibility(View.INVISIBLE);
        all_layout.setVisibility(View.VISIBLE);
        wait_postComment.setVisibility(View.GONE);
        if(allComments.size()>0){
            noDataLayout.setVisibility(View.GONE);
            all_listView.setVisibility(View.VISIBLE);
        }else{
            noDataLayout.setVisibility(View.VISIBLE);
            all_listView.setVisibility(View.GONE);
        }
    }

    /**
     * state 1 待评价列表
     * state 2 全部列表
     */
    private void getDataInitialization(int pageIndex,final int state) {
        // The state value is sent to the server and also selects which list, counter and view the
        // reply updates.
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(pageIndex));
        map.put("limit", String.valueOf(pageLimit));
        map.put("state",String.valueOf(state));
        // The token is read through WorkApplication on every call, so each request carries
        // whatever token is current at that moment.
        GetBuilder getBuilder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduceOrder/freshOrderReviewList"))
                .addHeader("token",WorkApplication.getmSpUtil().getToken());
        getBuilder.params(map).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                // On a network error only a toast is shown and the pull ends. The page counter and
                // the list stay as they were.
                CommonToast.commonToast(getActivity(),e.getMessage());
                (state == 1 ? wait_listView : all_listView).onRefreshComplete();
                cancelProgress();
            }

            @Override
            public void onResponseCall(String response, int id) {
                // Any state other than 1 or 2 skips parsing and runs only the trailing cleanup
                // below.
                switch (state){
                    case 1:
                        try {
                            OrderInfoVOPageInfoResult waitCommentsResult = ObjectMapperFactory.getInstance()
                                    .readValue(response, OrderInfoVOPageInfoResult.class);
                            RequestDemo.checkTokenFilure(getActivity(), waitCommentsResult.getResultCode());
                            if(waitCommentsResult.isSuccess()){
                                if(waitComments != null ){
                                    // Only a reply to a page-1 request clears the list. The check
                                    // uses the page captured when the call was made, not the
                                    // current counter, so a pull-down reply replaces the rows and
                                    // a pull-up reply appends.
                                    if(pageIndex==1){
                                        waitComments.clear();
                                    }
                                }
                                // The counter grows on every successful reply, even an empty one,
                                // so repeated pull-ups past the end keep asking for higher pages.
                                pageIndex1++;
                                // An empty page hides the list and shows the no-data layout only
                                // when no earlier page is on screen.
                                if(waitCommentsResult.getObj()!=null && waitCommentsResult.getObj().getList().size()!=0){
                                    waitComments.addAll(waitCommentsResult.getObj().getList());
                                    waitPostCommentAdapter.notifyDataSetChanged();
                                    wait_listView.onRefreshComplete();
                                    boolean hasMore = waitCommentsResult.getObj().isHasNextPage();
                                    try {
                                        // hasMore from isHasNextPage goes to loadMore. An
                                        // exception there is only printed, so the visibility
                                        // updates below still run.
                                        MyPullToRefreshListView.loadMore(wait_listView, hasMore);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    noDataLayout.setVisibility(View.GONE);
                                    wait_listView.setVisibility(View.VISIBLE);
                                }else if(waitComments.size()==0){
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    wait_listView.setVisibility(View.GONE);
                                }
                            }else{
                                // A failed result shows the server message and hides the list even
                                // when earlier pages are loaded. The rows and the page counter
                                // stay as they were.
                                CommonToast.commonToast(getActivity(),waitCommentsResult.getMsg());
                                noDataLayout.setVisibility(View.VISIBLE);
                                wait_listView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed and no toast is shown; the trailing
                            // cleanup after the switch still ends the pull.
                            e.printStackTrace();
                        }
                        break;
                    // Same flow as state 1, but applied to allComments, pageIndex2 and
                    // all_listView.
                    case 2:
                        try {
                            OrderInfoVOPageInfoResult allCommentsResult = ObjectMapperFactory.getInstance()
                                    .readValue(response, OrderInfoVOPageInfoResult.class);
                            RequestDemo.checkTokenFilure(getActivity(), allCommentsResult.getResultCode());
                            if(allCommentsResult.isSuccess()){
                                if(allComments != null ){
                                    if(pageIndex==1){
                                        allComments.clear();
                                    }
                                }
                                pageIndex2++;
                                if(allCommentsResult.getObj()!=null && allCommentsResult.getObj().getList().size()!=0){
                                    allComments.addAll(allCommentsResult.getObj().getList());
                                    allPostCommentAdapter.notifyDataSetChanged();
                                    all_listView.onRefreshComplete();
                                    boolean hasMore = allCommentsResult.getObj().isHasNextPage();
                                    try {
                                        MyPullToRefreshListView.loadMore(all_listView, hasMore);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    noDataLayout.setVisibility(View.GONE);
                                    all_listView.setVisibility(View.VISIBLE);
                                }else if(allComments.size()==0){
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    all_listView.setVisibility(View.GONE);
                                }
                            }else{
                                CommonToast.commonToast(getActivity(),allCommentsResult.getMsg());
                                noDataLayout.setVisibility(View.VISIBLE);
                                all_listView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Runs for both states, including after a swallowed parse exception: the pull ends,
                // and the shared no-data view follows the list of the tab that is shown (a reply
                // for the hidden tab leaves that list as it was).
                (state == 1 ? wait_listView : all_listView).onRefreshComplete();
                PullToRefreshListView shown = wait_postComment.getVisibility() == View.VISIBLE ? wait_listView : all_listView;
                noDataLayout.setVisibility(shown.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                cancelProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2032 is the request code both adapters use for PostCommentActivity, 9001 the one they
        // use for the detail screen. A 9001 result reloads both tabs from page 1.
        switch (requestCode) {
            case 9001:
            case ConstantsFlag.TO_COMMENT:
                // Any other result code, including a cancel, leaves both lists and both counters
                // untouched.
                if (resultCode == ConstantsFlag.RESULT_CODE_NEES_REFRESH) {
                    pageIndex1 = 1;
                    getDataInitialization(pageIndex1,1);
                    // This also fills allComments when the all tab was never opened, so a later
                    // switch to it finds the list non-empty and does not fetch again.
                    pageIndex2 = 1;
                    getDataInitialization(pageIndex2,2);
                }
                break;
        }
    }
}
