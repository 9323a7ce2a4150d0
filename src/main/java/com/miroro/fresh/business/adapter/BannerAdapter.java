/*
 * Turns each advert record into the BannerInfo type that GoodsBannerAdapter is built from. The
 * static conversion runs inside the super call, and the resulting list goes to the superclass
 * together with the fragment's activity.
 */
package com.miroro.fresh.business.adapter;

import androidx.fragment.app.Fragment;

import com.miroro.fresh.business.bean.BannerInfo;
import com.miroro.fresh.business.bean.banner.AdvertisementInfo;
import com.miroro.fresh.business.fresh.adapter.GoodsBannerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Advert banner of the canteen and fresh tabs. The pages, the wrap-around copies and the dot
 * index come from GoodsBannerAdapter; this class only turns each advert into the BannerInfo that
 * adapter shows. A null list gives the placeholder pages.
 */
public class BannerAdapter extends GoodsBannerAdapter {

    public BannerAdapter(Fragment fragment, List<AdvertisementInfo> list) {
        // The conversion has to be static because it runs before this object exists. getActivity
        // returns null while the fragment is not attached to an activity.
        super(fragment.getActivity(), toBannerInfos(list));
    }

    /**
     * Always returns a new list with one BannerInfo per advert, in the same order, and an empty
     * list for null input. Only the image path is copied, so objId is null on every entry.
     */
    private static List<BannerInfo> toBannerInfos(List<AdvertisementInfo> list) {
        List<BannerInfo> infos = new ArrayList<>();
        if (list != null) {
            for (AdvertisementInfo advertisement : list) {
                BannerInfo info = new BannerInfo();
                info.setImage(advertisement.getImage());
                infos.add(info);
            }
        }
        return infos;
    }
}
