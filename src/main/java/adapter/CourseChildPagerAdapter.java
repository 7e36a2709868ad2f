/*
 * Supplies one fragment and an optional title per page to a fragment pager; both lists are copied,
 * so later changes to the caller's lists are not seen here.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程页：每门课程一个页面，标题为课程简称
 */
public class CourseChildPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private List<String> titles = new ArrayList<>();

    public CourseChildPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = new ArrayList<>(fragments);
    }

    public void setTitles(List<String> titles) {
        this.titles = new ArrayList<>(titles);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be fewer than fragments; pages past the end of titles get a null title
        // instead of an index error.
        return position < titles.size() ? titles.get(position) : null;
    }
}
