/*
 * Stand-in for play-services-cast-tv (MediaStatusModifier), which the registry does not serve.
 * Written from the app's calls only: the app's changes to the media status (supported commands,
 * whether an ad plays).
 */
package com.google.android.gms.cast.tv.media;

import java.util.HashMap;
import java.util.Map;

public final class MediaStatusModifier {

    private final Map<Long, Boolean> mediaCommandsSupported = new HashMap<>();
    private boolean isPlayingAd;

    public MediaStatusModifier setMediaCommandSupported(long mediaCommand, boolean supported) {
        mediaCommandsSupported.put(mediaCommand, supported);
        return this;
    }

    public MediaStatusModifier setIsPlayingAd(boolean isPlayingAd) {
        this.isPlayingAd = isPlayingAd;
        return this;
    }
}
