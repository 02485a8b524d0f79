/*
 * An Android screen that shows a rating prompt with rate, continue and close buttons, and decides
 * when AdHelper interstitials are shown or preloaded. It takes its texts, keys, limits and
 * counters from the "planners" shared preferences. onCreate reads the settings into fields, parses
 * the JSON in "buckingham" into AdConfig, and builds AdPlacement objects from its hooks31 and
 * hooks32 strings. The click listeners and onResume read those fields and the preferences again,
 * so a counter written by one click changes later checks. The "require" preference holds a state
 * string that onResume compares against known states to decide whether the screen stays open.
 */
package com.lorvanor.wallpaper.tractordulalwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class vasu extends Activity {
    Button rateButton;
    Button continueButton;
    String homeState;
    String firstAdKey;
    String secondAdKey;
    String countdownState;
    String advertState;
    String externalState;
    String totalKey;
    String chronologyA;
    String chronologyB;
    String storePackage;
    String emptyText;
    String eternalValue;
    String jenyaValue;
    String thingsValue;
    String narayanValue;
    String separatorValue;
    String timorValue;
    String sopranoValue;
    String storeUriPrefix;
    String webUriPrefix;
    String linkPrefix;
    String dinosaurValue;
    String defaultFlags;
    String expectedAmherst;
    /**
     * Counts onResume calls since onCreate, which resets it, so the resume that follows launch is
     * ignored by the check in onResume.
     */
    long resumeCount = 0;
    long silvaCount;
    long srinivasCount;
    long agentCount;
    long khajitCount;
    long boingCount;
    long madthumbsCount;
    long predicateCount;
    /**
     * Parsed from "heinz", falling back to the "archives" string, and added to the intent that
     * opens the external link.
     */
    int intentFlags;
    AdConfig config;
    SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    /**
     * Reassigned before every counter write; it carries nothing between writes.
     */
    SharedPreferences.Editor editor;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeCount = 0;
        // With readAgain false, the defaults from R.xml.planners are written only on the first
        // run, so the reads below find stored values rather than their "" fallbacks.
        PreferenceManager.setDefaultValues(this, "planners", Context.MODE_PRIVATE, R.xml.planners, false);
        this.config = new AdConfig();
        this.prefs = getSharedPreferences("planners", Context.MODE_PRIVATE);

        this.homeState = this.prefs.getString("fetal", "");
        this.firstAdKey = this.prefs.getString("minimizing", "");
        this.secondAdKey = this.prefs.getString("financials", "");
        this.countdownState = this.prefs.getString("speaker", "");
        this.advertState = this.prefs.getString("riley", "");
        this.externalState = this.prefs.getString("effects", "");
        this.totalKey = this.prefs.getString("chaser", "");
        this.chronologyA = this.prefs.getString("chit", "");
        this.chronologyB = this.prefs.getString("louisiana", "");
        this.storePackage = this.prefs.getString("rutva", "");
        this.emptyText = "";
        this.eternalValue = this.prefs.getString("eternal", "");
        this.jenyaValue = this.prefs.getString("jenya", "");
        this.thingsValue = this.prefs.getString("things", "");
        this.narayanValue = this.prefs.getString("narayan", "");
        this.separatorValue = this.prefs.getString("separator", "");
        this.timorValue = this.prefs.getString("timor", "");
        this.sopranoValue = this.prefs.getString("soprano", "");
        this.storeUriPrefix = this.prefs.getString("velvet", "");
        this.webUriPrefix = this.prefs.getString("pregnant", "");
        this.linkPrefix = this.prefs.getString("rove", "");
        this.dinosaurValue = this.prefs.getString("dinosaur", "");
        this.defaultFlags = this.prefs.getString("archives", "");
        this.expectedAmherst = this.prefs.getString("grounds", "");
        // Integer.parseInt throws NumberFormatException unless the chosen string is a decimal
        // integer, so onCreate stops here on bad input.
        this.intentFlags = Integer.parseInt(this.prefs.getString("heinz", this.defaultFlags));

        // Records the home state so a later onResume accepts it.
        getSharedPreferences("planners", Context.MODE_PRIVATE).edit().putString("require", this.homeState).apply();

        // "buckingham" must hold an AdConfig JSON object; Gson yields null for an empty string,
        // and the field reads below need a real object.
        AdConfig adConfig = new Gson().fromJson(this.prefs.getString("buckingham", ""), AdConfig.class);

        // These counters are only read here and compared below as pair sums, silva plus srinivas
        // and agent plus khajit.
        this.silvaCount = this.prefs.getLong("silva", 0);
        this.srinivasCount = this.prefs.getLong("srinivas", 0);
        this.agentCount = this.prefs.getLong("agent", 0);
        this.khajitCount = this.prefs.getLong("khajit", 0);

        // madthumbs grows with each store visit from the rate button and predicate with each
        // hiding of the continue button; both cap the rating prompt.
        this.boingCount = this.prefs.getLong("boing", 0);
        this.madthumbsCount = this.prefs.getLong("madthumbs", 0);
        this.predicateCount = this.prefs.getLong("predicate", 0);

        setContentView(R.layout.battles);

        // Button labels come from preferences, replacing whatever the layout sets.
        this.rateButton = findViewById(R.id.whirlpool);
        this.rateButton.setText(this.prefs.getString("nursery", ""));
        this.continueButton = findViewById(R.id.regina);
        this.continueButton.setText(this.prefs.getString("berlios", ""));


        this.rateButton.setOnClickListener(new ShareClickListener(this));
        this.continueButton.setOnClickListener(new ContinueClickListener(this));
        Button closeButton = findViewById(R.id.murugan);
        RatingBar ratingBar = findViewById(R.id.pavilion);
        // Hidden unless the rating prompt branch below is taken.
        ratingBar.setVisibility(View.GONE);
        closeButton.setOnClickListener(new FinishClickListener(this));

        // A missing hooks31 becomes "" before AdPlacement parses it; readSettings runs before any
        // AdHelper count is queried.
        if (adConfig.hooks31 == null) adConfig.hooks31 = "";
        AdHelper.readSettings(this);
        AdPlacement openPlacement = new AdPlacement(adConfig.hooks31);

        // All five must hold: shows and clicks today for firstAdKey below the placement limits, no
        // store visit yet, "radhakanta" true, and the frequency check passing. With showLimit 3
        // and three shows today, nothing else matters.
        boolean showOnOpen = AdHelper.showsToday(this, this.firstAdKey) < openPlacement.showLimit && AdHelper.clicksToday(this, this.firstAdKey) < openPlacement.clickLimit && this.prefs.getLong("madthumbs", 0) < 1 && this.prefs.getBoolean("radhakanta", false) && (AdHelper.frequencyAllows(this, this.firstAdKey, openPlacement.skipCount, openPlacement.callIncrement, openPlacement.frequencyCap));
        // The prompt needs no show counted today under totalKey, no opening ad, no store visit and
        // fewer than five hidings; otherwise the "parser" text is shown.
        if (AdHelper.showsToday(this, this.totalKey) == 0 && !showOnOpen && this.madthumbsCount < 1 && this.predicateCount < 5) {
            ((TextView) findViewById(R.id.users)).setText(this.prefs.getString("janak", ""));
            ratingBar.setVisibility(View.VISIBLE);

            AdConfig data = new Gson().fromJson(this.prefs.getString("buckingham", ""), AdConfig.class);

            // Continue is hidden when either ads are off or nothing was shown today, silva plus
            // srinivas exceeds data.feed and amherst equals expectedAmherst; or when agent plus
            // khajit exceeds 15 and silva plus srinivas exceeds 1. Example: agent 10, khajit 6,
            // silva 2, srinivas 0 gives 16 and 2, so it hides whatever the first part says.
            if (((!this.prefs.getBoolean("radhakanta", false) || AdHelper.showsToday(this, this.totalKey) == 0)
                    && (this.silvaCount + this.srinivasCount) > data.feed && data.amherst.equals(this.expectedAmherst))
                    || ((this.agentCount + this.khajitCount) > 15 && (this.silvaCount + this.srinivasCount) > 1)) {
                findViewById(R.id.regina).setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.whirlpool).getLayoutParams();
                // Dropping the right alignment and centring leaves the rate button alone in the
                // middle.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                findViewById(R.id.whirlpool).setLayoutParams(params);
                editor = this.prefs.edit();
                // Stored and field copies both grow, so once predicate reaches 5 neither this
                // prompt nor the store path of the rate button is taken.
                editor.putLong("predicate", this.prefs.getLong("predicate", 0) + 1);
                editor.apply();
                prefs = getSharedPreferences("planners", Context.MODE_PRIVATE);
                predicateCount = predicateCount + 1;
            }

        } else {
            ((TextView) findViewById(R.id.users)).setText(this.prefs.getString("parser", ""));
        }

        ((TextView) findViewById(R.id.dora)).setText(this.prefs.getString("visiting", ""));
        ((TextView) findViewById(R.id.pits)).setText(this.prefs.getString("arabia", ""));

        // The opening ad counts under firstAdKey and the continue ad under secondAdKey, so their
        // daily limits stay apart.
        if (showOnOpen) {
            AdHelper.setNetwork(openPlacement.network);
            AdHelper.loadAndShow(openPlacement.adId, this, openPlacement.countdownMs, this.firstAdKey);

        }

        if (adConfig.hooks32 == null) adConfig.hooks32 = "";
        AdPlacement continuePlacement = new AdPlacement(adConfig.hooks32);

        // Preloading skips the frequency check; ContinueClickListener applies it when showing.
        if (AdHelper.showsToday(this, this.secondAdKey) < continuePlacement.showLimit && AdHelper.clicksToday(this, this.secondAdKey) < continuePlacement.clickLimit && this.prefs.getLong("madthumbs", 0) < 1 && this.prefs.getBoolean("radhakanta", false)) {
            AdHelper.setNetwork(continuePlacement.network);
            AdHelper.preload(continuePlacement.adId, this, this.secondAdKey);
        }
    }

    /**
     * Closes the screen with no ad or state change.
     */
    class FinishClickListener implements OnClickListener {
        final vasu activity;

        FinishClickListener(vasu activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            this.activity.finish();
        }
    }

    class ContinueClickListener implements OnClickListener {
        final vasu activity;

        ContinueClickListener(vasu activity) {
            this.activity = activity;
        }

        /**
         * Config is parsed again on each click, so current preference values apply. The preloaded
         * ad is shown only when every secondAdKey limit passes and one is ready; in each other
         * case the screen finishes instead.
         */
        public void onClick(View v) {
            AdConfig data = new Gson().fromJson(vasu.this.prefs.getString("buckingham", ""), AdConfig.class);

            if (data.hooks32 == null) data.hooks32 = "";
            AdPlacement placement = new AdPlacement(data.hooks32);

            if (AdHelper.showsToday(this.activity, vasu.this.secondAdKey) < placement.showLimit &&
                    AdHelper.clicksToday(this.activity, vasu.this.secondAdKey) < placement.clickLimit &&
                    vasu.this.prefs.getLong("madthumbs", 0) < 1 &&
                    vasu.this.prefs.getBoolean("radhakanta", false) &&
                    AdHelper.frequencyAllows(this.activity, vasu.this.secondAdKey, placement.skipCount, placement.callIncrement, placement.frequencyCap)) {
                if (AdHelper.isPreloaded(this.activity)) {
                    AdHelper.showPreloaded(this.activity, placement.countdownMs, vasu.this.secondAdKey);
                } else {
                    this.activity.finish();
                }
            } else {
                this.activity.finish();
            }
        }
    }

    class ShareClickListener implements OnClickListener {
        /**
         * Parsed once when onCreate builds the listener; chronology must be non-null, as each
         * click lowercases it.
         */
        AdConfig savedConfig = new Gson().fromJson(vasu.this.prefs.getString("buckingham", ""), AdConfig.class);
        final vasu activity;

        ShareClickListener(vasu activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Same test as the prompt branch in onCreate, using current fields; after one store
            // visit madthumbsCount is 1 and later clicks go to the other branches.
            if (AdHelper.showsToday(this.activity, vasu.this.totalKey) == 0 && this.activity.madthumbsCount < 1 && this.activity.predicateCount < 5) {
                try {
                    vasu.this.openStorePage(this.activity, this.activity.getPackageName());
                    this.activity.editor = this.activity.prefs.edit();
                    // Written only after openStorePage returns; if it throws
                    // ActivityNotFoundException the count is unchanged and the screen closes.
                    this.activity.editor.putLong("madthumbs", this.activity.prefs.getLong("madthumbs", 0) + 1);
                    this.activity.editor.apply();
                    vasu.this.prefs = vasu.this.getSharedPreferences("planners", Context.MODE_PRIVATE);
                    this.activity.madthumbsCount = this.activity.madthumbsCount + 1;
                } catch (ActivityNotFoundException e) {
                    this.activity.finish();
                }
            } else if (((this.activity.silvaCount + this.activity.srinivasCount) % 2 != 0 || !this.savedConfig.chronology.toLowerCase().equals(vasu.this.chronologyA)) && !this.savedConfig.chronology.toLowerCase().equals(vasu.this.chronologyB)) {
                this.activity.startActivity(new Intent(this.activity, clifton.class));
            } else {
                // The target is linkPrefix followed by the "chandranath" value.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vasu.this.linkPrefix + this.activity.prefs.getString("chandranath", "")));
                intent.addFlags(vasu.this.intentFlags);
                try {
                    // Set before leaving; unless externalState equals an accepted state, the next
                    // onResume finishes this screen.
                    vasu.this.getSharedPreferences("planners", Context.MODE_PRIVATE).edit().putString("require", vasu.this.externalState).apply();
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    this.activity.finish();
                }
            }
        }
    }

    protected void onDestroy() {
        // Leaves the home state behind so the next instance starts from it.
        getSharedPreferences("planners", Context.MODE_PRIVATE).edit().putString("require", this.homeState).apply();
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        this.resumeCount++;

        // from the second resume on, the saved state decides whether the activity stays open
        if (this.resumeCount > 1) {
            // True for countdownState and homeState, and for advertState only when
            // AdHelper.shownKey equals firstAdKey; any other value, such as externalState, gives
            // false.
            boolean revived;
            if (getSharedPreferences("planners", Context.MODE_PRIVATE).getString("require", "").equals(this.countdownState)) {
                revived = true;
            } else if (getSharedPreferences("planners", Context.MODE_PRIVATE).getString("require", "").equals(this.advertState)) {
                if (!AdHelper.shownKey.equals(this.firstAdKey)) {
                    revived = false;
                } else {
                    revived = true;
                }
            } else if (getSharedPreferences("planners", Context.MODE_PRIVATE).getString("require", "").equals(this.homeState)) {
                revived = true;
            } else {
                revived = false;
            }

            if (revived) {
                AdConfig data = new Gson().fromJson(this.prefs.getString("buckingham", ""), AdConfig.class);

                if (data.hooks32 == null) {
                    data.hooks32 = "";
                }
                AdPlacement placement = new AdPlacement(data.hooks32);

                // Same limits as the continue click, without the frequency check. An ad preloaded
                // under a different key is released and replaced, so the continue button finds one
                // for secondAdKey.
                if (AdHelper.showsToday(this, this.secondAdKey) < placement.showLimit && AdHelper.clicksToday(this, this.secondAdKey) < placement.clickLimit && this.prefs.getLong("madthumbs", 0) < 1 && this.prefs.getBoolean("radhakanta", false)) {
                    if (AdHelper.isPreloaded(this)) {
                        if (!AdHelper.preloadKey.equals(this.secondAdKey)) {
                            AdHelper.release(this);
                            AdHelper.setNetwork(placement.network);
                            AdHelper.preload(placement.adId, this, this.secondAdKey);
                        }
                    } else {
                        AdHelper.setNetwork(placement.network);
                        AdHelper.preload(placement.adId, this, this.secondAdKey);
                    }
                }

            }

            // Both branches reset "require" to homeState, so each resume judges only what happened
            // since the previous one.
            if (!revived) {
                getSharedPreferences("planners", Context.MODE_PRIVATE).edit().putString("require", this.homeState).apply();
                finish();
            } else {
                getSharedPreferences("planners", Context.MODE_PRIVATE).edit().putString("require", this.homeState).apply();
            }
        }
    }

    /**
     * Request code, result code and data go unchanged to AdHelper.onCountdownResult.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdHelper.onCountdownResult(requestCode, resultCode, data);
    }

    /**
     * Asks the package manager for every activity that can view storeUriPrefix plus link and
     * starts the first one whose package equals storePackage. If the list is empty or none
     * matches, it opens webUriPrefix plus link with the default handler, whose
     * ActivityNotFoundException reaches the caller.
     */
    public void openStorePage(Context context, String link) {
        boolean installed = false;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.storeUriPrefix + link));
        List<ResolveInfo> activityList = context.getPackageManager().queryIntentActivities(browserIntent, 0);
        int i = 0;
        int len = activityList.size();
        while (i < len) {
            ResolveInfo app = activityList.get(i);
            if (app.activityInfo.applicationInfo.packageName.equals(this.storePackage)) {
                ActivityInfo appinfo = app.activityInfo;
                ComponentName component = new ComponentName(appinfo.applicationInfo.packageName, appinfo.name);
                // The flags start the store in its own task, reset if needed, with activities
                // above it cleared.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                browserIntent.setComponent(component);
                context.startActivity(browserIntent);
                installed = true;
                // Stops at the first match, so at most one store activity is started.
                break;
            }
            i++;
        }
        // Also reached when no activity resolved the store URI at all.
        if (!installed) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.webUriPrefix + link)));
        }
    }
}
