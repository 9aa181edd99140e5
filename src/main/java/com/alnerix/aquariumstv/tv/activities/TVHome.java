/*
 * The TV home activity. onCreate turns GlobalVars.videos into playlist rows in one shared adapter
 * shown by a RowsSupportFragment. Moving the selection schedules a delayed header update, and
 * clicking a card hands it to TVUtils.playVideo. From onResume to onPause a listener on the
 * Continue Watching and My List preferences rebuilds those two rows at the top whenever either
 * store changes. GlobalVars.cwSPref and myListSPref must be set before this screen resumes.
 */
package com.alnerix.aquariumstv.tv.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.DataOrganizer;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;
import com.alnerix.aquariumstv.shared.utils.PlayerUtils;
import com.alnerix.aquariumstv.shared.utils.SendAnalytics;
import com.alnerix.aquariumstv.tv.rowvideos.CardPresenter;
import com.alnerix.aquariumstv.tv.utils.TVUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV home: a header with the selected card, a search field, and rows of video cards
 * (Continue Watching, My List, then one row per playlist of the feed).
 */
public class TVHome extends FragmentActivity {
    /**
     * Delays the header update while the selection moves; the player cancels it on start.
     */
    private static Handler handler;
    private static final int HEADER_DELAY_MS = 500;

    private TextView homeTitle, homeDescription;
    private ImageView homeImage;
    /**
     * One adapter for every row: the saved rows are inserted at index 0 and the playlist rows are
     * appended after them.
     */
    private final ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
    private ListRow cwRow, myListRow;
    /**
     * Rebuilds the saved rows when the player writes them, which on leaving it happens after this
     * screen has resumed. Held here: the preferences keep their listeners weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener savedRowsListener = (preferences, key) -> showSavedRows();

    public static void stopHandler() {
        // Drops every pending callback, not only the header update; the null check covers calls
        // made before any onCreate.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalFuncs.changeToRTL(this);
        setContentView(R.layout.tv_activity_home);
        handler = new Handler(Looper.getMainLooper());

        homeTitle = findViewById(R.id.homeTitle);
        homeDescription = findViewById(R.id.homeDescription);
        homeImage = findViewById(R.id.homeImage);
        EditText homeSearch = findViewById(R.id.homeSearch);
        homeSearch.setOnEditorActionListener((view, actionId, event) -> {
            // The Enter key reports both its down and its up: only one opens the player.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) search(view.getText().toString().trim());
            // Returning true consumes the action, so the field doesn't run its own default for it.
            return true;
        });

        // Playlist rows are added once here; the saved rows are inserted in front of them later,
        // in onResume.
        CardPresenter.addRows(rowsAdapter, GlobalVars.videos);
        RowsSupportFragment rows = new RowsSupportFragment();
        rows.setAdapter(rowsAdapter);
        rows.setOnItemViewSelectedListener((OnItemViewSelectedListener) (itemViewHolder, item, rowViewHolder, row) -> {
            // Each new selection cancels the pending update, so the header only changes once the
            // selection rests for 500 ms; a selection that isn't a VideoCard just cancels.
            stopHandler();
            if (item instanceof VideoCard) handler.postDelayed(() -> showHeader((VideoCard) item), HEADER_DELAY_MS);
        });
        rows.setOnItemViewClickedListener((OnItemViewClickedListener) (itemViewHolder, item, rowViewHolder, row) ->
                TVUtils.playVideo(this, null, GlobalVars.typePlaylist, (VideoCard) item));
        getSupportFragmentManager().beginTransaction().replace(R.id.homeRows, rows).commit();

        // "24" is logged as "app_home" by the beaconEvents map.
        new SendAnalytics("24", null, null).start();

        VideoCard deepLinkVideo = getIntent().getParcelableExtra("deepLinkVideo");
        // Only on the first creation: after a recreation savedInstanceState is non-null, so the
        // deep link isn't played a second time.
        if (savedInstanceState == null && deepLinkVideo != null)
            TVUtils.playVideo(this, null, GlobalVars.typePlaylist, deepLinkVideo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The rows, not the search field, take the remote's focus.
        findViewById(R.id.homeRows).requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SendAnalytics.trackScreens(this);
        // Changes made while paused aren't heard, so showSavedRows also runs directly below to
        // catch up.
        GlobalVars.cwSPref.registerOnSharedPreferenceChangeListener(savedRowsListener);
        GlobalVars.myListSPref.registerOnSharedPreferenceChangeListener(savedRowsListener);
        showSavedRows();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalVars.cwSPref.unregisterOnSharedPreferenceChangeListener(savedRowsListener);
        GlobalVars.myListSPref.unregisterOnSharedPreferenceChangeListener(savedRowsListener);
    }

    /**
     * The Continue Watching and My List rows, rebuilt from the preferences.
     */
    private void showSavedRows() {
        // Old rows are removed first, then My List and then Continue Watching are each inserted at
        // index 0, so Continue Watching ends up first and My List second. A row that comes back
        // null because it has no cards is left out.
        if (cwRow != null) rowsAdapter.remove(cwRow);
        if (myListRow != null) rowsAdapter.remove(myListRow);
        myListRow = GlobalVars.myListEnabled ? CardPresenter.row(getString(R.string.tv_my_list), savedVideos(PlayerUtils.fetchMyListIds(), false)) : null;
        if (myListRow != null) rowsAdapter.add(0, myListRow);
        cwRow = CardPresenter.row(getString(R.string.tv_continue_watching), savedVideos(PlayerUtils.fetchCwIds(), true));
        if (cwRow != null) rowsAdapter.add(0, cwRow);
    }

    /**
     * Keeps the order of ids; a null array gives an empty list, and any id whose card comes back
     * null is skipped.
     */
    private List<VideoCard> savedVideos(String[] ids, boolean continueWatching) {
        List<VideoCard> cards = new ArrayList<>();
        if (ids == null) return cards;
        for (String id : ids) {
            VideoCard card = DataOrganizer.getAVideoContent(id);
            if (continueWatching) card = PlayerUtils.cwVideoConfig(card);
            if (card != null) cards.add(card);
        }
        return cards;
    }

    private void showHeader(VideoCard card) {
        homeTitle.setText(card.getTitle());
        homeDescription.setText(card.getDescription());
        GlobalFuncs.loadImage(card.getThumbnail(), this, homeImage);
    }

    private void search(String keyword) {
        // The caller has already trimmed the text, so whitespace alone does nothing here.
        if (keyword.isEmpty()) return;
        List<VideoCard> results = GlobalFuncs.searchVideo(keyword);
        // A null or empty result shows a toast; otherwise only the first match is played, with the
        // keyword passed on.
        if (results == null || results.isEmpty()) GlobalFuncs.toast(this, getString(R.string.tv_search_no_results, keyword));
        else TVUtils.playVideo(this, keyword, GlobalVars.typeSearch, results.get(0));
    }
}
