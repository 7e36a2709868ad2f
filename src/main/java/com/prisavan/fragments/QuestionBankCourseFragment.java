/*
 * Tab fragment showing only the current tab title, inherited from TitleFragment.
 */
package com.prisavan.fragments;

public class QuestionBankCourseFragment extends TitleFragment {
}
