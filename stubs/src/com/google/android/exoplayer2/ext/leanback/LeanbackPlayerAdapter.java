/*
 * Stand-in for ExoPlayer's extension-leanback (LeanbackPlayerAdapter), which the registry does not
 * serve. Written from the app's use only (a type argument of PlaybackTransportControlGlue): a
 * leanback PlayerAdapter that hands play, pause and seek to an ExoPlayer Player and reads its
 * state back. It sends the glue no callbacks of its own.
 */
package com.google.android.exoplayer2.ext.leanback;

import android.content.Context;

import androidx.leanback.media.PlayerAdapter;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

public final class LeanbackPlayerAdapter extends PlayerAdapter {

    private final Player player;
    private final int updatePeriodMs;

    /** The context is not needed by this stand-in; it is kept for the callers' signature. */
    public LeanbackPlayerAdapter(Context context, Player player, int updatePeriodMs) {
        this.player = player;
        this.updatePeriodMs = updatePeriodMs;
    }

    public Player getPlayer() {
        return player;
    }

    public int getUpdatePeriodMs() {
        return updatePeriodMs;
    }

    @Override
    public void play() {
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        }
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return player.getPlaybackState() != Player.STATE_IDLE;
    }

    @Override
    public long getDuration() {
        long durationMs = player.getDuration();
        return durationMs == C.TIME_UNSET ? -1 : durationMs;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }
}
