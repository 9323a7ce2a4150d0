/*
 * Lists canteens near the given coordinates page by page, above a header for the currently
 * selected canteen. initView reads latitude and longitude (0.0 when absent) and an optional
 * ShopInfoVO extra "shopInfo". It fills the header from that extra or hides it, binds the adapter
 * to the shared list and loads page 1. Pull-down and reload reset pageIndex to 1. Pull-up requests
 * whatever pageIndex the last success left. Each successful response clears the list when it is
 * for page 1, advances pageIndex and appends the new rows. An APPLY_BACK_CODE result for request
 * 9001 reloads from page 1.
 */
package com.miroro.fresh.business.diningroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.shop.ShopInfoResult;
import com.miroro.fresh.business.bean.shop.ShopInfoVO;
import com.miroro.fresh.business.diningroom.adapter.ChooseDiningRoomAdapter;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.Constants;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.RequestDemo;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.MyPullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 
 * @Description 选择食堂
 *
 */
public class ChooseDiningRoomActivity extends BaseActivity {

	@InjectView(id = R.id.listView)
	private PullToRefreshListView listView;

	/**
	 * 适配器
	 */
	private ChooseDiningRoomAdapter adapter;

	/**
	 * One-based number of the next page to request; it advances only after a successful response.
	 */
	private int pageIndex = 1;

	private int pageLimit = 10;

	/**
	 * The adapter holds this same instance and is refreshed with notifyDataSetChanged, so the list
	 * is changed in place and never replaced.
	 */
	private List<ShopInfoVO> list = new ArrayList<ShopInfoVO>();

	@InjectView(id = R.id.selectedCanteen)
	private LinearLayout selectedCanteen; // 当前选择的食堂

	@InjectView(id = R.id.noDataLayout)
	private LinearLayout noDataLayout;// 暂无数据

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

	private ShopInfoVO shopInfo;

	private double latitude;

	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_dining_room);
	}

	@Override
	protected void setOnClickListener() {

	}

	@Override
	public void onSingleClick(View v) {

	}

	@Override
	protected void initView() {
		showTopTitle("选择食堂");
		showTopBack();

		// Missing extras fall back to 0.0, and that value is sent to the server as "0.0".
		latitude = getIntent().getDoubleExtra("latitude", 0.0);
		longitude = getIntent().getDoubleExtra("longitude", 0.0);
		shopInfo = (ShopInfoVO) getIntent().getSerializableExtra("shopInfo");
		if (shopInfo != null) {
			selectedCanteen.setVisibility(View.VISIBLE);
			StringUtils.setTextForView(diningRoom_name, shopInfo.getName());
			ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(shopInfo.getHeadImg()), diningRoom_img);
			StringUtils.setTextForView(diningRoom_name, shopInfo.getName());
			// The distance is truncated to whole metres, so 356.8 is shown as "距离356米".
			StringUtils.setTextForView(distance, "距离" + new Double(shopInfo.getDistance()).intValue() + "米");
			// A null type leaves the type label as the layout set it.
			if (shopInfo.getType() != null) {
				if (shopInfo.getType().equals(Constants.DININGROOM_TYPEONE)) {
					StringUtils.setTextForView(type, "封闭食堂");
				} else {
					StringUtils.setTextForView(type, "开放食堂");
				}
			}
			StringUtils.setTextForView(address, shopInfo.getDetailAddress());
		} else {
			selectedCanteen.setVisibility(View.GONE);
		}
		adapter = new ChooseDiningRoomAdapter(list, this);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				getAllDiningRoom();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageIndex is not changed here because the last successful load already advanced
				// it; after page 1 loads it is 2.
				getAllDiningRoom();

			}
		});

		pageIndex = 1;
		getAllDiningRoom();
	}

	@Override
	protected void reload() {
		pageIndex = 1;
		getAllDiningRoom();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful application started with request 9001 reloads the list from page 1 so the
		// change is shown.
		if (requestCode == 9001 && resultCode == ConstantsFlag.APPLY_BACK_CODE) {
			reload();
		}
	}

	private void getAllDiningRoom() {
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		params.put("page", String.valueOf(pageIndex));
		params.put("limit", String.valueOf(pageLimit));

		OkHttpUtils.get().url(BaseUrl.getUrl("api/userRestaurant/getRestaurantPage"))
				.addHeader("token", WorkApplication.getmSpUtil().getToken()).params(params).build()
				.execute(new MyStringCallback(getActivity()) {

					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						CommonToast.commonToast(getActivity(), e.getMessage());
						cancelProgress();
						listView.onRefreshComplete();
					}

					@Override
					public void onResponseCall(String response, int id) {

						ShopInfoResult result = new ShopInfoResult();
						try {
							result = ObjectMapperFactory.getInstance().readValue(response, ShopInfoResult.class);
							RequestDemo.checkTokenFilure(getActivity(), result.getResultCode());
							if (result.isSuccess()) {
								// pageIndex is read when the response arrives, so the list is
								// cleared only for a load that began from 1 with no other success
								// in between.
								if (list != null && pageIndex == 1) {
									list.clear();
								}
								// Advances even when the returned page is empty.
								pageIndex++;
								// A null obj or an empty page swaps the list out for the no-data
								// view.
								if (result.getObj() != null && result.getObj().getList().size() != 0) {
									list.addAll(result.getObj().getList());
									adapter.notifyDataSetChanged();
									listView.onRefreshComplete();
									// The server's hasNextPage flag is passed to
									// MyPullToRefreshListView.loadMore with the list view.
									MyPullToRefreshListView.loadMore(listView,
											result.getObj().isHasNextPage());
									noDataLayout.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
								} else {
									noDataLayout.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								}
							} else {
								CommonToast.commonToast(getActivity(), result.getMsg());
								// A server-side failure also shows the no-data view after the
								// message toast.
								noDataLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Progress and the pull end after success, failure and parse errors alike.
						cancelProgress();
						// Runs in every response path, after success, server failure or a parse
						// exception.
						listView.onRefreshComplete();

					}
				});
	}

	public String getDistants(double distants) {
		// Fractional metres are dropped before the comparison, so 1000.9 becomes 1000 and is
		// returned as "1000m".
		int distantsI = new Double(distants).intValue();
		if (distantsI > 1000) {
			// Rounding mode ROUND_FLOOR keeps the scale at 0. So 1500 gives "1km", 2999 gives
			// "2km", and exactly 1000 falls to "1000m" because the test is strictly greater.
			return new BigDecimal(distantsI).divide(new BigDecimal(1000), BigDecimal.ROUND_FLOOR).toString() + "km";
		} else {
			return distantsI + "m";
		}
	}
}
