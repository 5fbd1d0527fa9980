package com.mirovex.android.heartybit.tool.tutorial;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("ValidFragment")
public final class TutorialFragment extends Fragment {

	private int resId;

	public TutorialFragment(int rs) {
		resId = rs;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container's context is used, so this expects a non-null container, which a ViewPager
		// always passes.
		TutorialPagerItemView view = new TutorialPagerItemView(
				container.getContext());
		view.setTutorialImage(resId);
		return view;
	}
}
