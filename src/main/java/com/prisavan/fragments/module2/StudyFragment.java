/*
 * Tab fragment that only shows the current tab title, through TitleFragment.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.TitleFragment;

public class StudyFragment extends TitleFragment {
}
