package com.alnerix.aquariumstv.phone;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric CastContext.getSharedInstance throws: the Cast framework's dynamite module
 * (com.google.android.gms.cast.framework.dynamite) comes only with Google Play services. This
 * answers no context instead, which the CastPlayer stand-in takes as a player without a session
 * until a test tells its getSessionManagerListener() of one. Set for all tests in
 * robolectric.properties, so every test class runs in the one sandbox (and one logic server).
 */
@Implements(CastContext.class)
public class CastContextWithoutModule {
    @Implementation
    public static CastContext getSharedInstance(Context context) {
        return null;
    }
}
