/*
 * Shows one fresh-produce goods, identified by the goodsId intent extra, and lets the user add it
 * to the cart or buy it. initView fires three independent requests: the paged comment list, the
 * goods detail and the cart count. The detail response fills goodsInfoVo, which drives the image
 * banner, the HTML description, the price texts and the quantity dialog, and the dialog opens
 * nothing until goodsInfoVo is set. The field num holds the cart count and is shared by the badge,
 * the dialog and the add-to-cart path. A Timer auto-advances the looping banner; page scrolls
 * restart it and onDestroy stops it.
 */
package com.miroro.fresh.business.fresh;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.BannerInfo;
import com.miroro.fresh.business.bean.freshshopcar.FreshShopcarNumResult;
import com.miroro.fresh.business.bean.goods.GoodsCommentPageInfo;
import com.miroro.fresh.business.bean.goods.GoodsCommentResult;
import com.miroro.fresh.business.bean.goods.GoodsCommentVo;
import com.miroro.fresh.business.bean.goods.GoodsDetailResult;
import com.miroro.fresh.business.bean.goods.GoodsInfoVo;
import com.miroro.fresh.business.bean.goods.SystemFileNew;
import com.miroro.fresh.business.fresh.adapter.CommentAdapter;
import com.miroro.fresh.business.fresh.adapter.GoodsBannerAdapter;
import com.miroro.fresh.business.fresh.dialog.ChooseGoodsDialog;
import com.miroro.fresh.business.fresh.dialog.ChooseGoodsDialogListener;
import com.miroro.fresh.business.freshorder.FreshShopCarActivity;
import com.miroro.fresh.business.freshorder.SureOrderGoodsActivity;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.callback.DialogConfig;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.CircleView;
import com.miroro.fresh.frame.widget.CommonDialogUtil;
import com.miroro.fresh.frame.widget.MyPullToRefreshListView;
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
 * @Description 商品详情
 */

public class GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    /**
     * Dot indicator under the banner, sized to the real image count and told which image is
     * selected.
     */
    @InjectView(id= R.id.circle)
    private CircleView circle;

    @InjectView(id=R.id.detail_layout)
    private RelativeLayout detailLayout;

    @InjectView(id=R.id.comment_layout)
    private RelativeLayout commentLayout;

    @InjectView(id=R.id.detail_text)
    private TextView detailText;

    @InjectView(id=R.id.comment_text)
    private TextView commentText;

    @InjectView(id=R.id.detail_line)
    private View detailLine;
    @InjectView(id=R.id.comment_line)
    private View commentLine;

    @InjectView(id = R.id.nodata_layout)
    private LinearLayout nodataLayout;

    @InjectView(id = R.id.webview)
    private WebView webView;

    @InjectView(id = R.id.comment_content)
    private LinearLayout commentContent;

    @InjectView(id = R.id.comment_listview)
    private PullToRefreshListView listView;

    @InjectView(id = R.id.main_pager)
    private ViewPager main_pager;

    /**
     * Created once on the first showPager call and reused after that.
     */
    private GoodsBannerAdapter bannerAdapter;

    @InjectView(id = R.id.viewPagerContainer)
    private FrameLayout viewPagerContainer;
    /**
     * Filled from the detail's files in showDetail and handed to the banner adapter.
     */
    private List<BannerInfo> bannerList = new ArrayList<>();
    /**
     * Set together with timer by startTimer and cleared together with it by stopTimer; both are
     * null while no auto-advance is scheduled.
     */
    private TimerTask timerTask;
    private Timer timer;

    @InjectView(id= R.id.goods_name)
    private TextView goods_name;

    @InjectView(id = R.id.goods_des)
    private TextView goods_des;

    @InjectView(id = R.id.sell_num)
    private TextView sell_num;

    @InjectView(id = R.id.sell_money)
    private TextView sell_money;

    @InjectView(id = R.id.old_money)
    private TextView old_money;

    @InjectView(id = R.id.comment_lv)
    private TextView comment_lv;

    private static final int BANNER_SET = 2;
    /**
     * Used both as the first delay and as the repeat period of the banner auto-advance.
     */
    private static final long WAITING = 3000; // 3s
    /**
     * Next comment page to request, starting at 1; getComment raises it after each successful
     * load.
     */
    private int pageIndex = 1;
    private int pageLimit = 10;
    /**
     * Sent as the goods id in the detail, cart-count and comment requests; it is 0 when the intent
     * lacks the extra.
     */
    private Long goodsId;
    @InjectView(id = R.id.add_to_car)
    private Button addToCar;

    @InjectView(id = R.id.buy_now)
    private Button buyNow;

    /**
     * Null until the detail response arrives with an object, and openBuyOrToCarDialog checks it
     * before use.
     */
    private GoodsInfoVo goodsInfoVo;

    @InjectView(id= R.id.fresh_carnum)
    private TextView freshCarnum;

    @InjectView(id = R.id.comment_num)
    private TextView comment_num;

    @InjectView(id = R.id.to_shopcar)
    private FrameLayout toShopCar;

    /**
     * Cart count shown in the badge and in the dialog; getShopCarGoodsNum overwrites it with the
     * server value and add-to-cart raises it locally.
     */
    private Integer num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail);
        int width = WorkApplication.getmSpUtil().getWindowsWidth();
        // The screen width is passed as the height, so the banner is a square as wide as the
        // window, for example 1080 by 1080 pixels.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,width);
        main_pager.setLayoutParams(lp);
    }

    @Override
    protected void setOnClickListener() {
        detailLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        addToCar.setOnClickListener(this);
        buyNow.setOnClickListener(this);
        toShopCar.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        // The two tab cases set the same six views in opposite states, so exactly one of the web
        // view and the comment block is visible after either tap.
        switch (v.getId()){
            case R.id.detail_layout:
                detailText.setTextColor(getResources().getColor(R.color.common_theme));
                commentText.setTextColor(getResources().getColor(R.color.gray));
                detailLine.setVisibility(View.VISIBLE);
                commentLine.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                commentContent.setVisibility(View.GONE);
                break;
            case R.id.comment_layout:
                detailText.setTextColor(getResources().getColor(R.color.gray));
                commentText.setTextColor(getResources().getColor(R.color.common_theme));
                detailLine.setVisibility(View.GONE);
                commentLine.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                commentContent.setVisibility(View.VISIBLE);
                break;
            case R.id.add_to_car:
                openBuyOrToCarDialog();
                break;
            case R.id.buy_now:
                openBuyOrToCarDialog();
                break;
            case R.id.to_shopcar:
                openActivity(FreshShopCarActivity.class);
                break;
        }
    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("");

        // getLongExtra returns 0 when the extra is absent, and the requests below then ask for id
        // 0.
        goodsId = getIntent().getLongExtra("goodsId",0);
        // The comment adapter and refresh listener are attached here before any response can
        // arrive; the three requests run independently and can finish in any order.
        showComment();
        getdetail();
        getShopCarGoodsNum();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the cart, for instance: the count there may have changed.
        getShopCarGoodsNum();
    }

    public void getShopCarGoodsNum(){
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", String.valueOf(goodsId));
        GetBuilder builder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/goodsNum"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());
        builder.params(params)
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        GoodsDetailActivity.this.cancelProgress();

                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        try {
                            FreshShopcarNumResult result = ObjectMapperFactory.getInstance().readValue(response,
                                    FreshShopcarNumResult.class);
                            // A missing count in the response is treated as an empty cart so the
                            // badge shows 0 rather than "null"; on a parse error the badge keeps
                            // its old text.
                            num = result.getObj();
                            if (num== null){
                                num = 0;
                            }
                            freshCarnum.setText(num+"");
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                });

    }


    public void getdetail(){
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(goodsId));
        GetBuilder builder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/freshGoodsDetail"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());
        builder.params(params)
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        GoodsDetailActivity.this.cancelProgress();

                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        try {
                            GoodsDetailResult result = ObjectMapperFactory.getInstance().readValue(response,
                                    GoodsDetailResult.class);
                            goodsInfoVo  = result.getObj();
                            // A goods no longer sold comes back without a detail.
                            if (goodsInfoVo != null) {
                                showDetail();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showDetail(){

        // Each detail file becomes one banner entry keyed by its file key and object id; the pager
        // is built only after the list is filled.
        for (SystemFileNew item: goodsInfoVo.getDetailFile()) {
            BannerInfo info = new BannerInfo();
            info.setImage(item.getFileKey());
            info.setObjId(item.getObjectId());
            bannerList.add(info);
        }

        //展示轮播图
        showPager();

        //展示详情
        if (StringUtils.isNotNull(goodsInfoVo.getDetail())){
            // A color of 0 is fully transparent, so the page background shows behind the
            // description.
            webView.setBackgroundColor(0);
            if(StringUtils.isNotNull(goodsInfoVo.getDetail())){
                // Every occurrence of that path prefix is removed from the HTML before loading,
                // leaving the rest of each image path in place; with a null base URL the web view
                // resolves no relative links against a server.
                String html = goodsInfoVo.getDetail().replace("serviceFile/getImage?filePath=","");
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        }
        //展示商品信息
        if (StringUtils.isNotNull(goodsInfoVo.getName())){//名称

            StringUtils.setTextForView(goods_name,goodsInfoVo.getName());
        }
        if (StringUtils.isNotNull(goodsInfoVo.getIntroduce())){//描述
            StringUtils.setTextForView(goods_des,goodsInfoVo.getIntroduce());
        }else {
            StringUtils.setTextForView(goods_des,"暂无商品介绍");
        }
        // Sales, current price and original price are each written only when present, so a missing
        // value leaves the layout's default text.
        if (goodsInfoVo.getSalesVolume() != null){//销量
            StringUtils.setTextForView(sell_num,"销量"+goodsInfoVo.getSalesVolume().toString());
        }
        if (goodsInfoVo.getFirstCost() != null){//现价
           StringUtils.setTextForView(sell_money, "￥" + goodsInfoVo.getFirstCost().toString());
        }
        if (goodsInfoVo.getHighestOriginalPrice() != null){//原价
            StringUtils.setTextForView(old_money,"￥"+goodsInfoVo.getHighestOriginalPrice().toString());
            // setFlags replaces the paint's flags with the strike-through flag, drawing a line
            // through the old price.
            old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        }

        if (goodsInfoVo.getFavorableRate()!= null){
            // intValue drops any fraction, so a rate of 97.8 shows as 97%; a missing rate shows as
            // 100%.
            int lv = goodsInfoVo.getFavorableRate().intValue();
            StringUtils.setTextForView(comment_lv,"好评率"+lv+"%" );

        }else {
            StringUtils.setTextForView(comment_lv,"好评率100%" );
        }
    }


    private void showPager(){
        if (bannerAdapter == null){
            bannerAdapter = new GoodsBannerAdapter(GoodsDetailActivity.this, bannerList);
        }

        main_pager.setAdapter(bannerAdapter);
        // The indicator gets the adapter's image count, which can differ from getCount, the page
        // count used for the wrap-around in onPageSelected.
        circle.setLength(bannerAdapter.getImgCount());

        //主页面viewpager缓存图片数
        main_pager.setOffscreenPageLimit(5);
        main_pager.addOnPageChangeListener(this);

        //把父容器的触摸事件传递给ViewPager
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return main_pager.dispatchTouchEvent(motionEvent);
            }
        });
        // Starts on page 1 instead of 0, because onPageSelected treats page 0 as a copy and jumps
        // away from it.
        main_pager.setCurrentItem(1, false);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Redraws the container on every scroll step so pages drawn outside the pager's own bounds
        // stay in step.
        if (viewPagerContainer != null){
            viewPagerContainer.invalidate();;
        }
        // Each scroll callback restarts the countdown, so auto-advance fires only after three
        // seconds with no movement, and this is the only place the timer starts.
        startTimer();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages 0 and getCount minus 1 are treated as end copies and swapped without animation for
        // their twins; with 5 pages, landing on 0 jumps to 3 and landing on 4 jumps to 1, so the
        // banner seems endless.
        if (position == 0){
            main_pager.setCurrentItem(bannerAdapter.getCount() - 2, false);
        }else if(position == bannerAdapter.getCount() - 1){
            main_pager.setCurrentItem(1, false);
        }
        // The indicator is set from the raw position, and the adapter maps it to an image index.
        circle.setSelected(bannerAdapter.getIFromPosition(position));
    }


    private void stopTimer() {
        // Only timer is checked, since startTimer always sets timer and timerTask together;
        // calling this with nothing scheduled does nothing.
        if (null != timer) {
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer's thread would otherwise run on, holding this finished screen.
        stopTimer();
    }

    private void startTimer() {
        // Cancels any running timer first, so at most one auto-advance schedule exists at a time.
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so it stops early when getActivity
                // gives null and moves the pager only through runOnUiThread.
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Advances one page with animation; reaching the last page makes
                        // onPageSelected jump back to page 1.
                        main_pager.setCurrentItem(main_pager.getCurrentItem() + 1, true);
                    }
                });
            }
        };
        // First advance after three seconds, then one every three seconds until stopTimer runs.
        timer.schedule(timerTask, WAITING, WAITING);
    }

    private CommentAdapter commentadapter;

    private List<GoodsCommentVo> list = new ArrayList<>();

    public void showComment(){
        commentadapter = new CommentAdapter(this, list);
        listView.setAdapter(commentadapter);
        // BOTH enables pull-down to reload from the first page and pull-up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 加载更多
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the next response clear the list before adding, so a
                // pull-down replaces rather than appends.
                pageIndex = 1;
                getComment();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses pageIndex as the last success left it; for example, after page 1 loads it
                // is 2, so this requests page 2.
                getComment();
            }

        });

        getComment();
    }


    private void getComment(){
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("limit", String.valueOf(pageLimit));
        // The comment endpoint takes the id under the key goodId, unlike the other requests here.
        params.put("goodId", String.valueOf(goodsId));

        GetBuilder builder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/goodsCommentByGoodId"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());
        builder.params(params)
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        GoodsDetailActivity.this.cancelProgress();
                        // Ends the pull animation on failure too, otherwise the list stays stuck
                        // in its refreshing state.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        try {
                            GoodsCommentResult result = ObjectMapperFactory.getInstance().readValue(response,
                                    GoodsCommentResult.class);
                            GoodsCommentPageInfo info = result.getObj();
                            // Clearing happens inside the response, not when the pull starts, so
                            // the old comments stay visible until new ones arrive.
                            if (pageIndex == 1) {
                                list.clear();
                            }
                            // Raised after each successful load, whether the page came from a
                            // pull-down or a pull-up.
                            pageIndex++;
                            list.addAll(info.getList());
                            StringUtils.setTextForView(comment_num,"共"+info.getTotal()+"条评论");
                            commentadapter.notifyDataSetChanged();
                            listView.onRefreshComplete();
                            // Passes the server's hasNextPage flag to the list helper, which
                            // governs further pull-up loading.
                            MyPullToRefreshListView.loadMore(listView, result.getObj().isHasNextPage());
                            // The empty-state layout and the list are toggled against each other
                            // by the total held in list, not by the size of the latest page.
                            if(list.size()>0){
                                nodataLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }else{
                                nodataLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Uses goodsInfoVo throughout, so it needs getdetail to have finished: before that, or after
     * it failed, a tap opens nothing. Both the add-to-cart and buy-now buttons open this same
     * dialog, and the choice is made inside it.
     */
    private void openBuyOrToCarDialog() {
        if (goodsInfoVo == null) {
            return;
        }
        ChooseGoodsDialog.showDialog(getActivity(), R.layout.will_buy_dialog, new ChooseGoodsDialogListener() {
            @Override
            public DialogConfig customizeDialogStyle() {
                return new DialogConfig( "", "", "", true, 3);
            }

            @Override
            public void setViewContent(final AlertDialog dialog, View view) {
                ImageView goods_img = (ImageView)view.findViewById(R.id.goods_img);
                TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
                TextView goods_des = (TextView) view.findViewById(R.id.goods_des);
                TextView price = (TextView) view.findViewById(R.id.price);
                TextView kucun = (TextView) view.findViewById(R.id.kucun);
                final TextView car_num = (TextView) view.findViewById(R.id.car_num);
                ImageView num_redu = (ImageView) view.findViewById(R.id.num_redu);
                final TextView goods_num = (TextView) view.findViewById(R.id.goods_num);
                ImageView num_add = (ImageView) view.findViewById(R.id.num_add);
                FrameLayout shop_car = (FrameLayout) view.findViewById(R.id.shop_car);
                 Button to_car = (Button) view.findViewById(R.id.add_to_carnow);
                 Button buy_now = (Button) view.findViewById(R.id.buy_nownow);

                // Fills the dialog header from the already loaded detail, so no further request is
                // made when it opens.
                ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(goodsInfoVo.getCoverImage()),goods_img );
                StringUtils.setTextForView(goods_name,goodsInfoVo.getName());
                if (goodsInfoVo.getFirstCost() != null){
                    StringUtils.setTextForView(price,"￥" + goodsInfoVo.getFirstCost());
                }
                if (StringUtils.isNotNull( goodsInfoVo.getIntroduce())){//描述
                    StringUtils.setTextForView(goods_des,goodsInfoVo.getIntroduce());
                }else {
                    StringUtils.setTextForView(goods_des,"暂无商品介绍");
                }
                // The dialog's cart badge starts from the same count as the page badge.
                StringUtils.setTextForView(car_num,num.toString());

                shop_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(FreshShopCarActivity.class);
                    }
                });

                num_redu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the quantity back from the text view, which must hold digits; the
                        // minimum is 1, so "2" becomes "1" and "1" stays.
                        Integer now = Integer.parseInt(goods_num.getText().toString());
                        if (now > 1){
                            goods_num.setText(String.valueOf(now - 1));
                        }
                    }
                });

                num_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer now = Integer.parseInt(goods_num.getText().toString());
                        // The plus button has no upper bound in this code.
                        goods_num.setText(String.valueOf(now + 1));
                    }
                });
                //商品加入购物车
                to_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local num holds the chosen quantity as text, so the field is
                        // reached through GoodsDetailActivity.this.num.
                        String num = goods_num.getText().toString();
                        addToCar(goodsInfoVo.getId(),num);
                        // The dialog badge rises at once without waiting for the server, for
                        // example 3 in the cart plus 2 chosen shows 5, and the dialog stays open;
                        // the page badge changes only after a successful response calls
                        // getShopCarGoodsNum.
                        GoodsDetailActivity.this.num = Integer.parseInt(num) + GoodsDetailActivity.this.num;
                        StringUtils.setTextForView(car_num,String.valueOf(GoodsDetailActivity.this.num));
                    }
                });


                buy_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the order screen opens, so going back
                        // returns to the detail page without it.
                        CommonDialogUtil.dismissDialog(dialog);
                        String num = goods_num.getText().toString();
                        //打开确认订单页
                        Intent intent = new Intent(GoodsDetailActivity.this, SureOrderGoodsActivity.class);
                        Bundle bundle = new Bundle();
                        // The order screen gets the whole goods object under "model" and the
                        // chosen quantity, as text, under "modelNum".
                        bundle.putSerializable("model",goodsInfoVo);
                        bundle.putString("modelNum",num);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void clickCloseBtn(AlertDialog dialog, View v) {
                dialog.dismiss();
            }
        });
    }



    public void addToCar(Long id,String num) {

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        // The quantity goes out as text under acceptstation, exactly as read from the dialog.
        params.put("acceptstation", num );

        GetBuilder builder = OkHttpUtils.get().url(BaseUrl.getUrl("api/userFreshProduce/addFreshToGoodsCar"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());
        builder.params(params)
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        GoodsDetailActivity.this.cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        try {
                            CommonResult result = ObjectMapperFactory.getInstance().readValue(response,
                                    CommonResult.class);
                            // Only a successful result shows the toast and reloads the server
                            // count; a failed result or a parse error shows nothing and leaves the
                            // badge as it was.
                            if(result.isSuccess()){
                                CommonToast.commonToast(GoodsDetailActivity.this.getActivity(), "加购成功");
                                getShopCarGoodsNum();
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

}
