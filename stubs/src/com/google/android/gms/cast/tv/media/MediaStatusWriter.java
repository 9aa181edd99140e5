/*
 * Stand-in for play-services-cast-tv (MediaStatusWriter), which the registry does not serve.
 * Written from the app's calls only: the media status being broadcast, as handed to a
 * MediaStatusInterceptor; it holds the load data, the modifier's values and custom data.
 */
package com.google.android.gms.cast.tv.media;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaLoadRequestData;

import org.json.JSONObject;

public final class MediaStatusWriter {

    @Nullable
    private final MediaLoadRequestData dataFromLoad;
    private final MediaStatusModifier modifier;
    @Nullable
    private JSONObject customData;

    MediaStatusWriter(@Nullable MediaLoadRequestData dataFromLoad, MediaStatusModifier modifier) {
        this.dataFromLoad = dataFromLoad;
        this.modifier = modifier;
    }

    public MediaStatusWriter setCustomData(@Nullable JSONObject customData) {
        this.customData = customData;
        return this;
    }

    @Nullable
    public JSONObject getCustomData() {
        return customData;
    }

    @Nullable
    public MediaLoadRequestData getDataFromLoad() {
        return dataFromLoad;
    }

    public MediaStatusModifier getMediaStatusModifier() {
        return modifier;
    }
}
