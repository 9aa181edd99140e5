/*
 * Stand-in for play-services-cast-tv (QueueUpdateRequestData), which the registry does not serve.
 * Written from the app's calls only: a sender's queue update, of which the app reads the jump.
 */
package com.google.android.gms.cast.tv.media;

import androidx.annotation.Nullable;

public final class QueueUpdateRequestData {

    @Nullable
    private final Integer jump;

    /** jump: items to move in the queue (negative backwards), or null for none. */
    public QueueUpdateRequestData(@Nullable Integer jump) {
        this.jump = jump;
    }

    @Nullable
    public Integer getJump() {
        return jump;
    }
}
