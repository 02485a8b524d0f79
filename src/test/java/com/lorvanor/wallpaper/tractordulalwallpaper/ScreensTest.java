/*
 * Drives the launcher screen vasu and the more-apps screen clifton through the "planners"
 * settings, and holds the helpers that AdsTest reuses: settings access, JSON rewriting, store
 * resolution, taps and intent checks. Each test edits settings with commit() before
 * Launch.start(), so the new screen reads them at creation. Tests cover the rate button's choice
 * between store app, web page, clifton and the outside link, the Continue countdown, the close
 * buttons, what happens on resume, the layout shown when "silva" is high, and clifton's eight
 * entries.
 */
package com.lorvanor.wallpaper.tractordulalwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static final String PACKAGE = "com.lorvanor.wallpaper.tractordulalwallpaper";
    /**
     * Both prefixes have a package name appended to form a store link.
     */
    static final String WEB = "https://play.google.com/store/apps/details?id=";
    static final String STORE = "market://details?id=";

    /** The "planners" settings, with the shipped defaults written as the app writes them at start. */
    static SharedPreferences planners() {
        Context app = RuntimeEnvironment.getApplication();
        // With readAgain false the shipped defaults are written only once, so later calls keep
        // what a test already changed.
        PreferenceManager.setDefaultValues(app, "planners", 0, R.xml.planners, false);
        return app.getSharedPreferences("planners", 0);
    }

    /** Rewrites part of the shipped "buckingham" JSON. */
    static void buckingham(String from, String to) {
        SharedPreferences prefs = planners();
        // String.replace silently does nothing when the from text is absent, so a wrong from
        // leaves the JSON unchanged.
        prefs.edit().putString("buckingham", prefs.getString("buckingham", "").replace(from, to)).commit();
    }

    /** Makes the store app ("rutva") the one that handles this link. */
    static void storeAppHandles(String link) {
        // Registers a resolver for ACTION_VIEW with exactly this URI, so only that link resolves
        // to the store app's package.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "StoreActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Returns null when the tap started nothing, and each call takes the started intent off
        // the queue.
        return shadowOf(screen).getNextStartedActivity();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void assertOpensWeb(Intent intent, String suffix) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(WEB + suffix, intent.getDataString());
    }

    static void assertOpensStoreApp(Intent intent, String suffix) {
        assertEquals(STORE + suffix, intent.getDataString());
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Only these three flags are compared, so other flags on the intent don't matter.
        assertEquals(flags, intent.getFlags() & flags);
    }

    static String today() {
        // Year, month and day digits with no separators, in the default time zone, as used in the
        // daily count keys.
        return new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "");
    }

    /** Once an ad was shown today, whirlpool doesn't rate but opens clifton as vasu starts it. */
    static ActivityController<clifton> openClifton() throws Exception {
        // A non-zero "all" show count for today is what makes whirlpool open clifton instead of
        // rating.
        planners().edit().putLong("monophonic" + today() + "all", 1).commit();
        Intent intent = tap(Launch.start().get(), R.id.whirlpool);
        assertEquals(clifton.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clifton.class, intent).setup();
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

    @Test
    public void rateOpensTheStorePageOnceInTheStoreAppElseOnTheWeb() throws Exception {
        Activity screen = Launch.start().get();
        // No store app resolves yet, so the first rating opens the web page and sets madthumbs to
        // 1.
        assertOpensWeb(tap(screen, R.id.whirlpool), PACKAGE);
        assertEquals(1, planners().getLong("madthumbs", 0));
        // With madthumbs at 1, a second tap opens clifton instead.
        assertEquals(clifton.class.getName(), tap(screen, R.id.whirlpool).getComponent().getClassName());

        planners().edit().putLong("madthumbs", 0).putBoolean("radhakanta", false).commit();
        storeAppHandles(STORE + PACKAGE);
        assertOpensStoreApp(tap(Launch.start().get(), R.id.whirlpool), PACKAGE);
        assertEquals(1, planners().getLong("madthumbs", 0));
    }

    @Test
    public void afterRatingTheChronologyRuleChoosesCliftonOrTheOutsideLink() throws Exception {
        planners().edit().putLong("madthumbs", 1).commit();
        // Each row holds a chronology value, a silva value and the expected target.
        String[][] cases = {{"outside", "0", "link"}, {"alternate", "0", "link"}, {"alternate", "1", "clifton"}};
        String chronology = "inside";
        for (String[] c : cases) {
            // The replacement starts from the shipped "inside" value and then from the previous
            // row's value.
            buckingham("\"chronology\":\"" + chronology + "\"", "\"chronology\":\"" + c[0] + "\"");
            chronology = c[0];
            planners().edit().putLong("silva", Long.parseLong(c[1])).putString("require", "").commit();
            Intent intent = tap(Launch.start().get(), R.id.whirlpool);
            if (c[2].equals("clifton")) {
                assertEquals(clifton.class.getName(), intent.getComponent().getClassName());
            } else {
                assertEquals("https://play.google.com/store/apps/developer?id=Lorvanor", intent.getDataString());
                assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
                // Leaving through the outside link records "outside", which on resume closes vasu.
                assertEquals("outside", planners().getString("require", ""));
            }
        }

        // With activity checks on, an intent that nothing resolves can't be started; the test
        // expects vasu to finish after the click.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The loop left chronology at "alternate", so that is the text replaced.
        buckingham("\"chronology\":\"alternate\"", "\"chronology\":\"outside\"");
        Activity screen = Launch.start().get();
        screen.findViewById(R.id.whirlpool).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void continueShowsThePreloadedAdAfterTheCountdownElseCloses() throws Exception {
        Activity screen = Launch.start().get();
        screen.findViewById(R.id.regina).performClick();
        Intent countdown = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(length.class.getName(), countdown.getComponent().getClassName());
        // The Continue countdown takes the 2000 ms of the CONTINUE placement, and no ad is shown
        // before the result arrives.
        assertEquals(2000, countdown.getLongExtra("welcomed", 0));
        assertTrue(ShadowLog.getLogsForTag("AdMob").isEmpty());

        shadowOf(screen).receiveResult(countdown, Activity.RESULT_OK, new Intent().putExtra("done", ""));
        assertEquals("show vasu-continue", ShadowLog.getLogsForTag("AdMob").get(0).msg);
        assertEquals("advert", planners().getString("require", ""));

        // With radhakanta false, Continue closes vasu instead of showing an ad.
        planners().edit().putBoolean("radhakanta", false).commit();
        screen = Launch.start().get();
        screen.findViewById(R.id.regina).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeButtonsCloseTheirScreens() throws Exception {
        Activity screen = Launch.start().get();
        screen.findViewById(R.id.murugan).performClick();
        assertTrue(screen.isFinishing());

        Activity more = openClifton().get();
        more.findViewById(R.id.indexed).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void returningKeepsOrClosesVasuByTheSavedStateAndPreloadsAgain() throws Exception {
        ActivityController<? extends Activity> controller = Launch.start();
        // release clears the static AdMob interstitial, and the resume below loads it again.
        AdHelper.release(controller.get());
        assertEquals(null, AdHelper.admobInterstitial);

        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        assertTrue(AdHelper.admobInterstitial.isLoaded());

        // Resuming with "require" set to "outside" closes vasu.
        planners().edit().putString("require", "outside").commit();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void busyUsersGetNoContinueButtonAndACentredRateButtonAtMostFiveTimes() throws Exception {
        // A silva of 11 hides Continue, centres the rate button and adds 1 to predicate.
        planners().edit().putLong("silva", 11).commit();
        Activity screen = Launch.start().get();
        assertEquals(View.GONE, screen.findViewById(R.id.regina).getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) screen.findViewById(R.id.whirlpool).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(1, planners().getLong("predicate", 0));

        // At a predicate of 5 the normal layout returns with a different prompt text.
        planners().edit().putLong("predicate", 5).commit();
        screen = Launch.start().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.regina).getVisibility());
        assertEquals("Thank you for using the app.", text(screen, R.id.users));
    }

    @Test
    public void moreAppsShowsEightEntriesWhoseImagesOpenTheirStorePages() throws Exception {
        Activity more = openClifton().get();
        assertEquals("More apps", text(more, R.id.chandrabhan));
        // Each row lists a title, an image and a caption; tapping the image opens that app's page.
        int[][] entries = {
                {R.id.laavanya, R.id.krishnala, R.id.below}, {R.id.shouted, R.id.amature, R.id.mahipal},
                {R.id.bath, R.id.depicted, R.id.sculpture}, {R.id.parking, R.id.coldplay, R.id.even},
                {R.id.travelodge, R.id.breaker, R.id.minus}, {R.id.journey, R.id.fellowship, R.id.skin},
                {R.id.richter, R.id.donor, R.id.avatars}, {R.id.enemy, R.id.costumes, R.id.filemaker}};
        String[] names = {"tractor", "truck", "bike", "car", "train", "bus", "jeep", "plane"};
        for (int i = 0; i < entries.length; i++) {
            // The first letter is capitalised, so "tractor" becomes "Tractor Wallpapers".
            String name = names[i].substring(0, 1).toUpperCase() + names[i].substring(1);
            assertEquals(name + " Wallpapers", text(more, entries[i][0]));
            assertEquals("Free: tap the picture to get it", text(more, entries[i][2]));
            assertOpensWeb(tap(more, entries[i][1]), "com.lorvanor.wallpaper." + names[i]);
        }

        storeAppHandles(STORE + "com.lorvanor.wallpaper.plane");
        assertOpensStoreApp(tap(more, R.id.costumes), "com.lorvanor.wallpaper.plane");

        // Without the JSON at all, clifton still builds and shows its title.
        planners().edit().remove("buckingham").commit();
        assertEquals("More apps", text(Robolectric.buildActivity(clifton.class).setup().get(), R.id.chandrabhan));
    }
}
