/*
 * Runs one phone search session from start to finish. It opens the search screen from the home
 * toolbar and types queries. It checks the count line, the listed titles and the miss reports the
 * server receives. It then plays tapped results and comes back to the search screen. The test
 * drives the lifecycles of the search screen and the player by hand, in the order Android uses.
 * That keeps the one MobiSearch instance and its results list alive across both player visits.
 */
package com.alnerix.aquariumstv.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.mobile.activities.MobiPlayVideo;
import com.alnerix.aquariumstv.mobile.activities.MobiSearch;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

public class PhoneSearchTest extends PhoneTestBase {

    @Test
    public void typingListsAndCountsMatchesReportsMissesAndPlaysATappedResult() {
        // The toolbar's search item must start MobiSearch; if it starts another screen, or none,
        // open fails with an AssertionError.
        toolbarAction(home(), R.id.homeToolBar, R.id.app_bar_search);
        ActivityController<MobiSearch> screen = open(MobiSearch.class);
        MobiSearch search = screen.get();
        SearchView query = search.findViewById(R.id.search);
        RecyclerView results = search.findViewById(R.id.searchRV);

        // Passing false only changes the text without submitting, so the count and rows come from
        // typing alone.
        query.setQuery("reef", false);
        assertEquals("1 Video Found", text(search, R.id.searchCount));
        assertEquals(Arrays.asList("Coral Reef"), rows(results, R.id.title_text));
        // Two queries typed in quick succession: within 5 s the later one is expected to be
        // reported as a miss, and the earlier one never.
        query.setQuery("xyz", false);
        query.setQuery("xyzw", false);
        assertEquals(search.getString(R.string.video_not_found), text(search, R.id.searchCount));
        assertTrue(waitFor(() -> missBeacon("xyzw"), 5000));
        assertFalse(missBeacon("xyz"));
        query.setQuery("", false);
        assertEquals("", text(search, R.id.searchCount));

        // Four matches make the plural "Videos"; the single match above gave "Video".
        query.setQuery("on", false);
        assertEquals("4 Videos Found", text(search, R.id.searchCount));
        List<String> found = Arrays.asList("Whale Song", "Amazon River", "Koi Pond", "Lagoon Live Cam");
        assertEquals(found, rows(results, R.id.title_text));
        // Row 1 is "Amazon River", expected to play as v6 with all four results as the player's
        // list.
        tapRow(results, 1);
        // The search screen pauses before the player starts and stops only after, as when one
        // activity covers another.
        screen.pause();
        ActivityController<MobiPlayVideo> player = open(MobiPlayVideo.class);
        screen.stop();
        waitReady(player.get());
        assertEquals("v6", MobiPlayVideo.videoPlaying.getId());
        assertEquals(found, rows(player.get().findViewById(R.id.playerVideosRV), R.id.title_text));

        // Back, in Android's order, to the same results: another tap plays that result.
        player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(player.get().isFinishing());
        player.pause();
        // The search screen resumes before the player is stopped and destroyed, so the same
        // results list takes the next tap.
        screen.restart().resume();
        player.stop().destroy();
        // Row 2, "Koi Pond", is expected to play as v7.
        tapRow(results, 2);
        MobiPlayVideo next = open(MobiPlayVideo.class).get();
        waitReady(next);
        assertEquals("v7", MobiPlayVideo.videoPlaying.getId());
        assertEquals(found, rows(next.findViewById(R.id.playerVideosRV), R.id.title_text));

        search.findViewById(R.id.backBtn).performClick();
        assertTrue(search.isFinishing());
    }

    /**
     * Looks through every beacon the test server recorded, treating b[1] as its body, for an EVENT
     * of 41 whose EVENT_VALUE is exactly the query. The closing quote in the pattern keeps "xyz"
     * from matching a beacon sent for "xyzw".
     */
    static boolean missBeacon(String query) {
        return server().beacons().stream().anyMatch(b -> b[1].contains("\"EVENT\":\"41\"") && b[1].contains("\"EVENT_VALUE\":\"" + query + "\""));
    }
}
