/*
 * Tab fragment whose view is a plain layout showing the current tab's title, looked up in the host
 * MainActivity's bar list.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.MainBarList;
import com.tfking_institute.R;

/**
 * 主界面标签页：显示所在标签的标题
 */
public class TitleFragment extends BaseFragmentNew {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plain, container, false);
        String title = "";
        // Outside MainActivity, or when no bar's type matches App.currentTab, the title stays
        // empty.
        if (getActivity() instanceof MainActivity) {
            for (MainBarList bar : ((MainActivity) getActivity()).mainBarList) {
                // Matching compares strings, so a currentTab of 2 matches a bar whose type is "2".
                // If several bars match, the last one wins.
                if (String.valueOf(App.currentTab).equals(bar.getType())) {
                    title = bar.getTitle();
                }
            }
        }
        ((TextView) view.findViewById(R.id.plain_title_tv)).setText(title);
        return view;
    }
}
