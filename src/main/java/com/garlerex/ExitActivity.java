/*
 * Exit confirmation screen. If the exitapp preference is set, it first launches Start_Activity and
 * clears the flag. Depending on connectivity, it shows either a layout with an app wall or an
 * offline layout. Each layout has its own no, yes and rate buttons: no opens Start_Activity, yes
 * finishes this screen, and rate calls rateMe. The back key is swallowed.
 */
package com.garlerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mobmatrix.mobmatrixappwall.AppWall.MobMatrixAppWall;
import com.mobmatrix.mobmatrixappwall.rest.AppStatus;

public class ExitActivity extends Activity {
    My_adds myadds = new My_adds();
    LinearLayout strip_ad, layout_ad;
    MobMatrixAppWall mobmatrixAppWall = new MobMatrixAppWall();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_page);
        if (myadds.sharedPrefepenceReturningBoolean(ExitActivity.this, "exitapp")) {
            startActivity(new Intent(getApplicationContext(), Start_Activity.class));
            // Clearing the flag right after launching means the redirect happens once for each
            // time the flag is set.
            myadds.sharedPrefepenceAceptingBoolean(ExitActivity.this, "exitapp", false);
        }
        // Two parallel layouts are used; the one not in use is made INVISIBLE, so it keeps its
        // space but draws nothing.
        if (AppStatus.getInstance(ExitActivity.this).isOnline()) {
            findViewById(R.id.ll_with_internet_id).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_without_internet_id).setVisibility(View.INVISIBLE);
            // Initialised with its key before layout_recycle is asked for the view, the same order
            // used in Start_Activity.
            mobmatrixAppWall.MobMatrixAppWall(ExitActivity.this, "F2D");
            layout_ad = findViewById(R.id.recyclerView_layout);
            strip_ad = mobmatrixAppWall.layout_recycle(ExitActivity.this);
            layout_ad.addView(strip_ad);
        } else {
            findViewById(R.id.ll_with_internet_id).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_without_internet_id).setVisibility(View.VISIBLE);
        }

        // Buttons suffixed 1 and 2 belong to different layouts, and each pair behaves alike, so
        // whichever layout shows gives the same choices.
        findViewById(R.id.btn_no_id1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Start_Activity.class));
            }
        });
        findViewById(R.id.btn_yes_id1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitActivity.this.finish();
            }
        });



        findViewById(R.id.btn_rateus_id2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myadds.rateMe(ExitActivity.this);
            }
        });

        findViewById(R.id.btn_no_id2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Start_Activity.class));
            }
        });
        findViewById(R.id.btn_rateus1_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myadds.rateMe(ExitActivity.this);
            }
        });

        findViewById(R.id.btn_yes_id2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitActivity.this.finish();
            }
        });
    }

    /**
     * The body is empty and super is not called, so the back key does nothing and the buttons are
     * the only way out.
     */
    @Override
    public void onBackPressed() {

    }
}
