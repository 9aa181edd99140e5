/*
 * Stand-in for play-services-cast-tv (MediaException), which the registry does not serve.
 * Written from the app's calls only: an exception carrying the Cast MediaError that a failed
 * command reports to the sender.
 */
package com.google.android.gms.cast.tv.media;

import com.google.android.gms.cast.MediaError;

public class MediaException extends Exception {

    private final MediaError mediaError;

    public MediaException(MediaError mediaError) {
        super(mediaError == null ? null : mediaError.getReason());
        this.mediaError = mediaError;
    }

    public MediaError getMediaError() {
        return mediaError;
    }
}
