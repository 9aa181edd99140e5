/*
 * Stand-in for play-services-cast-tv (MediaLoadCommandCallback), which the registry does not
 * serve. Written from the app's calls only: the app's handler for a sender's load request,
 * called by MediaManager.onSenderLoad.
 */
package com.google.android.gms.cast.tv.media;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.tasks.Task;

public abstract class MediaLoadCommandCallback {

    /** Loads the request; the task's result is the data that was loaded. */
    public abstract Task<MediaLoadRequestData> onLoad(String senderId,
                                                      MediaLoadRequestData loadRequestData);
}
