/*
 * Reads the display's height in raw pixels from the context's resources.
 */
package com.alnerix.aquariumstv.shared.utils;

import android.content.Context;

public class DeviceUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
