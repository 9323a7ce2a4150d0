/*
 * Runs a goods search screen: on start it fetches the user's past search terms and lays them out
 * as tappable buttons, or, when there are none, requests the first page of goods at once. Tapping
 * search, tapping a history button, or pulling the list all go through getGoods, which hides the
 * history area and requests one page of results for the current searchStr and pageIndex.
 * searchStr, pageIndex and goodsInfos are shared by these paths. The list view's adapter is built
 * over goodsInfos, which getGoods clears or extends in place before notifying the adapter. A
 * successful history delete removes the button rows and empties the search box.
 */
package com.miroro.fresh.business.fresh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.goods.GoodsInfoPageInfo;
import com.miroro.fresh.business.bean.goods.GoodsInfoResult;
import com.miroro.fresh.business.bean.goods.GoodsInfoVo;
import com.miroro.fresh.business.bean.goods.SearchRecord;
import com.miroro.fresh.business.bean.goods.SearchRecordResult;
import com.miroro.fresh.business.fresh.adapter.GoodsSearchListAdapter;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.MyPullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 商品搜索页
 */
public class GoodsSearchActivity extends BaseActivity {

    @InjectView(id = R.id.goods_name)
    private EditText goodsName;
    @InjectView(id = R.id.search)
    private ImageView search;
    @InjectView(id = R.id.delete_search)
    private ImageView deleteSearch;
    @InjectView(id = R.id.goods_listview)
    private PullToRefreshListView listView;
    @InjectView(id = R.id.nodata_layout)
    private LinearLayout nodataLayout;
    @InjectView(id = R.id.goods_layout)
    private LinearLayout goodsLayout;
    @InjectView(id = R.id.history_clear)
    private LinearLayout historyClear;
    @InjectView(id = R.id.search_content)
    private LinearLayout parentLL;
    /**
     * Filled only by getHistorySearch from the server's records and read by showHistory; being
     * static, it belongs to the class rather than to one screen instance.
     */
    private static String[] historyNames;
    private GoodsSearchListAdapter adapter;
    /**
     * Term sent as goodsName; set from the search box or a history button, and emptied after the
     * history is deleted.
     */
    private String searchStr = "";
    /**
     * Backing list handed to the adapter in showList; getGoods changes it in place and then calls
     * notifyDataSetChanged so the rows follow.
     */
    private List<GoodsInfoVo> goodsInfos = new ArrayList<>();
    /**
     * 1-based number of the next page to request; reset to 1 for a typed search or a pull-down,
     * and advanced only after a non-empty page arrives.
     */
    private int pageIndex = 1;
    /**
     * Page size sent as limit on every goods request.
     */
    private int pageLimit = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_search);
    }


    @Override
    protected void setOnClickListener() {
        deleteSearch.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View view) {
        switch (view.getId()) {
            case R.id.delete_search:
                // Deletes the stored history on the server; the local rows and the box are cleared
                // only once the server reports success.
                deleteSearchContent();
                break;
            case R.id.search:
                // The box is read at tap time and paging restarts at 1, so a new term replaces the
                // earlier results instead of appending to them.
                searchStr = goodsName.getText().toString();
                pageIndex = 1;
                getGoods();
                break;

        }
    }

    /**
     * The history request is asynchronous, so showList has already set the adapter before its
     * response can call getGoods and notify it.
     */
    @Override
    protected void initView() {
        showTopTitle("");
        showTopBack();
        getHistorySearch();
        showList();
    }

    @Override
    protected void reload() {

    }

    /*******************************************************************************
     * 以下为自定义方法
     **************************/


    public void getGoods() {
        // Switches the screen from history to the result area before the request is sent, so
        // results replace the history view while they load.
        historyClear.setVisibility(View.GONE);
        parentLL.setVisibility(View.GONE);
        goodsLayout.setVisibility(View.VISIBLE);
        // page and limit are sent as strings together with goodsName, which is empty on the path
        // where no history exists; the stored token goes in a header.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("page", String.valueOf(pageIndex));
        requestMap.put("limit", String.valueOf(pageLimit));
        requestMap.put("goodsName", searchStr);
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/freshProduceList")).addHeader("token", WorkApplication.getmSpUtil().getToken()).params(requestMap).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int i) {
                // On failure only the spinner and the pull indicator are stopped; the rows and
                // pageIndex stay as they were, so pulling again asks for the same page.
                cancelProgress();
                listView.onRefreshComplete();
            }

            @Override
            public void onResponseCall(String s, int i) {
                try {
                    GoodsInfoResult result = ObjectMapperFactory.getInstance().readValue(s, GoodsInfoResult.class);
                    GoodsInfoPageInfo pageInfo = result.getObj();
                    // A missing or empty first page shows the no-data view and hides the list; an
                    // empty later page keeps the rows already shown. pageIndex is not advanced in
                    // either case.
                    if (pageInfo == null || pageInfo.getList().size() == 0) {
                        listView.onRefreshComplete();
                        if (pageIndex == 1) {
                            nodataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        // A first page replaces the old results; any later page is appended after
                        // them.
                        if (pageIndex==1){
                            goodsInfos.clear();
                        }
                        // Advanced before appending so the next pull-up asks for the following
                        // page, e.g. once page 1 arrives pageIndex becomes 2.
                        pageIndex++;
                        goodsInfos.addAll(pageInfo.getList());
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                        // Turns pull-up loading on or off depending on whether the server reports
                        // another page.
                        MyPullToRefreshListView.loadMore(listView, result.getObj().isHasNextPage());
                        if (goodsInfos.size() > 0) {
                            nodataLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            nodataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除历史搜索记录
     */
    private void deleteSearchContent() {
        // The delete request carries no parameters, only the token header.
        HashMap<String, String> requestMap = new HashMap<>();
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/deleteSearchRecord")).addHeader("token", WorkApplication.getmSpUtil().getToken()).params(requestMap).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int i) {
                cancelProgress();
            }

            @Override
            public void onResponseCall(String s, int i) {
                try {
                    CommonResult result = ObjectMapperFactory.getInstance().readValue(s, CommonResult.class);
                    if (result.isSuccess()) {
                        // Removes every history row from the container; historyNames itself keeps
                        // its old contents.
                        parentLL.removeAllViews();
                        // The box and searchStr are emptied only when the box held text, so the
                        // next search starts from an empty term.
                        if (StringUtils.isNotNull(goodsName.getText().toString())){
                            StringUtils.setTextForView(goodsName,"");
                            searchStr="";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shared by all history buttons: the tapped button's text becomes the search term and is
     * copied into the box, then getGoods runs with whatever pageIndex currently holds.
     */
    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Button textView = (Button) view;
            searchStr = textView.getText().toString();
            StringUtils.setTextForView(goodsName, searchStr);
            getGoods();
        }
    };

    /**
     * 显示历史记录
     */
    private void showHistory() {
        // Lays historyNames out as horizontal rows of weighted buttons inside parentLL, closing a
        // row once its summed weight reaches 5.
        int size = historyNames.length;
        //每行layout的参数
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(10, 3, 10, 3);
        ArrayList<Button> list = new ArrayList<>();
        int count = 0;
        int length;
        for (int i = 0; i < size; i++) {
            String historyName = historyNames[i];
            LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Example with names of 2, 5 and 9 characters: weights 1, 2 and 3 give running counts
            // 1, 3 and 6, so all three share one row, which shows a row can total more than 5.
            length = historyName.length();
            //按文字长度分配button的权重，一行权重满5换行
            if (length < 4) {
                buttonLP.weight = 1;
                count += 1;
            } else if (length < 8) {
                buttonLP.weight = 2;
                count += 2;
            } else {
                buttonLP.weight = 3;
                count += 3;
            }
            // Width 0 together with a weight makes the row split its width among the buttons in
            // proportion to their weights.
            buttonLP.width = 0;
            buttonLP.setMargins(10, 10, 10, 10);
            Button button = (Button) LayoutInflater.from(this).inflate(R.layout.serach_button, null);
            button.setText(historyName);
            button.setOnClickListener(btnOnClick);
            button.setTag(historyName);
            button.setLayoutParams(buttonLP);
            list.add(button);
            // Moves the collected buttons into a new horizontal row, then resets the list and the
            // count for the next row.
            if (count >= 5) {
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(linearParams);

                for (Button bt : list) {
                    linearLayout.addView(bt);
                }
                parentLL.addView(linearLayout);
                list.clear();
                count = 0;
            }
        }
        // Buttons left over when the names run out, with a count still under 5, form a final
        // shorter row.
        if (!list.isEmpty()) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(linearParams);

            for (Button bt : list) {
                linearLayout.addView(bt);
            }
            parentLL.addView(linearLayout);
            list.clear();
        }
    }

    /**
     * Both pull directions are enabled: pulling down restarts from page 1, while pulling up
     * requests pageIndex as left by the last non-empty page.
     */
    private void showList() {
        adapter = new GoodsSearchListAdapter(this, goodsInfos);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                getGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getGoods();
            }
        });
    }

    /**
     * Fetches saved search terms; a non-empty list is copied into historyNames in the order
     * received and drawn, while an empty or missing list skips the history and loads goods with
     * the empty searchStr.
     */
    private void getHistorySearch() {
        HashMap<String, String> requestMap = new HashMap<>();
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/searchRecord")).addHeader("token", WorkApplication.getmSpUtil().getToken()).params(requestMap).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int i) {
                // On failure no history is drawn and no goods request follows.
                cancelProgress();
            }

            @Override
            public void onResponseCall(String s, int i) {
                try {
                    SearchRecordResult result = ObjectMapperFactory.getInstance().readValue(s, SearchRecordResult.class);
                    List<SearchRecord> searchs = result.getObj();
                    if (searchs != null && searchs.size() > 0) {
                        historyNames = new String[searchs.size()];
                        for (int i1 = 0; i1 < searchs.size(); i1++) {
                            historyNames[i1] = searchs.get(i1).getSearchName();
                        }
                        showHistory();
                    } else {
                        //没有历史数据，直接请求
                        getGoods();

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
