/*
 * Robolectric tests of the ad flow, run by starting the launcher screen through Launch and
 * reshaping settings with the ScreensTest helpers before each start. Placements are swapped by
 * rewriting the "buckingham" JSON, and daily counters are read back through AdHelper, whose show
 * counts sit under "monophonic" plus the date plus a key and whose click counts sit under "nancy"
 * plus the date plus a key. Ad shows are detected from the "show <id>" log line each network
 * writes, and clicks are driven by calling the listeners the app registered, which are pulled out
 * by reflection. The countdown screen length is run on the main looper's virtual clock, and its
 * result is fed back by hand.
 */
package com.lorvanor.wallpaper.tractordulalwallpaper;

import static com.lorvanor.wallpaper.tractordulalwallpaper.ScreensTest.buckingham;
import static com.lorvanor.wallpaper.tractordulalwallpaper.ScreensTest.openClifton;
import static com.lorvanor.wallpaper.tractordulalwallpaper.ScreensTest.planners;
import static com.lorvanor.wallpaper.tractordulalwallpaper.ScreensTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Each of these three strings must appear verbatim in the shipped JSON, because buckingham
     * uses them as the text to replace. OPEN parses to a show limit of 5, a countdown of 3000 ms,
     * a click limit of 3, a skip count of 1, an increment of 2 and a cap of 10 on admob.
     */
    static final String OPEN = "5,3000,3,1,2,10,admob,vasu-open";
    static final String CONTINUE = "5,2000,3,0,1,10,admob,vasu-continue";
    static final String MORE = "5,0,3,0,1,10,unity,3000000#moreapps";

    /** A private field of AdHelper or of an ad SDK stand-in, such as the listener the app handed it. */
    static Object field(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField looks only at the given class, not its superclasses; a null owner reads
        // a static field, as with AdHelper and UnityAds below.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static String lastShow(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Only the newest message counts, so shows left over from earlier launches in the same
        // test don't satisfy a later check; null means the tag never logged.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void placementReadsEightFieldsElseGivesZeros() {
        // Covers stripping and lowercasing, and callIncrement 0 being raised to 1.
        AdPlacement q = new AdPlacement(" 5, 3000 ,4,1,0,10, AdMob ,unit id");
        assertEquals(5, q.showLimit);
        assertEquals(3000, q.countdownMs);
        assertEquals(4, q.clickLimit);
        assertEquals(1, q.skipCount);
        assertEquals(1, q.callIncrement);
        assertEquals(10, q.frequencyCap);
        assertEquals("admob", q.network);
        assertEquals("unitid", q.adId);

        // In order, these are seven fields only, a non-numeric countdown, a count that is empty
        // after stripping spaces, an empty increment, a non-numeric skip and an empty cap.
        for (String bad : new String[] {"5,0,3,1,2,10,admob", "5,x,3,1,2,10,admob,id", "5,0,3, ,2,10,admob,id", "5,0,3,1,,10,admob,id", "5,0,3,x,2,10,admob,id", "5,0,3,1,2,,admob,id"}) {
            q = new AdPlacement(bad);
            // Summing works because every field is 0 on rejection; callIncrement is not clamped on
            // this path.
            assertEquals(bad, 0, q.showLimit + q.countdownMs + q.clickLimit + q.skipCount + q.callIncrement + q.frequencyCap);
            assertEquals(bad, "", q.network + q.adId);
        }
    }

    @Test
    public void adaptationSaysYesAfterSkipThenEveryNthCallWhileBelowCap() throws Exception {
        Activity screen = Launch.start().get();
        // With these arguments, yes falls on the third and sixth calls, every third call after the
        // first two.
        boolean[] expected = {false, false, true, false, false, true, false};
        for (boolean yes : expected) {
            assertEquals(yes, AdHelper.frequencyAllows(screen, "rule", 2L, 3L, 1L));
        }
        // "deltarule" counts every call, seven here whatever the answer was.
        assertEquals(7, planners().getLong("deltarule", 0));
        planners().edit().putLong("natorule", 1).commit();
        // This eighth call's answer is discarded; the ninth would fall on the every-third slot
        // above, so the false expected next comes from "natorule" being 1.
        AdHelper.frequencyAllows(screen, "rule", 2L, 3L, 1L);
        assertFalse(AdHelper.frequencyAllows(screen, "rule", 2L, 3L, 1L));
    }

    @Test
    public void dailyCountsStartAtZeroEachDayAndCapTheAdOnOpen() throws Exception {
        // Counts stored under another day's key are ignored, so both counts read 0 today.
        planners().edit().putLong("monophonic19990101open", 9).putLong("nancy19990101open", 9).commit();
        Activity screen = Launch.start().get();
        assertEquals(0, AdHelper.showsToday(screen, "open"));
        assertEquals(0, AdHelper.clicksToday(screen, "open"));

        // Shows today equal the OPEN limit of 5, so this launch must not start the countdown.
        planners().edit().putLong("monophonic" + today() + "open", 5).commit();
        Launch.start();
        // Shows are now under the limit but clicks equal the click limit of 3, so this launch is
        // blocked as well.
        planners().edit().putLong("monophonic" + today() + "open", 4).putLong("nancy" + today() + "open", 3).commit();
        Launch.start();
        // The started-activity queue read through the first screen also covers the launches made
        // after it, so null here means none of the three launches started anything.
        assertNull(shadowOf(screen).getNextStartedActivity());

        planners().edit().putLong("nancy" + today() + "open", 2).commit();
        // With 4 shows and 2 clicks, both are under their limits, so the countdown starts and the
        // show count goes from 4 to 5.
        Launch.start();
        assertEquals(length.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, AdHelper.showsToday(screen, "open"));
    }

    @Test
    public void adOnOpenCountsThenShowsAfterTheCountdownReturnsOk() throws Exception {
        // The first launch only uses up the open placement's skip count of 1; the second starts
        // the countdown.
        Launch.start();
        Activity screen = Launch.start().get();
        Intent countdown = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The "welcomed" extra carries countdownMs from OPEN.
        assertEquals(3000, countdown.getLongExtra("welcomed", 0));
        assertEquals("countdown", planners().getString("require", ""));
        // The show is counted when the countdown starts, both under its own key and under "all".
        assertEquals(1, AdHelper.showsToday(screen, "open"));
        assertEquals(1, AdHelper.showsToday(screen, "all"));

        Activity timer = Robolectric.buildActivity(length.class, countdown).setup().get();
        RelativeLayout layout = (RelativeLayout) ((ViewGroup) timer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Your ad starts in a moment", ((TextView) layout.getChildAt(0)).getText().toString());
        // At 2900 ms of virtual time the timer is still running; the extra 200 ms passes the 3000
        // mark and it finishes with RESULT_OK and a "done" extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(timer.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(timer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(timer).getResultCode());
        assertTrue(shadowOf(timer).getResultIntent().hasExtra("done"));

        // Only once this result reaches the screen is the ad itself shown and "require" moved on
        // to "advert".
        shadowOf(screen).receiveResult(countdown, shadowOf(timer).getResultCode(), shadowOf(timer).getResultIntent());
        assertEquals("show vasu-open", lastShow("AdMob"));
        assertEquals("advert", planners().getString("require", ""));

        // A zero countdown never ends the timer, even after 5000 ms.
        Activity none = Robolectric.buildActivity(length.class, new Intent().putExtra("welcomed", 0L)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(none.isFinishing());
    }

    @Test
    public void eachNetworkShowsAnAdAndCountsClicksAndFinishes() throws Exception {
        // The Facebook open placement has a skip count of 0 and a countdown of 0, so the first
        // launch shows the ad at once.
        buckingham(OPEN, "9,0,9,0,1,10,facebook,fb-open");
        Activity screen = Launch.start().get();
        assertEquals("show fb-open", lastShow("FacebookAds"));
        ((InterstitialAdListener) field(InterstitialAd.class, field(AdHelper.class, null, "facebookCallbackInterstitial"), "listener")).onAdClicked(null);
        assertEquals(1, AdHelper.clicksToday(screen, "open"));
        assertEquals(1, AdHelper.clicksToday(screen, "all"));

        ((AdListener) field(com.google.android.gms.ads.InterstitialAd.class, AdHelper.admobInterstitial, "listener")).onAdLeftApplication();
        // The AdMob interstitial held by AdHelper is the "continue" one here, so leaving the app
        // through it counts a click under "continue", and "all" reaches 2.
        assertEquals(1, AdHelper.clicksToday(screen, "continue"));
        assertEquals(2, AdHelper.clicksToday(screen, "all"));

        // Each rewrite replaces the text the previous one wrote.
        buckingham("9,0,9,0,1,10,facebook,fb-open", "9,0,9,0,1,10,admob,vasu-open");
        Launch.start();
        assertEquals("show vasu-open", lastShow("AdMob"));

        Activity more = openClifton().get();
        assertEquals("show moreapps", lastShow("UnityAds"));
        // On the Unity path a click is counted as soon as the ad shows; a SKIPPED finish leaves it
        // at 1 and an ERROR finish adds one.
        assertEquals(1, AdHelper.clicksToday(more, "moreapps"));
        IUnityAdsListener unity = (IUnityAdsListener) field(UnityAds.class, null, "listener");
        unity.onUnityAdsFinish("moreapps", UnityAds.FinishState.SKIPPED);
        assertEquals(1, AdHelper.clicksToday(more, "moreapps"));
        unity.onUnityAdsFinish("moreapps", UnityAds.FinishState.ERROR);
        assertEquals(2, AdHelper.clicksToday(more, "moreapps"));
    }

    @Test
    public void preloadedAdShowsOnlyFromTheScreenThatPreloadedItAndCountsUnderItsKey() throws Exception {
        buckingham(CONTINUE, "5,0,3,0,1,10,unity,3000000#vasu");
        // The toast checked below is expected with motorola set to true.
        planners().edit().putBoolean("motorola", true).commit();
        Activity screen = Launch.start().get();
        Activity other = Robolectric.buildActivity(length.class).setup().get();
        assertTrue(AdHelper.isPreloaded(screen));
        assertFalse(AdHelper.isPreloaded(other));
        // Showing the ad from a screen that did not preload it is refused with a toast and counts
        // nothing.
        AdHelper.showPreloaded(other, 0, "continue");
        assertEquals("This ad was loaded for another screen", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AdHelper.showsToday(screen, "continue"));

        screen.findViewById(R.id.regina).performClick();
        // Only the text after '#' in the Unity id appears in the log line.
        assertEquals("show vasu", lastShow("UnityAds"));
        assertEquals("advert", planners().getString("require", ""));
        assertEquals(1, AdHelper.showsToday(screen, "continue"));
        assertEquals(1, AdHelper.showsToday(screen, "all"));
        assertEquals(1, AdHelper.clicksToday(screen, "continue"));
    }

    @Test
    public void releaseDropsThePreloadedAdAndLoadErrorsToastWhenAsked() throws Exception {
        buckingham(CONTINUE, "5,0,3,0,1,10,facebook,fb-continue");
        Activity screen = Launch.start().get();
        assertTrue(AdHelper.isPreloaded(screen));
        AdHelper.release(screen);
        assertFalse(AdHelper.isPreloaded(screen));

        planners().edit().putBoolean("motorola", true).commit();
        // Stripping the space leaves an empty Facebook id, whose load error message is shown as
        // the toast.
        buckingham("5,0,3,0,1,10,facebook,fb-continue", "5,0,3,0,1,10,facebook, ");
        Launch.start();
        assertEquals("no placement id", ShadowToast.getTextOfLatestToast());
        // An empty AdMob id is expected to give the error code 1 as a prefix of the toast text.
        buckingham("5,0,3,0,1,10,facebook, ", "5,0,3,0,1,10,admob, ");
        Launch.start();
        assertEquals("1: the ad failed to load", ShadowToast.getTextOfLatestToast());

        buckingham("5,0,3,0,1,10,admob, ", "5,0,3,0,1,10,other,x");
        Launch.start();
        // showedToast looks at every toast so far, not only the latest.
        assertTrue(ShadowToast.showedToast("Unknown ad network or ad id"));
        buckingham(MORE, "5,0,3,0,1,10,unity,nohash");
        // The reset makes the next latest toast come from clifton's Unity id, which has no '#'.
        ShadowToast.reset();
        openClifton();
        assertEquals("Unknown ad network or ad id", ShadowToast.getTextOfLatestToast());
    }
}
