/*
 * Shows one after-sale (return/refund) request, fetched by the detailId intent extra, and lets the
 * user edit or revoke it. initView reads the id and calls getAfterDetail, whose callback stores
 * the parsed GoodsReturnApplyParam in afterDetail and renders it through showAfterDetail; reload
 * repeats the fetch. The click handlers all read afterDetail: edit passes it to
 * EditDrawbackActivity, revoke posts its id, and the photo opens a full-size view. The request's
 * state number decides which buttons and whether the audit section are visible.
 */
package com.miroro.fresh.business.center.afterSale;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.GoodsReturnApplyParam;
import com.miroro.fresh.business.bean.freshorder.GoodsReturnApplyParamResult;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.callback.ConfirmDialogListener;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.BigMapActivity;
import com.miroro.fresh.frame.widget.ConfirmDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 售后订单详情
 */
public class AfterSaleDetailActivity extends BaseActivity {

    @InjectView(id = R.id.state)
    private TextView state;
    @InjectView(id = R.id.goods_img)
    private ImageView goods_img;
    @InjectView(id = R.id.goods_name)
    private TextView goods_name;
    @InjectView(id = R.id.goods_des)
    private TextView goods_des;
    @InjectView(id = R.id.num)
    private TextView num;
    @InjectView(id = R.id.price)
    private TextView price;
    @InjectView(id = R.id.return_money)
    private TextView return_money;
    @InjectView(id = R.id.after_time)
    private TextView after_time;
    @InjectView(id = R.id.after_reason)
    private TextView after_reason;
    @InjectView(id = R.id.after_memo)
    private TextView after_memo;
    @InjectView(id = R.id.apply_img)
    private ImageView applyImg;
    @InjectView(id = R.id.edit_btn)
    private TextView edit_btn;
    @InjectView(id = R.id.repeal_btn)
    private TextView repeal_btn;
    @InjectView(id = R.id.audit_layout)
    private LinearLayout auditLayout;
    @InjectView(id = R.id.apply_time)
    private TextView apply_time;
    @InjectView(id = R.id.audit_time)
    private TextView audit_time;
    @InjectView(id = R.id.audit_addvice)
    private TextView auditAddvice;
    /**
     * 售后订单详情
     */
    private GoodsReturnApplyParam afterDetail;
    /**
     * Id read from the intent in initView and sent as the only query parameter of the detail
     * request.
     */
    private Long detailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_detail);
    }

    @Override
    protected void setOnClickListener() {
        edit_btn.setOnClickListener(this);
        repeal_btn.setOnClickListener(this);
        applyImg.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.edit_btn: // 编辑
                // afterDetail goes through the Bundle as a Serializable under "model", so it is
                // null if the detail has not loaded yet; the activity is started for a result
                // under code 9001.
                Intent intent = new Intent(this, EditDrawbackActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", afterDetail);
                intent.putExtras(bundle);
                startActivityForResult(intent, 9001);
                break;
            case R.id.repeal_btn: // 撤销
                ConfirmDialogUtil.showConfirmDialog(this, "是否撤销申请？", new ConfirmDialogListener() {
                    @Override
                    public void clickSurebtn(AlertDialog alertDialog) {
                        // The dialog is dismissed right after the asynchronous request is sent,
                        // not after its reply arrives.
                        deleteOrder();
                        ConfirmDialogUtil.dismissDialog(alertDialog);
                    }
                });
                break;
            case R.id.apply_img:
                // The photo box shows before the detail arrives (or when it failed to load).
                if(afterDetail!=null && afterDetail.getImage()!=null){
                    BigMapActivity.enterIn(AfterSaleDetailActivity.this, BaseUrl.getImageUrl(afterDetail.getImage()));
                }else {
                    CommonToast.commonToast(AfterSaleDetailActivity.this,"暂无图片信息");
                }
                break;
        }
    }

    @Override
    protected void initView() {
        showTopBackRefresh();
        showTopTitle("退货/退款订单详情");
        // A missing extra leaves detailId null, which String.valueOf turns into the text "null" in
        // the request.
        detailId = (Long) getIntent().getSerializableExtra("detailId");
        getAfterDetail();
    }

    /**
     * 显示详情
     */
    private void showAfterDetail() {
        // Does nothing until a detail is loaded; views whose value is absent keep what the layout
        // or an earlier render put there.
        if (afterDetail != null) {
            if (afterDetail.getState() != null) {
                // Only states 1 to 4 are handled, and any other value leaves the state text and
                // buttons as they were. Of these, only state 1 offers edit and revoke.
                switch (afterDetail.getState()) {
                    case 1:
                        state.setText("待确认");
                        repeal_btn.setVisibility(View.VISIBLE);
                        repeal_btn.setVisibility(View.VISIBLE);
                        edit_btn.setVisibility(View.VISIBLE);
                        auditLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        state.setText("审核驳回");
                        repeal_btn.setVisibility(View.GONE);
                        edit_btn.setVisibility(View.GONE);
                        auditLayout.setVisibility(View.VISIBLE);
                        // Confirm time is shown only for the reviewed states 2 and 3, and only
                        // when present.
                        if (afterDetail.getConfirmTime() != null) {
                            audit_time.setText(DateUtils.formatMinute(afterDetail.getConfirmTime()));
                        }
                        break;
                    case 3:
                        state.setText("审核通过");
                        repeal_btn.setVisibility(View.GONE);
                        edit_btn.setVisibility(View.GONE);
                        auditLayout.setVisibility(View.VISIBLE);
                        if (afterDetail.getConfirmTime() != null) {
                            audit_time.setText(DateUtils.formatMinute(afterDetail.getConfirmTime()));
                        }
                        break;
                    // State 4 leaves the audit section's visibility as it was.
                    case 4:
                        state.setText("已撤销");
                        repeal_btn.setVisibility(View.GONE);
                        edit_btn.setVisibility(View.GONE);
                        break;
                }
            }
            // Images load through the shared ImageLoader instance; with no image the view keeps
            // its previous content.
            if (afterDetail.getGoodsImage() != null) {
                ImageLoader.getInstance().displayImage(
                        BaseUrl.getImageUrl(afterDetail.getGoodsImage()), goods_img);
            }
            goods_name.setText(afterDetail.getGoodsName());
            if (StringUtils.isNotNull(afterDetail.getIntroduce())) {
                goods_des.setText(afterDetail.getIntroduce());
            } else {
                goods_des.setText("暂无商品介绍");
            }
            if (afterDetail.getGoodsNum() != null) {
                // Example: a goods count of 3 renders as X3件.
                num.setText("X" + afterDetail.getGoodsNum().toString() + "件");
            }
            if (afterDetail.getApplyTime() != null) {
                after_time.setText(DateUtils.formatMinute(afterDetail.getApplyTime()));
            }
            after_reason.setText(afterDetail.getReason());
            after_memo.setText(afterDetail.getApplyMemo());
            if (afterDetail.getDetailOrderMoney() != null) {
                return_money.setText("￥" + afterDetail.getDetailOrderMoney().toString());
            }
            // The zero check keeps the division below from throwing ArithmeticException for a zero
            // goods count.
            if (afterDetail.getDetailOrderMoney() != null && afterDetail.getGoodsNum() != null
                    && afterDetail.getGoodsNum() != 0) {
                // Unit price = order money / goods count. With ROUND_CEILING the result keeps the
                // money's scale and rounds up. Example: 25.00 over 3 gives 8.34.
                price.setText("￥" + afterDetail.getDetailOrderMoney().divide(new BigDecimal(afterDetail.getGoodsNum().intValue()),BigDecimal.ROUND_CEILING).toString());
            }
            auditAddvice.setText(afterDetail.getConfirmOpition());
            apply_time.setText(DateUtils.formatMinute(afterDetail.getApplyTime()));
            if (afterDetail.getImage() != null) {
                ImageLoader.getInstance().displayImage(
                        BaseUrl.getImageUrl(afterDetail.getImage()),applyImg);
            }
        }
    }

    /**
     * 获取退货/退款详情
     */
    private void getAfterDetail() {
        // The parsed result replaces afterDetail only on success; on a failed result or a parse
        // error the previous value stays.
        Map<String, String> params = new HashMap<String, String>();
        params.put("detailId", String.valueOf(detailId));
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduceOrder/freshOrderReturnDetailNew"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build()
                .execute(new MyStringCallback(getActivity()){
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        try {
                            GoodsReturnApplyParamResult result = ObjectMapperFactory.getInstance().readValue(response, GoodsReturnApplyParamResult.class);
                            if(result.isSuccess()){
                                // A successful result with no payload still overwrites afterDetail
                                // with null, which makes the photo click show the no-image toast.
                                afterDetail = result.getObj();
                                if(afterDetail!=null){
                                    showAfterDetail();
                                }
                                else {
                                    CommonToast.commonToast(getActivity(),"未获取到数据");
                                }
                            }else {
                                CommonToast.commonToast(getActivity(),result.getMsg());
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged, and the screen keeps its previous
                            // content.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 撤销退货/退款申请
     */
    public void deleteOrder() {
        // Requires afterDetail and its id to be non-null, since getId() is dereferenced here.
        Map<String, String> params = new HashMap<String, String>();
        // "revoke" is sent as 4, the same number the state switch shows as 已撤销.
        params.put("revoke", "4");
        params.put("id",afterDetail.getId().toString());
        OkHttpUtils.post(). url(BaseUrl.getUrl("api/userFreshProduceOrder/editFreshOrderReturn"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build()
                .execute(new MyStringCallback(getActivity()){

                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        try {
                            CommonResult result = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
                            // On success the activity closes; a failed result leaves it open with
                            // no message.
                            if (result.isSuccess()) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void reload() {
        // Re-fetches the detail with the same detailId and re-renders it on success.
        getAfterDetail();
    }
}
