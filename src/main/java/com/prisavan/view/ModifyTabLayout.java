/*
 * Horizontally scrolling tab bar kept in step with a ViewPager. setupWithViewPager builds one
 * centered TextView per adapter page inside an inner LinearLayout. Both the page-change listener
 * and tab clicks route to updateSelection, which records the index, recolors every tab and
 * invalidates so onDraw paints a bar under the chosen tab. Tab height and text size are read only
 * while tabs are built, so set them before setupWithViewPager; text colors take effect at the next
 * selection change, and indicator size and color at the next draw.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 可横向滚动的标签栏：与 ViewPager 联动，选中标签下方画指示条
 */
public class ModifyTabLayout extends HorizontalScrollView {

    /**
     * Sole child of the scroll view, holding one tab per page; child index equals page position,
     * which updateSelection and onDraw rely on.
     */
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    /**
     * Pixel values. A tabHeight of 0 makes tabs fill the bar's height and gives them no side
     * padding.
     */
    private int tabHeight, indicatorWidth, indicatorHeight;
    private float textSize = 15f;
    /**
     * Resolved color values, not resource ids; both stay 0 until their setters run.
     */
    private int selectedTextColor, normalTextColor;
    private int selectedPosition;

    public ModifyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Without this the view group skips onDraw, so the indicator would never be painted.
        setWillNotDraw(false);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setIndicatorColor(int colorRes) {
        indicatorPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextColor(int colorRes) {
        selectedTextColor = ContextCompat.getColor(getContext(), colorRes);
    }

    public void setNormalTextColor(int colorRes) {
        normalTextColor = ContextCompat.getColor(getContext(), colorRes);
    }

    public void setupWithViewPager(ViewPager pager) {
        // The listener is added only when a different pager is bound, so calling again with the
        // same pager rebuilds the tabs without stacking listeners.
        if (viewPager != pager) {
            viewPager = pager;
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    updateSelection(position);
                }
            });
        }
        tabStrip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter yields an empty strip, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Side padding is half the tab height, e.g. tabHeight 80 gives 40 px on each side.
            tab.setPadding(tabHeight / 2, 0, tabHeight / 2, 0);
            tab.setOnClickListener(v -> selectTab(position));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    tabHeight > 0 ? tabHeight : LayoutParams.MATCH_PARENT));
        }
        // Marks the pager's current page so the bar is correct before any page change.
        updateSelection(pager.getCurrentItem());
    }

    public void selectTab(int position) {
        // Ignored until a pager is bound or when the index has no tab. updateSelection is called
        // directly because choosing the page already shown does not fire onPageSelected.
        if (viewPager != null && position >= 0 && position < tabStrip.getChildCount()) {
            viewPager.setCurrentItem(position);
            updateSelection(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void updateSelection(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selectedTextColor : normalTextColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index with no tab, so an empty strip skips drawing.
        View tab = tabStrip.getChildAt(selectedPosition);
        if (tab != null) {
            // Example: a tab with left 100 and width 60 has center 130; with indicatorWidth 20 the
            // bar spans 120 to 140, occupying the bottom indicatorHeight pixels.
            float center = tab.getLeft() + tab.getWidth() / 2f;
            canvas.drawRect(center - indicatorWidth / 2f, getHeight() - indicatorHeight,
                    center + indicatorWidth / 2f, getHeight(), indicatorPaint);
        }
    }
}
