/*
 * Runs a canteen's takeaway page: a flipper of announcements, an auto-advancing banner pager, a
 * list of food types and a paged list of foods, plus a count of items in the cart. On create it
 * either reads the saved canteen from preferences or starts a one-shot location fix, whose
 * callback asks the server for the nearest canteen. Either path sets diningRoomId and then loads
 * the cart count, the type list and page 1 of foods, and choseRoom repeats that sequence when
 * another canteen comes back from an activity. diningRoomId, defaultTypeId and pageIndex are
 * shared by every food request, and pageIndex moves forward only when a page arrives. A Timer
 * advances the banner every three seconds, is restarted on each pager scroll and is stopped with
 * the view.
 */
package com.miroro.fresh.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.miroro.fresh.R;
import com.miroro.fresh.business.adapter.BannerAdapter;
import com.miroro.fresh.business.adapter.FoodAdapter;
import com.miroro.fresh.business.adapter.FoodTypeAdapter;
import com.miroro.fresh.business.bean.banner.AdvertisementInfo;
import com.miroro.fresh.business.bean.banner.AdvertisementInfoResult;
import com.miroro.fresh.business.bean.food.FoodsInfoPageInfo;
import com.miroro.fresh.business.bean.food.FoodsInfoResult;
import com.miroro.fresh.business.bean.food.FoodsType;
import com.miroro.fresh.business.bean.food.FoodsTypeResult;
import com.miroro.fresh.business.bean.food.FoodsVoteMenuVO;
import com.miroro.fresh.business.bean.freshshopcar.FreshShopcarNumResult;
import com.miroro.fresh.business.bean.information.Information;
import com.miroro.fresh.business.bean.information.InformationListResult;
import com.miroro.fresh.business.bean.shop.NearestShopInfoResult;
import com.miroro.fresh.business.bean.shop.ShopInfoVO;
import com.miroro.fresh.business.diningroom.ApplicationResultActivity;
import com.miroro.fresh.business.diningroom.ChooseDiningRoomActivity;
import com.miroro.fresh.business.diningroom.order.OrderDetailActivity;
import com.miroro.fresh.business.diningroom.shoppingcar.ShoppingCarActivity;
import com.miroro.fresh.business.diningroom.vote.VoteActivity;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.business.usercenter.MyQRcodeActivity;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseFragment;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.Constants;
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
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 外卖的第一个页面
 */
public class DiningRoomFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    // 公告
    private List<Information> informationList = new ArrayList<Information>();
    /**
     * Replaced as a whole by each type-list reply; index 0 is always the synthetic "all" entry
     * with id 0.
     */
    private List<FoodsType> foodTypes = new ArrayList<FoodsType>();
    /**
     * Pages of foods accumulate here. The list is changed in place with clear and addAll, and the
     * adapter is notified after each change.
     */
    private List<FoodsVoteMenuVO> foods = new ArrayList<FoodsVoteMenuVO>();
    private FoodAdapter foodAdapter;
    // 当前页码及每页最多显示多少数据
    private int pageIndex = 1;
    /**
     * pageIndex is the next page to ask for. It starts at 1 and goes up by one on each successful
     * reply, so a pull-up asks for the page after the last one loaded. pageLimit is sent as
     * "limit".
     */
    private int pageLimit = 10;
    // listView
    @InjectView(id = R.id.my_scrollview)
    private MyScrollView mYscrollview;
    @InjectView(id = R.id.foodTypeListView)
    private ListViewWithMostHeight foodTypeListView;
    /**
     * Pull-to-refresh food list; onCreate links it and the scroll view to each other.
     */
    @InjectView(id = R.id.foodListView)
    private MyListView mListView;
    @InjectView(id = R.id.noDataLayout)
    private LinearLayout noDataLayout;
    // 购物车button
    @InjectView(id = R.id.carNum)
    private TextView carNum;
    @InjectView(id = R.id.imageViewShopCar)
    private ImageView imageViewShopCar;
    // 其他
    @InjectView(id = R.id.shopping_trolley)
    private FrameLayout shopping_trolley;
    @InjectView(id = R.id.vote)
    private LinearLayout vote;
    @InjectView(id = R.id.cutDiningRoom)
    private TextView cutDiningRoom;
    @InjectView(id = R.id.qrCode_btn)
    private LinearLayout qrCode_btn;
    @InjectView(id = R.id.message_btn)
    private RelativeLayout message_btn;
    // 公告滚动及图片轮播
    @InjectView(id = R.id.flipper)
    private ViewFlipper flipper;
    /**
     * initFragmentView sets its height to the screen width, which makes the banner square.
     */
    @InjectView(id = R.id.main_pager)
    private ViewPager main_pager;
    @InjectView(id = R.id.circle)
    private CircleView circle;
    /**
     * Its touch events are handed to main_pager in showPager, so swipes on the container move the
     * pager.
     */
    @InjectView(id = R.id.viewPagerContainer)
    private FrameLayout viewPagerContainer;
    // 食品类型
    private FoodTypeAdapter foodTypeAdapter;
    private BannerAdapter bannerAdapter;
    private List<AdvertisementInfo> bannerList = new ArrayList<AdvertisementInfo>();
    // 图片轮播
    private static final int BANNER_SET = 0x0002;
    /**
     * Used as both the first delay and the period of the banner timer, in milliseconds.
     */
    private static final long WAITING = 3 * 1000;
    /**
     * Calls stopTimer first, so at most one banner timer runs at a time. The task runs on the
     * Timer's own thread, which is why the pager change is posted to the UI thread.
     */
    private void startTimer() {
        stopTimer();// 开启新任务前，先停止所有任务
        timer = new Timer();// new 一个定时器
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Once the fragment is detached there is no activity to post to, so the tick is
                // dropped.
                if (null == getActivity()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Smooth-scrolls one page on; when this reaches the last position,
                        // onPageSelected jumps back to position 1.
                        main_pager.setCurrentItem(main_pager.getCurrentItem() + 1, true);
                    }
                });
            }
        };
        // For example, the first advance comes 3000 ms after scheduling and then every 3000 ms.
        timer.schedule(timerTask, WAITING, WAITING);// 每隔WAITING毫秒，执行一次任务
    }
    private Timer timer;
    private TimerTask timerTask;
    /**
     * timer and timerTask are set and cleared together, so checking timer alone is enough; nulling
     * them lets the next startTimer begin afresh.
     */
    private void stopTimer() {
        if (null != timer) {
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
        }
    }
    // 动画效果管理
    private AnimManager animManager;

    /**
     * The chosen canteen. It is null until it is read from preferences, found by the
     * nearest-canteen query or returned by another activity, and each of those paths that sets it
     * also saves it to preferences.
     */
    private ShopInfoVO shopInfo;
    /**
     * 1.获取经纬度移动到最近的服务站
     * 2.选择服务站初始化当前食堂的信息
     * 3.获取食堂的分类
     * 4.获取具体的食品或外卖信息
     */
    // 经纬度
    private double latitude;
    /**
     * Set by the location fix, or on the saved-canteen path from the values stored with the last
     * fix. They are sent to the nearest-canteen query and passed to the canteen chooser and to the
     * audit result page.
     */
    private double longitude;
    // 地理管理类
    private LocationClient mLocationClient = null;
    /**
     * Receives the single fix that initLocation asks for.
     */
    private MyLocationListener myListener = new MyLocationListener();
    // 定位信息
    private StringBuffer sb = new StringBuffer(256);
    private static final int PAGE_LIMIT = 5;
    // 默认分类
    private Long defaultTypeId = 0l;
    /**
     * Empty until a canteen is known; getFoodTypeList and getFoodList send no request while it is
     * empty. defaultTypeId holds the type of the last food request, 0 meaning all, and the pull
     * refreshes reuse it.
     */
    private String diningRoomId = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingroom_fragment);
        // 是否已经有选择的食堂
        shopInfo = WorkApplication.getmSpUtil().getShopInfo();
        // With no saved canteen, or one without an id, the loads wait for the location fix and the
        // nearest-canteen reply.
        if (shopInfo == null || shopInfo.getId() == null) {
            initLocation();
        } else {
            // diningRoomId must be set before the requests below, because they read it. The
            // coordinates are those of the last location fix, stored with the shop.
            latitude = Double.parseDouble(WorkApplication.getmSpUtil().getLatitude());
            longitude = Double.parseDouble(WorkApplication.getmSpUtil().getLongitude());
            diningRoomId = shopInfo.getId().toString();
            setHeadTitle(shopInfo.getName());
            getShopCarNum();
            getFoodTypeList();
            pageIndex = 1;
            getFoodList(defaultTypeId, pageIndex);
        }
        // Done on both paths, since the list and scroll view need each other regardless of how the
        // canteen is found.
        mListView.setScrollview(mYscrollview);
        mYscrollview.setListView(mListView);
    }
    @Override
    protected void initFragmentView() {

        // The stored screen width becomes the pager height; with a width of 1080 the banner is
        // 1080 px tall.
        int width = WorkApplication.getmSpUtil().getWindowsWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, width);
        main_pager.setLayoutParams(layoutParams);
        cutDiningRoom.setVisibility(View.VISIBLE);
        shopping_trolley.setVisibility(View.VISIBLE);
        // The fragment itself is the listener for these views; onSingleClick switches on their
        // ids.
        cutDiningRoom.setOnClickListener(this);
        shopping_trolley.setOnClickListener(this);
        qrCode_btn.setOnClickListener(this);
        vote.setOnClickListener(this);
        message_btn.setOnClickListener(this);
        // Announcements and banners are requested without a canteen id, so they load here
        // regardless of which canteen is chosen.
        getInformation();
        getBannerInfos();
        foodAdapter = new FoodAdapter(foods, this);
        mListView.setAdapter(foodAdapter);
        // BOTH turns on pull-down and pull-up on the food list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                pageIndex = 1;
                // Going back to page 1 makes the reply clear the current foods before adding the
                // new ones.
                getFoodList(defaultTypeId, pageIndex);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex already points past the last loaded page; after pages 1 and 2 have
                // loaded it is 3.
                getFoodList(defaultTypeId, pageIndex);
            }
        });
    }
    /**
     * 获取离经纬度最近的服务站
     */
    private void getLatelyDiningRoom() {
        // Sends the coordinates as strings. On success with a canteen in the reply, the canteen is
        // saved and the standard load sequence runs; a failed request does nothing here.
        Map<String, String> params = new HashMap<>();
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userRestaurant/getRestaurantClose"))
                .params(params)
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {}
            @Override
            public void onResponseCall(String response, int id) {
                try {
                    NearestShopInfoResult result = ObjectMapperFactory.getInstance().readValue(response, NearestShopInfoResult.class);
                    if (result.isSuccess()) {
                        shopInfo = result.getObj();
                        if (shopInfo != null) {
                            // Saving it means the next onCreate finds a canteen and takes the path
                            // without a location fix.
                            WorkApplication.getmSpUtil().setShopInfo(shopInfo);
                            diningRoomId = shopInfo.getId().toString();
                            setHeadTitle(shopInfo.getName());
                            getShopCarNum();
                            getFoodTypeList();
                            // Starts the food list from its first page for the new canteen.
                            pageIndex = 1;
                            getFoodList(defaultTypeId, pageIndex);
                        } else {
                            CommonToast.commonToast(getActivity(), "未获取到食堂信息");
                        }
                    } else {
                        CommonToast.commonToast(getActivity(), result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 获取最新的食堂公告
     */
    private void getInformation(){
        // The request carries no parameters beyond the token header.
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userRestaurant/informationNotice")).params(map)
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                cancelProgress();
            }

            @Override
            public void onResponseCall(String response, int id) {
                try{
                    InformationListResult informationListResult = ObjectMapperFactory.getInstance()
                            .readValue(response, InformationListResult.class);
                    if(informationListResult.isSuccess()){
                        informationList.clear();
                        // The server's list replaces the field. The flipper is rebuilt only when
                        // the list has entries; otherwise the message button is hidden.
                        informationList = informationListResult.getObj();
                        if (informationList.size() != 0) {
                            message_btn.setVisibility(View.VISIBLE);
                            initAnnouncement();
                        } else {
                            message_btn.setVisibility(View.GONE);
                        }
                    }else{
                        CommonToast.commonToast(getActivity(),informationListResult.getMsg());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取图片
     **/
    private void getBannerInfos() {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(2));
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userPersonCenter/advertisementApp"))
                .params(params)
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                cancelProgress();
            }
            @Override
            public void onResponseCall(String response, int id) {
                try {
                    AdvertisementInfoResult result = ObjectMapperFactory.getInstance().readValue(response, AdvertisementInfoResult.class);
                    if (result.isSuccess()) {
                        // The reply replaces bannerList, and showPager then sets up the pager.
                        bannerList = result.getObj();
                        showPager();
                    } else {
                        CommonToast.commonToast(getActivity(), result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取食品分类
     */
    private void getFoodTypeList() {
        Map<String, String> params = new HashMap<>();
        // Without a canteen id no request is sent and the current types stay on screen.
        if (StringUtils.isNotNull(diningRoomId)) {
            params.put("shopId", diningRoomId);
            OkHttpUtils.get().url(BaseUrl.getUrl("api/userRestaurant/foodTypeList"))
                    .params(params)
                    .addHeader("token", WorkApplication.getmSpUtil().getToken())
                    .build().execute(new MyStringCallback(getActivity()) {
                @Override
                public void onErrorCall(Call call, Exception e, int id) {
                    cancelProgress();
                }
                @Override
                public void onResponseCall(String response, int id) {
                    try {
                        FoodsTypeResult result = ObjectMapperFactory.getInstance().readValue(response, FoodsTypeResult.class);
                        if (result.isSuccess()) {
                            // The server list replaces foodTypes, led by an "all" entry (id 0, the
                            // type the foods are first loaded with), which is marked as selected.
                            // A missing list throws here, lands in the catch, and leaves the
                            // previous adapter in place.
                            foodTypes.clear();
                            FoodsType allType = new FoodsType();
                            allType.setId(0l);
                            allType.setName("全部");
                            foodTypes = result.getObj();
                            foodTypes.add(0, allType);
                            foodTypes.get(0).setCheck(true);
                            // A new adapter is built for each reply and set on the type list.
                            foodTypeAdapter = new FoodTypeAdapter(foodTypes, DiningRoomFragment.this);
                            foodTypeListView.setAdapter(foodTypeAdapter);
                        } else {
                            CommonToast.commonToast(getActivity(), result.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * 获取食品或套餐信息
     */
    public void getFoodList(Long typeId, Integer pageIndex1) {
        // The type is kept in defaultTypeId so that later pull refreshes ask for the same type. A
        // null page argument keeps the current pageIndex.
        defaultTypeId = typeId;
        if (pageIndex1 != null) {
            pageIndex = pageIndex1;
        }
        final Map<String, String> params = new HashMap<>();

        if (StringUtils.isNotNull(diningRoomId)) {
            params.put("shopId", diningRoomId);
            // Type 0 means all, so no typeId is sent: with shop 12, type 0 and page 1, the query
            // is shopId=12, page=1, limit=10; type 7 adds typeId=7.
            if (0 != typeId) {
                params.put("typeId", String.valueOf(typeId));
            }
            params.put("page", String.valueOf(pageIndex));
            params.put("limit", String.valueOf(pageLimit));
            OkHttpUtils.get().url(BaseUrl.getUrl("api/userRestaurant/foodInfoList"))
                    .addHeader("token", WorkApplication.getmSpUtil().getToken())
                    .params(params).build().execute(new MyStringCallback(getActivity()) {
                @Override
                public void onErrorCall(Call call, Exception e, int id) {
                    cancelProgress();
                    mListView.onRefreshComplete();
                }
                @Override
                public void onResponseCall(String response, int id) {
                    try {
                        FoodsInfoResult result = ObjectMapperFactory.getInstance().readValue(response, FoodsInfoResult.class);
                        if (result.isSuccess()) {
                            FoodsInfoPageInfo food = result.getObj();
                            // The field, not the argument, decides whether this reply starts a
                            // fresh list.
                            if(DiningRoomFragment.this.pageIndex == 1) {
                                foods.clear();
                            }
                            // Moves forward only on a successful reply, so a failed page is asked
                            // for again on the next pull-up.
                            DiningRoomFragment.this.pageIndex++;
                            foods.addAll(food.getList());
                            foodAdapter.notifyDataSetChanged();
                            mListView.onRefreshComplete();
                            // Passes the reply's hasNextPage flag to loadMore along with the list.
                            MyPullToRefreshListView.loadMore(mListView,result.getObj().isHasNextPage());
                            // After every loaded page is added, an empty result shows the no-data
                            // layout in place of the list.
                            if (foods.size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        } else {
                            CommonToast.commonToast(getActivity(), result.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed or unreadable reply ends the pull as well.
                    mListView.onRefreshComplete();
                }
            });
        } else {
            CommonToast.commonToast(getActivity(), "请选择食堂");
        }
    }
    /**
     * 添加食品至购物车
     */
    public void addTakeawayToGoodsCar(Long foodId){

        // Posts the food id and the current canteen id. On success it shows a toast and reloads
        // the cart count, so the badge follows the server.
        Map<String, String> params = new HashMap<>();
        params.put("id", foodId.toString());
        params.put("shopId", shopInfo.getId().toString());
        OkHttpUtils.post().url(BaseUrl.getUrl("api/userRestaurant/addTakeawayToGoodsCar"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                cancelProgress();
            }
            @Override
            public void onResponseCall(String response, int id) {
                try {
                    CommonResult result = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
                    if (result.isSuccess()) {
                        CommonToast.commonToast(getActivity(), "添加成功");
                        getShopCarNum();
                    } else {
                        CommonToast.commonToast(getActivity(), result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取购物车数量
     */
    public void getShopCarNum() {
        // Sends diningRoomId as is. The count is read whether or not the reply reports success,
        // and a missing count is shown as 0.
        Map<String, String> params = new HashMap<>();
        params.put("shopId", diningRoomId);
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userRestaurant/countTakeawayToGoodsCarNum"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                cancelProgress();
            }
            @Override
            public void onResponseCall(String response, int id) {
                try {
                    FreshShopcarNumResult shopcarNumResult = ObjectMapperFactory.getInstance()
                            .readValue(response, FreshShopcarNumResult.class);
                    Integer num = shopcarNumResult.getObj();
                    if (num == null) {
                        num = 0;
                    }
                    carNum.setText(num.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 滚动公告
     */
    protected void initAnnouncement() {
        // Each item becomes one flipper view. The views of an earlier load are removed first.
        flipper.clearFocus();
        // Views from an earlier load are removed before the new items are added, so announcements
        // are not doubled.
        flipper.removeAllViews();
        for (final Information item : informationList) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_flipper_item, null);
            ((TextView) view.findViewById(R.id.text_content)).setText(item.getName());
            flipper.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An item without a type only shows a toast.
                    if (null == item.getType()) {
                        CommonToast.commonToast(getActivity(), "消息参数有误");
                        return;
                    }
                    // Each supported type opens its own page with the item's typeId under a
                    // different key; any other type does nothing.
                    switch (item.getType()) {
                        case Constants.TAKEFOOD_MESSAGE:
                            Intent intent4 = new Intent(getActivity(), OrderDetailActivity.class);
                            Bundle bundle4 = new Bundle();
                            bundle4.putSerializable("foodsOrderId", item.getTypeId());
                            intent4.putExtras(bundle4);
                            startActivityForResult(intent4, ConstantsFlag.RESULT_CODE_TAKE_FOOD_NOTICE);
                            break;
                        case Constants.VOTE_MESSAGE:
                            Intent intent2 = new Intent(getActivity(), VoteActivity.class);
                            intent2.putExtra("voteId", item.getTypeId());
                            startActivity(intent2);
                            break;
                        case Constants.AUDIT_MESSAGE:
                            Intent intent3 = new Intent(getActivity(), ApplicationResultActivity.class);
                            Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("typeId", item.getTypeId());
                            bundle1.putSerializable("flag", false);
                            bundle1.putString("latitude", String.valueOf(latitude));
                            bundle1.putString("longitude", String.valueOf(longitude));
                            intent3.putExtras(bundle1);
                            // On return, onActivityResult sends this request code to choseRoom, so
                            // a canteen picked on the audit page replaces the current one.
                            startActivityForResult(intent3, ConstantsFlag.RESULT_CODE_MESSAGE);
                            break;
                    }
                }
            });
        }
        flipper.setInAnimation(getActivity(), R.anim.flipper_come_in);
        flipper.setOutAnimation(getActivity(), R.anim.flipper_go_out);// 设置好进出动画
        // A new announcement slides in every 4000 ms.
        flipper.setFlipInterval(4000);// 设置自动轮播间隔时间
        flipper.setAutoStart(true);
        flipper.isAutoStart();
        flipper.startFlipping();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onSingleClick(View view) {
        Intent intent;
        Bundle bundle;
        // Dispatches on the id of the tapped view; ids not listed do nothing.
        switch (view.getId()) {
            case R.id.cutDiningRoom:
                // 跳转至用餐是餐厅的选择
                intent = new Intent(getActivity(), ChooseDiningRoomActivity.class);
                bundle = new Bundle();
                bundle.putDouble("latitude", latitude);
                bundle.putDouble("longitude", longitude);
                // The current canteen is passed even when it is still null; the chooser returns
                // its pick with this request code.
                bundle.putSerializable("shopInfo", shopInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, ConstantsFlag.CHOOSE_DINING_ROOM_CODE);
                break;

            case R.id.shopping_trolley:
                // The cart page needs a canteen, so without one only a toast is shown.
                if (shopInfo != null) {
                    intent = new Intent(getActivity(), ShoppingCarActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("shopInfo", shopInfo);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, ConstantsFlag.RESULT_CODE_SHOPPINGCAE);
                } else {
                    CommonToast.commonToast(getActivity(), "未获取到食堂信息");
                }
                break;
            case R.id.qrCode_btn:
                openActivity(MyQRcodeActivity.class);
                break;
            case R.id.vote:
                // Voting needs a canteen id; without a canteen the user is asked to bind one
                // first.
                if (shopInfo == null) {
                    CommonToast.commonToast(getActivity(), "请先绑定食堂");
                    return;
                }
                intent = new Intent(getActivity(), VoteActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("shopId", shopInfo.getId());
                intent.putExtras(bundle);
                startActivityForResult(intent, ConstantsFlag.RESULT_CODE_VOTE);
                break;
        }
    }
    /**
     * 处理各个页面返回回来的参数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Canteen results go to choseRoom, and a return from the cart
        // reloads the count.
        switch (requestCode) {
            case ConstantsFlag.CHOOSE_DINING_ROOM_CODE:
                // 选择食堂
                choseRoom(data);
                break;
            case ConstantsFlag.RESULT_CODE_SHOPPINGCAE:
                getShopCarNum();
                break;
            case ConstantsFlag.RESULT_CODE_MESSAGE:
                choseRoom(data);
                break;
        }
    }
    private void choseRoom(Intent data) {
        // Without a returned Intent the current canteen is kept.
        if (data != null) {
            Bundle bundle = data.getExtras();
            // The chosen canteen arrives as a ShopInfoVO under the key "model" and is saved as the
            // current one.
            shopInfo = (ShopInfoVO) bundle.getSerializable("model");
            WorkApplication.getmSpUtil().setShopInfo(shopInfo);
            diningRoomId = shopInfo.getId().toString();
            setHeadTitle(shopInfo.getName());
            getFoodTypeList();
            getShopCarNum();
            // Reloads from page 1 for all types, as the canteen's new type list shows.
            pageIndex = 1;
            getFoodList(0l, pageIndex);
        }
    }

    /**
     * 轮播图
     */
    private void showPager() {
        // The adapter is built on the first banner load and reused on later ones.
        if (bannerAdapter == null)
            bannerAdapter = new BannerAdapter(this, bannerList);
        main_pager.setAdapter(bannerAdapter);
        // The indicator gets one dot per image that the adapter reports.
        circle.setLength(bannerAdapter.getImgCount());
        // Keeps every banner page alive so flipping never rebuilds one.
        main_pager.setOffscreenPageLimit(bannerList.size());
        main_pager.addOnPageChangeListener(this);
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touches anywhere on the container are forwarded to the pager.
                return main_pager.dispatchTouchEvent(event);
            }
        });
        // Starts at position 1, because position 0 is one of the two end positions that
        // onPageSelected moves away from.
        main_pager.setCurrentItem(1, false);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Each scroll callback redraws the container and restarts the timer, so the three-second
        // countdown starts again after any movement, including the timer's own scroll.
        if (viewPagerContainer != null)
            viewPagerContainer.invalidate();
        startTimer();
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageSelected(int position) {
        // The end positions are jumped past without animation. With a count of 5, reaching 0 jumps
        // to 3 and reaching 4 jumps to 1.
        if (position == 0) {
            main_pager.setCurrentItem(bannerAdapter.getCount() - 2, false);
        } else if (position == bannerAdapter.getCount() - 1) {
            main_pager.setCurrentItem(1, false);
        }
        // The adapter maps the pager position to the indicator dot to select.
        circle.setSelected(bannerAdapter.getIFromPosition(position));
    }

    @Override
    public void onDestroyView() {
        // The banner timer goes with the view; a new view loads the banner and starts it again.
        stopTimer();
        super.onDestroyView();
    }

    public void showAddShopCarAnim(View view, String imageUrl) {
        // Does nothing without a start view or an image URL.
        if (view == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Builds a small animation of the image from the tapped view to the cart icon and starts
        // it at once.
        animManager = new AnimManager.Builder().with(getActivity())
                .animModule(AnimManager.AnimModule.SMALL)
                .startView(view)
                .endView(imageViewShopCar)
                .listener(new AnimManager.AnimListener() {
                    @Override
                    public void setAnimBegin(AnimManager animManager) {
                    }
                    @Override
                    public void setAnimEnd(AnimManager animManager) {
                        // Once the image arrives, the cart icon drops from 20 px below its place
                        // back into it with a bounce over 700 ms.
                        TranslateAnimation translateAnimation = new TranslateAnimation(
                                0f, 0f, 20f, 0f);
                        translateAnimation.setInterpolator(new BounceInterpolator());
                        translateAnimation.setDuration(700);
                        imageViewShopCar.startAnimation(translateAnimation);
                    }
                }).imageUrl(imageUrl).build();
        animManager.startAnim();
    }

    @Override
    protected void reload() {
    }

    /**
     * Stores the fix in the fields and in preferences, stops the client after this one fix and
     * then asks for the nearest canteen.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的结果

            //获取纬度信息
            latitude = location.getLatitude();
            WorkApplication.getmSpUtil().setLatitude(String.valueOf(latitude));
            //获取经度信息
            longitude = location.getLongitude();
            WorkApplication.getmSpUtil().setLongitude(String.valueOf(longitude));

            String addr = location.getAddrStr();    //获取详细地址信息
            // A fix may come without places near it (no list, or an empty one).
            String name = location.getPoiList() == null || location.getPoiList().isEmpty()
                    ? "" : location.getPoiList().get(0).getName();
            // The address and place name are appended to sb on each fix.
            sb.append(addr).append("  ").append(name);

            // Stopping before the request keeps the client from delivering more fixes.
            mLocationClient.stop();
            getLatelyDiningRoom();
        }

    }
    private void initLocation() {
        // Uses the application context for the client. With a scan span of 0 it reports one fix in
        // bd09ll coordinates with address and nearby places, and start triggers onReceiveLocation.
        mLocationClient = new LocationClient(getContext().getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        // 配置定位SDK选项
        LocationClientOption mOption = new LocationClientOption();
        //设置定位模式为高精度
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型
        mOption.setCoorType("bd09ll");
        //设置发起定位请求的间隔，0 表示仅定位一次
        mOption.setScanSpan(0);
        //设置是否使用gps
        mOption.setOpenGps(true);
        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        mOption.setLocationNotify(false);
        //设置是否需要位置描述信息
        mOption.setIsNeedLocationDescribe(true);
        //设置是否需要返回位置POI信息
        mOption.setIsNeedLocationPoiList(true);
        //设置定位SDK内部是否在stop的时候杀死Service进程
        mOption.setIgnoreKillProcess(false);

        //设置是否忽略缓存异常
        mOption.SetIgnoreCacheException(false);

        //一般配置：
        mOption.setIsNeedAddress(true);//设置是否需要地址
        mOption.setNeedNewVersionRgc(true);//设置是否需要最新版本的地址信息
        mOption.setEnableSimulateGps(false);// 设置是否允许模拟gps定位
        //设置定位参数
        mLocationClient.setLocOption(mOption);
        // 启动定位SDK
        mLocationClient.start();
    }
}
