/*
 * Helpers for Robolectric tests run as a television: once the app has started its player,
 * openPlayer builds that started intent into a TVPlayerActivity held in playerScreen, and it can
 * wait until the shared static player reports playing. The other helpers send D-pad key pairs
 * through the window root, read the focused view's id, read Leanback row headers or card titles
 * from a RowsSupportFragment adapter, and click a card found by a recursive search for its title
 * text.
 */
package com.alnerix.aquariumstv.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.alnerix.aquariumstv.AppTestBase;
import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.tv.activities.TVPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Started as a TV; opens the player the app starts and reads what the viewer sees. */
@Config(qualifiers = "+television", shadows = AppTestBase.ClockedAudioTrack.class)
public abstract class TVTestBase extends AppTestBase {
    protected ActivityController<TVPlayerActivity> playerScreen;

    protected TVPlayerActivity openPlayer(boolean waitPlaying) {
        // getNextStartedActivity takes the intent the app queued most recently, so a test must
        // first make the app start the player. windowFocusChanged(true) gives the window focus,
        // which key dispatch and findFocus depend on.
        playerScreen = Robolectric.buildActivity(TVPlayerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().windowFocusChanged(true);
        if (waitPlaying) {
            // The static player must both exist and be playing within the 10000 passed to waitFor;
            // a false result fails the test at this assert.
            assertTrue(waitFor(() -> TVPlayerActivity.player != null && TVPlayerActivity.player.isPlaying(), 10000));
            idle(200); // settled: past playVideo's delayed hide, as a viewer's first key would be
        }
        return playerScreen.get();
    }

    /** A remote's key, down and up, through the window as Android delivers it: the D-pad moves the focus. */
    protected static void key(Activity activity, int keyCode) {
        // Sending the events to the view root, not to a single view, lets the framework's own
        // focus search handle D-pad keys as it would for a real remote.
        ViewRootImpl window = activity.getWindow().getDecorView().getViewRootImpl();
        window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(100);
    }

    protected static int focused(Activity activity) {
        // findFocus gives null when nothing holds focus, so this line then throws a
        // NullPointerException; a focused view with no id gives View.NO_ID (-1).
        return activity.getWindow().getDecorView().findFocus().getId();
    }

    /** The rows' headers, or with row >= 0 the titles of that row's cards. */
    protected static List<String> rows(FragmentActivity activity, int containerId, int row) {
        // The fragment in containerId must be a RowsSupportFragment whose rows are all ListRows of
        // VideoCards; any other item type throws a ClassCastException.
        ObjectAdapter rows = ((RowsSupportFragment) activity.getSupportFragmentManager().findFragmentById(containerId)).getAdapter();
        ObjectAdapter items = row < 0 ? rows : ((ListRow) rows.get(row)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            names.add(row < 0 ? ((ListRow) items.get(i)).getHeaderItem().getName() : ((VideoCard) items.get(i)).getTitle());
        }
        return names;
    }

    protected static void clickCard(Activity home, String title) {
        // find matches only a TextView whose text equals title exactly. The loop then climbs to
        // the enclosing ImageCardView, because performClick is called on the card, not on its
        // title text; a title that is not shown gives null and a NullPointerException.
        View view = find(home.findViewById(R.id.homeRows), TextView.class, title);
        while (!(view instanceof ImageCardView)) view = (View) view.getParent();
        view.performClick();
        idle(100);
    }

    protected static <T extends View> T find(View root, Class<T> type, String text) {
        // The search is depth-first in child order, so the first match wins. The TextView cast
        // assumes type is TextView or a subclass of it; with any other type, a matching instance
        // throws a ClassCastException.
        if (type.isInstance(root) && text.contentEquals(((TextView) root).getText())) return type.cast(root);
        // A root that is not a ViewGroup skips the loop and returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

}
