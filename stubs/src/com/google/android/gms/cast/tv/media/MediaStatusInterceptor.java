/*
 * Stand-in for play-services-cast-tv (MediaStatusInterceptor), which the registry does not serve.
 * Written from the app's calls only: lets the app change a media status before it is broadcast.
 */
package com.google.android.gms.cast.tv.media;

public interface MediaStatusInterceptor {

    void intercept(MediaStatusWriter mediaStatusWriter);
}
