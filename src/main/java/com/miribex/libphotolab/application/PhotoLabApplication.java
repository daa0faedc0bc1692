/*
 * Application subclass that stores the application Context in the static appContext during
 * onCreate and holds the static flags isFirstLaunch, isPremium and isDebug, each false by default.
 */
package com.miribex.libphotolab.application;

import android.app.Application;
import android.content.Context;

public class PhotoLabApplication extends Application {
    /**
     * 全局Context,原理是因为Application类是应用最先运行的，所以在此处赋值，全局使用
     */
    static Context appContext;
    public static boolean isFirstLaunch = false;
    public static boolean isPremium = false;
    public static boolean isDebug = false;


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

}
