/*
 * Maps an ad list entry onto a banner by copying its id, image, link, page id and title.
 */
package converter;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

/**
 * 广告条目转为轮播图
 */
public class BannerConverter {

    public static ViewPagerBanner toBanner(ADMData.ListBean ad) {
        return new ViewPagerBanner(ad.getId(), ad.getImg(), ad.getLink(), ad.getPageId(), ad.getTitle());
    }
}
