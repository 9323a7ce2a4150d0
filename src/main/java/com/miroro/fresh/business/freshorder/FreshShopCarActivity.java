/*
 * Shows the user's shopping cart and keeps a running payable total for the items the user has
 * checked. getCarList loads the items from the server into list and a ShopCarGoodsAdapter. Each
 * item's checked flag holds the selection, and surelist holds the checked items; calculate() reads
 * only surelist, so the code rebuilds or clears surelist before calling it. Quantity edits and
 * deletions are posted to the server. A successful delete, or a refresh result from
 * SureOrderActivity, resets the selection and reloads the cart. Paying sends the checked items to
 * SureOrderActivity as a serializable list.
 */
package com.miroro.fresh.business.freshorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshshopcar.FreshGoodsCarInfoResult;
import com.miroro.fresh.business.bean.freshshopcar.GoodsCarInfoVO;
import com.miroro.fresh.business.freshorder.adapter.ShopCarGoodsAdapter;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.CommonDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FreshShopCarActivity extends BaseActivity {
    /**
     * The two icons below act as one select-all toggle: allChoose is visible while everything is
     * checked and allNoChoose otherwise. The code always hides one of them whenever it shows the
     * other.
     */
    @InjectView(id = R.id.all_choose)
    private ImageView allChoose;
    @InjectView(id = R.id.all_no_choose)
    private ImageView allNoChoose;
    @InjectView(id = R.id.shop_list)
    private ListView shopList;
    @InjectView(id = R.id.pay_money)
    private TextView pay_money;
    @InjectView(id = R.id.to_pay)
    private TextView toPay;
    @InjectView(id = R.id.delete)
    private TextView delete;
    @InjectView(id = R.id.noDataLayout)
    private LinearLayout noDataLayout;
    @InjectView(id = R.id.delete_img)
    private ImageView deleteImage;
    /**
     * Cart items from the last load; each load replaces the whole list, and it becomes null if the
     * response has no items.
     */
    private List<GoodsCarInfoVO> list = new ArrayList<>();
    /**
     * The checked subset of list, which drives both the total and the order; it must be rebuilt
     * whenever checked flags change, or the total goes stale.
     */
    private List<GoodsCarInfoVO> surelist=new ArrayList<>();
    /**
     * Created only when a load returns items, so the select-all branches call it only when list is
     * non-empty.
     */
    private ShopCarGoodsAdapter adapter;
    /**
     * Created on the first delete and reused for later deletes; its button listeners are replaced
     * each time.
     */
    private CommonDialog passDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fresh_shop_car);
    }

    @Override
    protected void setOnClickListener() {
        toPay.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        delete.setOnClickListener(this);
        allChoose.setOnClickListener(this);
        allNoChoose.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            // Tapping the icon shown for "all checked" unchecks every item, so surelist is emptied
            // and the total drops to zero.
            case R.id.all_choose:
                allChoose.setVisibility(View.GONE);
                allNoChoose.setVisibility(View.VISIBLE);
                surelist.clear();
                if(list!=null && list.size()>0) {
                    for (GoodsCarInfoVO vo : list) {
                        //取消全选
                        vo.setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                calculate();
                break;
            // Tapping the icon shown for "not all checked" checks every item and copies all of
            // them into surelist.
            case R.id.all_no_choose:
                allChoose.setVisibility(View.VISIBLE);
                allNoChoose.setVisibility(View.GONE);
                surelist.clear();
                if(list!=null && list.size()>0){
                    for (GoodsCarInfoVO vo : list) {
                        //全选
                        vo.setChecked(true);
                        surelist.add(vo);
                    }
                    adapter.notifyDataSetChanged();
                }
                calculate();
                break;
            case R.id.delete_img:
            case R.id.delete:
                deleteCar();
                break;
            // surelist is rebuilt from the checked flags here, so the order always matches what
            // the rows show, even if flags changed without surelist being updated.
            case R.id.to_pay:
                if(surelist==null){
                    surelist=new ArrayList<>();
                }else{
                    surelist.clear();
                }
                if(list!=null) {
                    for(GoodsCarInfoVO vo : list){
                        if(vo.isChecked()){
                            surelist.add(vo);
                        }
                    }
                }
                if(surelist.size()==0){
                    CommonToast.commonToast(this,"请选择需要结算的商品");
                    return;
                }
                Intent intent = new Intent(this, SureOrderActivity.class);
                Bundle bundle = new Bundle();
                // The ArrayList behind surelist is Serializable; the cast is needed because the
                // field is declared as List.
                bundle.putSerializable("list",(Serializable)surelist);
                intent.putExtras(bundle);
                // The request code is matched in onActivityResult to decide whether the cart must
                // refresh.
                startActivityForResult(intent,GO_SURE_ORDER);
                break;
        }
    }

    private final int GO_SURE_ORDER=1003;

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("购物车");
        getCarList();
    }

    /**
     * Sends a GET with the stored token as a header and no parameters. The response replaces list
     * and either rebuilds the adapter or shows the empty layout.
     */
    private void getCarList() {
        /**
         * 获取购物车信息
         */
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/freshGoodsCarInfo")).addHeader("token", WorkApplication.getmSpUtil().getToken()).params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                cancelProgress();
            }

            @Override
            public void onResponseCall(String response, int id) {
                try {
                    FreshGoodsCarInfoResult result = ObjectMapperFactory.getInstance().readValue(response, FreshGoodsCarInfoResult.class);
                    list = result.getObj();
                    if (list != null && list.size() != 0) {
                        noDataLayout.setVisibility(View.GONE);
                        shopList.setVisibility(View.VISIBLE);
                        adapter = new ShopCarGoodsAdapter(FreshShopCarActivity.this, list);
                        shopList.setAdapter(adapter);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        shopList.setVisibility(View.GONE);
                    }
                    // The total comes from surelist, not from the new list, so callers that reload
                    // must clear the selection themselves.
                    calculate();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh result from the order screen clears the selection and total, then reloads
        // the cart.
        if(requestCode==GO_SURE_ORDER&&resultCode==ConstantsFlag.RESULT_CODE_NEES_REFRESH){
            allChoose.setVisibility(View.GONE);
            allNoChoose.setVisibility(View.VISIBLE);
            surelist.clear();
            calculate();
            getCarList();
        }
    }

    @Override
    protected void reload() {

    }


    /**
     * Posts the new quantity for one cart row and, on success, recomputes the total. The local
     * item itself is not modified here, so the total changes only if the item already holds the
     * new quantity.
     */
    public void changeNum(Long id, int num) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id.toString());
        params.put("acceptstation", String.valueOf(num));
        OkHttpUtils.post().url(BaseUrl.getUrl("api/userFreshProduce/editFreshToGoodsCarNum")).addHeader("token", WorkApplication.getmSpUtil().getToken()).params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                cancelProgress();
            }

            @Override
            public void onResponseCall(String response, int i) {
                try {
                    CommonResult obj = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
                    if (obj.isSuccess()) {
                        calculate();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects the ids of the checked items, for example ",5,9" for ids 5 and 9; the leading comma
     * is sent as is. It then asks for confirmation before posting the delete.
     */
    public void deleteCar(){
        final StringBuffer ids = new StringBuffer("");
        if(list!=null) {
            for(GoodsCarInfoVO vo : list){
                if(vo.isChecked()){
                    ids.append(",");
                    ids.append(vo.getId());
                }
            }
        }
        // An empty buffer means nothing was checked, so the request is never sent.
        if(ids.length()==0){
            CommonToast.commonToast(this,"请勾选需要删除的项");
            return;
        }
        if(passDialog==null){
            passDialog=CommonDialog.createInstance(this);
        }
        passDialog.show();
        passDialog.setTitle("提示",null,null);
        passDialog.setMessage("确定移除已勾选的商品？");
        passDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, and the ids captured when it was opened are sent.
                passDialog.dismiss();

                Map<String, String> params = new HashMap<>();
                params.put("ids",ids.toString());
                OkHttpUtils.post().url(BaseUrl.getUrl("api/userFreshProduce/deleteFreshToGoodsCar")).addHeader("token", WorkApplication.getmSpUtil().getToken()).params(params).build().execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int i) {
                        try {
                            CommonResult obj = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
                            if (obj.isSuccess()) {
                                // The reload finishes asynchronously, while the selection reset
                                // and the total of zero apply at once.
                                getCarList();
                                surelist.clear();
                                allChoose.setVisibility(View.GONE);
                                allNoChoose.setVisibility(View.VISIBLE);
                                calculate();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
        passDialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passDialog.dismiss();
            }
        });
    }

    /**
     * Recounts the checked rows, rebuilds surelist, and sets the select-all icon. For example,
     * with 3 items and 3 checked, allChoose is shown; with 2 checked, allNoChoose is shown. An
     * empty list gives 0 == 0, so allChoose is shown. list must be non-null here.
     */
    public void changeAllCheck() {
        int total = list.size();
        int sum = 0;
        surelist.clear();
        for (GoodsCarInfoVO vo : list) {
            if (vo.isChecked()) {
                sum++;
                surelist.add(vo);
            }
        }
        if (total == sum) {
            allChoose.setVisibility(View.VISIBLE);
            allNoChoose.setVisibility(View.GONE);
        } else {
            allChoose.setVisibility(View.GONE);
            allNoChoose.setVisibility(View.VISIBLE);
        }
        calculate();
    }

    /**
     * Sums unit cost times quantity over surelist. For example, 12.50 × 2 plus 3.00 × 1 gives
     * 28.00, because BigDecimal keeps the larger scale. The text is shown as "￥28.00", using the
     * fullwidth sign U+FFE5.
     */
    private void calculate() {
        BigDecimal cost = BigDecimal.ZERO;
        for (GoodsCarInfoVO vo : surelist) {
            cost = cost.add(vo.getFirstCost().multiply(new BigDecimal(vo.getAcceptstation().shortValue())));
        }
        StringUtils.setTextForView(pay_money, "\uffe5" + cost.toString());
    }


}
