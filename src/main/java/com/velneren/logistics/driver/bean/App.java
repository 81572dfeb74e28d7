/*
 * Process-wide static String-to-Long map, null until some code assigns it.
 */
package com.velneren.logistics.driver.bean;

import android.app.Application;

import java.util.Map;

public class App extends Application {
    public static Map<String,Long> map;
}
