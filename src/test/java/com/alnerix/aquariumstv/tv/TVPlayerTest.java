/*
 * Drives TVPlayerActivity through several features. It covers the resume point, the next-video
 * card, the top buttons and dialogs, the watermark timing, the end of a video, a failing stream, a
 * card without a duration, cast requests and remote focus order. Most tests open a video with
 * play, which starts TVHome once per test and asks TVUtils.playVideo to play the card. openPlayer
 * then takes the started player, waiting for playback when asked. The test reads the player
 * through static state, TVPlayerActivity.player and videoPlaying, and changes GlobalVars or
 * DataOrganizer's cards before play so the player reads those changes.
 */
package com.alnerix.aquariumstv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.shared.models.GraphicsModel;
import com.alnerix.aquariumstv.shared.utils.DataOrganizer;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;
import com.alnerix.aquariumstv.tv.activities.TVHome;
import com.alnerix.aquariumstv.tv.activities.TVPlayerActivity;
import com.alnerix.aquariumstv.tv.utils.TVUtils;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.media.MediaException;
import com.google.android.gms.cast.tv.media.QueueUpdateRequestData;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TVPlayerTest extends TVTestBase {
    /**
     * Set by play on first use, or by tests that must start the home before changing data or
     * graphics.
     */
    private TVHome home;

    /**
     * waitPlaying goes to openPlayer; it is false only where the stream is expected to fail.
     */
    private TVPlayerActivity play(String videoId, boolean waitPlaying) {
        if (home == null) home = startApp(launcherIntent(), TVHome.class);
        TVUtils.playVideo(home, null, GlobalVars.typePlaylist, DataOrganizer.getAVideoContent(videoId));
        return openPlayer(waitPlaying);
    }

    /**
     * True only when the player is running and on the given card, so a paused player or a
     * different card both fail.
     */
    private static boolean playing(String videoId) {
        return TVPlayerActivity.player.isPlaying() && videoId.equals(TVPlayerActivity.videoPlaying.getId());
    }

    /**
     * Stores a resume position in milliseconds under the video id in the "CW" preferences. commit
     * writes synchronously, so the value is in place before the app reads it.
     */
    private static void continueWatching(String videoId, long position) {
        RuntimeEnvironment.getApplication().getSharedPreferences("CW", Context.MODE_PRIVATE).edit().putLong(videoId, position).commit();
    }

    @Test
    public void playsFromContinueWatchingWithNextCardAndRows() {
        // v4 saved at 8000 ms should start between 8000 and 10000, somewhere within 2 s of the
        // saved point.
        continueWatching("v4", 8000);
        home = startApp(launcherIntent(), TVHome.class);
        clickCard(home, "Whale Song");
        TVPlayerActivity player = openPlayer(true);
        long start = TVPlayerActivity.player.getCurrentPosition();
        assertTrue(start >= 8000 && start < 10000);
        assertEquals("Jellyfish Drift", text(player, R.id.nextVideoTitle));
        // The clicked card's playlist, Open Sea, heads the rows, followed by Reef Favourites.
        assertEquals(List.of("Open Sea", "Reef Favourites"), rows(player, R.id.playerVideos, -1));
        player.findViewById(R.id.nextVideoCard).performClick();
        assertTrue(waitFor(() -> playing("v5"), 5000));
    }

    @Test
    public void nextWrapsFromTheLastVideoToTheFirstPlaylist() {
        // v5 is expected to be the last video, so the next card wraps to Coral Reef and the rows
        // begin with the first playlist.
        TVPlayerActivity player = play("v5", true);
        assertEquals("Coral Reef", text(player, R.id.nextVideoTitle));
        assertEquals("Reef Favourites", rows(player, R.id.playerVideos, -1).get(0));
    }

    @Test
    public void topButtonsShowDetailsSubtitlesAndMyListAndBackGoesDialogControlsExit() {
        TVPlayerActivity player = play("v1", true);
        PlayerView view = player.findViewById(R.id.tv_player_view);
        // The first centre press shows the controls; only then can focus go to a top button.
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        player.findViewById(R.id.videoInfo).requestFocus();
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        View dialog = player.findViewById(R.id.videoDetailsDialog);
        assertEquals("Coral Reef", text(player, R.id.videoTitle));
        assertEquals(TVPlayerActivity.videoPlaying.getDescription(), text(player, R.id.videoDesc));
        assertNotNull(find(dialog, TextView.class, "Views: 1200"));
        // The thumbnail loads in the background, so the test waits up to 3 s for a drawable.
        assertTrue(waitFor(() -> ((ImageView) player.findViewById(R.id.thumbnailImage)).getDrawable() != null, 3000));
        key(player, KeyEvent.KEYCODE_BACK);

        player.findViewById(R.id.subtitles).requestFocus();
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        // English starts checked; choosing Off should make the subtitle view INVISIBLE.
        assertTrue(find(dialog, RadioButton.class, "English").isChecked());
        find(dialog, RadioButton.class, "Off").performClick();
        assertEquals(View.INVISIBLE, view.getSubtitleView().getVisibility());
        // The controls are shown first so that the next back is seen to close only the dialog and
        // leave them visible.
        view.showController();
        key(player, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, dialog.getVisibility());
        assertTrue(view.isControllerVisible());

        ImageView myList = player.findViewById(R.id.myListBtn);
        myList.requestFocus();
        // The tooltip follows the focused button. Each centre press toggles both the icon and the
        // text, so two presses return them to where they began.
        assertEquals("Add To My List", text(player, R.id.topButtonToolTip));
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(R.drawable.ic_baseline_remove_circle_24, shadowOf(myList.getDrawable()).getCreatedFromResId());
        assertEquals("Remove From My List", text(player, R.id.topButtonToolTip));
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(R.drawable.ic_baseline_add_circle_24, shadowOf(myList.getDrawable()).getCreatedFromResId());
        assertEquals("Add To My List", text(player, R.id.topButtonToolTip));
        assertEquals("Shark Bay", text(player, R.id.nextVideoTitle));

        // With no home screen to go back to, the first back only hides the controls. The second
        // asks to exit, and only the positive button finishes the player.
        GlobalVars.hasHomeScreen = false;
        key(player, KeyEvent.KEYCODE_BACK);
        assertFalse(view.isControllerVisible() || player.isFinishing());
        key(player, KeyEvent.KEYCODE_BACK);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage());
        assertFalse(player.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(player.isFinishing());
    }

    @Test
    public void watermarkShowsThenHidesAfterItsTime() {
        home = startApp(launcherIntent(), TVHome.class);
        // Gson's fromJson accepts the unquoted names and single quotes. watermark_player_permanent
        // of '3000' is expected to hide the watermark after 3000 ms of idling.
        GlobalVars.graphics = new Gson().fromJson("{show_carousels: true, watermark_image: 'https://logic.castify.ai/img/wm.png',"
                + " watermark_player_permanent: '3000'}", GraphicsModel.class);
        ImageView watermark = play("v6", true).findViewById(R.id.playerWaterMark);
        assertTrue(waitFor(() -> watermark.getDrawable() != null, 2000));
        assertEquals(View.VISIBLE, watermark.getVisibility());
        idle(3000);
        assertEquals(View.GONE, watermark.getVisibility());
    }

    @Test
    public void atTheEndContinueWatchingIsRemovedAndTheNextPlays() {
        // v6 is saved at 17000 ms and is expected to run out within 15 s. Its continue-watching
        // entry should then be gone and v7 playing.
        continueWatching("v6", 17000);
        play("v6", true);
        assertTrue(waitFor(() -> playing("v7"), 15000));
        assertFalse(GlobalVars.cwSPref.contains("v6"));
    }

    @Test
    public void aFailingStreamIsRetriedOnceThenTheErrorDialogShows() {
        home = startApp(launcherIntent(), TVHome.class);
        // Points v7 at media the server lacks, so play does not wait for playback.
        DataOrganizer.getAVideoContent("v7").setStreamURL("https://logic.castify.ai/media/missing.wav");
        play("v7", false);
        AtomicInteger errors = new AtomicInteger();
        // The listener is added after play, yet it is expected to see two errors, the failure and
        // one retry. The extra 3000 ms after the dialog shows that no third attempt follows.
        TVPlayerActivity.player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                errors.incrementAndGet();
            }
        });
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
        assertEquals("This video cannot be played right now.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        idle(3000);
        assertEquals(2, errors.get());
    }

    @Test
    public void aCardWithoutADurationPlaysAndIsLeft() {
        home = startApp(launcherIntent(), TVHome.class);
        // A null duration should not stop playback. Pausing and stopping the player screen is
        // expected to leave the static player null.
        DataOrganizer.getAVideoContent("v7").setVideoDuration(null);
        play("v7", true);
        assertTrue(waitFor(() -> TVPlayerActivity.player.getCurrentPosition() >= 1500, 5000));
        playerScreen.pause().stop();
        assertNull(TVPlayerActivity.player);
    }

    /** Job 9: a phone's load request plays on the TV; the media session carries the playing title. */
    @Test
    public void castLoadPlaysWithItsTitleInTheMediaSession() {
        TVPlayerActivity player = play("v1", true);
        // The session is a private field, read by reflection; it should be active and carry the
        // card's title.
        MediaSessionCompat session = ReflectionHelpers.getField(player, "mMediaSession");
        assertTrue(session.isActive());
        assertEquals("Coral Reef", sessionTitle(session));

        String url = "https://logic.castify.ai/media/v7.wav";
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, "Koi From The Phone");
        var manager = CastReceiverContext.getInstance().getMediaManager();
        // A load from sender "phone" with a 12000 ms stream and its own title. The returned task
        // must complete while the player is playing that exact URL.
        var load = manager.onSenderLoad("phone", new MediaLoadRequestData.Builder()
                .setMediaInfo(new MediaInfo.Builder(url).setContentUrl(url).setStreamDuration(12000).setMetadata(metadata).build()).build());
        assertTrue(waitFor(() -> load.isComplete() && TVPlayerActivity.player.isPlaying()
                && url.equals(String.valueOf(TVPlayerActivity.player.getCurrentMediaItem().localConfiguration.uri)), 5000));
        assertTrue(load.isSuccessful());
        // The sender's title replaces the card's title, both on screen and in the media session.
        assertEquals("Koi From The Phone", text(player, R.id.videoPlayingTitle));
        assertEquals("Koi From The Phone", sessionTitle(session));

        // A load without request data should fail with a MediaException whose detailed code is
        // 905.
        MediaException invalid = (MediaException) manager.onSenderLoad("phone", null).getException();
        assertEquals(905, (int) invalid.getMediaError().getDetailedErrorCode());
    }

    @Test
    public void aSendersQueueJumpReachesTheCommandCallback() {
        play("v1", true);
        // A jump of 1 sent as a queue update should reach the command callback, which shows it in
        // a toast.
        CastReceiverContext.getInstance().getMediaManager().onSenderQueueUpdate("phone", new QueueUpdateRequestData(1));
        assertEquals("onQueueUpdate(): Jump = 1", ShadowToast.getTextOfLatestToast());
    }

    /** The remote alone, at the start command's size: each top button that shows, and the next-video card. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void theRemoteReachesEachTopButtonThatShowsAndTheNextVideoCard() {
        // The second DPAD_UP moves focus into the top buttons. From videoInfo it takes two
        // DPAD_RIGHT presses to reach subtitles.
        TVPlayerActivity player = play("v1", true);
        key(player, KeyEvent.KEYCODE_DPAD_UP); // shows the controls
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.videoInfo, focused(player));
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.subtitles, focused(player));
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.myListBtn, focused(player));
        key(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(R.id.subtitles, focused(player));
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNotNull(find(player.findViewById(R.id.videoDetailsDialog), RadioButton.class, "English"));
        key(player, KeyEvent.KEYCODE_BACK);

        // DOWN from the top buttons lands on pause, and RIGHT from there reaches the next-video
        // card. Its centre press asks for confirmation, and the positive button plays v2.
        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.exo_pause, focused(player));
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.nextVideoCard, focused(player));
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PlayerView view = player.findViewById(R.id.tv_player_view);
        assertTrue(waitFor(() -> playing("v2") && !view.isControllerVisible(), 10000));
        idle(200); // past playVideo's delayed hide
        key(player, KeyEvent.KEYCODE_DPAD_UP); // shows the controls
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        // On v2, the first RIGHT from videoInfo reaches replayVideo, which sits between it and My
        // List.
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.replayVideo, focused(player));
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.myListBtn, focused(player));
    }

    /**
     * Reads the title from the metadata held in the session's private implementation, reaching it
     * by reflection through mImpl and then mMetadata.
     */
    private static String sessionTitle(MediaSessionCompat session) {
        MediaMetadataCompat metadata = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mImpl"), "mMetadata");
        return metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }
}
