/*
 * Launch screen that chooses the next destination and passes it to AdvertisementOneActivity as an
 * "act" extra. It reads the saved login and the saved exam choice, stored as JSON under
 * App_category. When boot ads are enabled, it first fetches the ad list and attaches the raw reply
 * as "banner". In every case it then opens the ad page and finishes itself.
 */
package com.prisavan.loginandregister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.ListUtils;
import com.prisavan.utils.PrefsUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 启动页：按保存的登录与考试选择定下开屏广告之后的去向，取开屏广告后打开广告页
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = new Intent(this, AdvertisementOneActivity.class);
        String category = new PrefsUtil(this, null, Context.MODE_PRIVATE).getString("App_category", "");
        // An empty or missing preference means no exam has been chosen; otherwise the JSON is
        // parsed into a HomeSelectCourse.
        HomeSelectCourse course = TextUtils.isEmpty(category) ? null : new Gson().fromJson(category, HomeSelectCourse.class);
        // Order matters: login is checked first, then the exam, then a non-empty course list. A
        // logged-out user therefore goes to login even when an exam is saved.
        if (TextUtils.isEmpty(App.getUser(this).getUid())) {
            intent.putExtra("act", "login");
        } else if (course == null) {
            intent.putExtra("act", "selectExamin");
        } else if (ListUtils.isEmpty(course.getCourseList())) {
            intent.putExtra("act", "selectSubject");
        } else {
            intent.putExtra("act", "main");
            // Only the main route carries the saved selection JSON.
            intent.putExtra("homeSelectCourse", category);
        }
        if (!App.bootAdEnabled) {
            startTarget(intent);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "bootAd");
        params.put("market", App.market);
        params.put("uid", App.getUser(this).getUid());
        // Without a saved exam, the category id is sent as an empty string.
        params.put("categoryid", course == null ? "" : String.valueOf(course.getCategoryId()));
        params.put("version", "1");
        HttpUtil.request(this, requestTag, App.baseUrl + "/userInfo/getAdList", "【启动】获取开屏广告", params, response -> {
            try {
                // The reply is attached only when errcode is 0. A parse failure or a network error
                // still opens the next page, just without it.
                if (new JSONObject(response).optInt("errcode") == 0) {
                    intent.putExtra("banner", response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            startTarget(intent);
        }, error -> startTarget(intent));
    }

    private void startTarget(Intent intent) {
        startActivity(intent);
        finish();
    }
}
