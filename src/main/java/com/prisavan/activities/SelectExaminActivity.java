/*
 * Placeholder screen that shows the plain layout with its heading set to the exam-selection title
 * and has no other behaviour.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.prisavan.activities.BaseActivity;
import com.tfking_institute.R;

/**
 * 选择考试
 */
public class SelectExaminActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.plain_title_tv)).setText("选择考试");
    }
}
