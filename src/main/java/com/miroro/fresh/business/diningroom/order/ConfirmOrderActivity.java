/*
 * Confirms and pays for the checked cart goods of one chosen canteen. `initView` reads the
 * "shopInfo", "ordersList" and "amount" extras and fills the summary and list. Pressing submit
 * runs a chain: `createOrder` posts the checked ids and stores the returned `foodsOrderId`,
 * `getWallet` loads the balance into `remainMoney`, and the payment dialog opens. From the dialog,
 * `toPay` posts the order id and `amountStr`; if the balance is too low, the user is sent to
 * `ChargeActivity` instead. `onActivityResult` then opens the order detail. Each later step
 * depends on the earlier ones having set `foodsOrderId` and `remainMoney`.
 */
package com.miroro.fresh.business.diningroom.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshshopcar.GoodsCarInfoVO;
import com.miroro.fresh.business.bean.shop.ShopInfoVO;
import com.miroro.fresh.business.bean.shop.ShopingCarInfoResult;
import com.miroro.fresh.business.bean.usercenter.WalletInfo;
import com.miroro.fresh.business.bean.usercenter.WalletInfoResult;
import com.miroro.fresh.business.diningroom.order.adapter.ConfirmOrderAdapter;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.business.usercenter.ChargeActivity;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.callback.CommonDialogListener;
import com.miroro.fresh.frame.callback.ConfirmDialogListener;
import com.miroro.fresh.frame.callback.DialogConfig;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.CommonDialogUtil;
import com.miroro.fresh.frame.widget.ConfirmDialogUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ConfirmOrderActivity extends BaseActivity{

	@InjectView(id=R.id.listView)
	private ListView listView;
	@InjectView(id=R.id.sub_btn)
	private Button sub_btn;
	@InjectView(id=R.id.diningRoom_name)
	private TextView diningRoom_name;
	@InjectView(id=R.id.num)
	private TextView num;
	@InjectView(id=R.id.amount)
	private TextView amount;
	@InjectView(id=R.id.address)
	private TextView address;

	/**
	 * Replaced in `initView` by the list from the intent; submit reads the `checked` flag of these
	 * items.
	 */
	private List<GoodsCarInfoVO> list = new ArrayList<GoodsCarInfoVO>();
	private ConfirmOrderAdapter adapter;
	private ShopInfoVO model;
	/**
	 * Kept exactly as received: it is shown with a ¥ prefix, parsed as a `BigDecimal` for the
	 * balance check and sent as the payment amount, so it must be a plain decimal string.
	 */
	private String amountStr;
	AlertDialog detailDialog;	
	private BigDecimal remainMoney;
	/**
	 * Stays null until `createOrder` succeeds; `onActivityResult` uses null to tell that no order
	 * exists yet.
	 */
	private Long foodsOrderId;//食品订单id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
	}

	@Override
	protected void setOnClickListener() {
		sub_btn.setOnClickListener(this);	
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.sub_btn:
			// Builds a comma-separated id string with a trailing comma, e.g. checked items 12 and
			// 15 give "12,15,"; with nothing checked an empty string is sent.
			StringBuffer sb = new StringBuffer("");
			for (GoodsCarInfoVO model : list) {
				if (model.isChecked()) {
					sb.append(model.getId()).append(",");
				}
			}
			//确认并提交订单
			createOrder(sb.toString());
			break;
		}
		
	}

	@Override
	protected void initView() {
		showTopBack();
		showTopTitle("确认订单");
		model = (ShopInfoVO) getIntent().getSerializableExtra("shopInfo");//接收所选商家信息
		list = (List<GoodsCarInfoVO>) getIntent().getSerializableExtra("ordersList");
		amountStr = getIntent().getStringExtra("amount");
		
		StringUtils.setTextForView(amount, "￥"+amountStr);//总金额
		StringUtils.setTextForView(address, model.getDetailAddress());//地址
		StringUtils.setTextForView(diningRoom_name, model.getName());//食堂名
		// Shows the number of entries in the list, not the sum of item quantities.
		StringUtils.setTextForView(num, String.valueOf(list.size()));//数量
		
		//设置数据
		adapter = new ConfirmOrderAdapter(list, this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request 9001 comes back from `ChargeActivity`, opened when the balance was too low. Once
		// an order exists, it goes to the order detail instead of reopening payment, whatever the
		// result code.
		if (requestCode == 9001) {//充值返回
			if(foodsOrderId != null){//提交订单成功
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("foodsOrderId", foodsOrderId);
				intent.putExtras(bundle);
				startActivityForResult(intent, 9001);//食堂订单	
				finish();
			}
		}
	}
	
	/**
	 * 确认提交订单
	 * ids 多个商品的id集合
	 */
	private void createOrder(String ids){
		 showProgress();
	    //创建请求参数
        Map<String, String> params =new HashMap<String, String>();
        params.put("ids", ids);
        //获取URL
        String url= BaseUrl.getUrl("api/userRestaurant/takeawayGoodsOrderInfo");
        
        //请求处理
        OkHttpUtils.post().url(url)
                .addHeader("token",WorkApplication.getmSpUtil().getToken())
                .params(params)
                .build()
                .execute(new MyStringCallback(getActivity()) {
					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						cancelProgress();
					}
					@Override
					public void onResponseCall(String response, int id) {
						try {
							ShopingCarInfoResult result = ObjectMapperFactory.getInstance().readValue(response, ShopingCarInfoResult.class);
							if (result.isSuccess()) {
								List<GoodsCarInfoVO> list = result.getObj();
								// The order id is taken from the first returned item; an empty
								// list throws and is caught below.
								foodsOrderId = list.get(0).getFoodsOrderId();
								getWallet();
							}else {
									CommonToast.commonToast(getActivity(), result.getMsg());
								// Waits 1500 ms so the server's message can be read before the
								// screen closes with a refresh result.
								new Handler().postDelayed(new Runnable() {
		       						@Override
		       						public void run() {
		       							finishWithNeedRefresh();
		       						}
		       					}, 1500);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after both the success and the failure branch, including when
						// parsing threw.
						cancelProgress();
					}
        });
	}

	/**
     * 获取账户余额
     */
    private void getWallet() {
		/**
		 * 创建请求参数
		 */
		HashMap<String, String> params = new HashMap<String, String>();
		/**
		 * 获取URL
		 */
		String url = BaseUrl.getUrl("api/userPersonCenter/userPersonWalletInfo");
		/**
		 * 请求处理
		 */
		OkHttpUtils.get().url(url)
				.addHeader("token",WorkApplication.getmSpUtil().getToken())
				.params(params).build()
				.execute(new MyStringCallback(getActivity()) {
							@Override
							public void onErrorCall(Call call, Exception e,
									int id) {
								//网络请求异常
								cancelProgress();
							}
							@Override
							public void onResponseCall(String response, int id) {
								try {
									
									WalletInfoResult result = ObjectMapperFactory.getInstance().readValue(response, WalletInfoResult.class);
									if (result.isSuccess()) {//处理结果
										WalletInfo info = result.getObj();
										// A missing wallet or balance becomes zero, so the
										// dialog's comparisons never meet a null.
										if(info != null && info.getRemainMoney() != null ){
											remainMoney = info.getRemainMoney();
										}else {
											remainMoney = new BigDecimal(BigInteger.ZERO);
										}
										//打开支付对话框
										openUpdateDetailDialog("支付");
									}else {
										//提示
										CommonToast.commonToast(getActivity(), result.getMsg());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								cancelProgress();
							}
							
						});

	}

    /**
     * 支付对话框
     */
	private void openUpdateDetailDialog(final String dialogTitle) {
		detailDialog = CommonDialogUtil.showDialog(getActivity(),
				R.layout.sure_pay_dialog, new CommonDialogListener() {
					@Override
					public DialogConfig customizeDialogStyle() {
						return new DialogConfig(dialogTitle, "", "", true,
								Integer.valueOf(3));
					}

					@Override
					public void setViewContent(final AlertDialog dialog,
							View v) {
						TextView orderMoney = (TextView) v.findViewById(R.id.order_money);
						TextView accountMoney = (TextView) v.findViewById(R.id.account_money);
						Button sure_pay = (Button) v.findViewById(R.id.sure_pay);
						StringUtils.setTextForView(orderMoney, "￥"+amountStr);//订单金额
						// A positive balance is shown as the `BigDecimal`'s own text (12.5 stays
						// "12.5"); zero or less shows "0.00".
						if (remainMoney.compareTo(BigDecimal.ZERO)>0) {
							StringUtils.setTextForView(accountMoney, ""+String.valueOf(remainMoney));//账户余额
						}else {
							StringUtils.setTextForView(accountMoney, "0.00");
						}
						
						//确认付款
						sure_pay.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// `compareTo` ignores scale, so a balance of 20.00 against an
								// amount of "20" counts as enough and pays. A balance of 15.00
								// against 20 asks whether to recharge instead.
								if (remainMoney.compareTo(new BigDecimal(amountStr))>=0) {//余额足够
									toPay();
								}else {
									ConfirmDialogUtil.showConfirmDialog(getActivity(), "余额不足是否去充值？", new ConfirmDialogListener() {

										@Override
										public void clickSurebtn(AlertDialog dialog) {
											Intent intent = new Intent(getActivity(), ChargeActivity.class);
											// The recharge returns under 9001 to
											// `onActivityResult`. Both dialogs are dismissed
											// first, so the payment dialog is not left open
											// behind.
											startActivityForResult(intent, 9001);//账户充值
											ConfirmDialogUtil.dismissDialog(dialog);
											detailDialog.dismiss();
										}
	   							 });
								}
							}
						});
					}

					@Override
					public void clickCloseBtn(final AlertDialog dialog, View v) {
						// Cancelling payment needs a confirmation. Confirming leaves the order
						// unpaid, opens its detail, marks the caller for refresh and closes this
						// screen.
						ConfirmDialogUtil.showConfirmDialog(getActivity(), "是否取消支付？", new ConfirmDialogListener() {

		   							 @Override
		   							 public void clickSurebtn(AlertDialog dialog) {
		   								 ConfirmDialogUtil.dismissDialog(dialog);
		   								 detailDialog.dismiss();
		   								 Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
		   								 Bundle bundle = new Bundle();
		   								 bundle.putSerializable("foodsOrderId", foodsOrderId);
		   								 intent.putExtras(bundle);
		   								 startActivityForResult(intent, 2023);//食堂订单详情
		   								 setResult(ConstantsFlag.RESULT_CODE_NEES_REFRESH);
		   								 finish();
		   							 }
	   					 });
					}

					@Override
					public void clickLeftBtn(AlertDialog dialog, View v) {
					}

					@Override
					public void clickRightBtn(AlertDialog dialog, View v) {

					}
				});
	}
	
	/**
     * 支付
     */
    private void toPay(){
	    //创建请求参数
        Map<String, String> params =new HashMap<String, String>();
        // Pays the order created by `createOrder`, sending the same amount string the dialog
        // compared against the balance.
        params.put("id", String.valueOf(foodsOrderId));
        params.put("money", amountStr);
        //获取URL
        String url= BaseUrl.getUrl("api/userRestaurant/payTakeawayGoodsOrderInfo");
        
        //请求处理
        OkHttpUtils.post().url(url)
                .addHeader("token",WorkApplication.getmSpUtil().getToken())
                .params(params)
                .build()
                .execute(new MyStringCallback(getActivity()) {
					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						cancelProgress();
					}
					@Override
					public void onResponseCall(String response, int id) {
						try {
							CommonResult result = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
							// On success the dialog closes, the order detail opens and the caller
							// is told to refresh. On failure only the message is shown and the
							// dialog stays open for another try.
							if (result.isSuccess()) {
								detailDialog.dismiss();
								Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("foodsOrderId", foodsOrderId);
								intent.putExtras(bundle);
								startActivityForResult(intent, 2023);//食堂订单详情
								setResult(ConstantsFlag.RESULT_CODE_NEES_REFRESH);
								finish();
							}else {
								 CommonToast.commonToast(getActivity(), result.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
        });
	}

	@Override
	protected void reload() {
		
	}

}
