/*
 * Hosts the app's home screen: a bottom tab bar built from course data and a content area where
 * each tab's fragment is swapped in. On creation it records screen metrics, opens per-user
 * preferences and reads the launch extras, then either enters offline mode on the "mine" tab or
 * gets a HomeSelectCourse from the intent, the cache or a category request. loadTabs then builds
 * the bar list for the current template, picks the default course and calls switchTab. Much of the
 * state is shared through static fields here and on App (pendingTab, pendingCourseId, currentTab),
 * which other screens set before this activity resumes. Static helpers load ads, keep one-shot
 * per-name flags and test which app flavour this build is.
 */
package com.prisavan.activities;

import adapter.MainBarAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.EncodeUtil;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.JumpUtil;
import com.prisavan.utils.ListUtils;
import com.prisavan.utils.LogUtil;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.PrefsUtil;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyScrollView;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.beta.Beta;
import com.tfking_institute.R;

import dialog.AdDialog;
import manager.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private int lastTab = Integer.MIN_VALUE;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always fall outside the 2000 ms window.
     */
    private long mExitTime = 0;
    private RecyclerView mainBarRecycler;
    /**
     * Filled by initViews and shown only when the activity starts in offline mode; being static,
     * it keeps pointing at this activity's view after the activity is gone.
     */
    public static LinearLayout offlineLayout;
    private LinearLayout homeBarLayout, myBarLayout, selectedLayout;
    private ImageView selectedIcon;
    private TextView selectedText;
    /**
     * Bottom menu container, made visible again in onNewIntent.
     */
    public static LinearLayout menuLayout;
    private FrameLayout contentLayout;
    /**
     * Replaced by a new adapter on each setupMainBar call; requestClassTabbar pushes the red-dot
     * state into whichever adapter is current.
     */
    public static MainBarAdapter mainBarAdapter;
    /**
     * Course and tab-bar data shared by the whole screen; getTemplateId replaces a null value with
     * an empty instance whose template id is 0.
     */
    public static HomeSelectCourse homeSelectCourse;
    private List<HomeSelectCourse.CourseListBean> courseList;
    /**
     * Course passed to the home fragment as JSON; set in onCreate from preferences or the intent
     * and overwritten by loadTabs.
     */
    public static HomeSelectCourse.CourseListBean defaultCourse;
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;

    public static HomeFragment homeFragment;                //首页
    public static ClassFragment classFragment;
    public static MyClassFragment myClassFragment;

    private MyFragment myFragment;      //我的
    private BkktMyFragment bkktMyFragment;
    private MineFragment mineFragment;

    private PrefsUtil userPrefs;
    /**
     * Screen metrics published for other classes, filled once in onCreate.
     */
    public static int screenWidth, screenHeight, densityDpi, screenWidthDp, screenHeightDp;
    public static float density;

    private String categoryId, courseId;
    public PrefsUtil appPrefs;//应用程序配置文件操作工具类
    /**
     * Value of the "tag" launch extra, 2 when the extra is absent.
     */
    public int launchTag;
    public static int selectedIndex = 0;
    /**
     * Set true in onResume and false in onDestroy; onPause leaves it unchanged.
     */
    public static boolean isActive = false;
    public static boolean isInitialized = false;
    public ModuleHomeFragment1 moduleHomeFragment;
    public LiveFragmentNew liveFragment;

    /**
     * 底部导航列表
     */
    public List<MainBarList> mainBarList = new ArrayList<>();
    /**
     * Last red-dot state from the tab-bar request, handed to the adapter.
     */
    private boolean hasRedDot = false;
    /**
     * Counts loadHomeCourses retries made by loadTabs when no tab list exists; after two it shows
     * an error instead.
     */
    private int retryCount = 0;// 重试次数
    /**
     * Tab to open once cached categories arrive in handleMessage; -1 means open the default tab
     * there.
     */
    private int pendingTag = -1;// 是否有待加载的tag，若有需等首页课程加载完毕后加载该tag

    // 以名称为键的一次性访问标志，见 isTabEnabled
    public static Map<String, Boolean> tabFlags = new HashMap<>();

    static {
        // Every key starts as true, so the first isTabEnabled call for each name returns true.
        tabFlags.put("首页", true);
        tabFlags.put("考点练习", true);
        tabFlags.put("历年真题", true);
        tabFlags.put("模拟测试", true);
        tabFlags.put("每日一练", true);
        tabFlags.put("考前押题", true);
        tabFlags.put("高频题库", true);
        tabFlags.put("章节课", true);
        tabFlags.put("精选", true);
        tabFlags.put("我的", true);
        tabFlags.put("推广中心", true);
        tabFlags.put("题库", true);
        tabFlags.put("热卖", true);
        tabFlags.put("学习", true);
        tabFlags.put("发现", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics user id is set from the logged-in user before any view is inflated.
        GrowingIO.getInstance().setUserId(App.getUser(context).getUid());
        setContentView(R.layout.com_main_layout);
        //获取屏幕宽高度
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's size and density so the static metrics below can be
        // derived.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;           //屏幕宽(像素 如:480px)
        screenHeight = dm.heightPixels;         //屏幕高(像素 如:800px)
        densityDpi = dm.densityDpi;             //屏幕密度DPI(120 / 160 / 240)
        density = dm.density;                   //屏幕密度(0.75 / 1.0 / 1.5)
        // Pixels divided by density, truncated by the cast; e.g. 1080 px at density 2.75 gives
        // 392.7, stored as 392 dp.
        screenWidthDp = (int) (screenWidth / density);      //屏幕宽(dp 如:320dp)
        screenHeightDp = (int) (screenHeight / density);    //屏幕高(dp 如:533dp)
        String username = App.getUser(context).getUid();
        // Preferences are kept in a file per user ("user_" plus uid), so saved courses and
        // categories do not leak between accounts.
        userPrefs = new PrefsUtil(context, "user_" + username, Context.MODE_PRIVATE);
        // Gson returns null for the empty default, so defaultCourse is null until a course has
        // been saved for this user.
        defaultCourse = new Gson().fromJson(userPrefs.getString("default_course", ""), HomeSelectCourse.CourseListBean.class);
        // 获取首页数据
        Intent intent = getIntent();
        launchTag = intent.getIntExtra("tag", 2);
        isInitialized = true;
        // The offline extra is stored on App, so other screens and switchTab see the same mode.
        App.offlineMode = intent.getBooleanExtra("offlineTag", false);//true:离线模式进入false:在线模式进入
        int showTag = intent.getIntExtra("showtag", 1); //首页展示标签
        // Offline: views must exist before offlineLayout is shown, and the course data comes from
        // App rather than the network; switchTab(6) opens the mine tab unless App.pendingTab
        // overrides it.
        if (App.offlineMode) {
            initViews();
            offlineLayout.setVisibility(View.VISIBLE);
            homeSelectCourse = App.getInstance().homeSelectCourse;
            switchTab(6);
        } else {
            // Online: the course data sent by the launching screen is parsed first, and Gson gives
            // null when the extra is missing.
            appPrefs = new PrefsUtil(context, null, Context.MODE_PRIVATE);
            homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"),
                    HomeSelectCourse.class);
            // initViews runs before any tab loading because setupMainBar and switchTab need the
            // recycler and content container.
            initViews();
            App.getInstance().startUserTasks();
            if (App.syncEnabled) {
                App.getInstance().startSync();
            }
            // Registers this instance with App so other components can reach the home screen.
            App.getInstance().setMainActivity(this);
            // Data that is missing, has no courses or has an empty bar list is fetched again;
            // otherwise the bar is built straight from the intent's data.
            if (homeSelectCourse == null || ListUtils.isEmpty(homeSelectCourse.getCourseList())
                    || homeSelectCourse.isEmptyBarList()) {
                loadHomeCourses(showTag);
            } else {
                loadDefaultTabs(showTag);
            }
            // Device and user binding is posted only when App asks for it.
            if (App.getInstance().needUploadGio) {
                //上传GIO绑定信息
                uploadGioBinding();
            }
        }
        // When a category id is given, defaultCourse is replaced with the course whose id matches
        // courseId; with no match it keeps its earlier value.
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        if (!TextUtils.isEmpty(categoryId)) {
            if (!(homeSelectCourse.getCourseList() == null) && !defaultCourse.getId().equals(courseId)) {
                for (HomeSelectCourse.CourseListBean listBean : homeSelectCourse.getCourseList()) {
                    if (courseId.equals(listBean.getId())) {
                        defaultCourse = listBean;
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new launch intent reloads everything: the menu is shown again, course data is re-read
        // from the extras and loadHomeCourses rebuilds the bar.
        int showTag = intent.getIntExtra("showtag", 1);
        menuLayout.setVisibility(View.VISIBLE);
        homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        // When App.pendingTab is 9528, loadTabs receives 9528 so it skips the saved default course
        // and ends on tab 5.
        if (App.pendingTab == 9528) {
            showTag = 9528;
        }
        loadHomeCourses(showTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the active flag and stops the user tasks and sync that onCreate started in online
        // mode; the update download listener is unregistered as well.
        isActive = false;
        App.getInstance().stopUserTasks();
        App.getInstance().stopSync();
        Beta.unregisterDownloadListener();
    }

    /**
     * 加载首页课程信息
     */
    public void loadHomeCourses(final int tabTag) {
        // This branch builds tabs from the "App_category" JSON cached in the user's preferences;
        // when there is none it requests the category list with this activity's handler, and
        // handleMessage case 1824 stores the reply under the same key.
        if (!"1151".contains(",")) {
            PrefsUtil prefsUtil = new PrefsUtil(context, null, Context.MODE_PRIVATE);
            String localData = userPrefs.getString("App_category", null);
            if (TextUtils.isEmpty(localData)) {
                SelectSubjectActivity.requestCategory(context, handler, "1151");
            } else {
                homeSelectCourse = new Gson().fromJson(localData, HomeSelectCourse.class);
                loadDefaultTabs(tabTag);
            }
        } else {
            // The request sends the session, user id and market; the reply is handled on the
            // Volley listener.
            HashMap<String, String> params = new HashMap<>();
            params.put("sessionid", App.getUser(context).getSessionid());
            params.put("uid", App.getUser(context).getUid());
            params.put("market", App.market);
            // The loading indicator is hidden as the first step of both the success and the error
            // path.
            showLoading(false);
            HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findUserInterestCourse",
                    "【首页】第四步_获取首页顶部选择的考试及科目", params, response -> {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errcode = jsonObject.optInt("errcode");//请求状态码
                            if (errcode == 0) {
                                JSONArray jsonArray = jsonObject.optJSONArray("courseList");
                                boolean isContain = false;
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject s = jsonArray.getJSONObject(i);
                                        // For the entry whose id equals App's selected course,
                                        // isMember "1" marks the user as a member of that course;
                                        // any other value clears the membership, and a missing
                                        // field leaves the old state.
                                        if (App.getInstance().selectedCourse != null && !TextUtils.isEmpty(App.getInstance().selectedCourse.getId())) {
                                            if (s.optString("id").equals(App.getInstance().selectedCourse.getId())) {
                                                if (s.has("isMember")) {
                                                    if (s.optString("isMember").equals("1")) {
                                                        App.isMember = true;
                                                        App.memberCourseId = s.optString("id");

                                                    } else {
                                                        App.isMember = false;
                                                        App.memberCourseId = "";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                JSONObject jsonObjectT = jsonObject.optJSONObject("interestExam");
                                // The chosen exam object becomes the new shared course data, with
                                // the top-level isShowUnit copied into it.
                                homeSelectCourse = new Gson().fromJson(jsonObjectT.toString(), HomeSelectCourse.class);
                                homeSelectCourse.setIsShowUnit(jsonObject.optInt("isShowUnit"));
                                // 底部标签列表
                                JSONArray appTabbar = jsonObject.optJSONArray("appTabbarList");
                                // The bar list is replaced only when the server sends a non-empty
                                // list; otherwise the parsed exam keeps its own list.
                                if (appTabbar != null && appTabbar.length() > 0) {
                                    mainBarList.clear();
                                    for (int i = 0; i < appTabbar.length(); i++) {
                                        MainBarList tabbar = new Gson().fromJson(appTabbar.opt(i).toString(), MainBarList.class);
                                        mainBarList.add(tabbar);
                                    }
                                    homeSelectCourse.setAppTabbarList(mainBarList);
                                }
                                // isContain is true when the comma-separated literal lists the
                                // exam's category id, and always true in the branch without a
                                // comma.
                                if ("1151".contains(",")) {
                                    String uid = String.valueOf(homeSelectCourse.getCategoryId());
                                    String[] arrays = "1151".split(",");
                                    for (String s : arrays) {
                                        if (s.equals(uid)) {
                                            isContain = true;
                                            break;
                                        }
                                    }
                                } else {
                                    isContain = true;
                                }
                                if ((!isContain) && "1151".contains(",")) {
                                    // A category outside the list sends the user to exam selection
                                    // instead of building tabs.
                                    Intent intentA = new Intent(context, SelectExaminActivity.class);
                                    if ("com.bkquestionbank".equals("com.tfking_institute")) {
                                        intentA = new Intent(context, SelectExaminTwoActivity.class);
                                    }
                                    startActivity(intentA);
                                } else {
                                    // Tab building is posted to the handler so it runs after this
                                    // response callback returns.
                                    handler.post(() -> loadDefaultTabs(tabTag));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> showNetworkError(error));
        }
    }

    /**
     * 显示网络加载异常
     */
    private void showNetworkError(VolleyError error) {
        // Shared error path for the course request: it hides the loader and shows a network-error
        // toast.
        hideLoading();
        showToast(R.string.network_error);
    }

    /**
     * 检查是否有班级
     */
    public void checkClassTabbar(String categoryId) {

        // Asks whether the exam has a class module; the reply either opens subject selection for a
        // pending class course or shows a dialog offering customer service.
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar",
                "【首页】获取该考试是否有班级", params, response -> {
                    hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("errcode");
                        if (code == 0) {
                            if (jsonObject.has("isShow")) {
                                if (jsonObject.optString("isShow").equals("1")) {
                                    List<HomeSelectCourse.CourseListBean> intentClassName = new ArrayList<>();
                                    // The pending class course is sent to subject selection once
                                    // and then cleared, so a later resume does not open it again.
                                    if (App.pendingClassCourse != null) {
                                        intentClassName.add(App.pendingClassCourse);
                                        SelectSubjectActivity.start(context, intentClassName, categoryId, 0, -2);
                                        App.pendingClassCourse = null;
                                    } else {
                                        // With no pending course, the 9527 request in
                                        // App.pendingTab is dropped so onResume does not repeat
                                        // this check.
                                        App.pendingTab = -1;
                                    }
                                } else {
                                    // No class module: the first button opens a customer-service
                                    // chat when the phone has a network connection, and the second
                                    // only hides the loader.
                                    showCommonDialog(null, "暂无班级学习功能模块，如有疑问请联系客服", "联系客服", new CommonDialog.OnButtonClickListener() {
                                        @Override
                                        public void onButtonClick(int flag, View v) {
                                            // 判断手机网络
                                            if (NetworkUtil.isConnected(MainActivity.this)) {
                                                // The chat session uses the user's uid as its token
                                                // and sends nickname and username as default user
                                                // info.
                                                String sdk_token = App.getUser(context).getUid();
                                                Map<String, String> info = new HashMap<>();
                                                info.put("sdk_token", sdk_token);
                                                info.put("nick_name", App.getUser(context).getNickname());
                                                info.put("cellphone", App.getUser(context).getUsername());
                                                info.put("description", "用户");
                                                UdeskConfig.Builder sdkConfig = new UdeskConfig.Builder();
                                                sdkConfig.setdefaultUserInfo(info);
                                                UdeskSDKManager.getInstance().entryChat(context, sdkConfig.build(), sdk_token);
                                            } else {
                                                hideLoading();
                                                showToast(R.string.network_error);//网络加载失败
                                            }
                                        }
                                    }, "我知道了", new CommonDialog.OnButtonClickListener() {
                                        @Override
                                        public void onButtonClick(int flag, View v) {
                                            hideLoading();
                                        }
                                    });
                                    // Clears the pending tab so onResume will not call
                                    // checkClassTabbar again for this exam.
                                    App.pendingTab = -1;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    hideLoading();
                    showToast(R.string.network_error);
                });
    }


    /**
     * 查询底部标签栏红点
     */
    public void requestClassTabbar(String categoryId, String type) {

        // Same endpoint as checkClassTabbar, but with a type and the user's session so the reply
        // can report a red dot for the tab bar.
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        params.put("type", type);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar",
                "【首页】获取该考试是否有班级", params, response -> {
                    hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("errcode");
                        if (code == 0) {
                            // Only the string "1" in redDot turns the dot on; a missing field or
                            // any other value turns it off.
                            if (jsonObject.has("redDot") && ("1".equals(jsonObject.optString("redDot")))) {
                                hasRedDot = true;
                            } else {
                                hasRedDot = false;
                            }

                            // The adapter may not exist yet if the bar has not been built, so the
                            // dot state stays only in hasRedDot.
                            if (MainActivity.mainBarAdapter != null) {
                                MainActivity.mainBarAdapter.setRedDot(hasRedDot);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    hideLoading();
                    showToast(R.string.network_error);
                });
    }

    /**
     * 设置主界面底部标签栏
     */
    public void setupMainBar(int tabType, boolean isSkip, boolean showRedPoint) {
        // An empty or null bar list ends in an unknown-error toast and leaves the old adapter in
        // place.
        if (mainBarList != null && mainBarList.size() > 0) {
            // Span count equals the number of tabs, so all tabs share one row; e.g. four tabs give
            // four equal columns.
            GridLayoutManager layoutManager = new GridLayoutManager(this, mainBarList.size());
            mainBarRecycler.setLayoutManager(layoutManager);
            RecyclerView.RecycledViewPool recycledViewPool = mainBarRecycler.getRecycledViewPool();
            // Up to 10 recycled views of view type 0 are kept for the bar items.
            recycledViewPool.setMaxRecycledViews(0, 10);
            mainBarRecycler.setRecycledViewPool(recycledViewPool);
            // A fresh adapter is built on every call with the selected tab type, the template and
            // the two display flags.
            mainBarAdapter = new MainBarAdapter(tabType, context, mainBarList, getTemplateId(), isSkip, showRedPoint);
            mainBarRecycler.setAdapter(mainBarAdapter);
            // Every bar setup also asks the server for the red dot of the current category with
            // type "8".
            requestClassTabbar(String.valueOf(MainActivity.homeSelectCourse.getCategoryId()), "8");
            mainBarAdapter.setOnMainBarClickListener(new MainBarAdapter.OnMainBarClickListener() {

                @Override
                public void onItemClick(View v, int position) {
                    //根据不同图标跳转不同界面
                    if (App.currentTab == Integer.valueOf(mainBarList.get(position).getType())) {
                        return;
                    }
                    // Selection is moved in the adapter first, then the matching fragment is
                    // shown.
                    mainBarAdapter.setSelectedType(Integer.valueOf(mainBarList.get(position).getType()));
                    switchTab(Integer.valueOf(mainBarList.get(position).getType()));
                }

                @Override
                public void onScrollToTop(View v) {
                    // Finds the scroll view inside whatever fragment is in the content container;
                    // fragments without R.id.home_scrollview are left as they are.
                    MyScrollView scrollView = getSupportFragmentManager()
                            .findFragmentById(R.id.main_content_fl)
                            .getView().findViewById(R.id.home_scrollview);
                    if (scrollView != null) {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                }
            });
        } else {
            showToast(R.string.unknown_error);
        }
    }

    public void setupMainBarWithTab(int tabTag) {
        // Builds the bar with the given tab selected and both flags off.
        setupMainBar(tabTag, false, false);
    }

    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    //加载tab标签
    private void loadTabs(int tabTag, String courseId) {
        //如果为空则直接跳转到选择考试页
        boolean isEmpty = (homeSelectCourse == null || ListUtils.isEmpty(homeSelectCourse.getCourseList()));
        if (isEmpty) {
            LogUtil.e("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            startActivity(new Intent(context, SelectExaminActivity.class));
            return;
        }
        // Templates 3, 4 and 1 use fixed bar lists whose third argument is the tab type; every
        // other template takes the server's tab list from homeSelectCourse.
        switch (getTemplateId()) {
            case 3:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                break;
            case 4:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                break;
            case 1:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                break;
            default:
                mainBarList = homeSelectCourse.getAppTabbarList();
                break;
        }
        // A null list (possible only in the default branch) re-requests the course data; the count
        // rises after each call, so two re-requests are made and the third null shows an error.
        if (mainBarList == null) {
            // 标签列表为空时重新请求，最多重试两次
            if (retryCount >= 2) {
                showToast(R.string.unknown_error);
                return;
            }
            loadHomeCourses(1);
            retryCount++;
            return;
        } else if (mainBarList.size() > 0) {
            // Tab 1 means "first tab": e.g. for template 3 the first entry has type 1, so tab 1 is
            // selected.
            if (tabTag == 1) {
                tabTag = Integer.parseInt(mainBarList.get(0).getType());// 选中第一个标签
            } else {
                // 查看是否有指定的标签
                boolean hasTag = false;
                for (int i = 0; i < mainBarList.size(); i++) {
                    if (tabTag == Integer.parseInt(mainBarList.get(i).getType())) {
                        hasTag = true;
                        break;
                    }
                    if (i == mainBarList.size() - 1) {
                        hasTag = false;
                    }
                }
                // 若找到该标签，则默认选中该标签:若未找到，选中第一个标签
                tabTag = hasTag ? tabTag : Integer.parseInt(mainBarList.get(0).getType());
            }

            // 设置通用的标签栏
            setupMainBarWithTab(tabTag);
        } else {
            showToast(R.string.unknown_error);
        }
        // The course data is shared with App before a course is picked, so fragments that read App
        // see the same object.
        App.getInstance().homeSelectCourse = homeSelectCourse;
        courseList = homeSelectCourse.getCourseList();
        int index = 0;
        // Course id "0" or an empty id selects the first course; otherwise the first course with
        // that id is chosen, and the index stays 0 when there is no match.
        if (!("0".equals(courseId) || TextUtils.isEmpty(courseId))) {
            for (int i = 0; i < courseList.size(); i++) {
                if (courseId.equals(courseList.get(i).getId())) {
                    index = i;
                    break;
                }
            }
        }
        // The picked course becomes both this screen's default and App's selected course.
        defaultCourse = App.getInstance().selectedCourse = courseList.get(index);
        String name = "user_" + App.getUser(context).getUid();
        PrefsUtil prefsUtil = new PrefsUtil(context, name, Context.MODE_PRIVATE);
        String oldDefaultCourse = prefsUtil.getString("default_course", null);
        // A course saved earlier for this user wins if it is still in the list, except when tab
        // 9528 asked for a fresh choice; the saved bean is used rather than the list entry.
        if (!TextUtils.isEmpty(oldDefaultCourse) && (tabTag != 9528)) {
            HomeSelectCourse.CourseListBean bean = new Gson().fromJson(oldDefaultCourse,
                    HomeSelectCourse.CourseListBean.class);
            for (HomeSelectCourse.CourseListBean courseListBean : homeSelectCourse.getCourseList()) {
                if (courseListBean.getId().equals(bean.getId())) {
                    MainActivity.defaultCourse = bean;
                    App.getInstance().selectedCourse = bean;
                    break;
                }
            }
        }
        //进入底部图标选择跳转界面
        switch (tabTag) {
            case 2:
                switchTab(2);
                break;
            case 4:
                switchTab(4);
                break;
            case 5:
                switchTab(5);
                break;
            case 6:
                switchTab(6);
                break;
            case 7:
                switchTab(7);
                break;
            case 8:
                switchTab(8);
                break;
            case 9:
                switchTab(9);
                break;
            case 10:
                switchTab(10);
                break;
            case 11:
                switchTab(11);
                break;
            case 12:
                switchTab(12);
                break;
            case 13:
                switchTab(13);
                break;
            case 15:
                switchTab(15);
                break;
            case 19:
                switchTab(19);
                break;
            default:
                if (tabTag == 9528) {
                    switchTab(5);
                } else {
                    switchTab(1);
                }
                break;
        }
        // Deferred login jumps run only after the first tab has been set up.
        handleJumpParam();
    }

    private void handleJumpParam() {
        //判断登录时是否有跳转参数
        boolean isLoadingJump = LoginManager.getInstance().hasJumpParam(MainActivity.this);
        boolean isLoginState = new PrefsUtil(context, null, Context.MODE_PRIVATE).getBoolean("login_state", false);
        if (isLoadingJump && isLoginState && !(App.isVisitor)) {
            JumpParam jumpParam = LoginManager.getInstance().getJumpParam(context);
            if (jumpParam != null) {
                // The saved flag is cleared before jumping so the same target is not opened twice.
                LoginManager.getInstance().setHasJumpParam(context, false);
                //进行跳转操作
                JumpUtil.getInstance().jump(context, jumpParam);//跳转处理
            }
        }
    }

    /**
     * 加载默认标签
     *
     * @param tabTag 默认选中标签
     */
    private void loadDefaultTabs(int tabTag) {
        // Course id "0" makes loadTabs choose the first course, unless a saved default course
        // overrides it.
        loadTabs(tabTag, "0");
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 1824 carries a HomeSelectCourse in obj; it is cached as JSON under
            // "App_category" so loadHomeCourses can skip the request next time.
            case 1824:
                if (msg.obj != null) {
                    homeSelectCourse = (HomeSelectCourse) msg.obj;
                    PrefsUtil.Editor editor = userPrefs.edit();
                    editor.putString("App_category", new Gson().toJson(homeSelectCourse));
                    editor.apply();
                    // A pending tag is used once with the current courseId and then reset; without
                    // one, the first tab opens.
                    if (pendingTag != -1) {
                        loadTabs(pendingTag, courseId);
                        pendingTag = -1;
                    } else {
                        loadDefaultTabs(1);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }

    }


    public static boolean enableTabs = true;
    public static boolean enableFlag = true;

    /**
     * 每个名称只在第一次调用时返回其标志，之后将其置为false；
     * App.resetTabFlags 为true时先将全部标志重置为true
     *
     * @param tabName 要访问的名称
     * @return tabName 当前的标志；tabName不存在于tabFlags中时返回false
     */
    public static boolean isTabEnabled(String tabName) {
        // 检查tabName是否存在于tabFlags中
        if (tabFlags.containsKey(tabName)) {
            // A reset request sets every flag back to true once and then clears itself, so later
            // calls see one-shot behaviour again.
            if (App.resetTabFlags) {
                // 将tabFlags中的所有值设置为true，并重置标志以避免重复执行
                for (String key : tabFlags.keySet()) {
                    tabFlags.put(key, true);
                }
                App.resetTabFlags = false;
            }
            // The key is found by scanning the key set; its value is read and then set to false.
            // E.g. the first call for "首页" returns true and the next returns false until the next
            // reset.
            for (String key : tabFlags.keySet()) {
                if (key.equals(tabName)) {
                    // 取出当前标志后置为false
                    boolean isEnable = tabFlags.get(key);
                    tabFlags.put(key, false);
                    return isEnable;
                }
            }
        }
        // 如果tabName不存在于tabFlags中，返回false
        return false;
    }

    /**
     * 请求广告列表
     */
    public static void loadAds(String type, String categoryId, String courseId, String version,
                               String pageType, Context context) {
        //编码处理
        String pageTypeEd = EncodeUtil.encode(pageType);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("type", type);
        params.put("market", App.market);
        params.put("categoryid", categoryId);
        params.put("courseid", courseId);
        params.put("uid", App.getUser(context).getUid());
        params.put("version", version);
        params.put("pageType", pageType);
        // A pending ad change forces isChange "1" and skips the one-shot flag check; the change
        // flag is cleared so only this request carries it.
        if (App.adChanged) {
            params.put("isChange", "1");
            App.adChanged = false;

        } else if (!isTabEnabled(pageTypeEd)) {
            return;
        } else {
            params.put("isChange", "0");
        }

        HttpUtil.request(context, pageTypeEd, App.baseUrl + "/userInfo/getAdList",
                "【首页】获取广告列表", params, response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("errcode");
                        if (code == 0) {
                            ADMData admData = new Gson().fromJson(response, ADMData.class);
                            // A dialog opens only for a successful reply with at least one ad.
                            if (admData != null && admData.getList().size() > 0) {
                                showAdDialog(admData.getList(), context);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // The static helper has no activity, so errors use the project's custom toast
                    // with the given context.
                    Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                    toast.show();
                });
    }

    /**
     * 提交广告数据
     *
     * @param id       广告ID
     * @param event    事件类型
     * @param pageType 投放码
     * @param context  上下文
     *
     */
    public static void recordAdEvent(String id, String event, String pageType, final Context context,
                                     String requestTag) {
        // Posts one ad event for the given ad id and page type; the reply is only parsed and no
        // result is returned.
        HashMap<String, String> params = new HashMap<>(16);
        params.put("market", App.market);
        params.put("uid", App.getUser(context).getUid());
        params.put("id", id);
        params.put("event", event);
        params.put("pageType", pageType);
        HttpUtil.request(context, requestTag, App.baseUrl + "/userInfo/addAdRecord",
                "添加广告记录", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            new JSONObject(response).optInt("errcode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> {
                    Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                    toast.show();
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // 根据App.pendingTab 跳转fragment
        if (App.pendingTab != -1) {
            if (App.pendingTab == 9527) {
                // Needs a pending exam with a category id; otherwise the 9527 request stays in
                // App.pendingTab.
                if (App.pendingExam != null && App.pendingExam.getCategoryId() != null) {
                    //查看考试是否有班级
                    checkClassTabbar(App.pendingExam.getCategoryId());
                }
            } else if (App.pendingTab != 9528) {
                switchTab(App.pendingTab);
                App.pendingTab = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds the container views and the offline bar; the two offline buttons route through
     * onClick.
     */
    private void initViews() {
        menuLayout = findViewById(R.id.main_menu);
        mainBarRecycler = findViewById(R.id.mainbar_rv);
        contentLayout = findViewById(R.id.main_content_fl);
        offlineLayout = findViewById(R.id.offline_ll);

        homeBarLayout = findViewById(R.id.main_homebar_ll);
        myBarLayout = findViewById(R.id.main_mybar_ll);


        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    /**
     * 切换主Tab
     *
     * @param index Tab类型
     */
    public void switchTab(int index) {
        // A pending tab always overrides the requested index, and 9528 maps to tab 5.
        if (App.pendingTab != -1) {
            index = App.pendingTab;
        }
        if (App.pendingTab == 9528) {
            index = 5;
        }
        // One transaction replaces the content container; cases that only start an activity commit
        // it with nothing in it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            //首页
            case 1:
                App.currentTab = 1;
                Bundle bundle = new Bundle();//传参
                bundle.putString("courseListBean", new Gson().toJson(defaultCourse));
                if (getTemplateId() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(bundle);
                    transaction.replace(R.id.main_content_fl, moduleHomeFragment);
                } else if (getTemplateId() == 3) {
                    FindFragment fragment = new FindFragment();
                    transaction.replace(R.id.main_content_fl, fragment);
                } else if (getTemplateId() == 4) {
                    HomeFragmentTwo fragment = new HomeFragmentTwo();
                    transaction.replace(R.id.main_content_fl, fragment);
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle);
                    transaction.replace(R.id.main_content_fl, homeFragment);
                }
                // The offline bar has no adapter, so the selection is shown by marking its views.
                if (App.offlineMode) {
                    setSelectedBar(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }
                break;
            case 2:
                App.currentTab = 2;
                classFragment = new ClassFragment();
                Bundle data = new Bundle();
                // The isClass value is forwarded from the intent that launched this activity, 0
                // when it is absent.
                data.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(data);
                transaction.replace(R.id.main_content_fl, classFragment);
                break;
            case 3:
                // Tab 3 opens a separate activity for the current category and leaves currentTab
                // and the content unchanged.
                startActivity(new Intent(MainActivity.this, FreeCollarActivity.class)
                        .putExtra("categoryId", homeSelectCourse.getCategoryId()));
                break;
            case 4: {
                App.currentTab = 4;
                Bundle bundle1 = new Bundle();
                // A course id left by another screen is passed once and then reset to -1.
                if (App.pendingCourseId != -1) {
                    bundle1.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                // The page title is the bar entry of type 4 when there is one, otherwise "购买".
                String name = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            name = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle1.putString("title", name);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle1);
                    transaction.replace(R.id.main_content_fl, featuredCourseOneFragment);
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bundle1);
                    transaction.replace(R.id.main_content_fl, featuredCourseTowFragment);

                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle1);
                    transaction.replace(R.id.main_content_fl, featuredCourseFragment);

                }
                break;
            }
            case 5:
                App.currentTab = 5;
                myClassFragment = new MyClassFragment();
                transaction.replace(R.id.main_content_fl, myClassFragment);
                break;
            //我的
            case 6:
                App.currentTab = 6;
                if (getTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    transaction.replace(R.id.main_content_fl, mineFragment);
                } else if (getTemplateId() == 3) {
                    MTowMineFragment moreFragment = new MTowMineFragment();
                    transaction.replace(R.id.main_content_fl, moreFragment);
                } else if (getTemplateId() == 4) {
                    MyBKTKFragment fragment2 = new MyBKTKFragment();
                    transaction.replace(R.id.main_content_fl, fragment2);
                } else if (isClassroomApp()) {
                    bkktMyFragment = new BkktMyFragment();
                    transaction.replace(R.id.main_content_fl, bkktMyFragment);
                } else {
                    myFragment = new MyFragment();
                    transaction.replace(R.id.main_content_fl, myFragment);
                }
                if (App.offlineMode) {
                    setSelectedBar(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            //直播
            case 7:
                App.currentTab = 7;
                LiveFragmentNew fragment = new LiveFragmentNew();
                transaction.replace(R.id.main_content_fl, fragment);
                break;
            case 8:
                App.currentTab = 8;
                MyQuestionsFragment myQFragment = MyQuestionsFragment.newInstance(false);
                transaction.replace(R.id.main_content_fl, myQFragment);
                break;
            //公开课
            case 9:
                App.currentTab = 9;
                PublicClassFragment fragment1 = new PublicClassFragment();
                transaction.replace(R.id.main_content_fl, fragment1);
                break;
            case 10: {
                App.currentTab = 10;
                Bundle bundle1 = new Bundle();
                // Same title and course-id handling as tab 4, including the title lookup on type
                // 4.
                if (App.pendingCourseId != -1) {
                    bundle1.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                String name = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            name = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle1.putString("title", name);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle1);
                    transaction.replace(R.id.main_content_fl, featuredCourseOneFragment);
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bundle1);
                    transaction.replace(R.id.main_content_fl, featuredCourseTowFragment);

                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle1);
                    transaction.replace(R.id.main_content_fl, featuredCourseFragment);

                }
                break;
            }
            case 11://视频模块
                App.currentTab = 11;
                Bundle bundle2 = new Bundle();
                // Unlike tabs 4 and 10, the pending course id is passed without being reset and is
                // -1 when nothing is pending.
                bundle2.putInt("courseId", App.pendingCourseId);
                // The category comes from App's course data, which loadTabs sets; in offline mode
                // it is whatever App already held.
                bundle2.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment fragment2 = new HomeVideoModuleFragment();
                fragment2.setArguments(bundle2);
                transaction.replace(R.id.main_content_fl, fragment2);
                break;
            case 12://题库模块
                App.currentTab = 12;
                Bundle bundle3 = new Bundle();
                bundle3.putInt("courseId", App.pendingCourseId);
                bundle3.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment fragment3 = new QuestionBankCourseFragment();
                fragment3.setArguments(bundle3);
                transaction.replace(R.id.main_content_fl, fragment3);
                break;
            case 13: //直播模块
                App.currentTab = 13;
                Bundle bundle4 = new Bundle();
                bundle4.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment fragment4 = new HomeLiveModuleFragment();
                fragment4.setArguments(bundle4);
                transaction.replace(R.id.main_content_fl, fragment4);
                break;
            case 15:
                App.currentTab = 15;
                StudyFragment fragment5 = new StudyFragment();
                transaction.replace(R.id.main_content_fl, fragment5);
                break;
            case 19://题库
                App.currentTab = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                transaction.replace(R.id.main_content_fl, questionBankFragment);
                break;

            default:
                break;
        }
        // Committed even for cases that add no fragment, so the empty transaction ends cleanly.
        transaction.commit();
        // After a pending tab is shown, the bar is rebuilt with that tab selected and the request
        // is cleared; with 9528 the bar is built with 9528 while the content shows tab 5.
        if (App.pendingTab != -1) {
            setupMainBarWithTab(App.pendingTab);
            App.pendingTab = -1;
        }
    }

    /**
     * Clears the selected state of the previous item and marks the new layout, icon and text; the
     * previous references are null before the first call.
     */
    public void setSelectedBar(int bar, int icon, int text) {
        if (null != selectedLayout) {
            selectedLayout.setSelected(false);
        }
        if (null != selectedIcon) {
            selectedIcon.setSelected(false);
        }
        if (null != selectedText) {
            selectedText.setSelected(false);
        }
        selectedLayout = (LinearLayout) findViewById(bar);
        selectedIcon = (ImageView) findViewById(icon);
        selectedText = (TextView) findViewById(text);
        selectedLayout.setSelected(true);
        selectedIcon.setSelected(true);
        selectedText.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Only the offline bar's home and mine buttons reach here; the online bar uses the
        // adapter's click listener.
        switch (v.getId()) {
            // 首页
            case R.id.main_homebar_ll:
                switchTab(1);
                break;
            // 我的
            case R.id.main_mybar_ll:
                switchTab(6);
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        //设置可以连点两次退出
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            CustomToast toast = CustomToast.create(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            mExitTime = System.currentTimeMillis();
        } else {
            // The exit hook runs before the activity finishes, and the video SDK and App resources
            // are released afterwards.
            LoginManager.getInstance().onAppExit(context);
            super.onBackPressed();
            VodSite.release();
            App.releaseResources();
            finish();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * 弹出广告
     */
    public static void showAdDialog(List<ADMData.ListBean> list, Context context) {
        // A null or empty list or a null context shows nothing.
        if (null == list) {
            return;
        }
        if (list.size() > 0 && null != context) {
            AdDialog adDialog = new AdDialog(context, list);
            adDialog.show();
        }
    }

    /**
     * 提醒开启消息通知弹窗
     */
    public void showNotificationDialog() {
        // Builds a centred, full-width, title-less dialog that cannot be cancelled with back or an
        // outside touch.
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            //去掉title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg, null);
        View closeV = contentView.findViewById(R.id.close_iv);
        // Closing also informs the login manager, which can keep track of the dismissal.
        closeV.setOnClickListener(v -> {
            dialog.dismiss();
            LoginManager.getInstance().onNotificationDialogClosed(context);
        });
        View goV = contentView.findViewById(R.id.btn_go);
        goV.setSelected(true);
        // Opens the notification settings for this app, using the extras each Android level
        // expects.
        goV.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent();
            // Android 8.0 and later take the package through EXTRA_APP_PACKAGE; 5.0 to 7.1 use the
            // "app_package" and "app_uid" extras; older versions open the app details screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            }
            // NEW_TASK lets the settings screen start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        PrefsUtil prefsUtil = new PrefsUtil(context, null, Context.MODE_PRIVATE);
        // Syncs the stored notification setting with the system: stored "1" while notifications
        // are off becomes "0", and stored "0" while they are on becomes "1".
        String isOpenStr = prefsUtil.getString("isOpenNoticeAuthority", "");
        boolean enable = areNotificationsEnabled(MainActivity.this);
        if (!enable || TextUtils.isEmpty(isOpenStr)) {
            if (("1").equals(isOpenStr)) {
                homeFragment.updateNoticeAuthority("0");
            }
        } else {
            if ("0".equals(isOpenStr)) {
                homeFragment.updateNoticeAuthority("1");
            }
        }

        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 判断通知权限是否打开
     *
     * @param context 上下文
     * @return 是否开启
     */
    public boolean areNotificationsEnabled(Context context) {
        // Any exception from the compat manager is treated as notifications being off.
        boolean isOpen = false;
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            isOpen = manager.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    //模板类型
    public int getTemplateId() {
        // A missing HomeSelectCourse is replaced with an empty one whose template id is 0, so
        // callers get the default template branch instead of a null.
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        }
        return homeSelectCourse.getTemplateId();
    }

    //是否为班级APP
    public static boolean isClassroomApp() {
        // Compares two package-name literals, so the result is fixed for this build.
        boolean isbk = false;
        if ("com.bkclassroom".equals("com.tfking_institute")) {

            isbk = true;
        } else {
            isbk = false;
        }
        return isbk;
    }

    public static boolean isInstituteApp() {
        boolean isInstitute = false;
        // Switches on this build's package name; it returns true only when that name is in the
        // case list.
        switch ("com.tfking_institute") {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_account_sub":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_fire_control":
            case "cn.manufacturing_cost":
            case "com.prisavan_health":
                isInstitute = true;
                break;
            default:
                isInstitute = false;
                break;
        }
        return isInstitute;
    }

    public static boolean isCloudQuestionBankApp() {
        boolean isBank = false;
        // Same test as isInstituteApp against a different package list, false when there is no
        // match.
        switch ("com.tfking_institute") {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_registaccountant":
            case "cn.yutk_fire":
                isBank = true;
                break;
        }
        return isBank;
    }

    public static boolean isPartnerBrandApp() {
        boolean isBank = false;
        // The switched name, "com.tfking_institute", is one of the cases, so this build returns
        // true.
        switch ("com.tfking_institute") {
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_registaccountanttfw":
            case "com.prisavan_abuildingtfw":
            case "com.tfking_junioraccountant":
            case "com.tfking_teacher":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_erjian":
            case "com.tfking_meconomist":
            case "com.tfking_maccounting":
            case "com.tfking_health":
            case "com.tfking_bank":
            case "com.tfking_institute":
            case "com.tfking_futures":
            case "com.tfking_bankrecruit":
                isBank = true;
                break;
        }
        return isBank;
    }

    public static boolean isDefaultApp() {
        return false;
    }

    /**
     * 添加GIO绑定信息，区分设备
     */
    private void uploadGioBinding() {
        // Sends the device id, user id, package, market and visitor state; platform "2" is sent
        // for every request from this method.
        HashMap<String, String> params = new HashMap<>(8);
        params.put("phone_uuid", App.getDeviceId(context)); //设备号
        params.put("userid", App.getUser(context).getUid());
        params.put("package_name", "com.tfking_institute");
        params.put("market", App.market);
        //0=非游客登陆，1=游客登陆
        params.put("is_visitor", App.isVisitor ? "1" : "0");
        params.put("platform", "2");
        HttpUtil.request(context, requestTag, App.baseUrl + "/index/addGIOMsg", "添加gio绑定信息", params,
                MainActivity::onGioResponse, error -> onGioRequestError());
    }

    // 返回内容不做处理
    private static void onGioResponse(String o) {

    }

    /**
     * Request failures use the base activity's shared error handling.
     */
    private void onGioRequestError() {
        onRequestError();
    }


}
