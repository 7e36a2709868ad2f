/*
 * Tab fragment showing only the current tab title, inherited from TitleFragment.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.TitleFragment;

public class QuestionBankFragment extends TitleFragment {
}
