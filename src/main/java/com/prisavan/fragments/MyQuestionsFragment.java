/*
 * Tab fragment with a factory that stores a showBack flag in the fragment's arguments.
 */
package com.prisavan.fragments;

import android.os.Bundle;

public class MyQuestionsFragment extends TitleFragment {

    /**
     * @param showBack 是否显示返回按钮（作为独立页面打开时）
     */
    public static MyQuestionsFragment newInstance(boolean showBack) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBack", showBack);
        // Arguments are kept when the fragment is recreated, which constructor fields are not.
        fragment.setArguments(bundle);
        return fragment;
    }
}
