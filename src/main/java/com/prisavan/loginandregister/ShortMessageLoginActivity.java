/*
 * Screen that shows a plain layout with the SMS login title, plus static helpers. Two helpers open
 * the user agreement and privacy policy pages under App.baseUrl with an ACTION_VIEW intent.
 * requestSelectedCourse fetches the user's chosen exam and tab bar list and sends the result to a
 * Handler. The helpers need only a Context, so they work without this activity.
 */
package com.prisavan.loginandregister;

import android.os.Bundle;
import android.widget.TextView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.MainBarList;
import com.prisavan.utils.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.prisavan.activities.BaseActivity;
import com.tfking_institute.R;

/**
 * 短信登录
 */
public class ShortMessageLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.plain_title_tv)).setText("短信登录");
    }

    public static void openUserAgreement(Context context) {
        openPage(context, App.baseUrl + "/userAgreement.html");
    }

    public static void openPrivacyPolicy(Context context) {
        openPage(context, App.baseUrl + "/privacyPolicy.html");
    }

    private static void openPage(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as
        // the application.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 请求用户已选的考试与课程，结果以 1824 消息发给 handler（失败时 obj 为 null）
     */
    public static void requestSelectedCourse(Context context, final Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("uid", App.getUser(context).getUid());
        params.put("market", App.market);
        HttpUtil.request(context, "ShortMessageLoginActivity", App.baseUrl + "/exam/findUserInterestCourse", "获取已选考试", params, response -> {
            // Stays null unless errcode is 0 and interestExam is present, so the handler gets null
            // both when the server refuses and when parsing fails.
            HomeSelectCourse course = null;
            try {
                JSONObject object = new JSONObject(response);
                JSONObject exam = object.optJSONObject("interestExam");
                if (object.optInt("errcode") == 0 && exam != null) {
                    course = new Gson().fromJson(exam.toString(), HomeSelectCourse.class);
                    JSONArray bars = object.optJSONArray("appTabbarList");
                    if (bars != null) {
                        // The TypeToken keeps the generic list type at runtime, so Gson builds
                        // MainBarList items rather than untyped maps.
                        course.setAppTabbarList(new Gson().<List<MainBarList>>fromJson(bars.toString(),
                                new TypeToken<List<MainBarList>>() { }.getType()));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A caught JSONException still reaches this send, with course left null.
            handler.obtainMessage(1824, course).sendToTarget();
        }, error -> handler.obtainMessage(1824).sendToTarget());
    }
}
