/*
 * Tab fragment that only shows the current tab title, through TitleFragment.
 */
package com.prisavan.fragments;

public class HomeLiveModuleFragment extends TitleFragment {
}
