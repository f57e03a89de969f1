/*
 * Shows the file name from the savedfilename extra and offers two actions on that path. Play opens
 * VideoDisplay with the path in the video extra, and Share sends a file URI of it as video/mp4
 * through a chooser.
 */
package com.garlerex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

/**
 * One saved video from "my creations": its name, Play and Share.
 */
public class Saved_Videos extends Activity {
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_videos);
        // The path is read once here, and both buttons use it as stored.
        path = getIntent().getStringExtra("savedfilename");
        ((TextView) findViewById(R.id.saved_name)).setText(new File(path).getName());
        findViewById(R.id.btn_play).setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), VideoDisplay.class).putExtra("video", path)));
        findViewById(R.id.btn_share).setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/mp4");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            startActivity(Intent.createChooser(share, "Share video"));
        });
    }
}
