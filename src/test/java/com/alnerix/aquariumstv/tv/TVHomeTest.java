/*
 * Checks the TV home from launch. It covers the header and card rows and how the top title follows
 * the selected card. It covers the Continue Watching and My List rows that appear after a video is
 * watched and added. It also covers keyword search and deep links. TVTestBase supplies the
 * helpers: rows with -1 reads header titles, and an index reads that row's card titles. The test
 * captures the home's controller as lastScreen and the player's as playerScreen, so it can pause
 * and resume each screen in Android's order.
 */
package com.alnerix.aquariumstv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ListRowPresenter;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.tv.activities.TVHome;
import com.alnerix.aquariumstv.tv.activities.TVPlayerActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class TVHomeTest extends TVTestBase {
    @Test
    public void homeRowsHeaderClickContinueWatchingAndMyList() {
        TVHome home = startApp(launcherIntent(), TVHome.class);
        // Read right after startApp so the home's controller is kept for the lifecycle calls once
        // the player is open.
        ActivityController<? extends Activity> homeScreen = lastScreen;
        assertEquals(List.of("Reef Favourites", "Open Sea", "Rivers and Ponds", "Live Cams"), rows(home, R.id.homeRows, -1));
        assertEquals(List.of("Coral Reef", "Shark Bay", "Kelp Forest"), rows(home, R.id.homeRows, 0));
        // The title follows the selection only after a delay: 100 ms after selecting card 1 it
        // still shows "Coral Reef", and 500 ms later it shows "Shark Bay".
        idle(600);
        assertEquals("Coral Reef", text(home, R.id.homeTitle));
        RowsSupportFragment rows = (RowsSupportFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeRows);
        rows.setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(1));
        idle(100);
        assertEquals("Coral Reef", text(home, R.id.homeTitle));
        idle(500);
        assertEquals("Shark Bay", text(home, R.id.homeTitle));

        // Selection goes back to card 0 before the card is clicked.
        rows.setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(0));
        idle(50);
        clickCard(home, "Coral Reef");
        homeScreen.pause();
        // The home pauses before the player opens and stops after, as when the player covers it.
        TVPlayerActivity player = openPlayer(true);
        homeScreen.stop();
        idle(600);
        assertEquals("Shark Bay", text(home, R.id.homeTitle));
        assertEquals("v1", TVPlayerActivity.videoPlaying.getId());
        // The first centre press shows the controls, so the second one, on My List, adds the
        // playing card.
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        player.findViewById(R.id.myListBtn).requestFocus();
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        // Playback runs past 2000 ms before the player is left; the rows checked after the return
        // expect Coral Reef under Continue Watching.
        assertTrue(waitFor(() -> TVPlayerActivity.player.getCurrentPosition() > 2000, 10000));
        // It takes two back presses to finish the player here.
        key(player, KeyEvent.KEYCODE_BACK);
        key(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        // Android's order: the player pauses, the home comes back, and only then the player stops.
        playerScreen.pause();
        homeScreen.restart().resume();
        playerScreen.stop().destroy();
        // Back on the home, Continue Watching and My List come first, each holding only Coral
        // Reef.
        assertEquals(List.of("Continue Watching", "My List", "Reef Favourites"), rows(home, R.id.homeRows, -1).subList(0, 3));
        assertEquals(List.of("Coral Reef"), rows(home, R.id.homeRows, 0));
        assertEquals(List.of("Coral Reef"), rows(home, R.id.homeRows, 1));
    }

    @Test
    public void searchKeywordOpensThePlayerWithItsResultsRow() {
        TVHome home = startApp(launcherIntent(), TVHome.class);
        EditText search = home.findViewById(R.id.homeSearch);
        search.setText("river");
        // The search editor action submits the keyword. The first match is expected to play, with
        // a results row titled after the keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TVPlayerActivity player = openPlayer(true);
        assertEquals("Amazon River", TVPlayerActivity.videoPlaying.getTitle());
        assertTrue(rows(player, R.id.playerVideos, -1).contains("Search Results for river"));
    }

    @Test
    public void deepLinkedCardPlaysAtOnce() {
        // A TV deep link goes straight to the player and plays v7 with no home in between.
        startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("https://aquariumstv.alnerix.com/watch/v7")), TVPlayerActivity.class);
        assertTrue(waitFor(() -> TVPlayerActivity.player != null && TVPlayerActivity.player.isPlaying(), 10000));
        assertEquals("v7", TVPlayerActivity.videoPlaying.getId());
    }
}
