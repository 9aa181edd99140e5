package com.alnerix.aquariumstv;

import android.app.Application;

import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.firebase.FirebaseApp;

/**
 * Starts Firebase (as its init provider would in a merged manifest) and, on a TV, the cast
 * receiver context, with the application.
 */
public class AquariumApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        if (GlobalFuncs.isATVDevice(this)) CastReceiverContext.initInstance(this);
    }
}
