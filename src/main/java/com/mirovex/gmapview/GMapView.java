package com.mirovex.gmapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * An Android web view that displays a Google Maps view.
 * 
 */
public class GMapView extends WebView implements LocationListener {

    private static final String MAP_URL = "file:///android_res/raw/google_map.html";
    /**
     * Stays null until the tracker returns a location. The coordinate getters then return -1.
     */
    private Location mostRecentLocation = null;

    /** GPSTracker to get the location. */
    private GPSTracker gpsTracker;

    /** Whether or not the WebView is ready to accept method calls. */
    private boolean webviewReady = false;

    public GMapView(Context context) {
        super(context);
        init();
    }

    public GMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order matters. The location is fetched before the page starts loading. This runs on the
     * constructing thread before onPageFinished can fire, so webviewReady is still false and the
     * centerAt call sends nothing.
     */
    private void init() {

        // Create the GPSTracker with the context.
        gpsTracker = new GPSTracker(getContext());

        // Get one initial location.
        getLocation();

        // Now do the WebView setup.
        setupWebView();

        // Center on the most recent position.
        centerAt(mostRecentLocation);
    }

    /**
     * Initializes the web view that contains the Google Map. The JavaScript functions must not
     * be called before onPageFinished, or the page will not be ready to accept methods from Java.
     */
    @SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {

        // activate JavaScript since our map is in javascript
        getSettings().setJavaScriptEnabled(true);

        // the webview will signal when the map page has been fully loaded
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Every JavaScript call below checks this flag. Calls made before the page has
                // finished are dropped, not queued.
                webviewReady = true;

                // Center on the location fetched before the page was ready.
                centerAt(mostRecentLocation);
            }
        });

        // This file (google_map.html) is what renders the map.
        // It's been set up as a raw Android resource (located in /res/raw).
        loadUrl(MAP_URL);
    }

    /**
     * The device marker is placed first, then the styled marker, then the map is centred on the
     * given point.
     */
    public void updateLocation(String latitude, String longitude) {

        // mark the current GPS location
        markMostRecentLocation();

        markLocation(latitude, longitude);
        centerAt(latitude, longitude);
    }
    
    /**
     * Get the most recent location from the GPS provider.
     */
    private void getLocation() {
        mostRecentLocation = gpsTracker.getLocation();
    }

    /**
     * Return the most recent location recorded of the device.
     *
     * @return The most recent location recorded of the device.
     */
    public Location getMostRecentLocation() {
        return mostRecentLocation;
    }

    /**
     * Returns the latitude of the most recent location recorded.
     * 
     * @return The latitude of the most recent location recorded.
     */
    public double getMostRecentLatitude() {
        // -1 stands for "no location", but it is also a valid coordinate. Null-check
        // getMostRecentLocation() to tell the two apart.
        return (mostRecentLocation != null) ? mostRecentLocation.getLatitude() : -1;
    }

    /**
     * Returns the longitude of the most recent location recorded.
     * 
     * @return The longitude of the most recent location recorded.
     */
    public double getMostRecentLongitude() {
        return (mostRecentLocation != null) ? mostRecentLocation.getLongitude() : -1;
    }

    /**
     * Place a marker on the map representing the most recent location recorded.
     */
    public void markMostRecentLocation() {

        // get an updated most recent location
        getLocation();

        // Reads from the tracker again before marking, so the marker reflects the latest fix it
        // holds.
        if (mostRecentLocation != null) {

            // Doubles become text through Double.toString, which always uses '.', e.g.
            // "javascript:placeMarker(25.03,121.56)".
            String centerURL = "javascript:placeMarker(" +
                mostRecentLocation.getLatitude() + "," +
                mostRecentLocation.getLongitude() + ")";

            if (webviewReady) {
                loadUrl(centerURL);
            }
        }
    }

    /**
     * Place a styled marker on the map representing the given location.
     * 
     * @param location
     *            The location to be marked.
     */
    public void markLocation(Location location) {
    	
    	if (location != null) {
    	        
    	    String centerURL = "javascript:placeStyledMarker(" +
    	        location.getLatitude() + "," +
    	        location.getLongitude() + ")";
    	
    	    if (webviewReady) {
    	        loadUrl(centerURL);
    	    }
    	}
    }
    
    /**
     * Place a styled marker on the map representing the given location.
     * 
     * @param latitude
     *            The latitude of location to be marked.
     * @param longitude
     * 			  The longitude of location to be marked.
     */
    public void markLocation(String latitude, String longitude) {
    	
    	// The strings are spliced into the script unchanged. They must be numeric literals, e.g.
    	// "25.03" and "121.56" give placeStyledMarker(25.03,121.56). A null argument becomes the
    	// word null.
    	String centerURL = "javascript:placeStyledMarker(" +
    		latitude + "," +
    		longitude + ")";
    	
    	if (webviewReady) {
    		loadUrl(centerURL);
    	}
    }
    
    /**
     * Center the map at the given location.
     * 
     * @param location
     *            The location at which to center the map.
     */
    public void centerAt(Location location) {
    	
    	if (location != null) {
    	        
    	    String centerURL = "javascript:centerAt(" +
    	        location.getLatitude() + "," +
    	        location.getLongitude() + ")";
    	
    	    if (webviewReady) {
    	        loadUrl(centerURL);
    	    }
    	}
    }
    
    /**
     * Center the map at the given location.
     * 
     * @param latitude
     *            The latitude of location at which to center the map.
     * @param longitude
     * 			  The longitude of location to center the map.
     */
    public void centerAt(String latitude, String longitude) {
    	
    	// Same rule as markLocation(String, String): the arguments go into the script text as they
    	// are.
    	String centerURL = "javascript:centerAt(" +
    		latitude + "," +
    		longitude + ")";
    	
    	if (webviewReady) {
    		loadUrl(centerURL);
    	}
    }
    
    /**
     * This only recenters the map. mostRecentLocation and the markers are left unchanged.
     */
    @Override
	public void onLocationChanged(Location location) {
    	// pan the view to the new location
    	centerAt(location);    	
	}
    
	/**
	 * Status and provider changes are ignored.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {		
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
    
}
