package com.prisavan.fragments;

/**
 * Tab fragment showing only the current tab title, inherited from TitleFragment.
 */
public class MyClassFragment extends TitleFragment {
}
