/*
 * Subject-selection screen with two static helpers: start opens it with the course list as Gson
 * JSON plus category, index and type extras, and requestCategory fetches an exam's courses and
 * posts the result to a caller's handler.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.TextView;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.HttpUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.prisavan.activities.BaseActivity;
import com.tfking_institute.R;

/**
 * 选择科目
 */
public class SelectSubjectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.plain_title_tv)).setText("选择科目");
    }

    /**
     * The course list travels as a JSON string, so the receiving side parses it back with Gson.
     */
    public static void start(Context context, List<HomeSelectCourse.CourseListBean> courses, String categoryId, int index, int type) {
        context.startActivity(new Intent(context, SelectSubjectActivity.class)
                .putExtra("courseList", new Gson().toJson(courses))
                .putExtra("categoryId", categoryId)
                .putExtra("index", index)
                .putExtra("type", type));
    }

    /**
     * 请求考试下的课程，结果以 1824 消息发给 handler（失败时 obj 为 null）
     */
    public static void requestCategory(Context context, final Handler handler, final String examId) {
        HashMap<String, String> params = new HashMap<>();
        // Each getUser call reads and parses the saved account again; with no account saved both
        // values are empty strings.
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("uid", App.getUser(context).getUid());
        params.put("examId", examId);
        params.put("market", App.market);
        // The tag equals this activity's requestTag, so destroying a SelectSubjectActivity cancels
        // a pending fetch.
        HttpUtil.request(context, "SelectSubjectActivity", App.baseUrl + "/exam/findCourceByExamId", "获取考试下课程", params, response -> {
            HomeSelectCourse course = null;
            try {
                // optInt gives 0 when errcode is missing, so a response without that field is
                // parsed as a success.
                if (new JSONObject(response).optInt("errcode") == 0) {
                    course = new Gson().fromJson(response, HomeSelectCourse.class);
                    // Stamps the exam id onto the result so the handler can tell which exam it
                    // belongs to.
                    course.setCategoryId(examId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs for both a good and a bad response; the handler tells them apart by whether obj
            // is null.
            handler.obtainMessage(1824, course).sendToTarget();
        }, error -> handler.obtainMessage(1824).sendToTarget());
    }
}
