package com.alnerix.aquariumstv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.alnerix.aquariumstv.shared.activities.SplashScreen;
import com.alnerix.aquariumstv.stubs.LogicServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as the start command does: the logic server replacement on this machine (one per
 * test JVM), SplashScreen started with an intent, and each activity the app starts launched in turn.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static LogicServer server;
    /** The controller of the activity that startApp or follow launched last, for its lifecycle. */
    protected static ActivityController<? extends Activity> lastScreen;

    protected static LogicServer server() {
        if (server == null) {
            server = LogicServer.start(443, new File(System.getProperty("logic.keystore")), "changeit".toCharArray());
        }
        return server;
    }

    protected static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Starts SplashScreen and follows the activities it starts until one of the given class is up.
     */
    protected static <T extends Activity> T startApp(Intent intent, Class<T> target) {
        server();
        Activity splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        return follow(target, 20000);
    }

    /**
     * Launches the activities the app starts, in turn, until one of the given class is up.
     */
    protected static <T extends Activity> T follow(Class<T> target, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    lastScreen = Robolectric.buildActivity(screen, next).setup();
                    Activity activity = lastScreen.get();
                    if (target.isInstance(activity)) return target.cast(activity);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError(target.getSimpleName() + " did not start");
    }

    /**
     * Runs the main looper, with the clock, while background work goes on.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    protected static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            idle(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Robolectric's AudioTrack reports every written frame as played at once, so a PCM stream
     * ends as soon as it is buffered; here the head also waits for the clock while playing.
     */
    @Implements(AudioTrack.class)
    public static class ClockedAudioTrack extends ShadowAudioTrack {
        @RealObject
        private AudioTrack track;
        private long playedMs, lastMs = -1;

        @Override
        @Implementation
        protected int getPlaybackHeadPosition() {
            long now = SystemClock.elapsedRealtime();
            if (lastMs >= 0 && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) playedMs += now - lastMs;
            lastMs = now;
            return (int) Math.min(super.getPlaybackHeadPosition(), playedMs * track.getSampleRate() / 1000);
        }

        @Override
        @Implementation
        protected void play() {
            super.play();
            // A pause is not counted as played.
            lastMs = SystemClock.elapsedRealtime();
        }

        @Override
        @Implementation
        protected void flush() {
            super.flush();
            playedMs = 0;
        }
    }
}
