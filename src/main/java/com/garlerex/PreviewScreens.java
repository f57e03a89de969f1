/*
 * Shows the entries of the how_to_pages string array one at a time, starting with the first. Each
 * Next tap advances one entry, and a tap past the last entry starts Buttons_Activity and ends this
 * screen.
 */
package com.garlerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * How-to pages shown one at a time. Next after the last page opens the hub.
 */
public class PreviewScreens extends Activity {
    String[] pages;
    int page;
    TextView page_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_screens);
        pages = getResources().getStringArray(R.array.how_to_pages);
        page_text = findViewById(R.id.page_text);
        page_text.setText(pages[0]);
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            // Pre-increment: with three pages, the first two taps show pages 2 and 3 and the third
            // opens the next screen.
            if (++page < pages.length) {
                page_text.setText(pages[page]);
            } else {
                startActivity(new Intent(getApplicationContext(), Buttons_Activity.class));
                // finish removes this screen, so back from the hub doesn't return to it.
                finish();
            }
        });
    }
}
