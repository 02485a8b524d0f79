/*
 * Loads interstitial ads from AdMob, Facebook Audience Network or Unity Ads and shows them. It
 * picks the branch by comparing the network given to setNetwork with three names read from the
 * "planners" preferences. Two flows keep separate ad objects: preload fills one set that
 * isPreloaded polls and showPreloaded shows, while loadAndShow fills a second set that is shown
 * once it loads. A nonzero timeMs sends the show through the length countdown activity, whose
 * RESULT_OK must reach onCountdownResult before showReady runs, and fromCallback tells showReady
 * which set to use. Listeners and show methods add to per-day counters in the same preferences
 * file.
 */
package com.lorvanor.wallpaper.tractordulalwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Static helper that loads and shows interstitial ads from one of three networks. All state is
 * static, so only one ad flow is tracked at a time, and each load call overwrites the previous
 * activity, network and ad objects. readSettings() must run first, because it reads the network names and
 * the date separator that every other method compares against or uses in keys.
 */
public class AdHelper
{
    /**
     * AdMob ad created by preload; isPreloaded checks it and showReady shows it when fromCallback
     * is false. release sets it to null.
     */
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial; // Google AdMob
    /**
     * Facebook ad created by preload and shown by showReady when fromCallback is false; release
     * calls destroy on it.
     */
    private static InterstitialAd facebookInterstitial; // Facebook

    /**
     * AdMob ad created by loadAndShow. Its onAdLoaded listener only continues to showLoaded while
     * this field is non-null, and release sets it to null.
     */
    private static com.google.android.gms.ads.InterstitialAd admobCallbackInterstitial; // Google AdMob
    /**
     * Facebook ad created by loadAndShow and shown directly from its own onAdLoaded listener.
     */
    private static InterstitialAd facebookCallbackInterstitial; // Facebook
    /**
     * Holds the adKey of whichever of preload and loadAndShow ran last.
     */
    public static String requestedKey;
    
    /**
     * Set to "-" by readSettings and stripped from java.sql.Date strings to form the yyyymmdd part
     * of the counter keys; it stays null until readSettings has run.
     */
    private static String dashSeparator;

    private static String empty;
    /**
     * Read from "eternal" and appended to logged error codes and messages.
     */
    private static String errorSuffix;
    /**
     * Network names from the "invoice", "germans" and "vaio" preferences. When none equals
     * network, preload, isPreloaded, showReady and release show their "pictured" message, and
     * loadAndShow does nothing.
     */
    private static String admobNetwork;
    private static String facebookNetwork;
    private static String unityNetwork;
    private static String network;
    /**
     * Set by preload and loadAndShow. Listeners and showLoaded read these fields when their
     * callback runs, so a newer load call changes which activity a pending callback uses.
     */
    private static Context context = null;
    private static Activity currentActivity = null;
    /**
     * Set only by showPreloaded; appContext is the context for the toasts in isPreloaded,
     * showPreloaded and showReady.
     */
    private static Activity lastActivity = null;
    private static Context appContext = null;
    /**
     * One preferences handle shared by the methods and reassigned often; showReady and the ad
     * listeners use whichever assignment happened last.
     */
    private static SharedPreferences prefs;
    /**
     * Fallback text for the "isle" lookup, read from "passes".
     */
    private static String requestCodeDefault;
    /**
     * Used both as the request code when the countdown is started and to recognise its result in
     * onCountdownResult.
     */
    private static int requestCode;
    /**
     * Number of preload and loadAndShow calls. readSettings resets it only on its first run, and
     * isPreloaded answers false while it is 0.
     */
    private static int requestCount;

    /**
     * adKey of the latest preload. The preload listeners read this field when they fire, so a
     * second preload before the first ad is clicked makes that click count under the newer key.
     */
    public static String preloadKey;

    /**
     * adKey of the latest loadAndShow, read the same way by its listeners at callback time.
     */
    public static String loadKey;
    /**
     * Set false by showPreloaded and true by showLoaded. showReady may run later through
     * onCountdownResult, so the last of those two calls decides which ad it shows.
     */
    private static boolean fromCallback;
    
    /**
     * Rebuilt by each AdMob load in either flow, so it always describes the most recent request.
     */
    private static AdRequest adRequest;
    
    /**
     * Game id and placement parsed from a Unity adId of the form "gameId#placement", kept
     * separately for the preload and loadAndShow flows; both stay empty when the id does not split
     * into two parts.
     */
    public static String preloadGameId = "";
    public static String preloadPlacement = "";
    public static String loadGameId = "";
    public static String loadPlacement = "";

    /**
     * Set by showLoaded, and by showPreloaded once its class check has passed.
     */
    public static String shownKey;
    
    /**
     * Stored lowercase and later compared with equals against names read as stored, so those names
     * must be lowercase to match. Until this is called, AdHelper.network is null and every comparison
     * throws.
     */
    public static void setNetwork(String network) {
        AdHelper.network = network.toLowerCase();
    }

    /**
     * Today's show count for an ad key, incremented by showPreloaded and showLoaded. java.sql.Date prints
     * yyyy-mm-dd, and dropping the dashes gives yyyymmdd, so the key changes every day and a new
     * day starts at 0. Calling this before readSettings() throws, since dashSeparator is still null.
     */
    public static long showsToday(Activity activity, String adKey) {
        // For adKey "home" the key is "monophonic" + yyyymmdd + "home", the same form that
        // showPreloaded and showLoaded write.
        String key = "monophonic" + (new Date(System.currentTimeMillis()).toString()).replace(dashSeparator, empty) + adKey;

        prefs = activity.getSharedPreferences("planners", Context.MODE_PRIVATE);

        return prefs.getLong(key, 0);
    }

    /**
     * Today's click or finish count for an ad key, kept under "nancy" and incremented by the ad
     * listeners. The same key rule applies as in showsToday.
     */
    public static long clicksToday(Activity activity, String adKey) {
        // Matches the keys the ad listeners write, which end in AdHelper.loadKey or
        // AdHelper.preloadKey as it was when the listener fired.
        String key = "nancy" + (new Date(System.currentTimeMillis()).toString()).replace(dashSeparator, empty) + adKey;

        prefs = activity.getSharedPreferences("planners", Context.MODE_PRIVATE);

        return prefs.getLong(key, 0);
    }

    /**
     * Reads the network names, error suffix and request code from "planners" once per process.
     * facebookNetwork is the guard: getString with a non-null default never returns null, so once
     * this block has run, every later call skips it, whichever activity it gets.
     */
    public static void readSettings(Activity activity) {
        if (facebookNetwork == null) {
            prefs = activity.getSharedPreferences("planners", Context.MODE_PRIVATE);
            requestCount = 0;

            empty = "";
            errorSuffix = prefs.getString("eternal", empty);
            requestCodeDefault = prefs.getString("passes", empty);
            facebookNetwork = prefs.getString("germans", empty);
            admobNetwork = prefs.getString("invoice", empty);
            unityNetwork = prefs.getString("vaio", empty);

            // If "isle" is missing, the "passes" text is parsed instead; text that is not an
            // integer makes parseInt throw NumberFormatException, which readSettings does not
            // catch.
            requestCode = Integer.parseInt(prefs.getString("isle", requestCodeDefault));
            // Set after the parse, so a parse failure leaves dashSeparator null while
            // facebookNetwork is already set, and later readSettings calls do not retry.
            dashSeparator = "-";
        }
    }

    /**
     * Counts one more call for name and reports whether this call may show an ad. The call number
     * must exceed skipCount and fall on a multiple of callIncrement after that, and the "nato"
     * counter must be below maxCount. With skipCount 2 and callIncrement 3, calls 1 and 2 are
     * refused, call 3 gives adValue 0 and passes, calls 4 and 5 give 1 and 2 and fail, and call 6
     * gives 3 and passes. A null argument throws on unboxing, and a callIncrement of 0 throws
     * ArithmeticException once the call number exceeds skipCount.
     */
    public static Boolean frequencyAllows(Activity activity, String name, Long skipCount, Long callIncrement, Long maxCount) {
        String key = "delta" + name;
        
        prefs = activity.getSharedPreferences("planners", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // The counter is stored before the decision, so refused calls still advance it.
        long showCountDelta = prefs.getLong(key, 0);
        long deltaValue = showCountDelta  + 1;

        editor.putLong(key, deltaValue);

        editor.apply();

        prefs = activity.getSharedPreferences("planners", Context.MODE_PRIVATE);

        // This method only reads the "nato" cap counter and never changes it.
        long showCountNato = prefs.getLong("nato" + name, 0);

        Long adValue = deltaValue - skipCount - 1; // the first skipCount calls show no ad

        if (deltaValue > skipCount && adValue % callIncrement == 0 && showCountNato < maxCount) {
            return true;
        }

        return false;
    }

    /**
     * Loads an ad that shows itself once ready, unlike preload, which only preloads. AdMob goes
     * through showLoaded, so it is counted and may get the countdown first. Facebook calls show()
     * straight from onAdLoaded, so it has neither the "monophonic" count nor the countdown.
     */
    public static void loadAndShow(final String adId, final Activity activity, final Long timeMs, final String adKey) {
        // Assigned before the try so the catch block can read it.
        prefs = activity.getSharedPreferences("planners", Context.MODE_PRIVATE);
        
        try {
            currentActivity = activity;
            context = activity;

            AdHelper.loadKey = adKey;
            AdHelper.requestedKey = adKey;

            // Raised before the network check, so a call that throws or matches no network still
            // counts.
            requestCount++;

            // A null network throws NullPointerException here, which the catch below logs. A
            // network matching none of the three names does nothing in this method.
            if (AdHelper.network.equals(admobNetwork)) {
                AdHelper.admobCallbackInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                AdHelper.admobCallbackInterstitial.setAdUnitId(adId);
                AdHelper.adRequest = new AdRequest.Builder().build();

                AdHelper.admobCallbackInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The field may have been cleared by release while the load was in flight.
                        if (AdHelper.admobCallbackInterstitial != null) {
                            // Passes currentActivity as it is when the ad finishes loading, which
                            // may come from a later load call rather than the activity given here.
                            AdHelper.showLoaded(currentActivity, timeMs, adKey);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        System.out.println(errorCode + errorSuffix);

                        // Toasts appear only when the "motorola" preference is true; the output
                        // line runs either way.
                        if (prefs.getBoolean("motorola", false)) {
                            Toast.makeText(context, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    // Leaving the app from an AdMob ad adds to today's "nancy" counters, the ones
                    // clicksToday reads, just as a Facebook click does.
                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        // Each counter is read from prefs, not from the pending editor. If the
                        // "chaser" value equals AdHelper.loadKey, both puts hit the same key and it
                        // rises by one, not two. Otherwise the per-ad daily key and the
                        // shared "chaser" key each rise by one.
                        String adCountKey = "nancy" + today.replace(dashSeparator, empty) + AdHelper.loadKey;
                        editor.putLong(adCountKey, prefs.getLong(adCountKey, 0) + 1);

                        String totalCountKey = "nancy" + today.replace(dashSeparator, empty) + prefs.getString("chaser", empty);
                        editor.putLong(totalCountKey, prefs.getLong(totalCountKey, 0) + 1);

                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("planners", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                AdHelper.admobCallbackInterstitial.loadAd(adRequest);
            }
            else if (AdHelper.network.equals(facebookNetwork)) {
                AdHelper.facebookCallbackInterstitial = new InterstitialAd(activity, adId);
                AdHelper.facebookCallbackInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        
                        if (prefs.getBoolean("motorola", false)) {
                            Toast.makeText(context, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (AdHelper.facebookCallbackInterstitial != null) {
                            AdHelper.facebookCallbackInterstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Counts the click under the adKey of the latest loadAndShow and under the
                        // "chaser" key, as the AdMob listener does.
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String adCountKey = "nancy" + today.replace(dashSeparator, empty) + AdHelper.loadKey;
                        editor.putLong(adCountKey, prefs.getLong(adCountKey, 0) + 1);

                        String totalCountKey = "nancy" + today.replace(dashSeparator, empty) + prefs.getString("chaser", empty);
                        editor.putLong(totalCountKey, prefs.getLong(totalCountKey, 0) + 1);

                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("planners", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

                AdHelper.facebookCallbackInterstitial.loadAd();
            }
            else if (AdHelper.network.equals(unityNetwork)) {
                // A Unity adId is split on "#": "1234#video" gives game id "1234" and placement
                // "video". String.split drops trailing empty parts, so "1234#" yields one part and
                // goes to the else branch below.
                String[] idList = adId.split("#");

                // Cleared first so that a malformed id leaves no placement from an earlier call.
                loadGameId = "";
                loadPlacement = "";

                if (idList.length == 2) {
                    loadGameId = idList[0];
                    loadPlacement = idList[1];

                    // If the placement is already ready, neither initialize nor show runs, so this
                    // call shows nothing.
                    if (!UnityAds.isReady(loadPlacement)) {
                        UnityAds.initialize(currentActivity, loadGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // Readiness is reported per placement, so only the requested one
                                // is shown; loadPlacement is read when the callback fires.
                                if (placementId.equals(loadPlacement)) {
                                    UnityAds.show(currentActivity, loadPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                // A completed finish and an errored finish both add to today's
                                // "nancy" counters; a skipped ad adds nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String adCountKey = "nancy" + today.replace(dashSeparator, empty) + AdHelper.loadKey;
                                    editor.putLong(adCountKey, prefs.getLong(adCountKey, 0) + 1);

                                    String totalCountKey = "nancy" + today.replace(dashSeparator, empty) + prefs.getString("chaser", empty);
                                    editor.putLong(totalCountKey, prefs.getLong(totalCountKey, 0) + 1);

                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("planners", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String adCountKey = "nancy" + today.replace(dashSeparator, empty) + AdHelper.loadKey;
                                    editor.putLong(adCountKey, prefs.getLong(adCountKey, 0) + 1);

                                    String totalCountKey = "nancy" + today.replace(dashSeparator, empty) + prefs.getString("chaser", empty);
                                    editor.putLong(totalCountKey, prefs.getLong(totalCountKey, 0) + 1);

                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("planners", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);

                                if (prefs.getBoolean("motorola", false)) {
                                    Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("motorola", false));
                    }

                } else {
                    // Reached only for an adId that did not split into exactly two parts; the
                    // "pictured" text is shown as the message.
                    if (prefs.getBoolean("motorola", false)) {
                        Toast.makeText(context, prefs.getString("pictured", empty), Toast.LENGTH_LONG).show();
                    }
                }

            }
        } catch (Exception ex) {
            // Any exception from the branches above ends here, including one from a null network;
            // nothing is rethrown.
            System.out.println(ex.getMessage());

            if (prefs.getBoolean("motorola", false)) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Preloads an ad without showing it. isPreloaded reports when it is ready, and showPreloaded then shows
     * it through showReady.
     */
    public static void preload(final String adId, final Activity activity, final String adKey) {
        prefs = activity.getSharedPreferences("planners", Context.MODE_PRIVATE);

        try {
            currentActivity = activity;
            context = activity;

            AdHelper.preloadKey = adKey;
            AdHelper.requestedKey = adKey;

            requestCount++;

            if (AdHelper.network.equals(AdHelper.admobNetwork)) {
                AdHelper.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                AdHelper.admobInterstitial.setAdUnitId(adId);
                AdHelper.adRequest = new AdRequest.Builder().build();

                // onAdLoaded is empty, so nothing here shows the ad; showPreloaded does that after
                // isPreloaded reports it ready.
                AdHelper.admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("judicial", errorCode + errorSuffix);

                        if (prefs.getBoolean("motorola", false)) {
                            Toast.makeText(context, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String adCountKey = "nancy" + today.replace(dashSeparator, empty) + AdHelper.preloadKey;
                        editor.putLong(adCountKey, prefs.getLong(adCountKey, 0) + 1);

                        String totalCountKey = "nancy" + today.replace(dashSeparator, empty) + prefs.getString("chaser", empty);
                        editor.putLong(totalCountKey, prefs.getLong(totalCountKey, 0) + 1);

                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("planners", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                AdHelper.admobInterstitial.loadAd(adRequest);
            } else if (AdHelper.network.equals(facebookNetwork)) {
                // Unlike the Facebook listener in loadAndShow, onAdLoaded here is empty, so the ad
                // waits for showPreloaded.
                AdHelper.facebookInterstitial = new InterstitialAd(activity, adId);

                AdHelper.facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("judicial", adError.getErrorMessage() + errorSuffix);

                        if (prefs.getBoolean("motorola", false)) {
                            Toast.makeText(context,
                                    adError.getErrorMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String adCountKey = "nancy" + today.replace(dashSeparator, empty) + AdHelper.preloadKey;
                        editor.putLong(adCountKey, prefs.getLong(adCountKey, 0) + 1);

                        String totalCountKey = "nancy" + today.replace(dashSeparator, empty) + prefs.getString("chaser", empty);
                        editor.putLong(totalCountKey, prefs.getLong(totalCountKey, 0) + 1);

                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("planners", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

                AdHelper.facebookInterstitial.loadAd();
            }
            else if (AdHelper.network.equals(unityNetwork)) {

                String[] idList = adId.split("#");

                preloadGameId = "";
                preloadPlacement = "";

                if (idList.length == 2) {
                    preloadGameId = idList[0];
                    preloadPlacement = idList[1];

                    // An already-ready placement needs no initialize call, and isPreloaded will
                    // report it ready.
                    if (!UnityAds.isReady(preloadPlacement)) {
                        UnityAds.initialize(currentActivity, preloadGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {

                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                // Completed and errored finishes count under preloadKey, mirroring
                                // the loadAndShow listener.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String adCountKey = "nancy" + today.replace(dashSeparator, empty) + AdHelper.preloadKey;
                                    editor.putLong(adCountKey, prefs.getLong(adCountKey, 0) + 1);

                                    String totalCountKey = "nancy" + today.replace(dashSeparator, empty) + prefs.getString("chaser", empty);
                                    editor.putLong(totalCountKey, prefs.getLong(totalCountKey, 0) + 1);

                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("planners", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String adCountKey = "nancy" + today.replace(dashSeparator, empty) + AdHelper.preloadKey;
                                    editor.putLong(adCountKey, prefs.getLong(adCountKey, 0) + 1);

                                    String totalCountKey = "nancy" + today.replace(dashSeparator, empty) + prefs.getString("chaser", empty);
                                    editor.putLong(totalCountKey, prefs.getLong(totalCountKey, 0) + 1);

                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("planners", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);

                                if (prefs.getBoolean("motorola", false)) {
                                    Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("motorola", false));

                    }

                }
            } else {
                // This else belongs to the network chain, unlike the one in loadAndShow. Here an
                // unknown network shows "pictured", while a Unity id without exactly two parts
                // only leaves the preload placement empty.
                if (prefs.getBoolean("motorola", false)) {
                    Toast.makeText(context, context.getSharedPreferences("planners", Context.MODE_PRIVATE).getString("pictured", empty), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            // Logged both to standard output and under the "judicial" log tag.
            System.out.println(ex.getMessage());
            Log.e("judicial", ex.getMessage() + errorSuffix);

            if (prefs.getBoolean("motorola", false)) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True only when the ad from preload is loaded and the asking activity has the same class as the
     * one that requested it. Class names are compared, so a new instance of the same activity
     * passes. A requestCount of 0 means no load has been requested in this process.
     */
    public static boolean isPreloaded(Activity activity) {
        // currentActivity is set only by preload and loadAndShow, so it is null until one of them
        // has run.
        if (currentActivity == null) {
            return false;
        }

        if (activity == null) {
            return false;
        }

        prefs = activity.getSharedPreferences("planners", Context.MODE_PRIVATE);

        if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }

        try {
            if (requestCount == 0) {
                return false;
            } else {
                if (AdHelper.network.equals(admobNetwork)) {
                    if (AdHelper.admobInterstitial == null) {
                        return false;
                    } else {
                        // isLoaded turns true only once the preload request has completed, so
                        // polling right after preload usually returns false.
                        return AdHelper.admobInterstitial.isLoaded();
                    }
                } else if (AdHelper.network.equals(facebookNetwork)) {
                    if (AdHelper.facebookInterstitial == null) {
                        return false;
                    }
                    else {
                        return AdHelper.facebookInterstitial.isAdLoaded();
                    }
                }
                else if (AdHelper.network.equals(unityNetwork)) {
                    // Polling for Unity also clears the loadAndShow game id and placement.
                    loadGameId = "";
                    loadPlacement = "";

                    // Checks preloadPlacement, the placement that preload set, not the one from loadAndShow.
                    return UnityAds.isReady(preloadPlacement);
                }
                else {
                    if (prefs.getBoolean("motorola", false)) {
                        Toast.makeText(appContext, prefs.getString("pictured", empty), Toast.LENGTH_LONG).show();
                    }

                    return false;
                }
            }
        }
        catch (Exception ex) {
            Log.e("judicial", ex.getMessage() + errorSuffix);

            if (prefs.getBoolean("motorola", false)) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            return false;
        }
    }

    /**
     * Shows the ad that preload loaded, but only when called from the same activity class that
     * loaded it; otherwise it shows the "emailed" message and returns. The show is counted under
     * today's "monophonic" keys before anything is displayed. If currentActivity is null, the
     * exception is caught and nothing is shown.
     */
    public static void showPreloaded(Activity activity, long timeMs, String adKey) {
        prefs = activity.getSharedPreferences("planners", Context.MODE_PRIVATE);

        // Set before the try, so a refused or failed call still leaves showReady pointed at the
        // preloaded objects.
        fromCallback = false;

        try {
            lastActivity = activity;
            appContext = activity.getApplicationContext();

            // currentActivity comes from the latest preload or loadAndShow, so a later loadAndShow
            // from another activity class also makes this check fail.
            if (!currentActivity.getLocalClassName().equals(lastActivity.getLocalClassName())) {
                if (prefs.getBoolean("motorola", false)) {
                    Toast.makeText(appContext, prefs.getString("emailed", empty), Toast.LENGTH_LONG).show();
                }

                return;
            }

            AdHelper.shownKey = adKey;

            // Counts the show before it happens. With adKey "home" and a "chaser" value of "all",
            // "monophonic"+yyyymmdd+"home" and "monophonic"+yyyymmdd+"all" each rise by one. If
            // the two suffixes are equal, that single key rises by one, because each put reads the
            // stored value and not the pending one.
            SharedPreferences.Editor editor = prefs.edit();
            String today = new Date(System.currentTimeMillis()).toString();
            String adCountKey = "monophonic" + today.replace(dashSeparator, empty) + adKey;
            editor.putLong(adCountKey, prefs.getLong(adCountKey, 0) + 1);

            String totalCountKey = "monophonic" + today.replace(dashSeparator, empty) + prefs.getString("chaser", empty);
            editor.putLong(totalCountKey, prefs.getLong(totalCountKey, 0) + 1);

            editor.apply();

            prefs = activity.getSharedPreferences("planners", Context.MODE_PRIVATE);

            // A nonzero timeMs first opens the countdown screen. The ad then appears only through
            // onCountdownResult, so the launching activity's onActivityResult must forward its arguments
            // there. A timeMs of 0 shows the ad at once.
            if (timeMs != 0) {
                // The "welcomed" extra carries the countdown length in milliseconds and "rudy"
                // carries the text that length displays.
                Intent intent = new Intent(appContext, length.class);

                intent.putExtra("welcomed", timeMs);
                intent.putExtra("rudy", prefs.getString("rudy", empty));

                // The result arrives in lastActivity's onActivityResult with this requestCode.
                lastActivity.startActivityForResult(intent, requestCode);
            }
            else {
                showReady();
            }
        }
        catch(Exception ex) {
            Log.e("judicial", ex.getMessage() + errorSuffix);

            if (prefs.getBoolean("motorola", false)) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Callback counterpart of showPreloaded, reached from loadAndShow's AdMob onAdLoaded. It has no
     * activity-class check and launches the countdown from currentActivity. Setting fromCallback
     * to true makes showReady show the loadAndShow objects.
     */
    public static void showLoaded(Activity activity, long timeMs, String adKey) {
        // When called from loadAndShow's onAdLoaded, activity is currentActivity as it was at that
        // moment.
        prefs = activity.getSharedPreferences("planners", Context.MODE_PRIVATE);

        fromCallback = true;

        try {
            AdHelper.shownKey = adKey;

            SharedPreferences.Editor editor = prefs.edit();
            String today = new Date(System.currentTimeMillis()).toString();
            String adCountKey = "monophonic" + today.replace(dashSeparator, empty) + adKey;
            editor.putLong(adCountKey, prefs.getLong(adCountKey, 0) + 1);

            String totalCountKey = "monophonic" + today.replace(dashSeparator, empty) + prefs.getString("chaser", empty);
            editor.putLong(totalCountKey, prefs.getLong(totalCountKey, 0) + 1);

            editor.apply();

            prefs = activity.getSharedPreferences("planners", Context.MODE_PRIVATE);

            if (timeMs != 0) {
                // Stores the "speaker" value under "require" before the countdown starts;
                // length.onCreate writes the same pair again, and showReady later replaces it with
                // "riley".
                prefs.edit().putString("require", prefs.getString("speaker", empty)).apply();

                // Uses context, the activity given to loadAndShow, while the countdown is started
                // from currentActivity; each load call sets both together.
                Intent intent = new Intent(context, length.class);

                intent.putExtra("welcomed", timeMs);
                intent.putExtra("rudy", prefs.getString("rudy", empty));

                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                showReady();
            }
        }
        catch(Exception ex) {
            Log.e("judicial", ex.getMessage() + errorSuffix);

            if (prefs.getBoolean("motorola", false)) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Drops or destroys only the current network's ads. AdMob references are set to null and
     * Facebook ads get destroy(); Unity needs nothing, an unknown network shows "pictured", and a
     * null network does nothing.
     */
    public static void release(Activity activity) {
        try {
            if (AdHelper.network != null) {
                if (AdHelper.network.equals(AdHelper.admobNetwork)) {
                    if (AdHelper.admobInterstitial != null) {
                        AdHelper.admobInterstitial = null;
                    }

                    if (AdHelper.admobCallbackInterstitial != null) {
                        AdHelper.admobCallbackInterstitial = null;
                    }
                } else if (AdHelper.network.equals(AdHelper.facebookNetwork)) {
                    if (AdHelper.facebookInterstitial != null) {
                        AdHelper.facebookInterstitial.destroy();
                    }

                    if (AdHelper.facebookCallbackInterstitial != null) {
                        AdHelper.facebookCallbackInterstitial.destroy();
                    }

                } else if (!AdHelper.network.equals(unityNetwork)) {
                    if (prefs.getBoolean("motorola", false)) {
                        Toast.makeText(activity, prefs.getString("pictured", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("judicial", ex.getMessage());

            if (prefs.getBoolean("motorola", false)) {
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The launching activity's onActivityResult should forward its arguments here. length sets
     * RESULT_OK only when its timer finishes; leaving it early gives Android's default
     * RESULT_CANCELED, so no ad is shown. Results with any other request code are ignored.
     */
    static void onCountdownResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AdHelper.requestCode && resultCode == Activity.RESULT_OK) {
            showReady();
        }
    }

    /**
     * Shows the ad that was already loaded. fromCallback picks which set: true means the objects
     * loadAndShow loaded, false means those preload loaded. Before each show, the "riley" value is
     * stored under "require". Unity shows loadPlacement or preloadPlacement according to the same flag.
     */
    static void showReady() {
        try {
            // Read once from the prefs handle that was assigned last.
            String dataKey = prefs.getString("riley", empty);

            // A null network throws here and is caught below, so nothing is shown.
            if (AdHelper.network.equals(admobNetwork)) {
                if (fromCallback) {
                    if (AdHelper.admobCallbackInterstitial != null) {
                        prefs.edit().putString("require", dataKey).apply();
                        AdHelper.admobCallbackInterstitial.show();
                    }
                }
                else {
                    if (AdHelper.admobInterstitial != null) {
                        prefs.edit().putString("require", dataKey).apply();
                        AdHelper.admobInterstitial.show();
                    }
                }
            } else if (AdHelper.network.equals(facebookNetwork)) {
                if (fromCallback) {
                    if (AdHelper.facebookCallbackInterstitial != null) {
                        prefs.edit().putString("require", dataKey).apply();
                        AdHelper.facebookCallbackInterstitial.show();
                    }
                }
                else {
                    if (AdHelper.facebookInterstitial != null) {
                        prefs.edit().putString("require", dataKey).apply();
                        AdHelper.facebookInterstitial.show();
                    }
                }
            } else if (AdHelper.network.equals(unityNetwork)) {
                if (fromCallback) {
                    prefs.edit().putString("require", dataKey).apply();
                    // Unity always shows on currentActivity, the activity from the latest load
                    // call, in either flow.
                    UnityAds.show(currentActivity, AdHelper.loadPlacement);
                }
                else {
                    prefs.edit().putString("require", dataKey).apply();                UnityAds.show(currentActivity, AdHelper.preloadPlacement);
                }
            } else {
                if (prefs.getBoolean("motorola", false)) {
                    Toast.makeText(appContext, prefs.getString("pictured", empty), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception ex) {
            Log.e("judicial", ex.getMessage());

            if (prefs.getBoolean("motorola", false)) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
