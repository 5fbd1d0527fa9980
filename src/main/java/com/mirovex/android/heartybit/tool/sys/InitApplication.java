/*
 * Application entry point that initializes ContextTool with itself at startup and offers a
 * first-run flag kept in private shared preferences.
 */
package com.mirovex.android.heartybit.tool.sys;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * @brief 初始化
 */
public class InitApplication extends Application{

  private SharedPreferences firstrunPreferences;

  @Override
  public void onCreate() {

    super.onCreate();

    ContextTool.initInstance(this);

  }

  /**
   * check first run and change preferences
   */
  public boolean isFirstRun(){

    if (firstrunPreferences == null) {
      firstrunPreferences = getSharedPreferences("FIRST_RUN_PREFERENCE", MODE_PRIVATE);
    }

    // Only the first call ever returns true; that call stores false with a synchronous commit, so
    // later calls, even after a restart, return false.
    boolean isFirstRun = firstrunPreferences.getBoolean("firstrun", true);
    if (isFirstRun) firstrunPreferences.edit().putBoolean("firstrun", false).commit();
    return isFirstRun;
  }

}
