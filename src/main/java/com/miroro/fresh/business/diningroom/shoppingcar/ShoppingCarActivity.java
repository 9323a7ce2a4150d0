/*
 * Shows one shop's takeaway cart: loads the rows from the server, lets the user tick rows, keeps a
 * running total of the ticked rows, changes quantities, deletes ticked rows and hands the ticked
 * takeaway rows to the order confirmation screen. The activity and its adapter share one list
 * instance, so any change to a row's checked flag or count is seen by both. The adapter reports
 * tick and quantity changes back through changeView, countAmount and changeNum, and countAmount
 * rebuilds both the total and newList from the checked flags. Returning from the confirmation
 * screen reloads the cart, which clears all ticks.
 */
package com.miroro.fresh.business.diningroom.shoppingcar;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshshopcar.GoodsCarInfoVO;
import com.miroro.fresh.business.bean.shop.ShopInfoVO;
import com.miroro.fresh.business.bean.shop.ShopingCarInfoResult;
import com.miroro.fresh.business.diningroom.order.ConfirmOrderActivity;
import com.miroro.fresh.business.diningroom.shoppingcar.adapter.ShoppingCarAdapter;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.callback.ConfirmDialogListener;
import com.miroro.fresh.frame.constants.Constants;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.ConfirmDialogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The launching intent must carry a ShopInfoVO under "shopInfo", because its id and name are read
 * without a null check.
 */
public class ShoppingCarActivity extends BaseActivity {

    @InjectView(id = R.id.listView)
    private ListView listView;

    @InjectView(id = R.id.all_choose)
    private CheckBox all_choose;
    //结算
    @InjectView(id = R.id.to_pay)
    private TextView toPay;
    //结算金额
    @InjectView(id = R.id.pay_money)
    private TextView pay_money;
    //删除商品
    @InjectView(id = R.id.delete)
    private LinearLayout delete;
    @InjectView(id = R.id.diningRoom_name)
    private TextView diningRoom_name;

    @InjectView(id = R.id.noDataLayout)
    private LinearLayout noDataLayout;

    private ShoppingCarAdapter adapter;

    private ShopInfoVO model;

    /**
     * The same instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private List<GoodsCarInfoVO> list = new ArrayList<>();
    /**
     * Scratch list of checked rows, rebuilt by countAmount and again by the pay click, so its
     * contents only hold until the next of those calls.
     */
    private List<GoodsCarInfoVO> newList = new ArrayList<>();

    /**
     * Ids chosen by the last deleteCar, kept so the delete response can drop exactly those rows
     * from the list.
     */
    List<Long> realIds = new ArrayList<>();

    /**
     * Total of the checked rows, as last computed by countAmount; the pay click sends this value,
     * so it must be current before the user pays.
     */
    BigDecimal amount = new BigDecimal(BigInteger.ZERO);
    @Override
    protected void reload() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
    }

    @Override
    protected void setOnClickListener() {
        toPay.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.to_pay:
                // Only checked rows are collected, and the first checked row that is no longer
                // takeaway stops the whole checkout with a toast naming it, so no partial order is
                // sent.
                newList.clear();
                // 跳转到支付页面
                for (GoodsCarInfoVO infoVO : list) {
                    if (infoVO.isChecked()) {
                        if (infoVO.getIsTakeaway().byteValue() == Constants.IS_TAKEAWAY)
                            newList.add(infoVO);
                        else {
                            CommonToast.commonToast(this, infoVO.getGoodsName() + "已不是外卖菜品，请先移除");
                            return;
                        }
                    }
                }
                // Reached with an empty list when nothing is checked, because a checked
                // non-takeaway row has already returned above.
                if (newList.size() == 0) {
                    CommonToast.commonToast(this, "请选择要结算的菜品");
                    return;
                }
                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("shopInfo", model);
                b.putSerializable("ordersList", (Serializable) newList);
                // The total is formatted to two places here, for example 28 becomes "28.00", while
                // the on-screen total keeps the BigDecimal's own scale.
                b.putString("amount", new DecimalFormat("0.00").format(amount));
                intent.putExtras(b);
                // The request code lets onActivityResult reload the cart after the confirmation
                // screen closes.
                startActivityForResult(intent, ConstantsFlag.RESULT_CODE_CONFIRM_ORDER);
                break;
            case R.id.delete:
                deleteCar();
                break;
        }
    }

    @Override
    protected void initView() {
        showTopBackRefresh();
        showTopTitle("购物车");
        // The adapter is created with the shared list, which is empty until the cart request fills
        // it and notifies the adapter.
        model = (ShopInfoVO) getIntent().getSerializableExtra("shopInfo");
        StringUtils.setTextForView(diningRoom_name, model.getName());
        getCarList();
        adapter = new ShoppingCarAdapter(this, list);
        listView.setAdapter(adapter);
        // A click listener rather than a checked-change listener is used, so changeView's
        // programmatic setChecked does not fire this handler and does not overwrite each row's
        // tick.
        all_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("全部选择点击了");
                if (all_choose.isChecked()) {
                    for (GoodsCarInfoVO infoVO : list) {
                        infoVO.setChecked(true);
                    }
                } else {
                    for (GoodsCarInfoVO infoVO : list) {
                        infoVO.setChecked(false);
                    }
                }
                countAmount(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets only the select-all box; row flags are not touched, which is what lets the adapter sync
     * the box after a single row changes.
     */
    public void changeView(boolean flag) {
        all_choose.setChecked(flag);
    }

    /**
     * 获取购物车列表
     */
    private void getCarList() {
        // Asks for the cart of the current shop, with the saved token as the auth header; a failed
        // request only hides the progress indicator.
        Map<String, String> map = new HashMap<>();
        map.put("shopId", String.valueOf(model.getId()));
        GetBuilder request = OkHttpUtils.get().url(BaseUrl.getUrl("api/userRestaurant/takeawayToGoodsCarInfo"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());
        request.params(map).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                cancelProgress();
            }

            @Override
            public void onResponseCall(String response, int id) {
                try {
                    ShopingCarInfoResult result = ObjectMapperFactory.getInstance().readValue(
                            response, ShopingCarInfoResult.class);
                    if (result.isSuccess()) {
                        // The list is cleared and refilled in place, which keeps the adapter's
                        // reference valid.
                        list.clear();
                        list.addAll(result.getObj());
                        if (list.size() != 0) {
                            noDataLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // Reloaded rows come unticked: the total and select-all follow them.
                            countAmount(list);
                            changeView(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            StringUtils.setTextForView(pay_money, "￥0.00");
                            noDataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            changeView(false);
                        }
                    }else{
                        noDataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 计算被选中的商品的价格
     *
     * @param list
     */
    public void countAmount(List<GoodsCarInfoVO> list) {
        // Rows are collected first and then summed, each adding price times quantity; for example
        // 12.50 x 2 plus 3.00 x 1 gives 28.00.
        newList.clear();
        amount = new BigDecimal(BigInteger.ZERO);
        for (GoodsCarInfoVO infoVO : list) {
            if (infoVO.isChecked()){
                newList.add(infoVO);
            }
        }
        if (newList.size() != 0) {
            for (GoodsCarInfoVO model : newList) {
                // The quantity is narrowed to short before it becomes a BigDecimal, so it goes in
                // as a whole number.
                amount = amount.add(model.getGoodsPrice().multiply(new BigDecimal(model.getAcceptstation().shortValue())));
            }
            // The BigDecimal is printed as it is, so the number of decimals follows the scale of
            // the prices.
            StringUtils.setTextForView(pay_money, "￥" + amount);
        } else {
            StringUtils.setTextForView(pay_money, "￥0.00");
        }
    }

    /**
     * 修改购物车中商品的数量
     *
     * @param carId
     * @param num
     */
    public void changeNum(Long carId, int num) {
        // Sends the row id and the new absolute count, not a difference; the adapter has already
        // written that count into the row.
        Map<String, String> map = new HashMap<>();
        map.put("id", carId.toString());
        map.put("acceptstation", String.valueOf(num));
        PostFormBuilder builder = OkHttpUtils.post().url(BaseUrl.getUrl("api/userRestaurant/editTakeawayToGoodsCarNum"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());
        builder.params(map).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                cancelProgress();
            }

            @Override
            public void onResponseCall(String response, int id) {
                try {
                    CommonResult commonResult = ObjectMapperFactory.getInstance().readValue(
                            response, CommonResult.class);
                    // On success the total is rebuilt from the shared list, which holds the new
                    // count; on failure the local count stays as set and nothing is rolled back.
                    if (commonResult.isSuccess()) {
                        countAmount(list);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void deleteCar() {
        // The ids are joined with a leading comma, so rows 5 and 9 give ",5,9"; the buffer is
        // empty only when no row is checked.
        StringBuffer ids = new StringBuffer("");
        realIds.clear();
        for (GoodsCarInfoVO infoVO : list) {
            if (infoVO.isChecked()) {
                ids.append(",");
                ids.append(infoVO.getId());
                realIds.add(infoVO.getId());
            }
        }
        if (ids.length() == 0) {
            CommonToast.commonToast(this, "请勾选需要删除的项");
            return;
        }
        // Nothing is sent until the user confirms, and realIds is read later by the delete
        // response.
        ConfirmDialogUtil.showConfirmDialog(getActivity(), "确定移除已勾选的商品？", new ConfirmDialogListener() {
            @Override
            public void clickSurebtn(AlertDialog dialog) {
                removeGoods(ids.toString());
                ConfirmDialogUtil.dismissDialog(dialog);
            }
        });
    }

    /**
     * 移除商品
     *
     * @param ids
     */
    private void removeGoods(String ids) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        PostFormBuilder builder = OkHttpUtils.post().url(BaseUrl.getUrl("api/userRestaurant/deleteTakeawayToGoodsCar"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());
        builder.params(map).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                cancelProgress();
            }

            @Override
            public void onResponseCall(String response, int id) {
                try {
                    CommonResult commonResult = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
                    if (commonResult.isSuccess()) {
                        // The loop walks backwards so removing an index does not shift the rows
                        // still to be checked; with ids 5, 9, 7 and realIds [5, 9], index 1 and
                        // then index 0 are removed, leaving row 7.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (realIds.contains(list.get(i).getId())) {
                                list.remove(i);
                            }
                        }
                        // When every row is gone, the list view is hidden and the total and
                        // select-all are reset directly instead of being recomputed.
                        if (list.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            changeView(false);
                            StringUtils.setTextForView(pay_money, "￥0.00");
                        } else {
                            countAmount(list);
                            adapter.notifyDataSetChanged();
                        }
                        CommonToast.commonToast(getActivity(), "删除成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cart is reloaded whatever the result code, so returning from the confirmation screen
        // in any way refreshes the rows and clears the ticks.
        if (requestCode == ConstantsFlag.RESULT_CODE_CONFIRM_ORDER) {
            getCarList();
        }
    }

}
