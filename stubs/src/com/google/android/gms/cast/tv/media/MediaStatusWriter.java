/*
 * Stand-in for play-services-cast-tv (MediaStatusWriter), which the registry does not serve.
 * Written from the app's calls only: the media status being broadcast, as handed to a
 * MediaStatusInterceptor, which may add custom data.
 */
package com.google.android.gms.cast.tv.media;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public final class MediaStatusWriter {

    @Nullable
    private JSONObject customData;

    public MediaStatusWriter setCustomData(@Nullable JSONObject customData) {
        this.customData = customData;
        return this;
    }
}
