/*
 * Home menu screen. After setting up the ad views, it routes four tiles through one click handler.
 * The tiles open the stored-videos list, the saved creations list or the preview screens, or run a
 * share action. Back leads to Start_Activity.
 */
package com.garlerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Buttons_Activity extends Activity implements View.OnClickListener {
    My_adds myadds = new My_adds();
    RelativeLayout videos_list_id, mycreations_id, how_use_id, invite_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myadds.StartAppAds(Buttons_Activity.this);
        setContentView(R.layout.activity_buttons_);

        // findViewById only works after setContentView, so the ad strip is attached here and not
        // before the layout is set.
        LinearLayout layout_ad = findViewById(R.id.Admob);
        LinearLayout strip_ad = myadds.layout_strip(Buttons_Activity.this);
        layout_ad.addView(strip_ad);
        myadds.AdMobBanner(this);

        videos_list_id = findViewById(R.id.videos_list_id);
        videos_list_id.setOnClickListener(this);
        mycreations_id = findViewById(R.id.mycreations_id);
        mycreations_id.setOnClickListener(this);
        how_use_id = findViewById(R.id.how_use_id);
        how_use_id.setOnClickListener(this);
        invite_id = findViewById(R.id.invite_id);
        invite_id.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // One listener serves all four tiles, and the clicked view's id picks the target.
        switch (view.getId()) {
            case R.id.videos_list_id:
                startActivity(new Intent(getApplicationContext(), VideoStoredInSDCard.class));
                // The interstitial call comes after startActivity, so the video list is already
                // launching when it runs.
                myadds.AdMobInterstitial1(Buttons_Activity.this);
                break;
            case R.id.mycreations_id:
                startActivity(new Intent(getApplicationContext(), Converted.class));
                break;
            case R.id.how_use_id:
                startActivity(new Intent(getApplicationContext(), PreviewScreens.class));
                break;
            case R.id.invite_id:
                myadds.share(Buttons_Activity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen, then Start_Activity is brought forward. With
        // CLEAR_TOP plus SINGLE_TOP, an existing instance in the task is reused and receives
        // onNewIntent instead of a new copy being created.
        startActivity(new Intent(getApplicationContext(), Start_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
