/*
 * Shows video cards from a layout chosen by the caller, binding each as
 * MobiVideoCardMultipleBinding and filling it through SearchableVideosAdapter.fillCard, so phone
 * cards look alike in both adapters. The constructor sets which card is marked; taps only report
 * position, view and card to the listener, and the caller changes selectedVideo and refreshes. The
 * video list is copied once and never changed afterwards.
 */
package com.alnerix.aquariumstv.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerix.aquariumstv.databinding.MobiVideoCardMultipleBinding;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of video cards inflated from the given layout, which must bind as
 * MobiVideoCardMultipleBinding (the player's landscape strip). The card at selectedVideo is
 * marked as playing.
 */
public class PlayerVideosAdapter extends RecyclerView.Adapter<PlayerVideosAdapter.ViewHolder> {
    /**
     * Used to inflate the cards and to load their thumbnails.
     */
    private final Context context;
    /**
     * May be null, in which case taps do nothing.
     */
    private final OnVideoClickListener listener;
    private final List<VideoCard> videos = new ArrayList<>();
    private final boolean horizontal;
    /**
     * A layout resource id, inflated for every card.
     */
    private final int layout;
    /**
     * The position of the marked card; -1 marks none.
     */
    public int selectedVideo;

    public interface OnVideoClickListener {
        void OnClickVideoListener(int position, View view, VideoCard card);
    }

    /**
     * horizontal: the cards keep their layout's width, side by side; otherwise each card fills
     * the list's width.
     */
    public PlayerVideosAdapter(Context context, OnVideoClickListener listener, List<VideoCard> videos, boolean horizontal, int layout, VideoCard selected) {
        this.context = context;
        this.listener = listener;
        this.horizontal = horizontal;
        this.layout = layout;
        if (videos != null) this.videos.addAll(videos);
        // indexOf matches with equals, so a selected card that is not in the list marks none (-1),
        // and with duplicates the first match is marked.
        selectedVideo = selected == null ? -1 : this.videos.indexOf(selected);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the root LayoutParams made by the
        // parent, which the next line needs; with no parent they would be null.
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // Overrides whatever width the layout sets.
        if (!horizontal) view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The chosen layout must hold the views this binding looks up.
        return new ViewHolder(MobiVideoCardMultipleBinding.bind(view));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            VideoCard card = videos.get(position);
            MobiVideoCardMultipleBinding binding = holder.binding;
            // Only the card at selectedVideo shows the playing marker and the lighter background.
            SearchableVideosAdapter.fillCard(context, card, position == selectedVideo, binding.cardview,
                    binding.titleText, binding.duration, binding.thumbnailHolder.thumbnailImg,
                    binding.parentalControl, binding.playStatus);
            binding.cardview.setOnClickListener(view -> {
                // Read at tap time so a moved card reports its current position; NO_POSITION is
                // ignored.
                int clicked = holder.getBindingAdapterPosition();
                if (clicked != RecyclerView.NO_POSITION && listener != null)
                    listener.OnClickVideoListener(clicked, view, videos.get(clicked));
            });
        } catch (Exception e) {
            // Logged under onBindViewHolder; the card keeps what was set before the failure.
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so each bind reuses the looked-up views.
         */
        final MobiVideoCardMultipleBinding binding;

        ViewHolder(MobiVideoCardMultipleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
