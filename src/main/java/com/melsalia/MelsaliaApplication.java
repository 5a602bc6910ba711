package com.melsalia;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import io.paperdb.Paper;

/**
 * Opens the Paper store that CommonData reads, and the push service, before any screen starts.
 */
public class MelsaliaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);
        FirebaseApp.initializeApp(this);
    }
}
