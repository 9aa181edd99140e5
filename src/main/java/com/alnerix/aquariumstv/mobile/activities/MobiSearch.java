/*
 * Shows a search screen that filters videos as the user types and plays the result that is tapped.
 * At startup it loads the "search" page model, fills the adapter with
 * GlobalFuncs.searchVideo(null) and shows the search view expanded but without focus. Each query
 * change runs searchVideo again, passes the list to the adapter through setFilter and updates a
 * count line. The latest list is kept in searchResult, which the click handler uses both to pick
 * the tapped card and to build the playback queue. The recycler's layout manager is rebuilt at
 * creation and on every configuration change.
 */
package com.alnerix.aquariumstv.mobile.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.mobile.adapters.SearchableVideosAdapter;
import com.alnerix.aquariumstv.mobile.utils.MobileUtils;
import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.DataOrganizer;
import com.alnerix.aquariumstv.shared.utils.DeviceUtils;
import com.alnerix.aquariumstv.shared.utils.ExtraLayout;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;
import com.alnerix.aquariumstv.shared.utils.SendAnalytics;

import java.util.ArrayList;
import java.util.List;

public class MobiSearch extends AppCompatActivity implements SearchableVideosAdapter.OnVideoClickListener {
    RecyclerView searchRV;
    SearchView search;
    TextView searchCount;
    SearchableVideosAdapter adapter;
    /**
     * Holds the list from the latest query; it stays null until the first text change, and a click
     * then reloads it with an empty query.
     */
    List<VideoCard> searchResult;
    ImageButton backBtn;
    PageModel pageModel;
    ConstraintLayout searchRootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_search);
        searchRV = findViewById(R.id.searchRV);
        search = findViewById(R.id.search);
        searchCount = findViewById(R.id.searchCount);
        backBtn = findViewById(R.id.backBtn);
        searchRootLayout = findViewById(R.id.searchRootLayout);

        pageModel = DataOrganizer.getPage(null, "search", -1, -1);
        // The adapter is filled with searchVideo(null) now but is attached to the recycler only
        // later, in setScreenConfig.
        adapter = new SearchableVideosAdapter(this, this, pageModel, GlobalFuncs.searchVideo(null), null);
        search.setActivated(true);
        search.setQueryHint("Type video title here");
        // Expanding the view and turning off iconified mode opens the text field, and clearFocus
        // then removes the focus those calls give it.
        search.onActionViewExpanded();
        search.setIconified(false);
        search.clearFocus();


        GlobalFuncs.configStatusBar(this, 0);
        new SendAnalytics("40", null, pageModel).start();

        backBtn.setOnClickListener(v -> finish());
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting is not consumed, because results are already refreshed on every text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                searchResult = GlobalFuncs.searchVideo(query);
                adapter.setFilter(searchResult);

                String stringForSearch = null;
                // For an empty query the adapter has already received its list; only the count
                // text is cleared, by setting null.
                if (query.isEmpty()) {
                    searchCount.setText(stringForSearch);
                    return false;
                }
                // With 0 results the not-found string is shown and with 1 result "1 Video Found".
                // More results show "N Videos Found" only if the query has at least 2 characters,
                // otherwise the text is null; for example, "a" with 5 results shows no count.
                if (searchResult.size() <= 0)
                    stringForSearch = getResources().getString(R.string.video_not_found);
                else if (searchResult.size() == 1)
                    stringForSearch = searchResult.size() + " Video Found";
                else if (query.length() >= 2)
                    stringForSearch = searchResult.size() + " Videos Found";
                // A query longer than 3 characters that finds nothing is sent, with the query, as
                // an analytics event started from a new thread.
                if (query.length() > 3 && searchResult.size() <= 0)
                    GlobalFuncs.runOnNewThread(() -> new SendAnalytics("41", null, null, query).start());

                searchCount.setText(stringForSearch);
                return false;
            }
        });
        GlobalFuncs.setPageBg(this, searchRootLayout, pageModel);
        setScreenConfig();
        GlobalFuncs.changeToRTL(this);
    }


    @Override
    public void OnClickVideoListener(int position, View view, VideoCard card) {
        // If no list is stored, because nothing was typed yet or the last query found nothing, the
        // list is reloaded with an empty query so that position has a list to index.
        if (searchResult == null || searchResult.size() == 0)
            searchResult = GlobalFuncs.searchVideo("");

        // The tapped card is read before any trimming. A list of more than 20 is cut to its first
        // 10 for the queue, so 25 results queue 10, while lists of 20 or fewer are passed whole.
        VideoCard nextCard = searchResult.get(position);
        if (searchResult.size() > 20)
            searchResult = searchResult.subList(0, 10);

        // A copy is passed, so the results stay for the next tap after coming back.
        MobileUtils.playVideo(this, null, new ArrayList<>(searchResult), nextCard, pageModel);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setScreenConfig();
    }

    void setScreenConfig() {
        // A new vertical ExtraLayout is built each time, with extra layout space of twice the
        // screen height, and the adapter is set again on the recycler.
        ExtraLayout searchLayout = new ExtraLayout(this);
        searchLayout.setOrientation(LinearLayoutManager.VERTICAL);
        searchLayout.setExtraLayoutSpace(DeviceUtils.getScreenHeight(this) * 2);
        searchRV.setLayoutManager(searchLayout);
        searchRV.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen tracking is sent on every resume, not only at first creation.
        SendAnalytics.trackScreens(this);
    }
}
