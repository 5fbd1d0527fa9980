package com.mirovex.tool;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The GoogleSearch class provides a way to get the suggested keyword and the search URL from Google Search.
 * Users are able to call autocomplete(String, GoogleSearchListener) to get the suggested keywords. Also, call
 * getSearchUrl(String) to get the resolved URL of a search.
 * 
 */
public class GoogleSearch implements Callable<ArrayList<String>> {

    /**
     * tag.
     */
    public static final String TAG = GoogleSearch.class.getName();

    /**
     * suggestion url: the setting search_suggestions.
     */
    public static final String SUGGESTION_URL = Tooler.getInstance().getProperty("search_suggestions");

    /**
     * search url.
     */
    public static final String SEARCH_URL = "https://www.google.com.tw/search";

    /**
     * store the input.
     */
    private String input = "";

    /**
     * Package default constructor.
     */
    GoogleSearch() {
    }

    public interface GoogleSearchListener {
        /**
         * trigger the method when the suggested words of the given string is received.
         * 
         * @param results suggested strings
         */
        public void onReceived(ArrayList<String> results);
    }

    /**
     * Get autocomplete strings and pass them to the listener.
     * 
     * @param input string input
     * @param listener the callback listener
     */
    public void autocomplete(String input, GoogleSearchListener listener) {
        // call() reads this field, so it must be set before the task is submitted.
        this.input = input;// store the input, value may change
        FutureTask<ArrayList<String>> task = new FutureTask<ArrayList<String>>(this);
        Tooler.getInstance().getThreadPoolBuilder().getExecutor().execute(task);

        if (listener != null) {
            try {
                // get() blocks the calling thread until the request finishes. The listener then
                // runs on that same thread. With a null listener the request still runs and its
                // result is dropped.
                listener.onReceived(task.get());
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                listener.onReceived(new ArrayList<String>());
            } catch (ExecutionException e) {
                e.printStackTrace();
                listener.onReceived(new ArrayList<String>());
            }
        }
    }

    /**
     * Get google search url of the given input.
     * 
     * @param input string input
     * @return the search url
     */
    public String getSearchUrl(String input) {
        StringBuilder sb = new StringBuilder(SEARCH_URL);
        try {
            sb.append("?q=" + URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding fails, the bare SEARCH_URL is returned without a query.
        return sb.toString();
    }

    @Override
    public ArrayList<String> call() throws Exception {

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        ArrayList<String> resultList = null;
        try {
            String param = "&q=" + URLEncoder.encode(input, "utf8");
            // Builds SUGGESTION_URL?client=firefox&hl=en&q=<encoded input>.
            URL url = new URL(new StringBuilder(SUGGESTION_URL)
                    .append("?client=firefox&hl=en").append(param).toString());
            conn = (HttpURLConnection) url.openConnection();

            // Load the results into a StringBuilder
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while ((line = br.readLine()) != null) {
                jsonResults.append(line);
            }
        } catch (MalformedURLException e) {
            Log.v(TAG, "Google Search MalformedURLException:", e);
            Log.v(TAG, "Google Search MalformedURLException:" + input);
        } catch (IOException e) {
            Log.v(TAG, "Google Search IOException:", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // After a network failure jsonResults is empty, parsing throws JSONException, and an empty
        // list is returned. The list is created before parsing, so this method does not return
        // null.
        try {
            // Create a JSON object hierarchy from the results
            resultList = new ArrayList<String>();
            // Element 1 of the reply is read as the suggestion array. If it is not a JSONArray,
            // the ClassCastException escapes and reaches autocomplete() as an ExecutionException.
            JSONArray predsJsonArray = (JSONArray) new JSONArray(jsonResults.toString()).get(1);
            for (int i = 0; i < predsJsonArray.length(); i++) {
                resultList.add(predsJsonArray.getString(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Cannot process JSON results", e);
        }

        return resultList;
    }
}
