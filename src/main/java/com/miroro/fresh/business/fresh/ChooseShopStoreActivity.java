/*
 * Lists shop addresses from the server, one page at a time, filtered by an optional search text
 * and by the last stored coordinates. onCreate starts a single-shot Baidu location request. The
 * first fix with a place stores latitude and longitude through WorkApplication.getmSpUtil(), shows
 * the address, reloads page 1 and stops the client. showList, reached from initView, also loads
 * once straight away, so the list can be requested both before and after the fix. pageIndex is
 * shared by search, pull-down, pull-up and the location reload, and each reply sets it to its own
 * page plus one.
 */
package com.miroro.fresh.business.fresh;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.shopstore.AddressInfo;
import com.miroro.fresh.business.bean.shopstore.AddressInfoPage;
import com.miroro.fresh.business.bean.shopstore.AddressInfoPageResult;
import com.miroro.fresh.business.bean.shopstore.AddressInfoVO;
import com.miroro.fresh.business.fresh.adapter.ChooseShopStoreAdapter;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.MyPullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChooseShopStoreActivity extends BaseActivity {
    @InjectView(id = R.id.shopstore_listview)
    private PullToRefreshListView listView;

    @InjectView(id = R.id.current_position)
    private TextView current_position;

    @InjectView(id = R.id.locationBtn)
    private LinearLayout locationBtn;


    @InjectView(id = R.id.nodata_layout)
    private LinearLayout nodataLayout;

    @InjectView(id = R.id.search_edit)
    private EditText search_edit;

    @InjectView(id = R.id.search_img)
    private ImageView search_img;

    private ChooseShopStoreAdapter adapter;

    private String shopNameStr;

    //定位成功后是否需要首次请求列表
    private boolean isFistQuest = true;
    private int pageIndex = 1;
    /**
     * Each request asks for up to 1000 rows.
     */
    private int pageLimit  = 1000;
    /**
     * Shared with the adapter, so replies clear and refill this same list in place instead of
     * replacing it.
     */
    private List<AddressInfoVO> list = new ArrayList<>();
    //声明mLocationClient对象
    private LocationClient mLocationClient = null;
    /**
     * One listener instance, registered on each LocationClient that initLocation creates.
     */
    private MyLocationListener myListener = new MyLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.choose_shopstore);

        initLocation();
    }

    @Override
    protected void setOnClickListener() {
        search_img.setOnClickListener(this);
        locationBtn.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.search_img:
                // A search restarts at page 1, so its reply clears the list before the matches are
                // added.
                pageIndex = 1;
                getShopList();
                break;
            case R.id.locationBtn:
                // Re-arming the flag lets the next usable fix reload the list and stop the new
                // client.
                isFistQuest = true;
                initLocation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("选择地址");
        showList();
    }

    private void showList() {
        adapter = new ChooseShopStoreAdapter(this, list);
        listView.setAdapter(adapter);
        // Pull-down resets to page 1, while pull-up requests pageIndex as the last reply left it.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                pageIndex = 1;
                getShopList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                getShopList();
            }
        });
        getShopList();
    }

    /**
     * 获取列表信息
     */
    public void getShopList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageIndex));
        params.put("limit", String.valueOf(pageLimit));

        // The search text is read on every request, pull-up included, so the filter is whatever
        // the box holds at that moment.
        shopNameStr = search_edit.getText().toString();
        if (StringUtils.isNotNull(shopNameStr)) {
            params.put("address", shopNameStr);
        }

        // Coordinates are sent only once a location fix has stored them, and they are sent as the
        // strings that were saved.
        if (StringUtils.isNotNull(WorkApplication.getmSpUtil().getLongitude())) {
            params.put("longitude", WorkApplication.getmSpUtil().getLongitude());
        }

        if (StringUtils.isNotNull(WorkApplication.getmSpUtil().getLatitude())) {
            params.put("latitude", WorkApplication.getmSpUtil().getLatitude());
        }
        // The page of this request: the first list load and the reload after the location fix
        // can both be on the way, and each reply must be placed by its own page.
        final int requestPage = pageIndex;
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/freshProduceShopList")).addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                // pageIndex is not advanced on error, so the next pull-up asks for the same page
                // again.
                cancelProgress();
                listView.onRefreshComplete();
            }

            @Override
            public void onResponseCall(String response, int id) {
                try {
                    //解析返回结果
                    AddressInfoPageResult addressInfoPageResult = ObjectMapperFactory.getInstance().readValue(response, AddressInfoPageResult.class);
                    AddressInfoPage page = addressInfoPageResult.getObj();
                    // A reply for page 1 empties the list and sets pageIndex to 2, so the
                    // following pull-up fetches page 2 and appends it.
                    if (requestPage == 1) {
                        list.clear();
                    }
                    pageIndex = requestPage + 1;
                    list.addAll(page.getList());
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    MyPullToRefreshListView.loadMore(listView, page.isHasNextPage());
                    // The empty placeholder replaces the list whenever the accumulated list holds
                    // no rows, whichever page came back.
                    if (list.size() > 0) {
                        nodataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        nodataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (IOException e) {
                    // A reply that fails to parse is only printed, and the list and pageIndex stay
                    // as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //获取定位类型、定位错误返回码
            int locType = location.getLocType();
            // Only a GPS, network or offline fix holds a place. A failed one (no permission, no
            // signal) leaves the stored coordinates and the list as they are.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation) {
                return;
            }
            //获取纬度信息
            double latitude = location.getLatitude();
            //获取经度信息
            double longitude = location.getLongitude();
            // Saved as strings so getShopList can send them on later requests.
            WorkApplication.getmSpUtil().setLatitude(String.valueOf(latitude));
            WorkApplication.getmSpUtil().setLongitude(String.valueOf(longitude));
            String currentDesc = location.getAddrStr();
            StringBuffer desc = new StringBuffer(256);
            // The first POI name follows the address after two spaces; without POIs only the
            // address is shown.
            if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                Poi poi = location.getPoiList().get(0);
                String poiName = poi.getName();
                desc.append(currentDesc);
                desc.append("  ");
                desc.append(poiName);
            } else {
                desc.append(currentDesc);
            }
            currentDesc = desc.toString();

            StringUtils.setTextForView(current_position, currentDesc);

            System.out.println("执行定位111111111111111111111111111111111111");
            // Only the first fix with a non-empty description reloads the list. Later callbacks
            // just update the shown text until the client stops.
            if (isFistQuest && StringUtils.isNotNull(currentDesc)) {
                pageIndex = 1;
                getShopList();
                isFistQuest = false;
                mLocationClient.stop();
            }

        }

    }

    private void initLocation() {
        // A new client replaces the field on every call, and the shared listener is registered on
        // it.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式：高精度

        option.setCoorType("bd09ll");
        //设置返回经纬度坐标类型：百度经纬度坐标
        option.setScanSpan(0);
        //设置为0，代表单次定位，即仅定位一次
        option.setIsNeedAddress(true);
        //需要地址信息
        option.setNeedNewVersionRgc(true);
        //需要最新版本的地址信息
        option.setOpenGps(true);
        //使用gps
        option.setLocationNotify(true);
        //当GPS有效时按照1S 1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        //需要位置描述信息

        option.setIsNeedLocationPoiList(true);
        //需要POI结果，可以在BDLocation.getPoiList()中获得
        option.setIgnoreKillProcess(false);
        //stop的时候同时结束定位service进程
        option.SetIgnoreCacheException(false);
        //收集Crash信息
        option.setEnableSimulateGps(false);
        //过滤GPS仿真结果
        mLocationClient.setLocOption(option);
        // Results arrive in MyLocationListener.onReceiveLocation.
        mLocationClient.start();
    }


    /**
     * Posts the chosen address id and calls finishWithNeedRefresh only when the result reports
     * success; a reply without success leaves the screen open and shows nothing.
     */
    public void changeShopAddress(AddressInfo addressInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("addressId", String.valueOf(addressInfo.getId()));

        OkHttpUtils.post().url(BaseUrl.getUrl("api/userFreshProduce/editFreshGoodsOrderReceiveAddress")).addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                // On a network error, the progress indicator is hidden and the screen stays open.
                cancelProgress();
            }

            @Override
            public void onResponseCall(String response, int id) {
                try {
                    //解析返回结果
                    CommonResult result = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
                    boolean isSuc = result.isSuccess();
                    if (isSuc) {
                        finishWithNeedRefresh();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void reload() {

    }

    /**
     * Input is in metres and truncated to an int. Over 1000 m the value is divided by 1000 with
     * rounding mode ROUND_FLOOR at scale 0. So 1534.7 gives "1km", while exactly 1000 gives "1000m".
     */
    public String getDistants(double distance) {
        String distants = "";
        Double distantsD = new Double(distance);
        // intValue truncates toward zero, so 999.9 becomes 999 and shows as "999m".
        int distantI = distantsD.intValue();
        if (distantI > 1000) {
            BigDecimal Distants = new BigDecimal(distantI);
            BigDecimal d = new BigDecimal(1000);
            // For example, 2999 divided by 1000 is 2.999, which floors to 2 and gives "2km".
            distants = Distants.divide(d, BigDecimal.ROUND_FLOOR).toString() + "km";
        } else {
            distants = distantI +  "m";
        }
        return distants;

    }

}
