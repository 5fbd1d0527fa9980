/*
 * Builds 64 items, each with ITEM_MAIN set to "url" and ITEM_TITLE from "Title0" to "Title63", and
 * shows them in an ItemGridView as the whole screen.
 */
package com.mirovex.dragview.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.mirovex.dragview.ParamKey;
import com.mirovex.dragview.R;
import com.mirovex.tool.Configure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Map<ParamKey, Object>> list = new ArrayList<Map<ParamKey, Object>>();
		// Runs before ItemGridView is built, whose layout setup reads Configure.screenDensity.
		Configure.init(this);

		for (int i = 0; i < 64; i++) {
			Map<ParamKey, Object> map = new HashMap<ParamKey, Object>();
			map.put(ParamKey.ITEM_MAIN, "url");
			map.put(ParamKey.ITEM_TITLE, "Title" + i);
			list.add(map);
		}

		// ParamKey.ITEM_MAIN --> url of the img
		ItemGridView iGridView = new ItemGridView(this, list);
		setContentView(iGridView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);

		// Returning true lets the inflated menu be shown.
		return true;
	}
}
