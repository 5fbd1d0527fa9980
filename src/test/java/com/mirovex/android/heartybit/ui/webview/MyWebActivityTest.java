package com.mirovex.android.heartybit.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import com.mirovex.android.heartybit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser: the home page, a typed address, typed words as a search. */
@RunWith(RobolectricTestRunner.class)
public class MyWebActivityTest {

	@Test
	public void opensTheHomePageThenATypedAddressOrASearch() {
		MyWebActivity activity = Robolectric.buildActivity(MyWebActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.myWebView);
		assertEquals(MyWebActivity.HOMEPAGE_URL, shadowOf(web).getLastLoadedUrl());

		AutoCompleteTextView address = (AutoCompleteTextView) activity.findViewById(R.id.address);
		address.setText("http://127.0.0.1:8765/files/page.html");
		address.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("http://127.0.0.1:8765/files/page.html", shadowOf(web).getLastLoadedUrl());

		address.setText("harbour");
		address.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("search?q=harbour"));
	}
}
