/*
 * Stand-in for play-services-cast-tv (MediaManager), which the registry does not serve. Written
 * from the app's calls only. It keeps what the app hands it (media session token, callbacks,
 * status interceptor, data from the last load) readable by getters. There is no Cast transport:
 * onSenderLoad() and onSenderQueueUpdate() are how a sender's request is delivered (by a test or
 * a launcher), and broadcastMediaStatus() records the status it would send.
 */
package com.google.android.gms.cast.tv.media;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class MediaManager {

    @Nullable
    private MediaSessionCompat.Token sessionCompatToken;
    @Nullable
    private MediaLoadCommandCallback mediaLoadCommandCallback;
    private MediaCommandCallback mediaCommandCallback = new MediaCommandCallback();
    @Nullable
    private MediaStatusInterceptor mediaStatusInterceptor;
    @Nullable
    private MediaLoadRequestData dataFromLoad;
    private final MediaStatusModifier mediaStatusModifier = new MediaStatusModifier();
    @Nullable
    private MediaStatusWriter lastBroadcastStatus;
    private int broadcastCount;

    public void setSessionCompatToken(@Nullable MediaSessionCompat.Token token) {
        sessionCompatToken = token;
    }

    @Nullable
    public MediaSessionCompat.Token getSessionCompatToken() {
        return sessionCompatToken;
    }

    public void setMediaLoadCommandCallback(@Nullable MediaLoadCommandCallback callback) {
        mediaLoadCommandCallback = callback;
    }

    @Nullable
    public MediaLoadCommandCallback getMediaLoadCommandCallback() {
        return mediaLoadCommandCallback;
    }

    /** A null callback puts back the default one, which accepts every command. */
    public void setMediaCommandCallback(@Nullable MediaCommandCallback callback) {
        mediaCommandCallback = callback == null ? new MediaCommandCallback() : callback;
    }

    public MediaCommandCallback getMediaCommandCallback() {
        return mediaCommandCallback;
    }

    public void setMediaStatusInterceptor(@Nullable MediaStatusInterceptor interceptor) {
        mediaStatusInterceptor = interceptor;
    }

    @Nullable
    public MediaStatusInterceptor getMediaStatusInterceptor() {
        return mediaStatusInterceptor;
    }

    public void setDataFromLoad(@Nullable MediaLoadRequestData loadRequestData) {
        dataFromLoad = loadRequestData;
    }

    @Nullable
    public MediaLoadRequestData getDataFromLoad() {
        return dataFromLoad;
    }

    public MediaStatusModifier getMediaStatusModifier() {
        return mediaStatusModifier;
    }

    /**
     * Builds the status a sender would receive: the interceptor, if any, may add to it. The
     * result is kept as the last broadcast status.
     */
    public void broadcastMediaStatus() {
        MediaStatusWriter writer = new MediaStatusWriter(dataFromLoad, mediaStatusModifier);
        if (mediaStatusInterceptor != null) {
            mediaStatusInterceptor.intercept(writer);
        }
        lastBroadcastStatus = writer;
        broadcastCount++;
    }

    @Nullable
    public MediaStatusWriter getLastBroadcastStatus() {
        return lastBroadcastStatus;
    }

    public int getBroadcastCount() {
        return broadcastCount;
    }

    /**
     * Delivers a sender's load request to the registered MediaLoadCommandCallback and returns
     * its task. Without a callback the task fails with a MediaException.
     */
    public Task<MediaLoadRequestData> onSenderLoad(String senderId,
                                                   MediaLoadRequestData loadRequestData) {
        if (mediaLoadCommandCallback == null) {
            return Tasks.forException(new MediaException(new MediaError.Builder()
                    .setType(MediaError.ERROR_TYPE_LOAD_FAILED)
                    .setReason("NO_LOAD_COMMAND_CALLBACK")
                    .build()));
        }
        return mediaLoadCommandCallback.onLoad(senderId, loadRequestData);
    }

    /** Delivers a sender's queue update to the MediaCommandCallback and returns its task. */
    public Task<Void> onSenderQueueUpdate(String senderId, QueueUpdateRequestData request) {
        return mediaCommandCallback.onQueueUpdate(senderId, request);
    }
}
