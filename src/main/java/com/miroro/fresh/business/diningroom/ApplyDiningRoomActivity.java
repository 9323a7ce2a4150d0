/*
 * Collects a note and submits an application to one canteen. initView reads the ShopInfoVO extra
 * "model" and fills the header from it. The submit button checks that the trimmed note is not
 * empty and then posts restaurantId and applyMemo. On success the activity sets APPLY_BACK_CODE
 * and finishes. Both ApplicationResultActivity and ChooseDiningRoomActivity test for that code in
 * onActivityResult.
 */
package com.miroro.fresh.business.diningroom;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.shop.ShopInfoVO;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.Constants;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 
 * @Description 申请页面
 *
 */
public class ApplyDiningRoomActivity extends BaseActivity {

	@InjectView(id = R.id.diningRoom_img)
	private ImageView diningRoom_img;

	@InjectView(id = R.id.diningRoom_name)
	private TextView diningRoom_name;

	@InjectView(id = R.id.distance)
	private TextView distance;

	@InjectView(id = R.id.type)
	private TextView type;

	@InjectView(id = R.id.address)
	private TextView address;

	@InjectView(id = R.id.content)
	private EditText content;

	@InjectView(id = R.id.submit)
	private Button submit;

	/**
	 * Read from the intent in initView; submitApplications reads its id, so the screen has to be
	 * opened with a "model" extra.
	 */
	private ShopInfoVO model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_dining_room);
	}

	@Override
	protected void setOnClickListener() {
		submit.setOnClickListener(this);
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The note is trimmed first, so a note of only spaces is rejected like an empty one.
			if (StringUtils.isEmpty(content.getText().toString().trim())) {
				CommonToast.commonToast(this, "请填写内容后再提交");
				return;
			}
			submitApplications();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		showTopBack();
		showTopTitle("食堂申请");
		model = (ShopInfoVO) getIntent().getSerializableExtra("model");
		if (model != null) {
			initializesValue();
		}
	}

	/**
	 * 初始化控件的值
	 */
	private void initializesValue() {
		if (StringUtils.isNotNull(model.getHeadImg())) {
			ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(model.getHeadImg()), diningRoom_img);
		}
		StringUtils.setTextForView(diningRoom_name, model.getName());
		// The cast drops any fractional metres before the unit is appended, so 812.9 is shown as
		// "812米".
		StringUtils.setTextForView(distance, (int) model.getDistance() + "米");
		// Any type other than DININGROOM_TYPEONE, a missing one included, is shown as an open canteen.
		if (Constants.DININGROOM_TYPEONE.equals(model.getType())) {
			StringUtils.setTextForView(type, "封闭食堂");
		} else {
			StringUtils.setTextForView(type, "开放食堂");
		}
		StringUtils.setTextForView(address, model.getDetailAddress());
	}

	// 申请
	public void submitApplications() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("restaurantId", String.valueOf(model.getId()));// 食堂id
		// The memo is trimmed a second time here, so it matches the text that passed the empty
		// check.
		params.put("applyMemo", content.getText().toString().trim());// 备注
		OkHttpUtils.post().url(BaseUrl.getUrl("api/userRestaurant/UserApplicationRestaurant"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken()).params(params).build()
				.execute(new MyStringCallback(getActivity()) {

					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						CommonToast.commonToast(getActivity(), e.getMessage());
						cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {
						// Progress is cancelled before parsing, so it ends even when parsing
						// throws.
						cancelProgress();
						CommonResult result = new CommonResult();
						try {
							result = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
							if (result.isSuccess()) {
								CommonToast.commonToast(ApplyDiningRoomActivity.this, "提交成功");
								// No data intent is attached; callers act on the result code
								// alone.
								setResult(ConstantsFlag.APPLY_BACK_CODE);

								finish();
							} else {
								CommonToast.commonToast(ApplyDiningRoomActivity.this, result.getMsg());
							}
						} catch (Exception e) {
							// On a parse failure nothing is shown and the screen stays open for
							// another try.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void reload() {

	}
}
