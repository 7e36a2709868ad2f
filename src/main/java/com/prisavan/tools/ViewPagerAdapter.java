/*
 * Pager adapter for banners: each page inflates itemLayout, loads the banner image into banner_iv
 * through App.imageLoader, and opens the banner's jump target on tap. With loop on and more than
 * one banner, getCount reports Integer.MAX_VALUE and positions wrap by modulo, so swiping never
 * reaches an end. Because getItemPosition returns POSITION_NONE, a notifyDataSetChanged after
 * setBanners rebuilds every page.
 */
package com.prisavan.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.utils.JumpUtil;
import com.tfking_institute.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图翻页适配器：每页由 itemLayout 显示一张图，循环时页数不限
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Starts empty, so getCount returns 0 before setBanners is called.
     */
    private List<ViewPagerBanner> banners = new ArrayList<>();
    private int itemLayout;
    private boolean loop;

    public void setBanners(List<ViewPagerBanner> banners, int itemLayout) {
        this.banners = banners;
        this.itemLayout = itemLayout;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int getRealCount() {
        return banners.size();
    }

    @Override
    public int getCount() {
        // A single banner is never looped, so it stays one fixed page.
        return loop && banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Wraps looped positions; with 3 banners, position 7 shows banner 7 % 3 = 1. This is not
        // reached with an empty list, because the count is then 0.
        final ViewPagerBanner banner = banners.get(position % banners.size());
        View view = LayoutInflater.from(container.getContext()).inflate(itemLayout, container, false);
        NetworkImageView image = view.findViewById(R.id.banner_iv);
        image.setImageUrl(banner.getImgLink(), App.imageLoader);
        // Each page's listener captures its own banner, so a tap opens that page's target.
        view.setOnClickListener(v -> JumpUtil.getInstance().jump(v.getContext(), new JumpParam(banner)));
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

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * 轮播图所在的 ViewPager
     */
    public static class MyViewPager extends ViewPager {

        public MyViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
