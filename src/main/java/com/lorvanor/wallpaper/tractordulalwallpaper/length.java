/*
 * Full-screen countdown screen that AdHelper starts before it shows an ad. It centres the "rudy"
 * text from the intent, waits the "welcomed" number of milliseconds, then finishes with RESULT_OK
 * so that the launcher can pass the result to AdHelper.onCountdownResult.
 */
package com.lorvanor.wallpaper.tractordulalwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class length extends Activity {
    /**
     * Countdown length in milliseconds; 0 when the intent has no extras.
     */
    long durationMs;
    String message;
    Bundle extras;

    SharedPreferences prefs;
    String resultKey;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();

        if (extras == null) {
            durationMs = 0;
            message = "";
        } else {
            durationMs = extras.getLong("welcomed");
            message = extras.getString("rudy");
        }
        
        prefs = getSharedPreferences("planners", Context.MODE_PRIVATE);

        // Name of the extra put on the result intent, read from "readiness".
        resultKey = prefs.getString("readiness", "");

        // Stores the "speaker" value under "require" on every creation, including re-creation
        // after a configuration change.
        prefs.edit().putString("require", prefs.getString("speaker", "")).apply();

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout layout = new RelativeLayout(this);
        TextView view = new TextView(this);

        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        view.setText(message);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layout.addView(view, params);

        setContentView(layout);

        // With a zero or missing duration no timer starts, so the screen stays until the user
        // leaves it and the result stays RESULT_CANCELED.
        if (durationMs > 0) {
            // The interval equals the duration, so onTick has nothing to do and only onFinish
            // matters.
            timer = new CountDownTimer(durationMs, durationMs) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Intent data = new Intent();

                    data.putExtra(resultKey, "");

                    setResult(RESULT_OK, data);

                    finish();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from setting a result on, and finishing, an activity that is
        // already being destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
