/*
 * Shows one image full screen in a zoomable pager. A caller starts it through enterIn, which
 * passes the image location as the "path" extra. initView reads that extra into url1, and
 * initViewPager builds an adapter that creates a PhotoView for each entry and loads it with
 * Picasso. The back button finishes the activity, and the button held in delete switches the
 * requested orientation between landscape and portrait. currentIndex follows the page that the
 * pager reports as selected.
 */
package com.miroro.fresh.frame.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.utils.CommonStyle;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BigMapActivity extends BaseActivity {
    @InjectView(id = R.id.iv_photo)
    private ViewPager mViewPager;

    /**
     * Stays -1 until onPageSelected first fires, and after that holds the pager's current item.
     */
    private int currentIndex = -1;// 当前图片的index
    private PagerAdapter pagerAdapter;
    @InjectView(id = R.id.btn_back1)
    private ImageButton btn_back1;
    @InjectView(id = R.id.delete)
    private ImageView delete;

    String position;

    private String path;

    /**
     * 图片地址
     */
    private List<String> url1 = new ArrayList<String>();
    /**
     * 进入
     *
     * @param context
     * @param data
     */
    public static void enterIn(Activity context, String data){
        // The path travels in a Bundle under the key "path", which initView reads back, and
        // request code 9001 is the code the caller's onActivityResult receives when this activity
        // finishes.
        Intent intent = new Intent(context, BigMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", data);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 9001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_map);
        position = getIntent().getStringExtra("position");
        CommonStyle.fullScreen(BigMapActivity.this);
    }

    @Override
    protected void setOnClickListener() {
        btn_back1.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back1:
                finish();
                break;
            // Toggles orientation: only an exact SCREEN_ORIENTATION_LANDSCAPE request goes to
            // portrait, and any other requested value, including the unspecified default, goes to
            // landscape.
            case R.id.delete:
                //横屏变竖屛
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            default:
                break;
        }

    }
    @Override
    protected void reload() {

    }

    @Override
    protected void initView() {
        path = getIntent().getStringExtra("path");

        // url1 holds one entry per pager page, so a single path gives a one-page pager. getCount
        // and instantiateItem both read this list, so it must be filled before initViewPager sets
        // the adapter.
        url1.add(path);

        initViewPager();
        mViewPager.setCurrentItem(0);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initViewPager() {
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return url1.size();

            }

            @Override
            public View instantiateItem(ViewGroup container, final int position) {
                final PhotoView view = new PhotoView(container.getContext());
                final PhotoViewAttacher attacher = new PhotoViewAttacher(view);
                // Picasso loads asynchronously, and once the image is in place attacher.update()
                // makes PhotoViewAttacher recompute its scaling for the new drawable, so zoom
                // works against the loaded image's size.
                Picasso.get().load(url1.get(position)).into(view, new Callback() {
                    @Override
                    public void onSuccess() {

                        attacher.update();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();

                    }
                });


                // The pager does not add page views itself: instantiateItem must add the view to
                // the container and return it, and destroyItem later removes that same object.
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The identity check works because instantiateItem returns the page view itself as
                // the key object.
                return view == object;
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Reads the pager rather than arg0; both hold the newly selected page index.
                currentIndex = mViewPager.getCurrentItem();
                switch (currentIndex) {
                    case 0:
                        break;

                    default:
                        break;
                }
            }
        });
    }
}
