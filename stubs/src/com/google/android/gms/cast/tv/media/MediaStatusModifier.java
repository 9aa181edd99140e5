/*
 * Stand-in for play-services-cast-tv (MediaStatusModifier), which the registry does not serve.
 * Written from the app's calls only: the app's changes to the media status (supported commands,
 * whether an ad plays), kept readable by getters.
 */
package com.google.android.gms.cast.tv.media;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MediaStatusModifier {

    private final Map<Long, Boolean> mediaCommandsSupported = new LinkedHashMap<>();
    @Nullable
    private Boolean isPlayingAd;

    public MediaStatusModifier setMediaCommandSupported(long mediaCommand, boolean supported) {
        mediaCommandsSupported.put(mediaCommand, supported);
        return this;
    }

    /** True or false as last set for this command, or null when it was never set. */
    @Nullable
    public Boolean isMediaCommandSupported(long mediaCommand) {
        return mediaCommandsSupported.get(mediaCommand);
    }

    public Map<Long, Boolean> getMediaCommandsSupported() {
        return Collections.unmodifiableMap(mediaCommandsSupported);
    }

    public MediaStatusModifier setIsPlayingAd(boolean isPlayingAd) {
        this.isPlayingAd = isPlayingAd;
        return this;
    }

    /** The value last set, or null when it was never set. */
    @Nullable
    public Boolean getIsPlayingAd() {
        return isPlayingAd;
    }
}
