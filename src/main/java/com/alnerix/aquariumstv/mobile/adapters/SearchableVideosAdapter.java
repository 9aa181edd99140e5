package com.alnerix.aquariumstv.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.databinding.MobileVideoCardSingleBinding;
import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of videos as mobile_video_card_single rows (phone search results, the player's
 * portrait list, the home page's playlist). The row at selectedVideo is marked as playing.
 */
public class SearchableVideosAdapter extends RecyclerView.Adapter<SearchableVideosAdapter.ViewHolder> {
    static final int CARD_COLOR = Color.parseColor("#FF1A1A1A");
    static final int SELECTED_CARD_COLOR = Color.parseColor("#FF3D3D3D");

    private final Context context;
    private final OnVideoClickListener listener;
    // A copy, so a caller clearing its own list leaves the rows as they are.
    private final List<VideoCard> videos = new ArrayList<>();
    /**
     * The position of the marked row; -1 marks none.
     */
    public int selectedVideo;

    public interface OnVideoClickListener {
        void OnClickVideoListener(int position, View view, VideoCard card);
    }

    /**
     * The page is the one the list is shown on; rows do not depend on it.
     */
    public SearchableVideosAdapter(Context context, OnVideoClickListener listener, PageModel pageModel, List<VideoCard> videos, VideoCard selected) {
        this.context = context;
        this.listener = listener;
        if (videos != null) this.videos.addAll(videos);
        selectedVideo = selected == null ? -1 : this.videos.indexOf(selected);
    }

    /**
     * Shows these videos instead, with no row marked.
     */
    public void setFilter(List<VideoCard> filteredVideos) {
        videos.clear();
        if (filteredVideos != null) videos.addAll(filteredVideos);
        selectedVideo = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(MobileVideoCardSingleBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            VideoCard card = videos.get(position);
            MobileVideoCardSingleBinding binding = holder.binding;
            binding.videoDescription.setText(GlobalFuncs.checkString(card.getDescription()));
            ImageView thumbnail = binding.thumbnailHolderSingle.findViewById(R.id.thumbnailImg);
            fillCard(context, card, position == selectedVideo, binding.cardview, binding.titleText,
                    binding.duration, thumbnail, binding.parentalControl, binding.playStatus);
            binding.cardview.setOnClickListener(view -> {
                int clicked = holder.getBindingAdapterPosition();
                if (clicked != RecyclerView.NO_POSITION && listener != null)
                    listener.OnClickVideoListener(clicked, view, videos.get(clicked));
            });
        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Fills the views that every phone video card has: title, duration (or "LIVE"), thumbnail,
     * the parental control icon when the card has one, and the playing marker on the selected
     * card. Shared with PlayerVideosAdapter.
     */
    static void fillCard(Context context, VideoCard card, boolean selected, CardView cardView, TextView title,
                         TextView duration, ImageView thumbnail, ImageView parentalControl, View playStatus) {
        title.setText(GlobalFuncs.checkString(card.getTitle()));

        String durationText = card.isIs_live_streaming() ? "LIVE" : durationString(card.getVideoDuration());
        duration.setText(durationText);
        duration.setVisibility(GlobalFuncs.hasValue(durationText) ? View.VISIBLE : View.GONE);

        boolean hasParentalControl = card.getParental_control() != null && card.getParental_control().size() > 0;
        parentalControl.setVisibility(hasParentalControl ? View.VISIBLE : View.GONE);

        playStatus.setVisibility(selected ? View.VISIBLE : View.GONE);
        cardView.setCardBackgroundColor(selected ? SELECTED_CARD_COLOR : CARD_COLOR);

        // Cleared first so a recycled card does not show the previous video's image while loading.
        thumbnail.setImageDrawable(null);
        GlobalFuncs.loadImage(card.getThumbnail(), context, thumbnail);
    }

    /**
     * A duration in seconds ("245" or "245.6") as "4:05"; any other text is shown as it is.
     */
    static String durationString(String videoDuration) {
        if (!GlobalFuncs.hasValue(videoDuration)) return "";
        try {
            return GlobalFuncs.getDurationString((int) Double.parseDouble(videoDuration.trim()), false);
        } catch (NumberFormatException e) {
            return videoDuration;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final MobileVideoCardSingleBinding binding;

        ViewHolder(MobileVideoCardSingleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
