package com.lorvanor.wallpaper.tractordulalwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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

/**
 * Every text and link shown here comes from the "planners" preferences, so a missing key shows as
 * empty text.
 */
public class clifton extends Activity{
    String session;
    String tammy;
    String ambulance;
    String caused;
    String fourth;
    String airborne;
    String roaming;
    String accustomed;
    String sagun;
    String lettering;

    SharedPreferences spires;
    SharedPreferences.Editor linksys;

    /**
     * Takes a View so it can serve as a click handler; it closes the screen just like the button
     * below.
     */
    public void exits(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tolerant);
        Button minister = (Button) findViewById(R.id.indexed);
        minister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Mode 0 is MODE_PRIVATE.
        spires = getSharedPreferences("planners",0);
        ambulance = "";
        session = spires.getString("wastes","");
        tammy = spires.getString("only","");
        caused = spires.getString("velvet","");
        fourth = spires.getString("pregnant","");
        roaming = spires.getString("rove","");
        accustomed = spires.getString("dinosaur","");
        sagun = spires.getString("rutva","");
        lettering = spires.getString("weston","");
        airborne = spires.getString("such","");
        SharedPreferences.Editor spear = getSharedPreferences("planners",0).edit();
        // apply() saves asynchronously, so a read of "require" elsewhere right after may not see
        // it yet.
        spear.putString("require",session).apply();
        TextView minds = (TextView) findViewById(R.id.chandrabhan);
        minds.setText(spires.getString("newsgroups",""));
        // From here on, "roaming" in this method means this TextView, not the field read above.
        TextView roaming = (TextView) findViewById(R.id.laavanya);
        roaming.setText(spires.getString("fireworks",""));
        ImageView toolkit = (ImageView) findViewById(R.id.krishnala);
        TextView disappear = (TextView) findViewById(R.id.below);
        // Each block sets a title, the shared "ling" label and an image whose tap opens the suffix
        // stored under its own key.
        disappear.setText(spires.getString("ling",""));
        toolkit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dreamcast(clifton.this,spires.getString("ivoire",""));
            }
        });
        TextView mechanized = (TextView) findViewById(R.id.shouted);
        mechanized.setText(spires.getString("gonzalez",""));
        ImageView orbit = (ImageView) findViewById(R.id.amature);
        TextView vital = (TextView) findViewById(R.id.mahipal);
        vital.setText(spires.getString("ling",""));
        orbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dreamcast(clifton.this,spires.getString("prices",""));
            }
        });
        TextView voltage = (TextView) findViewById(R.id.bath);
        voltage.setText(spires.getString("divers",""));
        ImageView synth = (ImageView) findViewById(R.id.depicted);
        TextView semantics = (TextView) findViewById(R.id.sculpture);
        semantics.setText(spires.getString("ling",""));
        synth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dreamcast(clifton.this,spires.getString("tracking",""));
            }
        });
        TextView retail = (TextView) findViewById(R.id.parking);
        retail.setText(spires.getString("tavern",""));
        ImageView mag = (ImageView) findViewById(R.id.coldplay);
        TextView dusty = (TextView) findViewById(R.id.even);
        dusty.setText(spires.getString("ling",""));
        mag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dreamcast(clifton.this,spires.getString("carries",""));
            }
        });
        TextView husbands = (TextView) findViewById(R.id.travelodge);
        husbands.setText(spires.getString("saudi",""));
        ImageView epiphone = (ImageView) findViewById(R.id.breaker);
        TextView economic = (TextView) findViewById(R.id.minus);
        economic.setText(spires.getString("ling",""));
        epiphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dreamcast(clifton.this,spires.getString("blowout",""));
            }
        });
        TextView scenario = (TextView) findViewById(R.id.journey);
        scenario.setText(spires.getString("hears",""));
        ImageView inscription = (ImageView) findViewById(R.id.fellowship);
        TextView subtlety = (TextView) findViewById(R.id.skin);
        subtlety.setText(spires.getString("ling",""));
        inscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dreamcast(clifton.this,spires.getString("fold",""));
            }
        });
        TextView fine = (TextView) findViewById(R.id.richter);
        fine.setText(spires.getString("eliminate",""));
        ImageView commend = (ImageView) findViewById(R.id.donor);
        TextView paulo = (TextView) findViewById(R.id.avatars);
        paulo.setText(spires.getString("ling",""));
        commend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dreamcast(clifton.this,spires.getString("mother",""));
            }
        });
        TextView apiece = (TextView) findViewById(R.id.enemy);
        apiece.setText(spires.getString("closure",""));
        ImageView fear = (ImageView) findViewById(R.id.costumes);
        TextView uncommon = (TextView) findViewById(R.id.filemaker);
        uncommon.setText(spires.getString("ling",""));
        fear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dreamcast(clifton.this,spires.getString("mariana",""));
            }
        });

        RelativeLayout carrier = (RelativeLayout) findViewById(R.id.mainLL);
        // Opaque black, replacing any background from the layout.
        carrier.setBackgroundColor(Color.rgb(0,0,0));
        Gson di = new Gson();
        AdConfig grey = di.fromJson(spires.getString("buckingham",""),AdConfig.class);
        // Only hooks41 gets a default, so AdPlacement receives "" rather than null.
        if(grey.hooks41==null) {
            grey.hooks41 = "";
        }
        // Runs on every create, before and regardless of the checks below.
        AdHelper.readSettings(this);
        AdPlacement methodist = new AdPlacement(grey.hooks41);
        // Checks run outermost first, so later AdHelper calls happen only if every earlier check
        // passed. With its default of 0, "madthumbs" passes; "radhakanta" defaults to false and
        // blocks.
        if(AdHelper.showsToday(this,tammy)<methodist.showLimit) {
            if(AdHelper.clicksToday(this,tammy)<methodist.clickLimit) {
                if (spires.getLong("madthumbs", 0) < 1) {
                    if (spires.getBoolean("radhakanta", false)) {
                        if (AdHelper.frequencyAllows(this, tammy, methodist.skipCount, methodist.callIncrement, methodist.frequencyCap)) {
                            // Both calls run only when frequencyAllows returns true.
                            AdHelper.setNetwork(methodist.network);
                            AdHelper.loadAndShow(methodist.adId, this, methodist.countdownMs, tammy);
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
    public void dreamcast(Context context,String srei) {
        // No separator is added, so the prefix must end where the suffix begins: "p/" plus "abc"
        // gives "p/abc".
        Intent keen = new Intent(Intent.ACTION_VIEW, Uri.parse(caused+srei));
        boolean digital = false;
        PackageManager grouping = context.getPackageManager();
        // An empty result simply falls through to the fallback below.
        List<ResolveInfo> powered = grouping.queryIntentActivities(keen, 0);
        for (ResolveInfo showing : powered) {
            // Only the first activity from the preferred package is started; the break stops after
            // it.
            if (showing.activityInfo.applicationInfo.packageName.equals(sagun)) {
                digital = true;
                ActivityInfo spice = showing.activityInfo;
                ComponentName combined = new ComponentName(spice.applicationInfo.packageName, spice.name);
                // NEW_TASK lets this start from a Context that is not an Activity; CLEAR_TOP
                // brings an existing instance forward instead of stacking another.
                keen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                keen.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                keen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                keen.setComponent(combined);
                context.startActivity(keen);
                break;
            }
        }
        if(!digital) {
            // The fallback uses a different prefix ("pregnant") from the preferred-app link
            // ("velvet").
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fourth+srei)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent news){
        // Every result, whatever its request code, is passed to AdHelper.onCountdownResult.
        AdHelper.onCountdownResult(requestCode,resultCode,news);
    }
}
