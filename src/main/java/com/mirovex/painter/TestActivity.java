/*
 * Shows a PainterView from the activity layout and finishes the activity when that view reports
 * its close event.
 */
package com.mirovex.painter;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

public class TestActivity extends Activity {
	
	private PainterView painterView;
	private WindowManager windowManager;
	private Display display;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_test);
		
		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		painterView = (PainterView) findViewById(R.id.paint_view);
		// The listener's single callback ends this activity whenever the painter view signals
		// close.
		painterView.setOnButtonEventLinstener(new PainterView.OnButtonEventLinstener() {
			
			@Override
			public void onCloseEvent() {
				TestActivity.this.finish();
			}
		});
	}
}
