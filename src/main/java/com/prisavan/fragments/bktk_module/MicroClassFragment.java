/*
 * Shows a paged two-column grid of micro-class items for the current category, fetched from the
 * server ten at a time. The list microClasses is shared by the adapter, the click handler and the
 * response handler. loadMicroClasses fills it, and the isRefreshing flag decides whether a
 * response replaces or extends it. Pull-to-refresh resets to page 1, and reaching the bottom of
 * the outer scroll view asks for the next page until totalCount items are held. Tapping an item
 * opens the player with the whole list and the tapped position.
 */
package com.prisavan.fragments.bktk_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.prisavan.App;
import com.prisavan.activities.MicroclassPlayActivity;
import com.prisavan.activities.NetworkErrorHint;
import com.prisavan.bean.HomepageMicroClass;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.utils.HttpUtil;
import com.prisavan.view.MyRecycleView;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.google.gson.Gson;
import com.tfking_institute.R;

import adapters.MicroClassAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroClassFragment extends BaseFragmentNew {
    private MyRecycleView recyclerView;
    private MicroClassAdapter adapter;
    private VpSwipeRefreshLayout swipeRefreshLayout;
    //微课堂数据
    private ArrayList<HomepageMicroClass> microClasses = new ArrayList<>();
    /**
     * Starts true so the first load from onCreateView clears the list before filling it;
     * loadNextPage sets it false so later pages append.
     */
    private boolean isRefreshing = true;
    /**
     * Server-reported total across all pages, used to decide whether another page exists; it stays
     * 0 until the first successful response.
     */
    private int totalCount = 0;
    private View bottomLayout;
    private NestedScrollView scrollView;
    /**
     * Set while a next page is on its way, so further scrolls to the bottom queue no other page.
     */
    private boolean loadingNextPage;

    private void loadNextPage() {
        // After a one-second delay, switches to append mode and requests the following page, for
        // example page 2 once the first ten items are shown.
        if (loadingNextPage) {
            return;
        }
        loadingNextPage = true;
        swipeRefreshLayout.postDelayed(() -> {
            isRefreshing = false;
            pageIndex++;
            loadMicroClasses();
        }, 1000L);
    }

    private void refresh() {
        // Resets to page 1 in replace mode; the spinner is hidden as soon as the request is sent
        // rather than when the response arrives.
        swipeRefreshLayout.postDelayed(() -> {
            isRefreshing = true;
            pageIndex = 1;
            loadMicroClasses();
            swipeRefreshLayout.setRefreshing(false);
        }, 1000L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bktk_microclass, null, false);
        initViews(view);

        loadMicroClasses();

        return view;
    }

    /**初始化试图与设置事件监听*/
    private void initViews(View view) {
        recyclerView = (MyRecycleView) view.findViewById(R.id.microclassrecyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swrefreshlayout);
        //刷新指示器颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        //设置微课堂样式2列
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // Nested scrolling is off so the grid moves with the NestedScrollView, whose bottom
        // position drives paging.
        recyclerView.setNestedScrollingEnabled(false);
        //绑定数据
        adapter = new MicroClassAdapter(context);
        // The adapter gets the same list object the response handler mutates, so
        // notifyDataSetChanged alone is enough to show new items.
        adapter.setData(microClasses);
        recyclerView.setAdapter(adapter);
        //暂无数据试图
        recyclerView.setEmptyView(view.findViewById(R.id.relayout_micro_class));
        //item点击事件
        adapter.setOnItemClickListener(new MicroClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes straight into microClasses, which lines up with the adapter's
                // rows because both share the one list.
                HomepageMicroClass hmc = microClasses.get(position);
                startActivity(new Intent(context, MicroclassPlayActivity.class)
                        .putExtra("ID", hmc.getId())
                        .putExtra("microclasslist",microClasses)
                        .putExtra("selectpostion",position)
                        .putExtra("categoryId",String.valueOf( App.getInstance().homeSelectCourse.getCategoryId())));
            }
        });

        bottomLayout = view.findViewById(R.id.microclass_bottomlayout);
        scrollView = (NestedScrollView) view.findViewById(R.id.microclassestedscrollview);
        //滚动条监听
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //判断scrollview最底部
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // With 20 of 20 items loaded the end footer is shown; with 10 of 25 the next
                    // page is requested instead.
                    if (microClasses.size() >= totalCount) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadNextPage();
                    }

                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });

    }
    /**
     * One-based page number sent to the server; refresh sets it back to 1 and loadNextPage
     * increments it before each request; a failed next page steps it back.
     */
    private int pageIndex = 1;
    /**获取微课堂列表*/
    private void loadMicroClasses() {
        HashMap<String, String> map = new HashMap();
        map.put("uid", App.getUser(context).getUid());
        map.put("sessionid", App.getUser(context).getSessionid());
        map.put("market", App.market);
        map.put("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
        map.put("pageIndex" , pageIndex + "");
        // Each request asks for ten items.
        map.put("pageSize" , "10");
        // The mode is taken when the request is sent, so its own reply decides replace or append.
        final boolean replace = isRefreshing;
        HttpUtil.request(context, tag, App.baseUrl + "/index/getMicroClassroomList", "获取微课堂列表",
                map, response -> {
                    if (!replace) {
                        loadingNextPage = false;
                    }
                    try {
                        JSONObject object = new JSONObject(response);
                        int errcode = object.optInt("errcode");
                        // Clearing happens before errcode is checked, so in replace mode the old
                        // items are dropped whatever the result.
                        if (replace) { //刷新
                            microClasses.clear();
                        }
                        if (errcode == 0) {
                            // optInt yields 0 when totalCount is absent.
                            totalCount = object.optInt("totalCount");
                            if (object.has("list")) {
                                // Gson turns each element into a HomepageMicroClass, and each one
                                // is appended in server order; without a list key only the count
                                // is updated.
                                JSONArray array = object.optJSONArray("list");
                                for (int i = 0; i < array.length(); i++) {
                                    HomepageMicroClass hmc = new Gson().fromJson(array.optJSONObject(i).toString(), HomepageMicroClass.class);
                                    microClasses.add(hmc);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // An unparseable response is only logged, and the list and count stay as
                        // they were.
                        e.printStackTrace();
                    }
                }, error -> {
                    // Request failures show the shared network error hint and leave the list
                    // unchanged; a failed next page is asked for again on the next scroll.
                    if (!replace) {
                        loadingNextPage = false;
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                    NetworkErrorHint.show(context);
                });
    }
}
