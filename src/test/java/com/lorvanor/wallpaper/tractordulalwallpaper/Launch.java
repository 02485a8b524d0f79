/*
 * Starts the app the way a launcher would, by resolving the package's launch intent, loading the
 * activity class it names and running that activity through Robolectric's full setup. showScreen
 * then walks the screen's view tree and prints what a user would see, and the tests use start() as
 * their entry point too.
 */
package com.lorvanor.wallpaper.tractordulalwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: opens the manifest's launcher activity as Android's launcher does,
 * on whatever settings the app has, and prints what its screen shows. Tests start the app here too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    static ActivityController<? extends Activity> start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher entry is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * The walk is depth-first in child order. An invisible or gone view hides its whole subtree,
     * because the method returns before any recursion. The TextView test comes first, so buttons
     * print with their text; rating bars and image views print only their class name.
     */
    static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof RatingBar || view instanceof ImageView) {
            out.append(view.getClass().getSimpleName()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showScreen() throws ClassNotFoundException {
        Activity screen = start().get();
        // The first line of output names the screen, and each view found follows on its own line.
        StringBuilder out = new StringBuilder(screen.getLocalClassName() + "\n");
        print(screen.getWindow().getDecorView(), out);
        System.out.print(out);
    }
}
