/*
 * Application class holding process-wide state in static fields: server hosts, tab and course
 * selections handed between screens, and login and feature flags. onCreate stores the instance,
 * sets up the xUtils library and the shared image loader, reads the saved login flag and starts
 * tracking created activities so finishActivity and exitApp can finish them later. The account is
 * kept as Gson JSON in preferences under app_account, written by saveAccount and read back by
 * getUser. Static helpers that use the instance need onCreate to have run first.
 */
package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.LogUploader;
import com.prisavan.utils.PrefsUtil;
import com.prisavan.utils.UuidUtils;
import com.google.gson.Gson;

import org.xutils.x;

import sdk.SdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：全局状态、登录账号、服务器地址
 */
public class App extends Application {

    /**
     * Set in onCreate and null until then, so getInstance and the helpers that read it need the
     * application to be created.
     */
    private static App instance;
    /**
     * 服务器地址，运行时由系统属性 app.server 指定，默认本机
     */
    public static String serverUrl = System.getProperty("app.server", "http://localhost:8080");
    /**
     * These hosts copy serverUrl when the class loads; assigning serverUrl later does not change
     * them.
     */
    public static String baseUrl = serverUrl;
    public static String apiHost = serverUrl;
    public static String manageApiHost = serverUrl;
    public static boolean useApiGateway = false;
    public static boolean useTestServer = false;
    public static boolean usePreRelease = false;
    public static String market = "tfking";
    public static String clientIp = "";

    public static int currentTab = 1;
    public static int pendingTab = -1;
    public static int pendingCourseId = -1;
    public static HomeSelectCourse pendingExam;
    public static HomeSelectCourse.CourseListBean pendingClassCourse;
    public static boolean resetTabFlags = false;

    public static boolean isLoggedIn = false;
    public static boolean isVisitor = false;
    public static boolean isMember = false;
    public static String memberCourseId = "";
    public static boolean offlineMode = false;
    public static boolean adChanged = false;
    public static boolean bootAdEnabled = true;
    public static boolean bootAdShowing = false;
    public static boolean modalBannerEnabled = false;
    public static boolean trialEnabled = true;
    public static boolean syncEnabled = false;
    public static boolean uploadLog = false;
    public static String uploadLogUrl = "";
    /**
     * Set in onCreate and used by adapters such as AdsPagerAdapter to load network images.
     */
    public static ImageLoader imageLoader;

    public HomeSelectCourse homeSelectCourse;
    public HomeSelectCourse.CourseListBean selectedCourse;
    public boolean needUploadGio = false;
    public int uploadLogInterval = 60;
    private Activity mainActivity;
    /**
     * Activities created and not yet destroyed, in creation order, kept by the lifecycle callbacks
     * below.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        imageLoader = HttpUtil.getImageLoader(this);
        // Only the login flag is restored here; the account itself is read from preferences on
        // each getUser call.
        isLoggedIn = new PrefsUtil(this, null, Context.MODE_PRIVATE).getBoolean("login_state", false);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 当前登录账号，未登录时为空账号
     */
    public static Account getUser(Context context) {
        String json = new PrefsUtil(context, null, Context.MODE_PRIVATE).getString("app_account", "");
        // An empty entry yields null here, which the next line turns into a blank Account whose
        // fields are empty strings.
        Account account = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Account.class);
        return account == null ? new Account() : account;
    }

    public static void saveAccount(Context context, Account account) {
        PrefsUtil.Editor editor = new PrefsUtil(context, null, Context.MODE_PRIVATE).edit();
        // Stores the whole account as JSON under the key getUser reads, replacing any earlier one.
        editor.putString("app_account", new Gson().toJson(account));
        editor.apply();
    }

    /**
     * 设备号：系统 ANDROID_ID，系统不给时用本机生成的 uuid
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back when ANDROID_ID is null or empty.
        return TextUtils.isEmpty(id) ? UuidUtils.getUuid() : id;
    }

    /**
     * 用户同意协议后初始化日志上传
     */
    public void initServices() {
        // Does nothing unless uploadLog was set to true before this call.
        if (uploadLog) {
            startUserTasks();
        }
    }

    public void startUserTasks() {
        LogUploader.getInstance().start(this, SdkManager.getInstance().getConfig(this));
    }

    public void stopUserTasks() {
        LogUploader.getInstance().stop();
    }

    /**
     * 本构建没有同步服务，syncEnabled 保持 false
     */
    public void startSync() {
    }

    public void stopSync() {
    }

    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public static void finishActivity(Class<? extends Activity> cls) {
        // Loops over a copy so removals by the destroy callback cannot disturb it; matching is by
        // exact class, so subclasses of cls are left open.
        for (Activity activity : new ArrayList<>(instance.activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public static void exitApp() {
        for (Activity activity : new ArrayList<>(instance.activities)) {
            activity.finish();
        }
        // Runs right after the finish requests, before the activities are actually destroyed.
        releaseResources();
    }

    public static void releaseResources() {
        HttpUtil.cancelAll(instance);
        instance.mainActivity = null;
    }
}
