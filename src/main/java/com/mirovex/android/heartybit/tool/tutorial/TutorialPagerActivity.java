/*
 * Full-screen pager that walks through three fixed tutorial drawables and, from the last page,
 * dismisses every tutorial and opens MainActivity. onCreate builds the page list from mRes, hands
 * it to TutorialPagerAdapter, and ties a CirclePageIndicator to the pager. The indicator's page
 * listener makes the exit button visible only on the final page. Pressing that button calls
 * TutorialPreferences.turnOff(), which writes false for every Tutorial constant, and then finishes
 * this activity.
 */
package com.mirovex.android.heartybit.tool.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.Configure;
import com.mirovex.android.heartybit.ui.index.MainActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;

public class TutorialPagerActivity extends FragmentActivity {

	private ImageButton mButton;
	private TutorialPagerAdapter mTutorialPagerAdapter;
	private ViewPager mViewPager;

	private static final Integer[] mRes = {
		R.drawable.tutorial_page_1, R.drawable.tutorial_page_2, R.drawable.tutorial_page_3
	};

	private TutorialPreferences mTutorial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView adds content, or the framework
		// throws, so the window setup stays first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Configure.init(this);
		setContentView(R.layout.tutorial_tutorial_pager_activity);
		ArrayList<Integer> list = new ArrayList<Integer>(Arrays.asList(mRes));
		// size is captured as a final local so the anonymous listener can compare against the last
		// index; with three drawables the button shows at position 2 and hides at 0 and 1.
		final int size = list.size();
		mTutorial = new TutorialPreferences(this);
		mButton = (ImageButton) findViewById(R.id.tutorial_btn);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTutorial.turnOff();
				Intent intent = new Intent(TutorialPagerActivity.this,
						MainActivity.class);
				startActivity(intent);
				// Finishing takes the tutorial off the back stack, so Back from MainActivity does
				// not return here.
				finish();
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.tutorial_viewpager);
		mTutorialPagerAdapter = new TutorialPagerAdapter(
				getSupportFragmentManager(), this, list);
		mViewPager.setAdapter(mTutorialPagerAdapter);

		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.tutorial_indicator);
		mIndicator.setViewPager(mViewPager);
		// The listener is set on the indicator rather than the pager because setViewPager makes
		// the indicator the pager's listener, and the indicator forwards page events on.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// the button is only shown on the last page
				if (position == size - 1) {
					mButton.setVisibility(View.VISIBLE);
				} else {
					mButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

}
