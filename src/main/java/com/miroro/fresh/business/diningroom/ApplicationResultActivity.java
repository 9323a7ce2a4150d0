/*
 * Shows the result of one canteen application and lets the user act on it. initView reads typeId,
 * latitude, longitude and flag from the launching intent and hides the action button when flag is
 * true. It requests the record only when typeId is present. A successful response is stored in vo
 * and drawn by initializesValue. The button turns vo into a ShopInfoVO. A rejected record (state
 * 2) opens ApplyDiningRoomActivity under request code 2029, and a successful reapplication there
 * closes this screen. An approved record (state 3) is returned to the caller with
 * CHOOSE_DINING_ROOM_CODE.
 */
package com.miroro.fresh.business.diningroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.bean.information.ShopApplyRecordVO;
import com.miroro.fresh.business.bean.information.ShopApplyRecordVOResult;
import com.miroro.fresh.business.bean.shop.ShopInfoVO;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.Constants;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.RequestDemo;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 
 * @Description 申请结果
 *
 */
public class ApplicationResultActivity extends BaseActivity {

	@InjectView(id = R.id.headImg)
	private ImageView headImg;

	@InjectView(id = R.id.shopName)
	private TextView shopName;

	@InjectView(id = R.id.distance)
	private TextView distance;

	@InjectView(id = R.id.state)
	private TextView state;

	@InjectView(id = R.id.verifyMemo)
	private TextView verifyMemo;

	@InjectView(id = R.id.address)
	private TextView address;

	@InjectView(id = R.id.chooseOrApply)
	private Button chooseOrApply;
	
	@InjectView(id = R.id.verifyMemo_layou)
	private	LinearLayout verifyMemo_layou;

	/**
	 * Key of the record to load; when null no request is made, vo stays null and the button does
	 * nothing.
	 */
	private Long typeId;

	private String latitude;

	private String longitude;

	/**
	 * When true the button is hidden in initView, but a rejected record makes it visible again in
	 * initializesValue.
	 */
	private boolean flag = false;

	/**
	 * Set only from a successful response; the click handler reads it, so its contents decide what
	 * the button does.
	 */
	private ShopApplyRecordVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_result);

	}

	@Override
	protected void setOnClickListener() {
		chooseOrApply.setOnClickListener(this);
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.chooseOrApply:
			// Until the detail has arrived (or when no typeId was passed) there is no record to act on.
			if (vo == null) {
				break;
			}
			ShopInfoVO model = new ShopInfoVO();
			model.setId(vo.getApplyShopId());
			model.setHeadImg(vo.getHeadImg());
			// intValue truncates, so a distance of 1234.7 is passed on as 1234.
			model.setDistance(vo.getDistance().intValue());
			model.setName(vo.getShopName());
			model.setDetailAddress(vo.getAddress());
			// Marks the shop as a closed canteen, which ApplyDiningRoomActivity shows as 封闭食堂.
			model.setType(Constants.DININGROOM_TYPEONE);

			// Only states 2 and 3 lead anywhere; any other state makes the click a no-op.
			byte auditState = vo.getState();
			switch (auditState) {
			case 2:// 审核驳回
				Intent intent = new Intent(ApplicationResultActivity.this, ApplyDiningRoomActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				intent.putExtras(bundle);
				// 2029 is the request code onActivityResult matches to close this screen after
				// reapplying.
				startActivityForResult(intent, 2029);

				break;

			case 3:// 审核通过
			Intent intent1 = new Intent(ApplicationResultActivity.this, MainActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("model", model);
			intent1.putExtras(bundle1);
			// The code and the serialized model go back to whichever activity started this one for
			// a result; setResult does not launch MainActivity.
			setResult(ConstantsFlag.CHOOSE_DINING_ROOM_CODE, intent1);
			finish();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		showTopBackRefresh();
		showTopTitle("申请通知");
		typeId = (Long) getIntent().getSerializableExtra("typeId");
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		flag = (Boolean) getIntent().getSerializableExtra("flag");
		if (flag) {
			chooseOrApply.setVisibility(View.GONE);
		} else {
			chooseOrApply.setVisibility(View.VISIBLE);
		}

		if (typeId != null) {
			getDataInitialization();
		}
	}

	/*
	 * 数据初始化
	 */
	private void getDataInitialization() {
		// Both callbacks cancel this progress; on success that happens after parsing, even when
		// parsing throws.
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("typeId", typeId.toString());
		// Both coordinates are String fields, so String.valueOf of a missing extra sends the text
		// "null".
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		OkHttpUtils.get().url(BaseUrl.getUrl("api/userRestaurant/getInformDetail"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken()).params(params).build()
				.execute(new MyStringCallback(getActivity()) {

					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						CommonToast.commonToast(getActivity(), e.getMessage());
						cancelProgress();

					}

					@Override
					public void onResponseCall(String response, int id) {
						ShopApplyRecordVOResult result = new ShopApplyRecordVOResult();
						try {
							result = ObjectMapperFactory.getInstance().readValue(response,
									ShopApplyRecordVOResult.class);
							// The token check runs on every parsed response, before the success
							// flag is looked at.
							RequestDemo.checkTokenFilure(getActivity(), result.getResultCode());
							if (result.isSuccess()) {
								vo = result.getObj();
								if (vo != null) {
									initializesValue();
								}
							} else {
								CommonToast.commonToast(getActivity(), result.getMsg());
							}
						} catch (Exception e) {
							// A parse failure is only logged; vo keeps its previous value and the
							// progress is still cancelled below.
							e.printStackTrace();
						}
						cancelProgress();
					}
				});
	}

	/**
	 * 初始化控件的值
	 */
	private void initializesValue() {
		if (StringUtils.isNotNull(vo.getHeadImg())) {
			ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(vo.getHeadImg()), headImg);
		}
		StringUtils.setTextForView(shopName, vo.getShopName());
		StringUtils.setTextForView(distance, vo.getDistance() + "米");

		// getState is compared as a boxed Byte, so the literal must be cast to byte; a plain 3
		// would box to Integer and never be equal.
		if (vo.getState().equals((byte) 3)) {
			StringUtils.setTextForView(state, "审核通过");
			state.setTextColor(getResources().getColor(R.color.common_theme));
			chooseOrApply.setBackground(getResources().getDrawable(R.drawable.btn_radius_theme_r6));
			verifyMemo_layou.setVisibility(View.GONE);
			chooseOrApply.setText("选   择");
		} else {
			// Every state other than 3 is drawn as rejected, with the memo row and a red apply
			// button.
			chooseOrApply.setVisibility(View.VISIBLE);
			StringUtils.setTextForView(state, "审核驳回");
			state.setTextColor(getResources().getColor(R.color.red));
			verifyMemo_layou.setVisibility(View.VISIBLE);
			StringUtils.setTextForView(verifyMemo, vo.getVerifyMemo());
			chooseOrApply.setText("申   请");
			chooseOrApply.setBackground(getResources().getDrawable(R.drawable.btn_radius_red_r6));
		}

		StringUtils.setTextForView(address, vo.getAddress());

	}

	@Override
	protected void reload() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes only when the apply screen opened with 2029 reports APPLY_BACK_CODE.
		if (requestCode == 2029 && resultCode == ConstantsFlag.APPLY_BACK_CODE) {
			finish();
		}
	}

}
