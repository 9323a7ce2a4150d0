/*
 * Shows the user's notifications in a paged pull-to-refresh list and can mark one as read.
 * showMessage binds the adapter to list, wires the pull gestures and loads the first page.
 * getMessageList fetches pageIndex and then advances it. pageIndex and list are shared by the
 * refresh listener, the response handler and onActivityResult, which all reload from page 1 by
 * setting pageIndex to 1 before fetching. getMessageRead posts an id to the read endpoint and
 * changes nothing locally.
 */
package com.miroro.fresh.business.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.information.Information;
import com.miroro.fresh.business.bean.usercenter.InfomationPageInfo;
import com.miroro.fresh.business.bean.usercenter.InfomationResult;
import com.miroro.fresh.business.usercenter.adapter.MessageAdapter;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.widget.MyPullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MessageActivity extends BaseActivity {

    @InjectView(id = R.id.listView)
    private PullToRefreshListView listView;

    @InjectView(id = R.id.noDataLayout)
    private LinearLayout noDataLayout;

    /**
     * The adapter and pull view both read list, so the response handler must change it in place.
     */
    private MessageAdapter adapter;
    /**
     * The next page to fetch. A value of 1 also tells the response handler to clear list first.
     */
    private int pageIndex = 1;
    private int pageLimit = 10;

    private List<Information> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);
    }

    @Override
    protected void initView() {

        showTopBack();
        showTopTitle("通知");

        showMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    public void onSingleClick(View view) {

    }

    /**
     * Mode.BOTH sets pull-down to restart at page 1 and pull-up to fetch the current pageIndex.
     */
    private void showMessage() {

        adapter = new MessageAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The reset matters: the response clears list only when pageIndex is 1.
                pageIndex = 1;
                getMessageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMessageList();
            }
        });

        getMessageList();
    }


    /**
     * 获取个人中心通知列表
     */
    public void getMessageList() {

        // Sends page and limit (10). For example, after two pages pageIndex is 3, so a pull-up
        // asks for page=3.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("limit", String.valueOf(pageLimit));

        OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/personCenterNotice"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                MessageActivity.this.cancelProgress();
                listView.onRefreshComplete();
            }

            @Override
            public void onResponseCall(String response, int id) {
                try {

                    InfomationResult result = ObjectMapperFactory.getInstance().readValue(response, InfomationResult.class);

                    InfomationPageInfo pageInfo = result.getObj();

                    // Checked before pageIndex goes up, so only a first-page reply replaces what
                    // is shown.
                    if (pageIndex == 1) {
                        list.clear();
                    }

                    // For example, a refresh asks for page 1, the reply clears and fills list, and
                    // pageIndex becomes 2.
                    pageIndex++;
                    list.addAll(pageInfo.getList());
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    // The reply's hasNextPage is passed to MyPullToRefreshListView.loadMore along
                    // with the list view.
                    MyPullToRefreshListView.loadMore(listView, result.getObj().isHasNextPage());


                    // Uses the total number of rows held, so a later empty page still leaves
                    // earlier rows visible.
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
     * 设置为已读
     */
    public void getMessageRead(Long messageId) {

        Map<String, String> params = new HashMap<>();
        // Passed through String.valueOf, so a null id is sent as the text "null".
        params.put("id", String.valueOf(messageId));

        OkHttpUtils.post().url(BaseUrl.getUrl("api/userPersonCenter/editNoticeNotReadNum"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                MessageActivity.this.cancelProgress();
            }

            // A successful reply updates nothing here. The list shows the change only after a
            // later reload.
            @Override
            public void onResponseCall(String response, int id) {
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning child activity reloads the list from page 1, whatever the request and
        // result codes are.
        super.onActivityResult(requestCode, resultCode, data);

        pageIndex = 1;
        getMessageList();
    }
}
