/*
 * Runs the app from its launcher entry against a local StubServer and reports the first screen it
 * reaches, printing visible text and saving a 1080×1920 PNG to target/screen.png; nothing is
 * asserted. The launcher activity is found by resolving a MAIN/LAUNCHER intent, the looper clock
 * is moved on so the splash hands off, and the screen it starts gets about a second of idle rounds
 * before drawing.
 */
package com.evriza.paydelight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.paydelight.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher would, with the stand-in server on this machine, lets the splash
 * pass and prints the screen it routes to (README: "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back through server.port().
        StubServer server = StubServer.start(0);
        System.setProperty("base_url", "http://127.0.0.1:" + server.port() + "/");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
        // idleFor moves the looper clock ahead and runs every message due within four seconds,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Responses come back on other threads, so the looper is drained in 100 rounds with 10 ms
        // pauses, about a second of real time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(root);
        // Exact specs fix the size at 1080×1920 so layout and drawing match the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Throws FileNotFoundException if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        server.stop();
    }

    /**
     * Walks the view tree depth-first, skipping any view not shown along with its children, and
     * prints each non-empty text; buttons are TextViews, so their labels appear too.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
