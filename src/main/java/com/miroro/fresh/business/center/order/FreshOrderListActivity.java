/*
 * Shows the user's fresh-produce orders in five tabs: all, unpaid, waiting for shipment, in
 * delivery and history. Each tab has its own pull-to-refresh list, backing list, adapter and page
 * counter, and is identified by one of the codes 0, 1, 3, 4 and 6. Choosing a tab recolors the tab
 * strip, shows that tab's layout, resets its counter and asks the order-list endpoint for page 1;
 * getDataInitialization then replaces or extends the tab's list from the reply. getWallet leads
 * through a payment dialog to payOrder, while updateOrder and returnMoney post a state change or
 * refund and reload a tab on success. The field whichPage, set from the intent and on each tab
 * click, is what payOrder and onActivityResult read to choose the tab to reload.
 */
package com.miroro.fresh.business.center.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVO;
import com.miroro.fresh.business.bean.freshorder.OrderInfoVOPageInfoResult;
import com.miroro.fresh.business.bean.usercenter.WalletInfo;
import com.miroro.fresh.business.bean.usercenter.WalletInfoResult;
import com.miroro.fresh.business.center.order.adapter.AllOrdersAdapter;
import com.miroro.fresh.business.center.order.adapter.CompletedAdapter;
import com.miroro.fresh.business.center.order.adapter.DistributionAdapter;
import com.miroro.fresh.business.center.order.adapter.FreshUnpaidAdapter;
import com.miroro.fresh.business.center.order.adapter.WaitingShippingAdapter;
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 生鲜订单列表
 */
public class FreshOrderListActivity extends BaseActivity {

	/**
	 * Tab strip: each tab has a clickable container, a label that the init methods below paint
	 * with the theme color when selected and black otherwise, and an icon that is VISIBLE only on
	 * the selected tab and INVISIBLE elsewhere, so the strip keeps its width.
	 */
	@InjectView(id = R.id.allOrders_btn)
	private LinearLayout allOrders_btn;
	@InjectView(id = R.id.allOrders_text)
	private TextView allOrders_text;
	@InjectView(id = R.id.allOrders_icon)
	private TextView allOrders_icon;

	@InjectView(id = R.id.unpaid_btn)
	private LinearLayout unpaid_btn;
	@InjectView(id = R.id.unpaid_text)
	private TextView unpaid_text;
	@InjectView(id = R.id.unpaid_icon)
	private TextView unpaid_icon;

	@InjectView(id = R.id.waitingShipping_btn)
	private LinearLayout waitingShipping_btn;
	@InjectView(id = R.id.waitingShipping_text)
	private TextView waitingShipping_text;
	@InjectView(id = R.id.waitingShipping_icon)
	private TextView waitingShipping_icon;

	@InjectView(id = R.id.distribution_btn)
	private LinearLayout distribution_btn;
	@InjectView(id = R.id.distribution_text)
	private TextView distribution_text;
	@InjectView(id = R.id.distribution_icon)
	private TextView distribution_icon;

	@InjectView(id = R.id.orderHistory_btn)
	private LinearLayout orderHistory_btn;
	@InjectView(id = R.id.orderHistory_text)
	private TextView orderHistory_text;
	@InjectView(id = R.id.orderHistory_icon)
	private TextView orderHistory_icon;

	/** 全部页面的布局 */
	@InjectView(id = R.id.allOrders_layout)
	private LinearLayout allOrders_layout;
	/** 待付款页面的布局 */
	@InjectView(id = R.id.unpaid_layout)
	private LinearLayout unpaid_layout;
	/** 待发货页面的布局 */
	@InjectView(id = R.id.waitingShipping_layout)
	private LinearLayout waitingShipping_layout;
	/** 配送页面的布局 */
	@InjectView(id = R.id.distribution_layout)
	private LinearLayout distribution_layout;
	/** 订单历史页面的布局 */
	@InjectView(id = R.id.orderHistory_layout)
	private LinearLayout orderHistory_layout;

	/** 全部页面的LIST */
	@InjectView(id = R.id.allOrders_listView)
	private PullToRefreshListView allOrders_listView;
	/** 待付款页面的LIST */
	@InjectView(id = R.id.unpaid_listView)
	private PullToRefreshListView unpaid_listView;
	/** 待发货页面的LIST */
	@InjectView(id = R.id.waitingShipping_listView)
	private PullToRefreshListView waitingShipping_listView;
	/** 配送页面的LIST */
	@InjectView(id = R.id.distribution_listView)
	private PullToRefreshListView distribution_listView;
	/** 订单历史页面的LIST */
	@InjectView(id = R.id.orderHistory_listView)
	private PullToRefreshListView orderHistory_listView;

	/**
	 * Single no-data view shared by all five tabs; whichever tab's reply is handled last decides
	 * whether it is shown, and any reply that brings rows hides it again.
	 */
	@InjectView(id = R.id.noDataLayout)
	private LinearLayout noDataLayout;

	/**
	 * One adapter per tab; each is built in initializesAdapter with the list it shows and the same
	 * tab code that getDataInitialization receives as state.
	 */
	private AllOrdersAdapter allOrdersAdapter;
	private FreshUnpaidAdapter freshUnpaidAdapter;
	private CompletedAdapter completedAdapter;
	private DistributionAdapter distributionAdapter;
	private WaitingShippingAdapter waitingShippingAdapter;

	/**
	 * Backing lists in tab order: all (0), unpaid (1), waiting for shipment (3), in delivery (4)
	 * and history (6). They are only changed in place with clear and addAll and are never
	 * reassigned.
	 */
	private List<OrderInfoVO> all_list = new ArrayList<OrderInfoVO>();
	private List<OrderInfoVO> waitpaid_list = new ArrayList<OrderInfoVO>();
	private List<OrderInfoVO> waitsend_list = new ArrayList<OrderInfoVO>();
	private List<OrderInfoVO> sending_list = new ArrayList<OrderInfoVO>();
	private List<OrderInfoVO> waitcomment_list = new ArrayList<OrderInfoVO>();

	/**
	 * Next page to request for tabs 0, 1, 3, 4 and 6 in that order. Each is set to 1 before a
	 * fresh load and raised by one on every successful reply, so after page 1 of a tab has loaded
	 * its counter is 2 and a pull-up asks for page 2.
	 */
	private int pageIndex1 = 1;
	private int pageIndex2 = 1;
	private int pageIndex3 = 1;
	private int pageIndex4 = 1;
	private int pageIndex5 = 1;
	/**
	 * Rows per page, sent as the limit parameter of every order-list request.
	 */
	private int pageLimit = 10;
	/**
	 * Payment dialog opened by openUpdateDetailDialog; the pay button closes it through this
	 * field.
	 */
	AlertDialog detailDialog;
	/**
	 * Order being paid. getWallet sets it, and the payment dialog and payOrder read it later, so
	 * both rely on getWallet having run first.
	 */
	private OrderInfoVO orderInfoVO;
	/**
	 * Wallet from the last successful wallet reply; the dialog reads its balance both for display
	 * and for the pay check.
	 */
	private WalletInfo walletInfo;
	/**
	 * Code of the tab last chosen (0, 1, 3, 4 or 6), first taken from the intent. payOrder and
	 * onActivityResult read it to decide what to reload, while updateOrder and returnMoney use
	 * their own parameter of the same name instead.
	 */
	private int whichPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fresh_order_list);
	}

	@Override
	protected void setOnClickListener() {
		// Only the five tab containers are registered here; the pay and confirm buttons inside the
		// dialogs get their own listeners.
		allOrders_btn.setOnClickListener(this);
		unpaid_btn.setOnClickListener(this);
		waitingShipping_btn.setOnClickListener(this);
		distribution_btn.setOnClickListener(this);
		orderHistory_btn.setOnClickListener(this);
	}

	@Override
	public void onSingleClick(View v) {
		// Each branch shows a tab and records its code. The init methods never read whichPage, so
		// storing the code before or after the call makes no difference. A click on the tab
		// already shown still reloads it from page 1.
		switch (v.getId()) {
		case R.id.allOrders_btn:
			initAllOrdersLayout();
			whichPage = 0;
			break;
		case R.id.unpaid_btn:
			initUnpaidLayout();
			whichPage = 1;
			break;
		case R.id.waitingShipping_btn:
			initWaitingShippingLayout();
			whichPage = 3;
			break;
		case R.id.distribution_btn:
			whichPage = 4;
			initDistributionLayout();
			break;
		case R.id.orderHistory_btn:
			whichPage = 6;
			initOrderHistoryLayout();
			break;
		}
	}

	@Override
	protected void initView() {
		showTopBackRefresh();
		showTopTitle("生鲜订单");
		// Read before initializesAdapter because its closing switch uses this value to pick the
		// first tab; a missing extra gives 0, the all-orders tab.
		whichPage = getIntent().getIntExtra("whichPage", 0);
		initializesAdapter();

	}

	/**
	 * 查询钱包
	 * 
	 * @param orderInfoVO
	 */
	public void getWallet(OrderInfoVO orderInfoVO) {
		// Stored so that the dialog and payOrder, which run later from callbacks, know which order
		// is being paid.
		this.orderInfoVO = orderInfoVO;
		// The wallet request sends no query parameters; only the token header goes with it.
		Map<String, String> params = new HashMap<String, String>();
		OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/userPersonWalletInfo"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken())
				.params(params).build()
				.execute(new MyStringCallback(getActivity()) {

					@Override
					public void onErrorCall(Call call, Exception e,
							int id) {
						// A failed request ends the progress indicator and opens no dialog.
						cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {
						try {
							WalletInfoResult result = ObjectMapperFactory
									.getInstance().readValue(response,
											WalletInfoResult.class);
							// The dialog only opens once walletInfo is filled, because its text
							// and pay check read the balance. An unsuccessful reply leaves
							// walletInfo as it was and only toasts, and a parse IOException is
							// only printed.
							if (result.isSuccess()) {
								walletInfo = result.getObj();
								openUpdateDetailDialog();
							} else {
								CommonToast.commonToast(getActivity(),
										"无法打开钱包！");
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * 弹出支付确认框
	 * 
	 */
	public void openUpdateDetailDialog() {

		// The returned dialog is kept in detailDialog. The pay button's click can only come after
		// showDialog has returned, and it closes the dialog through that field.
		detailDialog = CommonDialogUtil.showDialog(getActivity(),
				R.layout.sure_pay_dialog, new CommonDialogListener() {

					@Override
					public DialogConfig customizeDialogStyle() {

						return new DialogConfig("支付", "", "", true, 3);
					}

					@Override
					public void setViewContent(AlertDialog dialog, View layout) {

						// These ids must exist in sure_pay_dialog; findViewById returns null for
						// an id the layout lacks, and the text and listener calls below would then
						// fail.
						TextView orderMoney = (TextView) layout
								.findViewById(R.id.order_money);
						TextView acountMoney = (TextView) layout
								.findViewById(R.id.account_money);
						Button surePayBtn = (Button) layout
								.findViewById(R.id.sure_pay);

						// Both amounts are shown as a yuan sign followed by the value's toString,
						// with the order price first and the wallet balance second.
						StringUtils.setTextForView(orderMoney, "￥"
								+ orderInfoVO.getPriceFirst().toString());
						StringUtils.setTextForView(acountMoney, "￥"
								+ walletInfo.getRemainMoney().toString());
						surePayBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The balance covers the order when compareTo gives zero or more,
								// so an equal balance also pays. With 50 in the wallet a 30 order
								// goes to payOrder; with 20, the user is asked whether to open
								// ChargeActivity instead.
								if (walletInfo.getRemainMoney().compareTo(
										orderInfoVO.getPriceFirst()) >= 0) {
									payOrder();
								} else {
									ConfirmDialogUtil.showConfirmDialog(
											getActivity(), "余额不足是否去充值？",
											new ConfirmDialogListener() {

												@Override
												public void clickSurebtn(
														AlertDialog dialog) {
													// Confirming opens the top-up screen and closes this
													// confirm dialog.
													openActivity(ChargeActivity.class);
													ConfirmDialogUtil
															.dismissDialog(dialog);
												}
											});
								}
								// Runs in both branches, so the payment dialog closes whether the
								// payment was sent or the top-up prompt is showing.
								detailDialog.dismiss();
							}
						});
					}

					@Override
					public void clickCloseBtn(AlertDialog dialog, View layout) {
						// The close button only dismisses the dialog; no payment request is made.
						dialog.dismiss();
					}

					// Left and right buttons do nothing; payment starts only from the sure_pay
					// button inside the layout.
					@Override
					public void clickLeftBtn(AlertDialog dialog, View layout) {

					}

					@Override
					public void clickRightBtn(AlertDialog dialog, View layout) {

					}
				});
	}

	/**
	 * 生鲜确认支付订单
	 */
	private void payOrder() {
		// Posts the order id and its priceFirst as the amount, the same value shown in the dialog,
		// not the wallet balance.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", orderInfoVO.getId().toString());
		params.put("money", orderInfoVO.getPriceFirst().toString());
		OkHttpUtils
				.post()
				.url(BaseUrl
						.getUrl("api/userFreshProduceOrder/payFreshOrderOrderInfo"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken())
				.params(params).build()

				.execute(new MyStringCallback(getActivity()) {
					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {
						try {
							CommonResult result = ObjectMapperFactory
									.getInstance().readValue(response,
											CommonResult.class);
							if (result.isSuccess()) {
								CommonToast.commonToast(
										FreshOrderListActivity.this, "支付成功");
								// After a successful payment the all-orders tab reloads when it is
								// showing. From any other tab the unpaid list (state 1) is
								// reloaded from page 1 instead, whichever tab that was. An
								// unsuccessful reply is not acted on here.
								if (whichPage == 0) {
									pageIndex1 = 1;
									getDataInitialization(pageIndex1, 0);
								} else {
									pageIndex2 = 1;
									getDataInitialization(pageIndex2, 1);
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Wires each of the five lists to its adapter and refresh handlers, then opens the tab named
	 * by whichPage. It needs whichPage to be read from the intent first.
	 */
	private void initializesAdapter() {
		allOrdersAdapter = new AllOrdersAdapter(all_list, this, 0);
		allOrders_listView.setAdapter(allOrdersAdapter);
		// Both pull directions are enabled. Pulling down resets the counter to 1 and reloads;
		// pulling up asks for the page the counter already points at, which each successful reply
		// has advanced.
		allOrders_listView.setMode(PullToRefreshBase.Mode.BOTH);
		allOrders_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex1 = 1;
				getDataInitialization(pageIndex1, 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataInitialization(pageIndex1, 0);
			}
		});

		// Unpaid tab: same wiring with code 1 and counter pageIndex2.
		freshUnpaidAdapter = new FreshUnpaidAdapter(waitpaid_list, this, 1);
		unpaid_listView.setAdapter(freshUnpaidAdapter);
		unpaid_listView.setMode(PullToRefreshBase.Mode.BOTH);
		unpaid_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex2 = 1;
				getDataInitialization(pageIndex2, 1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getDataInitialization(pageIndex2, 1);
			}
		});

		// Waiting-for-shipment tab: code 3 and counter pageIndex3.
		waitingShippingAdapter = new WaitingShippingAdapter(waitsend_list, this, 3);
		waitingShipping_listView.setAdapter(waitingShippingAdapter);
		waitingShipping_listView.setMode(PullToRefreshBase.Mode.BOTH);
		waitingShipping_listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex3 = 1;
						getDataInitialization(pageIndex3, 3);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDataInitialization(pageIndex3, 3);
					}
				});

		// In-delivery tab: code 4 and counter pageIndex4.
		distributionAdapter = new DistributionAdapter(sending_list, this, 4);
		distribution_listView.setAdapter(distributionAdapter);
		distribution_listView.setMode(PullToRefreshBase.Mode.BOTH);
		distribution_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex4 = 1;
				getDataInitialization(pageIndex4, 4);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getDataInitialization(pageIndex4, 4);
			}
		});

		// History tab: code 6 but counter pageIndex5, backed by waitcomment_list.
		completedAdapter = new CompletedAdapter(waitcomment_list, this, 6);
		orderHistory_listView.setAdapter(completedAdapter);
		orderHistory_listView.setMode(PullToRefreshBase.Mode.BOTH);
		orderHistory_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex5 = 1;
				getDataInitialization(pageIndex5, 6);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getDataInitialization(pageIndex5, 6);
			}
		});
		// Opens the first tab and triggers its first load. Only codes 0, 1, 3, 4 and 6 have a tab.
		// Any other intent value, such as 2, falls to default, so no tab is highlighted and
		// nothing is requested until the user taps one.
		switch (whichPage) {
		case 0:
			initAllOrdersLayout();
			break;
		case 1:
			initUnpaidLayout();
			break;
		case 4:
			initDistributionLayout();
			break;
		case 3:
			initWaitingShippingLayout();
			break;
		case 6:
			initOrderHistoryLayout();
			break;
		default:

			break;
		}
	}

	/**
	 * Left empty: nothing is reloaded from this hook.
	 */
	@Override
	protected void reload() {

	}

	/**
	 * 全部
	 */
	private void initAllOrdersLayout() {
		// Highlights this tab and resets the other four. Icons of unselected tabs become
		// INVISIBLE, not GONE, so the strip does not shift.
		allOrders_text.setTextColor(getActivity().getResources().getColor(
				R.color.common_theme));
		allOrders_icon.setVisibility(View.VISIBLE);

		unpaid_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		unpaid_icon.setVisibility(View.INVISIBLE);

		waitingShipping_text.setTextColor(getActivity().getResources()
				.getColor(R.color.black));
		waitingShipping_icon.setVisibility(View.INVISIBLE);

		distribution_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		distribution_icon.setVisibility(View.INVISIBLE);

		orderHistory_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		orderHistory_icon.setVisibility(View.INVISIBLE);

		// Only this tab's layout is VISIBLE; the other four become GONE so they take no space.
		allOrders_layout.setVisibility(View.VISIBLE);
		unpaid_layout.setVisibility(View.GONE);
		waitingShipping_layout.setVisibility(View.GONE);
		distribution_layout.setVisibility(View.GONE);
		orderHistory_layout.setVisibility(View.GONE);
		
		// Every tab switch reloads from page 1. The reply's page-1 branch clears the list before
		// adding rows, so pages from an earlier visit do not pile up.
		pageIndex1 = 1;
		getDataInitialization(pageIndex1, 0);

	}

	/**
	 * 待付款
	 */
	private void initUnpaidLayout() {
		// Same steps as initAllOrdersLayout, with the unpaid tab highlighted and its layout shown.
		unpaid_text.setTextColor(getActivity().getResources().getColor(
				R.color.common_theme));
		unpaid_icon.setVisibility(View.VISIBLE);

		waitingShipping_text.setTextColor(getActivity().getResources()
				.getColor(R.color.black));
		waitingShipping_icon.setVisibility(View.INVISIBLE);

		distribution_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		distribution_icon.setVisibility(View.INVISIBLE);

		orderHistory_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		orderHistory_icon.setVisibility(View.INVISIBLE);

		allOrders_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		allOrders_icon.setVisibility(View.INVISIBLE);

		unpaid_layout.setVisibility(View.VISIBLE);
		waitingShipping_layout.setVisibility(View.GONE);
		distribution_layout.setVisibility(View.GONE);
		orderHistory_layout.setVisibility(View.GONE);
		allOrders_layout.setVisibility(View.GONE);
		// Unlike a pull-up, entering the tab always starts the unpaid list over at page 1.
		pageIndex2 = 1;
		getDataInitialization(pageIndex2, 1);
	}

	/**
	 * 待发货
	 */
	private void initWaitingShippingLayout() {
		waitingShipping_text.setTextColor(getActivity().getResources()
				.getColor(R.color.common_theme));
		waitingShipping_icon.setVisibility(View.VISIBLE);

		distribution_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		distribution_icon.setVisibility(View.INVISIBLE);

		orderHistory_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		orderHistory_icon.setVisibility(View.INVISIBLE);

		allOrders_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		allOrders_icon.setVisibility(View.INVISIBLE);

		unpaid_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		unpaid_icon.setVisibility(View.INVISIBLE);

		waitingShipping_layout.setVisibility(View.VISIBLE);
		distribution_layout.setVisibility(View.GONE);
		orderHistory_layout.setVisibility(View.GONE);
		allOrders_layout.setVisibility(View.GONE);
		unpaid_layout.setVisibility(View.GONE);
		
		// Loads state 3, which getDataInitialization turns into the server filter 2,3.
		pageIndex3 = 1;
		getDataInitialization(pageIndex3, 3);
	}

	/**
	 * 配送
	 */
	private void initDistributionLayout() {
		distribution_text.setTextColor(getActivity().getResources().getColor(
				R.color.common_theme));
		distribution_icon.setVisibility(View.VISIBLE);

		orderHistory_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		orderHistory_icon.setVisibility(View.INVISIBLE);

		allOrders_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		allOrders_icon.setVisibility(View.INVISIBLE);

		unpaid_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		unpaid_icon.setVisibility(View.INVISIBLE);

		waitingShipping_text.setTextColor(getActivity().getResources()
				.getColor(R.color.black));
		waitingShipping_icon.setVisibility(View.INVISIBLE);

		distribution_layout.setVisibility(View.VISIBLE);
		orderHistory_layout.setVisibility(View.GONE);
		allOrders_layout.setVisibility(View.GONE);
		unpaid_layout.setVisibility(View.GONE);
		waitingShipping_layout.setVisibility(View.GONE);
		// Loads state 4, which getDataInitialization turns into the server filter 4,5.
		pageIndex4 = 1;
		getDataInitialization(pageIndex4, 4);
	}

	/**
	 * 订单历史
	 */
	private void initOrderHistoryLayout() {
		orderHistory_text.setTextColor(getActivity().getResources().getColor(
				R.color.common_theme));
		orderHistory_icon.setVisibility(View.VISIBLE);

		allOrders_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		allOrders_icon.setVisibility(View.INVISIBLE);

		unpaid_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		unpaid_icon.setVisibility(View.INVISIBLE);

		waitingShipping_text.setTextColor(getActivity().getResources()
				.getColor(R.color.black));
		waitingShipping_icon.setVisibility(View.INVISIBLE);

		distribution_text.setTextColor(getActivity().getResources().getColor(
				R.color.black));
		distribution_icon.setVisibility(View.INVISIBLE);

		orderHistory_layout.setVisibility(View.VISIBLE);
		allOrders_layout.setVisibility(View.GONE);
		unpaid_layout.setVisibility(View.GONE);
		waitingShipping_layout.setVisibility(View.GONE);
		distribution_layout.setVisibility(View.GONE);
		// History uses counter pageIndex5 with state 6, sent as the filter 6,8.
		pageIndex5 = 1;
		getDataInitialization(pageIndex5, 6);

	}

	/**
	 * Requests one page of orders for a tab and updates that tab's list when the reply arrives.
	 * page is the page number to ask for and state is the tab code. For example,
	 * getDataInitialization(2, 4) sends page=2, limit=10 and states=4,5, and its rows are appended
	 * to sending_list.
	 */
	private void getDataInitialization(int page, final int state) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(pageLimit));
		// Maps the tab code to the server's states filter: 1 to 1, 3 to 2,3, 4 to 4,5 and 6 to
		// 6,8. Code 0 sends no filter, so orders of every state come back.
		switch (state) { // 0全部，1待付款，3待发货，4配送，6订单历史
		case 0:
			break;
		case 1:
			params.put("states", "1");
			break;
		case 3:
			params.put("states", "2,3");
			break;
		case 4:
			params.put("states", "4,5");
			break;
		case 6:
			params.put("states", "6,8");
			break;
		// Any other code also sends no filter, but the reply switch below has no branch for it, so
		// its reply is dropped.
		default:
			break;
		}
		// Each request carries the stored token as a header, with page, limit and states as
		// parameters of the GET.
		OkHttpUtils.get()
				.url(BaseUrl.getUrl("api/userFreshProduceOrder/freshOrderList"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken())
				.params(params).build()
				.execute(new MyStringCallback(getActivity()) {

					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						// On a network error the exception message is toasted and every list is
						// left as it was; the pull ends (a list that is not refreshing is unaffected).
						CommonToast.commonToast(getActivity(), e.getMessage());
						allOrders_listView.onRefreshComplete();
						unpaid_listView.onRefreshComplete();
						waitingShipping_listView.onRefreshComplete();
						distribution_listView.onRefreshComplete();
						orderHistory_listView.onRefreshComplete();
						cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {

						// The five branches are the same apart from the list, adapter, view and
						// page counter they touch; keep them in step when changing one.
						switch (state) { // 0全部，1待付款，3待发货，4配送，6订单历史
						case 0:
							try {
								OrderInfoVOPageInfoResult result = ObjectMapperFactory
										.getInstance()
										.readValue(response,
												OrderInfoVOPageInfoResult.class);
								// The result code is passed to RequestDemo.checkTokenFilure before
								// isSuccess is looked at, so it runs for unsuccessful replies as
								// well.
								RequestDemo.checkTokenFilure(getActivity(),
										result.getResultCode());
								if (result.isSuccess()) {
									// A first-page response replaces the list and later pages
									// append to it. The page that was asked for decides, so a late
									// reply for a later page never clears a refreshed list.
									if (page == 1) {
										all_list.clear();
									}
									// The counter advances on every successful reply, even an
									// empty one. After an empty page 3, pageIndex1 is 4.
									pageIndex1++;
									// A missing or empty page ends the pull and, when no earlier
									// page is on screen, hides this tab's list and shows the shared
									// no-data view. It then returns before the adapter is notified
									// and before loadMore runs.
									if (result.getObj() == null
											|| result.getObj().getList()
													.size() == 0) {
										allOrders_listView.onRefreshComplete();
										if (all_list.size() == 0) {
											noDataLayout.setVisibility(View.VISIBLE);
											allOrders_listView.setVisibility(View.GONE);
										}
										return;
									}
									// This page's rows are appended after any already kept: 10
									// rows from page 1 plus 10 from page 2 gives 20.
									all_list.addAll(result.getObj().getList());

									allOrdersAdapter.notifyDataSetChanged();
									allOrders_listView.onRefreshComplete();
									// hasNextPage from the reply is passed to
									// MyPullToRefreshListView.loadMore. An exception there is only
									// printed, so the view updates below still run.
									boolean hasNextPage = result.getObj()
											.isHasNextPage();
									try {
										MyPullToRefreshListView.loadMore(
												allOrders_listView, hasNextPage);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// A page with rows hides the shared no-data view and shows
									// this list, undoing an earlier empty or unsuccessful reply
									// from any tab.
									noDataLayout.setVisibility(View.GONE);
									allOrders_listView
											.setVisibility(View.VISIBLE);
								} else {
									// An unsuccessful reply toasts the server message and shows
									// the no-data view. It does not clear all_list, so rows from
									// earlier pages stay in it behind the hidden list.
									CommonToast.commonToast(getActivity(),
											result.getMsg());
									noDataLayout.setVisibility(View.VISIBLE);
									allOrders_listView.setVisibility(View.GONE);
									allOrders_listView.onRefreshComplete();
								}
							} catch (Exception e) {
								// A parse failure, or any exception while updating views, is only
								// printed.
								e.printStackTrace();
							}
							break;
						case 1:// 待付款
							try {
								OrderInfoVOPageInfoResult result = ObjectMapperFactory
										.getInstance()
										.readValue(response,
												OrderInfoVOPageInfoResult.class);
								RequestDemo.checkTokenFilure(getActivity(),
										result.getResultCode());
								// Unpaid tab (state 1): the same steps as case 0, applied to
								// waitpaid_list, freshUnpaidAdapter and pageIndex2.
								if (result.isSuccess()) {
									if (page == 1) {
										waitpaid_list.clear();
									}
									// After a reload from page 1 this becomes 2, so the next
									// pull-up requests page 2 of the unpaid orders.
									pageIndex2++;
									if (result.getObj() == null
											|| result.getObj().getList()
													.size() == 0) {
										unpaid_listView.onRefreshComplete();
										// When a later page is empty but earlier rows remain, the
										// list stays visible and only the pull ends.
										if (waitpaid_list.size() == 0) {
											noDataLayout.setVisibility(View.VISIBLE);
											unpaid_listView.setVisibility(View.GONE);
										}
										return;
									}
									waitpaid_list
											.addAll(result.getObj().getList());
									freshUnpaidAdapter.notifyDataSetChanged();

									unpaid_listView.onRefreshComplete();
									boolean hasNextPage = result.getObj()
											.isHasNextPage();
									try {
										MyPullToRefreshListView.loadMore(
												unpaid_listView, hasNextPage);
									} catch (Exception e) {
										e.printStackTrace();
									}
									noDataLayout.setVisibility(View.GONE);
									unpaid_listView.setVisibility(View.VISIBLE);
								} else {
									CommonToast.commonToast(getActivity(),
											result.getMsg());
									noDataLayout.setVisibility(View.VISIBLE);
									unpaid_listView.setVisibility(View.GONE);
									unpaid_listView.onRefreshComplete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 3:// 待发货
							try {
								OrderInfoVOPageInfoResult result = ObjectMapperFactory
										.getInstance()
										.readValue(response,
												OrderInfoVOPageInfoResult.class);
								RequestDemo.checkTokenFilure(getActivity(),
										result.getResultCode());
								// Waiting-for-shipment tab (state 3): waitsend_list,
								// waitingShippingAdapter and pageIndex3.
								if (result.isSuccess()) {
									if (page == 1) {
										waitsend_list.clear();
									}
									pageIndex3++;
									if (result.getObj() == null
											|| result.getObj().getList()
													.size() == 0) {
										waitingShipping_listView.onRefreshComplete();
										if (waitsend_list.size() == 0) {
											noDataLayout.setVisibility(View.VISIBLE);
											waitingShipping_listView.setVisibility(View.GONE);
										}
										return;
									}
									waitsend_list.addAll(result.getObj()
											.getList());
									waitingShippingAdapter
											.notifyDataSetChanged();

									waitingShipping_listView
											.onRefreshComplete();
									boolean hasNextPage = result.getObj()
											.isHasNextPage();
									try {
										MyPullToRefreshListView.loadMore(
												waitingShipping_listView,
												hasNextPage);
									} catch (Exception e) {
										e.printStackTrace();
									}
									noDataLayout.setVisibility(View.GONE);
									waitingShipping_listView
											.setVisibility(View.VISIBLE);
								} else {
									CommonToast.commonToast(getActivity(),
											result.getMsg());
									// The no-data view is shared, so this reply overrides whatever
									// another tab had set on it; only this tab's list is hidden.
									noDataLayout.setVisibility(View.VISIBLE);
									waitingShipping_listView
											.setVisibility(View.GONE);
									waitingShipping_listView.onRefreshComplete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 4:// 配送
							try {
								OrderInfoVOPageInfoResult result = ObjectMapperFactory
										.getInstance()
										.readValue(response,
												OrderInfoVOPageInfoResult.class);
								RequestDemo.checkTokenFilure(getActivity(),
										result.getResultCode());
								// In-delivery tab (state 4): sending_list, distributionAdapter and
								// pageIndex4.
								if (result.isSuccess()) {
									if (page == 1) {
										sending_list.clear();
									}
									// pageIndex4 reaches 3 once pages 1 and 2 have both come back
									// successfully, whatever their size.
									pageIndex4++;
									if (result.getObj() == null
											|| result.getObj().getList()
													.size() == 0) {
										distribution_listView.onRefreshComplete();
										if (sending_list.size() == 0) {
											noDataLayout.setVisibility(View.VISIBLE);
											distribution_listView.setVisibility(View.GONE);
										}
										return;
									}
									sending_list
											.addAll(result.getObj().getList());
									distributionAdapter
											.notifyDataSetChanged();
									distribution_listView.onRefreshComplete();
									boolean hasNextPage = result.getObj()
											.isHasNextPage();
									try {
										MyPullToRefreshListView.loadMore(
												distribution_listView,
												hasNextPage);
									} catch (Exception e) {
										e.printStackTrace();
									}
									noDataLayout.setVisibility(View.GONE);
									distribution_listView
											.setVisibility(View.VISIBLE);
								} else {
									CommonToast.commonToast(getActivity(),
											result.getMsg());
									noDataLayout.setVisibility(View.VISIBLE);
									distribution_listView
											.setVisibility(View.GONE);
									distribution_listView.onRefreshComplete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 6:// 订单历史
							try {
								OrderInfoVOPageInfoResult result = ObjectMapperFactory
										.getInstance()
										.readValue(response,
												OrderInfoVOPageInfoResult.class);
								RequestDemo.checkTokenFilure(getActivity(),
										result.getResultCode());
								// History tab (state 6): waitcomment_list, completedAdapter and
								// pageIndex5. The counter number differs from the tab code here.
								if (result.isSuccess()) {
									if (page == 1) {
										waitcomment_list.clear();
									}
									pageIndex5++;
									if (result.getObj() == null
											|| result.getObj().getList()
													.size() == 0) {
										orderHistory_listView.onRefreshComplete();
										if (waitcomment_list.size() == 0) {
											noDataLayout.setVisibility(View.VISIBLE);
											orderHistory_listView.setVisibility(View.GONE);
										}
										return;
									}
									waitcomment_list.addAll(result.getObj()
											.getList());
									completedAdapter.notifyDataSetChanged();
									orderHistory_listView.onRefreshComplete();
									boolean hasNextPage = result.getObj()
											.isHasNextPage();
									try {
										MyPullToRefreshListView.loadMore(
												orderHistory_listView,
												hasNextPage);
									} catch (Exception e) {
										e.printStackTrace();
									}
									noDataLayout.setVisibility(View.GONE);
									orderHistory_listView
											.setVisibility(View.VISIBLE);
								} else {
									CommonToast.commonToast(getActivity(),
											result.getMsg());
									noDataLayout.setVisibility(View.VISIBLE);
									orderHistory_listView
											.setVisibility(View.GONE);
									orderHistory_listView.onRefreshComplete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						// Codes without a branch, such as 2 or 5, leave every list untouched.
						default:
							break;
						}

					}
				});

	}
	
	/**
	 * 修改订单状态
	 * 
	 * @param freshOrdersId
	 * @param status
	 * @param whichPage
	 */
	public void updateOrder(Long freshOrdersId, byte status, final int whichPage) {
		// Shows progress right away; the error path and every reply path below end it.
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", freshOrdersId.toString());
		// The byte status is sent as its decimal text, so status 5 becomes "5".
		params.put("state", status + "");
		OkHttpUtils
				.post()
				.url(BaseUrl.getUrl("api/userFreshProduceOrder/editFreshOrderState"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken())
				.params(params).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {

						cancelProgress();
					}

					@Override
					public void onResponse(String response, int id) {
						// Starts from a new CommonResult so that, if parsing throws, isSuccess and
						// getMsg are asked of that object rather than of a null reference.
						CommonResult result = new CommonResult();
						try {
							result = ObjectMapperFactory.getInstance().readValue(response,
											CommonResult.class);
							RequestDemo.checkTokenFilure(getActivity(), result.getResultCode());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (result.isSuccess()) {
							// The parameter whichPage, not the field, picks the list to reload.
							// Only 0, 1 and 4 are reloaded, so updateOrder(id, s, 3) changes the
							// order but leaves the waiting-for-shipment list as it was.
							switch (whichPage) {
							case 0:
								pageIndex1 = 1;
								getDataInitialization(pageIndex1, 0);
								break;
							case 1:
								pageIndex2 = 1;
								getDataInitialization(pageIndex2, 1);
								break;
							case 4:
								pageIndex4 = 1;
								getDataInitialization(pageIndex4, 4);
								break;
							}
						} else {
							// An unsuccessful reply toasts the server's message and reloads
							// nothing.
							CommonToast.commonToast(getActivity(), result.getMsg());
						}
						cancelProgress();
					}
				});
	}

	/**
	 * 
	 * <p>
	 * 方法说明：退款
	 * </p>
	 * 
	 * @param freshOrdersId
	 * @param whichPage
	 */
	public void returnMoney(Long freshOrdersId, final int whichPage) {
		// As in updateOrder, the progress indicator is ended on both the error path and the reply
		// path.
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf turns a null id into the text "null" instead of throwing, unlike the
		// toString used in updateOrder.
		params.put("id", String.valueOf(freshOrdersId));
		OkHttpUtils
				.post()
				.url(BaseUrl
						.getUrl("api/userFreshProduceOrder/freshOrderReturnMoney"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken())
				.params(params).build()

				.execute(new MyStringCallback(getActivity()) {
							@Override
							public void onErrorCall(Call call, Exception e,
									int id) {
								CommonToast.commonToast(getActivity(),
										e.getMessage());
								cancelProgress();
							}

							@Override
							public void onResponseCall(String response, int id) {
								try {
									CommonResult result = ObjectMapperFactory
											.getInstance().readValue(response,
													CommonResult.class);
									if (result.isSuccess()) {
										CommonToast.commonToast(getActivity(),
												"退款成功");
										// Only tabs 0 and 3 are refreshed after a refund; any
										// other whichPage value gets only the toast. The list is
										// emptied at once, then the init method highlights the
										// tab, shows it and requests page 1.
										if (whichPage == 0) {
											all_list.clear();
											initAllOrdersLayout();
										} else if (whichPage == 3) {
											waitsend_list.clear();
											initWaitingShippingLayout();
										}

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Reached after success, failure and parse errors alike, since the
								// try block catches every exception.
								cancelProgress();
							}
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes act only on result code 9001. For 9001, the tab that is shown is
		// reloaded from page 1. For 2032, all orders are reloaded when that
		// tab is shown, and the history list is reloaded every time.
		switch (requestCode) {
		case 9001:
			// The comparison is against ConstantsFlag.RESULT_CODE_NEES_REFRESH; with any other
			// result code, request 9001 reloads nothing.
			if (resultCode == ConstantsFlag.RESULT_CODE_NEES_REFRESH) {
				// Uses the field whichPage, so the tab shown when the child screen returns is
				// reloaded from page 1. With whichPage 3, pageIndex3 is reset and states 2,3 are
				// requested.
				switch (whichPage) {
				case 0:
					pageIndex1 = 1;
					getDataInitialization(pageIndex1, 0);
					break;
				case 1:
					pageIndex2 = 1;
					getDataInitialization(pageIndex2, 1);
					break;
				case 4:
					pageIndex4 = 1;
					getDataInitialization(pageIndex4, 4);
					break;
				case 3:
					pageIndex3 = 1;
					getDataInitialization(pageIndex3, 3);
					break;
				case 6:
					pageIndex5 = 1;
					getDataInitialization(pageIndex5, 6);
					break;
				}
			}
			break;
		case ConstantsFlag.TO_COMMENT:
			if (resultCode == ConstantsFlag.RESULT_CODE_NEES_REFRESH) {
				// On any tab other than 0, only the history reload below happens, so an unpaid or
				// delivery list on screen stays as it was.
				switch (whichPage) {
				case 0:
					pageIndex1 = 1;
					getDataInitialization(pageIndex1, 0);
					break;
				}
				// 订单历史总是重新加载
				pageIndex5 = 1;
				getDataInitialization(pageIndex5, 6);
			}
			break;

		default:
			break;
		}
	}

}
