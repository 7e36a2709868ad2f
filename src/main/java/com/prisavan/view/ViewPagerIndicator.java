/*
 * Row of dots paired with a banner pager, optionally auto-advancing every 3 seconds. bindViewPager
 * installs its own adapter and a listener that moves the highlight, setBanners fills that adapter,
 * and refresh rebuilds the dots from its real count. setLoopEnabled starts or stops a
 * self-reposting main-thread runnable, which is also cancelled on detach.
 */
package com.prisavan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.tools.ViewPagerAdapter;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import com.tfking_institute.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图指示点：绑定轮播 ViewPager，循环时每 3 秒翻一页
 */
public class ViewPagerIndicator extends LinearLayout {

    private MyViewPager viewPager;
    private final ViewPagerAdapter adapter = new ViewPagerAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loopEnabled;
    /**
     * Reposts itself every 3000 ms as long as looping is on, a pager is bound and there are at
     * least two real banners; once any check fails the chain ends until setLoopEnabled(true)
     * starts it again.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (loopEnabled && viewPager != null && adapter.getRealCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, 3000);
            }
        }
    };

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViewPager(FragmentManager fragmentManager, MyViewPager pager) {
        viewPager = pager;
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setBanners(List<ViewPagerBanner> banners, int itemLayout, String type) {
        // The adapter receives a copy, so later changes to the caller's list do not reach it. Dots
        // are not rebuilt here; call refresh afterwards.
        adapter.setBanners(new ArrayList<>(banners), itemLayout);
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
        adapter.setLoop(loopEnabled);
        adapter.notifyDataSetChanged();
        // Removing any pending run first keeps repeated calls from starting parallel chains that
        // would page faster.
        handler.removeCallbacks(autoPlay);
        if (loopEnabled) {
            handler.postDelayed(autoPlay, 3000);
        }
    }

    /**
     * 按当前轮播图重建指示点
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        removeAllViews();
        for (int i = 0; i < adapter.getRealCount(); i++) {
            View dot = new View(getContext());
            // 20 by 20 pixel dots with 8 pixel gaps on each side.
            LayoutParams params = new LayoutParams(20, 20);
            params.setMargins(8, 0, 8, 0);
            addView(dot, params);
        }
        // With no pager bound the first dot is highlighted.
        selectDot(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // The modulo maps a pager position onto a dot, e.g. with 3 dots position 7 lights dot
            // 1. With no dots the loop body never runs, so there is no division by zero.
            getChildAt(i).setBackgroundResource(i == position % count
                    ? R.drawable.shape_rootads_point_selected : R.drawable.shape_rootads_point_normal);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops auto-play so the handler does not keep paging a detached view.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
