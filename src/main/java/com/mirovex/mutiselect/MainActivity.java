/*
 * Demo screen that fills the grid's adapter with sample items in onCreate.
 */
package com.mirovex.mutiselect;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import java.util.ArrayList;

public class MainActivity extends Activity {

	private MutiSelectGrid mutiSelectGrid = null;
	/**
	 * The item number replaces %s, so item 7's path ends in images/7.jpg.
	 */
	public static final String tempImageURL = "http://gallery.example/"
			+ "images/%s.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mutiSelectGrid = (MutiSelectGrid) this.findViewById(R.id.testgrid);

		ArrayList<MutiSelectDataImpl> mal = new ArrayList<MutiSelectDataImpl>();

		// Runs from 1 up to but not including 100, making 99 items named test 1 to test 99.
		for (int i = 1; i < 100; i++) {
			MutiSelectDataImpl mdi = new MutiSelectDataImpl();
			String url = String.format(tempImageURL, i);
			mdi.setId(i);
			mdi.setName("test " + i);
			mdi.setImagePath(url);
			mal.add(mdi);
		}

		// All items go in through one bulk add rather than one call per item.
		mutiSelectGrid.getAdapter().addAll(mal);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
