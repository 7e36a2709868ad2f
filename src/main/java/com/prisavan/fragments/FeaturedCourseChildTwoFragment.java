/*
 * Shows the same paged commodity list for one course, in a grid wrapped in a SwipeRefreshLayout
 * for pull-to-refresh. Requests come from lazyLoad, load-more, pull refresh, the retry button and
 * the empty view, and all of them share pageIndex. Load-more bumps pageIndex, pull refresh resets
 * it to 1, and a failure rolls it back. handleResponse first derives the page count to toggle
 * load-more, then rebuilds or extends courseGoodList. It finally posts message 1, whose handler
 * feeds the adapter and stops the swipe spinner.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisavan.App;
import com.prisavan.bean.CourseGood;
import com.prisavan.utils.AppLog;
import com.prisavan.utils.DateUtils;
import com.prisavan.view.xlist.XGridView;
import com.google.gson.Gson;
import com.tfking_institute.R;

import adapter.CourseGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐有礼课程内容页
 */
public class FeaturedCourseChildTwoFragment extends BaseFragmentNew implements XGridView.LoadListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated once and reused, so initViews runs only on the first onCreateView.
     */
    private View rootView;
    private XGridView gridView;
    private CourseGridAdapter adapter;
    /**
     * 1-based page number sent with each request; page 1 replaces the list and later pages append
     * to it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;// 分页添加更多条数
    private List<CourseGood> courseGoodList = new ArrayList<>();
    private int pageCount;
    private String isRecommend = "0";
    private String isHomePage = "0";
    private int courseId;
    private RelativeLayout networkLayout;
    /**
     * Carries the pull gesture; its listener is this fragment's onRefresh, which restarts from
     * page 1.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * true hides the no-network layout after a reply; false shows it and calls
     * onNetworkUnavailable.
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
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);
        swipeRefresh.setColorSchemeResources(R.color.theme_bar_title);
        gridView = (XGridView) rootView.findViewById(R.id.course_split_xlv);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);
        adapter = new CourseGridAdapter(context);
        gridView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
        gridView.setEmptyView(rootView.findViewById(R.id.no_data));
        gridView.setLoadMoreEnabled(true);
        // Refresh is enabled on the grid as well as through swipeRefresh, and both are stopped
        // together in finishRefresh.
        gridView.setRefreshEnabled(true);
        gridView.setLoadListener(this);
        rootView.findViewById(R.id.no_data).setOnClickListener(v -> {
            // 无数据时点击刷新加载
            onRefresh();
        });
    }

    /**
     * lazyLoad waits for both flags, since setUserVisibleHint may fire before the views exist.
     */
    private boolean userVisible = false;
    private boolean viewCreated = false;

    /**
     * Runs from setUserVisibleHint and from onCreateView; each return to visibility after creation
     * reloads from page 1.
     */
    private void lazyLoad() {
        if (!viewCreated || !userVisible) {
            return;
        }

        onRefresh();
    }

    public static FeaturedCourseChildTwoFragment newInstance(int position) {
        FeaturedCourseChildTwoFragment fragment = new FeaturedCourseChildTwoFragment();

        Bundle bundle = new Bundle();
        // Stored under courseId and read back in onCreate, which leaves courseId at 0 when no
        // arguments are set.
        bundle.putInt("courseId", position);
        System.out.println("-----ww" + position);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.no_network_refresh:
                onRefresh();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            courseId = getArguments().getInt("courseId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.featured_course_fragment_child_layout_two, container, false);
            initViews();
            viewCreated = true;
            lazyLoad();
        }
        return rootView;
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        AppLog.log(tag, "课程商品----上拉加载更多开始！");
        // Moved forward before requesting; a failed reply brings it back, e.g. 4 goes to 5 and
        // back to 4.
        pageIndex++;
        requestCommodityList();
    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        AppLog.log(tag, "课程商品----下拉刷新开始！");
        // Page 1 makes handleResponse clear courseGoodList before adding the new items.
        pageIndex = 1;
        requestCommodityList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        lazyLoad();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case 1:
                adapter.setData(courseGoodList);
                // The swipe spinner is stopped only once the list has reached the adapter, as well
                // as in finishRefresh.
                swipeRefresh.setRefreshing(false);
                break;


        }

    }

    /**
     * 请求商品列表方法
     */
    private void requestCommodityList() {

        HashMap<String, String> params = new HashMap<>(7);
        params.put("market", App.market);
        params.put("isHomePage", isHomePage);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("courseId", String.valueOf(courseId));
        params.put("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
        params.put("isRecommend", isRecommend);
        params.put("uid", App.getUser(FeaturedCourseChildTwoFragment.this.context).getUid());

        // Always sent with false as the load-more flag, even from onLoadMore; paging still follows
        // pageIndex, which is sent in the parameters.
        sendPageRequest(App.baseUrl + "/fanli/getCommodityList", "【推荐有礼】获取商品列表", params, 2305, true, false);

    }

    @Override
    protected void handleResponse(JSONObject jsonBase, int requestCode) {
        // Every reply stops the indicators and hides the no-network layout before anything is
        // parsed.
        finishRefresh(true);
        setNetworkErrorVisible(true);

        switch (requestCode) {

            // 获取商品列表
            case 2305:
                try {

                    // The page count is set before the list is parsed, so load-more is already
                    // toggled even if parsing later throws.
                    int count = jsonBase.optInt("count");
                    // 计算本次访问服务器可获取的数据总页数
                    if (count > 0 && count % pageSize == 0) {
                        pageCount = count / pageSize;
                    } else {
                        pageCount = count / pageSize + 1;
                    }
                    // Disables load-more on or past the last page, e.g. pageIndex 4 of 4.
                    if (pageIndex < 1 || pageIndex >= pageCount) {
                        gridView.setLoadMoreEnabled(false);
                    } else {
                        gridView.setLoadMoreEnabled(true);
                    }

                    JSONArray jsonArray = jsonBase.optJSONArray("commodityList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Only page 1 clears the list, so later pages append to the items already
                        // shown.
                        if (1 == pageIndex) {
                            courseGoodList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CourseGood courseGood = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), CourseGood.class);
                            courseGoodList.add(courseGood);

                        }
                    } else if (1 == pageIndex) {
                        // A missing or empty array empties the list on page 1 only.
                        courseGoodList.clear();

                    }


                    // The adapter update and the spinner stop happen in handleMessage, through the
                    // base handler.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onRefreshFailed(int requestCode) {
        // Rolls back the load-more increment but keeps the page at 1 or above; a refresh or retry
        // always asks for page 1, so its failure leaves the page there.
        if (pageIndex > 1) {
            pageIndex--;
        }
        finishRefresh(false);
        setNetworkErrorVisible(false);
    }

    @Override
    protected void onLoadMoreFailed(int requestCode) {
        if (pageIndex > 1) {
            pageIndex--;
        }
        finishRefresh(false);
        setNetworkErrorVisible(false);
    }

    /**
     * Stops the grid indicators and the swipe spinner; the time is stamped only when isSuccess is
     * true.
     */
    private void finishRefresh(boolean isSuccess) {
        gridView.stopRefresh();
        gridView.stopLoadMore();
        if (isSuccess) {
            gridView.setRefreshTime(DateUtils.currentTime("yyyy-MM-dd HH:mm:ss"));
        }
        swipeRefresh.setRefreshing(false);
    }
}
