/*
 * Pages a list of ad images in a ViewPager, each page inflating a banner layout and loading its
 * image through the app-wide image loader. With two or more ads the pager reports a near-endless
 * page count and maps each position back into the list by remainder, so swiping does not reach an
 * end.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.tfking_institute.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告页；多于一张时页数不限，按 position 取模循环
 */
public class AdsPagerAdapter extends PagerAdapter {

    /**
     * Starts empty so getCount returns 0 before setData; setData keeps the caller's list itself
     * rather than a copy.
     */
    private List<ADMData.ListBean> ads = new ArrayList<>();

    public void setData(List<ADMData.ListBean> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ads.size() > 1 ? Integer.MAX_VALUE : ads.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_fragment_banner_index, container, false);
        NetworkImageView image = view.findViewById(R.id.banner_iv);
        // The remainder maps the large position back into range: with 3 ads, position 7 shows
        // ads.get(1).
        image.setImageUrl(ads.get(position % ads.size()).getImg(), App.imageLoader);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
