/*
 * Android Application subclass whose onCreate only runs the platform's default startup.
 */
package com.gardebex.DASpider.app;

import android.app.Application;

public class DAApp extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
  }
}
