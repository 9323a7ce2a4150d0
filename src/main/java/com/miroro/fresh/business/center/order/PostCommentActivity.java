/*
 * Lets the customer rate and review every item of one order, then posts all reviews in one
 * request. initView reads the order passed in the intent and builds one GoodsComment per order
 * detail. It builds them in the same order as the detail list handed to PostCommentAdapter, so a
 * row position indexes both lists. The adapter reads and edits comments through getComment,
 * setComment and setGoodsRate. Tapping the issue button runs checkInfo, which calls submit to send
 * the whole comment list as JSON and close the screen once the server reports success.
 */
package com.miroro.fresh.business.center.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderDetailInfoVO;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.bean.goods.GoodsComment;
import com.miroro.fresh.business.center.order.adapter.PostCommentAdapter;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.widget.ListViewWithMostHeight;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 发表评价
 */
public class PostCommentActivity extends BaseActivity {

    @InjectView(id = R.id.listView)
    private ListViewWithMostHeight listView;
    @InjectView(id = R.id.issue)
    private TextView issueBtn;

    private PostCommentAdapter adapter;
    private OrderInfoVO model;
    /**
     * Order details shown as rows; initView replaces this with the order's own list, which may be
     * null.
     */
    private List<OrderDetailInfoVO> list = new ArrayList<>();
    /**
     * One comment per entry of list, at the same index; submit serializes this list, so rows and
     * comments must stay aligned.
     */
    private List<GoodsComment> commentlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void setOnClickListener() {
        issueBtn.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()){
            case R.id.issue://发表
                checkInfo();
                break;
        }
    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("发表评价");
        showTopSave();
        // The "model" key matches the extra AllOrdersAdapter puts when it opens this screen.
        model = (OrderInfoVO) getIntent().getSerializableExtra("model");
        list = model.getList();
        /*将订单明细转化为评论Vo的数据列表*/
        if (list != null && list.size()>0){
            /*转化集合数据*/
            for (OrderDetailInfoVO item:list) {
                GoodsComment itemComment=new GoodsComment();
                itemComment.setOrderId(model.getId());
                itemComment.setDetailId(item.getId());
                itemComment.setGoodsId(item.getGoodsId());
                /*默认给出5星评价*/
                itemComment.setGoodsRate((byte) 5);
                itemComment.setCustomId(model.getCustomId());
                itemComment.setContent("");
                commentlist.add(itemComment);
            }
            // The adapter gets the detail list, not commentlist, so row i maps to
            // commentlist.get(i); with a null or empty detail list no adapter is set and
            // commentlist stays empty, which submit then sends as an empty JSON array.
            adapter=new PostCommentAdapter(list,this);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Goes straight to submit with whatever each comment holds, such as empty content and the
     * default rate of 5.
     */
    private void checkInfo() {
        submit();
    }

    public void submit() {
        showProgress();
        String result = "";
        try {
            // If serialization throws, result stays an empty string and that empty string is sent
            // as the request body.
            result = ObjectMapperFactory.getInstance().writeValueAsString(commentlist);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), result);
        Request request = new Request.Builder().url(BaseUrl.getUrl("api/userFreshProduceOrder/freshOrderReview"))
                .post(body)
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .build();
        // enqueue sends the request asynchronously and both callbacks run on an OkHttp worker
        // thread, so the progress dialog is cancelled in each of them.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                cancelProgress();
            }

            public void onResponse(Call call, Response response) throws IOException {
                cancelProgress();
                String body = response.body().string();
                try {
                    CommonResult commonResult = ObjectMapperFactory.getInstance().readValue(body, CommonResult.class);
                    if (commonResult.isSuccess()) {
                        CommonToast.commonToast(getActivity(), "提交成功");
                        // The screen is closed from the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishWithNeedRefresh();
                            }
                        });
                    } else {
                        // On a non-success result the server message is shown and the screen stays
                        // open, so the user can submit again.
                        CommonToast.commonToast(getActivity(), commonResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*获取到单个评论*/
    public GoodsComment getComment(int position) {
        // position is the adapter row and must be between 0 and commentlist.size() - 1.
        return commentlist.get(position);
    }

    /*设置对应的评论内容*/
    public void setComment(int position,String content){
        commentlist.get(position).setContent(content);
    }

    /*设置对应评论的星级*/
    public void setGoodsRate(int position,byte rate){
        commentlist.get(position).setGoodsRate(rate);
    }
}
