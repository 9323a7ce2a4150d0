/*
 * Drives the fresh-produce home screen: a looping, auto-advancing banner, a shop header, a
 * category list, a paged goods list with pull-to-refresh, and a cart-count badge. onCreate wires
 * click listeners, requests categories and starts the first goods page. initFragmentView sizes the
 * banner and requests the cart count, shop address and banners. Each request is an OkHttp GET
 * carrying the stored token, and its JSON reply is parsed with the shared ObjectMapper and applied
 * to views in the callback. pageIndex and typeId are shared between getFoodList and the refresh
 * listener, and screens opened from here trigger reloads through onActivityResult.
 */
package com.miroro.fresh.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miroro.fresh.R;
import com.miroro.fresh.business.adapter.BannerAdapter;
import com.miroro.fresh.business.bean.banner.AdvertisementInfo;
import com.miroro.fresh.business.bean.banner.AdvertisementInfoResult;
import com.miroro.fresh.business.bean.freshshopcar.FreshShopcarNumResult;
import com.miroro.fresh.business.bean.goods.GoodsInfoPageInfo;
import com.miroro.fresh.business.bean.goods.GoodsInfoResult;
import com.miroro.fresh.business.bean.goods.GoodsInfoVo;
import com.miroro.fresh.business.bean.goods.GoodsType;
import com.miroro.fresh.business.bean.goods.GoodsTypeResult;
import com.miroro.fresh.business.bean.shopstore.AddressInfo;
import com.miroro.fresh.business.bean.shopstore.AddressInfoResult;
import com.miroro.fresh.business.fresh.ChooseShopStoreActivity;
import com.miroro.fresh.business.fresh.GoodsSearchActivity;
import com.miroro.fresh.business.fresh.adapter.GoodsListAdapter;
import com.miroro.fresh.business.fresh.adapter.GoodsTypeAdapter;
import com.miroro.fresh.business.freshorder.FreshShopCarActivity;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseFragment;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.utils.AnimManager;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.CircleView;
import com.miroro.fresh.frame.widget.ListViewWithMostHeight;
import com.miroro.fresh.frame.widget.MyListView;
import com.miroro.fresh.frame.widget.MyPullToRefreshListView;
import com.miroro.fresh.frame.widget.MyScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * The fragment is also the banner pager's page listener, which lets it wrap the loop and restart
 * the auto-advance timer.
 */
public class FreshFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	@InjectView(id = R.id.search_area)
	private LinearLayout searchArea;
	@InjectView(id=R.id.check_address)
	private LinearLayout checkAddress;

	@InjectView(id = R.id.main_pager)
	private ViewPager main_pager;
	@InjectView(id = R.id.circle)
	private CircleView circle;
	@InjectView(id = R.id.viewPagerContainer)
	private FrameLayout viewPagerContainer;
	/**
	 * Delay in milliseconds before the first auto-advance and between later ones, as passed to
	 * Timer.schedule.
	 */
	private static final long WAITING = 3000;

	private BannerAdapter bannerAdapter;
	private Timer timer;
	private TimerTask timerTask;
	private List<AdvertisementInfo> bannerList = new ArrayList<AdvertisementInfo>();
	private static final int BANNER_SET = 2;
	/**
	 * Number of banner pages kept built on each side of the current one.
	 */
	private static final int PAGE_LIMIT = 5;
	private GoodsListAdapter goodsAdapter;
	@InjectView(id = R.id.goods_listView)
	private MyListView mListView;
	private List<GoodsInfoVo> goodsInfos = new ArrayList<GoodsInfoVo>();
	@InjectView(id = R.id.my_scrollview)
	private MyScrollView mYscrollview;
	@InjectView(id = R.id.goodsType_listView)
	private ListViewWithMostHeight goodsTypeListView;
	private GoodsTypeAdapter goodsTypeAdapter;
	@InjectView(id=R.id.shop_name)
	private TextView shop_name;
	@InjectView(id = R.id.shop_detail)
	private TextView shop_detail;
	@InjectView(id = R.id.distance)
	private TextView distance;
	private List<GoodsType> goodsTypes = new ArrayList<GoodsType>();
	//当前页数
	private int pageIndex = 1;
	//每页记录数
	private int pageLimit = 10;
	@InjectView(id = R.id.fresh_carnum)
	private TextView freshCarnum;
	@InjectView(id = R.id.to_shopcar)
	private FrameLayout toShopCar;
	@InjectView(id = R.id.noDataLayout)
	private LinearLayout noDataLayout;
	/**
	 * Category filter for goods requests; 0 means no filter, and goodsTypeId is then left out of
	 * the query.
	 */
	private Long typeId = 0L;
	@InjectView(id = R.id.shop_img)
	private ImageView shopImg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fresh_fragment);
		// Clicks are routed to onSingleClick, which tells the three targets apart by view id.
		searchArea.setOnClickListener(this);
		checkAddress.setOnClickListener(this);
		toShopCar.setOnClickListener(this);



		// The category request runs independently of the goods list; its reply only builds the
		// category adapter.
		getFoodTypeList();
		// This must run before any goods reply is handled, because that callback calls
		// notifyDataSetChanged on goodsAdapter; setGoodsAdapter creates the adapter before it
		// sends the first request.
		setGoodsAdapter();
		// The list and the scroll view are each given a reference to the other.
		mListView.setScrollview(mYscrollview);
		mYscrollview.setListView(mListView);
	}
	@InjectView(id = R.id.imageViewShopCar)
	private ImageView imageViewShopCar;
	private AnimManager animManager; //动画

	@Override
	protected void initFragmentView() {
		// Using the window width as the height makes the banner pager square.
		int windowsWidth = WorkApplication.getmSpUtil().getWindowsWidth();
		FrameLayout.LayoutParams pager_params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, windowsWidth);
		main_pager.setLayoutParams(pager_params);

		// These three requests are independent; their replies may arrive in any order.
		getShopCarNum();
		//请求收货地址
		getShopAddress();
		//初始化广告位、点位
		getBannerInfos();
	}
	/**
	 * 重新加载
	 */
	@Override
	protected void reload(){

	}

	@Override
	public void onSingleClick(View view) {
		// Each target opens with its own request code, so onActivityResult knows which data to
		// reload when the user returns.
		switch (view.getId()){
			case R.id.search_area:
				startActivityForResult(new Intent(getActivity(), GoodsSearchActivity.class),JUMP_SEARCH);
				break;
			case R.id.check_address:
				startActivityForResult(new Intent(getActivity(), ChooseShopStoreActivity.class),CHOOSE_ADDRESS);
				break;
			case R.id.to_shopcar:
				// onActivityResult reloads the count for the cart screen's request code.
				startActivityForResult(new Intent(getActivity(), FreshShopCarActivity.class),ConstantsFlag.FRESH_CODE_SHOPPINGCAE);
				break;
		}
	}

	/**
	 * Fetches banners of type 1. On success it replaces bannerList and rebuilds the pager;
	 * otherwise it shows the server message. Parse errors are only printed.
	 */
	private void getBannerInfos() {
		Map<String,String> params = new HashMap<String,String>();
		//广告位、点位类型
		params.put("type", String.valueOf(1));

		OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/advertisementApp")).params(params)
				.addHeader("token", WorkApplication.getmSpUtil().getToken()).build()
				.execute(new MyStringCallback(getActivity()) {
					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						// A failed request only dismisses the progress indicator; the banner area
						// keeps whatever it showed before.
						cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {
						try {
							AdvertisementInfoResult result = ObjectMapperFactory.getInstance().readValue(response, AdvertisementInfoResult.class);
							if (result.isSuccess()) {
								// The list is replaced, not appended, and showPager wraps it in a
								// new adapter.
								bannerList = result.getObj();
								showPager();
							} else {
								CommonToast.commonToast(getActivity(),result.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}


	/**
	 * 请求收货地址信息，如果默认收货地址不为空的话，显示默认收货地址，否则直接显示基本信息
	 */
	private void getShopAddress() {
		HashMap<String, String> params = new HashMap<String, String>();
		// No query parameters are sent; the token header is the only input.
		GetBuilder getBuilder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/getFreshGoodsOrderReceiveAddress")).addHeader("token", WorkApplication.getmSpUtil().getToken());
		getBuilder.params(params).build().execute(new MyStringCallback(getActivity()) {
			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				cancelProgress();
			}

			@Override
			public void onResponseCall(String response, int id) {
				try {
					AddressInfoResult addressInfoResult = ObjectMapperFactory.getInstance().readValue(response, AddressInfoResult.class);
					AddressInfo address = addressInfoResult.getObj();
					// With no address, the header shows prompt texts asking the user to pick a
					// shop instead of shop details.
					if (address != null) {
						showShopStore(address);
					}else {
						StringUtils.setTextForView(shop_name, "暂未绑定店铺");
						StringUtils.setTextForView(shop_detail, "请点击右侧详情选择地址");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Does nothing for null; otherwise it loads the shop picture through BaseUrl.getImageUrl and
	 * fills the name and detail texts.
	 */
	public void showShopStore(AddressInfo address){
		if (address!=null){
			ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(address.getPicture()),shopImg);
			StringUtils.setTextForView(shop_name, address.getName());
			StringUtils.setTextForView(shop_detail, address.getNameDetail());
		}
	}

	/**
	 * The indicator is sized by getImgCount, while paging uses getCount; the first and last pager
	 * positions act as wrap slots, as handled in onPageSelected.
	 */
	private void showPager() {
		bannerAdapter = new BannerAdapter(this, bannerList);
		main_pager.setAdapter(bannerAdapter);

		circle.setLength(bannerAdapter.getImgCount());
		main_pager.setOffscreenPageLimit(PAGE_LIMIT);
		main_pager.addOnPageChangeListener(this);

		// Touches on the container are forwarded to the pager, so swipes anywhere in the container
		// move the banner.
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return main_pager.dispatchTouchEvent(event);
			}
		});

		// Starts at position 1, because position 0 is a wrap slot that onPageSelected would move
		// to the end.
		main_pager.setCurrentItem(1, false);
	}

	/**
	 * The container is redrawn with each scroll step. The timer is started only here, and each
	 * scroll callback restarts it, so auto-advance waits a full WAITING after the last movement.
	 */
	@Override
	public void onPageScrolled(int i, float v, int i1) {
		if (viewPagerContainer != null) {
			viewPagerContainer.invalidate();
		}
		startTimer();
	}

	@Override
	public void onPageSelected(int i) {
		// Example with getCount 5, positions 0 to 4: landing on 0 jumps without animation to 3,
		// and landing on 4 jumps to 1, so swiping past either end loops around.
		if (i == 0) {
			main_pager.setCurrentItem(bannerAdapter.getCount() - 2, false);
		} else if (i == bannerAdapter.getCount() - 1) {
			main_pager.setCurrentItem(1, false);
		}
		// The dot is chosen from the adapter's getIFromPosition of i, not from i itself.
		circle.setSelected(bannerAdapter.getIFromPosition(i));
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	/**
	 * Cancels and nulls both the task and the timer; a second call finds timer null and does
	 * nothing.
	 */
	private void stopTimer() {
		if (timer != null) {
			timerTask.cancel();
			timer.cancel();
			timerTask = null;
			timer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer's thread would otherwise run on, holding this fragment.
		stopTimer();
	}

	private void startTimer() {
		// Stopping first means the fragment holds at most one Timer at a time.
		stopTimer();
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				// Runs on the timer thread. Once the fragment is detached there is no activity,
				// and the tick is skipped; the activity is read once, so a detach in between
				// cannot null it.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				} else{
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Advances one page with animation; reaching the last position makes
							// onPageSelected jump back to 1.
							main_pager.setCurrentItem(main_pager.getCurrentItem() + 1, true);
						}
					});
				}
			}
		};
		// The first tick comes after 3000 ms, then one every 3000 ms.
		timer.schedule(timerTask, WAITING, WAITING);
	}


	/**
	 * Loads the categories, marks the first one checked, and sets a new adapter on the category
	 * list.
	 */
	private void getFoodTypeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		GetBuilder getBuilder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/freshTypeList")).addHeader("token", WorkApplication.getmSpUtil().getToken());
		getBuilder.params(params).build().execute(new MyStringCallback(getActivity()) {
			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				cancelProgress();
			}

			@Override
			public void onResponseCall(String response, int id) {
				try {
					GoodsTypeResult result = ObjectMapperFactory.getInstance().readValue(response, GoodsTypeResult.class);
					// The list is cleared before the check below, so a null or empty reply leaves
					// goodsTypes empty and sets no new adapter.
					goodsTypes.clear();
					if (result.getObj() != null && result.getObj().size() > 0) {
						goodsTypes = result.getObj();
						goodsTypes.get(0).setCheck(true);
						goodsTypeAdapter = new GoodsTypeAdapter(FreshFragment.this, goodsTypes);
						goodsTypeListView.setAdapter(goodsTypeAdapter);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A null pageIndex keeps the stored counter, which each successful reply advances. Repeated
	 * null calls therefore load successive pages, while passing 1 restarts. Example: from 1, a
	 * reply moves it to 2, and the next null call requests page 2.
	 */
	public void getFoodList(Long typeId,Integer pageIndex) {
		this.typeId = typeId;
		if (pageIndex!=null){
			this.pageIndex = pageIndex;
		}
		Map<String, String> params = new HashMap<String, String>();
		//商品类型id，为0时不传
		if (0L != this.typeId){
			params.put("goodsTypeId", String.valueOf(this.typeId));
		}
		//页码
		params.put("page", String.valueOf(this.pageIndex));
		//每页条目数
		params.put("limit", String.valueOf(this.pageLimit));

		OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/freshProduceList")).params(params).addHeader("token", WorkApplication.getmSpUtil().getToken()).build().execute(
				new MyStringCallback(getActivity()) {
					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						// The pull indicator is ended on failure too; the counter and list stay
						// unchanged.
						cancelProgress();
						mListView.onRefreshComplete();
					}

					@Override
					public void onResponseCall(String response, int id) {
						// Completed first, so a reply without a page or list ends the pull too.
						mListView.onRefreshComplete();
						try {
							GoodsInfoResult result = ObjectMapperFactory.getInstance().readValue(response, GoodsInfoResult.class);
							GoodsInfoPageInfo goods = result.getObj();
							// With no page object or no list, the method returns before the
							// counter moves, so the next call asks for the same page.
							if (goods == null){
								return;
							}
							if (goods.getList() == null) {
								return;
							}
							// Page 1 replaces the held goods; later pages append to them.
							if (FreshFragment.this.pageIndex == 1){
								goodsInfos.clear();
							}
							// The counter now names the page the next call will request.
							FreshFragment.this.pageIndex++;
							goodsInfos.addAll(goods.getList());
							goodsAdapter.notifyDataSetChanged();
							//是否有下一页
							MyPullToRefreshListView.loadMore(mListView, result.getObj().isHasNextPage());

							// The empty-state layout shows only when no goods are held after this
							// reply.
							if (goodsInfos.size()>0){
								noDataLayout.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}else {
								noDataLayout.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});

	}

	public void setGoodsAdapter() {
		goodsAdapter = new GoodsListAdapter(this, goodsInfos);
		mListView.setAdapter(goodsAdapter);
		// BOTH enables both pull directions. Pulling down resets to page 1, and pulling up
		// requests the page the counter currently holds.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				getFoodList(typeId,null);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getFoodList(typeId,null);
			}
		});
		// The initial load uses the current typeId, 0 unless changed, and the current pageIndex.
		getFoodList(typeId,null);
	}

	/**
	 * 获取生鲜购物车数量
	 * 成功返回：result：数量
	 *
	 */
	public void getShopCarNum(){
		// No query parameters are sent; the count is looked up through the token header.
		HashMap<String, String> params = new HashMap<String, String>();
		GetBuilder getBuilder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/countFreshGoodsCarNum")).addHeader("token", WorkApplication.getmSpUtil().getToken());
		getBuilder.params(params).build().execute(new MyStringCallback(getActivity()) {
			@Override
			public void onErrorCall(Call call, Exception e, int id) {
				cancelProgress();
			}

			@Override
			public void onResponseCall(String response, int id) {
				try {
					FreshShopcarNumResult result = ObjectMapperFactory.getInstance().readValue(response, FreshShopcarNumResult.class);
					if (result.isSuccess()) {
						Integer total = result.getObj();
						// A null count hides the badge; any number, including 0, is shown as text.
						if (total == null) {
							freshCarnum.setVisibility(View.GONE);
						} else {
							freshCarnum.setVisibility(View.VISIBLE);
							freshCarnum.setText(total.toString());
						}
					} else {
						CommonToast.commonToast(getActivity(),result.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	public void addToCar(Long goodsId) {
		Map<String, String> params = new HashMap<String, String>();
		// The goods id is sent as a string, and the delivery station is fixed at 1.
		params.put("id", String.valueOf(goodsId));
		//送货点
		params.put("acceptstation", String.valueOf(1));

		OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/addFreshToGoodsCar")).params(params).addHeader("token", WorkApplication.getmSpUtil().getToken()).build()
				.execute(new MyStringCallback(getActivity()) {
					@Override
					public void onErrorCall(Call call, Exception e, int id) {
						cancelProgress();
					}

					@Override
					public void onResponseCall(String response, int id) {
						try {
							CommonResult commonResult = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
							// On success the user sees a toast and the badge is refreshed with
							// getShopCarNum; a failed result shows nothing.
							if (commonResult.isSuccess()){
								CommonToast.commonToast(getActivity(), "添加成功");
								getShopCarNum();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
	}


	/**
	 * Request codes used by onSingleClick; onActivityResult matches on them.
	 */
	public static final int CHOOSE_ADDRESS = 102;//选择配送地址
	public static final int JUMP_SEARCH = 103;//跳转到搜索
	/**
	 * Reloads whatever resultCode is, so even a cancelled screen triggers it. Address picking
	 * reloads the header; search and the cart screen reload the badge. Other codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case CHOOSE_ADDRESS:
				getShopAddress();
				break;
			case JUMP_SEARCH:
				getShopCarNum();
				break;
			case ConstantsFlag.FRESH_CODE_SHOPPINGCAE:
				getShopCarNum();
				break;
		}
	}

	public void showAddShopCarAnim(View view, String picture) {
		// Returns without animating if the view is missing or the picture URL is null or empty.
		if (view == null || TextUtils.isEmpty(picture)){
			return;
		}
		// Builds an AnimManager that runs from the tapped view to the cart icon using the picture
		// URL. When it ends, the cart icon gets a bounce.
		animManager = new AnimManager.Builder()
				.with(getActivity())
				.animModule(AnimManager.AnimModule.SMALL)//动画模式设置对应的type
				.startView(view)  //开始动画的view
				.endView(imageViewShopCar)   //结束动画的view
				.listener(new AnimManager.AnimListener() {
					@Override
					public void setAnimBegin(AnimManager animManager) {

					}

					@Override
					public void setAnimEnd(AnimManager animManager) {
						// Moves the cart icon from 20 px below its place back to it over 700 ms,
						// with a bouncing interpolator.
						TranslateAnimation animation = new TranslateAnimation(0, 0, 20, 0);
						animation.setInterpolator(new BounceInterpolator());
						animation.setDuration(700);
						imageViewShopCar.startAnimation(animation);
					}
				})
				.imageUrl(picture)
				.build();

		animManager.startAnim();
	}
}
