/*
 * Stand-in for ExoPlayer's extension-cast (CastPlayer), which the registry does not serve.
 * Written from the app's calls only. A Player for a Cast device that renders nothing here: it
 * keeps the queue, the current item, play/pause and a position that advances with elapsed time
 * while it is playing. Item durations are unknown (C.TIME_UNSET), as before a device reports them.
 * Session availability follows the Cast framework's SessionManager (see SessionListener).
 */
package com.google.android.exoplayer2.ext.cast;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class CastPlayer extends SimpleBasePlayer {

    private static final Commands AVAILABLE_COMMANDS = new Commands.Builder()
            .addAll(
                    COMMAND_PLAY_PAUSE,
                    COMMAND_PREPARE,
                    COMMAND_STOP,
                    COMMAND_SEEK_TO_DEFAULT_POSITION,
                    COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM,
                    COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM,
                    COMMAND_SEEK_TO_PREVIOUS,
                    COMMAND_SEEK_TO_NEXT_MEDIA_ITEM,
                    COMMAND_SEEK_TO_NEXT,
                    COMMAND_SEEK_TO_MEDIA_ITEM,
                    COMMAND_SEEK_BACK,
                    COMMAND_SEEK_FORWARD,
                    COMMAND_GET_CURRENT_MEDIA_ITEM,
                    COMMAND_GET_TIMELINE,
                    COMMAND_GET_MEDIA_ITEMS_METADATA,
                    COMMAND_SET_MEDIA_ITEM,
                    COMMAND_CHANGE_MEDIA_ITEMS,
                    COMMAND_RELEASE)
            .build();

    /** One entry of the device queue; the uid tells equal media items apart. */
    private static final class QueueItem {
        final Object uid;
        final MediaItem mediaItem;

        QueueItem(Object uid, MediaItem mediaItem) {
            this.uid = uid;
            this.mediaItem = mediaItem;
        }
    }

    @Nullable
    private final SessionManager sessionManager;
    private final SessionListener sessionListener = new SessionListener();
    private final List<QueueItem> queue = new ArrayList<>();
    private int nextUid;
    private int currentIndex;
    private long positionMs;
    private long positionRealtimeMs;
    private boolean playWhenReady;
    private boolean stopped;
    private boolean sessionAvailable;
    private boolean released;
    @Nullable
    private SessionAvailabilityListener sessionAvailabilityListener;

    /**
     * Creates the player and registers its SessionListener with the context's SessionManager.
     * A session that already exists makes the player available at once. A context whose
     * getSessionManager() answers null (a mock), or a null context, leaves the player without a
     * session until getSessionManagerListener() is told of one.
     */
    public CastPlayer(@Nullable CastContext castContext) {
        super(Util.getCurrentOrMainLooper());
        sessionManager = castContext == null ? null : castContext.getSessionManager();
        if (sessionManager != null) {
            sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
            sessionAvailable = sessionManager.getCurrentCastSession() != null;
        }
        positionRealtimeMs = SystemClock.elapsedRealtime();
    }

    public boolean isCastSessionAvailable() {
        return sessionAvailable;
    }

    public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    /**
     * The listener this player registered with the SessionManager. The framework calls it; a test
     * without a Cast device may call onSessionStarted / onSessionEnded on it the same way.
     */
    public SessionListener getSessionManagerListener() {
        return sessionListener;
    }

    /** Follows the Cast session: available once started or resumed, unavailable once ended. */
    public final class SessionListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            setSessionAvailable(true);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            setSessionAvailable(true);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            setSessionAvailable(false);
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    }

    private void setSessionAvailable(boolean available) {
        if (released || sessionAvailable == available) return;
        holdPosition();
        sessionAvailable = available;
        invalidateState();
        if (sessionAvailabilityListener != null) {
            if (available) {
                sessionAvailabilityListener.onCastSessionAvailable();
            } else {
                sessionAvailabilityListener.onCastSessionUnavailable();
            }
        }
    }

    private int playbackState() {
        if (released || !sessionAvailable || stopped || queue.isEmpty()) return STATE_IDLE;
        // This stub reports READY as soon as a session is available, a queue is set and nothing
        // has stopped it, with no buffering or ended state. The public CastPlayer instead derives
        // its state from the player state that the receiver reports through RemoteMediaClient.
        return STATE_READY;
    }

    private boolean isAdvancing() {
        return playWhenReady && playbackState() == STATE_READY;
    }

    private long currentPositionMs() {
        if (!isAdvancing()) return positionMs;
        // This stub extrapolates the position from local elapsed time since the last hold. The
        // public CastPlayer reads the position from the receiver's RemoteMediaClient. For example,
        // if the last hold left 2000 ms and 1500 ms have passed while advancing, this returns 3500
        // ms even though no device played anything.
        return positionMs + SystemClock.elapsedRealtime() - positionRealtimeMs;
    }

    /** Fixes the position reached so far before the playing state changes. */
    private void holdPosition() {
        moveTo(currentPositionMs());
    }

    private void moveTo(long newPositionMs) {
        positionMs = newPositionMs == C.TIME_UNSET ? 0 : Math.max(0, newPositionMs);
        positionRealtimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    protected State getState() {
        List<MediaItemData> playlist = new ArrayList<>(queue.size());
        for (QueueItem item : queue) {
            playlist.add(new MediaItemData.Builder(item.uid)
                    .setMediaItem(item.mediaItem)
                    .setIsSeekable(true)
                    .build());
        }
        long position = currentPositionMs();
        return new State.Builder()
                .setAvailableCommands(AVAILABLE_COMMANDS)
                .setPlaylist(playlist)
                .setCurrentMediaItemIndex(currentIndex)
                .setPlaybackState(playbackState())
                .setPlayWhenReady(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
                .setContentPositionMs(isAdvancing()
                        ? PositionSupplier.getExtrapolating(position, 1f)
                        : PositionSupplier.getConstant(position))
                .build();
    }

    @Override
    protected ListenableFuture<?> handleSetPlayWhenReady(boolean playWhenReady) {
        holdPosition();
        this.playWhenReady = playWhenReady;
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handlePrepare() {
        holdPosition();
        stopped = false;
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleStop() {
        holdPosition();
        stopped = true;
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleRelease() {
        holdPosition();
        if (sessionManager != null) {
            sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
        }
        released = true;
        sessionAvailabilityListener = null;
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSetMediaItems(List<MediaItem> mediaItems, int startIndex,
                                                      long startPositionMs) {
        queue.clear();
        for (MediaItem mediaItem : mediaItems) {
            // Items stay in this local list with fresh integer uids and are never sent anywhere.
            // The public CastPlayer loads them into the receiver's queue through RemoteMediaClient
            // and follows the queue that the device reports back.
            queue.add(new QueueItem(nextUid++, mediaItem));
        }
        currentIndex = startIndex == C.INDEX_UNSET || queue.isEmpty()
                ? 0 : Math.min(startIndex, queue.size() - 1);
        stopped = false;
        moveTo(startPositionMs);
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleAddMediaItems(int index, List<MediaItem> mediaItems) {
        int insertAt = Math.max(0, Math.min(index, queue.size()));
        boolean shiftCurrent = !queue.isEmpty() && insertAt <= currentIndex;
        List<QueueItem> added = new ArrayList<>(mediaItems.size());
        for (MediaItem mediaItem : mediaItems) {
            added.add(new QueueItem(nextUid++, mediaItem));
        }
        queue.addAll(insertAt, added);
        if (shiftCurrent) {
            currentIndex += added.size();
        }
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSeek(int mediaItemIndex, long positionMs,
                                             int seekCommand) {
        if (mediaItemIndex != C.INDEX_UNSET && mediaItemIndex >= 0
                && mediaItemIndex < queue.size()) {
            currentIndex = mediaItemIndex;
            moveTo(positionMs);
        }
        return Futures.immediateVoidFuture();
    }
}
