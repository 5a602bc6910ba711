package com.melsalia;

import android.app.Application;

import io.paperdb.Paper;

/**
 * Opens the Paper store that CommonData reads before any screen starts.
 */
public class MelsaliaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);
    }
}
