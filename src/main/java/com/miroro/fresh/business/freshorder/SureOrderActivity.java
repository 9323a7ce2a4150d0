/*
 * Confirms an order for the cart lines passed in under "list", then creates it and pays it from
 * the wallet. initView takes the consignee name and phone from the stored customer profile, starts
 * the wallet and receive-address requests, and lists the lines with their total count and price
 * while building the comma-joined id string. Buy now is refused until the address request has
 * returned an address; otherwise sureOrder posts ids, name and phone, keeps the returned OrderInfo
 * and opens the pay dialog. The pay button compares the wallet balance with the order price and
 * either calls payOrder or offers a recharge.
 */
package com.miroro.fresh.business.freshorder;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.CustomInfoVO;
import com.miroro.fresh.business.bean.freshorder.OrderInfo;
import com.miroro.fresh.business.bean.freshorder.OrderInfoResult;
import com.miroro.fresh.business.bean.freshshopcar.GoodsCarInfoVO;
import com.miroro.fresh.business.bean.shopstore.AddressInfo;
import com.miroro.fresh.business.bean.shopstore.AddressInfoResult;
import com.miroro.fresh.business.bean.usercenter.WalletInfo;
import com.miroro.fresh.business.bean.usercenter.WalletInfoResult;
import com.miroro.fresh.business.center.order.FreshOrderListActivity;
import com.miroro.fresh.business.fresh.ChooseShopStoreActivity;
import com.miroro.fresh.business.freshorder.adapter.SureOrderAdapter;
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
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SureOrderActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the two returns apart by
	 * these values.
	 */
	public static final int CHOOSE_SHOP = 102;
	public static final int CHANGECONSIGNEE = 101;
	@InjectView(id = R.id.goods_listView)
	private ListView goodsListView;
	@InjectView(id = R.id.totol_numtex)
	private TextView totol_numtex;
	@InjectView(id = R.id.money)
	private TextView money;
	@InjectView(id = R.id.name)
	private TextView name;
	@InjectView(id = R.id.phone)
	private TextView phone;
	@InjectView(id = R.id.buy_now)
	private Button buyNow;
	@InjectView(id = R.id.shop_store)
	private RelativeLayout shopStore;
	@InjectView(id = R.id.shop_img)
	private ImageView shopImage;
	@InjectView(id = R.id.shop_name)
	private TextView shopName;
	@InjectView(id = R.id.address_text)
	private TextView addressText;
	@InjectView(id = R.id.change_address_layout)
	private RelativeLayout changeAddressLayout;
	private List<GoodsCarInfoVO> list;
	/**
	 * Built once by showGoodsList and sent unchanged by sureOrder, so the order covers exactly the
	 * lines shown on this screen.
	 */
	private StringBuffer ids;
	private SureOrderAdapter adapter;
	/**
	 * Start from the stored profile in initView and are replaced only by an accepted
	 * ChangeConsigneeActivity result; sureOrder sends whatever they hold then.
	 */
	private String nameStr = "";
	private String phoneStr = "";
	/**
	 * Set from each sureOrder response, even a failed one; the pay dialog and payOrder both read
	 * it.
	 */
	private OrderInfo orderInfo;
	/**
	 * Filled asynchronously by getWallet and stays null until that response parses, so every
	 * reader checks for null.
	 */
	private WalletInfo walletInfo;
	/**
	 * Becomes true only when getShopAddress gets a non-null address back; it gates the buy-now
	 * button.
	 */
	private boolean isChooseAddress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_order);
	}

	@Override
	protected void setOnClickListener() {
		shopStore.setOnClickListener(this);
		changeAddressLayout.setOnClickListener(this);
		buyNow.setOnClickListener(this);
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.change_address_layout:
			Intent intent2 = new Intent(this, ChangeConsigneeActivity.class);
			intent2.putExtra("nameStr", nameStr);
			intent2.putExtra("phoneStr", phoneStr);
			startActivityForResult(intent2, CHANGECONSIGNEE);
			break;
		case R.id.shop_store:
			Intent intent1 = new Intent(this, ChooseShopStoreActivity.class);
			startActivityForResult(intent1, CHOOSE_SHOP);
			break;
		case R.id.buy_now:
			// Before the address response arrives, or when the server returns no address, the user
			// gets a toast asking for a delivery address instead of an order.
			if (isChooseAddress) {
				sureOrder();
			} else {
				CommonToast.commonToast(SureOrderActivity.this, "请选择送货地址");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Runs whatever resultCode comes back, because the chosen store is read again from the
		// server rather than from the returned intent.
		case CHOOSE_SHOP:
			getShopAddress();
			break;
		case CHANGECONSIGNEE:
			// A cancelled consignee screen may return no data, so name and phone change only on
			// RESULT_OK.
			if (resultCode == RESULT_OK) {
				nameStr = data.getStringExtra("nameStr");
				phoneStr = data.getStringExtra("phoneStr");
				name.setText(nameStr);
				phone.setText(phoneStr);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		showTopBack();
		showTopTitle("确认订单");
		CustomInfoVO customInfoVO = WorkApplication.getmSpUtil().getModel();
		nameStr = customInfoVO.getName();
		phoneStr = customInfoVO.getPhone();
		name.setText(nameStr);
		phone.setText(phoneStr);
		// The caller must put a serializable list of cart lines under "list"; showGoodsList
		// iterates it with no null check.
		list = (List<GoodsCarInfoVO>) getIntent().getSerializableExtra("list");
		getWallet();
		showGoodsList();
		getShopAddress();
	}

	private void showGoodsList() {
		adapter = new SureOrderAdapter(this, list);
		goodsListView.setAdapter(adapter);
		ids = new StringBuffer("");
		BigDecimal totalPrice = BigDecimal.ZERO;
		Integer total = 0;
		for (GoodsCarInfoVO info : list) {
			// Each id is followed by a comma, so ids 7 and 9 give "7,9," with a trailing comma.
			ids.append(info.getId()).append(",");
			// Line price is unit cost times quantity: a first cost of 2.50 with quantity 3 gives
			// 7.50. Adding a second line of 1.20 × 2 makes the total 9.90 and the count 5.
			BigDecimal price = info.getFirstCost().multiply(new BigDecimal(info.getAcceptstation().shortValue()));
			totalPrice = totalPrice.add(price);
			total += info.getAcceptstation();
		}
		StringUtils.setTextForView(totol_numtex, total.toString());
		// BigDecimal keeps the scale of its inputs, so the text reads "￥9.90", not "￥9.9".
		StringUtils.setTextForView(money, "￥" + totalPrice.toString());
	}

	private void getShopAddress() {
		Map<String, String> params = new HashMap<String, String>();
		// No parameters are sent; the token header alone selects the user whose receive address
		// comes back.
		GetBuilder builder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/getFreshGoodsOrderReceiveAddress"));
		builder.addHeader("token", WorkApplication.getmSpUtil().getToken());
		builder.params(params).build().execute(new MyStringCallback(getActivity()) {
			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				// A failed request leaves isChooseAddress at its previous value.
				cancelProgress();
			}

			@Override
			public void onResponseCall(String response, int id) {
				try {
					AddressInfo info = ObjectMapperFactory.getInstance().readValue(response, AddressInfoResult.class).getObj();
					if (info != null) {
						// A missing picture skips the image load, so shopImage keeps whatever it
						// showed before.
						if (info.getPicture() != null)
							ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(info.getPicture()), shopImage);
						StringUtils.setTextForView(shopName, info.getName());
						StringUtils.setTextForView(addressText, info.getNameDetail());
						isChooseAddress = true;
					} else {
						isChooseAddress = false;
					}
				} catch (Exception e) {
					// A response that cannot be parsed leaves the flag and the views unchanged.
					e.printStackTrace();
				}
			}
		});
	}

	private AlertDialog detailDialog;

	/**
	 * Needs orderInfo to be set, since the dialog reads its price at once; the account balance is
	 * shown only when the wallet has already loaded.
	 */
	private void openPayDialog() {
		detailDialog = CommonDialogUtil.showDialog(getActivity(), R.layout.sure_pay_dialog, new CommonDialogListener() {

			@Override
			public DialogConfig customizeDialogStyle() {
				return new DialogConfig("支付", "", "", true, 3);
			}

			@Override
			public void setViewContent(final AlertDialog dialog, View view) {
				TextView orderMoney = (TextView) view.findViewById(R.id.order_money);
				TextView accountMoney = (TextView) view.findViewById(R.id.account_money);
				Button payBtn = (Button) view.findViewById(R.id.sure_pay);
				StringUtils.setTextForView(orderMoney, "￥" + orderInfo.getPriceFirst().toString());
				if (walletInfo != null)
					StringUtils.setTextForView(accountMoney, "￥" + walletInfo.getRemainMoney().toString());
				payBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// compareTo, not equals, so a balance of 10.0 pays an order of 10.00; an
						// exact balance is enough. A wallet not read (yet) leaves the check to the
						// server, which answers a short balance with its message.
						if (walletInfo == null || walletInfo.getRemainMoney().compareTo(orderInfo.getPriceFirst()) >= 0) {
							payOrder();
						} else {
							ConfirmDialogUtil.showConfirmDialog(getActivity(), "余额不足是否去充值？", new ConfirmDialogListener() {

								@Override
								public void clickSurebtn(AlertDialog dialog) {
									openActivity(ChargeActivity.class);
									ConfirmDialogUtil.dismissDialog(dialog);
									// This screen closes after opening recharge, so the user does
									// not come back here once topped up. The order already took
									// its lines out of the cart, so the cart reloads.
									finishWithNeedRefresh();
								}
							});

						}
						// Runs after either branch, so the pay dialog closes even while the
						// recharge prompt is still open.
						dialog.dismiss();

					}
				});
			}

			@Override
			public void clickLeftBtn(AlertDialog dialog, View view) {
			}

			@Override
			public void clickCloseBtn(AlertDialog dialog, View view) {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putInt("whichPage", 1);
				openActivity(FreshOrderListActivity.class, bundle);
				finishWithNeedRefresh();
			}

			@Override
			public void clickRightBtn(AlertDialog dialog, View view) {

			}
		});
	}

	/**
	 * Relies on ids from showGoodsList. The name is added only when StringUtils.isNotNull accepts
	 * it, while the phone is always added.
	 */
	private void sureOrder() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", ids.toString());
		if (StringUtils.isNotNull(nameStr))
			params.put("name", nameStr);
		params.put("phone", phoneStr);
		PostFormBuilder builder = OkHttpUtils.post().url(BaseUrl.getUrl("api/userFreshProduceOrder/freshGoodsOrderByGoodsCar"));
		builder.addHeader("token", WorkApplication.getmSpUtil().getToken());
		builder.params(params).build().execute(new MyStringCallback(getActivity()) {
			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				cancelProgress();
			}

			@Override
			public void onResponseCall(String response, int id) {
				try {
					OrderInfoResult result = ObjectMapperFactory.getInstance().readValue(response, OrderInfoResult.class);
					orderInfo = result.getObj();
					// orderInfo is already overwritten at this point, so a failed response
					// replaces any earlier order and only the message is shown.
					if (result.isSuccess()) {
						openPayDialog();
					} else {
						CommonToast.commonToast(getActivity(), result.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void payOrder() {
		Map<String, String> params = new HashMap<String, String>();
		// The amount sent is the order's own priceFirst, the same value shown in the dialog and
		// used in the balance check.
		params.put("id", orderInfo.getId().toString());
		params.put("money", orderInfo.getPriceFirst().toString());
		PostFormBuilder builder = OkHttpUtils.post().url(BaseUrl.getUrl("api/userFreshProduceOrder/payFreshOrderOrderInfo"));
		builder.addHeader("token", WorkApplication.getmSpUtil().getToken());
		builder.params(params).build().execute(new MyStringCallback(getActivity()) {
			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				cancelProgress();
			}

			@Override
			public void onResponseCall(String response, int id) {
				try {
					CommonResult result = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
					if (result.isSuccess()) {
						CommonToast.commonToast(SureOrderActivity.this, "支付成功");
						// On success the user goes to the success screen and this one finishes
						// with a refresh request; on failure the server message is shown and the
						// screen stays open.
						openActivity(PaySuccessActivity.class);
						finishWithNeedRefresh();
					} else {
						CommonToast.commonToast(SureOrderActivity.this, result.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loaded only once, from initView; the balance is not read again before a later payment from
	 * the same dialog.
	 */
	private void getWallet() {
		Map<String, String> params = new HashMap<String, String>();
		GetBuilder builder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/userPersonWalletInfo"));
		builder.addHeader("token", WorkApplication.getmSpUtil().getToken());
		builder.params(params).build().execute(new MyStringCallback(getActivity()) {
			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				cancelProgress();
			}

			@Override
			public void onResponseCall(String response, int id) {
				try {
					WalletInfoResult result = ObjectMapperFactory.getInstance().readValue(response, WalletInfoResult.class);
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
