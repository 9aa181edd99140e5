/*
 * Turns lists of VideoCard into Leanback ListRows, each with its own adapter backed by a new
 * CardPresenter, and lays out each card as an ImageCardView. row returns null for a null or empty
 * list, and addRows skips those, so an empty playlist never appears as an empty row.
 */
package com.alnerix.aquariumstv.tv.rowvideos;

import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.shared.models.PlayList;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;

import java.util.List;
import java.util.Map;

/**
 * A video card of the TV rows: thumbnail, title, and the duration or the "LIVE" label.
 */
public class CardPresenter extends Presenter {

    /**
     * A row of cards under the given header, or null when there are no cards to show.
     */
    public static ListRow row(String name, List<VideoCard> cards) {
        if (cards == null || cards.isEmpty()) return null;
        ArrayObjectAdapter cardsAdapter = new ArrayObjectAdapter(new CardPresenter());
        // Inserting the whole list at index 0 of the new, empty adapter keeps the cards in list
        // order.
        cardsAdapter.addAll(0, cards);
        return new ListRow(new HeaderItem(name), cardsAdapter);
    }

    /**
     * Adds a row per playlist of the map, in its order, leaving out empty ones.
     */
    public static void addRows(ArrayObjectAdapter rowsAdapter, Map<PlayList, List<VideoCard>> videos) {
        // Rows follow the map's iteration order, which for the LinkedHashMap that TVHome passes is
        // insertion order. Each key must be non-null, since its name becomes the row header.
        for (Map.Entry<PlayList, List<VideoCard>> entry : videos.entrySet()) {
            ListRow row = row(entry.getKey().getName(), entry.getValue());
            if (row != null) rowsAdapter.add(row);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView card = new ImageCardView(parent.getContext());
        // Focusable so the remote's D-pad can select the card.
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        card.setMainImageDimensions(parent.getResources().getDimensionPixelSize(R.dimen.tv_card_width),
                parent.getResources().getDimensionPixelSize(R.dimen.tv_card_height));
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        VideoCard video = (VideoCard) item;
        ImageCardView card = (ImageCardView) viewHolder.view;
        String duration = video.getVideoDuration();
        card.setTitleText(video.getTitle());
        // Live streams always show the label. Otherwise a duration is shown only when it is all
        // digits: "125" is parsed to 125 and formatted, while "", "1:05" or null leave no text.
        if (video.isIs_live_streaming()) card.setContentText(card.getContext().getString(R.string.live));
        else if (duration != null && duration.matches("\\d+"))
            card.setContentText(GlobalFuncs.getDurationString(Integer.parseInt(duration), false));
        else card.setContentText(null);
        // A recycled card is cleared first so it doesn't keep showing the previous video's
        // thumbnail while the new one loads.
        card.setMainImage(null);
        GlobalFuncs.loadImage(video.getThumbnail(), card.getContext(), card.getMainImageView());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((ImageCardView) viewHolder.view).setMainImage(null);
    }
}
