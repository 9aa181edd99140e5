/*
 * Starts the app through SplashScreen under different feeds, devices, links and network states.
 * Each test checks which screen the app reaches and what it leaves in GlobalVars. Some tests
 * replace the feed or phone manifest the test server returns. The @After method passes null for
 * both routes after every test. startUntilDialog covers the failure cases, where the splash screen
 * stops on an alert instead of moving on.
 */
package com.alnerix.aquariumstv.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.alnerix.aquariumstv.AppTestBase;
import com.alnerix.aquariumstv.mobile.activities.MobiHome;
import com.alnerix.aquariumstv.mobile.activities.MobiPlayVideo;
import com.alnerix.aquariumstv.shared.activities.SplashScreen;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;
import com.alnerix.aquariumstv.tv.activities.TVHome;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class SplashScreenTest extends AppTestBase {
    /**
     * Runs after every test, including those that never replaced a route.
     */
    @After
    public void serveTheDataAgain() {
        server().serve("/srv/data/feed.json", null);
        server().serve("/srv/data/manifest_phone.json", null);
    }

    @Test
    public void phoneStartReachesHomeWithTheOrganisedFeed() {
        // The phone start is expected to record home page 1 and keep the first video list in feed
        // order, v1, v2, v3.
        startApp(launcherIntent(), MobiHome.class);
        assertEquals(1, GlobalVars.homePageId);
        assertTrue(GlobalVars.hasHomeScreen);
        List<String> ids = new ArrayList<>();
        GlobalVars.videos.values().iterator().next().forEach(card -> ids.add(card.getId()));
        assertEquals(List.of("v1", "v2", "v3"), ids);
    }

    /**
     * The television qualifiers make the same launcher start end on TVHome rather than MobiHome.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void tvStartReachesTVHome() {
        startApp(launcherIntent(), TVHome.class);
    }

    @Test
    public void homeScreenOffOrNoGraphicsOpensThePlayerOnTheFirstVideo() throws Exception {
        // Builds two feeds from the stub: one with the homeScreen flag set to "0", and one whose
        // first graphics object is null. That pattern only stops at the first closing brace, so it
        // only covers a graphics object with nothing nested in it. Either feed is expected to open
        // the player on v1.
        String feed = Files.readString(Path.of("stubs/data/feed.json"));
        for (String changed : new String[]{feed.replace("\"homeScreen\": \"1\"", "\"homeScreen\": \"0\""),
                feed.replaceFirst("\"graphics\": \\{[^}]*}", "\"graphics\": null")}) {
            server().serve("/srv/data/feed.json", changed);
            MobiPlayVideo player = startApp(launcherIntent(), MobiPlayVideo.class);
            assertEquals("v1", player.getIntent().getStringExtra("video_to_play"));
        }
    }

    @Test
    public void deepLinkReachesHomeAsTheDeepLinkVideo() {
        // The link's last path segment, v3, is expected to reach home as the card in the
        // deepLinkVideo extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://aquariumstv.alnerix.com/watch/v3"));
        VideoCard card = startApp(link, MobiHome.class).getIntent().getParcelableExtra("deepLinkVideo");
        assertEquals("v3", card.getId());
    }

    @Test
    public void noNetworkAndAManifestWithoutContentFeedShowTheirDialogs() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the active network so it can be restored for the second case.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("No internet connection", startUntilDialog());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Clearing the stored manifest makes the second start load it again, this time the one
        // with only a splash image.
        GlobalVars.manifestModel = null;
        server().serve("/srv/data/manifest_phone.json", "{\"splash_screen\": \"https://logic.castify.ai/img/splash.png\"}");
        assertEquals("Invalid feed", startUntilDialog());
    }

    /**
     * Starts a fresh SplashScreen and returns the title of the first alert it shows, waiting up to
     * 20 s. ShadowAlertDialog is reset first so a dialog from an earlier start is not read as this
     * one's.
     */
    private String startUntilDialog() {
        server();
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SplashScreen.class, launcherIntent()).setup();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
