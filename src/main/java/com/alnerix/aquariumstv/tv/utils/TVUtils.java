/*
 * Starts the TV player for a chosen card. It climbs two steps up the card's playlist chain to find
 * a category and a container. It then puts into the launch intent the card id, that chain
 * (outermost first), the container's page and, for a search, the keyword.
 */
package com.alnerix.aquariumstv.tv.utils;

import android.content.Context;
import android.content.Intent;

import com.alnerix.aquariumstv.shared.models.PlayList;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.DataOrganizer;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;
import com.alnerix.aquariumstv.tv.activities.TVPlayerActivity;

import java.util.ArrayList;

public class TVUtils {
    /**
     * Opens the TV player on the card, with its playlist's category chain (container, category)
     * and its page; a search passes its keyword on.
     */
    public static void playVideo(Context context, String searchKeyWord, String type, VideoCard videoCard) {
        // getPlaylistCategory runs once on the card's playlist to get the category and again on
        // that category to get the container; each result is null-checked, so a chain of zero, one
        // or two playlists reaches the player.
        PlayList category = DataOrganizer.getPlaylistCategory(DataOrganizer.getVideoPlaylist(videoCard));
        PlayList container = DataOrganizer.getPlaylistCategory(category);
        ArrayList<PlayList> categories = new ArrayList<>();
        if (container != null) categories.add(container);
        if (category != null) categories.add(category);

        Intent intent = new Intent(context, TVPlayerActivity.class);
        intent.putExtra("video_to_play", videoCard.getId());
        intent.putExtra("categories", categories);
        // Without a container there is no page to look up, so the extra is left out rather than
        // passed as null.
        if (container != null) intent.putExtra("pageModel", DataOrganizer.getPage(null, null, -1, container.getPage_id()));
        if (GlobalVars.typeSearch.equals(type)) intent.putExtra("searchKeyWord", searchKeyWord);
        context.startActivity(intent);
    }
}
