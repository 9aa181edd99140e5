/*
 * Helpers around ExoPlayer playback and two SharedPreferences stores held in GlobalVars, cwSPref
 * and myListSPref, both keyed by video id. buildMediaItem and getMediaItems turn VideoCards into
 * MediaItems with macro-filled stream URLs, optional subtitles and an HLS MIME type.
 * configAdMediaItem adds an ads tag built from the ad model's VAST URL. sendVideoEnd records the
 * play position and starts an analytics thread. Most methods catch failures, log them via
 * GlobalFuncs.logError, and return whatever they had built so far.
 */
package com.alnerix.aquariumstv.shared.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PlayerUtils {
    SharedPreferences sPref;
    SharedPreferences.Editor editor;

    public static MediaItem buildMediaItem(Context context, VideoCard video_card, boolean useHls) {
        String content_uri = video_card.getStreamURL();
        // Constant macros are replaced first, then the card's own, so card macros can fill values
        // that constant substitution leaves in place.
        content_uri = GlobalFuncs.setConstantMacros(content_uri);
        content_uri = GlobalFuncs.setMacros(content_uri, video_card, null, "21");
        MediaItem mediaItem = new MediaItem.Builder().setUri(content_uri).setMediaId(video_card.getId()).build();
        MediaItem.SubtitleConfiguration subtitleConfiguration = GlobalFuncs.buildSubtitleConfig(video_card);
        // At most one subtitle track is attached, and only when GlobalFuncs returns a
        // configuration for the card.
        if (subtitleConfiguration != null) {
            mediaItem = mediaItem.buildUpon().setSubtitleConfigurations(ImmutableList.of(subtitleConfiguration)).build();
        }

        // HLS is chosen by the card flag, the caller's flag, or the raw stream URL ending in m3u8.
        // The test uses the URL before macros are filled, so for example video.m3u8?t=1 does not
        // match by suffix.
        if (video_card.isUse_hls() || video_card.getStreamURL().endsWith("m3u8") || useHls) {
            mediaItem = mediaItem.buildUpon().setMimeType(MimeTypes.APPLICATION_M3U8).build();
        }
        return mediaItem;
    }

    public static List<MediaItem> getMediaItems(Context context, List<VideoCard> videoCards) {
        List<MediaItem> items = new ArrayList<>();
        try {
            // A failure on one card stops the loop, so the list holds only the items built before
            // it. A null list also ends in the catch and yields an empty list.
            for (VideoCard video_card : videoCards) {
                items.add(buildMediaItem(context, video_card, false));
            }
        } catch (Exception e) {
            GlobalFuncs.logError(true, Objects.requireNonNull(new Object() {
            }.getClass().getEnclosingMethod()), e);
        }
        return items;
    }


    public static void configureSubtitleView(PlayerView playerView) {
        final SubtitleView subtitleView = playerView.getSubtitleView();
        if (subtitleView != null) {
            // Captions use white text over a background and window of colour 0, which is
            // transparent, with no edge. The 25 px of bottom padding lifts them off the bottom.
            subtitleView.setStyle(
                new CaptionStyleCompat(Color.WHITE, 0, 0, CaptionStyleCompat.EDGE_TYPE_NONE, 0, null));
            subtitleView.setPaddingRelative(0, 0, 0, 25);
        }
    }

    public static void toggleSubtitles(PlayerView playerView, boolean value) {
        final SubtitleView subtitleView = playerView.getSubtitleView();
        if (subtitleView != null) {
            // A true value hides the captions, and INVISIBLE keeps their layout space. A false
            // value shows them.
            if (value) {
                subtitleView.setVisibility(View.INVISIBLE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void sendVideoEnd(GlobalVars.reasonVideoEnd reason, ExoPlayer player, VideoCard videoCard, PageModel pageModel) {
        if (player != null) {
            // Whole seconds, e.g. 95,000 ms gives 95. Under one second nothing is saved or sent.
            long seconds = player.getCurrentPosition() / 1000;
            if (seconds > 0) {
                // The card keeps the position in milliseconds even when no resume point is saved.
                // A duration that is not a whole number makes parseLong below throw, and this
                // method has no catch.
                videoCard.setCurrentPlayPosition(player.getCurrentPosition());
                // The duration is parsed as seconds; a card without one saves no resume point. With
                // "600", a resume point is saved only up to second 590.
                if (GlobalFuncs.hasValue(videoCard.getVideoDuration()) && seconds <= Long.parseLong(videoCard.getVideoDuration()) - 10) {
                    // Stored in milliseconds under the video id, e.g. 95000 for second 95.
                    GlobalVars.editor.putLong(videoCard.getId(), player.getCurrentPosition()).apply();
                }
                // The position is set on the card first, so the analytics bundle built on the new
                // thread reports it.
                new SendAnalytics("32", videoCard, pageModel).start();
            }
        }
    }
    /**
     * Returns the store's keys in the map's unspecified order. An empty store gives an empty
     * array, and a failure in getAll gives null.
     */
    public static String[] fetchCwIds() {
        String[] array = null;
        try {
            Map<String, ?> keys = GlobalVars.cwSPref.getAll();
            array = new String[keys.size()];
            int i = 0;
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                array[i] = entry.getKey();
                i++;
            }
        } catch (Exception e) {
            GlobalFuncs.logError(true, Objects.requireNonNull(new Object() {
            }.getClass().getEnclosingMethod()), e);
        }
        return array;
    }

    /**
     * Works as fetchCwIds does, but over myListSPref.
     */
    public static String[] fetchMyListIds() {
        String[] array = null;
        try {
            Map<String, ?> keys = GlobalVars.myListSPref.getAll();
            array = new String[keys.size()];
            int i = 0;
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                array[i] = entry.getKey();
                i++;
            }
        } catch (Exception e) {
            GlobalFuncs.logError(true, Objects.requireNonNull(new Object() {
            }.getClass().getEnclosingMethod()), e);
        }
        return array;
    }

    public static VideoCard cwVideoConfig(VideoCard videoCard) {
        if (videoCard != null) {
            try {
                Map<String, ?> keys = GlobalVars.cwSPref.getAll();
                for (Map.Entry<String, ?> entry : keys.entrySet()) {
                    if (videoCard.getId().equals(entry.getKey())) {
                        // The stored value is parsed from its string form, so a saved 95000
                        // becomes a cwPos of 95000. A card with no entry keeps its old cwPos. A
                        // value that does not parse ends the scan in the catch.
                        videoCard.setCwPos(Long.parseLong(String.valueOf(entry.getValue())));
                    }
                }
            } catch (Exception e) {
                GlobalFuncs.logError(true, Objects.requireNonNull(new Object() {
                }.getClass().getEnclosingMethod()), e);
            }
        }
        return videoCard;
    }

    public static void deleteCw(VideoCard videoCard) {
        if (videoCard == null) {
            return;
        }
        try {
            // Removing an id that is not stored changes nothing. apply writes the change in the
            // background.
            GlobalVars.cwSPref.edit().remove(videoCard.getId()).apply();
        } catch (Exception e) {
            GlobalFuncs.logError(true, Objects.requireNonNull(new Object() {
            }.getClass().getEnclosingMethod()), e);
        }
    }

    public static void deleteFromMyList(VideoCard videoCard) {
        if (videoCard == null) {
            return;
        }
        try {
            GlobalVars.myListSPref.edit().remove(videoCard.getId()).apply();
        } catch (Exception e) {
            GlobalFuncs.logError(true, Objects.requireNonNull(new Object() {
            }.getClass().getEnclosingMethod()), e);
        }
    }

    public static void addToMyList(VideoCard videoCard) {
        if (videoCard == null) {
            return;
        }
        try {
            // The title is stored as the value, but inMyList and fetchMyListIds read only keys.
            // Adding the same id again just replaces the title.
            GlobalVars.myListSPref.edit().putString(videoCard.getId(), videoCard.getTitle()).apply();
        } catch (Exception e) {
            GlobalFuncs.logError(true, Objects.requireNonNull(new Object() {
            }.getClass().getEnclosingMethod()), e);
        }
    }

    /**
     * Has no null check or catch. A null card throws NullPointerException unless the store is
     * empty, in which case the result is false.
     */
    public static boolean inMyList(VideoCard videoCard) {
        Map<String, ?> keys = GlobalVars.myListSPref.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            if (videoCard.getId().equals(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    public static MediaItem configAdMediaItem(List<String> adbreaks, MediaItem mediaItem, VideoCard videoCard, PageModel pageModel) {
        try {
            // The global VAST URL gets its constant macros and then its card and page macros
            // filled, and is then adjusted for the given ad breaks.
            String adTagUrl = GlobalFuncs.setMacros(GlobalFuncs.setConstantMacros(GlobalVars.adModel.getVastURL()), videoCard, pageModel, null);
            adTagUrl = GlobalFuncs.adUrlConfigAdBreaks(adbreaks, adTagUrl, videoCard);
            // If the adjusted URL has no value, the item is returned without ads. When the card
            // has a PAL nonce, the nonce is added as the u_paln query parameter.
            if (GlobalFuncs.hasValue(adTagUrl)) {
                if (GlobalFuncs.hasValue(videoCard.getNonce())) {
                    adTagUrl = adTagUrl + "&u_paln=" + videoCard.getNonce();
                }
                mediaItem = mediaItem.buildUpon().setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(adTagUrl)).build()).build();
            }
        } catch (Exception e) {
            // Any failure here, such as a null ad model, returns the item unchanged.
            GlobalFuncs.logError(true, Objects.requireNonNull(new Object() {
            }.getClass().getEnclosingMethod()), e);
        }
        return mediaItem;
    }

}
