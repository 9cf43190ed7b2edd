/*
 * Pager adapter that serves pages from a fragment list supplied by the caller: position n returns
 * element n, and the page count is the list size.
 */
package com.evreria.jinyuanbao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of a SlideTab: one fragment each.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private final ArrayList<? extends Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, ArrayList<? extends Fragment> fragments) {
		super(fm);
		// The list is held by reference, so the caller's list backs the pages.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
