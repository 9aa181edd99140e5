/*
 * Stand-in for play-services-cast-tv (CastReceiverOptions), which the registry does not serve:
 * the receiver's options, here the status text senders show.
 */
package com.google.android.gms.cast.tv;

import android.content.Context;

public final class CastReceiverOptions {
    private final String statusText;

    private CastReceiverOptions(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusText() {
        return statusText;
    }

    public static final class Builder {
        private String statusText;

        public Builder(Context context) {
        }

        public Builder setStatusText(String statusText) {
            this.statusText = statusText;
            return this;
        }

        public CastReceiverOptions build() {
            return new CastReceiverOptions(statusText);
        }
    }
}
