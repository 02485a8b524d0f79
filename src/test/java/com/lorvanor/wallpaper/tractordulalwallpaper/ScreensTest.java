package com.lorvanor.wallpaper.tractordulalwallpaper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void freshInstallOpensVasuWithItsTextsButtonsAndRatingPrompt() throws Exception {
        Activity screen = Launch.start().get();

        assertEquals(vasu.class, screen.getClass());
        assertEquals("Tractor Dulal Wallpaper", text(screen, R.id.dora));
        assertEquals("See you soon!", text(screen, R.id.pits));
        assertEquals("Enjoying the app? Please rate it.", text(screen, R.id.users));
        assertEquals("Rate us", text(screen, R.id.whirlpool));
        assertEquals("Continue", text(screen, R.id.regina));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.murugan).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pavilion).getVisibility());
    }
}
