/*
 * Fragment whose layout holds a MicroClassFragment as a child in the home_two_content container.
 */
package com.prisavan.fragments.bktk_module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.fragments.BaseFragmentNew;
import com.tfking_institute.R;

/**
 * 题库模板首页：微课堂列表
 */
public class HomeFragmentTwo extends BaseFragmentNew {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_two, container, false);
        // Skips adding a second child when the child fragment manager has already restored one
        // after recreation, so the content is not stacked twice.
        if (getChildFragmentManager().findFragmentById(R.id.home_two_content) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.home_two_content, new MicroClassFragment()).commit();
        }
        return view;
    }
}
