/*
 * Subclasses JSONArray without adding anything, so it offers only the no-argument constructor.
 */
package com.mirovex.android.heartybit.fb;

import org.json.JSONArray;

public class MyJSONArray extends JSONArray {

}
