// The start command's launcher: runs the app in its host, Robolectric, as a user starts it. It
// starts the logic server replacement, launches SplashScreen with the launcher intent (or a deep
// link), follows the activities the app starts until the screens settle (3 s with no new one),
// then prints the screen showing and its texts and writes target/screen.png. Audio plays with the
// clock, as on a device. It asserts nothing. Options (system properties): -Dtv=true for a
// television, -Ddeeplink=URI, -Dseconds=N to wait at most (default 30).
package com.alnerix.aquariumstv.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnerix.aquariumstv.AppTestBase;
import com.alnerix.aquariumstv.shared.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port", shadows = AppTestBase.ClockedAudioTrack.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("tv")) RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television");
        LogicServer server = LogicServer.start(443, new File(System.getProperty("logic.keystore")), "changeit".toCharArray());
        try {
            String deepLink = System.getProperty("deeplink", "");
            Intent intent = deepLink.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            Activity activity = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
            long end = System.currentTimeMillis() + Long.getLong("seconds", 30) * 1000, lastStart = 0;
            while (System.currentTimeMillis() < end && (lastStart == 0 || System.currentTimeMillis() - lastStart < 3000)) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(screen, next).setup().get();
                    System.out.println("started " + screen.getSimpleName());
                    lastStart = System.currentTimeMillis();
                }
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("showing: " + activity.getClass().getSimpleName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
            System.out.println("beacons recorded: " + server.beacons().size() + " (target/beacons.log)");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
