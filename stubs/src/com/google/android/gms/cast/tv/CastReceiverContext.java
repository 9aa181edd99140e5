/*
 * Stand-in for play-services-cast-tv (CastReceiverContext), which the registry does not serve.
 * Written from the app's calls only: the process-wide receiver context of a Cast-enabled TV app.
 * getInstance() answers null until initInstance(Context) was called, which takes its options from
 * the ReceiverOptionsProvider that the manifest names; it holds the MediaManager through which
 * senders' requests reach the app (see MediaManager.onSenderLoad).
 */
package com.google.android.gms.cast.tv;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.tv.media.MediaManager;

public final class CastReceiverContext {

    @Nullable
    private static volatile CastReceiverContext instance;

    private static final String OPTIONS_PROVIDER = "com.google.android.gms.cast.tv.RECEIVER_OPTIONS_PROVIDER_CLASS_NAME";
    private final Context context;
    private final CastReceiverOptions options;
    private final MediaManager mediaManager = new MediaManager();

    private CastReceiverContext(Context context, CastReceiverOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Creates the instance once, with the options of the provider the manifest names; later calls
     * keep the first one.
     */
    public static synchronized void initInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            try {
                Bundle metaData = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
                ReceiverOptionsProvider provider = (ReceiverOptionsProvider) Class.forName(metaData.getString(OPTIONS_PROVIDER))
                        .getDeclaredConstructor().newInstance();
                instance = new CastReceiverContext(appContext, provider.getOptions(appContext));
            } catch (Exception e) {
                throw new IllegalStateException("The manifest names no receiver options provider", e);
            }
        }
    }

    public CastReceiverOptions getOptions() {
        return options;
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
