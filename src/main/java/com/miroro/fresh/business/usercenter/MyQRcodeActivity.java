/*
 * Shows the signed-in user's name, phone and avatar from the locally stored profile and loads
 * their QR code image from the server. initView fills the header and then calls getqrcode, whose
 * reply is kept in vo. Tapping the QR image calls updateQrcode, which posts vo's id and replaces
 * vo and the image with the server's reply. vo is the only state the two requests share, so a
 * refresh needs an earlier successful load.
 */
package com.miroro.fresh.business.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.CustomInfoVO;
import com.miroro.fresh.business.bean.usercenter.QRcodeResult;
import com.miroro.fresh.business.bean.usercenter.QrCodeVO;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/*我的二维码*/
public class MyQRcodeActivity extends BaseActivity{


	@InjectView(id=R.id.user_head)
	private RoundAngleImageView roundAngleImageView;

	@InjectView(id=R.id.nickname)
	private TextView nickname;

	@InjectView(id=R.id.phone)
	private TextView phone;

	@InjectView(id=R.id.qrcode)
	private ImageView qrcode;

	/**
	 * Last QR record returned by the server. It stays null until getqrcode or updateQrcode gets a
	 * successful reply with a non-null object, and its id is what a refresh sends.
	 */
	private QrCodeVO vo ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qrcode);
	}

	@Override
	protected void setOnClickListener() {
		qrcode.setOnClickListener(this);
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.qrcode:
			updateQrcode();
			break;
		}
	}

	@Override
	protected void initView() {
		showTopBack();
		showTopTitle("我的二维码");
		// The profile comes from local storage, not the network. Each view is set only when its
		// value is present, so missing fields keep the layout's defaults.
		CustomInfoVO v = WorkApplication.getmSpUtil().getModel();

		if(v!=null){
			if(StringUtils.isNotNull(v.getName())){
				nickname.setText(v.getName());
			}
			if(StringUtils.isNotNull(v.getPhone())){
				phone.setText(v.getPhone());
			}
			if(v.getHeadImg()!=null){
				ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(v.getHeadImg()),roundAngleImageView);
			}
		}
		getqrcode();
	}

	@Override
	protected void reload() {

	}


	/**
	 * Sends only the token header with an empty parameter map. A reply that fails to parse or
	 * reports failure leaves vo and the image unchanged and shows the user nothing.
	 */
	private void getqrcode() {
		Map<String, String> params = new HashMap<String, String>();
		OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/userQRCode"))
		.addHeader("token", WorkApplication.getmSpUtil().getToken())
		.params(params)
		.build()
		.execute(new MyStringCallback(getActivity()) {

			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				// A network error only hides the progress indicator; vo and the image stay as they
				// were.
				MyQRcodeActivity.this.cancelProgress();
			}

			@Override
			public void onResponseCall(String response, int id) {

				try {
					QRcodeResult result = ObjectMapperFactory.getInstance().readValue(response, QRcodeResult.class);
					if(result.isSuccess()&&result.getObj()!=null){
						vo = result.getObj();
						if(vo.getImgStr()!=null){
							ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(vo.getImgStr()),qrcode);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}


	private void updateQrcode() {
		// the QR code has not been loaded yet
		if(vo==null){
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// The refresh request carries nothing but the current record's id.
		params.put("id", vo.getId().toString());
		OkHttpUtils.post().url(BaseUrl.getUrl("api/userPersonCenter/updateQrCode"))
		.addHeader("token", WorkApplication.getmSpUtil().getToken())
		.params(params)
		.build()
		.execute(new MyStringCallback(getActivity()) {

			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				MyQRcodeActivity.this.cancelProgress();
			}

			@Override
			public void onResponseCall(String response, int id) {

				try {
					QRcodeResult result = ObjectMapperFactory.getInstance().readValue(response, QRcodeResult.class);
					if(result.isSuccess()&&result.getObj()!=null){
						// The new reply replaces vo, so a later tap refreshes the newest record.
						// The confirmation toast shows only when the reply also carries an image
						// path.
						vo = result.getObj();
						if(vo.getImgStr()!=null){
							ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(vo.getImgStr()),qrcode);
							CommonToast.commonToast(MyQRcodeActivity.this, "已刷新");
						}
					}else {
						// Shown when the server reports failure or returns no object; a parse
						// error only prints a stack trace.
						CommonToast.commonToast(MyQRcodeActivity.this, "二维码刷新失败");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
