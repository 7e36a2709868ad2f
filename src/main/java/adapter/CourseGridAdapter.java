/*
 * Reuses CourseListAdapter unchanged, so grid cells bind the same layout and fields as the list.
 */
package adapter;

import android.content.Context;

/**
 * 推荐商品宫格，与列表同一条目
 */
public class CourseGridAdapter extends CourseListAdapter {

    public CourseGridAdapter(Context context) {
        super(context);
    }
}
