/*
 * Shows the signed-in user's profile, wallet balance, order counters, unread message count and
 * card state, and routes taps to the related screens. Profile data comes from the locally stored
 * customer model. The other four values are fetched by separate asynchronous GET requests that
 * send the stored token as a header, and each updates its views when its reply is parsed. The card
 * state kept in cardState is later read by changeCardState and setCardState to ask for
 * confirmation and post the opposite state.
 */
package com.miroro.fresh.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.CustomInfoVO;
import com.miroro.fresh.business.bean.usercenter.CardinfoStateResult;
import com.miroro.fresh.business.bean.usercenter.MessageNumResult;
import com.miroro.fresh.business.bean.usercenter.OrderInfoNumResult;
import com.miroro.fresh.business.bean.usercenter.OrderInfoParam;
import com.miroro.fresh.business.bean.usercenter.WalletInfo;
import com.miroro.fresh.business.bean.usercenter.WalletInfoResult;
import com.miroro.fresh.business.center.afterSale.AfterSaleActivity;
import com.miroro.fresh.business.center.order.FreshOrderListActivity;
import com.miroro.fresh.business.center.postcomment.MyPostCommentActivity;
import com.miroro.fresh.business.diningroom.order.OrderListActivity;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.business.usercenter.AccountActivity;
import com.miroro.fresh.business.usercenter.AllBillActivity;
import com.miroro.fresh.business.usercenter.MessageActivity;
import com.miroro.fresh.business.usercenter.SettingActivity;
import com.miroro.fresh.business.usercenter.UserInfoActivity;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseFragment;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.CommonDialog;
import com.miroro.fresh.frame.widget.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 用户个人信息Fragment
 */
public class UserCenterFragment extends BaseFragment {
	/**
	 * Each injected field is bound to the view with the given layout id. onCreate uses these views
	 * right after setContentView, so binding must be complete by then.
	 */
	@InjectView(id = R.id.user_img)
	private RoundAngleImageView user_img;//头像
	
	@InjectView(id = R.id.wx_login)
	private ImageView wxLogin;//微信登录图标
	
	@InjectView(id=R.id.message_btn)
	private FrameLayout message_btn;//消息
	
	@InjectView(id=R.id.message_num)
	private TextView message_num;//消息数量
	
	@InjectView(id = R.id.userName)
	private TextView userName;//用户名
	
	@InjectView(id = R.id.userPhone)
	private TextView userPhone;//手机号
	
	@InjectView(id=R.id.personal_details)
	private ImageView personal_details;//个人详情
	
	@InjectView(id=R.id.all_bills)
	private LinearLayout all_bills;//全部订单
	
	@InjectView(id=R.id.waitPay_btn)
	private LinearLayout waitPay_btn;//待付款
	

	@InjectView(id=R.id.waitDelivery_btn)
	private LinearLayout waitDelivery_btn;//待发货
	
	@InjectView(id=R.id.delivery_btn)
	private LinearLayout delivery_btn;//配送中
	
	@InjectView(id=R.id.evaluate_btn)
	private LinearLayout evaluate_btn;//待评价
	
	@InjectView(id=R.id.afterSale_btn)
	private LinearLayout afterSale_btn;//售后服务
	
	@InjectView(id=R.id.bills_btn)
	private RelativeLayout bills_btn;//我的账单
	

	@InjectView(id=R.id.waitPay_num)
	private TextView waitPay_num;//待付款
	

	@InjectView(id=R.id.waitDelivery_num)
	private TextView waitDelivery_num;//待发货
	
	@InjectView(id=R.id.delivery_num)
	private TextView delivery_num;//配送中
	
	@InjectView(id=R.id.evaluate_num)
	private TextView evaluate_num;//待评价
	
	@InjectView(id=R.id.setting_btn)
	private RelativeLayout setting_btn;//设置
	
	@InjectView(id=R.id.balance)
	private TextView balance;//余额

	@InjectView(id=R.id.card_state)
	private TextView card_state;//卡片
	
	private Context context;
	/**
	 * One Bundle is shared by every click. whichPage values put by earlier order taps stay in it,
	 * and the evaluate and after-sale screens receive this same bundle with whatever whichPage it
	 * last held.
	 */
	Bundle bundle = new Bundle();
	
	
	@InjectView(id=R.id.deliveryOrder)
	private RelativeLayout deliveryOrder;//我的堂食订单
	
	@InjectView(id=R.id.card_layout)
	private RelativeLayout card_layout;//卡片状态点击
	@InjectView(id=R.id.balance_btn)
	private RelativeLayout balance_btn;//点击余额
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_fragment);
		
		context=getActivity();
		
		message_btn.setOnClickListener(this);
		personal_details.setOnClickListener(this);
		all_bills.setOnClickListener(this);
		waitPay_btn.setOnClickListener(this);
		waitDelivery_btn.setOnClickListener(this);
		delivery_btn.setOnClickListener(this);
		evaluate_btn.setOnClickListener(this);
		afterSale_btn.setOnClickListener(this);
		deliveryOrder.setOnClickListener(this);
		balance_btn.setOnClickListener(this);
		bills_btn.setOnClickListener(this);
		setting_btn.setOnClickListener(this);
		card_layout.setOnClickListener(this);
	}

	@Override
	protected void initFragmentView() {
		// The profile is drawn synchronously from local data. The four fetches start in this order
		// but finish independently, so their views may update in any order.
		showUnerInfo();
		getWallet();//获取钱包余额
		getOrderNum();//获取订单数量
		getMessageNum();//获取未读消息数量
		getCardState();
	}

	@Override
	public void onSingleClick(View v) {
		// whichPage selects the list shown by FreshOrderListActivity: 0 all, 1 awaiting payment, 3
		// awaiting delivery, 4 in delivery; no tap here sends 2.
		int i = v.getId();
		if (i == R.id.message_btn) {    //消息
			Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
			startActivityForResult(messageIntent,ConstantsFlag.REQUEST_MESSAGE);

		} else if (i == R.id.personal_details) {    //个人信息
			Intent userInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
			startActivityForResult(userInfoIntent, ConstantsFlag.REQUEST_USER);

		} else if (i == R.id.all_bills) {   //全部订单
			bundle.putInt("whichPage", 0);
			openActivity(FreshOrderListActivity.class, bundle);

		} else if (i == R.id.waitPay_btn) { //待付款
			bundle.putInt("whichPage", 1);
			openActivity(FreshOrderListActivity.class, bundle);

		} else if (i == R.id.waitDelivery_btn) {    //待发货
			bundle.putInt("whichPage", 3);
			openActivity(FreshOrderListActivity.class, bundle);

		} else if (i == R.id.delivery_btn) {    //配送中
			bundle.putInt("whichPage", 4);
			openActivity(FreshOrderListActivity.class, bundle);

		} else if (i == R.id.evaluate_btn) {    //待评价
			openActivity(MyPostCommentActivity.class, bundle);

		} else if (i == R.id.afterSale_btn) {   //售后服务
			openActivity(AfterSaleActivity.class, bundle);

		} else if (i == R.id.bills_btn) {   //我的账单
			openActivity(AllBillActivity.class);

		} else if (i == R.id.setting_btn) { //设置
			openActivity(SettingActivity.class);

		} else if (i == R.id.balance_btn) {   //余额
			openActivity(AccountActivity.class);

		} else if (i == R.id.card_layout) { //卡状态
			changeCardState();

		} else if (i == R.id.deliveryOrder) {   //堂食订单
			openActivity(OrderListActivity.class);

		}
	}

    /**
     * REQUEST_USER refreshes the profile only when the result code asks for it, REQUEST_MESSAGE
     * refreshes the unread count whatever the result, and request code 1 refetches the order
     * counts.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ConstantsFlag.REQUEST_USER:    //用户信息
			if(resultCode == ConstantsFlag.RESULT_CODE_NEES_REFRESH){
				showUnerInfo();
			}
			break;

			case ConstantsFlag.REQUEST_MESSAGE: //消息
				getMessageNum();//获取未读消息数量
				break;
		case 1:
			getOrderNum();
			break;
			default:break;
		}
	}
	
	
	@Override
	protected void reload() {
		initFragmentView();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The balance is requested on every resume, in addition to the request in
        // initFragmentView.
        getWallet();//获取钱包余额
    }

	/**
	 * 显示用户个人信息
	 */
	private void showUnerInfo() {

		// 头像信息
		CustomInfoVO cvo =  WorkApplication.getmSpUtil().getModel();

		//用户头像
		if (cvo.getHeadImg() != null) {
			// When both a stored head image and a WeChat head are present, both loads are started
			// on the same view, and the WeChat one is requested last.
			ImageLoader.getInstance().displayImage(
					BaseUrl.getImageUrl(cvo
							.getHeadImg()),
					user_img);
		}

		//微信用户 头像查询不同
		if(StringUtils.isNotNull(cvo.getWxHead())){
			ImageLoader.getInstance().displayImage(
					cvo.getWxHead(),
					user_img);
		}

		//手机号
		StringUtils.setTextForView(userPhone,cvo.getPhone());
		// The phone is always written, but the name only when present, so a missing name leaves
		// the view's earlier text.
		if(StringUtils.isNotNull(cvo.getUserName())){
			//用户昵称
			StringUtils.setTextForView(userName, cvo.getUserName());
		}
		//微信
		if(StringUtils.isNotNull(cvo.getOpenId())){
			// The WeChat icon follows openId: it is shown when StringUtils.isNotNull accepts the
			// value and hidden otherwise.
			wxLogin.setVisibility(View.VISIBLE);
		}else{
			wxLogin.setVisibility(View.GONE);
		}
	}


	/**
	 * 获取待付款，待发货数量
	 */
	private void getOrderNum() {
		Map<String, String> params = new HashMap<String, String>();
		// The parameter map stays empty; only the token header identifies the user.
		GetBuilder getBuilder = OkHttpUtils.get().url(
				BaseUrl.getUrl("api/userPersonCenter/freshOrderNum"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken());
		getBuilder.params(params).build()
				.execute(new MyStringCallback(getActivity()) {
					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						UserCenterFragment.this.cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {
						try {
							OrderInfoNumResult result = ObjectMapperFactory
									.getInstance().readValue(response,
											OrderInfoNumResult.class);
							OrderInfoParam info = result.getObj();
							// A null obj leaves all four badges as they were.
							if(info != null){
								//待付款数量
								if(info.getDaiZhiFu() != null && info.getDaiZhiFu() != 0){
									waitPay_num.setVisibility(View.VISIBLE);
									StringUtils.setTextForView(waitPay_num,info.getDaiZhiFu()+"");
								}else{
									waitPay_num.setVisibility(View.GONE);
								}

								//待发货数量
								if(info.getDaiPeiSong() != null && info.getDaiPeiSong() != 0){
									waitDelivery_num.setVisibility(View.VISIBLE);
									StringUtils.setTextForView(waitDelivery_num,info.getDaiPeiSong()+"");
								}else{
									waitDelivery_num.setVisibility(View.GONE);
								}

								//配送中数量
								if(info.getPeiSongZong() != null && info.getPeiSongZong() != 0){
									delivery_num.setVisibility(View.VISIBLE);
									StringUtils.setTextForView(delivery_num,info.getPeiSongZong()+"");
								}else{
									delivery_num.setVisibility(View.GONE);
								}
								//待评价
								if(info.getWaitComment() != null && info.getWaitComment() != 0){
									evaluate_num.setVisibility(View.VISIBLE);
									StringUtils.setTextForView(evaluate_num,info.getWaitComment()+"");
								}else{
									evaluate_num.setVisibility(View.GONE);
								}
							}
						} catch (IOException e) {
							e.printStackTrace();

						}
					}
				});
	}

	/**
	 * 获取余额
	 */
	private void getWallet(){
		Map<String, String> params = new HashMap<String, String>();
		GetBuilder getBuilder = OkHttpUtils.get()
				.url(BaseUrl.getUrl("api/userPersonCenter/userPersonWalletInfo"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken());
		getBuilder.params(params).build()
				.execute(new MyStringCallback(getActivity()) {
					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						// As with the other fetches, an error only closes the progress indicator,
						// and the balance text is left unchanged.
						UserCenterFragment.this.cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {
							try {
								WalletInfoResult result = ObjectMapperFactory
										.getInstance().readValue(response,
												WalletInfoResult.class);
								WalletInfo info = result.getObj();
								// If the wallet or its amount is missing, the balance keeps its
								// earlier text. Example: a remainMoney whose text is 12.50 is
								// shown as ￥12.50.
								if(info != null && info.getRemainMoney() != null){
									//余额
									StringUtils.setTextForView(balance,"￥"+info.getRemainMoney().toString());
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
				});
	}



	/**
	 * 获取未读消息数量
	 */
	private void getMessageNum() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appType", "1");
		GetBuilder getBuilder = OkHttpUtils.get()
				.url(BaseUrl.getUrl("api/userPersonCenter/noticeNotReadNum"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken());
		getBuilder.params(params).build()
				.execute(new MyStringCallback(getActivity()) {
					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						UserCenterFragment.this.cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {
						try {
							MessageNumResult result = ObjectMapperFactory
									.getInstance().readValue(response, MessageNumResult.class);

							// The badge is shown only for a successful reply with a non-zero
							// count; a failed reply, null or 0 hides it. Here any exception, not
							// just a parse error, is caught and printed.
							if (result.isSuccess() && result.getObj() != null && result.getObj() != 0) {
								StringUtils.setTextForView(message_num,result.getObj().toString());
								message_num.setVisibility(View.VISIBLE);
							}else {
								message_num.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Created on first use and then reused, so its button listeners are replaced each time a
	 * confirmation is shown.
	 */
	private CommonDialog changeDialog;      //更改卡状态提示框
	private void changeCardState() {
		// cardState stays null until getCardState stores a successful reply.
		if(cardState!= null){
			String title = "",message = "";
			// Code 1 offers to lift the loss report and 2 offers to report the card lost; 3 and 4
			// only show a toast and return. Any other non-null code falls through with an empty
			// title and message and still opens the dialog.
			if(cardState == 1){
				title = "卡片解挂";
				message = "确认解除卡片挂失吗？";
			}else if(cardState == 2){
				title = "卡片挂失";
				message = "确认挂失卡片吗？";
			}else if(cardState == 3){
				CommonToast.commonToast(getActivity(), "卡片已过期" );
				return;
			}else if(cardState == 4){
				CommonToast.commonToast(getActivity(), "卡片已回收" );
				return;
			}
			if(changeDialog == null) {
				changeDialog = CommonDialog.createInstance(getActivity());
			}
			// show runs before the title and message are set, so the texts are filled on a dialog
			// that is already visible.
			changeDialog.show();
			changeDialog.setTitle(title,"取消","确认");
			changeDialog.setMessage(message);

			changeDialog.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeDialog.dismiss();
					// The dialog is dismissed before the request is sent; any exception thrown by
					// setCardState is printed, and the dialog stays closed.
					try {
						setCardState();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}});
			changeDialog.setCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeDialog.dismiss();
				}});
		}else {
			CommonToast.commonToast(getActivity(), "暂未获取到卡片信息" );
		}
	}
	private Byte cardState;     //卡状态码：1 挂失，2 有效，3 已过期，4 已回收

	/**
	 * 获取卡状态
	 */
	private void getCardState(){
		Map<String, String> params = new HashMap<String, String>();
		GetBuilder getBuilder = OkHttpUtils.get()
				.url(BaseUrl.getUrl("api/userPersonCenter/readCardState"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken());
		getBuilder.params(params).build()
				.execute(new MyStringCallback(getActivity()) {
					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						UserCenterFragment.this.cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {
						try {
							CardinfoStateResult result = ObjectMapperFactory
									.getInstance().readValue(response, CardinfoStateResult.class);
							// On a reply without success, both cardState and the label keep their
							// previous values.
							if (result.isSuccess()){
								// The raw code is stored before the label is chosen. Values
								// outside 1 to 4, and a missing one, show the no-card text but
								// are still kept.
								cardState = result.getObj();
								switch (cardState == null ? 0 : cardState){
									case 1:
										card_state.setText("已挂失(点击启用)");
										break;
									case 2:
										card_state.setText("使用中(点击挂失)");
										break;
									case 3:
										card_state.setText("已到期");
										break;
									case 4:
										card_state.setText("已回收");
										break;
									default:
										card_state.setText("暂无卡片信息");
										break;
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 设置卡状态
	 */
	public void setCardState() {
		String mCardState = "";
		// Posts the opposite state: 1 (lost) sends "2" to make the card valid again, and any other
		// code, such as 2, sends "1" to report it lost. cardState must be non-null here, because
		// comparing the Byte with 1 unboxes it.
		if(cardState == 1){
			mCardState = "2";
		}else {
			mCardState = "1";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardState", mCardState);
		PostFormBuilder postFormBuilder = OkHttpUtils.post()
				.url(BaseUrl.getUrl("api/userPersonCenter/changeCardState"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken());
		postFormBuilder.params(params).build()
				.execute(new MyStringCallback(getActivity()) {
					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						UserCenterFragment.this.cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {
						try {
							CommonResult result = ObjectMapperFactory
									.getInstance().readValue(response, CommonResult.class);
							// On success the state is fetched again, so cardState and the label
							// come from the server rather than from the value sent; on failure
							// both keep their old values.
							if (result.isSuccess()){
								CommonToast.commonToast( UserCenterFragment.this.getActivity(),"操作成功");
								UserCenterFragment.this.getCardState();
							}else {
								CommonToast.commonToast( UserCenterFragment.this.getActivity(),"操作失败");
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
