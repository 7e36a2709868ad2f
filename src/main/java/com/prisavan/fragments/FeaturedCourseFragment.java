/*
 * Builds the featured course screen: a tab strip with one FeaturedCourseChildFragment per course
 * of the current exam category, an ad banner and pull-to-refresh. onCreateView reads an optional
 * starting course and title, then initViews wires the views and calls loadCourses. The course
 * reply (code 1824) fills courseList and posts message 1, whose handler loads banners for the
 * selected course once and rebuilds the tabs. Selecting a page requests that course's banners
 * (code 623908), and the banner reply posts message 623908 to show or hide the banner area.
 * refreshAllowed links refresh to banners, and selectedIndex is shared by the tabs, the popup
 * chooser and refresh.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import com.prisavan.utils.ListUtils;
import com.prisavan.utils.DensityUtils;
import com.prisavan.view.ModifyTabLayout;
import com.prisavan.view.ViewPagerIndicator;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.prisavan.view.xlist.CourseCategoryPopup;
import com.google.gson.Gson;
import com.tfking_institute.R;

import adapter.CourseChildPagerAdapter;
import com.prisavan.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedCourseFragment extends BaseFragmentNew implements View.OnClickListener {

    private View rootView;
    private FrameLayout bannerContainer;
    /**
     * Rebuilt from each banner reply; empty or null hides the banner area.
     */
    private ArrayList<ViewPagerBanner> banners;
    private MyViewPager bannerPager;
    private ViewPagerIndicator bannerIndicator;
    /**
     * After the first course reply, message 1 no longer requests banners until a pull refresh sets
     * it again; other banner loads come from page selection.
     */
    private boolean firstLoad = true;// 首次获取课程后只加载一次Banner
    /**
     * Starts empty and is replaced by each successful course reply, so replies never share a list.
     */
    private List<SelectCourseGridData> courseList = new ArrayList<>();
    /**
     * Category id as text; stays null if no category is set when initViews runs.
     */
    private String examId;
    private ModifyTabLayout tabLayout;
    private List<Fragment> courseFragments = new ArrayList<>();
    private List<String> courseTitles = new ArrayList<>();
    private CourseChildPagerAdapter adapter;
    /**
     * Course id from the arguments that picks the starting tab; it is matched once and then
     * zeroed.
     */
    private int initialCourseId;
    private ViewPager courseViewPager;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Ensures the indicator is bound to the banner pager only on the first non-empty banner reply.
     */
    private boolean bannerFirstLoad = true;// Banner指示器只绑定一次
    /**
     * Index of the current tab, kept across rebuilds and updated by page selection, the popup and
     * refresh.
     */
    private int selectedIndex;
    private RelativeLayout networkLayout;
    private ImageView chooseButton;
    private LinearLayout tabContainer;
    /**
     * Cleared when a pull refresh starts and set again when a banner reply arrives or a request
     * fails.
     */
    private boolean refreshAllowed = true;// Banner返回后才允许再次下拉刷新
    public VpSwipeRefreshLayout swipeContainer;

    /**
     * true hides the no-network layout; false shows it and calls onNetworkUnavailable.
     */
    private void setNetworkErrorVisible(boolean visible) {
        if (visible) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
            onNetworkUnavailable();
        }
    }

    private void initViews() {
        if (App.getInstance().homeSelectCourse != null) {
            examId = String.valueOf(App.getInstance().homeSelectCourse.getCategoryId());
        }

        swipeContainer = (VpSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.theme_bar_title);
        // Pull-to-refresh goes through refreshCourses, which delays and gates the reload, rather
        // than straight to loadCourses.
        swipeContainer.setOnRefreshListener(this::refreshCourses);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.id_ll);
        TextView title_tv = (TextView) rootView.findViewById(R.id.title_tv);
        tabLayout = (ModifyTabLayout) rootView.findViewById(R.id.tb_home);

        // TAB样式配置
        tabLayout.setTabHeight(DensityUtils.dp2px(context, 44.0F));
        tabLayout.setIndicatorWidth(DensityUtils.dp2px(context, 33.0F));
        tabLayout.setIndicatorHeight(DensityUtils.dp2px(context, 3.0F));
        tabLayout.setIndicatorColor(R.color.gfecc34); // 底部色块颜色
        tabLayout.setTextSize(15.0F); // TAB文字大小
        tabLayout.setSelectedTextColor(R.color.g222222); // 选中文字颜色
        tabLayout.setNormalTextColor(R.color.g999999); // 非选中文字颜色
        courseViewPager = rootView.findViewById(R.id.my_course_vp);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network);//无网络UI
        chooseButton = (ImageView) rootView.findViewById(R.id.id_to_choose);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);
        chooseButton.setOnClickListener(this);


        bannerContainer = (FrameLayout) rootView.findViewById(R.id.banner_fl);
        bannerPager = (MyViewPager) rootView.findViewById(R.id.vp_banner);
        bannerIndicator = (ViewPagerIndicator) rootView.findViewById(R.id.vp_banner_indicator);

        // Courses are requested as soon as the views are wired, before onCreateView returns.
        loadCourses();
    }

    private void updateCourseTabs() {


        // A null or empty list leaves the existing tabs in place, so a failed or empty reply
        // changes nothing here.
        if (null != courseList && courseList.size() > 0) {
            courseTitles.clear();
            courseFragments.clear();

            chooseButton.setVisibility(View.VISIBLE);

            for (int i = 0; i < courseList.size(); i++) {
                // Each child receives its course's id as the argument it uses for its commodity
                // requests.
                courseFragments.add(createCoursePage(courseList.get(i).getId()));
                courseTitles.add(courseList.get(i).getShortTitle());

                // Example: initialCourseId 57 with course ids 12, 57 and 90 sets selectedIndex to
                // 1. Zeroing it keeps later rebuilds on the user's current tab.
                if (initialCourseId != 0 && initialCourseId == courseList.get(i).getId()) {

                    initialCourseId = 0;
                    selectedIndex = i;
                }

            }

            // A new adapter is created on each rebuild, replacing the pager's fragments and
            // titles.
            adapter = new CourseChildPagerAdapter(getChildFragmentManager(), courseFragments);
            adapter.setTitles(courseTitles);
            courseViewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(courseViewPager);
            // Restores the tab chosen earlier, or the one matched from initialCourseId.
            tabLayout.selectTab(selectedIndex);

            courseViewPager.removeOnPageChangeListener(pageListener);
            courseViewPager.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Reads the courseList field at selection time, so the position indexes the
                    // most recently loaded list.
                    loadBanners(String.valueOf(courseList.get(position).getId()));
                    selectedIndex = position;

                }
            });


        }

    }

    /**
     * One page per course; the template-3 tab pages with pull-to-refresh instead.
     */
    protected Fragment createCoursePage(int courseId) {
        return FeaturedCourseChildFragment.newInstance(courseId);
    }

    private void refreshCourses() {

        // Runs after one second. It reloads only when refreshAllowed is set, and stops the spinner
        // in either case.
        swipeContainer.postDelayed(() -> {
            if (refreshAllowed) {
                refreshAllowed = false;
                firstLoad = true;

                // Captures the current tab so the rebuilt tabs reopen on it.
                selectedIndex = tabLayout.getSelectedPosition();

                loadCourses();

            }

            swipeContainer.setRefreshing(false);

        }, 1 * 1000);

    }

    public void loadCourses() {

        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("examId", String.valueOf(examId));
        params.put("uid", App.getUser(context).getUid());
        // Request code 1824 routes the reply to the course case of handleResponse.
        sendRequest(App.baseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", params, 1824);//网络获取

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.id_to_choose:

                // The popup lists the current tab titles with the current index marked.
                CourseCategoryPopup popup = new CourseCategoryPopup(courseTitles, context, selectedIndex);
                popup.showAsDropDown(tabContainer);

                // A choice in the popup becomes the selected tab, and the popup is then closed.
                popup.setOnItemSelectedListener(po -> {

                    selectedIndex = po;
                    tabLayout.selectTab(selectedIndex);

                    popup.dismiss();

                });

                break;

            case R.id.no_network_refresh:

                loadCourses();
                break;



        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.featured_course_fragment_layout, container, false);
        // Template 0 gets the default status bar treatment; any other template gets the template
        // style.
        if (MainActivity.homeSelectCourse.getTemplateId() == 0) {

            StatusBarUtils.applyDefault((MainActivity) getActivity(), rootView);
        } else {

            // 状态栏
            StatusBarUtils.applyTemplate((MainActivity) getActivity(), rootView);
        }

        // Arguments are optional and supply the course to open first and the title text.
        if (getArguments() != null) {

            initialCourseId = getArguments().getInt("courseId");
            TextView title_tv = (TextView) rootView.findViewById(R.id.title_tv);
            title_tv.setText(getArguments().getString("title"));
        }

        initViews();//初始化UI

        // The modal ad is requested only when the app-wide flag is set, using the current category
        // and course from App.
        if (App.modalBannerEnabled) {

            MainActivity.loadAds("modalBanner", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()),
                    App.getInstance().selectedCourse.getId(), "1", "9", context);

        }
        return rootView;
    }


    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The size check skips the banner request when selectedIndex falls outside the
                // list, e.g. an empty list after an error reply.
                if (firstLoad && selectedIndex < courseList.size()) {

                    loadBanners(String.valueOf(courseList.get(selectedIndex).getId()));
                    firstLoad = false;
                }

                // Exceptions while building tabs are caught and printed so that the handler keeps
                // running.
                try {
                    updateCourseTabs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 623908:

                // The banner reply can arrive after the fragment is detached, in which case it is
                // ignored.
                if (!FeaturedCourseFragment.this.isAdded()) {
                    return;
                }

                if (ListUtils.isEmpty(banners)) {
                    bannerContainer.setVisibility(View.GONE);
                    if(bannerIndicator != null){
                        bannerIndicator.refresh();
                    }

                } else {
                    bannerContainer.setVisibility(View.VISIBLE);
                    // The indicator is bound to the banner pager only once; later replies just
                    // replace its banner list.
                    if (bannerFirstLoad) {
                        bannerIndicator.bindViewPager(getChildFragmentManager(), bannerPager);
                        bannerFirstLoad = false;
                    }
                    bannerIndicator.setBanners(banners, R.layout.item_fragment_banner_index, "1");
                    bannerIndicator.refresh();
                    // With a single banner, looping is turned off and the indicator is hidden; two
                    // or more loop and show it.
                    if (banners.size() == 1) {
                        bannerIndicator.setLoopEnabled(false);
                        bannerIndicator.setVisibility(View.GONE);
                    } else {
                        bannerIndicator.setLoopEnabled(true);
                        bannerIndicator.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }


    }

    @Override
    protected void handleResponse(JSONObject jsonBase, int requestCode) {
        // Any reply, course or banner, hides the no-network layout.
        setNetworkErrorVisible(true);

        switch (requestCode) {
            // 课程栏目
            case 1824:
                try {

                    // Each successful reply replaces courseList. A non-zero errcode keeps the
                    // previous list but still posts message 1.
                    if (jsonBase.optInt("errcode") == 0) {
                        JSONArray jsonArray = jsonBase.getJSONArray("courseList");
                        courseList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            SelectCourseGridData data = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), SelectCourseGridData.class);
                            courseList.add(data);
                        }

                    }

                } catch (JSONException e) {
                    // A missing courseList array ends parsing here and keeps the previous list;
                    // message 1 is still posted.
                    e.printStackTrace();
                }

                handler.obtainMessage(1).sendToTarget();
                break;

            case 623908:
                // Re-enables pull refresh now that banners have come back.
                refreshAllowed = true;
                banners = new ArrayList<>();
                JSONArray array = jsonBase.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        ViewPagerBanner banner = new Gson().fromJson(object.toString(), ViewPagerBanner.class);

                        // The image link is taken from the img field and overrides whatever Gson
                        // mapped.
                        banner.setImgLink(object.optString("img"));
                        banners.add(banner);
                    }
                }

                handler.obtainMessage(623908).sendToTarget();
                break;

        }
    }


    /**
     * 广告Banner
     */
    private void loadBanners(String courseId) {
        // Banner request for one course; the reply comes back under code 623908.
        HashMap<String, String> args = new HashMap<>(6);
        args.put("type", "ytkvippage");
        args.put("market", App.market);
        args.put("categoryid", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
        args.put("courseid", courseId);// 课程id

        args.put("uid", App.getUser(context).getUid());//用户id
        args.put("version", "1");
        sendRequest(App.baseUrl + "/userInfo/getAdList", "【首页】获取广告列表", args, 623908);//广告展示
    }

    @Override
    protected void onLoadMoreFailed(int requestCode) {

        // A failed request shows the no-network layout; no state is rolled back here.
        setNetworkErrorVisible(false);

    }

    @Override
    protected void onRefreshFailed(int requestCode) {

        // Shows the no-network layout and calls onNetworkUnavailable, and lets the next pull
        // refresh run, as no banner reply will come for a failed request.
        refreshAllowed = true;
        setNetworkErrorVisible(false);

    }


}
