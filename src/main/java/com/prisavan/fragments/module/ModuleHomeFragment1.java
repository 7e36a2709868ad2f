/*
 * Tab fragment that only shows the current tab title, through TitleFragment.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.TitleFragment;

public class ModuleHomeFragment1 extends TitleFragment {
}
