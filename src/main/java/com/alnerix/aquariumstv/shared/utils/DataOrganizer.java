/*
 * organizeData parses GlobalVars.feedMainData with Gson into flat lists of pages, playlists and
 * videos. It then maps each playlist-type playlist to its cards and each page to its container,
 * all in GlobalVars. The lookups scan those lists in a straight line. organizeData appends rather
 * than replaces, so the containers must be cleared (resetGlobalVarContainers) before a feed is
 * organized again, or entries repeat.
 */
package com.alnerix.aquariumstv.shared.utils;

import com.alnerix.aquariumstv.shared.models.AdModel;
import com.alnerix.aquariumstv.shared.models.BeaconModel;
import com.alnerix.aquariumstv.shared.models.GraphicsModel;
import com.alnerix.aquariumstv.shared.models.MenuBarModel;
import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.PlayList;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the content feed into the app's pages, menus, playlists and videos, and looks them up.
 */
public class DataOrganizer {
    private static final Gson gson = new Gson();

    public static void organizeData() {
        try {
            JsonObject feed = GlobalVars.feedMainData;
            // A feed that failed to load leaves every container empty, with default graphics.
            GlobalVars.graphics = new GraphicsModel();
            if (feed == null) return;
            if (feed.has("graphics")) GlobalVars.graphics = gson.fromJson(feed.get("graphics"), GraphicsModel.class);
            // These keys are read without a has check, and a missing key gives null, so menuBar
            // and adModel can be null.
            GlobalVars.menuBar = gson.fromJson(feed.get("menu_bar"), MenuBarModel.class);
            GlobalVars.adModel = gson.fromJson(feed.get("ads"), AdModel.class);
            // A missing pages, playlists or videos key passes null to addAll, which throws. The
            // catch then logs it, and every later step is skipped.
            GlobalVars.allPages.addAll(gson.<List<PageModel>>fromJson(feed.get("pages"), new TypeToken<List<PageModel>>() {}.getType()));
            GlobalVars.allPlaylists.addAll(gson.<List<PlayList>>fromJson(feed.get("playlists"), new TypeToken<List<PlayList>>() {}.getType()));
            GlobalVars.allVideos.addAll(gson.<List<VideoCard>>fromJson(feed.get("videos"), new TypeToken<List<VideoCard>>() {}.getType()));

            // Only playlists whose type equals GlobalVars.typePlaylist and that list ids get an
            // entry. Ids with no card are dropped, so ids [a, b, c] with only a and c in the feed
            // map to [a, c].
            for (PlayList playList : GlobalVars.allPlaylists) {
                if (!GlobalVars.typePlaylist.equals(playList.getType()) || playList.getVideos() == null) continue;
                List<VideoCard> cards = new ArrayList<>();
                for (String videoId : playList.getVideos()) {
                    VideoCard card = getAVideoContent(videoId);
                    if (card != null) cards.add(card);
                }
                GlobalVars.videos.put(playList, cards);
            }
            for (PageModel page : GlobalVars.allPages) {
                // A page with no container playlist maps to null.
                GlobalVars.menus.put(page, GlobalFuncs.getContainer(page.getPage_id()));
            }
            // getHomePageId searches allPages, so this must follow the pages' addAll.
            GlobalVars.homePageId = GlobalFuncs.getHomePageId();
            GlobalVars.myListEnabled = GlobalVars.graphics.isMy_list_enabled();
            if (GlobalFuncs.hasValue(GlobalVars.graphics.getPlay_pause_btn_color())) {
                GlobalVars.playPauseBtnColor = GlobalFuncs.getColorWithOpacity(GlobalVars.graphics.getPlay_pause_btn_color(), 0);
            }
        } catch (Exception e) {
            // The empty anonymous class only lets getEnclosingMethod name organizeData in the log.
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }

    public static BeaconModel getBeaconModel() {
        // Needs manifestModel loaded. Without beacons, the model returned has null URLs.
        BeaconModel beaconModel = GlobalVars.manifestModel.getBeacons();
        return beaconModel != null ? beaconModel : new BeaconModel();
    }

    /**
     * The first page that matches any of the given values; null or -1 leaves a value out.
     */
    public static PageModel getPage(String menuTitle, String clientClass, int pageTypeId, int pageId) {
        for (PageModel page : GlobalVars.allPages) {
            // Any one criterion is enough, so getPage(null, "home", -1, -1) returns the first page
            // whose client class is "home" in any letter case.
            if ((menuTitle != null && menuTitle.equalsIgnoreCase(page.getMenu_title()))
                    || (clientClass != null && clientClass.equalsIgnoreCase(page.getPage_client_class()))
                    || (pageTypeId >= 0 && pageTypeId == page.getPage_type_id())
                    || (pageId >= 0 && pageId == page.getPage_id())) {
                return page;
            }
        }
        return null;
    }

    public static VideoCard getAVideoContent(String videoId) {
        for (VideoCard card : GlobalVars.allVideos) {
            // Every card id must be non-null, since equals is called on it, while a null videoId
            // just finds nothing.
            if (card.getId().equals(videoId)) return card;
        }
        return null;
    }

    public static PlayList getAPlaylist(String entityId) {
        for (PlayList playList : GlobalVars.allPlaylists) {
            if (playList.getEntity_id().equals(entityId)) return playList;
        }
        return null;
    }

    /**
     * The first playlist of the feed that holds the card.
     */
    public static PlayList getVideoPlaylist(VideoCard videoCard) {
        if (videoCard == null) return null;
        for (Map.Entry<PlayList, List<VideoCard>> entry : GlobalVars.videos.entrySet()) {
            // contains uses VideoCard.equals, so any instance with the same id matches, and the
            // iteration order of GlobalVars.videos decides which holder counts as first.
            if (entry.getValue().contains(videoCard)) return entry.getKey();
        }
        return null;
    }

    /**
     * The parent of a playlist (its category), or of a category (its container).
     */
    public static PlayList getPlaylistCategory(PlayList playList) {
        return playList == null ? null : getAPlaylist(playList.getParent_id());
    }
}
