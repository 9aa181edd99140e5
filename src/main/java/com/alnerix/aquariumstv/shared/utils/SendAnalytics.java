/*
 * Sends one analytics event on its own thread. run logs Firebase Analytics events for the event
 * id, then posts a one-time session beacon and a video beacon as JSON through
 * HttpConnect.sendBeacons. Event ids map to Firebase event names through GlobalVars.beaconEvents,
 * and an id with no name is not logged to Firebase. The APP_LAUNCHED flag, set by the session
 * step, gates the video beacons. Static helpers record screen views and searches on whatever
 * thread calls them.
 */
package com.alnerix.aquariumstv.shared.utils;

import android.content.Context;
import android.os.Bundle;

import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.PlayList;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class SendAnalytics extends Thread {
    public static String TAG = "Beacon";
    private final String eventID;
    /**
     * Set only by the four-argument constructor. Event 41 uses it as the search keyword.
     */
    private String eventValue;
    private final VideoCard videoCard;
    private final PageModel pageModel;


    public SendAnalytics(String eventID, VideoCard videoCard, PageModel pageModel) {
        this.eventID = eventID;
        this.videoCard = videoCard;
        this.pageModel = pageModel;
    }

    public SendAnalytics(String eventID, VideoCard videoCard, PageModel pageModel, String eventValue) {
        this.eventID = eventID;
        this.videoCard = videoCard;
        this.pageModel = pageModel;
        this.eventValue = eventValue;
    }


    @Override
    public void run() {
        // The steps run in this order, and a failure skips the rest. The session beacon therefore
        // goes out before this event's own video beacon.
        try {
            trackVideoEvents(videoCard, pageModel);
            sendUrlSessionEvent();
            sendUrlVideoEvent();
        } catch (Exception e) {
            GlobalFuncs.logError(true, Objects.requireNonNull(new Object() {
            }.getClass().getEnclosingMethod()), e);
        }
    }

    private void sendUrlSessionEvent() {
        // One thread at a time tests and sets the flag, so the session beacon is sent once.
        synchronized (SendAnalytics.class) {
            if (!GlobalVars.APP_LAUNCHED) {
                Map<String, String> macros = new HashMap<>(GlobalFuncs.buildMacros(videoCard, pageModel, eventID));
                // The flag is set before the URL check. A null session URL still opens the gate,
                // and this class does not retry the session beacon.
                GlobalVars.APP_LAUNCHED = true;
                String url = GlobalFuncs.setMacros(GlobalVars.beaconModel.getUrl_session(), videoCard, pageModel, eventID);
                // The macro-filled url is only tested for null. The POST goes to
                // GlobalVars.urlSessionUrl, with the macros as its JSON body.
                if (url != null) {
                    macros.put("DATA_SOURCE_HASH", "yevtzf");
                    HttpConnect.sendBeacons(GlobalVars.urlSessionUrl, "urlSession", new JSONObject(macros));
                }
            }
        }
    }

    private void sendUrlEvent() {
        String url = GlobalFuncs.setMacros(GlobalVars.beaconModel.getUrl(), videoCard, pageModel, eventID);
        if (url != null && !url.isEmpty()) {
            HttpConnect.sendBeacons(url, "urlNormalBeacon", null);
        }
    }

    private void sendUrlVideoEvent() {
        // A null eventID, or a flag not yet set, sends nothing here.
        if (eventID != null) {
            if (GlobalVars.APP_LAUNCHED) {
                Map<String, String> macros = new HashMap<>(GlobalFuncs.buildMacros(videoCard, pageModel, eventID));
                macros.put("DATA_SOURCE_HASH", "7tkrb5");
                // For event 32, a separate beacon for event 29 is posted first, before this one.
                if (eventID.equals("32")) {
                    sendVideoStart();
                }
                if (eventID.equals("40")) {
                    // Event 40 needs a non-null pageModel; otherwise the exception ends run in its
                    // catch.
                    macros.put("EVENT_VALUE", pageModel.getMenu_title());
                }
                if (eventID.equals("41")) {
                    // Event 41 also logs a Firebase search event with the same value, unless that
                    // value is empty.
                    macros.put("EVENT_VALUE", eventValue);
                    trackSearch(eventValue);
                }
                HttpConnect.sendBeacons(GlobalVars.urlVideo, "videoBeaconUrl", new JSONObject(macros));
            }
        }
    }

    void sendVideoStart(){
        // Macros are built for event 29, but with this object's card and page.
        Map<String, String> macros = new HashMap<>(GlobalFuncs.buildMacros(videoCard, pageModel, "29"));
        macros.put("DATA_SOURCE_HASH", "7tkrb5");
        HttpConnect.sendBeacons(GlobalVars.urlVideo, "videoBeaconUrl", new JSONObject(macros));
    }

    public static void trackScreens(Context context) {
        // The screen name is the context's full class name and the screen class is its simple
        // name; for example, a.b.Home gives Home.
        Bundle bundle = defaultBundle(null, null, null);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, context.getClass().getName());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, context.getClass().getSimpleName());
        if (GlobalVars.fbAnalytics != null) {
            GlobalVars.fbAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }

    public static void trackScreens(Context context, PageModel pageModel) {
        // A null page logs nothing. Here the screen name is the page's menu title rather than the
        // class name.
        if (pageModel == null) {
            return;
        }
        Bundle bundle = defaultBundle(null, null, pageModel);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, pageModel.getMenu_title());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, context.getClass().getSimpleName());
        if (GlobalVars.fbAnalytics != null) {
            GlobalVars.fbAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }

    private void trackVideoEvents(VideoCard videoCard, PageModel pageModel) {
        Bundle bundle = defaultBundle(eventID, videoCard, pageModel);
        // BEACON Video Start: as with the beacons, event "32" first logs a separate "29".
        if (this.eventID != null && this.eventID.equals("32")) {
            sendEvent("29", bundle);
        }
        sendEvent(eventID, bundle);
        // BEACON Ads Events
        trackAdEvents(eventID, videoCard, pageModel);
    }

    public void trackAdEvents(String event, VideoCard videoCard, PageModel pageModel) {
        // Only ids listed in GlobalVars.adEvents pass. A passing id is logged a second time with a
        // fresh bundle, after trackVideoEvents' own sendEvent.
        if (!GlobalVars.adEvents.contains(event)) {
            return;
        }
        Bundle bundle = defaultBundle(event, videoCard, pageModel);
        sendEvent(event, bundle);
    }

    public static void trackSearch(String keyword) {
        if (!GlobalFuncs.hasValue(keyword)) {
            return;
        }
        Bundle bundle = defaultBundle("41", null, null);
        bundle.putString("search_keyword", keyword);
        sendEvent("41", bundle);
    }

    /**
     * Every bundle carries the session id. The event id and name are added only when the id has a
     * value, the video fields only for a card, and the page type id only for a page.
     */
    private static Bundle defaultBundle(String event, VideoCard videoCard, PageModel pageModel) {
        Bundle bundle = new Bundle();
        bundle.putString("user_session_id", GlobalVars.sessionId);
        if (GlobalFuncs.hasValue(event)) {
            bundle.putString("event_id", event);
            bundle.putString("event_name", GlobalVars.beaconEvents.get(event));
        }
        if (videoCard != null) {
            // The card's event time is overwritten with the current time, in Date.toString form,
            // and then read back.
            videoCard.setEventTime(String.valueOf(Calendar.getInstance().getTime()));
            bundle.putString("video_title", videoCard.getTitle());
            bundle.putString("video_pos", String.valueOf(videoCard.getCurrentPlayPosition()));
            bundle.putString("video_id", videoCard.getId());
            bundle.putString("video_event_time", videoCard.getEventTime());
            // Playlist and category are looked up through DataOrganizer on each call. A null
            // result is left out of the bundle.
            PlayList playlist = DataOrganizer.getVideoPlaylist(videoCard);
            PlayList category = DataOrganizer.getPlaylistCategory(playlist);
            if (playlist != null) {
                bundle.putString("playlist_id", playlist.getEntity_id());
            }
            if (category != null) {
                bundle.putString("category_id", category.getEntity_id());
            }
        }
        if (pageModel != null) {
            bundle.putString("page_id", String.valueOf(pageModel.getPage_type_id()));
        }
        return bundle;
    }

    private static void sendEvent(String event, Bundle bundle) {
        // Ids with no name in beaconEvents are dropped. When fbAnalytics is null, the event is
        // also dropped without any log.
        String eventName = GlobalVars.beaconEvents.get(event);
        if (eventName != null) {
            if (GlobalVars.fbAnalytics != null) {
                GlobalVars.fbAnalytics.logEvent(eventName, bundle);
            }
        }
    }
}
