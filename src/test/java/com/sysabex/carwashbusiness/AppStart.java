/*
 * Walks the app's screens breadth-first. The backend starts first, optionally followed by a login,
 * and then a queue of intents that begins with SplashActivity. Each activity is built and resumed
 * under Robolectric, and the main looper is idled so its startup work runs. The activity is then
 * reported and, unless it is finishing, drawn to a PNG. Every activity it started with an explicit
 * component joins the queue, and the walk ends when no new screens are opened.
 */
package com.sysabex.carwashbusiness;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sysabex.carwashbusiness.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run by hand (see the README): the stand-in backend in-process, then the app
 * under Robolectric from SplashActivity, following the screens it opens. Each screen shown is
 * printed and drawn to target/screens/NAME.png. With -Dworker=PHONE the seeded worker is logged
 * in first (password 123456).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        // The backend must be listening before the splash screen sends any requests.
        TestSupport.server();
        String worker = System.getProperty("worker");
        if (worker != null && !worker.isEmpty()) {
            TestSupport.logIn(worker);
            System.out.println("logged in as " + worker);
        }
        // First in, first out, so screens are shown in the order they were opened.
        Deque<Intent> toShow = new ArrayDeque<>();
        toShow.add(new Intent(TestSupport.app(), SplashActivity.class));
        while (!toShow.isEmpty()) {
            Intent intent = toShow.poll();
            // setup takes the activity through create, start and resume with the queued intent.
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            // The condition always returns true, so this advances the main looper by await's 20 ms
            // step plus 500 ms, then stops.
            TestSupport.await("the screen to load", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                return true;
            });
            String name = activity.getClass().getSimpleName();
            System.out.println("screen: " + name + (activity.isFinishing() ? " (closed itself)" : ""));
            if (!activity.isFinishing()) {
                draw(activity, name);
            }
            // Drains every start this activity made. Intents without a component are printed
            // nowhere and not queued.
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                 next = shadowOf(activity).getNextStartedActivity()) {
                if (next.getComponent() != null) {
                    System.out.println("  opens " + next.getComponent().getShortClassName());
                    toShow.add(next);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Every queued intent names a component, which is what makes this lookup possible.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void draw(Activity activity, String name) {
        try {
            View root = activity.getWindow().getDecorView();
            // The width and height are raised to at least 1, so createBitmap gets a valid size
            // even for a view that was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens", name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  drawn to " + file.getPath());
        } catch (Throwable e) {
            System.out.println("  not drawn: " + e);
        }
    }
}
