/*
 * Wraps the ConnectivityManager taken once from the given context; isConnected is true only when
 * an active network exists and reports connected.
 */
package com.mirovex.android.heartybit.tool.sys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkController {

  private ConnectivityManager manager;


  NetWorkController(Context context) {
    manager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public boolean isConnected(){

    NetworkInfo networkInfo = manager.getActiveNetworkInfo();

    return networkInfo != null && networkInfo.isConnected();

  }



}
