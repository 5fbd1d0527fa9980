/*
 * Shows one tutorial image as a pager page; the drawable id travels through the fragment's
 * arguments Bundle and is read back when the view is built.
 */
package com.mirovex.android.heartybit.tool.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class TutorialFragment extends Fragment {

	public TutorialFragment() {
	}

	/**
	 * Keeping the id in the arguments rather than in a field lets it survive when the framework
	 * recreates the fragment through the no-argument constructor.
	 */
	public TutorialFragment(int rs) {
		Bundle args = new Bundle();
		args.putInt("resId", rs);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TutorialPagerItemView view = new TutorialPagerItemView(
				container.getContext());
		view.setTutorialImage(getArguments().getInt("resId"));
		return view;
	}
}
