/*
 * Builds the phone home page from the page found by the argument id, collecting its playlists
 * through the page's container and categories into a horizontal list of names. Choosing a
 * playlist, first automatically and then by tap, rebuilds the video list, marks its first video
 * and shows it in the detailed view. Tapping a video sends analytics, marks it, updates the
 * detailed view and opens the details dialog. The state shared between these paths is
 * selectedPlaylist and selectedCard, which both play buttons read at tap time, so onCategoryClick
 * must run only after binding and categoryAdapter are set.
 */
package com.alnerix.aquariumstv.mobile.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alnerix.aquariumstv.databinding.MobileActivityHomeInitialFragPageBinding;
import com.alnerix.aquariumstv.mobile.adapters.CategoryListAdapter;
import com.alnerix.aquariumstv.mobile.adapters.SearchableVideosAdapter;
import com.alnerix.aquariumstv.mobile.utils.MobileUtils;
import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.PlayList;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.DataOrganizer;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;
import com.alnerix.aquariumstv.shared.utils.SendAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone home page: the page's playlists (page -> container -> categories -> playlists) by
 * name, the selected playlist's videos, the selected video's detailed view with its play button,
 * and the video details dialog that a tap on a video opens.
 */
public class MobiInitialHome extends Fragment implements SearchableVideosAdapter.OnVideoClickListener, CategoryListAdapter.OnCategoryClickListener {
    /**
     * The video details dialog's backdrop; MobiHome's back press closes it when visible.
     */
    public ConstraintLayout videoDetailsDialogBg;

    /**
     * Set first in onCreateView; every other method here reads it, so none may run before it.
     */
    MobileActivityHomeInitialFragPageBinding binding;
    /**
     * Null when no page matches the id; it is still passed on to the video adapter, analytics and
     * the player.
     */
    PageModel page;
    /**
     * Starts empty so the adapter and the size check below work when the page, its container or
     * its contents are missing.
     */
    List<PlayList> playLists = new ArrayList<>();
    /**
     * The playlist whose videos are listed; passed to the player with its videos.
     */
    PlayList selectedPlaylist;
    /**
     * The card in the detailed view, set only by showDetailedView; null hides the detailed play
     * button.
     */
    VideoCard selectedCard;
    CategoryListAdapter categoryAdapter;
    /**
     * Replaced by a new adapter on every playlist choice.
     */
    SearchableVideosAdapter videosAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MobileActivityHomeInitialFragPageBinding.inflate(inflater, container, false);
        // Assigned before the try so MobiHome can reach the backdrop even if the page setup fails.
        videoDetailsDialogBg = binding.videoDetailsDialogBg;
        try {
            // -1 when there are no arguments or the key is absent.
            int pageId = getArguments() != null ? getArguments().getInt("currentPageID", -1) : -1;
            // The same id is passed as both lookup ids, as MobiHome does.
            page = DataOrganizer.getPage(null, null, pageId, pageId);
            if (page != null) {
                GlobalFuncs.setPageBg(requireContext(), binding.pgBg.pageBgImage, page);
                // The container is looked up by the page's own id, not by the argument id.
                PlayList pageContainer = GlobalFuncs.getContainer(page.getPage_id());
                if (pageContainer != null) {
                    List<PlayList> contents = GlobalFuncs.getCategoryContents(GlobalFuncs.getContainerCategories(pageContainer));
                    // Null contents keep the empty list, so no names are shown.
                    if (contents != null) playLists = contents;
                }
            }

            // This fragment takes the taps; the adapter copies the list, so playLists must be
            // final by this point.
            categoryAdapter = new CategoryListAdapter(playLists, this);
            binding.categoryListRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
            binding.categoryListRecyclerView.setAdapter(categoryAdapter);
            binding.videoListRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

            // Reads selectedCard when tapped, so it plays whatever the detailed view shows then.
            binding.detailedPlayBtn.setOnClickListener(view -> playVideo(selectedCard));
            binding.videoPlay.setOnClickListener(view -> {
                // The dialog is hidden before the player starts, so it is closed on return.
                videoDetailsDialogBg.setVisibility(View.GONE);
                playVideo(selectedCard);
            });
            // A tap on the backdrop around the dialog closes it; the dialog itself takes its taps.
            videoDetailsDialogBg.setOnClickListener(view -> videoDetailsDialogBg.setVisibility(View.GONE));
            // Starts hidden; only showVideoDetailsDialog opens it.
            videoDetailsDialogBg.setVisibility(View.GONE);

            // The first playlist is chosen through the same path as a tap, which needs
            // categoryAdapter from above; e.g. three playlists highlight name 0 and list its
            // videos.
            if (playLists.size() > 0) {
                onCategoryClick(0, playLists.get(0));
            } else {
                // With no playlists the detailed view is cleared and its play button hidden.
                showDetailedView(null);
            }
        } catch (Exception e) {
            // Logged under onCreateView; the root is still returned with whatever was set up
            // before the failure.
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
        return binding.getRoot();
    }

    /**
     * Shows the playlist's videos, its first video marked and in the detailed view.
     */
    @Override
    public void onCategoryClick(int position, PlayList playList) {
        try {
            selectedPlaylist = playList;
            categoryAdapter.selectedCategory = position;
            // Every name is rebound, so the previously highlighted one turns grey.
            categoryAdapter.notifyDataSetChanged();

            // A playlist with no entry in GlobalVars.videos shows an empty list and a cleared
            // detailed view.
            List<VideoCard> cards = GlobalVars.videos.get(playList);
            if (cards == null) cards = new ArrayList<>();
            VideoCard first = cards.size() > 0 ? cards.get(0) : null;
            // The first card is passed as selected, so row 0 is marked; with no cards it is null
            // and none is marked.
            videosAdapter = new SearchableVideosAdapter(requireContext(), this, page, cards, first);
            binding.videoListRecyclerView.setAdapter(videosAdapter);
            showDetailedView(first);
        } catch (Exception e) {
            // Logged under onCategoryClick; the names and list may be left from the previous
            // choice.
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * A tapped video becomes the selected one and opens the details dialog.
     */
    @Override
    public void OnClickVideoListener(int position, View view, VideoCard card) {
        try {
            // Sent before the views change, for the tapped card and this page.
            new SendAnalytics("23", card, page).start();
            videosAdapter.selectedVideo = position;
            // Rebinds every row so the previously marked one is unmarked.
            videosAdapter.notifyDataSetChanged();
            showDetailedView(card);
            showVideoDetailsDialog(card);
        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * The only place selectedCard is set, so both play buttons follow the detailed view.
     */
    void showDetailedView(VideoCard card) {
        selectedCard = card;
        // Cleared in both branches so statistics from the previous card never stay or pile up.
        binding.mobiHomePageVideoStatistics.removeAllViews();
        if (card == null) {
            binding.mobileDVVideoTitle.setText(null);
            binding.mobileDVideoDescription.setText(null);
            binding.detailedBackground.setImageDrawable(null);
            // Hidden so the detailed play button cannot be tapped with no card.
            binding.detailedPlayBtn.setVisibility(View.GONE);
            return;
        }
        binding.detailedPlayBtn.setVisibility(View.VISIBLE);
        binding.mobileDVVideoTitle.setText(GlobalFuncs.checkString(card.getTitle()));
        binding.mobileDVideoDescription.setText(GlobalFuncs.checkString(card.getDescription()));
        GlobalFuncs.loadImage(card.getThumbnail(), requireContext(), binding.detailedBackground);
        GlobalFuncs.showVideoStatistics(requireContext(), card, binding.mobiHomePageVideoStatistics);
    }

    /**
     * The card must not be null; it is only called with a tapped card.
     */
    void showVideoDetailsDialog(VideoCard card) {
        binding.videoTitle.setText(GlobalFuncs.checkString(card.getTitle()));
        binding.videoDesc.setText(GlobalFuncs.checkString(card.getDescription()));
        // Cleared first so the previous video's image does not show while the new one loads.
        binding.thumbnailImage.setImageDrawable(null);
        GlobalFuncs.loadImage(card.getThumbnail(), requireContext(), binding.thumbnailImage);
        // Cleared so statistics do not pile up each time the dialog opens.
        binding.videoStatisticsHolder.removeAllViews();
        GlobalFuncs.showVideoStatistics(requireContext(), card, binding.videoStatisticsHolder);
        videoDetailsDialogBg.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the card in the phone player with the selected playlist's videos.
     */
    void playVideo(VideoCard card) {
        // getContext, not requireContext, so a tap after the fragment is detached does nothing
        // instead of throwing.
        if (card == null || getContext() == null) return;
        try {
            // The playlist's videos may be null here when GlobalVars.videos has no entry for it;
            // the page may be null too.
            MobileUtils.playVideo(getContext(), selectedPlaylist, GlobalVars.videos.get(selectedPlaylist), card, page);
        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }
}
