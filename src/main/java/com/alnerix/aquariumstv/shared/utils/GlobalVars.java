/*
 * Process-wide static state that the rest of the app reads and writes directly, with no locking:
 * version strings, what startup fetched, the preference stores, the organised feed, and the maps
 * that turn beacon event ids into analytics names. The collections are created empty when the
 * class loads, so readers see empty rather than null before startup fills them. The model and
 * preference fields stay null until assigned, so code that reads them must run after startup has
 * set them.
 */
package com.alnerix.aquariumstv.shared.utils;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.alnerix.aquariumstv.shared.models.AdModel;
import com.alnerix.aquariumstv.shared.models.BeaconModel;
import com.alnerix.aquariumstv.shared.models.GraphicsModel;
import com.alnerix.aquariumstv.shared.models.ManifestModel;
import com.alnerix.aquariumstv.shared.models.MenuBarModel;
import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.PlayList;
import com.alnerix.aquariumstv.shared.models.RawFeedInfo;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's shared state: what startup loaded and organised, and the analytics settings.
 */
public class GlobalVars {
    public static final String APP_VERSION = "1.0.0";
    /**
     * Built once from APP_VERSION when the class loads, giving "AquariumTV/1.0.0".
     */
    public static final String USER_AGENT = "AquariumTV/" + APP_VERSION;
    public static boolean APP_LAUNCHED = false;
    public static String CHANNEL_HOST_URL = "";

    // Startup
    public static JsonObject logicData;
    public static RawFeedInfo rawFeedInfo;
    public static ManifestModel manifestModel;
    public static JsonObject feedMainData;
    public static BeaconModel beaconModel;
    public static String sessionId;
    public static String installationId;
    public static FirebaseAnalytics fbAnalytics;
    /**
     * Holds -1 until some code assigns a result.
     */
    public static int googleServicesAvailable = -1;
    public static String urlSessionUrl;
    public static String urlVideo;
    /**
     * Starts as an empty, mutable map that callers fill.
     */
    public static Map<String, String> constantMacros = new HashMap<>();

    // Preferences
    public static SharedPreferences cwSPref;
    public static SharedPreferences myListSPref;
    public static SharedPreferences.Editor editor;

    // The organised feed
    public static GraphicsModel graphics;
    public static MenuBarModel menuBar;
    public static AdModel adModel;
    /**
     * Insertion-ordered, so pages come back in the order they were added.
     */
    public static LinkedHashMap<PageModel, PlayList> menus = new LinkedHashMap<>();
    public static List<PageModel> allPages = new ArrayList<>();
    public static List<VideoCard> allVideos = new ArrayList<>();
    public static List<PlayList> allPlaylists = new ArrayList<>();
    /**
     * TVHome passes this map to CardPresenter.addRows, so the playlist rows on the TV home follow
     * this map's insertion order, and a playlist with an empty list gets no row.
     */
    public static LinkedHashMap<PlayList, List<VideoCard>> videos = new LinkedHashMap<>();
    /**
     * Both stay -1 until the organised feed sets them.
     */
    public static int homePageId = -1;
    public static int searchPageId = -1;
    public static boolean hasHomeScreen;
    public static boolean isLTR = true;
    public static boolean myListEnabled;
    /**
     * Red unless the feed sets another colour.
     */
    public static int playPauseBtnColor = Color.RED;

    /**
     * TVHome passes these to TVUtils.playVideo to say whether a card came from a playlist row or
     * from a search.
     */
    public static final String typePlaylist = "playlist";
    public static final String typeSearch = "search";

    /**
     * Beacon event ids and the analytics event names they are logged under.
     */
    public static final Map<String, String> beaconEvents = new HashMap<String, String>() {{
        // Double-brace initialisation builds an anonymous HashMap subclass; lookups go by string
        // id, so TVHome's "24" gives "app_home", and an id not listed gives null.
        put("21", "video_resume");
        put("22", "video_pause");
        put("23", "video_select");
        put("24", "app_home");
        put("25", "app_exit");
        put("26", "ad_break_reached");
        put("27", "ad_start");
        put("28", "ad_complete");
        put("29", "video_start");
        put("30", "video_error");
        put("31", "ad_break_request");
        put("32", "video_end");
        put("33", "ad_error");
        put("40", "page_view");
        put("41", "search_not_found");
        put("43", "ad_break_start");
        put("44", "ad_all_complete");
    }};

    /**
     * The ad events, which are logged once more on their own.
     */
    public static final List<String> adEvents = Arrays.asList("26", "27", "28", "31", "33", "43", "44");

    /**
     * The ways a playback can end.
     */
    public enum reasonVideoEnd {
        SELECT_DIFF_VIDEO, BACK_CLICK, VIDEO_NEXT, VIDEO_PREV, PLAYER_ERROR, VIDEO_END
    }
}
