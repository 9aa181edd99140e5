/*
 * Stand-in for play-services-cast-tv (ReceiverOptionsProvider), which the registry does not serve:
 * the class a receiver app names in its manifest to give CastReceiverContext its options.
 */
package com.google.android.gms.cast.tv;

import android.content.Context;

public interface ReceiverOptionsProvider {
    CastReceiverOptions getOptions(Context context);
}
