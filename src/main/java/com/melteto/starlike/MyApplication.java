/*
 * Creates one OpenedManager per process at startup and keeps it in a public field that screens and
 * tests read.
 */
package com.melteto.starlike;

import android.app.Application;

import com.melteto.starlike.util.OpenedManager;

public class MyApplication extends Application {
    public OpenedManager openedManager;

    @Override
    public void onCreate() {
        super.onCreate();
        openedManager = new OpenedManager(this);
    }
}
