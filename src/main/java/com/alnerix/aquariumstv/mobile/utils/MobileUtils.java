/*
 * Two static helpers for the phone screens: one switches an activity's window to full screen, the
 * other packs a card, its playlist and its page into an intent that starts MobiPlayVideo.
 */
package com.alnerix.aquariumstv.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.alnerix.aquariumstv.mobile.activities.MobiPlayVideo;
import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.PlayList;
import com.alnerix.aquariumstv.shared.models.VideoCard;

import java.util.ArrayList;
import java.util.List;

public class MobileUtils {
    public static void makeFullScreen(Activity activity) {
        // Passing the flag as both value and mask sets FLAG_FULLSCREEN and leaves the window's
        // other flags unchanged.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Opens the phone player on the card; it plays the playlist's videos, or else the given list.
     */
    public static void playVideo(Context context, PlayList playList, List<VideoCard> videos, VideoCard videoCard, PageModel pageModel) {
        Intent intent = new Intent(context, MobiPlayVideo.class);
        intent.putExtra("video_to_play", videoCard.getId());
        if (playList != null) intent.putExtra("playlist", playList.getEntity_id());
        // Copying into an ArrayList makes the extra Serializable whatever List was passed, and a
        // null list becomes an empty one.
        intent.putExtra("playlistVideos", videos != null ? new ArrayList<>(videos) : new ArrayList<VideoCard>());
        intent.putExtra("pageModel", pageModel);
        context.startActivity(intent);
    }
}
