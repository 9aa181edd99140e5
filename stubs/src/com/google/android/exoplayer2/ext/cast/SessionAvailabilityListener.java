/*
 * Stand-in for ExoPlayer's extension-cast (SessionAvailabilityListener), which the registry does
 * not serve. Written from the app's calls only: CastPlayer calls it when a Cast session becomes
 * available or goes away.
 */
package com.google.android.exoplayer2.ext.cast;

public interface SessionAvailabilityListener {

    /** A Cast session is available: the CastPlayer can be used. */
    void onCastSessionAvailable();

    /** The Cast session ended: the CastPlayer should no longer be used. */
    void onCastSessionUnavailable();
}
