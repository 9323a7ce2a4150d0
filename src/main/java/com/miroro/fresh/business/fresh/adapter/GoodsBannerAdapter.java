/*
 * Feeds banner images to a ViewPager with one extra page at each end: the first page shows the
 * last banner and the last page shows the first. Each page is inflated from a layout, given a
 * loading placeholder, filled with the image at the index getIFromPosition maps it to, tagged with
 * that index and added to the container, and destroyItem removes it again. With an empty banner
 * list the pager still reports five pages, each showing only the placeholder.
 */
package com.miroro.fresh.business.fresh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.BannerInfo;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CommonImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodsBannerAdapter extends PagerAdapter implements View.OnClickListener {

    private static final int FIRSTPAGE = 1;
    private static final int SECONDPAGE = 2;
    private static final int THIRDPAGE = 3;
    private static final int DEFAULT_NUM = 5;
    private static final int MOVE = 2;

    private Context context;

    // banner
    private List<BannerInfo> info = new ArrayList<>();
    private int imageRes;

    public GoodsBannerAdapter(Context context, List<BannerInfo> info) {
        super();
        this.context = context;
        this.info = info;
    }

    public List<BannerInfo> getInfo() {
        return info;
    }

    public void setInfo(List<BannerInfo> info) {
        this.info = info;
    }

    public int getImgCount() {
        // Returns the real banner count, or 4 when no list is set.
        return (info != null ? info.size() : 4);
    }

    public int getIFromPosition(int position) {
        // Maps a pager position to a banner index as (position + size - 1) % size; with 3 banners,
        // positions 0 to 4 give 2, 0, 1, 2, 0. An empty or null list maps every position to 0.
        return (info != null && info.size() != 0 ? (position + info.size() - MOVE + 1) % info.size() : 0);
    }


    @Override
    public int getCount() {
        // Two padding pages are added to the real count, so 3 banners give 5 pages; an empty list
        // gives DEFAULT_NUM pages.
        return info != null && info.size() != 0 ? info.size() + 2 : DEFAULT_NUM;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Matches because instantiateItem returns the page view itself as the key object.
        if (arg0.equals(arg1))
            return true;
        return false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.main_gallery_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        imageView.setBackgroundResource(R.mipmap.default_loading_icon_200x200);

        // Images are requested only when banners exist; otherwise the page keeps its placeholder
        // background.
        if (info.size() > 0) {
            DisplayImageOptions options = CommonImageLoader.getImageConfig(R.mipmap.default_loading_icon_200x200);
            String url = BaseUrl.getImageUrl(info.get(getIFromPosition(position)).getImage());
            ImageLoader.getInstance().displayImage(url, imageView, options);
            Log.d("ceshi", url);
        }

        // The tag holds the banner index, not the pager position.
        view.setTag(getIFromPosition(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        container.addView(view);
        return view;
    }

    /**
     * Scales the bitmap to exactly width by height, stretching it if the aspect ratio differs;
     * e.g. a 200x100 bitmap resized to 100x100 uses scale factors 0.5 and 1.0.
     */
    @SuppressWarnings("deprecation")
    public static Drawable resizeImage(Bitmap bitmap, int width, int height) {
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        float scaleWidth = ((float) width / oldWidth);
        float scaleHeight = ((float) height / oldHeight);

        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth,
                oldHeight, matrix, true);

        return new BitmapDrawable(resizedBitmap);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "asad";
    }

    @Override
    public void onClick(View v) {
    }
}
