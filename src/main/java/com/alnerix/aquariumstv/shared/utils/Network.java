/*
 * Treats the device as online only when ConnectivityManager reports a connected active network and
 * a DNS lookup of a public host succeeds.
 */
package com.alnerix.aquariumstv.shared.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import java.net.InetAddress;
import java.util.Objects;

public class Network {
    public boolean isNetwork(Context context) {
        // The && skips the blocking DNS lookup when no network is connected.
        return isNetworkAvailable(context) && isInternetAvailable();
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    private boolean isInternetAvailable() {
        try {
            // An InetAddress never equals a String, so this returns true whenever the name
            // resolves. A failed lookup throws and ends in false.
            return !InetAddress.getByName("www.google.com").equals("");
        } catch (Exception e) {
            GlobalFuncs.logError(false, Objects.requireNonNull(new Object() {
            }.getClass().getEnclosingMethod()), e);
        }
        return false;
    }
}
