/*
 * Stand-in for play-services-cast-tv (CastReceiverContext), which the registry does not serve.
 * Written from the app's calls only: the process-wide receiver context of a Cast-enabled TV app.
 * getInstance() answers null until initInstance(Context) was called; it holds the MediaManager
 * through which senders' requests reach the app (see MediaManager.onSenderLoad).
 */
package com.google.android.gms.cast.tv;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.tv.media.MediaManager;

public final class CastReceiverContext {

    @Nullable
    private static volatile CastReceiverContext instance;

    private final Context context;
    private final MediaManager mediaManager = new MediaManager();

    private CastReceiverContext(Context context) {
        this.context = context;
    }

    /** Creates the instance once; later calls keep the first one. */
    public static synchronized void initInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new CastReceiverContext(appContext != null ? appContext : context);
        }
    }

    @Nullable
    public static CastReceiverContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }
}
