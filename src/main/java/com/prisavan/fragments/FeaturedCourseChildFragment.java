/*
 * Shows one course's paged list of recommended commodities in an XGridView, loading each page from
 * the getCommodityList endpoint. A request goes out once the view exists and the fragment is
 * visible, and again on load-more, a retry tap or an empty-view tap. pageIndex is the shared
 * state: onLoadMore advances it and the failure callbacks step it back. handleResponse parses each
 * page into courseGoodList and works out the page count to turn load-more on or off. It then posts
 * message 1 so that handleMessage hands the list to the adapter.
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

import adapter.CourseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐有礼课程内容页
 */
public class FeaturedCourseChildFragment extends BaseFragmentNew implements XGridView.LoadListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated once and kept, so a later onCreateView returns the same tree without running
     * initViews again.
     */
    private View rootView;
    private XGridView xList;
    private CourseListAdapter adapter;
    /**
     * 1-based page sent to the server; page 1 replaces courseGoodList and higher pages append to
     * it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;// 分页添加更多条数
    private List<CourseGood> courseGoodList = new ArrayList<>();
    /**
     * Total pages, derived from the server's count in handleResponse and compared with pageIndex
     * to decide whether more can load.
     */
    private int pageCount;
    private String isRecommend = "0";
    private String isHomePage = "0";
    /**
     * Read from the arguments in onCreate and left at 0 when there are none.
     */
    private int courseId;
    private RelativeLayout networkLayout;

    /**
     * Passing true hides the no-network layout; passing false shows it and calls
     * onNetworkUnavailable, so the flag means the request succeeded rather than that the error
     * view is visible.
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
        xList = (XGridView) rootView.findViewById(R.id.course_split_xlv);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);
        adapter = new CourseListAdapter(context);
        xList.bindAdapter(adapter, true);
        xList.setEmptyView(rootView.findViewById(R.id.no_data));
        // Load-more is on and pull refresh is off, so paging reaches this fragment only through
        // onLoadMore via the load listener.
        xList.setLoadMoreEnabled(true);
        xList.setRefreshEnabled(false);
        xList.setLoadListener(this);

        rootView.findViewById(R.id.no_data).setOnClickListener(v -> {
            // 无数据时点击刷新加载
            onRefresh();
        });
    }

    /**
     * lazyLoad needs both flags, because setUserVisibleHint can arrive before onCreateView has
     * built the views that the response handler uses.
     */
    private boolean userVisible = false;
    private boolean viewCreated = false;

    /**
     * Called from both setUserVisibleHint and onCreateView, so it fires from whichever of the two
     * completes the pair. Becoming visible again with the view already built reloads from page 1.
     */
    private void lazyLoad() {
        if (!viewCreated || !userVisible) {
            return;
        }

        onRefresh();
    }

    public static FeaturedCourseChildFragment newInstance(int position) {
        FeaturedCourseChildFragment fragment = new FeaturedCourseChildFragment();

        Bundle bundle = new Bundle();
        // The value is stored under courseId and read back in onCreate; the parent passes each
        // course's id here.
        bundle.putInt("courseId", position);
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
            rootView = inflater.inflate(R.layout.featured_course_fragment_child_layout, container, false);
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
        // Advanced before the request. If the request fails, onLoadMoreFailed steps it back, e.g.
        // 2 becomes 3 and then returns to 2.
        pageIndex++;
        requestCommodityList(true);
    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        AppLog.log(tag, "课程商品----下拉刷新开始！");
        // Resetting to 1 makes handleResponse clear the list before it adds the fresh page.
        pageIndex = 1;
        requestCommodityList(false);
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
                break;


        }

    }

    /**
     * 请求商品列表方法
     */
    private void requestCommodityList(boolean isLoadMore) {

        HashMap<String, String> params = new HashMap<>(7);
        params.put("market", App.market);
        params.put("isHomePage", isHomePage);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("courseId", String.valueOf(courseId));
        params.put("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
        params.put("isRecommend", isRecommend);
        params.put("uid", App.getUser(FeaturedCourseChildFragment.this.context).getUid());

        // Request code 2305 routes the reply to the matching case in handleResponse.
        sendPageRequest(App.baseUrl + "/fanli/getCommodityList", "【推荐有礼】获取商品列表", params, 2305, true, isLoadMore);

    }

    @Override
    protected void handleResponse(JSONObject jsonBase, int requestCode) {
        // Any reply stops both indicators, stamps the refresh time and hides the no-network layout
        // before the body is parsed.
        finishRefresh(true);
        setNetworkErrorVisible(true);

        switch (requestCode) {

            // 获取商品列表
            case 2305:
                try {
                    JSONArray jsonArray = jsonBase.optJSONArray("commodityList");
                    // A missing or empty array clears the list only for page 1; a later page
                    // keeps the items already loaded.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        if (1 == pageIndex) {
                            courseGoodList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Gson maps each element to a CourseGood through the element's JSON
                            // text.
                            CourseGood courseGood = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), CourseGood.class);
                            courseGoodList.add(courseGood);

                        }
                    } else if (1 == pageIndex) {
                        courseGoodList.clear();
                    }

                    int count = jsonBase.optInt("count");
                    // 计算本次访问服务器可获取的数据总页数
                    if (count > 0 && count % pageSize == 0) {
                        pageCount = count / pageSize;
                    } else {
                        pageCount = count / pageSize + 1;
                    }
                    // Load-more is switched off on the last page or past it, e.g. pageIndex 3 of
                    // 3, and on again when more pages remain.
                    if (pageIndex < 1 || pageIndex >= pageCount) {
                        xList.setLoadMoreEnabled(false);
                    } else {
                        xList.setLoadMoreEnabled(true);
                    }

                    // The adapter is updated in handleMessage through the base class's handler
                    // rather than directly here.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onRefreshFailed(int requestCode) {
        // A refresh always asks for page 1, so this leaves the page at 1 unless a load-more has
        // moved it meanwhile; it never goes below page 1.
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

    private void finishRefresh(boolean isSuccess) {
        xList.stopRefresh();
        xList.stopLoadMore();
        if (isSuccess) {
            // The refresh time is stamped only after a successful reply.
            xList.setRefreshTime(DateUtils.currentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }
}
