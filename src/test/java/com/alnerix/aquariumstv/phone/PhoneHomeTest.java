/*
 * Checks the phone home screen through the helpers of PhoneTestBase: the drawer's pages, the
 * category and card lists, the details dialog and its play intent, the about page, the search
 * action and the two-press back exit. Launches are checked only through the intent they start,
 * without running the started activity. The second test starts the app from a watch link and
 * expects the player to come up over home with the linked card.
 */
package com.alnerix.aquariumstv.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.mobile.activities.MobiHome;
import com.alnerix.aquariumstv.mobile.activities.MobiPlayVideo;
import com.alnerix.aquariumstv.mobile.activities.MobiSearch;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneHomeTest extends PhoneTestBase {

    @Test
    public void homeShowsPagesCardsDetailsAboutAndSearchAndExitsOnSecondBack() {
        MobiHome home = home();
        Menu menu = ((NavigationView) home.findViewById(R.id.navView)).getMenu();
        List<String> pages = new ArrayList<>();
        // The drawer menu's titles, in order, are the pages the app built from its data.
        for (int i = 0; i < menu.size(); i++) pages.add(String.valueOf(menu.getItem(i).getTitle()));
        assertEquals(Arrays.asList("Home", "Search", "About Us"), pages);

        assertEquals(Arrays.asList("Reef Favourites", "Open Sea", "Rivers and Ponds", "Live Cams"),
                rows(home.findViewById(R.id.categoryListRecyclerView), 0));
        RecyclerView cards = home.findViewById(R.id.videoListRecyclerView);
        assertEquals(Arrays.asList("Coral Reef", "Shark Bay", "Kelp Forest"), rows(cards, R.id.title_text));
        // Row 2 is Kelp Forest, whose id v3 the play intent must carry.
        tapRow(cards, 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.videoDetailsDialogBg).getVisibility());
        assertEquals("Kelp Forest", text(home, R.id.videoTitle));
        home.findViewById(R.id.videoPlay).performClick();
        Intent play = nextStarted();
        assertEquals(MobiPlayVideo.class.getName(), play.getComponent().getClassName());
        assertEquals("v3", play.getStringExtra("video_to_play"));

        // performIdentifierAction runs the same handler as a tap on that drawer item; the idle
        // lets the about page load.
        menu.performIdentifierAction(5, 0);
        idle(300);
        assertEquals("About Aquarium TV", text(home, R.id.aboutUsPageTitle));
        assertEquals(Arrays.asList("Email", "Website"), rows(home.findViewById(R.id.contactRV), R.id.socialMediaName));

        toolbarAction(home, R.id.homeToolBar, R.id.app_bar_search);
        // Only the intent is checked; the search activity is not launched here.
        assertEquals(MobiSearch.class.getName(), nextStarted().getComponent().getClassName());

        home.onBackPressed(); // the about page goes back to the home page
        idle(300);
        // Home's detail area shows the first card, Coral Reef, again.
        assertEquals("Coral Reef", text(home, R.id.mobileDVVideoTitle));
        // The first back at home only shows the toast and leaves the activity running; the second
        // one finishes it.
        home.onBackPressed();
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void deepLinkedCardPlaysOverHome() {
        // A watch link for v5 goes through the splash screen to MobiHome; the player started over
        // it is then opened and must play v5.
        startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("https://aquariumstv.alnerix.com/watch/v5")), MobiHome.class);
        waitReady(open(MobiPlayVideo.class).get());
        assertEquals("v5", MobiPlayVideo.videoPlaying.getId());
    }
}
