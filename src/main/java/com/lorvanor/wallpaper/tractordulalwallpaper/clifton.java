/*
 * Shows a screen of eight promoted entries, each with a title and a shared label read from the
 * "planners" preferences; tapping an entry's image opens its link through openStorePage. onCreate
 * also turns the "buckingham" preference into an AdConfig and builds an AdPlacement from its
 * hooks41 string. It then asks AdHelper to load and show an ad only when a chain of checks passes:
 * daily show and click limits, two preference flags and a frequency check. openStorePage targets
 * an installed handler whose package equals the stored "rutva" value and otherwise opens a web
 * URL. Activity results are handed to AdHelper.
 */
package com.lorvanor.wallpaper.tractordulalwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class clifton extends Activity{
    /**
     * These strings are filled once in onCreate from preferences; a missing key leaves each as an
     * empty string, not null.
     */
    String screenState;
    String adKey;
    String emptyText;
    /**
     * storeUriPrefix is prepended to a link to build the app intent URI in openStorePage;
     * webUriPrefix builds the browser fallback URI.
     */
    String storeUriPrefix;
    String webUriPrefix;
    String suchValue;
    String linkPrefix;
    String dinosaurValue;
    /**
     * openStorePage launches a handler directly only when its package name equals this value.
     */
    String storePackage;
    String westonValue;

    /**
     * Opened in onCreate. The click listeners read their link keys from it at click time, so a
     * value changed later is the one that opens.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Closes the activity. Its public void signature with one View parameter is the form a layout
     * onClick attribute can bind to.
     */
    public void exits(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tolerant);
        Button closeButton = findViewById(R.id.indexed);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Every value below comes from this one private preferences file. The "" defaults keep
        // setText and the URI concatenation from receiving null.
        prefs = getSharedPreferences("planners",Context.MODE_PRIVATE);
        emptyText = "";
        screenState = prefs.getString("wastes","");
        adKey = prefs.getString("only","");
        storeUriPrefix = prefs.getString("velvet","");
        webUriPrefix = prefs.getString("pregnant","");
        linkPrefix = prefs.getString("rove","");
        dinosaurValue = prefs.getString("dinosaur","");
        storePackage = prefs.getString("rutva","");
        westonValue = prefs.getString("weston","");
        suchValue = prefs.getString("such","");
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // later reads in this process already see "require".
        getSharedPreferences("planners",Context.MODE_PRIVATE).edit().putString("require",screenState).apply();
        TextView header = findViewById(R.id.chandrabhan);
        header.setText(prefs.getString("newsgroups",""));
        TextView title1 = findViewById(R.id.laavanya);
        title1.setText(prefs.getString("fireworks",""));
        ImageView image1 = findViewById(R.id.krishnala);
        TextView label1 = findViewById(R.id.below);
        // All eight labels show the same "ling" text; only the title key and link key differ from
        // entry to entry.
        label1.setText(prefs.getString("ling",""));
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link key is looked up on each tap, not when the listener is created.
                openStorePage(clifton.this,prefs.getString("ivoire",""));
            }
        });
        // Entries two to eight repeat this pattern with their own view IDs, title keys and link
        // keys.
        TextView title2 = findViewById(R.id.shouted);
        title2.setText(prefs.getString("gonzalez",""));
        ImageView image2 = findViewById(R.id.amature);
        TextView label2 = findViewById(R.id.mahipal);
        label2.setText(prefs.getString("ling",""));
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(clifton.this,prefs.getString("prices",""));
            }
        });
        TextView title3 = findViewById(R.id.bath);
        title3.setText(prefs.getString("divers",""));
        ImageView image3 = findViewById(R.id.depicted);
        TextView label3 = findViewById(R.id.sculpture);
        label3.setText(prefs.getString("ling",""));
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(clifton.this,prefs.getString("tracking",""));
            }
        });
        TextView title4 = findViewById(R.id.parking);
        title4.setText(prefs.getString("tavern",""));
        ImageView image4 = findViewById(R.id.coldplay);
        TextView label4 = findViewById(R.id.even);
        label4.setText(prefs.getString("ling",""));
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(clifton.this,prefs.getString("carries",""));
            }
        });
        TextView title5 = findViewById(R.id.travelodge);
        title5.setText(prefs.getString("saudi",""));
        ImageView image5 = findViewById(R.id.breaker);
        TextView label5 = findViewById(R.id.minus);
        label5.setText(prefs.getString("ling",""));
        image5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(clifton.this,prefs.getString("blowout",""));
            }
        });
        TextView title6 = findViewById(R.id.journey);
        title6.setText(prefs.getString("hears",""));
        ImageView image6 = findViewById(R.id.fellowship);
        TextView label6 = findViewById(R.id.skin);
        label6.setText(prefs.getString("ling",""));
        image6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(clifton.this,prefs.getString("fold",""));
            }
        });
        TextView title7 = findViewById(R.id.richter);
        title7.setText(prefs.getString("eliminate",""));
        ImageView image7 = findViewById(R.id.donor);
        TextView label7 = findViewById(R.id.avatars);
        label7.setText(prefs.getString("ling",""));
        image7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(clifton.this,prefs.getString("mother",""));
            }
        });
        TextView title8 = findViewById(R.id.enemy);
        title8.setText(prefs.getString("closure",""));
        ImageView image8 = findViewById(R.id.costumes);
        TextView label8 = findViewById(R.id.filemaker);
        label8.setText(prefs.getString("ling",""));
        image8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(clifton.this,prefs.getString("mariana",""));
            }
        });

        RelativeLayout mainLayout = findViewById(R.id.mainLL);
        mainLayout.setBackgroundColor(Color.BLACK);
        // When the key is missing, "{}" yields an AdConfig whose strings are all null and whose
        // longs are all 0.
        AdConfig adConfig = new Gson().fromJson(prefs.getString("buckingham","{}"),AdConfig.class);
        // Only hooks41 gets a default, so AdPlacement receives "" rather than null.
        if(adConfig.hooks41==null) {
            adConfig.hooks41 = "";
        }
        AdHelper.readSettings(this);
        // The placement supplies the show and click limits, the frequency values, the network, the
        // ad ID and the countdown used below.
        AdPlacement placement = new AdPlacement(adConfig.hooks41);
        // Checks run outermost first, so later AdHelper calls happen only if every earlier check
        // passed. With its default of 0, "madthumbs" passes; "radhakanta" defaults to false and
        // blocks.
        if(AdHelper.showsToday(this,adKey)<placement.showLimit) {
            // The comparisons are strict. With showLimit 3, counts 0, 1 and 2 pass and 3 blocks;
            // the click count is checked the same way against clickLimit.
            if(AdHelper.clicksToday(this,adKey)<placement.clickLimit) {
                // A stored value of 1 or more stops the ad here, before the frequency check is
                // reached.
                if (prefs.getLong("madthumbs", 0) < 1) {
                    if (prefs.getBoolean("radhakanta", false)) {
                        // adKey, read from "only", is the key passed to every AdHelper call here
                        // that takes one.
                        if (AdHelper.frequencyAllows(this, adKey, placement.skipCount, placement.callIncrement, placement.frequencyCap)) {
                            // Both calls run only when frequencyAllows returns true.
                            AdHelper.setNetwork(placement.network);
                            AdHelper.loadAndShow(placement.adId, this, placement.countdownMs, adKey);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Opens the link in the preferred app package if it is installed, otherwise through the fallback URL prefix.
    public void openStorePage(Context context,String link) {
        // The same link is appended to both prefixes. For example, the prefix "p:" with the link
        // "x" gives "p:x" here, and the web prefix is treated the same way below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUriPrefix+link));
        boolean opened = false;
        // Flags 0 applies no default-only filter, so the list may include activities that are not
        // marked as default handlers.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            // Only the first matching activity is started; break ends the loop so that a second
            // launch cannot follow.
            if (info.activityInfo.applicationInfo.packageName.equals(storePackage)) {
                opened = true;
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName component = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // NEW_TASK allows launching when context is not an Activity. CLEAR_TOP drops
                // activities above an existing instance of the target, and RESET_TASK_IF_NEEDED
                // resets the target's task when it is brought forward.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Setting the component makes the intent explicit, so the matched activity opens
                // without the system chooser.
                intent.setComponent(component);
                context.startActivity(intent);
                break;
            }
        }
        // This path runs when no handler from storePackage was found. startActivity throws
        // ActivityNotFoundException if nothing can view the web URI either.
        if(!opened) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUriPrefix+link)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Every result, whatever its request code, is passed to AdHelper.onCountdownResult.
        AdHelper.onCountdownResult(requestCode,resultCode,data);
    }
}
