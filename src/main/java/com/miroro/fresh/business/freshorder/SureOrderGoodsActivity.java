/*
 * Runs a checkout screen for a single goods item: it shows the item, quantity and total, fills the
 * consignee from the stored user profile, and loads the receiving shop's address and the wallet
 * balance in the background. Pressing buy posts the order. A successful reply stores the returned
 * order and opens a pay dialog that compares the balance with the order price. From there the user
 * either pays, is sent to recharge, or closes the dialog and lands on the order list. The fields
 * orderInfo and walletInfo are shared between the network callbacks and that dialog, so their
 * values depend on which replies have already arrived.
 */
package com.miroro.fresh.business.freshorder;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.CustomInfoVO;
import com.miroro.fresh.business.bean.freshorder.OrderInfo;
import com.miroro.fresh.business.bean.freshorder.OrderInfoResult;
import com.miroro.fresh.business.bean.goods.GoodsInfoVo;
import com.miroro.fresh.business.bean.shopstore.AddressInfo;
import com.miroro.fresh.business.bean.shopstore.AddressInfoResult;
import com.miroro.fresh.business.bean.usercenter.WalletInfo;
import com.miroro.fresh.business.bean.usercenter.WalletInfoResult;
import com.miroro.fresh.business.center.order.FreshOrderListActivity;
import com.miroro.fresh.business.fresh.ChooseShopStoreActivity;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.business.usercenter.ChargeActivity;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.callback.CommonDialogListener;
import com.miroro.fresh.frame.callback.ConfirmDialogListener;
import com.miroro.fresh.frame.callback.DialogConfig;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.CommonDialogUtil;
import com.miroro.fresh.frame.widget.ConfirmDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SureOrderGoodsActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell a returning consignee editor apart from a
     * returning shop chooser.
     */
    public final static int CHANGECONSIGNEE = 101;
    public final static int CHOOSE_SHOP = 102;

    @InjectView(id = R.id.change_address_layout)
    private RelativeLayout changeAddressLayout;
    @InjectView(id = R.id.name)
    private TextView name;
    @InjectView(id = R.id.phone)
    private TextView phone;
    @InjectView(id = R.id.address_text)
    private TextView addressText;
    @InjectView(id = R.id.goods_img)
    private ImageView goods_img;
    @InjectView(id = R.id.goods_name)
    private TextView goods_name;
    @InjectView(id = R.id.goods_des)
    private TextView goods_des;
    @InjectView(id = R.id.goods_price)
    private TextView goods_price;
    @InjectView(id = R.id.goods_num)
    private TextView goods_num;
    @InjectView(id = R.id.shop_store)
    private RelativeLayout shopStore;
    @InjectView(id = R.id.shop_name)
    private TextView shopName;
    @InjectView(id = R.id.shop_img)
    private ImageView shopImage;
    @InjectView(id = R.id.totol_numtex)
    private TextView totol_numtex;
    @InjectView(id = R.id.money)
    private TextView money;
    @InjectView(id = R.id.buy_now)
    private Button buyNow;
    private GoodsInfoVo goodsInfoVo;
    /**
     * Start empty, are filled from the stored profile in initView, and are replaced when the
     * consignee editor returns RESULT_OK. sureOrder refuses to post while either is empty.
     */
    private String nameStr = "";
    private String phoneStr = "";
    private String goodsNum;
    /**
     * Set by the sureOrder reply and read later by the pay dialog and payOrder, so payment always
     * uses the order the server created.
     */
    private OrderInfo orderInfo;
    /**
     * Filled asynchronously by getWallet and stays null until that reply is parsed. The pay button
     * treats null as "let the server decide".
     */
    private WalletInfo walletInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sure_order_goods);
    }

    @Override
    protected void setOnClickListener() {
        // Registers the activity itself as the listener for these three views; onSingleClick below
        // switches on the same three ids.
        shopStore.setOnClickListener(this);
        changeAddressLayout.setOnClickListener(this);
        buyNow.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.shop_store:
                Intent intent2 = new Intent(SureOrderGoodsActivity.this, ChooseShopStoreActivity.class);
                startActivityForResult(intent2, CHOOSE_SHOP);
                break;
            case R.id.change_address_layout:
                Intent intent = new Intent(SureOrderGoodsActivity.this, ChangeConsigneeActivity.class);
                // Passes the current consignee so the editor can prefill it; onActivityResult
                // reads the edited values back under the same two keys.
                intent.putExtra("nameStr", nameStr);
                intent.putExtra("phoneStr", phoneStr);
                startActivityForResult(intent, CHANGECONSIGNEE);
                break;
            case R.id.buy_now:
                sureOrder();
                break;
        }
    }

    private void sureOrder(){
        Map<String, String> param = new HashMap<>();
        // The goods id is added before the consignee checks. The early returns below therefore
        // only abandon the map, and nothing is sent.
        param.put("id", goodsInfoVo.getId().toString());
        if (StringUtils.isNull(nameStr)) {
            CommonToast.commonToast(SureOrderGoodsActivity.this, "请补全收货人姓名");
            return;
        }
        param.put("name", nameStr);
        if (StringUtils.isNull(phoneStr)) {
            CommonToast.commonToast(SureOrderGoodsActivity.this, "请补全收货人电话");
            return;
        }
        param.put("phone", phoneStr);
        // goodsNum goes to the server as received in the starting intent, so it is never re-parsed
        // here.
        param.put("number", goodsNum);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseUrl.getUrl("api/userFreshProduceOrder/freshGoodsOrderByDetail"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());
        postFormBuilder.params(param).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int i) {
                cancelProgress();
            }

            @Override
            public void onResponseCall(String s, int i) {
                OrderInfoResult result = null;
                try {
                    // orderInfo is assigned before isSuccess is checked, so a failed reply also
                    // replaces it with whatever obj it carries. A body that cannot be parsed is
                    // only printed and shows the user nothing.
                    result = ObjectMapperFactory.getInstance().readValue(s, OrderInfoResult.class);
                    orderInfo = result.getObj();
                    if (result.isSuccess()) {
                        openPayDialog();
                    } else {
                        CommonToast.commonToast(SureOrderGoodsActivity.this, result.getMsg());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHANGECONSIGNEE:
                if (resultCode == RESULT_OK) {
                    // Only a RESULT_OK return overwrites the consignee; a cancelled editor keeps
                    // the previous name and phone.
                    nameStr = data.getStringExtra("nameStr");
                    phoneStr = data.getStringExtra("phoneStr");
                    name.setText(nameStr);
                    phone.setText(phoneStr);
                }
                break;
            case CHOOSE_SHOP:
                // The shop address is fetched again whatever result code the chooser returned, so
                // the screen shows what the server now holds as the receiving address.
                getShopAddress();
                break;
        }
    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("确认订单");

        CustomInfoVO model = WorkApplication.getmSpUtil().getModel();
        // The stored profile supplies the default consignee, which the user may later change
        // through the consignee editor.
        nameStr = model.getName();
        phoneStr = model.getPhone();

        name.setText(nameStr);
        phone.setText(phoneStr);

        Intent intent = getIntent();
        // The screen expects two extras, "model" with the goods and "modelNum" with the quantity
        // as a string. Both must be present before showGoodsList runs.
        goodsInfoVo = (GoodsInfoVo) intent.getSerializableExtra("model");
        goodsNum = intent.getStringExtra("modelNum");
        // All three of these calls start work, but getWallet and getShopAddress only start
        // requests whose replies fill views later. Only showGoodsList updates the screen at once.
        getWallet();
        showGoodsList();
        getShopAddress();

    }

    private void showGoodsList() {
        StringUtils.setTextForView(goods_name, goodsInfoVo.getName());
        if (StringUtils.isNotNull(goodsInfoVo.getIntroduce())) {
            StringUtils.setTextForView(goods_des, goodsInfoVo.getIntroduce());
        } else {
            StringUtils.setTextForView(goods_des, "暂无商品介绍");
        }
        StringUtils.setTextForView(goods_price, goodsInfoVo.getFirstCost().toString() + "元/份");
        StringUtils.setTextForView(goods_num, "共" + goodsNum + "件");
        StringUtils.setTextForView(totol_numtex, goodsNum);
        // The quantity string is parsed as a BigDecimal, so it must be a plain decimal number. For
        // example, a cost of 12.50 times "3" gives 37.50, since the scales 2 and 0 add up to 2,
        // and the label reads ￥37.50.
        BigDecimal price = goodsInfoVo.getFirstCost().multiply(new BigDecimal(goodsNum));
        StringUtils.setTextForView(money, "￥" + price.toString());
        ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(goodsInfoVo.getCoverImage()), goods_img);

    }

    private void getShopAddress() {
        HashMap<String, String> param = new HashMap<>();
        // Sends an empty parameter map, so the server picks the address for the token's user,
        // including the shop chosen through ChooseShopStoreActivity.
        GetBuilder getBuilder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/getFreshGoodsOrderReceiveAddress"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());
        getBuilder.params(param).build().execute(new MyStringCallback(this.getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int i) {
                cancelProgress();

            }

            @Override
            public void onResponseCall(String s, int i) {
                AddressInfo obj = null;
                try {
                    obj = ObjectMapperFactory.getInstance().readValue(s, AddressInfoResult.class).getObj();
                    // A reply with no obj leaves the shop and address views as they were. The
                    // picture is loaded only when one is given, but the name and address texts are
                    // always set.
                    if (obj != null) {
                        if (obj.getPicture()!=null){
                            ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(obj.getPicture()), shopImage);
                        }
                        StringUtils.setTextForView(shopName, obj.getName());
                        StringUtils.setTextForView(addressText, obj.getNameDetail());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void openPayDialog() {
        CommonDialogUtil.showDialog(getActivity(), R.layout.sure_pay_dialog, new CommonDialogListener() {
            @Override
            public DialogConfig customizeDialogStyle() {
                return new DialogConfig("支付", "", "", true, 3);
            }

            @Override
            public void setViewContent(AlertDialog commonDialog, View view) {
                TextView orderMoney = (TextView) view.findViewById(R.id.order_money);
                TextView accountMoney = (TextView) view.findViewById(R.id.account_money);
                Button surePay = (Button) view.findViewById(R.id.sure_pay);

                // The dialog shows the price from the server's order, not the total computed in
                // showGoodsList. The balance line stays unset if the wallet reply has not arrived
                // yet.
                StringUtils.setTextForView(orderMoney, "￥" + orderInfo.getPriceFirst().toString());
                if (walletInfo != null) {
                    StringUtils.setTextForView(accountMoney, "￥" + walletInfo.getRemainMoney().toString());
                }

                surePay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Payment goes ahead only when the balance is at least the order price;
                        // compareTo ignores scale, so 10.0 and 10.00 count as equal. A wallet not
                        // read (yet) leaves the check to the server, which answers a short balance
                        // with its message.
                        if (walletInfo == null || walletInfo.getRemainMoney().compareTo(orderInfo.getPriceFirst()) >= 0) {
                            payOrder();
                        } else {
                            // When the balance is short, confirming sends the user to
                            // ChargeActivity and closes this screen. The created order is not paid
                            // from here.
                            ConfirmDialogUtil.showConfirmDialog(getActivity(), "余额不足是否去充值？",
                                    new ConfirmDialogListener() {
                                        @Override
                                        public void clickSurebtn(AlertDialog commonDialog) {
                                            openActivity(ChargeActivity.class);
                                            ConfirmDialogUtil.dismissDialog(commonDialog);
                                            finish();
                                        }
                                    });
                        }
                        // Runs after either branch, so the pay dialog closes both when paying
                        // starts and when the recharge prompt opens.
                        commonDialog.dismiss();
                    }
                });
            }

            @Override
            public void clickLeftBtn(AlertDialog commonDialog, View view) {

            }

            @Override
            public void clickRightBtn(AlertDialog commonDialog, View view) {

            }

            @Override
            public void clickCloseBtn(AlertDialog commonDialog, View view) {
                // The order was already created by sureOrder, so closing the pay dialog sends the
                // user to the order list with whichPage 1 instead of back to this screen.
                commonDialog.dismiss();
                //跳转到订单

                Bundle bundle = new Bundle();
                bundle.putInt("whichPage", 1);
                openActivity(FreshOrderListActivity.class, bundle);
                finish();
            }
        });
    }

    private void payOrder(){
        Map<String,String> param = new HashMap<>();
        param.put("id",orderInfo.getId().toString());
        // The amount sent is the server's own priceFirst for this order, written out with
        // BigDecimal.toString.
        param.put("money",orderInfo.getPriceFirst().toString());
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseUrl.getUrl("api/userFreshProduceOrder/payFreshOrderOrderInfo"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());
        postFormBuilder.params(param).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int i) {
                cancelProgress();
            }

            @Override
            public void onResponseCall(String s, int i) {
                CommonResult result = null;
                try {
                    result = ObjectMapperFactory.getInstance().readValue(s, CommonResult.class);
                    // On success the user sees a toast and PaySuccessActivity, and this screen
                    // closes. On failure the server's message is shown and the screen stays open,
                    // so the user can press buy again.
                    if (result.isSuccess()) {
                        CommonToast.commonToast(SureOrderGoodsActivity.this,"支付成功");
                        openActivity(PaySuccessActivity.class);
                        finish();
                    } else {
                        CommonToast.commonToast(SureOrderGoodsActivity.this,result.getMsg());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 获取用户钱包
     */
    private void getWallet() {
        // Uses an empty parameter map, so the token header alone identifies whose wallet is
        // returned.
        HashMap<String, String> param = new HashMap<>();
        GetBuilder getBuilder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/userPersonWalletInfo"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());
        getBuilder.params(param).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int i) {
                cancelProgress();
            }

            @Override
            public void onResponseCall(String s, int i) {
                WalletInfoResult result = null;
                try {
                    result = ObjectMapperFactory.getInstance().readValue(s, WalletInfoResult.class);
                    // Stored without checking isSuccess. A reply with no obj leaves walletInfo
                    // null, so the pay button skips the local balance check.
                    walletInfo = result.getObj();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void reload() {

    }
}
