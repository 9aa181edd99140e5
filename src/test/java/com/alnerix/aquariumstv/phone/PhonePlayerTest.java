/*
 * Drives the phone player, MobiPlayVideo, against the logic server replacement. Covered are
 * playback from home with details, related list and ad tag, the on-screen controls and
 * auto-advance, playback without an ad model, the adult disclaimer, the HLS retry on a failing
 * stream, and handing playback to a Cast session and back. Most tests reach the player through
 * PhoneTestBase helpers, then read its public and static fields or private ones through
 * ReflectionHelpers. The playing card is static, so each check reads it only after its own launch.
 */
package com.alnerix.aquariumstv.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.mobile.activities.MobiHome;
import com.alnerix.aquariumstv.mobile.activities.MobiPlayVideo;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.DataOrganizer;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhonePlayerTest extends PhoneTestBase {
    /**
     * The same three cards the home card list shows, expected in this order in both the player's
     * list and the full-screen strip.
     */
    static final List<String> REEF = Arrays.asList("Coral Reef", "Shark Bay", "Kelp Forest");

    @Test
    public void cardFromHomePlaysWithDetailsListAndAdTagAndLeavesAResumePoint() {
        ActivityController<MobiPlayVideo> controller = playFromHome();
        MobiPlayVideo player = controller.get();
        VideoCard card = MobiPlayVideo.videoPlaying;
        assertEquals("v1", card.getId());
        assertEquals("Coral Reef", text(player, R.id.videoTitle));
        assertEquals(card.getDescription(), text(player, R.id.videoDescription));
        LinearLayout statistics = player.findViewById(R.id.videoStatistics);
        List<String> shown = new ArrayList<>();
        // Statistics are one TextView per line; a 0:20 duration is why the seeks below go to 19500
        // ms to reach a clip's end.
        for (int i = 0; i < statistics.getChildCount(); i++) shown.add(String.valueOf(((TextView) statistics.getChildAt(i)).getText()));
        assertEquals(Arrays.asList("Duration: 0:20", "Views: 1200", "Released: 2024"), shown);
        RecyclerView list = player.findViewById(R.id.playerVideosRV);
        assertEquals(REEF, rows(list, R.id.title_text));
        // The first row is the playing card v1 and carries the play status mark.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.playStatus).getVisibility());

        // The ad tag comes from the media item and must be the very URI the IMA loader was given.
        Uri adTag = player.localPlayer.getCurrentMediaItem().localConfiguration.adsConfiguration.adTagUri;
        assertEquals(adTag, ((ImaAdsLoader) ReflectionHelpers.getField(player, "imaAdsLoader")).getAdTagUri());
        assertEquals("v1", adTag.getQueryParameter("vid"));
        assertEquals("10", adTag.getQueryParameter("breaks"));
        // The card's nonce must be longer than 8 characters and appear as the tag's u_paln
        // parameter.
        assertTrue(card.getNonce().length() > 8 && card.getNonce().equals(adTag.getQueryParameter("u_paln")));
        // No "[" left in the tag means every bracketed macro in its template was filled.
        assertFalse(adTag.toString(), adTag.toString().contains("["));

        assertTrue(waitFor(() -> player.localPlayer.getCurrentPosition() >= 2000, 10000));
        controller.pause().stop();
        // Stopping stores the position under the video id; the 2000 to 10000 ms range allows for
        // playback running on during the wait.
        long resume = GlobalVars.cwSPref.getLong("v1", 0);
        assertTrue("resume point " + resume, resume >= 2000 && resume <= 10000);
    }

    @Test
    public void controlsStepSeekToggleSubtitlesShareGoFullScreenAndTheEndPlaysTheNext() {
        MobiPlayVideo player = playFromHome().get();
        player.findViewById(R.id.custom_exo_prev).performClick();
        // At the first card the previous control only shows a toast.
        assertEquals("This is the first video", ShadowToast.getTextOfLatestToast());

        View right = player.findViewById(R.id.fForward);
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart on the forward area; afterwards the position must be at 10000 ms
        // or more.
        for (long at : new long[]{t, t + 100}) {
            right.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
            right.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        idle(400);
        assertTrue("position " + player.localPlayer.getCurrentPosition(), player.localPlayer.getCurrentPosition() >= 10000);

        toolbarAction(player, R.id.playerToolbar, R.id.mobiSubtitle);
        // One toggle from the start state hides the subtitle view and reports subtitles off.
        assertEquals(View.INVISIBLE, ((PlayerView) player.findViewById(R.id.mobile_player_view)).getSubtitleView().getVisibility());
        assertEquals("Subtitles turned Off", ShadowToast.getTextOfLatestToast());
        toolbarAction(player, R.id.playerToolbar, R.id.shareVideo);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent, whose text ends with the watch path of v1.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("/watch/v1"));

        player.findViewById(R.id.fullScreenControl).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land"); // the system then reports the new configuration
        // The new configuration is handed to the activity directly; in landscape it must show the
        // related strip with the same three cards.
        player.onConfigurationChanged(player.getResources().getConfiguration());
        RecyclerView strip = player.findViewById(R.id.onFullScreenRelatedVideos);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(REEF, rows(strip, R.id.title_text));

        player.findViewById(R.id.custom_exo_next).performClick();
        assertTrue(waitFor(() -> playing(player, "v2"), 10000));
        player.findViewById(R.id.custom_exo_prev).performClick();
        assertTrue(waitFor(() -> playing(player, "v1"), 10000));
        // Seeking 500 ms before the end of the 20 s clip lets v1 finish, so v2 must start without
        // a tap.
        player.localPlayer.seekTo(19500);
        assertTrue(waitFor(() -> playing(player, "v2"), 10000));
        player.findViewById(R.id.custom_exo_next).performClick();
        assertTrue(waitFor(() -> playing(player, "v3"), 10000));
        player.localPlayer.seekTo(19500);
        // v3 is the last card, so its end leaves the player ended; the extra second checks that
        // nothing starts after it.
        assertTrue(waitFor(() -> player.localPlayer.getPlaybackState() == Player.STATE_ENDED, 10000));
        idle(1000);
        assertEquals(Player.STATE_ENDED, player.localPlayer.getPlaybackState());
    }

    @Test
    public void aCardPlaysWithoutAnAdModelOrItsPlaylistInTheMap() {
        home();
        // The ad model is cleared after home has loaded, and the intent carries only the id and a
        // playlist name, cat1; v1 must still load.
        GlobalVars.adModel = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobiPlayVideo.class)
                .putExtra("video_to_play", "v1").putExtra("playlist", "cat1");
        MobiPlayVideo player = Robolectric.buildActivity(MobiPlayVideo.class, intent).setup().get();
        waitReady(player);
        assertEquals("v1", player.localPlayer.getCurrentMediaItem().mediaId);
    }

    @Test
    public void adultCardPlaysOnlyAfterContinue() {
        MobiHome home = home();
        // Row 1 is Shark Bay, v2, the card that needs the disclaimer.
        tapRow(home.findViewById(R.id.videoListRecyclerView), 1);
        home.findViewById(R.id.videoPlay).performClick();
        MobiPlayVideo player = open(MobiPlayVideo.class).get();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DISCLAIMER", String.valueOf(shadowOf(disclaimer).getTitle()));
        idle(1000);
        // A second of looper time with the dialog unanswered still leaves no local player.
        assertNull(player.localPlayer);
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitReady(player);
        assertEquals("v2", MobiPlayVideo.videoPlaying.getId());
    }

    @Test
    public void failingStreamIsRetriedOnceAsHlsThenTheStreamErrorShows() {
        MobiHome home = home();
        // The stream is pointed at a missing file so the first load fails.
        DataOrganizer.getAVideoContent("v1").setStreamURL("https://logic.castify.ai/media/gone.wav");
        home.findViewById(R.id.detailedPlayBtn).performClick();
        MobiPlayVideo player = open(MobiPlayVideo.class).get();
        String retrying = player.getString(R.string.retry_hls_msg);
        // The retry message shows while the second attempt uses the HLS MIME type; only after that
        // one fails does the unavailable dialog appear.
        assertTrue(waitFor(() -> retrying.equals(text(player, R.id.playerMsg)), 20000));
        assertEquals(MimeTypes.APPLICATION_M3U8, player.localPlayer.getCurrentMediaItem().localConfiguration.mimeType);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        assertEquals("Video unavailable", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    /**
     * Casting, with Play services present: a session made available through the CastPlayer
     * stand-in (see CastContextWithoutModule). Local media keep the ads loader of the local player.
     */
    @Test
    public void playbackMovesToTheCastSessionAndBackAtItsPosition() {
        // Set before home starts so the player finds Play services and builds its castPlayer.
        PlayServicesPresent.present = true;
        MobiHome home = home();
        home.findViewById(R.id.detailedPlayBtn).performClick();
        MobiPlayVideo player = open(MobiPlayVideo.class).get();
        View local = player.findViewById(R.id.mobile_player_view);
        waitReady(player);
        ImaAdsLoader ads = ReflectionHelpers.getField(player, "imaAdsLoader");
        assertNotNull(ads.getAdTagUri());
        // The ads loader stays bound to the local player, not to the cast one.
        assertSame(player.localPlayer, ReflectionHelpers.getField(ads, "player"));
        assertTrue(waitFor(() -> player.localPlayer.getCurrentPosition() >= 1500, 10000));
        long localPosition = player.localPlayer.getCurrentPosition();
        CastPlayer cast = ReflectionHelpers.getField(player, "castPlayer");

        cast.getSessionManagerListener().onSessionStarted(null, "session");
        idle(100);
        assertEquals(0, cast.getCurrentMediaItemIndex());
        assertTrue(cast.getCurrentPosition() >= localPosition && cast.getPlayWhenReady());
        assertTrue(player.castPlayView.isVisible());
        assertEquals(View.GONE, local.getVisibility());
        assertEquals(Player.STATE_IDLE, player.localPlayer.getPlaybackState());
        // While casting, next and previous move the cast item index and leave the local player
        // alone.
        player.findViewById(R.id.custom_exo_next).performClick();
        assertEquals(1, cast.getCurrentMediaItemIndex());
        player.findViewById(R.id.custom_exo_prev).performClick();
        assertEquals(0, cast.getCurrentMediaItemIndex());

        idle(1000);
        long castPosition = cast.getCurrentPosition();
        // Ending the session brings back the local view, which must resume at or past the cast
        // position.
        cast.getSessionManagerListener().onSessionEnded(null, 0);
        waitReady(player);
        assertEquals(View.VISIBLE, local.getVisibility());
        assertEquals(View.GONE, player.castPlayerHolder.getVisibility());
        assertTrue(player.localPlayer.getCurrentPosition() >= castPosition);
    }

    /**
     * True only when the static playing card, the local player's ready state and its current item
     * all agree on the id, so a half-done switch does not pass.
     */
    static boolean playing(MobiPlayVideo player, String id) {
        return id.equals(MobiPlayVideo.videoPlaying.getId()) && player.localPlayer.getPlaybackState() == Player.STATE_READY
                && id.equals(player.localPlayer.getCurrentMediaItem().mediaId);
    }
}
