/*
 * Shows a splash advertisement pager with a skip countdown, then forwards to a screen chosen from
 * the launching intent. onCreate calls initView, which reads preferences and calls loadIntentData
 * to pick the target activity and parse the ad list from the "banner" extra. It then either fills
 * the pager or forwards at once. The countdown handler ticks once a second through updateCountdown
 * and forwards when it runs out, unless a click on an ad or the skip button cleared canJump; after
 * such a click, onResume forwards instead. hasJumped makes the several callers of jumpToTarget
 * start the target just once, and auto-scroll runs on a separate main-looper handler between
 * window attach and detach.
 */
package com.prisavan.loginandregister;

import adapter.AdsPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.utils.JumpUtil;
import com.prisavan.utils.PrefsUtil;
import com.prisavan.utils.ViewClickListener;
import com.prisavan.view.RootAdsViewPager;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tfking_institute.BuildConfig;
import com.tfking_institute.R;

import converter.BannerConverter;

import java.util.Calendar;

/*
 * 广告
 */
public class AdvertisementOneActivity extends BaseActivity {

    /**
     * Only the class of this instance is used, as the component of the Intent built in
     * jumpToTarget.
     */
    private Activity targetActivity;
    /**
     * Parsed from the "homeSelectCourse" extra when "act" is "main" and serialised back into the
     * forwarded intent.
     */
    private HomeSelectCourse selectedCourse;
    private TextView jumpButton;
    private TextView titleView;
    private TextView contentView;
    private View defaultAd;
    private View firecontrolAd;
    /**
     * Set by the pager's touch listener; while true, autoScrollTask stops reposting itself.
     */
    private boolean isTouching = false;
    /**
     * Read from "CurBootAdPosition"; in institute apps it picks the single ad shown and is
     * advanced and stored for the next launch.
     */
    private int bootAdPosition;
    private PrefsUtil.Editor prefsEditor;

    /**
     * 开屏广告倒计时 默认5s
     */
    private int countdown = 5;

    /**
     * 倒计时结束时是否自动跳转
     */
    private boolean canJump = true;
    /**
     * Becomes true inside jumpToTarget just before the target starts, so later calls return early.
     */
    private boolean hasJumped = false;
    /**
     * Parsed from the "banner" extra; it stays null when there is no intent, and Gson returns null
     * for a null string.
     */
    private ADMData adData = null;
    private PrefsUtil sharedPrefs;
    private Context context;
    private LinearLayout pagerIndicator;
    private AdsPagerAdapter adsAdapter;
    private RootAdsViewPager adsPager;
    /**
     * From "login_state"; when false, a click on an ad just forwards instead of following the ad.
     */
    private boolean loggedIn = false;
    /**
     * Taken from the user's stored default course, or else from the first course of
     * "App_category".
     */
    private String courseId = "";

    /**
     * Records event type "3" against the first ad in the list, clears canJump so the countdown
     * will not also forward, then forwards.
     */
    private ViewClickListener jumpClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.id_jump) {
                MainActivity.recordAdEvent(adData.getList().get(0).getId(), "3", "", context, getClass().getSimpleName());
                canJump = false;
                jumpToTarget();
            }
        }
    };

    /**
     * Each 1001 message either decrements the counter and schedules the next tick through
     * updateCountdown, or, once the counter is 1, forwards when canJump still holds. Starting from
     * 5, the labels show 5, 4, 3, 2, 1 at one-second steps and the fifth tick, about 5 s after
     * initView, forwards.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                // No new message is sent in this branch, so the tick chain ends here whether or
                // not it forwards.
                if (countdown == 1) {
                    if (canJump) {
                        jumpToTarget();
                    }
                } else {
                    countdown--;
                    updateCountdown();
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        context = appContext;
        initView();
    }

    private void initView() {
        sharedPrefs = new PrefsUtil(appContext, null, Context.MODE_PRIVATE);
        loggedIn = sharedPrefs.getBoolean("login_state", false);
        bootAdPosition = sharedPrefs.getInt("CurBootAdPosition", 0);
        prefsEditor = sharedPrefs.edit();
        adsAdapter = new AdsPagerAdapter();
        pagerIndicator = findViewById(R.id.root_ad_pager_indicator);
        adsPager = findViewById(R.id.root_ad_pager);
        // Runs after the pager, the indicator and prefsEditor are set up, because loadIntentData
        // may store the rotated position, hide the indicator and disable scrolling.
        loadIntentData();
        // 有广告数据时展示广告
        if (App.bootAdEnabled) {
            if (adData != null && adData.getList().size() > 0) {
                // Marks on the App class that the boot ad is showing; set only when there is a
                // non-empty ad list to put in the pager.
                App.bootAdShowing = true;
                adsPager.setAdapter(adsAdapter);
                adsAdapter.setData(adData.getList());
                addIndicatorDots();
                if (adData != null && adData.getList().size() > 1) {
                    // Counts down from Integer.MAX_VALUE / 2 to the largest multiple of the list
                    // size, so the start page maps to ad 0 under the modulo used by the listeners
                    // and leaves many pages on either side. With 3 ads, 1073741823 is divisible by
                    // 3 and is used; with 2 ads the loop stops at 1073741822.
                    for (int i = Integer.MAX_VALUE / 2; i > adData.getList().size(); i--)
                        if (i % adData.getList().size() == 0) {
                            adsPager.setCurrentItem(i);
                            break;
                        }
                } else {
                    adsPager.setCurrentItem(0);
                }
            } else { // 没有广告数据，不展示广告
                // initView keeps going after this call, but hasJumped keeps any later forward from
                // starting a second screen.
                jumpToTarget();
            }
        } else { // 不展示广告
            jumpToTarget();
        }

        adsPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 点击广告后，倒计时结束不再自动跳转
                int realPosition = position % adData.getList().size();
                // From here on the countdown no longer forwards; onResume does it when the user
                // comes back from the ad's destination.
                canJump = false;
                if (!loggedIn) {
                    // 没有登录
                    jumpToTarget();
                } else {
                    if (adData != null && adData.getList().size() > 0) {
                        ADMData.ListBean bootAd = adData.getList().get(realPosition);
                        if (bootAd != null) {
                            // Records event type "2" for the clicked ad before following it.
                            MainActivity.recordAdEvent(bootAd.getId(), "2", "", context, getClass().getSimpleName());
                            final ViewPagerBanner banner = BannerConverter.toBanner(bootAd);

                            final JumpParam jumpParam = new JumpParam(banner);
                            // The jump is started on a new thread while this listener continues.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JumpUtil.getInstance().jump(appContext, jumpParam);
                                }
                            }).start();
                            // For page id "16" this screen forwards right away instead of waiting
                            // for onResume.
                            if (TextUtils.equals(jumpParam.getPageId(), "16")) {
                                jumpToTarget();
                            }
                        }
                    }
                }
            }
        });

        adsPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.OnTouchListener() {
            @Override
            public void onTouchStateChanged(boolean isTouching) {
                AdvertisementOneActivity.this.isTouching = isTouching; // 更新触摸状态
            }
        });

        adsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Stays 0 for an empty list, which also keeps the modulo from dividing by zero.
                int toPosition = 0;
                if (adData.getList().size() != 0) {
                    toPosition = position % adData.getList().size();
                }

                selectIndicatorDot(toPosition);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

        // 默认广告
        defaultAd = findViewById(R.id.default_ad);
        // 消防广告
        firecontrolAd = findViewById(R.id.bkw_firecontrol_ad);
        jumpButton = findViewById(R.id.id_jump);
        jumpButton.setOnClickListener(jumpClickListener);
        titleView = findViewById(R.id.id_tv_title);
        contentView = findViewById(R.id.id_tv_content);
        // This first call sets the label to the starting count and starts the one-second tick
        // chain.
        updateCountdown();
        // The two static ad views are mutually exclusive: the alternative view shows only for the
        // application ids listed in applyAdTextForApp.
        if (applyAdTextForApp()) {
            defaultAd.setVisibility(View.GONE);
            // Each visibility change is also passed to VdsAgent.
            VdsAgent.onSetViewVisibility(defaultAd, View.GONE);
            firecontrolAd.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(firecontrolAd, View.VISIBLE);
        } else {
            firecontrolAd.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(firecontrolAd, View.GONE);
            defaultAd.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(defaultAd, View.VISIBLE);
        }
    }

    /**
     * 按应用包名设置广告标题和内容
     *
     * @return 是否展示该广告
     */
    private boolean applyAdTextForApp() {
        boolean result = false;
        // For the listed application ids, the content text is the current calendar year followed
        // by the advertisement_content string; any other id leaves both texts untouched and
        // returns false.
        switch (BuildConfig.APPLICATION_ID) {
            case "cn.yutk_fire":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":
            case "cn.bkw_account_sub":
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_cpa":
            case "cn.bkw_securities":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_fire_control":
            case "cn.bkw_Junior_accountant":
            case "com.tfking_bank":
            case "com.tfking_bankrecruit":
            case "com.tfking_erjian":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_health":
            case "com.tfking_institute":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_meconomist":
            case "com.tfking_securities":
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw":
                String year = Calendar.getInstance().get(Calendar.YEAR) + getResources().getString(R.string.advertisement_content);
                titleView.setText(getResources().getString(R.string.advertisement_title));
                contentView.setText(year);
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume canJump is still true, so this only forwards after a click on an ad
        // or the skip button cleared it.
        if (!canJump) {
            jumpToTarget();
        }

    }

    private void loadIntentData() {
        Intent in = getIntent();
        if (in != null) {
            // 根据跳转标志变量提前选择跳转目标
            switch (in.getStringExtra("act")) {
                case "main":
                    targetActivity = new MainActivity();
                    if (in.getStringExtra("homeSelectCourse") != null && !in.getStringExtra("homeSelectCourse").isEmpty()) {
                        // 首页数据
                        selectedCourse = new Gson().fromJson(in.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
                    }
                    break;
                case "selectExamin":
                    targetActivity = new SelectExaminActivity();
                    // This one application id uses the second exam-selection screen instead.
                    if ("com.bkquestionbank".equals(BuildConfig.APPLICATION_ID)) {
                        targetActivity = new SelectExaminTwoActivity();
                    }
                    break;
                case "selectSubject":
                    targetActivity = new SelectSubjectActivity();
                    break;
                case "login":
                    targetActivity = new ChooseLoginModeActivity();
                    break;
            }

            // App启动图片信息数据
        }
        if (in != null) {
            adData = new Gson().fromJson(in.getStringExtra("banner"), ADMData.class);
            if (adData != null && adData.getList().size() != 0) {
                // In institute apps the parsed list is reduced to one ad in rotation. With 3 ads
                // and a stored position of 3, the position resets to 0, ad 0 is shown and 1 is
                // stored, so the next launch shows ad 1.
                if (MainActivity.isInstituteApp() && adData.getList() != null && adData.getList().size() > 0) {
                    if (bootAdPosition > adData.getList().size() - 1) {
                        bootAdPosition = 0;
                    }
                    ADMData.ListBean listBean = adData.getList().get(bootAdPosition);
                    // The parsed list is changed in place, so initView sees a single ad, while the
                    // indicator is hidden and swiping is turned off.
                    adData.getList().clear();
                    adData.getList().add(listBean);
                    bootAdPosition++;
                    prefsEditor.putInt("CurBootAdPosition", bootAdPosition);
                    prefsEditor.apply();
                    pagerIndicator.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(pagerIndicator, View.GONE);
                    if (adData.getList().size() == 1) {
                        adsPager.setNoScroll(true);
                    }
                }
            } else {
                // With no ads to show, this screen forwards at once.
                jumpToTarget();
            }
        }

        // Preferences are kept per user in a file named "user_" followed by the uid.
        PrefsUtil prefsHelper = new PrefsUtil(appContext, "user_" + App.getUser(appContext).getUid(), Context.MODE_PRIVATE);
        String defaultCourse = prefsHelper.getString("default_course", "");
        HomeSelectCourse homeSelectCourse = null;
        if (!TextUtils.isEmpty(this.sharedPrefs.getString("App_category", null))) {
            homeSelectCourse = new Gson().fromJson(this.sharedPrefs.getString("App_category", null), HomeSelectCourse.class);
        }
        // A stored default course takes priority over the first course in "App_category".
        if (!TextUtils.isEmpty(defaultCourse)) {
            HomeSelectCourse.CourseListBean bean = new Gson().fromJson(defaultCourse, HomeSelectCourse.CourseListBean.class);
            courseId = bean.getId();
        } else if (homeSelectCourse != null) {
            if (homeSelectCourse != null && homeSelectCourse.getCourseList() != null && homeSelectCourse.getCourseList().size() > 0) {
                courseId = homeSelectCourse.getCourseList().get(0).getId();
            }
        }
    }

    /**
     * 跳转页面
     */
    private void jumpToTarget() {
        // Skip, countdown, ad clicks, onResume and the empty-data paths all call here, and this
        // check lets only the first start a screen.
        if (hasJumped) {// 防止重复触发
            return;
        }

        Intent mainIntent = new Intent(AdvertisementOneActivity.this, targetActivity.getClass());
        if (selectedCourse != null) {
            mainIntent.putExtra("homeSelectCourse", new Gson().toJson(selectedCourse));
        }

        hasJumped = true;
        startActivity(mainIntent);
        // Finishing right after starting the target removes this splash from the back stack.
        finish();

    }

    /**
     * 1秒更新一次
     */
    private void updateCountdown() {
        // The label is "跳过" followed by the remaining seconds, for example "跳过4s".
        String jumpText = "跳过" + countdown + "s";
        jumpButton.setText(jumpText);
        // The null check matters after onDestroy, which clears the handler so no more ticks are
        // scheduled.
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from leaving the ad other than by skipping,
        // clicking or waiting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Removing the pending 1001 message stops the countdown from forwarding from a
            // destroyed screen.
            countdownHandler.removeMessages(1001);
            countdownHandler = null;
        }
    }

    /**
     * Gives the dot at the given ad index the selected shape and every other dot the normal shape.
     */
    private void selectIndicatorDot(int position) {
        for (int i = 0; i < pagerIndicator.getChildCount(); i++) {
            View view = pagerIndicator.getChildAt(i);
            if (i == position) {
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    /**
     * 添加指示点
     */
    private void addIndicatorDots() {
        // Dots are added only for two or more ads, one per ad, each 20 by 20 px with 10 px side
        // margins.
        if (adData != null && adData.getList().size() > 1) {
            for (int i = 0; i < adData.getList().size(); i++) {
                View view = new View(this);
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(10, 0, 10, 0);
                view.setLayoutParams(params);
                pagerIndicator.addView(view);
            }
        }
    }

    // 自动轮播
    private Handler autoScrollHandler = new Handler(Looper.getMainLooper());
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // When the pager is being touched or holds at most one ad, the task does not repost
            // itself, so auto-scroll stops until onAttachedToWindow posts it again.
            if (!isTouching && adData.getList().size() > 1) { // 如果未被触摸
                int currentItem = adsPager.getCurrentItem();
                // Moves one page forward with a smooth scroll; because the start index is near
                // Integer.MAX_VALUE / 2, the pager does not run out of pages.
                adsPager.setCurrentItem(currentItem + 1, true);
                autoScrollHandler.postDelayed(this, 2000);
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 开始自动轮播
        if (autoScrollTask != null && autoScrollHandler != null) {
            // The first step runs 2 s after attaching, like each later step after the one before.
            autoScrollHandler.postDelayed(autoScrollTask, 2000);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 停止自动轮播
        if (autoScrollTask != null && autoScrollHandler != null) {
            // Drops any pending step so the task does not scroll a pager that is no longer on
            // screen.
            autoScrollHandler.removeCallbacks(autoScrollTask);
        }

    }
}
