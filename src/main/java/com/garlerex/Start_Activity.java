/*
 * Launch screen with a privacy-policy button and a start button. An app wall is added when the
 * device is online, and its container is hidden otherwise. The first press of start stores an
 * isFirst preference and opens PreviewScreens. Later presses open Buttons_Activity and call the
 * interstitial. Back leads to ExitActivity.
 */
package com.garlerex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobmatrix.mobmatrixappwall.AppWall.MobMatrixAppWall;
import com.mobmatrix.mobmatrixappwall.rest.AppStatus;

public class Start_Activity extends Activity implements View.OnClickListener {
    Button btn_privacy_plc_id, btn_start_btn_id;
    My_adds myadds = new My_adds();
    MobMatrixAppWall mobMatrixAppWall = new MobMatrixAppWall();
    LinearLayout Appwall, strip_ad;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (AppStatus.getInstance(Start_Activity.this).isOnline()) {
            mobMatrixAppWall.MobMatrixAppWall(Start_Activity.this, "CWT");
            Appwall = findViewById(R.id.Appwall_id);
            strip_ad = mobMatrixAppWall.layout_recycle(Start_Activity.this);
            Appwall.addView(strip_ad);
        } else {
            // GONE, unlike INVISIBLE, frees the space the wall would have taken.
            findViewById(R.id.Appwall_id).setVisibility(View.GONE);
        }

        btn_privacy_plc_id = findViewById(R.id.btn_privacy_plc_id);
        btn_privacy_plc_id.setOnClickListener(this);
        btn_start_btn_id = findViewById(R.id.btn_start_btn_id);
        btn_start_btn_id.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_privacy_plc_id:
                startActivity(new Intent(getApplicationContext(), Privacy_Policy_Act.class));
                break;
            case R.id.btn_start_btn_id:
                // Any non-empty stored string counts as a previous start; the default empty string
                // means first run.
                if (preferences.getString("isFirst", "").length() > 0) {
                    startActivity(new Intent(getApplicationContext(), Buttons_Activity.class));
                    myadds.AdMobInterstitial(Start_Activity.this);
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("isFirst", "true");
                    // apply writes to disk in the background, but the in-memory preferences update
                    // at once, so the next tap already takes the first branch.
                    editor.apply();
                    startActivity(new Intent(Start_Activity.this, PreviewScreens.class));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen, then ExitActivity is brought forward; CLEAR_TOP and
        // SINGLE_TOP reuse an existing instance instead of stacking a new one.
        startActivity(new Intent(getApplicationContext(), ExitActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

    }
}
