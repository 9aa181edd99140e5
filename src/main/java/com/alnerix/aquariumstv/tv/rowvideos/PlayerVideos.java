package com.alnerix.aquariumstv.tv.rowvideos;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Guideline;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.PlayList;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;
import com.alnerix.aquariumstv.shared.utils.PlayerUtils;
import com.alnerix.aquariumstv.tv.activities.TVPlayerActivity;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The rows of more videos under the TV player's controls, one row per playlist in map order.
 */
public class PlayerVideos extends RowsSupportFragment {
    private ImageButton playBtn, pauseBtn;
    private LinkedHashMap<PlayList, List<VideoCard>> videos;
    private PageModel pageModel;
    private LinearLayout topControls;
    private Guideline controlVideoSeparator;

    /**
     * Used only when the FragmentManager restores the fragment; it shows no rows until the player
     * replaces it.
     */
    public PlayerVideos() {
    }

    public PlayerVideos(ImageButton playBtn, ImageButton pauseBtn, LinkedHashMap<PlayList, List<VideoCard>> videos,
                        PageModel pageModel, LinearLayout topControls, Guideline controlVideoSeparator) {
        this.playBtn = playBtn;
        this.pauseBtn = pauseBtn;
        this.videos = videos;
        this.pageModel = pageModel;
        this.topControls = topControls;
        this.controlVideoSeparator = controlVideoSeparator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        if (videos != null) CardPresenter.addRows(rowsAdapter, videos);
        setAdapter(rowsAdapter);
        setOnItemViewClickedListener((OnItemViewClickedListener) (itemViewHolder, item, rowViewHolder, row) -> {
            // The playing video is reported as left for another one before the new one starts.
            PlayerUtils.sendVideoEnd(GlobalVars.reasonVideoEnd.SELECT_DIFF_VIDEO, TVPlayerActivity.player, TVPlayerActivity.videoPlaying, pageModel);
            ((TVPlayerActivity) getActivity()).showDisclaimer((VideoCard) item);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rows and cards read the Leanback theme's attributes whatever the activity's theme.
        LayoutInflater themed = inflater.cloneInContext(new ContextThemeWrapper(inflater.getContext(), R.style.Theme_Leanback));
        return super.onCreateView(themed, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getVerticalGridView().setOnKeyInterceptListener(event -> {
            // Up from the first row goes back to the player controls and shows them again.
            if (topControls == null || event.getAction() != KeyEvent.ACTION_DOWN
                    || event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP || getSelectedPosition() > 0) return false;
            topControls.setVisibility(View.VISIBLE);
            controlVideoSeparator.setGuidelinePercent(TVPlayerActivity.controlsGLPercentShown);
            if (pauseBtn.getVisibility() == View.VISIBLE) pauseBtn.requestFocus();
            else playBtn.requestFocus();
            return true;
        });
    }
}
