/*
 * Feeds the tutorial pager one TutorialFragment per drawable id, in list order; the page count is
 * the list size.
 */
package com.mirovex.android.heartybit.tool.tutorial;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Integer> mResIds;
	private Context mContext;

	public TutorialPagerAdapter(FragmentManager fm, Context ctx,
			ArrayList<Integer> resIds) {
		super(fm);
		mContext = ctx;
		mResIds = resIds;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built on each request; FragmentStatePagerAdapter saves and destroys
		// off-screen pages instead of keeping them.
		return new TutorialFragment((int) mResIds.get(position));
	}

	@Override
	public int getCount() {
		return mResIds.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged runs.
		return POSITION_NONE;
	}

}
