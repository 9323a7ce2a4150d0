/*
 * Lists the user's comments for one order: initView reads the order id from the intent, and
 * getInfo fetches that order's comments and binds them to the list through MyCommentDetailAdapter.
 * A failed result shows the server message, and an empty list leaves the view without an adapter.
 */
package com.miroro.fresh.business.center.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.goods.GoodsCommentVo;
import com.miroro.fresh.business.bean.goods.GoodsCommentVoResult;
import com.miroro.fresh.business.center.order.adapter.MyCommentDetailAdapter;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的评价详情
 *
 */
public class MyCommentDetailActivity extends BaseActivity {
    private List<GoodsCommentVo> list;
    @InjectView(id = R.id.comment_list)
    private ListView listView;
    private MyCommentDetailAdapter adapter;
    private Long orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_comment_detail);
    }
    @Override
    public void onSingleClick(View v) {

    }

    @Override
    protected void reload() {

    }

    @Override
    protected void setOnClickListener() {

    }


    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("评价详情");
        // A missing extra gives 0, which is then sent to the server as the order id.
        orderId = getIntent().getLongExtra("orderId",0);
        getInfo();
    }

    private void getInfo() {
        final Map<String, String> params = new HashMap<>();
        // orderId is always set by initView before this runs, so toString has a value.
        params.put("orderId",orderId.toString());
        OkHttpUtils.get()
                .url(BaseUrl.getUrl("api/userPersonCenter/getComments"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params)
                .build()

                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        GoodsCommentVoResult r;
                        try {
                            r = ObjectMapperFactory.getInstance().readValue(response, GoodsCommentVoResult.class);
                            if (r.isSuccess()) {
                                list = r.getObj();
                                // Both a null and an empty comment list skip the adapter, leaving
                                // the list view blank.
                                if (list!=null&&list.size()!=0) {
                                    adapter = new MyCommentDetailAdapter(MyCommentDetailActivity.this,list);
                                    listView.setAdapter(adapter);
                                }
                            } else {
                                CommonToast.commonToast(getActivity(), r.getMsg());
                            }

                        } catch (Exception e) {
                            // Parse errors are only printed; the screen stays as it was.
                            e.printStackTrace();

                        }


                    }
                });


    }

}
