/*
 * Lists the user's takeaway orders in three tabs (unpaid, waiting for pickup, history), each with
 * its own list, adapter, pull-to-refresh list view and page counter, sharing one empty-state
 * layout. Tab clicks, pulls, onActivityResult and successful delete or pay calls all end in
 * getDataInitialization, which GETs one page filtered by state byte 1, 2 or 3 and clears or
 * extends the matching list. Two POST delete endpoints reload tab 1 or 3 on success. Paying is a
 * chain: getWallet stores the order id and amount and fetches the balance, then the pay dialog
 * either calls toPay or offers the recharge screen.
 */
package com.miroro.fresh.business.diningroom.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.usercenter.WalletInfo;
import com.miroro.fresh.business.bean.usercenter.WalletInfoResult;
import com.miroro.fresh.business.bean.waimaiorder.FoodsOrderInfoVo;
import com.miroro.fresh.business.bean.waimaiorder.FoodsOrderInfoVoResult;
import com.miroro.fresh.business.diningroom.order.adapter.OrderHistoryAdapter;
import com.miroro.fresh.business.diningroom.order.adapter.ToTakeFoodAdapter;
import com.miroro.fresh.business.diningroom.order.adapter.UnpaidAdapter;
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
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.RequestDemo;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.CommonDialogUtil;
import com.miroro.fresh.frame.widget.ConfirmDialogUtil;
import com.miroro.fresh.frame.widget.MyPullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 外卖点餐订单界面
 */
public class OrderListActivity extends BaseActivity {
	@InjectView(id = R.id.unpaid_btn)
	private LinearLayout unpaid_btn;
	@InjectView(id = R.id.unpaid_text)
	private TextView unpaid_text;
	@InjectView(id = R.id.unpaid_icon)
	private TextView unpaid_icon;

	@InjectView(id = R.id.orderHistory_btn)
	private LinearLayout orderHistory_btn;
	@InjectView(id = R.id.orderHistory_text)
	private TextView orderHistory_text;
	@InjectView(id = R.id.orderHistory_icon)
	private TextView orderHistory_icon;

	@InjectView(id = R.id.toTakeFood_btn)
	private LinearLayout toTakeFood_btn;
	@InjectView(id = R.id.toTakeFood_text)
	private TextView toTakeFood_text;
	@InjectView(id = R.id.toTakeFood_icon)
	private TextView toTakeFood_icon;

	/**
	 * Shared by all three tabs; whichever tab's response is handled last decides whether it is
	 * shown, and it is not reset when switching tabs.
	 */
	@InjectView(id = R.id.noDataLayout)
	private LinearLayout noDataLayout;

	@InjectView(id = R.id.unpaid_layout)
	private LinearLayout unpaid_layout;// 未支付布局
	@InjectView(id = R.id.unpaid_listView)
	private PullToRefreshListView unpaid_listView;// 未支付列表

	@InjectView(id = R.id.orderHistory_layout)
	private LinearLayout orderHistory_layout;// 历史订单布局
	@InjectView(id = R.id.orderHistory_listView)
	private PullToRefreshListView orderHistory_listView;// 历史订单列表

	@InjectView(id = R.id.toTakeFood_layout)
	private LinearLayout toTakeFood_layout;// 待取餐布局
	@InjectView(id = R.id.toTakeFood_listView)
	private PullToRefreshListView toTakeFood_listView;// 待取餐列表
	private UnpaidAdapter unpaidAdapter;
	private ToTakeFoodAdapter toTakeFoodAdapter;
	private OrderHistoryAdapter orderHistoryAdapter;
	
	private List<FoodsOrderInfoVo> unpaid_list = new ArrayList<FoodsOrderInfoVo>();// 未支付列表
	private List<FoodsOrderInfoVo> toTakeFood_list = new ArrayList<FoodsOrderInfoVo>();// 待取餐列表
	private List<FoodsOrderInfoVo> orderHistory_list = new ArrayList<FoodsOrderInfoVo>();// 历史订单列表

	/**
	 * Each counter holds the next page to request for its tab: it is reset to 1 before a fresh
	 * load and incremented after every successful response, so a pull-up asks for the page after
	 * the last one loaded.
	 */
	private int pageIndex1 = 1;
	private int pageIndex2 = 1;
	private int pageIndex3 = 1;// 页码
	private int pageLimit = 10;// 每页数量
	private byte state;// 订单状态标识
	/**
	 * foodsOrderId and amountStr are written by getWallet and read later by the pay dialog and
	 * toPay, so they belong to the order most recently passed to getWallet.
	 */
	private Long foodsOrderId;// 订单id
	/**
	 * Set only by getWallet before the pay dialog opens; a missing balance becomes zero, so the
	 * dialog's comparisons never see null.
	 */
	private BigDecimal remainMoney;// 余额
	private String amountStr;// 实际金额
	/**
	 * Kept in a field so the nested confirm listeners and toPay can close the pay dialog after the
	 * builder call has returned.
	 */
	AlertDialog detailDialog;// 支付弹窗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);

	}

	@Override
	protected void setOnClickListener() {
		unpaid_btn.setOnClickListener(this);
		toTakeFood_btn.setOnClickListener(this);
		orderHistory_btn.setOnClickListener(this);

	}

	@Override
	public void onSingleClick(View v) {
		// Each case highlights its own tab, hides the other two layouts and always refetches page
		// 1, so switching tabs never shows the list left over from an earlier visit.
		switch (v.getId()) {
		case R.id.unpaid_btn:// 待支付
			unpaid_text.setTextColor(getActivity().getResources().getColor(R.color.common_theme));
			unpaid_icon.setVisibility(View.VISIBLE);
			toTakeFood_text.setTextColor(getActivity().getResources().getColor(R.color.black));
			toTakeFood_icon.setVisibility(View.INVISIBLE);
			orderHistory_text.setTextColor(getActivity().getResources().getColor(R.color.black));
			orderHistory_icon.setVisibility(View.INVISIBLE);
			unpaid_layout.setVisibility(View.VISIBLE);
			toTakeFood_layout.setVisibility(View.GONE);
			orderHistory_layout.setVisibility(View.GONE);
			pageIndex1 = 1;
			getDataInitialization(pageIndex1, (byte) 1);
			break;
		case R.id.toTakeFood_btn:// 待取餐
			toTakeFood_text.setTextColor(getActivity().getResources().getColor(R.color.common_theme));
			toTakeFood_icon.setVisibility(View.VISIBLE);
			orderHistory_text.setTextColor(getActivity().getResources().getColor(R.color.black));
			orderHistory_icon.setVisibility(View.INVISIBLE);
			unpaid_text.setTextColor(getActivity().getResources().getColor(R.color.black));
			unpaid_icon.setVisibility(View.INVISIBLE);
			toTakeFood_layout.setVisibility(View.VISIBLE);
			orderHistory_layout.setVisibility(View.GONE);
			unpaid_layout.setVisibility(View.GONE);
			pageIndex2 = 1;
			getDataInitialization(pageIndex2, (byte) 2);
			break;
		case R.id.orderHistory_btn:// 历史订单
			orderHistory_text.setTextColor(getActivity().getResources().getColor(R.color.common_theme));
			orderHistory_icon.setVisibility(View.VISIBLE);
			toTakeFood_text.setTextColor(getActivity().getResources().getColor(R.color.black));
			toTakeFood_icon.setVisibility(View.INVISIBLE);
			unpaid_text.setTextColor(getActivity().getResources().getColor(R.color.black));
			unpaid_icon.setVisibility(View.INVISIBLE);
			orderHistory_layout.setVisibility(View.VISIBLE);
			toTakeFood_layout.setVisibility(View.GONE);
			unpaid_layout.setVisibility(View.GONE);
			pageIndex3 = 1;
			getDataInitialization(pageIndex3, (byte) 3);
			break;
		}
	}

	@Override
	protected void initView() {
		showTopBack();
		showTopTitle("外卖订单");
		initializesAdapter();
		
	}

	// 初始化adapter
	private void initializesAdapter() {
		// Each adapter receives the same list object that the response handler clears and fills,
		// so notifyDataSetChanged alone brings the view up to date.
		unpaidAdapter = new UnpaidAdapter(unpaid_list, this, (byte) 1);// 未支付订单
		unpaid_listView.setAdapter(unpaidAdapter);
		// Mode.BOTH gives both gestures: pull-down resets the counter to 1 so a successful
		// response clears the list, while pull-up keeps the counter and appends the next page.
		unpaid_listView.setMode(PullToRefreshBase.Mode.BOTH);
		unpaid_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex1 = 1;
				getDataInitialization(pageIndex1, (byte) 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataInitialization(pageIndex1, (byte) 1);
			}

		});

		toTakeFoodAdapter = new ToTakeFoodAdapter(toTakeFood_list, this, (byte) 2);// 待取餐订单
		toTakeFood_listView.setAdapter(toTakeFoodAdapter);
		toTakeFood_listView.setMode(PullToRefreshBase.Mode.BOTH);
		toTakeFood_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex2 = 1;
				getDataInitialization(pageIndex2, (byte) 2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataInitialization(pageIndex2, (byte) 2);
			}

		});

		orderHistoryAdapter = new OrderHistoryAdapter(orderHistory_list, this, (byte) 3);// 历史订单
		orderHistory_listView.setAdapter(orderHistoryAdapter);
		orderHistory_listView.setMode(PullToRefreshBase.Mode.BOTH);
		orderHistory_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex3 = 1;
				getDataInitialization(pageIndex3, (byte) 3);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataInitialization(pageIndex3, (byte) 3);
			}

		});
		// The unpaid tab is the one loaded when the screen opens, matching its highlighted
		// starting state.
		pageIndex1 = 1;
		getDataInitialization(pageIndex1, (byte) 1);// 默认获取未支付点餐订单列表

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on requestCode, not on resultCode or data; each known code reloads page 1 of
		// its tab, and unknown codes do nothing.
		switch (requestCode) {
		case ConstantsFlag.RESULT_CODE_UNPAID:
			pageIndex1 = 1;
			getDataInitialization(pageIndex1, (byte) 1);
			break;
		case ConstantsFlag.RESULT_CODE_TOTAKE:
			pageIndex2 = 1;
			getDataInitialization(pageIndex2, (byte) 2);
			break;
		case ConstantsFlag.RESULT_CODE_HISTORY:
			pageIndex3 = 1;
			getDataInitialization(pageIndex3, (byte) 3);
			break;

		}
	}

	/**
	 * 获取数据
	 * 
	 * @param pageIndex
	 */
	private void getDataInitialization(int pageIndex, final byte state) {
		// The page number is a parameter, but the response handler checks and increments the tab's
		// counter field, so it must equal the value passed here. The state byte is sent as its
		// decimal string, e.g. "2".
		showProgress();
		Map<String, String> params = new HashMap<String, String>();// 获取并拼接参数
		params.put("page", String.valueOf(pageIndex));
		params.put("limit", String.valueOf(pageLimit));
		params.put("state", String.valueOf(state));
		GetBuilder getBuilder = OkHttpUtils.get()
				.url(BaseUrl.getUrl("api/userRestaurant/allTakeawayGoodsOrderInfo"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken());// 获取请求Build
		getBuilder.params(params).build().execute(new MyStringCallback(getActivity()) {

			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				CommonToast.commonToast(getActivity(), e.getMessage());
				cancelProgress();
				// The pull of the tab that asked ends too.
				(state == 1 ? unpaid_listView : state == 2 ? toTakeFood_listView : orderHistory_listView).onRefreshComplete();
			}

			@Override
			public void onResponseCall(String response, int id) {
				// The state captured from the call, not the field, picks the branch, so a response
				// still updates its own tab even if the user has switched tabs meanwhile.
				switch (state) {
				case (byte) 1:// 未支付
					FoodsOrderInfoVoResult unpaidResult = new FoodsOrderInfoVoResult();
					try {
						unpaidResult = ObjectMapperFactory.getInstance().readValue(response, FoodsOrderInfoVoResult.class);
						// The result code goes to checkTokenFilure before success is checked, so a
						// token failure is handled even when the response is otherwise an error.
						RequestDemo.checkTokenFilure(getActivity(), unpaidResult.getResultCode());
						if (unpaidResult.isSuccess()) {
							// Example: after two pages pageIndex1 is 3; a pull-down sets it to 1,
							// this success clears the list, page 1 is added and the counter
							// becomes 2.
							if (unpaid_list != null && pageIndex1 == 1) {
								unpaid_list.clear();
							}
							pageIndex1++;
							// A null obj or an empty page, even one after earlier pages, shows the
							// shared empty view and hides this list; an exception from reading the
							// list falls to the outer catch and is only printed.
							if (unpaidResult.getObj() != null && unpaidResult.getObj().getList().size() != 0) {
								unpaid_list.addAll(unpaidResult.getObj().getList());// 结果成功可以取出数据
								unpaidAdapter.notifyDataSetChanged();// 刷新数据界面
								unpaid_listView.onRefreshComplete();// 下拉刷新停止
								try {
									// hasNextPage from the response is passed to loadMore for this
									// list view; any exception it throws is printed and the rest
									// of the branch still runs.
									MyPullToRefreshListView.loadMore(unpaid_listView, unpaidResult.getObj().isHasNextPage());// 点击更多
								} catch (Exception e) {
									e.printStackTrace();
								}
								noDataLayout.setVisibility(View.GONE);
								unpaid_listView.setVisibility(View.VISIBLE);
							} else {
								noDataLayout.setVisibility(View.VISIBLE);
								unpaid_listView.setVisibility(View.GONE);
							}
						} else {
							// A server-side failure shows its message and the empty view but
							// leaves the counter and the list untouched.
							CommonToast.commonToast(getActivity(), unpaidResult.getMsg());
							noDataLayout.setVisibility(View.VISIBLE);
							unpaid_listView.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Same flow as case 1, using pageIndex2, toTakeFood_list and its adapter and list
				// view.
				case (byte) 2:// 待取餐
					FoodsOrderInfoVoResult toTakeFoodResult = new FoodsOrderInfoVoResult();
					try {
						toTakeFoodResult = ObjectMapperFactory.getInstance().readValue(response, FoodsOrderInfoVoResult.class);
						RequestDemo.checkTokenFilure(getActivity(), toTakeFoodResult.getResultCode());
						if (toTakeFoodResult.isSuccess()) {
							if (toTakeFood_list != null && pageIndex2 == 1) {
								toTakeFood_list.clear();
							}
							pageIndex2++;
							if (toTakeFoodResult.getObj() != null && toTakeFoodResult.getObj().getList().size() != 0) {
								toTakeFood_list.addAll(toTakeFoodResult.getObj().getList());// 结果成功可以取出数据
								toTakeFoodAdapter.notifyDataSetChanged();// 刷新数据界面
								toTakeFood_listView.onRefreshComplete();// 下拉刷新停止
								try {
									MyPullToRefreshListView.loadMore(toTakeFood_listView, toTakeFoodResult.getObj().isHasNextPage());// 点击更多
								} catch (Exception e) {
									e.printStackTrace();
								}
								noDataLayout.setVisibility(View.GONE);
								toTakeFood_listView.setVisibility(View.VISIBLE);
							} else {
								noDataLayout.setVisibility(View.VISIBLE);
								toTakeFood_listView.setVisibility(View.GONE);
							}
						} else {
							CommonToast.commonToast(getActivity(), toTakeFoodResult.getMsg());
							noDataLayout.setVisibility(View.VISIBLE);
							toTakeFood_listView.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				// Same flow as case 1, using pageIndex3, orderHistory_list and its adapter and
				// list view.
				case (byte) 3:// 历史订单
					FoodsOrderInfoVoResult orderHistoryResult = new FoodsOrderInfoVoResult();
					try {
						orderHistoryResult = ObjectMapperFactory.getInstance().readValue(response, FoodsOrderInfoVoResult.class);
						RequestDemo.checkTokenFilure(getActivity(), orderHistoryResult.getResultCode());
						if (orderHistoryResult.isSuccess()) {
							if (orderHistory_list != null && pageIndex3 == 1) {
								orderHistory_list.clear();
							}
							pageIndex3++;
							if (orderHistoryResult.getObj() != null && orderHistoryResult.getObj().getList().size() != 0) {
								orderHistory_list.addAll(orderHistoryResult.getObj().getList());// 结果成功可以取出数据
								orderHistoryAdapter.notifyDataSetChanged();// 刷新数据界面
								orderHistory_listView.onRefreshComplete();// 下拉刷新停止
								try {
									MyPullToRefreshListView.loadMore(orderHistory_listView, orderHistoryResult.getObj().isHasNextPage());// 点击更多
								} catch (Exception e) {
									e.printStackTrace();
								}
								noDataLayout.setVisibility(View.GONE);
								orderHistory_listView.setVisibility(View.VISIBLE);
							} else {
								noDataLayout.setVisibility(View.VISIBLE);
								orderHistory_listView.setVisibility(View.GONE);
							}
						} else {
							CommonToast.commonToast(getActivity(), orderHistoryResult.getMsg());
							noDataLayout.setVisibility(View.VISIBLE);
							orderHistory_listView.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// Runs after every branch, including a failed parse, because those exceptions are
				// caught inside each case; an empty or failed page ends the tab's pull here.
				cancelProgress();
				(state == 1 ? unpaid_listView : state == 2 ? toTakeFood_listView : orderHistory_listView).onRefreshComplete();
			}
		});
	}
	
	/**
	 * POSTs the order id to the edit-state endpoint. On success, state 1 or 3 reloads page 1 of
	 * that tab; state 2 or any other value only hides the progress indicator.
	 */
	public void deleteOrder(Long orderId, final byte state) {
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(orderId));
		PostFormBuilder postFormBuilder = OkHttpUtils.post()
				.url(BaseUrl.getUrl("api/userRestaurant/editTakeawayOrderState"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken());
		// A plain StringCallback is used here rather than MyStringCallback, and onError only hides
		// progress without showing the error message.
		postFormBuilder.params(params).build().execute(
				new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						cancelProgress();
					}

					@Override
					public void onResponse(String response, int id) {
						// If parsing throws, the exception is printed and the default-constructed
						// CommonResult is what isSuccess is then read from.
						CommonResult commonResult = new CommonResult();
						try {
							commonResult = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
							RequestDemo.checkTokenFilure(getActivity(), commonResult.getResultCode());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (commonResult.isSuccess()) {
							switch (state) {
							case (byte) 1:// 未支付删除
								pageIndex1 = 1;
								getDataInitialization(pageIndex1, (byte) 1);

								break;
							case (byte) 3:// 历史订单删除
								pageIndex3 = 1;
								getDataInitialization(pageIndex3, (byte) 3);

								break;

							default:
								break;
							}

						} else {
							CommonToast.commonToast(getActivity(), commonResult.getMsg());
						}
						cancelProgress();
					}
				});
	}
	/**
	 * Same request and reload flow as deleteOrder, posting the id to the delete endpoint instead
	 * of the edit-state endpoint.
	 */
	public void realDeleteOrder(Long orderId, final byte state) {
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(orderId));
		PostFormBuilder postFormBuilder = OkHttpUtils.post()
				.url(BaseUrl.getUrl("api/userRestaurant/deleteTakeawayOrderState"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken());
		postFormBuilder.params(params).build().execute(
				new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						cancelProgress();
					}

					@Override
					public void onResponse(String response, int id) {
						CommonResult commonResult = new CommonResult();
						try {
							commonResult = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
							RequestDemo.checkTokenFilure(getActivity(), commonResult.getResultCode());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (commonResult.isSuccess()) {
							switch (state) {
							case (byte) 1:// 未支付删除
								pageIndex1 = 1;
								getDataInitialization(pageIndex1, (byte) 1);

								break;
							case (byte) 3:// 历史订单删除
								pageIndex3 = 1;
								getDataInitialization(pageIndex3, (byte) 3);

								break;

							default:
								break;
							}

						} else {
							CommonToast.commonToast(getActivity(), commonResult.getMsg());
						}
						cancelProgress();
					}
				});
	}
	/**
	 * 获取余额
	 */
	public void getWallet(Long foodsOrderId, String amountStr) {
		// The id and amount are saved before the request because the dialog and toPay read them
		// only after the balance response arrives.
		this.foodsOrderId = foodsOrderId;
		this.amountStr = amountStr;
		HashMap<String, String> params = new HashMap<String, String>();
		GetBuilder getBuilder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/userPersonWalletInfo"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken());
		// The params map is empty; the token header alone identifies whose wallet is requested.
		getBuilder.params(params).build().execute(new MyStringCallback(getActivity()) {

			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				cancelProgress();

			}

			@Override
			public void onResponseCall(String response, int id) {
				try {
					WalletInfoResult walletResult = ObjectMapperFactory.getInstance().readValue(response, WalletInfoResult.class);
					if (walletResult.isSuccess()) {
						WalletInfo walletInfo = walletResult.getObj();
						if (walletInfo != null && walletInfo.getRemainMoney() != null) {
							remainMoney = walletInfo.getRemainMoney();
						} else {
							remainMoney = new BigDecimal(BigInteger.ZERO);
						}
						// The pay dialog opens only after a successful balance response; a failure
						// shows the server message and no dialog.
						openUpdateDetailDialog("支付");
					} else {
						CommonToast.commonToast(getActivity(), walletResult.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				cancelProgress();
			}
		});

	}

	/**
	 * 支付弹窗
	 * 
	 * @param dialogTitle
	 */
	private void openUpdateDetailDialog(final String dialogTitle) {
		detailDialog = CommonDialogUtil.showDialog(getActivity(), R.layout.sure_pay_dialog, new CommonDialogListener() {

			@Override
			public DialogConfig customizeDialogStyle() {
				return new DialogConfig(dialogTitle, "", "", true, 3);
			}

			@Override
			public void setViewContent(AlertDialog d, View view) {
				TextView order_money = (TextView) view.findViewById(R.id.order_money);
				TextView account_money = (TextView) view.findViewById(R.id.account_money);
				Button sure_pay = (Button) view.findViewById(R.id.sure_pay);
				StringUtils.setTextForView(order_money, "￥" + amountStr);
				// A balance of zero or below is shown as "0.00"; a positive one is shown in
				// BigDecimal's own string form, e.g. 12.5 shows as "12.5".
				if (remainMoney.compareTo(BigDecimal.ZERO) > 0) {
					StringUtils.setTextForView(account_money, "" + String.valueOf(remainMoney));
				} else {
					StringUtils.setTextForView(account_money, "0.00");
				}

				sure_pay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {// 支付
						// amountStr must parse as a decimal or new BigDecimal throws
						// NumberFormatException. compareTo ignores scale, so a balance of 20.00
						// against "20" gives 0 and payment goes ahead.
						if (remainMoney.compareTo(new BigDecimal(amountStr)) >= 0) {
							toPay();
						} else {
							// On confirm, the recharge screen opens and both the confirm dialog
							// and the pay dialog close; the stored balance is not refetched here.
							ConfirmDialogUtil.showConfirmDialog(getActivity(), "余额不足是否去充值？", new ConfirmDialogListener() {

								@Override
								public void clickSurebtn(AlertDialog d) {
									openActivity(ChargeActivity.class);
									ConfirmDialogUtil.dismissDialog(d);
									detailDialog.dismiss();
								}
							});
						}
					}
				});
			}

			@Override
			public void clickRightBtn(AlertDialog d, View view) {

			}

			@Override
			public void clickLeftBtn(AlertDialog d, View view) {

			}

			@Override
			public void clickCloseBtn(AlertDialog d, View view) {
				// Closing asks for confirmation first; only a confirm dismisses the pay dialog,
				// otherwise it stays open.
				ConfirmDialogUtil.showConfirmDialog(getActivity(), "是否取消支付？", new ConfirmDialogListener() {

					@Override
					public void clickSurebtn(AlertDialog d) {
						ConfirmDialogUtil.dismissDialog(d);
						detailDialog.dismiss();
					}
				});
			}
		});

	}

	/**
	 * 支付
	 */
	private void toPay() {
		Map<String, String> params = new HashMap<String, String>();
		// Sends the order id and amount exactly as stored by getWallet; the amount string is not
		// reformatted.
		params.put("id", String.valueOf(foodsOrderId));
		params.put("money", amountStr);
		PostFormBuilder postFormBuilder = OkHttpUtils.post()
				.url(BaseUrl.getUrl("api/userRestaurant/payTakeawayGoodsOrderInfo"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken());
		postFormBuilder.params(params).build().execute(
				new MyStringCallback(getActivity()) {

					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {
						try {
							CommonResult commonResult = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
							// Success closes the pay dialog and reloads page 1 of the unpaid tab;
							// a failure shows the message and leaves the dialog open for another
							// try.
							if (commonResult.isSuccess()) {
								detailDialog.dismiss();
								pageIndex1 = 1;
								getDataInitialization(pageIndex1, (byte) 1);

							} else {
								CommonToast.commonToast(getActivity(), commonResult.getMsg());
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
