package com.velneren.logistics.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start: launches the app as Android would, with Robolectric as its host and the backend
 * stand-in on loopback, and prints the screen reached with its texts. It launches twice: the
 * first launch leads to the intro, the next to the main tabs.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = null;
        // Both launches share the app's state, which is how the second reaches a different screen
        // from the first.
        for (int launch = 1; launch <= 2; launch++) {
            screen = launch();
            if (launch == 2) {
                // The home tab shows its slider once every banner image has loaded.
                View slider = screen.findViewById(R.id.slider);
                waitUntil(() -> slider.isShown());
            }
            System.out.println("Launch " + launch + ": " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
        }
        // The slider moves on by itself: let the clock run to show the other banners.
        SliderLayout slider = (SliderLayout) screen.findViewById(R.id.slider);
        // The loop starts at 1 because the first banner was already printed with launch 2.
        for (int i = 1; i < slider.getSliderCount(); i++) {
            // Advancing the main looper's clock lets the slider's timer fire without waiting in
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            System.out.println("Next banner:");
            printTexts(slider);
        }
    }

    /** Starts the manifest's launcher activity, runs its splash to the end and opens what follows. */
    Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // Showing the splash draws its fade to the end, which starts the next screen.
        Activity splash = Robolectric.buildActivity(launcher, intent).setup().get();
        // This consumes the intent the splash started, so each launch reads a fresh one.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    private static void printTexts(View view) {
        // isShown is false if any ancestor is hidden, so hidden subtrees are skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
