/*
 * Reuses the parent's refund form to edit an existing return application. initView fills the
 * fields from the application it is given, and submitInfo replaces the parent's submit with a form
 * post that carries the application's id. The shared field picAddress links the photo steps to the
 * save: removing the photo clears it, and the save then leaves out the image parameter.
 */
package com.miroro.fresh.business.center.afterSale;

import android.view.View;

import com.miroro.fresh.business.bean.freshorder.GoodsReturnApplyParam;
import com.miroro.fresh.business.center.order.DrawbackMoneyActivity;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 编辑退货/退款申请
 * Opened from AfterSaleDetailActivity with the application as the Serializable "model" extra. The
 * reason, the note and the photo start from the application; saving posts them to
 * editFreshOrderReturn and closes with result 9001, so the detail screen reloads.
 * The reason picker, the photo (taken or picked, cropped, uploaded) and the note check are those
 * of DrawbackMoneyActivity, on the same layout.
 */
public class EditDrawbackActivity extends DrawbackMoneyActivity {
    /**
     * 售后申请
     */
    private GoodsReturnApplyParam model;

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("修改申请");
        // The extra must be present; without it, model is null and the next line throws.
        model = (GoodsReturnApplyParam) getIntent().getSerializableExtra("model");
        reason = model.getReason();
        StringUtils.setTextForView(reason_text, reason);
        content.setText(model.getApplyMemo());
        // The amount is optional; when it is null, the money text keeps whatever the layout shows.
        if (model.getDetailOrderMoney() != null) {
            StringUtils.setTextForView(money_text, model.getDetailOrderMoney().toString());
        }
        // picAddress is the server path of the application's photo: the one it already has, or
        // the one just uploaded; null when the photo was removed.
        picAddress = model.getImage();
        if (StringUtils.isNotNull(picAddress)) {
            ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(picAddress), addPic);
            deletePic.setVisibility(View.VISIBLE);
        }
        // Called last, after reason already holds the application's own value, which the
        // firstReason override below checks.
        getReason();
    }

    @Override
    protected void firstReason() {
        // The application keeps its own reason; the first one is taken only when it has none.
        if (StringUtils.isNull(reason)) {
            super.firstReason();
        }
    }

    /**
     * 删除图片
     */
    @Override
    public void delete_pic() {
        super.delete_pic();
        // The application's existing photo goes too, so it is saved without one.
        picAddress = null;
    }

    /**
     * 保存修改
     */
    @Override
    protected void submitInfo() {
        // The progress indicator is closed in both callbacks, error and response, so no path
        // leaves it showing.
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        // The id must be non-null, or this throws before any request is sent.
        params.put("id", model.getId().toString());
        params.put("reason", reason);
        params.put("applyMemo", content.getText().toString());
        // When there is no photo the request carries no image parameter at all, rather than an
        // empty one.
        if (StringUtils.isNotNull(picAddress)) params.put("image", picAddress);

        // The user's token travels in a header, and the form fields go in the body through params
        // below.
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(BaseUrl.getUrl("api/userFreshProduceOrder/editFreshOrderReturn"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());

        builder.params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                CommonToast.commonToast(getActivity(), e.getMessage());
                cancelProgress();
            }

            @Override
            public void onResponseCall(String s, int id) {
                // Closed before parsing, so it goes away even when the reply cannot be parsed.
                cancelProgress();
                try {
                    CommonResult result = ObjectMapperFactory.getInstance().readValue(s, CommonResult.class);
                    // Only a successful result closes the screen; on failure the server's message
                    // is shown and the user can edit and save again.
                    if (result.isSuccess()) {
                        CommonToast.commonToast(getActivity(), "修改成功");
                        finishWithNeedRefresh();
                    } else {
                        CommonToast.commonToast(getActivity(), result.getMsg());
                    }
                } catch (Exception e) {
                    // A reply that is not valid CommonResult JSON is only logged: no toast is
                    // shown and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
