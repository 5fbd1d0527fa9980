/*
 * Carries what a request needs: an Android Context, a URL, an HTTP method, a parameter map and a
 * locale. Setters replace null with defaults: an empty URL, GET and an empty map. The locale is
 * mirrored into the parameter map under the "locale" key, so the map holds the value sent with the
 * request.
 */
package com.mirovex.nextep.backend.bone;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

/**
 * Preset {@link Task} {@link Context}, url and parameters.
 * We extends those settings during request life cycle from here.
 *
 *
 * @see {@link Task}
 */
public class Setting {
    public enum Key {
        token,
        fields,
        locale
    }
    
    public enum HttpMethod {
        POST,
        GET,
        DELETE,
        PUT,
        POST_MULTIPART;
    }
    
    private Context mContext;
    private String mUrl;
    private HashMap<String, Object> mParams;
    private Locale mLocale;
    private HttpMethod mHttpMethod;
    
    public Setting(Context context)  {
        this(context, "", HttpMethod.GET, null, Locale.getDefault()); //$NON-NLS-1$
    }
    
    public Setting(Context context, String url, HttpMethod httpMethod) {
        this(context, url, httpMethod, null, Locale.getDefault());
    }
    
    public Setting(Context context, String url, HttpMethod httpMethod, Locale locale) {
        this(context, url, httpMethod, null, locale);
    }

    public Setting(Context context, String url, HttpMethod httpMethod, HashMap<String, Object> params) {
        this(context, url, httpMethod, params, Locale.getDefault());
    }
    
    public Setting(Context context, String url, HttpMethod httpMethod, HashMap<String, Object> params, Locale locale) {
        if (context == null) { throw new BadSettingException("context is null."); }
        this.mContext = context;
        // Order matters. setParams must run before setLocale, because setLocale writes into
        // mParams. setParams itself calls setLocale with the still-null field, which only removes
        // any locale entry from the supplied map.
        setUrl(url);
        setHttpMethod(httpMethod);
        setParams(params);
        setLocale(locale);
    }

    public Context getContext() { return mContext; }
    public String getUrl() { return mUrl; }
    public void setUrl(String url) {
        mUrl = url;
        if (mUrl == null) {
            mUrl = "";
        }
    }
    public void setLocale(Locale locale) {
        // A locale writes its string into the params and null removes the entry; mParams must
        // already exist.
        mLocale = locale;
        if (mLocale != null) {
            mParams.put(Key.locale.toString(), getLocaleString());
        } else {
            mParams.remove(Key.locale.toString());
        }
    }
    public Locale getLocale() { return mLocale; }
    public String getLocaleString() {
        // Locale("en", "US") gives en_US, a locale with no country gives en_, and null gives an
        // empty string.
        return  (mLocale != null) ? mLocale.getLanguage() + "_" + mLocale.getCountry() : ""; //$NON-NLS-1$ //$NON-NLS-2$
    }
    public HttpMethod getHttpMethod() { return mHttpMethod; }
    public void setHttpMethod(HttpMethod httpMethod) {
        mHttpMethod = httpMethod;
        if (mHttpMethod == null) {
            mHttpMethod = HttpMethod.GET;
        }
    }
    public HashMap<String, Object> getParams() { return mParams; }
    
    private void encodeParams() {
        for (String key : mParams.keySet()) {
            Object value = mParams.get(key);
            if (value instanceof String) {
            	String valueStr = (String)value;
                try {
                    mParams.put(key, URLEncoder.encode(valueStr, "UTF-8")); //$NON-NLS-1$
                } catch (UnsupportedEncodingException e) {
                	e.printStackTrace();
                }
            }
        }
    }
    
    public void setParams(HashMap<String, Object> params) {
        // The given map is kept rather than copied, so later changes by either side are shared;
        // the current locale is then written into it.
        mParams = params;
        if (mParams == null) {
            mParams = new HashMap<String, Object>();
        }
        setLocale(mLocale);
    }
    
    public void clearParams() {
    	// Rebuilds the map with only the token and locale entries, so {token, locale, page}
    	// becomes {token, locale}; the previous map object is left untouched.
    	HashMap<String, Object> newParams = new HashMap<String, Object>();
    	
    	for (String key : mParams.keySet()) {
			if (key.equals(Key.token.toString())
					|| key.equals(Key.locale.toString())) {
				newParams.put(key, mParams.get(key));	
			} 
		}
    	
    	mParams = newParams;
    }
    
    public Object getParam(String key) { return mParams.get(key); }
    public void putParam(String key, Object value) { mParams.put(key, value); }
    /**
     * A key mapped to null counts as absent.
     */
    public boolean hasParam(String key) { return mParams.get(key) != null; }
}
