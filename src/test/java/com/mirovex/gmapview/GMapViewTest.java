/*
 * Feeds a simulated network fix to the location service, creates the map view and checks the URLs
 * it loads. Until onPageFinished is called, markMostRecentLocation leaves the loaded page
 * unchanged. After that call it loads a placeMarker call with the fix's coordinates, and
 * updateLocation loads centerAt with the strings it is given.
 */
package com.mirovex.gmapview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map view: the device's fix from GPSTracker, and the page's functions called once the page is ready. */
@RunWith(RobolectricTestRunner.class)
public class GMapViewTest {

	@Test
	public void marksTheDeviceAndAPlaceOnceThePageIsReady() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(25.5);
		fix.setLongitude(121.25);
		fix.setTime(1000);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		GMapView map = new GMapView(context);
		assertEquals("file:///android_res/raw/google_map.html", shadowOf(map).getLastLoadedUrl());
		map.markMostRecentLocation();
		assertEquals("file:///android_res/raw/google_map.html", shadowOf(map).getLastLoadedUrl());

		// Tells the view, through its own WebViewClient, that the map page has finished loading.
		shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());
		map.markMostRecentLocation();
		// The coordinates are those of the simulated fix.
		assertEquals("javascript:placeMarker(25.5,121.25)", shadowOf(map).getLastLoadedUrl());
		map.updateLocation("24.1", "120.7");
		assertEquals("javascript:centerAt(24.1,120.7)", shadowOf(map).getLastLoadedUrl());
	}

}
