package com.alnerix.aquariumstv;

import android.app.Application;

import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;
import com.google.android.gms.cast.tv.CastReceiverContext;

/**
 * On a TV the app is also a cast receiver: its receiver context starts with the application.
 */
public class AquariumApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (GlobalFuncs.isATVDevice(this)) CastReceiverContext.initInstance(this);
    }
}
