package com.alnerix.aquariumstv.phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A phone with Google Play services: while a test has set present, GoogleApiAvailability answers
 * SUCCESS, as on such a phone; otherwise it answers as under Robolectric, where they are absent.
 * Set for all tests in robolectric.properties, so every test class runs in the one sandbox.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesPresent {
    static boolean present;

    @RealObject
    private GoogleApiAvailability availability;

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return present ? ConnectionResult.SUCCESS : reflector(Real.class, availability).isGooglePlayServicesAvailable(context);
    }

    @Resetter
    public static void reset() {
        present = false;
    }

    @ForType(GoogleApiAvailability.class)
    interface Real {
        @Direct
        int isGooglePlayServicesAvailable(Context context);
    }
}
