/*
 * Turns on the map SDK's logging once, when the application process starts.
 */
package com.melravan.map.demo;

import android.app.Application;

import com.melravan.api.maps.MapsInitializer;

public class DemoApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    MapsInitializer.setLogEnabled(true);
  }
}
