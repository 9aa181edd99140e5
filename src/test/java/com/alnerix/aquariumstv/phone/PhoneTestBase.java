package com.alnerix.aquariumstv.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerix.aquariumstv.AppTestBase;
import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.mobile.activities.MobiHome;
import com.alnerix.aquariumstv.mobile.activities.MobiPlayVideo;
import com.google.android.exoplayer2.Player;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone screens as a user reaches them. Audio plays with the clock, as on a device (see
 * AppTestBase.ClockedAudioTrack), so the replacement's WAV videos last their length.
 */
@Config(shadows = AppTestBase.ClockedAudioTrack.class)
abstract class PhoneTestBase extends AppTestBase {

    static MobiHome home() {
        return startApp(launcherIntent(), MobiHome.class);
    }

    /** Launches the activity the app started last, keeping its lifecycle in the test's hands. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        Intent next = nextStarted();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError(screen.getSimpleName() + " was not started: " + next);
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Plays the home's selected card (the first of the first playlist) until it is READY. */
    static ActivityController<MobiPlayVideo> playFromHome() {
        home().findViewById(R.id.detailedPlayBtn).performClick();
        ActivityController<MobiPlayVideo> player = open(MobiPlayVideo.class);
        waitReady(player.get());
        return player;
    }

    static void waitReady(MobiPlayVideo player) {
        if (!waitFor(() -> player.localPlayer != null && player.localPlayer.getPlaybackState() == Player.STATE_READY, 15000))
            throw new AssertionError("the player did not reach READY");
    }

    static Intent nextStarted() {
        idle(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void toolbarAction(Activity activity, int toolbar, int item) {
        ((Toolbar) activity.findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
        idle(100);
    }

    /** A list's row as its adapter makes it, whether or not it fits on the screen. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of the rows' views with the id (0: the rows themselves). */
    static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            texts.add(String.valueOf(((TextView) (id == 0 ? row : row.findViewById(id))).getText()));
        }
        return texts;
    }

    static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cardview).performClick();
        idle(100);
    }

}
