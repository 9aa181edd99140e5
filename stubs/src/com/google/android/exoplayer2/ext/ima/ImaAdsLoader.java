/*
 * Stand-in for ExoPlayer's extension-ima (ImaAdsLoader), which the registry does not serve.
 * Written from the app's calls only. It contacts no ad server and plays no ad: for every ad tag
 * it reports an ad playback state without ad groups, so the content plays at once. The last ad
 * tag it was given stays readable through getAdTagUri().
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImaAdsLoader implements AdsLoader {

    /** Builds an ImaAdsLoader with the app's listeners and options. */
    public static final class Builder {
        @Nullable
        private AdEvent.AdEventListener adEventListener;
        @Nullable
        private AdErrorEvent.AdErrorListener adErrorListener;
        private boolean playAdBeforeStartPosition = true;

        public Builder(Context context) {
            // The context is not needed: no ad SDK is started.
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            this.adErrorListener = adErrorListener;
            return this;
        }

        public Builder setPlayAdBeforeStartPosition(boolean playAdBeforeStartPosition) {
            this.playAdBeforeStartPosition = playAdBeforeStartPosition;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(this);
        }
    }

    @Nullable
    private final AdEvent.AdEventListener adEventListener;
    @Nullable
    private final AdErrorEvent.AdErrorListener adErrorListener;
    private final boolean playAdBeforeStartPosition;
    private final List<Uri> requestedAdTagUris = new ArrayList<>();
    @Nullable
    private Player player;
    @Nullable
    private Uri adTagUri;
    private int[] supportedContentTypes = new int[0];
    private boolean released;

    private ImaAdsLoader(Builder builder) {
        adEventListener = builder.adEventListener;
        adErrorListener = builder.adErrorListener;
        playAdBeforeStartPosition = builder.playAdBeforeStartPosition;
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        released = true;
        player = null;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
        supportedContentTypes = contentTypes.clone();
    }

    /**
     * Records the ad tag and answers at once with a state that has no ad groups, so the ads
     * media source plays the content alone.
     */
    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        adTagUri = adTagDataSpec.uri;
        requestedAdTagUris.add(adTagDataSpec.uri);
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        // Nothing to cancel: no request is ever in flight.
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex,
                                      int adIndexInAdGroup) {
        // No ad groups, so no ad media is ever prepared.
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex,
                                   int adIndexInAdGroup, IOException exception) {
        // No ad groups, so no ad media is ever prepared.
    }

    /** The ad tag of the last start() call, or null before any. */
    @Nullable
    public Uri getAdTagUri() {
        return adTagUri;
    }

    /** Every ad tag given to start(), oldest first. */
    public List<Uri> getRequestedAdTagUris() {
        return Collections.unmodifiableList(requestedAdTagUris);
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    @Nullable
    public AdEvent.AdEventListener getAdEventListener() {
        return adEventListener;
    }

    @Nullable
    public AdErrorEvent.AdErrorListener getAdErrorListener() {
        return adErrorListener;
    }

    public boolean getPlayAdBeforeStartPosition() {
        return playAdBeforeStartPosition;
    }

    public int[] getSupportedContentTypes() {
        return supportedContentTypes.clone();
    }

    public boolean isReleased() {
        return released;
    }
}
