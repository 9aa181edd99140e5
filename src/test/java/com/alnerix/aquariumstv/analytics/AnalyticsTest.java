/*
 * Runs a phone session through the app and checks what it reported: the beacons the logic server
 * replacement recorded and the Firebase event names seen by a measurement listener. beacons turns
 * recorded requests into short comparable strings, and sent checks for prefixes among them. Counts
 * taken before the launch limit the checks to beacons from this run, since the server is shared by
 * every test in the JVM. The second test calls the macro fillers directly on set globals and a
 * card parsed from JSON.
 */
package com.alnerix.aquariumstv.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerix.aquariumstv.AppTestBase;
import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.mobile.activities.MobiHome;
import com.alnerix.aquariumstv.mobile.activities.MobiPlayVideo;
import com.alnerix.aquariumstv.mobile.activities.MobiSearch;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsTest extends AppTestBase {
    /** The beacons sent to the path, as "EVENT EVENT_VALUE VIDEO_ID VIDEO_TITLE VIDEO_POSITION". */
    private static List<String> beacons(String path) {
        List<String> sent = new ArrayList<>();
        // Each recorded beacon is a path and a JSON body; only paths starting with the prefix are
        // kept, in recorded order.
        for (String[] beacon : server().beacons()) {
            if (!beacon[0].startsWith(path)) continue;
            JsonObject json = JsonParser.parseString(beacon[1]).getAsJsonObject();
            StringBuilder text = new StringBuilder(json.get("EVENT").getAsString());
            for (String key : new String[]{"EVENT_VALUE", "VIDEO_ID", "VIDEO_TITLE", "VIDEO_POSITION"}) {
                // Missing keys are skipped, so a body holding only EVENT reduces to that single
                // value with no trailing spaces.
                if (json.has(key)) text.append(' ').append(json.get(key).getAsString());
            }
            sent.add(text.toString());
        }
        return sent;
    }

    private static boolean sent(List<String> beacons, String... starts) {
        // Each prefix needs at least one beacon starting with it; order and repeats are not
        // checked, and passing no prefixes gives true.
        return Arrays.stream(starts).allMatch(start -> beacons.stream().anyMatch(beacon -> beacon.startsWith(start)));
    }

    @Test
    public void phoneSessionSendsSessionAndVideoBeaconsAndFirebaseEvents() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted at install on a device; without them Firebase Analytics disables itself.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The listener can add from another thread while waitFor reads the list, so a
        // copy-on-write list keeps those reads consistent.
        List<String> firebase = new CopyOnWriteArrayList<>();
        AppMeasurement.getInstance(app).registerOnMeasurementEventListener((origin, name, params, time) -> firebase.add(name));
        // The flag is static and keeps its value between tests in this JVM, so it is cleared
        // before the launch.
        GlobalVars.APP_LAUNCHED = false;
        // Counts before the run; later checks look only at beacons past these counts.
        int sessions = beacons("/srv/beacon/session").size(), videos = beacons("/srv/beacon/video").size();

        MobiHome home = startApp(launcherIntent(), MobiHome.class);
        shadowOf(home).clickMenuItem(R.id.app_bar_search);
        MobiSearch search = follow(MobiSearch.class, 10000);
        SearchView query = search.findViewById(R.id.search);
        // The Narwhal query is the one later expected as a search beacon and a search_not_found
        // event; the Coral query that replaces it lists the card tapped next.
        query.setQuery("Narwhal", false);
        query.setQuery("Coral", false);
        idle(300);
        RecyclerView results = search.findViewById(R.id.searchRV);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        // The player is built straight from the started intent rather than through follow, so its
        // controller stays at hand for pause and stop.
        ActivityController<MobiPlayVideo> controller = Robolectric.buildActivity(MobiPlayVideo.class,
                shadowOf(app).getNextStartedActivity()).setup();
        MobiPlayVideo player = controller.get();
        // Waits for real playback past one second so the pauses and seeks below act on a running
        // stream.
        assertTrue(waitFor(() -> player.localPlayer.getCurrentPosition() > 1000, 30000));
        // A file plays to its end at once here: the user pauses, drags the time bar back and
        // plays; then pauses at 0:05 and leaves.
        player.pauseBtn.performClick();
        player.localPlayer.seekTo(5000);
        player.playBtn.performClick();
        player.pauseBtn.performClick();
        player.localPlayer.seekTo(5000);
        idle(200);
        // Pausing and stopping the activity is the leave whose video_end beacon, carrying position
        // 5000, is awaited next.
        controller.pause().stop();

        assertTrue(waitFor(() -> sent(beacons("/srv/beacon/video"), "32 video_end v1 Coral Reef 5000"), 5000));
        List<String> video = beacons("/srv/beacon/video");
        // Drops beacons sent before this test, using the count taken at the start.
        video = video.subList(videos, video.size());
        assertTrue(video.toString(), sent(video, "24 app_home", "40 Home", "40 Search", "41 Narwhal",
                "22 video_pause v1 Coral Reef", "21 video_resume v1 Coral Reef"));
        // The restart after the drag back must come before the end beacon; indexOf gives -1 when
        // either is missing, which fails the check.
        int start = video.indexOf("29 video_start v1 Coral Reef 5000");
        assertTrue(video.toString(), start >= 0 && start < video.indexOf("32 video_end v1 Coral Reef 5000"));
        // Exactly one new session beacon is expected for the whole run.
        assertEquals(sessions + 1, beacons("/srv/beacon/session").size());
        List<String> names = Arrays.asList("app_home", "page_view", "search_not_found", "video_pause", "video_resume", "video_start", "video_end");
        // The wait's result is ignored so the assertion after it can print the names actually
        // seen.
        waitFor(() -> firebase.containsAll(names), 10000);
        assertTrue(firebase.toString(), firebase.containsAll(names));
    }

    @Test
    public void macrosFillBracketedAndDollarNamesAndLeaveUnknownOnes() {
        GlobalVars.constantMacros.put("PLATFORM", "android tv");
        GlobalVars.sessionId = "s1";
        VideoCard card = new Gson().fromJson("{\"id\": \"v1\", \"title\": \"Coral Reef\"}", VideoCard.class);
        // Both the [NAME] and ${NAME} forms are replaced, values are form-encoded (the space
        // becomes +), and unknown names stay as written.
        assertEquals("p=android+tv&q=android+tv&x=[NOPE]&y=${NOPE}",
                GlobalFuncs.setConstantMacros("p=[PLATFORM]&q=${PLATFORM}&x=[NOPE]&y=${NOPE}"));
        // With the card and event "24", EVENT becomes 24, EVENT_VALUE app_home, the card gives id
        // and title, and SESSION_ID comes from the global set above.
        assertEquals("e=24&n=app_home&v=v1&t=Coral+Reef&s=s1&x=[NOPE]",
                GlobalFuncs.setMacros("e=[EVENT]&n=${EVENT_VALUE}&v=[VIDEO_ID]&t=${VIDEO_TITLE}&s=[SESSION_ID]&x=[NOPE]", card, null, "24"));
    }
}
