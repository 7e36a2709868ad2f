/*
 * Overrides createCoursePage so that each course page is a FeaturedCourseChildTwoFragment built
 * for the given courseId.
 */
package com.prisavan.fragments.module2;

import androidx.fragment.app.Fragment;

import com.prisavan.fragments.FeaturedCourseChildTwoFragment;
import com.prisavan.fragments.FeaturedCourseFragment;

/**
 * 模板 3 的精选课程：同一课程翻页，每页带下拉刷新
 */
public class FeaturedCourseTowFragment extends FeaturedCourseFragment {

    @Override
    protected Fragment createCoursePage(int courseId) {
        return FeaturedCourseChildTwoFragment.newInstance(courseId);
    }
}
