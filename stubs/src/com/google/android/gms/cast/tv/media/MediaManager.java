/*
 * Stand-in for play-services-cast-tv (MediaManager), which the registry does not serve. Written
 * from the app's calls only. There is no Cast transport: onSenderLoad() is how a sender's load
 * request is delivered (by a test or a launcher) to the app's load callback, onSenderQueueUpdate()
 * delivers a sender's queue update to the app's command callback, and broadcastMediaStatus() runs
 * the app's status interceptor on the status it would send.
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
    private MediaLoadCommandCallback mediaLoadCommandCallback;
    @Nullable
    private MediaCommandCallback mediaCommandCallback;
    @Nullable
    private MediaStatusInterceptor mediaStatusInterceptor;
    private final MediaStatusModifier mediaStatusModifier = new MediaStatusModifier();

    public void setSessionCompatToken(@Nullable MediaSessionCompat.Token token) {
    }

    public void setMediaLoadCommandCallback(@Nullable MediaLoadCommandCallback callback) {
        mediaLoadCommandCallback = callback;
    }

    public void setMediaCommandCallback(@Nullable MediaCommandCallback callback) {
        mediaCommandCallback = callback;
    }

    public void setMediaStatusInterceptor(@Nullable MediaStatusInterceptor interceptor) {
        mediaStatusInterceptor = interceptor;
    }

    public void setDataFromLoad(@Nullable MediaLoadRequestData loadRequestData) {
    }

    public MediaStatusModifier getMediaStatusModifier() {
        return mediaStatusModifier;
    }

    /** Lets the interceptor, if any, add to the status a sender would receive. */
    public void broadcastMediaStatus() {
        if (mediaStatusInterceptor != null) {
            mediaStatusInterceptor.intercept(new MediaStatusWriter());
        }
    }

    /**
     * Delivers a sender's load request to the registered MediaLoadCommandCallback and returns
     * its task. Without a callback the task fails with a MediaException.
     */
    public Task<MediaLoadRequestData> onSenderLoad(String senderId, MediaLoadRequestData loadRequestData) {
        if (mediaLoadCommandCallback == null) {
            return Tasks.forException(new MediaException(new MediaError.Builder()
                    .setType(MediaError.ERROR_TYPE_LOAD_FAILED)
                    .setReason("NO_LOAD_COMMAND_CALLBACK")
                    .build()));
        }
        return mediaLoadCommandCallback.onLoad(senderId, loadRequestData);
    }

    /**
     * Delivers a sender's queue update to the registered MediaCommandCallback and returns its
     * task. Without a callback the task fails with a MediaException.
     */
    public Task<Void> onSenderQueueUpdate(String senderId, QueueUpdateRequestData queueUpdateRequestData) {
        if (mediaCommandCallback == null) {
            return Tasks.forException(new MediaException(new MediaError.Builder()
                    .setType(MediaError.ERROR_TYPE_ERROR)
                    .setReason("NO_MEDIA_COMMAND_CALLBACK")
                    .build()));
        }
        return mediaCommandCallback.onQueueUpdate(senderId, queueUpdateRequestData);
    }
}
